/*
 * Lists the user's favourite products in a grid and lets the user open or un-favourite one through
 * callbacks from FavProductAdapter. Each request's reply comes back through onComplete, which
 * branches on its type. The favourites list fills the grid, and a confirmed removal deletes the
 * row at selectedIndex and lowers the shared favourite count. The list is fetched only when a
 * connection exists.
 */
package com.zalnevan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.adapter.FavProductAdapter;
import com.talvarex.FavouriteActivity;
import com.talvarex.ProductWebviewActivity;
import com.talvarex.R;
import com.model.request.ReqFavProduct;
import com.model.request.ReqFavRecommended;
import com.model.response.RespFavProduct;
import com.model.response.RespFavRecommended;
import com.model.response.ResultFavRecommendedList;
import com.bridetra.CallbackInterface;
import com.bridetra.CheckConnection;
import com.bridetra.MethodFactory;
import com.bridetra.Rest.MethodType;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public final class FavRecommendedFragment extends Fragment implements
		CallbackInterface {

	private GridView gridView;
	private View rootView;

	/**
	 * This is the list backing the adapter, so removing an item and then calling
	 * notifyDataSetChanged updates the grid.
	 */
	private List<ResultFavRecommendedList> favourites = new ArrayList<ResultFavRecommendedList>();
	private FavProductAdapter adapter = null;
	/**
	 * Position saved by unfavouriteProduct and read when the server confirms the removal. It holds
	 * only the most recent call's position.
	 */
	private int selectedIndex;

	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.fragment_fav_recommended,
				container, false);
		gridView = (GridView) rootView.findViewById(R.id.gv_fav_recommended);

		// call favourite products API
		if (CheckConnection.isConnection(getActivity())) {
			ReqFavRecommended request = new ReqFavRecommended(
					"showfavoriteproducts");
			request.setUserID(AppSharedPreference.getInstance(
					getActivity()).getUSER_ID());

			RestExecAsyncTask<RespFavRecommended> getFavAsyncTask = new RestExecAsyncTask<RespFavRecommended>(
					getActivity(), this, URLFactory.REDEEMED_COUPONS.getURL(),
					MethodType.POST, request,
					RespFavRecommended.class, false, getString(R.string.app_name), getString(R.string.please_wait), true);
			getFavAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

		} else {
			Toast.makeText(getActivity(), R.string.connection_error,
					Toast.LENGTH_LONG).show();
		}

		return rootView;

	}

	@Override
	public final void onComplete(Object response) {
		// Each list reply builds a new adapter over the same favourites list and sets it on the
		// grid.
		if (response instanceof RespFavRecommended) {
			// A recreated view fetches the list again, so the earlier rows go first.
			favourites.clear();
			favourites
					.addAll(((RespFavRecommended) response).getResponse());
			if (favourites != null)
				adapter = new FavProductAdapter(getActivity(), favourites,
						this);
			gridView.setAdapter(adapter);
		} else if (response instanceof RespFavProduct) {
			RespFavProduct respFavProduct = (RespFavProduct) response;
			// Only an error field equal to "false", ignoring case, removes the row. For example,
			// unfavouriteProduct("x", 2) followed by a successful reply removes the third item and
			// lowers the count by 1.
			if (respFavProduct.getError().equalsIgnoreCase("false")) {
				favourites.remove(selectedIndex);
				adapter.notifyDataSetChanged();
				// AppConfig.favouriteCount is the number ConnectAppFragment shows as the favourite
				// count. It drops by one per confirmed removal.
				AppConfig.favouriteCount = AppConfig.favouriteCount - 1;
				((FavouriteActivity) getActivity()).refreshFavouriteCount();
			}
		}
	}

	@Override
	public final void onError(int errorcode, String errmsg, Object errresponse) {
		// Failures are logged without detail. No row is removed and the count stays as it was.
		Log.d("TAG", "Completed");
	}

	/**
	 * URLs containing the matched host text are sent to any app that handles ACTION_VIEW. All
	 * others open in ProductWebviewActivity through the "WebUrl" extra.
	 */
	public final void openProduct(String productUrl) {

		if (productUrl.contains("flipkart.com")) {
			Uri uri = Uri.parse(productUrl);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} else {
			Intent intent = new Intent(getActivity(), ProductWebviewActivity.class);
			intent.putExtra("WebUrl", productUrl);
			startActivity(intent);
		}

	}

	/**
	 * position must be the product's index in favourites, because the confirmed reply removes by
	 * that index and not by product id.
	 */
	public final void unfavouriteProduct(String productId, int position) {
		selectedIndex = position;

		ReqFavProduct reqFavProduct = new ReqFavProduct(
				MethodFactory.FAV_PRODUCT.getMethod());
		reqFavProduct.setMethodName("favoriteproduct");
		reqFavProduct.user_id = AppSharedPreference.getInstance(
				getActivity()).getUSER_ID();
		reqFavProduct.product_id = productId;
		reqFavProduct.status = "0";

		RestExecAsyncTask<RespFavProduct> respFavProductAsyncTask = new RestExecAsyncTask<RespFavProduct>(
				getActivity(), this, URLFactory.FAV_PRODUCT.getURL(), MethodType.POST,
				reqFavProduct, RespFavProduct.class, false, getString(R.string.app_name), getString(R.string.please_wait), true);

		respFavProductAsyncTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

	}

}
