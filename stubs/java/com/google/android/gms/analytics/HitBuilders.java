// Stand-in for the Google Play services analytics hit builders: a screen view is a map with
// "type" = "screenview".
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            // The real builder uses the key "&t", not "type".
            hit.put("type", "screenview");
            return hit;
        }
    }
}
