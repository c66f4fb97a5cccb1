/*
 * Shows the same donation history as a "My Orphans" screen, with a custom toolbar and texts chosen
 * by the stored language. onCreate looks up the views, builds the Retrofit service, then sets the
 * toolbar and empty-state text before apiCall, since those steps and the request callback need the
 * views already found. The history reply fills the shared list and a new adapter, and either the
 * list or the no-record text is shown. renewApi sends the renewal request, shows its progress
 * dialog explicitly and opens PaymentActivity with the returned URL. Back navigation goes through
 * a toolbar ImageView rather than the action bar up button.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.adapter.OrphanDonationHistoryAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.OrphanDonationHistoryModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.retrofit.APIClient;
import ae.galvotro.app.retrofit.APIInterface;
import ae.galvotro.app.util.CustomProgressDialog;
import ae.galvotro.app.util.Utils;

import android.content.Context;
import android.content.Intent;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Class representing My Orphans
 */
public class OrphanDonationHistory2 extends AppCompatActivity {

    /**
     * The activity itself, used as the context for the progress dialog, toasts, the layout manager
     * and the adapter.
     */
    private Context context = OrphanDonationHistory2.this;
    private RecyclerView recyclerView;
    /**
     * Backing data for the adapter. It is cleared and refilled on each history reply, and the same
     * instance is passed to the new adapter.
     */
    private ArrayList<OrphanDonationHistoryModel> list = new ArrayList<>();
    private OrphanDonationHistoryAdapter orphanDonationHistoryAdapter;
    private APIInterface apiInterface;
    private TextView tvNoRecordFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orphan_donation_history_2);
        recyclerView = findViewById(R.id.activity_orphan_donation_history_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        apiInterface = APIClient.getClient().create(APIInterface.class);
        tvNoRecordFound = findViewById(R.id.activity_orphan_history_no_record);

        setToolbar();
        // Runs after tvNoRecordFound is assigned above, because it sets that view's text.
        tvSetLanguage();

        apiCall();
    }

    /**
     * Sets right language
     */
    private void tvSetLanguage() {
        // Only the exact value "en" picks the English text. Any other stored value, such as "ar",
        // gets the _ar string.
        String language = GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE);
        if (language.equals("en")) {
            tvNoRecordFound.setText(getString(R.string.no_orphan_donation_history_found));

        } else {
            tvNoRecordFound.setText(getString(R.string.no_orphan_donation_history_found_ar));

        }

    }

    /**
     * Sets toolbar
     * This method is responsible for click listeners and text settings
     */
    public void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The sort icon is looked up only so that it can be hidden below.
        ImageView ivSort = toolbar.findViewById(R.id.iv_sort);
        ImageView ivBack = toolbar.findViewById(R.id.iv_back);
        ImageView ivToolbarBackground = findViewById(R.id.iv_toolbar_background);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        // Only "en" gets the English title.
        String language = GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE);
        if (language.equals("en")) {
            mTitle.setText(getResources().getString(R.string.my_orphans));
            // The arrow is reset to its normal direction for English, in case it was mirrored
            // before.
            ivBack.setRotationY(0);


        } else {
            mTitle.setText(getResources().getString(R.string.orphan_donation_history_ar));
            // Mirror the back arrow for right-to-left layout
            ivBack.setRotationY(180);
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // The up button stays off because ivBack's click listener below closes the screen
            // instead.
            ab.setDisplayHomeAsUpEnabled(false);
        }
        ivSort.setVisibility(View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrphanDonationHistory2.this.finish();
            }
        });
    }


    /**
     * API Call for getOrphanHistory
     */
    public void apiCall() {
        try {
            CustomProgressDialog progressDialogItem = Utils.showCustomProgressDialog(context);

            // The stored "username" value is the id the history endpoint is queried with.
            String userID = GalvoTroApplication.getPreferenceManager().getString("username");
            Call<ResponseBody> responseBodyCall = apiInterface.doGetOrphanHistory(userID);

            // Retrofit delivers these callbacks on the main thread on Android, so views can be
            // changed directly.
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Dismissed first, so the dialog closes even when reading or parsing below
                        // throws.
                        progressDialogItem.dismiss();
                        // Cleared before refilling, so a repeated call replaces the records rather
                        // than appending to them.
                        list.clear();
                        // For a non-success HTTP status Retrofit gives a null body, so this throws
                        // and the outer catch shows the error toast.
                        String s = response.body().string();
                        Log.e("ResponseOrphanHistory", s);

                        try {
                            // A reply that is not a JSON array throws JSONException and shows the
                            // error toast. Otherwise Gson maps each element onto
                            // OrphanDonationHistoryModel by field name.
                            JSONArray resultArray = new JSONArray(s);
                            Type type = new TypeToken<List<OrphanDonationHistoryModel>>() {
                            }.getType();
                            list.addAll(new Gson().fromJson(resultArray.toString(), type));

                            // The two views are switched together so only one shows: "[]" hides
                            // the list and shows the no-record text, while one or more records do
                            // the reverse.
                            if (list.isEmpty()) {
                                recyclerView.setVisibility(View.GONE);
                                tvNoRecordFound.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                tvNoRecordFound.setVisibility(View.GONE);
                            }

                            // A new adapter is built for each reply rather than notifying the old
                            // one.
                            orphanDonationHistoryAdapter = new OrphanDonationHistoryAdapter(context, list);
                            recyclerView.setAdapter(orphanDonationHistoryAdapter);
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
                public void onFailure(Call call, Throwable throwable) {
                    call.cancel();
                    progressDialogItem.dismiss();
                    Utils.methodToast(context, getResources().getString(R.string.error_msg));
                }

            });

        } catch (Exception e) {
            // Catches only exceptions thrown while building or queuing the request. Callback
            // errors are handled inside the callbacks.
            e.printStackTrace();
        }
    }

    /**
     * API Call for Renew
     */
    public void renewApi(String personId, String noOfMonths, String bonusAmount) {
        CustomProgressDialog progressDialogItem = Utils.showCustomProgressDialog(context);
        // show() is called on the returned dialog before the request is queued, and the dialog is
        // dismissed in both callbacks.
        progressDialogItem.show();

        // The stored "username" value is sent as the donor email.
        String donorEmail = GalvoTroApplication.getPreferenceManager().getString("username");
        // The language preference is sent along with the renewal request.
        String lang = GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE);

        Call<ResponseBody> responseBodyCall = apiInterface.doRenew(donorEmail, lang, personId, noOfMonths, bonusAmount);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    progressDialogItem.dismiss();
                    String s = response.body().string();
                    Log.e("ResPaymentOrphanHistory", s);
                    if (!s.isEmpty()) {

                        // Response has the form "<status>_<payment url>"
                        String[] paymentUrlArray = s.split("_", 2);

                        // A reply with no underscore yields one element and ends in the error
                        // toast.
                        if (paymentUrlArray.length > 1) {
                            String status = paymentUrlArray[0];
                            // Every occurrence of the end_quote resource text is removed from the
                            // URL part before it is passed under the "url" extra.
                            String paymentUrl = paymentUrlArray[1].replace(getResources().getString(R.string.end_quote), "");
                            Intent intent = new Intent(context, PaymentActivity.class);
                            intent.putExtra("url", paymentUrl);
                            startActivity(intent);
                        } else {
                            Utils.methodToast(context, getResources().getString(R.string.error_msg));
                        }
                    } else {
                        // An empty body gets the error_result message, which differs from the
                        // error_msg used for other failures.
                        Utils.methodToast(context, getResources().getString(R.string.error_result));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.methodToast(context, getResources().getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                // The call is cancelled and the dialog dismissed before the error toast, so no
                // progress indicator stays on screen.
                call.cancel();
                progressDialogItem.dismiss();
                Utils.methodToast(context, getResources().getString(R.string.error_msg));
            }

        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Handles an android.R.id.home item by closing the screen. Every other item falls
            // through to the default handling.
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
