// Stand-in for the Azure push client's receiver (action com.google.android.c2dm.intent.RECEIVE):
// hands each push message, the intent's extras, to the instance of the handler class that
// NotificationsManager remembered.
package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationsBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationsHandler handler = NotificationsManager.handler(context);
        if (handler != null) {
            handler.onReceive(context, intent.getExtras());
        }
    }
}
