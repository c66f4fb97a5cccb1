/*
 * Fetches the signed-in user's campaign donation history once when the screen opens and lists it.
 * onCreate binds the list and the empty-state label, sets up the toolbar and label text, then
 * calls apiCall. The reply, a JSON array, is mapped by Gson into the shared list, which a new
 * adapter then shows, and the label appears only when that list is empty.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.adapter.CampaignDonationHistoryAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.CampaignDonationHistoryModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.retrofit.APIClient;
import ae.galvotro.app.retrofit.APIInterface;
import ae.galvotro.app.util.CustomProgressDialog;
import ae.galvotro.app.util.Utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CampaignsDonationHistoryActivity extends AppCompatActivity {
    private Context context = this;
    private RecyclerView recyclerView;
    private CampaignDonationHistoryAdapter campaignDonationHistoryAdapter;
    /**
     * Changed only in onResponse: cleared first, then refilled from the reply and handed to a new
     * adapter.
     */
    private ArrayList<CampaignDonationHistoryModel> list = new ArrayList<>();
    private APIInterface apiInterface;
    private TextView tvNoRecordFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_donation_history);

        recyclerView = findViewById(R.id.activity_campaign_donation_history_rv);
        // Vertical and not reversed, so entries appear in the order the server returns them.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        apiInterface = APIClient.getClient().create(APIInterface.class);
        // Bound before apiCall runs, since the reply handler sets its visibility.
        tvNoRecordFound = findViewById(R.id.activity_campaign_history_no_record);
        setToolbar();
        tvSetLanguage();
        // Runs last in onCreate, so every view the callback touches is already bound.
        apiCall();
    }
    /**
     * Sets only the empty-state text; whether it is visible is decided after the reply.
     */
    private void tvSetLanguage(){
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))
           tvNoRecordFound.setText(getString(R.string.no_campaign_donation_history_found));
        else
            tvNoRecordFound.setText(getString(R.string.no_campaign_donation_history_found_ar));
    }
    public void setToolbar() {
        Toolbar mToolBarHome = findViewById(R.id.toolbar);
        mToolBarHome.setNavigationIcon(R.drawable.back);
        setSupportActionBar(mToolBarHome);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // to change the title on toolbar
        TextView tvScreenTitle = mToolBarHome.findViewById(R.id.toolbar_title);
        // Unlike the empty-state label, the toolbar title uses one string whatever the language.
        tvScreenTitle.setText(getResources().getString(R.string.campaigns_donation_history));
        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        // Enable the Up button
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void apiCall() {
        try {
            final CustomProgressDialog progressDialogItem = Utils.showCustomProgressDialog(context);

            // The only argument is the username kept in preferences.
            Call<ResponseBody> call = apiInterface.doGetCampaignDonationHistory(GalvoTroApplication.getPreferenceManager().getString("username"));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        progressDialogItem.dismiss();
                        // Cleared before parsing, so a reply that fails to parse leaves the list
                        // empty.
                        list.clear();
                        String strResponse = response.body().string();
                        Log.e("ResponseCampaignHistory", strResponse);
                        try {
                            // The body must be a JSON array. Anything else throws JSONException,
                            // which is logged and shown as the error toast. The array is turned
                            // back into a string for Gson to map into models.
                            JSONArray jsonArray = new JSONArray(strResponse);
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<CampaignDonationHistoryModel>>() {
                            }.getType();
                            // For a body of "[]", Gson gives an empty list, so the no-record label
                            // is shown and an empty adapter is set.
                            list.addAll(gson.fromJson(jsonArray.toString(), listType));

                            if(list.isEmpty())
                                tvNoRecordFound.setVisibility(View.VISIBLE);
                            else
                                tvNoRecordFound.setVisibility(View.GONE);

                            // A new adapter is built each time a reply is parsed, only after the
                            // list has been filled.
                            campaignDonationHistoryAdapter = new CampaignDonationHistoryAdapter(context, list);
                            recyclerView.setAdapter(campaignDonationHistoryAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.methodToast(context, getResources().getString(R.string.error_msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.methodToast(context, getResources().getString(R.string.error_msg));
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // The dialog is closed and the error shown; the list and the label stay as
                    // they were.
                    call.cancel();
                    progressDialogItem.dismiss();
                    Utils.methodToast(context, getResources().getString(R.string.error_msg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen and returns to whatever is below it on the back stack.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
