/*
 * Drives the donor's history screens with Robolectric against a StubServer that setUp starts and
 * tearDown stops. Each test reaches MainActivity through SplashActivity. It signs in either
 * through the login form or by writing the login keys into the preferences, then goes from
 * UserProfileActivity2 into one history screen. The package-visible static helpers rely on before
 * and after bracketing every test, because the preference manager and the home field are statics
 * that outlive a test. Rows are read only after scrolling and idling the main looper, and
 * server.payments() exposes the request the renewal sent.
 */
package ae.galvotro.app;

import ae.galvotro.app.activity.CampaignsDonationHistoryActivity;
import ae.galvotro.app.activity.GeneralDonationHistoryActivity;
import ae.galvotro.app.activity.LogInActivity2;
import ae.galvotro.app.activity.MainActivity;
import ae.galvotro.app.activity.OrphanDonationHistory2;
import ae.galvotro.app.activity.PaymentActivity;
import ae.galvotro.app.activity.ProjectDonationHistoryActivity2;
import ae.galvotro.app.activity.ReportPhotos;
import ae.galvotro.app.activity.ReportsActivity2;
import ae.galvotro.app.activity.SplashActivity;
import ae.galvotro.app.activity.UserProfileActivity2;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.stub.StubServer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;

import static ae.galvotro.app.AppStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The donor's histories, reached from Home's "My profile", against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Started fresh for each test; tests build expected URLs from its url() and read the recorded
     * payment requests from it.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // English is written as the saved language before anything starts.
        server = before("en");
    }

    @After
    public void tearDown() {
        // Clears the slider adapter and the static preferences before the server stops.
        after(server);
    }

    /**
     * Signs in through the real form instead of the preferences, then checks the first of two
     * general donation rows and that the empty-state view is hidden.
     */
    @Test
    public void generalDonationHistoryAfterLogIn() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.fragment_home_btn_sign_in).performClick();
        LogInActivity2 login = next(main, LogInActivity2.class);
        ((EditText) login.findViewById(R.id.activity_log_in_username)).setText("donor@example.com");
        ((EditText) login.findViewById(R.id.activity_log_in_password)).setText("secret1");
        login.findViewById(R.id.activity_log_in_btn_sign_in).performClick();
        // The login screen finishing marks the end of the sign-in round trip.
        waitFor(login::isFinishing);
        // back on Home, as the device resumes it
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // Pause then resume, in that order, replays a return to Home, so Home sees the new login
        // before its sign-in button is tapped again.
        device.callActivityOnPause(main);
        device.callActivityOnResume(main);
        // Lets work posted by the resume run before the next tap.
        runFor(100);

        // With the login made, the same button that opened LogInActivity2 now opens the profile.
        UserProfileActivity2 profile = open(main, R.id.fragment_home_btn_sign_in, UserProfileActivity2.class);
        GeneralDonationHistoryActivity history = open(profile, R.id.activity_user_profile_ll_general_donation, GeneralDonationHistoryActivity.class);
        RecyclerView rv = list(history, R.id.activity_general_donation_history_rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertEquals("Zakat", text(first, R.id.row_general_donation_history_tv_title));
        assertEquals("GD-10021", text(first, R.id.row_general_donation_history_tv_cash_receipt_Number));
        assertEquals("750 AED", text(first, R.id.row_general_donation_history_tv_amount_paid));
        assertEquals("30/03/2025", text(first, R.id.row_general_donation_history_date));
        // The no-record view must stay hidden when the list has rows.
        assertEquals(View.GONE, history.findViewById(R.id.activity_general_history_no_record).getVisibility());
    }

    /**
     * Steps the months and edits the bonus on the first orphan row, then taps donate and checks
     * the recorded request and the PaymentActivity URL. The total of 500 matches three months at
     * the row's base 150 plus the bonus of 50.
     */
    @Test
    public void sponsorshipRenewOpensThePaymentPageForMonthsAndBonus() throws Exception {
        OrphanDonationHistory2 history = open(profile("donor@example.com"), R.id.activity_user_profile_ll_orphan, OrphanDonationHistory2.class);
        RecyclerView rv = list(history, R.id.activity_orphan_donation_history_rv);
        View juma = row(rv, 0);
        assertEquals("Juma Mwangi", text(juma, R.id.row_view_orphan_info_tv_person_name));
        juma.findViewById(R.id.row_view_orphan_info_btn_inc_month).performClick();
        ((EditText) juma.findViewById(R.id.row_view_orphan_info_et_bonus)).setText("50");
        juma.findViewById(R.id.row_view_orphan_info_btn_inc_month).performClick();
        // This check follows a + tap that came after the bonus was typed, so the bonus must
        // survive a change of months.
        assertTrue(text(juma, R.id.row_view_orphan_info_total_cost).contains("500")); // the bonus stays in the total after + and -
        juma.findViewById(R.id.row_view_orphan_info_btn_inc_month).performClick();
        // A + then a - returns to three months, and the total must still include the bonus.
        juma.findViewById(R.id.row_view_orphan_info_btn_dec_month).performClick();
        assertEquals("3", text(juma, R.id.row_view_orphan_info_tv_months));
        assertTrue(text(juma, R.id.row_view_orphan_info_total_cost).contains("500"));

        juma.findViewById(R.id.row_view_orphan_info_btn_donate).performClick();
        // The donate tap calls the server before PaymentActivity starts, so the test waits for a
        // started activity before reading it.
        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        PaymentActivity payment = next(history, PaymentActivity.class);
        List<Map<String, String>> payments = server.payments();
        // The last recorded payment is the one this tap made.
        Map<String, String> renewal = payments.get(payments.size() - 1);
        assertEquals("InitiateSponsorshipsPaymentWithBonusR", renewal.get("kind"));
        assertEquals("5002", renewal.get("PersonID"));
        assertEquals("3", renewal.get("NoOfMonths"));
        assertEquals("50", renewal.get("bonusAmount"));
        assertEquals("500", renewal.get("amount"));
        // The page URL is the server URL, then "pay_page/", then the id of the recorded request.
        assertEquals(server.url() + "pay_page/" + renewal.get("id"), payment.getIntent().getStringExtra("url"));
    }

    /** A renew row bound again starts without the bonus typed before, and its bonus field keeps one watcher. */
    @Test
    public void renewRowBoundAgain() throws Exception {
        // Types a bonus, rebinds the list three times, and expects the bonus field empty, the base
        // total back, and a single TextWatcher left.
        OrphanDonationHistory2 history = open(profile("donor@example.com"), R.id.activity_user_profile_ll_orphan, OrphanDonationHistory2.class);
        RecyclerView rv = list(history, R.id.activity_orphan_donation_history_rv);
        ((EditText) row(rv, 0).findViewById(R.id.row_view_orphan_info_et_bonus)).setText("50");
        // Each notifyDataSetChanged is followed by runFor, so every rebind actually runs. Repeated
        // binds of the same EditText are what could stack watchers.
        for (int i = 0; i < 3; i++) {
            rv.getAdapter().notifyDataSetChanged();
            runFor(100);
        }
        View juma = row(rv, 0);
        // The "|" joins two checks in one: an empty bonus before the bar and "AED 150" after it.
        assertEquals("|AED 150", text(juma, R.id.row_view_orphan_info_et_bonus) + "|" + text(juma, R.id.row_view_orphan_info_total_cost));
        // After four binds (the first and three rebinds), the field holds exactly one watcher.
        assertEquals(1, shadowOf((EditText) juma.findViewById(R.id.row_view_orphan_info_et_bonus)).getWatchers().size());
    }

    /**
     * The stub fails the sponsorship call. The donate tap must then show error_msg as a toast and
     * close the progress dialog it opened.
     */
    @Test
    public void sponsorshipRenewServerErrorClosesTheDialogWithAMessage() throws Exception {
        server.fail("InitiateSponsorshipsPaymentWithBonusR");
        OrphanDonationHistory2 history = open(profile("donor@example.com"), R.id.activity_user_profile_ll_orphan, OrphanDonationHistory2.class);
        // Clears earlier toasts so an old one cannot end the wait.
        ShadowToast.reset();
        row(list(history, R.id.activity_orphan_donation_history_rv), 0).findViewById(R.id.row_view_orphan_info_btn_donate).performClick();
        // Taken right after the tap, while the newest dialog is still the progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(history.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
    }

    /**
     * Checks the first project row, its step circles, the contract link opened after a server
     * answer, and the enquiry dial that starts at once.
     */
    @Test
    public void projectHistoryStepsContractAndEnquiry() throws Exception {
        ProjectDonationHistoryActivity2 history = projects();
        RecyclerView rv = list(history, R.id.activity_project_history_rv);
        assertEquals(3, rv.getAdapter().getItemCount());
        View well = row(rv, 0);
        assertEquals("Shallow well", text(well, R.id.row_project_history_tv_project_name));
        assertEquals("15000 AED", text(well, R.id.row_project_history_tv_total_amount));
        assertEquals("05/10/2024", text(well, R.id.row_project_history_date));
        // status 75: three of the four steps
        assertTrue(well.findViewById(R.id.circle_three).isActivated());
        assertFalse(well.findViewById(R.id.circle_four).isActivated());

        well.findViewById(R.id.row_project_history_tv_contract).performClick();
        assertEquals(null, shadowOf(history).getNextStartedActivity()); // the tap does not wait for the answer
        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        Intent browser = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The contract PDF URL sits under the server URL.
        assertEquals(server.url() + "contracts/3101.pdf", browser.getDataString());

        well.findViewById(R.id.row_project_history_tv_enquiry).performClick();
        // No wait here: the dial intent starts during the tap itself.
        Intent dialer = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dialer.getAction());
        assertEquals("tel:80000", dialer.getDataString());
    }

    /**
     * Opens the second report of the first project, counts its photos, then downloads them and
     * checks that each photo gets its own request, URL and file name.
     */
    @Test
    public void reportsShowPhotosAndDownloadThem() throws Exception {
        ProjectDonationHistoryActivity2 history = projects();
        View well = row(list(history, R.id.activity_project_history_rv), 0);
        // This overload taps a view inside the row, not the whole screen.
        ReportsActivity2 reports = open(well, history, R.id.row_project_history_tv_report, ReportsActivity2.class);
        RecyclerView rv = list(reports, R.id.activity_project_report_rv);
        assertEquals(3, rv.getAdapter().getItemCount());
        View second = row(rv, 1);
        assertEquals("50%", text(second, R.id.percentage));
        assertEquals("15/01/2025", text(second, R.id.percentage_date));

        ReportPhotos photos = open(second, reports, R.id.view_report_btn, ReportPhotos.class);
        RecyclerView pics = list(photos, R.id.activity_project_pics_rv);
        assertEquals(2, pics.getAdapter().getItemCount());

        // The permission is granted first, so the download tap goes straight to DownloadManager
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        second.findViewById(R.id.download_report_btn).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) reports.getSystemService(Context.DOWNLOAD_SERVICE));
        // One request per photo, so two in all.
        waitFor(() -> downloads.getRequestCount() == 2);
        Set<String> uris = new HashSet<>(), files = new HashSet<>();
        // Scans ids 0 to 2 and skips empty ones, so the check does not depend on which two ids
        // were handed out.
        for (long id = 0; id <= 2; id++)
            if (downloads.getRequest(id) != null) {
                uris.add(shadowOf(downloads.getRequest(id)).getUri().toString());
                files.add(shadowOf(downloads.getRequest(id)).getDestination().getLastPathSegment());
            }
        // Compared as sets, so the order of the requests does not matter.
        assertEquals(new HashSet<>(Arrays.asList(server.url() + "images/reports/42-1.png", server.url() + "images/reports/42-2.png")), uris);
        assertEquals(new HashSet<>(Arrays.asList("42-1.png", "42-2.png")), files); // each photo its own file
    }

    /**
     * Reads the first of two campaign donation rows after a login made through the preferences.
     */
    @Test
    public void campaignDonationHistory() throws Exception {
        CampaignsDonationHistoryActivity history = open(profile("donor@example.com"), R.id.activity_user_profile_ll_campaign, CampaignsDonationHistoryActivity.class);
        RecyclerView rv = list(history, R.id.activity_campaign_donation_history_rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertEquals("Surgery for Mariam", text(first, R.id.row_campaign_donation_history_tv_title));
        assertEquals("CC-20013", text(first, R.id.row_campaign_donation_history_tv_cash_receipt_Number));
        assertEquals("500 AED", text(first, R.id.row_campaign_donation_history_tv_amount_paid));
        assertEquals("20/02/2025", text(first, R.id.row_campaign_donation_history_date));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Each test starts with fresh preferences holding the language, so the app starts as with a
     * saved language. The preferences live in a static of the app, which outlives the test.
     */
    static StubServer before(String language) {
        // The reset comes first, so the language goes into the new preferences and not into those
        // of the previous test.
        GalvoTroApplication.myPreferenceManager = null;
        GalvoTroApplication.getPreferenceManager().putString(MyPreferenceManager.KEY_LANGUAGE, language);
        // The server is started only after the preferences are ready.
        return startServer();
    }

    /** Home's slide timer outlives the test and turns the static slide pager: leave it no slides to turn. */
    static void after(StubServer server) {
        // home is null when the test never reached Home; otherwise its slider loses its adapter.
        if (home != null) ((ViewPager) home.findViewById(R.id.pager)).setAdapter(null);
        // Clears both statics so the next test inherits neither the old screen nor its
        // preferences.
        home = null;
        GalvoTroApplication.myPreferenceManager = null;
        server.stop();
    }

    /**
     * The last MainActivity reached by home(). It is static so that after() can empty its slider.
     */
    private static MainActivity home;

    /** From the start with the saved language to Home. */
    static MainActivity home() {
        SplashActivity splash = launch();
        // Runs the splash's timed work before MainActivity is looked for.
        runFor(2000);
        return home = next(splash, MainActivity.class);
    }

    /** Logged in as LogInActivity2 leaves it, from the start to Home's "My profile". */
    static UserProfileActivity2 profile(String email) {
        // Writes the literal keys "isLogIn", "username" and "password" directly, with no server
        // call.
        MyPreferenceManager prefs = GalvoTroApplication.getPreferenceManager();
        prefs.putBoolean("isLogIn", true);
        prefs.putString("username", email);
        prefs.putString("password", "secret1");
        // Home starts after the writes, so it sees the login and its sign-in button opens the
        // profile.
        return open(home(), R.id.fragment_home_btn_sign_in, UserProfileActivity2.class);
    }

    private ProjectDonationHistoryActivity2 projects() {
        // The project history opens from the profile's ll_mosque entry.
        return open(profile("donor@example.com"), R.id.activity_user_profile_ll_mosque, ProjectDonationHistoryActivity2.class);
    }

    static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        // The decor view is the search root, so any view on the screen can be tapped.
        return open(from.getWindow().getDecorView(), from, viewId, type);
    }

    /** Taps a view inside the given one (a screen or a list row) and opens the screen it starts. */
    static <T extends Activity> T open(View in, Activity from, int viewId, Class<T> type) {
        in.findViewById(viewId).performClick();
        // next is given the activity that started the screen, not the view that was tapped.
        return next(from, type);
    }

    /** The screen's list, once the server's answer has filled it. */
    static RecyclerView list(Activity a, int id) throws Exception {
        RecyclerView rv = a.findViewById(id);
        // The adapter appears once the server's answer is in, so item counts are read only after
        // it.
        waitFor(() -> rv.getAdapter() != null);
        return rv;
    }

    static View row(RecyclerView rv, int position) {
        // Scrolls, then idles the main looper so layout creates the row's view holder. Off-screen
        // rows would otherwise have none.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View in, int id) {
        // Casts to TextView, so the id must belong to a TextView or one of its subclasses.
        return ((TextView) in.findViewById(id)).getText().toString();
    }
}
