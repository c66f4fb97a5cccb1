/*
 * Shows a project's history reports in a list and downloads the photos of a chosen report.
 * onCreate reads the project ID from the launching Intent, builds the toolbar and the empty-state
 * text for the chosen language, then apiCall fetches the reports, parses the JSON array with Gson
 * into list and hands it to a new ReportAdapter. onDownloadClick leads to getPhotosUrl, which
 * fills progressList and, once write-storage permission is held, calls downloadPhotos to queue one
 * system download per photo. If the permission has to be asked for first,
 * onRequestPermissionsResult resumes the download from the same progressList.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.adapter.ReportAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.ProgressModel;
import ae.galvotro.app.model.Report;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.retrofit.APIClient;
import ae.galvotro.app.retrofit.APIInterface;
import ae.galvotro.app.util.CustomProgressDialog;
import ae.galvotro.app.util.Utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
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
import android.widget.Toast;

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

public class ReportsActivity2 extends AppCompatActivity {

    private TextView tvNoRecordFound;
    private RecyclerView recyclerView;
    /**
     * Backs the adapter: apiCall clears and refills it on each response, then builds a new adapter
     * over it.
     */
    private ArrayList<Report> list = new ArrayList<>();
    /**
     * Photo entries of the last report asked for; written by getPhotosUrl and read by
     * downloadPhotos, including the later call made after the permission prompt is answered.
     */
    private ArrayList<ProgressModel> progressList = new ArrayList<>();
    /**
     * Set when the activity object is constructed, so it always refers to this activity and is
     * used for dialogs, toasts and the layout manager.
     */
    private Context context = ReportsActivity2.this;
    private ReportAdapter reportAdapter;
    private APIInterface apiInterface;
    private String projectid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports_2);

        setToolbar();

        apiInterface = APIClient.getClient().create(APIInterface.class);
        tvNoRecordFound = findViewById(R.id.activity_project_report_no_record);
        Bundle bundle = getIntent().getExtras();
        // The launching Intent must carry extras with "projectid"; if it has no extras, getExtras
        // returns null and this line throws before the list is set up.
        projectid = bundle.getString("projectid");
        recyclerView = findViewById(R.id.activity_project_report_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        tvSetLanguage();

        // Runs last, after recyclerView and tvNoRecordFound are found, because the response
        // callback shows or hides both.
        apiCall();
    }


    //For language translations
    private void tvSetLanguage() {
        // Only the exact value "en" selects the plain strings; any other stored language value
        // picks the _ar variants.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            tvNoRecordFound.setText(getString(R.string.no_project_donation_history_found));
        } else {
            tvNoRecordFound.setText(getString(R.string.no_project_donation_history_found_ar));
        }
    }


    /*
    toolbar
     */
    public void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView ivSort = toolbar.findViewById(R.id.iv_sort);
        ImageView ivBack = toolbar.findViewById(R.id.iv_back);
        ImageView ivToolbarBackground = this.findViewById(R.id.iv_toolbar_background);
        setSupportActionBar(toolbar);

        // The platform title is hidden so that the custom toolbar_title TextView set below is the
        // only title shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvToolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            tvToolbarTitle.setText(getResources().getString(R.string.project_donation_history));
            ivBack.setRotationY(0f);
        } else {
            tvToolbarTitle.setText(getResources().getString(R.string.project_donation_history_ar));
            // For a non-"en" language the back icon is mirrored by turning it 180 degrees about
            // its vertical axis, so it points the other way; the "en" branch resets it to 0 in
            // case it was turned.
            ivBack.setRotationY(180f);
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // The sort icon in the shared toolbar layout has no use on this screen.
        ivSort.setVisibility(View.GONE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void apiCall() {
        try {
            // The dialog is shown before the request is queued and dismissed first thing in both
            // callbacks, so it closes even when reading or parsing the body fails.
            final CustomProgressDialog progressDialog = Utils.showCustomProgressDialog(context);
                apiInterface.doGetProjectsHistoryReport(projectid).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            progressDialog.dismiss();
                            // Clearing before addAll makes a repeated call replace the list rather
                            // than append to it.
                            list.clear();
                            // A null body makes this call throw, which the outer catch turns into
                            // the generic error toast.
                            String responseObject = response.body().string();
                            Log.e("ResponseProfileHistory", responseObject);

                            try {
                                // The body must be a top-level JSON array; a JSON object or plain
                                // text throws JSONException and shows the error toast, leaving the
                                // list empty and the old adapter in place.
                                JSONArray array = new JSONArray(responseObject);
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<Report>>() {
                                }.getType();
                                list.addAll(gson.fromJson(array.toString(), listType));
                                // An empty array such as "[]" hides the list and shows the
                                // no-record text; the adapter is still set, over the empty list.
                                if (list.isEmpty()) {
                                    recyclerView.setVisibility(View.GONE);
                                    tvNoRecordFound.setVisibility(View.VISIBLE);
                                } else {
                                    tvNoRecordFound.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                reportAdapter = new ReportAdapter(context, list);
                                recyclerView.setAdapter(reportAdapter);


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
                        call.cancel();
                        progressDialog.dismiss();
                        Utils.methodToast(context, getResources().getString(R.string.error_msg));
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public void onDownloadClick(Report report) {
        // The report's ID is turned into a string because the photos request takes a string
        // parameter.
        getPhotosUrl(String.valueOf(report.getID()));

    }

    public void getPhotosUrl(final String reportId) {
        try {
            final CustomProgressDialog progressDialog = Utils.showCustomProgressDialog(context);
                apiInterface.doGetProjectsHistoryPics("" + reportId).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            progressDialog.dismiss();
                            progressList.clear();
                            String responseObject = response.body().string();
                            Log.e("ResponseProfileHistory", responseObject);

                            try {
                                JSONArray array = new JSONArray(responseObject);
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<ProgressModel>>() {
                                }.getType();
                                progressList.addAll(gson.fromJson(array.toString(), listType));
                                // A response of "[]" only shows a toast and downloads nothing.
                                if (progressList.isEmpty()) {
                                    Toast.makeText(context, "No Photos", Toast.LENGTH_LONG).show();
                                } else {
                                    // When permission is missing this returns false after asking
                                    // for it, and the download is started later from
                                    // onRequestPermissionsResult using the progressList filled
                                    // here.
                                    if (isStoragePermissionGranted()) {
                                        downloadPhotos();
                                    }
                                }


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
                        call.cancel();
                        progressDialog.dismiss();
                        Utils.methodToast(context, getResources().getString(R.string.error_msg));
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadPhotos() {
        // One DownloadManager request is queued per photo. Each photo path is appended to the
        // fixed base URL, and the file is named by the path's last segment.
        for (ProgressModel image : progressList) {
            // The photo path is concatenated directly after the value returned by
            // APIClient.serverUrl, with no separator added, so each path must match how that base
            // ends.
            Uri uri = Uri.parse(APIClient.serverUrl("https://cs.portal.example/")+image.getPhotos());

            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Files land in the shared Downloads folder under the path's last segment; for a path
            // ending in "photo1.jpg" the file is saved as Downloads/photo1.jpg.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            request.allowScanningByMediaScanner();
            // The system shows a notification while the download runs and keeps it after it
            // completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            manager.enqueue(request);


        }
    }


    public boolean isStoragePermissionGranted() {
        // Runtime permission checks exist only from API 23 (Marshmallow); below that the
        // permission is granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Request code 1 must match the check in onRequestPermissionsResult, or the
                // download would never resume after the user grants access.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so its result is at index 0; an empty result array,
        // which occurs when the prompt is cancelled, or a denial leaves the photos undownloaded.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadPhotos();
        }
    }
}
