/*
 * Holds one group chat message as Gson maps it from JSON keys: the sender's ID, name and device,
 * the text and a timestamp string. EventContext.AddChatItem reads getSenderUserName to decide
 * whether to pass the message to the chat screen.
 */
package org.evledor.entities;

import com.google.gson.annotations.SerializedName;

public class EventGroupChat extends BaseEntity {

    /**
     * The explicit no-argument constructor lets Gson and callers create an empty message and fill
     * it with the setters.
     */
    public EventGroupChat(){}
    @SerializedName("id")
    private String mId;

    /**
     * Read from "eventgroupchatid" and exposed as getEventChatID and setEventChatID. As an int, it
     * is 0 when the key is absent.
     */
    @SerializedName("eventgroupchatid")
    private int EventGroupChatId;

    @SerializedName("eventid")
    private String EventID;

    @SerializedName("eventname")
    private String EventName;

    @SerializedName("senderuserid")
    private String SenderUserId;

    @SerializedName("message")
    private String Message;

    /**
     * An int read from its own key, so it is 0 when missing; it is distinct from the string "id"
     * held in mId.
     */
    @SerializedName("messageid")
    private int MessageID;

    @SerializedName("senderusername")
    private String SenderUserName;

    @SerializedName("deviceid")
    private String DeviceID;

    /**
     * Kept as the raw string from the JSON; no format is enforced here.
     */
    @SerializedName("messagedatetime")
    private String MessageDateTime;

    public String getId() {
        return mId;
    }

    public final void setId(String id) {
        mId = id;
    }

    public int getEventChatID() {
        return EventGroupChatId;
    }

    public final void setEventChatID(int chatId) {
        this.EventGroupChatId = chatId;
    }

    public String getEventID() {
        return EventID;
    }

    public final void setEventId(String eventid) {
        this.EventID = eventid;
    }

    public String getEventName() {
        return EventName;
    }

    public final void setEventName(String eventname) {
        this.EventName = eventname;
    }

    public String getSenderUserId() {
        return SenderUserId;
    }

    public final void setSenderUserId(String senderuserid) {
        this.SenderUserId = senderuserid;
    }

    public String getMessage() {
        return Message;
    }

    public final void setMessage(String message) {
        this.Message = message;
    }

    public int getMessageId() {
        return MessageID;
    }

    public final void setMessageId(int messageid) {
        this.MessageID = messageid;
    }

    public String getSenderUserName() {
        return SenderUserName;
    }

    public final void setSenderUserName(String senderusername) {
        this.SenderUserName = senderusername;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceId) {
        DeviceID = deviceId;
    }

    public String getMessageDateTime() {
        return MessageDateTime;
    }

    public void setMessageDateTime(String messageDateTime) {
        MessageDateTime = messageDateTime;
    }
}
