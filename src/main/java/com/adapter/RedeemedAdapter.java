/*
 * Shows redeemed coupons in a RecyclerView, one item_redeemed row per entry. onCreateViewHolder
 * inflates the row with the inflater made in the constructor and wraps it in a RedeemedViewHolder.
 * onBindViewHolder configures the shared ImageLoader and starts loading the entry's image into a
 * rounded ImageView, with the row's progress bar following the load. It then writes the title,
 * discount value, expiry and promo code into the row's text views. The list is held by reference,
 * so the item count follows whatever it contains when RecyclerView asks.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvarex.R;
import com.model.response.ResultRedeemedList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public final class RedeemedAdapter extends RecyclerView.Adapter<RedeemedViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<ResultRedeemedList> redeemedList;

    /**
     * Initialises the necessary objects for the adapter
     *
     * @param context       Fragment context.
     * @param redeemedList List of coupons redeemed.
     */
    public RedeemedAdapter(Context context, List<ResultRedeemedList> redeemedList) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.redeemedList = redeemedList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        return redeemedList.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RedeemedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_redeemed, parent, false);
        return new RedeemedViewHolder(this, view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(final RedeemedViewHolder holder, int position) {
        // The loader configuration, with its longer download timeouts, is built and passed to init
        // inside every bind, before displayImage runs for that row.
        final ImageLoader imageLoader = ImageLoader.getInstance();
        final ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                .imageDownloader(new BaseImageDownloader(context, 50 * 1000, 20 * 1000)) // connectTimeout (50 s), readTimeout (20 s)
                .build();

        imageLoader.init(imageLoaderConfig);

        // Corners are rounded with a 100-pixel radius. thumbnail_image is shown while loading, for
        // an empty URL and on failure, and loaded bitmaps go into the memory cache.
        final DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(100))
                .showImageOnLoading(R.drawable.thumbnail_image)             // resource or drawable
                .showImageForEmptyUri(R.drawable.thumbnail_image)                    // resource or drawable
                .showImageOnFail(R.drawable.thumbnail_image)                    // resource or drawable
                .cacheInMemory()
                .build();

        final ResultRedeemedList redeemed = redeemedList.get(position);

        // The progress bar appears when loading starts. Completion, failure and cancellation all
        // hide it, so each way a load can end leaves the bar gone.
        imageLoader.displayImage(redeemed.image_url, holder.image, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                holder.progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                holder.progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                holder.progress.setVisibility(View.GONE);
            }
        });

        holder.discountText.setText(redeemed.title);
        holder.amountText.setText(redeemed.cd_discount_value);
        holder.expiryText.setText(redeemed.expiry);

        // TextUtils.isEmpty treats both null and "" as missing, so either case shows the fixed N/A
        // label instead of a blank code.
        if (TextUtils.isEmpty(redeemed.cd_coupon_code)){
            holder.promoCodeText.setText("Promo Code : N/A");
        }else{
            holder.promoCodeText.setText(redeemed.cd_coupon_code);
        }

    }
}
