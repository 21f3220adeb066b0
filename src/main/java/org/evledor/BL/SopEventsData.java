/*
 * Holds sample data in memory: two fixed events and an activity list that starts empty.
 */
package org.evledor.BL;

import java.util.ArrayList;
import java.util.List;

import org.evledor.entities.Activity;
import org.evledor.entities.Event;

public class SopEventsData {
    private List<Event> eventList;
    private List<Activity> eventactivityList;

    public SopEventsData() {
        this.eventList =  new ArrayList<Event>();
        this.eventactivityList = new ArrayList<Activity>();
    }

    /**
     * Each call appends the same two events to the shared list again, so a second call returns
     * four entries.
     */
    public List<Event> GetEvents(){
        Event e = new Event();
        e.setEventId("01");
        e.setEventName("Great live");
        e.setEventDescription("gusto gusto");
        this.eventList.add(e);
        Event e1 = new Event();
        e1.setEventId("02");
        e1.setEventName("Great future");
        e1.setEventDescription("almost famous");
        this.eventList.add(e1);
        return this.eventList;
    }

    /**
     * Returns the activity list, which nothing in this class fills.
     */
    public List<Activity> GetEventActivities(){
        return this.eventactivityList;
    }
}
