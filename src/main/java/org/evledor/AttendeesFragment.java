/*
 * Shows the event's attendees in the bundled userprofile/AllAttendees.html page, inside a WebView
 * with JavaScript enabled. When the page finishes loading, the fragment calls its
 * initializeWebView function with the backend URL and key, the event id, the latest stored
 * favourite-profile string and, when present, the cached attendee JSON. Each string argument is
 * JS-escaped into a single-quoted literal. The page talks back through an object named "Android":
 * messages with the ATTENDEES_CACHE_ prefix refresh the JSON cache, and all others are saved as
 * favourite ids. Web, phone, SMS and mail links are handed to external apps instead of loading in
 * place.
 */
package org.evledor;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.List;

import org.evledor.BL.DatabaseServices;
import org.evledor.entities.Event;
import org.evledor.entities.EventContext;

public class AttendeesFragment extends Fragment {
	public WebView webView;
	private int eventId;
	private String attendeesList;
	private String profiledetails;
	private static final String ARG_SECTION_NUMBER = "section_number";

	int sectionNumber = 0;

	/**
	 * This is an instance method rather than a static one; the section number goes into the
	 * arguments bundle and straight into the field as well.
	 */
	public AttendeesFragment newInstance(int sectionNumber) {
		AttendeesFragment fragment = new AttendeesFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		fragment.sectionNumber = sectionNumber;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.attendees_layout, container, false);
		webView = (WebView) rootView.findViewById(R.id.attendeeslist);
		webView.getSettings().setJavaScriptEnabled(true);

		Event event = EventContext.GetCurrentEvent();
		// Requires a current event in EventContext with a numeric id. It is read once here, at
		// view creation, and reused by every later callback.
		eventId = Integer.parseInt(event.getEventID());
		profiledetails = getFavouriteAttendees(eventId);

		// May be null when nothing is cached or the lookup fails; onPageFinished then calls
		// initializeWebView with one argument fewer.
		attendeesList = getAttendeesJSON();

		webView.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (attendeesList != null) {
					// The values sent are the ones read at view creation, so JSON cached later by
					// saveJSON only appears after the view is recreated.
					webView.loadUrl("javascript:initializeWebView('android'," + "'" + getString(R.string.backend_url) + "'," + "'"
							+ getString(R.string.backend_key) + "'," + eventId + "," + "'" + EventPollFragment.escapeJs(profiledetails) + "'," + "'"
							+ EventPollFragment.escapeJs(attendeesList) + "')");
				} else {
					webView.loadUrl("javascript:initializeWebView('android'," + "'" + getString(R.string.backend_url) + "'," + "'"
							+ getString(R.string.backend_key) + "'," + eventId + "," + "'" + EventPollFragment.escapeJs(profiledetails) + "')");

				}

			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { // Open links with external apps
				// Every URL returns true, so the WebView itself never navigates away from the
				// asset page; schemes other than these four are dropped.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);

				} else if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);

				} else if (url.startsWith("sms:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);

				} else if (url.startsWith("mailto:")) {

					// The intent carries only a bare mailto: URI so that only mail apps match; the
					// recipient, subject and body are copied from the parsed link into extras.
					Intent email = new Intent(Intent.ACTION_SENDTO);
					email.setData(Uri.parse("mailto:"));
					Log.d("mailaddress", Uri.parse(url).toString());
					Log.d("mailaddressurl", url);
					MailTo mailTo = MailTo.parse(url);
					email.putExtra(Intent.EXTRA_EMAIL, new String[] { mailTo.getTo() });
					email.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
					email.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
					startActivity(email);
				}

				return true;
			}
		});

		try {
			String folderPath = "file:android_asset/userprofile/";
			String fileName = "AllAttendees.html";
			String file = folderPath + fileName;
			// The interface is registered before loadUrl so the page can reach window.Android when
			// its scripts run.
			webView.addJavascriptInterface(new WebAppInterface(getActivity().getApplicationContext()), "Android");
			webView.loadUrl(file);

		} catch (Exception e) {
		}

		return rootView;

	}

	/**
	 * Returns the most recently stored favourites entry for the current event, or an empty string
	 * when none exist; the lookup uses EventContext's event id.
	 */
	private String getFavouriteAttendees(int eventId) {
		String profileString = "";
		DatabaseServices dbServices = new DatabaseServices(getActivity().getApplicationContext());
		List<String> latestProfiledata = dbServices.getFavouritesProfile(EventContext.GetCurrentEvent().getEventID());
		int dataCount = latestProfiledata.size();
		if (dataCount > 0)
			profileString = latestProfiledata.get(latestProfiledata.size() - 1);

		return profileString;

	}

	/**
	 * Any exception leaves the result null, which onPageFinished treats as no cache.
	 */
	private String getAttendeesJSON() {
		String s = null;
		try {
			DatabaseServices dbServices = new DatabaseServices(getActivity().getApplicationContext());
			Event event = EventContext.GetCurrentEvent();
			s = dbServices.getAttendeeJSON(event.getEventID());
		} catch (Exception ex) {

		}
		return s;
	}

	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/** Handle a message from the web page: cache the attendee JSON or store favourite profiles */
		@JavascriptInterface
		public void handleMessage(final String dialogMsg) {
			// JavaScript bridge calls arrive on a WebView background thread, so the work is posted
			// to the UI thread. getActivity() must be non-null, so the fragment must still be
			// attached.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (dialogMsg.startsWith("ATTENDEES_CACHE_")) {
						saveJSON(dialogMsg);
					} else {
						insertFavouriteAttendees(dialogMsg);
					}
				}
			});

		}

		private void insertFavouriteAttendees(String message) {
			try {
				DatabaseServices dbServices = new DatabaseServices(mContext);
				Event event = EventContext.GetCurrentEvent();

				// Keeps only the text after the last underscore and turns commas into semicolons.
				// For example, "X_,12,34" gives ";12;34", and dropping the leading semicolon
				// stores "12;34". An empty id list is not stored.
				String favouriteIds = message.substring(message.lastIndexOf("_") + 1).replace(',', ';');
				if (favouriteIds.startsWith(";")) {
					favouriteIds = favouriteIds.substring(1);
				}
				if (favouriteIds != null && !favouriteIds.isEmpty()) {
					dbServices.insertFavouritesProfile(event.getEventID(), favouriteIds);
				}

			} catch (Exception ex) {

			}
		}

		private void saveJSON(String json) {
			try {
				// 16 is the length of "ATTENDEES_CACHE_", so s is everything after the last
				// occurrence of that prefix.
				String s = json.substring(json.lastIndexOf("ATTENDEES_CACHE_") + 16);
				DatabaseServices dbServices = new DatabaseServices(mContext);
				Event event = EventContext.GetCurrentEvent();
				dbServices.saveAttendeeJSON(event.getEventID(), s);
			} catch (Exception ex) {

			}
		}

	}

	/**
	 * This nested class shadows android.webkit.WebViewClient inside the fragment, which is why the
	 * client in onCreateView names the platform class in full.
	 */
	private class WebViewClient extends android.webkit.WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

}
