/*
 * Backs a horizontal pager of activity cards for one event. Each page shows the activity's name, a
 * density-matched image loaded with Ion, and a favourite icon read from the local database. A menu
 * icon opens a popup whose "Like" and "Favourite" items toggle rows through DatabaseServices. A
 * new like is also sent to AzureServices, and a new favourite is written to the device calendar,
 * optionally with an alarm at its start time. Every toggle ends in notifyDataSetChanged, and
 * because getItemPosition answers POSITION_NONE the pager rebuilds all pages so the icons match
 * the stored state. Tapping the image sets the current event and activity in EventContext and
 * opens ActivityDetails.
 */
package org.evledor;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.support.v4.view.PagerAdapter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.evledor.BL.AzureServices;
import org.evledor.BL.DatabaseServices;
import org.evledor.entities.Activity;
import org.evledor.entities.Event;
import org.evledor.entities.EventContext;
import org.evledor.entities.EventLikes;

public class ArrayAdapterItem extends PagerAdapter {

	/**
	 * Must be an Activity rather than a plain Context, because instantiateItem calls startActivity
	 * with overridePendingTransition and getCalendarUriBase uses managedQuery.
	 */
	private android.app.Activity mContext;

	private LayoutInflater mLayoutInflater;

	private List<Activity> data = null;
	private Display display;

	/**
	 * Reassigned in every instantiateItem call, so it only points to the icon of the page built
	 * last; each page's icon is set while that page is being built.
	 */
	private ImageView favor;

	/**
	 * The event that owns the listed activities; it is made the current event just before
	 * ActivityDetails opens.
	 */
	private Event event;

	public ArrayAdapterItem(android.app.Activity context,
			List<Activity> objects, Display display, Event event) {
		this.mContext = context;
		this.data = objects;
		this.display = display;
		this.event = event;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the RelativeLayout roots returned by instantiateItem, so an identity
		// comparison matches a page view to its key.
		return view == ((RelativeLayout) object);
	}

	@Override
	public float getPageWidth(int position) {
		// Each page takes 40% of the pager width, so about two and a half cards are visible at
		// once.
		return 0.4f;
	}

	// popup menu with like / favourite actions
	private void showPopupMenu(final View v, final Activity activity) {
		PopupMenu popupMenu = new PopupMenu(mContext, v);
		popupMenu.getMenuInflater().inflate(R.menu.popupmenu,
				popupMenu.getMenu());

		popupMenu
				.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Menu items are matched by their displayed title, so the entries in
						// R.menu.popupmenu must read exactly "Like" and "Favourite"; any other
						// item does nothing.
						if (item.getTitle().equals("Like")) {
							onLikeToggleClicked(v, activity);
						} else if (item.getTitle().equals("Favourite")) {
							onFavToggleClicked(v, activity);
						}
						// Returning false leaves the click unconsumed.
						return false;
					}
				});
		popupMenu.show();
	}

	/**
	 * An existing like for this event, activity and user is removed locally with no network check.
	 * A new like needs connectivity: it is stored locally first and then sent to AzureServices,
	 * where a failure is only logged and the local row stays.
	 */
	public void onLikeToggleClicked(View v, Activity activity) {
		DatabaseServices databaseServices = new DatabaseServices(mContext);
		EventLikes eventLikes = databaseServices.getEventLikes(
				activity.getEventID(), activity.getActivityId(),
				EventContext.GetCurrentUser().getUserId());
		if (eventLikes != null) {
			System.out.println("Eventlikes exists :::::::::::" + eventLikes);
			databaseServices.removeEventLikes(eventLikes);
			Toast.makeText(mContext,
					"Like removed from " + activity.getActivityName(),
					Toast.LENGTH_SHORT).show();
		} else if (eventLikes == null) {
			ConnectionDetector connectionDetector = new ConnectionDetector(
					mContext);
			if (connectionDetector.isConnectingToInternet()) {
				EventLikes eventLike = new EventLikes();
				eventLike.setEventId(activity.getEventID());
				eventLike.setActivityId(activity.getActivityId());
				eventLike.setUserId(EventContext.GetCurrentUser().getUserId());
				databaseServices.insertEventLikes(eventLike);
				try {
					AzureServices azureServices = new AzureServices(mContext);
					azureServices.setEventLikes(eventLike);

				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(mContext,
						"You Liked " + activity.getActivityName(),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext,
						"Network connectivity issue, try again later",
						Toast.LENGTH_SHORT).show();
			}
		}

		// Combined with POSITION_NONE in getItemPosition, this rebuilds every page so the like
		// state is redrawn.
		notifyDataSetChanged();

	}

	public void onFavToggleClicked(View v, Activity activity) {
		DatabaseServices databaseServices = new DatabaseServices(mContext);
		// isFavourite takes the user id first, then the event and activity ids.
		boolean isfav = databaseServices.isFavourite(EventContext
				.GetCurrentUser().getUserId(), activity.getEventID(),
				activity.getActivityId());
		if (!isfav) {
			addFavourite(activity, databaseServices);
			Toast.makeText(mContext, "Activity Marked as Favourite",
					Toast.LENGTH_SHORT).show();
		} else {
			removeFav(activity, databaseServices);
			Toast.makeText(mContext, "Activity removed from Favourites",
					Toast.LENGTH_SHORT).show();
		}
		notifyDataSetChanged();
	}

	/**
	 * Stores a favourite only when the activity has a start time. The id returned by
	 * registerAlarm, which is 0 when the calendar insert fails, is saved with the favourite so
	 * removeFav can later delete that calendar event.
	 */
	public void addFavourite(Activity activity,
			DatabaseServices databaseServices) {
		if (activity.getActivityStartDateTime() != null) {
			// get location from db
			String location = databaseServices.getLocations(activity
					.getEventID());
			// The "Alarm" preference is passed on to registerAlarm, which schedules a notification
			// only when the value is "1".
			String alarm = databaseServices.getPreferences()
					.get("Alarm");
			// register the activity into user calendar
			long id = registerAlarm(activity.getActivityName(),
					activity.getActivityStartDateTime(),
					activity.getActivityEndDateTime(), location, alarm);

			// mark the fav activity in db
			databaseServices.markActivityAsFav(EventContext.GetCurrentUser()
					.getUserId(), activity.getEventID(),
					activity.getActivityId(), id);
		}
	}

	/**
	 * Accepts times as yyyyMMdd HH:mm:ss or as yyyy-MM-dd HH:mm:ss, optionally with a T in place
	 * of the space. For example, a dashed start with a T has a dash after index 0, so the dashed
	 * pattern is chosen, and the T is turned into a space before parsing. Returns the new calendar
	 * row id, or 0 on any failure.
	 */
	public long registerAlarm(String activityName, String startTime,
			String endTime, String location, String alarm) {
		long eventID = 0;
		try {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss",
					Locale.ENGLISH);
			if (startTime.indexOf("-") > 0) {
				// dashed date format
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			}

			try {
				if (startTime.indexOf("T") > 0) {
					cal.setTime(sdf.parse(startTime.replaceAll("T", " ")));
				} else {
					cal.setTime(sdf.parse(startTime));
				}
			} catch (ParseException e) {
				// A ParseException is only logged, which leaves this Calendar at the current time
				// from getInstance.
				e.printStackTrace();
			}

			Calendar c = Calendar.getInstance();
			// The pattern is reset because the end time may use a different format from the start
			// time.
			sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.ENGLISH);
			if (endTime.indexOf("-") > 0) {
				// dashed date format
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			}

			try {
				if (endTime.indexOf("T") > 0) {
					c.setTime(sdf.parse(endTime.replaceAll("T", " ")));
				} else {
					c.setTime(sdf.parse(endTime));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			ContentResolver cr = mContext.getContentResolver();
			ContentValues values = new ContentValues();
			// The event is stored in the device's default zone, the same zone SimpleDateFormat
			// used to read the times.
			values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			values.put(Events.ALL_DAY, false);
			values.put(Events.DTSTART, cal.getTimeInMillis());
			values.put(Events.DTEND, c.getTimeInMillis());
			values.put(Events.TITLE, activityName);
			values.put(Events.EVENT_LOCATION, location);
			values.put(Events.CALENDAR_ID, 1);

			// The prefix comes from getCalendarUriBase, which probes which calendar provider
			// authority answers.
			Uri EVENTS_URI = Uri.parse(getCalendarUriBase() + "events");

			Uri uri = cr.insert(EVENTS_URI, values);
			// The provider returns the new event's URI, and its last segment is the numeric row
			// id.
			eventID = Long.parseLong(uri.getLastPathSegment());
			System.out.println("Event inserted ID ::::::::::" + eventID);

			if (alarm != null && alarm.equals("1")) {
				// schedule for notification
				Intent alarmIntent = new Intent(mContext, AlarmReceiver.class);
				// Using the event id as the request code gives each favourite its own
				// PendingIntent; FLAG_UPDATE_CURRENT reuses one with the same id and replaces its
				// extras.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						mContext, (int) eventID, alarmIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) mContext
						.getSystemService(Context.ALARM_SERVICE);
				// RTC_WAKEUP fires AlarmReceiver at the wall-clock start time even if the device
				// is asleep.
				am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			eventID = 0;
		}
		return eventID;
	}

	private String getCalendarUriBase() {
		String calendarUriBase = null;
		Uri calendars = Uri.parse("content://calendar/calendars");
		Cursor managedCursor = null;
		try {
			managedCursor = mContext.managedQuery(calendars, null, null, null,
					null);
		} catch (Exception e) {
			// eat
		}
		if (managedCursor != null) {
			calendarUriBase = "content://calendar/";
		} else {
			calendars = Uri.parse("content://com.android.calendar/calendars");
			try {
				managedCursor = mContext.managedQuery(calendars, null, null,
						null, null);
			} catch (Exception e) {
				// eat
			}
			if (managedCursor != null) {
				calendarUriBase = "content://com.android.calendar/";
			}
		}
		return calendarUriBase;
	}

	public void removeFav(Activity activity, DatabaseServices databaseServices) {
		// remove event from calendar
		String calId = databaseServices.getFavouriteID(EventContext
				.GetCurrentUser().getUserId(), activity.getEventID(),
				activity.getActivityId());
		try {
			Uri EVENTS_URI = Uri.parse(getCalendarUriBase() + "events");
			Uri eventUri = ContentUris.withAppendedId(EVENTS_URI,
					Long.valueOf(calId));
			int iNumRowsDeleted = mContext.getContentResolver().delete(
					eventUri, null, null);
			System.out.println("event deleted from cal ::::" + iNumRowsDeleted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// the favourite goes even when the calendar entry could not be deleted
		databaseServices.removeFav(EventContext.GetCurrentUser()
				.getUserId(), activity.getEventID(),
				activity.getActivityId());
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every existing page as changed, so notifyDataSetChanged destroys and re-creates
		// all pages, re-reading favourite state from the database.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// attachToRoot is false because the view is added to the container by hand below and then
		// returned as the page key.
		View itemView = mLayoutInflater.inflate(R.layout.test, container,
				false);

		TextView textView = (TextView) itemView.findViewById(R.id.grid_text);
		textView.setText(data.get(position).getActivityName());

		ImageView imageView = (ImageView) itemView
				.findViewById(R.id.grid_image);

		favor = (ImageView) itemView.findViewById(R.id.favorurite);
		ImageView menu = (ImageView) itemView.findViewById(R.id.menuIcon);
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// position is captured as final, so the menu always acts on the activity this page
				// was built for.
				showPopupMenu(clickedView, data.get(position));

			}
		});

		DatabaseServices databaseServices = new DatabaseServices(mContext);
		// The favourite lookup needs a user id. If EventContext has none, the first stored user is
		// loaded, which requires at least one user row.
		if (EventContext.GetCurrentUser() == null
				|| EventContext.GetCurrentUser().getUserId() == null) {
			EventContext.SetCurrentUser(databaseServices.GetUser().get(0));
		}
		boolean isFav = databaseServices.isFavourite(EventContext
				.GetCurrentUser().getUserId(),
				data.get(position).getEventID(), data.get(position)
						.getActivityId());
		System.out.println("Is Fav :::::::" + isFav);
		if (isFav) {
			favor.setImageResource(R.drawable.favorites);
		} else {
			favor.setImageResource(R.drawable.notfavorites);
		}

		// The image URL is the activity's base URL plus the suffix from getScreenDP. The speaker
		// drawable shows while the image loads and when loading fails.
		Ion.with(imageView).placeholder(R.drawable.speaker).error(R.drawable.speaker).load(
				data.get(position).getEventImageURL() + getScreenDP());

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ActivityDetails.class);
				intent.putExtra("details", "details");
				// The position is sent as a String extra, so the receiver must read it with
				// getStringExtra.
				intent.putExtra("position", String.valueOf(position));
				EventContext.SetCurrentEvent(event);
				EventContext.SetCurrentActivity(data.get(position));
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.rotate_in,
						R.anim.rotate_out);
			}
		});

		container.addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast to RelativeLayout requires R.layout.test to have a RelativeLayout root.
		container.removeView((RelativeLayout) object);
	}

	// Used by the above method to pick the image suffix matching the screen density.
	@SuppressLint("NewApi")
	public String getScreenDP() {
		// The suffix is chosen by an exact densityDpi match; for example, 240 gives "_h.png". Any
		// value not listed, including in-between densities, falls back to "_base.png".
		float density = mContext.getResources().getDisplayMetrics().densityDpi;
		String screenSize = null;
		Point size = new Point();
		display.getSize(size);

		if (density == 320) {
			screenSize = "_x.png";
		} else if (density == 120) {
			screenSize = "_base.png";
		} else if (density == 160) {
			screenSize = "_m.png";
		} else if (density == 240) {
			screenSize = "_h.png";
		} else if (density == 480) {
			screenSize = "_xx.png";
		} else {
			screenSize = "_base.png";
		}

		return screenSize;
	}

}
