/*
 * Robolectric tests of the first-launch splash screen, run against a stub server that is started
 * before each test and stopped after it. The first test checks that the language panel appears
 * only after two seconds of the clock have run. It then checks that picking English stores "en",
 * finishes the splash and opens the main screen on its first page. The second test stores a
 * language up front, then shows that stopping the splash before its delay ends cancels the
 * navigation, and that restarting it runs the delay again. The helpers launch, runFor, choose and
 * startServer come from AppStart through the static import.
 */
package ae.galvotro.app;

import ae.galvotro.app.activity.MainActivity;
import ae.galvotro.app.activity.SplashActivity;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.stub.StubServer;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static ae.galvotro.app.AppStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start asks for the language, saves it and opens the main screen on Home. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    /**
     * Each test gets a new server from setUp, and tearDown stops it, so no server outlives a test.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void choosingEnglishSavesItAndOpensHome() {
        SplashActivity splash = launch();
        View panel = splash.findViewById(R.id.activity_splash_ll_language);
        // The panel is still hidden straight after launch, because the delayed step that shows it
        // has not run yet.
        assertNotEquals(View.VISIBLE, panel.getVisibility());
        // Moving the clock 2000 ms forward runs the delayed step, so the panel is visible by the
        // next check.
        runFor(2000);
        assertEquals(View.VISIBLE, panel.getVisibility());

        MainActivity main = choose(splash, R.id.activity_splash_btnEnglish);
        assertEquals("en", GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE));
        assertEquals(0, main.viewPager.getCurrentItem());
        assertTrue(splash.isFinishing());
    }

    /** With a saved language, leaving the splash within its two seconds opens nothing; back on it, Home opens. */
    @Test
    public void leavingTheSplashEarlyOpensNothing() {
        GalvoTroApplication.myPreferenceManager = null;
        GalvoTroApplication.getPreferenceManager().putString(MyPreferenceManager.KEY_LANGUAGE, "en");
        // setup() runs the logo's animation: 1.5 s of the two are gone
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause().stop();
        // 3000 ms is well past the splash's two seconds, so a delayed start that survived stop()
        // would have fired by now, and the null check below would fail.
        runFor(3000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.restart().resume();
        // After restart and resume, another full two seconds are needed before MainActivity is
        // started, so the delay begins again rather than picking up where it stopped.
        runFor(2000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
