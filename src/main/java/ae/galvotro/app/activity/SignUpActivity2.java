/*
 * Collects a full name, email, mobile number and password on a full-screen sign-up form, checks
 * them in a fixed order and posts them to the sign-up endpoint through Retrofit. The saved
 * language key picks every visible text and toast: "en" gives the English resources and any other
 * value the Arabic ones. Checking starts from the sign-up button or from the keyboard Done action
 * on the password field. Only when every check passes are the trimmed values copied into the
 * fields that apiCall sends, and only with a network available. A response body of exactly "1"
 * counts as success and leads on according to the "from" intent extra.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.adapter.CountryCodeSpinnerAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.retrofit.APIClient;
import ae.galvotro.app.retrofit.APIInterface;
import ae.galvotro.app.util.CustomProgressDialog;
import ae.galvotro.app.util.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;

import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * The activity itself, used as the context for toasts, the spinner adapter, intents and the
     * progress dialog.
     */
    private Context context = this;
    private EditText etEmail, etNumber, etName, etPassword;
    private Button btnSignUp;
    private TextView tvTerms;
    private Spinner spinnerTitle;
    private CountryCodeSpinnerAdapter titleAdapter, countryCodeAdapter;
    private CountryCodePicker countryCodePicker;
    private List<String> titleList;
    /**
     * Read once in onCreate from the "from" extra; apiCall compares it with "home" and "login"
     * after a successful sign-up to choose where to go.
     */
    private String from;
    private CustomProgressDialog progressDialog;
    /* Network call for sign up variable */
    private String fullname, email, mobileNo, password, valid_email;
    /**
     * Retrofit service proxy, created once in onCreate and reused for every sign-up attempt.
     */
    private APIInterface apiInterface;
    private ImageView ivTogglePassword;
    /**
     * Labels whose texts tvSetLanguage sets in the chosen language.
     */
    private TextView orName, orEmailId, orMobileNumber, orCreatePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order has
        // to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sign_up_2);

        from = getIntent().getStringExtra("from");

        btnSignUp = findViewById(R.id.activity_sign_up_btn_sign_up);
        btnSignUp.setOnClickListener(this);

        apiInterface = APIClient.getClient().create(APIInterface.class);

        etEmail = findViewById(R.id.activity_sign_up_email);
        etName = findViewById(R.id.activity_sign_up_name);
        etNumber = findViewById(R.id.activity_sign_up_mobile_number);
        etPassword = findViewById(R.id.activity_sign_up_password);
        tvTerms = findViewById(R.id.activity_sign_up_terms);
        spinnerTitle = findViewById(R.id.spinner_sign_up_title);

        ivTogglePassword = findViewById(R.id.activity_sign_up_toggle_password);
        ivTogglePassword.setOnClickListener(this);

        countryCodePicker = findViewById(R.id.ccp);

        orName = findViewById(R.id.or_name);
        orEmailId = findViewById(R.id.or_email_id);
        orCreatePassword = findViewById(R.id.or_create_password);
        orMobileNumber = findViewById(R.id.or_mobile_number);

        // Returning false leaves the Done action unconsumed, so the keyboard's default handling
        // still runs after the check.
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkvalidation();
                }
                return false;
            }
        });

        // Must run before setAdapterSpinner, because it fills titleList, which the title adapter
        // is built from.
        tvSetLanguage();

        setAdapterSpinner();

        // Password starts hidden
        ivTogglePassword.setActivated(false);
        // The activated flag on the toggle image tracks visibility: false means masked, true means
        // plain text.
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
    }

    /**
     * Reads the saved language on each call and compares it with "en"; both branches set the same
     * hints, labels, button text, picker language and title list, but only the English branch
     * makes the terms text clickable.
     */
    private void tvSetLanguage() {
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {

            etEmail.setHint(getResources().getString(R.string.email_id));
            etNumber.setHint(getResources().getString(R.string.mobile_number));
            etName.setHint(getResources().getString(R.string.full_name));
            etPassword.setHint(getResources().getString(R.string.login_password));
            btnSignUp.setText(getResources().getString(R.string.sign_up));

            orName.setText(getResources().getString(R.string.name));
            orMobileNumber.setText(getResources().getString(R.string.mobile_number));
            orCreatePassword.setText(getResources().getString(R.string.create_password));
            orEmailId.setText(getResources().getString(R.string.email_id));
            tvTerms.setText(getString(R.string.by_proceeding_you_agree));

            countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH);

            // A fixed-size list backed by the string array; the adapter receives this list as is.
            titleList = Arrays.asList(getResources().getStringArray(R.array.name_titles));

            // A second copy of the terms string carries two clickable spans; it replaces the plain
            // text set just above once it is assigned to tvTerms.
            SpannableString spannableTerms = new SpannableString(getString(R.string.by_proceeding_you_agree));
            // Both spans show only a toast; updateDrawState keeps the default link styling from
            // super and then switches the underline off.
            ClickableSpan spanTerms = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Toast.makeText(SignUpActivity2.this, "Terms of Service", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan spanPrivacyPolicy = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Toast.makeText(SignUpActivity2.this, "Privacy Policy", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };

            // The spans cover fixed character offsets, 33 to 49 and 52 to 66, with exclusive ends,
            // of the English terms string; editing that resource can shift them or make setSpan
            // throw IndexOutOfBoundsException when an end passes the string length.
            spannableTerms.setSpan(spanTerms, 33, 49, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableTerms.setSpan(spanPrivacyPolicy, 52, 66, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvTerms.setText(spannableTerms);

            // make links clickable
            tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight keeps a tapped link from leaving a coloured background
            // behind.
            tvTerms.setHighlightColor(Color.TRANSPARENT);
        } else {
            // The Arabic branch sets plain terms text with no clickable spans, so tapping it does
            // nothing.
            etEmail.setHint(getResources().getString(R.string.email_id_ar));
            etNumber.setHint(getResources().getString(R.string.mobile_number_ar));
            etName.setHint(getResources().getString(R.string.full_name_ar));
            etPassword.setHint(getResources().getString(R.string.login_password_ar));
            btnSignUp.setText(getResources().getString(R.string.sign_up_ar));

            orName.setText(getResources().getString(R.string.name_ar));
            orMobileNumber.setText(getResources().getString(R.string.mobile_number_ar));
            orCreatePassword.setText(getResources().getString(R.string.create_password_ar));
            orEmailId.setText(getResources().getString(R.string.email_id_ar));
            tvTerms.setText(getString(R.string.by_proceeding_you_agree_ar));

            countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ARABIC);

            titleList = Arrays.asList(getResources().getStringArray(R.array.name_titles_ar));
        }
    }

    /**
     * Reuses CountryCodeSpinnerAdapter for the name titles; isEnabled returns true for every
     * position, so each title can be picked.
     */
    public void setAdapterSpinner() {
        titleAdapter = new CountryCodeSpinnerAdapter(context, titleList) {
            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };
        spinnerTitle.setAdapter(titleAdapter);
    }



    @Override
    public void onClick(View v) {
        // Both the sign-up button and the password toggle image are registered with this listener
        // in onCreate.
        switch (v.getId()) {
            case R.id.activity_sign_up_btn_sign_up:
                checkvalidation();
                break;
            case R.id.activity_sign_up_toggle_password:
                // Activated means the password is shown: it goes back to masked; otherwise a null
                // transformation method shows the raw text.
                if (ivTogglePassword.isActivated()) {
                    etPassword.setTransformationMethod(new PasswordTransformationMethod());
                    ivTogglePassword.setActivated(false);
                } else {
                    etPassword.setTransformationMethod(null);
                    ivTogglePassword.setActivated(true);
                }
                // After swapping the transformation method, the caret is put back at the end of
                // the text so typing continues after the last character.
                etPassword.setSelection(etPassword.getText().toString().length());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Checks run in order: email empty, email format, number empty, number format, password empty,
     * password shorter than 6, name empty; the first one that fails shows a single toast and stops
     * the rest. For example, a valid email with an empty number shows valid_number and never looks
     * at the password.
     */
    private void checkvalidation() {
        try {
            // Both branches run identical checks and differ only in which string resources the
            // toasts use.
            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                if (etEmail.getText().toString().trim().isEmpty()) {
                    Utils.methodToast(context, this.getResources().getString(R.string.valid_email));
                    valid_email = null;
                } else if (!Utils.isEmailValid(etEmail.getText().toString().trim())) {
                    Utils.methodToast(context, this.getResources().getString(R.string.email_validation));
                    valid_email = null;
                } else if (etNumber.getText().toString().trim().isEmpty() || etNumber.getText().toString() == null) {
                    Utils.methodToast(context, this.getResources().getString(R.string.valid_number));
                } else if (!Utils.isValidMobile(etNumber.getText().toString().trim())) {
                    Utils.methodToast(context, this.getResources().getString(R.string.number_validation));
                } else if (etPassword.getText().toString().trim().isEmpty() || etPassword.getText().toString().trim() == null) {
                    Utils.methodToast(context, this.getResources().getString(R.string.valid_password));
                } else if (etPassword.getText().toString().trim().length() < 6) {
                    Utils.methodToast(context, this.getResources().getString(R.string.password_validation));
                } else if (etName.getText().toString().trim().isEmpty() || etName.getText().toString().trim() == null) {
                    Utils.methodToast(context, this.getResources().getString(R.string.valid_username));
                } else {
                    // All four are kept trimmed, as they were checked.
                    fullname = etName.getText().toString().trim();
                    email = etEmail.getText().toString().trim();
                    mobileNo = etNumber.getText().toString().trim();
                    password = etPassword.getText().toString().trim();

                    // Without a network, apiCall is not made and the no_internet toast uses the
                    // same string id in both languages.
                    if (Utils.isNetworkAvailable(context)) {
                        apiCall();
                    } else {
                        Utils.methodToast(context, this.getResources().getString(R.string.no_internet));
                    }
                }
            } else {
                if (etEmail.getText().toString().trim().isEmpty()) {
                    Utils.methodToast(context, this.getResources().getString(R.string.valid_email_ar));
                    valid_email = null;
                } else if (!Utils.isEmailValid(etEmail.getText().toString().trim())) {
                    Utils.methodToast(context, this.getResources().getString(R.string.email_validation_ar));
                    valid_email = null;
                } else if (etNumber.getText().toString().trim().isEmpty() || etNumber.getText().toString() == null) {
                    Utils.methodToast(context, this.getResources().getString(R.string.valid_number_ar));
                } else if (!Utils.isValidMobile(etNumber.getText().toString().trim())) {
                    Utils.methodToast(context, this.getResources().getString(R.string.number_validation_ar));
                } else if (etPassword.getText().toString().trim().isEmpty() || etPassword.getText().toString().trim() == null) {
                    Utils.methodToast(context, this.getResources().getString(R.string.valid_password_ar));
                } else if (etPassword.getText().toString().trim().length() < 6) {
                    Utils.methodToast(context, this.getResources().getString(R.string.password_validation_ar));
                } else if (etName.getText().toString().trim().isEmpty() || etName.getText().toString().trim() == null) {
                    Utils.methodToast(context, this.getResources().getString(R.string.valid_username_ar));
                } else {
                    fullname = etName.getText().toString().trim();
                    email = etEmail.getText().toString().trim();
                    mobileNo = etNumber.getText().toString().trim();
                    password = etPassword.getText().toString().trim();

                    if (Utils.isNetworkAvailable(context)) {
                        apiCall();
                    } else {
                        Utils.methodToast(context, this.getResources().getString(R.string.no_internet));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog, then enqueues the call so it runs off the main thread; Retrofit
     * on Android delivers both callbacks on the main thread, and each of them dismisses the
     * dialog.
     */
    public void apiCall() {
        try {
            progressDialog = Utils.showCustomProgressDialog(context);
            {
                // Sends the values checkvalidation stored, so this must only be called after that
                // method has filled them.
                Call<ResponseBody> call = apiInterface.doGetSignUp(fullname, email, mobileNo, password);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            progressDialog.dismiss();
                            // For an unsuccessful HTTP status body() is null, and the resulting
                            // exception is caught below and shown as fail_msg; string() consumes
                            // the body, so it is read only once.
                            String responseString = response.body().string();
                            Log.e("ResponseSignUp", responseString);
                            // Only the exact text "1" is success; any other body, for example "0",
                            // shows the already-registered message.
                            if (responseString.equals("1")) {
                                if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                                    Utils.methodToast(context, SignUpActivity2.this.getResources().getString(R.string.success_registraion));
                                } else {
                                    Utils.methodToast(context, SignUpActivity2.this.getResources().getString(R.string.success_registraion_ar));
                                }
                                // "home" opens LogInActivity2 and closes this form; "login" just
                                // closes it; any other value keeps the form open after the success
                                // toast.
                                if (from.equals("home")) {
                                    Intent intent = new Intent(context, LogInActivity2.class);
                                    startActivity(intent);
                                    finish();
                                } else if (from.equals("login")) {
                                    finish();
                                }
                            } else {
                                if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                                    Utils.methodToast(context, SignUpActivity2.this.getResources().getString(R.string.already_registered));
                                } else {
                                    Utils.methodToast(context, SignUpActivity2.this.getResources().getString(R.string.already_registered_ar));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.methodToast(context, SignUpActivity2.this.getResources().getString(R.string.fail_msg));
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        call.cancel();
                        progressDialog.dismiss();
                        Utils.methodToast(context, SignUpActivity2.this.getResources().getString(R.string.fail_msg));
                    }
                });
            }
        } catch (Exception e) {
            // Errors while building or enqueuing the call are only printed.
            e.printStackTrace();
        }
    }


}
