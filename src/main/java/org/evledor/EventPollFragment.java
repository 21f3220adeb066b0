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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import org.evledor.BL.DatabaseServices;
import org.evledor.entities.Event;
import org.evledor.entities.EventContext;

/**
 * Shows the poll page from the app assets in a WebView. Once the page loads, it passes the event
 * id and user details into the page's JavaScript.
 */
public class EventPollFragment extends Fragment {
	public WebView webView ;
	private int eventId;
	private String userId;
	private String userName;
	private DatabaseServices dataservice;
	/**
    * The fragment argument representing the section number for a
    * fragment.
    */
    private static final String ARG_SECTION_NUMBER = "section_number";
    
    int sectionNumber=0; 
   
    /**
     * Creates a fragment for the given section number.
     * @param sectionNumber the section number
     * @return the new fragment
     */
    public EventPollFragment newInstance(int sectionNumber) {
           
            EventPollFragment fragment = new EventPollFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
               fragment.sectionNumber=sectionNumber;
            return fragment;
    }
    /**
     * Loads the poll page into the web view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
 
            View rootView = inflater.inflate(R.layout.eventpoll_layout, container, false);
            webView=(WebView)rootView.findViewById(R.id.eventpolllist);
            WebSettings webSetting = webView.getSettings();
			webSetting.setJavaScriptEnabled(true);
			webSetting.setAllowFileAccessFromFileURLs(true);
			Event event = EventContext.GetCurrentEvent();
			// Requires a current event and user in EventContext, and an event id that parses as an
			// integer.
			eventId = Integer.parseInt(event.getEventID());

			userId = EventContext.GetCurrentUser().getUserId();
			// The flag is compared both as Boolean true and as the text "true". For a common
			// login, the stored user name replaces the full name.
			if(!EventContext.GetCurrentUser().getIsCommonLogin().equals(true) && !EventContext.GetCurrentUser().getIsCommonLogin().equals("true"))
				userName = EventContext.GetCurrentUser().GetFullName();
			else
				userName = EventContext.GetUserName();

            
            webView.setWebViewClient(new android.webkit.WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url){
					// Runs after every finished page load. The event id goes in unquoted because
					// it is an int, while the strings are escaped for single quotes.
					webView.loadUrl("javascript:initializeWebView('android','" + getString(R.string.backend_url) + "','" + getString(R.string.backend_key) + "',"+ eventId +",'" + escapeJs(userId) + "','" + escapeJs(userName) + "')");
				}
				@Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			            // Returning true for every URL keeps the WebView from navigating. Only
			            // http, https, tel, sms and mailto links are passed to other apps; others
			            // are dropped.
			            if(url.startsWith("http:") || url.startsWith("https:")) {
			                Intent linkurl = new Intent(Intent.ACTION_VIEW);
			                linkurl.setData(Uri.parse(url));
			                   startActivity(linkurl);
			            } 
			            else if (url.startsWith("tel:")) {  
			                   Intent tel = new Intent(Intent.ACTION_DIAL,Uri.parse(url));  
			                   startActivity(tel);  
			            } 
			            else if (url.startsWith("sms:")) {
			            	Intent sms = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			            	startActivity(sms);
			            }
			            else if (url.startsWith("mailto:")) {
		                       Intent mail = new Intent(Intent.ACTION_SENDTO);
		                       mail.setData(Uri.parse("mailto:"));
		                       Log.d("mailaddress",Uri.parse(url).toString());
		                       Log.d("mailaddressurl",url);
		                       // The recipient, subject and body are read from the mailto URL.
		                       MailTo mailTo = MailTo.parse(url);
		                       mail.putExtra(Intent.EXTRA_EMAIL,new String[]{mailTo.getTo()});
		                       mail.putExtra(Intent.EXTRA_SUBJECT,mailTo.getSubject());
		                       mail.putExtra(Intent.EXTRA_TEXT,mailTo.getBody());
		                       startActivity(mail);
			            }
			            return true;
			    }  
			});
            
           try {
            	String folderPath = "file:android_asset/userprofile/";
				String fileName = "EventPoll.html";
				String file = folderPath+fileName;
				
			
				// Exposed to the page as window.Android.
				webView.addJavascriptInterface(new WebAppInterface(getActivity().getApplicationContext()), "Android");
				
				webView.loadUrl(file);
			} catch (Exception e) {
				// page loading failures are ignored
			}
   
            return rootView;
    }

    // Escapes a value for use inside a single-quoted JavaScript string in a javascript: URL
    static String escapeJs(String value) {
        if (value == null)
            return null;
        // Backslashes are escaped first so the backslashes added before quotes are not doubled.
        // For example, it's becomes it\'s. Line breaks cannot stand in a string literal, and the
        // WebView decodes %XX sequences in the URL, so '%' is written as its escape.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029").replace("%", "\\u0025");
    }

    @SuppressWarnings("unused")
	public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
			mContext = c;
		}

        /** Show a toast */
        @SuppressWarnings("deprecation")
		public void handleMessage1(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void handleMessage(String dialogMsg) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
    }
   private class WebViewClient extends android.webkit.WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);

		}
		
	}
  
}
