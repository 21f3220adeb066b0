// Stand-in for the Google Play services app indexing entry point: the API to add to a client
// and the AppIndexApi the login screen reports its view to.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public class AppIndex {
    public static final Api API = new Api();
    public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
