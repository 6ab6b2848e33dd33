/*
 * Runs the main screen: a navigation drawer whose entries map by index to content fragments, which
 * showFragment swaps into one container. onCreate checks Remote Config for a required or optional
 * update, fills the drawer header from stored profile data, picks the first fragment from intent
 * extras, requests the favourite count and registers a badge receiver. The favourite count arrives
 * either as a REST response in onComplete or as a local broadcast; both write
 * AppConfig.favouriteCount and redraw the badge only when a HomeFragment is current. Step tracker
 * callbacks store step totals in preferences and forward them to the listener given to
 * setFitnessCallback.
 */
package com.talvarex;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.DrawerAdapter;
import com.facebook.appevents.AppEventsLogger;
import com.zalnevan.UserAccountFragment;
import com.zalnevan.ChallengesListFragment;
import com.zalnevan.ConnectAppFragment;
import com.zalnevan.HelpFragment;
import com.zalnevan.HomeFragment;
import com.zalnevan.LeaderboardFragment;
import com.zalnevan.NotificationFragment;
import com.zalnevan.RecommendFragment;
import com.zalnevan.RedeemFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.googlefit.GoogleFitListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.helper.ImageHelper;
import com.images.ImageLoader;
import com.logging.Logger;
import com.model.beans.DrawerItem;
import com.model.request.ReqFavCount;
import com.model.response.RespFavCount;
import com.bridetra.CallbackInterface;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.steps.StepListener;
import com.steps.StepTracker;
import com.util.AppConfig;
import com.util.AppHelper;
import com.util.DialogCallback;
import com.util.ServerConfig;
import com.views.CustomTypefaceTextView;

import java.util.ArrayList;
import java.util.List;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Acts as its own click listener, as the step tracker's listener and as the REST callback for the
 * favourite count request.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, StepListener,
        CallbackInterface {

    /**
     * Created in onCreate, synced in onPostCreate, and passed configuration changes and options
     * item clicks so the drawer icon stays in step with the drawer.
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Filled in onCreate; only the fetch completion callback reads it.
     */
    FirebaseRemoteConfig remoteConfig;
    private DrawerLayout drawerLayout;
    /**
     * True only after showFragment(0). onBackPressed uses it so that Back from any other screen
     * returns home first, and only Back on home asks to exit.
     */
    private boolean homeShown = false;
    private ListView drawerList;
    /**
     * Set through setFitnessCallback. onDataRead and onNoData call it without a null check, so it
     * has to be set before step data arrives.
     */
    private GoogleFitListener fitnessCallback;
    private DrawerAdapter drawerAdapter;
    /**
     * The index of each entry is the position number that showFragment switches on, from 0 (home)
     * to 9 (help).
     */
    private ArrayList<DrawerItem> drawerItems;
    private ImageView profileImage;
    private View headerView;
    private LayoutInflater layoutInflater;
    private CustomTypefaceTextView userNameView, userEmailView;
    private AppEventsLogger appEventsLogger;
    /**
     * Tag of the fragment last chosen by showFragment. replaceFragment reuses it when adding, and
     * onActivityResult and onRequestPermissionsResult use it to find the fragment to forward
     * results to.
     */
    private String fragmentTag;
    /**
     * Blocks onConnectionFailed from starting a second resolution flow while one is open.
     * onActivityResult for request code 1 clears it, and so do connectFitness and onCreate.
     */
    private boolean authInProgress = false;
    /**
     * Cache expiration in seconds passed to the Remote Config fetch: 2 * 24 * 60 * 60 = 172800
     * seconds, which is two days.
     */
    private long configCacheExpiration = 2 * 24 * 60 * 60;
    /**
     * Registered in onCreate for the "custom-event-name" action and unregistered in onDestroy, so
     * it only runs while this activity exists.
     */
    private BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("badgeCount");
            // The "badgeCount" extra must hold a decimal integer; Integer.parseInt throws on null
            // or non-numeric text.
            AppConfig.favouriteCount = Integer.parseInt(message);

            // Only a visible HomeFragment is told to redraw. Other screens just get
            // AppConfig.favouriteCount updated.
            if (currentFragment instanceof HomeFragment) {
                ((HomeFragment) currentFragment).updateFavBadge();
            }
            // Logs the raw string after the count has been stored.
            Log.d("receiver", "Got message: " + message);
        }
    };

    /**
     * Project image loader built in onCreate with a pixel size taken from the profile picture
     * dimension. It is used for relative photo paths and for every blurred background bitmap.
     */
    ImageLoader imageLoader;
    /**
     * Read from preferences in onCreate and refreshProfileImage; the background threads started
     * there read this field when they run.
     */
    String photoPath;
    ImageView profileBackground;
    /**
     * Only showFragment assigns it. replaceFragment leaves it unchanged, so badge updates keep
     * going to the fragment showFragment last chose.
     */
    Fragment currentFragment;
    /**
     * Round corner radius 100, the thumbnail placeholder for loading, empty and failed images, and
     * memory caching. Used only for absolute photo paths shown through the Universal Image Loader
     * singleton.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Kept as a field so the OK button listener inside the dialog can dismiss it.
     */
    Dialog connectDialog;

    /**
     * Order matters here: drawerItems must be filled before showFragment is first called, because
     * several cases read item names and icons by position.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Initialize firebase remoteConfig
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Apply the Remote Config settings.
        FirebaseRemoteConfigSettings configSettings = new
                FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        // Developer mode is off, so fetches follow the normal caching and throttling rules instead
        // of always going to the server.
        remoteConfig.setConfigSettings(configSettings);
        // Set default Remote Config parameter values.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        // The update check runs inside this completion callback whether or not the fetch succeeded.
        // When it is false, the values read below come from whatever the config already holds,
        // beginning with the defaults loaded from remote_config_defaults just above.
        remoteConfig.fetch(configCacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Makes the fetched values the active ones; without this call the
                            // reads below still see the previous or default values.
                            remoteConfig.activateFetched();
                        }

                        // Ask for a forced or optional update when a newer version is configured.
                        long appVersion = remoteConfig.getLong("app_version",
                                "configns:firebase");
                        String updateText = remoteConfig.getString("update_text",
                                "configns:firebase");
                        String forceUpdateText = remoteConfig.getString("force_update_text",
                                "configns:firebase");
                        long maxForceVersion = remoteConfig.getLong("max_force_version",
                                "configns:firebase");
                        long maxOptionalVersion = remoteConfig.getLong("max_optional_version",
                                "configns:firebase");

                        // If the package lookup fails, pInfo stays null when versionCode is read
                        // on the next line.
                        PackageInfo pInfo = null;
                        try {
                            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Example: with versionCode 40 and app_version 42, max_force_version 41
                        // gives the forced dialog. Max_force_version 40 with max_optional_version
                        // 41 gives the optional dialog. If both are 40 or lower, no dialog
                        // appears.
                        long currentVersion = pInfo.versionCode;

                        // Forced update: confirming opens the store and closes the activity, and
                        // cancelling closes it too, so the app cannot be used without updating.
                        if (appVersion > currentVersion && maxForceVersion > currentVersion) {
                            DialogCallback callback = new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    openPlayStore();
                                    finish();
                                }

                                @Override
                                public void onCancel() {
                                    finish();
                                }
                            };
                            // AppHelper returns the dialog, and show() is called on it here.
                            AppHelper.showUpdateDialog(
                                    HomeActivity.this, "App Update", forceUpdateText, callback).show();
                        } else if (appVersion > currentVersion && maxOptionalVersion >
                                currentVersion) {
                            // Optional update: confirming opens the store while the activity stays
                            // open, and cancelling just dismisses.
                            DialogCallback callback = new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    openPlayStore();
                                }

                                @Override
                                public void onCancel() {
                                }
                            };
                            AppHelper.showConfirmDialog
                                    (HomeActivity.this, "App Update", updateText, callback).show();
                        }
                    }
                });

        // A fresh activity starts with no Google Fit resolution pending.
        authInProgress = false;

        // Logs a "HomeScreen" app event each time the activity is created.
        appEventsLogger = AppEventsLogger.newLogger(getApplicationContext());
        appEventsLogger.logEvent("HomeScreen");
        imageOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(100))
                .showImageOnLoading(R.drawable
                        .thumbnail_image)
                .showImageForEmptyUri(R.drawable
                        .thumbnail_image)
                .showImageOnFail(R.drawable
                        .thumbnail_image)
                .cacheInMemory()
                .build();

        // Device model and maker are only written to the log.
        String mobileNumber = Build.MODEL;
        String mobileBrand = Build.MANUFACTURER;
        Log.i("mobile n man", mobileNumber + " " + mobileBrand);
        appEventsLogger = AppEventsLogger.newLogger(getApplicationContext());

        // The inflater is used once, to build the drawer header that is added to the list further
        // down.
        layoutInflater = (LayoutInflater) getSystemService(getApplicationContext()
                .LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the ListView takes ownership as a header view.
        headerView = layoutInflater.inflate(R.layout.header_activity, null);
        profileBackground = (ImageView) headerView.findViewById(R.id.iv_profile_background);

        // Size in pixels: getDimension returns pixels, halved and cast to int, times density, plus
        // 0.5 and truncated. Example: 120 px gives 60, and at density 2.0 that is 60 * 2.0 + 0.5 =
        // 120.5, which becomes 120.
        imageLoader = new ImageLoader(this, (int) (((int) getResources().getDimension(R.dimen
                .profile_pic_size)
                / 2) * getBaseContext().getResources().getDisplayMetrics().density +
                0.5f));
        getTitle();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        // Header widgets come from headerView, not the activity layout, since the header is not
        // part of the content view.
        profileImage = (ImageView) headerView.findViewById(R.id.btnUploadPhoto);

        userNameView = (CustomTypefaceTextView) headerView.findViewById(R.id.tv_user_name);
        userEmailView = (CustomTypefaceTextView) headerView.findViewById(R.id.tv_user_email);

        // Name and email are shown as stored; refreshProfileImage later updates only the photo,
        // not these texts.
        String userName = AppSharedPreference.getInstance(getApplicationContext())
                .getUSER_NAME();
        String emailID = AppSharedPreference.getInstance(getApplicationContext()).getEMAIL_ID();
        photoPath = AppSharedPreference.getInstance(getApplicationContext()).getPHOTO_PATH();

        userNameView.setText(userName);
        userEmailView.setText(emailID);

        // A null or empty path falls to the placeholder with an empty tag. Paths starting with
        // "/user-images" or "application" are relative and get ServerConfig.baseUrl prepended.
        // Anything else is used as given.
        if (photoPath != null && !photoPath.equalsIgnoreCase("")) {
            // Relative server path: it is shown through the project loader with the thumbnail
            // placeholder, and the full URL is kept as the view tag.
            if (photoPath.startsWith("/user-images")) {
                profileImage.setTag(ServerConfig.baseUrl + photoPath);
                imageLoader.displayImage(ServerConfig.baseUrl + photoPath, profileImage, R.drawable
                        .thumbnail_image);

                // Loading and blurring run on a worker thread so the UI thread is not blocked.
                // Views are only changed through runOnUiThread. Above KitKat the blurred photo
                // becomes the header background; otherwise a solid header color is used. A null
                // bitmap leaves the background unchanged.
                new Thread(new Runnable() {
                    public void run() {
                        final Bitmap bitmap = imageLoader.getBitmap(ServerConfig.baseUrl +
                                photoPath, false);
                        if (bitmap != null)
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                                final Bitmap blurredBitmap = ImageHelper.blur(HomeActivity.this, bitmap);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        profileBackground.setImageBitmap(blurredBitmap);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        profileBackground.setBackgroundColor(getResources().getColor
                                                (R.color.c_green_header));
                                    }
                                });
                            }
                    }
                }).start();
            } else if (photoPath.startsWith("application")) {
                // Same handling as the "/user-images" case, for paths beginning with
                // "application".
                profileImage.setTag(ServerConfig.baseUrl + photoPath);
                imageLoader.displayImage(ServerConfig.baseUrl + photoPath, profileImage, R.drawable
                        .thumbnail_image);

                // Same worker-thread blur and fallback as above, using the base-URL-prefixed path.
                new Thread(new Runnable() {
                    public void run() {
                        final Bitmap bitmap = imageLoader.getBitmap(ServerConfig.baseUrl +
                                photoPath, false);
                        if (bitmap != null)
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                                final Bitmap blurredBitmap = ImageHelper.blur(HomeActivity.this, bitmap);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        profileBackground.setImageBitmap(blurredBitmap);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        profileBackground.setBackgroundColor(getResources().getColor(R.color.c_green_header));
                                    }
                                });
                            }
                    }
                }).start();
            } else {
                // Absolute path: the round thumbnail comes from the Universal Image Loader with
                // imageOptions, while the blurred background still comes from the project loader.
                profileImage.setTag(photoPath);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(photoPath, profileImage, imageOptions);
                // Same blur and fallback as the other branches, with the path used unchanged.
                new Thread(new Runnable() {
                    public void run() {
                        final Bitmap bitmap = imageLoader.getBitmap(photoPath, false);
                        if (bitmap != null)
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                                final Bitmap blurredBitmap = ImageHelper.blur(HomeActivity.this, bitmap);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        profileBackground.setImageBitmap(blurredBitmap);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        profileBackground.setBackgroundColor(getResources().getColor(R.color.c_green_header));
                                    }
                                });
                            }
                    }
                }).start();
            }
        } else {
            // The empty tag marks that no photo is set, and the bundled thumbnail is shown.
            profileImage.setTag("");
            profileImage.setImageResource(R.drawable.thumbnail_image);
        }

        // Add order sets the showFragment numbers: 0 home, 1 add sweat, 2 challenges, 3 connect, 4
        // leaderboard, 5 recommend, 6 redeem, 7 account, 8 notifications, 9 help. Reordering these
        // breaks the item name and icon lookups in showFragment.
        drawerItems = new ArrayList<>();
        drawerItems.add(new DrawerItem(getResources().getString(R.string.drawer_home), R
                .drawable.drawer_home_selector));
        drawerItems.add(new DrawerItem(getResources().getString(R.string.he_add_sweat), R
                .drawable.drawer_sweet_sweats_selector));
        drawerItems.add(new DrawerItem(getResources().getString(R.string.drawer_challenge), R
                .drawable.drawer_challenge_selector));
        drawerItems.add(new DrawerItem(getResources().getString(R.string.drawer_connect), R
                .drawable.drawer_connect_app_selector));
        drawerItems.add(new DrawerItem(getResources().getString(R.string
                .drawer_leader_board), R.drawable.drawer_leaderboard_selector));
        drawerItems.add(new DrawerItem(getResources().getString(R.string.drawer_recommend), R
                .drawable.drawer_recommend_selector));
        drawerItems.add(new DrawerItem(getResources().getString(R.string.drawer_redeem), R
                .drawable.drawer_redeem_selector));
        drawerItems.add(new DrawerItem(getResources().getString(R.string.drawer_account), R
                .drawable.drawer_account_app_selector));
        drawerItems.add(new DrawerItem(getResources().getString(R.string.drawer_notification), R
                .drawable.notification_inactive));
        drawerItems.add(new DrawerItem(getResources().getString(R.string.drawer_help), R
                .drawable.help_inactive));
        drawerAdapter = new DrawerAdapter(this, drawerItems);
        // The header has to be added before setAdapter, which older ListView versions require for
        // header views.
        drawerList.addHeaderView(headerView);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new HomeItemClickListener(this));

        // The menu drawable is the toggle icon, and app_name serves as both accessibility
        // description strings.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R
                .drawable
                .menu, R.string.app_name,
                R.string.app_name) {

            //Called when a drawer has settled in a completely closed state.
            public void onDrawerClosed(View view) {
                // Keeps the soft keyboard from reappearing on its own once the drawer is closed.
                getWindow().setSoftInputMode(WindowManager.LayoutParams
                        .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                invalidateOptionsMenu();
            }

            /*
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                // Hides the keyboard from whichever view has focus; with no focused view nothing
                // is hidden.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View focusedView = HomeActivity.this.getCurrentFocus();
                if (focusedView != null) {
                    inputManager.hideSoftInputFromWindow(focusedView.getWindowToken()
                            , 0);
                }

                // Each drawer opening requests the count again, so the badge is refreshed whenever
                // the menu is seen.
                loadFavouriteCount();
                invalidateOptionsMenu(); //creates call to onPrepareOptionsMenu()
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        getIntent().getStringExtra("type");
        // The first matching branch wins. The "type" extra is checked before
        // AppConfig.extraFromKey, and all comparisons ignore case. With no matching extra the home
        // screen is shown.
        if (getIntent() != null && getIntent().getStringExtra("type") != null &&
                getIntent().getStringExtra("type").equalsIgnoreCase("sweetsweat")) {
            // A "type" of "sweetsweat" opens the add-sweat screen, position 1.
            showFragment(1);
        } else if (getIntent() != null && getIntent().getStringExtra("type") !=
                null && getIntent().getStringExtra
                ("type").equalsIgnoreCase("challenges")) {
            // A "type" of "challenges" opens the challenges list, position 2.
            showFragment(2);
        } else if (getIntent() != null && getIntent().getStringExtra(AppConfig.extraFromKey) !=
                null && getIntent().getStringExtra(AppConfig.extraFromKey).equalsIgnoreCase("notification")) {

            // This branch only starts an external view intent for a fixed web address; no fragment
            // is shown, so currentFragment stays null.
            String url = "http://links.example/index.php?service=jogolink";
            Intent linkIntent = new Intent(Intent.ACTION_VIEW);
            linkIntent.setData(Uri.parse(url));
            startActivity(linkIntent);

        } else if (getIntent() != null && getIntent().getStringExtra(AppConfig.extraFromKey) !=
                null && getIntent().getStringExtra(AppConfig.extraFromKey).equalsIgnoreCase("FITFIE")) {
            // Opens home and also turns on AppConfig.notificationsEnabled.
            showFragment(0);
            AppConfig.notificationsEnabled = true;
        } else if (getIntent() != null && getIntent().getStringExtra(AppConfig.extraFromKey) !=
                null && getIntent().getStringExtra(AppConfig.extraFromKey).equalsIgnoreCase("INVITE")) {
            // INVITE goes to the add-sweat screen, position 1.
            showFragment(1);
        } else if (getIntent() != null && getIntent().getStringExtra(AppConfig.extraFromKey) !=
                null && getIntent().getStringExtra(AppConfig.extraFromKey).equalsIgnoreCase("CONNECT")) {
            // CONNECT goes to the connect screen, position 3.
            showFragment(3);
        } else if (getIntent() != null && getIntent().getStringExtra(AppConfig.extraFromKey) !=
                null && getIntent().getStringExtra(AppConfig.extraFromKey).equalsIgnoreCase("PROFILE")) {
            // PROFILE goes to the account screen, position 7.
            showFragment(7);
        } else if (getIntent() != null && getIntent().getStringExtra(AppConfig.extraFromKey) !=
                null && getIntent().getStringExtra(AppConfig.extraFromKey).equalsIgnoreCase("NOTIFICATION")) {
            // NOTIFICATION in upper case reaches this branch only if the earlier case-insensitive
            // "notification" check fails, which it cannot, so the web branch wins.
            showFragment(8);
        } else if (getIntent() != null && getIntent().getStringExtra(AppConfig.extraFromKey) !=
                null && getIntent().getStringExtra(AppConfig.extraFromKey).equalsIgnoreCase("CHALLENGE_DETAILS")) {
            // CHALLENGE_DETAILS shares position 2 with the challenges list.
            showFragment(2);
        } else {
            showFragment(0);
        }
        // Runs on every launch path, including the one that leaves no fragment shown.
        loadFavouriteCount();
        getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Register to receive badge count updates sent as "custom-event-name".
        LocalBroadcastManager.getInstance(this).registerReceiver(badgeReceiver,
                new IntentFilter("custom-event-name"));


        // The overlay is launched once: the flag is saved right after the launch thread starts.
        // Its result, request code 500, is forwarded by onActivityResult to the current fragment.
        AppSharedPreference preferences = AppSharedPreference.getInstance(HomeActivity.this);
        if (!preferences.isOverLayScreenShowed()) {
            Thread hintThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(new Intent(HomeActivity.this, OverLAyActivity.class), 500);
                }
            });
            hintThread.start();
            preferences.setOverLayScreenShowed(true);
        }
    }

    /**
     * Tries the store app's market URI first. If no activity can handle it,
     * ActivityNotFoundException leads to the store's web page for the same package name. The flags
     * keep the store out of this task's history and open it as a separate document.
     */
    protected final void openPlayStore() {
        String marketUrl = "market://details?id=" + getBaseContext().getPackageName();
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName())));
        }
    }

    /**
     * Registers this activity as the tracker's listener before connecting so connection callbacks
     * come back here, and clears any pending-resolution state.
     */
    public final void connectFitness() {
        // Connect the step tracker.
        StepTracker stepTracker = StepTracker.getInstance(this);
        stepTracker.setListener(this);
        stepTracker.connect();
        authInProgress = false;
    }

    /**
     * Reconnects each time the activity becomes visible; the listener is set again first because
     * the tracker is a shared instance.
     */
    @Override
    public void onStart() {
        super.onStart();

        StepTracker stepTracker = StepTracker.getInstance(this);
        stepTracker.setListener(this);
        stepTracker.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Starts at most one resolution at a time. The flag is set before the preference check, so
     * when getStopPedometer is false no dialog appears and the flag stays set until connectFitness
     * or a request-code-1 result clears it.
     */
    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        Log.d("Alex", "onConnectionFailed()");
        if (!authInProgress) {
            try {
                authInProgress = true;
                if (AppSharedPreference.getStopPedometer()) {
                    new HomeFragment().stopSensorListening();
                    // Request code 1 is what onActivityResult matches to finish the resolution and
                    // reconnect.
                    result.startResolutionForResult(this, 1);
                }
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else
            Log.d("GoogleFit", "authInProgress");
    }

    @Override
    public final void onDataPoint(final DataPoint point) {
        for (Field field : point.getDataType().getFields()) {
            point.getValue(field);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (point.getDataType().equals(StepTracker.STEP_TYPE)) {

                    } else if (point.getDataType().equals(StepTracker.STEP_TYPE)) {

                    }
                }
            });

        }
    }

    /**
     * Receives the step data results from onDataRead and the no-data notice from onNoData.
     */
    public final void setFitnessCallback(GoogleFitListener dataCallback) {
        fitnessCallback = dataCallback;
    }

    /**
     * Runs when the step tracker returns aggregated step data for the requested range.
     */
    @Override
    public final void onDataRead(DataReadResult dataReadResult) {
        int total = 0;
        // Totals go to the private "dataReadResult" preferences file, not to AppSharedPreference.
        SharedPreferences.Editor editor = getSharedPreferences("dataReadResult", Context.MODE_PRIVATE).edit();
        List<Bucket> buckets = dataReadResult.getBuckets();
        if (buckets != null) {
            // Adds up every field value of every data point in each bucket's aggregate step data set.
            // The loop stops at the first bucket without that data set, so later buckets are not
            // counted even if they have data. Example: buckets with 1200, 800, none, 500 give
            // 2000.
            for (Bucket bucket : buckets) {
                DataSet dataSet = bucket.getDataSet(DataType.AGGREGATE_STEP_COUNT_DELTA);
                if (dataSet != null) {
                    Log.d("Alex", "Activity = " + bucket.getActivity());
                    Log.d("Alex", "dataSet = " + dataSet.toString());
                    for (DataPoint dp : dataSet.getDataPoints()) {
                        for (Field field : dp.getDataType().getFields()) {
                            Log.d("Alex", "\tField: " + field.getName() + " Value: " + dp
                                    .getValue(field));
                            total += dp.getValue(field).asInt();
                        }
                    }
                } else
                    break;
            }
        }
        // Stored as a long under "totalstep". Zero is written when there are no buckets, so
        // readers cannot tell no data apart from zero steps.
        editor.putLong("totalstep", total);
        // commit writes synchronously, so the total is saved before the callback below reads it.
        editor.commit();
        // The listener is told after the save so it can read the new total from preferences.
        fitnessCallback.onStepsDataRead();
    }

    /**
     * Only a change to subscribed shows a notice; unsubscribing shows nothing.
     */
    @Override
    public final void onSubscriptionChanged(boolean isSubscribed) {
        if (isSubscribed) {
            String msg = getResources().getString(R.string.dialog_connect_g_fit);
            // A custom layout on a transparent, title-less window, where the bold title shows the
            // app name and the body shows the connect message.
            connectDialog = new Dialog(this);
            connectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            connectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics
                    .Color.TRANSPARENT));
            connectDialog.setContentView(R.layout.cutom_dialog);
            final CustomTypefaceTextView tv_heBold = (CustomTypefaceTextView) connectDialog
                    .findViewById(R.id.tv_he_bold);
            tv_heBold.setVisibility(View.VISIBLE);
            tv_heBold.setText(getResources().getString(R.string.app_name));
            final CustomTypefaceTextView tv_alert = (CustomTypefaceTextView) connectDialog.findViewById(R.id.tv_alert01);
            tv_alert.setText(msg);
            final CustomTypefaceTextView ok = (CustomTypefaceTextView) connectDialog.findViewById(R.id
                    .btnOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    connectDialog.dismiss();
                }
            });

            connectDialog.show();
        }
    }

    /**
     * Forwards the no-data notice; fitnessCallback must already be set.
     */
    @Override
    public final void onNoData() {
        fitnessCallback.onStepsDataUnavailable();
    }

    /**
     * Every result goes to the fragment found by fragmentTag first, so fragment-started requests
     * and the overlay's result still reach it; after that, request code 1 is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //(notify curently active fragments)
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (currentFragment != null)
            currentFragment.onActivityResult(requestCode, resultCode, data);


        // Request code 1 is the Google Fit resolution from onConnectionFailed. Success reconnects
        // the tracker, and in either case the flag is cleared so a later failure can prompt again.
        if (requestCode == 1) {
            authInProgress = false;
            if (resultCode == RESULT_OK) {
                StepTracker.getInstance(this).connect();
            } else if (resultCode == RESULT_CANCELED) {
                Log.d("Alex", "RESULT_CANCELED");
            }
        } else
            Log.d("Alex", "requestCode NOT request_oauth");
    }

    /**
     * The current fragment sees the result first. Then, for each granted fine-location permission,
     * the location data type is subscribed, but only if the tracker is already connected.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //(notify curently active fragments)
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (currentFragment != null)
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // permissions and grantResults are parallel arrays, so index i pairs each name with its
        // result.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];

            switch (permission) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    if (grantResult == PackageManager.PERMISSION_GRANTED && StepTracker.getInstance(this).isConnected()) {
                        StepTracker.getInstance(this).subscribe(StepTracker.LOCATION_TYPE);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the app-events logging so that time in the background is not counted as
        // active use.
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(badgeReceiver);
        // The receiver is unregistered before super.onDestroy so no broadcast reaches a destroyed
        // activity.
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to the drawer toggle; if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle your other action bar items...
        switch (item.getItemId()) {

            // The settings item is consumed with no action.
            case R.id.action_settings:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The heart icon opens the favourites screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_heart:
                startActivity(new Intent(HomeActivity.this, FavouriteActivity.class));
                break;
            case R.id.btnUploadPhoto:
                break;
        }
    }

    /**
     * REST completion for loadFavouriteCount. Only a RespFavCount is handled, and its error field
     * must equal "false" ignoring case before the response text is parsed as the count. For
     * example, error "false" with response "7" sets the count to 7 and redraws the home badge if
     * home is showing.
     */
    @Override
    public void onComplete(Object response) {
        Logger.log("response...." + response.toString());

        if (response instanceof RespFavCount) {
            Logger.log("Network onResult");
            RespFavCount result = (RespFavCount) response;

            if (result.getError().equalsIgnoreCase("false")) {
                AppConfig.favouriteCount = Integer.parseInt(result.getResponse());

                if (currentFragment instanceof HomeFragment)
                    ((HomeFragment) currentFragment).updateFavBadge();
            }
        }
    }

    @Override
    public void onError(int errorCode, String message, Object tag) {

    }

    /**
     * Builds a new fragment for the position, saves its tag and replaces the container content.
     * Positions 0, 1, 3, 6 and 7 also pass the drawer item's name and icon as arguments. Position
     * -1 shows the account screen but highlights item 2, and any other number shows nothing new
     * and only updates the list and closes the drawer.
     */
    public final void showFragment(int position) {
        currentFragment = null;
        //set fragment defaults
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                // Only position 0 sets homeShown; position 1 uses the same fragment class with
                // "sweetsweats" true and counts as not home.
                homeShown = true;
                currentFragment = new HomeFragment();
                fragmentTag = "HomeFragment";
                bundle.putString("itemName", drawerItems.get(position).getItemName());
                bundle.putInt("iconResourceID", drawerItems.get(position).getImgResID());
                break;
            case 1:
                homeShown = false;
                currentFragment = new HomeFragment();
                fragmentTag = "HomeFragment";
                bundle.putBoolean("sweetsweats", true);
                bundle.putString("itemName", drawerItems.get(position).getItemName());
                bundle.putInt("iconResourceID", drawerItems.get(position).getImgResID());
                break;
            case 2:
                homeShown = false;
                currentFragment = new ChallengesListFragment();
                fragmentTag = "ChallengesListFragment";
                break;
            case 3:
                homeShown = false;
                currentFragment = new ConnectAppFragment();
                fragmentTag = "ConnectAppFragment";
                bundle.putString("itemName", drawerItems.get(position).getItemName());
                bundle.putInt("iconResourceID", drawerItems.get(position).getImgResID());
                break;
            case 4:
                homeShown = false;
                currentFragment = new LeaderboardFragment();
                fragmentTag = "LeaderBoardFragment";
                break;
            case 5:
                homeShown = false;
                currentFragment = new RecommendFragment();
                fragmentTag = "RecommendFragment";
                break;
            case 6:
                homeShown = false;
                currentFragment = new RedeemFragment();
                fragmentTag = "RedeemFragment";
                bundle.putString("itemName", drawerItems.get(position).getItemName());
                bundle.putInt("iconResourceID", drawerItems.get(position).getImgResID());
                break;
            case 7:
                homeShown = false;
                currentFragment = new UserAccountFragment();
                fragmentTag = "UserAccountFragment";
                bundle.putString("itemName", drawerItems.get(position).getItemName());
                bundle.putInt("iconResourceID", drawerItems.get(position).getImgResID());
                break;
            case 8:
                homeShown = false;
                currentFragment = new NotificationFragment();
                fragmentTag = "NotificationFragment";
                break;
            case 9:
                homeShown = false;
                currentFragment = new HelpFragment();
                fragmentTag = "HelpFragment";
                break;
            // Has no break, so it falls into default, which only breaks and leaves the values set
            // here unchanged.
            case -1:
                homeShown = false;
                currentFragment = new UserAccountFragment();
                position = 2;
                fragmentTag = "UserAccountFragment";

            default:

                break;
        }

        // Unknown positions leave currentFragment null, so no transaction is committed.
        if (currentFragment != null) {
            // set argument
            currentFragment.setArguments(bundle);

            // set fragment
            FragmentManager fragmentManager = getSupportFragmentManager();
            // replace removes the fragments currently in content_frame and does not add to the
            // back stack, so Back from here follows onBackPressed's home-or-exit logic.
            fragmentManager.beginTransaction().replace(R.id.content_frame, currentFragment, fragmentTag).commit();
        }

        // Highlight the selected item, then close the drawer
        drawerList.setItemChecked(position, true);
        drawerList.setSelection(position);

        drawerLayout.closeDrawer(drawerList);

    }

    /**
     * Fragments added by replaceFragment are popped first. With an empty back stack, a non-home
     * screen goes to home; on home, a Yes or No dialog asks before finishing the activity.
     */
    @Override
    public void onBackPressed() {

        int count = getSupportFragmentManager().getBackStackEntryCount();


        if (count > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            if (!homeShown && count == 0) {
                showFragment(0);
                homeShown = true;
            } else {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.exit_header));
                builder.setMessage(getResources().getString(R.string.exit_confirm));
                builder.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

                builder.setNegativeButton(getResources().getString(R.string.No), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();

            }
        }
    }

    // Title changes are ignored.
    @Override
    public void setTitle(CharSequence title) {
    }

    /**
     * Adds the fragment over the current content instead of replacing it, and puts the transaction
     * on the back stack, so Back pops it. It reuses the current fragmentTag and leaves
     * currentFragment and homeShown unchanged.
     */
    public final void replaceFragment(Fragment fragment, Bundle bundle) {
        FragmentManager mgr = getSupportFragmentManager();
        fragment.setArguments(bundle);
        mgr.beginTransaction().add(R.id.content_frame, fragment, fragmentTag).addToBackStack("BACk_STACK").commit();
    }

    /**
     * Sends the user id from AppSharedPreference as a POST to the favourite count URL. The task
     * runs on the thread pool executor so it does not wait behind other AsyncTasks, and the result
     * arrives in onComplete because this activity is passed as the callback.
     */
    final void loadFavouriteCount() {
        ReqFavCount reqFavCount = new ReqFavCount(MethodFactory.FAV_COUNT.getMethod());
        reqFavCount.setMethodName("favouritecount");
        reqFavCount.setUser_id(AppSharedPreference.getInstance(HomeActivity.this).getUSER_ID());


        new RestExecAsyncTask<>(getApplicationContext(), HomeActivity.this,
                URLFactory.FAV_COUNT.getURL(), Rest.MethodType.POST, reqFavCount, RespFavCount.class,
                false, getString(R.string.app_name), getString(R.string.please_wait), false).executeOnExecutor
                (AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens the drawer if it is closed and closes it if it is open.
     */
    public final void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(drawerList))
            drawerLayout.closeDrawer(drawerList);
        else drawerLayout.openDrawer(drawerList);
    }

    /**
     * Repeats onCreate's photo handling after the stored path changes; only the photo and header
     * background are updated. Here the blur runs from KitKat upward for relative paths and from
     * Jelly Bean upward for absolute paths.
     */
    public final void refreshProfileImage() {
        photoPath = AppSharedPreference.getInstance(getApplicationContext()).getPHOTO_PATH();


        if (photoPath != null && !photoPath.equalsIgnoreCase("")) {
            if (photoPath.startsWith("/user-images")) {
                profileImage.setTag(ServerConfig.baseUrl + photoPath);
                imageLoader.displayImage(ServerConfig.baseUrl + photoPath, profileImage, R.drawable.thumbnail_image);

                // Same worker-thread load, blur and fallback as in onCreate, for the
                // "/user-images" path.
                new Thread(new Runnable() {
                    public void run() {
                        final Bitmap bitmap = imageLoader.getBitmap(ServerConfig.baseUrl +
                                photoPath, false);
                        if (bitmap != null)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                final Bitmap blurredBitmap = ImageHelper.blur(HomeActivity.this, bitmap);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        profileBackground.setImageBitmap(blurredBitmap);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        profileBackground.setBackgroundColor(getResources().getColor(R.color.c_green_header));
                                    }
                                });
                            }
                    }
                }).start();
            } else if (photoPath.startsWith("application")) {
                profileImage.setTag(ServerConfig.baseUrl + photoPath);
                imageLoader.displayImage(ServerConfig.baseUrl + photoPath, profileImage, R.drawable.thumbnail_image);

                // Same worker-thread load, blur and fallback, for the "application" path.
                new Thread(new Runnable() {
                    public void run() {
                        final Bitmap bitmap = imageLoader.getBitmap(ServerConfig.baseUrl +
                                photoPath, false);
                        if (bitmap != null)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                final Bitmap blurredBitmap = ImageHelper.blur(HomeActivity.this, bitmap);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        profileBackground.setImageBitmap(blurredBitmap);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        profileBackground.setBackgroundColor(getResources().getColor(R.color.c_green_header));
                                    }
                                });
                            }
                    }
                }).start();
            } else {
                // Absolute path: the Universal Image Loader draws the round thumbnail, and the
                // project loader supplies the bitmap to blur.
                profileImage.setTag(photoPath);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(photoPath, profileImage, imageOptions);
                new Thread(new Runnable() {
                    public void run() {
                        final Bitmap bitmap = imageLoader.getBitmap(photoPath, false);
                        if (bitmap != null)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                final Bitmap blurredBitmap = ImageHelper.blur(HomeActivity.this, bitmap);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        profileBackground.setImageBitmap(blurredBitmap);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        profileBackground.setBackgroundColor(getResources().getColor(R.color.c_green_header));
                                    }
                                });
                            }
                    }
                }).start();
            }
        } else {
            // With no stored path, the old tag and photo are replaced by the empty tag and the
            // placeholder.
            profileImage.setTag("");
            profileImage.setImageResource(R.drawable.thumbnail_image);
        }
    }

}
