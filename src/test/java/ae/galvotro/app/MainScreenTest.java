/*
 * Runs MainActivity from a first start in English or Arabic against a StubServer. start empties
 * the saved language so the splash shows its language buttons, replays the intent the chosen
 * button starts through Robolectric.buildActivity, and waits until every Home list and the slider
 * are filled. The controller field keeps the newest screen's lifecycle, so tests can pause and
 * resume it, and chooseLanguage can destroy it before opening the restarted screen. Lists, the
 * contact icon and pull to refresh receive dispatched MotionEvents rather than performClick, so
 * touch handling runs as it does for a finger.
 */
package ae.galvotro.app;

import ae.galvotro.app.activity.CampaignDetailActivity;
import ae.galvotro.app.activity.CartActivity;
import ae.galvotro.app.activity.ContactUsActivity;
import ae.galvotro.app.activity.DonationItemsProjectActivity2;
import ae.galvotro.app.activity.LogInActivity2;
import ae.galvotro.app.activity.MainActivity;
import ae.galvotro.app.activity.NewsDetailActivity;
import ae.galvotro.app.activity.OrphanInfoActivity2;
import ae.galvotro.app.activity.SplashActivity;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.fragments.HomeFragment;
import ae.galvotro.app.model.CampaignModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.stub.StubServer;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static ae.galvotro.app.AppStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen from the app's start, against the in-process stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Splash language button ids; start takes one, and several tests loop over both to check the
     * texts in each language.
     */
    private static final int EN = R.id.activity_splash_btnEnglish, AR = R.id.activity_splash_btnArabic;
    private StubServer server;
    /**
     * Reassigned by every open(Intent), so it always drives the most recently opened MainActivity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        GalvoTroApplication.myPreferenceManager = null; // a fresh device: this test's own preferences
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Home's slider, campaign card and strips fill; pull to refresh reloads them. */
    @Test
    public void homeFillsItsStripsAndPullToRefreshReloadsThem() throws Exception {
        // Checks the slider's three slides, the campaign card and five strips. It then empties all
        // six lists, hides the card, and pulls to refresh until the lists hold their first counts
        // again.
        MainActivity main = start(EN);
        ViewPager slider = main.findViewById(R.id.pager);
        assertEquals(3, slider.getAdapter().getCount());
        View card = main.findViewById(R.id.fragment_home_card_view_campaign);
        ViewPager cardPager = main.findViewById(R.id.fragment_home_campaign_pager);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(texts(pageAt(cardPager, 0)).contains("Surgery for Mariam"));
        // After 5000 ms of running, the card pager has moved on from page 0 to page 1.
        runFor(5000); // the card moves on by itself
        assertEquals(1, cardPager.getCurrentItem());
        assertStrip(main, R.id.fragment_home_recent_rv, main.recentAdapter, 4, "Shallow well");
        assertStrip(main, R.id.fragment_home_projects_rv, main.rowProjectAdapter, 3, "Water Projects");
        assertStrip(main, R.id.fragment_home_orphans_rv, main.rowOrphanAdapter, 3, "Kenya");
        assertStrip(main, R.id.fragment_home_news_rv, main.newsAdapter, 3, "New wells open in Kenya");
        assertStrip(main, R.id.fragment_home_sms_donation, main.smsDonestionAdapter, 3, "Send Water to 4010 to give 10 AED");

        // Empties MainActivity's own lists. setAdapterCampaign then rereads the empty campaign
        // list, which hides the card.
        main.recentDonationList.clear();
        main.rowprojectlist.clear();
        main.roworphanlist.clear();
        main.rownewslist.clear();
        main.smsDonetionList.clear();
        main.rowcampaignList.clear();
        fragment(main, HomeFragment.class).setAdapterCampaign();
        assertEquals(View.GONE, card.getVisibility());
        pull(main.findViewById(R.id.fragment_home_swipe_container));
        // The same counts as the first load: 4 recent items and 3 in each of the other lists.
        waitFor(() -> main.recentDonationList.size() == 4 && main.rowprojectlist.size() == 3 && main.roworphanlist.size() == 3
                && main.rownewslist.size() == 3 && main.smsDonetionList.size() == 3 && main.rowcampaignList.size() == 3);
        // Lets the adapters rebind before row 0 is read.
        runFor(100);
        assertStrip(main, R.id.fragment_home_recent_rv, main.recentAdapter, 4, "Shallow well");
        assertStrip(main, R.id.fragment_home_news_rv, main.newsAdapter, 3, "New wells open in Kenya");
        assertEquals(View.VISIBLE, card.getVisibility());
    }

    /** The page dots follow the strip's scroll; HomeFragment.setScroll's rule for short and long lists. */
    @Test
    public void pageDotsFollowTheScroll() throws Exception {
        // First scrolls the real strip to either end, then calls setScroll directly with a layout
        // manager that reports a fixed last visible position.
        MainActivity main = start(EN);
        RecyclerView recent = main.findViewById(R.id.fragment_home_recent_rv);
        ImageView first = main.findViewById(R.id.fragment_home_iv1), second = main.findViewById(R.id.fragment_home_iv2);
        assertDots(first, second, false);
        recent.scrollBy(10000, 0);
        assertDots(first, second, true);
        recent.scrollBy(-10000, 0);
        assertDots(first, second, false);

        HomeFragment home = fragment(main, HomeFragment.class);
        // up to 8 items: the second dot once the last item shows; more: once past the middle (size / 2)
        int[][] cases = {{6, 4, 0}, {6, 5, 1}, {8, 6, 0}, {8, 7, 1}, {9, 4, 0}, {9, 5, 1}, {10, 5, 0}, {10, 6, 1}};
        for (int[] c : cases) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < c[0]; i++)
                list.add(i);
            final int last = c[1];
            // Overriding findLastVisibleItemPosition lets setScroll see a chosen position with no
            // layout pass.
            home.setScroll(list, new LinearLayoutManager(main) {
                @Override
                public int findLastVisibleItemPosition() {
                    return last;
                }
            }, first, second);
            assertDots(first, second, c[2] == 1);
        }
    }

    /** A slide opens the donation items of its own type, titled in the chosen language. */
    @Test
    public void slideTapOpensItsTypesItems() throws Exception {
        // In each language, tapping the second slide opens DonationItemsProjectActivity2 with
        // positionProject "2" and a translated title.
        for (int language : new int[]{EN, AR}) {
            MainActivity main = start(language);
            ViewPager slider = main.findViewById(R.id.pager);
            slider.setCurrentItem(1, false); // a swipe to the second slide
            runFor(100);
            // Found by layout position, because a pager's child order need not follow its pages.
            pageAt(slider, 1).performClick();
            DonationItemsProjectActivity2 items = next(main, DonationItemsProjectActivity2.class);
            assertEquals("2", items.getIntent().getStringExtra("positionProject"));
            assertEquals(language == EN ? "Donation items" : "عناصر التبرع",
                    ((TextView) items.findViewById(R.id.toolbar_title)).getText().toString());
        }
    }

    /** Pages 1 to 5 from the tabs and from Home's "show all" links; each page's rows open what they open. */
    @Test
    public void mainPagesOpenAndTheirRowsOpenTheirScreens() throws Exception {
        // Tabs and Home's "show all" links must select pages; rows on Home and on pages 1 to 4
        // must start their screens with the expected extras; campaign donate must open login when
        // signed out and the campaign once logged in.
        for (int language : new int[]{EN, AR}) {
            boolean en = language == EN;
            MainActivity main = start(language);
            TabLayout tabs = main.findViewById(R.id.main_tab_layout);
            // Going from 5 down to 0 ends on Home, where the links live, and each tap changes the
            // page.
            for (int page = 5; page >= 0; page--) {
                ((ViewGroup) tabs.getChildAt(0)).getChildAt(page).performClick();
                assertEquals(page, main.viewPager.getCurrentItem());
            }
            int[] links = {R.id.fragment_home_tv_all_projects, R.id.fragment_home_tv_all_orphans,
                    R.id.fragment_home_tv_all_donation, R.id.fragment_home_tv_all_campaign};
            for (int page = 1; page <= 4; page++) {
                // Back to Home before each link, since every link moves the pager away from it.
                main.viewPager.setCurrentItem(0, false);
                main.findViewById(links[page - 1]).performClick();
                assertEquals(page, main.viewPager.getCurrentItem());
            }
            // Lets the pages lay out their rows before they are tapped.
            runFor(500);

            // Home strips and page 1: a project opens its items, named in the language
            for (int id : new int[]{R.id.fragment_home_projects_rv, R.id.fragment_project_rv}) {
                tapRow(main.findViewById(id), 1);
                Intent intent = shadowOf(main).getNextStartedActivity();
                assertEquals(DonationItemsProjectActivity2.class.getName(), intent.getComponent().getClassName());
                assertEquals(en ? "Food Relief" : "الإغاثة الغذائية", intent.getStringExtra("projectName"));
                assertEquals("2", intent.getStringExtra("positionProject"));
            }
            // Home strips and page 2: a country opens its orphans
            for (int id : new int[]{R.id.fragment_home_orphans_rv, R.id.fragment_orphan_rv}) {
                tapRow(main.findViewById(id), 2);
                Intent intent = shadowOf(main).getNextStartedActivity();
                assertEquals(OrphanInfoActivity2.class.getName(), intent.getComponent().getClassName());
                // getIntExtra falls back to 0, so a missing countryid fails this check.
                assertEquals(3, intent.getIntExtra("countryid", 0));
            }
            // page 3: a general donation opens its amount dialog
            tapRow(main.findViewById(R.id.fragment_general_donations_rv), 0);
            Dialog amount = ShadowDialog.getLatestDialog();
            assertEquals(en ? "Zakat" : "الزكاة", ((TextView) amount.findViewById(R.id.tv_title)).getText().toString());
            // Dismissed so later dialogs lookups find the newest one.
            amount.dismiss();
            // page 4: the campaigns through CampaignAdapter; donate opens login, or the campaign once logged in
            RecyclerView campaigns = main.findViewById(R.id.fragment_campaigns_rv);
            assertSame(main.campaignAdapter, campaigns.getAdapter());
            assertEquals(3, campaigns.getAdapter().getItemCount());
            View row = campaigns.findViewHolderForAdapterPosition(1).itemView;
            assertTrue(texts(row).contains(en ? "Rebuild a family home" : "إعادة بناء منزل أسرة"));
            row.findViewById(R.id.row_top_campaigns_btn_donate).performClick();
            next(main, LogInActivity2.class);
            // Logs in by writing the preferences, so the same donate button now opens the
            // campaign.
            logInByPreferences();
            row.findViewById(R.id.row_top_campaigns_btn_donate).performClick();
            CampaignDetailActivity detail = next(main, CampaignDetailActivity.class);
            assertEquals("72", ((CampaignModel) detail.getIntent().getSerializableExtra("campaignList")).getId());
            // Signs out again, so the Arabic pass once more sees donate open login.
            GalvoTroApplication.getPreferenceManager().clearLoginFlag();
        }
    }

    /** Settings and the language switch: the spinner restarts MainActivity in the chosen language; switches kept; dialer rows; version. */
    @Test
    public void settingsSwitchTheLanguageKeepTheSwitchesDialAndShowTheVersion() throws Exception {
        // In Settings, checks the dial rows and the version, flips two switches, then switches to
        // Arabic and back. It checks the switches after each restart and the count of slider
        // timers at the end.
        MainActivity main = start(EN);
        main.viewPager.setCurrentItem(5, false);
        runFor(100);
        assertNull(shadowOf(main).getNextStartedActivity()); // the spinner's placeholder restarts nothing
        assertEquals("App Version : 1.0", text(main, R.id.app_version));
        main.findViewById(R.id.contact_us).performClick();
        // contact_us dials the local number and contact_us_int the international one.
        assertEquals(Uri.parse("tel:80079"), dialled(main));
        main.findViewById(R.id.contact_us_int).performClick();
        assertEquals(Uri.parse("tel:+97180079"), dialled(main));
        // Both switches start unchecked; after the Arabic restart, assertSwitches expects them on.
        main.findViewById(R.id.fragment_setting_btn_switch_sms_reminder).performClick();
        main.findViewById(R.id.fragment_setting_btn_switch_notification_reminder).performClick();

        // Counted before any restart, so the end can compare against it.
        long timers = sliderTimers();
        // Spinner position 2 saves "ar", and position 1 below saves "en".
        MainActivity arabic = chooseLanguage(main, 2, "ar");
        assertEquals("المشاريع", text(arabic, R.id.tv_project));
        assertEquals("عرض الكل", text(arabic, R.id.fragment_home_tv_all_projects));
        assertEquals("تسجيل الدخول", text(arabic, R.id.fragment_home_btn_sign_in));
        assertTrue(texts(((RecyclerView) arabic.findViewById(R.id.fragment_home_news_rv)).findViewHolderForAdapterPosition(0).itemView)
                .contains("افتتاح آبار جديدة في كينيا"));
        assertEquals("اتصل بنا", text(arabic, R.id.contact_us));
        assertEquals("اللغة", text(arabic, R.id.language_txt));
        assertEquals("إصدار التطبيق : 1.0", text(arabic, R.id.app_version));
        assertSwitches(arabic, true, false, true);
        // Turns sms off and location on, so English must show false, true, true.
        arabic.findViewById(R.id.fragment_setting_btn_switch_sms_reminder).performClick();
        arabic.findViewById(R.id.fragment_setting_btn_switch_location).performClick();

        MainActivity english = chooseLanguage(arabic, 1, "en");
        assertEquals("Projects", text(english, R.id.tv_project));
        assertEquals("Sign in", text(english, R.id.fragment_home_btn_sign_in));
        assertTrue(texts(((RecyclerView) english.findViewById(R.id.fragment_home_news_rv)).findViewHolderForAdapterPosition(0).itemView)
                .contains("New wells open in Kenya"));
        assertSwitches(english, false, true, true);
        // each restarted screen's Home stopped its slider timer when it went: as many run as before
        waitFor(() -> sliderTimers() == timers);
    }

    /** A news item opens its title, details and image. */
    @Test
    public void newsTapOpensItsDetail() throws Exception {
        // In each language, news row 1 opens NewsDetailActivity with its title, body, image URL
        // and toolbar title.
        for (int language : new int[]{EN, AR}) {
            MainActivity main = start(language);
            tapRow(main.findViewById(R.id.fragment_home_news_rv), 1);
            NewsDetailActivity detail = next(main, NewsDetailActivity.class);
            boolean en = language == EN;
            assertEquals(en ? "Ramadan food baskets delivered" : "توزيع السلال الغذائية في رمضان", text(detail, R.id.activity_news_detail_tv_title));
            assertEquals(en ? "Food baskets reached 1,500 families." : "وصلت السلال الغذائية إلى ١٥٠٠ أسرة.", text(detail, R.id.activity_news_detail_tv_detail).trim());
            // The image URL is the server URL followed by the news image path.
            assertEquals(server.url() + "images/news/902.png", detail.getIntent().getStringExtra("image_url"));
            assertEquals(en ? "Details" : "التفاصيل", text(detail, R.id.toolbar_title));
        }
    }

    /** An SMS card opens the SMS app with its number and word. */
    @Test
    public void smsTapOpensTheSmsAppWithNumberAndWord() throws Exception {
        // In each language, SMS card 1 starts an ACTION_VIEW on "smsto:" carrying its number and
        // word as extras.
        for (int language : new int[]{EN, AR}) {
            MainActivity main = start(language);
            RecyclerView cards = main.findViewById(R.id.fragment_home_sms_donation);
            View card = cards.findViewHolderForAdapterPosition(1).itemView;
            assertTrue(texts(card).contains(language == EN ? "Send Food to 4050 to give 50 AED" : "أرسل غذاء إلى 4050 للتبرع بـ 50 درهماً"));
            card.performClick();
            Intent sms = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sms.getAction());
            // The URI carries no number; the number travels in the "address" extra.
            assertEquals(Uri.parse("smsto:"), sms.getData());
            assertEquals("4050", sms.getStringExtra("address"));
            assertEquals(language == EN ? "Food" : "غذاء", sms.getStringExtra("sms_body"));
        }
    }

    /** The feedback form from the menu checks type, name, email, email format, message in that order; a good form opens the email chooser. */
    @Test
    public void feedbackFormChecksInOrderThenOpensTheEmailChooser() throws Exception {
        // Opens the feedback dialog from the menu and submits it repeatedly, fixing one field
        // after each rejection, until a valid form opens the email chooser.
        for (int language : new int[]{EN, AR}) {
            boolean en = language == EN;
            MainActivity main = start(language);
            assertTrue(shadowOf(main).clickMenuItem(R.id.main_menu_feedback));
            Dialog form = ShadowDialog.getLatestDialog();
            View submit = form.findViewById(R.id.dialog_feedback_layout_btn_submit);
            Spinner type = form.findViewById(R.id.dialog_feedback_layout_spinner);
            EditText name = form.findViewById(R.id.dialog_feedback_layout_et_name);
            EditText email = form.findViewById(R.id.dialog_feedback_layout_et_email);
            EditText message = form.findViewById(R.id.dialog_feedback_layout_et_message);
            String[] checks = en
                    ? new String[]{"Please select a type", "Please enter your name", "Please enter your email", "Please enter a valid email address", "Please enter your message"}
                    : new String[]{"يرجى اختيار النوع", "يرجى إدخال الاسم", "يرجى إدخال البريد الإلكتروني", "يرجى إدخال بريد إلكتروني صحيح", "يرجى إدخال رسالتك"};
            // mends[i] fixes exactly the failure that checks[i] names. "sara@" passes the
            // empty-email check but fails the format check.
            Runnable[] mends = {() -> type.setSelection(2), () -> name.setText("Sara"), () -> email.setText("sara@"),
                    () -> email.setText("sara@example.com"), () -> message.setText("Thank you")};
            // Each round submits, expects toast i and no started activity, then applies the fix.
            for (int i = 0; i < checks.length; i++) {
                submit.performClick();
                assertEquals(checks[i], ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(main).getNextStartedActivity());
                mends[i].run();
            }
            submit.performClick();
            // A valid form closes the dialog before the chooser starts.
            assertFalse(form.isShowing());
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the actual SENDTO intent in EXTRA_INTENT.
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            // Decoded because the mailto URI may hold escaped characters.
            assertEquals("mailto:ask@charity.example", Uri.decode(mail.getData().toString()));
            // Spinner item 2 appears as the complaint type, and the body lists type, name, email
            // and message on one line each.
            assertEquals(en ? "Type: Submit a complaint\nName: Sara\nEmail: sara@example.com\nMessage: Thank you"
                            : "النوع: تقديم شكوى\nالاسم: Sara\nالبريد الإلكتروني: sara@example.com\nالرسالة: Thank you",
                    mail.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    /** Contact us from the menu; the call starts once CALL_PHONE is granted. */
    @Test
    public void contactUsFromTheMenuCallsAfterThePermission() throws Exception {
        // The first touch on the call icon only requests CALL_PHONE; the second, after the grant,
        // starts exactly one ACTION_CALL.
        MainActivity main = start(EN);
        assertTrue(shadowOf(main).clickMenuItem(R.id.main_menu_contact_us));
        ContactUsActivity contact = next(main, ContactUsActivity.class);
        View call = contact.findViewById(R.id.img_call);
        tap(call);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(contact).getLastRequestedPermission().requestedPermissions[0]);
        // Drains every started intent and fails if any of them is a call.
        for (Intent asked; (asked = shadowOf(contact).getNextStartedActivity()) != null; )
            assertFalse(Intent.ACTION_CALL.equals(asked.getAction()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(call);
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(Uri.parse("tel:80000"), dial.getData());
        assertNull(shadowOf(contact).getNextStartedActivity()); // one call per tap
    }

    /** The cart icon opens login when signed out, the cart when logged in; the badge counts the user's cart. */
    @Test
    public void cartIconOpensLoginOrCartAndTheBadgeCounts() throws Exception {
        // Signed out, the badge shows 0 and the cart icon opens login. After a form login, the
        // icon opens the cart, and adding a 100 donation sets the badge to 1, which survives a
        // pause and resume.
        MainActivity main = start(EN);
        TextView badge = main.findViewById(R.id.main_tv_cart_item);
        assertEquals("0", badge.getText().toString());
        main.findViewById(R.id.main_fl_cart).performClick();
        LogInActivity2 login = next(main, LogInActivity2.class);
        ((EditText) login.findViewById(R.id.activity_log_in_username)).setText("donor@example.com");
        ((EditText) login.findViewById(R.id.activity_log_in_password)).setText("secret1");
        login.findViewById(R.id.activity_log_in_btn_sign_in).performClick();
        waitFor(login::isFinishing);
        // Replays a return to Home so it sees the login before the cart icon is tapped again.
        controller.pause().resume();
        main.findViewById(R.id.main_fl_cart).performClick();
        next(main, CartActivity.class);

        // Page 3 holds the general donations.
        main.viewPager.setCurrentItem(3, false);
        runFor(100);
        tapRow(main.findViewById(R.id.fragment_general_donations_rv), 0);
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.et_amount)).setText("100");
        amount.findViewById(R.id.btn_add_to_cart).performClick();
        assertEquals("1", badge.getText().toString());
        controller.pause().resume();
        assertEquals("1", badge.getText().toString());
    }

    // ---- helpers ----

    /** A first start in the given language: the splash's language panel, then MainActivity with its lists loaded. */
    private MainActivity start(int languageButton) throws Exception {
        // An empty saved language makes the splash show its language buttons.
        GalvoTroApplication.getPreferenceManager().putString(MyPreferenceManager.KEY_LANGUAGE, "");
        SplashActivity splash = launch();
        // Runs the splash's timed work so its language buttons are there to tap.
        runFor(2000);
        splash.findViewById(languageButton).performClick();
        // The button's intent is replayed through a new controller, so this test owns the
        // MainActivity lifecycle.
        return open(shadowOf(splash).getNextStartedActivity());
    }

    /** Opens MainActivity with the given intent and waits until the server's answers fill Home. */
    private MainActivity open(Intent intent) throws Exception {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so it is on screen.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        ViewPager slider = main.findViewById(R.id.pager);
        // Waits for all seven lists and the slider's adapter, since each fills from a separate
        // server answer.
        waitFor(() -> !main.recentDonationList.isEmpty() && !main.rowprojectlist.isEmpty() && !main.roworphanlist.isEmpty()
                && !main.rownewslist.isEmpty() && !main.smsDonetionList.isEmpty() && !main.rowcampaignList.isEmpty()
                && !main.generaldonationlist.isEmpty() && slider.getAdapter() != null);
        // Lets the adapters bind rows before tests read them.
        runFor(100);
        return main;
    }

    /** Picks a language in Settings and opens the MainActivity it restarts. */
    private MainActivity chooseLanguage(MainActivity main, int position, String saved) throws Exception {
        // Page 5 is Settings, which holds the language spinner.
        main.viewPager.setCurrentItem(5, false);
        ((Spinner) main.findViewById(R.id.fragment_setting_spinner_language)).setSelection(position);
        runFor(100);
        Intent restart = shadowOf(main).getNextStartedActivity();
        // The restart clears the task and starts a new one, and it must carry exactly these two
        // flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        // The choice is saved before the restart, so the new screen starts in it.
        assertEquals(saved, GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE));
        // The old screen is destroyed before the new one opens; the timer count at the end of the
        // test relies on this.
        controller.pause().stop().destroy();
        return open(restart);
    }

    private static void assertSwitches(MainActivity main, boolean sms, boolean location, boolean notification) {
        assertEquals(sms, ((SwitchCompat) main.findViewById(R.id.fragment_setting_btn_switch_sms_reminder)).isChecked());
        assertEquals(location, ((SwitchCompat) main.findViewById(R.id.fragment_setting_btn_switch_location)).isChecked());
        assertEquals(notification, ((SwitchCompat) main.findViewById(R.id.fragment_setting_btn_switch_notification_reminder)).isChecked());
    }

    private static Uri dialled(MainActivity main) {
        // Fails unless the next started intent is a dial, then returns the number it holds.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getData();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Live java.util.Timer threads ("Timer-N"): the Home slider's timers. */
    private static long sliderTimers() {
        // java.util.Timer names its threads "Timer-N" by default, so any other live Timer is
        // counted as well.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /**
     * A down and an up at (1, 1), 50 ms apart, so the view's touch handling runs rather than only
     * its click listener.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void logInByPreferences() {
        MyPreferenceManager prefs = GalvoTroApplication.getPreferenceManager();
        // Uses the preference constants and the same account that HistoryTest's profile writes.
        prefs.putBoolean(MyPreferenceManager.KEY_LOGIN, true);
        prefs.putString(MyPreferenceManager.KEY_USERNAME, "donor@example.com");
        prefs.putString(MyPreferenceManager.KEY_PASSWORD, "secret1");
    }

    private static void assertStrip(MainActivity main, int id, RecyclerView.Adapter adapter, int count, String firstRowText) {
        RecyclerView strip = main.findViewById(id);
        // The strip must use exactly the adapter MainActivity holds, have the given count, and
        // show the text in row 0.
        assertSame(adapter, strip.getAdapter());
        assertEquals(count, adapter.getItemCount());
        assertTrue(texts(strip.findViewHolderForAdapterPosition(0).itemView).contains(firstRowText));
    }

    private static void assertDots(ImageView first, ImageView second, boolean secondSelected) {
        // Exactly one dot shows ic_dot_selected; the other shows ic_dot.
        assertEquals(secondSelected ? R.drawable.ic_dot : R.drawable.ic_dot_selected, shadowOf(first.getDrawable()).getCreatedFromResId());
        assertEquals(secondSelected ? R.drawable.ic_dot_selected : R.drawable.ic_dot, shadowOf(second.getDrawable()).getCreatedFromResId());
    }

    /** All texts under a view, in one string. */
    private static String texts(View view) {
        // Walks the tree depth first and ends each text with a newline, so contains can match one
        // text among many.
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /** Taps a RecyclerView row as a finger does: down and up at its centre. */
    private static void tapRow(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row's left and top are relative to the list, so this centre is in the list's
        // coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Pulls a SwipeRefreshLayout down from its top as a finger does. */
    private static void pull(View layout) {
        // Twenty moves, 30 px each and 20 ms apart, drag from y = 10 to 610; the up then lands at
        // 610.
        float x = layout.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int step = 1; step <= 20; step++)
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, 10 + step * 30, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, 610, 0));
        // Refreshing must already be on once the finger lifts.
        assertTrue(((SwipeRefreshLayout) layout).isRefreshing());
        // The spinner starts the refresh when its settling animation ends, which runs as the
        // screen is drawn; Robolectric draws no frames, so its listener is called as that end does.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /** The page a ViewPager lays out at the given position. */
    private static View pageAt(ViewPager pager, int position) {
        // The page at position p lays out at the left padding plus p times the pager's width; if
        // no child sits there, the check fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getPaddingLeft() + position * pager.getWidth())
                return page;
        }
        throw new AssertionError("no page at " + position);
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Returns the first fragment of the type among those the activity's fragment manager
        // holds; none fails the test.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        throw new AssertionError("no " + type.getSimpleName());
    }
}

