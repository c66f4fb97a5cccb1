/*
 * Reads and writes one private SharedPreferences file through a single editor created in the
 * constructor. Each put call stages its value and applies at once, so the change is visible in
 * memory right away and reaches disk asynchronously. Missing keys read as null for strings and
 * false for booleans, so an absent flag and a stored false cannot be told apart. The public key
 * constants name the entries that callers store.
 */
package ae.galvotro.app.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferenceManager {
    private static final String PREF_NAME = "com.example.iconflux.dalalbar";
    /**
     * One editor is shared by all calls, and each put or remove is applied before the method
     * returns.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    public final static String KEY_COUNT = "count";
    public final static String KEY_ISSECOND_TIME = "isSecondTime";
    public final static String KEY_LOGIN = "isLogIn";
    public final static String KEY_PASSWORD = "password";
    public final static String KEY_USERNAME = "username";
    /**
     * Unlike the other keys, this one is not final and can be reassigned at runtime.
     */
    public static String KEY_LANGUAGE = "language";
    public static  final String KEY_REMEMBER_ME  ="isRememberMe";
    public static  final String KEY_SWITCH_SMS  ="isSmsOn";
    public static  final String KEY_SWITCH_NOTIFICATION  ="isNotificationOn";
    public static final String KEY_SWITCH_LOCATION="isLocationOn";
    public static final  String KEY_SWITCH_LANGUAGE="isLanguageOn";

    private Context context;

    public MyPreferenceManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
    }

    /**
     * With a null val, the SharedPreferences editor removes the key, so a later getString returns
     * null.
     */
    public void putString(String key, String val) {
        editor.putString(key, val);
        editor.apply();
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean val) {
        editor.putBoolean(key, val);
        editor.apply();
    }

    /**
     * Removes the entry instead of storing false, and getBoolean(KEY_LOGIN) reports false
     * afterwards either way.
     */
    public void clearLoginFlag() {
        editor.remove(KEY_LOGIN);
        editor.apply();
    }

}
