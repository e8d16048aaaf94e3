package com.telmebex.dualcamera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * Shows the preview of the camera it is given on the holder of the given SurfaceView, once both
 * the surface and a camera are there.
 */
@SuppressWarnings("deprecation")
class Preview extends View implements SurfaceHolder.Callback {
	private final SurfaceHolder holder;
	private Camera camera;
	/**
	 * The preview needs both a camera and a created surface. Whichever of setCamera and
	 * surfaceCreated comes second starts it.
	 */
	private boolean surfaceReady;

	Preview(Context context, SurfaceView surfaceView) {
		super(context);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
		startPreview();
	}

	private void startPreview() {
		if (camera == null || !surfaceReady)
			return;
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e("Preview", "Cannot show the preview", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is kept, so a surface created again later restarts the preview on it. A
		// resize does nothing, since surfaceChanged is empty.
		surfaceReady = false;
	}
}
