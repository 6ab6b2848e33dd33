/*
 * Shows the user's favourite products in a grid built from row_product, with view holders kept in
 * each row's tag so recycled rows skip findViewById. Every row's heart is drawn selected, since
 * the whole list is favourites. Taps never change the list here. The heart passes the product id
 * and position to FavRecommendedFragment.unfavouriteProduct, and the row passes the product URL to
 * openProduct.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.model.response.ResultFavRecommendedList;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvarex.R;
import com.views.CustomTypefaceTextView;
import com.zalnevan.FavRecommendedFragment;

import java.util.List;

/**
 * Grid of the user's favourite products. A tap opens the product's page; the heart removes it from
 * the favourites.
 */
public final class FavProductAdapter extends ArrayAdapter<ResultFavRecommendedList> {

    private final LayoutInflater inflater;
    private final FavRecommendedFragment fragment;

    public FavProductAdapter(Context context, List<ResultFavRecommendedList> favourites, FavRecommendedFragment fragment) {
        super(context, R.layout.row_product, favourites);
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FavProductViewHolder holder;
        // A new row is inflated only when the grid has none to recycle, and its holder is stored
        // in the tag for later reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_product, parent, false);
            holder = new FavProductViewHolder();
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_product);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_product);
            holder.badge = (ImageView) convertView.findViewById(R.id.iv_product_fav);
            holder.titleText = (CustomTypefaceTextView) convertView.findViewById(R.id.tv_product_name);
            convertView.setTag(holder);
        } else {
            holder = (FavProductViewHolder) convertView.getTag();
        }

        final ResultFavRecommendedList product = getItem(position);
        // imageUrl takes the first of the comma-separated URLs and prefixes server-relative paths.
        // It returns null for an empty image, which leaves the loader's default behaviour.
        ImageLoader.getInstance().displayImage(RecommendedListAdapter.imageUrl(product.getImage()), holder.thumbnail);
        holder.titleText.setText(product.getProductname());
        holder.badge.setSelected(true);
        // Listeners are set again on every bind, so a recycled row acts on its current product and
        // position, not on the one it first showed.
        holder.badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the id and the row position go to the fragment.
                fragment.unfavouriteProduct(product.getProductId(), position);
            }
        });
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openProduct(product.getUrl());
            }
        });
        return convertView;
    }
}
