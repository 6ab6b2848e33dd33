package com.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvarex.R;

public final class BannerViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;

    /**
     * Instantiates a new banner view holder.
     *
     * @param itemView     the item view
     * @param screenWidth  the screen width
     * @param bannerHeight the banner height
     */
    public BannerViewHolder(View itemView, int screenWidth, int bannerHeight) {
        super(itemView);

        image = (ImageView) itemView.findViewById(R.id.iv_sweat_sweet);
        // The image's parent in row_banners must be a RelativeLayout for this cast. The params are
        // changed in place before the row is attached, so the first layout already uses them.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        params.height = bannerHeight;
        params.width = screenWidth;
    }


}
