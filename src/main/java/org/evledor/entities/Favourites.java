/*
 * Records which activity a user marked in an event. FavouriteActivityAdapter reads only the
 * activity id and looks that activity up for each row.
 */
package org.evledor.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A favourite activity, kept only in the local Favorites table.
 */
public class Favourites extends BaseEntity {

    /**
     * User and event ids have setters but no getters here, so they are only written.
     */
    @SerializedName("userid")
    private String UserId;

    @SerializedName("eventid")
    private String EventId;

    @SerializedName("activityid")
    private String ActivityId;

    public final void setUserId(String userid) {
        this.UserId = userid;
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
