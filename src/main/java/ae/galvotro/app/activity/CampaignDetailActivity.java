/*
 * Shows one campaign passed in through the intent and lets the user either put a donation amount
 * into the local cart or pay it straight away. onCreate binds the views, then setData fills them
 * in the chosen language and seeds the shared cart item. The add-to-cart row fills the rest of
 * that item from the amount field and stores it through DatabaseHelper. The Donate button and the
 * keyboard Done action both run validation, which calls apiCall only for a whole amount of at
 * least 1. apiCall sends the payment request and opens PaymentActivity with the url taken from the
 * reply.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.CampaignModel;
import ae.galvotro.app.model.CartModel;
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
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CampaignDetailActivity extends AppCompatActivity {

    private TextView tvTitle, tvPercentage, tvToalPaid, tvAmountCollected, tvPercentCompleted;
    private EditText etAmount;
    private Button btnContinue;
    private ImageView iv;
    /**
     * Read once from the intent in onCreate; setData, apiCall and createJSONObject all read it, so
     * it must be set before any of them run.
     */
    private CampaignModel campaignModel;
    private APIInterface apiInterface;
    private Context context = this;
    /**
     * One cart item serves the whole screen: setData sets its name and quantity once, and each
     * add-to-cart click overwrites amount, months, type and JSON before inserting it.
     */
    private CartModel cartModel = new CartModel();
    DatabaseHelper db;
    private LinearLayout llAddToCart;
    JSONObject jsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_detail);
        setToolbar();
        // The intent must carry a CampaignModel under "campaignList"; when the intent has no
        // extras, getExtras() returns null and this line throws.
        campaignModel = (CampaignModel) getIntent().getExtras().getSerializable("campaignList");
        tvTitle = findViewById(R.id.activity_campaign_detail_tv_title);
        tvPercentage = findViewById(R.id.activity_campaign_detail_tv_percentage);
        tvToalPaid = findViewById(R.id.activity_campaign_detail_tv_amount_collect);
        tvAmountCollected = findViewById(R.id.activity_campaign_detail_tv_amount_collected);
        tvPercentCompleted = findViewById(R.id.activity_campaign_detail_tv_percentage_completed);
        btnContinue = findViewById(R.id.activity_campaign_detail_btn_continue);
        iv = findViewById(R.id.activity_campaign_detail_iv);
        db = new DatabaseHelper(context);

        llAddToCart = findViewById(R.id.activity_campaign_detail_ll_add_cart);
        llAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness after trimming is checked here; the digit and minimum checks in
                // validation are not applied before the item is stored.
                if (etAmount.getText().toString().trim().isEmpty()) {
                    // Any language value other than "en" picks the Arabic string, and the same
                    // test decides the language everywhere on this screen.
                    if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))
                        Utils.methodToast(context, getResources().getString(R.string.amount_before_cart));
                    else
                        Utils.methodToast(context, getResources().getString(R.string.amount_before_cart_ar));
                } else {
                    cartModel.setAmount(etAmount.getText().toString().trim());
                    // Months and type are the same fixed values for every campaign item added from
                    // this screen.
                    cartModel.setMonths("1");
                    cartModel.setType(4);
                    // createJSONObject reads the amount field again, so the JSON's TotalAmount
                    // matches the amount set just above.
                    cartModel.setJsonrequest(createJSONObject());
                    db.insertToCart(cartModel);
                    if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))
                        Utils.methodToast(context, getResources().getString(R.string.item_add));
                    else
                        Utils.methodToast(context, getResources().getString(R.string.item_add_ar));

                    // The cart count is recomputed from the database after each insert and kept as
                    // a string under the "count" preference.
                    int count = db.getCartItemsCount();
                    GalvoTroApplication.getPreferenceManager().putString("count", String.valueOf(count));
                }
            }
        });

        // etAmount must be bound before setData, which sets its hint; the add-to-cart listener
        // above only reads it later, on a click.
        etAmount = findViewById(R.id.activity_campaign_et_amount);
        setData();
        // Created before any listener can fire, since apiCall uses it.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        etAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validation();
                }
                // Returning false leaves the Done action unconsumed, so the keyboard's default
                // handling still runs after validation.
                return false;
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(view, context);
                validation();
            }
        });
    }

    public void setToolbar() {
        Toolbar mToolBarHome = findViewById(R.id.toolbar);

        mToolBarHome.setNavigationIcon(R.drawable.back);
        setSupportActionBar(mToolBarHome);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvScreenTitle = mToolBarHome.findViewById(R.id.toolbar_title);
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))
            tvScreenTitle.setText(getResources().getString(R.string.toolbar_title_donate));
        else
            tvScreenTitle.setText(getResources().getString(R.string.donate_ar));

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        // Enable the Up button
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Relies on etAmount and campaignModel having been set in onCreate. The title shown follows
     * the language, but the cart name below always uses the English title, matching CaseTitle in
     * createJSONObject.
     */
    public void setData() {
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            tvTitle.setText(campaignModel.getCaseTitleEn());
            btnContinue.setText(getResources().getString(R.string.donate));
            tvToalPaid.setText(getResources().getString(R.string.total_paid_En));
            tvPercentage.setText(getResources().getString(R.string.percentage_En));
            etAmount.setHint(getResources().getString(R.string.et_amount));
        } else {
            tvTitle.setText(campaignModel.getCaseTitleAr());
            btnContinue.setText(getResources().getString(R.string.donate_ar));
            tvToalPaid.setText(getResources().getString(R.string.total_paid_Ar));
            tvPercentage.setText(getResources().getString(R.string.percentage_Ar));
            etAmount.setHint(getResources().getString(R.string.et_amount_ar));
        }

        // The percentage and amount come from the model as they are, with only the suffix strings
        // added, and these two lines do not switch with the language; a percentage of 40 shows "40
        // " followed by the percentage string.
        tvPercentCompleted.setText(campaignModel.getPercentage() + " " + getResources().getString(R.string.percentage));
        tvAmountCollected.setText(campaignModel.getTotalPaid() + " " + getResources().getString(R.string.aed));
        // With no image URL the load is skipped and the view keeps what the layout gives it.
        if (campaignModel.getImageURL() != null) {
            Utils.loadImage(context, iv, campaignModel.getImageURL(), R.drawable.img_placeholder);
        }

        cartModel.setName(campaignModel.getCaseTitleEn());
        cartModel.setQuantity("1");
    }

    /**
     * An empty field, or one that is not a whole number (spaces around it aside), shows
     * valid_amount, and a value below 1 shows atleast_one_aed. For example, "0" is rejected and
     * "1" starts the payment call.
     */
    public void validation() {
        // At most 18 digits are accepted, so the largest allowed value, 999999999999999999, still
        // fits in a long and parseLong below cannot overflow; a 19-digit entry is refused as
        // invalid.
        if (!etAmount.getText().toString().trim().matches("\\d{1,18}"))
            Utils.methodToast(context, getResources().getString(R.string.valid_amount));
        else if (Long.parseLong(etAmount.getText().toString().trim()) < 1)
            Utils.methodToast(context, getResources().getString(R.string.atleast_one_aed));
        else {
            apiCall();
        }
    }

    private void apiCall() {
        try {
            // The dialog stays up until onResponse or onFailure dismisses it.
            final CustomProgressDialog progressDialogItem = Utils.showCustomProgressDialog(context);
            final String username = GalvoTroApplication.getPreferenceManager().getString("username");
            final String title;
            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))
                title = campaignModel.getCaseTitleEn();
            else
                title = campaignModel.getCaseTitleAr();

            // Sends the username, the language code, the amount text without the spaces around
            // it, the title in the current language and the campaign id.
            Call<ResponseBody> call = apiInterface.doGetCampaignPayment(username,
                    GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE),
                    etAmount.getText().toString().trim(), title, campaignModel.getId());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        progressDialogItem.dismiss();
                        // The amount field is cleared as soon as any reply arrives, before the
                        // body is checked.
                        etAmount.setText("");
                        // For an unsuccessful HTTP status Retrofit gives a null body, so this
                        // throws and the catch below shows error_msg.
                        String strResponse = response.body().string();
                        Log.e("ResponsePaymentCampaign", strResponse);
                        if (!strResponse.isEmpty()) {

                            // Expects a body of the form "prefix_url". For "A_B" this gives ["A",
                            // "B"] and opens PaymentActivity with "B" after the end_quote text is
                            // removed. The body is split at its first underscore only, so the url
                            // keeps any underscore of its own.
                            String responseParts[] = strResponse.split("_", 2);
                            if (responseParts.length > 1) {
                                String strURL = responseParts[1].replace(getResources().getString(R.string.end_quote), "");
                                Intent intent = new Intent(context, PaymentActivity.class);
                                intent.putExtra("url", strURL);
                                startActivity(intent);
                            } else {
                                // A non-empty body with no underscore splits into a single part
                                // and is treated as an error.
                                Utils.methodToast(context, getResources().getString(R.string.error_msg));
                            }
                        } else {
                            // An empty body gets its own message, error_result, apart from the
                            // error_msg used for the other failures.
                            Utils.methodToast(context, getResources().getString(R.string.error_result));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.methodToast(context, getResources().getString(R.string.error_msg));
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // On a network or conversion failure the dialog is closed and the generic
                    // error shown; nothing is retried.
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
     * Builds the cart item's JSON with the campaign id, the English title and the entered amount.
     * If a put fails, the keys after it are left out, but the string
     * is still returned.
     */
    public String createJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CaseId", campaignModel.getId());
            jsonObject.put("CaseTitle", campaignModel.getCaseTitleEn());
            // The amount goes in as the trimmed text, so the JSON holds a string value, not a
            // number.
            jsonObject.put("TotalAmount", etAmount.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up closes this screen and returns to whatever is below it on the back stack.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
