/*
 * Shows a grid of favourite coupons, lets the adapter open a coupon's detail screen or change its
 * favourite state, and reports each favourite change to the server. onCreateView must run first,
 * since it creates the list, adapter and views that setCoupons, openCouponDetails and the
 * favourite methods use. The favourite methods update the item and the static
 * AppConfig.favouriteCount, tell the host SearchResultActivity, broadcast the new count locally,
 * and post a request. The response comes back to onComplete because this fragment is passed as the
 * callback.
 */
package com.zalnevan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.adapter.CouponFavAdapter;
import com.logging.Logger;
import com.talvarex.CouponDetailsActivity;
import com.talvarex.R;
import com.talvarex.SearchResultActivity;
import com.model.request.ReqFavouriteCoupon;
import com.model.request.ReqUnFavouriteCoupon;
import com.model.response.CouponArr;
import com.model.response.RespFavouriteCoupon;
import com.model.response.RespUnFavouriteCoupon;
import com.bridetra.CallbackInterface;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;
import com.views.CustomTypefaceTextView;

import java.util.ArrayList;

/**
 * Shows the favourite coupons in a grid.
 */
public final class FavouriteCouponFragment extends Fragment implements CallbackInterface {

	private View rootView;
	/**
	 * Backing list shared with the adapter; positions handed back by the adapter index into it.
	 */
	private ArrayList<CouponArr> coupons;
	private CouponFavAdapter adapter;
	private GridView gridView;
	private CustomTypefaceTextView noResultText;
	private String fromWhere;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, viewGroup, savedInstanceState);
		Bundle bundle = getArguments();
		// getArguments() is dereferenced directly, so the fragment must be created with an
		// arguments bundle; the "fromWhere" value is only logged.
		fromWhere = bundle.getString("fromWhere");
		Logger.log("from where....." + fromWhere);
		rootView = inflater.inflate(R.layout.fragment_redeem_sweet_sweats,
				viewGroup, false);

		// initialise the view objects
		gridView = (GridView) rootView.findViewById(R.id.gv_recommended);
		noResultText = (CustomTypefaceTextView) rootView
				.findViewById(R.id.tv_no_result);

		// set gridview adapter
		coupons = new ArrayList<CouponArr>();
		adapter = new CouponFavAdapter(getActivity(), R.layout.row_fav_list,
				coupons,FavouriteCouponFragment.this);
		gridView.setAdapter(adapter);
		return rootView;
	}

	/**
	 * Copies the coupon's fields into intent extras under fixed keys for CouponDetailsActivity;
	 * position must be a valid index into coupons.
	 */
	public void openCouponDetails(int position){
		CouponArr coupon = coupons.get(position);
		Intent intent = new Intent(getActivity(), CouponDetailsActivity.class);
		intent.putExtra("title", coupon.getTitle());
		intent.putExtra("desc", coupon.getDescription());
		intent.putExtra("imageurl",coupon.getImageUrl());
		intent.putExtra("ssp", coupon.getSsp());
		intent.putExtra("expiry_date", coupon.getExpiry());
		intent.putExtra("coupon_id", coupon.getCouponId());
		intent.putExtra("discount_value",coupon.getCdDiscountValue());
		intent.putExtra("landing_page",coupon.getLandingPage());
		intent.putExtra("coupon_code",coupon.getCdCouponCode());
		startActivity(intent);
	}

	/**
	 * Appends to the list rather than replacing it, so two calls with the same data show each
	 * coupon twice. A null result adds nothing, and if the list is still empty the grid is hidden
	 * and the no-result text shown.
	 */
	public void setCoupons(ArrayList<CouponArr> result) {
		if(result != null){
			this.coupons.addAll(result);
		}
		if(this.coupons.size() > 0){
			gridView.setVisibility(View.VISIBLE);
			noResultText.setVisibility(View.GONE);
		}else{
			gridView.setVisibility(View.GONE);
			noResultText.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * This always sets "1" and adds one to AppConfig.favouriteCount; it never toggles. Position -1
	 * skips the local change, but still broadcasts the unchanged count and sends the "favorite"
	 * request.
	 */
	public void markFavourite(int position,String couponId){
		if(position != -1){
			coupons.get(position).setIsFavourite("1");
			adapter.notifyDataSetChanged();
			// Static counter shared with FavouriteProductFragment and read by the host activity's
			// badge update.
			AppConfig.favouriteCount++;
			
			((SearchResultActivity) getActivity()).updateFavoriteCount();
		}
		Log.d("sender", "Broadcasting message");
	    // Receivers registered for this action get the count as a string, for example 4 becomes
	    // "4".
	    Intent intent = new Intent("custom-event-name");
	    // You can also include some extra data.
	    intent.putExtra("badgeCount", AppConfig.favouriteCount+"");
	    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		  
		  ReqFavouriteCoupon request = new ReqFavouriteCoupon(MethodFactory.FAV_COUPON.getMethod());
			request.setMethodName("favorite");
			request.setCoupon_id(couponId);
			request.setUser_id(AppSharedPreference.getInstance(getActivity()).getUSER_ID());
			
			RestExecAsyncTask<RespFavouriteCoupon> favouriteTask = new RestExecAsyncTask<RespFavouriteCoupon>(
					getActivity(), this, URLFactory.FAV_COUPON.getURL(),
					Rest.MethodType.POST, request,
					RespFavouriteCoupon.class, false,
					getString(R.string.app_name),
					getString(R.string.please_wait), false);
			// Runs on the thread pool executor so the request does not queue behind other
			// AsyncTasks on the default serial executor.
			favouriteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	
	/**
	 * Mirror of markFavourite: it sets "0" and lowers the shared count by one. Position -1
	 * likewise skips the local change but still broadcasts and posts the request.
	 */
	public void unmarkFavourite(int position,String couponId){
		if(position != -1){
			coupons.get(position).setIsFavourite("0");
			adapter.notifyDataSetChanged();
			AppConfig.favouriteCount--;
			
			((SearchResultActivity) getActivity()).updateFavoriteCount();
			}

		Log.d("sender", "Broadcasting message");
		Intent intent = new Intent("custom-event-name");
		// You can also include some extra data.
		intent.putExtra("badgeCount", AppConfig.favouriteCount+"");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		ReqUnFavouriteCoupon request = new ReqUnFavouriteCoupon (MethodFactory.UNFAV_CUPON.getMethod());
		request.setMethodName("unfavorite");
		request.setCoupon_id(couponId);
		request.setUser_id(AppSharedPreference.getInstance(getActivity()).getUSER_ID());
		
		RestExecAsyncTask<RespUnFavouriteCoupon> unfavouriteTask = new RestExecAsyncTask<RespUnFavouriteCoupon>(
				getActivity(), this, URLFactory.UNFAV_COUPON.getURL(),
				Rest.MethodType.POST, request,
				RespUnFavouriteCoupon.class, false,
				getString(R.string.app_name),
				getString(R.string.please_wait), false);
		unfavouriteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Dispatches on the response type. The grid and count were already changed before the request,
	 * so neither favourite response alters local state. Since onError ignores failures, the local
	 * change stays even when the server call fails.
	 */
	@Override
	public void onComplete(Object result) {
		Logger.log("result--->"+result.toString());
		if(result instanceof RespFavouriteCoupon){
			RespFavouriteCoupon resp = (RespFavouriteCoupon) result;
			if (!resp.getError().equalsIgnoreCase("false")) {
				if (resp.getError().equalsIgnoreCase("true")) {
					
				}
			}
		}else if(result instanceof RespUnFavouriteCoupon){
			RespUnFavouriteCoupon resp = (RespUnFavouriteCoupon) result;
			if (!resp.getError().equalsIgnoreCase("false")) {
				if (resp.getError().equalsIgnoreCase("true")) {
					
				}
			}
		}
		
	}

	@Override
	public void onError(int code, String errMsg, Object object) {
		// errors are ignored
	}
}
