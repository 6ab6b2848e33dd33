package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.model.response.ResultRecommendedList;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvarex.R;
import com.talvarex.ReedemSweatSweetsActivity;
import com.util.ServerConfig;

import java.util.ArrayList;

/**
 * Grid of recommended products and feed items. A tap opens the details screen when the item has
 * one (detail status "1"), else runs the item's action, as its action button does; the heart toggles
 * the product favourite.
 * The context must be a ReedemSweatSweetsActivity.
 */
public final class RecommendedListAdapter extends ArrayAdapter<ResultRecommendedList> {

    private final LayoutInflater inflater;
    private final ReedemSweatSweetsActivity activity;

    /**
     * The resourceID argument is not used; rows always come from R.layout.row_product.
     */
    public RecommendedListAdapter(Context context, int resourceID, ArrayList<ResultRecommendedList> items) {
        super(context, R.layout.row_product, items);
        activity = (ReedemSweatSweetsActivity) context;
        inflater = LayoutInflater.from(context);
    }

    /** The first of the comma-separated image URLs; a path is taken as relative to the server. */
    static String imageUrl(String image) {
        if (image == null || image.isEmpty()) {
            return null;
        }
        String first = image.split(",")[0];
        return first.startsWith("http") ? first : ServerConfig.baseUrl + first;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecommendedListViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_product, parent, false);
            holder = new RecommendedListViewHolder();
            holder.root = (RelativeLayout) convertView.findViewById(R.id.rl_product);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_product);
            holder.badge = (ImageView) convertView.findViewById(R.id.iv_product_fav);
            holder.title = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.subtitle = (TextView) convertView.findViewById(R.id.tv_product_subtitle);
            holder.price = (TextView) convertView.findViewById(R.id.tv_product_price);
            holder.status = (TextView) convertView.findViewById(R.id.tv_product_action);
            convertView.setTag(holder);
        } else {
            holder = (RecommendedListViewHolder) convertView.getTag();
        }

        final ResultRecommendedList item = getItem(position);
        ImageLoader.getInstance().displayImage(imageUrl(item.getImage()), holder.image);
        holder.title.setText(item.getProductname());
        holder.subtitle.setText(item.getLocation());
        holder.price.setText(item.getPrice());
        holder.status.setText(item.getUrlTypeName());
        // Feed items have no product id, so they cannot be favourites.
        holder.badge.setVisibility(item.isRSS() ? View.GONE : View.VISIBLE);
        holder.badge.setSelected("1".equals(item.getIsFavourite()));
        holder.badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.toggleFavouriteProduct(position, item.getProductId(), item.getIsFavourite());
            }
        });
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feed items have no action type: their "View" opens the link.
                activity.handleProductAction(position, item.isRSS() ? "" : item.getUrlTypeId(), item.getUrlTypeName());
            }
        });
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(item.getDetailStatus())) {
                    activity.openRecommendedDetails(item);
                } else {
                    activity.handleProductAction(position, item.getUrlTypeId(), item.getUrlTypeName());
                }
            }
        });
        return convertView;
    }
}
