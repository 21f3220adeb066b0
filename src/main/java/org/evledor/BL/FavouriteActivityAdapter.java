/*
 * Lists a user's favourite activities with a thumbnail, a name and reformatted start and end
 * times. It also keeps a set of selected positions that tints rows in a multi-select mode. Rows
 * come from the list given to the four-argument constructor until update swaps in the favourites
 * DatabaseServices returns for an event. Each bind reads the favourite's activity from the local
 * database and picks the image by screen density through getScreenDP.
 */
package org.evledor.BL;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.evledor.R;
import org.evledor.entities.Favourites;

/**
 * Adapter for a user's favourites. Each row looks up its activity by id to get the name, image and
 * times.
 */
public class FavouriteActivityAdapter extends ArrayAdapter<Favourites> {
    
    /**
     * Overwritten on every getView, so it holds only the last bound row.
     */
    private Favourites favourite;
    /**
     * Used for the inflater and for DatabaseServices; the two-argument constructor leaves it null.
     */
    private Context activity;
    private List<Favourites> favouriteItems;
    private LayoutInflater inflater;
    /**
     * Keys are list positions, not ids, and only selected positions are kept, so size equals the
     * number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Only getScreenDP reads it; the two-argument constructor leaves it null.
     */
    private Display display;

    public FavouriteActivityAdapter(Context activity, int resourceId,
                                List<Favourites> favourites, Display display) {
        // The base class gets only the layout, not the list; count, item, add and remove are
        // overridden to use favouriteItems, so ArrayAdapter's own storage stays empty.
        super(activity, R.layout.row_listoffav);
        this.activity = activity;
        this.display=display;
        this.favouriteItems = favourites;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    /**
     * Sets only an empty list; the context, display and selection fields stay null.
     */
    public FavouriteActivityAdapter(Activity mainEventActivity,
                                int list){
        super(mainEventActivity, list);
        favouriteItems = new ArrayList<Favourites>();
    }
    @Override
    public int getCount() {
        // Counts favouriteItems, never ArrayAdapter's own storage.
        return favouriteItems.size();
    }

    @Override
    public Favourites getItem(int position) {
            return favouriteItems.get(position);
    }

    @Override
    public void add(Favourites item) {
        // favouriteItems is the caller's own list object, so add and remove also change the list
        // the caller holds.
        favouriteItems.add(item);
        notifyDataSetChanged();
    }

    @Override
    public void remove(Favourites item) {
        favouriteItems.remove(item);
        notifyDataSetChanged();
    }
    /**
     * Reloads through getFavourites with the given id and replaces the list reference. The
     * constructor's list is no longer used after this.
     */
    public void update(final String eventId){
        DatabaseServices databaseServices = new DatabaseServices(activity);
        favouriteItems=databaseServices.getFavourites(eventId);
        notifyDataSetInvalidated();
    }
    public void toggleSelection(int position) {
        // A missing key reads as false, so the first toggle of a position selects it and the
        // second deselects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }
    public boolean isChecked(int position) {
        return mSelectedItemsIds.get(position);
    }
    public void removeSelection() {
        // A fresh array replaces the old one, so a reference taken earlier from getSelectedIds
        // keeps the old selection.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        // Deselecting deletes the key rather than storing false, which keeps getSelectedCount
        // equal to the number of selected rows.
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
     * The live array, not a copy: later toggles show up in it until removeSelection replaces it.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // if inflater is null, initialize it
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as it is; every view in it is overwritten below, including the
        // background.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_listoffav,null);

        ImageView thumbNail = (ImageView) convertView
                .findViewById(R.id.fav);
        TextView activityName = (TextView) convertView.findViewById(R.id.activityName);
        TextView startTime = (TextView) convertView.findViewById(R.id.startTime);
        TextView endTime = (TextView) convertView.findViewById(R.id.endTime);

        // favourite shown in the current row and its activity
        favourite = favouriteItems.get(position);
        // The local database is queried on every bind, including when a recycled row scrolls back
        // into view.
        DatabaseServices dbServices = new DatabaseServices(activity);
        // This local shadows the Context field for the rest of getView.
        org.evledor.entities.Activity activity =  dbServices.getActivity(favourite.getActivityId());
        // The URL is the activity's image URL plus a density suffix, so at 240 dpi it ends in
        // "_h.png"; the speaker drawable shows while loading and on error.
        Ion.with(thumbNail)
                .placeholder(R.drawable.speaker)
                .error(R.drawable.speaker)
                .load(activity.getEventImageURL()+getScreenDP());
        activityName.setText(activity.getActivityName());
        // sdf parses the stored text and format writes the shown text, with a three-letter English
        // month; the English locale keeps month names and parsing the same on every device.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", java.util.Locale.ENGLISH);
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", java.util.Locale.ENGLISH);
        // Both formatters use the default zone, so the time is re-laid out but never shifted
        // between zones.
        String timezoneID=TimeZone.getDefault().getID();
        format.setTimeZone(TimeZone.getTimeZone(timezoneID));
        // The pattern is picked from the start string's form. Either way 'T' is replaced by a
        // space before parsing, which changes nothing if there is none.
        if(activity.getActivityStartDateTime().indexOf("-")>0){
            // A dash at index 0 does not count, so only a dash after the first character switches
            // to this dashed pattern.
            sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH);
        }
        sdf.setTimeZone(TimeZone.getTimeZone(timezoneID));
        try {
            // If the start cannot be parsed, the raw stored string is shown instead.
            startTime.setText(format.format(sdf.parse(activity.getActivityStartDateTime().replaceAll("T", " "))));
        } catch (ParseException e) {
            e.printStackTrace();
            startTime.setText(activity.getActivityStartDateTime());
        }
        // The end is parsed with the pattern chosen for the start. An end written in the other
        // form fails to parse and is shown raw. A null end skips parsing and shows empty text.
        try {
            if(activity.getActivityEndDateTime()!=null){
                if(activity.getActivityEndDateTime().indexOf("T")>0){
                    endTime.setText(format.format(sdf.parse(activity.getActivityEndDateTime().replaceAll("T", " "))));
                }else{
                    endTime.setText(format.format(sdf.parse(activity.getActivityEndDateTime())));
                }}else{
                endTime.setText(activity.getActivityEndDateTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
            endTime.setText(activity.getActivityEndDateTime());
        }
        // change background color of selected list items
        convertView.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x9934B5E4
                : Color.TRANSPARENT);
        return convertView;
    }
    /**
     * Same density-to-suffix mapping as the event adapter: unknown densities fall back to _base.
     * It needs display set.
     */
    @SuppressLint("NewApi")
    public String getScreenDP(){
        // densityDpi is compared exactly: 320 gives "_x.png" and 480 gives "_xx.png", while an
        // in-between value such as 213 gives "_base.png".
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
