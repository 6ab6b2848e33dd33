/*
 * Binds a list of coupons to rows of an AdapterView; each row shows an image, a description, an
 * ssp line and a favourite icon. getView reuses a recycled row through the CouponFavViewHolder
 * stored in its tag, then refills it from the coupon at that index. Taps go to the
 * FavouriteCouponFragment: the relOtp area asks it to open that coupon's details. The favourite
 * icon asks it to mark or unmark the coupon, depending on the coupon's current isFavourite flag.
 */
package com.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalnevan.FavouriteCouponFragment;
import com.talvarex.R;
import com.model.response.CouponArr;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.views.CustomTypefaceTextView;

import java.util.ArrayList;

public final class CouponFavAdapter extends ArrayAdapter<CouponArr> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Public and the same list reference handed to the ArrayAdapter constructor, so the fragment
     * can edit entries and then refresh the adapter.
     */
    public ArrayList<CouponArr> coupons;
    FavouriteCouponFragment listener;

    public CouponFavAdapter(Context context, int resource, ArrayList<CouponArr> coupons,
                            FavouriteCouponFragment fragment) {
        super(context, R.layout.row_fav_list, coupons);
        this.coupons = coupons;
        this.context = context;
        listener = fragment;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(i));
        final CouponFavViewHolder holder;
        // On a row's first use, the layout is inflated and its child views are cached in a holder
        // on the view's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_cupon_list, null);
            holder = new CouponFavViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_cupon);
            holder.description = (CustomTypefaceTextView) convertView.findViewById(R.id.tv_cupon_desc);
            holder.favButton = (ImageView) convertView.findViewById(R.id.iv_fav);
            holder.sspText = (CustomTypefaceTextView) convertView.findViewById(R.id.tv_ssp);
            holder.otpLayout = (RelativeLayout) convertView.findViewById(R.id.relOtp);
            convertView.setTag(holder);
        } else {
            holder = (CouponFavViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(coupons.get(i).getImageUrl(), holder.image);
        holder.sspText.setText(context.getResources().getString(R.string.with_100)
                + coupons.get(i).getSsp());
        // Any flag other than "0" (compared ignoring case), for example "1", shows the icon as
        // selected.
        if (coupons.get(i).getIsFavourite().equalsIgnoreCase("0")) {
            holder.favButton.setSelected(false);
        } else {
            holder.favButton.setSelected(true);
        }
        // Each bind stores the current index on both clickable views, so the listeners below
        // report the position the row shows now.
        holder.favButton.setTag(i);
        holder.otpLayout.setTag(i);
        holder.description.setText(coupons.get(i).getDescription());
        holder.otpLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final int position = (Integer) v.getTag();
                listener.openCouponDetails(position);
            }
        });

        holder.favButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final int position = (Integer) v.getTag();
                // The mark or unmark choice reads the flag at tap time. Once the fragment flips
                // the flag, the next tap takes the other branch.
                if (coupons.get(i).getIsFavourite().equalsIgnoreCase("0")) {
                    listener.markFavourite(position, coupons.get(i).getCouponId());
                } else {
                    listener.unmarkFavourite(position, coupons.get(i).getCouponId());
                }
            }
        });
        return convertView;
    }
}
