/*
 * Robolectric tests of the Exit screen. Its yes button finishes the activity. The native ad view
 * gets its headline view bound only after HomeTest.startFrom has launched as a Play Store install.
 * With no ad loaded, the flNativeAds container stays gone.
 */
package com.telmebex.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    @Test
    public void yesClosesTheApp() {
        Exit exit = Robolectric.setupActivity(Exit.class);
        exit.findViewById(R.id.btn_ok).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void storeInstallBindsTheAdViewAndKeepsItHiddenWithoutAnAd() {
        // Runs the real launcher, so the store flag is set before Exit is built.
        HomeTest.startFrom("com.android.vending");
        Exit exit = Robolectric.setupActivity(Exit.class);
        UnifiedNativeAdView adView = exit.findViewById(R.id.ad_view);
        assertEquals(exit.findViewById(R.id.ad_headline), adView.getHeadlineView());
        assertEquals(View.GONE, exit.findViewById(R.id.flNativeAds).getVisibility());
    }

    @Test
    public void otherInstallBindsNoAdView() {
        // Any installer other than the store package counts as a non-store install here.
        HomeTest.startFrom("com.android.packageinstaller");
        Exit exit = Robolectric.setupActivity(Exit.class);
        assertNull(((UnifiedNativeAdView) exit.findViewById(R.id.ad_view)).getHeadlineView());
    }
}
