/*
 * Keeps a static reference to the running Application and lazily builds one shared
 * MyPreferenceManager from it, so adapters can read stored preferences from anywhere.
 */
package ae.galvotro.app.application;

import ae.galvotro.app.preference.MyPreferenceManager;

import android.app.Application;

public class GalvoTroApplication extends Application {

    public static GalvoTroApplication galvoTroApplication;
    public static MyPreferenceManager myPreferenceManager;

    @Override
    public void onCreate() {
        super.onCreate();

        galvoTroApplication = this;
    }

    public static GalvoTroApplication getInstance() {
        return galvoTroApplication;
    }

    /**
     * The manager is built from getInstance() on the first call, so that call must come after
     * onCreate has set the instance.
     */
    public static MyPreferenceManager getPreferenceManager() {
        if (myPreferenceManager == null)
            myPreferenceManager = new MyPreferenceManager(getInstance());

        return myPreferenceManager;
    }
}
