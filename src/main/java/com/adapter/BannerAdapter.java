/*
 * Feeds a RecyclerView with one tappable image per banner in the supplied list. The constructor
 * reads the screen width and a dimension resource once, and onCreateViewHolder hands both to each
 * BannerViewHolder, so every row gets that size. onBindViewHolder loads the banner image through
 * the shared ImageLoader with rounded corners and attaches a click handler that reads the banner's
 * link. A link whose service query parameter equals jogolink opens DetailsChallenges, and a link
 * with no service parameter is passed to the hosting HomeFragment.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnevan.HomeFragment;
import com.talvarex.DetailsChallenges;
import com.talvarex.R;
import com.model.response.ResultBannersList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * A RecyclerView adapter that shows banner images.
 */
public final class BannerAdapter extends RecyclerView.Adapter<BannerViewHolder> {

    /**
     * ImageLoader singleton, fetched once in the constructor and reused by every bind.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private List<ResultBannersList> banners;
    Fragment fragment;
    /**
     * Pixel width given to every banner row. It is read once at construction, so a later change in
     * screen width does not reach rows created afterwards.
     */
    private int screenWidth;
    private int bannerHeight;
    Context context;

    /**
     * Initialises the necessary objects for the adapter
     *
     * @param banners  Banners images List.
     * @param fragment HomeFragment.
     */
    public BannerAdapter(List<ResultBannersList> banners, Fragment fragment, Context context) {
        this.banners = banners;
        this.fragment = fragment;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        // getDimension returns pixels as a float, and the cast truncates, so 120.7 px becomes a
        // height of 120.
        bannerHeight = (int) this.context.getResources().getDimension(R.dimen.user_banner_height);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        return banners.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_banners, parent, false);
        return new BannerViewHolder(view, screenWidth, bannerHeight);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewDetachedFromWindow(BannerViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(final BannerViewHolder holder, int position) {
        holder.image.setTag(position);
        final ResultBannersList banner = banners.get(position);
        // Options are rebuilt on each bind: corners are rounded with an 80-pixel radius and
        // decoded images are kept in the memory cache.
        displayOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(80)).cacheInMemory().build();
        imageLoader.displayImage(banner.getBannerImage(), holder.image, displayOptions);
        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The banner URL is parsed at tap time, not at bind time. For a link ending in
                // ?service=jogolink&challenge_id=7, service is "jogolink" and challenge_id is "7".
                Uri uri = Uri.parse(banner.getBannerUrl());
                String service = uri.getQueryParameter("service");
                // The comparison ignores case. A link with any other service value does nothing on
                // tap; only links with no service parameter reach the fragment, which must be a
                // HomeFragment for the cast to succeed.
                if (service != null) {
                    if (service.equalsIgnoreCase("jogolink")) {
                        String challenge_id = uri.getQueryParameter("challenge_id");
                        Intent intent = new Intent(context, DetailsChallenges.class);
                        // The id travels as a String and is null when the link has no challenge_id
                        // parameter.
                        intent.putExtra("challenge_id", challenge_id);
                        context.startActivity(intent);
                    }
                }else{
                    ((HomeFragment)fragment).openContest(banner.getBannerUrl());
                }
            }


        });
    }

}
