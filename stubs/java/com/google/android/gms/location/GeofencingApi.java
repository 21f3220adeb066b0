// Stand-in for the Google Play services geofencing API: keeps the geofences added, by request
// id (adding the same id again replaces it), and the last pending intent given. There is no
// location provider, so nothing fires by itself: a run sends that intent with the extra
// GeofencingEvent reads.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashMap;
import java.util.Map;

public class GeofencingApi {
    public final Map<String, Geofence> geofences = new LinkedHashMap<String, Geofence>();
    public PendingIntent pendingIntent;

    /**
     * Returns nothing and ignores the client; the real call returns a PendingResult.
     */
    public void addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent) {
        for (Geofence g : request.geofences) {
            geofences.put(g.getRequestId(), g);
        }
        pendingIntent = intent;
    }
}
