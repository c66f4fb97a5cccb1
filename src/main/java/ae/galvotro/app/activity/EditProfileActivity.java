/*
 * Lets a signed-in user edit their profile. onCreate binds the views, applies English or Arabic
 * texts from the stored language setting, fills the gender spinner and pre-fills the email from
 * the stored "username". Tapping update runs checkvalidation, which toasts on the first check that
 * fails. When all checks pass and a network is present, it copies name and email into fields and
 * calls apiCall, which posts them and closes the screen when the server replies "1". The
 * date-of-birth field opens a date picker capped at 18 years ago, and both change-password views
 * open ChangePasswordActivity. The language setup must run before the spinner setup because it
 * fills the list the adapter shows.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.adapter.CountryCodeSpinnerAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.retrofit.APIClient;
import ae.galvotro.app.retrofit.APIInterface;
import ae.galvotro.app.util.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.dmoral.toasty.Toasty;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * Holds the activity itself so anonymous listeners and Retrofit callbacks can pass it as a
     * Context for toasts, dialogs and adapters.
     */
    private Context context = this;
    private EditText etName;
    private EditText etEmail;
    private Button btnUpdate;
    private Button btnChangePassword;
    private APIInterface apiInterface;
    private CountryCodePicker countryCodePicker;
    private TextView tv_hello;
    private TextView tv_name;
    private Spinner spinnerGender;
    private CountryCodeSpinnerAdapter genderAdapter;
    private TextView tvDob;
    /**
     * Gender titles for the spinner, taken from the English or Arabic array by tvSetLanguage; it
     * is null until that method runs.
     */
    private List<String> titleList;
    private String valid_email;
    /**
     * fullname and email hold the untrimmed field texts captured by checkvalidation once every
     * check passes; apiCall trims them when sending.
     */
    private String fullname;
    private String email;
    /**
     * Opened by apiCall and dismissed by whichever of its two callbacks runs when the request
     * ends.
     */
    private ProgressDialog progressDialog;
    private LinearLayout llChangePassword;
    private TextView orName;
    private TextView orGender;
    private TextView orDob;
    private TextView orEmailId;
    private TextView orCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        // setToolbar looks its views up in the layout, so it must follow setContentView.
        setToolbar();

        btnUpdate = findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(this);

        // The Retrofit service is built once here and reused by every update request from this
        // screen.
        apiInterface = APIClient.getClient().create(APIInterface.class);

        etEmail = findViewById(R.id.et_email);
        etName = findViewById(R.id.et_name);
        spinnerGender = findViewById(R.id.spinner_gender);
        countryCodePicker = findViewById(R.id.ccp);
        btnChangePassword = findViewById(R.id.btn_change_password);
        btnChangePassword.setOnClickListener(this);
        llChangePassword = findViewById(R.id.ll_change_password);
        llChangePassword.setOnClickListener(this);
        tv_hello = findViewById(R.id.tv_hello);
        tv_name = findViewById(R.id.tv_name);
        tvDob = findViewById(R.id.tv_dob);
        tvDob.setOnClickListener(this);

        orName = findViewById(R.id.or_name);
        orCountry = findViewById(R.id.or_country);
        orEmailId = findViewById(R.id.or_email_id);
        orGender = findViewById(R.id.or_gender);
        orDob = findViewById(R.id.or_dob);

        //set Arabic/English language to all the text fields
        tvSetLanguage();

        // Set adapter for the spinner
        setAdapterSpinner();

        // The email field is filled from the stored "username" before showUserName runs, because
        // showUserName reads its name from this field's text.
        etEmail.setText(GalvoTroApplication.getPreferenceManager().getString("username"));
        showUserName();
    }

    // Method to set Arabic/English language to all the text fields
    private void tvSetLanguage() {

        // Only the exact stored value "en" selects English; any other value falls to the Arabic
        // branch. Besides texts, this sets the country picker's language and alignment and chooses
        // the gender list.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            etEmail.setHint(getResources().getString(R.string.enter_your_email_id));
            etName.setHint(getResources().getString(R.string.full_name));
            tv_hello.setText(getString(R.string.hello));
            countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH);
            countryCodePicker.setCurrentTextGravity(CountryCodePicker.TextGravity.LEFT);
            orName.setText(getString(R.string.name));
            orGender.setText(getString(R.string.gender));
            orDob.setText(getString(R.string.date_of_birth));
            orEmailId.setText(getString(R.string.email_id));
            orCountry.setText(getString(R.string.country));
            btnUpdate.setText(getString(R.string.update_profile));
            btnChangePassword.setText(getString(R.string.change_password));
            titleList = Arrays.asList(getResources().getStringArray(R.array.gender_titles));
        } else {
            etEmail.setHint(getResources().getString(R.string.enter_your_email_id));
            etName.setHint(getResources().getString(R.string.full_name_ar));
            tv_hello.setText(getString(R.string.hello_ar));
            countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ARABIC);
            // Arabic reads right to left, so the picker text is aligned to the right.
            countryCodePicker.setCurrentTextGravity(CountryCodePicker.TextGravity.RIGHT);
            orName.setText(getString(R.string.name_ar));
            orGender.setText(getString(R.string.gender_ar));
            orDob.setText(getString(R.string.date_of_birth_ar));
            orEmailId.setText(getString(R.string.email_id_ar));
            orCountry.setText(getString(R.string.country_ar));
            btnUpdate.setText(getString(R.string.update_profile_ar));
            btnChangePassword.setText(getString(R.string.change_password_ar));
            titleList = Arrays.asList(getResources().getStringArray(R.array.gender_titles_ar));
        }

    }

    // toolbar set
    public void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        final ImageView iv_sort = toolbar.findViewById(R.id.iv_sort);
        final ImageView iv_back = toolbar.findViewById(R.id.iv_back);
        ImageView ivToolbarBackground = findViewById(R.id.iv_toolbar_background);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the custom toolbar_title view shows the localized
        // title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final TextView tv_toolbar_title = toolbar.findViewById(R.id.toolbar_title);

        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            tv_toolbar_title.setText(getResources().getString(R.string.edit_profile));
            iv_back.setRotationY(0F);
        } else {
            tv_toolbar_title.setText(getResources().getString(R.string.edit_profile_ar));
            // Mirroring the back icon horizontally makes it point the other way for the
            // right-to-left Arabic layout.
            iv_back.setRotationY(180F);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // The sort icon in the shared toolbar layout has no role here, so it is hidden; the back
        // icon just closes the screen.
        iv_sort.setVisibility(View.GONE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // get username by @symbol
    private void showUserName() {
        try {
            // The name shown under the greeting comes from the email field's current text, not
            // from a stored name.
            String email = etEmail.getText().toString();
            String[] separated = email.split("@");
            Utils.showLog("separated", separated.length + " ff");
            // Text without "@" splits into one element, so the index-1 access below throws. The
            // catch only logs it, and tv_name keeps its previous text.
            separated[0]  = separated[0]; // This will contain "Before"
            separated[1]  = separated[1]; // This will contain "After"
            // Both language branches show the same part of the address.
            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                tv_name.setText(separated[0]);
            } else {
                tv_name.setText(separated[0]);
            }
        } catch (Exception e) {
            Utils.showLogException(e);
        }
    }

    // Method to set adapter for the spinner
    public void setAdapterSpinner() {
        // Anonymous subclass that reports every row as enabled, so any entry, the first included,
        // can be picked.
        genderAdapter = new CountryCodeSpinnerAdapter(context, titleList) {
            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };
        spinnerGender.setAdapter(genderAdapter);
    }

    //overide click
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_update:
                checkvalidation();
                break;

            // The whole change-password row and the button inside it lead to the same screen.
            case R.id.ll_change_password:
            case R.id.btn_change_password:
                startActivity(new Intent(context, ChangePasswordActivity.class));
                break;

            case R.id.tv_dob:
                // The picker opens on today's date.
                Calendar c = Calendar.getInstance();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                Calendar clndr = Calendar.getInstance();
                // Moves the cap back 18 years from now, keeping today's month and day. The latest
                // birth date that can be chosen therefore makes the user at least 18.
                clndr.set(Calendar.YEAR, clndr.get(Calendar.YEAR) - 18);
                datePickerDialog.setMaxDate(clndr);
                datePickerDialog.setAccentColor(ContextCompat.getColor(context, R.color.colorGreen));
                datePickerDialog.show(getFragmentManager(), "d");
                break;
        }
    }

    //date picker dialog for DOB
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so one is added. Picking 5 January 1990 (monthOfYear 0) gives
        // "01/05/1990", with the month first.
        String date = String.format("%02d/%02d/%04d", monthOfYear + 1, dayOfMonth, year);
        tvDob.setText(date);
    }

    // On back Pressed
    @Override
    public void onBackPressed() {
        // Closes the screen straight away, the same as the toolbar back icon.
        finish();
    }

    // validation before update
    private void checkvalidation() {
        try {
            // Checks run in order: empty name, empty email, email format, then network. Only the
            // first failure is toasted. The two language branches differ only in their message
            // strings, and the no-internet message is the same in both.
            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                if (etName.getText().toString().trim().isEmpty() || etName.getText().toString().trim() == null) {
                    Utils.methodToast(context, getResources().getString(R.string.valid_username));
                } else if (etEmail.getText().toString().trim().isEmpty()) {
                    Utils.methodToast(context, getResources().getString(R.string.valid_email));
                    valid_email = null;
                } else if (!Utils.isEmailValid(etEmail.getText().toString().trim())) {
                    Utils.methodToast(context, getResources().getString(R.string.email_validation));
                    valid_email = null;
                } else {
                    // The values are stored in fields here because apiCall takes no parameters and
                    // reads them from there.
                    fullname = etName.getText().toString();
                    email = etEmail.getText().toString();
                    if (Utils.isNetworkAvailable(context)) {
                        apiCall();
                    } else {
                        Utils.methodToast(context, getResources().getString(R.string.no_internet));
                    }
                }
            } else {
                if (etName.getText().toString().trim().isEmpty() || etName.getText().toString().trim() == null) {
                    Utils.methodToast(context, getResources().getString(R.string.valid_username_ar));
                } else if (etEmail.getText().toString().trim().isEmpty()) {
                    Utils.methodToast(context, getResources().getString(R.string.valid_email_ar));
                    valid_email = null;
                } else if (!Utils.isEmailValid(etEmail.getText().toString().trim())) {
                    Utils.methodToast(context, getResources().getString(R.string.email_validation_ar));
                    valid_email = null;
                } else {
                    fullname = etName.getText().toString();
                    email = etEmail.getText().toString();
                    if (Utils.isNetworkAvailable(context)) {
                        apiCall();
                    } else {
                        Utils.methodToast(context, getResources().getString(R.string.no_internet));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // retrofit update profile: the server answers "1" when the donor with this email is updated
    public void apiCall() {
        progressDialog = Utils.showProgressDialog(context);
        // enqueue sends the request in the background and returns at once. The outcome arrives
        // later in one of the two callbacks below.
        apiInterface.doUpdateProfile(email.trim(), fullname.trim()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    progressDialog.dismiss();
                    boolean en = GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en");
                    // The body is read as plain text and compared with "1" exactly, so text such
                    // as "1\n" or "true" counts as failure. A non-2xx reply has a null body(),
                    // which throws here and ends in the generic failure toast.
                    if (response.body().string().equals("1")) {
                        Toasty.success(context, getResources().getString(en ? R.string.profile_updated : R.string.profile_updated_ar), Toast.LENGTH_SHORT).show();
                        // On success the screen closes and the previous screen shows again.
                        finish();
                    } else {
                        Toasty.error(context, getResources().getString(en ? R.string.email_not_available : R.string.email_not_available_ar), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.methodToast(context, getResources().getString(R.string.fail_msg));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // onFailure covers cases where no response could be read, such as network errors.
                // The dialog is closed and a generic message is toasted.
                call.cancel();
                progressDialog.dismiss();
                Utils.methodToast(context, getResources().getString(R.string.fail_msg));
            }
        });
    }
}
