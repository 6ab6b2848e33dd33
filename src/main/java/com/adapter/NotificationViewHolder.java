package com.adapter;

import android.widget.TextView;

/**
 * Caches the description and time views of one notification row.
 */
final class NotificationViewHolder {

    TextView description;
    TextView time;
}
