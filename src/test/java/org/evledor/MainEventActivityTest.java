/*
 * Drives the events list screen under Robolectric against a backend started for each test. It
 * checks which events are listed and how both row kinds bind and count down, and how refresh, the
 * menu items and log-off behave. It also checks that a launch registers geofences, posts arrival
 * notifications and sends an analytics hit. Each test fills the local database first, either
 * through the real sign-in form (signIn) or directly through DataCreationServices (createUser).
 * Display and countdown preferences are written through DatabaseServices before the activity is
 * built, because the built screen picks its row kind and timer visibility from them. The static
 * helpers are shared with the other screen tests.
 */
package org.evledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import org.evledor.BL.CustomListAdapter;
import org.evledor.BL.CustomPlainListAdapter;
import org.evledor.BL.DataCreationServices;
import org.evledor.BL.DatabaseServices;
import org.evledor.data.Constants;
import org.evledor.entities.DBChangeTracker;
import org.evledor.entities.Event;
import org.evledor.entities.EventContext;
import org.evledor.entities.User;
import org.evledor.entities.UserEventPermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainEventActivityTest {

    /**
     * Application context used for shared preferences, the notification service and the tracker;
     * the static helpers fetch it again themselves so other test classes can call them.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private DatabaseServices db;

    @Before
    public void setUp() throws Exception {
        // Runs before anything else in setUp so each test starts from the state it builds itself.
        AppHarness.freshProcess();
        // The fake GeofencingApi keeps its geofences in a static map, so it is emptied by hand;
        // otherwise an earlier test's fences would break the exact key list asserted in the
        // geofence test.
        LocationServices.GeofencingApi.geofences.clear();
        backend = AppHarness.startBackend(app);
        db = new DatabaseServices(app);
    }

    @After
    public void tearDown() {
        // Runs after every test, failing or not, so no backend outlives its test.
        backend.stop();
    }

    /** Signs in through the sign-in form, which fills the local database. */
    static void signIn(String user, String password) throws Exception {
        // A device account for the user is added to the shadow AccountManager before the form is
        // used, matching the account form PushTest.storeUser describes for sign-in.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(user + "@evledor.org", "com.google"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userid)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // Sign-in runs in the background, so the method polls until the login screen starts its
        // next activity; only then is the local database filled and callers may build the events
        // list.
        login.findViewById(R.id.user_sign_in_button).performClick();
        AppHarness.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    static MainEventActivity start() {
        return Robolectric.buildActivity(MainEventActivity.class).setup().get();
    }

    static ListView list(MainEventActivity main) {
        return (ListView) main.findViewById(R.id.list);
    }

    static View row(MainEventActivity main, int position) {
        ListView list = list(main);
        // Binds a fresh row without a recycled view, as the list would for a newly shown position.
        View row = list.getAdapter().getView(position, null, list);
        // Idling runs work the adapter posted while binding, so the row's texts are settled before
        // the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String opened(MainEventActivity main) {
        // Takes the oldest started intent off the shadow's queue, so successive calls see
        // successive starts in the order they happened.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listShowsPermittedEventsWithCountdownAndTapOpensTheEvent() throws Exception {
        signIn("alice", "alice123");
        MainEventActivity main = start();

        ListAdapter adapter = list(main).getAdapter();
        assertTrue(adapter instanceof CustomPlainListAdapter);
        // The signed-in user is permitted exactly two events: the one still ahead is listed first
        // and counts down whole days, and the one already past shows zero.
        assertEquals(2, adapter.getCount());
        View future = row(main, 0);
        assertEquals("Tech Summit", text(future, R.id.title));
        assertTrue(Integer.parseInt(text(future, R.id.daysCont)) > 0);
        assertEquals(View.VISIBLE, future.findViewById(R.id.timerContent).getVisibility());
        View past = row(main, 1);
        assertEquals("Winter Meetup", text(past, R.id.title));
        assertEquals("00", text(past, R.id.secondsCont));

        // Taps position 1 with id 1; the tap must make the past event the current event before the
        // detail screen opens.
        list(main).performItemClick(past, 1, 1);
        assertEquals(EventActivities.class.getName(), opened(main));
        assertEquals("2", EventContext.GetCurrentEvent().getEventID());
    }

    @Test
    public void detailedRowsByDisplayPreferenceWithActivityPagerAndThumbnailTap() throws Exception {
        signIn("alice", "alice123");
        // Setting preference 1 (Display) to "1" makes the screen use CustomListAdapter, whose rows
        // carry a pager of the event's activities.
        db.updatePreference(1, "1", "Display");
        MainEventActivity main = start();

        assertTrue(list(main).getAdapter() instanceof CustomListAdapter);
        View past = row(main, 1);
        assertEquals("Winter Meetup", text(past, R.id.title));
        ViewPager pager = (ViewPager) past.findViewById(R.id.myviewpager);
        assertTrue(pager.getAdapter() instanceof ArrayAdapterItem);
        // The past event has a single activity, so its pager holds one page.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("00", text(past, R.id.daysCont));
        assertTrue(Integer.parseInt(text(row(main, 0), R.id.daysCont)) > 0);

        // A tap on the thumbnail must lead to the same screen and current event as a tap on the
        // row.
        past.findViewById(R.id.thumbnail).performClick();
        assertEquals(EventActivities.class.getName(), opened(main));
        assertEquals("2", EventContext.GetCurrentEvent().getEventID());
    }

    @Test
    public void countdownPreferenceZeroHidesTheCountdownInBothRowKinds() throws Exception {
        signIn("alice", "alice123");
        // Countdown preference 3 at "0" must hide the timer; each round builds a new activity so
        // the freshly stored Display value is read.
        db.updatePreference(3, "0", "Countdown");
        for (String display : new String[] {"0", "1"}) {
            db.updatePreference(1, display, "Display");
            assertEquals(View.GONE, row(start(), 0).findViewById(R.id.timerContent).getVisibility());
        }
    }

    /** The seconds a row's countdown shows. */
    private static long countdown(View row) {
        // Converts the four fields to seconds, e.g. 1 day, 2 hours, 3 minutes, 4 seconds gives
        // ((1*24+2)*60+3)*60+4 = 93784.
        return ((Long.parseLong(text(row, R.id.daysCont)) * 24 + Long.parseLong(text(row, R.id.hoursCont))) * 60
                + Long.parseLong(text(row, R.id.minutesCont))) * 60 + Long.parseLong(text(row, R.id.secondsCont));
    }

    /** Per row kind: the list hands a row back to bind it anew, then the list scrolls. */
    @Test
    public void aReboundRowStopsItsOldTimerAndScrollingKeepsTheTimeLeft() throws Exception {
        signIn("alice", "alice123");
        for (String display : new String[] {"0", "1"}) {
            db.updatePreference(1, display, "Display");
            ListView list = list(start());
            View old = list.getAdapter().getView(0, null, list);
            // Handing the first view back as the recycled view rebinds position 0; the checks
            // below hold only if the adapter stops the timer that was writing into the old view.
            View row = list.getAdapter().getView(0, old, list);
            ((TextView) old.findViewById(R.id.secondsCont)).setText("stopped");
            // Five seconds of looper time would let a still-running old timer overwrite the marker
            // text several times.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals("stopped", text(old, R.id.secondsCont));

            // Time left is taken before the scroll so it can be compared with the value after it.
            long left = countdown(row);
            ((AbsListView.OnScrollListener) list.getAdapter()).onScroll(list, 0, 2, 2);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(left - countdown(row) <= 1 && left >= countdown(row));
        }
    }

    @Test
    public void createdEventsAreListedAndStoringNoEventsIntoAnEmptyTableWorks() throws Exception {
        createUser("carol", "true");
        // Storing an empty event list into an empty table must complete before any event exists.
        db.updateEvents(new ArrayList<Event>());
        UserEventPermission permission = new UserEventPermission();
        permission.setUserId("carol");
        permission.setEventId("7");
        db.updateEventPermission(Collections.singletonList(permission));
        Event event = new Event();
        event.setEventId("7");
        event.setEventName("Created");
        event.setStartDateTime("2099-01-01T10:00:00");
        // CreateEvents writes the event straight to the local database; since the stored
        // permission covers it, the new screen shows it as its only row.
        new DataCreationServices(app).CreateEvents(Collections.singletonList(event));
        assertEquals("Created", text(row(start(), 0), R.id.title));

        DBChangeTracker tracker = new DBChangeTracker();
        tracker.setTableName("Event");
        // The tracker's date must come back from the database equal to the millisecond.
        tracker.setTableModeDateTime(new Date(1500000000000L));
        db.insertItemsInDBChangeTracker(Collections.singletonList(tracker));
        assertEquals(new Date(1500000000000L), db.getDbChangeTracker().get(0).getTableModeDateTime());
    }

    @Test
    public void withoutPermittedEventsSaysNoEventsFound() throws Exception {
        createUser("carol", "true");
        start();
        // With no permitted events the screen shows this toast instead of a list.
        assertEquals("No Events Found", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Per row kind: renames event 1 and adds an event permitted for alice, with an activity, on the backend,
     * then refreshes; detailed rows show the new event's activity.
     */
    private void refreshShowsTheChanges(Consumer<MainEventActivity> refresh) throws Exception {
        signIn("alice", "alice123");
        // Each id is both the new event's id and the marker in its name; "4" runs with plain rows
        // and "5" with detailed rows.
        for (String id : new String[] {"4", "5"}) {
            db.updatePreference(1, id.equals("4") ? "0" : "1", "Display");
            MainEventActivity main = start();
            Class<?> kind = list(main).getAdapter().getClass();
            // Refresh must add exactly one row: with two listed events the first round waits for
            // three.
            int count = list(main).getAdapter().getCount() + 1;
            // Renames the backend's first event in place, so a refresh must pick up changed rows
            // and not only new ones.
            backend.rows("Event").get(0).getAsJsonObject().addProperty("eventname", "Renamed " + id);
            // A deep copy of the third backend event keeps the template row unchanged while the
            // copy gets the new id and name.
            JsonObject event = backend.rows("Event").get(2).getAsJsonObject().deepCopy();
            event.addProperty("eventid", id);
            event.addProperty("eventname", "New " + id);
            backend.rows("Event").add(event);
            JsonObject permission = new JsonObject();
            permission.addProperty("userid", "alice");
            permission.addProperty("eventid", id);
            backend.rows("UserEventPermission").add(permission);
            JsonObject activity = backend.rows("Activity").get(0).getAsJsonObject().deepCopy();
            activity.addProperty("eventid", id);
            // The activity id is derived from the event id, e.g. "41" for event "4".
            activity.addProperty("activityid", id + "1");
            backend.rows("Activity").add(activity);

            refresh.accept(main);
            // Refresh runs in the background, so the method polls until the adapter holds the
            // target count before asserting.
            AppHarness.waitFor(() -> list(main).getAdapter().getCount() == count);
            // Refreshing must keep the row kind chosen by the Display preference.
            assertEquals(kind, list(main).getAdapter().getClass());
            assertEquals(count, list(main).getAdapter().getCount());
            assertEquals("Renamed " + id, text(row(main, 0), R.id.title));
            View added = row(main, count - 1);
            assertEquals("New " + id, text(added, R.id.title));
            if (kind == CustomListAdapter.class)
                assertEquals(1, ((ViewPager) added.findViewById(R.id.myviewpager)).getAdapter().getCount());
            // The refresh indicator must be off again once the new data is shown, for the menu
            // path and the pull path alike.
            assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.refereshView)).isRefreshing());
        }
    }

    @Test
    public void refreshMenuShowsRenamedAndNewlyPermittedEvents() throws Exception {
        refreshShowsTheChanges(main -> shadowOf(main).clickMenuItem(R.id.action_refresh));
    }

    @Test
    public void pullToRefreshShowsRenamedAndNewlyPermittedEvents() throws Exception {
        refreshShowsTheChanges(main -> {
            SwipeRefreshLayout layout = (SwipeRefreshLayout) main.findViewById(R.id.refereshView);
            // Sets the refreshing state the swipe gesture would, since Robolectric performs no
            // gesture.
            layout.setRefreshing(true);
            // The layout's listener sits in its private mListener field and is read by reflection,
            // then called as the gesture would call it.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        });
    }

    @Test
    public void feedbackOpensAMailChooserWithTheSubject() throws Exception {
        createUser("carol", "true");
        MainEventActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_feedback);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The recipient is the app's R.string.sopraMoments resource, carried as the mailto URI's
        // scheme-specific part.
        assertEquals(main.getString(R.string.sopraMoments), mail.getData().getSchemeSpecificPart());
        assertEquals("Event Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void logOffRemovesTheUserAndThePermittedEventsAndOpensSignIn() throws Exception {
        signIn("alice", "alice123");
        AppHarness.freshProcess(); // a later launch: only the events list sets the permitted events
        MainEventActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_logoff);

        assertEquals(LoginActivity.class.getName(), opened(main));
        assertTrue(main.isFinishing());
        assertTrue(db.GetUser().isEmpty());
        // Only the signed-in user's permitted events go: event 3 stays as the single stored event,
        // while the activities of event 1 and the venue locations of event 2 are removed with
        // theirs.
        assertEquals("3", db.GetEvents(null).get(0).getEventID());
        assertEquals(1, db.GetEvents(null).size());
        assertNull(db.getEventActivities("1"));
        assertTrue(db.getLocation("2").isEmpty());
        assertTrue(db.getPermittedEvents().isEmpty());
    }

    @Test
    public void myProfileOnlyForPersonalLoginAndMenuItemsOpenTheirScreens() throws Exception {
        MainEventActivity main = null;
        // Runs "true" before "false", so the activity kept after the loop belongs to a personal
        // login and its profile item can be clicked.
        for (String common : new String[] {"true", "false"}) {
            // Clears the current user and the stored user so each round starts as a new login with
            // the chosen flag.
            EventContext.SetCurrentUser(null);
            db.removeUser("carol");
            createUser("carol", common);
            main = start();
            RoboMenu menu = new RoboMenu(main);
            // Fills a RoboMenu through the activity's own callback so the profile item's
            // visibility can be read.
            main.onCreateOptionsMenu(menu);
            assertEquals(common.equals("false"), menu.findItem(R.id.title_action_myprofile).isVisible());
        }
        // Each opened call takes one started intent, so the three clicks are checked in the order
        // they happened.
        shadowOf(main).clickMenuItem(R.id.title_action_myprofile);
        assertEquals(MyProfileActivity.class.getName(), opened(main));
        shadowOf(main).clickMenuItem(R.id.action_notification);
        assertEquals(NotificationActivity.class.getName(), opened(main));
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(PreferencesActivity.class.getName(), opened(main));
        // After these menu starts the screen is finishing.
        assertTrue(main.isFinishing());
    }

    @Test
    public void geofencePerEventWithVenueAndEnteringOneTellsTheUser() throws Exception {
        signIn("admin", "admin123");
        start();
        // Request ids join event id and name with a tilde; the list is compared in order, so both
        // fences are expected in event order.
        assertEquals(List.of("1~Tech Summit", "2~Winter Meetup"),
                new ArrayList<>(LocationServices.GeofencingApi.geofences.keySet()));
        SharedPreferences prefs = app.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean(Constants.GEOFENCES_ADDED_KEY, false));
        assertEquals("admin", prefs.getString(Constants.USER_ID_KEY, null));

        // Sends the PendingIntent the screen handed to the fake GeofencingApi, carrying the
        // triggering request id under the extra GeofencingEvent reads, as an entry into the fence
        // would.
        LocationServices.GeofencingApi.pendingIntent.send(app, 0, new Intent()
                .putExtra(GeofencingEvent.EXTRA_TRIGGERING_REQUEST_IDS, new String[] {"2~Winter Meetup"}));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("You have arrived at the venue of Winter Meetup",
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The event id before the tilde is saved as the triggered event.
        assertEquals("2", prefs.getString(Constants.TRIGGERED_GEOFENCES_EVENT_ID_KEY, null));
    }

    @Test
    public void withPermissionsButNoStoredEventsAndNoCurrentUserTheEventsComeFromTheBackend() throws Exception {
        // The user is stored without signing in, so there is no current user and no stored events,
        // only permissions.
        createUser("alice", "true");
        List<UserEventPermission> permissions = new ArrayList<>();
        for (String id : new String[] {"1", "2"}) {
            UserEventPermission permission = new UserEventPermission();
            permission.setUserId("alice");
            permission.setEventId(id);
            permissions.add(permission);
        }
        db.updateEventPermission(permissions);
        MainEventActivity main = start();
        // The events are fetched from the backend in the background, so the method waits until the
        // list has an adapter.
        AppHarness.waitFor(() -> list(main).getAdapter() != null);

        assertEquals(2, list(main).getAdapter().getCount());
    }

    @Test
    public void sendsItsScreenViewToTheTracker() throws Exception {
        createUser("carol", "true");
        start();
        // The application's tracker exposes the hits it was sent; the last one must be this
        // screen's view.
        List<Map<String, String>> hits = ((SopraEventApplication) app).getDefaultTracker().hits;
        assertEquals("Image~Main Event Activity", hits.get(hits.size() - 1).get("screenName"));
        assertEquals("screenview", hits.get(hits.size() - 1).get("type"));
        // Also checks that the tracker was created with the configured tracking id.
        assertEquals("UA-00000000-0", ((SopraEventApplication) app).getDefaultTracker().trackingId);
    }

    /**
     * Stores a user directly, without device account, permissions or events; commonLogin is the
     * string "true" or "false".
     */
    static void createUser(String id, String commonLogin) {
        User user = new User();
        user.setUserId(id);
        user.setPassword("secret1");
        user.setIsCommonLogin(commonLogin);
        new DataCreationServices(RuntimeEnvironment.getApplication()).CreateUser(user);
    }
}
