/*
 * Sets up process-wide state when the application starts. onCreate initializes the Google Mobile
 * Ads SDK, builds one AppOpenManager bound to this application, and keeps the application context
 * and the instance in static fields for static access later.
 */
package com.telmebex.dualcamera;

import android.app.Application;
import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Virtualizer;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class App extends Application {
	private static Context mContext;
	public static int max= Integer.MAX_VALUE;

	private static App app;
	private static AppOpenManager appOpenManager;

	private static volatile Equalizer equalizerInstance;
	private static volatile BassBoost bassBoostInstance;
	private static volatile LoudnessEnhancer loudnessEnhancerInstance;
	private static volatile Virtualizer virtualizerInstance;
	@Override
	public void onCreate() {
		super.onCreate();
		// The completion listener is empty, so startup neither waits for nor reacts to the ads SDK
		// finishing its asynchronous initialization.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		appOpenManager = new AppOpenManager(this);
		mContext = getApplicationContext();
		app = this;
	}


}
