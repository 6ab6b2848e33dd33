/*
 * Shows one coupon passed in through Intent extras and redeems it when asked. onCreate fills the
 * text views, keeps the coupon id, ssp, coupon code and landing page in fields, and loads the
 * image while showing a spinner. Tapping redeem opens a yes/no dialog; yes calls redeemCoupon,
 * which posts a request on a background executor with this activity as the callback. onComplete
 * then opens SignupWebviewActivity on success or shows the server's message on failure, using the
 * fields saved in onCreate.
 */
package com.talvarex;

import android.app.Activity;
import com.logging.Logger;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.model.request.ReqReedemCoupon;
import com.model.response.RespReedemCoupon;
import com.bridetra.CallbackInterface;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.views.CustomTypefaceTextView;

import java.util.Hashtable;
import android.graphics.Bitmap;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Implements CallbackInterface so that RestExecAsyncTask can report its result back through
 * onComplete or onError.
 */
public class CouponDetailsActivity extends Activity implements View.OnClickListener, CallbackInterface
{
	private ImageView couponImage, backButton;
	private CustomTypefaceTextView titleText, discountText, redeemAmountText, expiryDateText, descText, redeemButton;
	ProgressBar progressBar;
	/**
	 * These values are kept from the Intent because redeemCoupon and onComplete run after
	 * onCreate. couponId and ssp go into the request, and couponCode goes into tracking and the
	 * next screen.
	 */
	private String couponId, ssp, couponCode;
	private String landingPage;
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_details);

		titleText = (CustomTypefaceTextView)findViewById(R.id.tv_title_coupon);
		discountText = (CustomTypefaceTextView)findViewById(R.id.tv_cupon_discount);
		backButton = (ImageView)findViewById(R.id.btnBack);
		couponImage = (ImageView)findViewById(R.id.iv_cupon);
		progressBar = (ProgressBar)findViewById(R.id.progressImg);
		redeemAmountText = (CustomTypefaceTextView)findViewById(R.id.tv_reedem_amount);
		expiryDateText = (CustomTypefaceTextView)findViewById(R.id.tv_expiry_date);
		descText = (CustomTypefaceTextView)findViewById(R.id.tv_cupon_desc);
		redeemButton=(CustomTypefaceTextView)findViewById(R.id.btn_reedem);
		descText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		redeemButton.setOnClickListener(this);

		Hashtable<String, String>attributesMap = new Hashtable<String, String>();
		// Logs a view of this screen each time onCreate runs, including when a configuration
		// change recreates the activity.
		com.mimeza.tracking.MimezaTracker.trackViewName(CouponDetailsActivity.this, "CouponDeatils", "", "", attributesMap);

		Intent intent = getIntent();
		couponId=intent.getStringExtra("coupon_id");
		ssp=intent.getStringExtra("ssp");
		couponCode=intent.getStringExtra("coupon_code");
		titleText.setText(intent.getStringExtra("title"));
		discountText.setText(intent.getStringExtra("discount_value"));

		// Configures the shared ImageLoader singleton with default settings. The spinner at
		// progressImg is visible from onLoadingStarted until cancel, complete or failure hides it.
		ImageLoader imageloader= ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(CouponDetailsActivity.this).build();
		imageloader.init(config);

		// Shows the bitmap unchanged with in-memory caching and sets no placeholder drawables,
		// unlike the rounded thumbnail options of the feed detail screen.
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
		.displayer(new SimpleBitmapDisplayer())
		.cacheInMemory(true)
		.build();

		imageloader.displayImage(intent.getStringExtra("imageurl"), couponImage, displayOptions, new ImageLoadingListener()
		{

			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
				progressBar.setVisibility(View.GONE);
			}
		});

		// Example: with ssp "50" the text is the tv_reedem_details string, a space, then 50. A
		// missing extra shows the literal "null" after the space, because string concatenation
		// turns null into that word.
		redeemAmountText.setText(getResources().getString(R.string.tv_reedem_details)+ " " + intent.getStringExtra("ssp"));
		expiryDateText.setText(getResources().getString(R.string.tv_expiry_text) +" " + intent.getStringExtra("expiry_date"));
		descText.setText(intent.getStringExtra("desc"));
		landingPage= intent.getStringExtra("landing_page");

	}




@Override
public void onClick(View view)
{
	switch(view.getId())
	{
	case R.id.btn_reedem:
		// Reuses the custom_logout_dialog layout and relabels its message and buttons for the
		// redeem question. With no title bar and a transparent window background, only the
		// layout's own views are visible.
		final Dialog dialogRedeem = new Dialog(this);
		dialogRedeem.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogRedeem.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialogRedeem.setContentView(R.layout.custom_logout_dialog);

		CustomTypefaceTextView alertTextView= (CustomTypefaceTextView) dialogRedeem.findViewById(R.id.tv_alert01);
		alertTextView.setText(R.string.tv_reedem_cupon_alert);

		CustomTypefaceTextView cancelButton = (CustomTypefaceTextView) dialogRedeem
				.findViewById(R.id.btnCancel);
		CustomTypefaceTextView okButton = (CustomTypefaceTextView) dialogRedeem
				.findViewById(R.id.btnOk);
		cancelButton.setText(R.string.tv_no);
		okButton.setText(R.string.tv_yes);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialogRedeem.dismiss();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dismissing first means the dialog is already gone when the request starts.
				dialogRedeem.dismiss();
				redeemCoupon();
			}
		});
		dialogRedeem.show();
		break;
	case R.id.btnBack:
		finish();
		break;
	}

}
/**
 * Builds the redeem request from couponId, ssp and the stored user id, then sends it as a POST to
 * the REEDEM_COUPON URL. The response reaches onComplete as the RespReedemCoupon class passed
 * here.
 */
public final void  redeemCoupon()
{
	ReqReedemCoupon reqReedemCoupon  = new  ReqReedemCoupon(MethodFactory.REEDEM_COUPON.getMethod());
	reqReedemCoupon.setMethodName("redeem");
	reqReedemCoupon.setCoupon_id(couponId);
	reqReedemCoupon.setSsp(ssp);
	reqReedemCoupon.setUser_id(AppSharedPreference.getInstance(getApplicationContext())
			.getUSER_ID());

	RestExecAsyncTask restExecAsyncTask = new RestExecAsyncTask<>(CouponDetailsActivity.this ,
			CouponDetailsActivity.this,
			URLFactory.REEDEM_COUPON.getURL(),
			Rest.MethodType.POST,
			reqReedemCoupon,
			RespReedemCoupon.class,
			false,
			getString(R.string.app_name),
			getString(R.string.please_wait),
			false);
	// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing on the
	// default serial executor. The empty String array is the execute parameter list.
	restExecAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
}

@Override
public void onComplete(Object result)
{
	// result.toString() runs before the type check, so onComplete expects a non-null result.
	Logger.log("response...." + result.toString());

	if(result instanceof RespReedemCoupon)
	{
		Logger.log("Network onResult");
		RespReedemCoupon respReedemCoupon = (RespReedemCoupon)result;

		// Success means the error field equals "false" in any letter case; on "true" the server's
		// reason shows.
		if(respReedemCoupon.getError().equalsIgnoreCase("false"))
		{

			Hashtable<String, String>attributesMap = new Hashtable<String, String>();
			com.mimeza.tracking.MimezaTracker.trackViewName(CouponDetailsActivity.this, "CouponDetails", "for coupon redeem", "Reedem_" + couponCode, attributesMap);

			// Success moves on to SignupWebviewActivity with the landing page as "WebUrl" plus the
			// coupon code, and this activity stays on the back stack.
			Intent intent = new Intent(getApplicationContext(), SignupWebviewActivity.class);
			intent.putExtra("WebUrl",landingPage);
			intent.putExtra("coupon_code",couponCode);

			startActivity(intent);

		}
		else if(respReedemCoupon.getError().equalsIgnoreCase("true"))
		{
			Toast.makeText(this, respReedemCoupon.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

}


@Override
public void onError(int errorCode, String message, Object data) {

	
}
}
