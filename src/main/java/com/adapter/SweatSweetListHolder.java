/*
 * Keeps a Sweat Sweet row's image and name views on the row's tag so SweatSweetAdapter can refill
 * recycled rows.
 */
package com.adapter;

import android.widget.ImageView;

import com.views.CustomTypefaceTextView;

final class SweatSweetListHolder {
    ImageView image;
    CustomTypefaceTextView name;

    SweatSweetListHolder() {
    }
}
