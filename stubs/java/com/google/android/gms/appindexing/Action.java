// Stand-in for the Google Play services app indexing action: a plain value naming what the
// user views.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {
    /**
     * The real constant is the full schema.org type name, not this.
     */
    public static final String TYPE_VIEW = "ViewAction";

    public final String type;
    public final String name;
    public final Uri webUrl;
    public final Uri appUri;

    private Action(String type, String name, Uri webUrl, Uri appUri) {
        this.type = type;
        this.name = name;
        this.webUrl = webUrl;
        this.appUri = appUri;
    }

    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action(type, name, webUrl, appUri);
    }
}
