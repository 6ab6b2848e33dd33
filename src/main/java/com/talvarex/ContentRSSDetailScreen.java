/*
 * Shows a feed item's detail on the shared product-detail layout. onCreate reads the title,
 * description, date, image URI and link URL from the launching Intent and fills the text views. It
 * hides the widgets a feed item has no data for (call, mail, tags, stars, rating, heart) and loads
 * the image while showing a spinner. Clicks are split between one anonymous listener on the
 * recommend-type label and the activity's own onClick. Three of these click paths start
 * ProductWebviewActivity with the url field under "WebUrl", and the share button builds a filtered
 * chooser in shareProduct.
 */
package com.talvarex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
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
 * Implements View.OnClickListener so that one onClick can dispatch by view id for every widget
 * registered with this.
 */
public class ContentRSSDetailScreen extends Activity implements View.OnClickListener{
    private CustomTypefaceTextView productNameText, locationText, descriptionText, rateText,websiteLinkText, recommendTypeText;

    private RelativeLayout tagsLayout;
    
    private ImageView productImage,heartIcon,shareButton,backButton,star1,star2,star3,star4,star5, callIcon, facebookIcon, mailIcon;
    
    ProgressBar progressBar;

    /**
     * Copies of the Intent extras: date is shown in the location view, and image is the URI given
     * to the image loader, where a null or empty value shows the thumbnail drawable instead.
     */
    private String date,title,description,image;
    /**
     * Written once in onCreate and read later by all three web-view launches, including the one
     * from the anonymous listener.
     */
    String url;
    
	private  ImageLoader imageLoader;
	
	   private DisplayImageOptions displayOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view looked up below must exist in product_detail_screen, because a missing id
        // gives null and the following setVisibility or setText call would then throw a
        // NullPointerException.
        setContentView(R.layout.product_detail_screen);
        
        // An absent extra gives null; setText(null) shows empty text, and a null url is passed on
        // unchanged to the web view screen.
        title           = getIntent().getStringExtra("Title");
        description     = getIntent().getStringExtra("Description");
        date             = getIntent().getStringExtra("Date");
        image            = getIntent().getStringExtra("Image");
        url            = getIntent().getStringExtra("Url");
               
       
        progressBar     = (ProgressBar) findViewById(R.id.progressImg);
        productImage    = (ImageView) findViewById(R.id.iv_image);
        callIcon    = (ImageView) findViewById(R.id.iv_call);
        // A feed item has no phone, mail or tag data, so these widgets are hidden.
        callIcon.setVisibility(View.GONE);
        mailIcon    = (ImageView) findViewById(R.id.iv_mail);
        mailIcon.setVisibility(View.GONE);
        facebookIcon    = (ImageView) findViewById(R.id.iv_fb);
        facebookIcon.setOnClickListener(this);
        callIcon.setOnClickListener(this);
        tagsLayout      = (RelativeLayout) findViewById(R.id.rl_tags);
        tagsLayout.setVisibility(View.GONE);
  
        
        productNameText =   (CustomTypefaceTextView) findViewById(R.id.tv_product_name);
        productNameText.setText(title);
        locationText    =   (CustomTypefaceTextView) findViewById(R.id.tv_location);
        locationText.setText(date);
        descriptionText =   (CustomTypefaceTextView) findViewById(R.id.tv_description);
        descriptionText.setText(description);
        
        findViewById(R.id.leader_photo);
        findViewById(R.id.tv_recomend_desc);
        findViewById(R.id.tv_days);

        Drawable placeholder = getResources().getDrawable(R.drawable.default_image);
        
        findViewById(R.id.tv_deal);
        findViewById(R.id.tv_price_unit);
       
        websiteLinkText =   (CustomTypefaceTextView) findViewById(R.id.tv_website_link);
        websiteLinkText.setOnClickListener(this);
        shareButton =   (ImageView) findViewById(R.id.iv_share);
        backButton  =   (ImageView) findViewById(R.id.btnBack);
        star1       =   (ImageView) findViewById(R.id.iv_star_1);
        // A feed item carries no rating, so all five stars are hidden.
        star1.setVisibility(View.GONE);
        star2       =   (ImageView) findViewById(R.id.iv_star_2);
        star2.setVisibility(View.GONE);
        star3       =   (ImageView) findViewById(R.id.iv_star_3);
        star3.setVisibility(View.GONE);
        star4       =   (ImageView) findViewById(R.id.iv_star_4);
        star4.setVisibility(View.GONE);
        star5       =   (ImageView) findViewById(R.id.iv_star_5);
        star5.setVisibility(View.GONE);
        
        findViewById(R.id.tv_profesional);
        findViewById(R.id.tv_address);
        recommendTypeText = (CustomTypefaceTextView) findViewById(R.id.tv_recommend_type);
        // The label is reused as a "View" link. Unlike the iv_fb and website-link paths, this
        // launch sends no "Title" extra.
        recommendTypeText.setText("View");
        recommendTypeText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContentRSSDetailScreen.this, ProductWebviewActivity.class);
				intent.putExtra("WebUrl", url);
				startActivity(intent);
				
			}
		});
        rateText = (CustomTypefaceTextView) findViewById(R.id.tv_rate);
        rateText.setVisibility(View.GONE);
        rateText.setOnClickListener(this);
        
        findViewById(R.id.rl_location);
        findViewById(R.id.rl_recommended);
        
        findViewById(R.id.tv_operating_hours);
        
        findViewById(R.id.rl_operating_hrs);
        findViewById(R.id.rlprofessional);
        findViewById(R.id.recommende_name);
        findViewById(R.id.ll_tags);
        // Hidden, and the iv_heart case in onClick performs no action.
        heartIcon           =   (ImageView) findViewById(R.id.iv_heart);
        heartIcon.setVisibility(View.GONE);
        heartIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
       
        // image takes the screen width and the default image's height
        int width = getResources().getDisplayMetrics().widthPixels;
        // Example: on a 1080-pixel-wide screen with a default_image whose intrinsic height is 400
        // px, the image box becomes 1080 by 400 whatever the downloaded image's aspect ratio.
        int height = placeholder.getIntrinsicHeight();
        placeholder.getIntrinsicWidth();
        // The cast requires productImage's parent to be a RelativeLayout. The params object is
        // changed in place in onCreate, before the first layout pass.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
      
         // ImageLoader is a process-wide singleton, and init gives it its configuration from this
         // activity's context.
         imageLoader = ImageLoader.getInstance();
        // BaseImageDownloader takes connect and read timeouts in milliseconds: 50000 ms to connect
        // and 20000 ms to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
        .imageDownloader(new BaseImageDownloader(this, 50000, 20000)).build();
        imageLoader.init(config);
        // Corners are rounded with a 100-pixel radius. The same thumbnail drawable is shown while
        // loading, for a null or empty URI and on failure, and decoded bitmaps are cached in
        // memory.
        displayOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(100))
                .showImageOnLoading(R.drawable.thumbnail_image).showImageForEmptyUri(R.drawable.thumbnail_image).showImageOnFail(R.drawable.thumbnail_image)              
                .cacheInMemory()               
                .build();
        
        // onLoadingStarted shows the spinner and the other three callbacks each hide it. The spinner
        // is visible only from onLoadingStarted until one of the other three runs.
        imageLoader.displayImage(image, productImage, displayOptions, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				progressBar.setVisibility(View.GONE);
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressBar.setVisibility(View.GONE);
				
			}
		});
    }
    @Override
    public void onClick(View v) {
        // Only views given this as their listener arrive here. The ids without a case, such as
        // iv_call and tv_rate, fall to default and do nothing.
        switch (v.getId()) {
        case R.id.iv_heart:
           
               
                break;

        case R.id.iv_share:
        	shareProduct();
            break;

        case R.id.btnBack:
            
            finish();
            
            break;
        case R.id.iv_fb:
        	
        	// The iv_fb icon and the website link build the same Intent: the stored url as
        	// "WebUrl" and a fixed "Details" title.
        	Intent intent = new Intent(getApplicationContext(),
        			ProductWebviewActivity.class);
        	intent.putExtra("WebUrl",url );
        	intent.putExtra("Title", "Details");
    		startActivity(intent);
        
                
		 break;
		case R.id.tv_website_link:
		Intent websiteIntent = new Intent(getApplicationContext(),
			ProductWebviewActivity.class);
		websiteIntent.putExtra("WebUrl", url );
		websiteIntent.putExtra("Title", "Details");
		startActivity(websiteIntent);
		break;
        default:
                break;
        }

    }
    /**
     * Builds a share chooser limited to the installed text/plain ACTION_SEND handlers whose
     * package name contains one of five substrings. Each match becomes a LabeledIntent carrying
     * the app's own label and icon. The first match becomes the chooser target and the rest are
     * offered as initial intents; when nothing matches, a toast is shown instead.
     */
    private void shareProduct() {
    	getResources();

        Intent shareIntent = new Intent();

        Hashtable<String, String> attributesMap = new Hashtable<String, String>();
        // Records a share event with the tracking library before any matching is done, so it is
        // logged whether or not a chooser opens.
        com.mimeza.tracking.MimezaTracker.trackViewName(ContentRSSDetailScreen.this, "Product List", "", "Share_", attributesMap);
        
        PackageManager pm = getPackageManager();
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
       
        // Flag 0 asks PackageManager for the activities that accept a plain-text ACTION_SEND, in
        // the order it returns them.
        final List<ResolveInfo> activityList = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();       
        for (int i = 0; i < activityList.size(); i++) {
            ResolveInfo resolveInfo = activityList.get(i);
            String packageName = resolveInfo.activityInfo.packageName;
            // These are substring tests, not exact package matches, so any package whose name
            // contains one of the strings qualifies.
            if (packageName.contains("facebook") || packageName.contains("com.google.android.gm") 
            		|| packageName.contains("twitter")|| packageName.contains("email") || packageName.contains("com.whatsapp")) {
                
                // Both named branches aim at the resolved activity with a plain-text ACTION_SEND
                // and the share_text_products string. The else branch, reached by the remaining
                // substrings, also sets a mailto: data URI.
                if (packageName.contains("facebook")) {
                	// A single shareIntent object is reconfigured for every match, so each branch
                	// sets the component, action and type again.
                	shareIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                	shareIntent.setAction(Intent.ACTION_SEND);
                	shareIntent.setType("text/plain");
                	shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text_products));
                }
                else if (packageName.contains("whatsapp")) {
                	shareIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                	shareIntent.setAction(Intent.ACTION_SEND);
                	shareIntent.setType("text/plain");
                	
                	shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text_products));
                }
                else {
                    shareIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.setData(Uri.parse("mailto:" ));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text_products));

                }
                    // The label and icon come from the ResolveInfo, so the chooser lists each app
                    // under its own name.
                    intentList.add(new LabeledIntent(shareIntent, packageName, resolveInfo.loadLabel(pm), resolveInfo.icon));
                }

            }
        // Example: if three packages match, the first becomes the chooser target and the other two
        // go into EXTRA_INITIAL_INTENTS, giving three entries in the chooser.
        if(!intentList.isEmpty()) {
                // take the first element of the list and set it as the default.
                final LabeledIntent defaultIntent = intentList.remove(0);

                // now create the chooser from the selected intent
                final Intent chooserIntent = Intent.createChooser(defaultIntent, "Choose app to share");

                // add all the additional intents
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));

                startActivity(chooserIntent);
        }
        else
        {
        	// no installed app can handle the share
        	Toast.makeText(this, "Do not Have Intent", Toast.LENGTH_LONG).show();
        }
    }
}
