/*
 * Shows one donation project item from the launching Intent and lets the user name it, share its
 * summary as plain text, add it to the cart or pay for it directly. The continue button and the
 * keyboard Done action on the name field run validation(). validation() requires a non-empty name,
 * then calls apiCall() to fetch a payment URL and open PaymentActivity. The add-to-cart control
 * checks the same name and stores cartModel with a JSON request from createJSONObject(). cartModel
 * is filled once by setData() during onCreate and reused for every add, while price, ID and names
 * come from donationModel throughout.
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

public class DonateProjectActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context = this;
    private DonationItemModel donationModel;
    private TextView tvTitle, tvDesc, tvPrice, tvCountryName, tvSubTitle;
    private ImageView iv, ivShare;
    private Button btnContinue;
    private EditText etItemName;
    private View viewLine3;
    private String itemId;
    private APIInterface apiInterface;
    public DatabaseHelper db;
    /**
     * This is created with the activity and filled once by setData(). Repeated adds insert this
     * same instance, with only the type and JSON request set again each time.
     */
    private CartModel cartModel = new CartModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate_project);
        setToolbar();
        Bundle bundle = getIntent().getExtras();
        // Precondition: the launching Intent carries a DonationItemModel under the key
        // "projectListDonate".
        donationModel = (DonationItemModel) bundle.getSerializable("projectListDonate");
        tvTitle = findViewById(R.id.activity_donate_project_donation_items_tv_title);
        tvDesc = findViewById(R.id.activity_donate_project_donation_items_tv_desc);
        iv = findViewById(R.id.activity_donate_project_donation_items_iv);
        tvPrice = findViewById(R.id.activity_donate_project_donation_items_tv_price);
        tvCountryName = findViewById(R.id.activity_donate_project_donation_items_tv_country_name);
        tvSubTitle = findViewById(R.id.activity_donate_project_donation_items_tv_sub_title);
        btnContinue = findViewById(R.id.activity_donate_project_donation_items_btn_continue);
        etItemName = findViewById(R.id.activity_donate_project_et_item_name);
        viewLine3 = findViewById(R.id.activity_donate_project_donation_items_view3);
        ivShare = findViewById(R.id.activity_donate_project_donation_items_iv_share);
        db = new DatabaseHelper(this);
        LinearLayout llAddCart = findViewById(R.id.activity_donate_project_donation_items_ll_add_cart);
        llAddCart.setOnClickListener(this);
        // setData() may run before itemId is assigned because it reads only donationModel and the
        // views.
        setData();
        apiInterface = APIClient.getClient().create(APIInterface.class);
        // The donation item country ID is what the payment request and the cart JSON send as the
        // item identifier.
        itemId = donationModel.getDonationItemCountryID();
        btnContinue.setOnClickListener(this);

        // Done on the name field validates and hides the keyboard. validation() itself also hides
        // it.
        etItemName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validation();
                    Utils.hideSoftKeyboard(getCurrentFocus(), context);
                }
                return false;
            }
        });
    }

    public void setToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.toolbar_title_donate));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setData() {
        // The country name is shown in English whatever the language. The title, subtitle,
        // description and name field switch on the stored "en" value.
        tvCountryName.setText(donationModel.getCountryNameEn());
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            tvTitle.setText(donationModel.getDonationItemNameEn());
            tvSubTitle.setText(donationModel.getDonationTypeNameEn());
            tvDesc.setText(donationModel.getDonationItemDescEn().trim());
            // The name field is prefilled with the item name, so the non-empty check passes unless
            // the user clears it.
            etItemName.setText(donationModel.getDonationItemNameEn());
        } else {
            tvTitle.setText(donationModel.getDonationItemNameAr());
            tvSubTitle.setText(donationModel.getDonationTypeNameAr());
            tvDesc.setText(donationModel.getDonationItemDescAr().trim());
            etItemName.setText(donationModel.getDonationItemNameAr());
        }
        // The price and the aed resource are joined with no space, unlike the monthly cost on the
        // orphan screen.
        tvPrice.setText(donationModel.getInitialCost_AED() + context.getResources().getString(R.string.aed));
        Utils.loadImage(context, iv, donationModel.getImagePath(), R.drawable.img_placeholder);
        ivShare.setOnClickListener(this);
        // The cart entry gets the English item name, quantity "1", months "1" and the initial cost
        // as its amount. The name the user typed reaches the cart only through the JSON request.
        cartModel.setName(donationModel.getDonationItemNameEn());
        cartModel.setQuantity("1");
        cartModel.setDescription(donationModel.getDescription());
        cartModel.setAmount(String.valueOf(donationModel.getInitialCost_AED()));
        cartModel.setMonths("1");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_donate_project_donation_items_btn_continue:
                validation();
                break;

            case R.id.activity_donate_project_donation_items_iv_share:
                // The share text puts the title, subtitle, price and country each on its own line,
                // followed by a fixed closing line. It is offered through a chooser titled by
                // txt_share.
                String title = tvTitle.getText().toString().trim();
                String subTitle = tvSubTitle.getText().toString().trim();
                String countryName = tvCountryName.getText().toString().trim();
                String price = tvPrice.getText().toString().trim();
                String shareBody = title + "\n" + subTitle + "\n" + price + "\n" + countryName + "\n to donate, visit our website : https://www.charity.example";
                String sub = getResources().getString(R.string.share_subject);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sub);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.txt_share)));
                break;

            case R.id.activity_donate_project_donation_items_ll_add_cart:
                if (etItemName.getText().toString().trim().isEmpty()) {
                    Utils.methodToast(context, getResources().getString(R.string.valid_item_name));
                } else {
                    // Type 2 marks a project entry, while DonateOrphanActivity stores type 1.
                    cartModel.setType(2);
                    cartModel.setJsonrequest(createJSONObject());
                    db.insertToCart(cartModel);
                    if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))
                        Utils.methodToast(context, getResources().getString(R.string.item_add));
                    else
                        Utils.methodToast(context, getResources().getString(R.string.item_add_ar));
                    // The cart size is recounted after the insert and stored as a string under
                    // "count" in preferences.
                    int cartCount = db.getCartItemsCount();
                    GalvoTroApplication.getPreferenceManager().putString("count", String.valueOf(cartCount));
                }
                break;

        }
    }

    /**
     * Only the name is checked, because the price comes from the model and not from user input.
     */
    public void validation() {
        Utils.hideSoftKeyboard(getCurrentFocus(), context);
        if (etItemName.getText().toString().trim().isEmpty()) {
            Utils.methodToast(context, getResources().getString(R.string.valid_item_name));
        } else
            apiCall();
    }

    /**
     * Sends the stored user name, the initial cost, the language, the trimmed item name and itemId
     * asynchronously behind a progress dialog.
     */
    public void apiCall() {
        try {
            final CustomProgressDialog progressDialogItem = Utils.showCustomProgressDialog(context);
            String userName = GalvoTroApplication.getPreferenceManager().getString("username");
            Call<ResponseBody> call = apiInterface.doGetDonateProject(userName, donationModel.getInitialCost_AED(), GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE), etItemName.getText().toString().trim(), itemId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        progressDialogItem.dismiss();
                        // The name field is cleared as soon as any response arrives, before the
                        // body is read. It is therefore empty even when the response leads to an
                        // error toast.
                        etItemName.setText("");
                        String url;
                        String requestID;
                        // A non-successful response has a null body. The exception that follows is
                        // caught below and shows error_msg.
                        String responseString = response.body().string();
                        Log.e("ResponseDonateProject", responseString);
                        if (!responseString.isEmpty()) {
                            // Response has the form "<requestId>_<paymentUrl>"
                            String[] urlSplit = responseString.split("_", 2);
                            // Because the split stops at the first underscore, "abc_def_ghi" gives
                            // "abc" and "def_ghi". A response with no underscore falls to the
                            // error toast.
                            if (urlSplit.length > 1) {
                                requestID = urlSplit[0];
                                // Each occurrence of the end_quote resource is removed before the
                                // URL is passed to PaymentActivity under the key "url".
                                url = urlSplit[1].replace(getResources().getString(R.string.end_quote), "");
                                Intent intent = new Intent(context, PaymentActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            } else{
                                Utils.methodToast(context, getResources().getString(R.string.error_msg));

                            }
                        } else {
                            Utils.methodToast(context, getResources().getString(R.string.error_result));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.methodToast(context, getResources().getString(R.string.error_msg));
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // On a transport failure the call is cancelled, the dialog closed and a
                    // generic error toast shown, and the name field keeps its text.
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
     * Serializes itemId, the typed item name and TotalAmount for the cart entry. TotalAmount is
     * the model's initial cost as returned, while the cart amount holds its string form.
     */
    public String createJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("itemId", donationModel.getDonationItemCountryID());
            jsonObject.put("itemName", etItemName.getText().toString().trim());
            jsonObject.put("TotalAmount", donationModel.getInitialCost_AED());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
