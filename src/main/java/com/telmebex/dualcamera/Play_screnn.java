package com.telmebex.dualcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher: notes whether the Play Store installed the app, then opens the home screen.
 */
public class Play_screnn extends Activity {
	public static boolean isFromPlayStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calling equals on the literal reads a null installer, as a sideloaded install gives, as
		// false.
		isFromPlayStore = "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName()));
		startActivity(new Intent(this, StartPip.class));
		finish();
	}
}
