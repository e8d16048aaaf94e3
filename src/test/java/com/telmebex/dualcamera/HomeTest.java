/*
 * Robolectric tests of the launch path and the home screen. startFrom sets the installer package,
 * runs Play_screnn, checks that it started StartPip, and builds StartPip from that same intent.
 * Tests therefore get the home screen as a real launch leaves it, with the store flag already set;
 * ExitTest reuses it too. The tests check each button's target, that the grid lists the saved .jpg
 * files and opens the tapped one, and that the flag follows the installer.
 */
package com.telmebex.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** Sets who installed the app, then opens the launcher as Android does; gives the home screen. */
    static StartPip startFrom(String installer) {
        Context app = RuntimeEnvironment.getApplication();
        // Must come before the launcher runs, since Play_screnn reads the installer in its
        // onCreate; null stands for no installer.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), installer);
        Activity launcher = Robolectric.setupActivity(Play_screnn.class);
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(StartPip.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(StartPip.class, home).setup().get();
    }

    /**
     * Pops the next started intent from the shadow, so each call returns a later start than the
     * one before.
     */
    static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensHomeWhoseButtonsOpenEachScreen() {
        StartPip home = startFrom(null);
        // Checks that the running Application is App, the class that the app's manifest must name.
        assertTrue(home.getApplication() instanceof App);
        home.findViewById(R.id.btn_camera_click).performClick();
        assertEquals(CameraClick.class.getName(), nextStarted(home));
        home.findViewById(R.id.btn_cam_test).performClick();
        assertEquals(CamTestActivity.class.getName(), nextStarted(home));
        home.onBackPressed();
        assertEquals(Exit.class.getName(), nextStarted(home));
    }

    @Test
    public void gridShowsSavedPicturesAndOpensTheTappedOne() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Dual Camera");
        folder.mkdirs();
        Set<String> paths = new HashSet<>();
        for (String name : new String[] {"Image-1.jpg", "Image-2.jpg"}) {
            File picture = new File(folder, name);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(FrameCamera.jpeg(Color.RED));
            }
            paths.add(picture.getPath());
        }
        StartPip home = startFrom(null);
        GridView grid = home.findViewById(R.id.grid);
        // Runs pending main-looper work, after which the grid holds a child for each picture.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getChildCount());

        Set<String> opened = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            // Position i maps to images.get(i) in StartPip. listFiles has no fixed order, so paths
            // are compared as sets, not in order.
            grid.performItemClick(grid.getChildAt(i), i, i);
            Intent share = shadowOf(home).getNextStartedActivity();
            assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
            opened.add(share.getStringExtra("ImagePath"));
        }
        assertEquals(paths, opened);
    }

    @Test
    public void storeFlagFollowsTheInstaller() {
        // Two launches in one test show that the static flag is rewritten on each launch, true and
        // then false.
        startFrom("com.android.vending");
        assertTrue(Play_screnn.isFromPlayStore);
        startFrom("com.android.packageinstaller");
        assertFalse(Play_screnn.isFromPlayStore);
    }
}
