package ae.galvotro.app;

import ae.galvotro.app.activity.MainActivity;
import ae.galvotro.app.activity.SplashActivity;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.retrofit.APIClient;
import ae.galvotro.stub.StubServer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: does the host's part and no more. Robolectric is the Android device. The
 * stand-in server (stubs/server) runs in-process and the app's server setting points at it;
 * SplashActivity is launched as the launcher does, the main looper runs as the device would, and a
 * PNG of each screen reached is saved in target/screens (a tall screen, so that all of Home shows).
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1800dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = startServer();
        try {
            SplashActivity splash = launch();
            // the language panel shows after 2 s and fades in over 2 s more
            runFor(4500);
            save(splash, "1-language");
            MainActivity main = choose(splash, R.id.activity_splash_btnEnglish);
            waitFor(() -> !main.rowprojectlist.isEmpty() && !main.rownewslist.isEmpty());
            runFor(1000);
            save(main, "2-home");
        } finally {
            server.stop();
        }
    }

    /** Starts the stand-in server on a free port and points the app's server setting at it. */
    public static StubServer startServer() {
        StubServer server = StubServer.start(0);
        System.setProperty(APIClient.SERVER_PROPERTY, server.url().replaceAll("/$", ""));
        return server;
    }

    /** Launches SplashActivity with the launcher's intent. */
    public static SplashActivity launch() {
        // a new device each time: the preferences are bound again to this run's application
        GalvoTroApplication.myPreferenceManager = null;
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** Taps a language button on the splash screen and opens the screen it starts. */
    public static MainActivity choose(SplashActivity splash, int buttonId) {
        splash.findViewById(buttonId).performClick();
        return next(splash, MainActivity.class);
    }

    /** Starts the activity that the given one asked for, as the device would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper for the given time of the device's clock. */
    public static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while the server's answers arrive, until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for the server's answers");
            Thread.sleep(50);
        }
    }

    /**
     * A drawing outside the device's frames would show an ended animation at its start; the app's
     * animations all end on the view as it is, so ended ones are cleared before the picture.
     */
    private static void clearEndedAnimations(View view) {
        if (view.getAnimation() != null && view.getAnimation().hasEnded())
            view.clearAnimation();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                clearEndedAnimations(((ViewGroup) view).getChildAt(i));
    }

    /** Saves the screen as a person would see it, in target/screens/NAME.png. */
    public static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        clearEndedAnimations(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
