/*
 * Shows one orphan's details, taken from the launching Intent, and lets the user sponsor that
 * orphan for 1 to 12 months with an optional extra amount. The continue button and the keyboard's
 * Done action on the amount field both run validation(). When the months value passes,
 * validation() calls apiCall(), which asks the server for a payment URL and opens PaymentActivity
 * with it. The add-to-cart control runs the same months checks, then rebuilds cartModel through
 * setData(), attaches a JSON request from createJSONObject() and stores the entry through
 * DatabaseHelper. These methods share orphanModel, the two input fields and cartModel.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.CartModel;
import ae.galvotro.app.model.OrphanInfoModel;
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
import android.text.Editable;
import android.text.TextWatcher;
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

public class DonateOrphanActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvCountryName, tvPersonName, tvGender, tvhealthStatus, tvEducationalGrade, tvFatherLess, tvMotherLess, tvAge, tvMonthlyCost;
    private EditText etAmount, etMonths;
    private ImageView iv;
    private Context context = this;
    private OrphanInfoModel orphanModel;
    private String personid;
    private APIInterface apiInterface;
    private String amount;
    /**
     * Each setData() call replaces this with a new instance, so the entry saved to the cart
     * carries the months typed at the moment of the add.
     */
    public CartModel cartModel;
    public DatabaseHelper db;
    /**
     * Holds the last months value parsed by the text watcher; it is 0 until a number is typed.
     */
    int monthsNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate_orphan);
        setToolbar();
        // Precondition: the launching Intent carries an OrphanInfoModel under the key
        // "orphanList", and it is read before any view is filled.
        Bundle bundle = getIntent().getExtras();
        orphanModel = (OrphanInfoModel) bundle.getSerializable("orphanList");
        tvCountryName = findViewById(R.id.activity_donate_tv_country_name);
        tvPersonName = findViewById(R.id.activity_donate_tv_person_name);
        tvGender = findViewById(R.id.activity_donate_tv_gender);
        tvhealthStatus = findViewById(R.id.activity_donate_tv_health_status);
        tvEducationalGrade = findViewById(R.id.activity_donate_tv_education_grade);
        tvFatherLess = findViewById(R.id.activity_donate_tv_father_less);
        tvMotherLess = findViewById(R.id.activity_donate_tv_mother_less);
        tvAge = findViewById(R.id.activity_donate_tv_person_age);
        tvMonthlyCost = findViewById(R.id.activity_donate_tv_monthly_cost);
        etAmount = findViewById(R.id.activity_donate_et_additional_amount);
        etMonths = findViewById(R.id.activity_donate_et_no_of_months);
        etMonths.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (!(etMonths.getText().toString().isEmpty()) && !(etMonths.getText().toString().equals("")) || (etMonths.getText().toString() != null)
                        || !(etMonths.getText().toString().equals("null"))) {
                    try {
                        // Integer.valueOf throws NumberFormatException on an empty field or on
                        // text that is not a whole number, for example after the last digit is
                        // deleted. The catch absorbs it, and monthsNum keeps its previous value.
                        monthsNum = Integer.valueOf(etMonths.getText().toString());
                        // A count above 12 only shows an inline error on the field. Payment and
                        // add-to-cart are blocked by the range checks in validation() and onClick,
                        // not here.
                        if (monthsNum > 12) {
                            etMonths.setError(getResources().getString(R.string.validation_months_less_than_twelve));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        iv = findViewById(R.id.activity_donate_iv);
        db = new DatabaseHelper(this);
        LinearLayout llAddCart = findViewById(R.id.activity_donate_orphan_ll_add_cart);
        llAddCart.setOnClickListener(this);
        Button btnContinue = findViewById(R.id.activity_donate_btn_continue);
        btnContinue.setOnClickListener(this);
        // Pressing Done on the extra-amount field submits the donation the same way the continue
        // button does. Returning false leaves the default Done handling to the framework.
        etAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validation();
                }
                return false;
            }
        });
        // The Retrofit service is created once per activity and used by each apiCall().
        apiInterface = APIClient.getClient().create(APIInterface.class);
        // The person ID is cached here and later sent as the person parameter of the payment
        // request.
        personid = orphanModel.getPersonID();
        // Must come after the views are found and orphanModel is read, because setData() writes
        // into both.
        setData();
    }

    /**
     * Installs the layout's toolbar as the action bar and hides its built-in title in favour of
     * the custom title TextView. The up arrow it enables arrives as android.R.id.home in
     * onOptionsItemSelected.
     */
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

    /**
     * The stored language "en" selects the English name and country. Any other stored value shows
     * the Arabic ones.
     */
    public void setData() {
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            tvPersonName.setText(orphanModel.getPersonNameEn());
            tvCountryName.setText(orphanModel.getCountryNameEn());
        } else {
            tvPersonName.setText(orphanModel.getPersonNameAr());
            tvCountryName.setText(orphanModel.getCountryNameAr());
        }
        tvEducationalGrade.setText(orphanModel.getEducationGrad());
        tvGender.setText(orphanModel.getGenderCode());
        tvhealthStatus.setText(orphanModel.getHealthStatus());
        // Age is followed by a space and the localized years string, so an age of 9 shows as 9, a
        // space, then that string.
        tvAge.setText(orphanModel.getAge()+" "+getResources().getString(R.string.yrs));
        // The flag matches only when the server text equals the txt_true resource exactly. Any
        // other value is displayed as no, and the same rule applies to motherless below.
        if (orphanModel.getFatherless().equals(getResources().getString(R.string.txt_true))) {
            tvFatherLess.setText(getResources().getString(R.string.yes));
        } else
            tvFatherLess.setText(getResources().getString(R.string.no));
        if (orphanModel.getMotherless().equals(getResources().getString(R.string.txt_true))) {
            tvMotherLess.setText(getResources().getString(R.string.yes));
        } else
            tvMotherLess.setText(getResources().getString(R.string.no));
        tvMonthlyCost.setText(orphanModel.getMonthlyCost()+" "+getResources().getString(R.string.aed));
        Utils.loadImage(context, iv, orphanModel.getPhoto(), R.drawable.img_placeholder);
        // Builds a fresh cart entry: quantity "1", the English name whatever the language, the
        // monthly cost as the amount, and the months field as currently typed. When called from
        // onCreate, that months value is the empty initial text.
        cartModel = new CartModel();
        cartModel.setQuantity("1");
        cartModel.setName(orphanModel.getPersonNameEn());
        cartModel.setAmount(orphanModel.getMonthlyCost());
        cartModel.setMonths(etMonths.getText().toString().trim());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            DonateOrphanActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_donate_btn_continue:
                validation();
                break;

            case R.id.activity_donate_orphan_ll_add_cart:
                // Add-to-cart checks the months as validation() does on the pay path: not empty
                // and within 1–12.
                if (etMonths.getText().toString().trim().isEmpty()) {
                    Utils.methodToast(context, getResources().getString(R.string.valid_months));
                } else if (Integer.parseInt(etMonths.getText().toString().trim()) < 1) {
                    Utils.methodToast(context, getResources().getString(R.string.validation_months));
                } else if (Integer.parseInt(etMonths.getText().toString().trim()) > 12) {
                    Utils.methodToast(context, getResources().getString(R.string.validation_months_less_than_twelve));
                } else {
                    // Calling setData() again makes cartModel pick up the months typed now. It
                    // also rewrites every detail view with the same values.
                    setData();
                    cartModel.setJsonrequest(createJSONObject());
                    // Type 1 marks an orphan sponsorship entry, while DonateProjectActivity stores
                    // type 2.
                    cartModel.setType(1);
                    db.insertToCart(cartModel);
                    if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))
                        Utils.methodToast(context, getResources().getString(R.string.item_add));
                    else
                        Utils.methodToast(context, getResources().getString(R.string.item_add_ar));
                    // The cart size is recounted after the insert and stored as a string under
                    // "count" in preferences.
                    int cartCount = db.getCartItemsCount();
                    GalvoTroApplication.getPreferenceManager().putString("count", String.valueOf(cartCount));
                    // With both fields cleared, a second tap hits the empty-months toast until the
                    // user types again.
                    etMonths.setText("");
                    etAmount.setText("");

                }
                break;
        }

    }

    /**
     * Checks run in order: empty, below 1, above 12. For example, "0" shows validation_months,
     * "13" shows the twelve-month message, and "6" reaches apiCall().
     */
    public void validation() {
        if (etMonths.getText().toString().trim().isEmpty()) {
            Utils.methodToast(context, getResources().getString(R.string.valid_months));
        } else if (Integer.parseInt(etMonths.getText().toString().trim()) < 1) {
            Utils.methodToast(context, getResources().getString(R.string.validation_months));
        } else if (Integer.valueOf(etMonths.getText().toString()) > 12) {
            Utils.methodToast(context, getResources().getString(R.string.validation_months_less_than_twelve));
        } else
            apiCall();
    }

    /**
     * Serializes PersonId, noOfMonths and bonusAmount as typed for the cart entry. Here
     * bonusAmount can be an empty string, whereas apiCall() sends "0" in that case.
     */
    public String createJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PersonId", orphanModel.getPersonID());
            jsonObject.put("noOfMonths", etMonths.getText().toString().trim());
            jsonObject.put("bonusAmount", etAmount.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Shows a progress dialog, then sends the stored user name, language, person ID, months and
     * amount asynchronously. An empty amount field is sent as "0", and "50" is sent as "50".
     */
    public void apiCall() {
        try {
            final CustomProgressDialog progressDialogItem = Utils.showCustomProgressDialog(context);
            String userName = GalvoTroApplication.getPreferenceManager().getString("username");
            if (etAmount.getText().toString().isEmpty())
                amount = "0";
            else
                amount = etAmount.getText().toString();
            Call<ResponseBody> call = apiInterface.doGetDonateOrphan(userName, GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE), personid, etMonths.getText().toString().trim(), amount);
            // Retrofit on Android delivers both callbacks on the main thread. Each callback
            // dismisses the dialog before touching the UI.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        progressDialogItem.dismiss();
                        String url;
                        String requestID;
                        // For a non-successful HTTP response body() returns null. The resulting
                        // exception lands in the catch below and shows error_msg.
                        String responseString = response.body().string();
                        Log.e("ResponseDonateOrphan", responseString);
                        if (!responseString.isEmpty()) {
                            // Response has the form "<requestId>_<paymentUrl>"
                            String[] urlSplit = responseString.split("_", 2);
                            // A split limit of 2 cuts only at the first underscore, so
                            // "abc_def_ghi" gives "abc" and "def_ghi". A response with no
                            // underscore yields one element and the error toast.
                            if (urlSplit.length > 1) {
                                requestID = urlSplit[0];
                                // Every occurrence of the end_quote string resource is removed
                                // from the URL part before it is passed to PaymentActivity under
                                // the key "url".
                                url = urlSplit[1].replace(getResources().getString(R.string.end_quote), "");
                                Intent intent = new Intent(context, PaymentActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            } else {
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
                    // On a transport failure the call is cancelled, the dialog is closed and a
                    // generic error toast is shown.
                    call.cancel();
                    progressDialogItem.dismiss();
                    Utils.methodToast(context, getResources().getString(R.string.error_msg));
                }
            });
        } catch (Exception e) {
            // This catch covers exceptions thrown while the dialog is shown or the call is built
            // and enqueued.
            e.printStackTrace();
        }
    }

}
