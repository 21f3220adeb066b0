// Stand-in for the Google Play services instance ID: the token is an id generated once per
// process, with no network.
package com.google.android.gms.iid;

import android.content.Context;

import java.util.UUID;

public class InstanceID {
    private static final String TOKEN = UUID.randomUUID().toString();

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public String getToken(String authorizedEntity, String scope) {
        // Arguments ignored; the real call fetches a token over the network.
        return TOKEN;
    }
}
