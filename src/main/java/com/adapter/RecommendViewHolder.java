/*
 * Holds the image and name views of one recommended service tile, looked up once when
 * RecommendServicesAdapter creates the holder.
 */
package com.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talvarex.R;
import com.views.CustomTypefaceTextView;

public final class RecommendViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public CustomTypefaceTextView name;

    public RecommendViewHolder(View view) {
        super(view);

        image = (ImageView) view.findViewById(R.id.iv_sweat_sweet);
        name = (CustomTypefaceTextView) view.findViewById(R.id.tv_category_name);
    }
}
