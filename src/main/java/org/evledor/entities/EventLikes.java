/*
 * Gson model of a like row linking a user, event and activity. setEventLikes posts it, and
 * resetEventLikes deletes it by mId, so the id from the insert's answer must be on the object
 * before it can be deleted.
 */
package org.evledor.entities;

import com.google.gson.annotations.SerializedName;

public class EventLikes extends BaseEntity {

    /**
     * Null until the backend has answered the insert with the row's id.
     */
    @SerializedName("id")
    private String mId;

    @SerializedName("userid")
    private String UserId;

    @SerializedName("eventid")
    private String EventId;

    @SerializedName("activityid")
    private String ActivityId;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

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

    public String getActivityId() {
        return ActivityId;
    }

    public final void setActivityId(String activityid) {
        this.ActivityId = activityid;
    }
}
