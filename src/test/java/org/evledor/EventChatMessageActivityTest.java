/*
 * Exercises the event chat screen against a local backend and database. Each test starts from a
 * clean app state with a running backend, and the setUp call marks alice's event as the current
 * one. The tests drive the screen through its message field and send button. They render rows
 * straight from the adapter and read back what the backend received. tearDown stops the backend
 * after every test.
 */
package org.evledor;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.EditText;

import backend.BackendServer;
import com.google.gson.JsonObject;
import org.evledor.BL.DatabaseServices;
import org.evledor.entities.EventContext;
import org.evledor.entities.EventGroupChat;
import org.evledor.entities.User;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventChatMessageActivityTest {

    private BackendServer backend;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppHarness.freshProcess();
        backend = AppHarness.startBackend(RuntimeEnvironment.getApplication());
        EventContext.SetCurrentEvent(PushTest.storeUser("alice", "false", "1"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private EventChatMessageActivity open() {
        EventChatMessageActivity chat = Robolectric.buildActivity(EventChatMessageActivity.class).setup().get();
        list = (RecyclerView) chat.findViewById(R.id.recyclerView);
        return chat;
    }

    private void send(EventChatMessageActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.messageEditText)).setText(text);
        chat.findViewById(R.id.sendMessageButton).performClick();
    }

    /** The row of the given message as the chat shows it: its text and alignment (own on the right). */
    private String row(int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Builds and binds a holder by hand with view type 0, so a row can be read without laying
        // out the list.
        EventChatMessageAdapter.ViewHolder holder = (EventChatMessageAdapter.ViewHolder) adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        // Masking with END and comparing for equality needs every END bit set; a START gravity
        // shares only the relative-direction bit, so it fails the test and gets no suffix.
        return holder.message.getText() + ((holder.row.getGravity() & Gravity.END) == Gravity.END ? " (own)" : "");
    }

    @Test
    public void opensWithStoredMessagesAndSendsANewOneToTheBackend() throws Exception {
        EventGroupChat stored = new EventGroupChat();
        stored.setSenderUserName("bob@evledor.org");
        stored.setMessage("Anyone at the desk?");
        new DatabaseServices(RuntimeEnvironment.getApplication()).insertEventChatMessages(stored);
        EventChatMessageActivity chat = open();
        assertEquals("Anyone at the desk?", row(0));

        // Keeps the current adapter so the wait below can tell when the screen installs a new one
        // after the send finishes.
        RecyclerView.Adapter shown = list.getAdapter();
        send(chat, "On my way");
        // The new message is already shown as the second, own row before the backend round trip
        // completes.
        assertEquals("On my way (own)", row(1));
        AppHarness.waitFor(() -> list.getAdapter() != shown);

        JsonObject sent = backend.rows("EventGroupChat").get(0).getAsJsonObject();
        assertEquals("On my way|alice|alice@evledor.org|1|Event 1", sent.get("message").getAsString() + "|"
                + sent.get("senderuserid").getAsString() + "|" + sent.get("senderusername").getAsString() + "|"
                + sent.get("eventid").getAsString() + "|" + sent.get("eventname").getAsString());
        assertEquals(17, sent.get("messagedatetime").getAsString().length());
        // Once the screen has refreshed there are still exactly two rows, so the sent message is
        // not listed twice.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Anyone at the desk?", row(0));
        assertEquals("On my way (own)", row(1));
    }

    @Test
    public void aUserWithoutAStoredNameOpensTheChatAndSends() throws Exception {
        // The current user has only an id and no user name, so the send must still work and report
        // "dave" as the sender id.
        User user = new User();
        user.setUserId("dave");
        EventContext.SetCurrentUser(user);
        EventChatMessageActivity chat = open();

        send(chat, "Hello");
        AppHarness.waitFor(() -> backend.rows("EventGroupChat").size() > 0);

        assertEquals("Hello", row(0));
        assertEquals("dave", backend.rows("EventGroupChat").get(0).getAsJsonObject().get("senderuserid").getAsString());

        Bundle push = new Bundle();
        push.putString("messagetype", "chat");
        push.putString("message", "1:@:[bob@evledor.org]Hi dave");
        // Delivers a chat push directly to the handler; its text must show up as the next row of
        // the open screen.
        new EventNotificationHandler().onReceive(RuntimeEnvironment.getApplication(), push);
        assertEquals("Hi dave", row(1));
    }

    @Test
    public void withoutMessagesSaysSoAndAnEmptyMessageSendsNothing() throws Exception {
        EventChatMessageActivity chat = open();
        // With no stored messages, opening the screen shows this toast.
        assertEquals("No Event Chat Message found", ShadowToast.getTextOfLatestToast());

        send(chat, "");
        // The condition never holds, so this only pauses for any pending send before checking that
        // nothing was listed or stored.
        AppHarness.waitFor(() -> false);

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, backend.rows("EventGroupChat").size());
    }
}
