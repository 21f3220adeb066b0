/*
 * A plain ArrayAdapter over a fixed array; row_drawer must be a lone TextView holding each title.
 */
package org.evledor;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The section titles of the navigation drawer, one row each.
 */
public class MyDrawerAdapter extends ArrayAdapter<String> {

	public MyDrawerAdapter(Context context, String[] titles) {
		super(context, R.layout.row_drawer, titles);
	}
}
