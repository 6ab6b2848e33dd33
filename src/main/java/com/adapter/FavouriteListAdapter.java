/*
 * Lists the user's favourite coupons in recycled rows that show the image, description and points
 * text, with the heart always shown as selected. Taps go to the FavouriteFragment passed in. A tap
 * on the row opens the coupon's details. A long press on the row, or a tap on the heart, asks for
 * confirmation before unfavouriting. The confirm handlers keep the coupon object itself and find
 * its index again when the user confirms.
 */
package com.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalnevan.FavouriteFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvarex.R;
import com.model.response.ResultFavouriteList;
import com.views.CustomTypefaceTextView;
import com.logging.Logger;

import java.util.ArrayList;

/**
 * custom adapter for displaying list of favourite coupons
 */
public final class FavouriteListAdapter extends ArrayAdapter<ResultFavouriteList> {

    private LayoutInflater inflater;
    public ArrayList<ResultFavouriteList> favourites;
    Context context;
    FavouriteFragment callback;

    /**
     * The resourceID argument is ignored. The favourites list is held both here and in
     * ArrayAdapter, so both see the same changes.
     */
    public FavouriteListAdapter(Context context, int resourceID, ArrayList<ResultFavouriteList> favourites, FavouriteFragment fragment) {
        super(context, R.layout.row_fav_list, favourites);
        this.favourites = favourites;
        this.context = context;
        this.callback = fragment;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Log.v("ConvertView", String.valueOf(position));

        final FavouriteViewHolder holder;

        // Inflation and view lookups happen only when there is no row to recycle. Otherwise the
        // holder is read back from the tag set below.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.row_cupon_list, null);

            holder = new FavouriteViewHolder();

            holder.image = (ImageView) convertView.findViewById(R.id.iv_cupon);
            holder.description = (CustomTypefaceTextView) convertView.findViewById(R.id.tv_cupon_desc);
            holder.favIcon = (ImageView) convertView.findViewById(R.id.iv_fav);
            holder.ssp = (CustomTypefaceTextView) convertView.findViewById(R.id.tv_ssp);
            holder.favContainer = (RelativeLayout) convertView.findViewById(R.id.relOtp);

            convertView.setTag(holder);
        } else {
            holder = (FavouriteViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(favourites.get(position).getImageUrl(), holder.image);
        holder.ssp.setText(context.getResources().getString(R.string.with_100)+favourites.get(position).getSsp());

        // Every row here is a favourite, so the heart is always selected rather than read from a
        // flag.
        holder.favIcon.setSelected(true);

        holder.favIcon.setTag(position);
        holder.favContainer.setTag(position);
        holder.description.setText(favourites.get(position).getDescription());
        holder.favContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position comes from the tag written during this bind, so it matches the
                // coupon the row currently shows.
                int position = (int) v.getTag();

                callback.openCouponDetails(position);
            }
        });
        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = (int) v.getTag();

            }
        });
        // A long press offers the same unfavourite confirmation as the heart tap below.
        holder.favContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Logger.log("fsafafafa");
                // The coupon this row shows now; a reply that lands while the dialog is open may move
                // the rows.
                final ResultFavouriteList favourite = favourites.get(position);
                // AlertDialog needs an activity context to show, so the adapter's context must be
                // an activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                //Creating dialog box
                builder.setMessage(context.getResources().getString(R.string.dlete_conversation));
                // The dialog is not cancelable, so it closes only through its two buttons.
                builder.setCancelable(false);
                builder.setPositiveButton(context.getResources().getString(R.string.Delete_fav_msg), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The coupon's current position is looked up when the button is pressed; one
                        // already removed is not sent again.
                        if (favourites.contains(favourite)) {
                            callback.unfavouriteCoupon(favourite.getCouponId(), favourites.indexOf(favourite));
                        }
                    }
                });
                builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only closes the dialog; nothing is sent.
                        dialog.cancel();
                    }
                });
                builder.show();

                // Consumed, so lifting the finger does not also open the coupon's details.
                return true;
            }
        });
        // Tapping the heart confirms first, then calls unfavouriteCoupon with the coupon's id and
        // its index at the moment of confirming.
        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.log("fsafafafa");
                // The position here is the getView parameter captured at bind time, not the view's
                // tag.
                final ResultFavouriteList favourite = favourites.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                //Creating dialog box
                builder.setMessage(context.getResources().getString(R.string.dlete_conversation));
                builder.setCancelable(false);
                builder.setPositiveButton(context.getResources().getString(R.string.Delete_fav_msg), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A coupon that is no longer in the list is skipped, for example one
                        // already removed through the long-press dialog.
                        if (favourites.contains(favourite)) {
                            callback.unfavouriteCoupon(favourite.getCouponId(), favourites.indexOf(favourite));
                        }
                    }
                });
                builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();

            }
        });

        return convertView;
    }
}
