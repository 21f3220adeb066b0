/*
 * Pages through a list of activities, one full-width page each, and fills every page from the
 * activity's fields and from the current user's local favourite and like records. Turning the
 * favourite switch on adds the activity to the device calendar, with an optional wake-up alarm,
 * and stores the calendar row id with the favourite; turning it off deletes both. The like switch
 * writes or removes a local like row and calls the remote service, and this adapter is that call's
 * completion listener. Both switches then relaunch the details screen at the same position. The
 * view fields and the database helper are reassigned each time a page is built, so toggle handlers
 * act on the most recently built page's views.
 */
package org.evledor;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract.Events;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.evledor.BL.AsyncTaskCompleteListener;
import org.evledor.BL.AzureServices;
import org.evledor.BL.DatabaseServices;
import org.evledor.entities.Activity;
import org.evledor.entities.Event;
import org.evledor.entities.EventContext;
import org.evledor.entities.EventLikes;

public class ActivityDetailsPagerAdapter extends PagerAdapter implements
		AsyncTaskCompleteListener<ArrayList<?>> {

	/**
	 * Source of pages: position n shows data.get(n), and the page count is its size.
	 */
	private List<Activity> data = null;
	int currentPos;
	private DatabaseServices databaseServices;
	/**
	 * These four view fields are overwritten by each instantiateItem call, so they point at the
	 * views of the page built most recently, not necessarily the visible one.
	 */
	private Switch isFavToggleButton;
	private Switch isLikeToggleButton;
	private TextView likeVal;
	private TextView favourite;
	/**
	 * Put back into EventContext before the details screen is relaunched, together with the chosen
	 * activity.
	 */
	private Event event;

	/**
	 * Bound to the looper of the thread that constructs the adapter; removeFav posts its work
	 * here.
	 */
	private Handler handler = new Handler();
	private LayoutInflater mLayoutInflater;
	private android.app.Activity mContext;
	private Display display;

	public ActivityDetailsPagerAdapter() {

	}

	public ActivityDetailsPagerAdapter(android.app.Activity mContext,
			List<Activity> activities, Event event) {
		this.mContext = mContext;
		data = activities;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.event = event;
		display = mContext.getWindowManager().getDefaultDisplay();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches the root view returned by instantiateItem; the cast, like the one in
		// destroyItem, requires the activity_details layout root to be a RelativeLayout.
		return view == ((RelativeLayout) object);
	}

	@Override
	public float getPageWidth(int position) {
		// 1f makes each page fill the pager's full width.
		return 1f;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		// Inflated without attaching (false) because the view is added to the container explicitly
		// at the end, after every field and listener is set.
		View itemView = mLayoutInflater.inflate(R.layout.activity_details,
				container, false);

		isFavToggleButton = (Switch) itemView.findViewById(R.id.favTogglebutton);
		isLikeToggleButton = (Switch) itemView.findViewById(R.id.likeTogglebutton);
		final ImageView actHeader = (ImageView) itemView.findViewById(R.id.activityheader);
		System.out.println("POSITION of Activity Det :::::" + currentPos);
		// Replaces the shared helper; the toggle handlers below use this field rather than a
		// page-local instance.
		databaseServices = new DatabaseServices(mContext);
		boolean isFav = databaseServices.isFavourite(EventContext
				.GetCurrentUser().getUserId(), data.get(position).getEventID(),
				data.get(position).getActivityId());
		System.out
				.println(data.get(position).getEventID() + ":::"
						+ data.get(position).getActivityName() + ":::" + isFav);
		TextView titleView = (TextView) itemView.findViewById(R.id.activityName);
		titleView.setText(data.get(position).getActivityName());
		final Animation rotateimage = AnimationUtils.loadAnimation(mContext, R.anim.custom_anim);
		// The header is requested at screen width by half that height, e.g. 1080 px wide gives
		// 1080×540; the speaker drawable shows while loading and on failure. The URL always gets
		// the _base.png suffix here, whatever the density.
		Ion.with(actHeader).resize( GeneralUtils.getDisplayMetrics(mContext).widthPixels,  GeneralUtils.getDisplayMetrics(mContext).widthPixels/2).placeholder(R.drawable.speaker).error(R.drawable.speaker).load(data.get(position).getEventImageURL()+"_base.png");
		actHeader.startAnimation(rotateimage);
		
		
		
		actHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actHeader.startAnimation(rotateimage);
			}
		});

		TextView activityDescr = (TextView) itemView
				.findViewById(R.id.activityDescr);
		activityDescr.setText(data.get(position).getActivityDesc());

		// Display pattern; it and the parse pattern both use the device default zone, so the shown
		// clock time equals the stored one, only reformatted.
		SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss",
				Locale.ENGLISH);
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.ENGLISH);
		String timezoneID = TimeZone.getDefault().getID();
		format.setTimeZone(TimeZone.getTimeZone(timezoneID));
		// The parse pattern is picked from the start time only: a dash after the first character
		// selects the dashed form, otherwise the compact yyyyMMdd form stays. The same sdf is
		// reused for the end time below.
		if ( data.get(position).getActivityStartDateTime().indexOf("-") > 0) {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		} 

		sdf.setTimeZone(TimeZone.getTimeZone(timezoneID));
		try {
			// A T separator between date and time is replaced by a space so the string matches the
			// space-separated patterns.
			if ( data.get(position).getActivityStartDateTime().indexOf("T") > 0) {
				calendar.setTime(sdf.parse(data.get(position).getActivityStartDateTime().replaceAll("T", " ")));
			}else{
				calendar.setTime(sdf.parse(data.get(position).getActivityStartDateTime()));
			}			
		} catch (ParseException e1) {
			e1.printStackTrace();

		}
		TextView startTime = (TextView) itemView
				.findViewById(R.id.activityStartTimeVal);
		try {
			if ( data.get(position).getActivityStartDateTime().indexOf("T") > 0) {
				startTime.setText(format.format(sdf.parse(data
						.get(position).getActivityStartDateTime().replaceAll("T", " "))));
			} else {
				startTime.setText(format.format(sdf.parse(data
						.get(position).getActivityStartDateTime())));
			}

		} catch (ParseException e) {
			e.printStackTrace();
			// On a parse failure the raw stored string is shown instead of a formatted one.
			startTime.setText(data.get(position).getActivityStartDateTime());
		}
		TextView endTime = (TextView) itemView
				.findViewById(R.id.activityEndTimeVal);
		try {
			// A null end time skips parsing and is passed straight to setText.
			if (data.get(position).getActivityEndDateTime() != null) {
				if (data.get(position).getActivityEndDateTime().indexOf("T") > 0) {
					endTime.setText(format.format(sdf.parse(data.get(position)
							.getActivityEndDateTime().replaceAll("T", " "))));
				} else {
					endTime.setText(format.format(sdf.parse(data.get(position)
							.getActivityEndDateTime())));
				}

			} else {
				endTime.setText(data.get(position).getActivityEndDateTime());
			}
		} catch (ParseException e) {
			e.printStackTrace();
			endTime.setText(data.get(position).getActivityEndDateTime());
		}

		likeVal = (TextView) itemView.findViewById(R.id.activityLikeCount);
		favourite = (TextView) itemView.findViewById(R.id.favVal);
		if (isFav) {
			favourite.setText("YES");
			isFavToggleButton.setChecked(true);
		} else {
			favourite.setText("NO");
			isFavToggleButton.setChecked(false);
		}
		// The count only reflects whether the current user has a local like row for this activity:
		// 1 when getEventLikes returns a row, 0 when it returns null.
		if (databaseServices.getEventLikes(data.get(position).getEventID(), data.get(position).getActivityId(), EventContext.GetCurrentUser().getUserId())!= null) {
			likeVal.setText("1 Like(s)");
			isLikeToggleButton.setChecked(true);
		} else {
			likeVal.setText("0 Like(s)");
			System.out.println("isLikeToggleButton.isChecked():::::" + isLikeToggleButton.isChecked());
			isLikeToggleButton.setChecked(false);
		}
		
		
		// Both switch states are restored above before these listeners are attached, so restoring
		// them does not trigger a favourite or like action.
		isLikeToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// position is captured per page, so each switch acts on its own activity even
				// after the view fields have moved to another page.
				onLikeToggleClicked(buttonView, data.get(position),
						position, isChecked);
			}
		});
		
		isFavToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onFavToggleClicked(buttonView, data.get(position), position,
						isChecked);
			}
		});

		// The returned view is the key object the pager later passes to isViewFromObject and
		// destroyItem.
		container.addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((RelativeLayout) object);
	}

	@SuppressLint("NewApi")
	public String getScreenDP() {
		android.content.res.Resources resources = mContext.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		// densityDpi is compared against the standard bucket values; e.g. 320 yields _x.png, while
		// an unlisted value such as 640 falls back to _base.png.
		float dp = metrics.densityDpi;
		Point size = new Point();
		display.getSize(size);

		String screenSize = "";

		// image suffix chosen by screen density
		if (dp == 320) {
			screenSize = "_x.png";
		} else if (dp == 120) {
			screenSize = "_base.png";
		} else if (dp == 160) {
			screenSize = "_m.png";
		} else if (dp == 240) {
			screenSize = "_h.png";
		} else if (dp == 480) {
			screenSize = "_xx.png";
		} else
			screenSize = "_base.png";

		return screenSize;
	}

	public void onFavToggleClicked(View v, Activity activity, int position,
			boolean isChecked) {
		// Decision table: unchecked always removes, whatever is stored; checked adds only when no
		// favourite exists; checked with an existing favourite does nothing and does not refresh.
		boolean isfav = databaseServices.isFavourite(EventContext
				.GetCurrentUser().getUserId(), activity.getEventID(), activity
				.getActivityId());
		if (!isfav && isChecked) {
			addFavourite(activity);
			Toast.makeText(mContext, "Activity Marked as Favourite",
					Toast.LENGTH_SHORT).show();
			refreshView(position);
		} else if (!isChecked) {
			removeFav(activity);
			Toast.makeText(mContext, "Activity removed from Favourites",
					Toast.LENGTH_SHORT).show();
			refreshView(position);
		}
	}

	private void refreshView(int position) {
		// EventContext is set before startActivity so the new screen can read the event and
		// activity; position travels as a string extra, and this screen finishes with the rotate
		// transition.
		Intent intent = new Intent(mContext, ActivityDetails.class);
		intent.putExtra("details", "details");
		intent.putExtra("position", String.valueOf(position));
		EventContext.SetCurrentEvent(event);
		EventContext.SetCurrentActivity(data.get(position));
		mContext.startActivity(intent);
		mContext.finish();
		mContext.overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
	}

	public void onLikeToggleClicked(View v, Activity activity, int position,
			boolean isChecked) {
		// The existing local like row decides the action, together with the new switch state;
		// checked with a row, or unchecked without one, does nothing.
		EventLikes eventLikes = databaseServices.getEventLikes(
				activity.getEventID(), activity.getActivityId(),
				EventContext.GetCurrentUser().getUserId());
		ConnectionDetector connectionDetector =  new ConnectionDetector(mContext.getBaseContext().getApplicationContext());
		// Offline, nothing is written and no refresh happens, although the switch keeps its new
		// state.
		if(connectionDetector.isConnectingToInternet()){
		if (eventLikes != null && !isChecked) {
			System.out.println("Eventlikes exists :::::::::::" + eventLikes);
			try{
				// The remote reset runs before the local delete in one try, so if creating the
				// service or the reset throws, the local row is kept; the toast and refresh still
				// follow.
				AzureServices azureServices = new AzureServices(mContext, this);
				azureServices.resetEventLikes(eventLikes);
				databaseServices.removeEventLikes(eventLikes);
				
			}catch(Exception e){
				e.printStackTrace();
			}
			Toast.makeText(mContext,"Like removed from " + activity.getActivityName(), Toast.LENGTH_SHORT) .show();
			refreshView2(activity, position);
		} else if (eventLikes == null && isChecked) {
			EventLikes eventLike = new EventLikes();
			eventLike.setEventId(activity.getEventID());
			eventLike.setActivityId(activity.getActivityId());
			eventLike.setUserId(EventContext.GetCurrentUser().getUserId());
			// Here the local insert comes first and is not undone if the remote call throws.
			databaseServices.insertEventLikes(eventLike);
			try{
				AzureServices azureServices = new AzureServices(mContext, this);
				azureServices.setEventLikes(eventLike);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			Toast.makeText(mContext, "You Liked " + activity.getActivityName(),
					Toast.LENGTH_SHORT).show();
			refreshView2(activity, position);
		}
		}else{
			Toast.makeText(mContext,"Network connectivity issue, try again later", Toast.LENGTH_SHORT) .show();
		}
	}

	/**
	 * Same relaunch as refreshView, except that the activity passed in, not data.get(position),
	 * becomes the current one.
	 */
	private void refreshView2(Activity activity, int position) {
		Intent intent = new Intent(mContext, ActivityDetails.class);
		intent.putExtra("details", "details");
		intent.putExtra("position", String.valueOf(position));
		EventContext.SetCurrentEvent(event);
		EventContext.SetCurrentActivity(activity);
		mContext.startActivity(intent);
		mContext.finish();
		mContext.overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
	}

	public void addFavourite(final Activity activity) {

		// Re-checked here so a repeat call for an existing favourite neither creates another
		// calendar row nor changes the stored record.
		boolean isfav = databaseServices.isFavourite(EventContext
				.GetCurrentUser().getUserId(), activity.getEventID(), activity
				.getActivityId());
		if (!isfav) {
			favourite.setText("YES");
			// With no start time, no calendar row or favourite record is written, though the label
			// already reads YES.
			if (activity.getActivityStartDateTime() != null) {
				// add the event to the native calendar
				String location = databaseServices.getLocations(activity
						.getEventID());
				String alarm = databaseServices.getPreferences().get(
						"Alarm");
				// The returned calendar event id, or 0 on failure, is stored with the favourite;
				// removeFav later reads it back to delete the calendar row.
				long id = registerAlarm(activity.getActivityName(),
						activity.getActivityStartDateTime(),
						activity.getActivityEndDateTime(), location, alarm);
				databaseServices.markActivityAsFav(EventContext
						.GetCurrentUser().getUserId(),
						activity.getEventID(), activity.getActivityId(), id);
			}
		}

	}

	public long registerAlarm(String activityName, String startTime,
			String endTime, String location, String alarm) {
		long id = 0;
		try {
			// start time
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss",
					Locale.ENGLISH);
			// Each time string picks its own pattern, unlike instantiateItem; a time that fails to
			// parse leaves its Calendar at the current moment.
			if (startTime.indexOf("-") > 0) {
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			} 
			try {
				if (startTime.indexOf("T") > 0) {
					calendar.setTime(sdf.parse(startTime.replaceAll("T", " ")));
				}else{
					calendar.setTime(sdf.parse(startTime));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// end time
			Calendar calendar1 = Calendar.getInstance();
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd HH:mm:ss",
					Locale.ENGLISH);
			// A null end time throws here; the outer catch then returns 0, so no calendar row or
			// alarm is created.
			if (endTime.indexOf("-") > 0) {
				sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			} 
			try {
				if (endTime.indexOf("T") > 0) {
					calendar1.setTime(sdf1.parse(endTime.replaceAll("T", " ")));
				}else{
					calendar1.setTime(sdf1.parse(endTime));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// add the activity to the native calendar
			ContentResolver cr = mContext.getContentResolver();
			ContentValues values = new ContentValues();
			values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			values.put(Events.ALL_DAY, false);
			values.put(Events.DTSTART, calendar.getTimeInMillis());
			values.put(Events.DTEND, calendar1.getTimeInMillis());
			values.put(Events.TITLE, activityName);
			values.put(Events.EVENT_LOCATION, location);
			// Calendar id 1 is fixed; the event goes to that calendar whichever calendars the
			// device has.
			values.put(Events.CALENDAR_ID, 1);

			// If getCalendarUriBase found neither provider, the base is null, the insert cannot
			// produce a row and the outer catch returns 0.
			Uri EVENTS_URI = Uri.parse(getCalendarUriBase() + "events");

			Uri uri = cr.insert(EVENTS_URI, values);

			// get the event ID that is the last element in the Uri
			id = Long.parseLong(uri.getLastPathSegment());
			System.out.println("Event inserted ID ::::::::::" + id);

			// The calendar event ID is the request code, so each favourite keeps its own alarm.
			// It fires only when the "Alarm" preference is "1".
			if (alarm != null && alarm.equals("1")) {
				Intent alarmIntent = new Intent(mContext, AlarmReceiver.class);

				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						mContext, (int) id, alarmIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarmManager = (AlarmManager) mContext
						.getSystemService(Context.ALARM_SERVICE);
				// RTC_WAKEUP fires at the parsed start time in wall-clock milliseconds and wakes
				// the device if it is asleep.
				alarmManager.set(AlarmManager.RTC_WAKEUP,
						calendar.getTimeInMillis(), pendingIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			id = 0;
		}

		return id;
	}

	private String getCalendarUriBase() {

		// Probes the legacy calendar authority first, then com.android.calendar; query exceptions
		// are swallowed, and null is returned when neither yields a cursor.
		String calendarUriBase = null;
		Uri calendars = Uri.parse("content://calendar/calendars");
		Cursor managedCursor = null;
		try {
			managedCursor = mContext.managedQuery(calendars, null, null, null,
					null);
		} catch (Exception e) {
		}
		if (managedCursor != null) {
			calendarUriBase = "content://calendar/";
		} else {
			calendars = Uri.parse("content://com.android.calendar/calendars");
			try {
				managedCursor = mContext.managedQuery(calendars, null, null,
						null, null);
			} catch (Exception e) {

			}
			if (managedCursor != null) {
				calendarUriBase = "content://com.android.calendar/";
			}
		}

		return calendarUriBase;
	}

	public void removeFav(final Activity activity    ) {

		// Posted to the handler so it runs on this handler's thread after the toggle callback
		// returns. The calendar row is deleted before the local favourite; a non-numeric stored id
		// or a failed calendar delete skips only the calendar row.
		Runnable r = new Runnable() {
			public void run() {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
				// Reads the calendar event id that addFavourite stored through markActivityAsFav.
				String calId = databaseServices.getFavouriteID(EventContext.GetCurrentUser().getUserId(), activity.getEventID(), activity.getActivityId());
				try {
					Uri eventsUri = Uri.parse(getCalendarUriBase()+"events");
				    Uri eventUri = ContentUris.withAppendedId(eventsUri, Long.valueOf(calId));
				    int iNumRowsDeleted = mContext.getContentResolver().delete(eventUri, null, null);
					System.out.println("event deleted from cal ::::" + iNumRowsDeleted);
				} catch (Exception e) {
					e.printStackTrace();
				}
				databaseServices.removeFav( EventContext.GetCurrentUser().getUserId(),activity.getEventID(), activity.getActivityId());
				// the toggle has already finished this screen, where a dialog would leak its window
				if (!mContext.isFinishing())
					alertDialog.show();
			}
		};
		handler.post(r);
	}

	@Override
	public void onTaskComplete(ArrayList<?> result) {
		// Called by AzureServices requests started with this adapter as listener; only the first
		// element of the result is written back to the local like store, through a fresh helper.
		DatabaseServices dbs = new DatabaseServices(mContext);
		List<EventLikes> likes = (List<EventLikes>) result;
		dbs.updateEventLikes(likes.get(0));
	}

	@Override
	public void onTaskInComplete() {
		// Shows the same message as the offline branch of onLikeToggleClicked; no local like row
		// is rolled back here.
		Toast.makeText(mContext,"Network connectivity issue, try again later", Toast.LENGTH_SHORT) .show();
	}

}
