/*
 * Holds a shared string constant named for push notifications.
 */
package org.evledor;

public class EventChatConfig {
    public static final String PUSH_NOTIFICATION = "pushNotification";
}
