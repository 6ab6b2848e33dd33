/*
 * Runs the app's home screen. It builds the view from cached preferences and database rows, then
 * fires a batch of asynchronous server requests; replies are handled in onComplete, which switches
 * on the response class, and failures in onError. Step data comes from three places: the hardware
 * step counter through onSensorChanged, accelerometer counts through onAccelerometerSteps, and
 * fitness-service reads through onStepsDataRead. Each of these feeds an upload request, and a
 * successful upload triggers a user-SSP request that repaints the counters. State is shared
 * through instance fields, the static AppConfig flags and the AppSharedPreference store. The
 * Runnable and TimerTask helpers reach the fragment through a WeakReference, while the dialog
 * listeners keep it in a plain field.
 */
package com.zalnevan;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ClientHolder;
import com.accelometer.AccelerometerFragment;
import com.adapter.BannerAdapter;
import com.adapter.RecommendServicesAdapter;
import com.adapter.SweatSweetRecyclerAdapter;
import com.database.AppContentProvider;
import com.feed.rss.loader.FeedData;
import com.feed.rss.loader.FeedLoader;
import com.feed.rss.model.FeedItem;
import com.googlefit.GoogleFitListener;
import com.talvarex.FavouriteActivity;
import com.talvarex.HomeActivity;
import com.talvarex.PermissionHelper;
import com.talvarex.ProductWebviewActivity;
import com.talvarex.R;
import com.talvarex.ReedemSweatSweetsActivity;
import com.talvarex.SearchSuggestionsActivity;
import com.talvarex.ShareInspireActivity;
import com.model.request.ReqAddGoogleFitData;
import com.model.request.ReqAddPedometerSteps;
import com.model.request.ReqAddSsp;
import com.model.request.ReqBannersList;
import com.model.request.ReqConnectSettings;
import com.model.request.ReqFavCount;
import com.model.request.ReqGoogleFitSyncTime;
import com.model.request.ReqPedometerSteps;
import com.model.request.ReqRecommendServices;
import com.model.request.ReqRecommendedCategory;
import com.model.request.ReqReedemSweatSweet;
import com.model.request.ReqUpdateVersion;
import com.model.request.ReqUserSSP;
import com.model.response.RespAddGoogleFit;
import com.model.response.RespAddPedometerSteps;
import com.model.response.RespAddSsp;
import com.model.response.RespBannersList;
import com.model.response.RespConnectSettings;
import com.model.response.RespConnectSettingsGfit;
import com.model.response.RespFavCount;
import com.model.response.RespGoogleFitSyncTime;
import com.model.response.RespPedometerSteps;
import com.model.response.RespPedometerSync;
import com.model.response.RespRecommendServices;
import com.model.response.RespRecommendedCategory;
import com.model.response.RespReedemSweatSweet;
import com.model.response.RespUpdateVersion;
import com.model.response.RespUserSSP;
import com.model.response.ResultBannersList;
import com.model.response.ResultRecommendServices;
import com.model.response.ResultRecommendedCategory;
import com.model.response.ResultReedemSweatSweet;
import com.model.response.ResultUserSSP;
import com.bridetra.CallbackInterface;
import com.bridetra.CheckConnection;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.steps.StepTracker;
import com.util.AppConfig;
import com.utils.ImagePicker;
import com.logging.Logger;
import com.views.CustomTypefaceTextView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance is the sensor listener, the click listener for most views, the fitness callback
 * registered with HomeActivity, and the network callback passed to every RestExecAsyncTask it
 * starts. Every event the screen reacts to lands here. Several of those paths write to the same
 * fields, such as currentSteps, dialog and the sensor mode flags.
 */
public class HomeFragment extends AccelerometerFragment implements SensorEventListener, View.OnClickListener, GoogleFitListener, CallbackInterface {
    /** The RSS feed opened for the "Content" recommendation category. */
    public static String feedUrl = "http://www.boldsky.com/rss/boldsky-health-fb.xml";
    public boolean visibleFlag;
    int tempCount = 0;
    /**
     * The step count from the last successful pedometer-steps reply. When no local step total has
     * been saved yet, it becomes the starting total.
     */
    int stepsFromServer = 0;
    /**
     * dialog is shared by showFitConnectDialog, showNoAppDialog, showActionDialog and
     * showSuccessDialog, and each call replaces it. Listeners that dismiss through this field act
     * on whichever dialog was stored most recently. welcomeDialog is kept separately, so the
     * first-login dialog is never replaced by the others.
     */
    Dialog dialog, welcomeDialog;
    /**
     * Receives one bullet view per banner from addBannerDots. It is made visible whenever a
     * successful banner reply arrives.
     */
    LinearLayout circlesLayout;
    /**
     * The last feed item loaded for the Content recommendation. onFeedLoaded also places it on
     * ClientHolder before destroying the loader.
     */
    private FeedItem feedResult;
    /**
     * Built once in the constructor and reused by every initLoader call in openRecommendation.
     */
    private LoaderManager.LoaderCallbacks<FeedData<FeedItem>> loaderCallbacks;
    private SensorManager sensorManager;
    /**
     * Set to true when a SensorManager is obtained. Until then, onSensorChanged drops step-counter
     * events even if usingStepCounter is set.
     */
    private boolean sensorAvailable;
    private RelativeLayout bottomSlider, challengePanel;
    private RecyclerView sweetRecycler, recommendedRecycler, servicesRecycler;
    RecyclerView bannersRecycler;
    private Animation slideUpAnimation, slideDownAnimation;
    private ImageView cancelIcon, sweetSweetImage;
    ImageView bannerImage;
    /**
     * Per-instance guard for the one-time timer setup at the end of onCreate.
     */
    private boolean initialized = false;
    private List<ResultReedemSweatSweet> sweetList;
    List<ResultBannersList> bannerList;
    private List<ResultRecommendServices> recommendList;
    private List<ResultRecommendServices> servicesList;
    private List<ResultRecommendedCategory> categoryList;
    private SweatSweetRecyclerAdapter sweetAdapter;
    private RecommendServicesAdapter recommendedAdapter, servicesAdapter;
    private BannerAdapter bannersAdapter;
    /**
     * Always changed together with bottomSlider's visibility, so the two never disagree after
     * hideBottomSlider or toggleBottomSlider.
     */
    private boolean bottomSliderOpen = false;
    private View rootView;
    private TextView sweetCounterView;
    private ImageView cameraIcon;
    /**
     * Set once the invite chooser has opened. addInviteSsp clears it, and onResume sends the
     * invite SSP request if it is still set.
     */
    private boolean pendingShare = false;
    /**
     * The sensor mode flags. usingStepCounter lets onSensorChanged record counter values;
     * usingFallbackSensor lets onAccelerometerSteps record accelerometer counts. registerSensors
     * sets at most one of the two.
     */
    private boolean usingFallbackSensor = false, usingStepCounter = false;
    /**
     * Ticks every 10000 ms with a total duration of Long.MAX_VALUE ms. onComplete starts it only
     * after two or more banners arrive, and onDestroy cancels it.
     */
    private CountDownTimer bannerTimer;
    private CustomTypefaceTextView recommendingView, workingOutView, shareInspireView, inviteFriendsView, caloriesView, stepsView, stepsKmView;
    CustomTypefaceTextView syncTextView;
    Activity activity;
    ImagePicker imageHelper;
    AppSharedPreference preferences;
    ImageView syncIcon;
    Animation syncAnimation;
    ProgressDialog progressDialog;
    /**
     * One-shot timer for the first pedometer-steps request. It is cancelled and nulled by
     * requestPedometerSteps, or cancelled in onDestroy.
     */
    Timer timer;
    /**
     * The latest raw reading from whichever step source is active. requestPedometerSteps subtracts
     * the saved signup baseline from it.
     */
    int currentSteps;
    /**
     * The sensor name sent along with uploaded steps, taken from AppConfig.pedometerSensorName or
     * AppConfig.accelerometerSensorName depending on the active source.
     */
    String stepSource;
    private SharedPreferences loginPreferences;
    /**
     * Remembered by openRecommendation so onFeedLoaded, which runs after the feed arrives, can
     * build the same intent that the non-feed path builds right away.
     */
    private String recommendCategory, recommendName;
    /**
     * Time and step total of the last fitness read that passed the repeat filter in
     * onStepsDataRead, or of the last read it skipped.
     */
    private long lastGoogleFitTime = 0;
    private long lastGoogleFitSteps = 0;

    /**
     * Only the feed loader callbacks are built at construction. activity, preferences, the lists,
     * the adapters and the views are all set later, in onCreate and onCreateView.
     */
    public HomeFragment() {
        DecimalFormat newFormat = new DecimalFormat("###.##");
        loaderCallbacks = new FeedLoaderCallbacks();
    }

    /**
     * Registers this fragment with the host as its fitness callback. The cast needs the host to be
     * a HomeActivity; any other host throws ClassCastException here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = this.getActivity();
        ((HomeActivity) activity).setFitnessCallback(this);
    }

    /**
     * Records the installed version, then either shows the first-login welcome dialog or picks a
     * step source. After that it schedules the first pedometer-steps request, once per instance.
     * This runs before onCreateView, so the paths that touch sensors or dialogs here must not use
     * any view field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        PackageManager pm = activity.getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo = pm.getPackageInfo(activity.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e1) {

            e1.printStackTrace();
        }
        // The version name is stored both in AppConfig and in the preference store. The user-SSP
        // reply in onComplete later compares the server's version against the stored one.
        String version = pInfo.versionName;
        AppConfig.appVersion = version;
        AppSharedPreference.getInstance(activity);
        AppSharedPreference.setAPP_VERSION(version);
        String manufacturer = Build.MANUFACTURER;
        // Mode 0 is Context.MODE_PRIVATE. These preferences are read only for the First_Login
        // flag.
        loginPreferences = activity.getSharedPreferences("Login", 0);
        // First_Login defaults to true, so the welcome dialog appears on the first launch. commit
        // writes the false value synchronously, so it is on disk before the next launch reads it.
        if (loginPreferences.getBoolean("First_Login", true)) {
            showWelcomeDialog(activity.getResources().getString(R.string.emailAlert));
            SharedPreferences.Editor loginPrefsEditor = loginPreferences.edit();
            loginPrefsEditor.putBoolean("First_Login", false);
            loginPrefsEditor.commit(); //False Mean it will Not Open this in my Future launch
        } else {
            // On later launches, a pending update flag first turns off both sensor modes and the
            // accelerometer, then runs the fitness-connect prompt logic.
            if (AppConfig.hasUpdate) {
                usingFallbackSensor = false;
                usingStepCounter = false;
                stopSensorListening();
                stopAccelerometer();
                showFitConnectDialog();
            }

            AppSharedPreference.getInstance(activity);
            // The saved register-pedometer flag chooses the step source. True starts the device
            // sensors; false stops them and runs the fitness-connect prompt logic instead.
            if (AppSharedPreference.getRegisterPedometer()) {
                registerSensors();
                startPedometerSync();
            } else {
                usingFallbackSensor = false;
                usingStepCounter = false;
                stopSensorListening();
                stopAccelerometer();
                showFitConnectDialog();
            }
        }

        // Runs once per fragment instance, so a second onCreate on the same object does not stack
        // another timer or countdown.
        if (!initialized) {
            initialized = true;

            timer = new Timer();
            // Schedules a one-shot task, given this fragment, to run once 5000 ms later on the
            // Timer's own background thread rather than the UI thread.
            timer.schedule(new com.zalnevan.PedometerSyncTask(this), 5000);

            // Creating the countdown does not start it. It starts only when a banner reply brings
            // more than one banner.
            bannerTimer = new BannerCountdownTimer(this, Long.MAX_VALUE, 10000);
        }
    }

    /**
     * A TimerTask that holds the fragment weakly and calls requestPedometerSteps only if the
     * fragment is still reachable. It runs on the Timer thread, not the UI thread.
     */
    private class PedometerSyncTask extends TimerTask {
        WeakReference<HomeFragment> fragment;

        public PedometerSyncTask(HomeFragment acc) {
            fragment = new WeakReference<HomeFragment>(acc);
        }

        @Override
        public void run() {
            HomeFragment homeFragment = fragment.get();
            if (homeFragment != null) {
                homeFragment.requestPedometerSteps();
            }
        }
    }

    /**
     * Clears both sensor modes and asks HomeActivity to connect the fitness service. Whether a
     * dialog appears depends on the static keepScreenOn and dialogShown flags, which outlive this
     * fragment.
     */
    private void showFitConnectDialog() {
        usingStepCounter = false;
        usingFallbackSensor = false;
        // This cast is guarded, so a host that is not a HomeActivity simply skips the connect
        // call.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).connectFitness();
        }

        // The first call with keepScreenOn set only arms dialogShown and shows nothing. A dialog
        // appears only on a later call once the flag is set again, because the flag is cleared
        // below in both cases.
        if (AppConfig.keepScreenOn) {
            if(!AppConfig.dialogShown) {
                AppConfig.dialogShown = true;
            } else {
                String error1 = activity.getString(R.string.dialog_connect_g_fit);
                // Stored in the shared dialog field, which CloseDialogListener dismisses when OK
                // is tapped.
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                dialog.setContentView(R.layout.cutom_dialog);
                CustomTypefaceTextView tvHeade1 = (CustomTypefaceTextView) dialog.findViewById(R.id.tv_he_bold);
                tvHeade1.setVisibility(View.VISIBLE);
                tvHeade1.setText(activity.getResources().getString(R.string.app_name));
                // set the custom dialog components - text, image and button
                CustomTypefaceTextView text1 = (CustomTypefaceTextView) dialog.findViewById(R.id.tv_alert01);
                text1.setText(error1);
                CustomTypefaceTextView btnOk = (CustomTypefaceTextView) dialog.findViewById(R.id.btnOk);
                // if button is clicked, close the custom dialog
                btnOk.setOnClickListener(new CloseDialogListener(this));
                // show is attempted only while the fragment is attached. Any exception it throws
                // is swallowed, and the dialog then does not appear.
                try {
                    if (getActivity() != null && dialog != null) {
                        dialog.show();
                    }
                } catch (Exception e) {
                }
            }
            AppConfig.keepScreenOn = false;
        }
    }

    /**
     * Inflates the layout, wires the views and adapters, and fills the counters from cached
     * preferences and database rows. It then fires the server requests whose replies overwrite
     * that cached state. The adapters keep the list objects created here, so every reply must
     * change those same lists in place and notify the adapter rather than assign new lists.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        final PermissionHelper mPermissionHelper = new PermissionHelper(getActivity());
        // Location params, If we do not have permission
        if (!mPermissionHelper.hasLocationPermission()) {
            mPermissionHelper.requestPermissionWithRationale(Manifest.permission.ACCESS_FINE_LOCATION, 103);
        }
        // New lists are made on each view creation. The adapters below keep references to these
        // exact instances, and onComplete and the load*FromDb methods fill them in place.
        sweetList = new ArrayList<>();
        recommendList = new ArrayList<>();
        categoryList = new ArrayList<>();
        servicesList = new ArrayList<>();
        bannerList = new ArrayList<>();
        sweetAdapter = new SweatSweetRecyclerAdapter(sweetList, this, activity);
        bannersAdapter = new BannerAdapter(bannerList, this, activity);
        recommendedAdapter = new RecommendServicesAdapter(recommendList, this, activity);
        servicesAdapter = new RecommendServicesAdapter(servicesList, this, activity);

        preferences = AppSharedPreference.getInstance(activity);
        sweetRecycler = (RecyclerView) rootView.findViewById(R.id.rv_sweat_sweets);
        caloriesView = (CustomTypefaceTextView) rootView.findViewById(R.id.ctv_calorie);
        stepsView = (CustomTypefaceTextView) rootView.findViewById(R.id.ctv_steps);
        syncIcon = (ImageView) rootView.findViewById(R.id.iv_sync);
        syncIcon.setOnClickListener(this);
        bannerImage = (ImageView) rootView.findViewById(R.id.iv_image);

        // The banner picture is chosen in this order: a saved file path first, then a Base64 photo
        // stored in preferences, then the bundled default image. onResume runs the same chain
        // again.
        String path = preferences.getBannerPath();
        if (path == null || TextUtils.isEmpty(path)) {
            if (!preferences.getPhoto().equalsIgnoreCase("")) {
                // If the stored photo fails to decode, the ImageView keeps the image it was
                // inflated with.
                Bitmap bitmap = ImagePicker.decodeBase64(preferences.getPhoto());
                if (bitmap != null) {
                    bannerImage.setImageBitmap(bitmap);
                }
            } else {
                bannerImage.setImageDrawable(getResources().getDrawable(R.drawable.default_image));
            }
        } else {
            // decodeFile returns null for a missing or undecodable file. In that case the view
            // keeps its layout image and the saved path stays as it is.
            Bitmap bmp = BitmapFactory.decodeFile(path);
            if (bmp != null) {
                bannerImage.setImageBitmap(bmp);
            }
        }

        sweetCounterView = (TextView) rootView.findViewById(R.id.tv_sweat_sweets_counter);
        cameraIcon = (ImageView) rootView.findViewById(R.id.iv_camera);
        syncTextView = (CustomTypefaceTextView) rootView.findViewById(R.id.ctv_sync);
        syncTextView.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        bannersRecycler = (RecyclerView) rootView.findViewById(R.id.rv_banners);
        circlesLayout = (LinearLayout) rootView.findViewById(R.id.linearCircles);
        recommendedRecycler = (RecyclerView) rootView.findViewById(R.id.rv_recommended);
        servicesRecycler = (RecyclerView) rootView.findViewById(R.id.rv_recommended_services);
        bottomSlider = (RelativeLayout) rootView.findViewById(R.id.animatior_bottom_slider);
        challengePanel = (RelativeLayout) rootView.findViewById(R.id.rl_challenge_home_panel);
        challengePanel.setOnClickListener(new com.zalnevan.OpenHomeTabListener(this));
        sweetSweetImage = (ImageView) rootView.findViewById(R.id.iv_sweat_sweet);
        sweetSweetImage.setOnClickListener(this);
        stepsKmView = (CustomTypefaceTextView) rootView.findViewById(R.id.ctv_steps_km);

        shareInspireView = (CustomTypefaceTextView) rootView.findViewById(R.id.tv_share_inspire);
        inviteFriendsView = (CustomTypefaceTextView) rootView.findViewById(R.id.tv_invite_friends);
        recommendingView = (CustomTypefaceTextView) rootView.findViewById(R.id.tv_recomending);
        recommendingView.setOnClickListener(this);
        workingOutView = (CustomTypefaceTextView) rootView.findViewById(R.id.tv_working_out);
        workingOutView.setOnClickListener(this);
        shareInspireView.setOnClickListener(this);
        cancelIcon = (ImageView) rootView.findViewById(R.id.iv_cancel);
        cancelIcon.setOnClickListener(this);

        inviteFriendsView.setOnClickListener(this);
        bottomSlider.setOnClickListener(this);
        // The sweat-sweet, recommended and services lists scroll horizontally with ordinary layout
        // managers.
        sweetRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        sweetRecycler.setAdapter(sweetAdapter);

        // The banner strip uses NonScrollingLayoutManager, so the user cannot swipe it.
        bannersRecycler.setLayoutManager(new NonScrollingLayoutManager(this, activity, LinearLayoutManager.HORIZONTAL, false));
        bannersRecycler.setAdapter(bannersAdapter);
        recommendedRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recommendedRecycler.setAdapter(recommendedAdapter);
        servicesRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        servicesRecycler.setAdapter(servicesAdapter);

        // The banner view is sized from the screen width and the default drawable's intrinsic
        // height, whatever picture it shows later. For example, a 1080-px-wide screen and a
        // default image 400 px high give a 1080 by 400 banner.
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        Drawable imageDrawableLayout = getResources().getDrawable(R.drawable.default_image);
        int intrinsicHeight = imageDrawableLayout.getIntrinsicHeight();
        int intrinsicWidth = imageDrawableLayout.getIntrinsicWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
        layoutParams.height = intrinsicHeight;
        layoutParams.width = screenWidth;
        // Both buttons are disabled from the first frame. onStepsDataRead, onStepsDataUnavailable
        // and onError are the paths that turn them back on.
        disableSyncButtons();
        rootView.findViewById(R.id.iv_menu_toolbar).setOnClickListener(this);
        rootView.findViewById(R.id.iv_heart_home).setOnClickListener(this);
        rootView.findViewById(R.id.iv_search).setOnClickListener(this);
        // Draws the favourite count cached in AppConfig. The fav-count reply later refreshes that
        // cache and broadcasts it.
        updateFavBadge();

        Hashtable<String, String> googleMapParams = new Hashtable<String, String>();
        String pageName = "HomeScreen";
        String categoryId = activity.getPackageName();
        String categoryName = "";
        // Logs a HomeScreen page view, using the package name as the category id and no extra
        // parameters.
        com.mimeza.tracking.MimezaTracker.trackViewName(activity, pageName, categoryId, categoryName, googleMapParams);
        // This rotation is started by the sync actions and stopped by each sync reply handler, by
        // onError, and by the delayed reset tasks.
        syncAnimation = AnimationUtils.loadAnimation(activity, R.anim.circle_round);   //rotate

        // Cached product and service rows are shown before the network replies replace them, so
        // the lists are filled even offline.
        loadServicesFromDb();


        loadRecommendFromDb();

        // The counters start from the values cached by the last user-SSP reply, and that reply
        // rewrites them once it arrives.
        caloriesView.setText("" + AppSharedPreference.getInstance(activity).getCaloriesPrefrence());
        AppSharedPreference.getInstance(activity).getDistanceNewPrefrence();
        stepsView.setText("" + AppSharedPreference.getInstance(activity).getDistanceNewPrefrence());
        stepsKmView.setText("" + AppSharedPreference.getInstance(activity).getDistanceUnit());

        // An empty cached SSP string is skipped, because Double.parseDouble would throw
        // NumberFormatException on it. In that case AppConfig.sweatPoints keeps its current value.
        if (!AppSharedPreference.getInstance(activity).getSspPrefrence().equalsIgnoreCase(""))
            AppConfig.sweatPoints = Double.parseDouble("" + AppSharedPreference.getInstance(activity).getSspPrefrence());

        updateSspDisplay();
        // Sent before the connectivity check, unlike the requests in the block below.
        ReqRecommendedCategory reqRecommendedCategory = new ReqRecommendedCategory(MethodFactory.RECOMMENDED_CATEGORY.getMethod());
        reqRecommendedCategory.setMethodName("productcategorylist");
        AppSharedPreference.getInstance(activity);
        reqRecommendedCategory.setUser_id(AppSharedPreference.getUSER_ID());
        reqRecommendedCategory.setAll("1");
        reqRecommendedCategory.setDevice_type(AppConfig.platform);
        RestExecAsyncTask<RespRecommendedCategory> restExecAsyncTask = new RestExecAsyncTask<>(activity, this, URLFactory.RECOMMENDED_CATEGORY.getURL(), Rest.MethodType.POST, reqRecommendedCategory, RespRecommendedCategory.class, false, activity.getString(R.string.app_name),
                activity.getString(R.string.please_wait), false);
        // Every request runs on the shared thread-pool executor, so replies can arrive in any
        // order. onComplete tells them apart only by their response class.
        restExecAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        if (CheckConnection.isConnection(activity)) {
            // The same endpoint is called twice, differing only in type. onComplete files each
            // reply by the type of its first item.
            requestRecommendServices("Product");
            requestRecommendServices("Services");
            ReqReedemSweatSweet reqReedemSweatSweet;
            reqReedemSweatSweet = new ReqReedemSweatSweet(MethodFactory.RECOMEND_SWEAT_SWEET.getMethod());
            AppSharedPreference.getInstance(activity);
            reqReedemSweatSweet.setUser_id(AppSharedPreference.getUSER_ID());
            reqReedemSweatSweet.setMethodName("catlist");
            RestExecAsyncTask<RespReedemSweatSweet> restExecAsyncTask2 = new RestExecAsyncTask<>(activity, this, URLFactory.RECOMEND_SWEAT_SWEET.getURL(), Rest.MethodType.POST, reqReedemSweatSweet, RespReedemSweatSweet.class, false, getString(R.string.app_name),
                    getString(R.string.please_wait), false);
            restExecAsyncTask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            requestUserSsp();

            ReqFavCount reqFavCount = new ReqFavCount((MethodFactory.FAV_COUNT.getMethod()));
            reqFavCount.setMethodName("favouritecount");
            AppSharedPreference.getInstance(activity);
            reqFavCount.setUser_id(AppSharedPreference.getUSER_ID());
            RestExecAsyncTask<RespFavCount> reqLikeDislike = new RestExecAsyncTask<>(activity, this, URLFactory.FAV_COUNT.getURL(), Rest.MethodType.POST, reqFavCount, RespFavCount.class, false, activity.getString(R.string.app_name),
                    activity.getString(R.string.please_wait), false);
            reqLikeDislike.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            ReqBannersList reqBannersList = new ReqBannersList(MethodFactory.BANNERS_LIST.getMethod());
            reqBannersList.setMethodName("bannerlist");
            RestExecAsyncTask<RespBannersList> reqBannerReedem = new RestExecAsyncTask<>(activity, this, URLFactory.BANNERS_LIST.getURL(), Rest.MethodType.POST, reqBannersList, RespBannersList.class, false, activity.getString(R.string.app_name),
                    activity.getString(R.string.please_wait), false);
            reqBannerReedem.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            // Offline, banners come from their table and a connection toast is shown. The product
            // and service lists were already filled from their caches above.
            loadBannersFromDb();
            Toast.makeText(activity, R.string.connection_error, Toast.LENGTH_SHORT).show();
        }

        imageHelper = new ImagePicker(activity);
        slideUpAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_up);
        slideDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_down);

        // getArguments must be non-null here. A true 'sweetsweats' argument opens the sweat-sweet
        // slider as soon as the view is built.
        if (getArguments().getBoolean("sweetsweats")) {
            toggleBottomSlider();
        }

        // notificationsEnabled is a one-shot flag. It is cleared before the share screen opens, so
        // the next view creation does not open it again.
        if (AppConfig.notificationsEnabled) {
            AppConfig.notificationsEnabled = false;
            Intent shareInspire = new Intent(activity, ShareInspireActivity.class);
            shareInspire.putExtra("distance", AppSharedPreference.getInstance(activity).getDistanceUnit());
            shareInspire.putExtra("distance_count", stepsView.getText().toString());
            shareInspire.putExtra("calories", caloriesView.getText().toString());
            shareInspire.putExtra("sweet_seat_count", AppConfig.sweatPoints);
            // Uses the same request code as the share-inspire button in onClick.
            startActivityForResult(shareInspire, 64207);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Uses only step-counter events, and only while usingStepCounter and sensorAvailable are both
     * set. The counter reports a running total, so the first value seen after signup is saved as a
     * baseline that requestPedometerSteps later subtracts. For example, if the first event is
     * 12000 it is saved, and a later reading of 12350 gives 350 current steps.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        Sensor sensor = event.sensor;
        float[] values = event.values;

        if (sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            if (usingStepCounter && sensorAvailable) {
                stepSource = AppConfig.pedometerSensorName;
                // For this sensor type, values[0] is the running step total. An empty array leaves
                // the previous reading in place.
                if (values.length > 0) {
                    currentSteps = (int) values[0];
                }
                // Once the signup flag is set, later events no longer overwrite the baseline.
                if (!AppSharedPreference.getInstance(getActivity()).getIsSignupPedo()) {
                    AppSharedPreference.getInstance(getActivity());
                    AppSharedPreference.setIsSignUpPEdo(true);
                    Logger.log("signup steps---" + currentSteps);
                    AppSharedPreference.getInstance(getActivity()).setSignupSteps("" + currentSteps);
                }
                Logger.log(" steps---" + currentSteps);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Rows are appended to bannerList without clearing it first. The list stays hidden when the
     * table holds no banners.
     */
    private void loadBannersFromDb() {
        bannersRecycler.setVisibility(View.GONE);
        Cursor cursor = null;
        // Reads every column of every banner row. The column names match those written by the
        // banner branch in onComplete.
        cursor = activity.getContentResolver().query(AppContentProvider.BANNER_LIST_URI, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // A failure while reading a row is printed and ends the loop. The rows already
                // added stay, and the adapter is still notified.
                try {
                    while (cursor.moveToNext()) {
                        String bannerId = cursor.getString(cursor.getColumnIndex("banner_id"));
                        String bannerImageUrl = cursor.getString(cursor.getColumnIndex("banner_image"));
                        String bannerUrl = cursor.getString(cursor.getColumnIndex("banner_url"));
                        String bannerStatus = cursor.getString(cursor.getColumnIndex("banner_status"));
                        ResultBannersList result = new ResultBannersList();
                        result.setBannerId(bannerId);
                        result.setBannerImage(bannerImageUrl);
                        result.setBannerUrl(bannerUrl);
                        result.setStatus(bannerStatus);
                        bannerList.add(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                bannersAdapter.notifyDataSetChanged();
                bannersRecycler.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds servicesList from the product-services table. Clearing first means repeated calls
     * do not duplicate rows. An empty or missing table leaves the list empty, and the adapter is
     * not notified.
     */
    private void loadServicesFromDb() {
        servicesList.clear();
        Cursor cursor = null;
        cursor = activity.getContentResolver().query(AppContentProvider.PRODUCT_SERVICES_LIST_URI, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                try {
                    while (cursor.moveToNext()) {
                        String recommend_type = "";
                        String recommend_id = "";
                        String recommend_name = "";
                        String recommend_image_url = "";

                        // The reply handler writes 'Services' into the TYPE column for every row,
                        // so each cached row carries that type.
                        recommend_type = cursor.getString(cursor.getColumnIndex("TYPE"));
                        recommend_id = cursor.getString(cursor.getColumnIndex("recommend_id"));
                        recommend_name = cursor.getString(cursor.getColumnIndex("recommend_name"));
                        recommend_image_url = cursor.getString(cursor.getColumnIndex("recommend_image_url"));
                        ResultRecommendServices result = new ResultRecommendServices();
                        result.setId(recommend_id);
                        result.setType(recommend_type);
                        result.setImageUrl(recommend_image_url);
                        result.setName(recommend_name);
                        servicesList.add(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                servicesAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Works like loadServicesFromDb for the recommend table, which has no TYPE column.
     * getColumnIndexOrThrow makes a missing image column throw, and the catch below absorbs it.
     */
    private void loadRecommendFromDb() {
        recommendList.clear();
        Cursor cursor = null;
        cursor = activity.getContentResolver().query(AppContentProvider.RECOMMEND_LIST_URI, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                try {
                    while (cursor.moveToNext()) {
                        String recommend_id = "";
                        String recommend_name = "";
                        String recommend_url = "";
                        recommend_id = cursor.getString(cursor.getColumnIndex("recommend_id"));
                        recommend_name = cursor.getString(cursor.getColumnIndex("recommend_name"));

                        recommend_url = cursor.getString(cursor.getColumnIndexOrThrow("recommend_image_url"));
                        ResultRecommendServices result = new ResultRecommendServices();
                        result.setId(recommend_id);
                        result.setName(recommend_name);
                        result.setImageUrl(recommend_url);
                        recommendList.add(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                recommendedAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Closes the slider only if it is open and returns true in that case. It returns false when
     * the slider was already closed, so the down animation never plays on a hidden panel.
     */
    private boolean hideBottomSlider() {
        if (bottomSliderOpen) {
            bottomSlider.startAnimation(slideDownAnimation);
            bottomSlider.setVisibility(View.INVISIBLE);
            bottomSliderOpen = false;
            return true;
        }
        return false;
    }

    /**
     * Flips the slider between open and closed, each time playing the matching animation and
     * setting visibility.
     */
    private void toggleBottomSlider() {
        if (bottomSliderOpen) {
            bottomSlider.startAnimation(slideDownAnimation);
            bottomSlider.setVisibility(View.INVISIBLE);
            bottomSliderOpen = false;
        } else {
            bottomSlider.startAnimation(slideUpAnimation);
            bottomSlider.setVisibility(View.VISIBLE);
            bottomSliderOpen = true;
        }
    }

    /**
     * Posts a listcategory request for one type, either 'Product' or 'Services' as called from
     * onCreateView. Both replies come back as RespRecommendServices.
     */
    private void requestRecommendServices(String type) {
        ReqRecommendServices reqRecommendServices = new ReqRecommendServices(MethodFactory.RECOMMEND_SERVICES.getMethod());
        reqRecommendServices.setMethodName("listcategory");
        AppSharedPreference.getInstance(activity);
        reqRecommendServices.setUser_id(AppSharedPreference.getUSER_ID());
        reqRecommendServices.setType(type);
        RestExecAsyncTask<RespRecommendServices> recomendCat = new RestExecAsyncTask<>(activity, this, URLFactory.RECOMMEND_SERVICES.getURL(), Rest.MethodType.POST, reqRecommendServices, RespRecommendServices.class, false, activity.getString(R.string.app_name),
                activity.getString(R.string.please_wait), false);
        recomendCat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the user's SSP and activity totals. It runs at start and again after each successful
     * step or fitness upload, which is how an upload becomes visible on screen.
     */
    private void requestUserSsp() {
        ReqUserSSP reqRedeemSsp = new ReqUserSSP(MethodFactory.USER_SSP.getMethod());
        reqRedeemSsp.setMethodName("userssp");
        AppSharedPreference.getInstance(activity);
        reqRedeemSsp.setUser_id(AppSharedPreference.getUSER_ID());
        RestExecAsyncTask<RespUserSSP> redeemSsp = new RestExecAsyncTask<>(activity, this, URLFactory.USER_SSP.getURL(), Rest.MethodType.POST, reqRedeemSsp, RespUserSSP.class, false, activity.getString(R.string.app_name),
                activity.getString(R.string.please_wait), false);
        redeemSsp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Dispatches on the response class. Each branch compares the server's error string as text:
     * 'false' means success, 'true' means failure, and any other value is ignored. Lists are
     * appended to or replaced in place and their adapters notified. Several branches also rewrite
     * the matching database table, so the next offline start shows the same data.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onComplete(Object response) {
        Logger.log("response...." + response.toString());
        // Nothing is handled while activity is null.
        if (activity != null) {
            if (response instanceof RespReedemSweatSweet) {
                Logger.log("Network onResult");
                RespReedemSweatSweet respReedemSweatSweet = (RespReedemSweatSweet) response;

                if (respReedemSweatSweet.getError().equalsIgnoreCase("false")) {
                    // Appended without clearing, so each catlist reply adds to the list already
                    // shown.
                    sweetList.addAll(respReedemSweatSweet.getResponse());
                    sweetAdapter.notifyDataSetChanged();
                } else if (respReedemSweatSweet.getError().equalsIgnoreCase("true")) {
                }
            } else if (response instanceof RespRecommendedCategory) {
                Logger.log("Network onResult");
                RespRecommendedCategory respRecommendedCategory = (RespRecommendedCategory) response;

                if (respRecommendedCategory.getError().equalsIgnoreCase("false")) {
                    // categoryList also accumulates. The names saved to preferences are those of
                    // every category received so far, in the order they arrived.
                    categoryList.addAll(respRecommendedCategory.getResponse());
                    List<String> names = new ArrayList<>();
                    for (int i = 0; i < categoryList.size(); i++) {
                        names.add(categoryList.get(i).getName());
                    }
                    preferences.setRecommendList(names);
                } else if (respRecommendedCategory.getError().equalsIgnoreCase("true")) {
                }
            } else if (response instanceof RespBannersList) {
                Logger.log("Network onResult");
                RespBannersList respBannersList = (RespBannersList) response;
                if (respBannersList.getError().equalsIgnoreCase("false")) {
                    bannersRecycler.setVisibility(View.VISIBLE);
                    bannerList.addAll(respBannersList.getResponse());
                    if (activity != null) {
                        // The banner table is emptied only when it already has rows, then refilled
                        // in reply order. The cache therefore mirrors the latest reply.
                        Cursor cursor = null;
                        cursor = activity.getContentResolver().query(AppContentProvider.BANNER_LIST_URI, null, null, null, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            activity.getContentResolver().delete(
                                    AppContentProvider.BANNER_LIST_URI, null, null);
                        }
                        for (int i = 0; i <= respBannersList.getResponse().size() - 1; i++) {
                            ContentValues cv = new ContentValues();
                            cv.put("banner_id", respBannersList.getResponse().get(i).getBannerId());
                            cv.put("banner_image", respBannersList.getResponse().get(i).getBannerImage());
                            cv.put("banner_url", respBannersList.getResponse().get(i).getBannerUrl());
                            cv.put("banner_status", respBannersList.getResponse().get(i).getStatus());
                            activity.getContentResolver().insert(AppContentProvider.BANNER_LIST_URI, cv);
                        }
                    }
                    bannersAdapter.notifyDataSetChanged();

                    // Auto-advance and dots are used only for two or more banners. With a single
                    // banner the dots layout is shown but stays empty.
                    if (bannerList.size() > 1) {
                        bannerTimer.start();
                    }
                    circlesLayout.setVisibility(View.VISIBLE);
                    if (bannerList.size() > 1) {
                        addBannerDots(bannerList.size());
                    }
                } else if (respBannersList.getError().equalsIgnoreCase("true")) {
                }
            } else if (response instanceof RespFavCount) {
                Logger.log("Network onResult");
                RespFavCount respFavCount = (RespFavCount) response;
                if (respFavCount.getError().equalsIgnoreCase("false")) {
                    // A reply of '0' keeps the cached count, and the broadcast below goes out
                    // either way. Any other value must be numeric, or Integer.parseInt throws
                    // NumberFormatException.
                    if (!respFavCount.getResponse().equalsIgnoreCase("0")) {
                        AppConfig.favouriteCount = Integer.parseInt((respFavCount.getResponse()));
                    }
                    Log.d("sender", "Broadcasting message");
                    // Receivers registered with LocalBroadcastManager for 'custom-event-name' get
                    // the count as the string extra 'badgeCount'.
                    Intent intent = new Intent("custom-event-name");
                    // Add data
                    intent.putExtra("badgeCount", "" + AppConfig.favouriteCount);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            } else if (response instanceof RespUserSSP) {
                Logger.log("Network onResult");
                RespUserSSP respUserSSP = (RespUserSSP) response;

                if (respUserSSP.getError().equalsIgnoreCase("false")) {
                    // The counters take the server's totals. The views, the cached preferences and
                    // AppConfig.sweatPoints are updated together, so the next offline start shows
                    // the same numbers.
                    ResultUserSSP result = respUserSSP.getResponse();
                    caloriesView.setText("" + result.getCaloriesNew());
                    stepsView.setText("" + result.getDistanceNew());
                    stepsKmView.setText("" + result.getDistanceUnit());
                    syncTextView.setText(result.getLastSyncTime());
                    long currentTime = System.currentTimeMillis();
                    AppSharedPreference.getInstance(activity);
                    // The last sync time is recorded as the moment this reply was handled, not a
                    // time sent by the server.
                    AppSharedPreference.setLastSyncTime(currentTime);

                    // getSsp must be a numeric string; Double.parseDouble throws on null or on
                    // text.
                    AppConfig.sweatPoints = Double.parseDouble(result.getSsp());

                    AppSharedPreference.getInstance(activity).setCaloriesPrefernce("" + result.getCaloriesNew());
                    AppSharedPreference.getInstance(activity).setDistanceNewPrefrence("" + result.getDistanceNew());
                    AppSharedPreference.getInstance(activity).setDistanceUnitPrefrence("" + result.getDistanceUnit());
                    AppSharedPreference.getInstance(activity).setSweetSeetCountPrefrence("" + result.getSsp());
                    AppSharedPreference.getInstance(activity).setConnectedApp(result.getConnectedApp());
                    AppSharedPreference.getInstance(activity).setConnAppUrl(result.getAppUrl());
                    updateSspDisplay();
                    //ReqUpdateVersion
                    String checkVersion = result.getAppVersion();
                    // An empty server version skips the check. When the server's version is lower
                    // than the installed one, the installed version is reported back. For example,
                    // server '1.2' with installed '1.3' sends an update, while server '1.3' sends
                    // nothing.
                    if (!TextUtils.isEmpty(checkVersion)) {
                        double checkVersionValue = Double.parseDouble(checkVersion);
                        AppSharedPreference.getInstance(activity);
                        if (checkVersionValue < Double.parseDouble(AppSharedPreference.getAPP_VERSION())) {
                            String appVersion = AppConfig.appVersion;
                            ReqUpdateVersion reqUpdateSSp = new ReqUpdateVersion(MethodFactory.REQ_UPDATE_APP_VERSION.getMethod());
                            AppSharedPreference.getInstance(activity);
                            reqUpdateSSp.setUser_id(AppSharedPreference.getUSER_ID());
                            reqUpdateSSp.setMethodName(MethodFactory.REQ_UPDATE_APP_VERSION.getMethod());
                            reqUpdateSSp.setApp_version(appVersion);
                            RestExecAsyncTask<RespUpdateVersion> restreqUpdateVersion = new RestExecAsyncTask<>(activity, this, URLFactory.REQ_UPDATE_APP_VERSION.getURL(), Rest.MethodType.POST, reqUpdateSSp, RespUpdateVersion.class, false, activity.getString(R.string.app_name), activity.getString(R.string.please_wait), false);
                            restreqUpdateVersion.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }

                    // A popupKey of '1' asks for a dialog showing the server's popupText.
                    if (respUserSSP.getResponse().getPopupKey().equalsIgnoreCase("1")) {
                        showSuccessDialog(respUserSSP.getResponse().getPopupText());
                    }
                }
            } else if (response instanceof RespAddSsp) {
                // Each add-SSP reply adds a flat 50 to the cached points, shown with at most one
                // decimal. For example, 120.0 becomes 170.0 and displays as '170'.
                AppConfig.sweatPoints += 50.0;
                DecimalFormat newFormat = new DecimalFormat("###.#");
                sweetCounterView.setText("" + newFormat.format(AppConfig.sweatPoints));
                showSuccessDialog(activity.getResources().getString(R.string.fb_text));
            } else if (response instanceof RespPedometerSync) {
                // Success and failure both stop the sync spin. Only success logs a sync view and
                // refreshes the totals through requestUserSsp.
                RespPedometerSync pedSync = (RespPedometerSync) response;
                if (pedSync.getError().equalsIgnoreCase("false")) {
                    Hashtable<String, String> googleMapParams = new Hashtable<String, String>();
                    String pageName = "sync";
                    String categoryId = "";
                    String categoryName = "sync";
                    com.mimeza.tracking.MimezaTracker.trackViewName(activity, pageName, categoryId, categoryName, googleMapParams);
                    if (syncAnimation != null) {
                        syncIcon.clearAnimation();
                        syncAnimation.cancel();
                        syncAnimation.reset();
                    }
                    requestUserSsp();
                } else {
                    if (syncAnimation != null) {
                        syncIcon.clearAnimation();
                        syncAnimation.cancel();
                        syncAnimation.reset();
                    }
                }
            } else if (response instanceof RespConnectSettings) {
                // The reply's first item must exist, because get(0) fills the connected-app
                // preferences from it. The same step-source decision as in onCreate then runs
                // again.
                RespConnectSettings respConnectSettings = (RespConnectSettings) response;
                if (respConnectSettings.getError().equalsIgnoreCase("false")) {
                    AppSharedPreference.setIsPedometerConnected("true");
                    AppSharedPreference.getInstance(activity).setConnectedApp(respConnectSettings.getResponse().get(0).getConnectedApp());
                    AppSharedPreference.getInstance(activity).setConnectAppValue(respConnectSettings.getResponse().get(0).getConnectedApp());
                    AppSharedPreference.getInstance(activity).setConnAppUrl(respConnectSettings.getResponse().get(0).getConnectedAppUrl());

                    if (AppConfig.hasUpdate) {
                        usingFallbackSensor = false;
                        usingStepCounter = false;
                        stopSensorListening();
                        stopAccelerometer();
                        showFitConnectDialog();
                    }

                    AppSharedPreference.getInstance(activity);
                    if (AppSharedPreference.getRegisterPedometer()) {
                        registerSensors();
                        startPedometerSync();
                    } else {
                        usingFallbackSensor = false;
                        usingStepCounter = false;
                        try {
                            stopSensorListening();
                            stopAccelerometer();
                        } catch (Exception e) {
                        }
                        showFitConnectDialog();
                    }
                }
            } else if (response instanceof RespConnectSettingsGfit) {
                RespConnectSettingsGfit respConnectSettings = (RespConnectSettingsGfit) response;
                if (respConnectSettings.getError().equalsIgnoreCase("false")) {
                    AppSharedPreference.setIsPedometerConnected("true");
                    AppSharedPreference.getInstance(activity).setConnectedApp(respConnectSettings.getResponse().get(0).getConnectedAppUrl());
                    AppSharedPreference.getInstance(activity).setConnectAppValue(respConnectSettings.getResponse().get(0).getConnectedApp());
                    AppSharedPreference.getInstance(activity).setConnAppUrl(respConnectSettings.getResponse().get(0).getConnectedAppUrl());

                    // Any connected app other than 'pedometer' moves tracking to the fitness
                    // service. The pedometer flags are switched off, hasUpdate makes the next
                    // onCreate stop the sensors, keepScreenOn arms the dialog logic in
                    // showFitConnectDialog, and HomeActivity.showFragment(0) is called.
                    if(!AppSharedPreference.getInstance(activity).getConnectAppValue().equalsIgnoreCase("pedometer")) {
                        //Stop pedometer
                        AppSharedPreference.setIsPedometerConnected("false");
                        AppConfig.hasUpdate = true;
                        AppSharedPreference.getInstance(activity);
                        AppSharedPreference.setRegisterPedometer(false);
                        AppSharedPreference.getInstance(activity);
                        AppSharedPreference.setStopPedometer(true);


                        AppConfig.keepScreenOn = true;
                        AppSharedPreference.getInstance(activity);
                        AppSharedPreference.setRegisterGoogleFit(true);
                        AppSharedPreference.getInstance(activity);
                        AppSharedPreference.setRegisterPedometer(false);
                        AppSharedPreference.getInstance(activity);
                        AppSharedPreference.setStopPedometer(true);
                        ((HomeActivity)activity).showFragment(0);
                    }
                }
            } else if (response instanceof RespPedometerSteps) {
                RespPedometerSteps respPedometerSteps = (RespPedometerSteps) response;
                if (respPedometerSteps.getError().equalsIgnoreCase("false")) {
                    // The server's count is stored. If a local total already exists, an upload is
                    // posted 10000 ms later; otherwise the server value becomes the local total,
                    // so later sensor changes add onto it.
                    stepsFromServer = 0;
                    stepsFromServer = respPedometerSteps.getResponse().getSteps();
                    AppSharedPreference.getInstance(activity);
                    AppSharedPreference.setServerStepsCount(respPedometerSteps.getResponse().getSteps());
                    AppSharedPreference.getInstance(activity);
                    AppSharedPreference.setNewSignUp(false);
                    if (!AppSharedPreference.getStepsCount().equalsIgnoreCase("")) {
                        Handler handler = new Handler();
                        handler.postDelayed(new com.zalnevan.StepCountSyncTask(this), 10000);
                    } else {
                        AppSharedPreference.setStepsCount("" + stepsFromServer);
                    }

                }
            } else if (response instanceof RespAddPedometerSteps) {
                // Handled the same way as the pedometer-sync reply: the spin stops either way, and
                // success also logs a view and refreshes the totals.
                RespAddPedometerSteps respAddPedometerSteps = (RespAddPedometerSteps) response;
                if (respAddPedometerSteps.getError().equalsIgnoreCase("false")) {
                    Hashtable<String, String> googleMapParams = new Hashtable<String, String>();
                    String pageName = "sync";
                    String categoryId = "";
                    String categoryName = "sync";
                    com.mimeza.tracking.MimezaTracker.trackViewName(activity, pageName, categoryId, categoryName, googleMapParams);
                    if (syncAnimation != null) {
                        syncIcon.clearAnimation();
                        syncAnimation.cancel();
                        syncAnimation.reset();
                    }
                    requestUserSsp();
                } else {
                    if (syncAnimation != null) {
                        syncIcon.clearAnimation();
                        syncAnimation.cancel();
                        syncAnimation.reset();
                    }
                }
            } else if (response instanceof RespUpdateVersion) {
                RespUpdateVersion respUpdateVersion = (RespUpdateVersion) response;
                if (respUpdateVersion.getError().equalsIgnoreCase("false")) {
                }
            } else if (response instanceof RespRecommendServices) {
                Logger.log("Network onResult");
                RespRecommendServices respRecommendServices = (RespRecommendServices) response;
                // An empty reply has no first item to file it by, so the lists stay as they are.
                if (respRecommendServices.getError().equalsIgnoreCase("false") && !respRecommendServices.getResponse().isEmpty()) {
                    // Each reply is filed by its first item's type. 'Product' goes to the
                    // recommended list, and any other type goes to the services list.
                    if (respRecommendServices.getResponse().get(0).getType().equalsIgnoreCase("Product")) {
                        recommendList.clear();
                        recommendList.addAll(respRecommendServices.getResponse());
                        recommendedAdapter.notifyDataSetChanged();
                        if (activity != null) {
                            Cursor cursor = null;
                            cursor = activity.getContentResolver().query(AppContentProvider.RECOMMEND_LIST_URI, null, null, null, null);
                            if (cursor != null && cursor.getCount() > 0) {
                                activity.getContentResolver().delete(
                                        AppContentProvider.RECOMMEND_LIST_URI, null, null);
                            }
                            // The loop runs over recommendList's size but reads from the reply.
                            // The two sizes are equal because the list was cleared and then filled
                            // with exactly that reply.
                            for (int i = 0; i <= recommendList.size() - 1; i++) {
                                ContentValues cv = new ContentValues();
                                cv.put("recommend_id", respRecommendServices.getResponse().get(i).getId());
                                cv.put("recommend_name", respRecommendServices.getResponse().get(i).getName());
                                cv.put("recommend_image_url", respRecommendServices.getResponse().get(i).getImageUrl());
                                activity.getContentResolver().insert(AppContentProvider.RECOMMEND_LIST_URI, cv);
                            }
                        }
                    } else {
                        servicesList.clear();
                        servicesList.addAll(respRecommendServices.getResponse());
                        servicesAdapter.notifyDataSetChanged();
                        if (activity != null) {
                            Cursor cursor = null;
                            cursor = activity.getContentResolver().query(AppContentProvider.PRODUCT_SERVICES_LIST_URI, null, null, null, null);
                            if (cursor != null && cursor.getCount() > 0) {
                                activity.getContentResolver().delete(
                                        AppContentProvider.PRODUCT_SERVICES_LIST_URI, null, null);
                            }
                            // As above, servicesList now holds exactly the reply. Every cached row
                            // is tagged 'Services' whatever type the server sent.
                            for (int i = 0; i <= servicesList.size() - 1; i++) {
                                ContentValues cv = new ContentValues();
                                cv.put("recommend_id", respRecommendServices.getResponse().get(i).getId());
                                cv.put("recommend_name", respRecommendServices.getResponse().get(i).getName());
                                cv.put("recommend_image_url", respRecommendServices.getResponse().get(i).getImageUrl());
                                cv.put("TYPE", "Services");
                                activity.getContentResolver().insert(AppContentProvider.PRODUCT_SERVICES_LIST_URI, cv);
                            }
                        }
                    }
                } else {
                    if (respRecommendServices.getError().equalsIgnoreCase("true")) {
                    }
                }
            } else if (response instanceof RespGoogleFitSyncTime) {
                Logger.log("Network onResult");
                RespGoogleFitSyncTime respGoogleFitSyncTime = (RespGoogleFitSyncTime) response;

                if (respGoogleFitSyncTime.getError().equalsIgnoreCase("false")) {
                    // The server's start timestamp is saved under 'TimeStamp'/'startTimeStamp',
                    // where onStepsDataRead reads it as the upload start date. commit writes it
                    // synchronously before StepTracker starts.
                    String startTimeStamp = respGoogleFitSyncTime.getResponse().getStartTime();
                    SharedPreferences timeStampPreferences = activity.getSharedPreferences("TimeStamp", Context.MODE_PRIVATE);
                    SharedPreferences.Editor timeStampEditor = timeStampPreferences.edit();
                    Logger.log("startTimeStamp -----> " + startTimeStamp);
                    timeStampEditor.putString("startTimeStamp", startTimeStamp);
                    timeStampEditor.commit();

                    // Call Fitness API and get steps
                    StepTracker.getInstance(activity).startTimer();
                }
            }  else if (response instanceof RespAddGoogleFit) {
                Logger.log("Network onResult");

                // The spin stops as soon as the reply arrives, whatever its error value.
                if (syncAnimation != null) {
                    syncIcon.clearAnimation();
                    syncAnimation.cancel();
                    syncAnimation.reset();
                }

                RespAddGoogleFit respAddGoogleFit = (RespAddGoogleFit) response;

                if (respAddGoogleFit.getError().equalsIgnoreCase("false")) {
                    Hashtable<String, String> googleMapParams = new Hashtable<String, String>();
                    String pageName = "sync";
                    String categoryId = "";
                    String categoryName = "sync";
                    com.mimeza.tracking.MimezaTracker.trackViewName(activity, pageName, categoryId, categoryName, googleMapParams);

                    requestUserSsp();
                }
            }
        }
    }

    /**
     * Appends one 16-sp grey bullet per banner to circlesLayout. If one dot fails it is skipped
     * and the loop goes on.
     */
    private void addBannerDots(int size) {
        for (int i = 0; i < size; i++) {
            try {
                TextView circle = new TextView(getContext());
                circle.setTextSize(16);
                circle.setTextColor(Color.parseColor("#A0A0A0"));
                circle.setText("\u25cf");
                circlesLayout.addView(circle);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Calls StepTracker.unsubscribe. Both callers run it right after registerSensors.
     */
    final void startPedometerSync() {
        StepTracker.getInstance(activity).unsubscribe();
    }

    /**
     * Checks for the fitness app by looking up its package. getPackageInfo throws
     * NameNotFoundException when the package is not installed, which maps to false.
     */
    private boolean isGoogleFitInstalled() {
        try {
            activity.getPackageManager().getPackageInfo("com.google.android.apps.fitness", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Implemented Network Call back of
     * {@code HomeFragment}.
     */
    @Override
    public void onError(int error, String error_msg, Object object) {
        // Any failed request stops the spinner and re-enables the buttons. A failed request of
        // another kind then runs syncStepsNow, which may start another request; a failed sync
        // request starts none, or a failing server would be asked again without end.
        Logger.log("onError...." + error);
        syncIcon.clearAnimation();
        if (syncAnimation != null) {
            syncIcon.clearAnimation();
            syncAnimation.cancel();
            syncAnimation.reset();
        }
        if (activity != null) {
            Toast.makeText(activity, "Something wrong with Network Connection ", Toast.LENGTH_SHORT).show();
            enableSyncButtons();
            if (!(object instanceof ReqGoogleFitSyncTime || object instanceof ReqAddGoogleFitData
                    || object instanceof ReqPedometerSteps || object instanceof ReqAddPedometerSteps)) {
                syncStepsNow();
            }
        }
    }

    /**
     * Logs a view named 'Coupons_' plus the id, then opens ReedemSweatSweetsActivity in Coupon
     * mode with the id and name. For example, id '7' is logged as 'Coupons_7'.
     */
    public final void openCategory(String id, String name) {
        Hashtable<String, String> googleMapParams = new Hashtable<String, String>();
        String pageName = "HomeScreen";
        String categoryId = activity.getPackageName();
        String categoryName = "Coupons_" + id;
        com.mimeza.tracking.MimezaTracker.trackViewName(activity, pageName, categoryId, categoryName, googleMapParams);
        Intent intent = new Intent(activity, ReedemSweatSweetsActivity.class);
        intent.putExtra("CatId", id);
        intent.putExtra("From", "Coupon");
        intent.putExtra("name", name);
        startActivity(intent);
    }

    /**
     * One dispatcher, keyed by view id, for every view that registered this fragment as its
     * listener. Ids without a case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu_toolbar: {
                ((HomeActivity) activity).toggleDrawer();
                break;
            }
            case R.id.animatior_bottom_slider: {
                hideBottomSlider();
                break;
            }
            case R.id.ctv_sync: {
                if (CheckConnection.isConnection(activity)) {
                    // With a connected app URL set, the icon spins for 2 s before the pedometer or
                    // fitness sync request is sent.
                    if (preferences.getConnAppUrl().equals("") && !preferences.getConnectedApp().equalsIgnoreCase("pedometer")) {
                        // Reached only when there is no app URL and the connected app is not
                        // 'pedometer'. 'googlefit' starts the sync-time request; anything else
                        // shows the no-app dialog.
                        if (preferences.getConnectedApp().equalsIgnoreCase("googlefit")) {
                            requestGoogleFitSyncTime();
                        } else {
                            showNoAppDialog(activity.getResources().getString(R.string.no_app_conneted));
                        }
                    } else {
                        syncIcon.startAnimation(syncAnimation);
                        Handler handler = new Handler();
                        handler.postDelayed(new com.zalnevan.ResetAnimationTask(this), 2000);
                    }
                } else {
                    Toast.makeText(activity, R.string.alert_no_connection, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.iv_cancel: {
                hideBottomSlider();
                break;
            }
            case R.id.iv_sweat_sweet: {
                toggleBottomSlider();
                break;
            }
            case R.id.iv_heart_home: {
                // Logs a Favorite view and opens FavouriteActivity marked as coming from Home.
                Hashtable<String, String> googleMapParams = new Hashtable<String, String>();
                String pageName = "HomeScreen";
                String categoryId = activity.getPackageName();
                String categoryName = "Favorite";
                com.mimeza.tracking.MimezaTracker.trackViewName(activity, pageName, categoryId, categoryName, googleMapParams);
                Intent intent = new Intent(activity, FavouriteActivity.class);
                intent.putExtra("From", "Home");
                startActivity(intent);
                break;
            }
            case R.id.tv_invite_friends: {
                Hashtable<String, String> googleMapParams = new Hashtable<String, String>();
                String pageName = "HomeScreen";
                String categoryId = activity.getPackageName();
                String categoryName = "Inviting_Friends";
                com.mimeza.tracking.MimezaTracker.trackViewName(activity, pageName, categoryId, categoryName, googleMapParams);
                // The slider is closed before the share chooser opens.
                hideBottomSlider();
                shareInvite();
                break;
            }
            case R.id.iv_search: {
                Intent intent = new Intent(activity, SearchSuggestionsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_recomending: {
                ((HomeActivity) activity).showFragment(5);
                break;
            }
            case R.id.iv_sync:
                // The sync icon goes through syncStepsNow, which also checks trackerConnected. The
                // sync text above uses its own checks and can give a different result in the same
                // state.
                syncStepsNow();
                break;
            case R.id.tv_share_inspire: {
                try {
                    hideBottomSlider();
                    // Marks share-inspire as the selected option among the four text options.
                    shareInspireView.setSelected(true);
                    workingOutView.setSelected(false);
                    inviteFriendsView.setSelected(false);
                    recommendingView.setSelected(false);
                    Bundle bundle = new Bundle();
                    Intent shareInspire = new Intent(activity, ShareInspireActivity.class);
                    // 'distance' receives the unit text and 'distance_count' the number, both read
                    // from the views on screen. 'sweet_seat_count' is the cached double.
                    shareInspire.putExtra("distance", stepsKmView.getText().toString());
                    shareInspire.putExtra("distance_count", stepsView.getText().toString());
                    shareInspire.putExtra("calories", caloriesView.getText().toString());
                    shareInspire.putExtra("sweet_seat_count", AppConfig.sweatPoints);
                    startActivityForResult(shareInspire, 64207);
                } catch (Exception e) {
                }
                break;
            }
            case R.id.tv_working_out: {
                if (CheckConnection.isConnection(activity)) {
                    // No saved app URL means nothing is connected, and showFragment(3) is called.
                    // The URL compared next selects the built-in tracker branch; any other URL
                    // belongs to the fitness service or a third-party app.
                    if (!preferences.getConnAppUrl().equals("")) {
                        if (preferences.getConnAppUrl().equalsIgnoreCase("https://play.google.com/store/apps/details?id=com.talvarex")) {
                            if (!AppConfig.trackerConnected) {  //No google fit and no tracker
                                ((HomeActivity) activity).showFragment(3);
                            } else {
                                // The connect value picks the text of the 'already connected'
                                // dialog.
                                if (preferences.getConnectAppValue().equalsIgnoreCase("googlefit")) {
                                    showActionDialog(activity.getResources().getString(R.string.google_fit_connected), true);
                                } else {
                                    showActionDialog(activity.getResources().getString(R.string.pedometer_connected), true);
                                }
                            }
                        } else {
                            if (preferences.getConnectAppValue().equalsIgnoreCase("pedometer")) {
                                showActionDialog(activity.getResources().getString(R.string.pedometer_connected), true);
                            } else {
                                if (preferences.getConnectAppValue().equalsIgnoreCase("googlefit")) {
                                    showActionDialog(activity.getResources().getString(R.string.google_fit_connected), true);
                                } else {
                                    // Third-party apps are launched only after the first-launch
                                    // dialog has been seen. Otherwise that dialog is shown and its
                                    // OK launches the app.
                                    if (preferences.getConnectedDialogShown()) {
                                        Hashtable<String, String> googleMapParams = new Hashtable<String, String>();
                                        String pageName = "HomeScreen";
                                        String categoryId = activity.getPackageName();
                                        String categoryName = "Working_Out_" + preferences.getConnAppUrl();
                                        com.mimeza.tracking.MimezaTracker.trackViewName(activity, pageName, categoryId, categoryName, googleMapParams);
                                        launchConnectedApp();
                                    } else {
                                        showActionDialog(getString(R.string.dialog_connect_first_launch), false);
                                    }
                                }
                            }
                        }
                    } else {
                        ((HomeActivity) activity).showFragment(3);
                    }
                } else {
                    Toast.makeText(activity, R.string.connection_error, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.iv_camera: {
                // A local dialog, not the shared field. Its four listeners receive this exact
                // instance, so they dismiss it even if another dialog opens meanwhile.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                //Transparent background
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                dialog.setContentView(R.layout.custom_image_pick_dialog);
                //Initializing the views of the dialog.
                CustomTypefaceTextView cancel = (CustomTypefaceTextView) dialog.findViewById(R.id.tv_cancel);
                CustomTypefaceTextView take_photo = (CustomTypefaceTextView) dialog.findViewById(R.id.tv_take_photo);
                CustomTypefaceTextView gallery = (CustomTypefaceTextView) dialog.findViewById(R.id.tv_gallery);
                CustomTypefaceTextView reset = (CustomTypefaceTextView) dialog.findViewById(R.id.tv_reset);
                // Gallery opens the picker, reset clears the photo, and take photo opens the camera.
                cancel.setOnClickListener(new DismissDialogListener(this, dialog));
                gallery.setOnClickListener(new OpenGalleryListener(this, dialog));
                reset.setOnClickListener(new ResetPhotoListener(this, dialog));
                take_photo.setOnClickListener(new TakePhotoListener(this, dialog));
                try {
                    if (getActivity() != null) {
                        dialog.show();
                    }
                } catch (Exception e) {
                }
                break;
            }
        }
    }

    /**
     * Needs a network connection, then either an app URL or the 'pedometer' app. With no app
     * connected, the no-app dialog is shown.
     */
    private void syncStepsNow() {
        if (CheckConnection.isConnection(activity)) {
            if (!preferences.getConnAppUrl().equals("") || preferences.getConnectedApp().equalsIgnoreCase("pedometer")) {
                // A connected on-device tracker syncs after a 2 s spin. Fitness-service users
                // fetch a sync start time first.
                if (AppConfig.trackerConnected) {
                    syncIcon.startAnimation(syncAnimation);
                    syncIcon.startAnimation(syncAnimation);
                    Handler handler = new Handler();
                    // The spin is reset after 2000 ms.
                    handler.postDelayed(new com.zalnevan.SyncIconResetAnimationTask(this), 2000);
                } else {
                    if (preferences.getConnectedApp().equalsIgnoreCase("googlefit")) {
                        requestGoogleFitSyncTime();
                    } else {
                        showNoAppDialog(activity.getResources().getString(R.string.no_app_conneted));
                    }
                }
            } else {
                showNoAppDialog(activity.getResources().getString(R.string.no_app_conneted));
            }
        } else {
            Toast.makeText(activity, R.string.alert_no_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the spin and disables the buttons on the UI thread, then requests the sync start
     * time. The reply branch in onComplete stores that time and starts StepTracker.
     */
    final void requestGoogleFitSyncTime() {
        // runOnUiThread runs the task at once when already on the UI thread; otherwise it queues
        // the task there.
        activity.runOnUiThread(new RefreshTask(this));
        ReqGoogleFitSyncTime reqGoogleSync = new ReqGoogleFitSyncTime(MethodFactory.GOOGLE_FIT_SYNC_TIME.getMethod());
        AppSharedPreference.getInstance(activity);
        reqGoogleSync.setUserId(AppSharedPreference.getUSER_ID());
        reqGoogleSync.setMethodName(MethodFactory.GOOGLE_FIT_SYNC_TIME.getMethod());
        RestExecAsyncTask<RespGoogleFitSyncTime> googleSyncTime = new RestExecAsyncTask<>(activity, this, URLFactory.GOOGLE_FIT_SYNC_TIME.getURL(), Rest.MethodType.POST, reqGoogleSync, RespGoogleFitSyncTime.class, false, activity.getString(R.string.app_name),
                activity.getString(R.string.please_wait), false);
        googleSyncTime.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Logs a view named 'Recommending_' plus the name. Id '83' named 'Content' (both compared
     * case-insensitively) loads the RSS feed first. Every other category opens
     * ReedemSweatSweetsActivity directly with request code 100, which onActivityResult handles.
     */
    public final void openRecommendation(String id, String name) {
        Hashtable<String, String> googleMapParams = new Hashtable<String, String>();
        String pageName = "HomeScreen";
        String categoryId = activity.getPackageName();
        String categoryName = "Recommending_" + name;
        com.mimeza.tracking.MimezaTracker.trackViewName(activity, pageName, categoryId, categoryName, googleMapParams);
        // Saved so onFeedLoaded can open the same screen once the feed arrives.
        recommendCategory = id;
        recommendName = name;
        if (id.equalsIgnoreCase("83") && name.equalsIgnoreCase("Content")) {
            Bundle bundle = new Bundle();
            bundle.putString("feed_url", feedUrl);
            // initLoader reuses a live loader with id 123. onFeedLoaded destroys it on success, so
            // the next tap creates a fresh one.
            getLoaderManager().initLoader(123, bundle, loaderCallbacks);
        } else {
            Intent intent = new Intent(activity, ReedemSweatSweetsActivity.class);
            intent.putExtra("CatId", id);
            intent.putExtra("From", "Recommend");
            intent.putExtra("name", name);
            startActivityForResult(intent, 100);
        }

    }

    /**
     * Looks up the badge by id each time and swallows any exception. Called before onCreateView
     * has set rootView, it therefore has no visible effect.
     */
    public final void updateFavBadge() {
        try {
            if (((TextView) rootView.findViewById(R.id.tv_fav_count_home)) != null) {
                ((TextView) rootView.findViewById(R.id.tv_fav_count_home)).setText("" + AppConfig.favouriteCount);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The '###.#' pattern gives at most one decimal and drops it when it is zero. Under
     * DecimalFormat's default HALF_EVEN rounding, 42.25 shows '42.2' and 42.0 shows '42'.
     */
    private void updateSspDisplay() {
        DecimalFormat newFormat = new DecimalFormat("###.#");
        sweetCounterView.setText(newFormat.format(AppConfig.sweatPoints) + "");
    }

    /**
     * Repeats the banner picture chain from onCreateView, so a photo picked or reset while away
     * shows on return. It also redraws the favourite badge and SSP text, and sends the invite SSP
     * request if a share is still pending.
     */
    @Override
    public void onResume() {
        super.onResume();

        String path = preferences.getBannerPath();
        if (path == null || TextUtils.isEmpty(path)) {
            if (!preferences.getPhoto().equalsIgnoreCase("")) {
                Bitmap bitmap = ImagePicker.decodeBase64(preferences.getPhoto());
                if (bitmap != null) {
                    bannerImage.setImageBitmap(bitmap);
                }
            } else {
                bannerImage.setImageDrawable(getResources().getDrawable(R.drawable.default_image));
            }
        } else {
            Bitmap bmp = BitmapFactory.decodeFile(path);
            if (bmp != null) {
                bannerImage.setImageBitmap(bmp);
            }
        }

        Hashtable<String, String> googleMapParams = new Hashtable<String, String>();
        String pageName = activity.getLocalClassName();
        String categoryId = activity.getPackageName();
        String categoryName = "";
        com.mimeza.tracking.MimezaTracker.trackViewName(activity, pageName, categoryId, categoryName, googleMapParams);
        updateFavBadge();
        updateSspDisplay();
        if (pendingShare) {
            addInviteSsp();
        }
    }

    /**
     * Builds a chooser limited to ACTION_SEND targets whose package name contains one of five
     * fragments, each carrying the invite text. The first match becomes the chooser's main intent,
     * and the others go into EXTRA_INITIAL_INTENTS.
     */
    private void shareInvite() {
        getResources();
        Intent intent;
        PackageManager pm = activity.getPackageManager();
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        final List<ResolveInfo> resInfo = pm.queryIntentActivities(
                sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label, append it, and repackage it in a
            // LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // Matching is by substring, so any installed package whose name contains one of these
            // fragments is offered.
            if (packageName.contains("facebook")
                    || packageName.contains("com.google.android.gm")
                    || packageName.contains("twitter") || packageName
                    .contains("email") || packageName.contains("com.whatsapp")) {
                if (packageName.contains("facebook")) {
                    intent = new Intent();
                    intent.setComponent(new ComponentName(packageName,
                            ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_friend_text));
                } else {
                    if (packageName.contains("whatsapp")) {
                        intent = new Intent();
                        intent.setComponent(new ComponentName(packageName,
                                ri.activityInfo.name));
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_friend_text));
                    } else {
                        intent = new Intent();
                        intent.setComponent(new ComponentName(packageName,
                                ri.activityInfo.name));
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_friend_text));
                    }
                }
                // LabeledIntent carries each target's own label and icon into the chooser.
                intentList.add(new LabeledIntent(intent, packageName, ri
                        .loadLabel(pm), ri.icon));
            }
        }

        if (!intentList.isEmpty()) {
            Intent openInChooser = Intent.createChooser(intentList.remove(0),
                    "Choose app to share");

            LabeledIntent[] extraIntents = intentList
                    .toArray(new LabeledIntent[intentList
                            .size()]);

            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            startActivity(openInChooser);

            // Set before the connection check. Offline, the request waits for onResume, which
            // sends it while the flag is still set. Online, addInviteSsp sends it now and clears
            // the flag.
            pendingShare = true;

            if (!CheckConnection.isConnection(activity)) {
                Toast.makeText(activity, R.string.connection_error, Toast.LENGTH_SHORT).show();
                return;
            }
            addInviteSsp();
        } else {
            // Shown when no installed app matched any fragment; no request is sent and
            // pendingShare stays as it was.
            Toast.makeText(activity, "Do not Have Intent", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears pendingShare first, so onResume cannot send the same invite twice, then posts an
     * 'invite' add-SSP request. Its reply adds 50 to the cached points.
     */
    private void addInviteSsp() {
        pendingShare = false;
        ReqAddSsp reqAddSsp = new ReqAddSsp(MethodFactory.ADD_SSP.getMethod());
        reqAddSsp.setMethodName("addssp");
        AppSharedPreference.getInstance(activity);
        reqAddSsp.setUserId(AppSharedPreference.getUSER_ID());
        reqAddSsp.setType("invite");
        RestExecAsyncTask<RespAddSsp> addSsp = new RestExecAsyncTask<>(activity, this, URLFactory.ADD_SSP.getURL(), Rest.MethodType.POST, reqAddSsp, RespAddSsp.class, false, getString(R.string.app_name),
                getString(R.string.please_wait), false);
        addSsp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A local dialog, so its OK dismisses exactly this one. The sensor-connect paths in
     * onActivityResult show it right before the success dialog.
     */
    private void showTrackingDialog(String header) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Transparent background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.cutom_dialog);
        CustomTypefaceTextView tvHeade1 = (CustomTypefaceTextView) dialog.findViewById(R.id.tv_he_bold);
        tvHeade1.setVisibility(View.VISIBLE);
        tvHeade1.setText(R.string.he_tracking_app);
        CustomTypefaceTextView text = (CustomTypefaceTextView) dialog.findViewById(R.id.tv_alert01);
        text.setText(header);
        CustomTypefaceTextView btnOk = (CustomTypefaceTextView) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new TrackingDialogListener(this, dialog));
        try {
            if (getActivity() != null) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stored in the shared field. Its OK calls HomeActivity.showFragment(0) when the saved connect
     * value is 'pedometer', otherwise showFragment(3).
     */
    private void showNoAppDialog(String error) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.cutom_dialog);
        CustomTypefaceTextView tvHeade1 = (CustomTypefaceTextView) dialog.findViewById(R.id.tv_he_bold);
        tvHeade1.setVisibility(View.VISIBLE);
        tvHeade1.setText(R.string.app_name);
        // set the custom dialog components - text, image and button
        CustomTypefaceTextView text1 = (CustomTypefaceTextView) dialog.findViewById(R.id.tv_alert01);
        text1.setText(error);
        CustomTypefaceTextView btnOk = (CustomTypefaceTextView) dialog.findViewById(R.id.btnOk);
        // if button is clicked, close the custom dialog
        btnOk.setOnClickListener(new NoAppDialogListener(this));
        try {
            if (getActivity() != null && dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Code 103 is the location request from onCreateView. A denial shows a dialog whose OK asks
     * again and whose Cancel finishes the activity. Every other code is passed to ImagePicker when
     * it exists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper mPermissionHelper = new PermissionHelper(getActivity());
        switch (requestCode) {
            case 103:
                // Empty result arrays, which arrive when the request is interrupted, count as a
                // denial.
                if (!(grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Permission Required");
                    builder.setMessage("App Core funtionality depends on Location permission, Please provide permission to continue using the app.");
                    builder.setPositiveButton("Ok", new com.zalnevan.LocationPermissionListener(this, mPermissionHelper));
                    builder.setNegativeButton("Cancel", new FinishActivityListener(this));
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
            default:
                if (imageHelper != null) {
                    imageHelper.onRequestPermissionsResult(requestCode, grantResults);
                }
                break;
        }
    }

    /**
     * RESULT_OK results are routed by request code. 1 and 2 log a view and pass the result to
     * ImagePicker. 3 stores the picked image path, 4 stores the returned bitmap as Base64, and
     * 129743 sends the invite SSP request. Codes 500 and 100 are handled whatever the result code
     * is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    Hashtable<String, String> googleMapParams = new Hashtable<String, String>();
                    String pageName = "HomeFragment";
                    String categoryId = activity.getPackageName();
                    String categoryName = "Change_Fitfie_Gallery";
                    com.mimeza.tracking.MimezaTracker.trackViewName(activity, pageName, categoryId, categoryName, googleMapParams);

                    imageHelper.onActivityResult(requestCode, resultCode, data);
                    break;
                }
                case 2: {
                    Hashtable<String, String> googleMapParams = new Hashtable<String, String>();
                    String pageName = "HomeFragment";
                    String categoryId = activity.getPackageName();
                    String categoryName = "Change_Fitfie_Photo";
                    com.mimeza.tracking.MimezaTracker.trackViewName(activity, pageName, categoryId, categoryName, googleMapParams);

                    imageHelper.onActivityResult(requestCode, resultCode, data);
                    break;
                }
                case 3: {
                    imageHelper.onActivityResult(requestCode, resultCode, data);
                    // ImagePicker.imagePath is static and is set by the picker. Saving it lets
                    // onResume and onCreateView reload the same file later.
                    if (ImagePicker.imagePath != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(ImagePicker.imagePath);
                        preferences.setBannerPath(ImagePicker.imagePath);

                        if (bitmap != null) {
                            bannerImage.setImageBitmap(bitmap);
                        }
                    }

                    break;
                }
                case 4: {
                    Bundle extras = data.getExtras();
                    Bitmap photoBitMap = extras.getParcelable("data");
                    // The bitmap is stored as Base64 and the file path is cleared, so the Base64
                    // photo takes effect in the picture chain over any earlier file.
                    preferences.setPhotoBitMap(ImagePicker.encodeBase64(photoBitMap));
                    preferences.setBannerPath(null);
                    bannerImage.setImageBitmap(photoBitMap);
                    break;
                }
                case 129743:
                    addInviteSsp();
                    break;
            }
        } else if (requestCode == 500) {
            // Code 500 with no sensorManager only shows the success dialog. Otherwise the hardware
            // step counter is preferred over the accelerometer, and with neither a two-button
            // dialog is shown.
            if (sensorManager == null) {
                showSuccessDialog(activity.getResources().getString(R.string.ssp1000_success));
            } else {
                sensorAvailable = true;
                Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                Sensor acceleromtere = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

                if (countSensor != null) {
                    usingStepCounter = true;
                    AppSharedPreference.getInstance(activity);
                    AppSharedPreference.setNewSignUp(true);
                    Hashtable<String, String> params = new Hashtable<String, String>();
                    String pageName = "Tracking App Connected";
                    String categoryId = "";
                    String categoryName = "Stride Tracker app connected";
                    com.mimeza.tracking.MimezaTracker.trackViewName(activity, pageName, categoryId, categoryName, params);

                    AppConfig.trackerConnected = true;
                    stepSource = AppConfig.pedometerSensorName;
                    sensorManager.registerListener(this, countSensor, SensorManager.SENSOR_DELAY_UI);
                    // The RespConnectSettings reply to this request copies the server's values
                    // into preferences and reruns the step-source decision.
                    saveConnectSettings(AppSharedPreference.getInstance(activity).getConnectedApp(), AppSharedPreference.getInstance(activity).getConnAppUrl());
                    showTrackingDialog(activity.getResources().getString(R.string.he_pedometer_sign_up));
                    showSuccessDialog(activity.getResources().getString(R.string.ssp1000_success));
                    AppSharedPreference.setIsPedometerConnected("true");
                    sensorManager.registerListener(this, countSensor, SensorManager.SENSOR_DELAY_UI);
                } else if (acceleromtere != null) {
                    usingFallbackSensor = true;
                    Hashtable<String, String> params = new Hashtable<String, String>();
                    String pageName = "Tracking App Connected";
                    String categoryId = "";
                    String categoryName = "Stride Tracker app connected";
                    com.mimeza.tracking.MimezaTracker.trackViewName(activity, pageName, categoryId, categoryName, params);
                    AppConfig.trackerConnected = true;
                    stepSource = AppConfig.accelerometerSensorName;

                    saveConnectSettings(AppSharedPreference.getInstance(activity).getConnectedApp(), AppSharedPreference.getInstance(activity).getConnAppUrl());
                    showTrackingDialog(activity.getResources().getString(R.string.he_pedometer_sign_up));
                    showSuccessDialog(activity.getResources().getString(R.string.ssp1000_success));
                    AppSharedPreference.setIsPedometerConnected("true");
                } else {
                    usingFallbackSensor = false;
                    usingStepCounter = false;
                    // With no step sensor, trackerConnected is cleared, so syncStepsNow will go to
                    // the fitness-service path or show the no-app dialog.
                    AppConfig.trackerConnected = false;
                    String header = activity.getResources().getString(R.string.header);
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    //Transparent background
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                            Color.TRANSPARENT));
                    dialog.setContentView(R.layout.custom_logout_dialog);
                    //Initializing the views of the dialog.
                    CustomTypefaceTextView noButton = (CustomTypefaceTextView) dialog.findViewById(R.id.btnCancel);
                    CustomTypefaceTextView yesButton = (CustomTypefaceTextView) dialog.findViewById(R.id.btnOk);
                    CustomTypefaceTextView tvHeader = (CustomTypefaceTextView) dialog.findViewById(R.id.tv_header);
                    CustomTypefaceTextView tvTitle = (CustomTypefaceTextView) dialog.findViewById(R.id.tv_alert01);
                    tvHeader.setText(getResources().getString(R.string.app_name));
                    tvTitle.setText(header);
                    noButton.setText(getResources().getString(R.string.later));
                    yesButton.setText(getResources().getString(R.string.now));
                    noButton.setOnClickListener(new CancelDialogListener(this, dialog));
                    yesButton.setOnClickListener(new com.zalnevan.DismissAndOpenTabListener(this, dialog));

                    try {
                        if (getActivity() != null) {
                            dialog.show();
                        }
                    } catch (Exception e) {
                    }
                    Toast.makeText(activity, "Count sensor not available!", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 100) {
            // locationEnabled is a one-shot flag. It is cleared before
            // HomeActivity.showFragment(5) is called, so later returns with code 100 do nothing.
            if (AppConfig.locationEnabled) {
                AppConfig.locationEnabled = false;
                ((HomeActivity)activity).showFragment(5);
            }
        }
    }

    /**
     * Saves the connected app and its URL on the server. The reply is parsed as
     * RespConnectSettings.
     */
    private void saveConnectSettings(String connectedApp, String connAppUrl) {
        ReqConnectSettings reqConnectSettings = new ReqConnectSettings(MethodFactory.SAVE_SETTING.getMethod());
        reqConnectSettings.setMethodName("savesettings");
        reqConnectSettings.setDevice_type(AppConfig.platform);
        AppSharedPreference.getInstance(activity);
        reqConnectSettings.setUser_id(AppSharedPreference.getUSER_ID());
        reqConnectSettings.setApp(connectedApp);
        reqConnectSettings.setApp_url(connAppUrl);
        RestExecAsyncTask<RespConnectSettings> connectSettings = new RestExecAsyncTask<>(activity, this, URLFactory.SAVE_SETTING.getURL(), Rest.MethodType.POST, reqConnectSettings, RespConnectSettings.class, false, getString(R.string.app_name), getString(R.string.please_wait), false);
        connectSettings.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens ProductWebviewActivity on the given URL with the title 'Contest'.
     */
    public final void openContest(String url) {
        Intent intent = new Intent(activity, ProductWebviewActivity.class);
        intent.putExtra("WebUrl", url);
        intent.putExtra("Title", "Contest");
        startActivity(intent);
    }

    /**
     * Kept in its own field, so the first-login dialog and the shared dialog field never replace
     * each other.
     */
    private void showWelcomeDialog(String dialogText) {
        welcomeDialog = new Dialog(activity);
        welcomeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        welcomeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        welcomeDialog.setContentView(R.layout.cutom_dialog);
        CustomTypefaceTextView tvHeade1 = (CustomTypefaceTextView) welcomeDialog.findViewById(R.id.tv_he_bold);
        tvHeade1.setVisibility(View.VISIBLE);
        tvHeade1.setText(activity.getResources().getString(R.string.app_name));
        // set the custom dialog components - text, image and button
        CustomTypefaceTextView text1 = (CustomTypefaceTextView) welcomeDialog.findViewById(R.id.tv_alert01);
        text1.setText(dialogText);
        CustomTypefaceTextView btnOk = (CustomTypefaceTextView) welcomeDialog.findViewById(R.id.btnOk);
        // if button is clicked, close the custom dialog
        btnOk.setOnClickListener(new com.zalnevan.RetryClickListener(this));
        // Show the dialog.
        try {
            if (getActivity() != null && welcomeDialog != null) {
                welcomeDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the message in the shared dialog field. skipWorkout is passed on to the OK button's
     * listener.
     */
    private void showActionDialog(String error, final boolean skipWorkout) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.cutom_dialog);
        CustomTypefaceTextView tvHeade1 = (CustomTypefaceTextView) dialog.findViewById(R.id.tv_he_bold);
        tvHeade1.setVisibility(View.VISIBLE);
        tvHeade1.setText(activity.getResources().getString(R.string.app_name));
        // set the custom dialog components - text, image and button
        CustomTypefaceTextView text1 = (CustomTypefaceTextView) dialog.findViewById(R.id.tv_alert01);
        text1.setText(error);
        CustomTypefaceTextView btnOk = (CustomTypefaceTextView) dialog.findViewById(R.id.btnOk);
        // if button is clicked, close the custom dialog
        btnOk.setOnClickListener(new com.zalnevan.WorkoutDialogListener(this, skipWorkout));
        // Show the dialog.
        try {
            if (getActivity() != null && dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The header is hidden. Its OK, through SuccessDialogListener, dismisses the shared dialog
     * field and resets tempCount and the stored last sync time to 0.
     */
    private void showSuccessDialog(String dialogText) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Transparent background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.cutom_dialog);
        CustomTypefaceTextView tvHeade1 = (CustomTypefaceTextView) dialog.findViewById(R.id.tv_he_bold);
        tvHeade1.setVisibility(View.GONE);

        // set the custom dialog components - text, image and button
        CustomTypefaceTextView text1 = (CustomTypefaceTextView) dialog.findViewById(R.id.tv_alert01);
        text1.setText(dialogText);
        CustomTypefaceTextView btnOk = (CustomTypefaceTextView) dialog.findViewById(R.id.btnOk);
        // if button is clicked, close the custom dialog
        btnOk.setOnClickListener(new SuccessDialogListener(this));
        // Show the dialog.
        try {
            if (getActivity() != null && dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Takes the package name as everything after the first '=' in the saved URL; for example
     * '...details?id=org.example.app' gives 'org.example.app'. A URL with no '=' gives indexOf -1
     * and a start of 0, so the whole URL is tried as a package name. getLaunchIntentForPackage
     * returns null when that package has no launcher entry, and then the URL itself is opened.
     */
    final void launchConnectedApp() {
        PackageManager manager = activity.getPackageManager();
        String appUrl = preferences.getConnAppUrl();
        int startingIndex = appUrl.indexOf('=') + 1;
        String packageName = appUrl.substring(startingIndex);

        try {
            Intent intent = manager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appUrl));
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(appUrl));
            startActivity(i);
        }
    }

    /**
     * unregisterListener(this) removes this listener from every sensor at once. If no
     * SensorManager was obtained yet, only the flags change.
     */
    public final void stopSensorListening() {
        // The mode flags are cleared before unregistering, so an event delivered in between is
        // ignored by onSensorChanged. No tracker counts any more, so a sync asks the fitness service.
        usingStepCounter = false;
        usingFallbackSensor = false;
        AppConfig.trackerConnected = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Picks one step source: the hardware step counter if present, which also stops the
     * accelerometer path; otherwise the accelerometer; otherwise none. trackerConnected records
     * whether a source was found. Only the counter is registered here, and the accelerometer path
     * relies on onAccelerometerSteps.
     */
    private void registerSensors() {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorAvailable = true;
            Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            Sensor acceleromtere = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            if (countSensor != null) {
                usingStepCounter = true;
                usingFallbackSensor = false;
                stopAccelerometer();
                AppConfig.trackerConnected = true;
                stepSource = AppConfig.pedometerSensorName;
                // Counter events arrive at the SENSOR_DELAY_UI rate in onSensorChanged.
                sensorManager.registerListener(this, countSensor, SensorManager.SENSOR_DELAY_UI);
            } else if (acceleromtere != null) {
                usingFallbackSensor = true;
                usingStepCounter = false;
                stepSource = AppConfig.accelerometerSensorName;
                AppConfig.trackerConnected = true;
            } else {
                AppConfig.trackerConnected = false;
                usingFallbackSensor = false;
                usingStepCounter = false;
            }
        }
    }

    /**
     * Accepts a count only in fallback mode, only when it is positive, and only when the device
     * has no hardware step counter. A device that has a counter therefore never takes its steps
     * from here.
     */
    @Override
    public final void onAccelerometerSteps(int stepCount) {
        if(usingFallbackSensor && stepCount > 0 && sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) == null) {
            currentSteps = stepCount;
            stepSource = AppConfig.accelerometerSensorName;
        }
    }

    /**
     * Dismisses the loader's progress dialog. With data, it opens the recommendation screen using
     * the saved id and name, stores the item on ClientHolder and destroys loader 123. Null data
     * only shows a toast and leaves the loader in place.
     */
    public final void onFeedLoaded(FeedData<FeedItem> feedData) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (feedData.data != null) {
            Log.d("Robin", "onLoadFinish()" + feedData.data.toString());
            Log.d("Robin", "onLoadFinish()" + feedData.data.getSummary());
            feedResult = feedData.data;
            Intent intent = new Intent(activity, ReedemSweatSweetsActivity.class);
            intent.putExtra("CatId", recommendCategory);
            intent.putExtra("From", "Recommend");
            intent.putExtra("name", recommendName);
            startActivityForResult(intent, 100);
            ClientHolder.getInstance().feed = feedResult;
            getLoaderManager().destroyLoader(123);
        } else {
            Toast.makeText(getContext(), "Error in Loading Feeds", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The banner countdown is cancelled first; it would otherwise keep ticking every 10 s for its
     * full duration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        // A replaced Home must not sync from its own counters when its pending step request fires.
        if (timer != null) {
            timer.cancel();
        }
        // Nor count steps: the step counter registered in registerSensors is released.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Logs a connect view, then saves the fitness service as the connected app. The reply is
     * parsed as RespConnectSettingsGfit, and its branch in onComplete switches the pedometer off
     * when the saved value is not 'pedometer'.
     */
    public final void requestGoogleFitConnect() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        String pageName = "ConnectAppFragment";
        String categoryId = "for connecting with App";
        String categoryName = "AppConnected_googlefit";
        com.mimeza.tracking.MimezaTracker.trackViewName(activity, pageName, categoryId, categoryName, params);

        ReqConnectSettings reqConnectSettings = new ReqConnectSettings(MethodFactory.SAVE_SETTING.getMethod());
        reqConnectSettings.setMethodName("savesettings");
        reqConnectSettings.setDevice_type(AppConfig.platform);
        AppSharedPreference.getInstance(activity);
        reqConnectSettings.setUser_id(AppSharedPreference.getUSER_ID());
        reqConnectSettings.setApp("googlefit");
        reqConnectSettings.setApp_url("https://play.google.com/store/apps/details?id=com.google.android.apps.fitness");
        RestExecAsyncTask<RespConnectSettingsGfit> connectSettings = new RestExecAsyncTask<>(activity, this, URLFactory.SAVE_SETTING.getURL(), Rest.MethodType.POST, reqConnectSettings, RespConnectSettingsGfit.class, false, getString(R.string.app_name), getString(R.string.please_wait), false);
        connectSettings.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the step total saved under 'dataReadResult'/'totalstep', filters repeated reads, and
     * uploads a positive total with the saved start time and end time. Without the fitness app
     * installed, currentTime stays at 1000 and lastGoogleFitTime is set to 0, so 1000 - 0 > 500
     * and every read passes the filter.
     */
    @Override
    public final void onStepsDataRead() {
        long currentTime = 1000;

        if (isGoogleFitInstalled()) {
            currentTime = System.currentTimeMillis();
        } else {
            lastGoogleFitTime = 0;
        }

        final SharedPreferences sharedPreferences = activity.getSharedPreferences("dataReadResult", Context.MODE_PRIVATE);
        // Filter example: a read at 10000 ms with 800 steps, after one at 9700 ms with 800, is
        // skipped (300 ms apart, same total). A read at 9800 ms with 850 passes because the total
        // changed.
        long totalstep = sharedPreferences.getLong("totalstep", 0);
        // Skip repeated reads that arrive within 500 ms with an unchanged step total.
        if(currentTime - lastGoogleFitTime > 500 || lastGoogleFitSteps != totalstep) {
            lastGoogleFitSteps = totalstep;
            lastGoogleFitTime = currentTime;

            if (totalstep > 0) {
                if (Integer.parseInt(String.valueOf(totalstep)) > 0) {
                    ReqAddGoogleFitData reqUpdateSSp = new ReqAddGoogleFitData(MethodFactory.ADD_GOOGLE_FIT_STEPS.getMethod());
                    AppSharedPreference.getInstance(activity);
                    reqUpdateSSp.setUser_id(AppSharedPreference.getUSER_ID());
                    reqUpdateSSp.setMethodName(MethodFactory.ADD_GOOGLE_FIT_STEPS.getMethod());

                    SharedPreferences timeStampPreferences = activity.getSharedPreferences("TimeStamp", Context.MODE_PRIVATE);
                    String startTimeStamp = timeStampPreferences.getString("startTimeStamp", "");

                    // The end time comes from 'time'/'endTime', or 0 if it was never written. Both
                    // times are sent as strings.
                    long endTime = activity.getSharedPreferences("time", Context.MODE_PRIVATE).getLong("endTime",0);

                    reqUpdateSSp.setEnddate(String.valueOf(endTime));
                    reqUpdateSSp.setStartdate(String.valueOf(startTimeStamp));
                    reqUpdateSSp.setType("step");
                    reqUpdateSSp.setValue(String.valueOf(totalstep));

                    RestExecAsyncTask<RespAddGoogleFit> addGoogleFit = new RestExecAsyncTask<>(activity, this , URLFactory.REQ_UPDATE_APP_VERSION.getURL(), Rest.MethodType.POST, reqUpdateSSp, RespAddGoogleFit.class, false, activity.getString(R.string.app_name),
                            activity.getString(R.string.please_wait), false);
                    addGoogleFit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(activity, "Do some activity to record steps", Toast.LENGTH_SHORT).show();
                }
            }

            // The spin stops after a read that passes the filter, whether or not an upload was
            // sent.
            if (syncAnimation != null) {
                syncIcon.clearAnimation();
                syncAnimation.cancel();
                syncAnimation.reset();
            }
        } else {
            // A skipped read still moves the reference time and total forward. A run of identical
            // reads keeps being skipped as long as each comes within 500 ms of the one before.
            lastGoogleFitTime = currentTime;
            lastGoogleFitSteps = totalstep;
        }
        // The buttons come back after every read, including skipped ones.
        enableSyncButtons();
    }

    /**
     * No step data: the buttons disabled by requestGoogleFitSyncTime are turned back on, and the
     * counters stay as they are.
     */
    @Override
    public final void onStepsDataUnavailable() {
        enableSyncButtons();
    }

    // Loader callbacks for the content feed.
    public class FeedLoaderCallbacks implements LoaderManager.LoaderCallbacks<FeedData<FeedItem>> {

        /**
         * progressDialog is set to null just before the check, so the check always passes. Each
         * new loader therefore shows a fresh, non-cancelable dialog, which onFeedLoaded dismisses.
         * args must carry 'feed_url'.
         */
        @Override
        public Loader<FeedData<FeedItem>> onCreateLoader(int id, Bundle args) {
            progressDialog = null;
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
            }
            return new FeedLoader(getContext(), args.getString("feed_url"));
        }

        @Override
        public void onLoadFinished(Loader<FeedData<FeedItem>> loader, FeedData<FeedItem> feedData) {
            onFeedLoaded(feedData);
        }

        @Override
        public void onLoaderReset(Loader<FeedData<FeedItem>> loader) {

        }
    }

    /**
     * enableSyncButtons re-enables the sweat-sweet and sync buttons on the UI thread. disableSyncButtons
     * does the opposite.
     */
    final public void enableSyncButtons() {
        // Posted through runOnUiThread, so it can be called from any thread while the views are
        // touched only on the UI thread.
        if (activity != null) {
            activity.runOnUiThread(new EnableButtonsTask(this));
        }
    }

    /**
     * Like enableSyncButtons, it does nothing while activity is null.
     */
    final public void disableSyncButtons() {
        if (activity != null) {
            // This runs DisableButtonsTask. The buttons stay disabled until enableSyncButtons runs
            // after a read or an error.
            activity.runOnUiThread(new DisableButtonsTask(this));
        }
    }

    // Derives the current step total from the sensor counter and asks the server for its step count.
    void requestPedometerSteps() {
        AppSharedPreference.getInstance(getActivity());
        int current;
        if (AppSharedPreference.getSignupSteps() != "") {
            int steps = currentSteps;
            AppSharedPreference.getInstance(getActivity());
            // current is the number of steps since signup. For example, a reading of 12350 with a
            // baseline of 12000 gives 350; with no baseline, the raw reading is used.
            current = steps - Integer.parseInt(AppSharedPreference.getSignupSteps());
        } else {
            current = currentSteps;
        }
        AppSharedPreference.setmCurrent(current);
        Logger.log("cscscss----" + current + "---" + AppSharedPreference.getmCurrent());
        Logger.log("mPreferences.getStepsCount()------" + AppSharedPreference.getStepsCount());
        if (!AppSharedPreference.getStepsCount().equalsIgnoreCase("")) {
            // When current is below the saved total, the change since the last reading (mCurrent -
            // mLast) is added to it. For example, saved 500, mLast 300 and current 350 give a diff
            // of 50 and a total of 550, and mLast becomes 350.
            if (AppSharedPreference.getmCurrent() < Integer.parseInt(AppSharedPreference.getStepsCount())) {
                Logger.log("mLast--" + AppSharedPreference.getmLast());
                AppSharedPreference.setmDiff(AppSharedPreference.getmCurrent() - AppSharedPreference.getmLast());
                AppSharedPreference.setmLast(AppSharedPreference.getmCurrent());
                Logger.log("mdiff--" + AppSharedPreference.getmDiff());
                AppSharedPreference.setStepsCount(""
                        + (Integer.parseInt(AppSharedPreference.getStepsCount()) + AppSharedPreference.getmDiff()));
            } else if (AppSharedPreference.getmCurrent() > Integer.parseInt(AppSharedPreference.getStepsCount())) {
                AppSharedPreference.setmTotal(AppSharedPreference.getmCurrent()
                        + Integer.parseInt(AppSharedPreference.getStepsCount()) - AppSharedPreference.getmLast());
                AppSharedPreference.setmLast(AppSharedPreference.getmCurrent());
                Logger.log("mlast--" + AppSharedPreference.getmLast());
                AppSharedPreference.setStepsCount("" + AppSharedPreference.getmTotal());
                Logger.log("mtotaol--" + AppSharedPreference.getmTotal());
            }
        }
        Logger.log("c" + AppSharedPreference.getStepsCount());
        // The server step request goes out after the local update. Its reply in onComplete posts
        // the upload of the updated total 10 s later.
        if (activity != null) {
            ReqPedometerSteps reqPedometerSteps = new ReqPedometerSteps(MethodFactory.REQ_PEDOMETER_STEPS.getMethod());
            AppSharedPreference.getInstance(activity);
            reqPedometerSteps.setUser_id(AppSharedPreference.getUSER_ID());
            reqPedometerSteps.setMethodName(MethodFactory.REQ_PEDOMETER_STEPS.getMethod());
            RestExecAsyncTask<RespPedometerSteps> pedometerSteps = new RestExecAsyncTask<>(activity, this, URLFactory.REQ_PEDOMETER_STEPS.getURL(), Rest.MethodType.POST, reqPedometerSteps, RespPedometerSteps.class, false, activity.getString(R.string.app_name),
                    activity.getString(R.string.please_wait), false);
            pedometerSteps.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // Cancelling from inside its own task is allowed; the running task simply becomes the
        // timer's last. The null then keeps onDestroy from cancelling it again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Uploads a step total together with its source name. The reply is parsed as
     * RespAddPedometerSteps: success refreshes the totals through requestUserSsp, and either
     * outcome stops the spin.
     */
    void addPedometerSteps(int steps, String source) {
        ReqAddPedometerSteps reqAddPedometerSteps = new ReqAddPedometerSteps(MethodFactory.RES_ADD_PEDOMETER_STEPS.getMethod());
        AppSharedPreference.getInstance(activity);
        reqAddPedometerSteps.setUser_id(AppSharedPreference.getUSER_ID());
        reqAddPedometerSteps.setMethodName("addpedometerdataNew");
        reqAddPedometerSteps.setSteps("" + steps);
        reqAddPedometerSteps.setSource_type(source);
        RestExecAsyncTask<RespAddPedometerSteps> addSteps = new RestExecAsyncTask<>(activity, this, URLFactory.RECOMEND_SWEAT_SWEET.getURL(), Rest.MethodType.POST, reqAddPedometerSteps, RespAddPedometerSteps.class, false, activity.getString(R.string.app_name),
                activity.getString(R.string.please_wait), false);
        addSteps.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancel on the location-permission dialog finishes the host activity.
     */
    private class FinishActivityListener implements DialogInterface.OnClickListener {
        private final HomeFragment fragment;

        FinishActivityListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        public void onClick(DialogInterface dialog, int which) {
            getActivity().finish();
        }
    }

    /**
     * Acts on the shared dialog field at tap time. It also resets tempCount and the stored last
     * sync time to 0.
     */
    private class SuccessDialogListener implements View.OnClickListener {
        private final HomeFragment fragment;

        SuccessDialogListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        public void onClick(View v) {
            dialog.dismiss();
            tempCount = 0;
            AppSharedPreference.getInstance(activity);
            AppSharedPreference.setLastSyncTime(0);
        }
    }

    /**
     * With openWorkout true it dismisses the shared dialog and then calls
     * HomeActivity.showFragment(3); with false it only dismisses.
     */
    private class WorkoutDialogListener implements View.OnClickListener {
        private final HomeFragment fragment;
        private final boolean openWorkout;

        WorkoutDialogListener(HomeFragment fragment, boolean openWorkout) {
            this.fragment = fragment;
            this.openWorkout = openWorkout;
        }

        public void onClick(View v) {
            dialog.dismiss();
            if (openWorkout) {
                ((HomeActivity) activity).showFragment(3);
            }
        }
    }

    /**
     * Dismisses its own dialog, then calls HomeActivity.showFragment(0).
     */
    private class DismissAndOpenTabListener implements View.OnClickListener {
        private final HomeFragment fragment;
        private final Dialog shownDialog;

        DismissAndOpenTabListener(HomeFragment fragment, Dialog shownDialog) {
            this.fragment = fragment;
            this.shownDialog = shownDialog;
        }

        public void onClick(View v) {
            this.shownDialog.dismiss();
            ((HomeActivity)activity).showFragment(0);
        }
    }

    /**
     * cancel, unlike dismiss, also fires any cancel listener set on the dialog; the dialog is then
     * dismissed.
     */
    private class CancelDialogListener implements View.OnClickListener {
        private final HomeFragment fragment;
        private final Dialog shownDialog;

        CancelDialogListener(HomeFragment fragment, Dialog shownDialog) {
            this.fragment = fragment;
            this.shownDialog = shownDialog;
        }

        public void onClick(View v) {
            this.shownDialog.cancel();
        }
    }

    /**
     * Dismisses the first-login dialog through its own field, so the shared dialog field is never
     * touched.
     */
    private class RetryClickListener implements View.OnClickListener {
        private final HomeFragment fragment;

        RetryClickListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        public void onClick(View v) {
            welcomeDialog.dismiss();
        }
    }

    /**
     * OK asks for location again with the same code 103, so a second denial brings this dialog
     * back.
     */
    private class LocationPermissionListener implements DialogInterface.OnClickListener {
        private final HomeFragment fragment;
        private final PermissionHelper permissionHelper;

        LocationPermissionListener(HomeFragment fragment, PermissionHelper permissionHelper) {
            this.fragment = fragment;
            this.permissionHelper = permissionHelper;
        }

        public void onClick(DialogInterface dialog, int which) {
            permissionHelper.requestPermissionWithRationale(Manifest.permission.ACCESS_FINE_LOCATION, 103);
        }
    }

    private class TrackingDialogListener implements View.OnClickListener {
        private final HomeFragment fragment;
        private final Dialog shownDialog;

        TrackingDialogListener(HomeFragment fragment, Dialog shownDialog) {
            this.fragment = fragment;
            this.shownDialog = shownDialog;
        }

        public void onClick(View v) {
            this.shownDialog.dismiss();

        }
    }

    /**
     * Reads the connect value when OK is tapped, not when the dialog was built, then dismisses the
     * shared dialog field.
     */
    private class NoAppDialogListener implements View.OnClickListener {
        private final HomeFragment fragment;

        NoAppDialogListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        public void onClick(View v) {
            dialog.dismiss();
            if (preferences.getConnectAppValue().equalsIgnoreCase("pedometer")) {
                ((HomeActivity)activity).showFragment(0);
            } else {
                ((HomeActivity)activity).showFragment(3);
            }
        }
    }

    private class CloseDialogListener implements View.OnClickListener {
        private final HomeFragment fragment;

        CloseDialogListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        public void onClick(View v) {
            // This acts on the shared dialog field, like SuccessDialogListener.
            dialog.dismiss();
        }
    }

    private class DismissDialogListener implements View.OnClickListener {
        private final HomeFragment fragment;
        private final Dialog shownDialog;

        DismissDialogListener(HomeFragment fragment, Dialog shownDialog) {
            this.fragment = fragment;
            this.shownDialog = shownDialog;
        }

        public void onClick(View v) {
            this.shownDialog.dismiss();
        }
    }

    /**
     * Dismisses the picker dialog, then hands off to ImagePicker.openGallery.
     */
    private class OpenGalleryListener implements View.OnClickListener {
        private final HomeFragment fragment;
        private final Dialog shownDialog;

        OpenGalleryListener(HomeFragment fragment, Dialog shownDialog) {
            this.fragment = fragment;
            this.shownDialog = shownDialog;
        }

        public void onClick(View v) {
            this.shownDialog.dismiss();
            imageHelper.openGallery();
        }
    }

    /**
     * Clears the stored Base64 photo and the file path, resets the static ImagePicker.imagePath,
     * and shows the default image right away.
     */
    private class ResetPhotoListener implements View.OnClickListener {
        private final HomeFragment fragment;
        private final Dialog shownDialog;

        ResetPhotoListener(HomeFragment fragment, Dialog shownDialog) {
            this.fragment = fragment;
            this.shownDialog = shownDialog;
        }

        public void onClick(View v) {
            this.shownDialog.dismiss();
            bannerImage.setImageDrawable(getResources().getDrawable(R.drawable.default_image));
            preferences.setPhotoBitMap(null);
            preferences.setBannerPath(null);
            ImagePicker.imagePath = null;
        }
    }

    /**
     * Dismisses the picker dialog, then hands off to ImagePicker.takePhoto.
     */
    private class TakePhotoListener implements View.OnClickListener {
        private final HomeFragment fragment;
        private final Dialog shownDialog;

        TakePhotoListener(HomeFragment fragment, Dialog shownDialog) {
            this.fragment = fragment;
            this.shownDialog = shownDialog;
        }

        public void onClick(View v) {
            this.shownDialog.dismiss();
            imageHelper.takePhoto();
        }
    }

    /**
     * Calls HomeActivity.showFragment(3) for the challenge panel.
     */
    private class OpenHomeTabListener implements View.OnClickListener {
        private final HomeFragment fragment;

        OpenHomeTabListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        public void onClick(View v) {
            ((HomeActivity)activity).showFragment(3);
        }
    }

    // Horizontal layout manager for the banner strip that ignores user swipes.
    private class NonScrollingLayoutManager extends LinearLayoutManager {
        private final HomeFragment fragment;

        NonScrollingLayoutManager(HomeFragment fragment, Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
            this.fragment = fragment;
        }

        @Override
        public boolean canScrollHorizontally() {
            return false;
        }
    }

    /**
     * Runs on the thread of the Handler that posted it. It uploads the saved step total, parsed as
     * an int, with the fragment's stepSource as read when it runs, not when it was posted.
     */
    class StepCountSyncTask implements Runnable {
        WeakReference<HomeFragment> fragment;

        public StepCountSyncTask(HomeFragment acc) {
            fragment = new WeakReference<HomeFragment>(acc);
        }

        @Override
        public void run() {
            HomeFragment homeFragment = fragment.get();
            if (homeFragment != null) {
                homeFragment.addPedometerSteps(Integer.parseInt(AppSharedPreference.getStepsCount()), homeFragment.stepSource);
            }
        }
    }

    /**
     * Stops the sync spin and clears syncAnimation's state.
     */
    private class ResetAnimationTask implements Runnable {
        WeakReference<HomeFragment> fragment;

        public ResetAnimationTask(HomeFragment fragment) {
            this.fragment = new WeakReference<HomeFragment>(fragment);
        }

        @Override
        public void run() {
            HomeFragment homeFragment = fragment.get();
            homeFragment.syncIcon.clearAnimation();
            if (homeFragment.syncAnimation != null) {
                homeFragment.syncIcon.clearAnimation();
                homeFragment.syncAnimation.cancel();
                homeFragment.syncAnimation.reset();
                // tempCount is set to 1 only on this path from the sync text. SuccessDialogListener
                // resets it to 0.
                homeFragment.tempCount = 1;
            }
        }
    }

    /**
     * Stops the sync spin the same way as ResetAnimationTask, but leaves tempCount alone.
     */
    private class SyncIconResetAnimationTask implements Runnable {
        WeakReference<HomeFragment> fragment;

        public SyncIconResetAnimationTask(HomeFragment fragment) {
            this.fragment = new WeakReference<HomeFragment>(fragment);
        }

        @Override
        public void run() {
            HomeFragment homeFragment = fragment.get();
            homeFragment.syncIcon.clearAnimation();
            if (homeFragment.syncAnimation != null) {
                homeFragment.syncIcon.clearAnimation();
                homeFragment.syncAnimation.cancel();
                homeFragment.syncAnimation.reset();
            }
        }
    }

    /**
     * Runs on the UI thread through runOnUiThread. It logs a sync view, starts the spin and
     * disables the buttons until a read or an error turns them back on.
     */
    private class RefreshTask implements Runnable {
        WeakReference<HomeFragment> fragment;

        public RefreshTask(HomeFragment fragment) {
            this.fragment = new WeakReference<HomeFragment>(fragment);
        }

        @Override
        public void run() {
            HomeFragment homeFragment = fragment.get();
            if (homeFragment != null) {
                Hashtable<String, String> googleMapParams = new Hashtable<String, String>();
                String pageName = "sync";
                String categoryId = "";
                String categoryName = "sync";
                com.mimeza.tracking.MimezaTracker.trackViewName(homeFragment.activity, pageName, categoryId, categoryName, googleMapParams);
                homeFragment.syncIcon.startAnimation(homeFragment.syncAnimation);
                homeFragment.disableSyncButtons();
            }
        }
    }

    /**
     * Sets both enabled and clickable on each of the two buttons, so their look and their click
     * handling change together.
     */
    private class EnableButtonsTask implements Runnable {
        WeakReference<HomeFragment> fragment;

        public EnableButtonsTask(HomeFragment fragment) {
            this.fragment = new WeakReference<HomeFragment>(fragment);
        }

        @Override
        public void run() {
            HomeFragment homeFragment = fragment.get();
            if (homeFragment != null) {
                homeFragment.sweetSweetImage.setEnabled(true);
                homeFragment.sweetSweetImage.setClickable(true);
                homeFragment.syncIcon.setEnabled(true);
                homeFragment.syncIcon.setClickable(true);
            }
        }
    }

    /**
     * Mirrors EnableButtonsTask, setting the same two properties on the same two views to false.
     */
    private class DisableButtonsTask implements Runnable {
        WeakReference<HomeFragment> fragment;

        public DisableButtonsTask(HomeFragment fragment) {
            this.fragment = new WeakReference<HomeFragment>(fragment);
        }

        @Override
        public void run() {
            HomeFragment homeFragment = fragment.get();
            if (homeFragment != null) {
                homeFragment.sweetSweetImage.setEnabled(false);
                homeFragment.sweetSweetImage.setClickable(false);
                homeFragment.syncIcon.setEnabled(false);
                homeFragment.syncIcon.setClickable(false);
            }
        }
    }
}
