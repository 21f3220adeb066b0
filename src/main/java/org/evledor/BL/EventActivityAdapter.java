/*
 * Adapts an event's activities into list rows, keeping them in its own list rather than the
 * superclass storage, so getCount, getItem, add and remove all work on eventActivityItems. Each
 * row shows the activity name, its start time reformatted, a thumbnail loaded through Ion with a
 * screen-density file suffix, a favourite icon read from DatabaseServices and a highlight for
 * selected positions. Selection is a position-keyed SparseBooleanArray that getView reads, so each
 * selection change calls notifyDataSetChanged to redraw rows. Tapping a row stores its activity in
 * EventContext and then starts ActivityDetails.
 */
package org.evledor.BL;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.evledor.ActivityDetails;
import org.evledor.R;
import org.evledor.entities.Activity;
import org.evledor.entities.EventContext;

public class EventActivityAdapter extends ArrayAdapter<Activity> {

    /**
     * Context used for database access, the inflater and animation loading; only the first
     * constructor sets it.
     */
    private Context activity;
    /**
     * Position of the row most recently built by getView, compared with the next position to
     * choose the slide direction.
     */
    private int mLastPosition = 0;
    private List<Activity> eventActivityItems;
    private LayoutInflater inflater;
    /**
     * Only selected positions are stored, so the array's size is the selected count.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private Display display;

    /**
     * resourceId is not used; the row layout comes from act_list_row in getView. The caller's list
     * object becomes the backing list, so add and remove change it too.
     */
    public EventActivityAdapter(Context activity, int resourceId,
                                List<Activity> eventItems, Display display) {
        super(activity,  R.layout.list_row);
        this.activity = activity;
        this.eventActivityItems = eventItems;
        this.display=display;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    /**
     * Starts with an empty list of its own.
     */
    public EventActivityAdapter(android.app.Activity mainEventActivity,
            int list){
        super(mainEventActivity, list);
        eventActivityItems = new ArrayList<Activity>();
    }
    @Override
    public int getCount() {
        return eventActivityItems.size();
    }

    @Override
    public Activity getItem(int position) {
            return eventActivityItems.get(position);
    }

    @Override
    public void add(Activity item) {
        eventActivityItems.add(item);
        notifyDataSetChanged();
    }

    @Override
    public void remove(Activity item) {
        eventActivityItems.remove(item);
        notifyDataSetChanged();
    }
    /**
     * Replaces the backing list with a fresh query for eventId, so the field no longer refers to
     * the list passed to the constructor.
     */
    public void update(String eventId){
        DatabaseServices databaseServices = new DatabaseServices(activity);
        eventActivityItems=databaseServices.getEventActivities(eventId);
        notifyDataSetInvalidated();
    }
    public void toggleSelection(int position) {
        // get returns false for a position never stored, so the first toggle selects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }
    public boolean isChecked(int position) {
        return mSelectedItemsIds.get(position);
    }
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        // Deleting rather than storing false keeps getSelectedCount equal to the number of
        // selected rows.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the live array; removeSelection swaps in a new one, so a reference taken earlier
     * does not see later changes.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // if inflater is null, initialize it
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rows are recycled, so every view in the row is set again below for the new position,
        // including the icon and background.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.act_list_row,null);

        ImageView thumbNail = (ImageView) convertView
                .findViewById(R.id.thumbnail);
        ImageView favor = (ImageView) convertView
                .findViewById(R.id.favor);

        // The row takes the touches for its click, so it takes the long press too, which the list
        // turns into its item long click.
        convertView.setLongClickable(true);
        // A new listener is set on each bind so the captured position matches the row's current
        // item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityDetails(position);
            }

            private void openActivityDetails(int position) {
                System.out.println("PPPPPPP>>>" + position);
                Intent intent = new Intent(getContext(), ActivityDetails.class);
                intent.putExtra("details", "details");
                    intent.putExtra("position", String.valueOf(position));
                    // The activity is put in EventContext before startActivity so the details
                    // screen can read it; the position travels as a String extra.
                    EventContext.SetCurrentActivity(eventActivityItems.get(position));
                    getContext().startActivity(intent);
            }

        });
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView year = (TextView) convertView.findViewById(R.id.releaseYear);

        // activity shown in the current row
        final Activity eventActivity = eventActivityItems.get(position);
        DatabaseServices databaseServices =  new DatabaseServices(activity);
        boolean isFav=databaseServices.isFavourite(EventContext.GetCurrentUser().getUserId(), eventActivity.getEventID(), eventActivity.getActivityId());
        System.out.println("Is Fav :::::::"+isFav);
        if(isFav){
            favor.setImageResource(R.drawable.favorites);
        }else{
            favor.setImageResource(R.drawable.notfavorites);
        }

        title.setText(eventActivity.getActivityName());
        // Looks up a local drawable named "ic_" plus the image URL; getIdentifier returns 0 when
        // none exists.
        int resId = getContext().getResources().getIdentifier("ic_"+eventActivity.getEventImageURL(), "drawable", "org.evledor");
        thumbNail.setImageResource(resId);
        Animation rotateimage = AnimationUtils.loadAnimation(activity, R.anim.custom_anim);

        System.out.println(eventActivity.getEventImageURL() + getScreenDP());
        // Ion then loads the URL plus the density suffix into the same view, showing the speaker
        // drawable while loading and on error.
        Ion.with(thumbNail)
            .placeholder(R.drawable.speaker)
            .error(R.drawable.speaker)
            .load(eventActivity.getEventImageURL() + getScreenDP());
    thumbNail.startAnimation(rotateimage);

        // start date stamp
        String timezoneID=TimeZone.getDefault().getID();
        SimpleDateFormat sdf =
                new SimpleDateFormat("yyyyMMdd HH:mm:ss", java.util.Locale.ENGLISH);
        SimpleDateFormat format = new SimpleDateFormat(
                "dd-MMM-yyyy HH:mm:ss", java.util.Locale.ENGLISH);
        // Parsing and output both use the default time zone, so the clock time is not shifted.
        format.setTimeZone(TimeZone.getTimeZone(timezoneID));
        // A dash after the first character switches parsing to the dashed date pattern.
        if(eventActivity.getActivityStartDateTime().indexOf("-")>0){
            sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH);
        }
        sdf.setTimeZone(TimeZone.getTimeZone(timezoneID));
        try {
            // A T between date and time is turned into a space so the string fits the
            // space-separated pattern.
            if(eventActivity.getActivityStartDateTime().indexOf("T")>0){
                year.setText(format.format(sdf.parse(eventActivity.getActivityStartDateTime().replaceAll("T", " "))));
            }else{
                year.setText(format.format(sdf.parse(eventActivity.getActivityStartDateTime())));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            year.setText(eventActivity.getActivityStartDateTime());
        }
        // change background color of selected list items
        convertView.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x9934B5E4
                : Color.TRANSPARENT);
        // If position is at or after the last one built, the row starts 500 px below and slides
        // up; otherwise 500 px above. With last 7, binding 8 gives +500 and binding 6 gives -500.
        convertView.setTranslationY(mLastPosition <= position ? 500 : -500);
        convertView.animate().setInterpolator(new DecelerateInterpolator(1.0f))
                .translationY(0).setDuration(300).setListener(null);
        mLastPosition = position;

        //Creates a new transformation animation given the x and y axis start and end points
        Animation animationY = new TranslateAnimation(0, 0, convertView.getHeight()/4, 0);
        animationY.setDuration(1000); //duration is in milliseconds
        convertView.startAnimation(animationY);
        return convertView;
    }
    @SuppressLint("NewApi")
    public String getScreenDP(){
        float dp = getContext().getResources().getDisplayMetrics().densityDpi;
        Point size = new Point();
        display.getSize(size);
        if(dp==320){return "_x.png";}
        else if(dp==120){return "_base.png";}
        else if(dp==160){return "_m.png";}
        else if(dp==240){return "_h.png";}
        else if(dp==480){return "_xx.png";}
        else {return "_base.png";}

    }
}
