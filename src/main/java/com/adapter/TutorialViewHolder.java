/*
 * Holds the single image view of one tutorial page, found once in the inflated fragment_tutorial
 * layout.
 */
package com.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talvarex.R;

public final class TutorialViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;

    public TutorialViewHolder(View view) {
        super(view);
        image = (ImageView) view.findViewById(R.id.iv_tutorial);
    }
}
