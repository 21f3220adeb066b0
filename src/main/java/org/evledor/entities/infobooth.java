/*
 * Holds one info booth row read by Gson from the backend's JSON, with two int ids and two text
 * fields mapped by @SerializedName.
 */
package org.evledor.entities;

import com.google.gson.annotations.SerializedName;

public class infobooth extends BaseEntity {

    /**
     * The ids are ints: the backend must send numbers (or numeric strings).
     */
    @SerializedName("eventid")
    private int EventId;

    /**
     * Primitive ints: a key absent from the JSON leaves 0, which then can't be told apart from a
     * real id of 0.
     */
    @SerializedName("infoid")
    private int InfoId;

    /**
     * The tests compare this text with the data that the info booth page renders.
     */
    @SerializedName("infodescription")
    private String InfoDescription;

    @SerializedName("infotype")
    private String InfoType;

    public int getEventId() {
        return EventId;
    }

    public final void setEventId(int eventid) {
        this.EventId = eventid;
    }

    public int getInfoId() {
        return InfoId;
    }

    public final void setInfoId(int infoid) {
        this.InfoId = infoid;
    }

    public String getInfoDescription() {
        return InfoDescription;
    }

    public final void setInfoDescription(String infodescription) {
        this.InfoDescription = infodescription;
    }

    public String getInfoType() {
        return InfoType;
    }

    public final void setInfoType(String infotype) {
        this.InfoType = infotype;
    }
}
