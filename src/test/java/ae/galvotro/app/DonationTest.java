/*
 * Robolectric tests that drive the app's donation flows from the splash screen onward, against a
 * local HTTP server that each test starts and stops. The flows covered are project items, orphan
 * sponsorship, campaigns, general donations, and the cart with its checkout. Tests share the
 * static preference holder, which setUp and tearDown reset, and the `started` field, which
 * tearDown uses to quiet the home pager. Most tests call signIn() before start() so the app opens
 * signed in. A later signIn() takes effect at the next click that reads it. The private helpers at
 * the end turn touches, filters and list reads into one-line calls. They wait on asynchronous
 * loads with the statically imported waitFor and runFor.
 */
package ae.galvotro.app;

import ae.galvotro.app.activity.CampaignDetailActivity;
import ae.galvotro.app.activity.CartActivity;
import ae.galvotro.app.activity.DatabaseHelper;
import ae.galvotro.app.activity.DonateOrphanActivity;
import ae.galvotro.app.activity.DonateProjectActivity;
import ae.galvotro.app.activity.DonateProjectActivity2;
import ae.galvotro.app.activity.DonationItemsProjectActivity2;
import ae.galvotro.app.activity.LogInActivity2;
import ae.galvotro.app.activity.MainActivity;
import ae.galvotro.app.activity.OrphanInfoActivity2;
import ae.galvotro.app.activity.PaymentActivity;
import ae.galvotro.app.activity.SplashActivity;
import ae.galvotro.app.adapter.DonationProjectItemsAdapter;
import ae.galvotro.app.adapter.OrphanInfoAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.CartModel;
import ae.galvotro.app.model.DonationItemModel;
import ae.galvotro.app.model.OrphanInfoModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.retrofit.APIClient;
import ae.galvotro.stub.StubServer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static ae.galvotro.app.AppStart.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Donating: each from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DonationTest {
    /** DonateProjectActivity2's views. */
    private static final int INC = R.id.activity_donate_project_donation_items_btn_inc, DEC = R.id.activity_donate_project_donation_items_btn_dec,
            ADD = R.id.activity_donate_project_donation_items_btn_add_to_cart, TITLE = R.id.activity_donate_project_donation_items_tv_title,
            QUANTITY = R.id.activity_donate_project_donation_items_tv_quantity, PRICE = R.id.activity_donate_project_donation_items_tv_price;
    /**
     * The signed-in donor's name, which signIn() stores. Recorded payments and the cart's
     * ownership are checked against it.
     */
    private static final String DONOR = "donor@example.com";
    /**
     * A new server per test, so the payments it records and the endpoints made to fail with fail()
     * never carry into the next test.
     */
    private StubServer server;
    /**
     * The main screen that start() last reached, or null if the test never got there. tearDown
     * needs it to clear the pager.
     */
    private MainActivity started;

    @Before
    public void setUp() {
        // a fresh app: the preference holder is static and would keep the last test's language and login
        GalvoTroApplication.myPreferenceManager = null;
        // Started only after the preference holder is cleared, so the first getPreferenceManager()
        // call of the test builds a fresh one.
        server = startServer();
    }

    @After
    public void tearDown() {
        // The server stops first, so any request still queued after the test fails rather than
        // reaching the next test's server.
        server.stop();
        // the app ends here, but Home's slider timer goes on posting to this pager: leave it no pages
        if (started != null) ((ViewPager) started.findViewById(R.id.pager)).setAdapter(null);
        // Cleared again so a later test class does not start with this test's login or language.
        GalvoTroApplication.myPreferenceManager = null;
    }

    /** Home's first project lists its items by cost, per country; share and donate. */
    @Test
    public void projectItemsByCountry() throws Exception {
        // English, signed out: listing items and sharing need no login.
        MainActivity main = start("en");
        // waterItems returns only once all six items are bound, so the price column below is
        // complete.
        DonationItemsProjectActivity2 items = waterItems(main);
        assertEquals("Water Projects", text(items, R.id.toolbar_title));
        RecyclerView rv = items.findViewById(R.id.activity_donation_items_rv);
        // Items are sorted by cost ascending. The one with no fixed cost comes first and reads as
        // an open amount.
        assertEquals(asList("Any amount (from AED 1)", "AED 500", "AED 5000", "AED 15000", "AED 35000", "AED 150000"),
                column(rv, R.id.row_view_project_donation_items_tv_price));

        ((Spinner) items.findViewById(R.id.activity_donation_items_spinner_country)).setSelection(1);
        // Spinner position 1 is a single country. The reload is asynchronous, so the test waits
        // until the adapter holds that country's three items.
        waitFor(() -> count(rv) == 3);
        assertEquals(asList("Kenya", "Kenya", "Kenya"), column(rv, R.id.row_view_project_donation_items_tv_country_name));
        ((Spinner) items.findViewById(R.id.activity_donation_items_spinner_country)).setSelection(0);
        // Position 0 lists every country again, which brings back all six items.
        waitFor(() -> count(rv) == 6);

        // Row 2 is the third item by cost, the AED 5000 one.
        row(rv, 2).findViewById(R.id.row_view_project_donation_items_iv_share).performClick();
        // The share button starts a chooser, so the text to share sits in the intent nested under
        // EXTRA_INTENT.
        Intent share = shadowOf(items).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Water cooler\nA public water cooler beside a school.\nAED 5000\nKenya\n to donate, visit our website : https://charity.example",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // Donate on the same row opens the detail screen, whose title is the item's name.
        row(rv, 2).findViewById(R.id.row_view_project_donation_items_btn_donate).performClick();
        assertEquals("Water cooler", text(next(items, DonateProjectActivity2.class), TITLE));

        // a row bound again to an item of no fixed cost (0) shows no price, not the one it showed
        rv.swapAdapter(new DonationProjectItemsAdapter(items, new ArrayList<>(asList(new DonationItemModel()))), false);
        // swapAdapter with false keeps the existing row views, so the new adapter rebinds a view
        // that already shows a price. An empty string here proves the bind clears the old text.
        assertEquals(asList(""), column(rv, R.id.row_view_project_donation_items_tv_price));
    }

    /** In Arabic: signed out, add to cart asks for login; then quantity 1..50, a name, a free amount. */
    @Test
    public void itemToCart() throws Exception {
        // Arabic, signed out. The flow below leaves the app signed in partway through.
        MainActivity main = start("ar");
        DonationItemsProjectActivity2 items = waterItems(main);
        RecyclerView rv = items.findViewById(R.id.activity_donation_items_rv);
        row(rv, 2).findViewById(R.id.row_view_project_donation_items_btn_donate).performClick();
        DonateProjectActivity2 cooler = next(items, DonateProjectActivity2.class);

        // Signed out, add-to-cart opens the login screen and adds nothing.
        cooler.findViewById(ADD).performClick();
        LogInActivity2 login = next(cooler, LogInActivity2.class);
        type(login, R.id.activity_log_in_username, DONOR);
        type(login, R.id.activity_log_in_password, "secret1");
        login.findViewById(R.id.activity_log_in_btn_sign_in).performClick();
        // Sign-in is asynchronous. Once the login screen finishes, the cooler screen is back on
        // top and signed in.
        waitFor(login::isFinishing);

        // Quantity starts at 1, and two increments give 3. The price is 3 × 5000 = 15000,
        // formatted with the Arabic money placeholder.
        click(cooler, INC, 2);
        assertEquals("3", text(cooler, QUANTITY));
        assertEquals(String.format(cooler.getString(R.string.money_placeholder_ar), 15000), text(cooler, PRICE));
        // Five decrements from 3 stop at 1, the floor.
        click(cooler, DEC, 5);
        assertEquals("1", text(cooler, QUANTITY));
        // Sixty increments from 1 stop at 50, the ceiling.
        click(cooler, INC, 60);
        assertEquals("50", text(cooler, QUANTITY));
        // The custom name replaces the item's name in both the cart row and its JSON.
        type(cooler, R.id.activity_donate_project_et_item_name, "Well for my mother");
        cooler.findViewById(ADD).performClick();
        assertEquals(cooler.getString(R.string.item_add_ar), ShadowToast.getTextOfLatestToast());
        // The cart badge on this screen counts cart rows, not units.
        assertEquals("1", text(cooler, R.id.tv_cart_items));

        // Row 0 is the open-amount item. Its screen is started from the items list, so next()
        // reads the list's started activity.
        row(rv, 0).findViewById(R.id.row_view_project_donation_items_btn_donate).performClick();
        DonateProjectActivity2 free = next(items, DonateProjectActivity2.class);
        // The open-amount item takes no custom name.
        assertFalse(free.findViewById(R.id.activity_donate_project_et_item_name).isEnabled());
        // A typed amount of 20 with quantity 3 gives 3 × 20 = 60.
        type(free, R.id.activity_donate_project_et_item_amount, "20");
        click(free, INC, 2);
        assertEquals(String.format(free.getString(R.string.money_placeholder_ar), 60), text(free, PRICE));
        free.findViewById(ADD).performClick();
        assertEquals("2", text(free, R.id.tv_cart_items));

        // Type 2 marks project items. The first row's amount is 50 × 5000 = 250000. The second
        // row's display name follows the app language, while its JSON keeps the English name.
        assertEquals(asList("Well for my mother|50|250000|2|{\"itemId\":\"102\",\"itemName\":\"Well for my mother\",\"TotalAmount\":\"250000\"}",
                "مشاريع المياه (أي مبلغ)|3|60|2|{\"itemId\":\"101\",\"itemName\":\"Water projects (any amount)\",\"TotalAmount\":\"60\"}"), cart());
    }

    /**
     * Kenya's orphans, filtered to girls above 15; 13 months and a bonus put that orphan in the cart.
     * The row shown after the filter starts without the bonus typed on the row before, and the total
     * shown after the bonus and +/- is the one charged.
     */
    @Test
    public void sponsorAnOrphan() throws Exception {
        // Signed in before start, so donating an orphan goes straight to the cart.
        signIn();
        MainActivity main = start("en");
        // Row 0 of the country list; the three orphans below belong to it.
        OrphanInfoActivity2 orphans = orphansOf(main, 0);
        RecyclerView rv = orphans.findViewById(R.id.activity_orphan_info_rv);
        assertEquals(asList("Amina Otieno", "Juma Mwangi", "Halima Wanjiru"), column(rv, R.id.row_view_orphan_info_tv_person_name));
        ((EditText) row(rv, 0).findViewById(R.id.row_view_orphan_info_et_bonus)).setText("75");

        // The sort icon opens the filter dialog. The gender and age boxes are set on it before
        // apply.
        orphans.findViewById(R.id.iv_sort).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((CompoundButton) filter.findViewById(R.id.dialog_orphan_filter_rb_female)).setChecked(true);
        ((CompoundButton) filter.findViewById(R.id.dialog_orphan_filter_cb_above_15_yrs)).setChecked(true);
        filter.findViewById(R.id.dialog_orphan_filter_btn_apply).performClick();
        // Only one orphan matches female and above 15.
        assertEquals(asList("Halima Wanjiru"), column(rv, R.id.row_view_orphan_info_tv_person_name));

        // The list now binds its first row to the remaining orphan. The bonus typed earlier on the
        // first orphan's row must not show here.
        View halima = row(rv, 0);
        assertEquals("", ((EditText) halima.findViewById(R.id.row_view_orphan_info_et_bonus)).getText().toString());
        // Twelve months at a monthly cost of 200 gives 2400, with no bonus yet.
        assertEquals("Halima Wanjiru|12|AED 2400", sponsorship(halima));
        ((EditText) halima.findViewById(R.id.row_view_orphan_info_et_bonus)).setText("100");
        // With a bonus of 100 typed, 13 months gives 13 × 200 + 100 = 2700.
        halima.findViewById(R.id.row_view_orphan_info_btn_inc_month).performClick();
        assertEquals("Halima Wanjiru|13|AED 2700", sponsorship(halima));
        // Up then down returns to 13 and the same 2700, so the bonus is counted once rather than
        // each time the total is recomputed.
        halima.findViewById(R.id.row_view_orphan_info_btn_inc_month).performClick();
        halima.findViewById(R.id.row_view_orphan_info_btn_dec_month).performClick();
        assertEquals("Halima Wanjiru|13|AED 2700", sponsorship(halima));
        // Donating this row adds it to the cart and shows a toast, with no screen change.
        halima.findViewById(R.id.row_view_orphan_info_btn_donate).performClick();
        assertEquals(orphans.getString(R.string.orphan_has_been_chosen), ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(orphans, R.id.tv_cart_items));
        // An orphan row has type 1, quantity 1, and the shown total 2700 as its amount. The JSON
        // carries the months and the bonus separately.
        assertEquals(asList("Halima Wanjiru|1|2700|1|{\"PersonId\":\"5003\",\"noOfMonths\":\"13\",\"bonusAmount\":\"100\"}"), cart());
    }

    /**
     * A campaign's amount goes to the cart, and donate now opens the payment page for it;
     * the payment page loads the url the server gave, and back closes it.
     */
    @Test
    public void campaignDonation() throws Exception {
        // Signed in, so both add-to-cart and continue act without a login screen.
        signIn();
        CampaignDetailActivity detail = campaign(start("en"));
        assertEquals("Surgery for Mariam", text(detail, R.id.activity_campaign_detail_tv_title));
        // Add-to-cart stores the typed amount as a type 4 row with the case id and title.
        type(detail, R.id.activity_campaign_et_amount, "300");
        detail.findViewById(R.id.activity_campaign_detail_ll_add_cart).performClick();
        assertEquals(asList("Surgery for Mariam|1|300|4|{\"CaseId\":\"71\",\"CaseTitle\":\"Surgery for Mariam\",\"TotalAmount\":\"300\"}"), cart());

        // Surrounding spaces are trimmed: the payment request carries 250.
        type(detail, R.id.activity_campaign_et_amount, " 250 ");
        detail.findViewById(R.id.activity_campaign_detail_btn_continue).performClick();
        // The payment request is asynchronous. The payment screen starts only after the server
        // answers.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The server records each payment request's kind and fields in order. Index 0 is the only
        // one this test made.
        Map<String, String> payment = server.payments().get(0);
        assertEquals(asList("InitiateFeaturedCasePayment", "250", "71", DONOR),
                asList(payment.get("kind"), payment.get("amount"), payment.get("CaseId"), payment.get("donorEmail")));
        PaymentActivity page = next(detail, PaymentActivity.class);
        // The web view loads exactly the url from the server's answer.
        assertEquals(server.url() + "pay_page/1", shadowOf((WebView) page.findViewById(R.id.activity_payment_webview)).getLastLoadedUrl());
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    /** Signed out, a general donation goes to the payment page as a guest; signed in, to the cart. */
    @Test
    public void generalDonation() throws Exception {
        // Signed out, so the dialog offers the guest option.
        MainActivity main = start("en");
        // The general list loads asynchronously, and tapping before it fills would find no row.
        waitFor(() -> !main.generaldonationlist.isEmpty());
        RecyclerView rv = main.findViewById(R.id.fragment_general_donations_rv);
        // Rows here open their dialog on a touch, so a real down/up is sent instead of
        // performClick.
        tap(rv, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Zakat", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_amount)).setText("50");
        // A guest payment is sent with a fixed guest email in place of a donor's.
        dialog.findViewById(R.id.btn_donate_as_guest).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The payment screen receives the server's url as its "url" extra.
        assertEquals(server.url() + "pay_page/1", next(main, PaymentActivity.class).getIntent().getStringExtra("url"));
        Map<String, String> payment = server.payments().get(0);
        assertEquals(asList("InitiateGeneralDonationsPayment", "50", "guest@donations.example", "1", "Zakat"),
                asList(payment.get("kind"), payment.get("amount"), payment.get("donorEmail"), payment.get("ItemId"), payment.get("ItemName")));
        // an HTTP error from the server: the error message, no crash
        server.fail("InitiateGeneralDonationsPayment");
        tap(rv, 0);
        // amountCheck clears the last toast, so the wait below sees only the toast this failed
        // request brings.
        amountCheck(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.et_amount, R.id.btn_donate_as_guest, "50");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());

        // Signing in now changes the dialog opened next, with no restart.
        signIn();
        tap(rv, 1);
        dialog = ShadowDialog.getLatestDialog();
        // Signed in, the guest section is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_donate_as_guest).getVisibility());
        ((EditText) dialog.findViewById(R.id.et_amount)).setText("75");
        dialog.findViewById(R.id.btn_add_to_cart).performClick();
        assertEquals("1", main.tvCartItem.getText().toString());
        // A general row has type 3 and stores its amount under "Amount", not "TotalAmount".
        assertEquals(asList("Sadaqa|1|75|3|{\"itemId\":\"2\",\"itemName\":\"Sadaqa\",\"Amount\":\"75\"}"), cart());
    }

    /** The cart lists the donor's rows, removes one after asking, checks out, then offers to clear. */
    @Test
    public void cartCheckout() throws Exception {
        signIn();
        MainActivity main = start("en");
        waitFor(() -> !main.generaldonationlist.isEmpty());
        // Two general rows, 100 and 250, both owned by the signed-in donor.
        addGeneral(main, 0, "100");
        addGeneral(main, 1, "250");
        main.findViewById(R.id.main_fl_cart).performClick();
        CartActivity cartScreen = next(main, CartActivity.class);
        RecyclerView rv = cartScreen.findViewById(R.id.activity_cart_rv);
        // The cart lists rows in the order they were added.
        assertEquals(asList("Zakat", "Sadaqa"), column(rv, R.id.row_cart_items_tv_name));
        // 100 + 250 = 350, printed as a double.
        assertEquals("Total: AED350.0", text(cartScreen, R.id.activity_cart_tv_total_amount));

        // Remove asks first, naming the row in the message.
        row(rv, 0).findViewById(R.id.row_cart_items_tv_remove).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Remove 'Zakat' from the cart?", ((TextView) confirm.findViewById(R.id.dialog_error_txt_message)).getText().toString());
        // Declining leaves both rows.
        confirm.findViewById(R.id.dialog_error_btn_no).performClick();
        assertEquals(2, count(rv));
        row(rv, 0).findViewById(R.id.row_cart_items_tv_remove).performClick();
        // Confirming removes the row, and the total drops to 250.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_error_btn_yes).performClick();
        assertEquals(asList("Sadaqa"), column(rv, R.id.row_cart_items_tv_name));
        assertEquals("Total: AED250.0", text(cartScreen, R.id.activity_cart_tv_total_amount));
        // The "count" preference follows the number of cart rows.
        assertEquals("1", GalvoTroApplication.getPreferenceManager().getString("count"));

        cartScreen.findViewById(R.id.activity_cart_btn_donate).performClick();
        waitFor(() -> shadowOf(cartScreen).peekNextStartedActivity() != null);
        // Checkout sends the cart's remaining total.
        assertEquals("250", server.payments().get(0).get("amount"));
        // The payment screen is started for a result, which the cart reacts to below.
        Intent pay = shadowOf(cartScreen).getNextStartedActivityForResult().intent;
        assertEquals(server.url() + "pay_page/1", pay.getStringExtra("url"));

        // Handing back a cancelled result makes the cart offer to clear itself.
        shadowOf(cartScreen).receiveResult(pay, Activity.RESULT_CANCELED, null);
        confirm = ShadowDialog.getLatestDialog();
        assertEquals(cartScreen.getString(R.string.delete_cart), ((TextView) confirm.findViewById(R.id.dialog_error_txt_message)).getText().toString());
        confirm.findViewById(R.id.dialog_error_btn_yes).performClick();
        // Clearing empties the table, shows the no-data view and sets "count" back to 0.
        assertTrue(cart().isEmpty());
        assertEquals(View.VISIBLE, cartScreen.findViewById(R.id.activity_cart_ll_no_data).getVisibility());
        assertEquals("0", GalvoTroApplication.getPreferenceManager().getString("count"));
    }

    // ---------------------------------------------------------------- the rules the donation screens rest on

    /** Page 1's Education items by cost range: each bound in one range only, the last one open-ended. */
    @Test
    public void costFilterRanges() throws Exception {
        MainActivity main = start("en");
        // The project types for page 1 load asynchronously. The third of them is the one tapped
        // below.
        waitFor(() -> main.projectList.size() == 3);
        tap(main.findViewById(R.id.fragment_project_rv), 2);
        DonationItemsProjectActivity2 items = next(main, DonationItemsProjectActivity2.class);
        RecyclerView rv = items.findViewById(R.id.activity_donation_items_rv);
        // The items screen loads its five items asynchronously.
        waitFor(() -> count(rv) == 5);
        int price = R.id.row_view_project_donation_items_tv_price;
        assertEquals(asList("AED 500", "AED 1000", "AED 35000", "AED 100000", "AED 150000"), column(rv, price));
        // Range 0 holds 500 and 1000, so a bound of 1000 falls in the lowest range.
        filter(items, 0);
        assertEquals(asList("AED 500", "AED 1000"), column(rv, price));
        // No item falls in range 1, and an empty result shows the no-data view.
        filter(items, 1);
        assertEquals(0, count(rv));
        assertEquals(View.VISIBLE, items.findViewById(R.id.activity_donation_items_tv_no_data).getVisibility());
        // 100000 is listed under ranges 4 and 5 but not under 3 and 5 together. It belongs only to
        // range 4, and range 5 holds only costs above it.
        filter(items, 4, 5);
        assertEquals(asList("AED 150000", "AED 100000"), column(rv, price));
        filter(items, 3, 4);
        assertEquals(asList("AED 35000", "AED 100000"), column(rv, price));
        // With no box checked, every item comes back, in an order other than the first listing's.
        filter(items);
        assertEquals(asList("AED 500", "AED 35000", "AED 150000", "AED 1000", "AED 100000"), column(rv, price));

        // another country keeps the ranges applied; a failed reload shows no rows of the last one
        filter(items, 0);
        Spinner country = items.findViewById(R.id.activity_donation_items_spinner_country);
        country.setSelection(2); // Bangladesh
        // That country has one item within range 0.
        waitFor(() -> count(rv) == 1);
        assertEquals(asList("AED 500"), column(rv, price));
        // The next item load fails, so the reload for position 1 gets no data.
        server.fail("GetDonationItems");
        country.setSelection(1);
        waitFor(() -> count(rv) == 0);
        // Besides the adapter being empty, no row view from the earlier country is left on screen.
        assertEquals(0, rv.getChildCount());
        assertEquals(View.VISIBLE, items.findViewById(R.id.activity_donation_items_tv_no_data).getVisibility());
    }

    /** A sponsorship starts at 12 months and cannot go below: the total is months times the monthly cost. */
    @Test
    public void monthsStartAtTwelve() throws Exception {
        // Row 1 of the country list, whose first orphan costs 120 a month.
        OrphanInfoActivity2 orphans = orphansOf(start("en"), 1);
        View rahim = row(orphans.findViewById(R.id.activity_orphan_info_rv), 0);
        // Twelve months at 120 gives 1440.
        assertEquals("Rahim Hossain|12|AED 1440", sponsorship(rahim));
        // Going below 12 shows a dialog and leaves months and total unchanged.
        rahim.findViewById(R.id.row_view_orphan_info_btn_dec_month).performClick();
        assertEquals(orphans.getString(R.string.minimum_months_for_sponsorship_is_12),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt_message)).getText().toString());
        assertEquals("Rahim Hossain|12|AED 1440", sponsorship(rahim));
        // Two increments give 14 × 120 = 1680.
        rahim.findViewById(R.id.row_view_orphan_info_btn_inc_month).performClick();
        rahim.findViewById(R.id.row_view_orphan_info_btn_inc_month).performClick();
        assertEquals("Rahim Hossain|14|AED 1680", sponsorship(rahim));
        // One decrement back gives 13 × 120 = 1560.
        rahim.findViewById(R.id.row_view_orphan_info_btn_dec_month).performClick();
        assertEquals("Rahim Hossain|13|AED 1560", sponsorship(rahim));
    }

    /**
     * A sponsor row counts a bonus of more digits than an int holds as none; bound again to an orphan whose
     * cost is "120.00", it shows that orphan's total and flags, and its bonus field keeps one watcher.
     */
    @Test
    public void sponsorRowBonusAndCost() throws Exception {
        // The same country as monthsStartAtTwelve, with a monthly cost of 120.
        OrphanInfoActivity2 orphans = orphansOf(start("en"), 1);
        RecyclerView rv = orphans.findViewById(R.id.activity_orphan_info_rv);
        View rahim = row(rv, 0);
        ((EditText) rahim.findViewById(R.id.row_view_orphan_info_et_bonus)).setText("99999999999");
        // A bonus of eleven digits does not fit an int, so it counts as 0 and the total is just 13
        // × 120 = 1560.
        rahim.findViewById(R.id.row_view_orphan_info_btn_inc_month).performClick();
        assertEquals("Rahim Hossain|13|AED 1560", sponsorship(rahim));

        // Gson builds the model from the server's field names, with the cost as a decimal string.
        OrphanInfoModel fatema = new Gson().fromJson("{\"PersonNameEn\": \"Fatema Akter\", \"MonthlyCost\": \"120.00\", \"fatherless\": \"false\", \"motherless\": \"true\"}", OrphanInfoModel.class);
        // swapAdapter with false keeps the old row view, so the new adapter rebinds it: the same
        // path a scrolled row takes.
        rv.swapAdapter(new OrphanInfoAdapter(orphans, new ArrayList<>(asList(fatema))), false);
        View row = row(rv, 0);
        // "120.00" still gives 12 × 120 = 1440. The flags read No for "false" and Yes for "true".
        assertEquals("Fatema Akter|12|AED 1440|No|Yes", sponsorship(row) + "|" + ((TextView) row.findViewById(R.id.row_view_orphan_info_tv_father_less)).getText()
                + "|" + ((TextView) row.findViewById(R.id.row_view_orphan_info_tv_mother_less)).getText());
        // The rebound bonus field keeps a single TextWatcher, so one typed bonus is never applied
        // twice.
        assertEquals(1, shadowOf((EditText) row.findViewById(R.id.row_view_orphan_info_et_bonus)).getWatchers().size());
    }

    /** No amount, or less than 1, pays nothing and adds nothing: general donations and campaigns alike. */
    @Test
    public void amountChecks() throws Exception {
        // Signed out: the general dialog's guest button is checked first.
        MainActivity main = start("en");
        waitFor(() -> !main.generaldonationlist.isEmpty());
        tap(main.findViewById(R.id.fragment_general_donations_rv), 0);
        // The dialog's decor view lets amountCheck find the field and the buttons by id.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // An empty amount and an amount of 0 give different messages.
        assertEquals(main.getString(R.string.valid_amount), amountCheck(dialog, R.id.et_amount, R.id.btn_donate_as_guest, ""));
        assertEquals(main.getString(R.string.atleast_one_aed), amountCheck(dialog, R.id.et_amount, R.id.btn_donate_as_guest, "0"));
        // A blank amount on add-to-cart has its own message.
        assertEquals(main.getString(R.string.amount_before_cart), amountCheck(dialog, R.id.et_amount, R.id.btn_add_to_cart, " "));

        // Signed in now, so the campaign's buttons act instead of asking for login.
        signIn();
        CampaignDetailActivity detail = campaign(main);
        View screen = detail.getWindow().getDecorView();
        assertEquals(main.getString(R.string.valid_amount), amountCheck(screen, R.id.activity_campaign_et_amount, R.id.activity_campaign_detail_btn_continue, ""));
        assertEquals(main.getString(R.string.atleast_one_aed), amountCheck(screen, R.id.activity_campaign_et_amount, R.id.activity_campaign_detail_btn_continue, "0"));
        // Only whole numbers pass, and a number too long to parse fails the same way.
        assertEquals(main.getString(R.string.valid_amount), amountCheck(screen, R.id.activity_campaign_et_amount, R.id.activity_campaign_detail_btn_continue, "12.5"));
        assertEquals(main.getString(R.string.valid_amount), amountCheck(screen, R.id.activity_campaign_et_amount, R.id.activity_campaign_detail_btn_continue, "99999999999999999999"));
        assertEquals(main.getString(R.string.amount_before_cart), amountCheck(screen, R.id.activity_campaign_et_amount, R.id.activity_campaign_detail_ll_add_cart, " "));
        // Gives any request that slipped through time to reach the server before the checks below.
        runFor(100);
        assertTrue(server.payments().isEmpty());
        assertTrue(cart().isEmpty());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** The cart shows and totals only the donor's rows, and checkout sends each row's JSON in its type's list. */
    @Test
    public void cartTotalAndCheckoutBody() throws Exception {
        signIn();
        // Rows are stored under whichever username is saved, so swapping it makes the next row
        // someone else's.
        MyPreferenceManager prefs = GalvoTroApplication.getPreferenceManager();
        prefs.putString("username", "other@example.com");
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // This row belongs to another user and must not appear or count.
        db.insertToCart(cartRow("Zakat", "999", 3, "{\"itemId\":\"1\",\"itemName\":\"Zakat\",\"Amount\":\"999\"}"));
        prefs.putString("username", DONOR);
        // One JSON per cart type, in type order 1 to 4.
        String[] json = {
                "{\"PersonId\":\"5002\",\"noOfMonths\":\"12\",\"bonusAmount\":\"100\"}",
                "{\"itemId\":\"102\",\"itemName\":\"Water cooler\",\"TotalAmount\":\"10000\"}",
                "{\"itemId\":\"1\",\"itemName\":\"Zakat\",\"Amount\":\"50\"}",
                "{\"CaseId\":\"71\",\"CaseTitle\":\"Surgery for Mariam\",\"TotalAmount\":\"300\"}"};
        db.insertToCart(cartRow("Juma Mwangi", "1900", 1, json[0]));
        db.insertToCart(cartRow("Water cooler", "10000", 2, json[1]));
        db.insertToCart(cartRow("Zakat", "50", 3, json[2]));
        db.insertToCart(cartRow("Surgery for Mariam", "300", 4, json[3]));

        // Started after the inserts, so the cart reads all five rows from the table.
        MainActivity main = start("en");
        main.findViewById(R.id.main_fl_cart).performClick();
        CartActivity cartScreen = next(main, CartActivity.class);
        RecyclerView rv = cartScreen.findViewById(R.id.activity_cart_rv);
        // The other user's Zakat row for 999 is absent.
        assertEquals(asList("Juma Mwangi", "Water cooler", "Zakat", "Surgery for Mariam"), column(rv, R.id.row_cart_items_tv_name));
        // 1900 + 10000 + 50 + 300 = 12250.
        assertEquals("Total: AED12250.0", text(cartScreen, R.id.activity_cart_tv_total_amount));

        cartScreen.findViewById(R.id.activity_cart_btn_donate).performClick();
        waitFor(() -> !server.payments().isEmpty());
        Map<String, String> payment = server.payments().get(0);
        assertEquals("12250", payment.get("amount"));
        // The checkout request's full JSON body, as the server recorded it.
        JSONObject body = new JSONObject(payment.get("body"));
        assertEquals(DONOR, body.getString("donorEmail"));
        assertEquals("en", body.getString("ReferralLang"));
        // Each type's rows go in their own array: type 1 in "orphans", 2 in "projects", 3 in
        // "general", 4 in "campaigns".
        String[] lists = {"orphans", "projects", "general", "campaigns"};
        for (int i = 0; i < lists.length; i++)
            assertEquals(new JSONArray().put(new JSONObject(json[i])).toString(), body.getJSONArray(lists[i]).toString());
    }

    /** An HTTP error with no body tells the user, on a campaign's payment and at checkout; a failed orphan list still takes a filter. */
    @Test
    public void serverErrors() throws Exception {
        signIn();
        // The cart needs a row, or checkout would have nothing to send.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertToCart(cartRow("Zakat", "50", 3, "{\"itemId\":\"1\",\"itemName\":\"Zakat\",\"Amount\":\"50\"}"));
        MainActivity main = start("en");
        // The failures are set after start, so the home lists still load.
        server.fail("InitiateFeaturedCasePayment");
        server.fail("InitiateCheckoutPaymentAppAndroid");
        server.fail("GetSponsorships");
        // A failed campaign payment ends in the error toast.
        assertEquals(main.getString(R.string.error_msg), answered(campaign(main)));

        main.findViewById(R.id.main_fl_cart).performClick();
        CartActivity cartScreen = next(main, CartActivity.class);
        // Clears the campaign's toast, so the wait below stops on the checkout's own.
        ShadowToast.reset();
        cartScreen.findViewById(R.id.activity_cart_btn_donate).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());

        // The orphan country list still loads; only the sponsorship list behind it fails.
        waitFor(() -> !main.orphanList.isEmpty());
        tap(main.findViewById(R.id.fragment_orphan_rv), 0);
        OrphanInfoActivity2 orphans = next(main, OrphanInfoActivity2.class);
        orphans.findViewById(R.id.iv_sort).performClick();
        // Applying the filter to an empty, failed list shows the no-record view and does not
        // crash.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_orphan_filter_btn_apply).performClick();
        assertEquals(View.VISIBLE, orphans.findViewById(R.id.activity_orphan_info_no_record).getVisibility());
    }

    /**
     * The older donate screens, opened with the extras their twins get: in Arabic an item's name field holds
     * its Arabic name; a sponsorship goes to the cart only for 1 to 12 months.
     */
    @Test
    public void olderDonateScreens() throws Exception {
        // Arabic, so the name field shows the Arabic name.
        MainActivity main = start("ar");
        DonationItemsProjectActivity2 items = waterItems(main);
        RecyclerView rv = items.findViewById(R.id.activity_donation_items_rv);
        // The click records the intent meant for the newer screen.
        row(rv, 2).findViewById(R.id.row_view_project_donation_items_btn_donate).performClick();
        // The same extras are reused with the older screen as target.
        Intent cooler = shadowOf(items).getNextStartedActivity().setClass(items, DonateProjectActivity.class);
        assertEquals("برادة ماء", text(Robolectric.buildActivity(DonateProjectActivity.class, cooler).setup().get(), R.id.activity_donate_project_et_item_name));

        signIn();
        // A sponsorship on the older screen needs sign-in, so it is set before the screen is
        // built.
        OrphanInfoModel halima = new Gson().fromJson("{\"PersonID\":\"5003\",\"PersonNameEn\":\"Halima Wanjiru\",\"MonthlyCost\":\"200\","
                + "\"motherless\":\"false\",\"fatherless\":\"true\"}", OrphanInfoModel.class);
        // The older orphan screen takes the whole model as its "orphanList" extra.
        View sponsor = Robolectric.buildActivity(DonateOrphanActivity.class, new Intent(main, DonateOrphanActivity.class).putExtra("orphanList", halima))
                .setup().get().getWindow().getDecorView();
        // Zero months is refused, and so is anything above 12.
        assertEquals(main.getString(R.string.validation_months), amountCheck(sponsor, R.id.activity_donate_et_no_of_months, R.id.activity_donate_orphan_ll_add_cart, "0"));
        assertEquals(main.getString(R.string.validation_months_less_than_twelve),
                amountCheck(sponsor, R.id.activity_donate_et_no_of_months, R.id.activity_donate_orphan_ll_add_cart, "13"));
        // Neither refused value added a row.
        assertTrue(cart().isEmpty());
    }

    /** The payment answer "<id>_<url>" gives the url without its quote; without "_", or empty, an error. */
    @Test
    public void paymentAnswerSplitOnUnderscore() throws Exception {
        signIn();
        MainActivity main = start("en");
        // A one-slot array, so the handler reads the answer each step sets.
        String[] answer = {""};
        // Port 0 lets the system pick a free port.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            byte[] b = answer[0].getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body, which is how the empty answer below reaches the app.
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        other.start();
        try {
            // Points APIClient.SERVER_PROPERTY at the second server, so the campaign's payment
            // requests land there.
            System.setProperty(APIClient.SERVER_PROPERTY, "http://127.0.0.1:" + other.getAddress().getPort());
            CampaignDetailActivity detail = campaign(main);
            // The answer is quoted. The url ends up without the quote and still holds its own
            // later underscore, so only the first underscore splits the id from the url.
            answer[0] = "\"9_https://pay.example/checkout_page/9\"";
            type(detail, R.id.activity_campaign_et_amount, "40");
            detail.findViewById(R.id.activity_campaign_detail_btn_continue).performClick();
            waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
            assertEquals("https://pay.example/checkout_page/9", next(detail, PaymentActivity.class).getIntent().getStringExtra("url"));
            // A quoted answer without any underscore ends in the general error toast.
            answer[0] = "\"no payment\"";
            assertEquals(main.getString(R.string.error_msg), answered(detail));
            // An empty body gives a different message from an answer that cannot be split.
            answer[0] = "";
            assertEquals(main.getString(R.string.error_result), answered(detail));
            // Neither failed answer opened a payment screen.
            assertNull(shadowOf(detail).getNextStartedActivity());
        } finally {
            other.stop(0);
            // Restores the test server's address without the trailing slash url() carries, for the
            // rest of the test and for tearDown.
            System.setProperty(APIClient.SERVER_PROPERTY, server.url().replaceAll("/$", ""));
        }
    }

    // ---------------------------------------------------------------- helpers

    /** From the start with a saved language (the chooser is FirstStartTest's) to the main screen. */
    private MainActivity start(String language) {
        // The language must be saved before launch, so the splash goes on to the main screen.
        GalvoTroApplication.getPreferenceManager().putString(MyPreferenceManager.KEY_LANGUAGE, language);
        SplashActivity splash = launch();
        // Runs the looper long enough for the splash to hand over to the main screen.
        runFor(2000);
        // Kept in `started` so tearDown can detach the pager's adapter.
        return started = next(splash, MainActivity.class);
    }

    /** Signed in as the sample donor, as LogInActivity2 stores it. */
    private static void signIn() {
        MyPreferenceManager prefs = GalvoTroApplication.getPreferenceManager();
        // Sets the same three keys a successful login writes.
        prefs.putBoolean("isLogIn", true);
        prefs.putString("username", DONOR);
        prefs.putString("password", "secret1");
    }

    /** Page 2's country row opens that country's orphans, loaded. */
    private static OrphanInfoActivity2 orphansOf(MainActivity main, int row) throws Exception {
        // Waits for the country list, then for the chosen country's orphans, since both load
        // asynchronously.
        waitFor(() -> !main.orphanList.isEmpty());
        tap(main.findViewById(R.id.fragment_orphan_rv), row);
        OrphanInfoActivity2 orphans = next(main, OrphanInfoActivity2.class);
        RecyclerView rv = orphans.findViewById(R.id.activity_orphan_info_rv);
        waitFor(() -> count(rv) > 0);
        return orphans;
    }

    /** Home's first project type (water) to its items screen, once its six items are listed. */
    private static DonationItemsProjectActivity2 waterItems(MainActivity main) throws Exception {
        // Waits for the project types, then for all six water items.
        waitFor(() -> !main.rowprojectlist.isEmpty());
        tap(main.findViewById(R.id.fragment_home_projects_rv), 0);
        DonationItemsProjectActivity2 items = next(main, DonationItemsProjectActivity2.class);
        RecyclerView rv = items.findViewById(R.id.activity_donation_items_rv);
        waitFor(() -> count(rv) == 6);
        return items;
    }

    /** Page 4's first campaign, opened with its donate button. */
    private static CampaignDetailActivity campaign(MainActivity main) throws Exception {
        // Waits for the campaign list. The campaign is opened by its row's donate button, not by
        // tapping the row.
        waitFor(() -> !main.rowcampaignList.isEmpty());
        row(main.findViewById(R.id.fragment_campaigns_rv), 0).findViewById(R.id.row_top_campaigns_btn_donate).performClick();
        return next(main, CampaignDetailActivity.class);
    }

    /** Page 3's general donation row to the cart with the amount. */
    private static void addGeneral(MainActivity main, int row, String amount) throws Exception {
        // Assumes the general list has loaded. The dialog opened here is the latest one.
        tap(main.findViewById(R.id.fragment_general_donations_rv), row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_amount)).setText(amount);
        dialog.findViewById(R.id.btn_add_to_cart).performClick();
    }

    /** Sets the six cost ranges (0 = up to 1000 ... 5 = above 100000) to just those given, and applies them. */
    private static void filter(Activity items, int... ranges) {
        // Every box is set each time, checked or not, so earlier choices never linger. For
        // example, filter(items, 3, 4) checks boxes 3 and 4 and clears the others, and
        // filter(items) clears all six.
        items.findViewById(R.id.iv_sort).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] boxes = {R.id.dialog_project_filter_cb_0_1_AED, R.id.dialog_project_filter_cb_1_10_AED, R.id.dialog_project_filter_cb_10_20_AED,
                R.id.dialog_project_filter_cb_20_50_AED, R.id.dialog_project_filter_cb_50_100_AED, R.id.dialog_project_filter_cb_above_100K_AED};
        for (int i = 0; i < boxes.length; i++) {
            final int box = i;
            ((CompoundButton) dialog.findViewById(boxes[i])).setChecked(Arrays.stream(ranges).anyMatch(r -> r == box));
        }
        dialog.findViewById(R.id.dialog_project_filter_btn_apply).performClick();
    }

    /**
     * A sponsor row as name|months|total.
     */
    private static String sponsorship(View row) {
        return ((TextView) row.findViewById(R.id.row_view_orphan_info_tv_person_name)).getText() + "|"
                + ((TextView) row.findViewById(R.id.row_view_orphan_info_tv_months)).getText() + "|"
                + ((TextView) row.findViewById(R.id.row_view_orphan_info_total_cost)).getText();
    }

    /** Types the amount, presses the button and gives the toast it brings. */
    private static String amountCheck(View root, int field, int button, String amount) {
        // Cleared first, so the return value is this click's toast, or null when it shows none.
        ShadowToast.reset();
        ((EditText) root.findViewById(field)).setText(amount);
        root.findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asks the campaign to pay 40 and gives the toast the server's answer brings. */
    private static String answered(CampaignDetailActivity detail) throws Exception {
        // Same amount each call; the server's answer decides the toast.
        ShadowToast.reset();
        type(detail, R.id.activity_campaign_et_amount, "40");
        detail.findViewById(R.id.activity_campaign_detail_btn_continue).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Quantity and months are always "1"; the amount is the row's whole value.
     */
    private static CartModel cartRow(String name, String amount, int type, String json) {
        CartModel m = new CartModel();
        m.setName(name);
        m.setAmount(amount);
        m.setQuantity("1");
        m.setMonths("1");
        m.setType(type);
        m.setJsonrequest(json);
        return m;
    }

    /** The signed-in donor's cart rows: name|quantity|amount|type|JSON. */
    private static List<String> cart() {
        // Reads through the app's own DatabaseHelper, so the rows are those of the username then
        // saved.
        List<String> out = new ArrayList<>();
        for (CartModel m : new DatabaseHelper(RuntimeEnvironment.getApplication()).getAllItems())
            out.add(m.getName() + "|" + m.getQuantity() + "|" + m.getAmount() + "|" + m.getType() + "|" + m.getJsonrequest());
        return out;
    }

    /**
     * The view's current text as a String.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the field's text directly, with no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clicks the view the given number of times in a row.
     */
    private static void click(Activity a, int id, int times) {
        for (int i = 0; i < times; i++) a.findViewById(id).performClick();
    }

    /** Taps a row as a finger would: down and up over its middle. */
    private static void tap(RecyclerView rv, int position) throws Exception {
        // A second tap within the double-tap timeout could be read as part of a double tap.
        runFor(ViewConfiguration.getDoubleTapTimeout() + 100); // a tap, not the second half of a double tap
        View row = row(rv, position);
        // The centre of the row in the list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart at the same spot, which makes a tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The view of a list's row, scrolled into sight and laid out. */
    private static View row(RecyclerView rv, int position) throws Exception {
        // Scrolls and gives one frame per try, until the layout manager has laid out a view for
        // that position.
        waitFor(() -> {
            rv.scrollToPosition(position);
            runFor(100); // past the next frame (one every 15 ms)
            return rv.getLayoutManager().findViewByPosition(position) != null;
        });
        // The view found in the last try of the loop above.
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** The rows a list holds, once the looper has run. */
    private static int count(RecyclerView rv) {
        runFor(100);
        // A list with no adapter yet counts as empty.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** One text view of every row. */
    private static List<String> column(RecyclerView rv, int id) throws Exception {
        List<String> out = new ArrayList<>();
        // Each row is scrolled into view in turn, so rows off the screen are read too.
        runFor(100);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            out.add(((TextView) row(rv, i).findViewById(id)).getText().toString());
        return out;
    }
}
