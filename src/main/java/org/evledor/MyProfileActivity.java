/*
 * Shows the user's profile editor as a bundled HTML page in a WebView with JavaScript enabled.
 * After each page load, the page's initializeWebView function receives the platform name, the
 * backend URL and key from string resources, and the current user's ID. The page replies through
 * the object registered as "Android", and a "CLOSED_EDIT_PROFILE" message opens MainEventActivity.
 */
package org.evledor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import org.evledor.BL.DatabaseServices;
import org.evledor.entities.EventContext;

public class MyProfileActivity extends ActionBarActivity {
	
	private WebView webView;
	private DatabaseServices dataservice;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprofile);
		
		//Setting Action Bar
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_logo);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		
		//LocalDatabase
		dataservice = new DatabaseServices(this);
		
		
		// Falls back to the first stored user; GetUser() must return at least one row, or get(0)
		// throws.
		if(EventContext.GetCurrentUser() == null)
			EventContext.SetCurrentUser(dataservice.GetUser().get(0));
		
				
		userId = EventContext.GetCurrentUser().getUserId();
		
		
		
		webView = (WebView)findViewById(R.id.myprofilecontent);
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccessFromFileURLs(true);
		
		// new WebViewClient() resolves to the nested class below, which keeps the default URL
		// handling. onPageFinished fires after every finished load, so the init call repeats for
		// each page.
		webView.setWebViewClient(new WebViewClient()
		{
			@Override 
			public void onPageFinished(WebView view, String url)
			{
				webView.loadUrl("javascript:initializeWebView('android','" + getString(R.string.backend_url) + "','" + getString(R.string.backend_key) + "','" + userId  + "')");
			}
			
		});
		
		try {
			String filename = "file:android_asset/userprofile/" + "EditProfile.html";
			// The interface is registered before loadUrl so the page script can reach "Android"
			// from its first load.
			webView.addJavascriptInterface(new WebAppInterface(this), "Android");
			webView.loadUrl(filename);
		} catch (Exception e) {
		}
	}
	
	private class WebViewClient extends android.webkit.WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
	
	public class WebAppInterface 
	{
	    Context mContext;
	    
	    /** Instantiate the interface and set the context */
	    WebAppInterface(Context c)
	    {
	        mContext = c;
	    }
	    

	    /** Show a toast */
	    public void handleMessage1(String toast) 
	    {
	        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	    }

	    @JavascriptInterface
	    public void handleMessage(String dialogMsg) 
	    {
	    	
	    	// Any other message is ignored, and a null dialogMsg makes equals throw.
	    	if (dialogMsg.equals("CLOSED_EDIT_PROFILE")) 
	    	{
	    		// JavaScript bridge methods run on a WebView background thread, so starting the
	    		// activity is posted to the UI thread.
	    		runOnUiThread(new Runnable() 
	    		{
					@Override
					public void run() 
					{
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),MainEventActivity.class);
						startActivity(intent);
					}
				});
			}
	    }
	}
	
}
