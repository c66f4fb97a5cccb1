/*
 * Fetches the orphan records for one country, sorts them by age and lists them, with a toolbar
 * dialog that narrows the list by age band and gender. The country id comes from the launching
 * intent, and apiCall sends it to the server. A successful response is parsed into orphanlist,
 * sorted, copied into filterList and handed to a new adapter. applyFilter later rebuilds
 * filterList from orphanlist in place. The boolean flags keep the dialog's last choices between
 * openings, and the adapter exists only after the first successful load.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.adapter.OrphanInfoAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.OrphanInfoModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.retrofit.APIClient;
import ae.galvotro.app.retrofit.APIInterface;
import ae.galvotro.app.util.CustomProgressDialog;
import ae.galvotro.app.util.Utils;

import android.app.Dialog;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrphanInfoActivity extends AppCompatActivity
{
    /**
     * Holds the activity itself and is used wherever a Context is needed: the API dialogs, toasts
     * and the adapter.
     */
    private Context context = this;

    private RecyclerView recyclerView;
    private TextView tvNoRecord;
    /**
     * Read from the "countryid" intent extra in onCreate and passed unchanged to
     * doGetOrphanInfoList.
     */
    private int countryId;

    /**
     * Complete server result in ascending age order, refilled on each successful load and never
     * filtered.
     */
    private ArrayList<OrphanInfoModel> orphanlist = new ArrayList<>();
    /**
     * The list actually shown: the same object is given to the adapter, so applyFilter clears and
     * refills it rather than assigning a new list.
     */
    private ArrayList<OrphanInfoModel> filterList = new ArrayList<>();
    private OrphanInfoAdapter orphanInfoAdapter;

    private APIInterface apiInterface;

    /**
     * Mirror the dialog controls so reopening it restores the last applied choices; bBoth starts
     * true so the first opening shows "both" selected, and all age flags false means no age
     * restriction.
     */
    private boolean bBorn,bSmall,bMedium,bAbove,bBoth=true,bMale,bFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orphan_info);
        setToolbar();
        // Built once and reused by apiCall.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        recyclerView = findViewById(R.id.activity_orphan_info_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        tvNoRecord = findViewById(R.id.activity_orphan_info_no_record);
        countryId = getIntent().getExtras().getInt("countryid");
        // Runs after the views are looked up because the response callback uses recyclerView and
        // tvNoRecord.
        apiCall();
    }

    public void setToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        // The sort icon lives inside the toolbar layout; it is made visible below and opens the
        // filter dialog.
        ImageView iv_sort = toolbar.findViewById(R.id.toolbar_ll_sort);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
                // Only the exact language value "en" gets the English title; any other stored
                // value gets the Arabic string.
                if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))
                {
                    textView.setText(getResources().getString(R.string.toolbar_title_orphan_detail));
                }
                else
                {
                    textView.setText(getResources().getString(R.string.toolbar_title_orphan_detail_ar));
                }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        iv_sort.setVisibility(View.VISIBLE);
        iv_sort.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openDialogFilter(v);
            }
        });

    }

    /**
     * Builds the filter dialog, seeds its controls from the flags and, on apply, writes the
     * control states back to the flags before filtering. Closing with the close icon leaves the
     * flags untouched, so unapplied changes are lost on the next opening.
     */
    private void openDialogFilter(View v)
    {
        try
        {
            final Dialog dialog = Utils.getDialog(context, R.layout.dialog_orphan_filter);
            final ImageView ivClose = dialog.findViewById(R.id.dialog_orphan_filter_iv_close);
            final RadioGroup radioGroup = dialog.findViewById(R.id.dialog_orphan_filter_radioGroup);
            final RadioButton rb_both = dialog.findViewById(R.id.dialog_orphan_filter_rb_both);
            final RadioButton rb_male = dialog.findViewById(R.id.dialog_orphan_filter_rb_male);
            final RadioButton rb_female = dialog.findViewById(R.id.dialog_orphan_filter_rb_female);
            final Button btn_apply = dialog.findViewById(R.id.dialog_orphan_filter_btn_apply);
            final CheckBox cb_born = dialog.findViewById(R.id.dialog_orphan_filter_cb_0_5_yrs);
            final CheckBox cb_small = dialog.findViewById(R.id.dialog_orphan_filter_cb_6_10_yrs);
            final CheckBox cb_medium = dialog.findViewById(R.id.dialog_orphan_filter_cb_11_15_yrs);
            final CheckBox cb_above = dialog.findViewById(R.id.dialog_orphan_filter_cb_above_15_yrs);

            // Restores the last applied selection; the radio buttons sit in one RadioGroup, so
            // checking one clears the others.
            rb_both.setChecked(bBoth);
            rb_female.setChecked(bFemale);
            rb_male.setChecked(bMale);
            cb_born.setChecked(bBorn);
            cb_small.setChecked(bSmall);
            cb_medium.setChecked(bMedium);
            cb_above.setChecked(bAbove);

            ivClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            btn_apply.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    // Flags are updated before filtering so the next dialog opening shows what was
                    // applied even if the result is empty.
                    bBoth = rb_both.isChecked();
                    bBorn = cb_born.isChecked();
                    bFemale = rb_female.isChecked();
                    bMale = rb_male.isChecked();
                    bSmall = cb_small.isChecked();
                    bMedium = cb_medium.isChecked();
                    bAbove = cb_above.isChecked();
                    applyFilter(rb_both,rb_female,rb_male,cb_born,cb_small,cb_medium,cb_above);

                }
            });

            dialog.show();


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Rebuilds filterList from orphanlist, keeping its age order. Checked age boxes combine with
     * OR: 0 to 5, 6 to 10, 11 to 15 and above 15. The gender radio then restricts further: male
     * needs gender code "Male" and female needs "Female", both case-insensitive, and "both" adds
     * no restriction. The bands do not overlap, so each model is added at most once. For example,
     * with 0 to 5 and above 15 checked and female selected, a female aged 3 is kept, a female aged
     * 8 is dropped and a male aged 17 is dropped.
     */
    public void applyFilter(RadioButton rb_both,RadioButton rb_female,RadioButton rb_male,CheckBox cb_born,
                                          CheckBox cb_small,CheckBox cb_medium, CheckBox cb_above)
    {
        filterList.clear();

        for(int i=0;i<orphanlist.size();i++)
        {
            Boolean bShowItem = false;
            OrphanInfoModel model  = orphanlist.get(i);
            if(cb_born.isChecked())
            {
                bShowItem = true;
                bBorn = true;
                    // Both ends are inclusive, so ages 0 and 5 fall in this band.
                    if(model.getAge() >=0 && model.getAge() <=5)
                    {
                        if(rb_male.isChecked())
                        {
                            bMale = true;
                            if(model.getGenderCode().equalsIgnoreCase("Male"))
                            {
                                filterList.add(model);
                            }
                        }
                        else if(rb_female.isChecked())
                        {
                            bFemale = true;
                            if(model.getGenderCode().equalsIgnoreCase("Female"))
                            {
                                filterList.add(model);
                            }
                        }
                        else
                        {
                            filterList.add(model);
                        }
                    }

            }

            if(cb_small.isChecked())
            {
                bShowItem = true;
                bSmall = true;
                if(model.getAge() >=6 && model.getAge() <=10)
                {
                    if(rb_male.isChecked())
                    {
                        bMale = true;
                        if(model.getGenderCode().equalsIgnoreCase("Male"))
                        {
                            filterList.add(model);
                        }
                    }
                    else if(rb_female.isChecked())
                    {
                        bFemale = true;
                        if(model.getGenderCode().equalsIgnoreCase("Female"))
                        {
                            filterList.add(model);
                        }
                    }
                    else
                    {
                        filterList.add(model);
                    }
                }
            }


            if(cb_medium.isChecked())
            {
                bShowItem = true;
                bMedium = true;
                if(model.getAge() >=11 && model.getAge() <=15)
                {
                    if(rb_male.isChecked())
                    {
                        bMale = true;
                        if(model.getGenderCode().equalsIgnoreCase("Male"))
                        {
                            filterList.add(model);
                        }
                    }
                    else if(rb_female.isChecked())
                    {
                        bFemale = true;
                        if(model.getGenderCode().equalsIgnoreCase("Female"))
                        {
                            filterList.add(model);
                        }
                    }
                    else
                    {
                        filterList.add(model);
                    }
                }
            }

            if(cb_above.isChecked())
            {
                bShowItem = true;
                bAbove = true;
                // Strictly above 15, so 15 itself belongs to the 11 to 15 band only.
                if(model.getAge() > 15)
                {
                    if(rb_male.isChecked())
                    {
                        bMale = true;
                        if(model.getGenderCode().equalsIgnoreCase("Male"))
                        {
                            filterList.add(model);
                        }
                    }
                    else if(rb_female.isChecked())
                    {
                        bFemale = true;
                        if(model.getGenderCode().equalsIgnoreCase("Female"))
                        {
                            filterList.add(model);
                        }
                    }
                    else
                    {
                        filterList.add(model);
                    }
                }
            }

            // With no age box checked, only the gender choice applies; with "both" selected every
            // record is added, restoring the full list.
            if(!cb_born.isChecked() && !cb_small.isChecked() && !cb_medium.isChecked() && !cb_above.isChecked())
            {
                if(rb_male.isChecked())
                {
                    bMale = true;
                    if(model.getGenderCode().equalsIgnoreCase("Male"))
                    {
                        filterList.add(model);
                    }
                }
                else if(rb_female.isChecked())
                {
                    bFemale = true;
                    if(model.getGenderCode().equalsIgnoreCase("Female"))
                    {
                        filterList.add(model);
                    }
                }
                else
                {
                    filterList.add(model);
                }
            }
        }

        // Called before the adapter check, so the empty-state text follows the filter result even
        // before any adapter exists.
        checkListData(filterList);
        // The adapter only exists once the list has been loaded
        if (orphanInfoAdapter != null)
            orphanInfoAdapter.notifyDataSetChanged();
    }


    /**
     * Only toggles the empty-state text; the RecyclerView stays visible, just with no rows.
     */
    private void checkListData(ArrayList<OrphanInfoModel> filterList)
    {
        if (filterList.isEmpty())
            tvNoRecord.setVisibility(View.VISIBLE);
        else
            tvNoRecord.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's back arrow arrives as the home item and closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Shows a progress dialog and fetches the list asynchronously; Retrofit on Android delivers
     * these callbacks on the main thread, so views are touched directly. After each successful
     * load filterList holds the full sorted list, whatever filter flags are saved.
     */
    public void apiCall()
    {
        try
        {
            final CustomProgressDialog progressDialogItem = Utils.showCustomProgressDialog(context);
            Call<ResponseBody> call = apiInterface.doGetOrphanInfoList(countryId);
            call.enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    try
                    {
                        // Dismissed first so the progress dialog closes whether or not parsing
                        // succeeds.
                        progressDialogItem.dismiss();
                        // Cleared before reading the body, so a body that fails to parse leaves
                        // orphanlist empty while filterList and the adapter still show the
                        // previous data.
                        orphanlist.clear();
                        // For an unsuccessful HTTP status, body() is null, so this throws and the
                        // outer catch shows the generic error toast.
                        String responseBody = response.body().string();
                        Log.e("ResponseOrphanINfo", responseBody);

                        try
                        {
                            // Parsing as a JSONArray makes a body that is not a top-level array
                            // fail with JSONException; the array is then turned back into text for
                            // Gson.
                            JSONArray jsonArray = new JSONArray(responseBody);
                            Gson googleJson = new Gson();
                            ArrayList<OrphanInfoModel> orphanInfoModelArrayList = null;
                            // The anonymous TypeToken subclass keeps the generic element type,
                            // which erasure would otherwise drop, so Gson builds OrphanInfoModel
                            // objects.
                            Type listType = new TypeToken<List<OrphanInfoModel>>()
                            {
                            }.getType();
                            orphanInfoModelArrayList = googleJson.fromJson(jsonArray.toString(), listType);
                             orphanlist.addAll(orphanInfoModelArrayList);
                            // Sorting before the copy gives both lists ascending age order, and
                            // applyFilter keeps that order.
                            sortByAge(orphanlist);
                            filterList.clear();
                            filterList.addAll(orphanlist);

                            // A new adapter is created on every successful load and bound to
                            // filterList.
                            orphanInfoAdapter = new OrphanInfoAdapter(context, filterList);
                            orphanInfoAdapter.notifyDataSetChanged();
                            recyclerView.setAdapter(orphanInfoAdapter);
                            checkListData(filterList);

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
                    // Covers network and conversion failures; orphanlist and the shown list stay
                    // as they were.
                    call.cancel();
                    progressDialogItem.dismiss();
                    Utils.methodToast(context, getResources().getString(R.string.error_msg));

                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Sorts the given list in place by ascending age using Float.compare; ages 12, 3, 7 become 3,
     * 7, 12. Collections.sort is stable, so records of equal age keep their server order. Any
     * exception during sorting is only logged.
     */
    public void sortByAge(ArrayList arrayList)
    {

        try {
            Collections.sort(arrayList, new Comparator<OrphanInfoModel>() {
                @Override
                public int compare(OrphanInfoModel a1, OrphanInfoModel a2) {
                    int comparison;
                    if ((comparison = Float.compare(a1.getAge(), a2.getAge())) == 0)
                        return Float.compare(a1.getAge(), a2.getAge());
                    return comparison;
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
