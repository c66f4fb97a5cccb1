/*
 * Shows the signed-in user's general donation history as a vertical list. onCreate sets up the
 * RecyclerView, toolbar and empty-state text, then apiCall requests the history for the email
 * stored under "username". The reply is parsed as a JSON array, turned by Gson into
 * GeneralDonationHistoryModel items in the shared list, and handed to a new adapter. An empty
 * array shows the no-record text instead. Any failure along the way shows a generic error toast.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.adapter.GeneralDonationHistoryAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.GeneralDonationHistoryModel;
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
import android.widget.ImageView;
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
import retrofit2.Response;

public class GeneralDonationHistoryActivity extends AppCompatActivity {
    private Context context = this;
    private APIInterface apiInterface;
    private RecyclerView recyclerView;
    private GeneralDonationHistoryAdapter generalDonationHistoryAdapter;
    /**
     * Backing list for the adapter. It is cleared and refilled on each reply, so a second call
     * replaces its items rather than appending to them.
     */
    private ArrayList<GeneralDonationHistoryModel> list = new ArrayList<>();
    /**
     * Empty-state text, made visible only when the reply parses to an empty list.
     */
    private TextView tvNoRecordFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_donation_history);
        //RecyclerView
        recyclerView = findViewById(R.id.activity_general_donation_history_rv);
        // A RecyclerView needs a layout manager before it can lay out rows from the adapter set
        // later.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        //API object
        apiInterface = APIClient.getClient().create(APIInterface.class);
        tvNoRecordFound = findViewById(R.id.activity_general_history_no_record);

        //Toolbar
        setToolbar();
        //Set language to the Text Views
        tvSetLanguage();
        //Api call
        apiCall();
    }

    // Set language to the Text Views
    private void tvSetLanguage() {
        // Only the stored value "en" gives English text; any other value gives Arabic.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            tvNoRecordFound.setText(getString(R.string.no_general_donation_history_found));
        } else {
            tvNoRecordFound.setText(getString(R.string.no_general_donation_history_found_ar));
        }
    }

    //toolbar
    public void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        final ImageView iv_sort = toolbar.findViewById(R.id.iv_sort);
        final ImageView iv_back = toolbar.findViewById(R.id.iv_back);
        ImageView ivToolbarBackground = findViewById(R.id.iv_toolbar_background);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final TextView tv_toolbar_title = toolbar.findViewById(R.id.toolbar_title);

        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            tv_toolbar_title.setText(getResources().getString(R.string.general_donation_history));
            iv_back.setRotationY(0F);
        } else {
            tv_toolbar_title.setText(getResources().getString(R.string.general_donation_history_ar));
            // Mirrors the back icon horizontally for the right-to-left Arabic layout.
            iv_back.setRotationY(180F);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        iv_sort.setVisibility(View.GONE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    //API Method to get the General Donation history
    public void apiCall() {
        try {
            // to show progress dialog
            final CustomProgressDialog progressDialogItem = Utils.showCustomProgressDialog(context);
            // The email saved under "username" identifies the account whose history is requested.
            String emailId = GalvoTroApplication.getPreferenceManager().getString("username");
            apiInterface.doGetGeneralDonationHistory(emailId).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        progressDialogItem.dismiss();
                        // Cleared before parsing so that items from an earlier reply are not kept
                        // alongside new ones.
                        list.clear();
                        // to receive string response
                        String respo = response.body().string();
                        Log.e("ResponseGeneralHistory", respo);
                        try {
                            // Parsing with JSONArray first rejects, with JSONException, any reply
                            // that is not a JSON array, such as an object or plain text.
                            JSONArray jsonArray = new JSONArray(respo);
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic type
                            // List<GeneralDonationHistoryModel>, which Gson needs to build model
                            // objects rather than plain maps.
                            Type type = new TypeToken<List<GeneralDonationHistoryModel>>(){
                            }.getType();
                            list.addAll(gson.fromJson(jsonArray.toString(), type));
                            // A reply of "[]" leaves the list empty, so the empty-state text shows
                            // and the adapter gets no rows.
                            if (list.isEmpty()) {
                                tvNoRecordFound.setVisibility(View.VISIBLE);
                            } else {
                                tvNoRecordFound.setVisibility(View.GONE);
                            }
                            // recycler view adapter to display the data accordingly
                            generalDonationHistoryAdapter = new GeneralDonationHistoryAdapter(context, list);
                            // A new adapter is created and attached on every successful reply
                            // instead of the old one being updated.
                            recyclerView.setAdapter(generalDonationHistoryAdapter);
                        }catch (JSONException e) {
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
                    // No reply was received: the call is cancelled, the dialog closed and the
                    // error toast shown, while the list keeps its earlier content.
                    call.cancel();
                    progressDialogItem.dismiss();
                    Utils.methodToast(context, getResources().getString(R.string.error_msg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //options menu item
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen; all other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
