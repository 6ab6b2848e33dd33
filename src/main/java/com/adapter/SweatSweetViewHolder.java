/*
 * Resolves the image and name views of a row_sweat_sweet item once per holder, so
 * SweatSweetRecyclerAdapter only sets their content on each bind. Both ids must exist in that
 * layout, or the fields stay null.
 */
package com.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talvarex.R;
import com.views.CustomTypefaceTextView;

public final class SweatSweetViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public CustomTypefaceTextView name;

    /**
     * Instantiates a new sweat sweet view holder.
     *
     * @param itemView the item view
     */
    public SweatSweetViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.iv_sweat_sweet);
        name = (CustomTypefaceTextView) itemView.findViewById(R.id.tv_category_name);
    }

}
