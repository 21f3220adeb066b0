/*
 * An activity that shows one event's content: its activity list, favourites, contacts, a map, web
 * apps, an info booth page, attendees and polls. onCreate loads the event's locations, web apps
 * and info booth entries from DatabaseServices, and the navigation drawer then picks a section.
 * Position 2 puts a LocationFragment in the container and every other position puts in a
 * PlaceholderFragment; each fragment's onAttach calls back onSectionAttached to set the action bar
 * title. When the activity is started with a "details" extra, the first PlaceholderFragment view
 * shows a pager of activity details instead. Adding a favourite inserts an event into the device
 * calendar and stores its ID with the favourite, and removeFav later uses that ID to delete the
 * calendar event.
 */
package org.evledor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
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
import android.widget.ListView;
import android.widget.TextView;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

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
 * Implements the drawer callbacks so that the drawer fragment passes each item selection to
 * onNavigationDrawerItemSelected.
 */
public class ActivityDetails extends ActionBarActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {

	private NavigationDrawerFragment mNavigationDrawerFragment;

	private CharSequence mTitle;
	private TextView favourite;
	/**
	 * Set from the "details" extra in onCreate and set back to null by the PlaceholderFragment
	 * that reads it. Because it is static, its value is shared by every instance of this activity
	 * in the process.
	 */
	private static String details = null;
	static MapView mMapView;
	static InfoBoothAdapter infoBoothAdapter;
	static MyDrawerAdapter mMyDrawerAdapter;
	static WebAppsAdapter webAppsAdapter;
	private Typeface tf;
	/**
	 * Non-null while the contextual multi-select mode is running. onListItemSelect starts it and
	 * onDestroyActionMode sets it back to null.
	 */
	private static ActionMode mActionMode = null;
	private GoogleMap googleMap;
	/**
	 * Tick period of the countdown in milliseconds, so the display updates once per second.
	 */
	private final long interval = 1 * 1000;
	private CountDown countDown;
	private Handler handler = new Handler();
	private DatabaseServices dataservice;
	/**
	 * Set by CountDown.onTick once a value has been shown. While it is true, onCreateView does not
	 * create a new timer. onNavigationDrawerItemSelected resets it for every section except the
	 * map.
	 */
	private boolean timerStarted;
	/**
	 * Adapter of the section 1 list. It is static so that ActionModeCallback and
	 * addFavouriteFromActivity can read the selection made in the fragment.
	 */
	private static EventActivityAdapter adapter;
	List<EventLocation> locationList;
	public List<infobooth> infoBoothList;
	public static List<Webapps> webApps;
	/**
	 * The "Loading..." dialog shown by each PlaceholderFragment view. hidePDialog dismisses it and
	 * clears this reference.
	 */
	private static ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_display);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_logo);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getIntent().putExtra("activitiName", "activitiDetails");
		// Font applied to the four countdown buttons in PlaceholderFragment.onCreateView.
		tf = Typeface.createFromAsset(getAssets(), "fonts/digital-7.ttf");
		// The current event comes from the static state in EventContext, and its ID keys each
		// query below.
		Event event = EventContext.GetCurrentEvent();
		dataservice = new DatabaseServices(this.getApplicationContext());

		// Runs only when extras exist, so an intent without extras leaves details at whatever
		// value an earlier instance left in the static field.
		if (this.getIntent().getExtras() != null)
			details = this.getIntent().getExtras().getString("details");

		System.out.println("Activity Details ::::: event id :::::"
				+ event.getEventID());

		// Read by initializeMap when the map section is shown.
		locationList = dataservice.getLocation(event.getEventID());

		webApps = dataservice.getWebappsData(event.getEventID());
		infoBoothList = dataservice.getInfoBoothData(event.getEventID());

		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// The drawer fragment is declared in the layout. setUp binds it to the DrawerLayout, and
		// the drawer starts closed.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
		mNavigationDrawerFragment.CloseDrawer();

	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		PlaceholderFragment placeholderFragment = null;
		LocationFragment locationFragment = new LocationFragment();

		// Positions start at 0 and section numbers at 1. Position 2 (section 3) is the map; for
		// example, position 0 becomes section 1, the activity list.
		if (position == 2)
			fragmentManager
					.beginTransaction()
					.replace(R.id.container,
							locationFragment.newInstance(position + 1))
					.commit();
		else {
			// The fragment built here is only used to call newInstance, which creates the fragment
			// that is actually added.
			placeholderFragment = new PlaceholderFragment(this);
			fragmentManager
					.beginTransaction()
					.replace(
							R.id.container,
							placeholderFragment
									.newInstance(position + 1, this))
					.commit();

			if (mTitle != null
					&& mTitle.equals(getString(R.string.action_contact))) {

			}
			// Cleared so that the new placeholder view starts a fresh countdown.
			timerStarted = false;
		}

	}

	/**
	 * Turns the section number (drawer position + 1) into a title and applies it to the action
	 * bar. A number outside 1 to 8 keeps the previous title.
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
	public boolean onOptionsItemSelected(MenuItem item) {

		// The hint toast appears only while the title is that of section 1. For any other title,
		// the item goes to the superclass.
		if (item.getItemId() == R.id.action_example
				&& getSupportActionBar().getTitle().equals(
						getString(R.string.title_section1))) {

			Toast.makeText(this, "Press Fav button to mark activity "
					+ "as favourite and Like button to like it.",
					Toast.LENGTH_SHORT).show();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated only while the drawer is closed. While the drawer is open, menu
		// creation is left to the superclass.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {

			getMenuInflater().inflate(R.menu.event_activities, menu);
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * Marks the activity held in EventContext as a favourite of the current user, but only if it
	 * is not one already and has a start time. The calendar ID from registerAlarm (0 if the
	 * insertion failed) is stored with the favourite so that removeFav can delete that calendar
	 * event later.
	 */
	public void addFavourite() {

		boolean isfav;

		Activity activity = EventContext.GetCurrentActivity();

		isfav = dataservice.isFavourite(EventContext.GetCurrentUser()
				.getUserId(), activity.getEventID(), activity.getActivityId());

		if (!isfav) {

			// this screen has no favourite text of its own; only the pager's pages do
			if (favourite != null)
				favourite.setText("YES");

			if (activity.getActivityStartDateTime() != null) {

				DatabaseServices databaseServices = new DatabaseServices(this);
				String location = databaseServices.getLocations(activity
						.getEventID());
				long id = registerAlarm(activity.getActivityName(),
						activity.getActivityStartDateTime(),
						activity.getActivityEndDateTime(), location);

				dataservice.markActivityAsFav(EventContext.GetCurrentUser()
						.getUserId(), activity.getEventID(),
						activity.getActivityId(), id);
			}
		}

	}

	/**
	 * Toggles the favourite state of every checked list item. Items that are not favourites get a
	 * calendar event and a favourite row, and items that are favourites go to removeFav. The
	 * selection maps list positions to a checked flag, and only entries whose flag is true are
	 * handled.
	 */
	public void addFavouriteFromActivity() {

		boolean isfav = false;

		for (int i = (adapter.getSelectedIds().size() - 1); i >= 0; i--) {

			if (adapter.getSelectedIds().valueAt(i)) {
				Activity selectedItem = adapter.getItem(adapter
						.getSelectedIds().keyAt(i));

				isfav = dataservice.isFavourite(EventContext.GetCurrentUser()
						.getUserId(), selectedItem.getEventID(),
						selectedItem.getActivityId());

				if (!isfav) {

					if (selectedItem.getActivityStartDateTime() != null) {

						DatabaseServices databaseServices = new DatabaseServices(
								this);
						String location = databaseServices
								.getLocations(selectedItem.getEventID());
						long id = registerAlarm(selectedItem.getActivityName(),
								selectedItem.getActivityStartDateTime(),
								selectedItem.getActivityEndDateTime(), location);

						dataservice.markActivityAsFav(EventContext
								.GetCurrentUser().getUserId(),
								selectedItem.getEventID(),
								selectedItem.getActivityId(), id);
					}
				} else {

					removeFav(selectedItem);
				}
			}
		}

		// Reloads the list, ends the contextual mode and clears the selection. mActionMode is
		// non-null here when this is called from ActionModeCallback.
		adapter.update(EventContext.GetCurrentEvent().getEventID());
		mActionMode.finish();
		adapter.removeSelection();

	}

	/**
	 * Parses the start and end strings and inserts a timed, not all-day, event into calendar 1 in
	 * the device time zone. Returns the new row's ID, or 0 if anything in the outer block throws,
	 * for example a null endTime or a null URI from insert.
	 */
	public long registerAlarm(String activityName, String startTime,
			String endTime, String location) {

		long lastEventId = 0l;

		try {
			final Calendar cal = Calendar.getInstance();
			SimpleDateFormat dateFormatter = new SimpleDateFormat(
					"yyyyMMdd HH:mm:ss", Locale.ENGLISH);

			// A dash after the first character selects the yyyy-MM-dd HH:mm:ss pattern. Otherwise
			// yyyyMMdd HH:mm:ss is used. A value shaped like yyyy-MM-ddTHH:mm:ss gets the dashed
			// pattern, and its T is replaced by a space before parsing.
			if (startTime.indexOf("-") > 0)
				dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
						Locale.ENGLISH);

			try {
				if (startTime.indexOf("T") > 0) {

					cal.setTime(dateFormatter.parse(startTime.replaceAll("T",
							" ")));
				} else {

					cal.setTime(dateFormatter.parse(startTime));
				}

			} catch (ParseException e) {
				// On a parse failure, cal keeps the time it was created with, so the event starts
				// now.
				e.printStackTrace();
			}

			// The end time is parsed the same way as the start.
			final Calendar endcal = Calendar.getInstance();
			// The pattern is chosen again because the end string can be in a different format from
			// the start.
			dateFormatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss",
					Locale.ENGLISH);

			if (endTime.indexOf("-") > 0)
				dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
						Locale.ENGLISH);

			try {
				if (endTime.indexOf("T") > 0)
					endcal.setTime(dateFormatter.parse(endTime.replaceAll("T",
							" ")));
				else
					endcal.setTime(dateFormatter.parse(endTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			ContentResolver cr = getContentResolver();
			ContentValues values = new ContentValues();
			// No time zone is set on the formatter, so the strings are read as local time. The
			// millisecond values therefore match the device zone recorded here.
			values.put("eventTimezone", TimeZone.getDefault().getID());
			values.put("allDay", false);
			values.put("dtstart", cal.getTimeInMillis());
			values.put("dtend", endcal.getTimeInMillis());
			values.put("title", activityName);
			values.put("eventLocation", location);
			values.put("calendar_id", 1);

			// The base comes from getCalendarUriBase, which picks the calendar provider found on
			// this device.
			Uri EVENTS_URI = Uri.parse(getCalendarUriBase()
					+ "events");

			Uri uri = cr.insert(EVENTS_URI, values);

			// The provider returns the new row's URI, and its last path segment is the numeric
			// event ID.
			lastEventId = Long.parseLong(uri.getLastPathSegment());
			System.out.println("Event inserted ID ::::::::::" + lastEventId);

		} catch (Exception e) {

			e.printStackTrace();

		}

		return lastEventId;
	}

	private String getCalendarUriBase()  {

		String calendarUriBase = null;
		Uri calendars = Uri.parse("content://calendar/calendars");
		Cursor managedCursor = null;
		try {
			managedCursor = this.managedQuery(calendars, null, null, null, null);
		} catch (Exception e) {
		}
		if (managedCursor != null) {
			calendarUriBase = "content://calendar/";
		} else {
			calendars = Uri.parse("content://com.android.calendar/calendars");
			try {
				managedCursor = this.managedQuery(calendars, null, null, null,
						null);
			} catch (Exception e) {
			}
			if (managedCursor != null) {
				calendarUriBase = "content://com.android.calendar/";
			}
		}

		return calendarUriBase;

	}
	
	 /**
	  * Runs later on the handler's thread. It deletes the calendar event whose ID was stored with
	  * the favourite, then the favourite row. If the delete throws, the favourite row still goes.
	  */
	 public void removeFav(final Activity activity){

		 handler.post(new Runnable() {
				public void run() {
					 AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityDetails.this);

								// This is the ID stored by markActivityAsFav when the favourite
								// was added. Long.valueOf throws if it is not numeric, and the
								// catch below handles that.
								String calId = dataservice.getFavouriteID(
										EventContext.GetCurrentUser().getUserId(),
										activity.getEventID(),
										activity.getActivityId());
						
								try {

									Uri eventsUri = Uri
											.parse(getCalendarUriBase() + "events");
									// Appending the ID gives events/<id>, so the delete affects
									// only that one calendar row.
									Uri eventUri = ContentUris.withAppendedId(eventsUri,
											Long.valueOf(calId));
									int iNumRowsDeleted = getContentResolver().delete(eventUri, null,
											null);

									System.out.println("event deleted from cal ::::"
											+ iNumRowsDeleted);

								} catch (Exception e) {
									e.printStackTrace();
								}

								dataservice.removeFav(EventContext.GetCurrentUser()
										.getUserId(), activity.getEventID(),
										activity.getActivityId());
							
								alertDialog.show();
								
							}

					});  

	 }

	/**
	 * Toggles the long-pressed row. The contextual mode starts with the first checked row and
	 * finishes when none remain checked, and its title shows the count, such as "3 selected".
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
			mActionMode.setTitle(String.valueOf(adapter.getSelectedCount())
					+ " selected");

	}

	/**
	 * Callbacks of the multi-select mode started in onListItemSelect.
	 */
	private class ActionModeCallback implements ActionMode.Callback {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {

			mode.getMenuInflater().inflate(R.menu.contextual_menu, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returns false because the menu never changes after creation.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			boolean isActionComplete = false;

			switch (item.getItemId()) {
			// Only the favourite item is handled; any other item returns false.
			case R.id.favourite:
				addFavouriteFromActivity();
				Toast.makeText(getApplicationContext(),
						"Event(s) updated in Favourite List", Toast.LENGTH_SHORT)
						.show();
				isActionComplete = true;
				break;
			}

			return isActionComplete;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Clears the selection and the mode reference, so the next long press starts a new
			// mode.
			adapter.removeSelection();
			mActionMode = null;
		}

	}


	/**
	 * Counts down to the event start, splitting the remaining time across the four buttons on each
	 * tick. onFinish overwrites only the days button.
	 */
	public class CountDown extends CountDownTimer {

		private Button days;
		private Button hours;
		private Button minutes;
		private Button seconds;

		public CountDown(long startTime, long interval, Button days,
				Button hours, Button minutes, Button seconds) {
			super(startTime, interval);

			this.days = days;
			this.hours = hours;
			this.minutes = minutes;
			this.seconds = seconds;

		}

		@Override
		public void onFinish() {

			days.setText("Finish");
		}

		@Override
		public void onTick(long millisUntilFinished) {

			try {
				// For example, 90061000 ms left gives 90061 s % 60 = 1 second, 1501 min % 60 = 1
				// minute, 25 h % 24 = 1 hour and 1 day.
				long diffSeconds = millisUntilFinished / 1000 % 60;
				long diffMinutes = millisUntilFinished / (60 * 1000) % 60;
				long diffHours = millisUntilFinished / (60 * 60 * 1000) % 24;
				// 24*60*60*1000 is 86400000, which fits in an int, so the divisor does not
				// overflow.
				long diffDays = millisUntilFinished / (24 * 60 * 60 * 1000);

				days.setText(String.valueOf(diffDays));
				hours.setText(String.valueOf(diffHours));
				minutes.setText(String.valueOf(diffMinutes));
				seconds.setText(String.valueOf(diffSeconds));
				timerStarted = true;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * An inner, non-static fragment, so it uses the enclosing activity's fields (tf, countDown,
	 * dataservice, webApps, infoBoothList). It builds its content from the section number stored
	 * in its arguments.
	 */
	public class PlaceholderFragment extends Fragment {

		private static final String ARG_SECTION_NUMBER = "section_number";
		/**
		 * Supplied through the constructor and used for database services, adapters and the
		 * progress dialog. The no-argument constructor leaves it null.
		 */
		private android.app.Activity context;

		/**
		 * Called on a throwaway instance. It stores the section number in the arguments of a new
		 * fragment, which onAttach and onCreateView read back.
		 */
		public PlaceholderFragment newInstance(int sectionNumber,
				android.app.Activity context) {
			PlaceholderFragment fragment = new PlaceholderFragment(context);
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public PlaceholderFragment() {
		}

		public PlaceholderFragment(android.app.Activity context) {
			this.context = context;

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// The activity-list layout holds the countdown buttons. The details branch below
			// replaces it with the pager layout.
			View rootView = inflater.inflate(
					R.layout.fragment_event_activities, container, false);
			ListView listView = (ListView) rootView
					.findViewById(R.id.activityList);
			Button days = (Button) rootView.findViewById(R.id.daysCont1);
			Button hours = (Button) rootView.findViewById(R.id.hoursCont1);
			Button minutes = (Button) rootView.findViewById(R.id.minutesCont1);
			Button seconds = (Button) rootView.findViewById(R.id.secondsCont1);

			Calendar cal = Calendar.getInstance();
			SimpleDateFormat dateFormatter = new SimpleDateFormat(
					"yyyyMMdd HH:mm:ss", Locale.ENGLISH);

			// The event start is parsed as GMT, using the same dash and T rules as registerAlarm.
			// A parse failure leaves cal at the current time.
			if (EventContext.GetCurrentEvent().getStartDateTime()
					.indexOf("-") > 0)
				dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
						Locale.ENGLISH);

			dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

			try {
				if (EventContext.GetCurrentEvent().getStartDateTime()
						.indexOf("T") > 0) {
					cal.setTime(dateFormatter.parse(EventContext
							.GetCurrentEvent().getStartDateTime()
							.replaceAll("T", " ")));
				} else {
					cal.setTime(dateFormatter.parse(EventContext
							.GetCurrentEvent().getStartDateTime()));
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

			try {
				days.setTypeface(tf);
				hours.setTypeface(tf);
				minutes.setTypeface(tf);
				seconds.setTypeface(tf);

				// Both times are formatted and parsed again, which drops milliseconds because the
				// pattern has none. If the start has already passed, the buttons show zeros and no
				// timer starts.
				if (dateFormatter
						.parse(dateFormatter.format(cal.getTimeInMillis()))
						.compareTo(
								dateFormatter.parse(dateFormatter.format(new Date(System.currentTimeMillis())))) < 0) {
					
					days.setText("00");
					hours.setText("00");
					minutes.setText("00");
					seconds.setText("00");

				} else {
					// A timer is built only when none has ticked yet. Any existing one is
					// cancelled first, so only one timer writes to the buttons.
					if (!timerStarted) {

						System.out.println("countDown :::::::"
								+ String.valueOf(countDown));
						if (countDown == null) {

							// The duration is the event start minus now, in milliseconds.
							countDown = new CountDown(
									(cal.getTimeInMillis() - new Date(
											System.currentTimeMillis())
											.getTime()), interval, days, hours,
									minutes, seconds);
							countDown.start();

						} else {
							countDown.cancel();
							countDown = null;
							countDown = new CountDown(
									(cal.getTimeInMillis() - new Date(
											System.currentTimeMillis())
											.getTime()), interval, days, hours,
									minutes, seconds);
							countDown.start();

						}

					}

				}
			} catch (ParseException e) {

				e.printStackTrace();
			}

			// Shown before the branches; each branch below dismisses it through hidePDialog.
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(true);
			pDialog.show();

			// Consumes the flag, so later views of this activity show their normal section. The
			// returned view becomes the pager layout.
			if (details != null) {
				details = null;
				hidePDialog();

				rootView = inflater.inflate(R.layout.fragment_activity_details,
						container, false);
				// The pager opens at the "position" extra, or at page 0 if that extra is missing
				// or not a number.
				List<Activity> list = dataservice.getEventActivities(EventContext
						.GetCurrentActivity().getEventID());
				if (list != null) {
					ViewPager activitypager = (ViewPager) rootView
							.findViewById(R.id.activitypager);
					ActivityDetailsPagerAdapter pagerAdapter = new ActivityDetailsPagerAdapter(
							context, list, EventContext.GetCurrentEvent());
					activitypager.setAdapter(pagerAdapter);
					System.out.println("POSITION::::"
							+ ActivityDetails.this.getIntent().getExtras()
									.getString("position"));
					int position = 0;
					try {

						position = Integer.parseInt(ActivityDetails.this
								.getIntent().getExtras().getString("position"));
					} catch (Exception e) {

					}

					activitypager.setCurrentItem(position);

				}

			} else if (getArguments().getInt(ARG_SECTION_NUMBER) == 1) {

				// Section 1: the event's activities, with tap and long-press handlers.
				DatabaseServices databaseServices = new DatabaseServices(
						context);
				List<Activity> activities = databaseServices
						.getEventActivities(EventContext.GetCurrentEvent()
								.getEventID());

				adapter = new EventActivityAdapter(context,
						R.id.activityList, activities,
						ActivityDetails.this.getWindowManager()
								.getDefaultDisplay());
				listView.setAdapter(adapter);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// A tap restarts this activity with "details" and the row index. The index
						// is read back above to open the pager at that page.
						Activity activity = adapter.getItem(position);
						Intent intent = new Intent(context,
								ActivityDetails.class);
						EventContext.SetCurrentActivity(activity);
						intent.putExtra("details", "details");
						intent.putExtra("position", String.valueOf(position));

						startActivity(intent);

					}
				});
				listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						// A long press adds the row to the multi-select mode. Returning true
						// consumes the event.
						onListItemSelect(position);

						return true;
					}
				});

				adapter.addAll(activities);
				adapter.notifyDataSetChanged();

				hidePDialog();
			} else if (getArguments().getInt(ARG_SECTION_NUMBER) == 4) {

				DatabaseServices databaseServices = new DatabaseServices(
						context);

				final List<Contacts> contactList = databaseServices
						.getContacts(EventContext.GetCurrentEvent().getEventID());

				// A null contact list leaves the adapter empty.
				ContactAdapter contactAdapter = new ContactAdapter(rootView.getContext(),
						R.layout.row_listofcontact);
				if (contactList != null)

					for (Contacts contact : contactList) {
						contactAdapter.add(contact);

					}

				listView.setAdapter(contactAdapter);

				hidePDialog();
			} else if (getArguments().getInt(ARG_SECTION_NUMBER) == 2) {

				DatabaseServices databaseServices = new DatabaseServices(
						context);

				// Section 2: the favourites stored for the current event.
				List<Favourites> favList = databaseServices
						.getFavourites(EventContext.GetCurrentEvent()
								.getEventID());

				FavouriteActivityAdapter favouriteAdapter = new FavouriteActivityAdapter(
						rootView.getContext(), R.layout.row_listoffav, favList,
						ActivityDetails.this.getWindowManager()
								.getDefaultDisplay());
				listView.setAdapter(favouriteAdapter);

				hidePDialog();
			} else if (getArguments().getInt(ARG_SECTION_NUMBER) == 5) {

				// Section 5: one row per web app, in webApps order, so the click handler below can
				// index webApps by row position.
				String[] items = new String[webApps.size()];
				for (int i = 0; i < webApps.size(); i++) {
					items[i] = (webApps.get(i).getAppDescription());
				}
				webAppsAdapter = new WebAppsAdapter(getActivity(), items,
						new int[] { R.drawable.facebook, R.drawable.linkedin },
						new int[] { 0 });
				listView.setAdapter(webAppsAdapter);

				hidePDialog();

			} else if (getArguments().getInt(ARG_SECTION_NUMBER) == 6) {

				String[] items = new String[infoBoothList.size()];
				for (int i = 0; i < infoBoothList.size(); i++) {
					items[i] = (infoBoothList.get(i).getInfoDescription());
				}

				// Section 6 replaces this fragment in the container with a BrowserFragment given
				// "local" and the description text.
				FragmentManager fragmentManager = getFragmentManager();
				BrowserFragment mBrowserFragment = new BrowserFragment();
				Bundle args = new Bundle();
				args.putString("url", "local");
				// Only the first info booth description is shown; an event without one shows no text.
				args.putString("urldata", items.length > 0 ? items[0] : "");
				mBrowserFragment.setArguments(args);
				fragmentManager.beginTransaction()
						.replace(R.id.container, mBrowserFragment).commit();

				hidePDialog();
			} else if (getArguments().getInt(ARG_SECTION_NUMBER) == 7) {

				// Section 7 replaces the container contents with the attendees fragment.
				FragmentManager fragmentManager = getFragmentManager();
				AttendeesFragment mAttendeesFragment = new AttendeesFragment();
				Bundle args = new Bundle();
				args.putString("url", "local");
				mAttendeesFragment.setArguments(args);
				fragmentManager.beginTransaction()
						.replace(R.id.container, mAttendeesFragment).commit();

				hidePDialog();
				
			} else if (getArguments().getInt(ARG_SECTION_NUMBER) == 8) {

				// Section 8 replaces the container contents with the poll fragment.
				FragmentManager fragmentManager = getFragmentManager();
				EventPollFragment eventpollFragment = new EventPollFragment();
				Bundle args = new Bundle();
				args.putString("url", "local");
				eventpollFragment.setArguments(args);
				fragmentManager.beginTransaction()
						.replace(R.id.container, eventpollFragment).commit();

				hidePDialog();
			}

			// Added after the branches so that only the web app rows get this handler.
			if (getArguments().getInt(ARG_SECTION_NUMBER) == 5)
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						launchWebViewOrIntent(position);
					}

					// videos open in an external player, everything else in the browser fragment
					private void launchWebViewOrIntent(int position) {

						if (webApps.get(position).getAppUrl().endsWith(".mp4")
								|| webApps.get(position).getAppUrl()
										.endsWith(".avi")) {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setDataAndType(
									Uri.parse(webApps.get(position).getAppUrl()),
									"video/*");
							startActivity(i);
						} else {
							FragmentManager fragmentManager = getFragmentManager();
							BrowserFragment mBrowserFragment = new BrowserFragment();
							Bundle args = new Bundle();
							args.putString("url", webApps.get(position).getAppUrl());
							mBrowserFragment.setArguments(args);
							fragmentManager
									.beginTransaction()
									.replace(R.id.container, mBrowserFragment)
									.commit();
						}

					}
				});

			return rootView;
		}

		@Override
		public void onAttach(android.app.Activity activity) {
			// Runs before onCreateView and sets the title for this section. It requires an
			// ActivityDetails host and arguments, so the fragment must come from newInstance.
			super.onAttach(activity);
			((ActivityDetails) activity).onSectionAttached(getArguments()
					.getInt(ARG_SECTION_NUMBER));
		}

	}

	/**
	 * The map section (section 3), shown for drawer position 2.
	 */
	public class LocationFragment extends Fragment {

		private static final String ARG_SECTION_NUMBER = "section_number";

		public LocationFragment newInstance(int sectionNumber) {
			LocationFragment fragment = new LocationFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(
					R.layout.activity_event_location, container, false);

			// mMapView is static so that initializeMap can reach it. The MapView is given onCreate
			// and onResume directly, and initializeMap must run after them.
			mMapView = (MapView) rootView.findViewById(R.id.mapView);
			mMapView.onCreate(savedInstanceState);
			mMapView.onResume();

			initializeMap();

			return rootView;
		}

		@Override
		public void onAttach(android.app.Activity activity) {
			// Reports section 3 so that onSectionAttached can set the title.
			super.onAttach(activity);
			((ActivityDetails) activity).onSectionAttached(getArguments()
					.getInt(ARG_SECTION_NUMBER));
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer so it no longer writes to the buttons after the activity is gone.
		if (countDown != null)
			countDown.cancel();

	}
	/**
	 * After the first call pDialog is null, so a second call does nothing.
	 */
	private static void hidePDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	/**
	 * Places a rose marker at the event's first stored location, titled "name,city", and moves the
	 * camera there at zoom 12. An event with no location uses fixed coordinates and the default
	 * title. Latitude and longitude are stored as strings, so a non-numeric value makes
	 * parseDouble throw here, and that is not caught.
	 */
	public GoogleMap initializeMap() {

		double latitude = 0;
		double longitude = 0;
		String title = "Moments";

		try {

			// Failures here are only printed, and the map is used afterwards in any case.
			MapsInitializer.initialize(this.getApplicationContext());
		} catch (Exception e) {

			e.printStackTrace();
		}

		googleMap = mMapView.getMap();

		if (locationList.size() != 0) {

			latitude = Double.parseDouble(locationList.get(0).getLatitude());
			longitude = Double.parseDouble(locationList.get(0).getLongitude());
			title = (locationList.get(0).getLocationName()) + ","
					+ (locationList.get(0).getCity());

		} else {
			latitude = 28.635308;
			longitude = 77.224960;

		}

		MarkerOptions marker = new MarkerOptions()
				.position(new LatLng(latitude, longitude)).title(title);
		marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
		googleMap.addMarker(marker);

		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(new LatLng(latitude, longitude)).zoom(12).build();
		googleMap.animateCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));

		return googleMap;

	}

}
