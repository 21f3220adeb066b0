/*
 * Builds enter-only circular geofences from the given events and registers them with Play services
 * in one request. It then records in shared preferences that geofences were added and for which
 * user. The events list is the caller's reference, read when initGeofenceMonitoring runs, and the
 * GoogleApiClient passed in is expected to be connected already.
 */
package org.evledor;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.evledor.data.Constants;
import org.evledor.entities.Event;

/**
 * Watches the venues of the user's events: one geofence per event with a venue, entering it
 * wakes GeofenceReceiver. Request ids are the event id and name joined by
 * Constants.REQUEST_ID_SEPARATOR.
 */
public class GeofenceManager {

	private final Context mContext;
	private final String mUserId;
	private final List<Event> mEvents;

	public GeofenceManager(Context context, String userId, List<Event> events) {
		mContext = context;
		mUserId = userId;
		mEvents = events;
	}

	public void initGeofenceMonitoring(GoogleApiClient client) {
		List<Geofence> geofences = new ArrayList<Geofence>();
		// Events without a venue get no geofence; the radius comes straight from the event, in
		// metres as the Geofence API takes it.
		for (Event event : mEvents) {
			LatLng venue = event.getGeofence();
			if (venue != null) {
				geofences.add(new Geofence.Builder()
						.setRequestId(event.getEventID() + Constants.REQUEST_ID_SEPARATOR + event.getEventName())
						.setCircularRegion(venue.latitude, venue.longitude, event.getRadius())
						.setExpirationDuration(Constants.DEFAULT_GEOFENCE_EXPIRATION_IN_MILLISECONDS)
						.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
						.build());
			}
		}
		// With no venues nothing is registered and the preferences are left untouched, so an
		// earlier added-flag and user id stay as they were.
		if (geofences.isEmpty())
			return;
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call, so
		// all geofences deliver to one GeofenceReceiver broadcast.
		PendingIntent intent = PendingIntent.getBroadcast(mContext, 0,
				new Intent(mContext, GeofenceReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		LocationServices.GeofencingApi.addGeofences(client,
				new GeofencingRequest.Builder().addGeofences(geofences).build(), intent);
		// apply writes in the background, so the flag may not be on disk yet when this method
		// returns.
		mContext.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(Constants.GEOFENCES_ADDED_KEY, true)
				.putString(Constants.USER_ID_KEY, mUserId)
				.apply();
	}
}
