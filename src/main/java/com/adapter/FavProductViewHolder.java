/*
 * Field-only holder for the text, image and layout views of one favourite product row. It has no
 * behaviour, so whatever fills it must set each field before reading it.
 */
package com.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.views.CustomTypefaceTextView;

final class FavProductViewHolder {
    CustomTypefaceTextView discountText;
    CustomTypefaceTextView subtitleText;
    CustomTypefaceTextView expiryText;
    ImageView badge;
    CustomTypefaceTextView priceText;
    ImageView icon;
    ImageView thumbnail;
    CustomTypefaceTextView titleText;
    CustomTypefaceTextView codeText;
    RelativeLayout container;

    FavProductViewHolder() {
    }
}
