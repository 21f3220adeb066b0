package org.evledor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the broadcast scheduled in registerAlarm when a favourite is added with the Alarm
 * preference on. The intent carries no extras, so the notification names no activity.
 */
public class AlarmReceiver extends BroadcastReceiver{
	private static final int NOTIFICATION_ID = 2;

	@Override
	public void onReceive(Context context, Intent intent) {
		GeofenceReceiver.sendNotification(context, null, NOTIFICATION_ID, "Your favourite activity is starting");
	}

}
