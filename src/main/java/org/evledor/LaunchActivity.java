/*
 * Shows a splash screen that plays a rotating animation, then waits three seconds on a background
 * thread and chooses the next screen. With no stored user it opens the login screen. With one, it
 * makes that user current and either starts cloud downloads through AzureServices or, when not
 * downloading, picks the event screen or the login screen from the stored Login preference.
 * Downloads finish through onTaskComplete, which saves one fetched list per call and leaves once
 * permissions are saved. Any exception in the thread also leads to the login screen.
 */
package org.evledor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.evledor.BL.AsyncTaskCompleteListener;
import org.evledor.BL.AzureServices;
import org.evledor.BL.DatabaseServices;
import org.evledor.entities.Contacts;
import org.evledor.entities.Event;
import org.evledor.entities.EventContext;
import org.evledor.entities.EventLocation;
import org.evledor.entities.User;
import org.evledor.entities.UserEventPermission;
import org.evledor.entities.Webapps;
import org.evledor.entities.infobooth;

/**
 * Acts as its own AzureServices listener: a finished request calls onTaskComplete, a failed one
 * calls onTaskInComplete.
 */
public class LaunchActivity extends Activity implements AsyncTaskCompleteListener<ArrayList<?>>{
ImageView logo, backGround, backgroundlr;
/**
 * Built together with the instance, with this activity as both the context and the callback
 * target.
 */
private AzureServices azureservice=new AzureServices(this,this);

/**
 * Fully qualified because the superclass android.app.Activity already holds the simple name in
 * this file.
 */
private List<org.evledor.entities.Activity> activityList;
private List<Contacts> contactList;
/**
 * Each list holds one download result until onTaskComplete writes it to the database and sets it
 * back to null; a null or empty list is skipped there.
 */
private List<infobooth> infoBoothList;
private List<Event> eventList;
private List<EventLocation> locations;
private List<Webapps> serverWebApps;
private List<UserEventPermission> eventPermission;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);

		final ImageView imageView = (ImageView) findViewById(R.id.imageView2);
		
		Animation rotateimage = AnimationUtils.loadAnimation(this, R.anim.custom_anim);
	    // The animation runs on the UI thread while the wait below happens on the separate thread,
	    // so the splash keeps moving during the pause.
	    imageView.startAnimation(rotateimage);
	    
	    Thread background = new Thread() {
	        public void run() {
	            try {
	                // Thread will sleep for 3 seconds
	                sleep(3000);
	                
	                DatabaseServices dbservice = new DatabaseServices(getApplicationContext());
	                List<User> userList = dbservice.GetUser();
	                
	                // A non-empty local user table means someone signed in before; the first row
	                // becomes the current user.
	                if(userList.size()!= 0)
	                {           
	                	EventContext.SetCurrentUser(userList.get(0))	;
	                	ConnectionDetector conDetector = new ConnectionDetector(getApplicationContext());
	                	// Data is fetched only when a connection exists and checkLastUpdate
	                	// returns true; in that branch the splash stays until onTaskComplete or
	                	// onTaskInComplete moves on.
	                	if(conDetector.isConnectingToInternet() && checkLastUpdate()){
	                		eventPermission= azureservice.getUserPermittedEvents(userList.get(0).getUserId());
	        				eventList= azureservice.GetEvents();
	        				activityList = azureservice.GetEventActivities(EventContext.GetPermittedEvents());
	        				contactList = azureservice.GetContacts();
	        				infoBoothList = azureservice.getInfoBoothDetails();
	        				locations = azureservice.getLocations();
	        				serverWebApps = azureservice.getWebApps();
	                	}else{
	                		// The Login preference decides the next screen: null or "0" opens
	                		// MainEventActivity, and any other value, such as "1", opens
	                		// LoginActivity.
	                		String login = dbservice.getPreferences().get("Login");
			                System.out.println("Login ::::"+login);
			                if(login==null || login.equals("0"))
			                {
			                	Intent intent = new Intent();
			    				intent.setClass(LaunchActivity.this,MainEventActivity.class);
			    				startActivity(intent);
			    				overridePendingTransition(R.anim.rotate_in,R.anim.rotate_out);
			    				// finish removes the splash from the back stack, so Back does not
			    				// return to it.
			    				finish();
			                }
			                else{
			                Intent intent = new Intent();
			                intent.setClass(LaunchActivity.this, LoginActivity.class);
			                startActivity(intent);
			                overridePendingTransition(R.anim.rotate_in,R.anim.rotate_out);
			                finish();
			                }
	                	}
	                } 
	                
	                else
	                {
	                	// With no stored user, the login screen is the only way forward.
	                	Intent intent = new Intent();
		                intent.setClass(LaunchActivity.this, LoginActivity.class);
		                startActivity(intent);
		                overridePendingTransition(R.anim.rotate_in,R.anim.rotate_out);
		                finish();
	                }
	            } catch (Exception e) {
	            	 Intent intent = new Intent();
		                intent.setClass(LaunchActivity.this, LoginActivity.class);
		                startActivity(intent);
		                overridePendingTransition(R.anim.rotate_in,R.anim.rotate_out);
		                finish();
	            }
	        }
	    };
	    background.start();     
	}

	
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	/**
	 * Each call handles only the first non-empty list, in this order: info booths, events,
	 * contacts, locations, web apps, permissions, activities. Setting each list to null after
	 * saving it is what lets the next call reach the next branch.
	 */
	@Override
	public void onTaskComplete(ArrayList<?> result) {
		
		if(infoBoothList != null && infoBoothList.size()>0)
    	{
			DatabaseServices dbc = new DatabaseServices(this);
        	dbc.updateInfoBoothData(infoBoothList);
			infoBoothList=null;
    	}else if(eventList != null && eventList.size()>0)
    	{
    		DatabaseServices dbc = new DatabaseServices(this);
        	dbc.updateEvents(eventList);
        	eventList=null;
        	
        	
    	}else if(contactList != null && contactList.size()>0)
    	{
    		DatabaseServices dbc = new DatabaseServices(this);
        	dbc.updateContacts(contactList);
        	contactList=null;    	    		
    	}
    	else if(locations != null && locations.size()>0)
    	{
    		DatabaseServices dbc = new DatabaseServices(this);
        	dbc.updateLocations(locations);
        	locations=null;    	    		
    	}
    	else if(serverWebApps != null && serverWebApps.size()>0)
    	{
    		DatabaseServices dbc = new DatabaseServices(this);
        	dbc.updateWebApps(serverWebApps);
        	serverWebApps=null;    	    		
    	}
    	else if(eventPermission != null && eventPermission.size()>0)
    	{
    		// Saving permissions is the step that leaves the splash. Its Login test is the inverse
    		// of the one in the thread, so the same preference value always picks the same screen.
    		DatabaseServices dbc = new DatabaseServices(this);
        	dbc.updateEventPermission(eventPermission);
        	eventPermission = null;
        	String login = dbc.getPreferences().get("Login");
            System.out.println("Login ::::"+login);
            if(login!=null && !login.equals("0"))
            {
            	Intent intent = new Intent();
				intent.setClass(this,LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.rotate_in,R.anim.rotate_out);
				finish();
            }
            else{
            Intent intent = new Intent();
            intent.setClass(LaunchActivity.this, MainEventActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.rotate_in,R.anim.rotate_out);
            finish();
            }
        	
    	}else if(activityList != null && activityList.size()>0)
    	{
    		DatabaseServices dbc = new DatabaseServices(this);
        	dbc.updateActivity(activityList);
        	activityList=null; 
        	
    	}
		
	}


	private boolean checkLastUpdate() {
		return false;
	}

	
	/**
	 * A failed request skips the remaining saves and opens MainEventActivity directly, without
	 * reading the Login preference.
	 */
	public void onTaskInComplete() {
		Intent intent = new Intent();
		intent.setClass(this,MainEventActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.rotate_in,R.anim.rotate_out);
		finish();
		
	}
}
