/*
 * Gson model of a permission row pairing a user id with an event id; getUserPermittedEvents
 * fetches these rows filtered on userid.
 */
package org.evledor.entities;

import com.google.gson.annotations.SerializedName;

public class UserEventPermission extends BaseEntity {

    @SerializedName("userid")
    private String UserId;

    @SerializedName("eventid")
    private String EventId;

    public String getUserId() {
        return UserId;
    }

    public final void setUserId(String userid) {
        this.UserId = userid;
    }

    public String getEventId() {
        return EventId;
    }

    public final void setEventId(String eventid) {
        this.EventId = eventid;
    }
}
