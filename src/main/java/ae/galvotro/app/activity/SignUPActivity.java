/*
 * Collects a new user's name, mobile number, email and password, validates them in a fixed order
 * and sends them in a single sign-up request. Both the sign-up button and the keyboard's Done
 * action on the password field lead to checkvalidation, which stores the trimmed values in fields
 * that apiCall then reads. The server's plain-text reply decides which toast is shown, and the
 * screen closes after any reply it can read.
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
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUPActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnSignUp;
    private TextView tvTitle;
    private Context context = SignUPActivity.this;
    private ImageView imgClose;
    private APIInterface apiInterface;
    private EditText etEmail, etName, etNumber, etPassword;
    private CustomProgressDialog progressDialog;
    private String valid_email, email, mobileNo, fullname, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window settings must come before setContentView; the first removes the title bar
        // and the second hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sign_up);

        btnSignUp = findViewById(R.id.activity_sign_up_btn_sign_up);
        btnSignUp.setOnClickListener(this);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        tvTitle = findViewById(R.id.activity_sign_up_title);
        imgClose = findViewById(R.id.activity_sign_up_iv_close);
        etEmail = findViewById(R.id.activity_sign_up_email);
        etName = findViewById(R.id.activity_sign_up_name);
        etNumber = findViewById(R.id.activity_sign_up_mobile_number);
        etPassword = findViewById(R.id.activity_sign_up_password);


        imgClose.setOnClickListener(this);


        // Returning false from the listener lets the default handling of the Done key carry on
        // after validation starts.
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkvalidation();
                }
                return false;
            }
        });

        // Runs after all views are found, since it sets text and hints on each of them.
        tvSetLanguage();
    }

    /*
    Set Language here
     */
    private void tvSetLanguage() {
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            tvTitle.setText(getResources().getString(R.string.sign_up_with_dar_al_ber));
            etEmail.setHint(getResources().getString(R.string.email_or_username));
            etNumber.setHint(getResources().getString(R.string.mobile_number));
            etName.setHint(getResources().getString(R.string.full_name));
            etPassword.setHint(getResources().getString(R.string.login_password));
            btnSignUp.setText(getResources().getString(R.string.sign_up));
        } else {
            tvTitle.setText(getResources().getString(R.string.sign_up_with_dar_al_ber_ar));
            etEmail.setHint(getResources().getString(R.string.email_or_username_ar));
            etNumber.setHint(getResources().getString(R.string.mobile_number_ar));
            etName.setHint(getResources().getString(R.string.full_name_ar));
            etPassword.setHint(getResources().getString(R.string.login_password_ar));
            btnSignUp.setText(getResources().getString(R.string.sign_up_ar));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.activity_sign_up_btn_sign_up:
                checkvalidation();
                break;
            case R.id.activity_sign_up_iv_close:
                finish();
                break;

        }
    }

    /**
     * Checks run in order and stop at the first failure, showing only that toast: name present,
     * number present, email present, email format, mobile format, password present, then password
     * length. For example, a filled name with an empty number shows only the valid_number toast,
     * even if the email is also wrong.
     */
    private void checkvalidation() {
        try {
            if (etName.getText().toString().trim().isEmpty() || etName.getText().toString().trim() == null) {
                Utils.methodToast(context, getResources().getString(R.string.valid_username));
            } else if (etNumber.getText().toString().trim().isEmpty() || etNumber.getText().toString() == null) {
                Utils.methodToast(context, getResources().getString(R.string.valid_number));
            } else if (etEmail.getText().toString().trim().isEmpty()) {
                Utils.methodToast(context, getResources().getString(R.string.valid_email));
                valid_email = null;
            } else if (!Utils.isEmailValid(etEmail.getText().toString().trim())) {
                Utils.methodToast(context, getResources().getString(R.string.email_validation));
                valid_email = null;
            } else if (!Utils.isValidMobile(etNumber.getText().toString().trim())) {
                Utils.methodToast(context, getResources().getString(R.string.number_validation));
            } else if (etPassword.getText().toString().trim().isEmpty() || etPassword.getText().toString().trim() == null) {
                Utils.methodToast(context, getResources().getString(R.string.valid_password));
            } else if (etPassword.getText().toString().trim().length()<6) {
                Utils.methodToast(context, getResources().getString(R.string.password_validation));
            } else {
                // All four are sent trimmed, as they were checked. For example, a password typed
                // as "  abc123 " is sent as "abc123".
                fullname=etName.getText().toString().trim();
                email = etEmail.getText().toString().trim();
                mobileNo = etNumber.getText().toString().trim();
                password = etPassword.getText().toString().trim();
                // Without a network the request is not sent and the entered values stay in the
                // fields, so the user can retry.
                if (Utils.isNetworkAvailable(context)) {
                    apiCall();
                } else {
                    Utils.methodToast(context, getResources().getString(R.string.no_internet));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void apiCall() {

        try {

            // Kept in a field so that both callbacks can dismiss the same dialog.
            progressDialog = Utils.showCustomProgressDialog(context);
            // The arguments go in the order name, email, mobile number, password, taken from the
            // fields set by checkvalidation.
            apiInterface.doGetSignUp(fullname, email, mobileNo, password).enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        progressDialog.dismiss();
                        String responseObject = response.body().string();
                        Log.e("ResponseSignUp", responseObject);
                        // Only a body of exactly "1" counts as success; any other text, such as
                        // "0", shows the already-registered message.
                        if(responseObject.equals("1")){
                            Utils.methodToast(context,getResources().getString(R.string.success_registraion));
                        }
                        else{
                            Utils.methodToast(context,getResources().getString(R.string.already_registered));
                        }

                        // The screen closes after either message; if the body cannot be read, the
                        // catch shows the failure toast and the screen stays open.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.methodToast(context, getResources().getString(R.string.fail_msg));
                    }
                }


                @Override
                public void onFailure(Call call, Throwable t) {
                    call.cancel();
                    // On a network failure the dialog is closed but the screen stays open, so the
                    // user can submit again.
                    progressDialog.dismiss();
                    Utils.methodToast(context, getResources().getString(R.string.fail_msg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
