/*
 * Shows the details of one product, chosen by the "Product_Id" intent extra, and lets the user
 * favourite it, rate it, share it and open its contact links. onCreate binds the views, configures
 * the image loader and starts two POST requests on the thread pool, one for the product details
 * and one for the user's own rating. Each result comes back through onComplete, which branches on
 * the response type. The details response fills the text, stars, tag chips and optional sections,
 * and it stores the link, phone and email fields that onClick reads later. Until that response
 * arrives, those fields stay null, so taps that depend on them send null onward. A successful
 * rating submission reloads both requests so the stars and the dialog's preset value stay current.
 */
package com.talvarex;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.logging.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.model.request.ReqFavProduct;
import com.model.request.ReqProductDetails;
import com.model.request.ReqRating;
import com.model.request.ReqUserRating;
import com.model.response.RespFavProduct;
import com.model.response.RespProductDetails;
import com.model.response.RespRating;
import com.model.response.RespUserRating;
import com.bridetra.CallbackInterface;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;
import com.util.ServerConfig;
import com.views.CustomTypefaceTextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import android.graphics.Bitmap;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Implementing CallbackInterface lets each RestExecAsyncTask started here report back through
 * onComplete or onError on this activity.
 */
public class ProductDetailedScreen extends Activity implements View.OnClickListener, CallbackInterface
{
	private ImageView backButton, favouriteButton, shareButton, productImage, ratingStar1, ratingStar2, ratingStar3, ratingStar4, ratingStar5 ;
	private ImageView mailButton, leaderPhoto, callButton, facebookButton;
	private LinearLayout tagsContainer;
	private RelativeLayout tagsLayout, locationLayout, operatingHoursLayout, professionalLayout, recommendedLayout;
	private CustomTypefaceTextView addressText, professionText, recommendedNameText, operatingHoursText, websiteLink;
	private CustomTypefaceTextView productNameText, locationText, dealText, descriptionText, priceUnitText, urlTypeButton, daysText, rateButton;
	/**
	 * Every one of these is written only by a successful product-details response and read by the
	 * click handlers. When a section's value comes back empty, the field keeps its earlier value,
	 * which is null on the first load.
	 */
	private String favouriteStatus, contactNumber, email, urlTypeId, productUrl, fbPageUrl, websiteUrl;
	/**
	 * Taken from the launching intent and sent with every request. It is also appended to each
	 * tracking label, e.g. "Share_" plus the id.
	 */
	String productId;
	/**
	 * Holds the rate dialog's current value as text, such as "3.0", and is sent as is when the
	 * dialog's OK button is pressed.
	 */
	String ratingValue;
	/**
	 * Starts at 1 and is replaced by the parsed value from the user-rating response. The rate
	 * dialog uses it as the bar's starting position.
	 */
	private int userRating = 1;
	ProgressBar progressBar;
	/**
	 * Receives every comma-separated tag, although only the first four get a visible chip.
	 */
	private ArrayList<String> tagList;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	/**
	 * Full product image URL, built by prefixing ServerConfig.baseUrl to the relative path from
	 * the response.
	 */
	private String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.product_detail_screen);
		// Stays null when the extra is missing. It is then passed unchanged into every request.
		productId = getIntent().getStringExtra("Product_Id");
		progressBar = (ProgressBar) findViewById(R.id.progressImg);
		productImage = (ImageView) findViewById(R.id.iv_image);
		callButton = (ImageView) findViewById(R.id.iv_call);
		mailButton = (ImageView)findViewById(R.id.iv_mail);
		mailButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		facebookButton = (ImageView)findViewById(R.id.iv_fb);
		facebookButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		tagsLayout = (RelativeLayout) findViewById(R.id.rl_tags);
		productNameText = (CustomTypefaceTextView) findViewById(R.id.tv_product_name);
		locationText = (CustomTypefaceTextView) findViewById(R.id.tv_location);
		descriptionText = (CustomTypefaceTextView) findViewById(R.id.tv_description);
		leaderPhoto = (ImageView) findViewById(R.id.leader_photo);
		findViewById(R.id.tv_recomend_desc);
		daysText = (CustomTypefaceTextView) findViewById(R.id.tv_days);
		// This drawable only supplies an intrinsic height, which is used below to size the product
		// photo.
		Drawable drawable = getResources().getDrawable(R.drawable.default_image);
		dealText = (CustomTypefaceTextView) findViewById(R.id.tv_deal);
		priceUnitText = (CustomTypefaceTextView) findViewById(R.id.tv_price_unit);
		websiteLink = (CustomTypefaceTextView) findViewById(R.id.tv_website_link);
		websiteLink.setOnClickListener(this);

		shareButton = (ImageView) findViewById(R.id.iv_share);
		backButton = (ImageView) findViewById(R.id.btnBack);
		productImage = (ImageView) findViewById(R.id.iv_image);
		ratingStar1 = (ImageView) findViewById(R.id.iv_star_1);
		ratingStar2 = (ImageView) findViewById(R.id.iv_star_2);
		ratingStar3 = (ImageView) findViewById(R.id.iv_star_3);
		ratingStar4 = (ImageView) findViewById(R.id.iv_star_4);
		ratingStar5 = (ImageView) findViewById(R.id.iv_star_5);
		professionText = (CustomTypefaceTextView)findViewById(R.id.tv_profesional);
		addressText = (CustomTypefaceTextView)findViewById(R.id.tv_address);
		urlTypeButton = (CustomTypefaceTextView)findViewById(R.id.tv_recommend_type);
		rateButton = (CustomTypefaceTextView)findViewById(R.id.tv_rate);
		rateButton.setOnClickListener(this);
		locationLayout = (RelativeLayout)findViewById(R.id.rl_location);
		recommendedLayout = (RelativeLayout)findViewById(R.id.rl_recommended);
		operatingHoursText = (CustomTypefaceTextView)findViewById(R.id.tv_operating_hours);
		operatingHoursLayout = (RelativeLayout)findViewById(R.id.rl_operating_hrs);
		professionalLayout = (RelativeLayout)findViewById(R.id.rlprofessional);
		recommendedNameText = (CustomTypefaceTextView)findViewById(R.id.recommende_name);
		urlTypeButton.setOnClickListener(this);
		tagsContainer = (LinearLayout) findViewById(R.id.ll_tags);
		favouriteButton = (ImageView) findViewById(R.id.iv_heart);
		favouriteButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		// The product photo spans the full screen width in pixels, and its height equals the
		// default drawable's intrinsic height. The layout params object is edited in place before
		// the first layout pass.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int photoHeight = drawable.getIntrinsicHeight();
		drawable.getIntrinsicWidth();

		RelativeLayout.LayoutParams photoLayoutParams = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
		photoLayoutParams.height = photoHeight;
		photoLayoutParams.width = screenWidth;
		// ImageLoader.getInstance returns one process-wide loader, so this configuration and its
		// timeouts (50 000 ms to connect, 20 000 ms to read) apply to every load through it.
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration imageConfiguration = new ImageLoaderConfiguration.Builder(this).imageDownloader(new BaseImageDownloader(this, 50 * 1000, 20 * 1000)).build();
		imageLoader.init(imageConfiguration);
		// Loaded images get corners rounded with a 100 px radius, and the thumbnail placeholder
		// appears while loading, for an empty URI and on failure. Images are kept in the memory
		// cache for reuse.
		imageOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(100)).showImageOnLoading(R.drawable.thumbnail_image).showImageForEmptyUri(R.drawable.thumbnail_image).showImageOnFail(R.drawable.thumbnail_image).cacheInMemory().build();

		// The list must exist before the details response arrives, because that handler clears and
		// refills it.
		tagList = new ArrayList<String>();
		// The two requests run in parallel, so their responses may arrive in either order. Each
		// one updates independent state, so the order does not matter.
		loadProductDetails();
		loadUserRating();
	}

	private void loadProductDetails()
	{
		// The request is built with the method from MethodFactory, and then its method name is set
		// again to the literal "productdetails".
		ReqProductDetails request = new ReqProductDetails(MethodFactory.PRODUCT_DETAILS.getMethod());
		request.setUser_id(AppSharedPreference.getInstance(this).getUSER_ID());
		request.setMethodName("productdetails");
		request.setProduct_id(productId);
		request.setDevice_type(AppConfig.platform);
		// The response class passed here decides which type the task produces, and onComplete
		// branches on that type. This instance is passed twice, once as the context and once as
		// the callback.
		RestExecAsyncTask execAsyncTask = new RestExecAsyncTask(this, this, URLFactory.PRODUCT_DETAILS.getURL(), Rest.MethodType.POST, request, RespProductDetails.class, false, getString(R.string.app_name), getString(R.string.please_wait), false);
		// Running on THREAD_POOL_EXECUTOR lets this request overlap the others, instead of waiting
		// on the default serial executor.
		execAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	private void loadUserRating()
	{
		// Asks only for the current user's rating of this product. Unlike the details request, it
		// sends no device type.
		ReqUserRating request = new ReqUserRating(MethodFactory.REQ_USER_RATINGS.getMethod());
		request.setUser_id(AppSharedPreference.getInstance(this).getUSER_ID());
		request.setMethodName(MethodFactory.REQ_USER_RATINGS.getMethod());
		request.setProduct_id(productId);
		RestExecAsyncTask execAsyncTask = new RestExecAsyncTask(this, this, URLFactory.REQ_USER_RATINGS.getURL(), Rest.MethodType.POST, request, RespUserRating.class, false, getString(R.string.app_name), getString(R.string.please_wait), false);
		execAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	@Override
	public void onComplete(Object object)
	{
		// Every response is logged through its toString before the type dispatch.
		Logger.log("reponse--->" + object.toString());
		// Each response class matches one kind of request, so the instanceof chain routes the
		// result to the right handler.
		if (object instanceof RespProductDetails)
		{
			final RespProductDetails details = (RespProductDetails)object;
			// The error flag is a string, and only "false" (case-insensitive) applies the data.
			// Any other value leaves the screen unchanged without feedback.
			if (details.getError().equalsIgnoreCase("false"))
			{
				// Only the first element of the response list is read, here and in every access
				// below.
				imageUrl=ServerConfig.baseUrl + details.getResponse().get(0).getProductDetails().getImage();
				// The product photo and the recommender photo share one progress bar. Whichever
				// load ends first hides it, even if the other is still running.
				imageLoader.displayImage(ServerConfig.baseUrl + details.getResponse().get(0).getProductDetails().getImage(),productImage,imageOptions,new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						progressBar.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						progressBar.setVisibility(View.GONE);
					}
				});
				productNameText.setText(details.getResponse().get(0).getProductDetails().getProductname());
				// A null location hides the text view. An empty string still shows the view, with
				// empty text.
				if (details.getResponse().get(0).getProductDetails().getLocation() != null)
				{
					locationText.setText(details.getResponse().get(0).getProductDetails().getLocation());
				} else
				{
					locationText.setVisibility(View.GONE);
				}
				descriptionText.setText(details.getResponse().get(0).getProductDetails().getDescription());
				priceUnitText.setText(details.getResponse().get(0).getProductDetails().getPriceUnit());
				dealText.setText(details.getResponse().get(0).getProductDetails().getDeals());
				// The raw flag is stored so the heart tap can flip it without another request.
				favouriteStatus = details.getResponse().get(0).getProductDetails().getIsFavourite();
				// A rating of "1" to "5" selects that many stars from the left. For example, "3"
				// selects stars one to three and clears four and five. Any other text, such as "0"
				// or "3.5", clears all five.
				if (details.getResponse().get(0).getProductDetails().getRatings().equalsIgnoreCase("1"))
				{
					ratingStar1.setSelected(true);
					ratingStar2.setSelected(false);
					ratingStar3.setSelected(false);
					ratingStar4.setSelected(false);
					ratingStar5.setSelected(false);
				}
				else if(details.getResponse().get(0).getProductDetails().getRatings().equalsIgnoreCase("2"))
				{
					ratingStar1.setSelected(true);
					ratingStar2.setSelected(true);
					ratingStar3.setSelected(false);
					ratingStar4.setSelected(false);
					ratingStar5.setSelected(false);
				}
				else if (details.getResponse().get(0).getProductDetails().getRatings().equalsIgnoreCase("3"))
				{
					ratingStar1.setSelected(true);
					ratingStar2.setSelected(true);
					ratingStar3.setSelected(true);
					ratingStar4.setSelected(false);
					ratingStar5.setSelected(false);
				}
				else if (details.getResponse().get(0).getProductDetails().getRatings().equalsIgnoreCase("4"))
				{
					ratingStar1.setSelected(true);
					ratingStar2.setSelected(true);
					ratingStar3.setSelected(true);
					ratingStar4.setSelected(true);
					ratingStar5.setSelected(false);
				}
				else if (details.getResponse().get(0).getProductDetails().getRatings().equalsIgnoreCase("5"))
				{
					ratingStar1.setSelected(true);
					ratingStar2.setSelected(true);
					ratingStar3.setSelected(true);
					ratingStar4.setSelected(true);
					ratingStar5.setSelected(true);
				}
				else
				{
					ratingStar1.setSelected(false);
					ratingStar2.setSelected(false);
					ratingStar3.setSelected(false);
					ratingStar4.setSelected(false);
					ratingStar5.setSelected(false);
				}
				// Only "0" leaves the heart unselected. Any other value selects it.
				if (details.getResponse().get(0).getProductDetails().getIsFavourite().equalsIgnoreCase("0"))
				{
					favouriteButton.setSelected(false);
				} else
				{
					favouriteButton.setSelected(true);
				}
				// Splitting "a,b,c,d,e" gives five tags: all five go into tagList, and chips are
				// made for indexes 0 to 3 only. An empty string splits into one empty tag, so one
				// blank chip is added, but the tags section is hidden further down.
				String[] tags = details.getResponse().get(0).getTagDetails().getTags().split(",");
				// Both are reset because a successful rating reloads the details. Without the
				// reset, the tags and chips would be duplicated.
				tagList.clear();
				tagsContainer.removeAllViews();
				for (int i = 0; i <= tags.length - 1; i++)
				{
					tagList.add(tags[i]);
					final String tag = tags[i];
					Logger.log("split tags-----" + tags[i]);
					// Caps the visible chips at four: indexes 0, 1, 2 and 3.
					if (i <= 3)
					{
						// The margins here and the padding below are raw pixels, not
						// density-scaled units.
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.setMargins(10, 10, 10, 10);
						CustomTypefaceTextView tagTextView = new CustomTypefaceTextView(this);
						tagTextView.setLayoutParams(layoutParams);
						tagTextView.setText(tags[i]);
						tagTextView.setGravity(Gravity.CENTER);
						// The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it
						// is not scaled a second time.
						tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.custom_tv));
						tagTextView.setTextColor(getResources().getColor(R.color.c_redeem_off));
						tagTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tags_bg));
						tagTextView.setPadding(20, 5, 20, 5);
						// Each chip keeps its own tag in a final local. A tap opens
						// SearchResultActivity with that tag as "key", the other keys empty and
						// "fromWhere" set to "HASHTAG".
						tagTextView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v)
							{
								Intent searchIntent = new Intent(ProductDetailedScreen.this,SearchResultActivity.class);
								searchIntent.putExtra("key",tag);
								searchIntent.putExtra("key1","");
								searchIntent.putExtra("key2","");
								searchIntent.putExtra("key3","");
								searchIntent.putExtra("type","");
								searchIntent.putExtra("type_result","");
								searchIntent.putExtra("fromWhere","HASHTAG");
								startActivity(searchIntent);
							}
						});
						tagsContainer.addView(tagTextView);
						tagsContainer.refreshDrawableState();
					}
				}
				// Visibility depends on the raw tags string, not on how many chips were built.
				if (!details.getResponse().get(0).getTagDetails().getTags().equalsIgnoreCase(""))
				{
					tagsLayout.setVisibility(View.VISIBLE);
				} else
				{
					tagsLayout.setVisibility(View.GONE);
				}
				// An empty value hides the button with INVISIBLE, so the button keeps its space
				// and the row's layout does not shift. The stored URL is left unchanged in that
				// case.
				if (!details.getResponse().get(0).getAddressDetails().getFbPage().equalsIgnoreCase(""))
				{
					facebookButton.setVisibility(View.VISIBLE);
					fbPageUrl = details.getResponse().get(0).getAddressDetails().getFbPage();
				} else
				{
					facebookButton.setVisibility(View.INVISIBLE);
				}
				// The contact number is stored only when it is non-empty. The call button later
				// passes it to dialNumber.
				if (!details.getResponse().get(0).getAddressDetails().getContact().equalsIgnoreCase(""))
				{
					callButton.setVisibility(View.VISIBLE);
					contactNumber = details.getResponse().get(0).getAddressDetails().getContact();
				} else
				{
					callButton.setVisibility(View.INVISIBLE);
				}
				// The email comes from the user details rather than the address details. It is
				// used to build the mailto URI on tap.
				if (!details.getResponse().get(0).getUserDetails().getEmail().equalsIgnoreCase(""))
				{
					mailButton.setVisibility(View.VISIBLE);
					email = details.getResponse().get(0).getUserDetails().getEmail();
				}
				else
				{
					mailButton.setVisibility(View.INVISIBLE);
				}
				// These two values drive the type button's action: the type id picks the branch
				// and the URL is its target.
				urlTypeId = details.getResponse().get(0).getProductDetails().getUrlTypeId();
				productUrl = details.getResponse().get(0).getProductDetails().getUrl();
				urlTypeButton.setText(details.getResponse().get(0).getProductDetails().getUrlTypeName());
				// The website is read only when an address is present. Otherwise websiteUrl keeps
				// its earlier value.
				if (!details.getResponse().get(0).getAddressDetails().getAddress().equalsIgnoreCase(""))
				{
					locationLayout.setVisibility(View.VISIBLE);
					addressText.setText(details.getResponse().get(0).getAddressDetails().getAddress());
					websiteLink.setText(details.getResponse().get(0).getAddressDetails().getWebsite());
					websiteUrl = details.getResponse().get(0).getAddressDetails().getWebsite();
				} else
				{
					locationLayout.setVisibility(View.GONE);
				}
				if (!details.getResponse().get(0).getOperatingDetails().getOperatingTime().equalsIgnoreCase(""))
				{
					operatingHoursLayout.setVisibility(View.VISIBLE);
					operatingHoursText.setText(details.getResponse().get(0).getOperatingDetails().getOperatingTime());
				} else
				{
					operatingHoursLayout.setVisibility(View.GONE);
				}
				if (!details.getResponse().get(0).getProfessionDetails().getProfession().equalsIgnoreCase(""))
				{
					professionalLayout.setVisibility(View.VISIBLE);
					professionText.setText(details.getResponse().get(0).getProfessionDetails().getProfession());
				} else
				{
					professionalLayout.setVisibility(View.GONE);
				}
				// The recommender section appears only when a name is present. Its image URL is
				// used as given, without the baseUrl prefix that the product image gets.
				if (details.getResponse().get(0).getUserDetails().getName().equalsIgnoreCase(""))
				{
					recommendedLayout.setVisibility(View.GONE);
				} else
				{
					recommendedLayout.setVisibility(View.VISIBLE);
					imageLoader.displayImage(details.getResponse().get(0).getUserDetails().getUserImage(), leaderPhoto, imageOptions, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							progressBar.setVisibility(View.GONE);
						}
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							progressBar.setVisibility(View.GONE);
						}
					});
					recommendedNameText.setText(details.getResponse().get(0).getUserDetails().getName());
					// The creation value is shown exactly as the server sent it, with no
					// formatting.
					daysText.setText(details.getResponse().get(0).getUserDetails().getCreatedOn());
				}
			}
		} else if (object instanceof RespRating)
		{
			RespRating details = (RespRating) object;
			if (details.getError().equalsIgnoreCase("false"))
			{
				Toast.makeText(this, details.getResponse().getUserMessage(), Toast.LENGTH_SHORT).show();
				loadProductDetails();
				loadUserRating();
			}
		} else if (object instanceof RespFavProduct)
		{
			RespFavProduct details = (RespFavProduct)object;
			if (details.getError().equalsIgnoreCase("false"))
			{
			} else if (details.getError().equalsIgnoreCase("true"))
			{
			}
		}
		else if(object instanceof RespUserRating)
		{
			RespUserRating details = (RespUserRating) object;
			if(details.getError().equalsIgnoreCase("false"))
			{
				// Parses the server's whole-number text, e.g. "4" becomes 4, which presets the
				// rate dialog's bar.
				userRating = Integer.parseInt(details.getResponse().getUserRating());
			}
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage, Object object)
	{
		// Failures are only logged. The views and stored fields keep whatever an earlier success
		// set.
		Logger.log("error--->" + errorCode);
	}

	@Override
	public void onClick(View view)
	{
		// Taps are routed by view id. Every clickable view registered in onCreate has a case here.
		switch (view.getId())
		{
			case R.id.btnBack:
				// Closes this screen and returns to the previous activity.
				finish();
				break;

			case R.id.iv_heart:
			{
				String status;
				// A null status means no details have been applied yet, so the tap is ignored.
				if (favouriteStatus == null)
				{
					break;
				}
				// Status "1" flips to "0", and any other value flips to "1". The heart, the stored
				// status and the shared counter all change before the server replies.
				if (favouriteStatus.equalsIgnoreCase("1"))
				{
					status = "0";
					favouriteButton.setSelected(false);
					// AppConfig.favouriteCount is a shared counter, and the value broadcast below is
					// taken from it. For example, with 3 favourites, adding one broadcasts "4" and
					// removing one broadcasts "2".
					AppConfig.favouriteCount--;
				} else
				{
					status = "1";
					AppConfig.favouriteCount++;
					favouriteButton.setSelected(true);
				}
				favouriteStatus = status;
				// The badge count travels as a string extra on an intent with the action
				// "custom-event-name". LocalBroadcastManager delivers it only to receivers
				// registered inside this app's process.
				Log.d("sender", "Broadcasting message");
				Intent intent = new Intent("custom-event-name");
				intent.putExtra("badgeCount", "" + AppConfig.favouriteCount);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				// The new status is sent to the server. Its response is routed to the
				// RespFavProduct branch, which leaves the screen as it is.
				ReqFavProduct favRequest = new ReqFavProduct(MethodFactory.FAV_PRODUCT.getMethod());
				favRequest.setMethodName("favoriteproduct");
				favRequest.setProduct_id(productId);
				favRequest.setStatus(status);
				favRequest.setUser_id(AppSharedPreference.getInstance(getApplicationContext()).getUSER_ID());
				RestExecAsyncTask execAsyncTask = new RestExecAsyncTask(this, this, URLFactory.FAV_PRODUCT.getURL(), Rest.MethodType.POST, favRequest, RespFavProduct.class, false, getString(R.string.app_name), getString(R.string.please_wait), false);
				execAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				break;
			}

			case R.id.iv_call:
				// Uses the contact number from the latest details response.
				dialNumber(contactNumber);
				break;

			case R.id.iv_fb:
				// Opens the stored page inside ProductWebviewActivity with the title "Details".
				Intent intentFb = new Intent(getApplicationContext(), ProductWebviewActivity.class);
				intentFb.putExtra("WebUrl", fbPageUrl);
				intentFb.putExtra("Title","Details");
				startActivity(intentFb);
				break;

			case R.id.iv_mail:
				try
				{
					// ACTION_SENDTO with a mailto URI matches only email apps. If none is
					// installed, startActivity throws, and the catch below shows a toast.
					Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
					mailIntent.setData(Uri.parse("mailto:" + email));
					startActivity(mailIntent);
				} catch (Exception e)
				{
					Toast.makeText(this, "Supported Application not found", Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.tv_recommend_type:

				// The type id is compared as text. A null id ends onClick early. An empty id is
				// logged, then matches no branch, so nothing opens. Ids not listed, such as "11"
				// or "12", also do nothing.
				String type = urlTypeId; // select type
				String url=productUrl;

				if (type == null)
				{
					Log.e("ProductDetailScreen", "Null");
					return;
				}
				if (type.equalsIgnoreCase("")) {
					Log.e("ProductDetailScreen", "Null");
				}
				// Ids 1, 2, 4 to 10 and 13 follow the same pattern. Each first logs a tracking
				// label (for example "Others_" plus the product id), then opens the URL. A URL
				// containing the checked domain goes to an external ACTION_VIEW handler, and any
				// other URL loads inside ProductWebviewActivity.
				if (type.equalsIgnoreCase("1")) {
					Hashtable<String, Object> tracking_objects = new Hashtable<String, Object>();
					com.mimeza.tracking.MimezaTracker.trackViewName(ProductDetailedScreen.this, "Product List", "",
							"Others_" + productId, tracking_objects);
					
					if (!url.contains("flipkart.com")) {
						Intent intent_product = new Intent(getApplicationContext(),ProductWebviewActivity.class);
						intent_product.putExtra("WebUrl", url);
						startActivity(intent_product);
					} else {
						Uri uri = Uri.parse(url);
						Intent intent_product = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent_product);
					}
				} else if (type.equalsIgnoreCase("2")) {
					Hashtable<String, Object> tracking_objects = new Hashtable<String, Object>();
					com.mimeza.tracking.MimezaTracker.trackViewName(ProductDetailedScreen.this, "Product List", "",
							"BuyNow_" + productId, tracking_objects);
					if (!url.contains("flipkart.com")) {
						Intent intent_product = new Intent(getApplicationContext(),ProductWebviewActivity.class);
						intent_product.putExtra("WebUrl", url);
						startActivity(intent_product);
					} else {
						Uri uri = Uri.parse(url);
						Intent intent_product = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent_product);
					}
				} else if (type.equalsIgnoreCase("3")) {
					// For id 3, the stored URL is treated as a phone number. A confirmation dialog
					// appears before the dialer opens.
					Hashtable<String, Object> tracking_objects = new Hashtable<String, Object>();
					com.mimeza.tracking.MimezaTracker.trackViewName(ProductDetailedScreen.this, "Product List", "",
							"Call_" + productId, tracking_objects);

					// Reuses the custom_logout_dialog layout. It hides the header and alert text,
					// so only the Cancel and Call buttons show.
					final Dialog callDialog = new Dialog(this);
					callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					callDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					callDialog.setContentView(R.layout.custom_logout_dialog);

					CustomTypefaceTextView tv_header = (CustomTypefaceTextView) callDialog.findViewById(R.id.tv_header);
					tv_header.setText(url);
					tv_header.setVisibility(View.GONE);
					CustomTypefaceTextView tv_alert01 = (CustomTypefaceTextView) callDialog.findViewById(R.id.tv_alert01);
					tv_alert01.setVisibility(View.GONE);
					CustomTypefaceTextView btnCancel = (CustomTypefaceTextView) callDialog.findViewById(R.id.btnCancel);
					CustomTypefaceTextView btnOk = (CustomTypefaceTextView) callDialog.findViewById(R.id.btnOk);
					btnOk.setText(R.string.call);

					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							callDialog.dismiss();
						}
					});
					btnOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							callDialog.dismiss();
							// The dialog is dismissed before the dialer starts. dialNumber then
							// prefixes the value with "tel:".
							dialNumber(url);
						}
					});
					callDialog.show();

				} else if (type.equalsIgnoreCase("4")) {
					Hashtable<String, Object> tracking_objects = new Hashtable<String, Object>();
					com.mimeza.tracking.MimezaTracker.trackViewName(ProductDetailedScreen.this, "Product List", "",
							"Register_" + productId, tracking_objects);
					{
						if (!url.contains("flipkart.com")) {
							Intent intent_product = new Intent(getApplicationContext(),ProductWebviewActivity.class);
							intent_product.putExtra("WebUrl", url);
							startActivity(intent_product);
						} else {
							Uri uri = Uri.parse(url);
							Intent intent_product = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent_product);
						}
					}
				} else if (type.equalsIgnoreCase("5")) {
					Hashtable<String, Object> tracking_objects = new Hashtable<String, Object>();
					com.mimeza.tracking.MimezaTracker.trackViewName(ProductDetailedScreen.this, "Product List", "",
							"SignUp_" + productId, tracking_objects);
					if (!url.contains("flipkart.com")) {
						Intent intent_product = new Intent(getApplicationContext(),ProductWebviewActivity.class);
						intent_product.putExtra("WebUrl", url);
						startActivity(intent_product);
					} else {
						Uri uri = Uri.parse(url);
						Intent intent_product = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent_product);
					}
				} else if (type.equalsIgnoreCase("6")) {
					Hashtable<String, Object> tracking_objects = new Hashtable<String, Object>();
					com.mimeza.tracking.MimezaTracker.trackViewName(ProductDetailedScreen.this, "Product List", "",
							"View_Coupon_" + productId, tracking_objects);
					{
						if (!url.contains("flipkart.com")) {
							Intent intent_product = new Intent(getApplicationContext(),ProductWebviewActivity.class);
							intent_product.putExtra("WebUrl", url);
							startActivity(intent_product);
						} else {
							Uri uri = Uri.parse(url);
							Intent intent_product = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent_product);
						}
					}
				} else if (type.equalsIgnoreCase("7")) {
					Hashtable<String, Object> tracking_objects = new Hashtable<String, Object>();
					com.mimeza.tracking.MimezaTracker.trackViewName(ProductDetailedScreen.this, "Product List", "",
							"Redeem_" + productId, tracking_objects);
					{
						if (!url.contains("flipkart.com")) {
							Intent intent_product = new Intent(getApplicationContext(),ProductWebviewActivity.class);
							intent_product.putExtra("WebUrl", url);
							startActivity(intent_product);
						} else {
							Uri uri = Uri.parse(url);
							Intent intent_product = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent_product);
						}
					}
				} else if (type.equalsIgnoreCase("8")) {
					Hashtable<String, Object> tracking_objects = new Hashtable<String, Object>();
					com.mimeza.tracking.MimezaTracker.trackViewName(ProductDetailedScreen.this, "Product List", "",
							"Play_" + productId, tracking_objects);
					{
						if (!url.contains("flipkart.com")) {
							Intent intent_product = new Intent(getApplicationContext(),ProductWebviewActivity.class);
							intent_product.putExtra("WebUrl", url);
							startActivity(intent_product);
						} else {
							Uri uri = Uri.parse(url);
							Intent intent_product = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent_product);
						}
					}
				} else if (type.equalsIgnoreCase("9")) {
					Hashtable<String, Object> tracking_objects = new Hashtable<String, Object>();
					com.mimeza.tracking.MimezaTracker.trackViewName(ProductDetailedScreen.this, "Product List", "",
							"Order_Now_" + productId, tracking_objects);
					{
						if (!url.contains("flipkart.com")) {
							Intent intent_product = new Intent(getApplicationContext(),ProductWebviewActivity.class);
							intent_product.putExtra("WebUrl", url);
							startActivity(intent_product);
						} else {
							Uri uri = Uri.parse(url);
							Intent intent_product = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent_product);
						}
					}
				} else if (type.equalsIgnoreCase("10")) {
					Hashtable<String, Object> tracking_objects = new Hashtable<String, Object>();
					com.mimeza.tracking.MimezaTracker.trackViewName(ProductDetailedScreen.this, "Product List", "",
							"Pledge_" + productId, tracking_objects);
					{
						if (!url.contains("flipkart.com")) {
							Intent intent_product = new Intent(getApplicationContext(),ProductWebviewActivity.class);
							intent_product.putExtra("WebUrl", url);
							startActivity(intent_product);
						} else {
							Uri uri = Uri.parse(url);
							Intent intent_product = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent_product);
						}
					}
				} else if (type.equalsIgnoreCase("13")) {
					Hashtable<String, Object> tracking_objects = new Hashtable<String, Object>();
					com.mimeza.tracking.MimezaTracker.trackViewName(ProductDetailedScreen.this, "Product List", "",
							"Pre_Book_" + productId, tracking_objects);
					{
						if (!url.contains("flipkart.com")) {
							Intent intent_product = new Intent(getApplicationContext(),ProductWebviewActivity.class);
							intent_product.putExtra("WebUrl", url);
							startActivity(intent_product);
						} else {
							Uri uri = Uri.parse(url);
							Intent intent_product = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent_product);
						}
					}
				}
				break;

			case R.id.iv_share:
				// Passes the product id so the share action is logged under "Share_" plus that id.
				shareProduct(productId);
				break;

			case R.id.tv_website_link:
				// Opens the stored website inside ProductWebviewActivity, with the same title as
				// the page button.
				Intent intentWebsite = new Intent(getApplicationContext(), ProductWebviewActivity.class);
				intentWebsite.putExtra("WebUrl", websiteUrl);
				intentWebsite.putExtra("Title","Details");
				startActivity(intentWebsite);
				break;

			case R.id.tv_rate:
				// A new dialog is built on every tap, so no listener or state carries over from an
				// earlier one.
				final Dialog rateDialog = new Dialog(this);
				rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				rateDialog.setContentView(R.layout.rate_dialog);
				RatingBar ratingBar = (RatingBar)rateDialog.findViewById(R.id.ratingBar);
				// A stored rating above zero presets the bar. Zero or a negative value falls back
				// to one star.
				if(userRating>0)
				{
					ratingBar.setRating(userRating);
				}
				else
				{
					ratingBar.setRating(1);
				}
				// The shown rating is sent as it is unless the bar is moved.
				ratingValue = String.valueOf(ratingBar.getRating());
				ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
						// Stores the bar's float value as text, e.g. four stars gives "4.0".
						ratingValue = String.valueOf(ratingBar.getRating());
					}
				});
				CustomTypefaceTextView btn_cancel = (CustomTypefaceTextView) rateDialog.findViewById(R.id.btnCancel);
				CustomTypefaceTextView btn_ok = (CustomTypefaceTextView)rateDialog.findViewById(R.id.btnOk);
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						rateDialog.dismiss();
					}
				});
				btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The request is built only when OK is pressed. A tap on Cancel sends
						// nothing.
						rateDialog.dismiss();
						ReqRating request = new ReqRating(MethodFactory.REQ_RATING.getMethod());
						request.setUser_id(AppSharedPreference.getInstance(ProductDetailedScreen.this).getUSER_ID());
						request.setMethodName(MethodFactory.REQ_RATING.getMethod());
						request.setProduct_id(productId);
						// Sends whatever text ratingValue holds at this moment, for example "4.0"
						// after moving the bar to four stars.
						request.setRating(ratingValue);
						RestExecAsyncTask execAsyncTask = new RestExecAsyncTask(ProductDetailedScreen.this, ProductDetailedScreen.this, URLFactory.PRODUCT_DETAILS.getURL(), Rest.MethodType.POST, request, RespRating.class, false, getString(R.string.app_name), getString(R.string.please_wait), false);
						execAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
					}
				});
				rateDialog.show();

				break;


			default:
				break;
		}
	}

	/**
	 * Builds a share chooser limited to installed apps whose package names contain one of several
	 * fixed substrings. It logs a tracking label first, then creates one labeled intent with the
	 * share text for each matching app.
	 */
	private void shareProduct(String productId)
	{
		getResources();

		Intent shareIntent = new Intent();
		Hashtable<String, Object> tracking_objects = new Hashtable<String, Object>();
		com.mimeza.tracking.MimezaTracker.trackViewName(ProductDetailedScreen.this, "Product List", "",
				"Share_" + productId, tracking_objects);
		final PackageManager pm = getPackageManager();
		final Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		// Lists every installed activity that accepts plain-text ACTION_SEND. Only those lists are
		// filtered below.
		final List<ResolveInfo> launchables = pm.queryIntentActivities(sendIntent, 0);

		final List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
		for (int i = 0; i < launchables.size(); i++)
		{
			ResolveInfo info = launchables.get(i);
			String appPackageName = info.activityInfo.packageName;
			// A package is kept when its name contains any of the listed substrings. All other
			// matches are skipped.
			if ((appPackageName.contains("facebook") || appPackageName.contains("com.google.android.gm") || appPackageName.contains("twitter") || appPackageName.contains("email") || appPackageName.contains("com.whatsapp")))
			{
				if (appPackageName.contains("facebook"))
				{
					// Each branch sets the component, action, type and share text on the same
					// shared intent. The last branch also sets mailto data.
					shareIntent.setComponent(new ComponentName(appPackageName, info.activityInfo.name));
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text_products));
				} else if (appPackageName.contains("whatsapp"))
				{
					shareIntent.setComponent(new ComponentName(appPackageName, info.activityInfo.name));
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text_products));
				} else
				{
					shareIntent.setComponent(new ComponentName(appPackageName, info.activityInfo.name));
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.setData(Uri.parse("mailto:"));
					shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text_products));
				}
				// convert intent to labeled intent
				LabeledIntent intent = new LabeledIntent(shareIntent, appPackageName, info.loadLabel(pm), info.icon);
				intentList.add(intent);
			}
		}

		if (!intentList.isEmpty())
		{
			// The first labeled intent becomes the chooser's target, and the rest go in as initial
			// intents. For example, three matching apps give one target plus two extras.
			Intent openInChooser = Intent.createChooser(intentList.remove(0), "Choose app to share");
			// convert intent list to array
			LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
			openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
			startActivity(openInChooser);
		} else
		{
			// Shown when no installed app matched the package-name filter.
			Toast.makeText(this, "Do not Have Intent", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call. For
	 * example, "12345" becomes "tel:12345". If no dialer exists, the error is only logged.
	 */
	final void dialNumber(String number)
	{
		try
		{
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:" + number));
			startActivity(callIntent);
		} catch (ActivityNotFoundException activityException)
		{
			Log.d("Calling a Phone Number", "Call failed" + activityException);
		}
	}
}
