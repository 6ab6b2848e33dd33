/*
 * Binds each coupon in the supplied list to a reusable row showing its image, description, points
 * text and a favourite heart. Rows are recycled through a CuponViewHolder stored as the view's
 * tag. Each bind rewrites every holder field and both listeners, so nothing carries over from the
 * coupon the row showed before. Taps go to the hosting ReedemSweatSweetsActivity, which must be
 * the context given to the constructor: tapping the row opens the coupon's details, and tapping
 * the heart marks or unmarks the coupon as favourite.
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

import com.mimeza.tracking.MimezaTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvarex.R;
import com.talvarex.ReedemSweatSweetsActivity;
import com.model.response.ResultCuponList;
import com.views.CustomTypefaceTextView;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * custom adapter for displaying list of coupons
 */
public final class CuponListAdapter extends ArrayAdapter<ResultCuponList> {

    private LayoutInflater inflater;
    private ArrayList<ResultCuponList> cupons;
    Context context;

    /**
     * The resourceID argument is not used, because the row layout is fixed. The list is shared
     * with ArrayAdapter, so changes to it appear after the next notifyDataSetChanged.
     */
    public CuponListAdapter(Context context, int resourceID, ArrayList<ResultCuponList> list) {
        super(context, R.layout.row_cupon_list, list);
        this.cupons = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Log.v("ConvertView", String.valueOf(position));

        final CuponViewHolder holder;

        // A null convertView means there is no row to recycle. The row is then inflated, and its
        // child views are looked up once and kept in the holder. Recycled rows take the holder
        // from their tag instead.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.row_cupon_list, null);

            holder = new CuponViewHolder();

            holder.image = (ImageView) convertView.findViewById(R.id.iv_cupon);
            holder.description = (CustomTypefaceTextView) convertView.findViewById(R.id.tv_cupon_desc);
            holder.favIcon = (ImageView) convertView.findViewById(R.id.iv_fav);
            holder.ssp = (CustomTypefaceTextView) convertView.findViewById(R.id.tv_ssp);
            holder.favContainer = (RelativeLayout) convertView.findViewById(R.id.relOtp);

            convertView.setTag(holder);
        } else {
            holder = (CuponViewHolder) convertView.getTag();
        }

        final ResultCuponList coupon = cupons.get(position);

        // The placeholder is set first so that a recycled row does not keep showing the previous
        // coupon's picture while ImageLoader fetches this one.
        holder.image.setImageResource(R.drawable.default_image);
        ImageLoader.getInstance().displayImage(coupon.getImageUrl(), holder.image);
        // Shows the with_100 string followed directly by the coupon's ssp value, with no separator
        // added.
        holder.ssp.setText(context.getResources().getString(R.string.with_100)+coupon.getSsp());

        // Any value other than "0", in any letter case, counts as favourite. A null flag would
        // throw here.
        if (coupon.getIsFavourite().equalsIgnoreCase("0")) {
            holder.favIcon.setSelected(false);
        } else {
            holder.favIcon.setSelected(true);
        }

        // The position is stored on both clickable views so that the listeners can read it back
        // from whichever view was tapped.
        holder.favIcon.setTag(position);
        holder.favContainer.setTag(position);
        holder.description.setText(coupon.getDescription());
        holder.favContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = (int) v.getTag();

                ((ReedemSweatSweetsActivity) context).openCouponDetails(position);
            }
        });
        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = (int) v.getTag();

                Hashtable<String, String> loginData = new Hashtable<String, String>();
                // Each tap records a tracking event named after the coupon id, with an empty data
                // table, before the favourite state is changed.
                MimezaTracker.trackViewName(context, "FavouriteScreen", context.getPackageName(), "Favourite_Coupon_id_"+coupon.getCouponId(), loginData);

                // The flag of the coupon captured at bind time decides the action: "0" asks the
                // activity to mark the coupon, and anything else asks it to unmark. The adapter
                // does not change the flag itself.
                if (coupon.getIsFavourite().equalsIgnoreCase("0")) {

                    ((ReedemSweatSweetsActivity) context).markFavourite(position, coupon.getCouponId());
                } else {

                    ((ReedemSweatSweetsActivity) context).markUnfavourite(position, coupon.getCouponId());
                }

            }
        });

        return convertView;
    }
}
