// Stand-in for the Azure push client's manager: remembers the handler class in the
// preferences "notifications_handler" and reports a generated registration id to the handler's
// onRegistered (there is no push service to register with). As on a device, where the
// registration answers later, the report comes after the caller's current work: it is posted to
// the main thread. One instance of the handler serves the app while it runs.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class NotificationsManager {
    private static final String PREFS = "notifications_handler";
    private static final String HANDLER_CLASS = "handler_class";
    private static NotificationsHandler handler;

    /**
     * senderId is ignored; the real manager registers for push with it.
     */
    public static void handleNotifications(final Context context, String senderId,
            Class<? extends NotificationsHandler> handlerClass) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(HANDLER_CLASS, handlerClass.getName()).commit();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler(context).onRegistered(context, UUID.randomUUID().toString());
            }
        });
    }

    /** The instance of the remembered handler class, made on first use, or null when none was remembered. */
    static NotificationsHandler handler(Context context) {
        String name = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(HANDLER_CLASS, null);
        if (name == null) {
            return null;
        }
        if (handler == null || !handler.getClass().getName().equals(name)) {
            try {
                handler = (NotificationsHandler) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return handler;
    }
}
