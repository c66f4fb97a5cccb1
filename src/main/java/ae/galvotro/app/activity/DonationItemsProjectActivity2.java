/*
 * Shows the donation items of one project by country, with optional cost-range filtering and an
 * order by cost. On create, the project id and name come from the intent extras and the toolbar is
 * set up. If the network is available, the project's country list is then fetched into the
 * spinner, and each spinner selection fetches that country's items. Loaded items live in
 * donationItemList, while filterDonationItemList holds the subset the adapter shows, after the
 * saved range flags are applied and the last chosen cost order is applied again. The sort dialog
 * writes the range flags and reruns the filter over the items already loaded.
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

public class DonationItemsProjectActivity2 extends AppCompatActivity {

    /**
     * Used only by the country request; the items request creates its own local dialog on every
     * call.
     */
    private CustomProgressDialog progressDialog;

    private APIInterface apiInterface;
    private Spinner countrySpinner;
    private RecyclerView recyclerView;
    private TextView tvNoData, tvCartItem;
    private ImageView ivSort;

    /**
     * Used as the Context for dialogs, adapters, intents and toasts.
     */
    private Activity context = DonationItemsProjectActivity2.this;

    /**
     * Both are read from the intent extras in onCreate. positionProject is sent with both the
     * country and the item requests, and title becomes the toolbar text.
     */
    String title;
    String positionProject;
    /**
     * Id of the country at the selected spinner position, sent with the items request; it stays 0
     * until the first selection.
     */
    private int countryId;

    public TextView tvToolbarTitle;
    public ActionBar actionBar;
    /* Collections */
    private DonationProjectItemsAdapter donationProjectItemsAdapter;

    /**
     * Every item of the last successful items response, in response order; the filter always
     * rebuilds from this list.
     */
    private ArrayList<DonationItemModel> donationItemList = new ArrayList<>();
    /**
     * Items currently shown. The adapter is built on this list, and filtering and sorting rewrite
     * it in place before notifying the adapter.
     */
    private ArrayList<DonationItemModel> filterDonationItemList = new ArrayList<>();

    private CountryProjectSpinnerAdapter adapter;
    /**
     * Spinner rows, indexed by spinner position so the selection listener can read the country id
     * by position. Index 0 is the all-countries entry with id 0 after onCreate and after each
     * successful country parse.
     */
    private ArrayList<RowItem> rowItems = new ArrayList<>();

    /**
     * The six flags keep the applied cost ranges between dialog openings. The check boxes are
     * rebound from each new dialog and copied into the flags only when Apply is pressed, so
     * closing the dialog discards changes that were not applied.
     */
    private CheckBox cb1, cb2, cb3, cb4, cb5, cb6;
    private boolean flag1, flag2, flag3, flag4, flag5, flag6;
    private TextView tvByAmount;
    private Button btnApplyFilter;
    private ImageView ivCloseDialog;

    /**
     * Last chosen cost order, true for ascending; it is applied again after each items load.
     */
    private boolean isLowestToHighest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_donation_items_2);

        // Requires a launching intent whose extras carry positionProject and projectName; these
        // are read before setToolbar because the toolbar title uses title.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        positionProject = bundle.getString("positionProject");
        title = bundle.getString("projectName");

        setToolbar();

        // Ascending is the default until a sort method changes it.
        isLowestToHighest = true;

        countrySpinner = findViewById(R.id.activity_donation_items_spinner_country);
        recyclerView = findViewById(R.id.activity_donation_items_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tvNoData = findViewById(R.id.activity_donation_items_tv_no_data);

        apiInterface = APIClient.getClient().create(APIInterface.class);

        /* add the hard-coded "All Countries" entry */
        rowItems.add(new RowItem(getResources().getString(R.string.all_countries), 0, getResources().getString(R.string.all_countries_ar)));

        // The items request is started only from this listener. Items therefore appear only after
        // callApiGetCountry sets the spinner adapter and the spinner reports a selection; with no
        // network at start, neither happens.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes rowItems directly, because the spinner adapter is built on
                // that same list.
                countryId = rowItems.get(position).getCountryId();
                callApiGetItems();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The adapter is only created here; it is attached to the spinner after the country list
        // has been parsed.
        setAdapterSpinner();

        if (Utils.isNetworkAvailable(context)) {
            callApiGetCountry();
        }
    }

    public void setAdapterSpinner() {
        // isEnabled returns true for every position, so every row, including the all-countries
        // entry, can be selected.
        adapter = new CountryProjectSpinnerAdapter(context, rowItems) {
            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };
    }

    public void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ivSort = toolbar.findViewById(R.id.iv_sort);
        ImageView ivBack = toolbar.findViewById(R.id.iv_back);
        ImageView ivToolbarBackground = findViewById(R.id.iv_toolbar_background);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvToolbarTitle = toolbar.findViewById(R.id.toolbar_title);

        // Any language value other than en mirrors the back arrow by rotating it 180 degrees
        // around its Y axis.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            ivBack.setRotationY(0);
        } else {
            ivBack.setRotationY(180);
        }

        tvToolbarTitle.setText(title);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        ivSort.setVisibility(View.VISIBLE);

        ivSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSortDialog(v);

            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView ivCart = findViewById(R.id.iv_cart);

        ivCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the cart needs the isLogIn preference; without it the user is sent to
                // the login screen instead.
                if (GalvoTroApplication.getPreferenceManager().getBoolean("isLogIn")) {
                    Intent intent = new Intent(context, CartActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LogInActivity2.class);
                    context.startActivity(intent);
                }

            }
        });

        // Bound here, during onCreate, because onResume reads it afterwards.
        tvCartItem = findViewById(R.id.tv_cart_items);
    }

    @Override
    protected void onResume() {
        /* For Show Cart Item Count */
        String count;
        // Read on every resume, not once in onCreate, so the badge follows the stored count after
        // returning from another screen; a null value shows as 0.
        count = GalvoTroApplication.getPreferenceManager().getString("count");
        if (count == null) {
            count = "0";
        }
        tvCartItem.setText(count);
        super.onResume();
    }

    private void openSortDialog(View view) {
        try {
            // A new dialog is built each time, so the check box fields are rebound to its views
            // and preset from the saved flags.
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

            tvByAmount = dialog.findViewById(R.id.dialog_sort_by_amount);
            btnApplyFilter = dialog.findViewById(R.id.dialog_project_filter_btn_apply);
            ivCloseDialog = dialog.findViewById(R.id.dialog_iv_close);

            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                tvByAmount.setText(getString(R.string.by_amount));
                btnApplyFilter.setText(getString(R.string.apply));
            } else {
                tvByAmount.setText(getString(R.string.by_amount_ar));
                btnApplyFilter.setText(getString(R.string.apply_ar));
            }

            btnApplyFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // The flags are copied from the boxes before filtering, because applyFilter
                    // decides by the flags.
                    flag1 = cb1.isChecked();
                    flag2 = cb2.isChecked();
                    flag3 = cb3.isChecked();
                    flag4 = cb4.isChecked();
                    flag5 = cb5.isChecked();
                    flag6 = cb6.isChecked();

                    applyFilter(cb1, cb2, cb3, cb4, cb5, cb6);
                }
            });

            // Closing leaves the flags untouched, so the next dialog shows the last applied
            // ranges.
            ivCloseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds filterDonationItemList from donationItemList by the six flags, then updates the
     * no-data text and the adapter. The ranges in AED are 0 to 1000 inclusive, then up to 10000,
     * 20000, 50000 and 100000 with each upper bound inclusive, then above 100000. For example, a
     * cost of 1000 falls in the first range and 1000.5 in the second. The result follows
     * donationItemList order.
     */
    private void applyFilter(CheckBox cb1, CheckBox cb2, CheckBox cb3, CheckBox cb4, CheckBox cb5, CheckBox cb6) {
        filterDonationItemList.clear();
        try {

            // With no range applied, the filter is off and every loaded item is shown.
            if (!flag1 && !flag2 && !flag3 && !flag4 && !flag5 && !flag6) {
                filterDonationItemList.addAll(donationItemList);
            } else {

                // Items are added in donationItemList order. An item is added once for every
                // applied range that contains its cost. A negative cost matches no range.
                for (int i = 0; i < donationItemList.size(); i++) {
                    final DonationItemModel model = donationItemList.get(i);

                    if (flag1) {
                        if (model.getInitialCost_AED() >= 0 && model.getInitialCost_AED() <= 1000) {
                            filterDonationItemList.add(model);
                        }
                    }

                    if (flag2) {
                        if (model.getInitialCost_AED() > 1000 && model.getInitialCost_AED() <= 10000) {
                            filterDonationItemList.add(model);
                        }
                    }

                    if (flag3) {
                        if (model.getInitialCost_AED() > 10000 && model.getInitialCost_AED() <= 20000) {
                            filterDonationItemList.add(model);
                        }
                    }

                    if (flag4) {
                        if (model.getInitialCost_AED() > 20000 && model.getInitialCost_AED() <= 50000) {
                            filterDonationItemList.add(model);
                        }
                    }

                    if (flag5) {
                        if (model.getInitialCost_AED() > 50000 && model.getInitialCost_AED() <= 100000) {
                            filterDonationItemList.add(model);
                        }
                    }

                    if (flag6) {
                        if (model.getInitialCost_AED() > 100000) {
                            filterDonationItemList.add(model);
                        }
                    }

                }
            }

            checkListData(filterDonationItemList);
            // Before the first items load the adapter is null, so this call throws and the catch
            // below absorbs it; the no-data text has already been set by then.
            donationProjectItemsAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkListData(ArrayList<DonationItemModel> filterDonationItemList) {
        // Shows the no-data text only when the given list is empty; the RecyclerView's visibility
        // is left alone.
        if (filterDonationItemList.isEmpty()) {
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }
    }

    /*-------------------- Sorting ---------------------*/
    public void sortHighestToLowest() {
        // Sorts the shown list in place by descending cost using Float.compare, and records the
        // order so the next items load keeps it. Collections.sort is stable, so equal costs keep
        // their filtered order. For example, costs 500, 2000 and 1500 become 2000, 1500, 500.
        try {
            isLowestToHighest = false;
            Collections.sort(filterDonationItemList, new Comparator<DonationItemModel>() {
                @Override
                public int compare(DonationItemModel model1, DonationItemModel model2) {
                    int result = Float.compare(model2.getInitialCost_AED(), model1.getInitialCost_AED());
                    if (result == 0)
                        result = Float.compare(model2.getInitialCost_AED(), model1.getInitialCost_AED());
                    return result;
                }
            });
            donationProjectItemsAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void sortLowestToHighest() {
        // Ascending counterpart: the same costs become 500, 1500, 2000. Only the shown list is
        // reordered, so a later applyFilter rebuilds it from donationItemList in loaded order.
        try {
            isLowestToHighest = true;
            Collections.sort(filterDonationItemList, new Comparator<DonationItemModel>() {
                @Override
                public int compare(DonationItemModel model1, DonationItemModel model2) {
                    int result = Float.compare(model1.getInitialCost_AED(), model2.getInitialCost_AED());
                    if (result == 0)
                        result = Float.compare(model1.getInitialCost_AED(), model2.getInitialCost_AED());
                    return result;
                }
            });
            donationProjectItemsAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*-------------------- API ---------------------*/
    /* Call DONATION ITEMS PROJECTS SPINNER COUNTRIES DETAILS API */
    public void callApiGetCountry() {

        try {
            // Kept in the field so the callback can dismiss it on success or failure.
            progressDialog = Utils.showCustomProgressDialog(context);

            Call<ResponseBody> call = apiInterface.doGetSpinnerCountryList(positionProject);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Dismissed before the body is read, so the dialog closes even when the
                        // read or the parse below throws.
                        progressDialog.dismiss();
                        // Retrofit gives a null body for an error response, so this throws, and
                        // the outer catch ends the callback with the spinner still without an
                        // adapter.
                        String responseData = response.body().string();
                        Log.e("ResponseDonationItmPro", responseData);

                        // An empty body hides the list; the JSON parse below then fails on the
                        // empty string.
                        if (responseData.isEmpty()) {
                            recyclerView.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                        }

                        try {
                            // Cleared before parsing, so the entry added in onCreate is replaced,
                            // not duplicated. If the array itself cannot be parsed, rowItems stays
                            // empty and the toast below fires.
                            rowItems.clear();
                            JSONArray jsonArray = new JSONArray(responseData);

                            // Added again at index 0 with id 0, which the items request sends when
                            // this entry is selected.
                            rowItems.add(new RowItem(getResources().getString(R.string.all_countries), 0, getResources().getString(R.string.all_countries_ar)));

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String countryEn = jsonObject.getString("CountryNameEn");
                                String countryAr = jsonObject.getString("CountryNameAr");
                                // A missing key throws JSONException, which stops the loop before
                                // the adapter is set.
                                int countryId = jsonObject.getInt("CountryID");

                                RowItem item = new RowItem(countryEn, countryId, countryAr);
                                rowItems.add(item);

                            }
                            // Set only after every row has been parsed.
                            countrySpinner.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Empty only when the JSON array itself failed to parse, since a
                        // successful parse always adds the all-countries entry first.
                        if (rowItems.isEmpty()) {
                            Utils.methodToast(context, getResources().getString(R.string.country_not_found));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // Unlike the items request, this failure shows no toast; the spinner keeps no
                    // adapter, so no items are requested.
                    call.cancel();
                    progressDialog.dismiss();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /* GET DONATION ITEMS LISTING */
    public void callApiGetItems() {

        try {
            // Each call holds its own dialog, so every response dismisses the one its own request
            // opened.
            final CustomProgressDialog progressDialog = Utils.showCustomProgressDialog(context);
            // countryId is read when the request is built, from the spinner selection that
            // triggered it.
            Call<ResponseBody> call = apiInterface.doGetDonationInfoList(positionProject, countryId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        progressDialog.dismiss();
                        // Both lists are cleared before parsing. A failed request body or parse
                        // leaves them empty, and the no-data text shows below. The adapter shown
                        // so far is told, so it drops the rows it held.
                        donationItemList.clear();
                        filterDonationItemList.clear();
                        if (donationProjectItemsAdapter != null)
                            donationProjectItemsAdapter.notifyDataSetChanged();

                        String responseData = response.body().string();
                        Log.e("Response ", responseData);

                        try {
                            // Parsed with JSONArray first, so a body that is not a JSON array
                            // throws JSONException here, before Gson runs.
                            JSONArray jsonArrayDonationItem = new JSONArray(responseData);

                            Gson gsonItem = new Gson();
                            Type typeItem = new TypeToken<List<DonationItemModel>>() {
                            }.getType();
                            donationItemList.addAll(gsonItem.fromJson(jsonArrayDonationItem.toString(), typeItem));
                            filterDonationItemList.addAll(donationItemList);
                            // A new adapter is created on every load and bound to
                            // filterDonationItemList, which applyFilter and the sorts then change
                            // in place.
                            donationProjectItemsAdapter = new DonationProjectItemsAdapter(context, filterDonationItemList);
                            recyclerView.setAdapter(donationProjectItemsAdapter);
                            // The cost ranges last applied hold for the new items too.
                            applyFilter(cb1, cb2, cb3, cb4, cb5, cb6);

                            // The last chosen order is applied again after filtering, so a reload
                            // keeps the order the user saw.
                            if (isLowestToHighest) {
                                sortLowestToHighest();
                            } else {
                                sortHighestToLowest();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // This runs even when parsing threw, because both lists were already
                    // cleared. It follows the list shown, which the cost ranges may have emptied.
                    if (filterDonationItemList.isEmpty()) {
                        tvNoData.setVisibility(View.VISIBLE);
                    } else {
                        tvNoData.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // Shows the generic error toast. The lists keep the previous items, since they
                    // are only cleared in onResponse.
                    call.cancel();
                    progressDialog.dismiss();
                    Utils.methodToast(context, getResources().getString(R.string.error_msg));
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*-------------------- Other ---------------------*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home maps to finish, though setToolbar turns the up button off and the toolbar back icon
        // also finishes the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
