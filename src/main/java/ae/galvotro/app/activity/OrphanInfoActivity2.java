/*
 * Shows the orphans returned for one country, lets the user narrow the list by age band and
 * gender, and adds a chosen orphan to the local cart. onCreate sets up the toolbar and views, then
 * apiCall fetches the list asynchronously, sorts it by age into orphanlist and copies it into
 * filterList, which is the list the adapter holds. The filter dialog restores and saves its
 * choices through the b* flag fields, and applyFilter rebuilds filterList from orphanlist in
 * place. onSponsorClick reads filterList by position, writes one cart row through DatabaseHelper,
 * and mirrors the stored cart count into preferences and the toolbar badge.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.adapter.OrphanInfoAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.CartModel;
import ae.galvotro.app.model.OrphanInfoModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.retrofit.APIClient;
import ae.galvotro.app.retrofit.APIInterface;
import ae.galvotro.app.util.CustomProgressDialog;
import ae.galvotro.app.util.Utils;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import retrofit2.Response;

public class OrphanInfoActivity2 extends AppCompatActivity {

    private Context context = this;
    private RecyclerView recyclerView;
    private OrphanInfoAdapter orphanInfoAdapter;
    private APIInterface apiInterface;
    /**
     * Full server result, sorted by age; filtering never changes it, so applyFilter can always
     * rebuild filterList from it.
     */
    private ArrayList<OrphanInfoModel> orphanlist = new ArrayList<>();
    private TextView tvNoRecord, tvCartItem;
    private int countryId;
    private DatabaseHelper db;
    /**
     * The same object is handed to the adapter in apiCall, so it is only changed in place with
     * clear and addAll; assigning a new list to this field would leave the adapter showing the old
     * one.
     */
    private ArrayList<OrphanInfoModel> filterList = new ArrayList<>();
    /**
     * Filter choices kept between dialog openings; bBoth starts true, so the first dialog shows
     * the "all" gender option selected and no age box ticked.
     */
    private boolean bBoth = true, bBorn, bSmall, bMedium, bAbove, bMale, bFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orphan_info_2);
        setToolbar();
        apiInterface = APIClient.getClient().create(APIInterface.class);
        recyclerView = findViewById(R.id.activity_orphan_info_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        tvNoRecord = findViewById(R.id.activity_orphan_info_no_record);
        Intent intent = getIntent();
        // The launching intent must carry extras, or getExtras returns null and this line throws;
        // a missing "countryid" key makes getInt return 0.
        countryId = intent.getExtras().getInt("countryid");
        db = new DatabaseHelper(this);
        // Called last because the callback needs apiInterface, recyclerView and tvNoRecord, all
        // set above.
        apiCall();
    }

    public void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView ivSort = toolbar.findViewById(R.id.iv_sort);
        ImageView ivBack = toolbar.findViewById(R.id.iv_back);
        ImageView ivToolbarBackground = toolbar.findViewById(R.id.iv_toolbar_background);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        // "en" selects the English title and an unmirrored back arrow; any other language value
        // selects the Arabic string and turns the arrow 180 degrees for right-to-left reading.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            tvTitle.setText(getResources().getString(R.string.toolbar_title_orphan_detail));
            ivBack.setRotationY(0);
        } else {
            tvTitle.setText(getResources().getString(R.string.toolbar_title_orphan_detail_ar));
            ivBack.setRotationY(180);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // The sort icon opens the filter dialog; the list is not re-sorted here.
        ivSort.setVisibility(View.VISIBLE);
        ivSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialogFilter(view);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView ivCart = findViewById(R.id.iv_cart);
        ivCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go to the cart; everyone else is sent to the login screen first.
                if (GalvoTroApplication.getPreferenceManager().getBoolean("isLogIn")) {
                    Intent intent = new Intent(context, CartActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LogInActivity2.class);
                    context.startActivity(intent);
                }
            }
        });
        // onResume writes to this view, and Android runs onCreate, which calls this method, before
        // onResume, so it is set in time.
        tvCartItem = findViewById(R.id.tv_cart_items);
    }

    @Override
    protected void onResume() {
        // The count is cached in preferences by onSponsorClick; a missing value shows as "0".
        String count = GalvoTroApplication.getPreferenceManager().getString("count");
        if (count == null) {
            count = "0";
        }
        tvCartItem.setText(count);
        super.onResume();
    }

    /**
     * manPos indexes filterList, the list the adapter shows. The cart total is monthly amount times
     * months plus bonus, e.g. 300 × 6 + 100 = 1900. Each click inserts one cart row with quantity
     * 1 and type 1.
     */
    public void onSponsorClick(int manPos, int manMonths, int manBonus, int manAmount) {

        int qty = 1;
        CartModel cartModel = new CartModel();
        // The request payload uses the same filterList position as the name below, so both
        // describe the orphan the user tapped.
        cartModel.setJsonrequest(createJSONObject(manPos, String.valueOf(manMonths), String.valueOf(manBonus)));
        cartModel.setQuantity(String.valueOf(qty));
        cartModel.setName(filterList.get(manPos).getPersonNameEn());
        int amount = (manAmount * manMonths) + manBonus;
        cartModel.setAmount(String.valueOf(amount));

        cartModel.setMonths(String.valueOf(manMonths));
        cartModel.setType(1);
        db.insertToCart(cartModel);
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            Utils.methodToast(context, getResources().getString(R.string.orphan_has_been_chosen));
        } else {
            Utils.methodToast(context, getResources().getString(R.string.orphan_has_been_chosen_ar));
        }
        // The badge shows the row count read back from the database after the insert, not an
        // incremented number, and preferences keep it for the next onResume.
        int count = db.getCartItemsCount();
        GalvoTroApplication.getPreferenceManager().putString("count", String.valueOf(count));
        tvCartItem.setText(String.valueOf(count));
    }

    /**
     * Builds the request payload with keys PersonId, noOfMonths and bonusAmount from the orphan at
     * oPos in filterList; months and bonus go in as strings. If put throws, the keys added before
     * the failure are still returned.
     */
    public String createJSONObject(int oPos, String oMonths, String bonus) {
        JSONObject obj = new JSONObject();
        try {
                obj.put("PersonId", filterList.get(oPos).getPersonID());
                obj.put("noOfMonths", oMonths);
                obj.put("bonusAmount", bonus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    private void openDialogFilter(View v) {
        try {
            // The dialog is built fresh on every opening, so the earlier choices are restored from
            // the flag fields below.
            final Dialog dialog = Utils.getDialog(context, R.layout.dialog_orphan_filter);
            ImageView ivClose = dialog.findViewById(R.id.dialog_orphan_filter_iv_close);
            RadioGroup radioGroup = dialog.findViewById(R.id.dialog_orphan_filter_radioGroup);
            final RadioButton rbBoth = dialog.findViewById(R.id.dialog_orphan_filter_rb_both);
            final RadioButton rbMale = dialog.findViewById(R.id.dialog_orphan_filter_rb_male);
            final RadioButton rbFemale = dialog.findViewById(R.id.dialog_orphan_filter_rb_female);
            Button btnApply = dialog.findViewById(R.id.dialog_orphan_filter_btn_apply);
            final CheckBox cbBorn, cbSmall, cbMedium, cbAbove;
            cbBorn = dialog.findViewById(R.id.dialog_orphan_filter_cb_0_5_yrs);
            cbSmall = dialog.findViewById(R.id.dialog_orphan_filter_cb_6_10_yrs);
            cbMedium = dialog.findViewById(R.id.dialog_orphan_filter_cb_11_15_yrs);
            cbAbove = dialog.findViewById(R.id.dialog_orphan_filter_cb_above_15_yrs);
            TextView tvTitle, tvByAge, tvByGender;
            tvTitle = dialog.findViewById(R.id.dialog_orphan_filter_title);
            tvByAge = dialog.findViewById(R.id.dialog_orphan_filter_by_age);
            tvByGender = dialog.findViewById(R.id.dialog_orphan_filter_by_gender);

            //====================Setting Language========================//
            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                tvTitle.setText(getString(R.string.filter));
                tvByAge.setText(getString(R.string.by_age));
                tvByGender.setText(getString(R.string.by_gender));
                rbBoth.setText(getString(R.string.all));
                rbMale.setText(getString(R.string.male));
                rbFemale.setText(getString(R.string.female));
                cbBorn.setText(getString(R.string._0_5_years));
                cbSmall.setText(getString(R.string._6_10_years));
                cbMedium.setText(getString(R.string._11_15_years));
                cbAbove.setText(getString(R.string.above_15));
                btnApply.setText(getString(R.string.apply));
            } else {
                tvTitle.setText(getString(R.string.filter_ar));
                tvByAge.setText(getString(R.string.by_age_ar));
                tvByGender.setText(getString(R.string.by_gender_ar));
                rbBoth.setText(getString(R.string.all_ar));
                rbMale.setText(getString(R.string.male_ar));
                rbFemale.setText(getString(R.string.female_ar));
                cbBorn.setText(getString(R.string._0_5_years_ar));
                cbSmall.setText(getString(R.string._6_10_years_ar));
                cbMedium.setText(getString(R.string._11_15_years_ar));
                cbAbove.setText(getString(R.string.above_15_ar));
                btnApply.setText(getString(R.string.apply_ar));
            }

            // bBoth, bMale and bFemale come from one radio group, so normally only one of them is
            // true when restored.
            rbBoth.setChecked(bBoth);
            rbFemale.setChecked(bFemale);
            rbMale.setChecked(bMale);
            cbBorn.setChecked(bBorn);
            cbSmall.setChecked(bSmall);
            cbMedium.setChecked(bMedium);
            cbAbove.setChecked(bAbove);

            //===========For Closing Dialog==================//
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            //=========For Apply button ==============//
            btnApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flags are copied before filtering so the next opening of the dialog
                    // shows what was applied.
                    dialog.dismiss();
                    bBoth = rbBoth.isChecked();
                    bBorn = cbBorn.isChecked();
                    bFemale = rbFemale.isChecked();
                    bMale = rbMale.isChecked();
                    bSmall = cbSmall.isChecked();
                    bMedium = cbMedium.isChecked();
                    bAbove = cbAbove.isChecked();
                    applyFilter(rbBoth, rbFemale, rbMale, cbBorn, cbSmall,cbMedium, cbAbove);
                }
            });


            //=========For Showing Dialog================//
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ticked age boxes combine with OR: for each ticked band, orphans whose age falls in it are
     * kept if they match the gender choice, where "Male" or "Female" is tested on getGenderCode
     * ignoring case, and "all" skips the gender test. Example: with boxes 0-5 and above 15 ticked
     * and Female chosen, a 3-year-old and a 17-year-old girl are kept, while an 8-year-old girl
     * and a 3-year-old boy are dropped. The bands do not overlap, so each orphan is added at most
     * once, and the age order of orphanlist is kept.
     */
    public void applyFilter(RadioButton rbBoth, RadioButton rbFemale, RadioButton rbMale, CheckBox cbBorn, CheckBox cbSmall, CheckBox cbMedium, CheckBox cbAbove) {
        filterList.clear();
        for (int i = 0; i < orphanlist.size(); i++) {
            Boolean filterObj = false;
            OrphanInfoModel obj = orphanlist.get(i);

            if (cbBorn.isChecked()) {
                filterObj = true;
                bBorn=true;
                // Bands are inclusive at both ends: 0-5, 6-10, 11-15.
                if (obj.getAge() >= 0 && obj.getAge() <= 5) {
                    if (rbMale.isChecked()) {
                        bMale=true;
                        if (obj.getGenderCode().equalsIgnoreCase("Male")) {
                            filterList.add(obj);
                        }
                    } else if (rbFemale.isChecked()) {
                        bFemale=true;
                        if (obj.getGenderCode().equalsIgnoreCase("Female")) {
                            filterList.add(obj);
                        }
                    } else {
                        filterList.add(obj);
                    }
                }
            }

            if (cbSmall.isChecked()) {
                filterObj = true;
                bSmall=true;
                if (obj.getAge() >= 6 && obj.getAge() <= 10) {
                    if (rbMale.isChecked()) {
                        bMale=true;
                        if (obj.getGenderCode().equalsIgnoreCase("Male")) {
                            filterList.add(obj);
                        }
                    } else if (rbFemale.isChecked()) {
                        bFemale=true;
                        if (obj.getGenderCode().equalsIgnoreCase("Female")) {
                            filterList.add(obj);
                        }
                    } else {
                        filterList.add(obj);
                    }
                }
            }

            if (cbMedium.isChecked()) {
                filterObj = true;
                bMedium=true;
                if (obj.getAge() >= 11 && obj.getAge() <= 15) {
                    if (rbMale.isChecked()) {
                        bMale=true;
                        if (obj.getGenderCode().equalsIgnoreCase("Male")) {
                            filterList.add(obj);
                        }
                    } else if (rbFemale.isChecked()) {
                        bFemale=true;
                        if (obj.getGenderCode().equalsIgnoreCase("Female")) {
                            filterList.add(obj);
                        }
                    } else {
                        filterList.add(obj);
                    }
                }
            }
            if (cbAbove.isChecked()) {
                filterObj = true;
                bAbove=true;
                // Strictly greater than 15, because age 15 already belongs to the 11-15 band.
                if (obj.getAge() > 15) {
                    if (rbMale.isChecked()) {
                        bMale=true;
                        if (obj.getGenderCode().equalsIgnoreCase("Male")) {
                            filterList.add(obj);
                        }
                    } else if (rbFemale.isChecked()) {
                        bFemale=true;
                        if (obj.getGenderCode().equalsIgnoreCase("Female")) {
                            filterList.add(obj);
                        }
                    } else {
                        filterList.add(obj);
                    }
                }
            }

            // With no age box ticked, only the gender choice applies; with "all" chosen as well,
            // every orphan is kept.
            if (!cbBorn.isChecked() && !cbSmall.isChecked() && !cbMedium.isChecked() && !cbAbove.isChecked()) {
                if (rbMale.isChecked()) {
                    bMale=true;
                    if (obj.getGenderCode().equalsIgnoreCase("Male")) {
                        filterList.add(obj);
                    }
                } else if (rbFemale.isChecked()) {
                    bFemale=true;
                    if (obj.getGenderCode().equalsIgnoreCase("Female")) {
                        filterList.add(obj);
                    }
                } else {
                    filterList.add(obj);
                }
            }
        }
        // The adapter holds filterList itself, so notifying it is enough to redraw. Before the list
        // has loaded, or when it failed to, there is no adapter yet and nothing to redraw.
        checkListData(filterList);
        if (orphanInfoAdapter != null)
            orphanInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the no-record label when the list is empty and hides it otherwise.
     */
    private void checkListData(ArrayList<OrphanInfoModel> list) {
        if (list.isEmpty()) {
            tvNoRecord.setVisibility(View.VISIBLE);
        } else {
            tvNoRecord.setVisibility(View.GONE);
        }
    }

    public void apiCall() {
        try {
            // The progress dialog is shown before the request starts and is dismissed in both the
            // success and the failure callback.
            final CustomProgressDialog progressDialogItem = Utils.showCustomProgressDialog(context);
            Call<ResponseBody> call = apiInterface.doGetOrphanInfoList(countryId);
            // enqueue runs the request off the main thread; on Android, Retrofit delivers these
            // callbacks on the main thread, so they can touch views directly.
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Dismissed first, so the dialog closes even if parsing below throws.
                        progressDialogItem.dismiss();
                        orphanlist.clear();
                        // For a non-success HTTP status, body() is null; the exception that
                        // follows is caught by the outer catch, which shows the error toast.
                        // string() consumes the body, so it can be read only once.
                        String responseString = response.body().string();
                        Log.e("ResponseOrphanINfo", responseString);
                        JSONArray jsonArray;
                        try {
                            // The response must be a top-level JSON array, otherwise a
                            // JSONException leads to the error toast. The array is written back to
                            // text for Gson to map onto OrphanInfoModel.
                            jsonArray = new JSONArray(responseString);
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<OrphanInfoModel>>() {
                            }.getType();
                            List<OrphanInfoModel> itemsModelLis = gson.fromJson(jsonArray.toString(), type);
                            orphanlist.addAll(itemsModelLis);
                            // Sorting happens before the copy, so both the full list and any later
                            // filter result show the youngest orphans first.
                            sortByAge(orphanlist);
                            filterList.clear();
                            filterList.addAll(orphanlist);
                            // A new adapter is bound on every successful response and holds
                            // filterList itself, not a copy.
                            orphanInfoAdapter = new OrphanInfoAdapter(OrphanInfoActivity2.this.context, filterList);
                            orphanInfoAdapter.notifyDataSetChanged();
                            recyclerView.setAdapter(orphanInfoAdapter);
                            checkListData(filterList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.methodToast(OrphanInfoActivity2.this.context, getResources().getString(R.string.error_msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.methodToast(OrphanInfoActivity2.this.context, getResources().getString(R.string.error_msg));
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    call.cancel();
                    progressDialogItem.dismiss();
                    Utils.methodToast(OrphanInfoActivity2.this.context, getResources().getString(R.string.error_msg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts ascending by age with Float.compare. Collections.sort is stable, so orphans of equal
     * age keep the server's order, and any exception is printed with the list left in place.
     */
    public void sortByAge(ArrayList<OrphanInfoModel> list) {
        try {
            Collections.sort(list, new Comparator<OrphanInfoModel>() {
                @Override
                public int compare(OrphanInfoModel s1, OrphanInfoModel s2) {
                    int c;
                    c = Float.compare(s1.getAge(), s2.getAge());
                    if (c == 0)
                        c = Float.compare(s1.getAge(), s2.getAge());
                    return c;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home-as-up is turned off in setToolbar, so the toolbar's own back icon is the usual way
        // out; this still handles the home item if it arrives.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
