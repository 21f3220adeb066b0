/*
 * Keeps the app's local SQLite database and gives it read, write and delete methods for events and
 * the data tied to them, such as activities, contacts, likes, favourites, locations, info booth
 * entries, web apps, permissions, notifications, chat, preferences, users and change-tracking
 * times. Reads query one table, copy each cursor row into an entity object by column position and
 * close the cursor. Many writes are upserts: they try an update on the row's key and insert a new
 * row when nothing changed. Every insert and update fills one shared ContentValues field and
 * clears it first. Event sync runs through updateEvents, which upserts the incoming events and
 * then calls deleteEventsData to drop stored events missing from the list, along with their rows
 * in nine related tables.
 */
package org.evledor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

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

/**
 * Each public method gets the database through getReadableDatabase or getWritableDatabase from the
 * helper base class and never closes it; only the cursors it opens are closed. SQLiteAssetHelper
 * supplies the database file from the app's packaged assets instead of building the schema in
 * code.
 */
public class SQLDataAccessor extends SQLiteAssetHelper {

    /**
     * Name handed to the base class, both for the installed database and for the packaged asset it
     * comes from.
     */
    private static final String DATABASE_NAME = "sopDB";

    /**
     * Schema version passed to the base class together with the name.
     */
    private static final int DATABASE_VERSION = 1;



    /**
     * Scratch row buffer used by every insert and update in this class. Each of those methods
     * clears it before putting columns, so values from an earlier call are never written again.
     * There is one buffer per instance, so writes on the same instance must not run at the same
     * time or their columns would mix.
     */
    ContentValues contentValues = new ContentValues();



    public SQLDataAccessor(Context context) {




        // The null cursor factory makes the database hand back its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);


    }


    /**
     * Get the list of events from the database
     *
     * @return Gets the list of events
     */
    public ArrayList<Event> getEvents(List<String> perEventId) {

        Cursor c = null;

        ArrayList<Event> eventList = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String sqlTables = "Event";

        // The query passes a null projection, so the rows below are read by position: columns 0 to
        // 6 must be, in that order, id, name, description, image id, image URL, start and end.
        qb.setTables(sqlTables);




            // A null list loads every event, and an empty table gives an empty list. A non-null
            // list also yields a list, possibly empty, built by one query per id in list order.
            if (perEventId != null) {


                eventList = new ArrayList<>();

                // Ids are queried one at a time and the results appended. For ["7", "9"] the list
                // holds event 7's row and then event 9's, and an id with no row adds nothing. For
                // ["7", null] it holds event 7 and then every event again, event 7 included, so
                // duplicates are possible.
                for (int i = 0; i < perEventId.size(); i++) {


                    System.out.println("Permission event is :::" + perEventId.get(i));

                    // A null id loads every event
                    if (perEventId.get(i) != null) {
                        c = qb.query(
                                db,
                                null,
                                "Eventid=?",
                                new String[]{perEventId.get(i)}, null, null, null);
                    } else {
                        c = qb.query(
                                db,
                                null, null, null, null, null, null);
                    }

                    // The do-while reads the current row before it advances, so it only starts
                    // once moveToFirst has put the cursor on a row.
                    if (c.getCount() > 0 && c.moveToFirst()) {
                        do {
                            System.out.println("event name ::::::" + c.getString(1));
                            Event e = new Event();
                            e.setEventId(c.getString(0));
                            e.setEventName(c.getString(1));
                            e.setEventDescription(c.getString(2));
                            e.setEventImageId(c.getString(3));
                            e.setEventImageURL(c.getString(4));
                            e.setStartDateTime(c.getString(5));
                            e.setEndDateTime(c.getString(6));

                            eventList.add(e);

                        } while (c.moveToNext());
                    }


                    // Each per-id cursor is closed inside the loop, before the next query assigns
                    // c again.
                    c.close();



                }
            } else {


                c = qb.query(
                        db,
                        null, null, null, null, null, null);


                    // eventList stays empty when the table has no rows.
                    if (c.getCount() > 0) {
                        eventList = new ArrayList<>();


                        if (c.moveToFirst()) {
                            do {
                                Event e = new Event();
                                e.setEventId(c.getString(0));
                                e.setEventName(c.getString(1));
                                e.setEventDescription(c.getString(2));
                                e.setEventImageId(c.getString(3));
                                e.setEventImageURL(c.getString(4));
                                e.setStartDateTime(c.getString(5));
                                e.setEndDateTime(c.getString(6));
                                eventList.add(e);
                            } while (c.moveToNext());
                        }


                    }

                c.close();
            }







        return eventList;
    }


    public ArrayList<User> getUsers() {

        Cursor c = null;

        ArrayList<User> userList = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String sqlTables = "User";

        qb.setTables(sqlTables);

             // The eighth argument is the limit. With it and the projection both null, every row
             // and column comes back and is read by position.
             c = qb.query(
                    db,
                    null, null, null, null, null, null, null);


            if (c.getCount() > 0) {
                if (c.moveToFirst()) {

                    do {
                        User u = new User();
                        u.setUserId(c.getString(0));
                        u.setFirstName(c.getString(1));
                        u.setLastName(c.getString(2));
                        u.setPassword(c.getString(3));
                        u.setCompCode(c.getString(4));

                        // Position 5 is not read; isadmin and IsCommonLogin come from positions 6
                        // and 7.
                        u.setIsadmin(c.getString(6));
                        u.setIsCommonLogin(c.getString(7));



                        userList.add(u);
                    } while (c.moveToNext());
                }
            }

c.close();




        return userList;
    }


    public boolean createUser(User user) {
        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "User";
        contentValues.clear();
        contentValues.put("UserId", user.getUserId());
        contentValues.put("FirstName", user.getFirstName());
        contentValues.put("LastName", user.getLastName());
        contentValues.put("Password", user.getPassword());
        contentValues.put("CompCode", user.getCompCode());
        // toString is called on the last login date outside the try block, so a null date throws
        // to the caller instead of giving false.
        contentValues.put("LastLoginDate", user.getLastLoginDate().toString());
        contentValues.put("isadmin", user.getIsadmin());
        contentValues.put("IsCommonLogin", user.getIsCommonLogin());
        boolean result = false;
        try {
            // insert reports failure by returning -1.
            result = db.insert(sqlTables, null, contentValues) != -1;
        } catch (Exception e) {
        }
        return result;
    }




    public ArrayList<String> getUserName(String userid) {
        SQLiteDatabase db = getReadableDatabase();
        String sqlTables = "UserName";
        String[] tableColumns = new String[]{
                "UserId",
                "UserName"
        };
        Cursor c = null;
        StringBuilder whereClause = new StringBuilder("UserId=?");
        ArrayList<String> userNames = new ArrayList<String>();
        try {
            // String.valueOf turns a null id into the text "null", so a null id matches only rows
            // whose UserId holds that text and does not fail.
            c = db.query(sqlTables, tableColumns, whereClause.toString(),
                    new String[]{String.valueOf(userid)}, null, null, null);
            boolean exists = (c.getCount() > 0);
            if (exists) {

                if (c.moveToFirst()) {
                    do {
                        // Position 1 is UserName, the second projected column. One id may have
                        // several names, and all of them are returned in cursor order.
                        userNames.add(c.getString(1));
                    } while (c.moveToNext());
                }

            }


        } finally {
            c.close();
        }
        return userNames;
    }


    public boolean createUserName(String userId, String username) {
        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "UserName";
        contentValues.clear();
        contentValues.put("UserId", userId);
        contentValues.put("UserName", username);
        boolean result = false;
        try {
            // The row id from insert is not examined, unlike in createUser, so true means only
            // that insert returned without throwing.
            db.insert(sqlTables, null, contentValues);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Updates the events in the local databse
     *
     * @param events List of events
     */
    public void updateEvents(List<Event> events) {
        SQLiteDatabase db = getWritableDatabase();




        String sqlTables = "Event";


        // Each event is upserted on Eventid. The update rewrites the other six columns, and when
        // it touches no row the id is added to the same values and a new row is inserted.
        for (Event event : events) {
            contentValues.clear();

            contentValues.put("EventName", event.getEventName());
            contentValues.put("Description", event.getEventDescription());
            contentValues.put("ImageId", event.getEventImageId());
            contentValues.put("ImageURL", event.getEventImageURL());
            contentValues.put("startdatetime", event.getStartDateTime());
            contentValues.put("enddatetime", event.getEndDateTime());


            try {
                int updRow = db.update(
                        sqlTables,
                        contentValues,
                        "Eventid=?",


                        new String[]{String.valueOf(event.getEventID())});
                boolean result = (updRow != 0);

                if (!result) {

                    contentValues.put("Eventid",
                            event.getEventID());
                    db.insert(sqlTables, null, contentValues);


                }
            } catch (Exception e) {
                // An event that fails is logged and skipped, and the loop goes on with the next
                // one.
                e.printStackTrace();

            }

        }



        // The upsert runs first so the stored list already holds the new rows, which then find
        // themselves in the incoming list. Example: stored {1, 2} and incoming {2, 3} give an
        // update of 2 and an insert of 3, then stored {1, 2, 3} is compared with {2, 3} and event
        // 1 is deleted with its related rows. An empty incoming list deletes every stored event.
        deleteEventsData(getEvents(null),events);


    }



    /**
     * Deletes the stored events that are missing from the new list, together with their related rows
     */
    public void deleteEventsData(ArrayList<Event> existingEvents, List<Event> newEvents){

        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "Event";

        boolean eventExists=false;

        // Each stored event is compared with every incoming event by id using equals, so the work
        // grows with the product of the two list sizes. A stored event with a null id throws here.
        for (int i=0;i<existingEvents.size();i++){
            eventExists = false;
            for(int j=0;j<newEvents.size();j++){
                if(existingEvents.get(i).getEventID().equals(newEvents.get(j).getEventID())){
                    eventExists = true;
                    break;
                }
            }

            System.out.println("Event "+existingEvents.get(i).getEventID()+" exists :::"+eventExists);
            if(!eventExists){
                System.out.println("Event "+existingEvents.get(i).getEventID()+" exists :::"+eventExists);
                String[] eventIdArgs = new String[]{String.valueOf(existingEvents.get(i).getEventID())};
                // The key column is spelled with different case in different tables, which SQLite
                // accepts because it matches column names without regard to case. Each delete is
                // its own statement outside any transaction, so a failure part way leaves the
                // deletes already done in place.
                db.delete(sqlTables,"Eventid = ?",eventIdArgs);
                db.delete("Activity","EventId = ?",eventIdArgs);
                db.delete("Contacts","EventId = ?",eventIdArgs);
                db.delete("EventLikes","Eventid = ?",eventIdArgs);
                db.delete("Location","EventId = ?",eventIdArgs);
                db.delete("Favorites","EventId = ?",eventIdArgs);
                db.delete("InfoBooth","eventid = ?",eventIdArgs);
                db.delete("Notification","EventId = ?",eventIdArgs);
                db.delete("UserEventPermission","EventID = ?",eventIdArgs);
                db.delete("WebApps","EventId = ?",eventIdArgs);

            }






        }




    }



    public void deleteEventsData(ArrayList<String> existingEvents){

        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "Event";

        boolean eventExists=false;

        // eventExists is reset and never set to true, so every id in the list is deleted together
        // with its rows in the same nine related tables that the other overload clears. No
        // comparison with any other list is made.
        for (int i=0;i<existingEvents.size();i++){
            eventExists = false;

            System.out.println("Event "+existingEvents.get(i)+" exists :::"+eventExists);
            if(!eventExists){
                System.out.println("Event "+existingEvents.get(i)+" exists :::"+eventExists);
                String[] eventIdArgs = new String[]{String.valueOf(existingEvents.get(i))};
                db.delete(sqlTables,"Eventid = ?",eventIdArgs);
                db.delete("Activity","EventId = ?",eventIdArgs);
                db.delete("Contacts","EventId = ?",eventIdArgs);
                db.delete("EventLikes","Eventid = ?",eventIdArgs);
                db.delete("Location","EventId = ?",eventIdArgs);
                db.delete("Favorites","EventId = ?",eventIdArgs);
                db.delete("InfoBooth","eventid = ?",eventIdArgs);
                db.delete("Notification","EventId = ?",eventIdArgs);
                db.delete("UserEventPermission","EventID = ?",eventIdArgs);
                db.delete("WebApps","EventId = ?",eventIdArgs);

            }






        }




    }





    /**
     * Updates or inserts activity items in database
     *
     * @param activities List of activities
     */
    public void updateActivity(List<Activity> activities) {
        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "Activity";
        // Activities are keyed on the pair of Eventid and ActivityId, so the same ActivityId under
        // two events is stored as two separate rows.
        for (Activity eventActivity : activities) {
            contentValues.clear();
            contentValues.put("ActivityName", eventActivity.getActivityName());
            contentValues.put("ActvityDesc", eventActivity.getActivityDesc());
            contentValues.put("ImageId", eventActivity.getEventImageId());
            contentValues.put("ImageURL", eventActivity.getEventImageURL());
            contentValues.put("LikeCount", eventActivity.getLikeCount());
            contentValues.put("PollCount", eventActivity.getPollCount());
            contentValues.put("Activitystartdatetime", eventActivity.getActivityStartDateTime());
            contentValues.put("Activityenddatetime", eventActivity.getActivityEndDateTime());

            try {
                StringBuilder whereClause = new StringBuilder("Eventid =");
                whereClause = whereClause.append("?").append(" and ").append("ActivityId =").append("?");
                int updRow = db.update(
                        sqlTables,
                        contentValues,
                        whereClause.toString(),


                        new String[]{String.valueOf(eventActivity.getEventID()),
                                String.valueOf(eventActivity.getActivityId())});
                boolean result = (updRow > 0);

                // The update never writes the key columns, so when it matched nothing both keys
                // are added to the values before the insert.
                if (!result) {

                    contentValues.put("Eventid",
                            eventActivity.getEventID());
                    contentValues.put("ActivityId", eventActivity.getActivityId());
                    db.insert(sqlTables, null, contentValues);


                }
                whereClause.setLength(0);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }


    }

    /**
     * Gets the like of a user for an activity
     *
     *@param eventId Id of the event
     */
    public EventLikes getEventLikes( String eventId, String activityId, String userId) {
        SQLiteDatabase db = getReadableDatabase();
        String sqlTables = "EventLikes";
        String[] tableColumns = new String[]{
                "UserId",
                "Eventid",
                "ActivityID",
                "id"
        };
        EventLikes eventLikes = null;
        StringBuilder whereClause = new StringBuilder("Eventid=");
        whereClause.append("? ")
                .append("and ")
                .append("ActivityId=")
                .append("? ")
                .append("and ")
                .append("UserId=")
                .append("?");
        Cursor c = db.query(sqlTables, tableColumns, whereClause.toString(),
                new String[]{String.valueOf(eventId), String.valueOf(activityId),
                        String.valueOf(userId)}, null, null, null);
        // Only the first matching row is read. Null is returned when this user has no like for
        // that event and activity.
        boolean exists = (c.getCount() > 0);
        if (exists) {
            eventLikes = new EventLikes();
            c.moveToFirst();
            eventLikes.setUserId(c.getString(0));
            eventLikes.setEventId(c.getString(1));
            eventLikes.setActivityId(c.getString(2));
            eventLikes.setmId(c.getString(3));


        }
        whereClause.setLength(0);


        c.close();
        return eventLikes;
    }


    public boolean insertEventLikes(EventLikes eventLike) {
        boolean result = false;
        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "EventLikes";
        contentValues.clear();
        contentValues.put("UserId", eventLike.getUserId());
        contentValues.put("Eventid", eventLike.getEventId());
        contentValues.put("ActivityID", eventLike.getActivityId());
        contentValues.put("id", eventLike.getmId());
        try {
            // insert returns the new row id, or -1 when it fails, so only a positive id counts as
            // success.
            if (db.insert(sqlTables, null, contentValues) > 0) {
                result = true;
            }

        } catch (Exception e) {

        }
        return result;
    }


    public boolean removeEventLikes(EventLikes eventLike) {
        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "EventLikes";
        StringBuilder whereClause = new StringBuilder("Eventid=");
        whereClause.append("?")
                .append(" and ").append("ActivityId=").append("?")
                .append(" and ").append("UserId=").append("?");

        boolean result;
        try {
            // The deleted row count is ignored. Removing a like that does not exist still returns
            // true, and false comes only from an exception.
            db.delete(
                    sqlTables,
                    whereClause.toString(),
                    new String[]{String.valueOf(eventLike.getEventId()),
                            String.valueOf(eventLike.getActivityId()),
                            String.valueOf(eventLike.getUserId())});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }


    public boolean updateEventLikes(EventLikes eventLike) {
        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "EventLikes";
        contentValues.clear();
        contentValues.put("UserId", eventLike.getUserId());
        contentValues.put("Eventid", eventLike.getEventId());
        contentValues.put("ActivityID", eventLike.getActivityId());
        contentValues.put("id", eventLike.getmId());
        StringBuilder whereClause = new StringBuilder("Eventid=");
        whereClause.append("?")
                .append(" and ").append("ActivityId=").append("?")
                .append(" and ").append("UserId=").append("?");
        boolean result;
        try {
            // The update writes back all four columns, including the three it matches on, so only
            // id can really change. The row count is not checked, so a missing like still returns
            // true.
            db.update(
                    sqlTables,
                    contentValues,
                    whereClause.toString(),
                    new String[]{String.valueOf(eventLike.getEventId()),
                            String.valueOf(eventLike.getActivityId()),
                            String.valueOf(eventLike.getUserId())});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public boolean removeEvent() {
        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "Event";


        boolean result = false;
        try {
            // A null where clause deletes every row of Event. Activities, likes, favourites and
            // the other related tables are left as they are, unlike in deleteEventsData.
            db.delete(
                    sqlTables,
                    null,
                    null);
            result = true;
        } catch (Exception e) {

        }
        return result;
    }


    public List<Contacts> getContacts(String eventId) {
        List<Contacts> contacts = null;
        SQLiteDatabase db = getReadableDatabase();
        String sqlTables = "Contacts";
        String[] tableColumns = new String[]{
                "ContactName",
                "ContactDesc",
                "ContactNumber",
                "contactemail"
        };

        StringBuilder whereClause = null;
        Cursor c = null;

        // A null event id drops the filter and reads contacts of all events.
        if (eventId != null) {
            whereClause = new StringBuilder("EventId=?");

            c = db.query(
                    sqlTables,
                    tableColumns,
                    whereClause.toString(),
                    new String[]{eventId}, null, null, null);
        } else {
            c = db.query(
                    sqlTables,
                    tableColumns,
                    null,
                    null, null, null, null);
        }



        // The list is only created when rows exist, so a query with no match returns null, not an
        // empty list.
        boolean exists = c.getCount() > 0;
        if (exists) {
            try {


                contacts = new ArrayList<>();


                if (c.moveToFirst()) {
                    do {
                        Contacts cont = new Contacts();
                        cont.setContactName(c.getString(0));
                        cont.setContactDesc(c.getString(1));
                        cont.setContactNumber(c.getString(2));
                        cont.setContactEmail(c.getString(3));


                        contacts.add(cont);
                    } while (c.moveToNext());
                }


            } catch (Throwable e) {


                // If mapping fails the cursor is closed here before the rethrow, because the close
                // further down is then never reached.
                c.close();
                throw e;


            }
        }


        if (whereClause != null) {
            whereClause.setLength(0);
        }
        c.close();

        return contacts;
    }


    public List<Activity> getEventActivities(String eventId) {
        List<Activity> eventActivities = null;
        SQLiteDatabase db = getReadableDatabase();
        String sqlTables = "Activity";
        String[] tableColumns = new String[]{
                "ActivityId",
                "ActivityName",
                "ActvityDesc",
                "LikeCount",
                "PollCount",
                "Activitystartdatetime",
                "Activityenddatetime",
                "ImageURL",
                "ImageId",
        };
        StringBuilder whereClause = new StringBuilder("EventId=?");
        // The event id is not in the projection, so each Activity gets it from the argument.
        // Positions follow the projection order, with LikeCount at 3 and PollCount at 4 read as
        // ints.
        Cursor c = db.query(
                sqlTables,
                tableColumns,
                whereClause.toString(),
                new String[]{String.valueOf(eventId)}, null, null, null);
        // With no matching rows eventActivities stays null and null is returned.
        boolean exists = c.getCount() > 0;
        if (exists) {
            try {


                eventActivities = new ArrayList<>();


                if (c.moveToFirst()) {
                    do {
                        Activity evActivity = new Activity();
                        evActivity.setEventId(eventId);
                        evActivity.setActivityId(c.getString(0));
                        evActivity.setActivityName(c.getString(1));
                        evActivity.setActivityDesc(c.getString(2));
                        evActivity.setLikeCount(c.getInt(3));
                        evActivity.setPollCount(c.getInt(4));
                        evActivity.setActivityStartDateTime(c.getString(5));
                        evActivity.setActivityEndDateTime(c.getString(6));
                        evActivity.setEventImageURL(c.getString(7));
                        evActivity.setEventImageId(c.getString(8));
                        eventActivities.add(evActivity);

                    } while (c.moveToNext());
                }


            } catch (Throwable e) {


                c.close();
                throw e;


            }
        }
        whereClause.setLength(0);
        c.close();
        return eventActivities;
    }


    public ArrayList<DBChangeTracker> getDbChangeTracker() {
        ArrayList<DBChangeTracker> dbChangeTrackers = new ArrayList<DBChangeTracker>();
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String sqlTables = "dbchangetracker";
        qb.setTables(sqlTables);
        Cursor c = qb.query(
                db,
                null,
                null,
                null, null, null, null);
        // With a null projection the table name is read from position 0 of each row.
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    DBChangeTracker dbct = new DBChangeTracker();
                    dbct.setTableName(c.getString(0));
                    // The second column holds milliseconds, as the insert and update methods store
                    // them.
                    dbct.setTableModeDateTime(new Date(c.getLong(1)));
                    dbChangeTrackers.add(dbct);
                } while (c.moveToNext());
            }
        }

c.close();

        return dbChangeTrackers;
    }



    public void insertChangeTrackerInDBChangeTracker(List<DBChangeTracker> serverItems) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            String sqlTables = "dbchangetracker";
            // One try encloses the whole loop, so an exception stops the remaining items while
            // rows already inserted stay. Each item is a plain insert with no check for an
            // existing row of the same table name.
            for (DBChangeTracker serverItem : serverItems) {
                contentValues.clear();
                contentValues.put("Tablename", serverItem.getTableName());
                // getTime gives milliseconds since the epoch, the form that getDbChangeTracker
                // turns back into a Date.
                contentValues.put("Tablemoddatetime", serverItem.getTableModeDateTime().getTime());
                db.insert(sqlTables, null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }



    public boolean updateChangeTrackerInDBChangeTracker(DBChangeTracker serverItem) {
        boolean result = false;
        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "dbchangetracker";
        contentValues.clear();
        contentValues.put("Tablemoddatetime", serverItem.getTableModeDateTime().getTime());
        try {
            StringBuilder whereClause = new StringBuilder("Tablename=");
            whereClause.append("?");
            int updRow = db.update(
                    sqlTables,
                    contentValues,
                    whereClause.toString(),


                    new String[]{String.valueOf(serverItem.getTableName())});


            // A table name with no row yet gets one inserted here, so it is tracked after a single
            // call.
            if (updRow <= 0) {
                contentValues.put("Tablename", serverItem.getTableName());

                db.insert(sqlTables, null, contentValues);

            }
            whereClause.setLength(0);

            // The result reports only whether an existing row was updated. For a new table name
            // the insert runs and false comes back, and an exception also gives false.
            result = updRow != 0;


        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void updateContacts(List<Contacts> contacts) {
        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "Contacts";
        for (Contacts contact : contacts) {
            contentValues.clear();

            contentValues.put("ContactName", contact.getContactName());
            contentValues.put("ContactDesc", contact.getContactDesc());
            contentValues.put("ContactNumber", contact.getContactNumber());
            contentValues.put("EventId", contact.getEventId());
            contentValues.put("contactemail", contact.getContactEmail());

            System.out.println("Contact ID ::::" + contact.getContactId());

            // Contacts without an id are skipped entirely, neither updated nor inserted. The
            // others are upserted on ContactId.
            if (contact.getContactId() != null) {
                StringBuilder whereClause = new StringBuilder("ContactId=?");

                try {
                    int updRow = db.update(
                            sqlTables,
                            contentValues,
                            whereClause.toString(),


                            new String[]{String.valueOf(contact.getContactId())});
                    boolean result = (updRow > 0);

                    if (!result) {

                        contentValues.put("ContactId", contact.getContactId());

                        db.insert(sqlTables, null, contentValues);


                    }
                    whereClause.setLength(0);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }


        }


    }

    public ArrayList<Webapps> getWebAppsData(){
        ArrayList<Webapps> webApps = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String sqlTables = "WebApps";
        qb.setTables(sqlTables);
        Cursor c = qb.query(
                db,
                null,
                null,
                null, null, null, null);
        // Positions 0 to 5 of each row become id, name, description, type, URL and event id.
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    Webapps webApp = new Webapps();
                    webApp.setId(c.getString(0));
                    webApp.setAppName(c.getString(1));
                    webApp.setAppDescription(c.getString(2));
                    webApp.setAppType(c.getString(3));
                    webApp.setAppUrl(c.getString(4));
                    webApp.setEventId(c.getString(5));
                    webApps.add(webApp);
                } while (c.moveToNext());
            }
        }
        c.close();
        return webApps;

    }


    public ArrayList<Webapps> getWebAppsData(String eventId) {

        SQLiteDatabase db = getReadableDatabase();
        String sqlTables = "WebApps";
        String[] tableColumns = new String[]{
                "EventId",
                "appname",
                "appdescription",
                "app_type",
                "app_url"

        };
        Cursor c = null;
        StringBuilder whereClause = new StringBuilder("EventId=?");
        ArrayList<Webapps> webApps = new ArrayList<>();
        try {
            // The projection has no id column, so these Webapps objects carry no id. EventId sits
            // at position 0 and the app fields at positions 1 to 4.
            c = db.query(sqlTables, tableColumns, whereClause.toString(),
                    new String[]{String.valueOf(eventId)}, null, null, null);
            boolean exists = (c.getCount() > 0);
            if (exists) {

                if (c.moveToFirst()) {
                    do {
                        Webapps webApp = new Webapps();
                        webApp.setAppName(c.getString(1));
                        webApp.setAppDescription(c.getString(2));
                        webApp.setAppType(c.getString(3));
                        webApp.setAppUrl(c.getString(4));
                        webApp.setEventId(c.getString(0));

                        webApps.add(webApp);
                    } while (c.moveToNext());
                }

            }


        } finally {
            c.close();
        }
        return webApps;


    }




    public void updateWebApps(List<Webapps> webApps) {
        SQLiteDatabase db = getWritableDatabase();
        // The name is written Webapps here and WebApps in the readers. SQLite matches table names
        // without regard to case, so both name the same table.
        String sqlTables = "Webapps";
        for (Webapps webApp : webApps) {
            contentValues.clear();

            contentValues.put("appname", webApp.getAppName());
            contentValues.put("appdescription", webApp.getAppDescription());
            contentValues.put("app_type", webApp.getAppType());
            contentValues.put("app_url", webApp.getAppUrl());
            contentValues.put("EventId", webApp.getEventId());


            StringBuilder whereClause = new StringBuilder("WebAppID = ");
            whereClause.append("?");

            try {
                // Keyed on WebAppID. When no row has that id, the id is added and the row inserted
                // with the other five columns.
                int updRow = db.update(
                        sqlTables,
                        contentValues,
                        whereClause.toString(),


                        new String[]{String.valueOf(webApp.getId())});
                boolean result = (updRow > 0);

                if (!result) {

                    contentValues.put("WebAppID",
                            webApp.getId());
                    db.insert(sqlTables, null, contentValues);



                }
                whereClause.setLength(0);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }


    }


    public void markActivityAsFav(String userid, String eventid, String activityId,long calEventId) {
        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "Favorites";
        contentValues.clear();
        contentValues.put("UserId", userid);
        contentValues.put("EventId", eventid);
        contentValues.put("ActivityID", activityId);
        // The calendar event id is stored as text, and getFavouriteID hands it back as a String.
        contentValues.put("calEventId", String.valueOf(calEventId));


        try {
            // Nothing checks for an existing favourite first, so each call tries to add a new row.
            // isFavourite is the matching check.
            db.insert(sqlTables, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public boolean isFavourite(String userid, String eventid, String activityId) {

        Cursor c = null;

        SQLiteDatabase db = getReadableDatabase();
        String sqlTables = "Favorites";
        String[] tableColumns = new String[]{
                "UserId",
                "EventId",
                "ActivityID"
        };

        StringBuilder whereClause = new StringBuilder("EventId=");
        whereClause.append("? and ");
        whereClause.append("ActivityID=? and ");
        whereClause.append("UserId=?");

        try {
            c = db.query(
                    sqlTables,
                    tableColumns,
                    whereClause.toString(),
                    new String[]{String.valueOf(eventid), String.valueOf(activityId),
                            String.valueOf(userid)}, null, null, null);
            // Any matching row counts as a favourite. Errors are logged and give false after the
            // cursor is closed.
            boolean exists = (c.getCount() > 0);


            whereClause.setLength(0);
            return exists;
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (c != null) {
                c.close();
            }
        }

        return false;


    }

    public List<Favourites> getFavourite(String eventId) {

        Cursor c = null;

        SQLiteDatabase db = getReadableDatabase();
        String sqlTables = "Favorites";
        String[] tableColumns = new String[]{
                "UserId",
                "EventId",
                "ActivityID"
        };

        StringBuilder whereClause = new StringBuilder("EventId=?");



        // Favourites of every user for the event are returned. The list is empty when there are
        // none or when the query fails.
        List<Favourites> favouritesList = new ArrayList<>();

        try {
            c = db.query(
                    sqlTables,
                    tableColumns,
                    whereClause.toString(),
                    new String[]{String.valueOf(eventId)}, null, null, null);


            if(c.getCount()>0){

                if(c.moveToFirst()){
                    do{
                        Favourites favourites = new Favourites();

                        favourites.setUserId(c.getString(0));
                        favourites.setEventId(c.getString(1));
                        favourites.setActivityId(c.getString(2));

                        favouritesList.add(favourites);

                    }while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (c != null) {
                c.close();
            }
        }

        return favouritesList;


    }



    public String getFavouriteID(String userid, String eventid, String activityId) {

        Cursor c = null;

        SQLiteDatabase db = getReadableDatabase();
        String sqlTables = "Favorites";
        String[] tableColumns = new String[]{
                "calEventId"
        };

        StringBuilder whereClause = new StringBuilder("EventId=");
        whereClause.append("? and ");
        whereClause.append("ActivityID=? and ");
        whereClause.append("UserId=?");

        String calEventId="";
        try {
            c = db.query(
                    sqlTables,
                    tableColumns,
                    whereClause.toString(),
                    new String[]{String.valueOf(eventid), String.valueOf(activityId),
                            String.valueOf(userid)}, null, null, null);


            if(c.getCount()>0){

                if(c.moveToFirst()){
                    do{

                        // Each matching row overwrites the value, so the last row wins. With no
                        // match, or on an error, the empty string set above is returned.
                        calEventId = c.getString(0);



                    }while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (c != null) {
                c.close();
            }
        }

        return calEventId;


    }
    /**
     * Removes an activity from the user's favourites
     * @param userId
     * @param eventID
     * @param activityId
     */

    public boolean removeFav(String userId, String eventID, String activityId) {
        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "Favorites";
        StringBuilder whereClause = new StringBuilder("EventId=");
        whereClause.append("? and ");
        whereClause.append("ActivityID=? and ");
        whereClause.append("UserId=?");

        boolean result;
        try {
            // As in the other remove methods, the deleted count is ignored: the result is true
            // unless delete throws.
            db.delete(
                    sqlTables,
                    whereClause.toString(),
                    new String[]{String.valueOf(eventID), String.valueOf(activityId),
                            String.valueOf(userId)});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public boolean removeUser(String userId) {
        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "User";
        StringBuilder whereClause = new StringBuilder("UserId=?");
        boolean result;
        try {
            db.delete(
                    sqlTables,
                    whereClause.toString(),
                    new String[]{String.valueOf(userId)});



            // After the user row is removed, the event ids from EventContext.GetPermittedEvents
            // are deleted with their related rows through the id-list overload. If this step
            // throws, the user row is already gone but false is returned.
            deleteEventsData(EventContext.GetPermittedEvents());

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public Activity getActivity(String activityId) {
        SQLiteDatabase db = getReadableDatabase();
        String sqlTables = "Activity";
        String[] tableColumns = new String[]{
                "ActivityId",
                "ActivityName",
                "ActvityDesc",
                "LikeCount",
                "PollCount",
                "Activitystartdatetime",
                "Activityenddatetime",
                "ImageURL",
                "ImageId"
        };
        StringBuilder whereClause = new StringBuilder("ActivityId=?");
        Cursor c = db.query(
                sqlTables,
                tableColumns,
                whereClause.toString(),
                new String[]{String.valueOf(activityId)}, null, null, null
        );


        // The first match is returned from inside the try, and finally still closes the cursor.
        // The event id is never read, so the returned Activity leaves it unset. Null means no row
        // matched.
        boolean exists = c.getCount() > 0;
        try {
            if (exists) {


                if (c.moveToFirst()) {

                    Activity activity = new Activity();
                    activity.setActivityId(c.getString(0));
                    activity.setActivityName(c.getString(1));
                    activity.setActivityDesc(c.getString(2));
                    activity.setLikeCount(c.getInt(3));
                    activity.setPollCount(c.getInt(4));
                    activity.setActivityStartDateTime(c.getString(5));
                    activity.setActivityEndDateTime(c.getString(6));
                    activity.setEventImageURL(c.getString(7));
                    activity.setEventImageId(c.getString(8));
                    return activity;

                }
            }
            whereClause.setLength(0);
        }finally {
            c.close();
        }
        return null;




    }

    public boolean getEventPermission(String eventId,String userId) {
        Cursor c = null;

        SQLiteDatabase db = getReadableDatabase();

        String sqlTables = "UserEventPermission";

        String[] tableColumns = new String[]{
                "UserId",
                "EventID"
        };

        StringBuilder whereClause = new StringBuilder("EventID=");
        whereClause.append("?").append(" and ").append("UserId =?");
        boolean exists;

        try {
            c = db.query(
                    sqlTables,
                    tableColumns,
                    whereClause.toString(),
                    new String[]{String.valueOf(eventId), String.valueOf(userId)}, null, null, null);

            // True when at least one permission row links this user to this event. There is no
            // catch, so a query failure reaches the caller after the cursor check in finally.
            exists = (c.getCount() > 0);


        }finally {
            if(c!=null){
                c.close();
            }
        }

        return exists;


    }

    public List<String> getPermittedEvents() {
        Cursor c = null;

        SQLiteDatabase db = getReadableDatabase();

        String sqlTables = "UserEventPermission";

        String[] tableColumns = new String[]{
                "UserId",
                "EventID"

        };

        // With a current user the query keeps only that user's rows. With none, the clause and its
        // arguments stay null and every user's permissions are read, so an event id can appear
        // once per user holding it.
        String whereclause = getUserWhereClause();

        String[] whereArgs = null;
        if (whereclause != null) {
            whereArgs = new String[]{String.valueOf(EventContext.GetCurrentUser().getUserId())};
        }

        List<UserEventPermission> permissionList = new ArrayList<>();

        List<String> eventList = new ArrayList<>();

        try {
            c = db.query(
                    sqlTables,
                    tableColumns,
                    whereclause,
                    whereArgs, null, null, null);


            boolean exists = c.getCount() > 0;
            if (exists) {
                if (c.moveToFirst()) {
                    do {
                        UserEventPermission userEventPermission = new UserEventPermission();

                        userEventPermission.setUserId(c.getString(0));
                        userEventPermission.setEventId(c.getString(1));

                        // Only the event ids from position 1 end up in the returned list.
                        eventList.add(c.getString(1));

                        permissionList.add(userEventPermission);

                    } while (c.moveToNext());
                }
            }
        }finally {
            c.close();
        }


        return eventList;

    }
    /**
     * Gives the user filter when EventContext has a current user, and null when it has none or
     * asking for it throws.
     */
    private  String getUserWhereClause(){
        String whereClauseuser = null;
        try {
            if(EventContext.GetCurrentUser()!=null) {
                whereClauseuser = "UserId =?";
            }
        }catch (Exception e){

        }

        return  whereClauseuser;

    }

    public void updateEventPermission(List<UserEventPermission> permissionList) {

        SQLiteDatabase db = getWritableDatabase();



        String sqlTables = "UserEventPermission";


        for (UserEventPermission permission : permissionList) {
            contentValues.clear();

            contentValues.put("UserId", permission.getUserId());

            contentValues.put("EventID", permission.getEventId());



            try {
                // The update matches on user and event, so a second user for the same event gets
                // a row of their own.
                int updRow = db.update(
                        sqlTables,
                        contentValues,
                        "UserId=? and Eventid=?",


                        new String[]{String.valueOf(permission.getUserId()), String.valueOf(permission.getEventId())});
                // The update writes the same two values it matches on, so it works only as an
                // existence test. A zero count means the pair is new, and the row is inserted.
                boolean result = (updRow != 0);

                if (!result) {

                    contentValues.put("EventID",
                            permission.getEventId());
                    db.insert(sqlTables, null, contentValues);


                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        }




    }

    public void updateLocations(List<EventLocation> locations) {
        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "Location";

        // Each location is upserted on LocationId, and the other ten columns are rewritten when a
        // row matches.
        for (EventLocation loc : locations) {
            contentValues.clear();

            contentValues.put("LocationName", loc.getLocationName());

            contentValues.put("Latittude", loc.getLatitude());
            contentValues.put("Longitude", loc.getLongitude());
            contentValues.put("EventId", loc.getEventId());
            contentValues.put("Address", loc.getAddress());
            contentValues.put("Streetaddress", loc.getStreetAddress());
            contentValues.put("City", loc.getCity());
            contentValues.put("State", loc.getState());
            contentValues.put("Pin", loc.getPin());
            contentValues.put("Country", loc.getCountry());

            StringBuilder whereClause = new StringBuilder("LocationId=?");

            try {
                int updRow = db.update(
                        sqlTables,
                        contentValues,
                        whereClause.toString(),


                        new String[]{String.valueOf(loc.getLocationId())});
                boolean result = (updRow > 0);

                if (!result) {

                    contentValues.put("LocationId", loc.getLocationId());

                    db.insert(sqlTables, null, contentValues);


                }
                whereClause.setLength(0);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }


    }
    public String getLocations(String eventId){
        Cursor c = null;

        SQLiteDatabase db = getReadableDatabase();

        String sqlTables = "Location";

        String[] tableColumns = new String[]{
                "Address"
        };

        StringBuilder whereClause = new StringBuilder("EventId=?");
        try {


            c = db.query(
                    sqlTables,
                    tableColumns,
                    whereClause.toString(),
                    new String[]{String.valueOf(eventId)}, null, null, null);

            boolean exists = c.getCount() > 0;
            if (exists) {
                if (c.moveToFirst()) {

                    // Only the first location's address is returned, from inside the try so
                    // finally still closes the cursor. Null comes back when the event has no
                    // location.
                    return c.getString(0);

                }
            }
        }finally {
            c.close();
        }



        return null;
    }
    public List<EventLocation> getLocation(String eventId) {

        Cursor c = null;

        SQLiteDatabase db = getReadableDatabase();

        String sqlTables = "Location";

        String[] tableColumns = new String[]{
                "EventID",
                "LocationName",
                "LocationId",
                "Latittude",
                "Longitude",
                "Address",
                "Streetaddress",
                "City",
                "State",
                "Pin",
                "Country"

        };

        StringBuilder whereClause = new StringBuilder("EventId=?");

        List<EventLocation> locationList = new ArrayList<>();

        try {
            c = db.query(
                    sqlTables,
                    tableColumns,
                    whereClause.toString(),
                    new String[]{String.valueOf(eventId)}, null, null, null);

            boolean exists = c.getCount() > 0;
            if (exists) {
                if (c.moveToFirst()) {
                    do {
                        EventLocation locationClass = new EventLocation();
                        // Positions follow the projection. LocationId at 2 and Streetaddress at 6
                        // are selected but not copied into the object.
                        locationClass.setEventId(c.getString(0));
                        locationClass.setLocationName(c.getString(1));
                        locationClass.setLatitude(c.getString(3));
                        locationClass.setLongitude(c.getString(4));
                        locationClass.setAddress(c.getString(5));
                        locationClass.setCity(c.getString(7));
                        locationClass.setState(c.getString(8));
                        locationClass.setPin(c.getString(9));
                        locationClass.setCountry(c.getString(10));

                        locationList.add(locationClass);

                    } while (c.moveToNext());
                }
            }
        }finally {
            c.close();
        }

        return locationList;

    }



    public void updateInfoBoothData(List<infobooth> infoBoothList) {
        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "InfoBooth";

        for (infobooth infoBooth : infoBoothList) {
            contentValues.clear();

            contentValues.put("infodescription", infoBooth.getInfoDescription());

            contentValues.put("infotype", infoBooth.getInfoType());

            contentValues.put("infoid", String.valueOf(infoBooth.getInfoId()));



            try {
                // Entries are keyed on the pair of eventid and infoid. Both ids are stored as text
                // through String.valueOf, which is why the reader parses them back.
                int updRow = db.update(
                        sqlTables,
                        contentValues,
                        "eventid=? and infoid=?",


                        new String[]{String.valueOf(infoBooth.getEventId()), String.valueOf(infoBooth.getInfoId())});
                boolean result = (updRow != 0);

                if (!result) {

                    contentValues.put("eventid", String.valueOf(infoBooth.getEventId()));

                    db.insert(sqlTables, null, contentValues);


                }
            } catch (Exception e) {

                e.printStackTrace();

            }
        }




    }

    public List<infobooth> getInfoBoothData(String eventId) {
        SQLiteDatabase db = getReadableDatabase();

        String sqlTables = "InfoBooth";

        String[] tableColumns = new String[]{
                "eventid",
                "infodescription",
                "infotype",
                "infoid"

        };

        StringBuilder whereClause = new StringBuilder("eventid=?");

        Cursor c = null;

        List<infobooth> infoBoothList = new ArrayList<>();


        try {
            c = db.query(
                    sqlTables,
                    tableColumns,
                    whereClause.toString(),
                    new String[]{String.valueOf(eventId)}, null, null, null);
            boolean exists = c.getCount() > 0;
            if (exists) {
                if (c.moveToFirst()) {
                    do {
                        infobooth infoBooth = new infobooth();
                        // Both ids come back as text and are parsed, so "12" becomes 12, while a
                        // value that is not a whole number throws NumberFormatException out of
                        // this method.
                        infoBooth.setEventId(Integer.parseInt(c.getString(0)));
                        infoBooth.setInfoDescription(c.getString(1));
                        infoBooth.setInfoType(c.getString(2));
                        infoBooth.setInfoId(Integer.parseInt(c.getString(3)));

                        infoBoothList.add(infoBooth);
                    } while (c.moveToNext());
                }
            }
        }finally {
            c.close();
        }




        return infoBoothList;



    }

    public void insertNotifications(Notification notification) {

        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "Notification";

        try {
            contentValues.clear();
            contentValues.put("notificationid", notification.getNotifID());
            contentValues.put("notificationtext", notification.getNotifText());
            contentValues.put("notificationtype", notification.getNotifType());
            contentValues.put("userid", notification.getNotifUser());
            contentValues.put("eventid", notification.getEventId());
            contentValues.put("notificationdatetime", notification.getNotificationDatetime());


            // A plain insert with no existence check. getNotifications returns every stored row.
            db.insert(sqlTables, null, contentValues);





        } catch (Exception e) {

            e.printStackTrace();

        }
    }



    public void insertEventChatMessages(EventGroupChat eventchatMessage) {

        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "EventGroupChat";

        try {
            contentValues.clear();
            contentValues.put("eventgroupchatid", eventchatMessage.getEventChatID());
            contentValues.put("senderuserid", eventchatMessage.getSenderUserId());
            contentValues.put("senderusername", eventchatMessage.getSenderUserName());
            contentValues.put("eventid", eventchatMessage.getEventID());
            contentValues.put("eventname", eventchatMessage.getEventName());
            contentValues.put("messageid", eventchatMessage.getMessageId());
            contentValues.put("message", eventchatMessage.getMessage());
            contentValues.put("messagedatetime", eventchatMessage.getMessageDateTime());


            // Appends one message row with no existence check. getEventChatMessages reads all rows
            // back.
            db.insert(sqlTables, null, contentValues);





        } catch (Exception e) {

            e.printStackTrace();

        }
    }



    public HashMap<String,String> getPreferences() {
        SQLiteDatabase db = getReadableDatabase();

        String sqlTables = "Preferences";

        String[] tableColumns = new String[]{
                "preference_name",
                "checked"


        };
        Cursor c = null;

        HashMap<String,String> preferenceMap = new HashMap<>();


        try {
            c = db.query(
                    sqlTables,
                    tableColumns,
                    null,
                    null, null, null, null);
            boolean exists = c.getCount() > 0;
            if (exists) {
                if (c.moveToFirst()) {
                    do {


                        System.out.println("(c.getString(0):::"+c.getString(0));
                        System.out.println("(c.getString(1):::"+c.getString(1));


                        // Keys are preference names and values are the checked column as text. A
                        // name that appears twice keeps the later row's value.
                        preferenceMap.put(c.getString(0),c.getString(1));

                    } while (c.moveToNext());
                }
            }
        }finally {
            c.close();
        }


       return preferenceMap;


    }

    public void updatePreference(int id,String state,String preferenceName){
        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "Preferences";
        contentValues.clear();
        // parseInt runs before the try, so a state that is not a whole number throws to the caller
        // and nothing is written.
        contentValues.put("checked", Integer.parseInt(state));
        // updated_on holds the text form of the current time from Date.toString.
        contentValues.put("updated_on", new Date().toString());


        StringBuilder whereClause = new StringBuilder("preference_id=");
        // The id goes into the clause itself, not as a bound argument. Being an int it can add
        // only digits and a sign, so id 3 gives preference_id=3.
        whereClause.append(String.valueOf(id));

        try {

            int updRow = db.update(
                    sqlTables,
                    contentValues,
                    whereClause.toString(),


                    null);

System.out.println("row updated::::"+updRow);
            // When no row has this id, the id and name are added to the same values and a new row
            // is inserted, keeping the checked state and timestamp already set.
            if (updRow <= 0) {
                contentValues.put("preference_id", String.valueOf(id));
                contentValues.put("preference_name", preferenceName);
                db.insert(sqlTables, null, contentValues);

            }
            whereClause.setLength(0);




        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public ArrayList<Notification> getNotifications() {

        SQLiteDatabase db = getReadableDatabase();

        String sqlTables = "Notification";

        String[] tableColumns = new String[]{
                "notificationid",
                "notificationtext",
                "notificationtype",
                "userid",
                "eventid",
                "notificationdatetime"


        };
        Cursor c = null;

        ArrayList<Notification> notificationList = new ArrayList<>();

        try {
            c = db.query(
                    sqlTables,
                    tableColumns,
                    null,
                    null, null, null, null);
            boolean exists = c.getCount() > 0;
            if (exists) {
                if (c.moveToFirst()) {
                    do {
                        Notification notification =  new Notification();


                        // notificationid is read as text and parsed, so a stored id that is not a
                        // whole number throws out of the method and no list is returned.
                        notification.setNotifId(Integer.parseInt(c.getString(0)));
                        notification.setNotifText(c.getString(1));
                        notification.setNotifType(c.getString(2));
                        notification.setNotifUser(c.getString(3));
                        notification.setEventId(c.getString(4));
                        notification.setNotificationDatetime(c.getString(5));

                        notificationList.add(notification);

                    } while (c.moveToNext());
                }
            }
        }finally {
            c.close();
        }




        return notificationList;
    }


    public ArrayList<EventGroupChat> getEventChatMessages() {
        SQLiteDatabase db = getReadableDatabase();

        String sqlTables = "EventGroupChat";

        String[] tableColumns = new String[]{
                "eventgroupchatid",
                "senderuserid",
                "senderusername",
                "eventid",
                "eventname",
                "messageid",
                "message",
                "messagedatetime"



        };
        Cursor c = null;

        ArrayList<EventGroupChat> eventChatMessageArrayList = new ArrayList<>();

        try {
            c = db.query(
                    sqlTables,
                    tableColumns,
                    null,
                    null, null, null, null);
            boolean exists = c.getCount() > 0;
            if (exists) {
                if (c.moveToFirst()) {
                    do {
                        EventGroupChat eventChatMessage =  new EventGroupChat();


                        // eventgroupchatid at position 0 and messageid at position 5 are parsed to
                        // int. Either one not being a whole number throws out of the method.
                        eventChatMessage.setEventChatID(Integer.parseInt(c.getString(0)));

                        eventChatMessage.setSenderUserId(c.getString(1));

                        eventChatMessage.setSenderUserName(c.getString(2));


                        eventChatMessage.setEventId(c.getString(3));


                        eventChatMessage.setEventName(c.getString(4));

                        eventChatMessage.setMessageId(Integer.parseInt(c.getString(5)));

                        eventChatMessage.setMessage(c.getString(6));

                        eventChatMessage.setMessageDateTime(c.getString(7));




                        eventChatMessageArrayList.add(eventChatMessage);

                    } while (c.moveToNext());
                }
            }
        }finally {
            c.close();
        }




        return eventChatMessageArrayList;


    }



    public ArrayList<String> getFavouritesProfile(String eventId) {
        SQLiteDatabase db = getReadableDatabase();
        String sqlTables = "FavouritesProfile";
        String[] tableColumns = new String[]{
                "EventId",
                "ProfileString"
        };
        Cursor c = null;
        StringBuilder whereClause = new StringBuilder("EventId=?");
        ArrayList<String> profileString = new ArrayList<String>();
        try {
            c = db.query(sqlTables, tableColumns, whereClause.toString(),
                    new String[]{String.valueOf(eventId)}, null, null, null);
            boolean exists = (c.getCount() > 0);
            if (exists) {

                if (c.moveToFirst()) {
                    do {
                        // Every profile string stored for the event is returned in cursor order.
                        // The list is empty when there are none.
                        profileString.add(c.getString(1));
                    } while (c.moveToNext());
                }

            }


        } finally {
            c.close();
        }
        return profileString;
    }



    public boolean removeFavouritesProfile(String eventID) {
        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "FavouritesProfile";
        StringBuilder whereClause = new StringBuilder("EventId=?");

        boolean result;
        try {
            // The deleted count is ignored, so the result is true unless delete throws. Every
            // profile row of the event goes at once.
            db.delete(
                    sqlTables,
                    whereClause.toString(),
                    new String[]{String.valueOf(eventID)});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public boolean removeAttendeesJSON(String eventID) {
        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "EventAttendees";
        StringBuilder whereClause = new StringBuilder("EventId=?");

        boolean result;
        try {
            // The deleted count is ignored here as well. All attendee rows for the event are
            // removed, and false means only that an exception was caught.
            db.delete(
                    sqlTables,
                    whereClause.toString(),
                    new String[]{String.valueOf(eventID)});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public void insertFavouritesProfile(String eventID,String profileString) {

        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "FavouritesProfile";

        try {
            contentValues.clear();
            contentValues.put("EventId", eventID);
            contentValues.put("ProfileString", profileString);

            // Appends a row. removeFavouritesProfile deletes all of an event's rows, so calling it
            // first leaves only the new one.
            db.insert(sqlTables, null, contentValues);





        } catch (Exception e) {

            e.printStackTrace();

        }


    }

    public void insertAttendeesJSON(String eventID,String attendeeJSON) {

        SQLiteDatabase db = getWritableDatabase();
        String sqlTables = "EventAttendees";

        try {
            contentValues.clear();
            contentValues.put("EventId", eventID);
            contentValues.put("AttendeesJSON", attendeeJSON);

            // Appends a row. Calling removeAttendeesJSON first leaves a single row, which
            // getAttendeesJSON would otherwise pick from by taking the first.
            db.insert(sqlTables, null, contentValues);





        } catch (Exception e) {

            e.printStackTrace();

        }


    }

    public String getAttendeesJSON(String eventId){
        SQLiteDatabase db = getReadableDatabase();
        String sqlTables = "EventAttendees";
        String[] tableColumns = new String[]{
                "EventId",
                "Date",
                "AttendeesJSON"
        };
        Cursor c = null;
        StringBuilder whereClause = new StringBuilder("EventId=?");
        String attendeesJSON = null;
        try {
            c = db.query(sqlTables, tableColumns, whereClause.toString(),
                    new String[]{String.valueOf(eventId)}, null, null, null);
            boolean exists = (c.getCount() > 0);
            if (exists) {

                if (c.moveToFirst()) {


                    // Position 2 is AttendeesJSON in the projection. Only the first row's value is
                    // used, and null comes back when the event has no row.
                    attendeesJSON = c.getString(2);

                }

            }


        } catch ( Exception e){
// On an error the value is returned as far as it was set, which is null unless the read above had
// finished; finally still closes the cursor first.
return attendeesJSON;
        }finally {

                c.close();

        }

        return attendeesJSON;





    }







}
