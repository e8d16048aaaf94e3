package com.telmebex.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameCamera.class)
public class CamTestActivityTest {
    @Test
    public void twoShotsAndDoneSaveOneJoinedPictureAndGoHome() {
        FrameCamera.install();
        CamTestActivity activity = Robolectric.setupActivity(CamTestActivity.class);

        activity.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the second preview opens
        activity.findViewById(R.id.save).performClick();
        activity.findViewById(R.id.button2).performClick();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Dual Camera").listFiles();
        assertEquals(1, saved.length);
        Bitmap joined = BitmapFactory.decodeFile(saved[0].getPath());
        // the first frame turned upright is 480x640, scaled to 620 on its long side: 465x620
        assertEquals(465, joined.getWidth());
        assertEquals(1240, joined.getHeight());
        assertEquals(Color.RED, nearest(joined.getPixel(232, 300)));
        assertEquals(Color.BLUE, nearest(joined.getPixel(232, 900)));
        assertEquals(StartPip.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doneBeforeTwoShotsAsksForPhotos() {
        FrameCamera.install();
        CamTestActivity activity = Robolectric.setupActivity(CamTestActivity.class);
        activity.findViewById(R.id.save).performClick();
        activity.findViewById(R.id.button2).performClick();
        assertEquals("Please Capture Photos First", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exifOrientationTurnsOrMirrorsTheShot() {
        Bitmap shot = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        shot.setPixel(0, 0, Color.RED);
        shot.setPixel(1, 0, Color.BLUE);
        Bitmap turned = BitmapCompression.rotateBitmapnew(shot, ExifInterface.ORIENTATION_ROTATE_90);
        assertEquals(Color.RED, turned.getPixel(0, 0));
        assertEquals(Color.BLUE, turned.getPixel(0, 1));
        assertEquals(Color.BLUE, BitmapCompression.rotateBitmapnew(shot, ExifInterface.ORIENTATION_FLIP_HORIZONTAL).getPixel(0, 0));
        assertSame(shot, BitmapCompression.rotateBitmapnew(shot, ExifInterface.ORIENTATION_UNDEFINED));
    }

    /** Red, blue or 0: what a JPEG pixel was before compression. */
    static int nearest(int pixel) {
        if (Color.red(pixel) > 200 && Color.blue(pixel) < 60)
            return Color.RED;
        if (Color.blue(pixel) > 200 && Color.red(pixel) < 60)
            return Color.BLUE;
        return 0;
    }
}
