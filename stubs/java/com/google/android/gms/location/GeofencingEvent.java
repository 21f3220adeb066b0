// Stand-in for the Google Play services geofencing event: the triggering geofences are the
// request ids in the intent's EXTRA_TRIGGERING_REQUEST_IDS (a String[]), which whoever sends
// the geofence pending intent puts there.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    /**
     * Defined only by this stub; the real GeofencingEvent exposes no such key.
     */
    public static final String EXTRA_TRIGGERING_REQUEST_IDS = "triggering_request_ids";

    private final List<Geofence> triggering = new ArrayList<Geofence>();

    public static GeofencingEvent fromIntent(Intent intent) {
        GeofencingEvent event = new GeofencingEvent();
        String[] ids = intent.getStringArrayExtra(EXTRA_TRIGGERING_REQUEST_IDS);
        if (ids != null) {
            for (String id : ids) {
                event.triggering.add(new Geofence.Builder().setRequestId(id).build());
            }
        }
        return event;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggering;
    }
}
