/*
 * Gson model of a contact row. SerializedName maps the backend's lowercase columns onto the
 * fields, which is how AzureServices fills the lists from GetContacts and GetContactsForActivity.
 * The two ids have getters only, so they come from the backend, while name, description, number
 * and email can also be set.
 */
package org.evledor.entities;

import com.google.gson.annotations.SerializedName;

public class Contacts extends BaseEntity {

    @SerializedName("contactid")
    private String ContactId;

    /**
     * eventid is the column GetContactsForActivity filters on.
     */
    @SerializedName("eventid")
    private String EventId;

    @SerializedName("contactname")
    private String ContactName;

    @SerializedName("contactdesc")
    private String ContactDesc;

    @SerializedName("contactnumber")
    private String ContactNumber;

    @SerializedName("contactemail")
    private String ContactEmail;

    public String getContactId() {
        return ContactId;
    }

    public String getEventId() {
        return EventId;
    }

    public String getContactName() {
        return ContactName;
    }

    public final void setContactName(String contactname) {
        this.ContactName = contactname;
    }

    public String getContactDesc() {
        return ContactDesc;
    }

    public final void setContactDesc(String contactdesc) {
        this.ContactDesc = contactdesc;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public final void setContactNumber(String contactnumber) {
        this.ContactNumber = contactnumber;
    }

    public String getContactEmail() {
        return ContactEmail;
    }

    public final void setContactEmail(String contactemail) {
        this.ContactEmail = contactemail;
    }
}
