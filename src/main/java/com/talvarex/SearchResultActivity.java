/*
 * Shows search results in two tabs filled from server replies: products at index 0 and coupons at
 * index 1. onCreate picks one of three request paths by the "fromWhere" extra. "suggestions"
 * searches on key1 to key3 plus a type, and picks the tab from "type_result". "HASHTAG" searches
 * hashtags on key and fills only products. Any other value sends a search-info request, which
 * chooses the tab, together with a global search on key. onComplete appends each reply to the
 * activity's lists and passes them to the fragments. The favourite count shown in the toolbar
 * comes from AppConfig and is refreshed on create and on every resume.
 */
package com.talvarex;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.adapter.TabsPagerAdapter;
import com.zalnevan.FavouriteCouponFragment;
import com.zalnevan.FavouriteProductFragment;
import com.logging.Logger;
import com.model.request.ReqGlobalSearchInfo;
import com.model.request.ReqSearchHashTags;
import com.model.request.ReqSearchResult;
import com.model.response.CouponArr;
import com.model.response.ProductArr;
import com.model.response.ResSearchResult;
import com.model.response.RespGlobalSearchInfo;
import com.model.response.RespHashtags;
import com.bridetra.CallbackInterface;
import com.bridetra.MethodFactory;
import com.bridetra.Rest.MethodType;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;

import java.util.ArrayList;

public class SearchResultActivity extends AppCompatActivity implements
		View.OnClickListener, CallbackInterface {
	/**
	 * All are intent extras. searchKey serves the HASHTAG and default paths, while key1 to key3,
	 * type and type_result serve only the suggestions path.
	 */
	private String searchKey, searchKey1, searchKey2, searchKey3, searchType,
			searchTypeResult, fromWhere;
	private ViewPager viewPager;
	private Fragment couponFragment;
	private Fragment productFragment;
	/**
	 * The lists collect results across replies and are never cleared; each reply hands the same
	 * growing list to its fragment.
	 */
	private ArrayList<CouponArr> coupons;
	private ArrayList<ProductArr> products;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		Intent intent = getIntent();

		searchKey = intent.getStringExtra("key");
		searchKey1 = intent.getStringExtra("key1");
		searchKey2 = intent.getStringExtra("key2");
		searchKey3 = intent.getStringExtra("key3");
		searchType = intent.getStringExtra("type");
		searchTypeResult = intent.getStringExtra("type_result");
		fromWhere = intent.getStringExtra("fromWhere");
		coupons = new ArrayList<CouponArr>();
		products = new ArrayList<ProductArr>();
		getIntent().getStringExtra("From");
		findViewById(R.id.iv_back_toolbar).setOnClickListener(this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
		setSupportActionBar(toolbar);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		/*
		 * SETTING UP VIEWPAGER ADAPTER
		 */

		TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());

		// Passing fromWhere to favourite coupons

		Bundle bundleCoupon = new Bundle();
		// Both fragments get the same "fromWhere" argument, which identifies this activity as
		// their host.
		bundleCoupon.putString("fromWhere", "SearchResultActivity");
		couponFragment = new FavouriteCouponFragment();
		couponFragment.setArguments(bundleCoupon);

		// Passing fromWhere to favourite products

		Bundle bundleProducts = new Bundle();
		bundleProducts.putString("fromWhere", "SearchResultActivity");
		productFragment = new FavouriteProductFragment();
		productFragment.setArguments(bundleProducts);

		/*
		 * ADDING FRAGMENTS IN THE VIEWPAGER
		 */
		adapter.addFragment(productFragment, getResources().getString(R.string.tv_recommended));
		adapter.addFragment(couponFragment, getResources().getString(R.string.tv_redem_sweat_sweet));
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);
		updateFavoriteCount();

		// The intent must carry "fromWhere", since it is compared directly. For example,
		// SearchSuggestionsActivity sends "suggestions" or "search_button".
		if(fromWhere.equalsIgnoreCase("suggestions")) {

			// Setting current item based on the result type

			if (searchTypeResult.equalsIgnoreCase("product")) {
				viewPager.setCurrentItem(0);
			} else if (searchTypeResult.equalsIgnoreCase("coupon")) {
				viewPager.setCurrentItem(1);
			}else{
				viewPager.setCurrentItem(0);
			}

			// loading products based on search keys

			ReqSearchResult requestLoadProducts = new ReqSearchResult(
					MethodFactory.SEARCH_RESULT.getMethod());
			requestLoadProducts.setMethodName("globalsearch");
			requestLoadProducts.setUser_id(AppSharedPreference.getInstance(SearchResultActivity.this).getUSER_ID());
			requestLoadProducts.setKey1(searchKey1);
			requestLoadProducts.setKey2(searchKey2);
			requestLoadProducts.setKey3(searchKey3);
			requestLoadProducts.setType(searchType);
			new RestExecAsyncTask<Object>(SearchResultActivity.this, this,
					URLFactory.SEARCH_RESULT.getURL(), MethodType.POST,
					requestLoadProducts, ResSearchResult.class, false,
					getString(R.string.app_name),
					getString(R.string.please_wait), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else if(fromWhere.equalsIgnoreCase("HASHTAG")){
			ReqSearchHashTags requestLoadProducts = new ReqSearchHashTags(MethodFactory.REQ_HASHtAGS.getMethod());
			// On this path the method name sent is the method id itself, not a separate literal as
			// in the other two paths.
			requestLoadProducts.setMethodName(MethodFactory.REQ_HASHtAGS.getMethod());
			requestLoadProducts.setUser_id(AppSharedPreference.getInstance(SearchResultActivity.this).getUSER_ID());
			requestLoadProducts.setKey(searchKey);
			new RestExecAsyncTask<Object>(SearchResultActivity.this, this,URLFactory.REQ_HASHtAGS.getURL(), MethodType.POST,requestLoadProducts, RespHashtags.class, false,getString(R.string.app_name), getString(R.string.please_wait), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else {
			ReqGlobalSearchInfo requestInfo=new ReqGlobalSearchInfo(MethodFactory.GLOBAL_SEARCH_INFO.getMethod());
			requestInfo.setMethodName("searchinfo");
			requestInfo.setUser_id(AppSharedPreference.getInstance(this).getUSER_ID());
			requestInfo.setKey(searchKey);
			new RestExecAsyncTask<Object>(SearchResultActivity.this, this,URLFactory.SEARCH_RESULT.getURL(), MethodType.POST,requestInfo, RespGlobalSearchInfo.class, false,getString(R.string.app_name), getString(R.string.please_wait), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			ReqSearchResult requestLoadProducts = new ReqSearchResult(MethodFactory.SEARCH_RESULT.getMethod());
			requestLoadProducts.setMethodName("globalsearch");
			requestLoadProducts.setUser_id(AppSharedPreference.getInstance(SearchResultActivity.this).getUSER_ID());
			requestLoadProducts.setKey(searchKey);

			new RestExecAsyncTask<Object>(SearchResultActivity.this, this,URLFactory.SEARCH_RESULT.getURL(), MethodType.POST,requestLoadProducts, ResSearchResult.class, false,getString(R.string.app_name), getString(R.string.please_wait), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}
	}

	/*
	 * OPENING PRODUCT URL IN THE BROWSER OR IN A WEBVIEW
	 */
	public final void openUrl(String productUrl) {
		// The external browser is used only when the URL contains the fixed host string and
		// fromWhere is "Recommend"; every other URL opens in ProductWebviewActivity.
		if (productUrl.contains("flipkart.com")
				&&  fromWhere.equalsIgnoreCase("Recommend")) {
			Uri webpage = Uri.parse(productUrl);
			Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);

			startActivity(myIntent);
		} else { // opening internal webview
			Intent intent = new Intent(getApplicationContext(),
					ProductWebviewActivity.class);
			// Only "WebUrl" is passed, so the web page keeps its default heading. Because
			// startActivity is used rather than a for-result start, any result it sets is not
			// delivered here.
			intent.putExtra("WebUrl", productUrl);
			startActivity(intent);
		}

	}

	public final void openProductDetail(String productId) {

		Intent intent = new Intent(SearchResultActivity.this,
				ProductDetailedScreen.class);
		intent.putExtra("Product_Id", productId);
		startActivity(intent);
	}
	public final void updateFavoriteCount() {
		((TextView)findViewById(R.id.tv_fav_count_home)).setText(AppConfig.favouriteCount +"");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on resume shows favourite changes made on other screens when the user returns
		// here.
		updateFavoriteCount();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		switch (id) {
			case R.id.btnBack:
				finish();
				break;

			// There is no break here, so the case falls through to default, which only breaks.
			case R.id.iv_back_toolbar:
				onBackPressed();

			default:
				break;
		}

	}
	@Override
	public void onComplete(Object result) {
		Logger.log("Result------>" + result.toString());
		if (result instanceof ResSearchResult) {
			ResSearchResult response=(ResSearchResult)result;
			// Only an error flag of "false" appends. Coupon and product arrays must both be
			// non-null, because addAll is called on them.
			if(response.getError().equalsIgnoreCase("false")){
				coupons.addAll(response.getResponse().getCouponArr());
				products.addAll(response.getResponse().getProductArr());
				((FavouriteCouponFragment) couponFragment).setCoupons(coupons);
				((FavouriteProductFragment) productFragment).setProducts(products);
			}
		}else  if (result instanceof RespGlobalSearchInfo) {
			RespGlobalSearchInfo response=(RespGlobalSearchInfo)result;
			if(response.getError().equalsIgnoreCase("false")){
				// Setting current item based on the result type

				if (response.getResponse().getResult().equalsIgnoreCase("product")) {
					viewPager.setCurrentItem(0);
				} else if (response.getResponse().getResult().equalsIgnoreCase("coupon")) {
					viewPager.setCurrentItem(1);
				}else{
					viewPager.setCurrentItem(0);
				}
			}
		}
		// This is a separate if rather than an else. A hashtag reply fills only the product list,
		// so the coupon tab stays empty on that path.
		if(result instanceof RespHashtags){
			RespHashtags response=(RespHashtags) result;
			if(response.getError().equalsIgnoreCase("false")){
				products.addAll(response.getResponse().getProductArr());
				((FavouriteProductFragment) productFragment).setProducts(products);
			}
		}
	}
	@Override
	public void onError(int errorCode, String message, Object object) {
		// Failures are only logged; the tabs keep whatever they already show.
		Logger.log("error--->" + errorCode);

	}
}
