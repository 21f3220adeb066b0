// Stand-in for the Azure push client's manager: remembers the handler class in the
// preferences "notifications_handler" and reports a generated registration id to a new
// instance's onRegistered (there is no push service to register with). As on a device, where
// the registration answers later, the report comes after the caller's current work: it is posted
// to the main thread.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class NotificationsManager {
    private static final String PREFS = "notifications_handler";
    private static final String HANDLER_CLASS = "handler_class";

    public static void handleNotifications(final Context context, String senderId,
            Class<? extends NotificationsHandler> handlerClass) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(HANDLER_CLASS, handlerClass.getName()).commit();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                newHandler(context).onRegistered(context, UUID.randomUUID().toString());
            }
        });
    }

    /** A new instance of the remembered handler class, or null when none was remembered. */
    static NotificationsHandler newHandler(Context context) {
        String name = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(HANDLER_CLASS, null);
        if (name == null) {
            return null;
        }
        try {
            return (NotificationsHandler) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
