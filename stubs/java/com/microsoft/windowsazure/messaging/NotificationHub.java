// Stand-in for the Azure notification hub client: register() answers at once with a
// registration under a generated id, and keeps it in lastRegistration.
package com.microsoft.windowsazure.messaging;

import android.content.Context;

import java.util.UUID;

public class NotificationHub {
    public static Registration lastRegistration;

    /**
     * Arguments ignored; the real client connects with them.
     */
    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
    }

    public Registration register(String pnsHandle, String... tags) {
        lastRegistration = new Registration(UUID.randomUUID().toString(), pnsHandle, tags);
        return lastRegistration;
    }
}
