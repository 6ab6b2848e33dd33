/*
 * Fills an AdapterView with Sweat Sweet categories; each row shows a name and an image. The image
 * URL is assembled from the server base, the item's image path and the device's density bucket.
 * Rows are recycled through a SweatSweetListHolder in the view tag. Tapping an image records a
 * view event with MimezaTracker, then starts ReedemSweatSweetsActivity with the category id, its
 * name and a From value of Coupon. The launch goes through the RedeemFragment given at
 * construction, which must be attached to an activity when the tap happens.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zalnevan.RedeemFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimeza.tracking.MimezaTracker;
import com.talvarex.R;
import com.talvarex.ReedemSweatSweetsActivity;
import com.model.response.ResultReedemSweatSweet;
import com.util.AppHelper;
import com.util.ServerConfig;
import com.views.CustomTypefaceTextView;

import java.util.Hashtable;
import java.util.List;

public final class SweatSweetAdapter extends ArrayAdapter<ResultReedemSweatSweet> {
    Fragment fragment;
    private Context context;
    private List<ResultReedemSweatSweet> sweets;
    private LayoutInflater inflater;
    private String imageSuffix;
    private final ImageLoader imageLoader;

    public SweatSweetAdapter(Context context, int resource, List<ResultReedemSweatSweet> sweets, Fragment fragment) {
        super(context, R.layout.row_cupon_list, sweets);
        this.sweets = sweets;
        this.fragment = fragment;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));
        final SweatSweetListHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_sweat_sweet, null);
            holder = new SweatSweetListHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_sweat_sweet);
            holder.name = (CustomTypefaceTextView) convertView.findViewById(R.id.tv_category_name);
            convertView.setTag(holder);
        } else {
            holder = (SweatSweetListHolder) convertView.getTag();
        }

        final ResultReedemSweatSweet sweet = sweets.get(position);
        holder.name.setText(sweet.getName());
        // The suffix is recomputed on every call. For image path p and bucket b, the request is
        // ServerConfig.baseUrl + p + "_" + b + ".jpg".
        imageSuffix = AppHelper.getDensityBucket(context);
        imageLoader.displayImage(ServerConfig.baseUrl + sweet.getImageUrl() + "_" +
                imageSuffix + ".jpg", holder.image);

        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The cast requires the fragment passed to the constructor to be a RedeemFragment.
                RedeemFragment redeemFragment = ((RedeemFragment) fragment);
                String cdCatId = sweet.getCdCatId();
                String name = sweet.getName();
                Hashtable data = new Hashtable();
                // The tracked name joins a fixed prefix and the category id, so category 12 is
                // recorded as Coupons_12, with an empty data table.
                MimezaTracker.trackViewName(redeemFragment.getActivity(), "RedeemFragment", redeemFragment.getActivity().getPackageName(), "Coupons_"+ cdCatId,data);
                // The extras carry the category id, a fixed origin marker and the display name.
                // The started activity reads them under these exact keys.
                Intent intent = new Intent(redeemFragment.getActivity(), ReedemSweatSweetsActivity.class);
                intent.putExtra("CatId", cdCatId);
                intent.putExtra("From", "Coupon");
                intent.putExtra("name", name);
                redeemFragment.startActivity(intent);

            }
        });
        return convertView;
    }
}
