/*
 * Exercises the notifications screen: opening it from the events list menu, what a user without
 * admin rights sees, and an admin sending a text to the backend. Users, events and stored
 * notifications are written straight into the local database through PushTest.storeUser,
 * DataCreationServices and DatabaseServices, and setUp gives each test a fresh process and a
 * running backend. The send test waits for the background request by queueing a marker on
 * AsyncTask's serial executor, then idles the main looper so the screen handles the answer before
 * the backend rows and the screen are checked.
 */
package org.evledor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import backend.BackendServer;
import com.google.gson.JsonObject;
import java.util.concurrent.CountDownLatch;
import org.evledor.BL.DataCreationServices;
import org.evledor.BL.DatabaseServices;
import org.evledor.entities.Notification;
import org.evledor.entities.User;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        AppHarness.freshProcess();
        backend = AppHarness.startBackend(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String shown(NotificationActivity screen, int id) {
        // Returns "shown" or "hidden" so that two sections can be compared in one assertion.
        return screen.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    @Test
    public void eventsListMenuOpensTheStoredNotificationsWithoutTheFormForOtherUsers() {
        // A user without admin rights, permitted events 1 and 2.
        PushTest.storeUser("alice", "false", "1", "2");
        Notification stored = new Notification();
        stored.setNotifText("Doors open at 9");
        new DatabaseServices(RuntimeEnvironment.getApplication()).insertNotifications(stored);
        MainEventActivity events = Robolectric.buildActivity(MainEventActivity.class).setup().get();

        // Selects the menu item directly, then builds the notification screen from the intent the
        // events list started, as the real launch would.
        events.onOptionsItemSelected(new RoboMenuItem(R.id.action_notification));
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(events).getNextStartedActivity()).setup().get();

        ListView list = (ListView) screen.findViewById(R.id.listViewNotification);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Doors open at 9", ((Notification) list.getAdapter().getItem(0)).getNotifText());
        // Users without admin rights see neither the edit section nor the send section.
        assertEquals("hidden hidden", shown(screen, R.id.editSect) + " " + shown(screen, R.id.sendSect));
    }

    @Test
    public void adminSendingWhileNoEventsAreStoredSaysSo() {
        User admin = new User();
        admin.setUserId("admin");
        admin.setIsadmin("true");
        // An admin with no stored events, so a send has no event to address.
        new DataCreationServices(RuntimeEnvironment.getApplication()).CreateUser(admin);
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();

        ((EditText) screen.findViewById(R.id.textNotification)).setText("Buses leave at 6");
        screen.findViewById(R.id.buttonSendNotification).performClick();

        assertEquals("No Events Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adminSendsTheTextToTheChosenEventAndTheListShowsEachStoredNotificationOnce() throws Exception {
        PushTest.storeUser("admin", "true", "1", "2");
        Notification stored = new Notification();
        stored.setNotifText("Doors open at 9");
        new DatabaseServices(RuntimeEnvironment.getApplication()).insertNotifications(stored);
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // For an admin both the edit and the send sections are visible.
        assertEquals("shown shown", shown(screen, R.id.editSect) + " " + shown(screen, R.id.sendSect));

        ((Spinner) screen.findViewById(R.id.activityId)).setSelection(1);
        ((EditText) screen.findViewById(R.id.textNotification)).setText("Buses leave at 6");
        screen.findViewById(R.id.buttonSendNotification).performClick();
        // Tasks on SERIAL_EXECUTOR run one at a time in order, so this latch opens only after the
        // send's task finished.
        CountDownLatch answered = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown); // the requests run in turn: the send has answered
        answered.await();
        // Idling runs the screen's handling of the answer on the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject sent = backend.rows("Notification").get(0).getAsJsonObject();
        // Joins text, type, sender and event into one string so all four fields are checked at
        // once.
        assertEquals("Buses leave at 6|general|admin|2", sent.get("notificationtext").getAsString() + "|"
                + sent.get("notificationtype").getAsString() + "|" + sent.get("userid").getAsString() + "|"
                + sent.get("eventid").getAsString());
        // Only the length of the send time is fixed, since its value depends on the clock.
        assertEquals(17, sent.get("notificationdatetime").getAsString().length());
        // After a send the text box is cleared, and the list still holds the one stored
        // notification rather than a second copy.
        assertEquals("", ((EditText) screen.findViewById(R.id.textNotification)).getText().toString());
        assertEquals(1, ((ListView) screen.findViewById(R.id.listViewNotification)).getAdapter().getCount());
    }
}
