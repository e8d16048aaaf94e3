// Stand-in for the CameraView library, which no registry here serves: it shows the device camera
// of the chosen facing through android.hardware.Camera on a SurfaceView child.
package com.google.android.cameraview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {
    public static final int FLASH_OFF = 0;

    private final SurfaceHolder holder;
    private final List<Callback> callbacks = new ArrayList<>();
    private Camera camera;
    private int facing, flash;
    private boolean autoFocus, surfaceReady;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        addView(surface);
        holder = surface.getHolder();
        holder.addCallback(this);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /**
     * Only stored here and read at the next start, and only FLASH_OFF sets a mode. The library
     * applies flash to an open camera at once.
     */
    public void setFlash(int flash) {
        this.flash = flash;
    }

    /**
     * Only read at the next start here, unlike the library, which applies it to an open camera at
     * once.
     */
    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /** 0 for the back camera, 1 for the front one; a running camera is reopened. */
    public void setFacing(int facing) {
        this.facing = facing;
        if (camera != null) {
            stop();
            start();
        }
    }

    public int getFacing() {
        return facing;
    }

    public void start() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing)
                camera = Camera.open(id);
        }
        if (camera == null)
            return;
        Camera.Parameters params = camera.getParameters();
        if (flash == FLASH_OFF && supports(params.getSupportedFlashModes(), Camera.Parameters.FLASH_MODE_OFF))
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        if (autoFocus && supports(params.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        camera.setParameters(params);
        // upright in portrait: the front camera's image is mirrored, so its turn goes the other way
        camera.setDisplayOrientation(facing == 1 ? (360 - info.orientation) % 360 : info.orientation);
        showPreview();
        for (Callback callback : callbacks)
            callback.onCameraOpened(this);
    }

    public void stop() {
        if (camera == null)
            return;
        camera.stopPreview();
        camera.release();
        camera = null;
        for (Callback callback : callbacks)
            callback.onCameraClosed(this);
    }

    /** Takes a JPEG and hands its bytes to each callback. */
    public void takePicture() {
        // With no open camera this returns quietly, unlike the library, which throws
        // IllegalStateException.
        if (camera == null)
            return;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                taken.startPreview();
                for (Callback callback : callbacks)
                    callback.onPictureTaken(CameraView.this, data);
            }
        });
    }

    private static boolean supports(List<String> modes, String mode) {
        return modes != null && modes.contains(mode);
    }

    private void showPreview() {
        if (camera == null)
            return;
        try {
            if (surfaceReady)
                camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("CameraView", "Cannot show the preview", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        showPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}
