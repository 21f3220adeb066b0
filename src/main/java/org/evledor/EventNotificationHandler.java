/*
 * Receives push messages, stores them through DatabaseServices and posts them in the Android
 * notification area. onRegistered keeps the push handle, builds tags from the permitted event ids
 * in EventContext and registers the device with a notification hub under those tags. onReceive
 * routes by the "messagetype" extra: "chat" goes to receiveChatMessage and anything else to
 * receiveNotificationMessage. Both split the "message" extra on ":@:" with the event id first,
 * save the item and post it. The counters and the inbox style live on the instance, so lines and
 * counts build up across messages, and the send methods rely on ctx having been set by onReceive.
 */
package org.evledor;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.google.gson.annotations.SerializedName;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.notifications.NotificationsHandler;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.evledor.BL.DatabaseServices;
import org.evledor.entities.EventContext;
import org.evledor.entities.EventGroupChat;
import org.evledor.entities.Notification;
import org.evledor.entities.User;

public class EventNotificationHandler extends NotificationsHandler {
	/**
	 * Static, so every instance shares it; it holds the registration id passed to onRegistered.
	 */
	@SerializedName("handle")
	private static String mHandle;
	private static final String TAG = "EventNotificationHandler";
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	Context ctx;
	/**
	 * Number of event notifications posted by this instance; it appears in the title and is only
	 * ever increased.
	 */
	private int messageCount=0;
	private int chatCount=0;
	/**
	 * Shared by both send methods, so event and chat lines build up in one inbox list.
	 */
	private NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
	public static final String NOTIFICATION_KEY_MESSAGES = "sopra_event_notif";
	
	@Override
	public void onRegistered(Context context, String gcmRegistrationId) {
		super.onRegistered(context, gcmRegistrationId);
		// Stored before the hub call, so getHandle returns the id even when hub registration
		// fails.
		setHandle(gcmRegistrationId);
		Log.d("regid>>", gcmRegistrationId);
		String[] arrayTags = null;
		// May stay null when there are no permitted events.
		arrayTags=getEventTags(arrayTags);
		EventContext.SetPnsHandle(gcmRegistrationId);
		String resultString=null;
		// register device with Azure Notification Hub using generated token
		try{
			// Any failure here or in the hub registration is caught below and only logged.
			String token = InstanceID.getInstance(context).getToken("<GCM_SENDER_ID>", "GCM");
			NotificationHub hub = new NotificationHub("<NOTIFICATION_HUB_NAME>", "Endpoint=sb://events-hub.example/;SharedAccessKeyName=DefaultFullSharedAccessSignature;SharedAccessKey=<SHARED_ACCESS_KEY>", context);
			Log.i(TAG, "Attempting to register with NH using token : " + token);
			// The tags let the hub target messages to devices by event id.
			String regID = hub.register(token,arrayTags).getRegistrationId();
			resultString = "Registered Successfully - RegId : " + regID;
			Log.i(TAG, resultString);
		}
		catch (Exception e){
			resultString = "Failed to complete token refresh";
			Log.e(TAG,resultString , e);
		}
		
	}
	private String[] getEventTags(String[] arrayTags) {
		// build the tags from the permitted events saved on client
		if (EventContext.GetPermittedEvents() != null) {
			// Sized to the whole list so slot j matches list position j. Slots for non-numeric,
			// non-positive or repeated ids stay null; for example, ["5","x","5"] gives ["5", null,
			// null].
			arrayTags = new String[EventContext.GetPermittedEvents().size()];
			for (int j = 0; j < EventContext.GetPermittedEvents().size(); j++) {
				if (EventContext.GetPermittedEvents().get(j) != null) {
					int eventid;
					try
					{
						// A non-numeric id throws here and skips the log line below.
						eventid=Integer.parseInt(EventContext.GetPermittedEvents().get(j));
					if (eventid > 0) {
						// Checks only the slots filled so far.
						if(!Arrays.asList(arrayTags).contains(String.valueOf(eventid)))
						arrayTags[j] = String.valueOf(eventid);
					}
					Log.d("regid>>EVENT",EventContext.GetPermittedEvents().get(j));
					}
					catch(NumberFormatException ex)
					{
						// non-numeric event ids are skipped
					}
				}
			}
		}
		
		return arrayTags;

	}
	
	@Override
	public void onReceive(Context context, Bundle bundle) {
		ctx = context;
		// A missing extra gives null and is treated as a notification.
		String messageType = bundle.getString("messagetype");
		System.out.println("messageType :::::::" + messageType);
		if(messageType != null && messageType.equals("chat"))
		{
			System.out.println("Event change part");
			receiveChatMessage(context, bundle);
		}
		else
		{
			System.out.println("Notification part");
			receiveNotificationMessage(context, bundle);
		}
		
	}
	
	private void receiveChatMessage(Context context, Bundle bundle)
	{
		String chMessage = bundle.getString("message");
		Log.d("eventnmessage",String.valueOf(chMessage));
		System.out.println("message :::::::" + chMessage);
		// indexOf > 0 requires text before the first separator, so the event id part is never
		// empty. For example, "12:@:[Ann]hi" splits into ["12", "[Ann]hi"].
		if (chMessage != null && chMessage.length()>0 && chMessage.indexOf(":@:")>0 )
		{
			String[] msg = chMessage.split(":@:");
			if (msg.length > 0) {
				DatabaseServices dbServices = new DatabaseServices(context);
				System.out.println("Messg:::::::" + msg[0]);
				String userId;
				// Falls back to the first stored user and caches it. If no user is stored, get(0)
				// throws.
				if(EventContext.GetCurrentUser()!=null)
				userId = EventContext.GetCurrentUser().getUserId();
				else
				{
					User user = dbServices.GetUser().get(0);
					userId = user.getUserId();
					EventContext.SetCurrentUser(user);
				}
				if(EventContext.GetUserName()==null)
				{
				List<String> names = dbServices.GetUserName(
						EventContext.GetCurrentUser().getUserId()
								.toString());
				// An empty result caches null, so the lookup runs again on the next chat.
				EventContext.SetCurrentUserName(names.isEmpty() ? null : names.get(0));
				}
				
				
				// Counted before the text is checked, so blank chats still raise the count.
				chatCount=chatCount+1;
				EventGroupChat item = new EventGroupChat();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
				String chatmessagetime = sdf.format(new Date());
				item.setSenderUserId(userId);
				Log.d("eventnmessage userId",userId);
				// The second part starts with "[name]". For example, "[Ann]hello" gives the
				// name "Ann" and, below, the text "hello". Without a second part or a ']' the
				// name is blank.
				String userName=msg.length>1 && msg[1].indexOf(']')>0 ? msg[1].substring(1,msg[1].indexOf(']')) : " ";
				item.setSenderUserName(userName);
				Log.d("eventnmessage userName",userName);
				item.setEventId(msg[0]);
				item.setEventName(" ");
				if(EventContext.GetPnsHandle()!=null)
				{
				item.setDeviceID(EventContext.GetPnsHandle());
				}
				else
				{
					item.setDeviceID(" ");
				}
				item.setMessageDateTime(chatmessagetime);
				// split drops trailing empty parts, so "12:@:[Ann]hi:@:" also takes this branch.
				if(msg.length==2)
				{
					// The text is whatever follows the last ']'. For example, "[Ann]hi" gives
					// "hi".
					String chatMessage=msg[1].substring(msg[1].lastIndexOf(']')+1);
					Log.d("eventmessage chatMessage",chatMessage);
					item.setMessage(chatMessage);
					sendChatMessage(chatMessage);
					// Posted first, then saved, then added to the in-memory chat list.
					dbServices.insertEventChatMessages(item);
					EventContext.AddChatItem(item);	
				}
				else if (msg.length>2)
				{
					// The text is all after the first separator and the "[name]", separators and all.
					String chatMessage=chMessage.substring(chMessage.indexOf(":@:")+3).substring(msg[1].indexOf(']')+1);
					// For example, "12:@:[Ann]a:@:b" gives "[Ann]a:@:b" after the first separator,
					// and cutting at index 5 leaves "a:@:b".
					Log.d("eventmessage 2chatMsg",chatMessage);
					item.setMessage(chatMessage);
					sendChatMessage(chatMessage);
					dbServices.insertEventChatMessages(item);
					EventContext.AddChatItem(item);
				}
				else{
					Log.d("Blank chat received","Blank chat received");
				}
			}
			
		}
		
	}
	
	

	/**
	 * Handles an incoming event notification message.
	 */
	private void receiveNotificationMessage(Context context,Bundle bundle) {
		String nhMessage = bundle.getString("message");
		Log.d("notificationmessage",String.valueOf(nhMessage));
		System.out.println("message :::::::" + nhMessage);
		if (nhMessage != null && nhMessage.length()>0 && nhMessage.indexOf(":@:")>0 )
		{
			String[] msg = nhMessage.split(":@:");
			if (msg.length > 0) {
				DatabaseServices dbServices = new DatabaseServices(context);
				System.out.println("Messg:::::::" + msg[0]);
				// Drops everything up to the first colon. For example, "Notification:12" becomes
				// "12".
				if(msg[0].startsWith("Notification:"))
				{
					msg[0]=msg[0].substring(msg[0].indexOf(":")+1, msg[0].length());
				}
				String userId;
				if(EventContext.GetCurrentUser()!=null)
					userId = EventContext.GetCurrentUser().getUserId();
					else
					{
						User user = dbServices.GetUser().get(0);
						userId = user.getUserId();
						EventContext.SetCurrentUser(user);
					}
				// Only events the user is permitted for are counted, shown and saved.
				boolean permission=dbServices.getEventPermission(msg[0],userId);
				if(permission)
				{
				
				messageCount=messageCount+1;
				Notification notification = new Notification();
				notification.setEventId(msg[0]);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss",Locale.ENGLISH);
				notification.setNotificationDatetime(sdf.format(Calendar.getInstance().getTime()));
				notification.setNotifType("EVENT");
				// The sender comes from the "from" extra.
				notification.setNotifUser(bundle.getString("from"));
				if(msg.length==2)
				{
					notification.setNotifText(msg[1]);
					sendNotification(msg[1]);
					// The notification is saved when the "Notification" preference is absent or
					// "1". It is shown whatever the preference says.
					String notif=dbServices.getPreferences().get("Notification");
					if(notif==null || notif.equals("1"))
					{
					dbServices.insertNotifications(notification);
					}
				}
				else if (msg.length>2)
				{
					// The text is all after the first separator, separators and all.
					String message=nhMessage.substring(nhMessage.indexOf(":@:")+3);
					// For example, "12:@:a:@:b" gives "a:@:b".
					notification.setNotifText(message);
					sendNotification(message);
					String notif=dbServices.getPreferences().get("Notification");
					if(notif==null || notif.equals("1"))
					{
						dbServices.insertNotifications(notification);
					}
				}
				else{
					Log.d("Blank message received","Blank message received");
				}
				}
				
				
			}
		}
	}
	// To push the notification on the Notification center
				private void sendNotification(String msg) {
					// Uses the context from the latest onReceive call.
					mNotificationManager = (NotificationManager) ctx
							.getSystemService(ctx.NOTIFICATION_SERVICE);
					NotificationCompat.Builder mBuilder;
					PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
							new Intent(ctx, MainEventActivity.class), 0);
					
					// Every message adds a blank line and then its text, so the inbox alternates
					// blank and filled lines.
					style.addLine("");
					
					mBuilder = new NotificationCompat.Builder(
							ctx)
							.setSmallIcon(R.drawable.ic_launcher)
							.setStyle(style.addLine(msg))
							.setSound(
									RingtoneManager
											.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
							.setContentTitle("Acme Events: "+messageCount+" New Message(s)")
							.setContentText(msg)
							.setGroup(NOTIFICATION_KEY_MESSAGES);
					mBuilder.setAutoCancel(true);
					// Fills EventContext's current user from the first stored user when it is
					// empty.
					if(EventContext.GetCurrentUser() == null){
						DatabaseServices databaseServices =new DatabaseServices(ctx);
						EventContext.SetCurrentUser(databaseServices.GetUser().get(0));
					}
					mBuilder.setContentIntent(contentIntent);
					// Both send methods use the same id, so each post replaces the previous
					// notification, chat or event.
					mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
				}	
				
				
				// To push the chat notification on the Notification center
				private void sendChatMessage(String msg) {
					mNotificationManager = (NotificationManager) ctx
							.getSystemService(ctx.NOTIFICATION_SERVICE);
					NotificationCompat.Builder mBuilder;
					PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
							new Intent(ctx, EventChatMessageActivity.class), 0);
					
					style.addLine("");
					
					mBuilder = new NotificationCompat.Builder(
							ctx)
							.setSmallIcon(R.drawable.ic_launcher)
							.setStyle(style.addLine(msg))
							.setSound(
									RingtoneManager
											.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
							.setContentTitle("Acme Chat Message Events: "+chatCount+" New Message(s)")
							.setContentText(msg)
							.setGroup(NOTIFICATION_KEY_MESSAGES);
					mBuilder.setAutoCancel(true);
					if(EventContext.GetCurrentUser() == null){
						DatabaseServices databaseServices =new DatabaseServices(ctx);
						EventContext.SetCurrentUser(databaseServices.GetUser().get(0));
					}
					mBuilder.setContentIntent(contentIntent);
					mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
				}	


	/**
	 * Returns null until onRegistered has run.
	 */
	public static String getHandle() {
		return mHandle;
	}

	public static final void setHandle(String aHandle) {
		mHandle = aHandle;
	}

}
