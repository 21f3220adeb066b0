/*
 * Shows five checkboxes for the stored preferences Display, Alarm, Countdown, Notification and
 * Login, each held as "1" or "0". onCreate reads the preference map, ticks each box from its
 * value, then gives every box a click listener that writes the new state back through
 * updatePreference. The Countdown value decides whether CustomListAdapter rows show their timer.
 * Pressing back opens MainEventActivity and closes this screen.
 */
package org.evledor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import java.util.HashMap;
import java.util.Iterator;

import org.evledor.BL.DatabaseServices;

public class PreferencesActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferences_activity);
       
        // Final so the click listeners can share this one instance.
        final DatabaseServices databaseServices = new DatabaseServices(this);
        HashMap<String,String> preferencesMap = databaseServices.getPreferences();
        CheckBox displayCheckBox = (CheckBox)findViewById(R.id.pagerViewCB);        
        CheckBox alarmCheckBox = (CheckBox)findViewById(R.id.alarmTextCB);  
        CheckBox countDownCheckBox = (CheckBox)findViewById(R.id.countdownTextCB);  
        CheckBox notifCheckBox = (CheckBox)findViewById(R.id.notificationTextCB);  
        CheckBox loginCheckBox = (CheckBox)findViewById(R.id.loginTextCB);  
       
        // Keys other than the five names are skipped, and a value other than "1" or "0" leaves the
        // box in its layout default state.
        for (Iterator<String> itr = preferencesMap.keySet().iterator(); itr.hasNext();) {
            String key = itr.next();
            String value = preferencesMap.get(key);
            // Each branch maps "1" to ticked and "0" to unticked for one box.
            if(key.equals("Display")){
            	System.out.println("Display :::::::::" + value);
            	if(value.equals("1")){
            		displayCheckBox.setChecked(true);
            	}else if(value.equals("0")){
            		displayCheckBox.setChecked(false);
            	}
            	
            }else if(key.equals("Alarm")){          
            	if(value.equals("1")){
            		alarmCheckBox.setChecked(true);
            	}else if(value.equals("0")){
            		alarmCheckBox.setChecked(false);
            	}
            		
            }else if(key.equals("Countdown")){
            	
            	if(value.equals("1")){
            		countDownCheckBox.setChecked(true);
            	}else if(value.equals("0")){
            		countDownCheckBox.setChecked(false);
            	}
            }else if(key.equals("Notification")){
            	 if(value.equals("1")){
             		notifCheckBox.setChecked(true);
             	}else if(value.equals("0")){
             		notifCheckBox.setChecked(false);
             	}
            }else if(key.equals("Login")){
            	 if(value.equals("1")){
             		loginCheckBox.setChecked(true);
             	}else if(value.equals("0")){
             		loginCheckBox.setChecked(false);
             	}
            }
        }

        // When onClick runs the box has already toggled, so isChecked is the new state to store.
        displayCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox c = (CheckBox) v;
                if (c.isChecked()) {
                	System.out.println("checked ::::::");
                	// The numeric first argument is paired with the key: 1 Display, 2 Alarm, 3
                	// Countdown, 4 Notification, 5 Login; a new preference needs its own number
                	// and key.
                	databaseServices.updatePreference(1, "1", "Display");
                } else {
                	System.out.println("un checked ::::::");
                	databaseServices.updatePreference(1, "0", "Display");
                }
            }
          });
        
        alarmCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox c = (CheckBox) v;
                if (c.isChecked()) {
                	databaseServices.updatePreference(2, "1", "Alarm");                
                } else {
                	databaseServices.updatePreference(2, "0", "Alarm");                
                }
            }
          });
        
        // Storing "0" here hides the timer in event rows; "1" shows it.
        countDownCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox c = (CheckBox) v;
                if (c.isChecked()) {
                	databaseServices.updatePreference(3, "1", "Countdown");                
                } else {
                	databaseServices.updatePreference(3, "0", "Countdown");                
                }
            }
          });
        
        notifCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox c = (CheckBox) v;
                if (c.isChecked()) {
                	databaseServices.updatePreference(4, "1", "Notification");                
                } else {
                	databaseServices.updatePreference(4, "0", "Notification");                
                }
            }
          });
        
        // Like the boxes above, writes "1" or "0" under ID 5.
        loginCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox c = (CheckBox) v;
                if (c.isChecked()) {
                	System.out.println("login checked ::::::");
                	databaseServices.updatePreference(5, "1", "Login");                
                } else {
                	System.out.println("login un checked ::::::");
                	databaseServices.updatePreference(5, "0", "Login");                
                }
            }
          });

    }
    @Override
    public void onBackPressed() {
    	Intent i = new Intent(this, MainEventActivity.class);
   	 	startActivity(i);
   	 	PreferencesActivity.this.finish();
    }
}
