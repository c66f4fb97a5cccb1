/*
 * Shows a second profile screen, with a separate greeting label, a name label and an edit-profile
 * row, and localizes all its text from the stored language preference. onCreate first builds the
 * toolbar and sets its title, then binds the rows, registers the activity as their click listener
 * and shows the name. onClick picks the action by view id: opening a donation-history screen, the
 * edit-profile screen, the dialer or a web page. The back image in the toolbar and the back key
 * both close the screen.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.util.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UserProfileActivity2 extends AppCompatActivity implements View.OnClickListener {

    private Context context = this;
    /**
     * Text labels for the rows; they are looked up by the layout's mosque, orphan,
     * general-donation and campaign ids but keep the history-based field names.
     */
    private TextView tvProjectHistory, tvOrphanHistory, tvGeneralDonationHistory, tvCampaignDonationHistory, tvUserName, tvHello, tvContactUs, tvLocation, tv_edit, tv_donation_history;
    private String email;
    LinearLayout generalDonationHistoryLayout, layoutLocation, layoutContactUs, campaignDonationHistoryLayout, projectHistoryLayout, orphanHistoryLayout;
    /**
     * The edit-profile row is a RelativeLayout, while the other clickable rows are LinearLayouts.
     */
    RelativeLayout layoutEditProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_2);
        // Unlike UserProfileActivity, the toolbar title is localized inside setToolbar(), so
        // onCreate does not touch it.
        setToolbar();

        tvUserName = findViewById(R.id.activity_user_profile_tv_user_name);
        tvHello = findViewById(R.id.activity_user_profile_tv_hello);
        // Read before showUserName() runs at the end of onCreate, since that method splits this
        // value.
        email = GalvoTroApplication.getPreferenceManager().getString("username");

        tvProjectHistory = findViewById(R.id.activity_user_profile_tv_mosque);
        tvOrphanHistory = findViewById(R.id.activity_user_profile_tv_orphan);
        tvGeneralDonationHistory = findViewById(R.id.activity_user_profile_tv_general_donation);
        tvCampaignDonationHistory = findViewById(R.id.activity_user_profile_tv_campaign);

        projectHistoryLayout = findViewById(R.id.activity_user_profile_ll_mosque);
        orphanHistoryLayout = findViewById(R.id.activity_user_profile_ll_orphan);
        generalDonationHistoryLayout = findViewById(R.id.activity_user_profile_ll_general_donation);
        campaignDonationHistoryLayout = findViewById(R.id.activity_user_profile_ll_campaign);
        layoutLocation = findViewById(R.id.activity_user_profile_ll_location);
        tvLocation = findViewById(R.id.activity_user_profile_tv_location);
        layoutContactUs = findViewById(R.id.activity_user_profile_ll_contact_us);
        tvContactUs = findViewById(R.id.activity_user_profile_tv_contact_us);
        layoutEditProfile = findViewById(R.id.activity_user_profile_rl_edit);
        tv_edit = findViewById(R.id.activity_user_profile_tv_edit);
        tv_donation_history = findViewById(R.id.activity_user_profile_tv_donation_history);


        projectHistoryLayout.setOnClickListener(this);
        orphanHistoryLayout.setOnClickListener(this);
        generalDonationHistoryLayout.setOnClickListener(this);
        campaignDonationHistoryLayout.setOnClickListener(this);
        layoutContactUs.setOnClickListener(this);
        layoutLocation.setOnClickListener(this);
        // The edit row is registered here with the same single listener, so onClick must have a
        // matching case for its id.
        layoutEditProfile.setOnClickListener(this);
        showUserName();
        // Any stored language other than "en" selects the Arabic strings. In English the project
        // row uses R.string.projects, while in Arabic it uses project_donation_history_ar.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            tvProjectHistory.setText(getResources().getString(R.string.projects));
            tvOrphanHistory.setText(getResources().getString(R.string.orphan_donation_history));
            tvGeneralDonationHistory.setText(getResources().getString(R.string.general_donation_history));
            tvCampaignDonationHistory.setText(getResources().getString(R.string.campaigns_donation_history));
            tvHello.setText(getString(R.string.hello));
            tvContactUs.setText(getString(R.string.contact_us));
            tvLocation.setText(getString(R.string.location));
            tv_edit.setText(getString(R.string.edit));
            tv_donation_history.setText(getString(R.string.donation_history));

        } else {
            tvProjectHistory.setText(getResources().getString(R.string.project_donation_history_ar));
            tvOrphanHistory.setText(getResources().getString(R.string.orphan_donation_history_ar));
            tvGeneralDonationHistory.setText(getResources().getString(R.string.general_donation_history_ar));
            tvCampaignDonationHistory.setText(getResources().getString(R.string.campaigns_donation_history_ar));
            tvHello.setText(getString(R.string.hello_ar));
            tvContactUs.setText(getString(R.string.contactus_ar));
            tvLocation.setText(getString(R.string.location_ar));
            tv_edit.setText(getString(R.string.edit_ar));
            tv_donation_history.setText(getString(R.string.donation_history_ar));

        }


    }


    /**
     * Uses custom image views in the toolbar instead of the action bar's up arrow: the title is
     * hidden and replaced by toolbar_title, the sort icon is hidden, and the back image closes the
     * screen.
     */
    public void setToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        ImageView ivSort = mToolbar.findViewById(R.id.iv_sort);
        ImageView ivBack = mToolbar.findViewById(R.id.iv_back);
        ImageView ivToolbarBackground = findViewById(R.id.iv_toolbar_background);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvToolbarTitle = mToolbar.findViewById(R.id.toolbar_title);
        // The title is chosen with the same "en" test as the row labels, so every other stored
        // value shows the Arabic title.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {


            tvToolbarTitle.setText(getResources().getString(R.string.my_profile));
        } else {
            tvToolbarTitle.setText(getResources().getString(R.string.my_profile_ar));
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Up navigation is turned off and this class has no onOptionsItemSelected, so the back
            // image's listener below is what closes the screen from the toolbar.
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // The sort icon from the toolbar layout is hidden on this screen.
        ivSort.setVisibility(View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Same steps as in UserProfileActivity. clearLoginFlag() removes only the stored login flag;
     * the login flag and count are written after it so they stay stored.
     */
    private void logout() {
        try {

            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {


                Utils.methodToast(context, getResources().getString(R.string.logout_msg));

            } else {
                Utils.methodToast(context, getResources().getString(R.string.logout_msg_ar));
            }
            GalvoTroApplication.getPreferenceManager().clearLoginFlag();
            GalvoTroApplication.getPreferenceManager().putBoolean("isLogIn", false);
            GalvoTroApplication.getPreferenceManager().putString("count", "0");
            // If any preference write throws, the exception is logged and the screen stays open.
            finish();
        } catch (Exception e) {
            Utils.showLogException(e);
        }
    }

    // Shows the part of the stored e-mail address before the '@'.
    private void showUserName() {
        try {
            String[] separated = email.split("@");
            Utils.showLog("separated", separated.length + " ff");
            String first = separated[0];
            String second = separated[1];

            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {


                // Both branches set the bare name, because the greeting is shown separately in
                // tvHello, which onCreate sets.
                tvUserName.setText(first);

            } else {
                tvUserName.setText(first);
            }
        } catch (Exception e) {
            Utils.showLogException(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Each case matches a view registered in onCreate; any other id does nothing.
        switch (view.getId()) {
            case R.id.activity_user_profile_ll_campaign:
                startActivity(new Intent(context, CampaignsDonationHistoryActivity.class));
                break;
            case R.id.activity_user_profile_ll_general_donation:
                startActivity(new Intent(context, GeneralDonationHistoryActivity.class));
                break;
            case R.id.activity_user_profile_ll_mosque:
                // The project and orphan rows open the "2" variants of those screens, while the
                // campaign and general rows open the same screens as UserProfileActivity.
                startActivity(new Intent(context, ProjectDonationHistoryActivity2.class));
                break;
            case R.id.activity_user_profile_ll_orphan:
                startActivity(new Intent(context, OrphanDonationHistory2.class));
                break;

            case R.id.activity_user_profile_ll_contact_us:
                // ACTION_DIAL only opens the dialer with the number filled in; no call is placed
                // until the user confirms.
                Intent intent3 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550123"));
                startActivity(intent3);
                break;

            case R.id.activity_user_profile_ll_location:
                // Hands the http link to whatever installed app handles web links.
                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://charity.example/"));
                startActivity(intent2);
                break;
            case R.id.activity_user_profile_rl_edit:
                // Opens the edit-profile screen and keeps this one on the back stack under it.
                startActivity(new Intent(context, EditProfileActivity.class));
                break;


        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
