/*
 * Binds recommended services to RecyclerView tiles, each with a name and an image chosen for the
 * device's screen density. The image URL is rebuilt from the service's own URL and
 * ServerConfig.baseUrl. Tapping an image opens the recommendation in the hosting HomeFragment,
 * which the fragment argument must be.
 */
package com.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnevan.HomeFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvarex.R;
import com.model.response.ResultRecommendServices;
import com.util.AppHelper;
import com.util.ServerConfig;
import com.logging.Logger;

import java.util.List;

public final class RecommendServicesAdapter extends RecyclerView.Adapter {

    private List<ResultRecommendServices> services;
    Fragment fragment;
    private Context context;
    private String screenDensity;
    private ImageLoader imageLoader;

    public RecommendServicesAdapter(List<ResultRecommendServices> services, Fragment fragment, Context context) {
        this.services = services;
        this.fragment = fragment;
        this.context = context;

        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sweat_sweet, parent, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendViewHolder recommendHolder = (RecommendViewHolder) holder;

        recommendHolder.image.setTag(position);

        final ResultRecommendServices service = services.get(position);

        // The URL is split around its sixteenth character: the first 15 characters become the
        // folder, and everything after index 15 becomes the file name. A URL shorter than 16
        // characters throws. For "abcdefghijklmno/pic.jpg", urlText is "abcdefghijklmno" and text
        // is "pic.jpg".
        String text = service.getImageUrl().substring(16, service.getImageUrl().length());
        String urlText = service.getImageUrl().substring(0, 15);
        Logger.log("image url" + text);
        // replace drops every ".jpg" in the name, not only the extension, so "pic.jpg" gives
        // "pic".
        String imagePart = text.replace(".jpg", "");
        Logger.log("image name" + imagePart);

        recommendHolder.name.setText(service.getName());

        // hdpi images carry no density suffix in their file name
        screenDensity = AppHelper.getDensityBucket(context);
        if (screenDensity.equalsIgnoreCase("hdpi")) {
            imageLoader.displayImage(ServerConfig.baseUrl + urlText +"/"+ imagePart + ".jpg", recommendHolder.image);
        } else {
            // Other buckets are added as a suffix, so for xhdpi the example gives baseUrl +
            // "abcdefghijklmno/pic_xhdpi.jpg".
            imageLoader.displayImage(ServerConfig.baseUrl + urlText +"/"+ imagePart + "_" + screenDensity + ".jpg", recommendHolder.image);
        }

        // The listener is replaced on each bind, so it always uses the service that this holder
        // now shows.
        recommendHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeFragment) fragment).openRecommendation(service.getId(), service.getName());
            }
        });

    }

    @Override
    public int getItemCount() {

        return services.size();
    }
}
