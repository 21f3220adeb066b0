/*
 * Drives the event screen under Robolectric against a local BackendServer. It covers the
 * activities list and countdown, the drawer sections, the map marker, contacts, web apps, the info
 * booth, offline handling, and long-press favourites with their calendar entries and alarms. The
 * static helpers here are shared with ActivityDetailsTest through a static import; they range from
 * seeding the database to simulating long presses and comparing alarm times with calendar starts.
 * Every test resets the process statics, stores the seed and registers the in-memory calendar
 * before choosing an event through open.
 */
package org.evledor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.*;
import android.database.*;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.*;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionBarContextView;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import backend.BackendServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import org.evledor.BL.DatabaseServices;
import org.evledor.BL.EventActivityAdapter;
import org.evledor.BL.FavouriteActivityAdapter;
import org.evledor.entities.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventActivitiesTest {

    /** The device's calendar in these tests: its events in memory, by id. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * A TreeMap keeps entries in id order, so the first value assertCalendarEvent reads is the
         * one with the lowest id.
         */
        final Map<Long, ContentValues> events = new TreeMap<Long, ContentValues>();
        /**
         * Ids start at 1 and only grow, so a deleted id is never handed out again.
         */
        private long lastId;

        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets an empty cursor with just an _id column, whatever the selection.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return new MatrixCursor(new String[] {"_id"});
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // Stores the values under the next id and returns the insert URI with that id
            // appended; the tests expect the app to keep this id as the favourite id.
            events.put(++lastId, values);
            return ContentUris.withAppendedId(uri, lastId);
        }
        @Override public int delete(Uri uri, String where, String[] args) {
            // Deletes by the id in the URI's last segment and returns 1, or 0 when no entry has
            // that id, so a repeated delete reports 0.
            return events.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
        }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    private BackendServer backend;
    private DatabaseServices db;
    private CalendarProvider calendar;

    @Before
    public void setUp() throws Exception {
        // Same order as ActivityDetailsTest: statics cleared, backend up, seed stored, calendar
        // registered. No event is made current here; each test picks one through open.
        AppHarness.freshProcess();
        backend = AppHarness.startBackend(RuntimeEnvironment.getApplication());
        db = storeSeed(backend);
        calendar = Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Stores the backend's data as the sign-in does, but not event 3's activities; alice signed in. */
    static DatabaseServices storeSeed(BackendServer backend) {
        DatabaseServices db = new DatabaseServices(RuntimeEnvironment.getApplication());
        db.updateEvents(rows(backend, "Event", Event[].class));
        // Only seed rows 0 to 2 are stored, holding event 1's two activities and event 2's one;
        // event 3's activity 31 stays on the backend for the screen to fetch.
        db.updateActivity(rows(backend, "Activity", Activity[].class).subList(0, 3));
        db.updateContacts(rows(backend, "Contacts", Contacts[].class));
        db.updateLocations(rows(backend, "Location", EventLocation[].class));
        db.updateWebApps(rows(backend, "WebApps", Webapps[].class));
        db.updateInfoBoothData(rows(backend, "InfoBooth", infobooth[].class));
        // The favourite and like lookups in the tests use this first user's id.
        EventContext.SetCurrentUser(rows(backend, "User", User[].class).get(0));
        return db;
    }

    static <T> List<T> rows(BackendServer backend, String table, Class<T[]> type) {
        // Gson turns the table's JSON array into an array of the entity type, and Arrays.asList
        // wraps it as a fixed-size list: callers can slice it but not add or remove.
        return Arrays.asList(new Gson().fromJson(backend.rows(table), type));
    }

    /** The calendar holds one event, with these values; returns its id. */
    static long assertCalendarEvent(CalendarProvider calendar, String title, String start, String end, String location)
            throws Exception {
        // No time zone is set, so the expected instants are computed in the JVM's default zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        // Exactly one entry is required, so the key read at the end belongs to the values checked
        // here.
        assertEquals(1, calendar.events.size());
        ContentValues event = calendar.events.values().iterator().next();
        assertEquals(title, event.getAsString("title"));
        assertEquals(format.parse(start).getTime(), (long) event.getAsLong("dtstart"));
        assertEquals(format.parse(end).getTime(), (long) event.getAsLong("dtend"));
        assertEquals(location, event.getAsString("eventLocation"));
        return calendar.events.keySet().iterator().next();
    }

    static void idle() {
        // Runs only tasks that are already due; delayed ones need idleFor, as longPress uses.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static ListView list(android.app.Activity screen) {
        return (ListView) screen.findViewById(R.id.activityList);
    }

    /** Holds a finger on the row as long as a long press takes, then lifts it. */
    static void longPress(ListView list, int position) {
        // getChildAt counts the rows on screen, so position is a visible row index, which matches
        // the adapter position while the list is scrolled to the top.
        View row = list.getChildAt(position);
        long down = SystemClock.uptimeMillis();
        // Uses the row's centre, with y offset by the row's top, because the events go to the list
        // in the list's own coordinates.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves looper time 100 ms past the long-press timeout while the finger is down, so the
        // pending long-press callback fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The up event keeps the down time so that it ends the same gesture; idle then runs
        // anything the lift posted.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The first view of that type under the given one. */
    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first in child order, testing the view itself first, and returns null
        // when nothing matches.
        if (type.isInstance(view))
            return type.cast(view);
        // The instanceof test in the loop condition ends the loop at once for a leaf view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Checks the contextual bar's title and taps its favourite action. */
    static void favouriteSelected(android.app.Activity screen, String title) {
        // The contextual bar lives in the window's decor view, outside the content, so the search
        // starts there; the first action item in the bar is the one tapped.
        ActionBarContextView bar = find(screen.getWindow().getDecorView(), ActionBarContextView.class);
        assertEquals(title, bar.getTitle().toString());
        find(bar, ActionMenuItemView.class).performClick();
        idle();
    }

    private EventActivities open(String eventId) {
        // Loads the event from the database and makes it current before the screen is built, then
        // idles so the list is filled.
        EventContext.SetCurrentEvent(db.GetEvents(Collections.singletonList(eventId)).get(0));
        EventActivities screen = Robolectric.buildActivity(EventActivities.class).setup().get();
        idle();
        return screen;
    }

    private static Intent next(android.app.Activity screen) {
        // The returned intent is removed from the record, so another call gives the next start or
        // null.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Fragment shown(EventActivities screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void assertMarker(String title, double latitude, double longitude) {
        GoogleMap map = EventActivities.mMapView.getMap();
        assertEquals(1, map.markers.size());
        assertEquals(title, map.markers.get(0).getTitle());
        assertEquals(latitude, map.markers.get(0).getPosition().latitude, 1e-9);
        // Longitude is read from the camera target rather than the marker, so this also checks
        // that the camera was moved onto the venue.
        assertEquals(longitude, map.cameraPosition.target.longitude, 1e-9);
    }

    @Test
    public void openingAnEventShowsItsActivitiesCountdownAndChatButton() throws Exception {
        EventActivities screen = open("1");
        ListView list = list(screen);

        assertEquals(screen.getString(R.string.title_section1), screen.getSupportActionBar().getTitle());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Cloud Workshop", text(list.getChildAt(1), R.id.title));
        // The day count must be positive, as the event lies well in the future.
        assertTrue(Integer.parseInt(text(screen.getWindow().getDecorView(), R.id.daysCont1)) > 0);
        // A row click starts details at that row's position and makes the row's activity, 12,
        // current.
        list.getChildAt(1).performClick();
        Intent details = next(screen);
        assertEquals(ActivityDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("position"));
        assertEquals("12", EventContext.GetCurrentActivity().getActivityId());

        View chat = screen.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, chat.getVisibility());
        chat.performClick();
        assertEquals(EventChatMessageActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void aStartedEventCountsZero() {
        // Event 2 counts as started, so every countdown field shows 00 rather than a negative
        // count.
        View screen = open("2").getWindow().getDecorView();
        for (int id : new int[] {R.id.daysCont1, R.id.hoursCont1, R.id.minutesCont1, R.id.secondsCont1})
            assertEquals("00", text(screen, id));
    }

    @Test
    public void theDrawerSwitchesSectionsTheTitleFollowsAndTheMapMarksTheVenue() {
        EventActivities screen = open("1");
        ListView drawer = (ListView) screen.findViewById(R.id.navigation_drawer);
        // The expected fragment class for each drawer position, 0 to 7.
        Class<?>[] shown = {EventActivities.PlaceholderFragment.class, EventActivities.PlaceholderFragment.class,
                EventActivities.LocationFragment.class, EventActivities.PlaceholderFragment.class,
                EventActivities.PlaceholderFragment.class, BrowserFragment.class, AttendeesFragment.class,
                EventPollFragment.class};
        // Clicking from the last item down to the first changes the section on every step and ends
        // on the activities section.
        for (int position = 7; position >= 0; position--) {
            drawer.performItemClick(drawer.getChildAt(position), position, position);
            idle();
            assertEquals(drawer.getAdapter().getItem(position), screen.getSupportActionBar().getTitle());
            assertEquals(shown[position], shown(screen).getClass());
            // Position 2 is the location section, where the venue marker is checked.
            if (position == 2)
                assertMarker("Congress Hall,Barcelona", 41.3874, 2.1686);
            // The chat button must be visible only at position 0; elsewhere it is absent or not
            // visible.
            assertEquals(position == 0, screen.findViewById(R.id.fab) != null
                    && screen.findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void contactsDialAndMailAndTellWhenTheEmailIsMissing() {
        EventActivities screen = open("1");
        screen.onNavigationDrawerItemSelected(3);
        idle();
        View maria = list(screen).getChildAt(0), desk = list(screen).getChildAt(1);

        assertEquals(Arrays.asList("Maria Lopez", "Organiser", "5550101", "maria@evledor.org"),
                Arrays.asList(text(maria, R.id.contactName), text(maria, R.id.contactDesc),
                        text(maria, R.id.contactPhoneCont), text(maria, R.id.contactEmailCont)));
        // The second contact has no email: it shows NOT AVAILABLE, and tapping its email icon only
        // shows a toast and starts nothing.
        assertEquals("NOT AVAILABLE", text(desk, R.id.contactEmailCont));
        maria.findViewById(R.id.phoneImg).performClick();
        Intent call = next(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550101", call.getDataString());
        maria.findViewById(R.id.emailImg).performClick();
        Intent chooser = next(screen);
        // The mail intent arrives wrapped in a chooser; the wrapped intent's scheme-specific part
        // is the address.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("maria@evledor.org",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
        desk.findViewById(R.id.emailImg).performClick();
        assertEquals("Email ID not available", ShadowToast.getTextOfLatestToast());
        assertNull(next(screen));
    }

    @Test
    public void webAppsOpenInTheBrowserOrVideoPlayerAndTheInfoBoothIsRendered() {
        EventActivities screen = open("1");
        screen.onNavigationDrawerItemSelected(4);
        idle();
        ListView list = list(screen);
        String page = "http://localhost:8091/webapps/agenda.html";

        assertEquals(Arrays.asList("Agenda page", "Intro video"),
                Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent video = next(screen);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());
        assertEquals("http://localhost:8091/webapps/intro.mp4", video.getDataString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertEquals(page, shadowOf(((BrowserFragment) shown(screen)).webview).getLastLoadedUrl());
        WebView browser = ((BrowserFragment) shown(screen)).webview;
        // A link to a PDF is intercepted (true) and reloaded through an online document viewer,
        // with the original URL percent-encoded as its url parameter.
        assertTrue(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser,
                "http://localhost:8091/webapps/guide.pdf"));
        assertEquals("http://docs.google.com/gview?embedded=true&url=http%3A%2F%2Flocalhost%3A8091%2Fwebapps%2Fguide.pdf",
                shadowOf(browser).getLastLoadedUrl());

        screen.onNavigationDrawerItemSelected(5);
        idle();
        BrowserFragment booth = (BrowserFragment) shown(screen);
        // Item 5 uses the same browser fragment with url set to local, and renders the stored info
        // booth description as data instead of loading a URL.
        assertEquals("local", booth.getArguments().getString("url"));
        assertEquals(backend.rows("InfoBooth").get(0).getAsJsonObject().get("infodescription").getAsString(),
                shadowOf(booth.webview).getLastLoadData().data);
    }

    @Test
    public void activitiesNotStoredAreFetchedStoredAndShownAndEmptySectionsShowNothing() throws Exception {
        EventActivities screen = open("3");
        // Event 3's activities are not stored, so the screen fetches them. The wait pumps the
        // looper until the list shows one row, which must also be stored locally.
        AppHarness.waitFor(() -> list(screen).getAdapter().getCount() == 1);

        assertEquals("Strategy Review", text(list(screen).getChildAt(0), R.id.title));
        assertEquals("31", db.getEventActivities("3").get(0).getActivityId());
        screen.onNavigationDrawerItemSelected(2);
        idle();
        assertMarker("Moments", 28.635308, 77.22496000000001);
        // Favourites, contacts and web apps (items 1, 3 and 4) have no rows for event 3, and the
        // info booth renders empty data without closing the screen.
        for (int position : new int[] {1, 3, 4}) {
            screen.onNavigationDrawerItemSelected(position);
            idle();
            assertEquals(0, list(screen).getAdapter().getCount());
        }
        screen.onNavigationDrawerItemSelected(5);
        idle();
        assertEquals("", shadowOf(((BrowserFragment) shown(screen)).webview).getLastLoadData().data);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void offlineWithoutStoredActivitiesTellsTheUser() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no stored activities and no network, a connectivity toast is shown, the
        // no-activities toast comes last, and the list gets no adapter.
        EventActivities screen = open("3");

        assertTrue(ShadowToast.showedToast("No Internet Connectivity"));
        assertEquals("No Activities found for the selected Event", ShadowToast.getTextOfLatestToast());
        assertNull(list(screen).getAdapter());
    }

    @Test
    public void offlineWithoutActivitiesTheScreenComesBackAfterTheUserLeaves() throws Exception {
        java.lang.reflect.Field adapter = EventActivities.class.getDeclaredField("adapter");
        adapter.setAccessible(true);
        // The adapter is a static field, so a value from an earlier test would otherwise survive.
        adapter.set(null, null); // as in a new process
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EventContext.SetCurrentEvent(db.GetEvents(Collections.singletonList("3")).get(0));
        ActivityController<EventActivities> screen = Robolectric.buildActivity(EventActivities.class).setup();

        // Leaving and returning after the offline start, with the adapter still null, must not
        // finish the screen.
        screen.pause().stop().restart().start().resume();
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void contactScreenListsStoredOrFetchedContactsAndClosesItsLoadingDialog() throws Exception {
        EventContext.SetCurrentEvent(db.GetEvents(Collections.singletonList("1")).get(0));
        ContactActivity stored = Robolectric.buildActivity(ContactActivity.class).setup().get();
        idle();
        ListView contacts = (ListView) stored.findViewById(R.id.contactListView);
        assertEquals("Maria Lopez", text(contacts.getChildAt(0), R.id.contactName));
        assertEquals(2, contacts.getAdapter().getCount());
        // With event 1's contacts stored, the list fills and the loading dialog is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Event 3's contacts are not stored, so the next screens load them. Destroying one
        // mid-load must close its dialog, and a fresh screen's dialog must close once its load
        // ends.
        EventContext.SetCurrentEvent(db.GetEvents(Collections.singletonList("3")).get(0));
        ActivityController<ContactActivity> leaving = Robolectric.buildActivity(ContactActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        leaving.pause().stop().destroy();
        assertFalse(loading.isShowing());
        Robolectric.buildActivity(ContactActivity.class).setup();
        AppHarness.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The scheduled alarms' times, in order. */
    static List<Long> alarmTimes(Context context) {
        List<Long> times = new ArrayList<Long>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms())
            times.add(alarm.triggerAtTime);
        Collections.sort(times);
        return times;
    }

    /** The calendar's start times, in order. */
    static List<Long> calendarStarts(CalendarProvider calendar) {
        List<Long> starts = new ArrayList<Long>();
        for (ContentValues event : calendar.events.values())
            starts.add(event.getAsLong("dtstart"));
        Collections.sort(starts);
        return starts;
    }

    @Test
    public void onlyTheLongPressedRowIsCheckedAndAFavouritesListStartsEmpty() {
        EventActivities screen = open("1");
        longPress(list(screen), 1);
        EventActivityAdapter adapter = (EventActivityAdapter) list(screen).getAdapter();
        assertTrue(adapter.isChecked(1));
        assertFalse(adapter.isChecked(0));

        // A favourites adapter built before anything is favourited has no rows.
        ListView favourites = new ListView(screen);
        favourites.setAdapter(new FavouriteActivityAdapter(screen, R.layout.row_listoffav));
        assertEquals(0, favourites.getCount());
    }

    @Test
    public void eachFavouriteKeepsItsOwnAlarm() {
        db.updatePreference(2, "1", "Alarm");
        EventActivities screen = open("1");
        // Both rows join the one contextual selection, and its single favourite action adds each
        // with its own calendar entry and an alarm at its start.
        longPress(list(screen), 0);
        longPress(list(screen), 1);
        favouriteSelected(screen, "2 selected");

        assertEquals(2, calendar.events.size());
        assertEquals(calendarStarts(calendar), alarmTimes(screen));
    }

    @Test
    public void longPressFavouritesIntoTheCalendarWithAlarmAndAgainRemoves() throws Exception {
        db.updatePreference(2, "1", "Alarm");
        EventActivities screen = open("1");
        longPress(list(screen), 1);
        favouriteSelected(screen, "1 selected");

        long id = assertCalendarEvent(calendar, "Cloud Workshop", "2099-06-14T11:00:00", "2099-06-14T13:00:00",
                "Rambla 1, Barcelona");
        assertEquals(String.valueOf(id), db.getFavouriteID("alice", "1", "12"));
        ScheduledAlarm alarm = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(calendar.events.get(id).getAsLong("dtstart").longValue(), alarm.triggerAtTime);
        // Sending the alarm's PendingIntent directly and then idling delivers it; the receiver
        // must then post the starting notification.
        alarm.operation.send();
        idle();
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Your favourite activity is starting",
                shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText());

        // Drawer item 1 lists favourites with the stored name and the formatted start and end
        // times.
        screen.onNavigationDrawerItemSelected(1);
        idle();
        View favourite = list(screen).getChildAt(0);
        assertEquals(Arrays.asList("Cloud Workshop", "14-Jun-2099 11:00:00", "14-Jun-2099 13:00:00"),
                Arrays.asList(text(favourite, R.id.activityName), text(favourite, R.id.startTime),
                        text(favourite, R.id.endTime)));

        screen.onNavigationDrawerItemSelected(0);
        idle();
        // Long-pressing the favourite row again and choosing favourite removes both its calendar
        // entry and its local row.
        longPress(list(screen), 1);
        favouriteSelected(screen, "1 selected");
        assertTrue(calendar.events.isEmpty());
        assertFalse(db.isFavourite("alice", "1", "12"));
    }

    @Test
    public void aFavouriteGoesEvenWhenTheCalendarRefusesToDeleteItsEntry() {
        // Reuses the calendar that throws on delete; the favourite row must still be dropped.
        Robolectric.setupContentProvider(ActivityDetailsTest.LockedCalendar.class, "com.android.calendar");
        db.markActivityAsFav("alice", "1", "12", 1);
        EventActivities screen = open("1");
        longPress(list(screen), 1);
        favouriteSelected(screen, "1 selected");
        idle();
        assertFalse(db.isFavourite("alice", "1", "12"));
    }
}
