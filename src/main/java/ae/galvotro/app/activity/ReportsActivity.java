/*
 * Lists the reports for one project, whose id arrives as the "projectid" string extra. onCreate
 * inflates the layout, sets up a toolbar with an up arrow, builds the Retrofit service, reads the
 * id and prepares the list, then calls apiCall. apiCall shows a progress dialog and fetches the
 * reports asynchronously. The callback maps the JSON array body to Report objects, shows the
 * empty-state label when there are none and installs a new ReportAdapter. Choosing the toolbar's
 * home item finishes the screen.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.adapter.ReportAdapter;
import ae.galvotro.app.model.Report;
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

public class ReportsActivity extends AppCompatActivity
{

    private Context context = this;
    private RecyclerView recyclerView;
    private APIInterface apiInterface;
    /**
     * Reused across responses: cleared, refilled and handed to each new adapter.
     */
    private ArrayList<Report> list = new ArrayList<Report>();
    private ReportAdapter reportAdapter;
    private TextView tvNoRecordFound;
    /**
     * Passed to the report request exactly as received; if the extra is missing, getString returns
     * null.
     */
    private String projectid;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        // Called after setContentView because it finds the toolbar in the inflated layout.
        setToolbar();

        apiInterface = APIClient.getClient().create(APIInterface.class);
        tvNoRecordFound = findViewById(R.id.activity_project_report_no_record);
        // getExtras() is null when the starting intent has no extras, which makes this line throw.
        projectid = getIntent().getExtras().getString("projectid");


        recyclerView = findViewById(R.id.activity_project_report_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // Last, so the service, label and list that the callback uses already exist.
        apiCall();
    }

    public void setToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The icon is set before setSupportActionBar so the toolbar shows it as the navigation
        // button.
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        // Turned off so only the custom toolbar_title view shows a heading.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText(getResources().getString(R.string.project_donation_history));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            // Needed for navigation-icon taps to arrive in onOptionsItemSelected as
            // android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void apiCall()
    {
        try
        {
            // Final so both callbacks can dismiss it.
            final CustomProgressDialog progressDialogItem = Utils.showCustomProgressDialog(context);
            Call<ResponseBody> reportsCall = apiInterface.doGetProjectsHistoryReport(projectid);

            reportsCall.enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    try
                    {
                        // Closed first, so it goes away even when the read or the parse below
                        // throws.
                        progressDialogItem.dismiss();
                        list.clear();

                        // Retrofit returns a null body for non-2xx replies; that throws here and
                        // ends in the outer catch's error toast.
                        String responseBody = response.body().string();
                        Log.e("ResponseProfileHistory", responseBody);
                        try
                        {
                            // A body that is not a JSON array raises JSONException here and shows
                            // the error toast instead of reaching Gson.
                            JSONArray jsonArray = new JSONArray(responseBody);
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<Report>>() {}.getType();
                            list.addAll(gson.fromJson(jsonArray.toString(), type));
                            // "[]" shows the no-record label; a reply with four reports hides it
                            // and gives the adapter four rows.
                            if (list.isEmpty())
                            {
                                tvNoRecordFound.setVisibility(View.VISIBLE);
                            }
                            else {
                                tvNoRecordFound.setVisibility(View.GONE);
                            }
                            reportAdapter = new ReportAdapter(context, list);
                            recyclerView.setAdapter(reportAdapter);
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
            // Only synchronous setup errors land here; they are logged and no toast is shown.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Reached from the navigation icon because home-as-up was enabled in setToolbar.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
