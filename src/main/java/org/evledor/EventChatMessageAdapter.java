/*
 * Binds a list of group chat messages to row_chat rows in a RecyclerView. The adapter keeps the
 * caller's list reference, so messages added to that list appear once the caller notifies the
 * adapter. Each bind sets alignment and colour again, so a recycled row never keeps another
 * message's side.
 */
package org.evledor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.evledor.entities.EventGroupChat;

/**
 * Chat rows with sender, message and time. The user's own messages (sender name equal to
 * selfUserName) are right-aligned on green, the others left-aligned on orange.
 */
public class EventChatMessageAdapter extends RecyclerView.Adapter<EventChatMessageAdapter.ViewHolder> {
	private Context mContext;
	private ArrayList<EventGroupChat> messageArrayList;
	private String selfUserName;

	public EventChatMessageAdapter(Context context, ArrayList<EventGroupChat> messageArrayList, String selfUserName) {
		mContext = context;
		this.messageArrayList = messageArrayList;
		this.selfUserName = selfUserName;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		/**
		 * row is the inflated root cast to LinearLayout, so row_chat's root must be a
		 * LinearLayout; its gravity decides which side the bubble sits on.
		 */
		LinearLayout row, bubble;
		TextView sender, message, time;

		public ViewHolder(View view) {
			super(view);
			row = (LinearLayout) view;
			bubble = (LinearLayout) view.findViewById(R.id.chatBubble);
			sender = (TextView) view.findViewById(R.id.chatSender);
			message = (TextView) view.findViewById(R.id.chatMessage);
			time = (TextView) view.findViewById(R.id.chatTime);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent for its layout params but not attached, because the
		// RecyclerView adds the view itself.
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_chat, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		EventGroupChat item = messageArrayList.get(position);
		// Messages are matched by name, not id: a null selfUserName makes every message foreign,
		// and another sender with the same name is shown as self.
		boolean self = selfUserName != null && selfUserName.equals(item.getSenderUserName());
		holder.row.setGravity(self ? Gravity.END : Gravity.START);
		holder.bubble.setBackgroundResource(self ? R.color.green : R.color.orange);
		holder.sender.setText(item.getSenderUserName());
		holder.message.setText(item.getMessage());
		holder.time.setText(item.getMessageDateTime());
	}

	@Override
	public int getItemCount() {
		// Counts the caller's list as it is now.
		return messageArrayList.size();
	}
}
