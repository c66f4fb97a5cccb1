/*
 * Sends a password-reset request for an email address the user types. The button runs
 * checkvalidation, which warns on an empty or malformed address and otherwise calls
 * onClickSendPassword. That method hides the keyboard and, if a network is present, calls apiCall.
 * apiCall posts the trimmed address; on a reply of "1" it shows a sent toast and closes, and any
 * other reply shows an address-not-available toast. The button, hint, title and result toasts
 * follow the stored language, while the validation warnings use the same strings in either
 * language.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.retrofit.APIClient;
import ae.galvotro.app.retrofit.APIInterface;
import ae.galvotro.app.util.CustomProgressDialog;
import ae.galvotro.app.util.Utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity {
    private APIInterface apiInterface;
    private Button btnsendPassword;
    private EditText etEmail;
    /**
     * Raw text of the last server reply, set in onResponse.
     */
    private String respo;
    public MainActivity mainActivity;
    /**
     * Trimmed address captured when apiCall starts; the request sends this value.
     */
    public String emailId;
    private CustomProgressDialog progressDialog;
    /**
     * The activity itself, passed as the Context for toasts and dialogs from listeners and
     * callbacks.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        // Button send Password
        btnsendPassword = findViewById(R.id.btn_send_password);
        etEmail = findViewById(R.id.et_email_id); //edittext Email id

        setToolbar();

        // The button only starts validation; a request is made only if validation passes.
        btnsendPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkvalidation();
            }
        });

        // Only the stored value "en" gives English texts; any other value gives Arabic.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            btnsendPassword.setText(getResources().getString(R.string.reset_password));
            etEmail.setHint(getResources().getString(R.string.register_email_address));
        } else {
            btnsendPassword.setText(getResources().getString(R.string.reset_password_ar));
            etEmail.setHint(getResources().getString(R.string.register_email_address_ar));
        }
    }


    // validation for retrieve
    private void checkvalidation() {
        try {
            // Trimming first means a field holding only spaces counts as empty; the length test
            // repeats the empty test.
            if (etEmail.getText().toString().trim().isEmpty() ||
                    etEmail.getText().toString().trim().length() < 1) {
                Toasty.warning(context, getResources().getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
            } else if (!Utils.isEmailValid(etEmail.getText().toString().trim())) {
                Toasty.warning(context, getResources().getString(R.string.email_validation), Toast.LENGTH_SHORT).show();
            } else {
                // Reached only for a non-empty address that passes Utils.isEmailValid.
                onClickSendPassword();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Toolbar Set
    public void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        final ImageView iv_sort = toolbar.findViewById(R.id.iv_sort);
        final ImageView iv_back = toolbar.findViewById(R.id.iv_back);
        ImageView ivToolbarBackground = findViewById(R.id.iv_toolbar_background);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final TextView tv_toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            tv_toolbar_title.setText(getResources().getString(R.string.reset_password));
            iv_back.setRotationY(0F);
        } else {
            tv_toolbar_title.setText(getResources().getString(R.string.reset_password_ar));
            // Mirrors the back icon horizontally for the right-to-left Arabic layout.
            iv_back.setRotationY(180F);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        iv_sort.setVisibility(View.GONE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //options menu item
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen; all other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //on click button Password
    private void onClickSendPassword() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard opened by the email field before the request starts.
        imm.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);
        // Without a connection no request is made, and the screen stays open with a toast.
        if (Utils.isNetworkAvailable(context)) {
            apiCall();
        } else {
            Utils.methodToast(context, getResources().getString(R.string.no_internet));
        }
    }


    // retrofit forgot password
    private void apiCall() {
        try {
            // to show progress dialog
            progressDialog = Utils.showCustomProgressDialog(context);
            emailId = etEmail.getText().toString().trim();
            apiInterface.doGetLostPassword(emailId).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        progressDialog.dismiss();
                        // A non-2xx reply has a null body, so this throws and ends in the generic
                        // failure toast. A body can be read only once, so respo keeps the text for
                        // the checks below.
                        respo = response.body().string();
                        Log.e("ResponseLosePassword ", respo);
                        // Only the exact text "1" counts as sent. A reply such as "0", or an empty
                        // body, shows the not-available toast and keeps the screen open.
                        if (respo.equals("1")) {
                            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                                Toasty.success(context, getResources().getString(R.string.email_sent), Toast.LENGTH_SHORT).show();
                            } else {
                                Toasty.success(context, getResources().getString(R.string.email_sent_ar), Toast.LENGTH_SHORT).show();
                            }
                            finish();
                        } else {
                            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                                Toasty.error(context, getResources().getString(R.string.email_not_available), Toast.LENGTH_SHORT).show();
                            } else {
                                Toasty.error(context, getResources().getString(R.string.email_not_available_ar), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.methodToast(context, getResources().getString(R.string.fail_msg));
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    call.cancel();
                    progressDialog.dismiss();
                    Utils.methodToast(context, getResources().getString(R.string.fail_msg));
                }
            });

        } catch (Exception e) {
            // Errors while reading the field or starting the request are only printed.
            e.printStackTrace();
        }
    }
}
