/*
 * Static helpers: the default display's metrics for a context, and a counter that gives each call
 * a new int.
 */
package org.evledor;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicInteger;

public class GeneralUtils {

	/**
	 * Starts at the current time in seconds, so ids keep growing across runs.
	 */
	private static final AtomicInteger lastId = new AtomicInteger((int) (System.currentTimeMillis() / 1000));

	/**
	 * The metrics of the default display.
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * A fresh id for a new chat message: every call gives another one.
	 */
	public static int getID() {
		// The increment is atomic, so concurrent callers never get the same value; if seeded with
		// s seconds, the first call returns s + 1.
		return lastId.incrementAndGet();
	}
}
