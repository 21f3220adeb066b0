/*
 * Drives the activity details screen under Robolectric against a local BackendServer. It checks
 * how the favourite and like switches change the local database, an in-memory calendar provider,
 * scheduled alarms and the backend's rows. Each test resets the process statics, stores the
 * backend's seed, registers the calendar and makes event 1 current, then opens the screen at pager
 * position 1. A switch finishes the screen and restarts it, so follow-up steps run on the reopened
 * screen. The final test drives the same like and favourite actions from the main event list's
 * popup menu.
 */
package org.evledor;

import static org.evledor.EventActivitiesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.*;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import backend.BackendServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.*;
import org.evledor.BL.DataCreationServices;
import org.evledor.BL.DatabaseServices;
import org.evledor.entities.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetailsTest {

    private BackendServer backend;
    private DatabaseServices db;
    private CalendarProvider calendar;

    @Before
    public void setUp() throws Exception {
        // Order matters: the statics are cleared before storeSeed sets the signed-in user, and the
        // calendar must be registered before any screen writes to it.
        AppHarness.freshProcess();
        backend = AppHarness.startBackend(RuntimeEnvironment.getApplication());
        db = storeSeed(backend);
        calendar = Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        EventContext.SetCurrentEvent(db.GetEvents(Collections.singletonList("1")).get(0));
    }

    @After
    public void tearDown() {
        // Frees the port; otherwise the next test's startBackend would wait up to two minutes for
        // it.
        backend.stop();
    }

    /** Opens the details of Cloud Workshop, the second activity, as tapping it does. */
    private static ActivityDetails open(Intent intent) {
        // A row tap makes its activity current (the events list test checks id 12 after tapping
        // row 1), so index 1 of event 1's stored activities is made current before building, as
        // that tap would.
        EventContext.SetCurrentActivity(
                new DatabaseServices(RuntimeEnvironment.getApplication()).getEventActivities("1").get(1));
        ActivityDetails screen = Robolectric.buildActivity(ActivityDetails.class, intent).setup().get();
        idle();
        return screen;
    }

    private static Intent details() {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityDetails.class)
                .putExtra("details", "details").putExtra("position", "1");
    }

    /** The pager's page of the named activity. */
    private static View page(ActivityDetails screen, String name) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.activitypager);
        // Matches the attached pages by their name text instead of by index, since a ViewPager's
        // child order need not follow page order; returns null when no attached page has that
        // name.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (text(pager.getChildAt(i), R.id.activityName).equals(name))
                return pager.getChildAt(i);
        return null;
    }

    private static Switch toggle(ActivityDetails screen, int id) {
        return (Switch) page(screen, "Cloud Workshop").findViewById(id);
    }

    /** The screen the switch reopened: the details again, at the same position. */
    private static Intent reopened(ActivityDetails screen) {
        // getNextStartedActivity removes the intent it returns, so each restart can be checked
        // only once.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("position"));
        // A switch change finishes this screen rather than redrawing it, so later steps must use
        // the screen built from the returned intent.
        assertTrue(screen.isFinishing());
        return next;
    }

    @Test
    public void detailsStartAtTheGivenPositionAndShowEachActivity() {
        // Activity 11 is made favourite and liked directly in the database. The Opening Keynote
        // page must then show YES, one like and both switches on, while activity 12 shows NO and
        // no likes.
        db.markActivityAsFav("alice", "1", "11", 7);
        // Gson's fromJson on a String reads leniently, so the unquoted keys and single quotes
        // parse.
        db.insertEventLikes(new Gson().fromJson("{userid: 'alice', eventid: '1', activityid: '11'}", EventLikes.class));
        ActivityDetails screen = open(details());
        View workshop = page(screen, "Cloud Workshop"), keynote = page(screen, "Opening Keynote");

        assertEquals(1, ((ViewPager) screen.findViewById(R.id.activitypager)).getCurrentItem());
        assertEquals(Arrays.asList("Hands-on session", "14-Jun-2099 11:00:00", "14-Jun-2099 13:00:00", "NO", "0 Like(s)"),
                Arrays.asList(text(workshop, R.id.activityDescr), text(workshop, R.id.activityStartTimeVal),
                        text(workshop, R.id.activityEndTimeVal), text(workshop, R.id.favVal),
                        text(workshop, R.id.activityLikeCount)));
        assertEquals(Arrays.asList("YES", "1 Like(s)"),
                Arrays.asList(text(keynote, R.id.favVal), text(keynote, R.id.activityLikeCount)));
        assertTrue(((Switch) keynote.findViewById(R.id.favTogglebutton)).isChecked());
        assertTrue(((Switch) keynote.findViewById(R.id.likeTogglebutton)).isChecked());
    }

    @Test
    public void favouriteSwitchAddsToTheCalendarThenRemovesAndReopensAtThePosition() throws Exception {
        ActivityDetails screen = open(details());
        // With no alarm preference stored, checking the switch must add exactly one calendar entry
        // with the activity's times and venue, keep that entry's id as the favourite id and
        // schedule no alarm.
        toggle(screen, R.id.favTogglebutton).setChecked(true);

        long id = assertCalendarEvent(calendar, "Cloud Workshop", "2099-06-14T11:00:00", "2099-06-14T13:00:00",
                "Rambla 1, Barcelona");
        assertEquals(String.valueOf(id), db.getFavouriteID("alice", "1", "12"));
        assertNull(shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        // The checked switch finished the screen; the rest runs on the screen built from its
        // restart intent.
        ActivityDetails again = open(reopened(screen));
        assertEquals("YES", text(page(again, "Cloud Workshop"), R.id.favVal));
        // Unchecking deletes the calendar entry by the kept id, drops the favourite row and
        // restarts the screen once more.
        toggle(again, R.id.favTogglebutton).setChecked(false);
        idle();
        assertTrue(calendar.events.isEmpty());
        assertFalse(db.isFavourite("alice", "1", "12"));
        reopened(again);
        // The removal shows a dialog, which must be closed by the time the screen restarts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A calendar that refuses deletes, as once the user has withdrawn the app's calendar permission. */
    public static class LockedCalendar extends CalendarProvider {
        /**
         * Only deletes fail; queries and inserts still go to the inherited in-memory store.
         */
        @Override public int delete(Uri uri, String where, String[] args) {
            throw new SecurityException("calendar permission withdrawn");
        }
    }

    @Test
    public void favouritesGoEvenWhenTheCalendarRefusesToDeleteTheirEntries() {
        Robolectric.setupContentProvider(LockedCalendar.class, "com.android.calendar");
        // Both activities start as favourites, so the switch path (12) and the long-press path
        // (11) each have a row to remove while every calendar delete throws.
        db.markActivityAsFav("alice", "1", "12", 1);
        db.markActivityAsFav("alice", "1", "11", 2);
        toggle(open(details()), R.id.favTogglebutton).setChecked(false);
        idle();
        assertFalse(db.isFavourite("alice", "1", "12"));

        ActivityDetails screen = open(details());
        // Drawer item 0 brings back the activities list, whose row 0 is activity 11.
        screen.onNavigationDrawerItemSelected(0);
        idle();
        longPress(list(screen), 0);
        favouriteSelected(screen, "1 selected");
        idle();
        assertFalse(db.isFavourite("alice", "1", "11"));
    }

    @Test
    public void leavingTheScreenStopsItsCountdown() {
        EventContext.SetCurrentActivity(db.getEventActivities("1").get(1));
        ActivityController<ActivityDetails> controller = Robolectric.buildActivity(ActivityDetails.class, details()).setup();
        controller.get().onNavigationDrawerItemSelected(0);
        idle();
        TextView seconds = (TextView) controller.get().findViewById(R.id.secondsCont1);
        // The view reference outlives the destroyed screen. Three seconds of looper time must
        // leave its text unchanged, which fails if a countdown tick is still posting.
        controller.pause().stop().destroy();
        String shown = seconds.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, seconds.getText().toString());
    }

    @Test
    public void favouriteSwitchesWithTheAlarmOnKeepAnAlarmEach() throws Exception {
        // Sets the Alarm preference for event 1; the favourite test above, which has no such
        // preference, expects no alarm.
        db.updatePreference(2, "1", "Alarm");
        ActivityDetails screen = open(details());
        toggle(screen, R.id.favTogglebutton).setChecked(true);
        ActivityDetails again = open(reopened(screen));
        ((Switch) page(again, "Opening Keynote").findViewById(R.id.favTogglebutton)).setChecked(true);

        assertEquals(2, calendar.events.size());
        // Sorted alarm times must equal sorted calendar starts: each of the two favourites has its
        // own alarm at its own start, and the second does not replace the first.
        assertEquals(calendarStarts(calendar), alarmTimes(again));
    }

    @Test
    public void likeSwitchStoresAndSendsTheLikeKeepsTheBackendIdAndUncheckedRemovesIt() throws Exception {
        ActivityDetails screen = open(details());
        // The like is stored locally and sent in the background; the wait ends once the local row
        // has taken the backend's id.
        toggle(screen, R.id.likeTogglebutton).setChecked(true);
        AppHarness.waitFor(() -> db.getEventLikes("1", "12", "alice").getmId() != null);

        // The single EventLikes row on the backend carries the user and activity 12, and its id is
        // the one the local row keeps.
        JsonObject sent = backend.rows("EventLikes").get(0).getAsJsonObject();
        assertEquals(Arrays.asList("alice", "12"), Arrays.asList(sent.get("userid").getAsString(),
                sent.get("activityid").getAsString()));
        assertEquals(sent.get("id").getAsString(), db.getEventLikes("1", "12", "alice").getmId());
        ActivityDetails again = open(reopened(screen));
        assertEquals("1 Like(s)", text(page(again, "Cloud Workshop"), R.id.activityLikeCount));
        toggle(again, R.id.likeTogglebutton).setChecked(false);
        AppHarness.waitFor(() -> backend.rows("EventLikes").size() == 0);
        assertEquals(0, backend.rows("EventLikes").size());
        assertNull(db.getEventLikes("1", "12", "alice"));
    }

    @Test
    public void likeSwitchOfflineOnlyTellsTheUser() throws Exception {
        ActivityDetails screen = open(details());
        // A null active network is the offline case: the switch may only show a toast, and it
        // stores, sends and restarts nothing.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        toggle(screen, R.id.likeTogglebutton).setChecked(true);
        idle();

        assertEquals("Network connectivity issue, try again later", ShadowToast.getTextOfLatestToast());
        assertNull(db.getEventLikes("1", "12", "alice"));
        assertEquals(0, backend.rows("EventLikes").size());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theDetailsDrawerSwitchesSectionsAndItsListFavouritesByLongPress() throws Exception {
        ActivityDetails screen = open(details());
        screen.onNavigationDrawerItemSelected(3);
        idle();
        assertEquals(screen.getString(R.string.action_contact), screen.getSupportActionBar().getTitle());
        screen.onNavigationDrawerItemSelected(0);
        idle();
        list(screen).performItemClick(list(screen).getChildAt(1), 1, 1);
        assertEquals("1", shadowOf(screen).getNextStartedActivity().getStringExtra("position"));
        // A long press plus the contextual favourite action adds activity 11's calendar entry;
        // addFavourite then favourites the screen's current activity, 12, which makes two entries.
        longPress(list(screen), 0);
        favouriteSelected(screen, "1 selected");

        assertCalendarEvent(calendar, "Opening Keynote", "2099-06-14T09:30:00", "2099-06-14T10:30:00",
                "Rambla 1, Barcelona");
        assertTrue(db.isFavourite("alice", "1", "11"));
        screen.addFavourite();
        assertTrue(db.isFavourite("alice", "1", "12"));
        assertEquals(2, calendar.events.size());
    }

    @Test
    public void infoBoothOfAnEventWithoutOneShowsNoText() {
        // Event 2's activity at index 0 is opened at position 0. With no info booth row for event
        // 2, item 5 must render empty data and leave the screen open.
        EventContext.SetCurrentEvent(db.GetEvents(Collections.singletonList("2")).get(0));
        EventContext.SetCurrentActivity(db.getEventActivities("2").get(0));
        ActivityDetails screen = Robolectric.buildActivity(ActivityDetails.class, details().putExtra("position", "0"))
                .setup().get();
        screen.onNavigationDrawerItemSelected(5);
        idle();

        BrowserFragment booth = (BrowserFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("", shadowOf(booth.webview).getLastLoadData().data);
        assertFalse(screen.isFinishing());
    }

    /** Opens the first detailed row's popup on the named activity and chooses the item. */
    private static void choose(MainEventActivity events, String activity, String item) {
        // Finds the named activity's tile in the first list row's pager and clicks its menu icon,
        // then invokes the latest popup's listener with the item whose title matches.
        ViewPager pager = (ViewPager) ((ListView) events.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.myviewpager);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (text(pager.getChildAt(i), R.id.grid_text).equals(activity))
                pager.getChildAt(i).findViewById(R.id.menuIcon).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++)
            if (popup.getMenu().getItem(i).getTitle().equals(item))
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
        idle();
    }

    @Test
    public void detailedRowsPopupLikesAndFavouritesEachWithItsAlarm() throws Exception {
        // Event permissions from the first two rows, plus the first backend user created through
        // DataCreationServices, let the main screen open signed in.
        db.updateEventPermission(rows(backend, "UserEventPermission", UserEventPermission[].class)
                .subList(0, 2));
        new DataCreationServices(RuntimeEnvironment.getApplication())
                .CreateUser(rows(backend, "User", User[].class).get(0));
        // Display and Alarm preferences for event 1: choose expects a pager of activity tiles in
        // the first row, and alarm times are compared below.
        db.updatePreference(1, "1", "Display");
        db.updatePreference(2, "1", "Alarm");
        User signedIn = EventContext.GetCurrentUser();
        MainEventActivity events = Robolectric.buildActivity(MainEventActivity.class).setup().get();
        idle();
        // Opening the main screen must keep the very same user object current rather than load a
        // new one.
        assertSame(signedIn, EventContext.GetCurrentUser());
        ConnectivityManager connectivity = (ConnectivityManager) events.getSystemService(Context.CONNECTIVITY_SERVICE);

        choose(events, "Opening Keynote", "Like");
        // The first Like posts activity 11's like and stores it locally. The second removes the
        // local like. Offline, a third only shows a toast and stores nothing.
        AppHarness.waitFor(() -> backend.rows("EventLikes").size() == 1);
        assertEquals("11", backend.rows("EventLikes").get(0).getAsJsonObject().get("activityid").getAsString());
        assertEquals("alice", db.getEventLikes("1", "11", "alice").getUserId());
        choose(events, "Opening Keynote", "Like");
        assertNull(db.getEventLikes("1", "11", "alice"));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        choose(events, "Opening Keynote", "Like");
        assertEquals("Network connectivity issue, try again later", ShadowToast.getTextOfLatestToast());
        assertNull(db.getEventLikes("1", "11", "alice"));

        choose(events, "Opening Keynote", "Favourite");
        // Favourite adds one calendar entry, whose id becomes the favourite id; a second favourite
        // then gets its own alarm at its own start.
        long id = assertCalendarEvent(calendar, "Opening Keynote", "2099-06-14T09:30:00", "2099-06-14T10:30:00",
                "Rambla 1, Barcelona");
        assertEquals(String.valueOf(id), db.getFavouriteID("alice", "1", "11"));
        choose(events, "Cloud Workshop", "Favourite");
        assertEquals(calendarStarts(calendar), alarmTimes(events));
        // Choosing Favourite on an existing favourite removes only that favourite's entry and row.
        choose(events, "Opening Keynote", "Favourite");
        assertEquals(1, calendar.events.size());
        assertFalse(db.isFavourite("alice", "1", "11"));
        // With calendar deletes refused, removing the remaining favourite must still drop its row.
        Robolectric.setupContentProvider(LockedCalendar.class, "com.android.calendar");
        choose(events, "Cloud Workshop", "Favourite");
        assertFalse(db.isFavourite("alice", "1", "12"));
    }
}
