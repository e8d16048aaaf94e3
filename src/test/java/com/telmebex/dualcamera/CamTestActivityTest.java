/*
 * Robolectric tests of CamTestActivity's two-shot flow, with FrameCamera shadowing Camera so that
 * camera 0 gives red frames and camera 1 blue. Most tests install both cameras, build the
 * activity, and click save to shoot, changecam to switch and button2 to finish. They then check
 * the file written under Dual Camera, the next started activity or the latest toast. The last test
 * checks BitmapCompression.rotateBitmap directly. nearest maps a decoded JPEG pixel back to red or
 * blue, since compression shifts colours.
 */
package com.telmebex.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameCamera.class)
public class CamTestActivityTest {
    /**
     * Shoot, let the second preview come up, shoot again, then finish. Expected: one JPEG with the
     * red shot stacked above the blue one, and the home screen started next.
     */
    @Test
    public void twoShotsAndDoneSaveOneJoinedPictureAndGoHome() {
        FrameCamera.install();
        CamTestActivity activity = Robolectric.setupActivity(CamTestActivity.class);

        activity.findViewById(R.id.save).performClick();
        // Moves the main looper's clock on by 1.5 s, running the delayed tasks due in that span,
        // before the second click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the second preview opens
        activity.findViewById(R.id.save).performClick();
        activity.findViewById(R.id.button2).performClick();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Dual Camera").listFiles();
        assertEquals(1, saved.length);
        Bitmap joined = BitmapFactory.decodeFile(saved[0].getPath());
        // the first frame turned upright is 480x640, scaled to 620 on its long side: 465x620
        assertEquals(465, joined.getWidth());
        // Two halves of 620 each, stacked, give 1240; the width stays at the first half's 465.
        assertEquals(1240, joined.getHeight());
        // x 232 is the middle of 465. y 300 lies in the top half (rows 0 to 619) and y 900 in the
        // bottom half (620 to 1239).
        assertEquals(Color.RED, nearest(joined.getPixel(232, 300)));
        assertEquals(Color.BLUE, nearest(joined.getPixel(232, 900)));
        assertEquals(StartPip.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * No looper idling between the two clicks. A file is written only after two shots (see
     * doneBeforeTwoShotsAsksForPhotos), so finding one file proves that the second click still
     * took a shot.
     */
    @Test
    public void aShotRightAfterAnotherIsTaken() {
        FrameCamera.install();
        CamTestActivity activity = Robolectric.setupActivity(CamTestActivity.class);
        activity.findViewById(R.id.save).performClick();
        activity.findViewById(R.id.save).performClick();
        activity.findViewById(R.id.button2).performClick();
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Dual Camera").list().length);
    }

    /**
     * With only camera 0 listed, switching leaves the same camera in use, so the bottom half comes
     * out red as well.
     */
    @Test
    public void withOneCameraBothShotsUseIt() {
        FrameCamera.install();
        ShadowCamera.clearCameraInfo();
        // A new CameraInfo has facing 0, the back camera, and id 0 is the one FrameCamera fills
        // with red.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CamTestActivity activity = Robolectric.setupActivity(CamTestActivity.class);

        activity.findViewById(R.id.changecam).performClick();
        activity.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.findViewById(R.id.save).performClick();
        activity.findViewById(R.id.button2).performClick();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Dual Camera").listFiles();
        // y 900 falls in the bottom half, which is blue when two cameras are present.
        assertEquals(Color.RED, nearest(BitmapFactory.decodeFile(saved[0].getPath()).getPixel(232, 900)));
    }

    /**
     * No install here, so no camera info is added. Shooting and switching must then leave camera
     * null without throwing.
     */
    @Test
    public void withoutACameraShotAndSwitchDoNothing() {
        CamTestActivity activity = Robolectric.setupActivity(CamTestActivity.class);
        activity.findViewById(R.id.save).performClick();
        activity.findViewById(R.id.changecam).performClick();
        assertNull(activity.camera);
    }

    /**
     * After the first shot the activity is paused and resumed. The test then fires surfaceCreated
     * by hand on every callback registered on the second preview's holder. The resumed camera must
     * then draw on that holder.
     */
    @Test
    public void resumeShowsTheCameraInTheSecondPreview() {
        FrameCamera.install();
        ActivityController<CamTestActivity> controller = Robolectric.buildActivity(CamTestActivity.class).setup();
        controller.get().findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        controller.pause().resume();

        // The second preview is looked up by view id 1, so the activity has to give it that id.
        SurfaceView second = controller.get().findViewById(1);
        for (SurfaceHolder.Callback callback : shadowOf(second).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(second.getHolder());
        // ShadowCamera's getPreviewDisplay is the holder last passed to setPreviewDisplay.
        assertSame(second.getHolder(), shadowOf(controller.get().camera).getPreviewDisplay());
    }

    /**
     * One shot and then done must give exactly this toast text.
     */
    @Test
    public void doneBeforeTwoShotsAsksForPhotos() {
        FrameCamera.install();
        CamTestActivity activity = Robolectric.setupActivity(CamTestActivity.class);
        activity.findViewById(R.id.save).performClick();
        activity.findViewById(R.id.button2).performClick();
        assertEquals("Please Capture Photos First", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A 2x1 bitmap, red then blue, turned 90 degrees clockwise becomes 1x2 with red above blue. A
     * horizontal flip puts blue at x 0, and an undefined code returns the very same object.
     */
    @Test
    public void exifOrientationTurnsOrMirrorsTheShot() {
        Bitmap shot = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        shot.setPixel(0, 0, Color.RED);
        shot.setPixel(1, 0, Color.BLUE);
        Bitmap turned = BitmapCompression.rotateBitmap(shot, ExifInterface.ORIENTATION_ROTATE_90);
        assertEquals(Color.RED, turned.getPixel(0, 0));
        assertEquals(Color.BLUE, turned.getPixel(0, 1));
        assertEquals(Color.BLUE, BitmapCompression.rotateBitmap(shot, ExifInterface.ORIENTATION_FLIP_HORIZONTAL).getPixel(0, 0));
        assertSame(shot, BitmapCompression.rotateBitmap(shot, ExifInterface.ORIENTATION_UNDEFINED));
    }

    /** Red, blue or 0: what a JPEG pixel was before compression. */
    static int nearest(int pixel) {
        // The 200 and 60 thresholds leave room for JPEG drift; a grey or mixed edge pixel gives 0.
        if (Color.red(pixel) > 200 && Color.blue(pixel) < 60)
            return Color.RED;
        if (Color.blue(pixel) > 200 && Color.red(pixel) < 60)
            return Color.BLUE;
        return 0;
    }
}
