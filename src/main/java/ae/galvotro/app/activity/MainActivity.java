/*
 * Hosts the six-page main screen and owns every list its pages display, loading each one from the
 * server through Retrofit. Each loader enqueues one call through loadList and then works on the
 * main thread. On success it parses the body into a fresh list (Gson, or org.json for the SMS
 * entries), copies it into the shared field with refill, and notifies whichever adapters the pages
 * have set. The pages create those adapters over these fields, so each adapter may still be null
 * when a response lands. onResume refreshes the cart badge from the local database, and onClick
 * sends a cart tap to the cart or to the login screen.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.adapter.CampaignAdapter;
import ae.galvotro.app.adapter.CampaignSliderAdapter;
import ae.galvotro.app.adapter.GeneralDonationsAdapter;
import ae.galvotro.app.adapter.NewsAdapter;
import ae.galvotro.app.adapter.OrphanAdapter;
import ae.galvotro.app.adapter.ProjectAdapter;
import ae.galvotro.app.adapter.RecentAdapter;
import ae.galvotro.app.adapter.RowOrphanAdapter;
import ae.galvotro.app.adapter.RowProjectAdapter;
import ae.galvotro.app.adapter.SmsDonestionAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.fragments.CampaignsFragment;
import ae.galvotro.app.fragments.GeneralDonationFragment;
import ae.galvotro.app.fragments.HomeFragment;
import ae.galvotro.app.fragments.OrphansFragment;
import ae.galvotro.app.fragments.ProjectsFragment;
import ae.galvotro.app.fragments.SettingsFragments;
import ae.galvotro.app.model.CampaignModel;
import ae.galvotro.app.model.GeneralDonationModel;
import ae.galvotro.app.model.NewsModel;
import ae.galvotro.app.model.OrphanModel;
import ae.galvotro.app.model.ProjectNameModel;
import ae.galvotro.app.model.RecentProjectDonationsModel;
import ae.galvotro.app.model.SmsDonetionModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.retrofit.APIClient;
import ae.galvotro.app.retrofit.APIInterface;
import ae.galvotro.app.util.Constant;
import ae.galvotro.app.util.CustomProgressDialog;
import ae.galvotro.app.util.LocaleHelper;
import ae.galvotro.app.util.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main screen: a toolbar with the cart badge over six pages (0 Home, 1 Projects, 2 Orphans,
 * 3 General donations, 4 Campaigns, 5 Settings). The pages build their adapters over the lists
 * held here, so every loader refills its lists in place and never replaces them.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared by the home campaign card and the campaigns page; only campaignsAPI refills it.
     */
    public ArrayList<CampaignModel> rowcampaignList = new ArrayList<>();
    public ArrayList<RecentProjectDonationsModel> recentDonationList = new ArrayList<>();
    /**
     * projectAPI copies the same parsed items into both rowprojectlist and projectList, so the
     * home row and the projects page hold separate lists with equal contents.
     */
    public ArrayList<ProjectNameModel> rowprojectlist = new ArrayList<>();
    public ArrayList<ProjectNameModel> projectList = new ArrayList<>();
    /**
     * orphanAPI fills roworphanlist and orphanList the same way, from one response.
     */
    public ArrayList<OrphanModel> roworphanlist = new ArrayList<>();
    public ArrayList<OrphanModel> orphanList = new ArrayList<>();
    public ArrayList<NewsModel> rownewslist = new ArrayList<>();
    public ArrayList<SmsDonetionModel> smsDonetionList = new ArrayList<>();
    public ArrayList<GeneralDonationModel> generaldonationlist = new ArrayList<>();

    /**
     * Nothing in this class assigns these adapters; CampaignsFragment sets campaignAdapter. Each
     * one stays null until some page sets it, so the loaders go through notifyAdapter or test for
     * null before notifying.
     */
    public CampaignSliderAdapter rowCampaignsAdapter;
    public CampaignAdapter campaignAdapter;
    public RecentAdapter recentAdapter;
    public RowProjectAdapter rowProjectAdapter;
    public ProjectAdapter projectAdapter;
    public RowOrphanAdapter rowOrphanAdapter;
    public OrphanAdapter orphanAdapter;
    public NewsAdapter newsAdapter;
    public SmsDonestionAdapter smsDonestionAdapter;
    public GeneralDonationsAdapter generaldonationadapter;

    /**
     * Set by a page just before it asks for a reload. While true, the next loader shows no
     * progress dialog; each loader clears it.
     */
    public boolean isRefreshing;
    /**
     * The language the news list was loaded in.
     */
    public String language;
    public ViewPager viewPager;
    /**
     * onResume writes the cart count here, and AccountTest reads it to check the badge.
     */
    public TextView tvCartItem;

    /**
     * Captured in instantiateItem for page 0. Loaders call back into it and check for null,
     * because a response can arrive before the pager has built Home.
     */
    private HomeFragment homeFragment;
    private APIInterface apiInterface;
    /**
     * Used here only for the badge count in onResume.
     */
    private DatabaseHelper db;
    /**
     * One Gson instance, reused by every loader's parse.
     */
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored language is applied before setContentView, so the layout, toolbar title and
        // tab titles all resolve their strings in that locale. The same value seeds language,
        // which newsAPI overwrites once news arrives.
        language = GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE);
        LocaleHelper.setLocale(this, language);
        setContentView(R.layout.activity_main);
        // Created before the pager is set up, because every loader dereferences it.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        db = new DatabaseHelper(this);

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        tvCartItem = findViewById(R.id.main_tv_cart_item);
        // The whole cart frame is the click target, not only the count text; it is the only view
        // registered with this listener.
        findViewById(R.id.main_fl_cart).setOnClickListener(this);

        viewPager = findViewById(R.id.main_view_pager);
        // All pages stay alive, so Home's "show all" links and the tabs never rebuild a page and
        // its loaders.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new MainPagerAdapter());
        TabLayout tabLayout = findViewById(R.id.main_tab_layout);
        // Tab labels come from MainPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge counts the logged-in user's cart rows; signed out it shows 0.
        int count = 0;
        if (GalvoTroApplication.getPreferenceManager().getBoolean(MyPreferenceManager.KEY_LOGIN)) {
            // Only counted while the login flag is set, so a signed-out user sees 0 even when cart
            // rows exist, as AccountTest expects.
            count = db.getCartItemsCount();
        }
        tvCartItem.setText(String.valueOf(count));
    }

    @Override
    public void onClick(View view) {
        // No view id is checked, because the cart frame is the only view using this listener; the
        // login flag alone chooses the screen.
        if (GalvoTroApplication.getPreferenceManager().getBoolean(MyPreferenceManager.KEY_LOGIN)) {
            startActivity(new Intent(this, CartActivity.class));
        } else {
            startActivity(new Intent(this, LogInActivity2.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.main_menu_feedback:
                Utils.openFeedbackDialog(this);
                return true;
            case R.id.main_menu_contact_us:
                startActivity(new Intent(this, ContactUsActivity.class));
                return true;
            default:
                // Any menu item other than feedback and contact us goes to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rebinds the campaigns page, so its rows pick up the current language.
     */
    public void onRefreshCampaignAdapter() {
        notifyAdapter(campaignAdapter);
    }

    /**
     * Loads the featured campaigns into the home card and the campaigns page. Unless onlyCampaigns,
     * it also reloads every other list the pages show.
     */
    public void campaignsAPI(boolean showProgress, boolean onlyCampaigns) {
        // showProgress only affects this campaigns call; the follow-up loads below always pass
        // false, so a full reload shows at most one dialog.
        loadList(apiInterface.doGetCampaignList(), showProgress, new ListLoader() {
            @Override
            public void onLoaded(String json) {
                List<CampaignModel> list = gson.fromJson(json, new TypeToken<List<CampaignModel>>() {
                }.getType());
                refill(rowcampaignList, list);
                // The home card is rebuilt rather than notified: it is hidden while the list is
                // empty and its pager restarts from the first campaign.
                if (homeFragment != null) {
                    homeFragment.setAdapterCampaign();
                }
                notifyAdapter(campaignAdapter);
            }
        });
        // The other loads are enqueued immediately after the campaigns call, without waiting for
        // it, so their responses can land in any order. None of them shows a dialog, and a failure
        // in any of them shows no toast.
        if (!onlyCampaigns) {
            recentAPI();
            projectAPI(false);
            orphanAPI(false);
            newsAPI(false);
            smsAPI();
            generalDonationAPI(false);
        }
    }

    /**
     * Loads the donation types once and copies them into both the projects page list and the home
     * row list.
     */
    public void projectAPI(boolean showProgress) {
        loadList(apiInterface.doGetDonationList(), showProgress, new ListLoader() {
            @Override
            public void onLoaded(String json) {
                List<ProjectNameModel> list = gson.fromJson(json, new TypeToken<List<ProjectNameModel>>() {
                }.getType());
                refill(projectList, list);
                refill(rowprojectlist, list);
                notifyAdapter(projectAdapter);
                notifyAdapter(rowProjectAdapter);
            }
        });
    }

    /**
     * Loads the country list once into both the orphans page list and the home row list.
     */
    public void orphanAPI(boolean showProgress) {
        loadList(apiInterface.doGetCountryList(), showProgress, new ListLoader() {
            @Override
            public void onLoaded(String json) {
                List<OrphanModel> list = gson.fromJson(json, new TypeToken<List<OrphanModel>>() {
                }.getType());
                refill(orphanList, list);
                refill(roworphanlist, list);
                notifyAdapter(orphanAdapter);
                notifyAdapter(rowOrphanAdapter);
            }
        });
    }

    /**
     * Loads the news in the stored language and records that language in {@link #language}.
     */
    public void newsAPI(boolean showProgress) {
        // The language is read once when the call is made and is captured. The list and the
        // recorded language therefore agree even if the preference changes before the response. A
        // value equal to Constant.ENGLISH picks the English feed; any other stored value picks the
        // Arabic one.
        final String newsLanguage = GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE);
        Call<ResponseBody> call = newsLanguage.equals(Constant.ENGLISH) ? apiInterface.doGetEnglishNews() : apiInterface.doGetArabicNews();
        loadList(call, showProgress, new ListLoader() {
            @Override
            public void onLoaded(String json) {
                List<NewsModel> list = gson.fromJson(json, new TypeToken<List<NewsModel>>() {
                }.getType());
                refill(rownewslist, list);
                // Updated only after a successful parse, so after a failed load it still names the
                // language of the news already shown.
                language = newsLanguage;
                // Home binds no news adapter when it asked for this load itself.
                if (newsAdapter != null) {
                    newsAdapter.notifyDataSetChanged();
                } else if (homeFragment != null) {
                    homeFragment.setNewsAdapter();
                }
            }
        });
    }

    /**
     * Loads the general donation items for the general donations page.
     */
    public void generalDonationAPI(boolean showProgress) {
        loadList(apiInterface.doGetGeneralDonationsList(), showProgress, new ListLoader() {
            @Override
            public void onLoaded(String json) {
                List<GeneralDonationModel> list = gson.fromJson(json, new TypeToken<List<GeneralDonationModel>>() {
                }.getType());
                refill(generaldonationlist, list);
                notifyAdapter(generaldonationadapter);
            }
        });
    }

    /**
     * Always silent (no dialog, no error toast); its only caller is campaignsAPI's full reload.
     */
    private void recentAPI() {
        loadList(apiInterface.doGetRecentProjectDonationList(), false, new ListLoader() {
            @Override
            public void onLoaded(String json) {
                List<RecentProjectDonationsModel> list = gson.fromJson(json, new TypeToken<List<RecentProjectDonationsModel>>() {
                }.getType());
                // RecentAdapter shows each row's image by resource id.
                for (RecentProjectDonationsModel model : list) {
                    // Every row gets the same placeholder, which replaces whatever the parse left
                    // in that field.
                    model.setImgDonation(R.drawable.img_placeholder);
                }
                refill(recentDonationList, list);
                notifyAdapter(recentAdapter);
            }
        });
    }

    /**
     * Builds each entry field by field with org.json. getString throws JSONException when any of
     * the six keys is missing from any entry. That aborts the load before refill runs, so the
     * previous SMS list stays.
     */
    private void smsAPI() {
        loadList(apiInterface.doGetSmsDonetionList(), false, new ListLoader() {
            @Override
            public void onLoaded(String json) throws JSONException {
                JSONArray jsonArray = new JSONArray(json);
                List<SmsDonetionModel> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SmsDonetionModel model = new SmsDonetionModel();
                    model.setAmount(jsonObject.getString(Constant.KEY_AMOUNT));
                    model.setSmsNumber(jsonObject.getString(Constant.KEY_SMS_NUMBER));
                    model.setSmsText(jsonObject.getString(Constant.KEY_SMS_TEXT));
                    model.setSmsTextAr(jsonObject.getString(Constant.KEY_SMS_TEXT_AR));
                    model.setSmsMessage(jsonObject.getString(Constant.KEY_SMS_MESSAGE_EN));
                    model.setSmsMessageAr(jsonObject.getString(Constant.KEY_SMS_MESSAGE_AR));
                    list.add(model);
                }
                refill(smsDonetionList, list);
                notifyAdapter(smsDonestionAdapter);
            }
        });
    }

    private interface ListLoader {
        /**
         * May throw JSONException or any runtime exception; loadList catches both and logs them.
         */
        void onLoaded(String json) throws JSONException;
    }

    /**
     * Enqueues one list call and hands the body to the loader on the main thread. A failed call
     * leaves the lists as they were; only a call that showed its progress dialog tells the user.
     */
    private void loadList(Call<ResponseBody> call, final boolean showProgress, final ListLoader loader) {
        // The dialog is built on every call but shown only when asked for and no refresh is
        // pending. It is dismissed on both success and failure, whether it was shown or not.
        final CustomProgressDialog progressDialog = Utils.showCustomProgressDialog(this);
        if (showProgress && !isRefreshing) {
            progressDialog.show();
        }
        // The flag is cleared right after its single check, so a pending refresh hides the dialog
        // of one loadList call only. Example: a page sets isRefreshing and calls
        // campaignsAPI(true, false); the campaigns call shows no dialog, and the follow-up calls
        // pass false anyway.
        isRefreshing = false;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Dismissed before the body is parsed, so a parse exception cannot leave the
                    // dialog on screen.
                    progressDialog.dismiss();
                    // An exception from reading or parsing the body is logged. If it is thrown
                    // before refill, the lists stay as they were.
                    loader.onLoaded(response.body().string());
                } catch (Exception e) {
                    Utils.showLogException(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                call.cancel();
                progressDialog.dismiss();
                // The toast depends on showProgress alone, so a refresh whose dialog was hidden
                // still reports the failure.
                if (showProgress) {
                    Utils.methodToast(MainActivity.this, getResources().getString(R.string.error_msg));
                }
            }
        });
    }

    /**
     * Clears and refills target in place, so adapters built over it see the new rows. An empty
     * response empties the list. A null items throws after the clear, leaving target empty.
     */
    private static <T> void refill(ArrayList<T> target, List<T> items) {
        target.clear();
        target.addAll(items);
    }

    /**
     * A null adapter is skipped, because its page may not have built it yet.
     */
    private static void notifyAdapter(RecyclerView.Adapter adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * FragmentPagerAdapter keeps each page's fragment in the fragment manager by position. getItem
     * therefore runs only when no fragment exists yet for that position.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // These positions must match Home's "show all" links (1 to 4).
            switch (position) {
                case 0:
                    return new HomeFragment();
                case 1:
                    return new ProjectsFragment();
                case 2:
                    return new OrphansFragment();
                case 3:
                    return new GeneralDonationFragment();
                case 4:
                    return new CampaignsFragment();
                default:
                    // Position 5, and any position beyond it, gets the settings page.
                    return new SettingsFragments();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Kept from the pager rather than from getItem, so a page the fragment manager
            // restored is the one the loaders reach.
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                homeFragment = (HomeFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // getPageTitle indexes R.array.main_tabs with these positions, so that array needs at
            // least six entries.
            return 6;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getStringArray(R.array.main_tabs)[position];
        }
    }
}
