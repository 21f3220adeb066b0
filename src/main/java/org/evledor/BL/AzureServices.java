/*
 * Turns typed calls for backend rows into HTTP requests. The public methods pick a table and an
 * optional filter. query builds the $filter text, and send reads the URL and key from resources
 * and queues the work. exchange does the round trip and maps the JSON with Gson. The returned list
 * is shared by the caller and the main-thread callback, so callers should read it only after the
 * listener fires. The Context must have its resources when a call is made, not when the object is
 * built.
 */
package org.evledor.BL;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.evledor.R;
import org.evledor.entities.Activity;
import org.evledor.entities.Contacts;
import org.evledor.entities.Event;
import org.evledor.entities.EventGroupChat;
import org.evledor.entities.EventLikes;
import org.evledor.entities.EventLocation;
import org.evledor.entities.Notification;
import org.evledor.entities.User;
import org.evledor.entities.UserEventPermission;
import org.evledor.entities.Webapps;
import org.evledor.entities.infobooth;

/**
 * Client of the backend's tables: GET tables/{Table}?$filter=..., POST tables/{Table} and
 * DELETE tables/{Table}/{id}, with the application key in the X-ZUMO-APPLICATION header. Every
 * call returns its list at once, does the request in the background, fills the list on the main
 * thread and then calls onTaskComplete with it, or onTaskInComplete on a network or HTTP failure.
 * Requests run one at a time in the order of the calls, so their answers come back in that order.
 */
public class AzureServices {

	/**
	 * One Gson for all instances: exchange uses it to write request bodies and to map answer rows
	 * into the requested type.
	 */
	private static final Gson gson = new Gson();

	private final Context context;
	/**
	 * Null with the one-argument constructor; results then only land in the returned list and
	 * nobody is told.
	 */
	private final AsyncTaskCompleteListener<ArrayList<?>> listener;
	/**
	 * Bound to the main looper, so list updates and listener calls always happen on the UI thread,
	 * whatever thread made the call.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public AzureServices(Context context) {
		this(context, null);
	}

	/**
	 * Reads no resource here: an activity may build it before it has a base context.
	 */
	public AzureServices(Context context, AsyncTaskCompleteListener<ArrayList<?>> listener) {
		this.context = context;
		this.listener = listener;
	}

	public ArrayList<UserEventPermission> getUserPermittedEvents(String userId) {
		// For userId "u1" the request carries the filter userid eq 'u1', so only that user's
		// permission rows come back.
		return query("UserEventPermission", "userid", Collections.singletonList(userId), UserEventPermission.class);
	}

	public ArrayList<Event> GetEvents() {
		return query("Event", null, null, Event.class);
	}

	/**
	 * Null or empty asks for the activities of every event.
	 */
	public ArrayList<Activity> GetEventActivities(List<String> eventIds) {
		// The ids are copied into a new list before filtering. An empty list adds no clause, so
		// the filter is empty and the request asks for every row, the same as null.
		return query("Activity", "eventid", eventIds == null ? null : new ArrayList<String>(eventIds), Activity.class);
	}

	public ArrayList<Contacts> GetContacts() {
		return query("Contacts", null, null, Contacts.class);
	}

	public ArrayList<Contacts> GetContactsForActivity(String eventId) {
		return query("Contacts", "eventid", Collections.singletonList(eventId), Contacts.class);
	}

	public ArrayList<infobooth> getInfoBoothDetails() {
		return query("InfoBooth", null, null, infobooth.class);
	}

	public ArrayList<EventLocation> getLocations() {
		return query("Location", null, null, EventLocation.class);
	}

	public ArrayList<Webapps> getWebApps() {
		return query("WebApps", null, null, Webapps.class);
	}

	public ArrayList<User> GetUser(String userId) {
		return query("User", "userid", Collections.singletonList(userId), User.class);
	}

	/**
	 * Hands the given list to onTaskComplete once the insert succeeded.
	 */
	public ArrayList<Notification> CreateNotification(Notification item, ArrayList<Notification> list) {
		// No type is given, so the answer body is never read: on success the caller's list is
		// passed on unchanged, and on failure it is also unchanged but onTaskInComplete fires.
		return send("POST", "tables/Notification", null, item, null, list);
	}

	public ArrayList<EventGroupChat> CreateEventChatMessages(EventGroupChat item, ArrayList<EventGroupChat> list) {
		return send("POST", "tables/EventGroupChat", null, item, null, list);
	}

	/**
	 * The list gets the inserted like as the backend answered it, with its id.
	 */
	public ArrayList<EventLikes> setEventLikes(EventLikes like) {
		// A type is given, so the backend's single-object answer is parsed and becomes the one row
		// added to the fresh list.
		return send("POST", "tables/EventLikes", null, like, EventLikes.class, new ArrayList<EventLikes>());
	}

	/**
	 * The list holds the deleted like.
	 */
	public ArrayList<EventLikes> resetEventLikes(EventLikes like) {
		ArrayList<EventLikes> list = new ArrayList<EventLikes>();
		list.add(like);
		// The path ends with the like's id, so the like must carry the id from an earlier insert
		// answer, such as the row setEventLikes returned.
		return send("DELETE", "tables/EventLikes/" + like.getmId(), null, null, null, list);
	}

	/**
	 * The filter is "field eq 'value'" for each value, joined by " or "; no values, no filter.
	 */
	private <T> ArrayList<T> query(String table, String field, List<String> values, Class<T> type) {
		// Example: field eventid with values [e1, e2] builds "eventid eq 'e1' or eventid eq 'e2'";
		// values are inserted as given between single quotes.
		StringBuilder filter = new StringBuilder();
		if (values != null) {
			for (String value : values) {
				if (filter.length() > 0)
					filter.append(" or ");
				filter.append(field).append(" eq '").append(value).append('\'');
			}
		}
		// An empty filter string reaches exchange, which then adds no query string at all.
		return send("GET", "tables/" + table, filter.toString(), null, type, new ArrayList<T>());
	}

	/**
	 * With a type, the answer (an array or one row) is read into the list; without one, the list
	 * is handed on as it is.
	 */
	private <T> ArrayList<T> send(final String method, String path, final String filter,
			final Object body, final Class<T> type, final ArrayList<T> list) {
		// Resources are read here, at call time, which is why the constructor can run before the
		// context is usable.
		final String url = context.getString(R.string.backend_url) + path;
		final String key = context.getString(R.string.backend_key);
		// AsyncTask.SERIAL_EXECUTOR is process-wide and runs one task at a time, so a slow request
		// also delays other work queued on it.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<T> rows;
				try {
					// Any exception ends up here: a network error, the IOException for a non-2xx
					// status, or a Gson mapping error all become null.
					rows = exchange(method, url, filter, key, body, type);
				} catch (Exception e) {
					e.printStackTrace();
					rows = null;
				}
				final ArrayList<T> answer = rows;
				// The list is only ever touched in this main-thread runnable, never from the
				// background thread, so the UI can read it safely after a callback.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A failure leaves the list as it was, neither cleared nor partly filled.
						if (answer != null)
							list.addAll(answer);
						// Without a listener the list is still filled; only the notification is
						// skipped.
						if (listener == null)
							return;
						if (answer != null)
							listener.onTaskComplete(list);
						else
							listener.onTaskInComplete();
					}
				});
			}
		});
		// Returned before the request has run, so it is still empty, or as the caller passed it,
		// at this point.
		return list;
	}

	private static <T> ArrayList<T> exchange(String method, String url, String filter, String key,
			Object body, Class<T> type) throws IOException {
		if (filter != null && filter.length() > 0)
			url += "?$filter=" + URLEncoder.encode(filter, "UTF-8").replace("+", "%20");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// 15 seconds each for connecting and for reading; a timeout throws and takes the
			// failure path in send.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod(method);
			connection.setRequestProperty("X-ZUMO-APPLICATION", key);
			connection.setRequestProperty("Accept", "application/json");
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				// The body is the entity's Gson JSON, encoded in UTF-8 to match the Content-Type
				// header.
				out.write(gson.toJson(body).getBytes("UTF-8"));
				out.close();
			}
			// Sends the request if not yet sent and reads the status line.
			int code = connection.getResponseCode();
			// Integer division keeps only the status class: 201 gives 2 and passes, while 404
			// gives 4 and throws.
			if (code / 100 != 2)
				throw new IOException(method + " " + url + ": HTTP " + code);
			ArrayList<T> rows = new ArrayList<T>();
			// Without a type the body is never read and an empty list is returned, which send then
			// adds to the list as nothing.
			if (type != null) {
				Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8");
				JsonElement json = gson.fromJson(in, JsonElement.class);
				in.close();
				// An array answer gives one row per element; a single object, such as an insert's
				// answer, gives one row.
				if (json.isJsonArray()) {
					for (JsonElement row : json.getAsJsonArray())
						rows.add(gson.fromJson(row, type));
				} else {
					rows.add(gson.fromJson(json, type));
				}
			}
			return rows;
		} finally {
			// Runs on success and on every throw, so the connection is always released.
			connection.disconnect();
		}
	}
}
