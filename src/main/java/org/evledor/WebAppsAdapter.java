/*
 * Lets ArrayAdapter put each string into webAppText in row_webapp, then adds an image to the same
 * row.
 */
package org.evledor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

/**
 * Rows of the web apps' descriptions, each with one of the given images in turn.
 */
public class WebAppsAdapter extends ArrayAdapter<String> {
	/**
	 * Images are chosen by position modulo length: with 5 items and 3 images, positions 3 and 4
	 * show images 0 and 1.
	 */
	private int[] images;

	public WebAppsAdapter(Activity context, String[] items, int[] images, int[] unused) {
		super(context, R.layout.row_webapp, R.id.webAppText, items);
		this.images = images;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class reuses or inflates the row and sets its text, so only the image is left
		// to set here.
		View row = super.getView(position, convertView, parent);
		((ImageView) row.findViewById(R.id.webAppImage)).setImageResource(images[position % images.length]);
		return row;
	}
}
