/*
 * Holds one event location as read from JSON: name, street and general address, city, state, pin,
 * country and coordinates, linked to an event by eventId. Every value is a String, coordinates
 * included, so callers must parse latitude and longitude before using them as numbers and must
 * handle text that does not parse.
 */
package org.evledor.entities;

import com.google.gson.annotations.SerializedName;

public class EventLocation extends BaseEntity {

    @SerializedName("eventid")
    private String eventId;

    @SerializedName("locationname")
    private String locationName;

    @SerializedName("country")
    private String country;

    /**
     * Bound to the key spelled exactly "latittude"; JSON that spells it any other way leaves this
     * field null.
     */
    @SerializedName("latittude")
    private String latitude;

    @SerializedName("locationid")
    private String locationid;

    @SerializedName("longitude")
    private String longitude;

    /**
     * "streetaddress" and "address" are separate keys, and neither value is derived from the
     * other.
     */
    @SerializedName("streetaddress")
    private String streetaddress;

    @SerializedName("address")
    private String address;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("pin")
    private String pin;

    /**
     * Read from "id" and exposed as getmId and setmId. It is separate from locationid, which comes
     * from "locationid".
     */
    @SerializedName("id")
    private String mId;


    public String getEventId() {
        return eventId;
    }

    /**
     * None of these setters are final, so a subclass may override them.
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationname) {
        this.locationName = locationname;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String Country) {
        this.country = Country;
    }

    public String getLocationId() {
        return locationid;
    }

    public void setLocationId(String locationId) {
        this.locationid = locationId;
    }



    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String Latitude) {
        this.latitude = Latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String Longitude) {
        this.longitude = Longitude;
    }

    public String getStreetAddress() {
        return streetaddress;
    }

    public void setStreetAddress(String StreetAddress) {
        this.streetaddress = StreetAddress;
    }


    public String getAddress() {
        return address;
    }

    public void setAddress(String Address) {
        this.address = Address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String City) {
        this.city = City;
    }


    public String getState() {
        return state;
    }

    public void setState(String State) {
        this.state = State;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String Pin) {
        this.pin = Pin;
    }

}
