/*
 * Holds a user record read from JSON through Gson keys: names, login flags, company code and last
 * login date. isadmin and IsCommonLogin are Strings, so callers compare their text rather than
 * test a boolean.
 */
package org.evledor.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class User extends BaseEntity {

    @SerializedName("id")
    private String mId;

    @SerializedName("userid")
    private String UserId;

    @SerializedName("firstname")
    private String FirstName;

    @SerializedName("lastname")
    private String LastName;

    @SerializedName("password")
    private String Password;

    @SerializedName("iscommonlogin")
    private String IsCommonLogin;

    @SerializedName("compcode")
    private String CompCode;

    /**
     * A Date, unlike the string time fields in the other entities. How the JSON text becomes a
     * Date depends on the Gson setup that reads it.
     */
    @SerializedName("lastlogindate")
    private Date LastLoginDate;

    @SerializedName("isadmin")
    private String isadmin;

    public String getIsadmin() {
        return isadmin;
    }

    public void setIsadmin(String isadmin) {
        this.isadmin = isadmin;
    }

    public String getId() {
        return mId;
    }

    public final void setId(String id) {
        mId = id;
    }

    public String getIsCommonLogin() {
        return IsCommonLogin;
    }

    public final void setIsCommonLogin(String iscommonlogin) {
        IsCommonLogin = iscommonlogin;
    }

    public String getUserId() {
        return UserId;
    }

    public final void setUserId(String userid) {
        UserId = userid;
    }


    public String getFirstName() {
        return FirstName;
    }

    public final void setFirstName(String firstname) {
        FirstName = firstname;
    }

    public String getLastName() {
        return LastName;
    }

    public final void setLastName(String Lastname) {
        LastName = Lastname;
    }


    public String getPassword() {
        return Password;
    }

    public final void setPassword(String password) {
        Password = password;
    }

    public String getCompCode() {
        return CompCode;
    }

    public final void setCompCode(String compcode) {
        CompCode = compcode;
    }

    /**
     * When no date is stored, returns a new Date for the current moment without saving it. Callers
     * never get null, but each such call yields a different time.
     */
    public Date getLastLoginDate() {
        return LastLoginDate != null ? LastLoginDate : new Date();
    }

    public final void setLastLoginDate(Date lastlogindate) {
        LastLoginDate = lastlogindate;
    }

    /**
     * Joins the names with one space. Java string concatenation turns a null part into "null", so
     * first name "A" with no last name gives "A null".
     */
    public  String GetFullName()
    {
      return FirstName + " " + LastName;
    }
}
