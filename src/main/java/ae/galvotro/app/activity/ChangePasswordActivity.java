/*
 * Lets the signed-in user change their password. onCreate binds the views and API client and sets
 * every text in English or Arabic from the stored language. The update button runs checks on the
 * three fields in a fixed order and stops at the first that fails, with a toast. Only when all
 * checks pass and the network is up does apiCall send the username with the current and new
 * passwords. The reply decides between closing the screen and showing an error.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.retrofit.APIClient;
import ae.galvotro.app.retrofit.APIInterface;
import ae.galvotro.app.util.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvChangePassword;
    private EditText etCurrentPassword;
    private EditText etNewPassword;
    private EditText etConfirmPassword;
    private Button btnUpdate;
    private Context context = this;
    private APIInterface apiInterface;
    /**
     * Set in apiCall and dismissed in both callbacks of that request.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setToolbar();

        btnUpdate = findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(this);

        apiInterface = APIClient.getClient().create(APIInterface.class);

        // declare layout objects
        tvChangePassword = findViewById(R.id.tv_change_password);
        etCurrentPassword = findViewById(R.id.et_current_password);
        etNewPassword = findViewById(R.id.et_new_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);

        // call method to set language
        tvSetLanguage();
    }

    // method to set language for all strings
    private void tvSetLanguage() {
        // Only "en" selects the English strings; any other stored value uses the Arabic ones.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            tvChangePassword.setText(getString(R.string.change_your_password));
            etNewPassword.setHint(getString(R.string.new_password));
            etCurrentPassword.setHint(getString(R.string.current_password));
            etConfirmPassword.setHint(getString(R.string.confirm_password));
            btnUpdate.setText(getString(R.string.update_password));
        } else {
            tvChangePassword.setText(getString(R.string.change_your_password_ar));
            etNewPassword.setHint(getString(R.string.new_password_ar));
            etCurrentPassword.setHint(getString(R.string.current_password_ar));
            etConfirmPassword.setHint(getString(R.string.confirm_password_ar));
            btnUpdate.setText(getString(R.string.update_password_ar));
        }
    }

    // method to set custom toolbar
    public void setToolbar() {
        // The title uses the edit_profile strings. For non-English the back arrow is mirrored by a
        // 180 degree Y rotation, and tapping it finishes the activity.
        Toolbar mToolbar = findViewById(R.id.toolbar);
        final ImageView iv_sort = mToolbar.findViewById(R.id.iv_sort);
        final ImageView iv_back = mToolbar.findViewById(R.id.iv_back);
        ImageView iv_toolbar_background = findViewById(R.id.iv_toolbar_background);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView toolbar_title = mToolbar.findViewById(R.id.toolbar_title);

        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            toolbar_title.setText(getResources().getString(R.string.edit_profile));
            iv_back.setRotationY(0);
        } else {
            toolbar_title.setText(getResources().getString(R.string.edit_profile_ar));
            iv_back.setRotationY(180);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(false);


        iv_sort.setVisibility(View.GONE);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_update) {
            checkvalidation();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Checks run in order: current password filled, new password filled, new password at least 6
     * characters, confirmation filled, confirmation equal to the new password, network up. Each
     * field is trimmed first, so " abc12 " counts as 5 characters and fails the length check. The
     * confirm check is skipped in that case. Because both sides are trimmed, " secret1" and
     * "secret1 " match.
     */
    private void checkvalidation() {

        try {
            if (etCurrentPassword.getText().toString().trim().isEmpty()) {
                Utils.methodToast(context, getResources().getString(R.string.please_enter_current_password));
            } else if (etNewPassword.getText().toString().trim().isEmpty()) {
                Utils.methodToast(context, getResources().getString(R.string.please_enter_new_password));
            } else if (etNewPassword.getText().toString().trim().length() < 6) {
                Utils.methodToast(context, getResources().getString(R.string.password_validation));
            } else if (etConfirmPassword.getText().toString().trim().isEmpty()) {
                Utils.methodToast(context, getResources().getString(R.string.please_enter_confirm_password));
            } else if (!(etConfirmPassword.getText().toString().trim().equals(etNewPassword.getText().toString().trim()))) {
                Utils.methodToast(context, getResources().getString(R.string.password_do_not_match));
            } else if (Utils.isNetworkAvailable(context)) {
                apiCall();
            } else {
                Utils.methodToast(context, getResources().getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // retrofit change password: the server answers "1" when the current password matches and the
    // new one is kept, which the login preferences then hold too when the login is remembered
    public void apiCall() {
        progressDialog = Utils.showProgressDialog(context);
        // The new password is read before the async call, so the callback stores the value that
        // was sent even if the field changes meanwhile.
        final String newPassword = etNewPassword.getText().toString().trim();
        apiInterface.doChangePassword(GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_USERNAME),
                etCurrentPassword.getText().toString().trim(), newPassword).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    progressDialog.dismiss();
                    // The language is read when the reply arrives, to choose the toast text.
                    boolean en = GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en");
                    // The body is read once; a null body throws and ends in the catch with the
                    // fail message.
                    if (response.body().string().equals("1")) {
                        // The stored password is updated only when remember-me is on, so later
                        // automatic logins use the new one.
                        if (GalvoTroApplication.getPreferenceManager().getBoolean(MyPreferenceManager.KEY_REMEMBER_ME))
                            GalvoTroApplication.getPreferenceManager().putString(MyPreferenceManager.KEY_PASSWORD, newPassword);
                        Toasty.success(context, getResources().getString(en ? R.string.password_changed : R.string.password_changed_ar), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toasty.error(context, getResources().getString(en ? R.string.wrong_current_password : R.string.wrong_current_password_ar), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.methodToast(context, getResources().getString(R.string.fail_msg));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed call cancels it, dismisses the dialog and shows the fail message; the
                // screen stays open.
                call.cancel();
                progressDialog.dismiss();
                Utils.methodToast(context, getResources().getString(R.string.fail_msg));
            }
        });
    }
}
