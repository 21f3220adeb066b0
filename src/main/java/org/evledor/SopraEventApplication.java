package org.evledor;

import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Application class that provides the Google Analytics tracker.
 */
public class SopraEventApplication extends MultiDexApplication {
  
    private Tracker mTracker;
  
    /**
     * Gets the default Google Analytics {@link Tracker} for this application.
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // The tracker is created once, on first request. synchronized keeps concurrent first calls
        // from creating two.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(getString(R.string.ga_trackingId));
        }
        return mTracker;
    }
  
}
