/*
 * Holds one activity record as Gson fills it from JSON. Each field's @SerializedName gives the
 * exact key it is read from and written to, and the getters and setters only store and return
 * values. Start and end times stay as raw strings, so callers must parse them with a date pattern
 * themselves.
 */
package org.evledor.entities;

import com.google.gson.annotations.SerializedName;

public class Activity extends BaseEntity {

    /**
     * Read from "id" and separate from ActivityId, which comes from "activityid"; the two may hold
     * different values.
     */
    @SerializedName("id")
    private String mId;

    @SerializedName("eventid")
    private String EventID;

    @SerializedName("activityid")
    private String ActivityId;

    @SerializedName("activityname")
    private String ActivityName;

    /**
     * The key is matched character for character as written here, so the JSON must spell it this
     * way for the description to load.
     */
    @SerializedName("actvitydesc")
    private String ActivityDesc;

    @SerializedName("imageid")
    private String ImageId;

    @SerializedName("imageurl")
    private String ImageURL;

    /**
     * Primitive counts stay 0 when their key is missing from the JSON, because the field keeps its
     * default value.
     */
    @SerializedName("likecount")
    private int LikeCount;

    @SerializedName("pollcount")
    private int PollCount;

    @SerializedName("activitystartdatetime")
    private String activityStartDateTime;

    @SerializedName("activityenddatetime")
    private String activityEndDateTime;


    /**
     * Returns the item Id.
     */
    public String getId() {
        return mId;
    }

    /**
     * Sets the item Id.
     */
    public final void setId(String id) {
        mId = id;
    }

    public String getEventID() {
        return EventID;
    }

    /**
     * Setters marked final cannot be overridden by a subclass; the date-time setters below are not
     * final.
     */
    public final void setEventId(String eventid) {
        this.EventID = eventid;
    }

    public String getActivityId() {
        return ActivityId;
    }

    public final void setActivityId(String Activityid) {
        this.ActivityId = Activityid;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public final void setActivityName(String Activityname) {
        this.ActivityName = Activityname;
    }

    public String getActivityDesc() {
        return ActivityDesc;
    }

    public final void setActivityDesc(String Activitydesc) {
        this.ActivityDesc = Activitydesc;
    }

    /**
     * Returns the value read from the "imageid" key. The accessor name differs from the field
     * name, so trace it by the key.
     */
    public String getEventImageId() {
        return ImageId;
    }

    public final void setEventImageId(String imageid) {
        this.ImageId = imageid;
    }

    public String getEventImageURL() {
        return ImageURL;
    }

    public final void setEventImageURL(String imageURL) {
        this.ImageURL = imageURL;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public final void setLikeCount(int likecount) {
        this.LikeCount = likecount;
    }

    public int getPollCount() {
        return PollCount;
    }

    public final void setPollCount(int pollcount) {
        this.PollCount = pollcount;
    }

    public String getActivityStartDateTime() {
        return activityStartDateTime;
    }

    public void setActivityStartDateTime(String activityStartDateTime) {
        this.activityStartDateTime = activityStartDateTime;
    }

    public String getActivityEndDateTime() {
        return activityEndDateTime;
    }

    public void setActivityEndDateTime(String activityEndDateTime) {
        this.activityEndDateTime = activityEndDateTime;
    }
}
