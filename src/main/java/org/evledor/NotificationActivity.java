/*
 * Shows notifications from the local database and, when any stored user is an admin, reveals the
 * sections for writing one and sending it to an event picked in a spinner. onCreate fills the
 * event lists before building the spinner adapter and creates the list adapter, progress bar and
 * button references before the first refreshItemsFromTable, which uses all three. addItem builds a
 * Notification, passes it to AzureServices.CreateNotification and reloads the local list.
 * onTaskComplete replaces the shown rows with the list it receives.
 */
package org.evledor;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import org.evledor.entities.Notification;
import org.evledor.entities.User;

public class NotificationActivity extends ActionBarActivity implements AsyncTaskCompleteListener<ArrayList<?>>{

	private AzureServices azureservice;
	/**
	 * The list last shown; it is passed to CreateNotification along with the new item.
	 */
	private ArrayList<Notification> notifs;
	private EditText mTextNotif;
	private Spinner eventSpinner;
	private Button button;
	private DatabaseServices dbServices;
	private ArrayList<Event> lstEvent;
	/**
	 * eventIdList and eventNameList are filled together in getEventLists. The same index gives an
	 * event's ID and its name, and the spinner position indexes both.
	 */
	private ArrayList<String> eventIdList = new ArrayList<String>();
	private ArrayList<String> eventNameList = new ArrayList<String>();
	private NotificationItemAdapter mAdapter;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		getSupportActionBar().setDisplayShowHomeEnabled(true); 
		getSupportActionBar().setLogo(R.drawable.ic_logo);  
		getSupportActionBar().setDisplayUseLogoEnabled(true);

		dbServices = new DatabaseServices(this);
		List<User> userList = dbServices.GetUser();
		
		eventSpinner = (Spinner) findViewById(R.id.activityId);
		button = (Button) findViewById(R.id.buttonSendNotification);

		// Admins get the sections for writing and sending notifications
		for (User user : userList)
			if (user.getIsadmin().equals(true) || user.getIsadmin().equals("true")) {
				LinearLayout editSect = (LinearLayout) findViewById(R.id.editSect);
				LinearLayout sendSect = (LinearLayout) findViewById(R.id.sendSect);
				editSect.setVisibility(View.VISIBLE);
				sendSect.setVisibility(View.VISIBLE);
			}
	
		// Must run before the spinner adapter is built, since the adapter shows eventNameList.
		getEventLists();				
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item, eventNameList);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    eventSpinner.setAdapter(dataAdapter);
	    mProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
	  
		// Starts empty; refreshItemsFromTable fills it, so it has to exist before that call.
		mAdapter = new NotificationItemAdapter(this, R.layout.row_listnotif);
		ListView listViewNotif = (ListView) findViewById(R.id.listViewNotification);
		listViewNotif.setAdapter(mAdapter);
		azureservice = new AzureServices(this, this);
		
		refreshItemsFromTable();

	}
	
	/**
	 * Takes a View so it can serve as a click handler.
	 */
	public void addItem(View view) {
		// With no events stored the spinner has no selection, so there is no event to send to.
		if (eventSpinner.getSelectedItemPosition() == Spinner.INVALID_POSITION) {
			Toast.makeText(NotificationActivity.this, "No Events Found", Toast.LENGTH_SHORT).show();
			return;
		}
		Notification item = new Notification();
		// Default locale and zone, using the compact pattern that CustomListAdapter also parses.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		String notificationDatetime = sdf.format(new Date());
		mTextNotif = (EditText) findViewById(R.id.textNotification);
		System.out.println("Message Sent ::::::" + mTextNotif.getText().toString() + " and event :::" + eventNameList.get(eventSpinner.getSelectedItemPosition()));
		item.setNotifText(mTextNotif.getText().toString());
		item.setNotifType("general");
		// Every notification created here gets ID 1.
		item.setNotifId(1);
		if (EventContext.GetCurrentUser() != null) {
			item.setNotifUser(EventContext.GetCurrentUser().getUserId());
		} else {
			// With no current user, the first stored user is used and also saved to EventContext.
			User user = dbServices.GetUser().get(0);
			item.setNotifUser(user.getUserId());
			EventContext.SetCurrentUser(user);
		}

		item.setNotificationDatetime(notificationDatetime);
		// The spinner position indexes the ID list the same way it indexes the name list.
		item.setEventId(eventIdList.get(eventSpinner.getSelectedItemPosition()));
		
		// On an exception only a toast is shown; the text is still cleared and the list reloaded
		// below.
		try {
			azureservice.CreateNotification(item,notifs);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(NotificationActivity.this, "Notification not created due to netwrok problem. Try again later", Toast.LENGTH_SHORT).show();
		}
		
		mTextNotif.setText("");
		mProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
	    mProgressBar.setVisibility(View.VISIBLE);
	    // Shows what the local database holds right after the call; onTaskComplete may replace
	    // these rows later.
	    refreshItemsFromTable();
	}
	
	/**
	 * Reads notifications from the local database and shows them in mAdapter in place of the rows
	 * it held.
	 */
	private void refreshItemsFromTable() {
		DatabaseServices dbServices = new DatabaseServices(this);
		notifs = dbServices.getNotifications();
		mAdapter.clear();
		// Either way the button is enabled and the progress bar hidden; only the empty case shows
		// a toast.
		if(notifs != null && notifs.size() != 0){
			for (final Notification item : notifs) {
				mAdapter.add(item);
			}
			button.setEnabled(true);
			mAdapter.notifyDataSetChanged();
			mProgressBar.setVisibility(ProgressBar.GONE);
		}else{
			mProgressBar.setVisibility(ProgressBar.GONE);
			button.setEnabled(true);
			Toast.makeText(NotificationActivity.this, "No Notifactions found", Toast.LENGTH_SHORT).show();
		}	
	}
	
	private void getEventLists() {
		// The order of the returned events sets the spinner order.
		lstEvent = (ArrayList<Event>) dbServices.GetEvents(null);
		for (Event item : lstEvent) {
			eventNameList.add(item.getEventName());
			eventIdList.add(item.getEventID());
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.notification, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			// The settings item only shows a toast.
			Toast.makeText(NotificationActivity.this, "See all the notification you received", Toast.LENGTH_SHORT).show();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTaskComplete(ArrayList<?> result) {
		// Replaces the rows with the received list, like refreshItemsFromTable's non-empty branch,
		// but shows no toast when the list is empty.
		notifs = (ArrayList<Notification>) result;
		mAdapter.clear();
		for (final Notification item : notifs) {
			mAdapter.add(item);
		}
		button.setEnabled(true);
		mAdapter.notifyDataSetChanged();
		mProgressBar.setVisibility(ProgressBar.GONE);
	}

	@Override
	public void onTaskInComplete() {
		
	}
}
