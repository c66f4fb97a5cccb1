/*
 * Shows the project donation history for the user name stored under the "username" preference key,
 * with its text and back arrow chosen by the saved language. onCreate inflates the layout and sets
 * up the toolbar. It then builds the Retrofit service and finds the list and empty-state label,
 * sets the label text for the language, and calls apiCall. apiCall shows a progress dialog and
 * fetches the history asynchronously. The callback maps the JSON array body to ProjectHistoryModel
 * objects, shows or hides the empty-state label and installs a new adapter. A custom back image in
 * the toolbar, not the action bar's up arrow, finishes the screen.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.adapter.ProjectHistoryAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.ProjectHistoryModel;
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
import android.widget.Button;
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

public class ProjectDonationHistoryActivity2 extends AppCompatActivity
{

    private Context context = this;
    private RecyclerView recyclerView;
    private APIInterface apiInterface;
    /**
     * Cleared and refilled on every response; each new adapter gets this same instance.
     */
    private ArrayList<ProjectHistoryModel> list = new ArrayList<ProjectHistoryModel>();
    private ProjectHistoryAdapter projectHistoryAdapter;
    private TextView tvNoRecordFound;
    private Button btnFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_history_2);
        setToolbar();

        apiInterface = APIClient.getClient().create(APIInterface.class);
        tvNoRecordFound = findViewById(R.id.activity_project_history_no_record);
        recyclerView = findViewById(R.id.activity_project_history_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // Runs after tvNoRecordFound is assigned, since it calls setText on it.
        tvSetLanguage();

        // Last, because the callback uses the views and service set up above.
        apiCall();
    }

    private void tvSetLanguage()
    {
        // Only the exact value "en" picks the English text; any other stored language falls
        // through to the _ar string.
        if(GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))
        {
            tvNoRecordFound.setText(getString(R.string.no_project_donation_history_found));
        }
        else
        {
            tvNoRecordFound.setText(getString(R.string.no_project_donation_history_found_ar));
        }
    }

    public void setToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);

        // The sort and back images sit inside the toolbar's own layout, so they are looked up on
        // the toolbar.
        ImageView ivSort = toolbar.findViewById(R.id.iv_sort);
        ImageView ivBack = toolbar.findViewById(R.id.iv_back);
        ImageView ivToolbarBackground = findViewById(R.id.iv_toolbar_background);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        // Same language test as tvSetLanguage: "en" gives the English title, any other value the
        // _ar title.
        if(GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))
        {
            textView.setText(getResources().getString(R.string.project_donation_history));
            ivBack.setRotationY(0);
        }
        else
        {
            textView.setText(getResources().getString(R.string.project_donation_history_ar));
            // Rotating 180 degrees about the Y axis mirrors the back arrow horizontally for the
            // non-English layout; the English branch sets 0 so the arrow keeps its default
            // direction.
            ivBack.setRotationY(180);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            // The up arrow is turned off because ivBack below takes over going back.
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // This screen offers no sorting, so the shared toolbar's sort icon is hidden.
        ivSort.setVisibility(View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    public void apiCall()
    {
        try
        {
            final CustomProgressDialog progressDialogItem = Utils.showCustomProgressDialog(context);
            Call<ResponseBody> historyCall = apiInterface.doGetProjectHistory(GalvoTroApplication.getPreferenceManager().getString("username"));

            historyCall.enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    try
                    {
                        // Closed first so it disappears even if the body read or the parse below
                        // throws.
                        progressDialogItem.dismiss();
                        list.clear();

                        // For a non-2xx reply Retrofit gives a null body, which throws here and
                        // ends in the outer catch's error toast.
                        String responseBody = response.body().string();
                        Log.e("ResponseProfileHistory", responseBody);
                        try
                        {
                            // A body that is not a JSON array fails here with JSONException and
                            // shows the error toast; a valid array is written back to text for
                            // Gson.
                            JSONArray jsonArray = new JSONArray(responseBody);
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the List<ProjectHistoryModel>
                            // element type, which erasure would drop from a plain List.class.
                            Type type = new TypeToken<List<ProjectHistoryModel>>() {}.getType();
                            list.addAll(gson.fromJson(jsonArray.toString(), type));
                            // For example, "[]" yields an empty list and shows the label, while
                            // three records give size 3 and hide it.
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
            // Catches only errors raised while creating the dialog or the call; it logs them and
            // shows no toast.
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
