/*
 * Runs the chat screen for the current event: it loads stored messages from the local database
 * into a RecyclerView, lets the user send new ones, and appends messages passed in through
 * processMessage. onCreate resolves the current user and user name through EventContext, falls
 * back to the database and caches what it finds, then builds the adapter before any send can
 * happen. A send adds a local entry to the shared message list, refreshes and scrolls the view,
 * and then hands the message to AzureServices. The activity registers itself with
 * EventContext.SetChatActivity in onCreate and onResume, and clears that in onPause.
 */
package org.evledor;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.evledor.BL.AsyncTaskCompleteListener;
import org.evledor.BL.AzureServices;
import org.evledor.BL.DatabaseServices;
import org.evledor.entities.Event;
import org.evledor.entities.EventContext;
import org.evledor.entities.EventGroupChat;
import org.evledor.entities.User;

public class EventChatMessageActivity extends ActionBarActivity implements AsyncTaskCompleteListener<ArrayList<?>> {
    private String TAG = EventChatMessageActivity.class.getSimpleName();

    /**
     * Backs the adapter directly. Messages are added to this list in place and the adapter is then
     * notified. GetCurrentChats returns this same instance.
     */
    private ArrayList<EventGroupChat> messageArrayList;
    private ArrayList<Event> lstEvent;
    private ArrayList<String> eventIdList = new ArrayList<String>();
    private ArrayList<String> eventNameList = new ArrayList<String>();
    private EditText inputMessage;
    private ImageButton btnSend;
    private DatabaseServices dataservice;
    private String selfUserName;
    private AzureServices azureservice;
    private ProgressDialog dialog;
    private String username;

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Spelled all in lower case, unlike EventChatConfig.PUSH_NOTIFICATION, so the two strings are
     * not equal.
     */
    public static final String PUSH_NOTIFICATION = "pushnotification";

    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_logo);
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The database load in fetchMessages, later in onCreate, replaces this value.
        messageArrayList = EventContext.GetChatList();

        //Get user and username
        dataservice = new DatabaseServices(EventChatMessageActivity.this);

        if (EventContext.GetCurrentUser() == null) {
            // get(0) expects the database to hold at least one user. On an empty list it throws.
            EventContext.SetCurrentUser(dataservice.GetUser().get(0));
        }

        // The name is cached in EventContext only when the lookup finds one that is not null.
        if (EventContext.GetUserName() == null) {
            List<String> names = dataservice.GetUserName(EventContext.GetCurrentUser().getUserId().toString());
            // An empty lookup leaves username null, so the cache stays unset and selfUserName
            // below may be null.
            username = names.isEmpty() ? null : names.get(0);

            if (username != null) {
                EventContext.SetCurrentUserName(username);
            }
        }

        // Fixed here and passed to every adapter this activity builds, both in fetchMessages and
        // in onTaskComplete.
        selfUserName = EventContext.GetUserName();
        Log.d("self User name ", String.valueOf(selfUserName));

        // loads the messages from sqlite
        fetchMessages(selfUserName);

        inputMessage = (EditText) findViewById(R.id.messageEditText);
        btnSend = (ImageButton) findViewById(R.id.sendMessageButton);

        // The activity is both the context and the completion listener for AzureServices, so
        // results arrive in onTaskComplete and onTaskInComplete.
        azureservice = new AzureServices(EventChatMessageActivity.this, EventChatMessageActivity.this);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == btnSend) {
                    addItem(v);
                }
            }
        });

        // EventContext holds this activity from onCreate and onResume until onPause clears it, so
        // it refers to the chat screen only while that screen is in the foreground.
        EventContext.SetChatActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ACTIVE", "chat item on onResume");
        EventContext.SetChatActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventContext.SetChatActivity(null);
    }

    /**
     * User clicked button For creating chat message at group level
     */
    public void addItem(View view) {
        EventGroupChat item = new EventGroupChat();
        // The pattern gives a 17-character stamp: eight date digits, a space, then 24-hour time.
        // String order therefore matches time order within one time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        String chatmessagetime = sdf.format(new Date());
        inputMessage = (EditText) findViewById(R.id.messageEditText);

        // Only the exactly empty string is rejected. Input of three spaces, for example, is still
        // sent.
        if (!inputMessage.getEditableText().toString().equalsIgnoreCase("")) {
            Event event = EventContext.GetCurrentEvent();

            System.out.println("Message Sent ::::::"
                    + inputMessage.getText().toString() + " and event :::"
                    + event.getEventName().toString());

            item.setMessage(inputMessage.getText().toString());
            // Message ID and chat ID are separate fresh values from GeneralUtils.getID.
            item.setMessageId(GeneralUtils.getID());
            item.setEventChatID(GeneralUtils.getID());

            // Same fallback as in onCreate: the first stored user is loaded and cached when
            // EventContext has none.
            if (EventContext.GetCurrentUser() != null) {
                item.setSenderUserId(EventContext.GetCurrentUser().getUserId());
            } else {
                User user = dataservice.GetUser().get(0);
                item.setSenderUserId(user.getUserId());
                EventContext.SetCurrentUser(user);
            }

            if (EventContext.GetUserName() != null) {
                item.setSenderUserName(EventContext.GetUserName());
            } else {
                List<String> names = dataservice.GetUserName(EventContext.GetCurrentUser().getUserId().toString());
                username = names.isEmpty() ? null : names.get(0);

                // If no name is found, the item is sent with no sender name set.
                if (username != null) {
                    item.setSenderUserName(username);
                    EventContext.SetCurrentUserName(username);
                }

            }

            item.setDeviceID(EventContext.GetPnsHandle());
            item.setMessageDateTime(chatmessagetime);
            item.setEventId(event.getEventID());
            item.setEventName(event.getEventName().toString());

            // Show the items on the list
            processMessage(item.getMessage());
            // The entry just appended by processMessage(String) was built separately with its own
            // new IDs. It shares text, sender and event with the item sent below, but not the IDs.
            mAdapter.notifyDataSetChanged();
            scrollToBottom();
            // Reset all the value
            inputMessage.setText("");

            try {
                // Runs after the local list is updated and the input is cleared. If this throws,
                // neither step is undone; only a toast is shown.
                azureservice.CreateEventChatMessages(item, messageArrayList);
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(EventChatMessageActivity.this,
                        "Event Chat Message not created due to netwrok problem. Try again later",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds a locally sent message to the list
     */
    private void processMessage(String message) {
        EventGroupChat item = new EventGroupChat();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        String chatmessagetime = sdf.format(new Date());
        item.setMessage(message);
        item.setMessageId(GeneralUtils.getID());
        item.setEventChatID(GeneralUtils.getID());
        // Relies on EventContext already holding a current user, which addItem ensures before it
        // calls this.
        item.setSenderUserId(EventContext.GetCurrentUser().getUserId());
        item.setSenderUserName(EventContext.GetUserName());
        item.setDeviceID(EventContext.GetPnsHandle());
        item.setMessageDateTime(chatmessagetime);

        Event event = EventContext.GetCurrentEvent();
        item.setEventId(event.getEventID());
        item.setEventName(event.getEventName().toString());

        // Appends to the list the adapter reads. scrollToBottom below notifies the adapter of the
        // change.
        messageArrayList.add(item);
        scrollToBottom();
    }

    /**
     * Processing received message
     */
    public void processMessage(EventGroupChat message) {
        Log.d("ACTIVE", "chat item on processMessage");
        // Entry point for messages that arrive from outside. It changes the same list as local
        // sends and notifies the RecyclerView adapter, so it must run on the UI thread.
        messageArrayList.add(message);
        mAdapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /**
     * Fetching the messages stored in sqlite
     */
    private void fetchMessages(String selfUserName) {
        DatabaseServices dbServices = new DatabaseServices(EventChatMessageActivity.this);
        // Replaces the list taken from EventContext in onCreate with the stored messages.
        messageArrayList = dbServices.getEventChatMessages();

        // A null or empty result only triggers a toast. The adapter is still built with that
        // value.
        if (messageArrayList == null || messageArrayList.size() == 0) {
            Toast.makeText(EventChatMessageActivity.this, "No Event Chat Message found", Toast.LENGTH_SHORT).show();
        }

        mAdapter = new EventChatMessageAdapter(this, messageArrayList, selfUserName);
        recyclerView.setAdapter(mAdapter);
        scrollToBottom();
    }

    public ArrayList<EventGroupChat> GetCurrentChats() {
        return messageArrayList;
    }

    /**
     * Scrolling to bottom of recycler view
     */
    private void scrollToBottom() {
        // Notifies first so that the item count below includes newly added messages.
        mAdapter.notifyDataSetChanged();

        // Scrolls only when there are two or more items. With five items it targets position 4;
        // with one it does not move.
        if (mAdapter.getItemCount() > 1) {
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, mAdapter.getItemCount() - 1);
        }
    }

    /**
     * Fills eventNameList and eventIdList in step, so one index refers to the same event in both. It
     * appends without clearing.
     */
    private void getEventLists() {
        lstEvent = (ArrayList<Event>) dataservice.GetEvents(null);

        for (Event item : lstEvent) {
            eventNameList.add(item.getEventName());
            eventIdList.add(item.getEventID());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.eventchat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Settings only shows a hint toast.
        if (id == R.id.action_settings) {
            Toast.makeText(EventChatMessageActivity.this, "See all the event chat message you received", Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskComplete(ArrayList<?> result) {
        // Unchecked cast: the result is taken to be a list of EventGroupChat, and it replaces both
        // the list and the adapter.
        messageArrayList = (ArrayList<EventGroupChat>) result;
        mAdapter = new EventChatMessageAdapter(this, messageArrayList, selfUserName);
        recyclerView.setAdapter(mAdapter);
        scrollToBottom();
    }

    /**
     * A failed task leaves the current list and adapter as they are.
     */
    @Override
    public void onTaskInComplete() {
    }
}
