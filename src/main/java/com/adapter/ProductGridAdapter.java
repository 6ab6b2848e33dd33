/*
 * Shows found products in a grid built from row_product, reusing each recycled row's
 * ProductGridViewHolder from its tag. Each row shows the product's image, name, location, price
 * and action name, with the heart selected when the product is a favourite. The heart sends the
 * position, id and current favourite flag to FavouriteProductFragment.toggleFavourite. A tap
 * anywhere on the row sends the position and URL type to handleItemAction. The fragment does all
 * the work, and this adapter only binds and forwards.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.model.response.ProductArr;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvarex.R;
import com.zalnevan.FavouriteProductFragment;

import java.util.List;

/**
 * Grid of found products. A tap runs the product's action through the fragment; the heart toggles
 * the favourite.
 */
public final class ProductGridAdapter extends ArrayAdapter<ProductArr> {

    private final LayoutInflater inflater;
    private final FavouriteProductFragment fragment;

    public ProductGridAdapter(Context context, List<ProductArr> products, FavouriteProductFragment fragment) {
        super(context, R.layout.row_product, products);
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ProductGridViewHolder holder;
        if (convertView == null) {
            // Only fresh rows are inflated and looked up, and a recycled row reuses the holder
            // stored here.
            convertView = inflater.inflate(R.layout.row_product, parent, false);
            holder = new ProductGridViewHolder();
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_product);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_product);
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_product_fav);
            holder.title = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.subtitle = (TextView) convertView.findViewById(R.id.tv_product_subtitle);
            holder.price = (TextView) convertView.findViewById(R.id.tv_product_price);
            holder.status = (TextView) convertView.findViewById(R.id.tv_product_action);
            convertView.setTag(holder);
        } else {
            holder = (ProductGridViewHolder) convertView.getTag();
        }

        final ProductArr product = getItem(position);
        // The image comes from the first comma-separated URL, with server-relative paths prefixed
        // by RecommendedListAdapter.imageUrl.
        ImageLoader.getInstance().displayImage(RecommendedListAdapter.imageUrl(product.getImage()), holder.thumbnail);
        holder.title.setText(product.getProductname());
        holder.subtitle.setText(product.getLocation());
        holder.price.setText(product.getPrice());
        // The action label is the same URL type name that a row tap passes to handleItemAction.
        holder.status.setText(product.getUrlTypeName());
        // Written as "1".equals so a null flag counts as not a favourite instead of throwing. For
        // example, "0" or null leave the heart unselected.
        holder.logo.setSelected("1".equals(product.getIsFavourite()));
        // Rebinding replaces the listeners, so a recycled row never keeps another product's
        // position.
        holder.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag passed is the value from when the row was bound, not one read back from
                // the view.
                fragment.toggleFavourite(position, product.getProductId(), product.getIsFavourite());
            }
        });
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.handleItemAction(position, product.getUrlTypeId(), product.getUrlTypeName());
            }
        });
        return convertView;
    }
}
