/*
 * Robolectric tests that drive the account screens against a local StubServer. They check the
 * ending toast, the stored login preferences, the donor records on the server and the main
 * screen's cart badge. Every test starts with a fresh preference manager holding English and a
 * newly started server, and tearDown stops the server. start goes through the splash and builds
 * MainActivity from the intent the splash started. open builds any screen directly. tap returns
 * the toast that ends the tapped action.
 */
package ae.galvotro.app;

import ae.galvotro.app.activity.CampaignsDonationHistoryActivity;
import ae.galvotro.app.activity.ChangePasswordActivity;
import ae.galvotro.app.activity.DatabaseHelper;
import ae.galvotro.app.activity.EditProfileActivity;
import ae.galvotro.app.activity.ForgotPasswordActivity;
import ae.galvotro.app.activity.GeneralDonationHistoryActivity;
import ae.galvotro.app.activity.LogInActivity;
import ae.galvotro.app.activity.LogInActivity2;
import ae.galvotro.app.activity.MainActivity;
import ae.galvotro.app.activity.OrphanDonationHistory2;
import ae.galvotro.app.activity.ProjectDonationHistoryActivity2;
import ae.galvotro.app.activity.SignUpActivity2;
import ae.galvotro.app.activity.SplashActivity;
import ae.galvotro.app.activity.UserProfileActivity2;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.CartModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.stub.StubServer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static ae.galvotro.app.AppStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The donor's account: sign up, log in, forgot password, profile, edit profile, change password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The tests expect the stub server to know this donor, with password secret1 and the name
     * Sample Donor.
     */
    private static final String DONOR = "donor@example.com";
    private MyPreferenceManager prefs;
    private StubServer server;
    /**
     * Kept so a test can pause and resume MainActivity, which reruns onResume and recounts the
     * badge.
     */
    private ActivityController<MainActivity> mainCtl;

    @Before
    public void setUp() {
        // The app keeps its preference manager in a static that would outlive this test's
        // application; English is saved first, as a start the user has been through before.
        GalvoTroApplication.myPreferenceManager = null;
        prefs = GalvoTroApplication.getPreferenceManager();
        prefs.putString(MyPreferenceManager.KEY_LANGUAGE, "en");
        // Started before any activity is built, so the screens' first calls find a server.
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        GalvoTroApplication.myPreferenceManager = null;
    }

    /** From the start, English saved, to Home; the controller stays to resume Home later. */
    private MainActivity start() {
        SplashActivity splash = launch();
        runFor(2000);
        // Builds MainActivity from the intent the splash started, and runs it through create,
        // start and resume with setup.
        mainCtl = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        return mainCtl.get();
    }

    /** Opens a screen directly (English is saved). */
    private <T extends Activity> T open(Class<T> type) {
        // Uses a plain intent with no extras, unlike start, which goes through the splash.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The login preferences as LogInActivity2 stores them. */
    private void loggedIn() {
        // Writes the four login preferences directly, so a test can begin logged in without using
        // the login screen.
        prefs.putBoolean("isRememberMe", true);
        prefs.putString("username", DONOR);
        prefs.putString("password", "secret1");
        prefs.putBoolean("isLogIn", true);
    }

    /**
     * Sets the stored username before each insert, so each test can seed rows for several users.
     * The badge assertions expect these rows to be counted per user: 1 row for the other user and
     * 2 for DONOR give a badge of 2 once DONOR is logged in.
     */
    private void cartRows(String user, int n) {
        prefs.putString("username", user);
        for (int i = 0; i < n; i++) {
            CartModel row = new CartModel();
            row.setName("Item " + i);
            row.setAmount("10");
            row.setQuantity("1");
            new DatabaseHelper(RuntimeEnvironment.getApplication()).insertToCart(row);
        }
    }

    private int cartCount(String user) {
        // Leaves username set to user, which any later read of that preference in the test sees.
        prefs.putString("username", user);
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getCartItemsCount();
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the toast it ends in, once the server has answered if asked. */
    private static String tap(Activity a, int id) throws Exception {
        // Reset first, so a toast left by an earlier tap is never returned as this tap's result.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void signUpForm(SignUpActivity2 a, String email, String mobile, String password, String name) {
        type(a, R.id.activity_sign_up_email, email);
        type(a, R.id.activity_sign_up_mobile_number, mobile);
        type(a, R.id.activity_sign_up_password, password);
        type(a, R.id.activity_sign_up_name, name);
    }

    private static String logIn(Activity a, String email, String password) throws Exception {
        type(a, R.id.activity_log_in_username, email);
        type(a, R.id.activity_log_in_password, password);
        return tap(a, R.id.activity_log_in_btn_sign_in);
    }

    private static void assertStarts(Activity a, int id, Class<?> type) {
        a.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so consecutive calls on one
        // activity each see their own start.
        assertEquals(type.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpFromHomeThenFromLogin() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.fragment_home_btn_sign_up).performClick();
        SignUpActivity2 fromHome = next(main, SignUpActivity2.class);
        signUpForm(fromHome, "new@example.com", "0501234567", "secret9", "New Donor");
        // The sign-up reached from Home ends with the success toast, stores the name on the server
        // and finishes the screen.
        assertEquals(s(R.string.success_registraion), tap(fromHome, R.id.activity_sign_up_btn_sign_up));
        assertEquals("New Donor", server.donor("new@example.com").get("fullName"));
        assertTrue(fromHome.isFinishing());

        // From Home, a successful sign-up goes on to the login screen, whose create link opens a
        // second sign-up screen.
        LogInActivity2 login = next(fromHome, LogInActivity2.class);
        login.findViewById(R.id.activity_log_in_create).performClick();
        SignUpActivity2 fromLogin = next(login, SignUpActivity2.class);
        signUpForm(fromLogin, "new@example.com", "0509999999", "other99", "Someone Else");
        // Reusing the email with different details is refused: the server keeps the first name and
        // the screen stays open.
        assertEquals(s(R.string.already_registered), tap(fromLogin, R.id.activity_sign_up_btn_sign_up));
        assertEquals("New Donor", server.donor("new@example.com").get("fullName"));
        assertFalse(fromLogin.isFinishing());

        type(fromLogin, R.id.activity_sign_up_email, "second@example.com");
        assertEquals(s(R.string.success_registraion), tap(fromLogin, R.id.activity_sign_up_btn_sign_up));
        assertTrue(fromLogin.isFinishing());
        // A successful sign-up started from the login screen just finishes and opens no further
        // screen.
        assertNull(shadowOf(fromLogin).getNextStartedActivity());
    }

    @Test
    public void signUpChecksEmailMobilePasswordNameInOrder() throws Exception {
        SignUpActivity2 a = open(SignUpActivity2.class);
        int button = R.id.activity_sign_up_btn_sign_up;
        // Each tap fills in one more field, so the toasts show the checks run email, mobile,
        // password and then name, each failing on empty before malformed.
        assertEquals(s(R.string.valid_email), tap(a, button));
        type(a, R.id.activity_sign_up_email, "new.example.com");
        assertEquals(s(R.string.email_validation), tap(a, button));
        type(a, R.id.activity_sign_up_email, "new@example.com");
        assertEquals(s(R.string.valid_number), tap(a, button));
        type(a, R.id.activity_sign_up_mobile_number, "call me");
        assertEquals(s(R.string.number_validation), tap(a, button));
        type(a, R.id.activity_sign_up_mobile_number, "0501234567");
        assertEquals(s(R.string.valid_password), tap(a, button));
        type(a, R.id.activity_sign_up_password, " 12345 ");
        // " 12345 " is seven characters long but is still rejected as too short, so the test
        // expects the length check to ignore the surrounding spaces; "123456" then passes.
        assertEquals(s(R.string.password_validation), tap(a, button));
        type(a, R.id.activity_sign_up_password, "123456");
        assertEquals(s(R.string.valid_username), tap(a, button));
        // A sign-up that fails validation never reaches the server.
        assertNull(server.donor("new@example.com"));
    }

    @Test
    public void logInStoresTheLoginAndHomeShowsTheAccount() throws Exception {
        cartRows("other@example.com", 1);
        cartRows(DONOR, 2);
        MainActivity main = start();
        // Signed out, the badge is 0 even though the seeded rows exist.
        assertEquals("0", main.tvCartItem.getText().toString());
        main.findViewById(R.id.fragment_home_btn_sign_in).performClick();
        // Paused here, so the resume after login reruns onResume and recounts the badge.
        mainCtl.pause();
        LogInActivity2 login = next(main, LogInActivity2.class);

        // A wrong password shows the failure toast, leaves the login flag unset and keeps the
        // screen open.
        assertEquals(s(R.string.unsucess_login), logIn(login, DONOR, "secret2"));
        assertFalse(prefs.getBoolean("isLogIn"));
        assertFalse(login.isFinishing());

        assertEquals(s(R.string.success_login), logIn(login, DONOR, "secret1"));
        assertTrue(prefs.getBoolean("isLogIn"));
        assertEquals(DONOR, prefs.getString("username"));
        assertEquals("secret1", prefs.getString("password"));
        assertTrue(login.isFinishing());

        mainCtl.resume();
        assertEquals(s(R.string.my_profile), text(main, R.id.fragment_home_btn_sign_in));
        assertEquals(s(R.string.logout), text(main, R.id.fragment_home_btn_sign_up));
        // Only DONOR's 2 rows are counted, not the other user's 1.
        assertEquals("2", main.tvCartItem.getText().toString());
    }

    @Test
    public void logInWithoutRememberMeKeepsNoPasswordThroughAChange() throws Exception {
        loggedIn();
        LogInActivity a = open(LogInActivity.class);
        // loggedIn stored the password with remember-me on, so the login screen starts with it
        // filled in.
        assertEquals("secret1", text(a, R.id.activity_log_in_password));
        ((CheckBox) a.findViewById(R.id.activity_log_in_saveLoginCheckBox)).setChecked(false);
        assertEquals(s(R.string.success_login), logIn(a, DONOR, "secret1"));
        assertTrue(prefs.getBoolean("isLogIn"));
        assertFalse(prefs.getBoolean("isRememberMe"));
        // With remember-me unchecked, a successful login stores an empty password and clears the
        // flag.
        assertEquals("", prefs.getString("password"));

        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        type(change, R.id.et_current_password, "secret1");
        type(change, R.id.et_new_password, "newpass1");
        type(change, R.id.et_confirm_password, "newpass1");
        assertEquals(s(R.string.password_changed), tap(change, R.id.btn_update));
        // Changing the password keeps the stored password empty, because remember-me is off.
        assertEquals("", prefs.getString("password"));
    }

    @Test
    public void logInChecksEmailThenPassword() throws Exception {
        LogInActivity2 a = open(LogInActivity2.class);
        // A single space counts as an empty email, and "secre" has only five characters, one short
        // of "123456" which sign-up accepts.
        assertEquals(s(R.string.valid_email), logIn(a, " ", ""));
        assertEquals(s(R.string.email_validation), logIn(a, "donor@", ""));
        assertEquals(s(R.string.valid_password), logIn(a, DONOR, ""));
        assertEquals(s(R.string.password_validation), logIn(a, DONOR, "secre"));
        assertFalse(prefs.getBoolean("isLogIn"));
    }

    @Test
    public void forgotPasswordAnswersUnknownAndKnownEmails() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.fragment_home_btn_sign_in).performClick();
        LogInActivity2 login = next(main, LogInActivity2.class);
        login.findViewById(R.id.activity_log_in_forgot_password).performClick();
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);

        type(forgot, R.id.et_email_id, "nobody@example.com");
        // An unknown email gets its own toast and leaves the screen open; a known one gets the
        // sent toast and closes it.
        assertEquals(s(R.string.email_not_available), tap(forgot, R.id.btn_send_password));
        assertFalse(forgot.isFinishing());
        type(forgot, R.id.et_email_id, DONOR);
        assertEquals(s(R.string.email_sent), tap(forgot, R.id.btn_send_password));
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordChecksTheEmailBeforeAsking() throws Exception {
        ForgotPasswordActivity a = open(ForgotPasswordActivity.class);
        // Both checks run before any request: empty email first, then its format.
        assertEquals(s(R.string.valid_email), tap(a, R.id.btn_send_password));
        type(a, R.id.et_email_id, "donor.example.com");
        assertEquals(s(R.string.email_validation), tap(a, R.id.btn_send_password));
    }

    @Test
    public void profileShowsTheDonorAndOpensHistoriesAndEdit() {
        loggedIn();
        MainActivity main = start();
        main.findViewById(R.id.fragment_home_btn_sign_in).performClick();
        UserProfileActivity2 profile = next(main, UserProfileActivity2.class);
        // For DONOR's login, the profile header reads "donor".
        assertEquals("donor", text(profile, R.id.activity_user_profile_tv_user_name));
        assertStarts(profile, R.id.activity_user_profile_ll_general_donation, GeneralDonationHistoryActivity.class);
        assertStarts(profile, R.id.activity_user_profile_ll_orphan, OrphanDonationHistory2.class);
        assertStarts(profile, R.id.activity_user_profile_ll_mosque, ProjectDonationHistoryActivity2.class);
        assertStarts(profile, R.id.activity_user_profile_ll_campaign, CampaignsDonationHistoryActivity.class);
        // Each history row and the edit row opens its own screen.
        assertStarts(profile, R.id.activity_user_profile_rl_edit, EditProfileActivity.class);
    }

    @Test
    public void editProfileKeepsTheNewName() throws Exception {
        loggedIn();
        MainActivity main = start();
        main.findViewById(R.id.fragment_home_btn_sign_in).performClick();
        UserProfileActivity2 profile = next(main, UserProfileActivity2.class);
        profile.findViewById(R.id.activity_user_profile_rl_edit).performClick();
        EditProfileActivity edit = next(profile, EditProfileActivity.class);
        assertEquals(DONOR, text(edit, R.id.et_email));

        type(edit, R.id.et_name, "Donor Renamed");
        assertEquals(s(R.string.profile_updated), tap(edit, R.id.btn_update));
        assertTrue(edit.isFinishing());
        assertEquals("Donor Renamed", server.donor(DONOR).get("fullName"));
        // Editing the name leaves the donor's password on the server unchanged.
        assertEquals("secret1", server.donor(DONOR).get("password"));
    }

    @Test
    public void editProfileChecksNameThenEmailAndReportsAnUnknownDonor() throws Exception {
        loggedIn();
        EditProfileActivity a = open(EditProfileActivity.class);
        type(a, R.id.et_name, " ");
        // A name of only a space is rejected as empty, and the name is checked before the email.
        assertEquals(s(R.string.valid_username), tap(a, R.id.btn_update));
        type(a, R.id.et_name, "Donor Renamed");
        type(a, R.id.et_email, "");
        assertEquals(s(R.string.valid_email), tap(a, R.id.btn_update));
        type(a, R.id.et_email, "donor@example");
        assertEquals(s(R.string.email_validation), tap(a, R.id.btn_update));
        type(a, R.id.et_email, "nobody@example.com");
        assertEquals(s(R.string.email_not_available), tap(a, R.id.btn_update));
        assertFalse(a.isFinishing());
        // An email the server does not know gets the not-available toast, and the donor's name
        // stays Sample Donor.
        assertEquals("Sample Donor", server.donor(DONOR).get("fullName"));
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        loggedIn();
        MainActivity main = start();
        main.findViewById(R.id.fragment_home_btn_sign_in).performClick();
        UserProfileActivity2 profile = next(main, UserProfileActivity2.class);
        profile.findViewById(R.id.activity_user_profile_rl_edit).performClick();
        EditProfileActivity edit = next(profile, EditProfileActivity.class);
        edit.findViewById(R.id.btn_change_password).performClick();
        ChangePasswordActivity change = next(edit, ChangePasswordActivity.class);

        type(change, R.id.et_current_password, "secret1");
        type(change, R.id.et_new_password, "newpass1");
        type(change, R.id.et_confirm_password, "newpass1");
        assertEquals(s(R.string.password_changed), tap(change, R.id.btn_update));
        assertTrue(change.isFinishing());
        // The stored password follows the change because loggedIn turned remember-me on; compare
        // the remember-me-off test above.
        assertEquals("newpass1", prefs.getString("password"));

        LogInActivity2 login = open(LogInActivity2.class);
        assertEquals(s(R.string.unsucess_login), logIn(login, DONOR, "secret1"));
        // After the change, only the new password logs in.
        assertEquals(s(R.string.success_login), logIn(login, DONOR, "newpass1"));
    }

    @Test
    public void changePasswordChecksItsFieldsInOrderAndTheCurrentPassword() throws Exception {
        loggedIn();
        ChangePasswordActivity a = open(ChangePasswordActivity.class);
        int button = R.id.btn_update;
        // The local field checks run in order: current, new (with its length rule), confirm, then
        // whether the two new entries match.
        assertEquals(s(R.string.please_enter_current_password), tap(a, button));
        type(a, R.id.et_current_password, "wrong99");
        assertEquals(s(R.string.please_enter_new_password), tap(a, button));
        type(a, R.id.et_new_password, "short");
        assertEquals(s(R.string.password_validation), tap(a, button));
        type(a, R.id.et_new_password, "newpass1");
        assertEquals(s(R.string.please_enter_confirm_password), tap(a, button));
        type(a, R.id.et_confirm_password, "newpass2");
        assertEquals(s(R.string.password_do_not_match), tap(a, button));
        type(a, R.id.et_confirm_password, "newpass1");
        // Only after every field passes is the wrong current password reported. Neither the stored
        // password nor the server copy changes.
        assertEquals(s(R.string.wrong_current_password), tap(a, button));
        assertFalse(a.isFinishing());
        assertEquals("secret1", prefs.getString("password"));
        assertEquals("secret1", server.donor(DONOR).get("password"));
    }

    @Test
    public void logOutClearsTheLoginTheCartAndTheBadge() {
        cartRows("other@example.com", 1);
        cartRows(DONOR, 2);
        loggedIn();
        MainActivity main = start();
        assertEquals("2", main.tvCartItem.getText().toString());
        Button logout = main.findViewById(R.id.fragment_home_btn_sign_up);
        assertEquals(s(R.string.logout), logout.getText().toString());

        logout.performClick();
        assertFalse(prefs.getBoolean("isLogIn"));
        // The badge drops to 0 straight away, with no pause or resume.
        assertEquals("0", main.tvCartItem.getText().toString());
        assertEquals(s(R.string.sign_in), text(main, R.id.fragment_home_btn_sign_in));
        assertEquals(s(R.string.sign_up), logout.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_home_create_account).getVisibility());
        // Logging out removes only DONOR's cart rows; the other user's single row stays.
        assertEquals(0, cartCount(DONOR));
        assertEquals(1, cartCount("other@example.com"));
        assertStarts(main, R.id.fragment_home_btn_sign_in, LogInActivity2.class);
    }
}
