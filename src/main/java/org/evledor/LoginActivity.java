/*
 * Runs the sign-in screen: it validates the typed id and password, then checks them against users
 * stored on the device, whose passwords are kept as salted PBKDF2 hashes. When no user is stored,
 * it asks AzureServices for the user instead. The reply arrives in onTaskComplete, which compares
 * it with the typed password, stores the user with a hashed password and calls logonSuccess.
 * logonSuccess requests the event data, and each later onTaskComplete call saves one fetched list,
 * leaving for the event or profile screen once events are saved.
 */
package org.evledor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.evledor.BL.AsyncTaskCompleteListener;
import org.evledor.BL.AzureServices;
import org.evledor.BL.DataCreationServices;
import org.evledor.BL.DatabaseServices;
import org.evledor.entities.Activity;
import org.evledor.entities.Contacts;
import org.evledor.entities.Event;
import org.evledor.entities.EventContext;
import org.evledor.entities.EventLocation;
import org.evledor.entities.User;
import org.evledor.entities.UserEventPermission;
import org.evledor.entities.Webapps;
import org.evledor.entities.infobooth;

/**
 * Receives AzureServices results through onTaskComplete and onTaskInComplete; logincorrect tells
 * those callbacks whether the credentials were already accepted.
 */
public class LoginActivity extends ActionBarActivity implements LoaderManager.LoaderCallbacks<Cursor>, AsyncTaskCompleteListener<ArrayList<?>> {

	
	private UserLoginTask mAuthTask = null;
	/**
	 * Reset at each attempt and set true once id and password match, either locally or from the
	 * server reply.
	 */
	private boolean logincorrect=false;
	private boolean useridentity=false;

	private View mProgressView;
	private View mLoginFormView;
	/**
	 * user and password hold the form values captured by the last attempt. username is the first
	 * device account email; when the device has none it keeps its earlier value, which is null at
	 * first.
	 */
	private String user;
	private String password;
	private String username;
	private List<String> usernameList;
	ImageView logo, backGround, backgroundlr;
	
	/**
	 * Filled once in onCreate; it backs both the list view and the choice of username.
	 */
	private ArrayList<String> accountEmails=null;
	
	

	/**
	 * Download results are held here until onTaskComplete saves them, one per call, and resets
	 * each to null.
	 */
	private List<Activity> activityList;
	private List<Contacts> contactList;
	private List<infobooth> infoBoothList;
	private List<Event> eventList;
	private List<EventLocation> locations;
	private List<Webapps> serverWebApps;
	private List<User> userList;
	private List<UserEventPermission> eventPermission;
	 
	private ListView lst;
	private AutoCompleteTextView mUseridView;
	private EditText mPasswordView;
	private Button muserSignInButton;

	private static final String[] DUMMY_CREDENTIALS = new String[] {
			"foo@example.com:hello", "bar@example.com:world" };
	private GoogleApiClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_logo);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		
		// The list view shows exactly this list, and attemptLogin later takes its first entry.
		accountEmails = getAccountEmails();
		  ArrayAdapter<String> adapt=new ArrayAdapter<String>(this,R.layout.simple_list_item_1,accountEmails);
		  lst=(ListView)findViewById(R.id.listView);
		  lst.setAdapter(adapt);

		// Set up the login form.
		mUseridView = (AutoCompleteTextView) findViewById(R.id.userid);

		mPasswordView = (EditText) findViewById(R.id.password);
		mPasswordView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView, int id,
							KeyEvent keyEvent) {
						// Both the action id and a plain Enter key, reported as IME_NULL, submit
						// the form.
						if (id == R.id.login || id == EditorInfo.IME_NULL) {
							attemptLogin();
							return true;
						}
						return false;
					}
				});

		muserSignInButton = (Button) findViewById(R.id.user_sign_in_button);
		muserSignInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptLogin();
			}
		});

		mLoginFormView = findViewById(R.id.login_form);
		mProgressView = findViewById(R.id.login_progress);

		// The client is only built here; onStart connects it and onStop disconnects it.
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}
	
	/**
	 * Keeps only account names that match the platform email pattern, in the order AccountManager
	 * returns them. With no such accounts the list is empty.
	 */
	private ArrayList<String> getAccountEmails() {
		
		ArrayList<String> accountsList=new ArrayList<String>();
		
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(this).getAccounts();
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
			    accountsList.add(account.name);
			    
			}
			
		
		}
		return accountsList;
	}
	
	/**
	 * Issues seven AzureServices requests whose results fill the fields; saving them and leaving
	 * the screen happen later in onTaskComplete. If any request throws, the progress view is
	 * hidden and MainEventActivity opens anyway.
	 */
	public void logonSuccess()
	{
		try{
		AzureServices azureservice=new AzureServices(this,this);
		
		
		
		// Permissions are requested for the id typed in the form.
		eventPermission= azureservice.getUserPermittedEvents(user);
		activityList = azureservice.GetEventActivities(EventContext.GetPermittedEvents());
		contactList = azureservice.GetContacts();
		infoBoothList = azureservice.getInfoBoothDetails();
		locations = azureservice.getLocations();
		serverWebApps = azureservice.getWebApps();
		eventList= azureservice.GetEvents();
		
		
		}catch(Exception e)
		{ 
			System.out.println("$$$$$$$$$$$$$$$$$$$$$ error occured is logn while getting data from cloud ##############################");
			e.printStackTrace();
			showProgress(false);
			Intent intent = new Intent();
			intent.setClass(this,MainEventActivity.class);
			startActivity(intent);
			finish();
		}
	}

	public void attemptLogin() {
		// A non-null mAuthTask means an attempt is already running, so a second submit is ignored.
		if (mAuthTask != null) {
			return;
		}

		// Reset errors.
		mUseridView.setError(null);
		mPasswordView.setError(null);
		logincorrect=false;

		// Store values at the time of the login attempt.
		user = mUseridView.getText().toString();
		password = mPasswordView.getText().toString();
		if(accountEmails.size()>0){
		username = accountEmails.get(0);
		}

		boolean cancel = false;
		View focusView = null;

		// Check for a valid password, if the user entered one.
		if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
			mPasswordView.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView;
			cancel = true;
		}

		// Check for a valid user id.
		if (TextUtils.isEmpty(user)) {
			mUseridView.setError(getString(R.string.error_field_required));
			// When both fields fail, this later check overwrites focusView, so focus goes to the
			// id field.
			focusView = mUseridView;
			cancel = true;
		} else if (!isValidUser(user)) {
			mUseridView.setError(getString(R.string.error_invalid_user));
			focusView = mUseridView;
			cancel = true;
		}
		
		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// Show a progress spinner and check the credentials.
			muserSignInButton.setVisibility(View.INVISIBLE);
			showProgress(true);
			// Local users are checked first; the server is asked only when none is stored.
			DatabaseServices dbservice = new DatabaseServices(this);
			userList = dbservice.GetUser();
			Log.d("userlist:::", userList.toString());
			System.out.println("UserList :::::::::::"+userList);
			System.out.println("UserList Size :::::::"+userList.size());
		
			// With an empty table the loop below has nothing to check. The outcome then comes from
			// the GetUser reply in onTaskComplete, and useridentity marks that the lookup was
			// sent.
			if(userList.size()==0)
			{
				if(isNetworkAvailable()){
					AzureServices azureservice=new AzureServices(this,LoginActivity.this);
					try{
						azureservice.GetUser(user);
						useridentity=true;
					}catch(Exception e){
						// A request that throws restores the form, with a network error on the id
						// field.
						e.printStackTrace();
						showProgress(false);
						mUseridView.setError(getString(R.string.error_network_problem));
						mUseridView.requestFocus();
						muserSignInButton.setVisibility(View.VISIBLE);
					}
				}else{
					showProgress(false);
					muserSignInButton.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
				}
			}
			for (User credential : userList) {
				Log.d("logon", credential.getUserId());
				Log.d("logon", String.valueOf(credential.getLastName()));
				// The stored id and hash are trimmed first, and the password is checked through
				// passwordMatches rather than compared as text.
				if((credential.getUserId().trim()).equals(user) && passwordMatches(password, credential.getPassword().trim()))
				{
					Log.d("logon", credential.getUserId());
					Log.d("logon", user);
					logonSuccess();
					logincorrect=true;
				}
			}
			// Only a non-empty local table can fail here; with an empty one the server reply
			// decides.
			if(userList.size()>0 && logincorrect==false)
			{
				logonFail();
			}
			// Runs after every attempt that passed validation, whatever the credential result.
			insertUserName(user);
		}
	}

	/** The password as the device keeps it: "salt:hash", a salted PBKDF2 hash, both in Base64. */
	static String hashPassword(String password) {
		// A fresh 16-byte salt on every call means hashing the same password twice gives different
		// strings, so passwordMatches reuses the stored salt instead.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return hashPassword(password, salt);
	}

	/**
	 * Uses PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit key. The 16-byte salt encodes to
	 * 24 Base64 characters and the 32-byte hash to 44, so the stored form is 24 + 1 + 44 = 69
	 * characters. Base64 never produces ':', so the separator is unambiguous.
	 */
	private static String hashPassword(String password, byte[] salt) {
		try {
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
			return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Algorithm lookup failures are rethrown unchecked, so callers need no handler.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Splits the stored salt:hash string, rehashes the candidate with the decoded salt and
	 * compares the two full strings with MessageDigest.isEqual. A stored value without exactly one
	 * ':' gives false at once.
	 */
	private static boolean passwordMatches(String password, String stored) {
		String[] parts = stored.split(":");
		return parts.length == 2 && MessageDigest.isEqual(stored.getBytes(),
				hashPassword(password, Base64.decode(parts[0], Base64.NO_WRAP)).getBytes());
	}

	private boolean isValidUser(String email) {
		// TODO: Replace this with your own logic
		return true;
	}

	/**
	 * Accepts four or more characters: "abcd" passes and "abc" fails. attemptLogin calls it only
	 * for a non-empty password.
	 */
	private boolean isPasswordValid(String password) {
		// TODO: Replace this with your own logic
		return password.length() > 3;
	}

	/**
	 * Shows the progress UI and hides the login form.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showProgress(final boolean show) {
		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
		// for very easy animations. If available, use these APIs to fade-in
		// the progress spinner.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);

			mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
			mLoginFormView.animate().setDuration(shortAnimTime)
					.alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {
						// Applying the final visibility again when the fade ends leaves the view
						// in the requested state once the animation is over.
						@Override
						public void onAnimationEnd(Animator animation) {
							mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
						}
					});

			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mProgressView.animate().setDuration(shortAnimTime)
					.alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
						}
					});
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Queries the device owner's profile rows of the email MIME type and returns the columns
	 * listed in ProfileQuery.PROJECTION.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
		return new CursorLoader(this,
		// Retrieve data rows for the device user's 'profile' contact.
				Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
						ContactsContract.Contacts.Data.CONTENT_DIRECTORY),
				ProfileQuery.PROJECTION,

				// Select only email addresses.
				ContactsContract.Contacts.Data.MIMETYPE
						+ " = ?",
				new String[] { ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE },

				// Show primary email addresses first. Note that there won't be
				// a primary email address if the user hasn't specified one.
				ContactsContract.Contacts.Data.IS_PRIMARY + " DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
		List<String> users = new ArrayList<String>();
		// On an empty cursor moveToFirst leaves it after the last row, so the loop adds nothing
		// and an empty suggestion list is set.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// ProfileQuery.ADDRESS is column 0, which is the email address in the projection.
			users.add(cursor.getString(ProfileQuery.ADDRESS));
			cursor.moveToNext();
		}
		addusersToAutoComplete(users);
	}
	

	public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

		private final String muser;
		

		UserLoginTask(String user, String password) {
			muser = user;
		}

		
		@Override
		protected Boolean doInBackground(Void... params) {
			// TODO: attempt authentication against a network service.

			
			try {
				// Simulate network access.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				return false;
			}
			
			for (String credential : DUMMY_CREDENTIALS) {
				String[] pieces = credential.split(":");
				if (pieces[0].equals(muser)) {
					return true;
					
				}
			}

			// TODO: register the new account here.
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mAuthTask = null;
			showProgress(false);

			if (success) {
				finish();
				logonSuccess();
			} else {
				mPasswordView.setError(getString(R.string.error_incorrect_password));
				muserSignInButton.setVisibility(View.VISIBLE);
				mPasswordView.requestFocus();
			}
		}

		@Override
		protected void onCancelled() {
			mAuthTask = null;
			showProgress(false);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader) {
	}
	
	/**
	 * position indexes accountEmails directly because the list view's adapter was built from that
	 * same list.
	 */
	public void GetSelectedListViewItem() {

        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // Show the clicked item value
                Toast.makeText(getBaseContext(),
                        accountEmails.get(position),
                        Toast.LENGTH_LONG).show();
                
            }
        });
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// App Indexing API
		client.connect();
		// Each start here is paired with an end in onStop, using an action built from the same
		// values; the client is connected first.
		Action viewAction = Action.newAction(
				Action.TYPE_VIEW,
				"Login Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://org.evledor/http/host/path")
		);
		AppIndex.AppIndexApi.start(client, viewAction);
	}

	@Override
	public void onStop() {
		super.onStop();

		// App Indexing API
		Action viewAction = Action.newAction(
				Action.TYPE_VIEW,
				"Login Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://org.evledor/http/host/path")
		);
		// end is called before disconnect, while the client is still connected.
		AppIndex.AppIndexApi.end(client, viewAction);
		client.disconnect();
	}

	/**
	 * ADDRESS must stay the index of Email.ADDRESS in PROJECTION, because onLoadFinished reads the
	 * cursor by it.
	 */
	private interface ProfileQuery {
		String[] PROJECTION = { ContactsContract.CommonDataKinds.Email.ADDRESS,
				ContactsContract.CommonDataKinds.Email.IS_PRIMARY, };

		int ADDRESS = 0;

	}

	private void addusersToAutoComplete(List<String> userAddressCollection) {
		// Create adapter to tell the AutoCompleteTextView what to show in its
		// dropdown list.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				LoginActivity.this,
				android.R.layout.simple_dropdown_item_1line,
				userAddressCollection);

		mUseridView.setAdapter(adapter);
	}

	

	/**
	 * Each call saves only the first non-empty list and then sets it to null, so the next call
	 * reaches the next one: info booths, events, contacts, locations, web apps, permissions,
	 * activities. When all are null and login is not yet accepted, result is read as the user list
	 * from GetUser.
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
        	
        	// Saving events is the step that leaves this screen.
        	showProgress(false);
    		Intent intent = new Intent();
    		// When no current user is set, the first stored user is loaded; this needs the table
    		// to hold at least one row.
    		if(EventContext.GetCurrentUser()== null){
    			DatabaseServices dataservice=new DatabaseServices(this);
    			User user = dataservice.GetUser().get(0);
    			EventContext.SetCurrentUser(user);
    		}
    		
    		// The flag counts both as a Boolean true and as the string "true". A common login
    		// opens MainEventActivity, and any other user opens MyProfileActivity.
    		if(EventContext.GetCurrentUser().getIsCommonLogin().equals(true) || EventContext.GetCurrentUser().getIsCommonLogin().equals("true"))
    		{
    			intent.setClass(this,MainEventActivity.class);
    			startActivity(intent);
    		}else{
    			intent.setClass(this, MyProfileActivity.class);
    			startActivity(intent);
    		}
    		
    		finish();
        	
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
    		DatabaseServices dbc = new DatabaseServices(this);
				
        	dbc.updateEventPermission(eventPermission);
        	Log.d("eventPermission::", eventPermission.toString());
        	// EventContext gets a copy because the field is set to null just after.
        	ArrayList<UserEventPermission> eventPermissiontmp = new ArrayList<UserEventPermission>(eventPermission);
        	EventContext.SetPermittedEvents(eventPermissiontmp);
        	Log.d("eventPermission Strin::", eventPermissiontmp.toString());
			 
        	eventPermission = null;
        	        	
    	}else if(activityList != null && activityList.size()>0)
    	{
    		DatabaseServices dbc = new DatabaseServices(this);
				
        	dbc.updateActivity(activityList);
			 
        	activityList=null;
        	
        	
    	}
    	else if(!logincorrect){
    		// Reached only when every download list is null or empty and no credentials were
    		// accepted, which is the state right after the GetUser request.
    		List<User> users=(List<User>)result;
    		if(result!= null)
    		{
            for (User credential : users) {
				// Here the password is compared as typed. On a match it is replaced with
				// hashPassword output before CreateUser stores the user, so later attempts match
				// through passwordMatches.
				if((credential.getUserId().trim()).equals(user) && (credential.getPassword().trim()).equals(password))
				{
					Log.d("logon", credential.getUserId());
					Log.d("logon", user);
					logincorrect=true;
					
					DataCreationServices dbc = new DataCreationServices(this);
					credential.setPassword(hashPassword(password));
					dbc.CreateUser(credential);
					
					EventContext.SetCurrentUser(credential);
				}
	        }
	        // A user list with no match, or a null result, ends in logonFail; a match starts the
	        // downloads through logonSuccess.
	        if(logincorrect==false)
	        {
	        	logonFail();
	        }
	        else{
	        	logonSuccess();
	        }
    		}else{
    			logonFail();
    		}
    	}
    }

	
	/**
	 * Restores the form after a rejected attempt, with the error shown on the password field.
	 */
	private void logonFail()
	{
		showProgress(false);
		mPasswordView.setError(getString(R.string.error_incorrect_password));
		muserSignInButton.setVisibility(View.VISIBLE);
		mPasswordView.requestFocus();
	}
	/**
	 * Records username for userId, once per stored name: a match only makes it current, while a
	 * different name stores username again and makes it current. With no stored names it stores
	 * username once. A null username, when the device has no email account, stores nothing.
	 */
	private void insertUserName(String userId)
	{
		DatabaseServices dbcs = new DatabaseServices(this);
		
		usernameList = dbcs.GetUserName(userId);
		
		if(usernameList!= null && usernameList.size()>0)
		{
			for(String credentialuserName:usernameList)
			{
				if(credentialuserName.equals(username))
				{
					EventContext.SetCurrentUserName(username);
				}else
				{
					if(username !=null)
					{
						DataCreationServices dbc = new DataCreationServices(this);
						dbc.CreateUserName(userId,username);
						
						EventContext.SetCurrentUserName(username);
					}
				}
			}
		}
		else{
			if(username !=null)
			{
				DataCreationServices dbc = new DataCreationServices(this);
				dbc.CreateUserName(userId,username);
				
				EventContext.SetCurrentUserName(username);
			}
		}
	}
	
	/**
	 * Returns false both when there is no active network and when one exists but is not connected.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	
	public void onTaskInComplete() {
		showProgress(false);
		if(!logincorrect){
			// The user lookup itself failed, so nobody is signed in: the form comes back with the error.
			mUseridView.setError(getString(R.string.error_network_problem));
			mUseridView.requestFocus();
			muserSignInButton.setVisibility(View.VISIBLE);
			return;
		}
		// The credentials were already accepted, so a failed download still opens
		// MainEventActivity.
		Intent intent = new Intent();
		intent.setClass(this,MainEventActivity.class);
		startActivity(intent);
		finish();
	}

}
