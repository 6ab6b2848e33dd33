/*
 * Shows notifications in a ListView, one row per entry with its text and time. Rows are recycled
 * with a NotificationViewHolder kept in the view's tag, and the position doubles as the item id.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvarex.R;
import com.model.response.ResultNotificationList;

import java.util.List;

public final class NotificationAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ResultNotificationList> notifications;
    private Context context;

    public NotificationAdapter(Context context, List<ResultNotificationList> notifications) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NotificationViewHolder holder;

        if (convertView == null) {
            // Inflating against the parent without attaching gives the row the parent's layout
            // parameters, while ListView attaches the row itself.
            convertView = inflater.inflate(R.layout.item_notification, parent, false);
            holder = new NotificationViewHolder();

            convertView.findViewById(R.id.tv_notification_title);
            holder.description = (TextView) convertView.findViewById(R.id.tv_notification_desc);
            holder.time = (TextView) convertView.findViewById(R.id.tv_notification_time);

            convertView.setTag(holder);
        }

        // The holder is read back from the tag in both cases, so a new row gets the holder that
        // was just stored.
        holder = (NotificationViewHolder) convertView.getTag();

        ResultNotificationList notification = notifications.get(position);

        // Reads the public text and time fields directly. Both views are overwritten on every
        // bind, so recycled rows keep nothing from before.
        holder.description.setText(notification.text);
        holder.time.setText(notification.time);

        return convertView;
    }


}
