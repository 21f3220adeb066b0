/*
 * Simulates push delivery end to end. Users and permitted events are stored locally, and the push
 * client is registered either by building the events list or by calling
 * NotificationsManager.handleNotifications directly. Messages arrive as broadcasts to the push
 * receiver, and each test then reads the outcome from the shadow NotificationManager, the local
 * database and the open chat screen. Payloads are an event id, the ":@:" separator and the text,
 * with a "Notification:" prefix for event notifications; chat texts may begin with the sender in
 * square brackets. Every test registers before its first push.
 */
package org.evledor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.notifications.NotificationsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.evledor.BL.DataCreationServices;
import org.evledor.BL.DatabaseServices;
import org.evledor.entities.Event;
import org.evledor.entities.EventContext;
import org.evledor.entities.User;
import org.evledor.entities.UserEventPermission;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final DatabaseServices db = new DatabaseServices(app);

    @Before
    public void setUp() throws Exception {
        AppHarness.freshProcess();
        // Every test starts with a user without admin rights permitted events 1 and 2.
        storeUser("alice", "false", "1", "2");
    }

    /** Stores a user as sign-in would (device account "<id>@evledor.org"), permitted to the given events. */
    static Event storeUser(String id, String isadmin, String... eventIds) {
        Context app = RuntimeEnvironment.getApplication();
        User user = new User();
        user.setUserId(id);
        user.setPassword("secret1");
        user.setIsadmin(isadmin);
        user.setIsCommonLogin("true");
        new DataCreationServices(app).CreateUser(user);
        // Also stores the account-form user name; the chat test shows a message from this name
        // being treated as the user's own.
        new DataCreationServices(app).CreateUserName(id, id + "@evledor.org");
        List<UserEventPermission> permissions = new ArrayList<>();
        List<Event> events = new ArrayList<>();
        for (String eventId : eventIds) {
            UserEventPermission permission = new UserEventPermission();
            permission.setUserId(id);
            permission.setEventId(eventId);
            permissions.add(permission);
            Event event = new Event();
            event.setEventId(eventId);
            event.setEventName("Event " + eventId);
            // Start and end both lie far ahead, so the events count as upcoming.
            event.setStartDateTime("2099-06-14T09:00:00");
            event.setEndDateTime("2099-06-15T18:00:00");
            events.add(event);
        }
        new DatabaseServices(app).updateEventPermission(permissions);
        new DatabaseServices(app).updateEvents(events);
        // Returns the first event for callers that need one; with no event ids this would throw.
        return events.get(0);
    }

    /** Delivers a push message as the device does: a broadcast to the push client's receiver. */
    private static void push(String... extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("org.evledor");
        // Extras come as name and value pairs, so the count must be even: an odd count fails on
        // extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling lets the receiver's posted work finish before the test reads its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private android.app.Notification shown() {
        List<android.app.Notification> all = shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The most recently posted notification, or null when none was posted.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private String opens(android.app.Notification notification) {
        // The class of the activity the notification's tap intent starts.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    private void register() {
        // Registers the handler without building the events list.
        NotificationsManager.handleNotifications(app, "sender", EventNotificationHandler.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eventsListRegistersTaggedWithPermittedEventsAndPermittedNotificationsAreStoredAndShown() {
        // Clearing the handle first shows that building the events list is what registers.
        EventContext.SetPnsHandle(null);
        Robolectric.buildActivity(MainEventActivity.class).setup();

        assertNotNull(EventContext.GetPnsHandle());
        // Registration is tagged with the ids of the permitted events.
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(NotificationHub.lastRegistration.tags));

        // Event 3 is not permitted, so its notification is neither shown nor stored.
        push("message", "Notification:3:@:Not for you", "from", "admin");
        assertNull(shown());
        assertTrue(db.getNotifications().isEmpty());

        push("message", "Notification:1:@:Doors open at 9", "from", "admin");
        assertEquals("Doors open at 9", shadowOf(shown()).getContentText());
        assertEquals(MainEventActivity.class.getName(), opens(shown()));
        org.evledor.entities.Notification stored = db.getNotifications().get(0);
        // The stored row takes the event id from the payload, the fixed type "EVENT" and the
        // sender from the "from" extra.
        assertEquals(Arrays.asList("1", "Doors open at 9", "EVENT", "admin"), Arrays.asList(
                stored.getEventId(), stored.getNotifText(), stored.getNotifType(), stored.getNotifUser()));

        push("message", "Notification:2:@:Lunch at 1", "from", "admin");
        // A second message turns the title into a count of new messages.
        assertEquals("Acme Events: 2 New Message(s)", shadowOf(shown()).getContentTitle());
    }

    @Test
    public void notificationPreferenceOffShowsWithoutStoring() {
        // Notification preference 4 at "0" still shows messages but stops storing them.
        db.updatePreference(4, "0", "Notification");
        register();

        push("message", "Notification:2:@:Moved to room B", "from", "admin");

        assertEquals("Moved to room B", shadowOf(shown()).getContentText());
        assertTrue(db.getNotifications().isEmpty());
    }

    @Test
    public void messagesWithoutANameOrWithSeparatorsInTheTextKeepTheirText() {
        // A current event must be set first, since the chat screen opens on it.
        EventContext.SetCurrentEvent(db.GetEvents(null).get(0));
        register();
        EventChatMessageActivity chat = Robolectric.buildActivity(EventChatMessageActivity.class).setup().get();

        // An empty text is dropped: only the two later chat messages are stored.
        push("messagetype", "chat", "message", "1:@:");
        // Without a bracketed sender the message is stored with a single-space sender name, which
        // the join turns into " : Hi".
        push("messagetype", "chat", "message", "1:@:Hi");
        // Only the first separator splits id from text; later ":@:" sequences stay in the text.
        push("messagetype", "chat", "message", "1:@:[bob@evledor.org]Meet at 9:@:30");
        push("message", "Notification:1:@:Bring a badge:@:please", "from", "admin");

        assertArrayEquals(new Object[] {" : Hi", "bob@evledor.org: Meet at 9:@:30"}, db.getEventChatMessages()
                .stream().map(m -> m.getSenderUserName() + ": " + m.getMessage()).toArray());
        // Both messages come from others, so both are added to the open chat.
        assertArrayEquals(new Object[] {"Hi", "Meet at 9:@:30"}, chat.GetCurrentChats().stream().map(m -> m.getMessage()).toArray());
        assertEquals("Bring a badge:@:please", shadowOf(shown()).getContentText());
        assertEquals("Bring a badge:@:please", db.getNotifications().get(0).getNotifText());
    }

    @Test
    public void chatMessageIsStoredShownAndAddedToTheOpenChatUnlessItIsOwn() {
        EventContext.SetCurrentEvent(db.GetEvents(null).get(0));
        register();
        EventChatMessageActivity chat = Robolectric.buildActivity(EventChatMessageActivity.class).setup().get();

        push("messagetype", "chat", "message", "1:@:[bob@evledor.org]Hi all");
        // This one comes from the user's own account name, stored by storeUser.
        push("messagetype", "chat", "message", "1:@:[alice@evledor.org]Hi bob");

        assertArrayEquals(new Object[] {"bob@evledor.org: Hi all", "alice@evledor.org: Hi bob"}, db.getEventChatMessages()
                .stream().map(m -> m.getSenderUserName() + ": " + m.getMessage()).toArray());
        // The user's own message is still stored and shown, and tapping it opens the chat screen.
        assertEquals("Hi bob", shadowOf(shown()).getContentText());
        assertEquals(EventChatMessageActivity.class.getName(), opens(shown()));
        // Only the message from another sender is added to the open chat.
        assertArrayEquals(new Object[] {"Hi all"}, chat.GetCurrentChats().stream().map(m -> m.getMessage()).toArray());
    }
}
