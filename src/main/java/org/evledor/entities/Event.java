/*
 * Holds one event as read from JSON through Gson keys, plus two fields with no key annotation: a
 * radius and a LatLng point. The accessors only store and return values; none validate or convert
 * them, and start and end times stay as strings.
 */
package org.evledor.entities;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class Event extends BaseEntity {

    @SerializedName("id")
    private String mId;

    @SerializedName("eventid")
    private String EventID;

    @SerializedName("eventname")
    private String EventName;

    @SerializedName("description")
    private String Description;

    @SerializedName("imageid")
    private String ImageId;

    @SerializedName("imageurl")
    private String ImageURL;

    @SerializedName("startdatetime")
    private String startDateTime;

    @SerializedName("enddatetime")
    private String endDateTime;

    private long radius;

    /**
     * Package-private, so classes in org.evledor.entities can read it directly without the getter.
     * It is null until setGeofence is called.
     */
    LatLng geofence;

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
     * setEventId and getEventID differ in capitalisation, but both work on the value read from
     * "eventid".
     */
    public final void setEventId(String eventid) {
        this.EventID = eventid;
    }

    public String getEventName() {
        return EventName;
    }

    public final void setEventName(String eventname) {
        this.EventName = eventname;
    }

    public String getEventDescription() {
        return Description;
    }

    public final void setEventDescription(String eventdescription) {
        this.Description = eventdescription;
    }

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

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public long getRadius() {
        return radius;
    }

    public void setRadius(long radius) {
        this.radius = radius;
    }

    public LatLng getGeofence() {
        return geofence;
    }

    public void setGeofence(LatLng geofence) {
        this.geofence = geofence;
    }
}
