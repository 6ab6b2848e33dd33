/*
 * Looks up an item_redeemed row's image, progress bar and four text views once, when RecyclerView
 * creates the holder. RedeemedAdapter can then fill them on every bind without searching the view
 * tree again.
 */
package com.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvarex.R;

public final class RedeemedViewHolder extends RecyclerView.ViewHolder {
    ImageView image;
    TextView discountText;
    TextView expiryText;
    TextView promoCodeText;
    TextView amountText;
    ProgressBar progress;

    /**
     * Instantiates a new redeemed view holder.
     *
     * @param adapter the adapter
     * @param itemView the item view
     */
    public RedeemedViewHolder(RedeemedAdapter adapter, View itemView) {
        super(itemView);
        // findViewById returns null for an id missing from the inflated layout, so each id here
        // must exist in the row layout that RedeemedAdapter inflates.
        image = (ImageView) itemView.findViewById(R.id.iv_coupon);
        discountText = (TextView) itemView.findViewById(R.id.ctv_redeem_coupon_discount);
        amountText = (TextView) itemView.findViewById(R.id.ctv_redeem_amount);
        expiryText = (TextView) itemView.findViewById(R.id.ctv_redeem_expiry_date);
        promoCodeText = (TextView) itemView.findViewById(R.id.ctv_redeemed_promo_code);
        progress = (ProgressBar) itemView.findViewById(R.id.progressImg);
    }
}
