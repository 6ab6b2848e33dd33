/*
 * Shows six tutorial images in a RecyclerView, one per page, in the order of the tutorialImages
 * array.
 */
package com.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvarex.R;

public final class TutorialAdapter extends RecyclerView.Adapter {

    private final int[] tutorialImages = {R.drawable.tut1, R.drawable.tut8, R.drawable.tut3, R.drawable.tut4, R.drawable.tut5, R.drawable.tut6};

    /**
     * Neither argument is kept, because the adapter needs no state beyond the image array.
     */
    public TutorialAdapter(Fragment fragment, Context context) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_tutorial, parent, false);
        return new TutorialViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TutorialViewHolder) holder).image.setImageResource(tutorialImages[position]);

    }

    @Override
    public int getItemCount() {
        // This fixed count matches the six entries in tutorialImages. If the array changes, this
        // number must change too, or onBindViewHolder indexes out of range.
        return 6;
    }
}
