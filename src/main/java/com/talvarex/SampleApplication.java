package com.talvarex;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;

import app.appstudioz.rcsdk.SdkApplication;

import com.mimeza.tracker2.AppDownloadTracker;
import com.talvarex.context.AppContextHolder;
import com.i.a.b.a.h;
import com.i.a.b.d_2;
import com.i.a.b.e_2;
import com.i.a.b.f_2;
import com.i.a.b.g;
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

		AppContextHolder.INSTANCE.attachContext(getApplicationContext());

		// creating default directory on external storage
		File storage = new File(Environment.getExternalStorageDirectory(),
				AppConfig.appName);
		if (!storage.exists()) {
			storage.mkdir();
		}

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = Build.VERSION.SDK_INT >= 5
				? ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass() / 8 * 1024 * 1024
				: 2 * 1024 * 1024;

		d_2 options = new e_2()
				.b(R.drawable.default_image).a().b(true)
				.a(true).d(com.i.a.b.a.e.a).c(R.drawable.default_image)
				.c();

		g imageLoaderCofig=new com.i.a.b.h(this)
				.b(3)
				.a(5)
				.a(options)
				.d(cacheSize).a()
				.a(new com.i.a.a.a.b.c())
				.c(h.b).a(new com.i.a.a.b.a.c())
				.b();
		f_2.a().a(imageLoaderCofig);

		// run the download tracker
		new AppDownloadTracker().trackDownload(getApplicationContext(), null);

		registerActivityLifecycleCallbacks(new AppLifecycleTracker());
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

}
