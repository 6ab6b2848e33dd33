package com.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.views.CustomTypefaceTextView;

/**
 * Caches the child views of one favourite row. Its fields mirror the coupon row holder because
 * both bind the same row layout.
 */
final class FavouriteViewHolder {

    ImageView image;
    CustomTypefaceTextView description;
    CustomTypefaceTextView ssp;
    ImageView favIcon;
    RelativeLayout favContainer;
}
