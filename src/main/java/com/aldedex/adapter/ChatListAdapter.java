/*
 * Lists chat messages in two layouts, one for the user's own messages and one for the other party.
 * getItemViewType returns the message's UserType ordinal and getViewTypeCount declares two types.
 * As a result the list hands a recycled row only to a message of the same type, which keeps the
 * holder cast in getView matching the inflated layout. Each row shows the message text and its
 * formatted time.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldedex.R;
import com.aldedex.model.ChatMessage;
import com.aldedex.model.UserType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ChatListAdapter extends BaseAdapter {

    /**
     * Shared by every row. The pattern gives day, month and four-digit year, then hours on a
     * 24-hour clock, minutes and seconds, and the default locale is read once when the class
     * loads.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

    private ArrayList<ChatMessage> chatMessages;
    private Context context;

    public ChatListAdapter(ArrayList<ChatMessage> chatMessages, Context context) {
        this.chatMessages = chatMessages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return chatMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return chatMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever messages are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Ordinals must be 0 or 1 to fit the two declared view types.
        return chatMessages.get(position).getUserType().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatMessage chatMessage = chatMessages.get(position);

        // The SELF and OTHER branches differ only in their layout and holder class.
        if (chatMessage.getUserType() == UserType.SELF) {
            ViewHolder1 viewHolder1;

            if (convertView == null) {
                // Inflated without a parent, so layout params on the row's root element are not
                // applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_user1_item, null, false);
                viewHolder1 = new ViewHolder1();

                viewHolder1.messageTextView = convertView.findViewById(R.id.message_text);
                viewHolder1.timeTextView = convertView.findViewById(R.id.time_text);

                convertView.setTag(viewHolder1);
            } else {
                viewHolder1 = (ViewHolder1) convertView.getTag();
            }

            viewHolder1.messageTextView.setText(chatMessage.getMessageText());
            viewHolder1.timeTextView.setText(SIMPLE_DATE_FORMAT.format(chatMessage.getMessageTime()));

            return convertView;

        } else if (chatMessage.getUserType() == UserType.OTHER) {
            ViewHolder2 viewHolder2;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_user2_item, null, false);
                viewHolder2 = new ViewHolder2();

                viewHolder2.messageTextView = convertView.findViewById(R.id.message_text);
                viewHolder2.timeTextView = convertView.findViewById(R.id.time_text);

                convertView.setTag(viewHolder2);
            } else {
                viewHolder2 = (ViewHolder2) convertView.getTag();
            }

            viewHolder2.messageTextView.setText(chatMessage.getMessageText());
            viewHolder2.timeTextView.setText(SIMPLE_DATE_FORMAT.format(chatMessage.getMessageTime()));

            return convertView;
        }

        // Any user type other than SELF or OTHER yields null.
        return null;
    }

    /**
     * Caches the two text views of a SELF row.
     */
    private class ViewHolder1 {

        public TextView messageTextView;
        public TextView timeTextView;

    }

    /**
     * Caches the two text views of an OTHER row.
     */
    private class ViewHolder2 {

        public TextView messageTextView;
        public TextView timeTextView;

    }
}
