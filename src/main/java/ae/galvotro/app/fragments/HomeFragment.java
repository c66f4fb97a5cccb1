/*
 * Builds the home screen from lists held by the host MainActivity and stores each adapter it
 * creates back on that activity. onCreateView finds the views, gives every row a horizontal
 * LinearLayoutManager, wires scroll and tap listeners, and binds the campaign, SMS,
 * recent-donation, project and orphan adapters. News is either bound or reloaded through the
 * activity, depending on the language. The top image slider is the one part fetched here:
 * Loadslider requests it with Volley and advances it with a Timer that posts to a main-thread
 * Handler. onResume and onClick switch the account buttons between sign-in and profile/logout
 * states, and onDestroyView stops the slider's timer and queue.
 */
package ae.galvotro.app.fragments;

import ae.galvotro.app.R;
import ae.galvotro.app.activity.DatabaseHelper;
import ae.galvotro.app.activity.DonationItemsProjectActivity2;
import ae.galvotro.app.activity.LogInActivity2;
import ae.galvotro.app.activity.MainActivity;
import ae.galvotro.app.activity.NewsDetailActivity;
import ae.galvotro.app.activity.OrphanInfoActivity2;
import ae.galvotro.app.activity.SignUpActivity2;
import ae.galvotro.app.activity.UserProfileActivity2;
import ae.galvotro.app.adapter.CampaignSliderAdapter;
import ae.galvotro.app.adapter.MySliderAdapter;
import ae.galvotro.app.adapter.NewsAdapter;
import ae.galvotro.app.adapter.RecentAdapter;
import ae.galvotro.app.adapter.RowOrphanAdapter;
import ae.galvotro.app.adapter.RowProjectAdapter;
import ae.galvotro.app.adapter.SmsDonestionAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.autoScrollviewpager.AutoScrollViewPager;
import ae.galvotro.app.model.SliderBean;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.retrofit.APIClient;
import ae.galvotro.app.util.RecyclerItemClickListener;
import ae.galvotro.app.util.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance of this fragment. The slider's timer runnable
     * pages through it and the indicator is bound to it.
     */
    private static ViewPager mPager;
    /**
     * Index of the slider page being shown. The page listener writes it, and the timer runnable
     * pre-increments it. It is static, so it survives view recreation.
     */
    private static int currentPage = 0;
    /**
     * Number of slides from the last parsed response. It is 0 until the first response arrives.
     */
    private static int SLIDER_PAGES = 0;
    private ArrayList<SliderBean> SliderimageList;
    /**
     * Backs MySliderAdapter. It is cleared and refilled on each slider response before a new
     * adapter is set.
     */
    private ArrayList<SliderBean> imagelist = new ArrayList<>();
    /**
     * Created in Loadslider's response handler and cancelled in onDestroyView. It is null until
     * the first successful response.
     */
    private Timer swipeTimer;
    private RequestQueue requestQueue;

    private RecyclerView rvRecent;
    public static NestedScrollView scrollView;
    private RecyclerView rvProjects;
    private RecyclerView rvOrphans;
    private RecyclerView rvNews;
    private RecyclerView rvSMSDonation;
    private TextView tvAllProjects;
    private TextView tvAllCampaign;
    public CardView cardViewCampaign;
    private TextView tvAllOrphans;
    private TextView tvAllDonation;
    private RecyclerView.Adapter mAdapter;
    private TextView tv1;
    private TextView tv2;
    CircleIndicator indicator;
    private LinearLayoutManager myLayoutManager;
    private LinearLayoutManager myLayoutManagerOrphan;
    private LinearLayoutManager myLayoutManagerProject;
    private LinearLayoutManager myLayoutManagerNews;
    private LinearLayoutManager myLayoutManagerSMSDonation;
    /**
     * Set by the cast in onAttach. Nearly every method here dereferences it, so the fragment
     * cannot work before it is attached.
     */
    MainActivity mainActivity;
    private DatabaseHelper db;
    private String newsId;
    private int scrollPosition;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView1Project;
    private ImageView imageView2Project;
    private ImageView imageView1Orphan;
    private ImageView imageView2Orphan;
    private ImageView imageView1News;
    private ImageView imageView2News;
    private ImageView imageView1Sms;
    private ImageView imageView2Sms;
    private LinearLayout llCreateAccount;
    private AutoScrollViewPager autoScrollViewPagerCampaign;
    /**
     * Country id of the last tapped orphan row. It is passed on as the "countryid" extra.
     */
    private int countryId;
    private TextView tvProject, tvOrphan, tvCampaign, tvNews, tvRecentDonation, tvSMSDonation;
    private Button btnSignIn;
    private Button btnSignUp;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or this cast throws ClassCastException before any view
        // is built.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Used only on logout, to delete cart rows and read the remaining count.
        db = new DatabaseHelper(getContext());
        mPager = view.findViewById(R.id.pager);

        indicator = view.findViewById(R.id.indicator);

        imageView1 = view.findViewById(R.id.fragment_home_iv1);
        imageView2 = view.findViewById(R.id.fragment_home_iv2);
        imageView1Project = view.findViewById(R.id.fragment_home_projects_iv1);
        imageView2Project = view.findViewById(R.id.fragment_home_projects_iv2);
        imageView1Orphan = view.findViewById(R.id.fragment_home_orphans_iv1);
        imageView2Orphan = view.findViewById(R.id.fragment_home_orphans_iv2);
        imageView1News = view.findViewById(R.id.fragment_home_news_iv1);
        imageView2News = view.findViewById(R.id.fragment_home_news_iv2);
        imageView1Sms = view.findViewById(R.id.fragment_home_sms_iv1);
        imageView2Sms = view.findViewById(R.id.fragment_home_sms_iv2);

        rvRecent = view.findViewById(R.id.fragment_home_recent_rv);
        rvProjects = view.findViewById(R.id.fragment_home_projects_rv);
        rvOrphans = view.findViewById(R.id.fragment_home_orphans_rv);
        rvNews = view.findViewById(R.id.fragment_home_news_rv);
        rvSMSDonation = view.findViewById(R.id.fragment_home_sms_donation);
        autoScrollViewPagerCampaign = view.findViewById(R.id.fragment_home_campaign_pager);

        // Layout managers must be attached before the lines below read them back. The casts there rely on
        // these being LinearLayoutManager.
        rvRecent.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvProjects.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvOrphans.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvNews.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvSMSDonation.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        myLayoutManager = (LinearLayoutManager) rvRecent.getLayoutManager();
        myLayoutManagerOrphan = (LinearLayoutManager) rvOrphans.getLayoutManager();
        myLayoutManagerProject = (LinearLayoutManager) rvProjects.getLayoutManager();
        myLayoutManagerNews = (LinearLayoutManager) rvNews.getLayoutManager();
        myLayoutManagerSMSDonation = (LinearLayoutManager) rvSMSDonation.getLayoutManager();

        tvAllProjects = view.findViewById(R.id.fragment_home_tv_all_projects);
        tvAllCampaign = view.findViewById(R.id.fragment_home_tv_all_campaign);
        tvAllOrphans = view.findViewById(R.id.fragment_home_tv_all_orphans);
        tvAllDonation = view.findViewById(R.id.fragment_home_tv_all_donation);
        tvSMSDonation = view.findViewById(R.id.tv_sms_donation);
        tv1 = view.findViewById(R.id.fragment_home_tv1);
        tv2 = view.findViewById(R.id.fragment_home_tv2);
        tvAllProjects.setOnClickListener(this);
        tvAllDonation.setOnClickListener(this);
        tvAllOrphans.setOnClickListener(this);
        tvAllCampaign.setOnClickListener(this);
        tvProject = view.findViewById(R.id.tv_project);
        tvOrphan = view.findViewById(R.id.tv_orphan);
        tvCampaign = view.findViewById(R.id.tv_campaign);
        tvNews = view.findViewById(R.id.tv_news);
        tvRecentDonation = view.findViewById(R.id.tv_recent_donation);
        btnSignIn = view.findViewById(R.id.fragment_home_btn_sign_in);
        btnSignUp = view.findViewById(R.id.fragment_home_btn_sign_up);
        cardViewCampaign = view.findViewById(R.id.fragment_home_card_view_campaign);
        btnSignIn.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);

        // Tells each RecyclerView that adapter changes don't alter its own size, so it can skip
        // re-measuring itself on updates.
        rvRecent.setHasFixedSize(true);
        rvProjects.setHasFixedSize(true);
        rvOrphans.setHasFixedSize(true);
        rvNews.setHasFixedSize(true);
        rvSMSDonation.setHasFixedSize(true);
        llCreateAccount = view.findViewById(R.id.ll_home_create_account);

        // Needs the text views and buttons found above, so it must stay after those lookups. It
        // sets section labels only; the sign-in button text is set in onResume.
        tvLanguageCheck();

        // Campaign loading is delegated to the host activity. setAdapterCampaign below binds
        // whatever rowcampaignList holds when the view is created.
        mainActivity.campaignsAPI(true, false);

        final SwipeRefreshLayout swipeToRefreshLayout = view.findViewById(R.id.fragment_home_swipe_container);

        swipeToRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light);

        swipeToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // The spinner is turned off at once rather than when the reload finishes, and
                    // the activity's isRefreshing flag is cleared before campaigns are requested
                    // again. Any exception is printed instead of thrown out of the gesture
                    // callback.
                    swipeToRefreshLayout.setRefreshing(false);
                    mainActivity.isRefreshing = false;
                    mainActivity.campaignsAPI(true, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Each row's listener passes the same list its adapter shows. setScroll compares visible
        // positions against that list's size, so a mismatched list would give wrong dots.
        rvRecent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                setScroll(mainActivity.recentDonationList, myLayoutManager, imageView1, imageView2);
            }
        });
        rvProjects.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                setScroll(mainActivity.rowprojectlist, myLayoutManagerProject, imageView1Project, imageView2Project);
            }
        });
        rvNews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                setScroll(mainActivity.rownewslist, myLayoutManagerNews, imageView1News, imageView2News);
            }
        });

        rvSMSDonation.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                setScroll(mainActivity.smsDonetionList, myLayoutManagerSMSDonation, imageView1Sms, imageView2Sms);
            }
        });


        rvOrphans.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                setScroll(mainActivity.roworphanlist, myLayoutManagerOrphan, imageView1Orphan, imageView2Orphan);
            }
        });

        // The tapped position indexes mainActivity.rowprojectlist, the list setProjectAdapter
        // binds. The name extra is the English name when the language preference is "en" and the
        // Arabic name for any other value. The "positionProject" extra carries the project id.
        rvProjects.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), DonationItemsProjectActivity2.class);
                if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                    intent.putExtra("projectName", mainActivity.rowprojectlist.get(position).getName());
                } else {
                    intent.putExtra("projectName", mainActivity.rowprojectlist.get(position).getNamear());
                }
                intent.putExtra("positionProject", mainActivity.rowprojectlist.get(position).getId());
                startActivity(intent);
            }
        }));

        rvOrphans.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Read from the orphan list at the tapped adapter position, the list
                // setOrphanAdapter binds.
                countryId = mainActivity.roworphanlist.get(position).getCountryID();
                Intent intent = new Intent(getActivity(), OrphanInfoActivity2.class);
                intent.putExtra("countryid", countryId);
                startActivity(intent);
            }
        }));

        rvNews.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The detail screen gets the title, details and image URL of the tapped news item
                // from rownewslist. newsId is only recorded here.
                newsId = mainActivity.rownewslist.get(position).getProjId();
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("title", mainActivity.rownewslist.get(position).getNTitle());
                intent.putExtra("details", mainActivity.rownewslist.get(position).getNDetails());
                intent.putExtra("image_url", mainActivity.rownewslist.get(position).getNImageURL());
                startActivity(intent);
            }
        }));

        // Adapters are bound in this order, all from lists the activity already holds. A list that
        // is still empty gives an empty row, and an empty campaign list hides its card.
        setAdapterCampaign();
        setSMSAdapter();
        setAdapterRecentDonations();
        setProjectAdapter();
        setOrphanAdapter();

        // Starts the slider request. The view is returned before any response arrives, so the
        // slider fills in later.
        Loadslider();

        // When the activity's stored language differs from the current preference, news is fetched
        // again instead of binding the cached list. For example, activity "en" with preference
        // "ar" calls newsAPI(false); when both are "en", the existing rownewslist is bound at
        // once.
        if (!mainActivity.language.equals(GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE))) {
            mainActivity.newsAPI(false);
        } else {
            setNewsAdapter();
        }

        return view;
    }

    private void setSMSAdapter() {
        // The null check skips binding when no view has been created yet. Each call replaces the
        // activity's adapter with a new one over smsDonetionList.
        if (rvSMSDonation != null) {
            mainActivity.smsDonestionAdapter = new SmsDonestionAdapter(getContext(), mainActivity.smsDonetionList);
            rvSMSDonation.setAdapter(mainActivity.smsDonestionAdapter);
        }
    }

    private void tvLanguageCheck() {
        // "en" uses the base strings and "ar" the _ar variants. Any other preference value leaves
        // the layout's own texts in place.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            tvProject.setText(getResources().getText(R.string.projects));
            tvOrphan.setText(getResources().getText(R.string.orphans));
            tvCampaign.setText(getResources().getText(R.string.campaigns));
            tvNews.setText(getResources().getText(R.string.news));
            tvRecentDonation.setText(getResources().getText(R.string.recent_donations));
            btnSignUp.setText(getResources().getString(R.string.sign_up));
            tv1.setText(getResources().getString(R.string.textView1));
            tv2.setText(getResources().getString(R.string.textView2));
            tvAllDonation.setText(getResources().getString(R.string.show_all_donations));
            tvAllCampaign.setText(getResources().getString(R.string.show_all_campaigns));
            tvAllOrphans.setText(getResources().getString(R.string.show_all_orphans));
            tvAllProjects.setText(getResources().getString(R.string.show_all_projects));
            tvSMSDonation.setText(getResources().getString(R.string.sms_donations));
        } else if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("ar")) {
            tvProject.setText(getResources().getText(R.string.projects_ar));
            tvOrphan.setText(getResources().getText(R.string.orphans_ar));
            tvCampaign.setText(getResources().getText(R.string.campaigns_ar));
            tvNews.setText(getResources().getText(R.string.news_Ar));
            tvRecentDonation.setText(getResources().getText(R.string.recent_donations_Ar));
            btnSignUp.setText(getResources().getString(R.string.sign_up_ar));
            tv1.setText(getResources().getString(R.string.textView1_ar));
            tv2.setText(getResources().getString(R.string.textView2_ar));
            tvAllDonation.setText(getResources().getString(R.string.show_all_donations_ar));
            tvAllCampaign.setText(getResources().getString(R.string.show_all_campaigns_ar));
            tvAllOrphans.setText(getResources().getString(R.string.show_all_orphans_ar));
            tvAllProjects.setText(getResources().getString(R.string.show_all_projects_ar));
            tvSMSDonation.setText(getResources().getString(R.string.sms_donations_ar));
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    // Selects the second page dot once a long list is scrolled past its middle, or a short list reaches its end
    public void setScroll(ArrayList<?> list, LinearLayoutManager manager, ImageView firstDot, ImageView secondDot) {
        // Stored only; the dot choice below depends on the last visible position and the list
        // size.
        scrollPosition = manager.findFirstVisibleItemPosition();

        // Lists of more than 8 items switch dots past the middle. With 10 items, size/2 is 5, so
        // the second dot lights once item 6 is the last visible. Shorter lists switch only at the
        // end: with 5 items, when item 4 is visible. An empty list gives size-1 = -1, and with
        // nothing laid out findLastVisibleItemPosition returns -1 too, so the second dot is
        // selected.
        if (list.size() > 8) {
            if (manager.findLastVisibleItemPosition() > list.size() / 2) {
                firstDot.setImageResource(R.drawable.ic_dot);
                secondDot.setImageResource(R.drawable.ic_dot_selected);
            } else {
                firstDot.setImageResource(R.drawable.ic_dot_selected);
                secondDot.setImageResource(R.drawable.ic_dot);
            }
        } else {
            if (manager.findLastVisibleItemPosition() >= list.size() - 1) {
                firstDot.setImageResource(R.drawable.ic_dot);
                secondDot.setImageResource(R.drawable.ic_dot_selected);
            } else {
                firstDot.setImageResource(R.drawable.ic_dot_selected);
                secondDot.setImageResource(R.drawable.ic_dot);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from login, sign-up or profile screens refreshes the
        // buttons. onClick tells the two states apart by comparing these same string resources, so
        // labels set here must match those it checks.
        if (GalvoTroApplication.getPreferenceManager().getBoolean("isLogIn")) {
            llCreateAccount.setVisibility(View.GONE);
            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                btnSignIn.setText(getResources().getString(R.string.my_profile));
                btnSignUp.setText(getResources().getString(R.string.logout));
            } else {
                btnSignIn.setText(getResources().getString(R.string.my_profile_ar));
                btnSignUp.setText(getResources().getString(R.string.logout_ar));
            }
        } else {
            llCreateAccount.setVisibility(View.VISIBLE);
            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                btnSignIn.setText(getResources().getString(R.string.sign_in));
                btnSignUp.setText(getResources().getString(R.string.sign_up));
            } else {
                btnSignIn.setText(getResources().getString(R.string.sign_in_ar));
                btnSignUp.setText(getResources().getString(R.string.sign_up_ar));
            }
        }
    }

    /** The slider's timer and request queue live as long as the view that Loadslider filled. */
    @Override
    public void onDestroyView() {
        // Cancelling stops further timer ticks, and stopping the queue halts dispatch of pending
        // requests. A new view calls Loadslider again and creates a fresh timer and queue.
        super.onDestroyView();
        if (swipeTimer != null)
            swipeTimer.cancel();
        if (requestQueue != null)
            requestQueue.stop();
    }

    @Override
    public void onAttach(Context context) {
        // The support Fragment's onAttach(Context) is where the onAttach(Activity) overload above
        // gets called, so keeping this super call keeps mainActivity assigned.
        super.onAttach(context);
    }

    public void setAdapterRecentDonations() {
        try {
            // Same pattern as the other setters: it runs only once rvRecent exists, and any
            // exception is logged through Utils rather than thrown.
            if (rvRecent != null) {
                mainActivity.recentAdapter = new RecentAdapter(getContext(), mainActivity.recentDonationList);
                rvRecent.setAdapter(mainActivity.recentAdapter);
            }
        } catch (Exception e) {
            Utils.showLogException(e);
        }
    }

    public void setAdapterCampaign() {
        try {
            // An empty rowcampaignList hides the whole campaign card. Calling again once the list
            // has data makes it visible and replaces the activity's adapter with a new one over
            // that list.
            if (autoScrollViewPagerCampaign != null && !mainActivity.rowcampaignList.isEmpty()) {
                cardViewCampaign.setVisibility(View.VISIBLE);
                mainActivity.rowCampaignsAdapter = null;
                mainActivity.rowCampaignsAdapter = new CampaignSliderAdapter(getContext(), mainActivity.rowcampaignList);
                autoScrollViewPagerCampaign.setAdapter(mainActivity.rowCampaignsAdapter);
                // Auto-scroll is set to a 5000 ms interval and restarted from page 0 on each call.
                autoScrollViewPagerCampaign.setInterval(5000);
                autoScrollViewPagerCampaign.setCurrentItem(0);
                autoScrollViewPagerCampaign.startAutoScroll();
                autoScrollViewPagerCampaign.setCycle(false);
                mainActivity.rowCampaignsAdapter.setInfiniteLoop(true);
            } else {
                cardViewCampaign.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Utils.showLogException(e);
        }
    }


    public void setNewsAdapter() {
        try {
            // Binds the activity's current rownewslist. It is public, so it can be called again
            // after the list changes.
            if (rvNews != null) {
                mainActivity.newsAdapter = new NewsAdapter(getContext(), mainActivity.rownewslist);
                rvNews.setAdapter(mainActivity.newsAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setProjectAdapter() {
        try {
            // The adapter is stored on mainActivity as well as set on rvProjects. The click
            // listener reads rowprojectlist by position, which relies on this being the list
            // shown.
            if (rvProjects != null) {
                mainActivity.rowProjectAdapter = new RowProjectAdapter(getContext(), mainActivity.rowprojectlist);
                rvProjects.setAdapter(mainActivity.rowProjectAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOrphanAdapter() {
        try {
            // The orphan row shows roworphanlist, the same list the orphan click listener reads
            // its country id from.
            if (rvOrphans != null) {
                mainActivity.rowOrphanAdapter = new RowOrphanAdapter(getContext(), mainActivity.roworphanlist);
                rvOrphans.setAdapter(mainActivity.rowOrphanAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {
        // The "show all" labels move the activity's viewPager to a fixed page with a smooth
        // scroll: projects to 1, orphans to 2, donations to 3 and campaigns to 4.
        switch (v.getId()) {
            case R.id.fragment_home_tv_all_donation:
                mainActivity.viewPager.setCurrentItem(3, true);
                break;
            case R.id.fragment_home_tv_all_campaign:
                mainActivity.viewPager.setCurrentItem(4, true);
                break;
            case R.id.fragment_home_tv_all_orphans:
                mainActivity.viewPager.setCurrentItem(2, true);
                break;
            case R.id.fragment_home_tv_all_projects:
                mainActivity.viewPager.setCurrentItem(1, true);
                break;
            case R.id.fragment_home_btn_sign_in:
                // The login state is inferred from the label. Any text other than the English or
                // Arabic sign-in string (for example the profile label set in onResume) opens the
                // profile screen; otherwise the login screen opens.
                if (!btnSignIn.getText().equals(getResources().getString(R.string.sign_in)) && !btnSignIn.getText().equals(getResources().getString(R.string.sign_in_ar))) {
                    startActivity(new Intent(getActivity(), UserProfileActivity2.class));
                } else {
                    startActivity(new Intent(getActivity(), LogInActivity2.class));
                }
                break;
            case R.id.fragment_home_btn_sign_up:
                // A label other than either sign-up string means the button currently reads as
                // logout. That branch clears the login flag and resets the cart badge and account
                // controls; the other branch opens sign-up.
                if (!btnSignUp.getText().equals(getResources().getString(R.string.sign_up)) && !btnSignUp.getText().equals(getResources().getString(R.string.sign_up_ar))) {
                    // Removes the login flag before the cart count is written back below.
                    GalvoTroApplication.getPreferenceManager().clearLoginFlag();
                    Utils.methodToast(getActivity(), "Log Out Successful!!!");
                    // The badge is set straight to "0", while the preference below stores whatever
                    // count the database reports after deleting.
                    mainActivity.tvCartItem.setText("0");
                    llCreateAccount.setVisibility(View.VISIBLE);
                    // Cart rows are deleted before counting, so the stored "count" reflects what
                    // remains after logout.
                    db.deleteUserCartData();
                    int cartItemsCount = db.getCartItemsCount();
                    GalvoTroApplication.getPreferenceManager().putString("count", String.valueOf(cartItemsCount));
                    if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                        btnSignIn.setText(getResources().getString(R.string.sign_in));
                        btnSignUp.setText(getResources().getString(R.string.sign_up));
                    } else {
                        btnSignIn.setText(getResources().getString(R.string.sign_in_ar));
                        btnSignUp.setText(getResources().getString(R.string.sign_up_ar));
                    }
                } else {
                    Intent intent = new Intent(getActivity(), SignUpActivity2.class);
                    // The "from" extra tells the sign-up screen it was opened from home.
                    intent.putExtra("from", "home");
                    startActivity(intent);
                }
        }
    }


    private void Loadslider() {
        // A GET whose URL goes through APIClient.serverUrl. The body is expected to be a JSON
        // array with one object per slide.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                APIClient.serverUrl("https://apiadmin.charity.example/mobileapi/getcampaigns"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("response", response + "");
                            // A null body only shows a toast. A JSONException is printed, and if
                            // it happens before the adapter is set, the pager keeps its previous
                            // content while imagelist may hold a partial set.
                            if (response != null) {
                                JSONArray arrar = new JSONArray(response);
                                imagelist.clear();
                                for (int i = 0; i < arrar.length(); i++) {
                                    JSONObject jsonObject = arrar.getJSONObject(i);
                                    SliderBean beanobj = new SliderBean();
                                    // Each object must have all three keys, because getString
                                    // throws JSONException for a missing one and abandons the
                                    // whole parse.
                                    beanobj.setType(jsonObject.getString(SliderBean.TYPE));
                                    beanobj.setMobileImage(jsonObject.getString(SliderBean.MOBILEIMAGE));
                                    beanobj.setMobileImageEn(jsonObject.getString(SliderBean.MOBILEIMAGE_ENG));
                                    imagelist.add(beanobj);
                                }
                                SliderimageList = new ArrayList<>();
                                // A new adapter over imagelist is set on every response, with the
                                // indicator rebound to the same pager.
                                mPager.setAdapter(new MySliderAdapter(mainActivity, imagelist));
                                indicator.setViewPager(mPager);
                                // The page count comes from the parsed array length.
                                SLIDER_PAGES = arrar.length();
                                // Volley delivers responses on the main thread, so this Handler is
                                // tied to the main looper and Update runs where view calls are
                                // allowed.
                                final Handler handler = new Handler();
                                final Runnable Update = new Runnable() {
                                    public void run() {
                                        // currentPage is the slide shown (the page listener keeps
                                        // it so): each tick moves on to the next one and wraps
                                        // back to the first after the last. With 3 slides the
                                        // timer shows pages 0, 1, 2, then 0 again.
                                        if (currentPage >= SLIDER_PAGES - 1) {
                                            // Set to -1 so the pre-increment below lands on page
                                            // 0. With no slides, SLIDER_PAGES - 1 is -1, so every
                                            // tick lands on page 0.
                                            currentPage = -1;
                                        }
                                        mPager.setCurrentItem(++currentPage, true);
                                    }
                                };
                                // A new Timer is made for each successful response, and swipeTimer
                                // keeps the latest for onDestroyView to cancel.
                                swipeTimer = new Timer();
                                // TimerTask runs on the Timer's own thread, so the page change is
                                // posted to the Handler made above rather than done here. The
                                // first tick comes 3500 ms after scheduling, then one every 7500
                                // ms.
                                swipeTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.post(Update);
                                    }
                                }, 3500, 7500);
                                // Both callbacks copy the reported position into currentPage.
                                // After a manual swipe the next tick continues from the page the
                                // user left, and onPageScrolled also updates it while a drag is in
                                // progress.
                                indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                        currentPage = position;
                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        currentPage = position;
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {
                                    }
                                });
                            } else {
                                Toast.makeText(mainActivity, "Data not Available", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // A new queue is created for each call and kept so onDestroyView can stop it.
        requestQueue = Volley.newRequestQueue(mainActivity);
        // Each attempt may take up to 150000 ms before timing out, with Volley's default retry
        // count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                150000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

}
