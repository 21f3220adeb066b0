/*
 * Holds one notification as Gson reads it from JSON: text, type, target user, related event and a
 * timestamp string. The accessors use shortened names, such as getNotifText for NotificationText,
 * and only store and return values.
 */
package org.evledor.entities;

import com.google.gson.annotations.SerializedName;

public class Notification extends BaseEntity {

    @SerializedName("id")
    private String mId;

    /**
     * An int, so it is 0 when "notificationid" is absent.
     */
    @SerializedName("notificationid")
    private int NotificationID;

    @SerializedName("notificationtext")
    private String NotificationText;

    @SerializedName("notificationtype")
    private String NotificationType;

    /**
     * Read from the "userid" key despite the field's name.
     */
    @SerializedName("userid")
    private String NotificationUser;

    @SerializedName("eventid")
    private String eventId;

    /**
     * Kept as raw text; parse it with a date pattern before comparing times.
     */
    @SerializedName("notificationdatetime")
    private String notificationdatetime;

    public String getId() {
        return mId;
    }

    public final void setId(String id) {
        mId = id;
    }

    public int getNotifID() {
        return NotificationID;
    }

    public final void setNotifId(int notifid) {
        this.NotificationID = notifid;
    }

    public String getNotifText() {
        return NotificationText;
    }

    public final void setNotifText(String notiftext) {
        this.NotificationText = notiftext;
    }

    public String getNotifType() {
        return NotificationType;
    }

    public final void setNotifType(String notiftype) {
        this.NotificationType = notiftype;
    }

    public String getNotifUser() {
        return NotificationUser;
    }

    public final void setNotifUser(String notifuser) {
        this.NotificationUser = notifuser;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getNotificationDatetime() {
        return notificationdatetime;
    }

    public void setNotificationDatetime(String notificationDatetime) {
        this.notificationdatetime = notificationDatetime;
    }


}
