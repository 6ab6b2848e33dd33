/*
 * Performs process-wide setup once when the application starts. attachBaseContext installs
 * multidex before anything else runs. onCreate calls the superclass first, then turns logging off
 * and registers the application context. It next creates an app directory on external storage,
 * configures the Universal Image Loader singleton, starts the download tracker and registers
 * activity lifecycle callbacks. Everything here runs before any activity is created, so activities
 * can use the image loader and the context holder without setting them up.
 */
package com.talvarex;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;

import app.appstudioz.rcsdk.SdkApplication;

import com.mimeza.tracker2.AppDownloadTracker;
import com.talvarex.context.AppContextHolder;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.logging.Logger;
import com.util.AppConfig;

import java.io.File;

import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * This is the main application class. This class is loaded whenever the
 * application is launched.
 */
@ReportsCrashes(formKey = "", mailTo = "crashreports@mail.example", mode = ReportingInteractionMode.SILENT, resToastText = R.string.app_name)
public class SampleApplication extends SdkApplication {
	@Override
	public void onCreate() {
		super.onCreate();

		Logger.enabled = false;

		// The application context is registered, not an activity, so the holder never keeps a
		// finished activity alive.
		AppContextHolder.INSTANCE.attachContext(getApplicationContext());

		// creating default directory on external storage
		File storage = new File(Environment.getExternalStorageDirectory(),
				AppConfig.appName);
		// mkdir creates only this last directory level under the external storage root.
		if (!storage.exists()) {
			storage.mkdir();
		}

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR
				? ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass() / 8 * 1024 * 1024
				: 2 * 1024 * 1024;

		// default_image stands in for both empty URIs and failed loads. resetViewBeforeLoading
		// clears recycled views so they don't show a stale image. ImageScaleType.NONE keeps images
		// at their full decoded size.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_image).resetViewBeforeLoading().cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).showImageOnFail(R.drawable.default_image)
				.build();

		// Five loader threads run at priority 3. LIFO order loads the newest requests first, for
		// example rows just scrolled into view. Memory keeps one size per URI, and disk cache
		// files are named by the MD5 of the URI.
		ImageLoaderConfiguration imageLoaderConfig=new ImageLoaderConfiguration.Builder(this)
				.threadPriority(3)
				.threadPoolSize(5)
				.defaultDisplayImageOptions(options)
				.memoryCacheSize(cacheSize).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).memoryCache(new WeakMemoryCache())
				.build();
		// init must run before any image display call, which is why it sits in
		// Application.onCreate.
		ImageLoader.getInstance().init(imageLoaderConfig);

		// run the download tracker
		new AppDownloadTracker().trackDownload(getApplicationContext(), null);

		// The callbacks receive lifecycle events for every activity in the process.
		registerActivityLifecycleCallbacks(new AppLifecycleTracker());
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
		// files can be loaded by the time onCreate runs.
		MultiDex.install(this);
	}

}
