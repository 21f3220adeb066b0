/*
 * Adds nothing to ArrayAdapter: with only a layout id, that layout must be a lone TextView, which
 * shows each item's toString.
 */
package org.evledor;

import android.content.Context;
import android.widget.ArrayAdapter;

import org.evledor.entities.infobooth;

/**
 * Only the type of the activities' infoBoothAdapter fields; the info booth is shown in a BrowserFragment.
 */
public class InfoBoothAdapter extends ArrayAdapter<infobooth> {

	public InfoBoothAdapter(Context context, int layoutResourceId) {
		super(context, layoutResourceId);
	}
}
