/*
 * Loads one list from the server when the screen is created and shows it in a single grid: coupons
 * or recommended products, chosen by the "From" extra. The request goes out on a background
 * executor, and every reply, whether for the list or for a favourite change, comes back through
 * onComplete, which picks its branch by the response class. Public methods take a list position
 * and act on the matching row: they open details, run a call-to-action, or change the favourite
 * flag. A favourite change updates the static AppConfig.favouriteCount at once, broadcasts it
 * in-process as a badge value, and then posts the change to the server without waiting for the
 * reply.
 */
package com.talvarex;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ClientHolder;
import com.adapter.CuponListAdapter;
import com.adapter.RecommendedListAdapter;
import com.mimeza.tracking.MimezaTracker;
import com.feed.rss.model.FeedImage;
import com.feed.rss.model.FeedItem;
import com.logging.Logger;
import com.model.request.ReqCuponList;
import com.model.request.ReqFavouriteCoupon;
import com.model.request.ReqFavProduct;
import com.model.request.ReqRecommendedList;
import com.model.request.ReqUnFavouriteCoupon;
import com.model.response.RespCuponList;
import com.model.response.RespFavProduct;
import com.model.response.RespFavouriteCoupon;
import com.model.response.RespRecommendedList;
import com.model.response.RespUnFavouriteCoupon;
import com.model.response.ResultCuponList;
import com.model.response.ResultRecommendedList;
import com.bridetra.CallbackInterface;
import com.bridetra.CheckConnection;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;
import com.views.CustomTypefaceTextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Lists coupons or recommended products for one category, chosen by the "From" extra ("Coupon" or
 * "Recommend"), and keeps the shared favourites badge count in AppConfig.favouriteCount up to date.
 */
public class ReedemSweatSweetsActivity extends Activity implements
		View.OnClickListener, CallbackInterface {
	/**
	 * Category sent with the list request; onComplete also checks it ("83") to decide whether feed
	 * items are merged in.
	 */
	private String categoryId;
	private CustomTypefaceTextView headerText, favCountText;
	/**
	 * Coupon rows backing listAdapter; openCouponDetails, markFavourite and markUnfavourite index
	 * into it by position, and onComplete only appends to it, never clears it.
	 */
	private ArrayList<ResultCuponList> listItem;
	/**
	 * Recommended rows backing recommendedAdapter, including any feed rows merged in by
	 * onComplete; sorted in place there, so positions handed to handleProductAction and
	 * toggleFavouriteProduct refer to the sorted order.
	 */
	private ArrayList<ResultRecommendedList> recommendedItems;

	/**
	 * Both adapters are given the list objects themselves, so changing a list in place and calling
	 * notifyDataSetChanged is enough to redraw the grid.
	 */
	private CuponListAdapter listAdapter;
	private RecommendedListAdapter recommendedAdapter;
	/**
	 * One grid serves both modes; which adapter it holds depends on source, set in onCreate for
	 * coupons and in onComplete for recommendations.
	 */
	private GridView cuponListView;
	private ImageView BackButton, SearchButton, FavouriteButton, floatingIcon;

	/**
	 * source picks the mode and is compared case-insensitively; a value other than "Recommend" or
	 * "Coupon" sends no request and leaves the grid without an adapter.
	 */
	private String screenName, source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reedem_sweat_sweet_actiivty);
		// Extras read once here; categoryId and screenName are later compared in onComplete, and
		// source in several methods.
		categoryId = getIntent().getStringExtra("CatId");
		screenName = getIntent().getStringExtra("name");
		source = getIntent().getStringExtra("From");
		// The lists must exist before the adapters are built, because each adapter keeps a
		// reference to its list rather than taking rows later.
		listItem = new ArrayList<ResultCuponList>();
		recommendedItems = new ArrayList<ResultRecommendedList>();

		recommendedAdapter = new RecommendedListAdapter(ReedemSweatSweetsActivity.this,
				R.layout.row_cupon_list, recommendedItems);
		listAdapter = new CuponListAdapter(ReedemSweatSweetsActivity.this,
				R.layout.row_cupon_list, listItem);
		BackButton = (ImageView) findViewById(R.id.btnBack);
		favCountText = (CustomTypefaceTextView) findViewById(R.id.tv_fav_count);
		SearchButton = (ImageView) findViewById(R.id.iv_search);
		cuponListView = (GridView) findViewById(R.id.gv_cupon);

		FavouriteButton = (ImageView) findViewById(R.id.iv_heart);
		headerText = (CustomTypefaceTextView) findViewById(R.id.tv_header);
		floatingIcon = (ImageView) findViewById(R.id.floating_icon);

		FavouriteButton.setOnClickListener(this);
		SearchButton.setOnClickListener(this);
		BackButton.setOnClickListener(this);
		floatingIcon.setOnClickListener(this);

		// Recommendation mode shows the floating icon, whose click returns result 100 to the
		// caller; the grid adapter is only attached after the reply has been sorted.
		if (source.equalsIgnoreCase("Recommend")) {
			Hashtable<String, String> infoTable = new Hashtable<String, String>();
			MimezaTracker.trackViewName(ReedemSweatSweetsActivity.this,
					screenName, this.getPackageName(), "Vew_Recommend", infoTable);
			floatingIcon.setVisibility(View.VISIBLE);
			headerText.setText(R.string.tv_recommended);
			// When offline only a toast is shown; no request is sent and nothing retries, so the
			// grid stays empty.
			if (CheckConnection.isConnection(ReedemSweatSweetsActivity.this)) {
				ReqRecommendedList request = new ReqRecommendedList(
						MethodFactory.CUPON_LIS.getMethod());
				request.setMethodName("productlistnew");
				request.setUser_id(AppSharedPreference.getInstance(
						getApplicationContext()).getUSER_ID());
				request.setCategory_id(categoryId);
				// Runs on the thread-pool executor with this activity as the callback, so the
				// reply arrives in onComplete as a RespRecommendedList.
				new RestExecAsyncTask<RespRecommendedList>(ReedemSweatSweetsActivity.this,ReedemSweatSweetsActivity.this,
						URLFactory.RECOMMENDED_LIST.getURL(),
						Rest.MethodType.POST,
						request,RespRecommendedList.class,
						false, getString(R.string.app_name),
						getString(R.string.please_wait),
						true).executeOnExecutor(RestExecAsyncTask.THREAD_POOL_EXECUTOR);

			} else
				Toast.makeText(ReedemSweatSweetsActivity.this,
						R.string.connection_error, Toast.LENGTH_LONG).show();

		} else if (source.equalsIgnoreCase("Coupon")) {
			// Coupon mode hides the floating icon and uses the coupon header text.
			Hashtable<String, String> infoTable = new Hashtable<String, String>();
			MimezaTracker.trackViewName(ReedemSweatSweetsActivity.this,
					screenName, this.getPackageName(), "View_Coupon", infoTable);
			floatingIcon.setVisibility(View.GONE);
			headerText.setText(R.string.tv_redem_sweat_sweet);
			if (CheckConnection.isConnection(ReedemSweatSweetsActivity.this)) {
				ReqCuponList request = new ReqCuponList(
						MethodFactory.CUPON_LIS.getMethod());
				request.setMethodName("couponlist");
				request.setUser_id(AppSharedPreference.getInstance(
						getApplicationContext()).getUSER_ID());
				request.setCat_id(categoryId);
				// The reply comes back to onComplete as a RespCuponList, where its rows are
				// appended to listItem.
				new RestExecAsyncTask<RespCuponList>(ReedemSweatSweetsActivity.this,ReedemSweatSweetsActivity.this,
						URLFactory.CUPON_LIS.getURL(),
						Rest.MethodType.POST,
						request,RespCuponList.class,
						false, getString(R.string.app_name),
						getString(R.string.please_wait),
						true).executeOnExecutor(RestExecAsyncTask.THREAD_POOL_EXECUTOR);

			} else
				Toast.makeText(ReedemSweatSweetsActivity.this,
						R.string.connection_error, Toast.LENGTH_LONG).show();

			// Attached straight away while still empty; rows appear when onComplete appends to
			// listItem and notifies the adapter.
			cuponListView.setAdapter(listAdapter);
		}
		// favouriteCount is a static shared by every screen, so each screen shows the same favourites
		// count.
		favCountText.setText("" + AppConfig.favouriteCount);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so when no user is logged in the back key does
		// nothing and the screen stays open.
		if (AppSharedPreference
				.getInstance(ReedemSweatSweetsActivity.this).isLoggedIn()) {
			// When AppConfig.isPaused is set, HomeActivity is started with NEW_TASK and
			// CLEAR_TASK, which replaces the whole task, before this screen finishes.
			if (AppConfig.isPaused) {
				Intent intent = new Intent(ReedemSweatSweetsActivity.this,
						HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
			ReedemSweatSweetsActivity.this.finish();
		}
	}

	/**
	 * position must be a valid index into listItem; each coupon field is copied into a named extra
	 * for CouponDetailsActivity.
	 */
	public final void openCouponDetails(final int position) {
		ResultCuponList item = listItem.get(position);
		Intent intent = new Intent(ReedemSweatSweetsActivity.this,
				CouponDetailsActivity.class);
		intent.putExtra("title", item.getTitle());
		intent.putExtra("desc", item.getDescription());
		intent.putExtra("imageurl", item.getImageUrl());
		intent.putExtra("ssp", item.getSsp());
		intent.putExtra("expiry_date", item.getExpiry());
		intent.putExtra("coupon_id", item.getCouponId());
		intent.putExtra("discount_value", item.getCdDiscountValue());
		intent.putExtra("landing_page", item.getLandingPage());
		intent.putExtra("coupon_code", item.getCdCouponCode());
		startActivity(intent);
	}

	/**
	 * Updates the row and count optimistically before the server replies. With position -1 the row
	 * and count are left alone, but the broadcast and the request still go out. Example: count 3
	 * becomes 4, and "4" is broadcast and shown.
	 */
	public final void markFavourite(int position, String couponId) {
		if (source.equalsIgnoreCase("Coupon")) {
			if (position != -1) {
				listItem.get(position).setIsFavourite("1");
				listAdapter.notifyDataSetChanged();
				AppConfig.favouriteCount = AppConfig.favouriteCount + 1;

			    favCountText.setText(""+AppConfig.favouriteCount);
			}
		} else {
			if (position != -1) {

				recommendedItems.get(position).setIsFavourite("1");
				recommendedAdapter.notifyDataSetChanged();
				AppConfig.favouriteCount = AppConfig.favouriteCount + 1;
				favCountText.setText(""+AppConfig.favouriteCount);
			}
		}
		Log.d("sender", "Broadcasting message");
		// The badge count travels as a string extra on a local broadcast, so only receivers
		// registered through LocalBroadcastManager in this process get it.
		Intent badgeIntent = new Intent("custom-event-name");
		// You can also include some extra data.
		badgeIntent.putExtra("badgeCount", ""+ AppConfig.favouriteCount);
		LocalBroadcastManager.getInstance(ReedemSweatSweetsActivity.this).sendBroadcast(
				badgeIntent);
		// Fire-and-forget: the RespFavouriteCoupon branch in onComplete takes no action, so the
		// local change stays as made whatever the server answers.
		ReqFavouriteCoupon request = new ReqFavouriteCoupon(
				MethodFactory.FAV_COUPON.getMethod());
		request.setMethodName("favorite");
		request.setCoupon_id(couponId);
		request.setUser_id(AppSharedPreference.getInstance(
				getApplicationContext()).getUSER_ID());
		new RestExecAsyncTask<RespFavouriteCoupon>(ReedemSweatSweetsActivity.this,ReedemSweatSweetsActivity.this, URLFactory.FAV_COUPON.getURL(),
				Rest.MethodType.POST, request,RespFavouriteCoupon.class, false,
				getString(R.string.app_name), getString(R.string.please_wait),
				false).executeOnExecutor(RestExecAsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Mirror of markFavourite: sets the row flag to "0" and lowers the shared count by one.
	 * Example: count 4 becomes 3, and "3" is broadcast.
	 */
	public final void markUnfavourite(int position, String couponId) {
		if (source.equalsIgnoreCase("Coupon")) {
			if (position != -1) {
				listItem.get(position).setIsFavourite("0");
				listAdapter.notifyDataSetChanged();
				AppConfig.favouriteCount = AppConfig.favouriteCount - 1;
				favCountText.setText(""+AppConfig.favouriteCount);
			}
		} else {
			if (position != -1) {
				AppConfig.favouriteCount = AppConfig.favouriteCount - 1;
				favCountText.setText(""+AppConfig.favouriteCount);
				recommendedItems.get(position).setIsFavourite("0");
				recommendedAdapter.notifyDataSetChanged();
			}
		}
		Log.d("sender", "Broadcasting message");
		Intent badgeIntent = new Intent("custom-event-name");
		// You can also include some extra data.
		badgeIntent.putExtra("badgeCount", ""+ AppConfig.favouriteCount);
		LocalBroadcastManager.getInstance(ReedemSweatSweetsActivity.this).sendBroadcast(
				badgeIntent);

		// Sent after the UI change, like the favourite request; the RespUnFavouriteCoupon branch
		// in onComplete takes no action on the reply.
		ReqUnFavouriteCoupon request = new ReqUnFavouriteCoupon(
				MethodFactory.UNFAV_CUPON.getMethod());
		request.setMethodName("unfavorite");
		request.setCoupon_id(couponId);
		request.setUser_id(AppSharedPreference.getInstance(
				getApplicationContext()).getUSER_ID());
		new RestExecAsyncTask<RespUnFavouriteCoupon>(ReedemSweatSweetsActivity.this,ReedemSweatSweetsActivity.this,
				URLFactory.UNFAV_COUPON.getURL(), Rest.MethodType.POST, request,RespUnFavouriteCoupon.class,
				false, getString(R.string.app_name),
				getString(R.string.please_wait), false).executeOnExecutor(RestExecAsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onClick(View v) {
		// Search and favourites open new screens on top of this one; back and the floating icon
		// close this one.
		switch (v.getId()) {
		case R.id.btnBack:
			finish();

			break;
		case R.id.iv_search:
			startActivity(new Intent(ReedemSweatSweetsActivity.this,
					SearchSuggestionsActivity.class));

			break;
		case R.id.iv_heart:
			startActivity(new Intent(ReedemSweatSweetsActivity.this,
					FavouriteActivity.class));

			break;

		case R.id.floating_icon:

			// Sets the shared location flag and result code 100 before finishing, so the starting
			// activity can act on them in its result handling.
			AppConfig.locationEnabled = true;
			setResult(100);
			finish();

			break;
		default:
			break;
		}

	}

	@Override
	public void onComplete(Object response) {

		// Every reply is logged through its toString before the type is checked.
		Logger.log("response...." + response.toString());
		// Each branch is chosen by the reply's class, so one callback serves the list loads and
		// all three favourite calls.
		if (response instanceof RespCuponList) {

			Logger.log("Network onResult");
			RespCuponList resp = (RespCuponList) response;
			// The error field is a string; "false" (any case) means success, and only then are
			// rows added.
			if (resp.getError().equalsIgnoreCase("false")) {

				// Appends rather than replaces, so each successful reply adds its rows after any
				// already present.
				listItem.addAll(resp.getResponse());
				listAdapter.notifyDataSetChanged();

			} else if (resp.getError().equalsIgnoreCase("true")) {

			}

		} else if (response instanceof RespFavouriteCoupon) {

			RespFavouriteCoupon resp = (RespFavouriteCoupon) response;
			if (resp.getError().equalsIgnoreCase("false")) {

			} else if (resp.getError().equalsIgnoreCase("true")) {

			}

		} else if (response instanceof RespUnFavouriteCoupon) {

			RespUnFavouriteCoupon resp = (RespUnFavouriteCoupon) response;
			if (resp.getError().equalsIgnoreCase("false")) {

			} else if (resp.getError().equalsIgnoreCase("true")) {

			}

		} else if (response instanceof RespRecommendedList) {

			Logger.log("Network onResult");
			RespRecommendedList resp = (RespRecommendedList) response;
			if (resp.getError().equalsIgnoreCase("false")) {

				// Server rows go in first; feed rows are appended after them, and the sort below
				// orders the whole list by date.
				recommendedItems.addAll(resp.getResponse());
				// Only category "83" on the "Content" screen merges feed items into the
				// recommended list, and only when ClientHolder already holds a feed.
				if (categoryId.equalsIgnoreCase("83")
						&& screenName.equalsIgnoreCase("Content")) {
					// With no feed loaded yet, the merge is skipped and only server rows are
					// shown.
					if (ClientHolder.getInstance().feed != null) {
						List<FeedItem> feedItems = ClientHolder.getInstance().feed
								.getItems();

						// Each feed item becomes one recommended row and is added only if the
						// keyword checks below leave it visible.
						for (int i = 0; i < feedItems.size(); i++) {
							FeedItem feedItem = feedItems.get(i);
							ResultRecommendedList feedRow = new ResultRecommendedList();
							feedRow.setProductname(feedItem.getTitle());
							// Set by either keyword check (title or description); a row with
							// hidden true is built but never added.
							boolean hidden=false;
							// Case-insensitive substring test on the title, not a whole-word test.
							// For example, the title "A simple solution" contains "uti" and is
							// hidden.
							if(feedItem.getTitle().toLowerCase().contains("sex")||
									feedItem.getTitle().toLowerCase().contains("orgasm")||
									feedItem.getTitle().toLowerCase().contains("sexual")||
									feedItem.getTitle().toLowerCase().contains("menstruation")||
									feedItem.getTitle().toLowerCase().contains("menstrual")||
									feedItem.getTitle().toLowerCase().contains("vagina")||
									feedItem.getTitle().toLowerCase().contains("vaginal")||
									feedItem.getTitle().toLowerCase().contains("periods")||
									feedItem.getTitle().toLowerCase().contains("intercourse")||
									feedItem.getTitle().toLowerCase().contains("mating")||
									feedItem.getTitle().toLowerCase().contains("manhood")||
									feedItem.getTitle().toLowerCase().contains("penis")||
									feedItem.getTitle().toLowerCase().contains("ecstasy")||
									feedItem.getTitle().toLowerCase().contains("uti")||
									feedItem.getTitle().toLowerCase().contains("urinary")||
									feedItem.getTitle().toLowerCase().contains("urine")||
									feedItem.getTitle().toLowerCase().contains("intercourse")||
									feedItem.getTitle().toLowerCase().contains("sexual")||
									feedItem.getTitle().toLowerCase().contains("penile")||
									feedItem.getTitle().toLowerCase().contains("erection")||
									feedItem.getTitle().toLowerCase().contains("erotic")||
									feedItem.getTitle().toLowerCase().contains("vaginal")||
									feedItem.getTitle().toLowerCase().contains("urination")||
									feedItem.getTitle().toLowerCase().contains("sexually")||
									feedItem.getTitle().toLowerCase().contains("libido")||
									feedItem.getTitle().toLowerCase().contains("privates")||
									feedItem.getTitle().toLowerCase().contains("constipation")||
									feedItem.getTitle().toLowerCase().contains("stool")||
									feedItem.getTitle().toLowerCase().contains("breast"))
								hidden = true;
							feedRow.setDescription(feedItem.getDescription());
							
							// The same keyword list applied to the description; a match here hides
							// the row even when the title passed.
							if(feedItem.getDescription().toLowerCase().contains("sex")||
								feedItem.getDescription().toLowerCase().contains("orgasm")||
								feedItem.getDescription().toLowerCase().contains("sexual")||
								feedItem.getDescription().toLowerCase().contains("menstruation")||
								feedItem.getDescription().toLowerCase().contains("menstrual")||
								feedItem.getDescription().toLowerCase().contains("vagina")||
								feedItem.getDescription().toLowerCase().contains("vaginal")||
								feedItem.getDescription().toLowerCase().contains("periods")||
								feedItem.getDescription().toLowerCase().contains("intercourse")||
								feedItem.getDescription().toLowerCase().contains("mating")||
								feedItem.getDescription().toLowerCase().contains("manhood")||
								feedItem.getDescription().toLowerCase().contains("penis")||
								feedItem.getDescription().toLowerCase().contains("ecstasy")||
								feedItem.getDescription().toLowerCase().contains("uti")||
								feedItem.getDescription().toLowerCase().contains("urinary")||
								feedItem.getDescription().toLowerCase().contains("urine")||
								feedItem.getDescription().toLowerCase().contains("intercourse")||
								feedItem.getDescription().toLowerCase().contains("sexual")||
								feedItem.getDescription().toLowerCase().contains("penile")||
								feedItem.getDescription().toLowerCase().contains("erection")||
								feedItem.getDescription().toLowerCase().contains("erotic")||
								feedItem.getDescription().toLowerCase().contains("vaginal")||
								feedItem.getDescription().toLowerCase().contains("urination")||
								feedItem.getDescription().toLowerCase().contains("sexually")||
								feedItem.getDescription().toLowerCase().contains("libido")||
								feedItem.getDescription().toLowerCase().contains("privates")||
								feedItem.getDescription().toLowerCase().contains("constipation")||
								feedItem.getDescription().toLowerCase().contains("stool")||
								feedItem.getDescription().toLowerCase().contains("breast"))
							hidden = true;

							// All image URLs of the item are stored in the single image field,
							// comma-separated by joinValues.
							feedRow.setImage(joinValues(feedItem.getImages()));
							feedRow.setUrl(feedItem.getLink().toString());
							feedRow.setCreatedOn(feedItem.getDate());
							feedRow.setLocation(feedItem.getLocation());
							// Marking the row as RSS makes openRecommendedDetails open the feed
							// detail screen instead of the product screen.
							feedRow.setIsRSS(true);
							// Feed rows have no price and get fixed values for the button label
							// and detail status, since the feed has nothing to fill them from.
							feedRow.setPrice("");
							feedRow.setUrlTypeName("View");
							feedRow.setDetailStatus("1");
							// Filtered rows are dropped here, after being fully built.
							if (!hidden)
								recommendedItems.add(feedRow);
						}
					}
				} else if (categoryId.equalsIgnoreCase("92")
						&& screenName.equalsIgnoreCase("Wearables")) {

				}
				// newest first
				Collections.sort(recommendedItems,
						new Comparator<ResultRecommendedList>() {
							// Sorts newest first on "yyyy-MM-dd" dates, or "MMM d, yyyy" ones. For
							// example, 2020-05-02 sorts before 2020-05-01. A date in neither form
							// sorts after every dated item.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd", Locale.US);
							SimpleDateFormat fallback = new SimpleDateFormat("MMM d, yyyy",
									Locale.US);

							// parse with a ParsePosition returns null on failure instead of
							// throwing, and it reads only a matching prefix. So "2020-05-02 10:30"
							// parses as 2020-05-02, while "May 2, 2020" fails the first format and
							// goes to the fallback.
							private Date parseCreatedOn(ResultRecommendedList item) {
								Date date = sdf.parse(item.getCreatedOn(), new ParsePosition(0));
								return date != null ? date : fallback.parse(item.getCreatedOn(), new ParsePosition(0));
							}

							public int compare(ResultRecommendedList p1,
									ResultRecommendedList p2) {

							// Both dates are parsed on every comparison; the formatters are fields
							// of this comparator, so it must not be shared across threads.
							Date date2 = parseCreatedOn(p2);
							Date date1 = parseCreatedOn(p1);
							// Undated rows sort last and tie with each other. Example: p1 undated
							// and p2 dated gives 1 - 0 = 1, so p1 goes after p2; both undated
							// gives 0.
							if (date1 == null || date2 == null)
								return (date1 == null ? 1 : 0) - (date2 == null ? 1 : 0);
							// Reversed comparison: the later date2 gives a negative result, which
							// puts newer rows first.
							return date2.compareTo(date1);
						}
					});
				// Attached only after sorting, so the grid never shows the unsorted list. It is
				// not attached when the reply reports an error.
				cuponListView.setAdapter(recommendedAdapter);

			} else if (resp.getError().equalsIgnoreCase("true")) {

			}

		} else if (response instanceof RespFavProduct) {

			RespFavProduct resp = (RespFavProduct) response;
			if (resp.getError().equalsIgnoreCase("false")) {

			} else if (resp.getError().equalsIgnoreCase("true")) {

			}

		}

	}

	/**
	 * Failures are only logged; no message is shown and the list stays as it was.
	 */
	@Override
	public void onError(int code, String msg, Object tag) {
		Logger.log("onError...." + code);
	}

	/**
	 * Joins image URLs with commas. Example: two images with URLs a and b give "a,b"; a null list
	 * or an empty list gives "".
	 */
	private static String joinValues(List<FeedImage> values) {
		if (values == null)
			return "";

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < values.size(); ++i) {
			builder.append(values.get(i).getUrl());
			// The comma goes only between entries, so there is no trailing separator.
			if (i < values.size() - 1) {
				builder.append(",");
			}
		}
		return builder.toString();
	}

	/**
	 * Replaces the header text set in onCreate from the mode.
	 */
	public final void setHeaderText(String message) {
		headerText.setText(message);
	}
	/**
	 * ctaActionType is a numeric string; the codes 1, 2, 4 to 10 and 13 each log a tracking label
	 * (prefix plus ctaName) and then open the row URL, while "3" offers a phone dial instead. Any
	 * other code, for example "11", takes the final branch and logs with the "Pre_Book_" prefix.
	 * position indexes the sorted recommendedItems.
	 */
	public final void handleProductAction(final int position,String  ctaActionType,String  ctaName){
		ResultRecommendedList item = recommendedItems.get(position);
		if(ctaActionType.equalsIgnoreCase("1")){
			Hashtable<String, String> infoTable = new Hashtable<String, String>();
			MimezaTracker.trackViewName(ReedemSweatSweetsActivity.this,
					"Product List", "", "Others_"+ctaName, infoTable);
			// URLs containing that host, in Recommend mode only, go to the system ACTION_VIEW
			// handler; every other URL opens inside ProductWebviewActivity through the "WebUrl"
			// extra.
			if (item.getUrl().contains("flipkart.com") && source.equalsIgnoreCase("Recommend")) {
				Uri uri = Uri.parse(item.getUrl());
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} else {
				Intent intent = new Intent(getApplicationContext(),
						ProductWebviewActivity.class);
				intent.putExtra("WebUrl", item.getUrl());
				startActivity(intent);

			}
		}else if(ctaActionType.equalsIgnoreCase("2")) {
			Hashtable<String, String> infoTable = new Hashtable<String, String>();
			MimezaTracker.trackViewName(ReedemSweatSweetsActivity.this,
					"Product List", "", "BuyNow_"+ctaName, infoTable);
			if (item.getUrl().contains("flipkart.com") && source.equalsIgnoreCase("Recommend")) {
				Uri uri = Uri.parse(item.getUrl());
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} else {
				Intent intent = new Intent(getApplicationContext(),
						ProductWebviewActivity.class);
				intent.putExtra("WebUrl", item.getUrl());
				startActivity(intent);

			}

		}else if(ctaActionType.equalsIgnoreCase("3")) {
			Hashtable<String, String> infoTable = new Hashtable<String, String>();
			MimezaTracker.trackViewName(ReedemSweatSweetsActivity.this,
					"Product List", "", "Call_"+ctaName, infoTable);
			// For the call action the row's URL field holds the phone number itself.
			final String phoneNumber = item.getUrl();
			final Dialog dialog = new Dialog(ReedemSweatSweetsActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));

			// Reuses the logout dialog layout, with its header and alert text hidden and the OK
			// button relabelled to the call string.
			dialog.setContentView(R.layout.custom_logout_dialog);
			CustomTypefaceTextView	 headertext = (CustomTypefaceTextView) dialog
					.findViewById(R.id.tv_header);
			headertext.setText(phoneNumber);
			headertext.setVisibility(View.GONE);
			CustomTypefaceTextView	 alertText = (CustomTypefaceTextView) dialog
					.findViewById(R.id.tv_alert01);
			alertText.setVisibility(View.GONE);
			CustomTypefaceTextView btnCancel = (CustomTypefaceTextView) dialog
					.findViewById(R.id.btnCancel);

			CustomTypefaceTextView btnOk = (CustomTypefaceTextView) dialog
					.findViewById(R.id.btnOk);
			btnOk.setText(R.string.call);
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();  
					try {
						// ACTION_DIAL only opens the dialer with the number filled in and places
						// no call; when no app handles it the exception is logged and nothing else
						// happens.
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" +phoneNumber));
						startActivity(intent);
					} catch (ActivityNotFoundException activityException) {
						Log.d("Calling a Phone Number", "Call failed" + activityException);
					}
				}
			});
			// The dialog is not cancelled by this method; only the two buttons dismiss it.
			dialog.show();
		}else if(ctaActionType.equalsIgnoreCase("4")) {
			Hashtable<String, String> infoTable = new Hashtable<String, String>();
			MimezaTracker.trackViewName(ReedemSweatSweetsActivity.this,
					"Product List", "", "Register_"+ctaName, infoTable);
			if (item.getUrl().contains("flipkart.com") && source.equalsIgnoreCase("Recommend")) {
				Uri uri = Uri.parse(item.getUrl());
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} else {
				Intent intent = new Intent(getApplicationContext(),
						ProductWebviewActivity.class);
				intent.putExtra("WebUrl", item.getUrl());
				startActivity(intent);

			}

		}
else if(ctaActionType.equalsIgnoreCase("5")) {
	Hashtable<String, String> infoTable = new Hashtable<String, String>();
	MimezaTracker.trackViewName(ReedemSweatSweetsActivity.this,
			"Product List", "", "SignUp_"+ctaName, infoTable);
	if (item.getUrl().contains("flipkart.com") && source.equalsIgnoreCase("Recommend")) {
		Uri uri = Uri.parse(item.getUrl());
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	} else {
		Intent intent = new Intent(getApplicationContext(),
				ProductWebviewActivity.class);
		intent.putExtra("WebUrl", item.getUrl());
		startActivity(intent);

	}

}
else if(ctaActionType.equalsIgnoreCase("6")) {
	Hashtable<String, String> infoTable = new Hashtable<String, String>();
	MimezaTracker.trackViewName(ReedemSweatSweetsActivity.this,
			"Product List", "", "View_Coupon_"+ctaName, infoTable);
	if (item.getUrl().contains("flipkart.com") && source.equalsIgnoreCase("Recommend")) {
		Uri uri = Uri.parse(item.getUrl());
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	} else {
		Intent intent = new Intent(getApplicationContext(),
				ProductWebviewActivity.class);
		intent.putExtra("WebUrl", item.getUrl());
		startActivity(intent);

	}

}else if(ctaActionType.equalsIgnoreCase("7")) {
	Hashtable<String, String> infoTable = new Hashtable<String, String>();
	MimezaTracker.trackViewName(ReedemSweatSweetsActivity.this,
			"Product List", "", "Redeem_"+ctaName, infoTable);
	if (item.getUrl().contains("flipkart.com") && source.equalsIgnoreCase("Recommend")) {
		Uri uri = Uri.parse(item.getUrl());
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	} else {
		Intent intent = new Intent(getApplicationContext(),
				ProductWebviewActivity.class);
		intent.putExtra("WebUrl", item.getUrl());
		startActivity(intent);

	}

}else if(ctaActionType.equalsIgnoreCase("8")) {
	Hashtable<String, String> infoTable = new Hashtable<String, String>();
	MimezaTracker.trackViewName(ReedemSweatSweetsActivity.this,
			"Product List", "", "Play_"+ctaName, infoTable);
	if (item.getUrl().contains("flipkart.com") && source.equalsIgnoreCase("Recommend")) {
		Uri uri = Uri.parse(item.getUrl());
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	} else {
		Intent intent = new Intent(getApplicationContext(),
				ProductWebviewActivity.class);
		intent.putExtra("WebUrl", item.getUrl());
		startActivity(intent);

	}

}else if(ctaActionType.equalsIgnoreCase("9")) {

	Hashtable<String, String> infoTable = new Hashtable<String, String>();
	MimezaTracker.trackViewName(ReedemSweatSweetsActivity.this,
			"Product List", "", "Order_Now_"+ctaName, infoTable);
	if (item.getUrl().contains("flipkart.com") && source.equalsIgnoreCase("Recommend")) {
		Uri uri = Uri.parse(item.getUrl());
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	} else {
		Intent intent = new Intent(getApplicationContext(),
				ProductWebviewActivity.class);
		intent.putExtra("WebUrl", item.getUrl());
		startActivity(intent);

	}

}else if(ctaActionType.equalsIgnoreCase("10")) {

	Hashtable<String, String> infoTable = new Hashtable<String, String>();
	MimezaTracker.trackViewName(ReedemSweatSweetsActivity.this,
			"Product List", "", "Pledge_"+ctaName, infoTable);
	if (item.getUrl().contains("flipkart.com") && source.equalsIgnoreCase("Recommend")) {
		Uri uri = Uri.parse(item.getUrl());
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	} else {
		Intent intent = new Intent(getApplicationContext(),
				ProductWebviewActivity.class);
		intent.putExtra("WebUrl", item.getUrl());
		startActivity(intent);

	}

}else if(ctaActionType.equalsIgnoreCase("13")) {
	Hashtable<String, String> infoTable = new Hashtable<String, String>();
	MimezaTracker.trackViewName(ReedemSweatSweetsActivity.this,
			"Product List", "", "Pre_Book_"+ctaName, infoTable);
	if (item.getUrl().contains("flipkart.com") && source.equalsIgnoreCase("Recommend")) {
		Uri uri = Uri.parse(item.getUrl());
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	} else {
		Intent intent = new Intent(getApplicationContext(),
				ProductWebviewActivity.class);
		intent.putExtra("WebUrl", item.getUrl());
		startActivity(intent);

	}

}else{

			// Fallback for unlisted codes: it routes the URL the same way as the listed codes.
			Hashtable<String, String> infoTable = new Hashtable<String, String>();
			MimezaTracker.trackViewName(ReedemSweatSweetsActivity.this,
					"Product List", "", "Pre_Book_"+ctaName, infoTable);
			if (item.getUrl().contains("flipkart.com") && source.equalsIgnoreCase("Recommend")) {
				Uri uri = Uri.parse(item.getUrl());
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} else {
				Intent intent = new Intent(getApplicationContext(),
						ProductWebviewActivity.class);
				intent.putExtra("WebUrl", item.getUrl());
				startActivity(intent);

			}
}
	}
	/**
	 * Flips favouriteStatus and sends the new value. Example: "1" with count 5 sends "0" and shows
	 * 4. With position -1 nothing is flipped and favouriteStatus is sent exactly as passed, though
	 * the broadcast still fires.
	 */
	public final void toggleFavouriteProduct(final int position, String productId,
			String favouriteStatus) {

		if (position != -1) {
			// Any value other than "1" (any case), including "0" or "", is treated as not yet
			// favourite and becomes "1".
			if(favouriteStatus.equalsIgnoreCase("1")){
				favouriteStatus="0";
				recommendedItems.get(position).setIsFavourite("0");
				AppConfig.favouriteCount = AppConfig.favouriteCount - 1;
				favCountText.setText(""+AppConfig.favouriteCount);
			}else {
				favouriteStatus="1";
				AppConfig.favouriteCount = AppConfig.favouriteCount + 1;
				favCountText.setText(""+AppConfig.favouriteCount);
				recommendedItems.get(position).setIsFavourite("1");
			}
			recommendedAdapter.notifyDataSetChanged();
			
		}
		Log.d("sender", "Broadcasting message");
		// Same in-process badge broadcast as the coupon methods, carrying the count after the
		// change.
		Intent badgeIntent = new Intent("custom-event-name");
		// You can also include some extra data.
		badgeIntent.putExtra("badgeCount", ""+ AppConfig.favouriteCount);
		LocalBroadcastManager.getInstance(ReedemSweatSweetsActivity.this).sendBroadcast(
				badgeIntent);
		ReqFavProduct request = new ReqFavProduct(
				MethodFactory.FAV_PRODUCT.getMethod());
		request.setMethodName("favoriteproduct");
		request.setProduct_id(productId);
		// The status sent is the flipped value, so the server receives the new state, not the one
		// passed in.
		request.setStatus(favouriteStatus);
		request.setUser_id(AppSharedPreference.getInstance(
				getApplicationContext()).getUSER_ID());
		new RestExecAsyncTask<RespFavProduct>(ReedemSweatSweetsActivity.this,ReedemSweatSweetsActivity.this,
				URLFactory.FAV_PRODUCT.getURL(), Rest.MethodType.POST,
				request,RespFavProduct.class, false, getString(R.string.app_name),
				getString(R.string.please_wait), false).executeOnExecutor(RestExecAsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Feed rows, marked by isRSS, carry their full content in extras; product rows pass only the
	 * product id for the detail screen to load.
	 */
	public final void openRecommendedDetails(final ResultRecommendedList item) {
		if(item.isRSS()){
			Intent intent = new Intent(ReedemSweatSweetsActivity.this,ContentRSSDetailScreen.class);
			intent.putExtra("Title", item.getProductname());
			intent.putExtra("Description", item.getDescription());
			intent.putExtra("Image", item.getImage());
			intent.putExtra("Date", item.getCreatedOn());
			intent.putExtra("Url", item.getUrl());
			startActivity(intent);

		}else{
			Intent intent = new Intent(ReedemSweatSweetsActivity.this, ProductDetailedScreen.class);
			intent.putExtra("Product_Id", item.getProductId());
			startActivity(intent);
		}
	
	}
	@Override
	protected void onResume() {
		super.onResume();

	    // The count is a shared static that other screens can change while this one is in the
	    // background, so it is redrawn on every resume.
	    favCountText.setText(""+AppConfig.favouriteCount);
	}
}
