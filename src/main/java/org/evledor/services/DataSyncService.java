/*
 * Downloads six backend tables through AzureServices and, once all of them have answered, writes
 * them to the local database and refreshes whichever list adapter the service was built with.
 * update starts the downloads and keeps the returned lists in fields. Each completion or failure
 * callback counts one answer down, and only the last one stores the lists and updates the adapter.
 * EventContext must already hold the signed-in user before update is called.
 */
package org.evledor.services;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.evledor.BL.AsyncTaskCompleteListener;
import org.evledor.BL.AzureServices;
import org.evledor.BL.CustomListAdapter;
import org.evledor.BL.CustomPlainListAdapter;
import org.evledor.BL.DatabaseServices;
import org.evledor.entities.Activity;
import org.evledor.entities.Contacts;
import org.evledor.entities.Event;
import org.evledor.entities.EventContext;
import org.evledor.entities.UserEventPermission;
import org.evledor.entities.Webapps;
import org.evledor.entities.infobooth;

/**
 * Refreshes the local database from the backend (what MainEventActivity stores: permissions,
 * contacts, info booth, web apps, activities, events), then the events list's adapter.
 */
public class DataSyncService implements AsyncTaskCompleteListener<ArrayList<?>> {

	private final Context context;
	private CustomListAdapter adapter;
	private CustomPlainListAdapter adapterPlain;

	private List<UserEventPermission> permissionList;
	private List<Contacts> contactList;
	private List<infobooth> infoBoothList;
	private List<Webapps> webappList;
	private List<Activity> activityList;
	private List<Event> eventList;
	private int pending;

	public DataSyncService(Context context, CustomListAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
	}

	public DataSyncService(Context context, CustomPlainListAdapter adapter) {
		this.context = context;
		this.adapterPlain = adapter;
	}

	public void update() {
		AzureServices azureservice = new AzureServices(context, this);
		// The count is set before any download starts, so an answer that arrives during one of the
		// calls below already finds it; each call must produce exactly one callback, or the store
		// never runs.
		pending = 6;
		permissionList = azureservice.getUserPermittedEvents(EventContext.GetCurrentUser().getUserId());
		contactList = azureservice.GetContacts();
		infoBoothList = azureservice.getInfoBoothDetails();
		webappList = azureservice.getWebApps();
		activityList = azureservice.GetEventActivities(null);
		eventList = azureservice.GetEvents();
	}

	/**
	 * Once every download has answered, stores the non-empty lists in MainEventActivity's order
	 * and updates the adapter.
	 */
	@Override
	public void onTaskComplete(ArrayList<?> result) {
		// This reads the fields rather than result, so the lists must be complete by the sixth
		// answer; an empty list leaves that table's stored rows as they were.
		if (--pending > 0)
			return;
		DatabaseServices dbs = new DatabaseServices(context);
		if (permissionList.size() > 0)
			dbs.updateEventPermission(permissionList);
		if (contactList.size() > 0)
			dbs.updateContacts(contactList);
		if (infoBoothList.size() > 0)
			dbs.updateInfoBoothData(infoBoothList);
		if (webappList.size() > 0)
			dbs.updateWebApps(webappList);
		if (activityList.size() > 0)
			dbs.updateActivity(activityList);
		if (eventList.size() > 0)
			dbs.updateEvents(eventList);
		// Only one adapter field is set, by whichever constructor built this service.
		if (adapter != null)
			adapter.update();
		else
			adapterPlain.update();
	}

	/**
	 * A failed download leaves its list empty, so it is not stored.
	 */
	@Override
	public void onTaskInComplete() {
		Toast.makeText(context, "Network connectivity issue, try again later", Toast.LENGTH_SHORT).show();
		onTaskComplete(null);
	}
}
