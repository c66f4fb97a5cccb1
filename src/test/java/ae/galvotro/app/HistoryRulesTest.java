/*
 * Robolectric tests of the rules behind the donation-history screens. They cover empty histories,
 * Arabic titles, the date format shared by four adapters, the progress steps and Report button of
 * project rows, and the image a report percentage picks. The full-screen tests open each history
 * from a donor's profile screen, with a stub server supplying the data. The adapter tests build
 * model objects by hand and bind them straight into adapters hosted by the profile activity. The
 * helpers before, after, profile, open, list, row and text come from HistoryTest through the
 * static import. Local helpers build rows and bind one item without a RecyclerView.
 */
package ae.galvotro.app;

import ae.galvotro.app.activity.CampaignsDonationHistoryActivity;
import ae.galvotro.app.activity.GeneralDonationHistoryActivity;
import ae.galvotro.app.activity.OrphanDonationHistory2;
import ae.galvotro.app.activity.ProjectDonationHistoryActivity2;
import ae.galvotro.app.activity.UserProfileActivity2;
import ae.galvotro.app.adapter.CampaignDonationHistoryAdapter;
import ae.galvotro.app.adapter.GeneralDonationHistoryAdapter;
import ae.galvotro.app.adapter.ProjectHistoryAdapter;
import ae.galvotro.app.adapter.ReportAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.CampaignDonationHistoryModel;
import ae.galvotro.app.model.GeneralDonationHistoryModel;
import ae.galvotro.app.model.ProjectHistoryModel;
import ae.galvotro.app.model.Report;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.stub.StubServer;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static ae.galvotro.app.HistoryTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules the history screens rest on: empty histories, language, dates, progress steps, Report button, report images. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRulesTest {
    private StubServer server;

    @Before
    public void setUp() {
        // The server is started with English as the starting language; the Arabic test stores "ar"
        // over it before opening any screen.
        server = before("en");
    }

    @After
    public void tearDown() {
        after(server);
    }

    @Test
    public void aDonorWithNoHistorySeesTheNoRecordTexts() throws Exception {
        // The assertions below need the stub server to return no rows for this donor on all four
        // histories.
        UserProfileActivity2 profile = profile("new.donor@example.com");
        Activity general = open(profile, R.id.activity_user_profile_ll_general_donation, GeneralDonationHistoryActivity.class);
        assertNoRecord(general, R.id.activity_general_donation_history_rv, R.id.activity_general_history_no_record, "No general donations found");
        Activity orphans = open(profile, R.id.activity_user_profile_ll_orphan, OrphanDonationHistory2.class);
        assertNoRecord(orphans, R.id.activity_orphan_donation_history_rv, R.id.activity_orphan_history_no_record, "No sponsorships found");
        // Only the orphan screen is also checked for hiding its list entirely; the other three are
        // checked for zero items and a visible no-record text.
        assertEquals(View.GONE, orphans.findViewById(R.id.activity_orphan_donation_history_rv).getVisibility());
        Activity projects = open(profile, R.id.activity_user_profile_ll_mosque, ProjectDonationHistoryActivity2.class);
        assertNoRecord(projects, R.id.activity_project_history_rv, R.id.activity_project_history_no_record, "No project donations found");
        Activity campaigns = open(profile, R.id.activity_user_profile_ll_campaign, CampaignsDonationHistoryActivity.class);
        assertNoRecord(campaigns, R.id.activity_campaign_donation_history_rv, R.id.activity_campaign_history_no_record, "No campaign donations found");
    }

    @Test
    public void inArabicTheHistoriesShowArabicTitles() throws Exception {
        GalvoTroApplication.getPreferenceManager().putString(MyPreferenceManager.KEY_LANGUAGE, "ar");
        UserProfileActivity2 profile = profile("donor@example.com");
        Activity general = open(profile, R.id.activity_user_profile_ll_general_donation, GeneralDonationHistoryActivity.class);
        // Only the first row of each list is checked, and its title must be the Arabic text rather
        // than the English one.
        assertEquals("الزكاة", text(row(list(general, R.id.activity_general_donation_history_rv), 0), R.id.row_general_donation_history_tv_title));
        Activity campaigns = open(profile, R.id.activity_user_profile_ll_campaign, CampaignsDonationHistoryActivity.class);
        assertEquals("عملية جراحية لمريم", text(row(list(campaigns, R.id.activity_campaign_donation_history_rv), 0), R.id.row_campaign_donation_history_tv_title));
    }

    @Test
    public void historyDatesShowAsDayMonthYear() {
        Activity host = profile("donor@example.com");
        // Each pair is an input date and its expected display. A timestamp such as
        // "2024-12-31T23:59:00" must give "31/12/2024", dropping the time without moving the day,
        // and a plain date "2025-01-05" must give "05/01/2025" with leading zeros kept.
        String[][] dates = {{"2024-12-31T23:59:00", "31/12/2024"}, {"2025-01-05", "05/01/2025"}};
        for (String[] d : dates) {
            GeneralDonationHistoryModel g = new GeneralDonationHistoryModel();
            g.setDate(d[0]);
            g.setAmount("1");
            assertEquals(d[1], text(bind(new GeneralDonationHistoryAdapter(host, rowsOf(g)), host, 0), R.id.row_general_donation_history_date));
            CampaignDonationHistoryModel c = new CampaignDonationHistoryModel();
            c.setDate(d[0]);
            assertEquals(d[1], text(bind(new CampaignDonationHistoryAdapter(host, rowsOf(c)), host, 0), R.id.row_campaign_donation_history_date));
            // project() sets its own date, which the next line replaces with the case's input.
            ProjectHistoryModel p = project("Kenya", "500", "40");
            p.setDate(d[0]);
            assertEquals(d[1], text(bind(new ProjectHistoryAdapter(host, rowsOf(p)), host, 0), R.id.row_project_history_date));
            Report r = report("40");
            r.setProgressDate(d[0]);
            assertEquals(d[1], text(bind(new ReportAdapter(host, rowsOf(r)), host, 0), R.id.percentage_date));
        }
    }

    @Test
    public void projectStepsFollowTheStatusAndReportShowsOutsideUaeFrom100() {
        Activity host = profile("donor@example.com");
        ArrayList<ProjectHistoryModel> rows = rowsOf(
                project("Kenya", "15000", "100"), project("Kenya", "15000", "0"), project("Kenya", "15000", "39"),
                project("Kenya", "15000", "99"), project("Kenya", "15000", "70"), project("Kenya", "15000", "69"),
                project("Kenya", "15000", "40"), project("Kenya", "100", "40"), project("Kenya", "99", "40"),
                project("UAE", "15000", "40"), project("Kenya", "100", "40"));
        // The number of lit circles for each row depends on its status: 100 lights 4, 70 and 99
        // light 3, 40 and 69 light 2, and 0 and 39 light 1.
        int[] litSteps = {4, 1, 1, 3, 3, 2, 2, 2, 2, 2, 2};
        // Report is hidden only for the 99-dirham Kenya row and the UAE row. The final row repeats
        // row 7 right after these two, to show that a recycled holder does not keep the hidden
        // state.
        boolean[] report = {true, true, true, true, true, true, true, true, false, false, true};
        ProjectHistoryAdapter adapter = new ProjectHistoryAdapter(host, rows);
        // one holder for every row, as the list recycles it
        ProjectHistoryAdapter.ViewHolder holder = adapter.createViewHolder(new FrameLayout(host), 0);
        int[] circles = {R.id.circle_one, R.id.circle_two, R.id.circle_three, R.id.circle_four};
        int[] bars = {R.id.bar_one, R.id.bar_two, R.id.bar_three};
        for (int i = 0; i < rows.size(); i++) {
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            String status = rows.get(i).getProjectStatus();
            // Status "0" hides both the percentage and the status text; any other status shows
            // them.
            int shown = status.equals("0") ? View.GONE : View.VISIBLE;
            assertEquals(status, shown, row.findViewById(R.id.percent_progress).getVisibility());
            assertEquals(status, shown, row.findViewById(R.id.or_project_status).getVisibility());
            for (int c = 0; c < 4; c++)
                assertEquals(status + " circle " + c, c < litSteps[i], row.findViewById(circles[c]).isActivated());
            for (int b = 0; b < 3; b++)
                assertEquals(status + " bar " + b, b < litSteps[i] - 1, row.findViewById(bars[b]).isActivated());
            // The message uses the row index, since several rows share a status.
            assertEquals("row " + i, report[i] ? View.VISIBLE : View.GONE, row.findViewById(R.id.row_project_history_tv_report).getVisibility());
        }
    }

    @Test
    public void reportPercentagePicksItsImage() {
        Activity host = profile("donor@example.com");
        // The image thresholds are 0–24 → percent_0, 25–39 → percent_25, 40–49 → percent_40, 50–69
        // → percent_50, 70–74 → percent_70, 75–99 → percent_75, and 100 → percent_100. Each range
        // is tested at its lowest and highest value.
        Object[][] cases = {{"100", R.drawable.percent_100}, {"0", R.drawable.percent_0}, {"24", R.drawable.percent_0},
                {"25", R.drawable.percent_25}, {"39", R.drawable.percent_25}, {"40", R.drawable.percent_40},
                {"49", R.drawable.percent_40}, {"50", R.drawable.percent_50}, {"69", R.drawable.percent_50},
                {"70", R.drawable.percent_70}, {"74", R.drawable.percent_70}, {"75", R.drawable.percent_75},
                {"99", R.drawable.percent_75}};
        ArrayList<Report> rows = new ArrayList<>();
        for (Object[] c : cases) rows.add(report((String) c[0]));
        ReportAdapter adapter = new ReportAdapter(host, rows);
        ReportAdapter.ViewHolder holder = adapter.createViewHolder(new FrameLayout(host), 0);
        for (int i = 0; i < cases.length; i++) {
            adapter.bindViewHolder(holder, i);
            // The label shows the raw percentage string with a "%" added.
            assertEquals(cases[i][0] + "%", text(holder.itemView, R.id.percentage));
            ImageView image = holder.itemView.findViewById(R.id.percentage_image);
            // The drawable is matched by the resource id it was created from, not by comparing the
            // images.
            assertEquals(cases[i][0] + "%", (int) cases[i][1], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    // ------------------------------------------------------------------ helpers

    private static void assertNoRecord(Activity screen, int listId, int textId, String expected) throws Exception {
        // An empty history means the adapter holds zero items, the no-record view is visible, and
        // the view shows the expected English text.
        assertEquals(0, list(screen, listId).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(textId).getVisibility());
        assertEquals(expected, text(screen.getWindow().getDecorView(), textId));
    }

    @SafeVarargs
    private static <T> ArrayList<T> rowsOf(T... rows) {
        // The adapters take an ArrayList, and Arrays.asList returns a fixed-size list of another
        // type, so the rows are copied into a new ArrayList.
        return new ArrayList<>(Arrays.asList(rows));
    }

    private static View bind(RecyclerView.Adapter<?> adapter, Activity host, int position) {
        // This binds one item with no RecyclerView at all; a new FrameLayout is only the parent
        // the holder's layout is inflated against, and 0 is the view type.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(host), 0);
        ((RecyclerView.Adapter) adapter).bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static ProjectHistoryModel project(String country, String total, String status) {
        // Only country, total and status vary between rows; the fixed ID, name and date keep every
        // other field filled for binding.
        ProjectHistoryModel p = new ProjectHistoryModel();
        p.setProjectID("1");
        p.setName("Project");
        p.setCountry(country);
        p.setTotalAmount(total);
        p.setProjectStatus(status);
        p.setDate("2025-01-05");
        return p;
    }

    private static Report report(String percentage) {
        // Only the percentage varies; the ID and date are fixed so the row binds fully.
        Report r = new Report();
        r.setID(1);
        r.setSchProgressPercentage(percentage);
        r.setProgressDate("2025-01-05");
        return r;
    }
}
