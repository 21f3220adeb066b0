// Stand-in for the Google Play services analytics client: hands out trackers; nothing is sent
// anywhere, the trackers keep their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        // A new object each call; the real getInstance returns one shared instance.
        return new GoogleAnalytics(context.getApplicationContext());
    }

    /** A tracker for the given tracking id (the int form of the real client takes an XML configuration). */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
