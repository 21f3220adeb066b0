/*
 * Fills a caller-chosen row layout, which must hold the notifText, notifType and notifTime
 * TextViews, from items kept in ArrayAdapter's own storage, so rows are added with add or addAll.
 */
package org.evledor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.evledor.entities.Notification;

/**
 * Shows each notification's text, type and time in the given row layout.
 */
public class NotificationItemAdapter extends ArrayAdapter<Notification> {
	/**
	 * The same layout is passed to the base class and inflated in getView.
	 */
	int mLayoutResourceId;

	public NotificationItemAdapter(Context context, int layoutResourceId) {
		super(context, layoutResourceId);
		mLayoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Inflated against the parent for its layout params but not attached, since the
			// ListView adds the row itself.
			row = LayoutInflater.from(getContext()).inflate(mLayoutResourceId, parent, false);
		}
		// Reads from ArrayAdapter's storage, so only items added through the adapter are shown.
		Notification item = getItem(position);
		((TextView) row.findViewById(R.id.notifText)).setText(item.getNotifText());
		((TextView) row.findViewById(R.id.notifType)).setText(item.getNotifType());
		((TextView) row.findViewById(R.id.notifTime)).setText(item.getNotificationDatetime());
		return row;
	}
}
