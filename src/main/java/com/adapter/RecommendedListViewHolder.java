/*
 * A plain field container for the views of one recommended list row, with no logic of its own;
 * each field is package-visible.
 */
package com.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class RecommendedListViewHolder {

    TextView title;
    TextView price;
    TextView status;
    TextView subtitle;
    TextView amount;
    ImageView image;
    ImageView badge;
    TextView date;

    RelativeLayout root;
    ImageView icon;
}
