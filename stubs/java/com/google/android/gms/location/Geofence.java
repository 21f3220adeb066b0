// Stand-in for the Google Play services geofence: a circle around a point, with a request id,
// an expiry and the transitions watched.
package com.google.android.gms.location;

public class Geofence {
    public static final int GEOFENCE_TRANSITION_ENTER = 1;

    private final String requestId;
    public final double latitude;
    public final double longitude;
    public final float radius;
    public final long expirationDuration;
    public final int transitionTypes;

    private Geofence(Builder b) {
        requestId = b.requestId;
        latitude = b.latitude;
        longitude = b.longitude;
        radius = b.radius;
        expirationDuration = b.expirationDuration;
        transitionTypes = b.transitionTypes;
    }

    public String getRequestId() {
        return requestId;
    }

    public static class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private long expirationDuration;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long millis) {
            this.expirationDuration = millis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Geofence build() {
            // No checks here; the real builder throws IllegalArgumentException when the request
            // id, region, transition types or expiration are unset.
            return new Geofence(this);
        }
    }
}
