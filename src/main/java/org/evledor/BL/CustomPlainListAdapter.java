/*
 * Binds each Event to a freshly inflated row showing its image, name, description and start time,
 * plus a live days, hours, minutes and seconds countdown unless the Countdown preference turns it
 * off. getView parses the start string into a Calendar and formats it for display. It then starts
 * a CountDown on the row's four buttons and tags the row with it, so the timer can be cancelled
 * when the list hands the row back. The adapter keeps only the most recently started timer in
 * countDown, and the scroll callbacks cancel and restart that one. update reloads permitted events
 * from the database into the same list and invalidates the view.
 */
package org.evledor.BL;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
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

import org.evledor.R;
import org.evledor.entities.Event;

/**
 * Acts as its own scroll listener, so onScroll and onScrollStateChanged run only once it is
 * registered on the list.
 */
public class CustomPlainListAdapter extends ArrayAdapter<Event> implements AbsListView.OnScrollListener {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Event> eventItems;
    private Typeface tf;
    /**
     * Timer of the row most recently bound with a future start; each such getView replaces it, so
     * earlier rows' timers are reachable only through their row tags.
     */
    private CountDown countDown;
    private Display display;
    /**
     * Position of the previously bound row, compared in getView to pick the slide direction.
     */
    private int mLastPosition;
    /**
     * Preferences read by key; only "Countdown" is read here, and a missing key counts as on.
     */
    private HashMap<String, String> preferencesMap;

    /**
     * Keeps eventItems by reference and hands the same list to ArrayAdapter, so update can refill
     * it in place.
     */
    public CustomPlainListAdapter(Activity activity, int resource, List<Event> eventItems, Display display, HashMap<String, String> preferencesMap) {
        super(activity, resource, eventItems);
        this.activity = activity;
        this.eventItems = eventItems;
        this.display = display;
        this.preferencesMap = preferencesMap;
    }

    /**
     * Leaves activity, eventItems, display and preferencesMap unset, so getView, update and
     * getScreenDP need the other constructor.
     */
    public CustomPlainListAdapter(Activity mainEventActivity, int layoutResourceId) {
        super(mainEventActivity, layoutResourceId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on the first bind and reused for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A row handed back by the list is not reused, but its timer is stopped.
        if (convertView != null && convertView.getTag() instanceof CountDown)
            ((CountDown) convertView.getTag()).cancel();
        convertView = inflater.inflate(R.layout.list_row_plain, null);

        ImageView thumbNail = (ImageView) convertView.findViewById(R.id.thumbnail);
        Animation rotateimage = AnimationUtils.loadAnimation(activity, R.anim.custom_anim);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        Button days = (Button) convertView.findViewById(R.id.daysCont);
        Button hours = (Button) convertView.findViewById(R.id.hoursCont);
        Button minutes = (Button) convertView.findViewById(R.id.minutesCont);
        Button seconds = (Button) convertView.findViewById(R.id.secondsCont);
        TextView genre = (TextView) convertView.findViewById(R.id.genre);
        TextView year = (TextView) convertView.findViewById(R.id.releaseYear);
        // The font is loaded from assets on each bind and applied only to the countdown buttons.
        tf = Typeface.createFromAsset(activity.getAssets(), "fonts/digital-7.ttf");
        // getting Event data for the row
        Event m = eventItems.get(position);
        // thumbnail image
        Ion.with(thumbNail)
                .placeholder(R.drawable.speaker)
                .error(R.drawable.speaker)
                .load(m.getEventImageURL() + getScreenDP());

        // The density suffix from getScreenDP is appended to the image URL above, and the speaker
        // drawable shows while loading and on error.
        thumbNail.startAnimation(rotateimage);

        // title
        title.setText(m.getEventName());

        // Desc
        genre.setText(m.getEventDescription());

        // startDate
        Calendar cal = Calendar.getInstance();
        // The device's current zone is set on the calendar and on both formatters, so parsing and
        // display use the same zone.
        String currentTimeZoneId = TimeZone.getDefault().getID();
        cal.setTimeZone(TimeZone.getTimeZone(currentTimeZoneId));
        // Input defaults to the compact digit pattern, and output spells the month; both use
        // English so month names don't follow the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat outputFormatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
        outputFormatter.setTimeZone(TimeZone.getTimeZone(currentTimeZoneId));
        // Dash-separated dates use the yyyy-MM-dd format
        if (m.getStartDateTime().indexOf("-") > 0) {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        }
        formatter.setTimeZone(TimeZone.getTimeZone(currentTimeZoneId));
        try {
            // A "T" between date and time becomes a space before parsing; if parsing fails, cal
            // keeps the current time from Calendar.getInstance.
            if (m.getStartDateTime().indexOf("T") > 0) {
                cal.setTime(formatter.parse(m.getStartDateTime().replaceAll("T", " ")));
            } else {
                cal.setTime(formatter.parse(m.getStartDateTime()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The shown text is parsed again on its own; on failure the raw start string is shown
        // instead.
        try {
            year.setText(outputFormatter.format(formatter.parse(m.getStartDateTime().replaceAll("T", " "))));
        } catch (ParseException e) {
            e.printStackTrace();
            year.setText(m.getStartDateTime());
        }

        try {
            String countdownDisplay = preferencesMap.get("Countdown");
            // The timer shows when the preference is missing or "1"; any other value hides the
            // whole timerContent block.
            if (countdownDisplay == null || countdownDisplay.equals("1")) {
                days.setTypeface(tf);
                hours.setTypeface(tf);
                minutes.setTypeface(tf);
                seconds.setTypeface(tf);

                // Start and now are both formatted and reparsed, which drops their milliseconds,
                // so the past check compares whole seconds.
                Date c = new Date(formatter.parse(formatter.format(cal.getTimeInMillis())).getTime());
                Date d = new Date(formatter.parse(formatter.format(new Date(System.currentTimeMillis()).getTime())).getTime());

                // A start already passed shows all zeros and starts no timer, leaving countDown
                // unchanged.
                if (c.compareTo(d) < 0) {
                    days.setText("00");
                    hours.setText("00");
                    minutes.setText("00");
                    seconds.setText("00");
                } else {
                    if (countDown == null) {
                        // Duration is start minus now in milliseconds, ticking every 1000 ms;
                        // CountDown fixes its end from it.
                        countDown = new CountDown(cal.getTimeInMillis() - new Date(System.currentTimeMillis()).getTime(), 1000, days, hours, minutes, seconds);
                        countDown.start();
                    } else {
                        countDown = null;
                        countDown = new CountDown(cal.getTimeInMillis() - new Date(System.currentTimeMillis()).getTime(), 1000, days, hours, minutes, seconds);
                        countDown.start();
                    }
                    // The tag lets a later getView cancel this timer when the row comes back as
                    // convertView.
                    convertView.setTag(countDown);
                }
            } else {
                RelativeLayout relLay = (RelativeLayout) convertView.findViewById(R.id.timerContent);
                relLay.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Rows bound at or below the last position slide up from 500 px lower, rows above slide
        // down from 500 px higher, both easing to 0 in 300 ms.
        convertView.setTranslationY(mLastPosition <= position ? 500 : -500);
        convertView.animate().setInterpolator(new DecelerateInterpolator(1.0f)).translationY(0).setDuration(300).setListener(null);
        mLastPosition = position;

        // A second animation starts the row a quarter of its own height lower and moves it into
        // place over 1000 ms.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.25f, Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(1000);
        convertView.startAnimation(anim);
        return convertView;
    }

    // SCHEDULER

    public class CountDown extends CountDownTimer {
        private Button days, hours, minutes, seconds;
        /**
         * Deadline on the elapsedRealtime clock, fixed at construction; cancel and start do not
         * move it.
         */
        private long end;

        /**
         * Keeps the four buttons of one row, and each tick rewrites them with the time left until
         * the end, also after the timer is started again.
         */
        public CountDown(long millisInFuture, long countDownInterval, Button days, Button hours, Button minutes, Button seconds) {
            super(millisInFuture, countDownInterval);
            this.end = SystemClock.elapsedRealtime() + millisInFuture;
            this.days = days;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
        }

        @Override
        public void onFinish() {
            // responsible for what should be done when the timer ends
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // responsible for the events which needs to be done after every
            // specified interval time
            long seconds = 1000;
            long minutes = seconds * 60;
            long hours = minutes * 60;
            long days = hours * 24;
            // Clamping at 0 keeps a tick after the deadline from showing negative values.
            millisUntilFinished = Math.max(0, end - SystemClock.elapsedRealtime());

            try {
                // For 90,061,000 ms left: 1 day, remainder 3,661,000 gives 1 hour, remainder
                // 61,000 gives 1 minute, remainder 1,000 gives 1 second.
                long d = millisUntilFinished / days;
                long h = (millisUntilFinished % days) / hours;
                long m = (millisUntilFinished % hours) / minutes;
                long s = (millisUntilFinished % minutes) / seconds;
                this.days.setText(String.valueOf(d));
                this.hours.setText(String.valueOf(h));
                this.minutes.setText(String.valueOf(m));
                this.seconds.setText(String.valueOf(s));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes whole days to the button and returns the leftover milliseconds, which can feed
     * getHours, then getMinutes, then getSeconds; for 90,061,000 it shows 1 and returns 3,661,000.
     */
    public long getDays(long millisUntilFinished, Button days) {
        long s = 1000;
        long m = s * 60;
        long h = m * 60;
        long d = h * 24;
        long dv = millisUntilFinished / d;
        long ch = (millisUntilFinished % d);
        days.setText(String.valueOf(dv));
        return ch;
    }

    /**
     * Hours are not capped at 24, so passing the full time instead of getDays' remainder shows
     * total hours; returns the milliseconds below one hour.
     */
    public long getHours(long millisUntilFinished, Button hours) {
        long s = 1000;
        long m = s * 60;
        long h = m * 60;
        long dv = (millisUntilFinished / h);
        hours.setText(String.valueOf(dv));
        return millisUntilFinished % h;
    }

    /**
     * Shows whole minutes and returns the milliseconds below one minute.
     */
    public long getMinutes(long millisUntilFinished, Button minutes) {
        long s = 1000;
        long m = s * 60;
        long dv = (millisUntilFinished / m);
        long ch = (millisUntilFinished % m);
        minutes.setText(String.valueOf(dv));
        return ch;
    }

    /**
     * Unlike the other three, returns the whole-second count it shows, not a remainder.
     */
    public long getSeconds(long millisUntilFinished, Button seconds) {
        long s = 1000;
        long dv = (millisUntilFinished / s);
        seconds.setText(String.valueOf(dv));
        return dv;
    }

    /**
     * Loads only events whose ids getPermittedEvents returns; clear and addAll change the list the
     * adapter displays, then notifyDataSetInvalidated redraws it.
     */
    public void update() {
        DatabaseServices dbServices = new DatabaseServices(activity);
        List<String> permittedEventIds = dbServices.getPermittedEvents();
        eventItems.clear();
        eventItems.addAll(dbServices.GetEvents(permittedEventIds));
        notifyDataSetInvalidated();
    }

    /**
     * Returns the timer from the latest getView that started one, or null before any row with a
     * future start was bound.
     */
    public CountDown getCountDownTimer() {
        return this.countDown;
    }

    /**
     * Maps the density to an image-name suffix: 120 gives _base, 160 _m, 240 _h, 320 _x and 480
     * _xx; any other density falls back to _base.
     */
    @SuppressLint("NewApi")
    public String getScreenDP() {
        float dp = getContext().getResources().getDisplayMetrics().densityDpi;
        Point size = new Point();
        display.getSize(size);
        if (dp == 320) {
            return "_x.png";
        } else if (dp == 120) {
            return "_base.png";
        } else if (dp == 160) {
            return "_m.png";
        } else if (dp == 240) {
            return "_h.png";
        } else if (dp == 480) {
            return "_xx.png";
        } else {
            return "_base.png";
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Called on every scroll callback; cancel then start runs the held timer again, if one
        // exists, and its ticks still show the time left.
        if (countDown != null) {
            countDown.cancel();
            countDown.start();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Same restart as onScroll, on each change of scroll state.
        if (countDown != null) {
            countDown.cancel();
            countDown.start();
        }

    }

}
