/*
 * Shows Sweat Sweet categories in a RecyclerView. Each row_sweat_sweet item shows a category's
 * name and its density-specific image, loaded from ServerConfig.baseUrl plus the item's image
 * path. Holders are created per row and rebound as RecyclerView recycles them. A tap on the image
 * hands the category id and name to the HomeFragment given at construction.
 */
package com.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnevan.HomeFragment;
import com.talvarex.R;
import com.model.response.ResultReedemSweatSweet;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.AppHelper;
import com.util.ServerConfig;

import java.util.List;

/**
 * A RecyclerView Adapter with Sweat Sweet list.
 */
public final class SweatSweetRecyclerAdapter extends RecyclerView.Adapter<SweatSweetViewHolder> {

    private List<ResultReedemSweatSweet> sweets;
    Fragment fragment;
    private Context context;
    private String imageSuffix;

    private ImageLoader imageLoader;

    /**
     * Initialises the necessary objects for the adapter
     *
     * @param items     Sweat Sweet items list.
     * @param fragment  the HomeFragment.
     * @param context   the context.
     */
    public SweatSweetRecyclerAdapter(List<ResultReedemSweatSweet> items, Fragment fragment, Context context) {
        sweets = items;
        this.fragment = fragment;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        return sweets.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SweatSweetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sweat_sweet, parent, false);
        return new SweatSweetViewHolder(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(final SweatSweetViewHolder holder, int position) {
        holder.image.setTag(position);
        final ResultReedemSweatSweet sweet = sweets.get(position);
        holder.name.setText(sweet.getName());
        // The density bucket is read from the context on each bind. For image path p and bucket b,
        // the loaded URL is ServerConfig.baseUrl + p + "_" + b + ".jpg".
        imageSuffix = AppHelper.getDensityBucket(context);

        imageLoader.displayImage(ServerConfig.baseUrl + sweet.getImageUrl() + "_" +
                imageSuffix + ".jpg", holder.image);

        // The listener captures this bind's item, so a recycled holder reports the category it
        // currently shows. The fragment must be a HomeFragment for the cast to succeed.
        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((HomeFragment) fragment).openCategory(sweet.getCdCatId(), sweet.getName());
            }
        });
    }

}
