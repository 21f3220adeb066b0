// Stand-in for the Google Play services analytics tracker: keeps every hit it is sent in
// hits, each a copy of the built map plus the "screenName" set when it was sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final String trackingId;
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        // Real tracker uses key "&cd" and transmits; this only stores.
        hit.put("screenName", screenName);
        hits.add(hit);
    }
}
