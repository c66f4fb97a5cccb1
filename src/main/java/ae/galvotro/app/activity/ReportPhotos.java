/*
 * Lists the progress photos for one progress entry, whose id arrives as the "progressid" intent
 * extra. onCreate sets up the layout and toolbar, builds the Retrofit service and reads the id. It
 * then finds the list and empty-state label, sets the label text for the saved language and calls
 * apiCall. apiCall shows a progress dialog and fetches the photos asynchronously with the id sent
 * as a string. The callback maps the JSON array body to ProgressModel objects, toggles the
 * empty-state label and sets a new ReportPhotoAdapter. The toolbar's custom back image finishes
 * the screen.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.adapter.ReportPhotoAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.ProgressModel;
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
import retrofit2.Callback;
import retrofit2.Response;

public class ReportPhotos extends AppCompatActivity
{

    private Context context = this;
    private RecyclerView recyclerView;
    private APIInterface apiInterface;
    /**
     * Backing list for the adapter; emptied and refilled on each response.
     */
    private ArrayList<ProgressModel> list = new ArrayList<ProgressModel>();
    private ReportPhotoAdapter reportPhotoAdapter;
    private TextView tvNoRecordFound;
    /**
     * Read once in onCreate and used only to build the request in apiCall.
     */
    private int progressid;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_photos);
        setToolbar();

        apiInterface = APIClient.getClient().create(APIInterface.class);
        tvNoRecordFound = findViewById(R.id.activity_project_pics_no_record);
        // The starting intent must carry extras, or getExtras() returns null and this line throws.
        // If the extras lack the key, Bundle.getInt returns 0.
        progressid = getIntent().getExtras().getInt("progressid");


        recyclerView = findViewById(R.id.activity_project_pics_rv);
        // The one-argument LinearLayoutManager constructor lays items out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Both run after tvNoRecordFound and recyclerView are assigned, because they and the
        // response callback use those views.
        tvSetLanguage();
        apiCall();
    }

    private void tvSetLanguage() {
        // Only "en" chooses the English empty-state text; every other language value uses the _ar
        // string.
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
        // The sort and back icons belong to the toolbar's layout, so they are found through the
        // toolbar.
        ImageView ivSort = toolbar.findViewById(R.id.iv_sort);
        ImageView ivBack = toolbar.findViewById(R.id.iv_back);
        ImageView ivToolbarBackground = findViewById(R.id.iv_toolbar_background);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView textView = toolbar.findViewById(R.id.toolbar_title);

        // The same title strings as the donation history screens are used, picked by language; the
        // back arrow is mirrored for any value other than "en".
        if(GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))
        {
            textView.setText(getResources().getString(R.string.project_donation_history));
            ivBack.setRotationY(0);
        }
        else
        {
            textView.setText(getResources().getString(R.string.project_donation_history_ar));
            ivBack.setRotationY(180);
        }


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            // Up is disabled because the ivBack click listener below performs the back action.
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        ivSort.setVisibility(View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void apiCall()
    {
        try
        {
            final CustomProgressDialog progressDialogItem = Utils.showCustomProgressDialog(context);
            // The string concatenation turns the int id into text, so a progressid of 42 is sent
            // as "42".
            Call<ResponseBody> photosCall = apiInterface.doGetProjectsHistoryPics(""+progressid);

            photosCall.enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    try
                    {
                        // Dismissed before the body is read so a failure further down still closes
                        // it.
                        progressDialogItem.dismiss();
                        list.clear();

                        // A null body from a non-2xx reply throws here, and the outer catch shows
                        // the error toast.
                        String responseBody = response.body().string();
                        Log.e("ResponseProfileHistory", responseBody);
                        try
                        {
                            // Rejects any body that is not a JSON array with a JSONException
                            // before Gson runs; the parsed array is written back to text for Gson.
                            JSONArray jsonArray = new JSONArray(responseBody);
                            Gson gson = new Gson();
                            // Captures List<ProgressModel> at runtime so Gson builds ProgressModel
                            // elements rather than generic maps.
                            Type type = new TypeToken<List<ProgressModel>>() {}.getType();
                            list.addAll(gson.fromJson(jsonArray.toString(), type));
                            // For example, "[]" shows the no-record label, while two photo records
                            // hide it and give the adapter two items.
                            if (list.isEmpty())
                            {
                                tvNoRecordFound.setVisibility(View.VISIBLE);
                            }
                            else {
                                tvNoRecordFound.setVisibility(View.GONE);
                            }
                            reportPhotoAdapter = new ReportPhotoAdapter(context, list);
                            recyclerView.setAdapter(reportPhotoAdapter);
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
            // Reached only by synchronous errors while building or enqueueing the request; they
            // are logged without a toast.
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
