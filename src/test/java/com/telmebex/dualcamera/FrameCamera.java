package com.telmebex.dualcamera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;

/** The camera's stand-in: the back camera (0) takes red 640x480 frames, the front one (1) blue. */
@Implements(Camera.class)
public class FrameCamera extends ShadowCamera {
    @RealObject
    private Camera camera;

    /** Adds both cameras and runs background tasks at once, on the thread that starts them. */
    static void install() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Each id doubles as its facing: 0 is back and 1 is front, the values of the
            // CameraInfo facing constants.
            info.facing = id;
            addCameraInfo(id, info);
        }
        // Tasks run inline, so tests need no waiting for background work that a click starts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static byte[] jpeg(int color) {
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at 90 shifts colors slightly, which CamTestActivityTest.nearest allows for.
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** As on a device, a camera that is not there cannot be opened. */
    @Implementation
    protected static Camera open(int cameraId) {
        // Ids from 0 up to the registered count are taken as present. Any other id fails as on a
        // device.
        if (cameraId >= getNumberOfCameras())
            throw new RuntimeException("Fail to connect to camera service");
        return ShadowCamera.open(cameraId);
    }

    /** As on a device, a shot needs a running preview, and stops it. */
    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (!isPreviewing())
            throw new RuntimeException("takePicture failed");
        // The preview is stopped first, so the code under test must restart it before the next
        // shot.
        stopPreview();
        // The color follows the id opened last, not the camera passed in.
        jpeg.onPictureTaken(jpeg(getLastOpenedCameraId() == 0 ? Color.RED : Color.BLUE), camera);
    }
}
