// Stand-in for the Google Play services marker icon factory.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    /** Hue in degrees. */
    public static final float HUE_ROSE = 330f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
