/*
 * Wraps SQLDataAccessor calls for events, activities, users, favourites, likes, contacts,
 * locations, info booths, web apps, notifications, preferences, chat messages and attendee data.
 * Each data method makes sure the shared accessor exists, calls it and closes it before returning;
 * saveAttendeeJSON goes through this twice. The accessor is static, so all instances share one
 * object, created from the context of whichever instance first needed it. getPermittedEvents also
 * hands the ids to EventContext.
 */
package org.evledor.BL;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.evledor.data.SQLDataAccessor;
import org.evledor.entities.Activity;
import org.evledor.entities.Contacts;
import org.evledor.entities.DBChangeTracker;
import org.evledor.entities.Event;
import org.evledor.entities.EventContext;
import org.evledor.entities.EventGroupChat;
import org.evledor.entities.EventLikes;
import org.evledor.entities.EventLocation;
import org.evledor.entities.Favourites;
import org.evledor.entities.Notification;
import org.evledor.entities.User;
import org.evledor.entities.UserEventPermission;
import org.evledor.entities.Webapps;
import org.evledor.entities.infobooth;

public class DatabaseServices {

	/**
	 * Static, so every instance shares this accessor; it is created once, and though each method
	 * closes it, the reference is kept and reused.
	 */
	private static SQLDataAccessor sqlDataAccess;
	/**
	 * Used only if this instance is the one that creates the shared accessor.
	 */
	private Context passContext;
	public CustomListAdapter custListAdapter;
	public CustomPlainListAdapter custPlainListAdapter; 
	public AsyncTaskCompleteListener<ArrayList<Event>> TaskComplete;	
	private ArrayList<Event> eventList;
	private ArrayList<String> usernameList;
	private ArrayList<String> favouritesProfileList;
	private ArrayList<User> userList;

	
	/**
	 * Creates the accessor only when none exists yet, so it keeps the context of the first caller.
	 */
	private void checkAndInitDataAccessor()
	{
		if (sqlDataAccess == null) {
			sqlDataAccess = new SQLDataAccessor(passContext);
		}
	}
	
	public DatabaseServices(Context context) {
		passContext=context;
	}
	
	public DatabaseServices (Context context, CustomListAdapter list) {
    	passContext=context;
    	custListAdapter=list;
    }
	public DatabaseServices (Context context, CustomPlainListAdapter list) {
    	passContext=context;
    	custPlainListAdapter=list;
    }
    
    public DatabaseServices (Context context, AsyncTaskCompleteListener<ArrayList<Event>> taskcomplete) {
    	passContext=context;
    	TaskComplete=taskcomplete;
    }
    
    /**
     * CustomPlainListAdapter.update passes the ids returned by getPermittedEvents here.
     */
    public List<Event> GetEvents(List<String> eventIds) {
 		checkAndInitDataAccessor();
    	// The result is also kept in the eventList field.
    	this.eventList = sqlDataAccess.getEvents(eventIds);
    	sqlDataAccess.close();
    	return this.eventList;
    }
	public List<Activity> getEventActivities(String eventID) {
		checkAndInitDataAccessor();
    	List<Activity> eventactivityList = sqlDataAccess.getEventActivities(eventID);
    	sqlDataAccess.close();
		return eventactivityList;
	}	
	public List<User> GetUser() {
 		checkAndInitDataAccessor();
    	// The list is kept in userList.
    	this.userList = sqlDataAccess.getUsers();
    	sqlDataAccess.close();
    	return this.userList;
	}
	public List<String> GetUserName(String userid) {
		checkAndInitDataAccessor();
		// The list is kept in usernameList.
		this.usernameList = sqlDataAccess.getUserName(userid);
    	sqlDataAccess.close();
		return this.usernameList;
	}
	
	 public void updateEvents(List<Event> evList) {
			checkAndInitDataAccessor();
			sqlDataAccess.updateEvents(evList);
	    	sqlDataAccess.close();
	    }
	 
	 public void updateActivity(List<Activity> actList) {
			checkAndInitDataAccessor();
			sqlDataAccess.updateActivity(actList);
	    	sqlDataAccess.close();
	    }
	 /**
	  * contactID is passed along with the three string keys that identify the favourite.
	  */
	 public void markActivityAsFav(String userID, String eventID, String actID, long contactID) {
			checkAndInitDataAccessor();
			sqlDataAccess.markActivityAsFav(userID, eventID, actID, contactID);
	    	sqlDataAccess.close();
	 }
	 public boolean isFavourite(String userID, String eventID, String actID) {
	 	checkAndInitDataAccessor();
		boolean iFav = sqlDataAccess.isFavourite(userID, eventID, actID);
		sqlDataAccess.close();
	 	return iFav;
	 	
	 }
	 
	 /**
	  * Lookup by event, activity and user name; the EventLikes object comes straight from the
	  * accessor.
	  */
	 public EventLikes getEventLikes(String eventID, String actID, String userName) {
	 	checkAndInitDataAccessor();
		 EventLikes eventLike=sqlDataAccess.getEventLikes(eventID,actID,userName);
			sqlDataAccess.close();
			return eventLike;
	 }
	 
	 /**
	  * Insert, remove and update each return the accessor's success flag unchanged.
	  */
	 public boolean insertEventLikes(EventLikes eventLike) {
	 	checkAndInitDataAccessor();
		boolean eventLikesAdded=sqlDataAccess.insertEventLikes(eventLike);
			sqlDataAccess.close();
			return eventLikesAdded;
	 }
	 public boolean removeEventLikes(EventLikes eventLike) {
		checkAndInitDataAccessor();
		boolean eventLikesRemoved=sqlDataAccess.removeEventLikes(eventLike);
			sqlDataAccess.close();
			return eventLikesRemoved;
	 }
	 public boolean updateEventLikes(EventLikes eventLike) {
	 	checkAndInitDataAccessor();
		boolean eventLikesupdate=sqlDataAccess.updateEventLikes(eventLike);
			sqlDataAccess.close();
			return eventLikesupdate;
	 }
	 
	 public List<Contacts> getContacts(String eventid) {
			checkAndInitDataAccessor();
	    	List<Contacts> contacts = sqlDataAccess.getContacts(eventid);
	    	sqlDataAccess.close();
	    	return contacts;
	    }
	 public Activity getActivity(String actID) {
			checkAndInitDataAccessor();
	    	Activity activity = sqlDataAccess.getActivity(actID);
	    	sqlDataAccess.close();
	    	return activity;
	    }
	 public void updateContacts(List<Contacts> contacts){
			checkAndInitDataAccessor();
			sqlDataAccess.updateContacts(contacts);
			sqlDataAccess.close();
	 }
	 public void updateInfoBoothData(List<infobooth> infoBoothList) {
			checkAndInitDataAccessor();
			sqlDataAccess.updateInfoBoothData(infoBoothList);
			sqlDataAccess.close();
	    }
	 public void updateLocations(List<EventLocation> locLst){
			checkAndInitDataAccessor();
			sqlDataAccess.updateLocations(locLst);
			sqlDataAccess.close();
	 }
	 
	 /**
	  * Returns the locations as one string, while getLocation returns them as a list.
	  */
	 public String getLocations(String eventid){
		 checkAndInitDataAccessor();
			String loc = sqlDataAccess.getLocations(eventid); 
			sqlDataAccess.close();
			return loc;
	 }
	 
	 
	/**
	 * The three change-tracker methods read all entries, update one from a server item, or insert
	 * a batch of server items.
	 */
	public List<DBChangeTracker> getDbChangeTracker() {
			checkAndInitDataAccessor();
			List<DBChangeTracker> changeTrackerLst = sqlDataAccess
					.getDbChangeTracker();
			sqlDataAccess.close();
			return changeTrackerLst;
	}
	public void updateLocalDBChangeTracker(DBChangeTracker serverItem) {
			checkAndInitDataAccessor();
			sqlDataAccess.updateChangeTrackerInDBChangeTracker(serverItem);
			sqlDataAccess.close();
	}
	public void insertItemsInDBChangeTracker(List<DBChangeTracker> serverItems) {
			checkAndInitDataAccessor();
			sqlDataAccess.insertChangeTrackerInDBChangeTracker(serverItems);
			sqlDataAccess.close();
	}
	
	/**
	 * This overload takes no event id; the one below passes eid to the accessor.
	 */
	public List<Webapps> getWebappsData() {
			checkAndInitDataAccessor();
			List<Webapps> webAppsDataList = sqlDataAccess.getWebAppsData();
			sqlDataAccess.close();
			return webAppsDataList;
	}
	
	public List<infobooth> getInfoBoothData(String eid) {
		checkAndInitDataAccessor();
		List<infobooth> infoBoothList = sqlDataAccess.getInfoBoothData(eid);
		sqlDataAccess.close();
		return infoBoothList;
	}
	
	public List<Webapps> getWebappsData(String eid) {
		checkAndInitDataAccessor();
		List<Webapps> webAppsDataList = sqlDataAccess.getWebAppsData(eid);
		sqlDataAccess.close();
		return webAppsDataList;
	}

	public void updateWebApps(List<Webapps> webapps) {
		checkAndInitDataAccessor();
		sqlDataAccess.updateWebApps(webapps);
		sqlDataAccess.close();
	}

	/**
	 * Keyed by the same user, event and activity ids that isFavourite and getFavouriteID use.
	 */
	public boolean removeFav(String UserID, String EventID, String ActivityID) 
	{
		checkAndInitDataAccessor();
		boolean removeSuccess = sqlDataAccess.removeFav(UserID, EventID, ActivityID);
		sqlDataAccess.close();
		return removeSuccess;
	}
	
	public boolean removeUser(String user)
	{
		checkAndInitDataAccessor();
		boolean removeSuccess = sqlDataAccess.removeUser(user);
		sqlDataAccess.close();
		return removeSuccess;
	}
	
	public List<Favourites> getFavourites(String eventID)
	{
		checkAndInitDataAccessor();
		List<Favourites> favouritesList = sqlDataAccess.getFavourite(eventID);
		sqlDataAccess.close();
		return favouritesList;
	}

	/**
	 * Returns the accessor's answer for this event and user pair.
	 */
	public boolean getEventPermission(String eventID, String userID) {
		checkAndInitDataAccessor();
		boolean permissionExists = sqlDataAccess.getEventPermission(eventID,
				userID);
		sqlDataAccess.close();
		return permissionExists;
	}

	/**
	 * After the accessor is closed, the same list is passed to EventContext.SetPermittedEvents and
	 * returned to the caller.
	 */
	public List<String> getPermittedEvents() {
		checkAndInitDataAccessor();
		List<String> eventIds=sqlDataAccess.getPermittedEvents();
		sqlDataAccess.close();
		EventContext.SetPermittedEvents(eventIds);

		return eventIds;
	}


	public void updateEventPermission(
			List<UserEventPermission> userEventPermissions) {
		checkAndInitDataAccessor();
		sqlDataAccess.updateEventPermission(userEventPermissions);
    	sqlDataAccess.close();
		
	}
	public List<EventLocation> getLocation(String eventID){
		checkAndInitDataAccessor();
		List<EventLocation> locationList= sqlDataAccess.getLocation(eventID);
		sqlDataAccess.close();
		return locationList;
	}
	
	 public String getFavouriteID(String userID, String eventID, String actID) {
		 	checkAndInitDataAccessor();
			String calId = sqlDataAccess.getFavouriteID(userID, eventID, actID);
	    	sqlDataAccess.close();
	    	return calId;
	 }
	 public ArrayList<Notification> getNotifications() {
		 checkAndInitDataAccessor();
		 ArrayList<Notification> notificationList = sqlDataAccess.getNotifications();
		 sqlDataAccess.close();
		 return notificationList;
	 }
	 public void insertNotifications(Notification notification){
		 checkAndInitDataAccessor();
		 sqlDataAccess.insertNotifications(notification);
		  sqlDataAccess.close(); 
	 }

	 /**
	  * The map supplies flags such as the "Countdown" key that CustomPlainListAdapter reads.
	  */
	 public HashMap<String, String> getPreferences() {
		 checkAndInitDataAccessor();
		 HashMap<String, String> preferenceMap = sqlDataAccess.getPreferences();
		 sqlDataAccess.close();
		 return preferenceMap;
	 }
	 /**
	  * index, state and preferenceName are passed to the accessor unchanged.
	  */
	 public void updatePreference(int index, String state, String preferenceName) {
		 checkAndInitDataAccessor();
		 sqlDataAccess.updatePreference(index, state, preferenceName);
		 sqlDataAccess.close();
	 }

	 public ArrayList<EventGroupChat> getEventChatMessages() {
		 checkAndInitDataAccessor();
		 ArrayList<EventGroupChat> eventChatMessageArrayList = sqlDataAccess.getEventChatMessages();
		 sqlDataAccess.close();
		 return eventChatMessageArrayList;
	 }
	 public void insertEventChatMessages(EventGroupChat eventchatMessage){
		 checkAndInitDataAccessor();
		 sqlDataAccess.insertEventChatMessages(eventchatMessage);
		  sqlDataAccess.close(); 
	 }
	 
	 /**
	  * The result is also kept in favouritesProfileList.
	  */
	 public List<String> getFavouritesProfile(String eventID) {
		checkAndInitDataAccessor();
	    favouritesProfileList = sqlDataAccess.getFavouritesProfile(eventID);
    	sqlDataAccess.close();
    	return favouritesProfileList;
	
	 }
	 
	 public boolean removeFavouritesProfile(String eventID) {
		 checkAndInitDataAccessor();
			boolean removeSuccess = sqlDataAccess.removeFavouritesProfile(eventID);
			sqlDataAccess.close();
			return removeSuccess;
	 }
	 public boolean removeAttendeeJSON(String eventID) {
		 checkAndInitDataAccessor();
			boolean removeSuccess = sqlDataAccess.removeAttendeesJSON(eventID);
			sqlDataAccess.close();
			return removeSuccess;
	 }

	 public void insertFavouritesProfile(String eventID,String profileString) {
		checkAndInitDataAccessor();
    	sqlDataAccess.insertFavouritesProfile(eventID, profileString);
    	sqlDataAccess.close();	
	 }
	 
	 /**
	  * The removal runs first as a full round that closes the accessor; checkAndInitDataAccessor
	  * then finds the reference set, so the insert reuses the same accessor object.
	  */
	 public void saveAttendeeJSON(String eventID,String attendeeJSON) {
		removeAttendeeJSON(eventID);
		checkAndInitDataAccessor();
    	sqlDataAccess.insertAttendeesJSON(eventID, attendeeJSON);
    	sqlDataAccess.close();	
	 }
	 /**
	  * Returns what the accessor holds for the event, as written by saveAttendeeJSON.
	  */
	 public String getAttendeeJSON(String eventID) {
		checkAndInitDataAccessor();
    	String attendeesJSON = sqlDataAccess.getAttendeesJSON(eventID);
    	sqlDataAccess.close();
    	return attendeesJSON;
	
	 }
	 
}
