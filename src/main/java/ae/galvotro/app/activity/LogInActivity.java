/*
 * Shows a full-screen sign-in form and signs the user in through the API's login call. onCreate
 * binds the views, fills in saved credentials when "remember me" was set earlier, and localises
 * every label to English or Arabic. Tapping the sign-in button or pressing Done on the keyboard
 * runs checkvalidation, then onClickLogIn, then apiCall, and each step only goes on when the one
 * before it passes. A successful reply writes the login flags, the credentials and the cart count
 * to the shared preference manager, then closes the screen.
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
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogInActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imageClose;
    private Button btnLogin;
    private TextView tvForgotPassword;
    private EditText etUserName, etPassword;
    private APIInterface apiInterface;
    private CustomProgressDialog progressDialog;
    /**
     * These are written by apiCall and by its response callback, which keep the last typed
     * credentials and the raw reply body here.
     */
    private String res, username, password;
    /**
     * Assigned when the activity is constructed, so it always refers to this activity and is used
     * for toasts, dialogs and the database helper.
     */
    private Context context = this;
    private TextView tvTitle, tvTerms;
    private CheckBox saveLoginCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires the no-title feature to be requested before setContentView, so this
        // call has to stay ahead of the layout line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_log_in);

        // A single Retrofit service is built here, and apiCall relies on it already existing.
        apiInterface = APIClient.getClient().create(APIInterface.class);

        imageClose = findViewById(R.id.activity_log_in_iv_close);
        btnLogin = findViewById(R.id.activity_log_in_btn_sign_in);
        etUserName = findViewById(R.id.activity_log_in_username);
        etPassword = findViewById(R.id.activity_log_in_password);
        tvForgotPassword = findViewById(R.id.activity_log_in_forgot_password);
        tvTitle = findViewById(R.id.activity_log_in_title);
        tvTerms = findViewById(R.id.activity_log_in_terms);
        saveLoginCheckBox = findViewById(R.id.activity_log_in_saveLoginCheckBox);


        // Only prefills when the last successful login left the flag set. If the box was unchecked
        // at that login, the stored password is an empty string, so only the username reappears.
        if (GalvoTroApplication.getPreferenceManager().getBoolean("isRememberMe")) {
            etUserName.setText(GalvoTroApplication.getPreferenceManager().getString("username"));
            etPassword.setText(GalvoTroApplication.getPreferenceManager().getString("password"));
            saveLoginCheckBox.setChecked(true);
        }

        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkvalidation();
                }
                // Returning false leaves the Done action unconsumed, so the keyboard's default
                // handling still runs after validation starts.
                return false;
            }
        });

        btnLogin.setOnClickListener(this);
        imageClose.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);

        // Only the exact value "en" selects English text, and any other stored language falls
        // through to the Arabic strings.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            tvTitle.setText(getResources().getString(R.string.log_in_to_dar_al_ber));
            etUserName.setHint(getResources().getString(R.string.email_or_username));
            etPassword.setHint(getResources().getString(R.string.login_password));
            tvForgotPassword.setText(getResources().getString(R.string.forgot_your_password));
            tvTerms.setText(getResources().getString(R.string.terms));
            saveLoginCheckBox.setText(getResources().getString(R.string.remember_me));
            btnLogin.setText(getResources().getString(R.string.log_in));
        } else {
            tvTitle.setText(getResources().getString(R.string.log_in_to_dar_al_ber_ar));
            etUserName.setHint(getResources().getString(R.string.email_or_username_ar));
            etPassword.setHint(getResources().getString(R.string.login_password_ar));
            tvForgotPassword.setText(getResources().getString(R.string.forgot_your_password_ar));
            tvTerms.setText(getResources().getString(R.string.terms_ar));
            saveLoginCheckBox.setText(getResources().getString(R.string.remember_me_ar));
            btnLogin.setText(getResources().getString(R.string.log_in_ar));
        }
    }


    @Override
    public void onClick(View v) {
        // One listener serves all three clickable views, and it tells them apart by view id.
        switch (v.getId()) {
            case R.id.activity_log_in_btn_sign_in:
                checkvalidation();
                break;
            case R.id.activity_log_in_iv_close:
                finish();
                break;
            case R.id.activity_log_in_forgot_password:
                Intent intent1 = new Intent(LogInActivity.this, ForgotPasswordActivity.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast appears. The
     * order is blank username, then a username that fails the email check, then a blank password,
     * then a short password.
     */
    private void checkvalidation() {
        try {
            if (etUserName.getText().toString().trim().isEmpty() || etUserName.getText().toString().trim().length() < 1) {
                Utils.methodToast(context, getResources().getString(R.string.valid_email));
            } else if (!Utils.isEmailValid(etUserName.getText().toString().trim())) {
                Utils.methodToast(context, getResources().getString(R.string.email_validation));
            } else if (etPassword.getText().toString().trim().isEmpty() || etPassword.getText().toString().length() < 1) {
                Utils.methodToast(context, getResources().getString(R.string.valid_password));
            } else if (etPassword.getText().toString().trim().length() < 6) {
                Utils.methodToast(context, getResources().getString(R.string.password_validation));
            } else {
                onClickLogIn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClickLogIn() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before the request so it does not cover the progress dialog or
        // the toasts.
        inputManager.hideSoftInputFromWindow(etUserName.getWindowToken(), 0);
        boolean isConnected = Utils.isNetworkAvailable(context);
        if (isConnected) {
            // No request is sent when Utils reports that no network is available, and the
            // no-internet toast is shown instead.
            apiCall();
        } else {
            Utils.methodToast(context, getResources().getString(R.string.no_internet));
        }
    }

    public void apiCall() {
        try {
            // The dialog is kept in a field so that both callback paths can dismiss it.
            progressDialog = Utils.showCustomProgressDialog(context);
            username = etUserName.getText().toString().trim();
            password = etPassword.getText().toString().trim();
            // enqueue runs the request asynchronously, and Retrofit on Android delivers the
            // callback on the main thread, so the callbacks can update views directly.
            apiInterface.doGetLogin(username, password).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // The dialog is dismissed before the body is read, so it still closes if
                        // reading or parsing the body throws.
                        progressDialog.dismiss();
                        // For a non-2xx reply, Retrofit's body() returns null. The call then
                        // throws, and the catch below shows the generic failure toast.
                        res = response.body().string();
                        Log.e("ResponseLogin ", res);
                        // Login counts as successful only when the whole body text exactly equals
                        // the txt_true string resource. Any other body shows the
                        // unsuccessful-login toast.
                        if (res.equals(getResources().getString(R.string.txt_true))) {
                            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                                Utils.methodToast(context, getResources().getString(R.string.success_login));
                            } else {
                                Utils.methodToast(context, getResources().getString(R.string.success_login_ar));
                            }
                            // The remember-me flag follows the checkbox, and onCreate reads it on
                            // the next launch to decide whether to prefill the fields.
                            if (saveLoginCheckBox.isChecked()) {
                                GalvoTroApplication.getPreferenceManager().putBoolean("isRememberMe", true);
                            } else {
                                GalvoTroApplication.getPreferenceManager().putBoolean("isRememberMe", false);
                            }
                            // The password is stored only when the box is checked and is otherwise
                            // overwritten with an empty string. The username is always stored.
                            GalvoTroApplication.getPreferenceManager().putString("password", saveLoginCheckBox.isChecked() ? etPassword.getText().toString().trim() : "");
                            GalvoTroApplication.getPreferenceManager().putString("username", etUserName.getText().toString().trim());
                            GalvoTroApplication.getPreferenceManager().putBoolean("isLogIn", true);
                            // The current cart item count is saved as a string under "count" so
                            // that other screens can read it after login.
                            DatabaseHelper db = new DatabaseHelper(context);
                            int count = db.getCartItemsCount();
                            GalvoTroApplication.getPreferenceManager().putString("count", String.valueOf(count));
                            // Closing the screen returns the user to whichever activity started
                            // the login.
                            finish();
                        } else {
                            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                                Toasty.error(context, getResources().getString(R.string.unsucess_login), Toast.LENGTH_SHORT).show();
                            } else {
                                Toasty.error(context, getResources().getString(R.string.unsucess_login_ar), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.methodToast(context, getResources().getString(R.string.fail_msg));
                    }
                }

                @Override
                public void onFailure(Call call, Throwable throwable) {
                    // A network or transport error closes the dialog, cancels the call and shows
                    // the generic failure message. The form stays open so the user can retry.
                    progressDialog.dismiss();
                    call.cancel();
                    Utils.methodToast(context, getResources().getString(R.string.fail_msg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
