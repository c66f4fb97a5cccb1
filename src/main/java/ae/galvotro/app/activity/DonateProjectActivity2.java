/*
 * Shows one donation item passed in through the launching intent and lets a logged-in user add it
 * to a local cart database with a chosen quantity, or with their own amount when the item's
 * initial cost is exactly 1. onCreate reads the item, binds the views and calls setData, which
 * fills every label in English or Arabic according to the stored language. onClick drives the cart
 * and quantity buttons, sharing the displayed quantity text and the totalCost field between them.
 * apiCall sends a donation request and, from a reply of the form id_url, opens a payment screen
 * with that URL.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.CartModel;
import ae.galvotro.app.model.DonationItemModel;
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DonateProjectActivity2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the activity itself, so anonymous listeners and Utils calls can use it as their
     * Context.
     */
    private Context context = this;
    private Button btnAddToCart,btnDec, btnInc;
    private APIInterface apiInterface;
    private TextView tvTitle, tvDesc, tvPrice, tvCountryName, tvLabelDetails, tvLabelChooseProject,tvLabelQuantity;
    private String itemId;
    private EditText etItemName,etAmount;
    private ImageView iv;
    private DonationItemModel donationModel;
    /**
     * A single instance serves every add-to-cart tap; each tap overwrites all of its fields before
     * handing it to insertToCart.
     */
    private CartModel cartModel=new CartModel();
    /**
     * Last computed total: the quantity buttons set it for display, and add-to-cart recomputes it
     * before storing it.
     */
    int totalCost;
    /**
     * Created in onCreate and used by add-to-cart to insert rows and count the cart.
     */
    public DatabaseHelper db;
    private TextView tvCartItem,tvQuantity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate_project_2);

        // Runs before onResume, which needs the tvCartItem badge that setToolbar looks up.
        setToolbar();

        // The launching intent must carry a serializable DonationItemModel under
        // "projectListDonate"; every later method reads this model.
        donationModel = (DonationItemModel) getIntent().getExtras().getSerializable("projectListDonate");

        tvTitle = findViewById(R.id.activity_donate_project_donation_items_tv_title);
        tvDesc = findViewById(R.id.activity_donate_project_donation_items_tv_desc);
        iv = findViewById(R.id.activity_donate_project_donation_items_iv);
        tvPrice = findViewById(R.id.activity_donate_project_donation_items_tv_price);
        tvCountryName = findViewById(R.id.activity_donate_project_donation_items_tv_country_name);
        btnAddToCart = findViewById(R.id.activity_donate_project_donation_items_btn_add_to_cart);
        etItemName = findViewById(R.id.activity_donate_project_et_item_name);
        etAmount = findViewById(R.id.activity_donate_project_et_item_amount);
        tvLabelDetails = findViewById(R.id.activity_donate_project_donation_items_label_details);
        tvLabelChooseProject = findViewById(R.id.activity_donate_project_donation_items_label_choose_project);
        tvLabelQuantity = findViewById(R.id.activity_donate_project_donation_items_label_quantity);

        tvQuantity = findViewById(R.id.activity_donate_project_donation_items_tv_quantity);
        btnDec = findViewById(R.id.activity_donate_project_donation_items_btn_dec);
        btnInc = findViewById(R.id.activity_donate_project_donation_items_btn_inc);

        btnDec.setOnClickListener(this);
        btnInc.setOnClickListener(this);

        // The helper must exist before any add-to-cart tap, since that handler inserts and counts
        // through it.
        db=new DatabaseHelper(this);

        // Called only after all views are bound and donationModel is set, because it writes into
        // those views from the model.
        setData();

        apiInterface = APIClient.getClient().create(APIInterface.class);
        // Kept for apiCall, which sends it as the item identifier.
        itemId = donationModel.getDonationItemCountryID();

        btnAddToCart.setOnClickListener(this);
    }

    public void setToolbar() {
        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView ivSort = toolbar.findViewById(R.id.iv_sort);
        ImageView ivBack = toolbar.findViewById(R.id.iv_back);
        ImageView ivBg = toolbar.findViewById(R.id.iv_toolbar_background);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);

        // Only the exact value "en" selects English; any other language value gets the Arabic
        // title and a back arrow mirrored by a 180 degree rotation for right-to-left reading.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            tvTitle.setText(getResources().getString(R.string.toolbar_title_donation));
            ivBack.setRotationY(0);
        } else {
            tvTitle.setText(getResources().getString(R.string.toolbar_title_donation_ar));
            ivBack.setRotationY(180);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Home-as-up stays off, so the toolbar's own back image, which finishes the activity,
            // is the visible way back.
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        ivSort.setVisibility(View.GONE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The cart icon is looked up from the whole layout rather than from the toolbar.
        ImageView iv_cart = findViewById(R.id.iv_cart);

        iv_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart screen opens only when the "isLogIn" flag is set; otherwise the login
                // screen opens.
                boolean isLogIn = GalvoTroApplication.getPreferenceManager().getBoolean("isLogIn");
                if (isLogIn) {
                    Intent cartInfo = new Intent(context, CartActivity.class);
                    startActivity(cartInfo);
                } else {
                    Intent goToLogIn = new Intent(context, LogInActivity2.class);
                    context.startActivity(goToLogIn);
                }
            }
        });
        // Badge showing the cart count; onResume and add-to-cart write into it.
        tvCartItem = findViewById(R.id.tv_cart_items);
    }

    public void setData() {
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            tvCountryName.setText(donationModel.getCountryNameEn());
            tvTitle.setText(donationModel.getDonationItemNameEn());
            tvDesc.setText(donationModel.getDonationItemDescEn().trim());
            etItemName.setHint(donationModel.getDonationItemNameEn());
            // An initial cost of exactly 1 marks an item the user prices: the amount field is
            // shown and the name field disabled, while any other cost hides the amount field and
            // leaves the name editable.
            if(donationModel.getInitialCost_AED()==1){
                etAmount.setVisibility(View.VISIBLE);
                etAmount.setHint("Enter amount");
                etItemName.setEnabled(false);
                tvLabelChooseProject.setVisibility(View.GONE);
            }else{
                etAmount.setVisibility(View.GONE);
                etItemName.setEnabled(true);
            }
            tvLabelDetails.setText(getString(R.string.details));
            tvLabelChooseProject.setText(getString(R.string.choose_project_name));
            // In English the choose-project label is hidden in both cases; in Arabic it is hidden
            // only when the cost is 1.
            tvLabelChooseProject.setVisibility(View.GONE);
            tvLabelQuantity.setText(getString(R.string.quantity));
            btnAddToCart.setText(getString(R.string.confirm_and_add_to_cart));
            etItemName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL );
        }else {
            tvCountryName.setText(donationModel.getCountryNameAr());
            tvTitle.setText(donationModel.getDonationItemNameAr());
            tvDesc.setText(donationModel.getDonationItemDescAr().trim());
            etItemName.setHint(donationModel.getDonationItemNameAr());
            if(donationModel.getInitialCost_AED()==1){
                etAmount.setVisibility(View.VISIBLE);
                etAmount.setHint("أدخل المبلغ");
                etItemName.setEnabled(false);
                tvLabelChooseProject.setVisibility(View.GONE);
            }else{
                etAmount.setVisibility(View.GONE);
                etItemName.setEnabled(true);
            }
            tvLabelDetails.setText(getString(R.string.details_ar));
            tvLabelChooseProject.setText(getString(R.string.choose_project_name_ar));
            tvLabelQuantity.setText(getString(R.string.quantity_ar));
            btnAddToCart.setText(getString(R.string.confirm_and_add_to_cart_ar));
            etItemName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        // A cost of 1 uses the dedicated one-dirham placeholders; any other cost goes into the
        // general placeholder after an int cast that drops a fraction, so a cost of 12.5 shows as
        // 12.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            if(donationModel.getInitialCost_AED()==1){
                tvPrice.setText(String.format(context.getString(R.string.money_placeholder_1_aed), (int) donationModel.getInitialCost_AED()));
            }else {
                tvPrice.setText(String.format(getString(R.string.money_placeholder), (int) donationModel.getInitialCost_AED()));
            }
        }else {
            if(donationModel.getInitialCost_AED()==1){
                tvPrice.setText(String.format(context.getString(R.string.money_placeholder_ar_1aed), (int) donationModel.getInitialCost_AED()));
            }else {
                tvPrice.setText(String.format(getString(R.string.money_placeholder_ar), (int) donationModel.getInitialCost_AED()));
            }
        }

        // Loads the item image, with img_placeholder as the fallback drawable.
        Utils.loadImage(context, iv, donationModel.getImagePath(), R.drawable.img_placeholder);
    }

    @Override
    protected void onResume() {
        // Reads the cart count saved as a string under "count" by add-to-cart; with nothing saved
        // yet the badge shows 0. Refreshing here updates the badge after returning from other
        // screens.
        String countItems= GalvoTroApplication.getPreferenceManager().getString("count");
        if(countItems==null){
            countItems="0";
        }
        tvCartItem.setText(countItems);
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_donate_project_donation_items_btn_add_to_cart:
                // Without the login flag nothing is stored and the login screen opens instead.
                boolean isLogIn= GalvoTroApplication.getPreferenceManager().getBoolean("isLogIn");
                if(isLogIn) {
                    int projectItemPrice = 0;
                    // A blank name field falls back to the model's item name in the current
                    // language; otherwise the trimmed text typed by the user is stored.
                    if(etItemName.getText().toString().trim().isEmpty()){
                        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                            cartModel.setName(donationModel.getDonationItemNameEn());
                        }else{
                            cartModel.setName(donationModel.getDonationItemNameAr());
                        }
                    }else{
                        cartModel.setName(etItemName.getText().toString().trim());
                    }
                    cartModel.setQuantity(tvQuantity.getText().toString().trim());
                    cartModel.setDescription(donationModel.getDescription());
                    // The quantity comes from the displayed counter, which the buttons below keep
                    // between 1 and 50.
                    int qty=Integer.parseInt(tvQuantity.getText().toString());
                    // With text in the amount field, the unit price is that amount when the cost
                    // is 1 and 0 otherwise; the field is hidden for other costs, so it is normally
                    // empty for them. Examples: cost 1, amount 100, quantity 3 gives 300; empty
                    // amount, cost 50, quantity 2 gives 100; cost 1 with an empty amount gives 1
                    // per unit.
                    if(etAmount.getText().length()!=0) {
                        projectItemPrice = donationModel.getInitialCost_AED() == 1 ? Integer.parseInt(etAmount.getText().toString()) : 0;
                        totalCost = qty * (projectItemPrice);
                    }else {
                        projectItemPrice=(int)donationModel.getInitialCost_AED();
                        totalCost = qty * (projectItemPrice);
                    }
                    cartModel.setAmount(String.valueOf(totalCost));
                    // Every entry stored from this screen gets months "1" and type 2, plus a JSON
                    // request that carries the same total as the amount.
                    cartModel.setMonths("1");
                    cartModel.setType(2);
                    cartModel.setJsonrequest(createJSONObject(String.valueOf(totalCost)));
                    db.insertToCart(cartModel);
                    if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                        Utils.methodToast(context, getResources().getString(R.string.item_add));
                    } else {
                        Utils.methodToast(context, getResources().getString(R.string.item_add_ar));
                    }
                    // The count is read back from the database after the insert, then saved under
                    // "count" for onResume and shown in the badge at once.
                    int itemCount=db.getCartItemsCount();
                    GalvoTroApplication.getPreferenceManager().putString("count",String.valueOf(itemCount));
                    tvCartItem.setText(String.valueOf(itemCount));
                }else {
                    Intent goToLogIn = new Intent(context, LogInActivity2.class);
                    context.startActivity(goToLogIn);
                }
                break;

            case R.id.activity_donate_project_donation_items_btn_dec:
                // The quantity never drops below 1. For cost-1 items the unit value is the typed
                // amount, or 0 when the field is empty; for example amount 20 with quantity 3
                // going to 2 shows 40.
                int initcounter = Integer.parseInt(tvQuantity.getText().toString());
                int initItemValue=donationModel.getInitialCost_AED()==1 && etAmount.getText().length()!=0 ? Integer.parseInt(etAmount.getText().toString()) : 0;
                if (initcounter > 1) {
                    initcounter--;
                    if(donationModel.getInitialCost_AED()==1){
                        totalCost=initItemValue * initcounter;
                    }else {
                        totalCost = (int) (donationModel.getInitialCost_AED()) * initcounter;
                    }
                    tvQuantity.setText(String.valueOf(initcounter));
                    // The general placeholder is used even for cost-1 items, so after a tap their
                    // price shows the computed total. This total is only shown; add-to-cart
                    // computes its own.
                    tvPrice.setText(String.format(context.getString(GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en") ? R.string.money_placeholder : R.string.money_placeholder_ar), totalCost));
                }


                break;
            case R.id.activity_donate_project_donation_items_btn_inc:
                int counter = Integer.parseInt(tvQuantity.getText().toString());
                int itemValue=donationModel.getInitialCost_AED()==1 && etAmount.getText().length()!=0 ? Integer.parseInt(etAmount.getText().toString()) : 0;
                // The quantity stops at 50; for example cost 25 with quantity 2 going to 3 shows
                // 75.
                if (counter < 50) {
                    counter++;
                    if(donationModel.getInitialCost_AED()==1){
                        totalCost=itemValue * counter;
                    }else {
                        totalCost = (int) (donationModel.getInitialCost_AED()) * counter;
                    }
                    tvQuantity.setText(String.valueOf(counter));
                    tvPrice.setText(String.format(context.getString(GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en") ? R.string.money_placeholder : R.string.money_placeholder_ar), totalCost));
                }
                break;

        }
    }

    /**
     * Sends the username, initial cost, language, typed item name and itemId; the progress dialog
     * is dismissed in both the response and the failure callback.
     */
    public void apiCall() {
        try {
          final CustomProgressDialog progressDialogItem=  Utils.showCustomProgressDialog(context);
            String username = GalvoTroApplication.getPreferenceManager().getString("username");
            Call<ResponseBody> postResult = apiInterface.doGetDonateProject(
                    username,
                    donationModel.getInitialCost_AED(),
                    GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE),
                    etItemName.getText().toString().trim(),
                    itemId);

            postResult.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                    progressDialogItem.dismiss();
                    // The name field is cleared as soon as any response arrives, before the body
                    // is checked.
                    etItemName.setText("");
                    // Any exception while reading or handling the body is caught below and only
                    // printed.
                    String strResult = response.body().string();
                    Log.e("ResponseDonateProject", strResult);
                    if (!strResult.isEmpty()) {
                        // The limit of 2 splits only at the first underscore, so "abc_def_ghi"
                        // yields "abc" and "def_ghi" and the URL part may itself contain
                        // underscores. A reply with no underscore gets the error toast.
                        String responseParts[] = strResult.split("_", 2);
                        if (responseParts.length > 1) {
                            String payfortID = responseParts[0];
                            // Removes the end_quote resource string from the URL part before it is
                            // passed to PaymentActivity as the "url" extra.
                            String payfortURL = responseParts[1].replace(getResources().getString(R.string.end_quote), "");

                            Intent i = new Intent(context, PaymentActivity.class);
                            i.putExtra("url", payfortURL);
                            startActivity(i);
                        } else {
                            Utils.methodToast(context, getResources().getString(R.string.error_msg));
                        }
                    } else {
                        Utils.methodToast(context, getResources().getString(R.string.error_result));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // On a network failure the call is cancelled, the dialog dismissed and the
                    // generic error toast shown.
                    call.cancel();
                    progressDialogItem.dismiss();
                    Utils.methodToast(context, getResources().getString(R.string.error_msg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the cart's JSON request with itemId, itemName and TotalAmount, where TotalAmount is
     * put as the given string. A blank name field falls back to the English item name whatever the
     * language, unlike the cart name, which follows the language.
     */
    public String createJSONObject(String totalAMt){
        JSONObject jsonRequest=new JSONObject();
        try {
            jsonRequest.put("itemId",donationModel.getDonationItemCountryID());
            if(etItemName.getText().toString().trim().isEmpty()){
                jsonRequest.put("itemName",donationModel.getDonationItemNameEn());
            }else{
                jsonRequest.put("itemName",etItemName.getText().toString().trim());
            }
            jsonRequest.put("TotalAmount",totalAMt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException, the keys put before the failure are still returned.
        return jsonRequest.toString();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the home button, which finishes the activity and reports the event as consumed;
        // other items go to the superclass.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
