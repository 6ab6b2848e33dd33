/*
 * Holds one device row's views so DevicesListAdapter looks them up once and reuses them via the
 * row's tag.
 */
package com.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.views.CustomTypefaceTextView;

class DevicesViewHolder {
    ImageView logo;
    CustomTypefaceTextView headerText;
    CustomTypefaceTextView infoText;
    RelativeLayout container;
    CheckBox checkBox;


    DevicesViewHolder() {
    }
}
