/*
 * Shows the user's permitted events in a list. The list comes from the local database when it
 * holds events, and otherwise from cloud fetches through AzureServices. Fetched lists are held in
 * fields, and onTaskComplete writes them to the database one list per call in a fixed order. Once
 * events are saved, it rebuilds the list adapter from the database. The Display preference chooses
 * between a detailed adapter that carries each event's activities and a plain one. Events with a
 * stored location get a geofence, and a Google API client built in onCreate and connected in
 * onStart starts geofence monitoring once it connects.
 */
package org.evledor;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.microsoft.windowsazure.notifications.NotificationsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.evledor.BL.AsyncTaskCompleteListener;
import org.evledor.BL.AzureServices;
import org.evledor.BL.CustomListAdapter;
import org.evledor.BL.CustomPlainListAdapter;
import org.evledor.BL.DatabaseServices;
import org.evledor.entities.Activity;
import org.evledor.entities.Contacts;
import org.evledor.entities.Event;
import org.evledor.entities.EventContext;
import org.evledor.entities.EventLocation;
import org.evledor.entities.UserEventPermission;
import org.evledor.entities.Webapps;
import org.evledor.entities.infobooth;
import org.evledor.services.DataSyncService;

public class MainEventActivity extends ActionBarActivity implements AsyncTaskCompleteListener<ArrayList<?>>,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener{
	
	private ListView listView;
	/**
	 * eventList, activityList, contactList, permissionList, infoBoothList and webappList each hold
	 * fetched data until onTaskComplete saves the list and sets it to null; a null or empty list
	 * is skipped there.
	 */
	private List<Event> eventList;
	private List<Activity> activityList;
	private List<Contacts> contactList;
	private List<UserEventPermission> permissionList;
	private List<infobooth> infoBoothList;
	private List<Webapps> webappList;
	private List<Event> mEvents = new ArrayList<Event>();
	/**
	 * Scratch value that getAssociatedEvents overwrites for each event.
	 */
	private List<EventLocation> eventLocation;
	private String mUserId;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private DatabaseServices dataservice;
	private ProgressDialog pDialog;
	private Tracker mTracker;
	protected GoogleApiClient mGoogleApiClient;
	
	ImageView backGround;
	ImageView backgroundlr;
	private CustomListAdapter adapter;
	private CustomPlainListAdapter adapterPlain;
	protected static final String TAG = MainEventActivity.class.getSimpleName();
	GeofenceManager geofenceManager;

	
	ImageView logo;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_event);
		
		//Style and Design object Declaration
		getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_logo);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        
        SopraEventApplication application = (SopraEventApplication) getApplication();
        mTracker = application.getDefaultTracker();


		// The activity is passed for both arguments and implements AsyncTaskCompleteListener; the
		// fields assigned from this service's getters are what onTaskComplete later saves.
		final AzureServices azureservice = new AzureServices(this, this);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refereshView);

		mSwipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green,
				R.color.green, R.color.orange);

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The fetch is posted to the main thread's queue instead of running inside the
				// callback. On failure the spinner is stopped here; otherwise only
				// onTaskComplete's event branch or onTaskInComplete stops it.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						Log.d("Call azure",
								"Call azure");
						try {
							// Unlike the startup fetch, a refresh requests activities with null
							// instead of EventContext.GetPermittedEvents().
							activityList = azureservice
									.GetEventActivities(null);
							contactList = azureservice.GetContacts();
							permissionList = azureservice
									.getUserPermittedEvents(getCurrentUserId());
							infoBoothList = azureservice.getInfoBoothDetails();
							eventList = azureservice.GetEvents();
							webappList = azureservice.getWebApps();

						} catch (Exception e) {
							e.printStackTrace();
							mSwipeRefreshLayout.setRefreshing(false);
							Toast.makeText(
									getApplicationContext(), 
									"Netwrok Problem try again later", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});

		listView = (ListView) findViewById(R.id.list);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				
			}
			public void onScroll(AbsListView arg0, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
					// Refresh is enabled only while the first row is visible, so a downward swipe
					// in the middle of the list scrolls it instead of starting a reload.
					if (firstVisibleItem == 0)
						mSwipeRefreshLayout.setEnabled(true);
					else
						mSwipeRefreshLayout.setEnabled(false);
			}
		});

		NotificationsManager.handleNotifications(this,
				"YOUR_GCM_SENDER_ID", 
				EventNotificationHandler.class);

		dataservice = new DatabaseServices(this);

		// The dialog is cancelable, so a back press can dismiss it. hidePDialog closes it on the
		// local-data path, on each error path, and after onTaskComplete saves events.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Loading...");
		pDialog.setCancelable(true);
		pDialog.show();
		
		// Permitted event IDs in the local database gate everything below; with none, no click
		// handler, geofences or Google API client are set up.
		List<String> permittedEvents = dataservice.getPermittedEvents();
		if (permittedEvents != null && permittedEvents.size() > 0) {
			// GetEvents(null) gives an empty list when no event is stored, which takes the cloud branch below.
			eventList = dataservice.GetEvents(null);
			getAssociatedEvents(eventList);
			if (eventList != null && eventList.size() != 0) {
				// The list is reloaded with the permitted IDs so only permitted events are shown;
				// the unfiltered list above only decides whether the database holds any events.
				eventList = dataservice.GetEvents(permittedEvents);
				HashMap<String, String> preferencesMap = new DatabaseServices(this).getPreferences();
				String displayStyle = preferencesMap.get("Display");
				System.out.println("displayStyle ::::" + displayStyle);
				// Any stored Display value other than "0" picks the detailed adapter, with a map
				// from event ID to that event's activities; "0" or a missing value picks the plain
				// adapter. For example, Display "2" gives the detailed adapter here.
				if (displayStyle != null && !displayStyle.equals("0")) {
					if (eventList != null) {
						HashMap<String, List<Activity>> activityMap = new HashMap<String, List<Activity>>();
						for (int i = 0; i < eventList.size(); i++) {
							activityMap.put(eventList.get(i).getEventID(), dataservice
									.getEventActivities(eventList.get(i).getEventID()));
						}
						adapter = new CustomListAdapter(this, R.id.list, eventList,activityMap,getWindowManager().getDefaultDisplay(),preferencesMap);
						listView.setAdapter(adapter);
					}
					System.out.println("EventList :::" + eventList);
				}else{
					adapterPlain = new CustomPlainListAdapter(this,R.id.list,eventList,getWindowManager().getDefaultDisplay(), preferencesMap);
					listView.setAdapter(adapterPlain);
				}
				hidePDialog();
			}
			else {
				Log.d("eventlist ::::","evenlist is empty in db, get data from Cloud");
				// On the cloud path the fetched lists are only stored in fields here; the dialog
				// stays open until onTaskComplete saves events or an error path hides it.
				if (new ConnectionDetector(
						getApplicationContext()).isConnectingToInternet()) {
					Log.d("Call azure","Call azure");
					try {
						permissionList = azureservice
								.getUserPermittedEvents(getCurrentUserId());
						// Activities are limited to the IDs that EventContext.GetPermittedEvents()
						// returns.
						activityList = azureservice
								.GetEventActivities(EventContext.GetPermittedEvents());
						contactList = azureservice.GetContacts();
						infoBoothList= azureservice.getInfoBoothDetails();
						eventList = azureservice.GetEvents();
						webappList = azureservice.getWebApps();

					} catch (Exception e) {
						e.printStackTrace();
						hidePDialog();
						Toast.makeText(getApplicationContext(), "Network connectivity issue, try again later", Toast.LENGTH_SHORT).show();
					}
				} else {
					hidePDialog();
					Toast.makeText(getApplicationContext(), 
							"No Internet Connectivity",
							Toast.LENGTH_LONG).show();
				}
			}
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1b1b1b")));
				
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,int position, long id) 
				{
					// The clicked row's Event becomes the current event, and the first stored user
					// becomes the current user if none is set, before EventActivities opens.
					// GetUser() must return at least one user, or get(0) throws.
					Event selectedFromList = (Event)(listView.getItemAtPosition(position));
					EventContext.SetCurrentEvent(selectedFromList);
					
					if(EventContext.GetCurrentUser() == null)
					{
						EventContext.SetCurrentUser(dataservice.GetUser().get(0));
					}
					Intent i = new Intent(getApplicationContext(), EventActivities.class);
					startActivity(i);
					overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
				}
			});
			// This runs again because eventList now holds either the filtered local list or the
			// cloud result. The geofence manager receives the list with locations applied.
			getAssociatedEvents(eventList);
			String geofenceUserId = getCurrentUserId();
			geofenceManager = new GeofenceManager(this,geofenceUserId,eventList);		
			// The client is built only here, so onStart connects it only when permitted events
			// exist. onConnected relies on the geofenceManager created on the line above.
			buildGoogleApiClient();
		}
		
		
		else 
		{
			hidePDialog();
			Toast.makeText(this, "No Events Found", Toast.LENGTH_SHORT).show();
		}
		
		sendCurrentScreenName();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_event, menu);	
		
		if(EventContext.GetCurrentUser() == null)
			EventContext.SetCurrentUser(dataservice.GetUser().get(0));
		
		
		// getIsCommonLogin is compared with both Boolean true and the string "true", so either
		// form hides My Profile; any other value shows it.
		if(!EventContext.GetCurrentUser().getIsCommonLogin().equals(true) && !EventContext.GetCurrentUser().getIsCommonLogin().equals("true"))
		{
			setMyProfileVisible(menu, true);
		}	
		else
		{
			setMyProfileVisible(menu, false);
			
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle action bar item clicks here; unhandled items go to the superclass.
		boolean success = false;
		int id = item.getItemId();
		if (id == R.id.action_notification) 
		{
			showNotification();
			success = true;
		}
		else if (id == R.id.action_refresh) 
		{
			refreshDatabase();
			success = true;
		}
		
		else if(id == R.id.action_feedback)
		{
			sendFeedBack();
			success = true;
		}
		else if(id == R.id.action_settings)
		{
			// Settings and log-off both finish this activity, so leaving those screens does not
			// return to this list.
			Intent intent = new Intent(this,PreferencesActivity.class);
			startActivity(intent);
			finish();
			success = true;
		}
        else if (id == R.id.action_logoff)
        {
        	// Deletes the stored user by ID before opening the login screen; afterwards the
        	// GetUser() fallbacks depend on what remains stored.
        	dataservice.removeUser(EventContext.GetCurrentUser().getUserId());
        	Intent intent = new Intent(this, LoginActivity.class);
        	startActivity(intent);
        	finish();
        	success = true;
        }
        else if (id == R.id.title_action_myprofile)
        {
        	showMyProfile();
        	success = true;
        }
        
		// Unmatched items are passed to the superclass so it can handle them.
		if (!success)
            success = super.onOptionsItemSelected(item);

        return success;
	}
	
	private String getCurrentScreenName()
	{
		ActionBar actionBar = getActionBar();
		return actionBar.getTitle().toString();
	}
	
	private void setMyProfileVisible(Menu menu, boolean visible)
	{
		if (menu != null)
        {
			MenuItem myProfileItem = menu.findItem(R.id.title_action_myprofile);
			myProfileItem.setVisible(visible);
        }
		
	}
	private String getCurrentUserId(){
		if(EventContext.GetCurrentUser() == null)
			EventContext.SetCurrentUser(dataservice.GetUser().get(0));
		return EventContext.GetCurrentUser().getUserId();
		}
	private void sendCurrentScreenName()
	{
		
		String name = "Main Event Activity";
		Log.i("TAG", "Setting screen name: " + name);
        // The screen name is set with the "Image~" prefix before the view hit is sent, so the hit
        // is recorded under that name.
        mTracker.setScreenName("Image~" + name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	private void showNotification()
	{
		Intent i = new Intent(this, NotificationActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
	}
	
	private void showMyProfile()
	{
		Intent i = new Intent(this, MyProfileActivity.class);
		startActivity(i);
	}
	
	private void refreshDatabase()
	{
		// Syncs through whichever adapter onCreate or onTaskComplete built, preferring the
		// detailed one; with neither built, the refresh item does nothing.
		if(adapter != null)
		{
			DataSyncService dataSyncService = new DataSyncService(this, adapter);
			dataSyncService.update();
		}
		else if(adapterPlain != null)
		{
			DataSyncService dataSyncService = new DataSyncService(this, adapterPlain);
			dataSyncService.update();
		}
		
	}
	

	
	private void sendFeedBack()
	{
		
		// ACTION_SENDTO with a mailto URI targets mail apps, and the recipient address is read
		// from a string resource.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
			    "mailto",this.getString(R.string.sopraMoments), null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Event Feedback");
		startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving its window when the activity is
		// destroyed while loading.
		hidePDialog();
	}

	private void hidePDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			// Setting the reference to null makes later calls do nothing, since several paths may
			// try to hide the same dialog.
			pDialog = null;
		}
	}

	@Override
	public void onTaskComplete(ArrayList<?> result) 
	{
		DatabaseServices dbs = new DatabaseServices(this);
		// Each call saves only the first non-empty list, in this order: permissions, contacts,
		// info booths, web apps, activities, events. It then sets that list to null so the next
		// call moves on. For example, with permissions and events pending, the first call saves
		// permissions and the second saves events and rebuilds the list.
		if (permissionList != null && permissionList.size() > 0) 
		{
			dbs.updateEventPermission(permissionList);
			permissionList = null;
		} 
		else if (contactList != null && contactList.size() > 0)
		{
			dbs.updateContacts(contactList);
			contactList = null;
		}
		else if (infoBoothList != null && infoBoothList.size() > 0)
		{
			dbs.updateInfoBoothData(infoBoothList);
			infoBoothList = null;
		}
		else if (webappList != null && webappList.size() > 0) 
		{
			dbs.updateWebApps(webappList);
			webappList = null;
		}
		else if (activityList != null && activityList.size() > 0) 
		{
			dbs.updateActivity(activityList);
			activityList = null;
		} 
		else if (eventList != null && eventList.size() > 0) 
		{
			dbs.updateEvents(eventList);
			// Events are reread from the database, filtered by the permitted IDs that an earlier
			// call's permission branch may have updated.
			eventList = dbs.GetEvents(dbs.getPermittedEvents());
			HashMap<String, List<Activity>> activityMap = new HashMap<String, List<Activity>>();
			for (int i = 0; i < eventList.size(); i++) {
				activityMap.put(eventList.get(i).getEventID(), dataservice
						.getEventActivities(eventList.get(i).getEventID()));
			}

			
			String displayStyle = dbs.getPreferences().get("Display");
			System.out.println("displayStyle ::::" + displayStyle);
			// Here only "1" builds the detailed adapter; any other value that is not "0" leaves
			// the list's current adapter in place.
			if (displayStyle != null && !displayStyle.equals("0")) {
				if (displayStyle.equals("1")) {
					adapter = new CustomListAdapter(this, R.id.list, eventList,activityMap,getWindowManager().getDefaultDisplay(), dbs.getPreferences());
					listView.setAdapter(adapter);
					adapter.update();
				}
			}else{
				adapterPlain = new CustomPlainListAdapter(this,R.id.list,eventList,getWindowManager().getDefaultDisplay(),dbs.getPreferences());
				listView.setAdapter(adapterPlain);
				adapterPlain.update();
			}
			if (mSwipeRefreshLayout != null)
				mSwipeRefreshLayout.setRefreshing(false);
			hidePDialog();
			// Cleared so that a later call finds no events pending until new fetches assign the
			// field again.
			eventList = null;
		}
		
	}

	@Override
	public void onTaskInComplete() 
	{
		Toast.makeText(this, "Network connectivity issue, try again later", Toast.LENGTH_SHORT).show();
		// Stops the swipe spinner so a failed refresh does not keep spinning.
		if (mSwipeRefreshLayout != null)
			mSwipeRefreshLayout.setRefreshing(false);
	}
	/*
	 * Geofence Implementation
	 */
	protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }
	
	@Override
    protected void onStart() {
        super.onStart();
        // The client is only built when the user has permitted events
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.i(TAG, "Connected to GoogleApiClient");
		geofenceManager.initGeofenceMonitoring(mGoogleApiClient);
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		 Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = "
	                + result.getErrorCode());
	}

	@Override
	public void onConnectionSuspended(int cause) {
		  Log.i(TAG, "Connection suspended");
	}

	//Set the latitude and longitude associated with the event
	private void getAssociatedEvents(List<Event> eventList){
		// For each event, the first stored location becomes a geofence centre with radius 100L;
		// events with no stored location are left unchanged. Latitude and longitude are stored as
		// strings, so a non-numeric value throws NumberFormatException out of this method.
		for(Event event : eventList){
			eventLocation = dataservice.getLocation(event.getEventID());
			if(eventLocation.size()>0){					
				event.setGeofence(new LatLng(Double.parseDouble(eventLocation.get(0).getLatitude()),Double.parseDouble(eventLocation.get(0).getLongitude())));
				event.setRadius(100L);
			} 
		}
	}
	
}
