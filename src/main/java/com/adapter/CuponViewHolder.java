package com.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.views.CustomTypefaceTextView;

/**
 * Holds the child views of one coupon row so that getView looks them up once per inflated row, not
 * on every bind.
 */
final class CuponViewHolder {

    ImageView image;
    CustomTypefaceTextView description;
    CustomTypefaceTextView ssp;
    ImageView favIcon;
    RelativeLayout favContainer;
}
