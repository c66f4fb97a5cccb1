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
 * Jobs 2 to 10: the main screen from the app's start, against the in-process stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final int EN = R.id.activity_splash_btnEnglish, AR = R.id.activity_splash_btnArabic;
    private StubServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Job 2 and issue 3's item 5: Home's slider, campaign card and strips fill; pull to refresh reloads them. */
    @Test
    public void homeFillsItsStripsAndPullToRefreshReloadsThem() throws Exception {
        MainActivity main = start(EN);
        ViewPager slider = main.findViewById(R.id.pager);
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_home_card_view_campaign).getVisibility());
        assertTrue(texts(main.findViewById(R.id.fragment_home_card_view_campaign)).contains("Surgery for Mariam"));
        assertStrip(main, R.id.fragment_home_recent_rv, main.recentAdapter, 4, "Shallow well");
        assertStrip(main, R.id.fragment_home_projects_rv, main.rowProjectAdapter, 3, "Water Projects");
        assertStrip(main, R.id.fragment_home_orphans_rv, main.rowOrphanAdapter, 3, "Kenya");
        assertStrip(main, R.id.fragment_home_news_rv, main.newsAdapter, 3, "New wells open in Kenya");
        assertStrip(main, R.id.fragment_home_sms_donation, main.smsDonestionAdapter, 3, "Send Water to 4010 to give 10 AED");

        main.recentDonationList.clear();
        main.rowprojectlist.clear();
        main.roworphanlist.clear();
        main.rownewslist.clear();
        main.smsDonetionList.clear();
        main.rowcampaignList.clear();
        pull(main.findViewById(R.id.fragment_home_swipe_container));
        waitFor(() -> main.recentDonationList.size() == 4 && main.rowprojectlist.size() == 3 && main.roworphanlist.size() == 3
                && main.rownewslist.size() == 3 && main.smsDonetionList.size() == 3 && main.rowcampaignList.size() == 3);
        runFor(100);
        assertStrip(main, R.id.fragment_home_recent_rv, main.recentAdapter, 4, "Shallow well");
        assertStrip(main, R.id.fragment_home_news_rv, main.newsAdapter, 3, "New wells open in Kenya");
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_home_card_view_campaign).getVisibility());
    }

    /** The page dots follow the strip's scroll; HomeFragment.setScroll's rule for short and long lists. */
    @Test
    public void pageDotsFollowTheScroll() throws Exception {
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
            home.setScroll(list, new LinearLayoutManager(main) {
                @Override
                public int findLastVisibleItemPosition() {
                    return last;
                }
            }, first, second);
            assertDots(first, second, c[2] == 1);
        }
    }

    /** Job 3: a slide opens the donation items of its own type, titled in the chosen language. */
    @Test
    public void slideTapOpensItsTypesItems() throws Exception {
        for (int language : new int[]{EN, AR}) {
            MainActivity main = start(language);
            ViewPager slider = main.findViewById(R.id.pager);
            slider.setCurrentItem(1, false);
            runFor(100);
            shownPage(slider).performClick();
            DonationItemsProjectActivity2 items = next(main, DonationItemsProjectActivity2.class);
            assertEquals("2", items.getIntent().getStringExtra("positionProject"));
            assertEquals(language == EN ? "Donation items" : "عناصر التبرع",
                    ((TextView) items.findViewById(R.id.toolbar_title)).getText().toString());
        }
    }

    /** Job 4: pages 1 to 5 from the tabs and from Home's "show all" links; each page's rows open what they open. */
    @Test
    public void mainPagesOpenAndTheirRowsOpenTheirScreens() throws Exception {
        for (int language : new int[]{EN, AR}) {
            boolean en = language == EN;
            MainActivity main = start(language);
            TabLayout tabs = main.findViewById(R.id.main_tab_layout);
            for (int page = 5; page >= 0; page--) {
                ((ViewGroup) tabs.getChildAt(0)).getChildAt(page).performClick();
                assertEquals(page, main.viewPager.getCurrentItem());
            }
            int[] links = {R.id.fragment_home_tv_all_projects, R.id.fragment_home_tv_all_orphans,
                    R.id.fragment_home_tv_all_donation, R.id.fragment_home_tv_all_campaign};
            for (int page = 1; page <= 4; page++) {
                main.viewPager.setCurrentItem(0, false);
                main.findViewById(links[page - 1]).performClick();
                assertEquals(page, main.viewPager.getCurrentItem());
            }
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
                assertEquals(3, intent.getIntExtra("countryid", 0));
            }
            // page 3: a general donation opens its amount dialog
            tapRow(main.findViewById(R.id.fragment_general_donations_rv), 0);
            Dialog amount = ShadowDialog.getLatestDialog();
            assertEquals(en ? "Zakat" : "الزكاة", ((TextView) amount.findViewById(R.id.tv_title)).getText().toString());
            amount.dismiss();
            // page 4: the campaigns through CampaignAdapter; donate opens login, or the campaign once logged in
            RecyclerView campaigns = main.findViewById(R.id.fragment_campaigns_rv);
            assertSame(main.campaignAdapter, campaigns.getAdapter());
            assertEquals(3, campaigns.getAdapter().getItemCount());
            View row = campaigns.findViewHolderForAdapterPosition(1).itemView;
            assertTrue(texts(row).contains(en ? "Rebuild a family home" : "إعادة بناء منزل أسرة"));
            row.findViewById(R.id.row_top_campaigns_btn_donate).performClick();
            next(main, LogInActivity2.class);
            logInByPreferences();
            row.findViewById(R.id.row_top_campaigns_btn_donate).performClick();
            CampaignDetailActivity detail = next(main, CampaignDetailActivity.class);
            assertEquals("72", ((CampaignModel) detail.getIntent().getSerializableExtra("campaignList")).getId());
            GalvoTroApplication.getPreferenceManager().clearAllData();
        }
    }

    // ---- helpers ----

    /** A first start in the given language: the splash's language panel, then MainActivity with its lists loaded. */
    private MainActivity start(int languageButton) throws Exception {
        GalvoTroApplication.getPreferenceManager().putString(MyPreferenceManager.KEY_LANGUAGE, "");
        SplashActivity splash = launch();
        runFor(2000);
        splash.findViewById(languageButton).performClick();
        return open(shadowOf(splash).getNextStartedActivity());
    }

    /** Opens MainActivity with the given intent and waits until the server's answers fill Home. */
    private MainActivity open(Intent intent) throws Exception {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        ViewPager slider = main.findViewById(R.id.pager);
        waitFor(() -> !main.recentDonationList.isEmpty() && !main.rowprojectlist.isEmpty() && !main.roworphanlist.isEmpty()
                && !main.rownewslist.isEmpty() && !main.smsDonetionList.isEmpty() && !main.rowcampaignList.isEmpty()
                && !main.generaldonationlist.isEmpty() && slider.getAdapter() != null);
        runFor(100);
        return main;
    }

    private static void logInByPreferences() {
        MyPreferenceManager prefs = GalvoTroApplication.getPreferenceManager();
        prefs.putBoolean(MyPreferenceManager.KEY_LOGIN, true);
        prefs.putString(MyPreferenceManager.KEY_USERNAME, "donor@example.com");
        prefs.putString(MyPreferenceManager.KEY_PASSWORD, "secret1");
    }

    private static void assertStrip(MainActivity main, int id, RecyclerView.Adapter adapter, int count, String firstRowText) {
        RecyclerView strip = main.findViewById(id);
        assertSame(adapter, strip.getAdapter());
        assertEquals(count, adapter.getItemCount());
        assertTrue(texts(strip.findViewHolderForAdapterPosition(0).itemView).contains(firstRowText));
    }

    private static void assertDots(ImageView first, ImageView second, boolean secondSelected) {
        assertEquals(secondSelected ? R.drawable.ic_dot : R.drawable.ic_dot_selected, shadowOf(first.getDrawable()).getCreatedFromResId());
        assertEquals(secondSelected ? R.drawable.ic_dot_selected : R.drawable.ic_dot, shadowOf(second.getDrawable()).getCreatedFromResId());
    }

    /** All texts under a view, in one string. */
    private static String texts(View view) {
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
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Pulls a SwipeRefreshLayout down from its top as a finger does. */
    private static void pull(View layout) {
        float x = layout.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int step = 1; step <= 20; step++)
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, 10 + step * 30, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, 610, 0));
        assertTrue(((SwipeRefreshLayout) layout).isRefreshing());
        // The spinner starts the refresh when its settling animation ends, which runs as the
        // screen is drawn; Robolectric draws no frames, so its listener is called as that end does.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /** The page a ViewPager shows. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() - pager.getPaddingLeft() == pager.getScrollX())
                return page;
        }
        throw new AssertionError("no page shown");
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        throw new AssertionError("no " + type.getSimpleName());
    }
}

