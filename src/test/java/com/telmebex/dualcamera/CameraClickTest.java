/*
 * Robolectric tests of CameraClick's capture-and-save flow and of ShareImageActivity, with
 * FrameCamera giving red back frames and blue front frames. Capture fills image1 and then image2,
 * and each wait polls the view, because the image loader fills it from its own threads. Save must
 * then write one JPEG the size of saveLay into Dual Camera and start ShareImageActivity with its
 * path. Other tests check the toast for a save after one shot, that a failed write hides the
 * progress dialog, and the intent that share sends.
 */
package com.telmebex.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameCamera.class)
public class CameraClickTest {
    @Test
    public void twoShotsAndSaveStoreTopAndBottomAndOpenShare() throws Exception {
        FrameCamera.install();
        CameraClick activity = Robolectric.setupActivity(CameraClick.class);

        activity.findViewById(R.id.capture).performClick();
        waitForPicture(activity.findViewById(R.id.image1));
        activity.findViewById(R.id.capture).performClick();
        waitForPicture(activity.findViewById(R.id.image2));
        activity.findViewById(R.id.save).performClick();

        // getNextStartedActivity pops the queue, so this is the first activity started after the
        // clicks.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("ImagePath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Dual Camera"), saved.getParentFile());
        // Only names ending in .jpg are counted, so folders and other entries in Dual Camera don't
        // affect the count of one.
        assertEquals(1, saved.getParentFile().list((dir, name) -> name.endsWith(".jpg")).length);
        Bitmap joined = BitmapFactory.decodeFile(saved.getPath());
        // The joined picture takes saveLay's pixel size, not the 640x480 size of the frames.
        assertEquals(activity.saveLay.getWidth(), joined.getWidth());
        assertEquals(activity.saveLay.getHeight(), joined.getHeight());
        // the back camera took the top half, the front one the bottom half
        assertEquals(Color.RED, CamTestActivityTest.nearest(joined.getPixel(joined.getWidth() / 2, joined.getHeight() / 4)));
        assertEquals(Color.BLUE, CamTestActivityTest.nearest(joined.getPixel(joined.getWidth() / 2, joined.getHeight() * 3 / 4)));
    }

    @Test
    public void saveBeforeTwoShotsAsksForImage() throws Exception {
        FrameCamera.install();
        CameraClick activity = Robolectric.setupActivity(CameraClick.class);
        activity.findViewById(R.id.capture).performClick();
        waitForPicture(activity.findViewById(R.id.image1));
        // Save with only the first picture taken must give exactly this toast text.
        activity.findViewById(R.id.save).performClick();
        assertEquals("Please Capture Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedWriteClosesTheProgress() {
        FrameCamera.install();
        CameraClick activity = Robolectric.setupActivity(CameraClick.class);
        // mkdirs creates image1.jpg itself as a directory, so opening that path for output fails.
        new File(activity.folder_path + "/.temp/image1.jpg").mkdirs(); // the file cannot be written
        activity.findViewById(R.id.capture).performClick();
        // idle runs every main-looper task that is due now, before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.progress.isShowing());
    }

    /**
     * Writes a real JPEG to storage so the activity can show it, then checks that the chooser
     * wraps a send of that file's Uri.
     */
    @Test
    public void shareSendsThePicture() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(FrameCamera.jpeg(Color.RED));
        }
        ShareImageActivity activity = Robolectric.buildActivity(ShareImageActivity.class,
                new Intent().putExtra("ImagePath", picture.getPath())).setup().get();
        activity.findViewById(R.id.share).performClick();

        // Intent.createChooser puts the real intent in EXTRA_INTENT of the chooser intent that is
        // started.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The image loader shows the picture from threads of its own. */
    private static void waitForPicture(ImageView view) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep plus 20 ms of looper time, about 5 s of real time. A
        // timeout returns without failing, and it shows up as a failed assert later.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
