/*
 * Registered on the App in its constructor, it acts only when an activity starts, and only when
 * the launcher has recorded a Play Store install. Each such start either shows the held ad and
 * drops it, or begins a load when none is held. fetchAd and its load callback share isLoading, so
 * starts during a load begin no second load. A failed load only clears the flag, and the next
 * start tries again.
 */
package com.telmebex.dualcamera;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * For a store install, shows the app-open ad it holds over each activity that starts, or else
 * loads one for the next start.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
	private final App app;
	/**
	 * Set by a finished load and nulled once shown, so each loaded ad is shown at most once.
	 */
	private AppOpenAd appOpenAd;
	private boolean isLoading;

	public AppOpenManager(App app) {
		this.app = app;
		app.registerActivityLifecycleCallbacks(this);
	}

	private void fetchAd() {
		if (isLoading)
			return;
		isLoading = true;
		AppOpenAd.load(app, app.getString(R.string.app_open_ad_unit), ConsentSDK.getAdRequest(app),
				new AppOpenAd.AppOpenAdLoadCallback() {
					@Override
					public void onAppOpenAdLoaded(AppOpenAd ad) {
						appOpenAd = ad;
						isLoading = false;
					}

					@Override
					public void onAppOpenAdFailedToLoad(int errorCode) {
						isLoading = false;
					}
				});
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// A static that the launcher sets in its onCreate; until then it holds Java's default
		// false, so no ad loads or shows.
		if (!Play_screnn.isFromPlayStore)
			return;
		if (appOpenAd == null) {
			fetchAd();
		} else {
			appOpenAd.show(activity);
			// Cleared at once, so the next start fetches a fresh ad rather than showing this one
			// again. If every load finishes between starts, starts alternate: one loads, the next
			// shows.
			appOpenAd = null;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
