/*
 * Holds one web app row as Gson reads it from the backend's JSON, with each field bound to its
 * lowercase key by @SerializedName and read or written through getters and final setters. Every
 * value, ids included, is a String.
 */
package org.evledor.entities;

import com.google.gson.annotations.SerializedName;

public class Webapps extends BaseEntity {

    /**
     * The backend row id, stored locally as WebAppID.
     */
    @SerializedName("id")
    private String mId;

    @SerializedName("appname")
    private String AppName;

    @SerializedName("appdescription")
    private String AppDescription;

    @SerializedName("apptype")
    private String AppType;

    @SerializedName("appurl")
    private String AppUrl;

    /**
     * A String here, while infobooth keeps its event id as an int; Gson's String reading also
     * accepts a JSON number for this key.
     */
    @SerializedName("eventid")
    private String EventId;

    public String getId() {
        return mId;
    }

    public final void setId(String id) {
        mId = id;
    }

    public String getAppName() {
        return AppName;
    }

    public final void setAppName(String appname) {
        this.AppName = appname;
    }

    public String getAppDescription() {
        return AppDescription;
    }

    public final void setAppDescription(String appdescription) {
        this.AppDescription = appdescription;
    }

    public String getAppType() {
        return AppType;
    }

    public final void setAppType(String apptype) {
        this.AppType = apptype;
    }

    public String getAppUrl() {
        return AppUrl;
    }

    public final void setAppUrl(String appurl) {
        this.AppUrl = appurl;
    }

    public String getEventId() {
        return EventId;
    }

    public final void setEventId(String eventid) {
        this.EventId = eventid;
    }
}
