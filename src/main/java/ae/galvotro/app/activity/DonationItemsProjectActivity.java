/*
 * Shows a two-column grid of donation items for one project, with a spinner that narrows them by
 * country and a dialog that filters them by cost band. onCreate requests the country list into
 * rowItems and binds the spinner. Each spinner selection stores its countryId and calls
 * callApiGetItems, which parses the item JSON into donationItemList and copies it into
 * filterDonationItemList, the list the grid adapter actually shows. The cost filter and both sort
 * methods rewrite filterDonationItemList in place and notify the adapter, while donationItemList
 * keeps the full fetched set. The chosen sort direction and the ticked cost bands are kept in
 * fields, so they outlive a reload or a reopened dialog.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.adapter.CountryProjectSpinnerAdapter;
import ae.galvotro.app.adapter.DonationProjectItemsAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.DonationItemModel;
import ae.galvotro.app.model.RowItem;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.retrofit.APIClient;
import ae.galvotro.app.retrofit.APIInterface;
import ae.galvotro.app.util.CustomProgressDialog;
import ae.galvotro.app.util.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DonationItemsProjectActivity extends AppCompatActivity {

    /**
     * Activity used as the Context for dialogs, adapters and toasts, including inside the network
     * callbacks where this would refer to the callback.
     */
    private Activity context = this;

    private CustomProgressDialog progressDialog;

    private Spinner countrySpinner;

    private CountryProjectSpinnerAdapter adapter;
    /**
     * Spinner rows, indexed directly by spinner position. When the list is not empty, position 0
     * holds the all-countries row with id 0.
     */
    private ArrayList<RowItem> rowItems = new ArrayList<>();
    /**
     * Every item from the last fetch, in the order the server sent them. Filtering reads from it,
     * and neither sort method reorders it.
     */
    private ArrayList<DonationItemModel> donationItemList = new ArrayList<>();
    /**
     * The list bound to the grid adapter. Filtering and sorting change it in place, so the same
     * adapter can be notified instead of rebuilt.
     */
    private ArrayList<DonationItemModel> filterDonationItemList = new ArrayList<>();
    private DonationProjectItemsAdapter donationProjectItemsAdapter;

    private RecyclerView recyclerView;

    private TextView tvNoData;

    private APIInterface apiInterface;

    /**
     * Country id sent with each item request. The all-countries row supplies 0.
     */
    private int countryId;

    public ActionBar actionBar;
    public TextView tvToolbarTitle;

    private ImageView ivSort;
    private Button btnApplyFilter;

    /**
     * One flag per cost checkbox. The dialog and its boxes are rebuilt on every opening, so these
     * flags carry the ticked bands from one opening to the next.
     */
    private boolean flag1;
    private boolean flag2;
    private boolean flag3;
    private boolean flag4;
    private boolean flag5;
    private boolean flag6;

    private CheckBox cb1;
    private CheckBox cb2;
    private CheckBox cb3;
    private CheckBox cb4;
    private CheckBox cb5;
    private CheckBox cb6;

    /**
     * Last sort direction. A reload reapplies it, so fresh items come back in the same order.
     */
    private boolean isLowestToHighest;


    /**
     * Project key from the launching intent, passed to both the country request and the item
     * request.
     */
    String positionProject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation_items);

        //set toolbar
        setToolbar();

        isLowestToHighest = true;

        // The launching intent must carry extras. Without them getExtras returns null and the next
        // line throws.
        Bundle extras = getIntent().getExtras();
        positionProject = extras.getString("positionProject");

        //find view
        countrySpinner =  findViewById(R.id.activity_donation_items_spinner_country);
        recyclerView =  findViewById(R.id.activity_donation_items_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        tvNoData = findViewById(R.id.activity_donation_items_tv_no_data);


        //Create apiInterface
        apiInterface = APIClient.getClient().create(APIInterface.class);

        //set Initial Country in Spinner Standby
        rowItems.add(new RowItem(getResources().getString(R.string.all_countries), 0, getResources().getString(R.string.all_countries_ar)));

        // callApiGetItems runs only from this listener, so items load only after the spinner
        // reports a selection.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The countryId of the chosen row is stored before the request, because
                // callApiGetItems reads it from the field.
                countryId = rowItems.get(position).getCountryId();
                callApiGetItems();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //get list of country from api and add spinner
        setAdapterSpinner();
        // With no network the countries are never requested and the spinner never gets its
        // adapter, so no item request follows either.
        if(Utils.isNetworkAvailable(context)) {
            callApiGetCountry();
        }
    }

    /**
     * The adapter is built over rowItems before any reply arrives. The country callback fills that
     * list and only then hands this adapter to the spinner. isEnabled is overridden so every row,
     * including the all-countries row, can be chosen.
     */
    public void setAdapterSpinner() {
        adapter = new CountryProjectSpinnerAdapter(context, rowItems) {
            @Override
            public boolean isEnabled( int position) {
                return true;
            }
        };
    }

    public void setToolbar() {
        Toolbar toolbar =       findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvToolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // Any saved language other than "en" gets the Arabic title.
        if(GalvoTroApplication
                .getPreferenceManager()
                .getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))
        {
            tvToolbarTitle.setText(getResources().getString(R.string.toolbar_title_donation_item));
        } else {
            tvToolbarTitle.setText(getResources().getString(R.string.toolbar_title_donation_item_ar));
        }

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ivSort = toolbar.findViewById(R.id.toolbar_ll_sort);
        ivSort.setVisibility(View.VISIBLE);
        ivSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping sort does nothing until items have loaded.
                if(!donationItemList.isEmpty() && donationItemList != null) {
                    openSortDialog(v);
                }
            }
        });
    }

    /**
     * Builds a fresh dialog on each call and seeds its checkboxes from flag1 to flag6. On apply it
     * saves the box states back and then filters. Any exception thrown while building the dialog
     * is only printed.
     */
    private void openSortDialog(View v) {
        try {
            final Dialog dialog = Utils.getDialog(context, R.layout.dialog_sort_layout);
            cb1 = dialog.findViewById(R.id.dialog_project_filter_cb_0_1_AED);
            cb2 = dialog.findViewById(R.id.dialog_project_filter_cb_1_10_AED);
            cb3 = dialog.findViewById(R.id.dialog_project_filter_cb_10_20_AED);
            cb4 = dialog.findViewById(R.id.dialog_project_filter_cb_20_50_AED);
            cb5 = dialog.findViewById(R.id.dialog_project_filter_cb_50_100_AED);
            cb6 = dialog.findViewById(R.id.dialog_project_filter_cb_above_100K_AED);

            cb1.setChecked(flag1);
            cb2.setChecked(flag2);
            cb3.setChecked(flag3);
            cb4.setChecked(flag4);
            cb5.setChecked(flag5);
            cb6.setChecked(flag6);

            btnApplyFilter = dialog.findViewById(R.id.dialog_project_filter_btn_apply);
            btnApplyFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // Saved before filtering so the next dialog opens with these same boxes
                    // ticked.
                    flag1 = cb1.isChecked();
                    flag2 = cb2.isChecked();
                    flag3 = cb3.isChecked();
                    flag4 = cb4.isChecked();
                    flag5 = cb5.isChecked();
                    flag6 = cb6.isChecked();

                    applyFilter(cb1, cb2, cb3, cb4, cb5, cb6);
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds filterDonationItemList from donationItemList, keeping an item when its AED initial
     * cost falls in any ticked band. The bands do not overlap, so each item is added at most once.
     * The first band includes both 0 and 1000, and the others exclude their lower bound. For
     * example, 1000 lands only in the first band and 1000.5 only in the second. A negative cost
     * matches no band.
     */
    private void applyFilter(CheckBox cb1, CheckBox cb2, CheckBox cb3, CheckBox cb4, CheckBox cb5, CheckBox cb6) {
        // If no box is ticked the list ends up empty, and checkListData shows the no-data text.
        filterDonationItemList.clear();
        try {


            for(int i = 0; i < donationItemList.size(); i++) {
                DonationItemModel donationItemModel = donationItemList.get(i);

                if(cb1.isChecked()) {
                    flag1 = true;
                    if(donationItemModel.getInitialCost_AED() >= 0 && donationItemModel.getInitialCost_AED() <= 1000) {
                        filterDonationItemList.add(donationItemModel);
                    }
                }

                if(cb2.isChecked()) {
                    flag2 = true;
                    if(donationItemModel.getInitialCost_AED() > 1000 && donationItemModel.getInitialCost_AED() <= 10000) {
                        filterDonationItemList.add(donationItemModel);
                    }
                }

                if(cb3.isChecked()) {
                    flag3 = true;
                    if(donationItemModel.getInitialCost_AED() > 10000 && donationItemModel.getInitialCost_AED() <= 20000) {
                        filterDonationItemList.add(donationItemModel);
                    }
                }

                if(cb4.isChecked()) {
                    flag4 = true;
                    if(donationItemModel.getInitialCost_AED() > 20000 && donationItemModel.getInitialCost_AED() <= 50000) {
                        filterDonationItemList.add(donationItemModel);
                    }
                }

                if(cb5.isChecked()) {
                    flag5 = true;
                    if(donationItemModel.getInitialCost_AED() > 50000 && donationItemModel.getInitialCost_AED() <= 100000) {
                        filterDonationItemList.add(donationItemModel);
                    }
                }

                if(cb6.isChecked()) {
                    flag6 = true;
                    if(donationItemModel.getInitialCost_AED() > 100000) {
                        filterDonationItemList.add(donationItemModel);
                    }
                }
            }

            // The result follows donationItemList's order, because neither sort method reorders
            // that list.
            checkListData(filterDonationItemList);

            // The adapter exists by now. The dialog opens only once donationItemList has items,
            // and those are added only in the item callback that also creates this adapter.
            donationProjectItemsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles only the no-data text. The grid's own visibility is left unchanged.
     */
    private void checkListData(ArrayList<DonationItemModel> filterDonationItemList) {
        if(filterDonationItemList.isEmpty()) {
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts the shown list in place by descending AED cost and records the direction for later
     * reloads. For example, costs 500, 20000, 150 become 20000, 500, 150.
     */
    public void sortHighestToLowest() {
        try {
            isLowestToHighest = false;
            Collections.sort(filterDonationItemList, new Comparator<DonationItemModel>() {
                @Override
                public int compare(DonationItemModel left, DonationItemModel right) {
                    // for reverse ordering swap the arguments
                    int comparison = Float.compare(right.getInitialCost_AED(), left.getInitialCost_AED());
                    return comparison == 0 ? Float.compare(right.getInitialCost_AED(), left.getInitialCost_AED()) : comparison;
                }
            });
            donationProjectItemsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the shown list in place by ascending AED cost and records the direction. For example,
     * costs 500, 20000, 150 become 150, 500, 20000.
     */
    public void sortLowestToHighest() {
        try {
            isLowestToHighest = true;
            Collections.sort(filterDonationItemList, new Comparator<DonationItemModel>() {
                @Override
                public int compare(DonationItemModel left, DonationItemModel right) {
                    int comparison = Float.compare(left.getInitialCost_AED(), right.getInitialCost_AED());
                    return comparison == 0 ? Float.compare(left.getInitialCost_AED(), right.getInitialCost_AED()) : comparison;
                }
            });
            donationProjectItemsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog, requests the countries for positionProject, and on reply rebuilds
     * rowItems and binds the spinner adapter. The dialog is kept in a field so that both the reply
     * and the failure callbacks can dismiss it.
     */
    public void callApiGetCountry() {
        try {
            progressDialog = Utils.showCustomProgressDialog(context);
            Call<ResponseBody> dataCall = apiInterface.doGetSpinnerCountryList(positionProject);
            dataCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {

                        progressDialog.dismiss();
                        // For a non-success reply Retrofit's body() returns null. This line then
                        // throws, and the error lands in the outer catch after the dialog was
                        // already dismissed.
                        String responseString = response.body().string();
                        Log.e("ResponseDonationItmPro", responseString);

                        // An empty body hides the grid. Parsing it below then fails, which leaves
                        // rowItems empty.
                        if (responseString.isEmpty()) {
                            recyclerView.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                        }

                        try {
                            // Cleared before parsing, so a failed parse leaves the list empty. A
                            // successful parse always starts with the all-countries row, followed
                            // by one row per array element.
                            rowItems.clear();
                            JSONArray jsonArray = new JSONArray(responseString);
                            rowItems.add(new RowItem(getResources().getString(R.string.all_countries), 0, getResources().getString(R.string.all_countries_ar)));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                String countryNameEn = obj.getString("CountryNameEn");
                                String countryNameAr = obj.getString("CountryNameAr");
                                int countryId = obj.getInt("CountryID");
                                RowItem item = new RowItem(countryNameEn, countryId, countryNameAr);
                                rowItems.add(item);
                            }
                            // The spinner receives its adapter only here, after rowItems is
                            // complete. Until then it has no rows to report as selected, so no
                            // item request can start.
                            countrySpinner.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // True only when parsing failed, since a successful parse always adds the
                        // all-countries row first.
                        if (rowItems.isEmpty()) {
                            Utils.methodToast(context, getResources().getString(R.string.country_not_found));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // On failure the dialog is dismissed without a message, and the spinner stays
                    // without an adapter.
                    call.cancel();
                    progressDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches items for positionProject and the current countryId. It shows its own local progress
     * dialog, so each request dismisses the dialog it opened, even when spinner selections
     * overlap.
     */
    public void callApiGetItems() {
        try {
            final CustomProgressDialog progressDialogItem = Utils.showCustomProgressDialog(context);
            Call<ResponseBody> dataCall = apiInterface.doGetDonationInfoList(positionProject, countryId);
            dataCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {

                        progressDialogItem.dismiss();
                        // Both lists are emptied before parsing. If parsing fails they stay empty
                        // and the no-data text below shows. The adapter shown so far is told, so
                        // it drops the rows it held.
                        donationItemList.clear();
                        filterDonationItemList.clear();
                        if (donationProjectItemsAdapter != null)
                            donationProjectItemsAdapter.notifyDataSetChanged();
                        String responseString = response.body().string();
                        Log.e("Response ",responseString);
                        try {
                            JSONArray jsonArray = new JSONArray(responseString);
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<DonationItemModel>>() {
                            }.getType();
                            // Gson maps each array element to a DonationItemModel. A reply that is
                            // not a JSON array throws on the line above, and both lists stay
                            // empty.
                            donationItemList.addAll(gson.fromJson(jsonArray.toString(), type));

                            // The filter list now holds every fetched item again. flag1 to flag6
                            // keep their values, so the next dialog still shows the earlier ticks.
                            filterDonationItemList.addAll(donationItemList);

                            // A new adapter is created for each fetch, built over
                            // filterDonationItemList, so later filter and sort calls only need
                            // notifyDataSetChanged.
                            donationProjectItemsAdapter = new DonationProjectItemsAdapter(context, filterDonationItemList);
                            recyclerView.setAdapter(donationProjectItemsAdapter);

                            // Reapplies the last chosen direction. onCreate starts it as
                            // ascending.
                            if(isLowestToHighest) {
                                sortLowestToHighest();
                            } else {
                                sortHighestToLowest();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs after both catches, so a failed parse or a null body still ends with
                    // the no-data text showing.
                    if (donationItemList.isEmpty()) {
                        tvNoData.setVisibility(View.VISIBLE);
                    } else {
                        tvNoData.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    call.cancel();
                    progressDialogItem.dismiss();
                    // A network failure shows a generic error toast. Whatever the grid held before
                    // was not cleared, because the clearing happens only in onResponse.
                    Utils.methodToast(context, getResources().getString(R.string.error_msg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The toolbar's back arrow closes the activity. Every other menu item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
