/*
 * Builds one list row per Event: a thumbnail loaded through Ion with a screen-density suffix, the
 * event name, a ViewPager of the event's activities, and a four-button countdown to the event
 * start. Tapping the thumbnail or genre stores the event (and a user if none is set) in
 * EventContext and opens EventActivities. The countDown field holds only the timer of the most
 * recently built counting row; each row also carries its own timer as its tag, which getView
 * cancels when that row comes back as convertView. The scroll callbacks cancel and restart only
 * the timer in the field. update reloads events and activities from DatabaseServices and redraws
 * the list.
 */
package org.evledor.BL;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.evledor.ArrayAdapterItem;
import org.evledor.EventActivities;
import org.evledor.R;
import org.evledor.entities.Event;
import org.evledor.entities.EventContext;
import org.evledor.entities.User;

public class CustomListAdapter extends ArrayAdapter<Event> implements android.widget.AbsListView.OnScrollListener   {
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * The same list object is passed to ArrayAdapter, so clearing and refilling it in update
	 * changes the rows the adapter counts.
	 */
	private List<Event> eventItems;
	/**
	 * Keyed by event ID; each value is the activity list shown in that event's ViewPager.
	 */
	private HashMap<String,List<org.evledor.entities.Activity>> activityMap;
	/**
	 * Replaced by each getView call that starts a timer, so it refers to one row's timer at most.
	 */
	private CountDown countDown;
	/**
	 * Loaded again from the font asset on every getView call.
	 */
	private Typeface tf;
	private Display display;
	/**
	 * Only the "Countdown" key is read here: null or "1" shows the timer, any other value hides
	 * it.
	 */
	private HashMap<String,String> preferencesMap;

	public CustomListAdapter(Activity mainEventActivity, int resource) {
		super(mainEventActivity, resource);
	}
	
	public CustomListAdapter(Activity activity, int resource,
							List<Event> eventItems, HashMap<String,List<org.evledor.entities.Activity>> activityMap ,
							Display display,HashMap<String,String> preferencesMap){
		super(activity, resource, eventItems);
		this.activity = activity;
		this.eventItems = eventItems;
		this.display = display;
		this.activityMap = activityMap;
		this.preferencesMap = preferencesMap;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The inflater is fetched once and kept for later calls.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A new row is inflated on every call, and convertView is never reused, so each row's
		// timer writes to its own buttons. A row handed back by the list has its timer stopped.
		if (convertView != null && convertView.getTag() instanceof CountDown)
			((CountDown) convertView.getTag()).cancel();
		View row = inflater.inflate(R.layout.list_row, null);

		ImageView thumbNail	= (ImageView) row.findViewById(R.id.thumbnail);		
		final Animation rotateimage = AnimationUtils.loadAnimation(activity,
				R.anim.custom_anim);
		TextView title = (TextView) row.findViewById(R.id.title);
		final Button days = (Button) row.findViewById(R.id.daysCont);
		final Button hours = (Button) row.findViewById(R.id.hoursCont);		
		final Button minutes = (Button) row.findViewById(R.id.minutesCont);
		final Button seconds = (Button) row.findViewById(R.id.secondsCont);
	    tf = Typeface.createFromAsset(activity.getAssets(), "fonts/digital-7.ttf");  
		TextView genre = (TextView) row.findViewById(R.id.genre);				
		final Event m = eventItems.get(position);
		// Gives the click handlers below a database handle for looking up a user.
		final DatabaseServices dbs =  new DatabaseServices(activity, this);
		 
		// Sets the current event, falls back to the first stored user when EventContext has none,
		// cancels the timer in the countDown field and opens EventActivities with the rotate
		// transition.
		thumbNail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventContext.SetCurrentEvent(m);
				if (EventContext.GetCurrentUser() == null) {
					List<User> users = dbs.GetUser();
					EventContext.SetCurrentUser(users.get(0));
				}
				if(countDown != null)
					countDown.cancel();
				
				Intent i = new Intent(activity, EventActivities.class);
				activity.startActivity(i);
				activity.overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);				
			}
		});
		
		// Same steps as the thumbnail handler, so both views open the same screen.
		genre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventContext.SetCurrentEvent(m);
				if (EventContext.GetCurrentUser() == null) {
					List<User> users = dbs.GetUser();
					EventContext.SetCurrentUser(users.get(0));
				}

				if(countDown != null)
					countDown.cancel();
				
				Intent i = new Intent(activity, EventActivities.class);
				activity.startActivity(i);
				activity.overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);				
			}
		});

		// The URL is the event image URL plus the density suffix, e.g. "_h.png" at 240 dpi; the
		// speaker drawable is shown while loading and on error.
		Ion.with(thumbNail)
		.placeholder(R.drawable.speaker)
		.error(R.drawable.speaker)
		.load(m.getEventImageURL() + this.getScreenDP()) ;

        thumbNail.startAnimation(rotateimage);
		// title
		title.setText(m.getEventName());
		// With no activity list stored for this event ID the pager is hidden.
		List<org.evledor.entities.Activity> list = activityMap.get(m.getEventID());
		final ViewPager viewPager = (ViewPager) row.findViewById(R.id.myviewpager);
		if(list != null) {
			ArrayAdapterItem arrayAdapterItem = new ArrayAdapterItem(activity, list,display,m); 
			viewPager.setAdapter(arrayAdapterItem);
			viewPager.setCurrentItem(0);
		} else {
			viewPager.setVisibility(View.GONE);
		}
		
		// The calendar starts at the current time, which it keeps if parsing below fails.
		Calendar calendar = Calendar.getInstance();		
		String timezoneID = TimeZone.getDefault().getID();
		calendar.setTimeZone(TimeZone.getTimeZone(timezoneID));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.ENGLISH);
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
		formatter.setTimeZone(TimeZone.getTimeZone(timezoneID));
		// A '-' after the first character selects the dashed pattern; otherwise the compact
		// pattern is used.
		if(m.getStartDateTime().indexOf("-")> 0){			
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
		}
		// The start time is read as a GMT+5:30 wall-clock time, whatever the device zone is.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
		try {
			// A 'T' after the first character is replaced by a space so an ISO-style string fits
			// the dashed pattern.
			if(m.getStartDateTime().indexOf("T")> 0){		
				calendar.setTime(sdf.parse((m.getStartDateTime()).replaceAll("T"," ")));	
			}else{
				calendar.setTime(sdf.parse(m	.getStartDateTime()));
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		try {
			String countdownDisplay = this.preferencesMap.get("Countdown");
			// A missing preference counts as on.
			if(countdownDisplay == null || countdownDisplay.equals("1")) {
				days.setTypeface(tf);
				hours.setTypeface(tf);				
				minutes.setTypeface(tf);
				seconds.setTypeface(tf);
				// Both times are formatted and parsed back through sdf, dropping milliseconds, so
				// only whole seconds are compared; a start already past shows "00" in all four
				// buttons.
				if(sdf.parse(sdf.format(calendar.getTimeInMillis())).compareTo(sdf.parse(sdf.format(new Date(System.currentTimeMillis())))) < 0) {
					days.setText("00");
					hours.setText("00");				
					minutes.setText("00");
					seconds.setText("00");
				} else {
					// Both branches do the same: a new timer for the milliseconds left, ticking
					// every 1000 ms; the timer previously in the field is not cancelled here and
					// keeps writing to its own row.
					if (countDown == null) {
						
						countDown = new CountDown(calendar.getTimeInMillis() - new Date(System.currentTimeMillis()).getTime(), 1000, days, hours, minutes, seconds);					 
						countDown.start();
					} else {
						countDown = null;
						countDown = new CountDown(calendar.getTimeInMillis() - new Date(System.currentTimeMillis()).getTime(), 1000, days, hours, minutes, seconds);					 
						countDown.start();
					}
					// The tag lets a later getView stop this timer when the row is handed back as
					// convertView.
					row.setTag(countDown);
				}
					
			} else {
				RelativeLayout relLay = (RelativeLayout) row.findViewById(R.id.timerContent);
				relLay.setVisibility(View.GONE);
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
				 
		return row;
	}
	
	/**
	 * Writes the days, hours, minutes and seconds left until its end into four buttons on each tick.
	 */
	public class CountDown extends CountDownTimer  {

		private Button days;
		private Button hours;
		private Button minutes;
		private Button seconds;
		/**
		 * End time on the elapsedRealtime clock, fixed at construction.
		 */
		private long end;
		
		public CountDown(long millisInFuture, long countDownInterval, Button days, Button hours, Button minutes, Button seconds) {
			super(millisInFuture, countDownInterval);
			// Because end is fixed here, start() called again does not push the end later.
			this.end = SystemClock.elapsedRealtime() + millisInFuture;
			this.days = days;
			this .hours = hours;
			this.minutes = minutes;
			this.seconds = seconds;
		}

		@Override
		public void onFinish() {
			
		}

		@Override
		public void onTick(long millisUntilFinished) {				
			long secondsInMilli = 1000;
			long minutesInMilli = secondsInMilli * 60;
			long hoursInMilli = minutesInMilli * 60;
			long daysInMilli = hoursInMilli * 24;
			// Counted from the end, so a timer started again still shows the time left.
			millisUntilFinished = Math.max(0, end - SystemClock.elapsedRealtime());
			try {
				long elapsedDays = millisUntilFinished / daysInMilli;
				millisUntilFinished = millisUntilFinished % daysInMilli;
				long elapsedHours = millisUntilFinished / hoursInMilli;
				millisUntilFinished = millisUntilFinished % hoursInMilli;
				long elapsedMinutes = millisUntilFinished / minutesInMilli;
				long elapsedSeconds = millisUntilFinished % minutesInMilli / secondsInMilli;
				days.setText(String.valueOf(elapsedDays));
				hours.setText(String.valueOf(elapsedHours));
				minutes.setText(String.valueOf(elapsedMinutes));
				seconds.setText(String.valueOf(elapsedSeconds));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Writes the whole days and returns the leftover milliseconds, which can be fed to getHours,
	 * then getMinutes, then getSeconds.
	 */
	public long getDays(long millisUntilFinished, Button days) {
				
		long secondsInMilli = 1000;
		long minutesInMilli = secondsInMilli * 60;
		long hoursInMilli = minutesInMilli * 60;
		long daysInMilli = hoursInMilli * 24;

		long elapsedDays = millisUntilFinished / daysInMilli;
		millisUntilFinished = millisUntilFinished % daysInMilli;
		days.setText(String.valueOf(elapsedDays));
		return millisUntilFinished;

	}
	
	/**
	 * Writes whole hours and returns the remainder under one hour.
	 */
	public long getHours(long millisUntilFinished, Button hours) {		
		long secondsInMilli = 1000;
		long minutesInMilli = secondsInMilli * 60;
		long hoursInMilli = minutesInMilli * 60;
		long elapsedHours = millisUntilFinished / hoursInMilli;
		hours.setText(String.valueOf(elapsedHours));
		millisUntilFinished = millisUntilFinished % hoursInMilli;
		return millisUntilFinished;					
	}
	
	/**
	 * Writes whole minutes and returns the remainder under one minute.
	 */
	public long getMinutes(long millisUntilFinished, Button minutes) {				
		long secondsInMilli = 1000;
		long minutesInMilli = secondsInMilli * 60;
		long elapsedMinutes = millisUntilFinished / minutesInMilli;
		millisUntilFinished = millisUntilFinished % minutesInMilli;
		minutes.setText(String.valueOf(elapsedMinutes));
		return millisUntilFinished;

	}
	
	/**
	 * Unlike the three above, returns the seconds count itself rather than leftover milliseconds.
	 */
	public long getSeconds(long millisUntilFinished, Button seconds) {
		
		long secondsInMilli = 1000;				
		long elapsedSeconds = millisUntilFinished / secondsInMilli; 		
		seconds.setText(String.valueOf(elapsedSeconds));
		return elapsedSeconds;

	}
	
	public void update(){
		DatabaseServices databaseServices = new DatabaseServices(this.activity);
		// Reloads the events returned for getPermittedEvents and each one's activities, then redraws.
		eventItems.clear();
		eventItems.addAll(databaseServices.GetEvents(databaseServices.getPermittedEvents()));
		// Entries for events no longer in the list stay in activityMap; they are only overwritten,
		// never removed.
		for (Event event : eventItems) {
			activityMap.put(event.getEventID(), databaseServices.getEventActivities(event.getEventID()));
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns only the most recently started timer, or null if no row has started one.
	 */
	public CountDown getCountDownTimer() {
		return countDown;
	}
	
	@SuppressLint("NewApi")
	public String getScreenDP(){
		
			
			float dp = getContext().getResources().getDisplayMetrics().densityDpi;              
		    Point size = new Point();
		    String screenSize = "_base.png"; 
		    	display.getSize(size);
		    
		    if (dp == 320){	        
		    	screenSize = "_x.png";	        	
		    }else if(dp == 120){	        	
		    	screenSize = "_base.png"; 	        	
		    }else if(dp == 160){	        	
		    	screenSize = "_m.png";    	        	
		    }else if(dp == 240){	        	
		    	screenSize = "_h.png";  	        	
		    }else if(dp == 480){	        	
		    	screenSize = "_xx.png";  	        	
		    }else{	        	
		    	screenSize = "_base.png"; 	        	
		    }
		   return screenSize; 
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// CountDownTimer.start counts again from the full duration given at construction, but
		// each tick shows the time left until the end.
		if(countDown != null) {
			countDown.cancel();
			countDown.start();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Same restart as onScroll, on each change of scroll state.
		if(countDown != null) {
			countDown.cancel();
			countDown.start();
		}
	}

}
