// Stand-in for the Google Play services API token that is added to a GoogleApiClient.
package com.google.android.gms.common.api;

public class Api {
}
