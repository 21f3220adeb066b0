/*
 * Shows the current event's content in sections picked from a navigation drawer. onCreate loads
 * the event's activities, contacts, locations, web apps and info booth data from the local
 * database, and fetches from the remote service only when no activities are stored; onTaskComplete
 * later saves and shows that fetched data. Each drawer choice becomes a section number (position +
 * 1): section 3 goes to LocationFragment, which draws the map, and every other section goes to
 * PlaceholderFragment. PlaceholderFragment runs the countdown and fills the shared list view for
 * its section, and each fragment's onAttach sets the action bar title. Long-pressing activities
 * opens an action mode that toggles favourites, each backed by a calendar event and an optional
 * alarm. The static adapter, listView, eventActivities and mActionMode fields tie the fragment,
 * listener and action mode code together.
 */
package org.evledor;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.evledor.BL.AsyncTaskCompleteListener;
import org.evledor.BL.AzureServices;
import org.evledor.BL.DatabaseServices;
import org.evledor.BL.EventActivityAdapter;
import org.evledor.BL.FavouriteActivityAdapter;
import org.evledor.entities.Activity;
import org.evledor.entities.Contacts;
import org.evledor.entities.Event;
import org.evledor.entities.EventContext;
import org.evledor.entities.EventLocation;
import org.evledor.entities.Favourites;
import org.evledor.entities.Webapps;
import org.evledor.entities.infobooth;

/**
 * Besides the drawer callbacks, this activity receives the remote service's completion callbacks,
 * because onCreate builds AzureServices with this activity as its listener.
 */
public class EventActivities extends ActionBarActivity
  implements NavigationDrawerFragment.NavigationDrawerCallbacks,AsyncTaskCompleteListener<ArrayList<?>>{
	/**
	 * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;
	/**
	 * Created on the main thread when the activity is constructed, so runnables posted by
	 * removeFav run on the UI thread.
	 */
	private Handler handler=new Handler();
	/**
	 * Used to store the last screen title. For use in
	 * {@link #restoreActionBar()}.
	 */
	private CharSequence mTitle;
	/**
	 * Activity list adapter for section 1, shared by the list listeners, onListItemSelect,
	 * addFavourite and onTaskComplete; it stays null until section 1 is built with a non-null
	 * activity list.
	 */
	private static EventActivityAdapter adapter;
	private ProgressDialog pDialog;
	private List<Contacts> contactList;
	private ContactAdapter contactAdapter;
	/**
	 * Activities of the current event, read from the database or, when none are stored, from the
	 * remote service in onCreate.
	 */
	private static List<Activity> eventActivities;
	/**
	 * List view of the most recently created PlaceholderFragment; each section sets its own
	 * adapter on it.
	 */
	private static ListView listView;
	private DatabaseServices dataservice;
	/**
	 * Non-null only while the contextual action bar is open; onListItemSelect starts it and
	 * onDestroyActionMode clears it.
	 */
	private static ActionMode mActionMode;
	private FloatingActionButton fab;
	public static WebAppsAdapter webAppsAdapter;
	public static InfoBoothAdapter infoBoothAdapter;
	List<EventLocation> locationList;
	static MapView mMapView;
	private GoogleMap googleMap; 
	public List<Webapps> webApps;
	private CountDown countDown;
	/**
	 * Set true by CountDown.onTick and reset to false on each drawer choice other than the map;
	 * while it is true, onCreateView leaves the running timer alone.
	 */
	private boolean timerStarted;
	public static MyDrawerAdapter mMyDrawerAdapter;
	ImageView backgroundlr,backGround;
	private Typeface tf;
	public List<infobooth> infoBoothList;
	/**
	 * Countdown tick length in milliseconds, so the display updates once per second.
	 */
	final private long interval = 1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Loads every table the sections read before the layout is set, so the fields are filled
		// by the time any section fragment uses them.
		super.onCreate(savedInstanceState);
		dataservice = new DatabaseServices(getApplicationContext());
		pDialog= new ProgressDialog(this);
		pDialog.setMessage("Loading...");
		pDialog.setCancelable(true);
		pDialog.show();
		// Font for the four countdown buttons, applied in PlaceholderFragment.onCreateView.
		tf=Typeface.createFromAsset(this.getAssets(), "fonts/digital-7.ttf");
		Event event = EventContext.GetCurrentEvent();
		eventActivities = dataservice.getEventActivities(event.getEventID());
		// The returned contacts are not kept here; section 4 reads them from the database again
		// when it is opened.
		dataservice.getContacts(event.getEventID());
		locationList = dataservice.getLocation(event.getEventID());
		webApps = dataservice.getWebappsData(event.getEventID());
		// One-element list holding the event ID as a string, the form GetEventActivities takes.
		final ArrayList<String> tmpEventList = new ArrayList<String>();
		tmpEventList.add(event.getEventID().toString());
		infoBoothList = dataservice.getInfoBoothData(event.getEventID());
		
		System.out.println("ALREADY EVENT ");
		// Only the activity list decides whether to go remote; missing contacts, locations or web
		// apps alone do not trigger a fetch.
		if (eventActivities == null || eventActivities.size() == 0){
			ConnectionDetector connectionDetector = new ConnectionDetector(
					getApplicationContext());
			if (connectionDetector.isConnectingToInternet()) { 
				AzureServices azureservice = new AzureServices(this,this);
				// If either remote call throws, the trace is printed and eventActivities keeps the
				// null or empty value read from the database.
				try {
					contactList = azureservice.GetContactsForActivity(event.getEventID());
					eventActivities = azureservice.GetEventActivities(tmpEventList);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
			else {
				Toast.makeText(getApplicationContext(), "No Internet Connectivity",Toast.LENGTH_LONG).show();	
			}
		}
		setContentView(R.layout.activity_event_activities);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_logo);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		// The drawer fragment is declared in the layout, so it can only be looked up after
		// setContentView.
		mNavigationDrawerFragment = (NavigationDrawerFragment)
				getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();
		// Set up the drawer.
		mNavigationDrawerFragment.setUp(
				R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
		// Dismisses this method's dialog; the section fragments show and hide their own.
		hidePDialog();
		mNavigationDrawerFragment.CloseDrawer();
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// update the main content by replacing fragments
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Built on every call although only position 2 uses it; its newInstance creates the
		// fragment that is actually shown.
		LocationFragment locationFragment = new LocationFragment();
		if (position == 2){
			fragmentManager.beginTransaction()
			.replace(R.id.container,  locationFragment.newInstance(position + 1))
			.commit();
		}
		else {
			fragmentManager.beginTransaction()
			.replace(R.id.container, new PlaceholderFragment(this).newInstance(position + 1, this))
			.commit();
			timerStarted = false;
		}
	}

	
	/**
	 * Called from the fragments' onAttach with their section number; numbers outside 1 to 8 keep
	 * the previous title. For example, drawer position 3 gives section 4 and the contacts title.
	 */
	public void onSectionAttached(int number) {
		switch (number) {
		case 1:
			mTitle = getString(R.string.title_section1);
			break;
		case 2:
			mTitle = getString(R.string.title_section2);
			break;
		case 3:
			mTitle = getString(R.string.title_section3);
			break;
		case 4:
			mTitle = getString(R.string.action_contact);
			break;
		case 5:
			mTitle = getString(R.string.title_section4);
			break;
		case 6:
			mTitle = getString(R.string.title_section5);
			break;
		case 7:
			mTitle = getString(R.string.title_action_attendeeslist);
			break;
		case 8:
			mTitle = getString(R.string.title_action_event_poll);
			break;	
		}
		restoreActionBar();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// The static adapter is built by section 1, and not when no activities could be read or fetched.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
	/**
	 * Pushes mTitle to the action bar; it runs after each title change and whenever the options
	 * menu is built.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result;
		// The event menu is inflated only while the drawer is closed.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			getMenuInflater().inflate(R.menu.event_activities, menu);
			restoreActionBar();
			result =  true;
		}
		else {
			result = super.onCreateOptionsMenu(menu);
		}
		return result;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here with no further action.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Inner fragment that draws every section except the map, choosing what to show from the
	 * section number stored in its arguments. It uses the activity context it is given and the
	 * outer activity's shared fields.
	 */
	public class PlaceholderFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a
		 * fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";
		private Context context;

		/**
		 * Returns a new instance of this fragment for the given section
		 * number.
		 */
		public PlaceholderFragment newInstance(int sectionNumber, android.app.Activity context) {
			// An instance method, so callers make a throwaway fragment to call it; the returned
			// fragment carries the same context and the section number argument.
			PlaceholderFragment fragment = new PlaceholderFragment(context);
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}
		/**
		 * Leaves context null; only fragments built through the context constructor have one.
		 */
		public PlaceholderFragment() {
		}
		public PlaceholderFragment(android.app.Activity context) {
			this.context = context;

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_event_activities,
					container, false);
			
			listView = (ListView) rootView.findViewById(R.id.activityList);
			fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
			// The floating button is shown only for section 1.
			showActionButton(fab, getArguments().getInt(ARG_SECTION_NUMBER));
			Button days = (Button) rootView.findViewById(R.id.daysCont1);
			Button hours = (Button) rootView.findViewById(R.id.hoursCont1);
			Button minutes = (Button) rootView.findViewById(R.id.minutesCont1);
			Button seconds = (Button) rootView.findViewById(R.id.secondsCont1);
			
			Calendar calendar = Calendar.getInstance(); 
			
			String timezoneID = TimeZone.getDefault().getID();
			// Calendar and formatter both use the device's default time zone, so the start time is
			// read as local time.
			calendar.setTimeZone(TimeZone.getTimeZone(timezoneID));
			System.out.println("EVENT ACTIVITIES CREATED VIEW");
			// Start times come either compact ("yyyyMMdd HH:mm:ss") or dashed; a dash after the
			// first character selects the dashed pattern.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.ENGLISH); 
			
			if (EventContext.GetCurrentEvent().getStartDateTime().indexOf("-") > 0){
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH); 
			}
			sdf.setTimeZone(TimeZone.getTimeZone(timezoneID));
			
			try {
				// A "T" between date and time, as in "yyyy-MM-ddTHH:mm:ss", is replaced by a space
				// before parsing so the pattern matches.
				if (EventContext.GetCurrentEvent().getStartDateTime().indexOf("T") > 0){
					calendar.setTime(sdf.parse(EventContext.GetCurrentEvent().getStartDateTime().replaceAll("T", " "))); 
				}
				else {
					calendar.setTime(sdf.parse(EventContext.GetCurrentEvent().getStartDateTime())); 
				}
			} catch (ParseException e) {
				// On a parse failure the calendar keeps the instant it was created, which is close
				// to now.
				e.printStackTrace();
			}
			
			try {
				days.setTypeface(tf);
				hours.setTypeface(tf);
				minutes.setTypeface(tf);
				seconds.setTypeface(tf);
				// Formatting and reparsing both times drops the milliseconds, so the comparison is
				// to the second; a start already passed shows zeros and no timer.
				if (sdf.parse(sdf.format(calendar.getTimeInMillis())).compareTo(sdf.parse(sdf.format(new Date(System.currentTimeMillis())))) < 0) {
					days.setText("00");
					hours.setText("00");
					minutes.setText("00");
					seconds.setText("00");
				}
				else if (!timerStarted){
					if (countDown == null) {
						countDown = new CountDown(calendar.getTimeInMillis() - (new Date(System.currentTimeMillis()).getTime()),interval,days,hours,minutes,seconds);
						countDown.start();
					}
					else {
						countDown.cancel();
						countDown = null;
						countDown = new CountDown(calendar.getTimeInMillis() - (new Date(System.currentTimeMillis()).getTime()),interval,days,hours,minutes,seconds);
						countDown.start();
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// Stored in the activity's shared pDialog field, so the hidePDialog call in each
			// section branch dismisses this dialog.
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(true);
			pDialog.show();
			// Section numbers: 1 activities, 2 favourites, 4 contacts, 5 web apps, 6 info booth, 7
			// attendees, 8 poll. Section 3 is handled by LocationFragment.
			if (getArguments().getInt(ARG_SECTION_NUMBER) == 1) {

				if (eventActivities != null) {
					// The click listener records the chosen activity in EventContext and passes
					// its list position as a string extra before opening ActivityDetails.
					adapter = new EventActivityAdapter(context,R.id.activityList, eventActivities,getWindowManager().getDefaultDisplay());
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> adapter, final View view,final int position, long abc) {
							final Activity activity = EventActivities.adapter.getItem(position);
							Intent intent = new Intent(PlaceholderFragment.this.context,ActivityDetails.class);
							intent.putExtra("details","details");
							intent.putExtra("position", String.valueOf(position));
							EventContext.SetCurrentActivity(activity);
							startActivity(intent);
							overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
						}
					});
					// Returning true consumes the long press, so it only toggles the selection for
					// the action mode and does not also trigger the click.
					listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(final AdapterView<?> parent, final View view,final int position, long id) {
							onListItemSelect(position);
							return true;
						}
					});
					adapter.addAll(eventActivities);
					adapter.notifyDataSetChanged();
				}
				else {
					Toast.makeText(context, "No Activities found for the selected Event", Toast.LENGTH_SHORT).show();
				}
				hidePDialog();
				// Section 1 also closes the drawer once its list is filled.
				mNavigationDrawerFragment.CloseDrawer();
			}
			else if (getArguments().getInt(ARG_SECTION_NUMBER) == 4
					) {
				// Contacts are read fresh from the database; a null list leaves the adapter empty
				// rather than failing.
				DatabaseServices databaseServices = new DatabaseServices(
						context);
				List<Contacts> contactList = databaseServices
						.getContacts(EventContext.GetCurrentEvent()
								.getEventID());
				System.out.println("Conntact List SIze ::::");
				contactAdapter = new ContactAdapter(rootView.getContext(),R.layout.row_listofcontact);
				if (contactList != null) {
					for (Contacts item : contactList) {
						contactAdapter.add(item);
					}
				}
				listView.setAdapter(contactAdapter);
				hidePDialog();
			}
			else if (getArguments().getInt(ARG_SECTION_NUMBER) == 2) {
				DatabaseServices databaseServices = new DatabaseServices(context);
				// Favourites of the current event from the database, shown with their own adapter.
				List<Favourites> favList = databaseServices.getFavourites(EventContext.GetCurrentEvent().getEventID());

				FavouriteActivityAdapter favouriteAdapter = new FavouriteActivityAdapter(rootView.getContext(),R.layout.row_listoffav,favList,getWindowManager().getDefaultDisplay());

				listView.setAdapter(favouriteAdapter);
				hidePDialog();
			}
			else if (getArguments().getInt(ARG_SECTION_NUMBER) == 5
					) {
				// Descriptions keep the webApps order, so a list position is also the webApps
				// index used in launchWebViewOrIntent.
				String[] items = new String[webApps.size()];
				for (int i1=0;i1<webApps.size();i1++){
					items[i1] = webApps.get(i1).getAppDescription();
				}
				webAppsAdapter = new WebAppsAdapter(getActivity(), items, new int[]{R.drawable.facebook, R.drawable.linkedin}, new int[]{0});
				listView.setAdapter(webAppsAdapter);
				hidePDialog();
			} 
			else if (getArguments().getInt(ARG_SECTION_NUMBER) == 6
					) {
				// Only the first info booth description is shown; an event without one shows no text.
				String[] items = new String[infoBoothList.size()];
				for (int i1=0;i1<infoBoothList.size();i1++){
					items[i1] = infoBoothList.get(i1).getInfoDescription();
				}
				 
				// The info booth text is passed as "urldata" with url "local" to a BrowserFragment
				// that takes this fragment's place in the container.
				FragmentManager fragmentManager = getFragmentManager();
				BrowserFragment browserFragment = new BrowserFragment();
				Bundle args = new Bundle();
				args.putString("url", "local");
				args.putString("urldata", items.length > 0 ? items[0] : "");
				browserFragment.setArguments(args);
				fragmentManager.beginTransaction().replace(R.id.container, browserFragment).commit();
				hidePDialog();
			} 
			// fetching attendees
			else if (getArguments().getInt(ARG_SECTION_NUMBER) == 7
					) {
				// Attendees get their own fragment, which replaces this one in the container.
				FragmentManager fragmentManager = getFragmentManager();
				AttendeesFragment attendeesFragment = new AttendeesFragment();
				Bundle args = new Bundle();
				args.putString("url", "local");
				attendeesFragment.setArguments(args);
				fragmentManager.beginTransaction().replace(R.id.container, attendeesFragment).commit();
				hidePDialog();
			}
			else if (getArguments().getInt(ARG_SECTION_NUMBER) == 8
					) {
				// The event poll likewise replaces this fragment in the container.
				FragmentManager fragmentManager = getFragmentManager();
				EventPollFragment eventpollFragment = new EventPollFragment();
				Bundle args = new Bundle();
				args.putString("url", "local");
				eventpollFragment.setArguments(args);
				fragmentManager.beginTransaction().replace(R.id.container, eventpollFragment).commit();
				hidePDialog();
			}
		
			// The web apps click handler is set after the section 5 adapter is in place.
			if (getArguments().getInt(ARG_SECTION_NUMBER) == 5) {
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						webAppsAdapter.getItem(position);
						launchWebViewOrIntent(position);

					}

					// videos open in an external player, everything else in the in-app browser
					private void launchWebViewOrIntent(int position) {
						// The extension check is case-sensitive, so only lower-case ".mp4" and
						// ".avi" go to an external video player.
						if (webApps.get(position).getAppUrl().endsWith(".mp4") || webApps.get(position).getAppUrl().endsWith(".avi") ){
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setDataAndType(Uri.parse(webApps.get(position).getAppUrl()), "video/*");
							startActivity(i);
						} else {
							final FragmentManager fragmentManager = getFragmentManager();
							BrowserFragment browserFragment = new BrowserFragment();
							Bundle args = new Bundle();
							args.putString("url", webApps.get(position).getAppUrl());
							browserFragment.setArguments(args);
							fragmentManager.beginTransaction().replace(R.id.container, browserFragment).commit();
						}
					}
				});


			}

			return rootView;
		}
		@Override
		public void onAttach(android.app.Activity activity) {
			super.onAttach(activity);
			((EventActivities) activity).onSectionAttached(getArguments()
					.getInt(ARG_SECTION_NUMBER));
		}
		/**
		 * In section 1 the button opens EventChatMessageActivity; every other section hides it.
		 */
		private void showActionButton (FloatingActionButton fab,int positionData){
			if (positionData == 1){
				fab.setVisibility(View.VISIBLE);
				fab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(EventActivities.this,EventChatMessageActivity.class);
						startActivity(intent);
					}
				});


			}
			else {
				fab.setVisibility(View.GONE);
			}
		}


	}

	@Override
	public void onDestroy() {
		// The running timer is cancelled so it stops updating the buttons once the activity is
		// gone.
		super.onDestroy();
		hidePDialog();
		if (countDown != null)
			countDown.cancel();
	}

	/**
	 * Walks the selected positions from last to first and toggles each checked one. A new
	 * favourite gets a calendar event, and an alarm if enabled, stored with the returned calendar
	 * ID; an existing one is removed. Afterwards the adapter reloads favourites from the database,
	 * the action mode ends, and the selection is cleared.
	 */
	public void addFavourite() {
		for (int i = (adapter.getSelectedIds().size() - 1); i >= 0; i--) {
			if (adapter.getSelectedIds().valueAt(i)) {
				Activity selectedItem = adapter.getItem(adapter.getSelectedIds().keyAt(i));
				boolean isfav = dataservice.isFavourite(EventContext.GetCurrentUser().getUserId(), selectedItem.getEventID(), selectedItem.getActivityId());
				if (!isfav) {
					// Activities without a start time cannot be placed in the calendar, so they
					// are skipped when adding.
					if (selectedItem.getActivityStartDateTime() != null){
						DatabaseServices databaseServices = new DatabaseServices(this);
						String location = databaseServices.getLocations(selectedItem.getEventID());
						// The "Alarm" preference decides inside registerAlarm whether a wake-up
						// alarm is scheduled.
						String alarm = databaseServices.getPreferences().get("Alarm");
						long id = registerAlarm(selectedItem.getActivityName(), selectedItem.getActivityStartDateTime(), selectedItem.getActivityEndDateTime(),
								location,alarm);
						// registerAlarm returns 0 when the calendar insert fails, and the
						// favourite is still stored with that ID.
						dataservice.markActivityAsFav(EventContext.GetCurrentUser().getUserId(), selectedItem.getEventID(),
								selectedItem.getActivityId(),id);
					}
				}
				else {
					removeFav(selectedItem);
				}
			}

		}
		adapter.update(EventContext.GetCurrentEvent().getEventID());
		mActionMode.finish();
		adapter.removeSelection();
	}

	public void removeFav(final Activity activity){
		// Posted to the main thread handler, so the removal and the list refresh run after the
		// current loop step.
		handler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialog=new AlertDialog.Builder(EventActivities.this);
				// The favourite ID is the calendar event ID that registerAlarm returned when the
				// favourite was added.
				String calId = dataservice.getFavouriteID(EventContext.GetCurrentUser().getUserId(),activity.getEventID(),
						activity.getActivityId());
				try {
					Uri eventsUri = Uri.parse(getCalendarUriBase()+ "events");
					// A favourite ID that is not numeric makes Long.valueOf throw. The catch then
					// skips the calendar deletion only, and the favourite still goes.
					Uri eventUri = ContentUris.withAppendedId(eventsUri, Long.valueOf(calId));
					// use this uri to delete an event from the calendar
					int iNumRowsDeleted  = getContentResolver().delete(eventUri, null, null);
					System.out.println("event deleted from cal ::::"+ iNumRowsDeleted);
				}
				catch (Exception e){
					e.printStackTrace();
				}
				dataservice.removeFav(EventContext.GetCurrentUser().getUserId(),activity.getEventID(),
						activity.getActivityId());
				// Reloads the list after the removal so the favourite mark disappears.
				adapter.update(EventContext.GetCurrentEvent().getEventID());
				alertDialog.show();
			}
		});
	}

	/**
	 * Parses start and end the same way as the countdown, inserts a calendar event in the default
	 * time zone, and returns the new event's ID. Times that fail to parse fall back to the current
	 * instant; any other exception returns 0.
	 */
	public long registerAlarm (String activityName,String startTime,String endTime,String location,String alarm){
		long eventID = 0;
		try {
			Calendar calendar = Calendar.getInstance(); 
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.ENGLISH); 
			if (startTime.indexOf("-") > 0){
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH); 
			}
			try {
				if (startTime.indexOf("T") > 0){
					calendar.setTime(sdf.parse(startTime.replaceAll("T", " "))); 
				}
				else {
					calendar.setTime(sdf.parse(startTime)); 
				}			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar calendar1 = Calendar.getInstance();
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.ENGLISH); 
			if (endTime.indexOf("-") > 0){
				sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH); 
			}
			try {
				if (endTime.indexOf("T") > 0){
					calendar1.setTime(sdf1.parse(endTime.replaceAll("T", " "))); 
				}
				else {
					calendar1.setTime(sdf1.parse(endTime)); 
				}			} catch (ParseException e) {
				e.printStackTrace();
			}
			ContentResolver cr = getContentResolver();
			ContentValues values = new ContentValues();
			values.put(CalendarContract.Events.EVENT_TIMEZONE,TimeZone.getDefault().getID());
			values.put(Events.ALL_DAY, false);
			values.put(Events.DTSTART, calendar.getTimeInMillis());
			values.put(Events.DTEND, calendar1.getTimeInMillis());
			values.put(Events.TITLE, activityName);
			values.put(Events.EVENT_LOCATION, location);
			values.put(Events.CALENDAR_ID, 1);
			Uri EVENTS_URI = Uri.parse(getCalendarUriBase() + "events");
			Uri uri = cr.insert(EVENTS_URI, values);
			// The insert returns a URI ending in the new row ID; a null URI throws here and the
			// catch returns 0.
			eventID = Long.parseLong(uri.getLastPathSegment());
			System.out.println("Event inserted ID ::::::::::"+ eventID);
			// An alarm is scheduled only when the "Alarm" preference is "1". The calendar event ID
			// is the request code, so each favourite keeps its own alarm.
			if (alarm != null && alarm.equals("1")) {
				Intent alarmIntent = new Intent(this, AlarmReceiver.class);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) eventID, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
				// RTC_WAKEUP fires at the activity's wall-clock start time even when the device is
				// asleep.
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
			}
		}
		catch (Exception e){
			e.printStackTrace();
			eventID = 0;
		}
		return eventID;
	}

	/**
	 * Tries the older calendar authority first, then com.android.calendar, and returns the base
	 * that answered a query, ending in a slash. Query exceptions are ignored so the next option is
	 * tried; if neither answers, the result is null.
	 */
	private String getCalendarUriBase() {
		String calendarUriBase = null;
		Uri calendars=Uri.parse("content://calendar/calendars");
		Cursor managedCursor = null;
		try {
			managedCursor = managedQuery(calendars, null, null, null, null);
		} catch (Exception e) {
		}
		if (managedCursor != null) {
			calendarUriBase = "content://calendar/";
		} else {
			calendars = Uri.parse("content://com.android.calendar/calendars");
			try {
				managedCursor = managedQuery(calendars, null, null, null,null);
			} catch (Exception e) {
			}
			if (managedCursor != null) {
				calendarUriBase = "content://com.android.calendar/";

			}
		}
		return calendarUriBase;
	}

	/**
	 * The first selected item opens the action mode and deselecting the last one ends it; the
	 * title shows the count, for example "3 selected".
	 */
	private void onListItemSelect(int position) {
		adapter.toggleSelection(position);
		boolean hasCheckedItems = adapter.getSelectedCount() > 0;
		if (hasCheckedItems && mActionMode == null)
			// there are some selected items, start the actionMode
			mActionMode = startActionMode(new ActionModeCallback());
		else if (!hasCheckedItems && mActionMode != null)
			// there no selected items, finish the actionMode
			mActionMode.finish();
		if (mActionMode != null)
			mActionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");
	}
	/**
	 * Inflates the contextual menu; only the favourite item is handled.
	 */
	private class ActionModeCallback implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.contextual_menu, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			boolean result = false;
			switch (item.getItemId()) {
			case R.id.favourite:	      
				addFavourite();
				Toast.makeText(getApplicationContext(), "Event(s) updated in Favourite List", Toast.LENGTH_SHORT).show(); 
				result = true;
				break;
			default:
				break;
			}
			return result;
		}
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Clearing the selection and mActionMode lets the next long press open a new action
			// mode.
			adapter.removeSelection();
			mActionMode = null;
		}
	}

	/**
	 * Nulling the field after dismissal makes repeated calls harmless.
	 */
	private void hidePDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
	@Override
	public void onTaskComplete(ArrayList<?> result) {
		if (contactAdapter != null) {
			dataservice.updateContacts(contactList);
			contactAdapter.addAll(contactList);
			contactAdapter.notifyDataSetChanged();
		}
		if (eventActivities != null){
			dataservice.updateActivity(eventActivities);
			// These are the same listeners as in section 1, except that the details screen opens
			// without the transition animation.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapter, final View view,final int position, long abc) {
					final Activity activity = EventActivities.adapter.getItem(position);
					Intent intent = new Intent(EventActivities.this,ActivityDetails.class);
					intent.putExtra("details", "details");
					intent.putExtra("position", String.valueOf(position));
					EventContext.SetCurrentActivity(activity);
					startActivity(intent);
				}
			});
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(final AdapterView<?> parent, final View view,final int position, long id) {
					onListItemSelect(position);
					return true;
				}
			});
			adapter.addAll(eventActivities);
			adapter.notifyDataSetChanged();
		}
		hidePDialog();
		mNavigationDrawerFragment.CloseDrawer();
	}
	@Override
	public void onTaskInComplete() {
		// Called when the remote load fails; only a toast is shown and no data changes.
		Toast.makeText(this,"Network connectivity issue, try again later",Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Counts down to the event start and writes days, hours, minutes and seconds to the four
	 * buttons on each tick.
	 */
	public class CountDown extends CountDownTimer{

		private Button days,hours,minutes,seconds;
		public CountDown(long startTime, long interval,Button days, Button hours,
				Button minutes, Button seconds) {
			super(startTime, interval);
			this.days = days;
			this.hours = hours;
			this.minutes = minutes;
			this.seconds = seconds;
		}
		@Override
		public void onFinish() {
			// Only the days button shows "Finish"; the other three keep their last values.
			days.setText("Finish");
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Breaks the remaining milliseconds into units. For example, 3,725,000 ms gives 0
			// days, 1 hour, 2 minutes and 5 seconds.
			try {
				long millis = millisUntilFinished;
				long second = ((millis / 1000) % 60);
				long minute = ((millis / (1000 * 60)) % 60);
				long hour = ((millis / (1000 * 60 * 60)) % 24);
				long Days   = (millis/(24*60*60*1000));
				days.setText(String.valueOf(Days));
				hours.setText(String.valueOf(hour));
				minutes.setText(String.valueOf(minute));
				seconds.setText(String.valueOf(second));
				// Marks the outer activity's timer as running, so a later onCreateView does not
				// restart it.
				timerStarted = true;
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Reads the static mMapView, so LocationFragment must assign it before calling. It puts a
	 * marker on the first stored location, or on fixed fallback coordinates with the default
	 * title, then animates the camera there at zoom 12.
	 */
	public GoogleMap initializeMap(){
		String locationName = "Moments";
		try {
			MapsInitializer.initialize(this.getApplicationContext());
		} catch (Exception e) {
            e.printStackTrace();
        }
		double latitude ;
		double longitude;
		googleMap = mMapView.getMap();
		if (locationList.size() != 0){
			// Stored coordinates are strings and are parsed here; only the first location row is
			// used.
			latitude = Double.parseDouble(locationList.get(0).getLatitude());
			longitude = Double.parseDouble(locationList.get(0).getLongitude());
			locationName = locationList.get(0).getLocationName() + ","+ locationList.get(0).getCity();
		}
		else {
			latitude =28.635308;
			longitude = 77.22496000000001;
		}
		MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude)).title(locationName);
		// Changing marker icon
		marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
// adding marker
		googleMap.addMarker(marker);
		CameraPosition cameraPosition = new CameraPosition.Builder().target(
                new LatLng(latitude, longitude)).zoom(12).build();
        googleMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));
		return googleMap;
	}
	/**
	 * Fragment for section 3 that inflates the map layout and hands the map view to initializeMap
	 * in the outer activity.
	 */
	public class LocationFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a
		 * fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * Like PlaceholderFragment.newInstance, this is called on a throwaway instance and stores
		 * the section number in the new fragment's arguments.
		 */
		public LocationFragment newInstance(int sectionNumber) {
			LocationFragment fragment = new LocationFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}
		public LocationFragment() {
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.activity_event_location,container, false);
			// The map view is static so that initializeMap in the outer activity can reach it.
			mMapView = (MapView) rootView.findViewById(R.id.mapView);
			mMapView.onCreate(savedInstanceState);
			mMapView.onResume();// needed to get the map to display immediately
			initializeMap();

			return rootView;
		}

		@Override
		public void onAttach(android.app.Activity activity) {
			super.onAttach(activity);
			((EventActivities) activity).onSectionAttached(getArguments()
					.getInt(ARG_SECTION_NUMBER));
		}


	}

}
