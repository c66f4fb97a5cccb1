/*
 * Shows a settings screen that stores three on/off switches as boolean preferences, lets the user
 * pick English or Arabic from a spinner, offers two dial-pad shortcuts and displays the installed
 * app version. onCreateView does the wiring in order: it binds views, attaches the switch
 * listener, restores the saved switch states, builds the language list, relabels texts for Arabic,
 * and then installs the spinner listener and adapter. Choosing a language stores its code, applies
 * it through LocaleHelper and relaunches MainActivity as a new task. show_version reads the same
 * stored language code to pick its label.
 */
package ae.galvotro.app.fragments;

import ae.galvotro.app.R;
import ae.galvotro.app.activity.MainActivity;
import ae.galvotro.app.adapter.LanguageSpinnerAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.font.CustomFontTextView;
import ae.galvotro.app.model.RowItem;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.util.LocaleHelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One listener serves all three switches; onCheckedChanged tells them apart by view id.
 */
public class SettingsFragments extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private SwitchCompat switchCompatSMS;
    private SwitchCompat switchCompatLocation, switchCompatNotification;
    private Spinner spinnerLanguage;
    private ArrayList<RowItem> languageList;
    /**
     * Set in onAttach and used after every spinner selection to refresh the campaign adapter.
     */
    private MainActivity mainActivity;
    private TextView contactUs,contactUsInt;
    private TextView languageTxt;
    CustomFontTextView app_version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        switchCompatSMS = view.findViewById(R.id.fragment_setting_btn_switch_sms_reminder);
        switchCompatLocation = view.findViewById(R.id.fragment_setting_btn_switch_location);
        spinnerLanguage = view.findViewById(R.id.fragment_setting_spinner_language);
        switchCompatNotification = view.findViewById(R.id.fragment_setting_btn_switch_notification_reminder);
        contactUs = view.findViewById(R.id.contact_us);
        contactUsInt = view.findViewById(R.id.contact_us_int);
        languageTxt = view.findViewById(R.id.language_txt);
        app_version = view.findViewById(R.id.app_version);
        // Must run after app_version is bound, since show_version writes into it.
        show_version();

        switchCompatSMS.setOnCheckedChangeListener(this);
        switchCompatNotification.setOnCheckedChangeListener(this);
        switchCompatLocation.setOnCheckedChangeListener(this);
        // The listener is attached before the saved states are restored, so each setChecked call
        // that changes a switch runs onCheckedChanged and writes back the value it just read.
        setButtonState();

        // Position 0 is a disabled placeholder; 1 is English, 2 is Arabic
        languageList = new ArrayList<>();
        languageList.add(new RowItem("Select", 2, "\u062a\u062d\u062f\u064a\u062f"));
        languageList.add(new RowItem("English", 0, "English"));
        languageList.add(new RowItem("Arabic", 1, "\u0639\u0631\u0628\u0649"));

        // With "ar" stored, the contact and language labels take their Arabic resource strings;
        // otherwise the layout's own texts stay.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("ar")) {
            contactUs.setText(getResources().getString(R.string.contactus_ar));
            contactUsInt.setText(getResources().getString(R.string.contactusint_ar));
            languageTxt.setText(getResources().getString(R.string.languagetxt_ar));
            show_version();
        }

        spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                // A Spinner reports its initial selection, normally position 0, once it is laid
                // out, so skipping position 0 avoids a relaunch that loop.
                if (position != 0) {
                    Intent intent;
                    // Position 2 stores "ar" and position 1 stores "en", matching the order in
                    // which languageList was filled.
                    if (position == 2) {
                        GalvoTroApplication.getPreferenceManager().putString(MyPreferenceManager.KEY_LANGUAGE, "ar");
                        LocaleHelper.setLocale(getContext(), "ar");
                        intent = new Intent(getActivity(), MainActivity.class);
                        // CLEAR_TASK together with NEW_TASK ends every activity in the task and
                        // starts a fresh MainActivity, so all screens are rebuilt under the new
                        // locale.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (position == 1) {
                        GalvoTroApplication.getPreferenceManager().putString(MyPreferenceManager.KEY_LANGUAGE, "en");
                        LocaleHelper.setLocale(getContext(), "en");
                        intent = new Intent(getActivity(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }
                }
                // Runs on every selection, including the ignored placeholder position.
                mainActivity.onRefreshCampaignAdapter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The adapter is set after the listener, so the first selection event already reaches the
        // listener above.
        setAdapterSpinner();
        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:80079"));
                startActivity(callIntent);
            }
        });

        contactUsInt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:+97180079"));
                startActivity(callIntent);
            }
        });

        return view;
    }

    /**
     * Wraps languageList in an adapter that disables the placeholder row, so it shows in the
     * spinner but cannot be picked from the dropdown.
     */
    public void setAdapterSpinner() {
        LanguageSpinnerAdapter languageSpinnerAdapter = new LanguageSpinnerAdapter(getActivity(), languageList) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        spinnerLanguage.setAdapter(languageSpinnerAdapter);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case writes its switch's state under its own key; setButtonState reads the same
        // three keys, so they must stay in step.
        switch (buttonView.getId()) {
            case R.id.fragment_setting_btn_switch_sms_reminder:
                if (switchCompatSMS.isChecked()) {
                    GalvoTroApplication.getPreferenceManager().putBoolean("isSmsOn", true);
                } else {
                    GalvoTroApplication.getPreferenceManager().putBoolean("isSmsOn", false);
                }
                break;
            case R.id.fragment_setting_btn_switch_location:
                if (switchCompatLocation.isChecked()) {
                    GalvoTroApplication.getPreferenceManager().putBoolean("isLocationOn", true);
                } else {
                    GalvoTroApplication.getPreferenceManager().putBoolean("isLocationOn", false);
                }
                break;
            case R.id.fragment_setting_btn_switch_notification_reminder:
                if (switchCompatNotification.isChecked()) {
                    GalvoTroApplication.getPreferenceManager().putBoolean("isNotificationOn", true);
                } else {
                    GalvoTroApplication.getPreferenceManager().putBoolean("isNotificationOn", false);
                }
                break;
        }
    }

    /**
     * Uses the getBoolean result for each key as the switch's initial state.
     */
    private void setButtonState() {
        switchCompatSMS.setChecked(GalvoTroApplication.getPreferenceManager().getBoolean("isSmsOn"));
        switchCompatLocation.setChecked(GalvoTroApplication.getPreferenceManager().getBoolean("isLocationOn"));
        switchCompatNotification.setChecked(GalvoTroApplication.getPreferenceManager().getBoolean("isNotificationOn"));
    }

    /**
     * Looks up this package's PackageInfo to get versionName, then builds the label from the
     * stored language code.
     */
    public void show_version(){
        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo( getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("ar")) {
            // With "ar" stored, the Arabic resource string and a space come before the version
            // text.
            app_version.setText(getResources().getString(R.string.app_version_ar)+" "+version);
        } else {
            // Any other code gets the English prefix; a versionName of "1.2" would show as "App
            // Version : 1.2".
            app_version.setText("App Version : "+version);
        }
    }
}
