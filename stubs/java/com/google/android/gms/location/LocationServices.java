// Stand-in for the Google Play services location entry point: the API to add to a client and
// the GeofencingApi that keeps the geofences added.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api();
    public static final GeofencingApi GeofencingApi = new GeofencingApi();
}
