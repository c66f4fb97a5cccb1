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
import org.robolectric.RobolectricTestRunner;

import static ae.galvotro.app.AppStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the first start asks for the language, saves it and opens the main screen on Home. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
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
        assertNotEquals(View.VISIBLE, panel.getVisibility());
        runFor(2000);
        assertEquals(View.VISIBLE, panel.getVisibility());

        MainActivity main = choose(splash, R.id.activity_splash_btnEnglish);
        assertEquals("en", GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE));
        assertEquals(0, main.viewPager.getCurrentItem());
        assertTrue(splash.isFinishing());
    }
}
