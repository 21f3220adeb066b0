/*
 * Keeps session state in static fields: the user and user name, the selected event and activity, a
 * push handle, permitted event IDs and the open chat screen. Any code can read or replace these
 * through the static getters and setters. AddChatItem passes a message on only after
 * SetChatActivity has stored a screen; otherwise the NullPointerException is logged and the
 * message is dropped.
 */
package org.evledor.entities;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.evledor.EventChatMessageActivity;

public class EventContext extends BaseEntity
{

    private static User CurrentUser;
    private static String CurrentUserName;

    private static Event CurrentEvent;
    private static Activity CurrentActivity;
    private static String PnsHandle;

    /**
     * Only grows: both SetPermittedEvents overloads append without clearing, so repeated calls
     * keep old and duplicate IDs. GetPermittedEvents returns this same list, so a caller's edits
     * change the shared state.
     */
    private static ArrayList<String> PermittedEvents = new ArrayList<String>();

    private static EventChatMessageActivity eventChatMessageActivity;


    private static ArrayList<EventGroupChat> messageArrayList;
    public static String GetPnsHandle()
    {
        return PnsHandle;
    }

    public static User GetCurrentUser()
    {
        return CurrentUser;
    }


    public static String GetUserName()
    {
        return  CurrentUserName;
    }

    public static Event GetCurrentEvent()
    {
        return CurrentEvent;
    }

    public static Activity GetCurrentActivity()
    {
        return CurrentActivity;
    }

    public static  ArrayList<String> GetPermittedEvents()
    {
        return  PermittedEvents;
    }


    public static void SetCurrentUser(User user)
    {
        CurrentUser = user;
    }

    public static  void SetCurrentEvent(Event event)
    {
        CurrentEvent  = event;
    }

    public static void SetCurrentUserName(String username)
    {
        CurrentUserName = username;
    }

    public static void SetCurrentActivity(Activity activity)
    {
        CurrentActivity = activity;
    }

    public static void SetPnsHandle(String pnsHandle)
    {
        PnsHandle = pnsHandle;
    }

    /**
     * Stores each permission's event ID in its string form. A null list adds nothing, but a null
     * element throws NullPointerException.
     */
    public static void SetPermittedEvents(ArrayList<UserEventPermission> userEventPermissions)
    {
        if(userEventPermissions != null) {
            for (int i = 0; i < userEventPermissions.size(); i++) {
                PermittedEvents.add(userEventPermissions.get(i).getEventId().toString());
            }
        }
    }

    public static void SetPermittedEvents(List<String> eventIds)
    {
        if(eventIds != null) {
            for (int i = 0; i < eventIds.size(); i++) {
                PermittedEvents.add(eventIds.get(i).toString());
            }
        }
    }


    public static  void SetChatActivity(EventChatMessageActivity item)
    {
        eventChatMessageActivity = item;
        Log.d("ACTIVE", "chat item SET");
    }

    public static  void AddChatItem(EventGroupChat item)
    {
        try{
            Log.d("ACTIVE", "chat item from NOTIFICATION");
            // Skips the message if its trimmed sender name equals the stored user name; for
            // example, "user1 " trims to "user1" and is skipped. Only the sender side is trimmed.
            // A NullPointerException from a null item or a null sender name is caught and logged.
            if(!item.getSenderUserName().trim().equals(EventContext.GetUserName()))
            eventChatMessageActivity.processMessage(item);
        }catch(ClassCastException ex){
            Log.d("ACTIVE", "chat item Exception ClassCastException");
        }
        catch(NullPointerException ex){
            Log.d("ACTIVE", "chat item Exception NullPointerException");
        }
    }

    /**
     * Created on the first call; later calls return the same list, so its contents persist.
     */
    public static ArrayList<EventGroupChat> GetChatList()
    {
        if(messageArrayList == null) {
            messageArrayList = new ArrayList<EventGroupChat>();
        }

        return messageArrayList;
    }

}
