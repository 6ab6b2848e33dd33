/*
 * Screen that shows a user's activity figures over a photo and posts a capture of that photo area
 * to Facebook. onCreate picks the photo from a saved banner file or a base64 photo in preferences,
 * sizes the image view, wires the click listeners and fills the figures from intent extras. The
 * five period tabs set selectedPeriod and send a sharessp request, and onComplete writes the
 * returned calorie, distance and points values back into the same text views. onActivityResult
 * routes results by request code: image-picker results to shareHelper or straight into the image
 * view, 64206 to callbackManager, and 64207 to an addssp request whose success finishes the screen
 * with a result.
 */
package com.talvarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.ImagePicker;
import com.logging.Logger;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.model.request.ReqAddSsp;
import com.model.request.ReqShareSSP;
import com.model.response.RespAddSsp;
import com.model.response.RespShareSsp;
import com.bridetra.CallbackInterface;
import com.bridetra.CheckConnection;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppHelper;
import com.views.CustomTypefaceTextView;

import java.util.Hashtable;

public class ShareInspireActivity extends Activity implements View.OnClickListener, CallbackInterface {

    /**
     * cameraButton is hidden while a post is captured, so it does not appear in the shared image.
     */
    private ImageView backButton,photoView,cameraButton;
    /**
     * talvarexText is made visible only for the capture; the five tab views (todayWeek, week,
     * month, year, lifetime) act as one group where exactly one is green and selected after any
     * tab click.
     */
    private CustomTypefaceTextView postText, todayWeekText, weekText,monthText,yearText,lifetimeText,calorieText,sspText,
            stepsText,stepsKmText,talvarexText;
    /**
     * Null until a tab is clicked, then one of "Today", "Week", "Month", "Year" or "Lifetime";
     * sendShareSsp sends it as the request param.
     */
    private String selectedPeriod;
    private AppSharedPreference preferences;
    /**
     * Created at the end of onCreate; opens the camera or gallery and receives the permission and
     * activity results that belong to it.
     */
    ImagePicker shareHelper;
    /**
     * The layout whose drawing cache becomes the posted picture.
     */
    RelativeLayout imageLayout;
    /**
     * Created right after FacebookSdk.sdkInitialize in onCreate; receives only results with
     * request code 64206.
     */
    private CallbackManager callbackManager;

    @Override
    @SuppressWarnings("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_inspire);
        Hashtable<String, String> attributesMap = new Hashtable<String, String>();
        // Records the view name with an empty attribute map.
        com.mimeza.tracking.MimezaTracker.trackViewName(com.talvarex.ShareInspireActivity.this, "HomeScreen", "ShareFitfieScreen", "", attributesMap);
        preferences = AppSharedPreference.getInstance(this);
        cameraButton = findViewById(R.id.btn_camera);
        cameraButton.setOnClickListener(this);
        backButton = findViewById(R.id.btnBack);
        photoView = findViewById(R.id.iv_image);
        String bannerPath = preferences.getBannerPath();
        // A non-empty banner path wins over the stored photo; if the file cannot be decoded,
        // decodeFile gives null and the view keeps its layout image, with no fallback to the
        // base64 photo.
        if (bannerPath != null && !TextUtils.isEmpty(bannerPath)) {
            Bitmap imageBitmap = BitmapFactory.decodeFile(bannerPath);
            if (imageBitmap != null)
            {
                photoView.setImageBitmap(imageBitmap);
            }
        } else {
            // Without a banner path, the photo comes from the base64 string in preferences; a null
            // bitmap again leaves the layout image in place.
            Bitmap imageBitmap = ImagePicker.decodeBase64(preferences.getPhoto());
            if (imageBitmap != null) {
                photoView.setImageBitmap(imageBitmap);
            }
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // The height comes from the placeholder drawable, not from the chosen photo; on a 1080 px
        // wide screen with a 600 px tall placeholder the view becomes 1080 x 600 whatever image is
        // shown.
        Drawable placeholder = getResources().getDrawable(R.drawable.default_image);
        int height = placeholder.getIntrinsicHeight();
        // The params object is changed in place before the first layout pass, so no
        // setLayoutParams call follows.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
        params.height = height;
        params.width = width;
        imageLayout = findViewById(R.id.lay_image);

        postText = findViewById(R.id.tv_post);
        stepsText = findViewById(R.id.ctv_steps);
        stepsKmText= findViewById(R.id.ctv_steps_km);
        calorieText = findViewById(R.id.ctv_calorie);
        sspText = findViewById(R.id.ctv_ss);
        todayWeekText = findViewById(R.id.tv_today_week);
        weekText = findViewById(R.id.tv_week);
        weekText.setOnClickListener(this);
        todayWeekText.setOnClickListener(this);
        monthText = findViewById(R.id.tv_month);
        monthText.setOnClickListener(this);
        yearText = findViewById(R.id.tv_year);
        lifetimeText = findViewById(R.id.tv_lifetime);
        talvarexText = findViewById(R.id.ctv_talvarex);

        lifetimeText.setOnClickListener(this);
        yearText.setOnClickListener(this);
        postText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The SDK is initialised before CallbackManager.Factory.create is called.
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
        Intent intent = getIntent();

        // The +"" turns a missing extra into the text "null" rather than an empty view.
        stepsText.setText(intent.getStringExtra("distance_count")+"");
        stepsKmText.setText(intent.getStringExtra("distance"));
        calorieText.setText(intent.getStringExtra("calories"));
        // Home puts the points as a double. If the extra is absent, this shows 0.0.
        sspText.setText(intent.getDoubleExtra("sweet_seat_count",0)+"");
        shareHelper = new ImagePicker(com.talvarex.ShareInspireActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        shareHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are dropped for every code, so the add-points request below
        // runs only on RESULT_OK.
        if (resultCode != RESULT_OK)
            return;

        // Codes 1 and 2 are only handed to shareHelper; the image view is not touched here.
        if (requestCode == 1) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 2) {

            shareHelper.onActivityResult(requestCode, resultCode, data);
        }

        else if (requestCode == 3) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
            // ImagePicker.imagePath is static and is read only after onActivityResult has run.
            // If it is null, the current image stays.
            if (ImagePicker.imagePath != null) {
                Bitmap imageBitmap = BitmapFactory.decodeFile(ImagePicker.imagePath);
                if (imageBitmap != null)
                    photoView.setImageBitmap(imageBitmap);
            }
        }


        else if(requestCode == 4)
        {
            // Code 4 takes the bitmap from the "data" extra; clearing the banner path makes the
            // next onCreate load the base64 photo instead of the banner file.
            Bundle extras = data.getExtras();
            Bitmap imageBitmap = extras.getParcelable("data");
            preferences.setBannerPath(null);
            photoView.setImageBitmap(imageBitmap);
        }
        else if (requestCode == 64206) {
            // Requests with this code are passed on to callbackManager unchanged.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }


        else if(requestCode == 64207)
        {
            // With a connection, posts an addssp request of type "share" for the stored user id;
            // the reply arrives in onComplete as RespAddSsp.
            if (CheckConnection.isConnection(this)) {
                ReqAddSsp addSspRequest = new ReqAddSsp(MethodFactory.ADD_SSP.getMethod());
                addSspRequest.setMethodName("addssp");
                addSspRequest.setUserId(AppSharedPreference.getInstance(getApplicationContext()).getUSER_ID());
                addSspRequest.setType("share");
                // Uses the same title and please-wait text as sendShareSsp but a different final
                // flag.
                RestExecAsyncTask addSspTask = new RestExecAsyncTask(this, this, URLFactory.ADD_SSP.getURL(), Rest.MethodType.POST, addSspRequest, RespAddSsp.class, false, getString(R.string.app_name), getString(R.string.please_wait), false);

                // Runs on the shared thread pool with an empty argument array, so it does not
                // queue behind other serial AsyncTasks.
                addSspTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                Toast.makeText(com.talvarex.ShareInspireActivity.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Builds the sharessp request from the stored user id and the current selectedPeriod and posts
     * it to the share URL; callers check the connection first, and the RespShareSsp reply is
     * handled in onComplete.
     */
    private void sendShareSsp(){

        ReqShareSSP shareSspRequest = new ReqShareSSP(MethodFactory.REEDEM_COUPON.getMethod());
        shareSspRequest.setMethodName("sharessp");
        // The user id is read from preferences at call time, not cached in the activity.
        shareSspRequest.setUser_id(AppSharedPreference.getInstance(getApplicationContext()).getUSER_ID());
        shareSspRequest.setParam(selectedPeriod);
        RestExecAsyncTask shareSsp=new RestExecAsyncTask(this,this,URLFactory.SHARE_SSP.getURL(), Rest.MethodType.POST,shareSspRequest, RespShareSsp.class, false, getString(R.string.app_name), getString(R.string.please_wait), true);
        shareSsp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view id; ids not listed here are ignored.
        switch (v.getId()){
            case R.id.tv_post:
                // These visibility changes are made before the delayed capture. They are undone
                // only when nothing is posted.
                cameraButton.setVisibility(View.GONE);
                // Shown so that the text is part of the captured image.
                talvarexText.setVisibility(View.VISIBLE);
                // The post path is taken only when the Facebook app package is installed, as
                // reported by isAppInstalled.
                if (isAppInstalled("com.facebook.katana")) {
                    Toast.makeText(this, "Loading FaceBook Please Wait", Toast.LENGTH_SHORT).show();
                    System.out.println("App already installed om your phone");
                   Hashtable<String, String> attributesMap = new Hashtable<String, String>();
                    com.mimeza.tracking.MimezaTracker.trackViewName(com.talvarex.ShareInspireActivity.this, "ShareAndInspire", getPackageName(), "Post", attributesMap);


                    // The Handler is created on the main thread, so the capture and the dialog run
                    // there 2000 ms later, after layout passes have applied the visibility changes
                    // above.
                    new Handler().postDelayed(new Runnable(){
                        public void run(){
                    imageLayout.getRootView();
                    // Enabling the cache and then reading it yields a bitmap of imageLayout as
                    // currently drawn; the same bitmap is saved by AppHelper and shared.
                    imageLayout.setDrawingCacheEnabled(true);
                    Bitmap screenshot = imageLayout.getDrawingCache();
                    AppHelper.saveScreenshot(screenshot);

                    // Creating object of SharePhoto and
                    // setting bitmap to it
                    SharePhoto photo = new SharePhoto.Builder().setBitmap(screenshot).build();


                    // Instantiating SharePhotoContent.Builder
                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();


                    // Creating object of ShareDialog and
                    // calling the show method while passing
                    // the SharePhotoContent
                    ShareDialog shareDialog = new ShareDialog(com.talvarex.ShareInspireActivity.this);
                    // When photo content cannot be shown, only a debug log is written and the user
                    // sees nothing beyond the earlier toast.
                    if (ShareDialog.canShow(SharePhotoContent.class)) {
                        shareDialog.show(content);
                    } else {
                        Log.d("Activity", "you cannot share photos :(");
                    }
                        }  }, 2000);
                }

                else {
                    // Without the app, the capture-only visibility changes are undone at once.
                    cameraButton.setVisibility(View.VISIBLE);
                    talvarexText.setVisibility(View.GONE);
                    Toast.makeText(this, "Facebook App is not installed on your Phone", Toast.LENGTH_SHORT).show();
                    System.out.println("App is not installed om your phone");
                }
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn_camera:
                String message = getResources().getString(R.string.Upload_Image);
                String title = getString(R.string.app_name);
                AlertDialog.Builder builder = null;
                // The Holo light theme is used only above API 11; older devices get the default
                // dialog theme.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                } else {
                    builder = new AlertDialog.Builder(this);
                }
                builder.setTitle(title)
                        .setMessage(message)
                        .setCancelable(true)
                        .setPositiveButton(R.string.Camera, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // The camera result comes back through onActivityResult and
                                // shareHelper.
                                shareHelper.openCamera();


                            }
                        })
                        .setNegativeButton(R.string.photo_gallery, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                shareHelper.openGallery();
                            }
                        });

                // The dialog must be shown before its views exist, so the title lookup below
                // follows show().
                AlertDialog alert = builder.create();
                alert.show();

                // Looks up the platform id named alertTitle at run time and centres the dialog
                // title.
                int alertTitle = getResources().getIdentifier("alertTitle", "id", "android");
                TextView titleView = (TextView) alert.findViewById(alertTitle);
                titleView.setGravity(Gravity.CENTER);
                TextView titleDivider = (TextView) alert.findViewById(alertTitle);
                titleDivider.setGravity(Gravity.CENTER);
                break;
            // Each tab case colours itself green and marks itself selected, resets the other four,
            // stores its period and sends the request only when a connection is present.
            case R.id.tv_today_week:
                todayWeekText.setSelected(true);
                todayWeekText.setTextColor(getResources().getColor(R.color.c_green_connect));
                weekText.setTextColor(getResources().getColor(R.color.c_light_black));
                monthText.setTextColor(getResources().getColor(R.color.c_light_black));
                yearText.setTextColor(getResources().getColor(R.color.c_light_black));
                lifetimeText.setTextColor(getResources().getColor(R.color.c_light_black));
                weekText.setSelected(false);
                monthText.setSelected(false);
                yearText.setSelected(false);
                lifetimeText.setSelected(false);
                // Must be set before sendShareSsp, which reads the field when it builds the
                // request.
                selectedPeriod = "Today";
                if (CheckConnection.isConnection(this)) {
                    sendShareSsp();
                } else {
                    Toast.makeText(this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_week:
                // Same pattern as the Today case, for the week period.
                weekText.setSelected(true);
                todayWeekText.setTextColor(getResources().getColor(R.color.c_light_black));
                weekText.setTextColor(getResources().getColor(R.color.c_green_connect));
                monthText.setTextColor(getResources().getColor(R.color.c_light_black));
                yearText.setTextColor(getResources().getColor(R.color.c_light_black));
                lifetimeText.setTextColor(getResources().getColor(R.color.c_light_black));
                todayWeekText.setSelected(false);
                monthText.setSelected(false);
                yearText.setSelected(false);
                lifetimeText.setSelected(false);
                selectedPeriod = "Week";
                if (CheckConnection.isConnection(this)) {
                    sendShareSsp();
                } else {
                    Toast.makeText(this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_month:

                // Same pattern, for the month period.
                todayWeekText.setSelected(false);
                todayWeekText.setTextColor(getResources().getColor(R.color.c_light_black));
                weekText.setTextColor(getResources().getColor(R.color.c_light_black));
                monthText.setTextColor(getResources().getColor(R.color.c_green_connect));
                yearText.setTextColor(getResources().getColor(R.color.c_light_black));
                lifetimeText.setTextColor(getResources().getColor(R.color.c_light_black));
                weekText.setSelected(false);
                monthText.setSelected(true);
                yearText.setSelected(false);
                lifetimeText.setSelected(false);
                selectedPeriod = "Month";
                if (CheckConnection.isConnection(this)) {
                    sendShareSsp();
                } else {
                    Toast.makeText(this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_year:
                // Same pattern, for the year period.
                todayWeekText.setTextColor(getResources().getColor(R.color.c_light_black));
                weekText.setTextColor(getResources().getColor(R.color.c_light_black));
                monthText.setTextColor(getResources().getColor(R.color.c_light_black));
                yearText.setTextColor(getResources().getColor(R.color.c_green_connect));
                lifetimeText.setTextColor(getResources().getColor(R.color.c_light_black));
                weekText.setSelected(false);
                todayWeekText.setSelected(false);
                monthText.setSelected(false);
                yearText.setSelected(true);
                lifetimeText.setSelected(false);
                selectedPeriod = "Year";
                if (CheckConnection.isConnection(this)) {
                    sendShareSsp();
                } else {
                    Toast.makeText(this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_lifetime:
                // Same pattern, for the lifetime period.
                todayWeekText.setTextColor(getResources().getColor(R.color.c_light_black));
                weekText.setTextColor(getResources().getColor(R.color.c_light_black));
                monthText.setTextColor(getResources().getColor(R.color.c_light_black));
                yearText.setTextColor(getResources().getColor(R.color.c_light_black));
                lifetimeText.setTextColor(getResources().getColor(R.color.c_green_connect));
                todayWeekText.setSelected(false);
                monthText.setSelected(false);
                weekText.setSelected(false);
                yearText.setSelected(false);
                lifetimeText.setSelected(true);
                selectedPeriod = "Lifetime";
                if (CheckConnection.isConnection(this)) {
                    sendShareSsp();
                } else {
                    Toast.makeText(this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Returns true when getPackageInfo finds the package and false when it throws
     * NameNotFoundException; no other exception is caught.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public void onComplete(Object result) {
        Logger.log("response...."+result.toString());
        if(result instanceof RespShareSsp){
            Logger.log("Network onResult");
            RespShareSsp response = (RespShareSsp)result;
            // An error value of "false", in any letter case, means success; any other value leaves
            // the figures unchanged.
            if (response.getError().equalsIgnoreCase("false")) {
                    calorieText.setText((response.getResponse().getCaloriesNew()));
                    // The distance value from the response is written into stepsText, replacing
                    // the count set in onCreate.
                    stepsText.setText(response.getResponse().getDistanceNew());
                    sspText.setText(response.getResponse().getSsp());
            }
        }
        else if(result instanceof RespAddSsp){
            RespAddSsp response=(RespAddSsp)result;
            // A successful addssp reply sets RESULT_OK with isShare "false" for the caller and
            // closes the screen.
            if(response.getError().equalsIgnoreCase("false")){
                Intent intent = new Intent();

                intent.putExtra("isShare", "false");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage, Object result) {

    }


    /**
     * Handles the outcome of a share: alerts the user on success with a post id or on error, and
     * only logs a cancel.
     */
    FacebookCallback shareCallback = new FacebookCallback() {


        @Override
        public void onSuccess(Object result) {
            Sharer.Result shareResult = (Sharer.Result) result;
            Log.e("Looptop","Success!");
            // A success without a post id is logged but shows no alert; otherwise the id is
            // formatted into the Posted_to_Facebook string.
            if (shareResult.getPostId() != null) {
                String alertMessage = shareResult.getPostId();
                showAlert("NewU", getString(R.string.Posted_to_Facebook, alertMessage));
            }
        }

        @Override
        public void onCancel() {
            Log.e("Looptop","Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.e("Looptop", String.format("Error: %s", error.toString()));
            String title = getString(R.string.Error_posting);
            // The alert shows the exception message under the Error_posting title.
            String alertMessage = error.getMessage();
            showAlert(title, alertMessage);
        }

        // The OK button has no listener, so pressing it just dismisses the dialog.
        private void showAlert( String title, String message) {
            new AlertDialog.Builder(com.talvarex.ShareInspireActivity.this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("OK", null)
                    .show();
        }
    };
}
