/*
 * Shows the project donation history for the user name stored under the "username" preference key,
 * as a vertical list. onCreate inflates the layout, sets up a toolbar with an up arrow, builds the
 * Retrofit service and finds the list and the empty-state label, then calls apiCall. apiCall shows
 * a progress dialog and requests the history asynchronously. The callback turns the JSON array
 * body into ProjectHistoryModel objects, shows or hides the empty-state label and installs a new
 * adapter. Choosing the toolbar's home item finishes the screen.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.adapter.ProjectHistoryAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.ProjectHistoryModel;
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
import android.widget.Button;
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

public class ProjectDonationHistoryActivity extends AppCompatActivity
{

    /**
     * Holds this activity so the anonymous Retrofit callback can use it for toasts and the adapter
     * without writing the outer-class this.
     */
    private Context context = this;
    private RecyclerView recyclerView;
    private APIInterface apiInterface;
    /**
     * One list shared with every adapter built in apiCall; each response clears and refills it
     * instead of replacing it.
     */
    private ArrayList<ProjectHistoryModel> list = new ArrayList<ProjectHistoryModel>();
    private ProjectHistoryAdapter projectHistoryAdapter;
    private TextView tvNoRecordFound;
    private Button btnFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_history);
        // Runs right after setContentView because it looks the toolbar up by id in the layout just
        // inflated.
        setToolbar();

        apiInterface = APIClient.getClient().create(APIInterface.class);
        tvNoRecordFound = findViewById(R.id.activity_project_history_no_record);
        recyclerView = findViewById(R.id.activity_project_history_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // Must come last: the response callback writes to tvNoRecordFound and recyclerView, which
        // are assigned just above.
        apiCall();
    }

    public void setToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        // Hides the built-in title so only the custom toolbar_title text view shows the heading.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText(getResources().getString(R.string.project_donation_history));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            // With home-as-up on, taps on the navigation icon arrive in onOptionsItemSelected as
            // android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void apiCall()
    {
        try
        {
            // Final so that both the response and the failure callback can dismiss it.
            final CustomProgressDialog progressDialogItem = Utils.showCustomProgressDialog(context);
            Call<ResponseBody> historyCall = apiInterface.doGetProjectHistory(GalvoTroApplication.getPreferenceManager().getString("username"));

            historyCall.enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    try
                    {
                        // Dismissed before anything that can throw, so the dialog closes even when
                        // reading or parsing fails.
                        progressDialogItem.dismiss();
                        list.clear();

                        // Retrofit leaves body() null for non-2xx replies, so such a reply throws
                        // here and the outer catch shows the error toast. string() consumes the
                        // body, so it is read once into a local.
                        String responseBody = response.body().string();
                        Log.e("ResponseProfileHistory", responseBody);
                        try
                        {
                            // Parsing into JSONArray first means any body that is not a JSON array
                            // raises JSONException before Gson sees it. The array is then written
                            // back to text for Gson.
                            JSONArray jsonArray = new JSONArray(responseBody);
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<ProjectHistoryModel>>() {}.getType();
                            // A body of "[]" leaves the list empty and shows the no-record label;
                            // a body with two objects gives size 2 and hides it.
                            list.addAll(gson.fromJson(jsonArray.toString(), type));
                            if (list.isEmpty())
                            {
                                tvNoRecordFound.setVisibility(View.VISIBLE);
                            }
                            else {
                                tvNoRecordFound.setVisibility(View.GONE);
                            }
                            projectHistoryAdapter = new ProjectHistoryAdapter(context, list);
                            recyclerView.setAdapter(projectHistoryAdapter);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            Utils.methodToast(context, getResources().getString(R.string.error_msg));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Utils.methodToast(context, getResources().getString(R.string.error_msg));
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t)
                {
                    call.cancel();
                    progressDialogItem.dismiss();
                    Utils.methodToast(context, getResources().getString(R.string.error_msg));
                }
            });

        }
        catch (Exception e)
        {
            // Only logs. enqueue returns before the response arrives, so exceptions thrown later
            // inside the callback never reach this catch.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
