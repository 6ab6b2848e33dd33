/*
 * Holds one coupon row's child views so CouponFavAdapter.getView can refill a recycled row without
 * looking them up again.
 */
package com.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.views.CustomTypefaceTextView;

final class CouponFavViewHolder {
    CouponFavViewHolder() {
    }

    CustomTypefaceTextView description;
    CustomTypefaceTextView sspText;
    ImageView image;
    ImageView favButton;
    RelativeLayout otpLayout;
}
