/*
 * Splits each triggering geofence's request id back into the event id and name, and posts one
 * notification per event. It then replaces the stored list of entered event ids with only the ids
 * from this broadcast. sendNotification is package-visible, so other code can post the same
 * notification with its own tag, id and text.
 */
package org.evledor;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

import org.evledor.data.Constants;

/**
 * Woken when the user enters an event's venue (see GeofenceManager): tells the user which
 * event's venue it is, and records the entered event ids, joined by
 * Constants.REQUEST_ID_SEPARATOR, under Constants.TRIGGERED_GEOFENCES_EVENT_ID_KEY.
 */
public class GeofenceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		List<String> eventIds = new ArrayList<String>();
		// One broadcast can carry several geofences entered at once; each gets its own
		// notification and id entry.
		for (Geofence geofence : GeofencingEvent.fromIntent(intent).getTriggeringGeofences()) {
			// Event ids hold no separator; the name after it may.
			String[] parts = geofence.getRequestId().split(Constants.REQUEST_ID_SEPARATOR, 2);
			// With id "e7" and name "Spring Fair", parts[0] is "e7" and parts[1] is "Spring Fair";
			// the limit of 2 keeps a separator inside the name as part of parts[1].
			eventIds.add(parts[0]);
			// Every event shares NOTIFICATION_ID but is tagged with its own id, so each event has
			// its own notification and re-entering one replaces only that event's earlier one.
			sendNotification(context, parts[0], EventNotificationHandler.NOTIFICATION_ID,
					"You have arrived at the venue of " + parts[1]);
		}
		// putString overwrites the key, so ids stored by an earlier broadcast are lost rather than
		// merged.
		context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(Constants.TRIGGERED_GEOFENCES_EVENT_ID_KEY,
						TextUtils.join(Constants.REQUEST_ID_SEPARATOR, eventIds))
				.apply();
	}

	// Posts the app's notification under the tag (null for none) and id; here one per event, tagged with its id
	static void sendNotification(Context context, String tag, int id, String msg) {
		// Tapping opens MainEventActivity; with request code 0 and no flags, every notification
		// shares one PendingIntent, and setAutoCancel removes the notification on tap.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, MainEventActivity.class), 0);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setContentTitle("Acme Events")
				.setContentText(msg)
				.setAutoCancel(true)
				.setContentIntent(contentIntent);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(tag, id, mBuilder.build());
	}
}
