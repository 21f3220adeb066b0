/*
 * Displays content named by the "url" argument. The value "local" renders the HTML string in
 * "urldata", .mp4 and .avi links go to an external video player, and .pdf or .PDF links open
 * through the Google Docs gview embed page. Anything else loads directly in the WebView. After the
 * first load, a second client applies the same video and PDF rules to links followed inside the
 * page. onAttach tells the hosting EventActivities or ActivityDetails which section is shown.
 */
package org.evledor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BrowserFragment extends Fragment {

	private static final String ARG_SECTION_NUMBER = "section_number";

	public WebView webview;

	int sectionNumber = 0;

	public BrowserFragment newInstance(int sectionNumber) {
		BrowserFragment fragment = new BrowserFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		fragment.sectionNumber = sectionNumber;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

	Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.browser_layout, container,
				false);

		webview = (WebView) rootView.findViewById(R.id.webview);

		webview.setWebViewClient(new WebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);

		final String url = getArguments().getString("url");
		if ("local".equals(url)) {
			// With a null encoding, loadData does not treat the HTML string as base64.
			webview.loadData(getArguments().getString("urldata"),
					"text/html; charset=UTF-8", null);
		} else if (url.endsWith(".mp4") || url.endsWith(".avi")) {
			// Open videos in an external player.
			Intent i = new Intent(Intent.ACTION_VIEW);
			// In the video case the WebView stays blank while another app plays the file.
			i.setDataAndType(Uri.parse(url), "video/*");
			startActivity(i);
		} else if (url.endsWith(".pdf") || url.endsWith(".PDF")) {
			// The suffix checks are case-sensitive, so only .pdf and .PDF match. Uri.encode keeps
			// the document URL's own query characters from mixing with the viewer's parameters.
			String urlfin = "http://docs.google.com/gview?embedded=true&url="
					+ Uri.encode(url);
			webview.loadUrl(urlfin);
		} else {
			webview.loadUrl(url);

		}
		// Replaces the plain client set above, so links are checked here from now on. Returning
		// true for videos and PDFs stops the WebView from loading the original URL itself.
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Open videos in an external player.
				if (url.endsWith(".mp4") || url.endsWith(".avi")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.parse(url), "video/*");
					startActivity(i);
					return true;
				} else if (url.endsWith(".pdf") || url.endsWith(".PDF")) {
					String urlfin = "http://docs.google.com/gview?embedded=true&url="
							+ Uri.encode(url);
					view.loadUrl(urlfin);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);

			}

		});

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Exceptions, such as missing arguments, are swallowed so that attaching never fails.
		try {
			if (activity instanceof EventActivities) {
				((EventActivities) activity)
						.onSectionAttached(getArguments().getInt(
								ARG_SECTION_NUMBER));
			}

			if (activity instanceof ActivityDetails) {
				((ActivityDetails) activity).onSectionAttached(getArguments()
						.getInt(ARG_SECTION_NUMBER));
			}
		} catch (Exception e) {
		}
	}
}
