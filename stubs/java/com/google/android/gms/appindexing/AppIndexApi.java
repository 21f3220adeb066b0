// Stand-in for the Google Play services app indexing API: there is no index on this machine,
// so starting and ending a view record nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndexApi {
    /**
     * Both calls record nothing; the real ones return a PendingResult.
     */
    public void start(GoogleApiClient client, Action action) {
    }

    public void end(GoogleApiClient client, Action action) {
    }
}
