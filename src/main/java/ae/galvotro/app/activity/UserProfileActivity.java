/*
 * Shows the signed-in user's profile screen: it greets the user by the part of the stored
 * "username" e-mail before the '@', and labels every row in English or Arabic from the stored
 * language preference. onCreate builds the toolbar, binds the views and registers the activity as
 * the one click listener for every tappable row. onClick picks the action by view id: opening a
 * donation-history screen, opening the dialer or a web page, or logging out. Logout shows a toast,
 * rewrites the stored login state and closes the screen. The up arrow and the back key also close
 * it.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UserProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Captured when the activity is constructed and used as the context for toasts and intents; it
     * is the activity itself.
     */
    private Context context = this;
    private TextView tvMyProfile, tvProjectHistory, tvOrphanHistory, tvGeneralDonationHistory, tvCampaignDonationHistory, tvLogout, tvUserName;
    /**
     * Custom title view inside the toolbar; it stays null until setToolbar() assigns it.
     */
    public TextView tvToolbarTitle;
    private String email;
    LinearLayout generalDonationHistoryLayout, layoutLocation, layoutContactUs, campaignDonationHistoryLayout, projectHistoryLayout, orphanHistoryLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // Must run before the language block at the end of onCreate, because that block writes to
        // tvToolbarTitle, which is assigned here.
        setToolbar();

        LinearLayout llLogout = findViewById(R.id.activity_user_profile_ll_logout);
        llLogout.setOnClickListener(this);

        tvUserName = findViewById(R.id.activity_user_profile_tv_user_name);
        // Read before showUserName() runs at the end of onCreate, since that method splits this
        // value.
        email = GalvoTroApplication.getPreferenceManager().getString("username");

        tvMyProfile = findViewById(R.id.activity_user_profile_tv_my_profile);
        tvProjectHistory = findViewById(R.id.activity_user_profile_tv_project_history);
        tvOrphanHistory = findViewById(R.id.activity_user_profile_tv_orphan_history);
        tvGeneralDonationHistory = findViewById(R.id.activity_user_profile_tv_general_donation_history);
        tvCampaignDonationHistory = findViewById(R.id.activity_user_profile_tv_campaign_donation_history);
        tvLogout = findViewById(R.id.activity_user_profile_tv_logout);

        projectHistoryLayout = findViewById(R.id.activity_user_profile_project_history);
        orphanHistoryLayout = findViewById(R.id.activity_user_profile_orphan_history);
        generalDonationHistoryLayout = findViewById(R.id.activity_user_profile_general_donation_history);
        campaignDonationHistoryLayout = findViewById(R.id.activity_user_profile_campaign_donation_history);
        layoutLocation = findViewById(R.id.layout_location);
        layoutContactUs = findViewById(R.id.layout_contact_us);


        projectHistoryLayout.setOnClickListener(this);
        orphanHistoryLayout.setOnClickListener(this);
        generalDonationHistoryLayout.setOnClickListener(this);
        campaignDonationHistoryLayout.setOnClickListener(this);
        layoutContactUs.setOnClickListener(this);
        layoutLocation.setOnClickListener(this);
        showUserName();
        // Any stored language other than "en" falls through to the Arabic strings; the greeting
        // and the logout toast use the same test.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            tvToolbarTitle.setText(getResources().getString(R.string.my_profile));
            tvLogout.setText(getResources().getString(R.string.logout));
            tvMyProfile.setText(getResources().getString(R.string.my_profile));
            tvProjectHistory.setText(getResources().getString(R.string.project_donation_history));
            tvOrphanHistory.setText(getResources().getString(R.string.orphan_donation_history));
            tvGeneralDonationHistory.setText(getResources().getString(R.string.general_donation_history));
            tvCampaignDonationHistory.setText(getResources().getString(R.string.campaigns_donation_history));

        } else {
            tvToolbarTitle.setText(getResources().getString(R.string.my_profile_ar));
            tvLogout.setText(getResources().getString(R.string.logout_ar));
            tvMyProfile.setText(getResources().getString(R.string.my_profile_ar));
            tvProjectHistory.setText(getResources().getString(R.string.project_donation_history_ar));
            tvOrphanHistory.setText(getResources().getString(R.string.orphan_donation_history_ar));
            tvGeneralDonationHistory.setText(getResources().getString(R.string.general_donation_history_ar));
            tvCampaignDonationHistory.setText(getResources().getString(R.string.campaigns_donation_history_ar));

        }


    }


    /**
     * Installs the layout's Toolbar as the action bar with a back icon and hides the default
     * title, so only the custom toolbar_title view shows text. Tapping the icon reports
     * android.R.id.home to onOptionsItemSelected.
     */
    private void setToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvToolbarTitle = mToolbar.findViewById(R.id.toolbar_title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Signs the user out locally by showing a localized toast, resetting the stored login state
     * and closing this screen; if any step throws, the exception is logged and the screen stays
     * open.
     */
    private void logout() {
        try {

            // The toast is shown before clearLoginFlag() removes the stored login flag.
            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {


                Utils.methodToast(context, getResources().getString(R.string.logout_msg));

            } else {
                Utils.methodToast(context, getResources().getString(R.string.logout_msg_ar));
            }
            GalvoTroApplication.getPreferenceManager().clearLoginFlag();
            // Stores "isLogIn" as false and resets "count" to the string "0", both after
            // clearLoginFlag() has run.
            GalvoTroApplication.getPreferenceManager().putBoolean("isLogIn", false);
            GalvoTroApplication.getPreferenceManager().putString("count", "0");
            // Closes only this activity; no other screen is started here.
            finish();
        } catch (Exception e) {
            Utils.showLogException(e);
        }
    }

    // Greets the user with the part of the stored e-mail address before the '@'.
    private void showUserName() {
        try {
            String[] separated = email.split("@");
            Utils.showLog("separated", separated.length + " ff");
            String first = separated[0];
            String second = separated[1];

            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {


                tvUserName.setText(getResources().getString(R.string.hello) + "  " + first);

            } else {
                tvUserName.setText(getResources().getString(R.string.hello_ar) + "  " + first);
            }
        } catch (Exception e) {
            Utils.showLogException(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Each case matches a view registered in onCreate; any other id does nothing.
        switch (view.getId()) {
            case R.id.activity_user_profile_ll_logout:
                logout();
                break;
            case R.id.activity_user_profile_campaign_donation_history:
                 startActivity(new Intent(context,CampaignsDonationHistoryActivity.class));
                break;
            case R.id.activity_user_profile_general_donation_history:
                startActivity(new Intent(context,GeneralDonationHistoryActivity.class));
                break;
            case R.id.activity_user_profile_project_history:
                startActivity(new Intent(context,ProjectDonationHistoryActivity.class));
                break;
            case R.id.activity_user_profile_orphan_history:
                startActivity(new Intent(context,OrphanDonationHistory.class));
                break;

            case R.id.layout_contact_us:
                // ACTION_DIAL only opens the dialer with the number filled in, and the user must
                // still place the call.
                Intent intent3 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550123"));
                startActivity(intent3);
                break;

            case R.id.layout_location:
                // Hands the http link to whatever installed app handles web links.
                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://charity.example/"));
                startActivity(intent2);
                break;


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Sent by the toolbar's up icon enabled in setToolbar(); it closes the screen the same
            // way the back key does.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
