/*
 * Shows the user's favourite coupons in a grid and lets the user open or unfavourite one.
 * onCreateView sends a list request when a connection exists, and onComplete fills the shared
 * coupons list and attaches the adapter when the reply reports no error. openCouponDetails and
 * unfavouriteCoupon take a position in coupons, and the adapter is given this fragment. Each
 * unfavourite reply passes through its own callback, which sets pendingRemoveCoupon before
 * onComplete removes that coupon, refreshes the grid and lowers the shared favourite count.
 */
package com.zalnevan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.adapter.FavouriteListAdapter;
import com.talvarex.CouponDetailsActivity;
import com.talvarex.FavouriteActivity;
import com.talvarex.R;
import com.logging.Logger;
import com.model.request.ReqFavouriteList;
import com.model.request.ReqUnFavouriteCoupon;
import com.model.response.RespFavouriteList;
import com.model.response.RespUnFavouriteCoupon;
import com.model.response.ResultFavouriteList;
import com.bridetra.CallbackInterface;
import com.bridetra.CheckConnection;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;

import java.util.ArrayList;

public final class FavouriteFragment extends Fragment implements CallbackInterface {

    private View rootView;
    private GridView gridView;
    /**
     * Backs the adapter: the list reply fills it and unfavourite replies shrink it, so adapter
     * positions index into it.
     */
    private ArrayList<ResultFavouriteList> coupons;
    private FavouriteListAdapter couponAdapter;
    /**
     * Set by each unfavourite request's own callback just before its reply reaches onComplete, so
     * every reply removes the coupon that its request named.
     */
    private ResultFavouriteList pendingRemoveCoupon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_redeem_sweet_sweats, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gv_recommended);
        coupons = new ArrayList<>();
        // The adapter is built here but is attached to the grid only when the list reply arrives,
        // so the grid stays empty when offline or when the reply reports an error.
        couponAdapter = new FavouriteListAdapter(getActivity(), R.layout.row_fav_list, coupons, this);

        if (CheckConnection.isConnection(getActivity())) {
            ReqFavouriteList req = new ReqFavouriteList(MethodFactory.CUPON_LIS.getMethod());
            req.setMethodName("showfavorites");
            req.setUser_id(AppSharedPreference.getInstance(getActivity()).getUSER_ID());
            RestExecAsyncTask async = new RestExecAsyncTask(getActivity(), FavouriteFragment.this,
                    URLFactory.FAV_COUPONS_LIST.getURL(),
                    Rest.MethodType.POST, req, RespFavouriteList.class,
                    false, getString(R.string.app_name), getString(R.string.please_wait), true);
            // Runs on the thread pool; the reply comes back through onComplete or onError.
            async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // No request is sent while offline, and the grid stays empty until the view is created
            // again.
            Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    @Override
    public void onComplete(Object obj) {
        Logger.log("response...." + obj.toString());
        // Both list replies and unfavourite replies arrive here, and the reply's class decides the
        // branch.
        if (obj instanceof RespFavouriteList) {
            Logger.log("Network onResult");
            RespFavouriteList res = (RespFavouriteList) obj;
            // The error flag is compared as text. addAll appends, so coupons keeps any entries it
            // already had.
            if (res.getError().equalsIgnoreCase("false")) {
                coupons.addAll(res.getResponse());
                gridView.setAdapter(couponAdapter);
            } else if (res.getError().equalsIgnoreCase("true")) {
            }
        } else if (obj instanceof RespUnFavouriteCoupon) {
            RespUnFavouriteCoupon res = (RespUnFavouriteCoupon) obj;
            // A coupon that an earlier reply already removed is not counted again.
            if (res.getError().equalsIgnoreCase("false") && coupons.remove(pendingRemoveCoupon)) {
                couponAdapter.notifyDataSetChanged();
                // The shared count drops by one for each coupon actually removed; HelpFragment
                // reads it when it builds its view.
                com.util.AppConfig.favouriteCount--;
                ((FavouriteActivity) getActivity()).refreshFavouriteCount();
            }
        }

    }

    @Override
    public void onError(int error, String message, Object data) {
        Log.d("TAG", "Error " + message);
    }

    /**
     * position indexes coupons, and a position outside the list throws. The chosen coupon's fields
     * are copied into extras for CouponDetailsActivity.
     */
    public void openCouponDetails(int position) {
        ResultFavouriteList selectedCoupon = coupons.get(position);
        Intent intent = new Intent(getActivity(), CouponDetailsActivity.class);
        intent.putExtra("title", selectedCoupon.getTitle());
        intent.putExtra("desc", selectedCoupon.getDescription());
        intent.putExtra("imageurl", selectedCoupon.getImageUrl());
        intent.putExtra("ssp", selectedCoupon.getSsp());
        intent.putExtra("expiry_date", selectedCoupon.getExpiry());
        intent.putExtra("coupon_id", selectedCoupon.getCouponId());
        intent.putExtra("discount_value", selectedCoupon.getCdDiscountValue());
        intent.putExtra("landing_page", selectedCoupon.getLandingPage());
        intent.putExtra("coupon_code", selectedCoupon.getCdCouponCode());
        startActivity(intent);
    }

    /**
     * couponId goes into the request, while position picks the entry that is removed from coupons
     * when the reply succeeds.
     */
    public void unfavouriteCoupon(String couponId, int position) {
        // Kept with this request, because the reply carries no coupon and replies may come in any
        // order.
        final ResultFavouriteList coupon = coupons.get(position);
        ReqUnFavouriteCoupon reqUnFav = new ReqUnFavouriteCoupon(MethodFactory.UNFAV_CUPON.getMethod());
        reqUnFav.setMethodName("unfavorite");
        reqUnFav.setCoupon_id(couponId);
        reqUnFav.setUser_id(AppSharedPreference.getInstance(getActivity()).getUSER_ID());


        RestExecAsyncTask<RespUnFavouriteCoupon> restAsync = new RestExecAsyncTask<>(getActivity(),
                new CallbackInterface() {
                    @Override
                    public void onComplete(Object obj) {
                        pendingRemoveCoupon = coupon;
                        FavouriteFragment.this.onComplete(obj);
                    }

                    @Override
                    public void onError(int error, String message, Object data) {
                        FavouriteFragment.this.onError(error, message, data);
                    }
                }, URLFactory.UNFAV_COUPON.getURL(),
                Rest.MethodType.POST, reqUnFav, RespUnFavouriteCoupon.class, false,
                getString(R.string.app_name), getString(R.string.please_wait), false);
        restAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
