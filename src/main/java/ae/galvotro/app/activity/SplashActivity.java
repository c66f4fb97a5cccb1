/*
 * Shows an animated logo, then either moves on to MainActivity or asks the user to pick a
 * language. With a language saved, onCreate prepares gotoMain and each onResume posts it after
 * SPLASH_TIME. With no language saved, the CountDownTimer started in each onResume shows the
 * language buttons when it finishes. onPause cancels both the timer and the pending runnable.
 * Choosing English or Arabic stores "en" or "ar", applies that locale and opens MainActivity.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.util.LocaleHelper;
import ae.galvotro.app.util.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Milliseconds, used both as the delay before gotoMain runs and as the length of the countdown
     * timer.
     */
    private static final int SPLASH_TIME = 2000;
    private Context mContext;
    private LinearLayout llLogo, llLanguage;
    private ImageView ivLogo;
    private CountDownTimer countDownTimer;
    /**
     * Created with the activity on the main thread, so gotoMain runs on the main thread.
     */
    private final Handler handler = new Handler();
    /**
     * With a saved language, opens MainActivity. Posted SPLASH_TIME after each resume and removed
     * on pause, so leaving the splash early opens nothing.
     */
    private Runnable gotoMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        mContext = this;

        llLogo = findViewById(R.id.activity_splash_ll_logo);
        ivLogo = findViewById(R.id.activity_splash_iv_logo);
        llLanguage = findViewById(R.id.activity_splash_ll_language);
        Button btnEnglish = findViewById(R.id.activity_splash_btnEnglish);
        Button btnArabic = findViewById(R.id.activity_splash_btnArabic);
        btnEnglish.setOnClickListener(this);
        btnArabic.setOnClickListener(this);

        startLogoAnimation(llLogo);

        // With a saved language, skip the language choice and go on after the splash delay
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE) == null || GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("")) {
        } else {
            // Only "en" and "ar" get a runnable; any other saved value leaves gotoMain null, so
            // nothing is posted, and the timer's finish does not show the language buttons either.
            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                gotoMain = new Runnable() {
                    @Override
                    public void run() {
                        // Writes the same value back and applies its locale before MainActivity
                        // starts, so the locale is set on every launch and not only at first
                        // choice.
                        GalvoTroApplication.getPreferenceManager().putString(MyPreferenceManager.KEY_LANGUAGE, "en");
                        LocaleHelper.setLocale(mContext, "en");
                        gotoMainActivity();
                    }
                };
            } else if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("ar")) {
                gotoMain = new Runnable() {
                    @Override
                    public void run() {
                        GalvoTroApplication.getPreferenceManager().putString(MyPreferenceManager.KEY_LANGUAGE, "ar");
                        LocaleHelper.setLocale(mContext, "ar");
                        gotoMainActivity();
                    }
                };
            }
        }
    }


    /**
     * Finishing after starting MainActivity takes the splash off the back stack.
     */
    public void gotoMainActivity() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }


    @Override
    protected void onResume() {
        // Restarted on every resume; countDownTimerInit cancels any earlier timer first, so only
        // one runs at a time.
        countDownTimerInit();
        if (gotoMain != null)
            handler.postDelayed(gotoMain, SPLASH_TIME);
        super.onResume();
    }

    @Override
    protected void onPause() {
        makeCountDownTimerNull();
        handler.removeCallbacks(gotoMain);
        super.onPause();
    }

    /**
     * Bounces the whole logo layout for 1500 ms, which overrides the duration in the animation
     * resource, and also starts the zoom on the logo image inside it.
     */
    public void startLogoAnimation(View view) {
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 10);
        myAnim.setInterpolator(interpolator);
        myAnim.setDuration(1500);
        view.startAnimation(myAnim);

        zoom(ivLogo);
    }

    public void zoom(View view) {
        Animation zoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);

        view.startAnimation(zoom);
    }

    public void fade(View view) {
        Animation fade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
        // 2000 ms overrides the duration from the fade resource.
        fade.setDuration(2000);

        view.startAnimation(fade);
    }

    public void countDownTimerInit() {
        try {
            makeCountDownTimerNull();
            // Ticks every 1000 ms, but onTick does nothing; only onFinish acts.
            countDownTimer = new CountDownTimer(SPLASH_TIME, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // No saved language yet: show the language choice
                    if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE) == null
                            || GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("")) {
                        fade(llLanguage);
                        llLanguage.setVisibility(View.VISIBLE);
                    }
                }
            }.start();
        } catch (Exception e) {
            Utils.showLogException(e);
        }
    }

    /**
     * Cancels and clears the timer, so repeated calls, as from onResume and onPause, do nothing
     * once it is gone.
     */
    private void makeCountDownTimerNull() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {
            Utils.showLogException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two language buttons are registered; each stores its code and applies that
        // locale.
        switch (v.getId()) {
            case R.id.activity_splash_btnEnglish:
                GalvoTroApplication.getPreferenceManager().putString(MyPreferenceManager.KEY_LANGUAGE, "en");
                LocaleHelper.setLocale(this, "en");
                break;
            case R.id.activity_splash_btnArabic:
                GalvoTroApplication.getPreferenceManager().putString(MyPreferenceManager.KEY_LANGUAGE, "ar");
                LocaleHelper.setLocale(this, "ar");
                break;
        }
        // Runs after the switch for every click routed here, so the chosen language takes effect
        // before MainActivity opens.
        gotoMainActivity();
    }
}
