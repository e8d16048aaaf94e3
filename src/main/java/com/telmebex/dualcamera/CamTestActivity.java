/*
 * Captures two photos in turn with the legacy Camera API and joins them into one stacked image.
 * onCreate shows the first preview in R.id.layout. The first press of the save button takes a
 * picture, and 1.5 s later startnew opens a second preview in R.id.layout1 on another camera. Each
 * JPEG goes to SaveImageTask, which writes it, rotates it by camera id and records it as f1 and
 * then f2. The done button joins f1 and f2 into icon, and save writes icon to storage before
 * moving on to StartPip. The fields camera, cameraid, firstcam, firstsave, frame and
 * preview/preview1 are shared across the click handlers, the lifecycle methods and the background
 * task.
 */
package com.telmebex.dualcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

@SuppressLint("DefaultLocale")
@SuppressWarnings("deprecation")
public class CamTestActivity extends Activity
{
	private static final String TAG = "CamTestActivity";
	/**
	 * preview is the first pane, in R.id.layout; preview1 is the pane rebuilt by startnew and by
	 * the camera switches, and it stays null until one of them runs.
	 */
	Preview preview,preview1;
	Button buttonClick;
	/**
	 * camera is the one open camera; it is null while paused and whenever an open fails.
	 */
	Camera camera,newcamera;
	Context ctx;
	RelativeLayout rel;
	Activity act;
	Boolean cl = false;
	int defaultCameraId,displaywidth;
	FrameLayout frame,frm;SurfaceView surfaceView;
	/**
	 * Stays false until SaveImageTask has finished its first capture; it decides whether a capture
	 * is stored in f1 or f2.
	 */
	Boolean firstsave = false;
	File f1;
	File f2;
	/**
	 * Toggled by the save button: false means the next shot is the first of a pair, true means the
	 * second pane is, or is about to be, in use. The switch button also reads it to pick
	 * changecam2 or changecamera1.
	 */
	boolean firstcam = false;
	/**
	 * Holds the joined image between the done handler and save().
	 */
	Bitmap icon;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);




		ctx = this;
		act = this;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		displaywidth = metrics.widthPixels;


		// requestWindowFeature has to run before setContentView, which would otherwise make it
		// throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);


		surfaceView = findViewById(R.id.surfaceView);

		preview = new Preview(this, surfaceView);
		frame = findViewById(R.id.layout);


		preview.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));


		frame.addView(preview);
		preview.setKeepScreenOn(true);


		final ImageView save = findViewById(R.id.save);
		ImageView changecam = findViewById(R.id.changecam);
		changecam.setOnClickListener(new View.OnClickListener() {
			int h = cameraid;
			@Override
			public void onClick(View v)
			{
				// A switch needs an open camera and at least two cameras; otherwise the click does
				// nothing.
				if (camera == null || Camera.getNumberOfCameras() < 2)
					return;
				if (firstcam)
				{
					// Toggles only between ids 0 and 1. cameraid changes after the switch, so
					// onResume and the next SaveImageTask see the camera now in use.
					if (cameraid == 0)
					{
						changecam2(1);
						cameraid = 1;
					}
					else
					{
						changecam2(0);
						cameraid = 0;
					}
				}
				else {

					if (cameraid == 0)
					{
						changecamera1(1);
						cameraid = 1;
					}
					else
					{
						changecamera1(0);
						cameraid = 0;
					}
				}
			}
		});





		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (camera == null)
					return;
				if (firstcam)
				{
					// Second shot of the pair; firstcam resets, so a further press runs the
					// first-shot branch again, including another startnew.
					camera.takePicture(shutterCallback, rawCallback, jpegCallback);

					firstcam = false;
				}
				else {
					camera.takePicture(shutterCallback, rawCallback, jpegCallback);

					// startnew releases this camera, so it runs 1500 ms later, giving the JPEG
					// callback time to run on it first.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startnew();
						}
					}, 1500);

					firstcam = true;
				}

			}
		});


		ImageView done = findViewById(R.id.button2);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Both files are set only once SaveImageTask has finished two captures.
				if (f1 != null && f2 != null){
					String path1 = f1.getAbsolutePath();
					String path2 = f2.getAbsolutePath();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					Bitmap bmpOriginal = BitmapFactory.decodeFile(path1,options);
					ExifInterface exif = null;
					try {
						// Reads the first file's orientation tag; if the EXIF data cannot be
						// opened, the join stops with a retry toast.
						exif = new ExifInterface(path1);
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),"Please Try again",2000).show();
						return;
					}
					// A missing orientation tag is passed on as ORIENTATION_UNDEFINED.
					bmpOriginal = BitmapCompression.rotateBitmap(bmpOriginal, exif.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_UNDEFINED));
					// The longer side becomes 620 for the first image and 650 for the second; a
					// 3000x4000 portrait pair gives 465x620 and 487x650.
					Bitmap bb = getResizedBitmap(bmpOriginal,620);
					Bitmap reBitmap = BitmapFactory.decodeFile(path2,options);
					Bitmap cc = getResizedBitmap(reBitmap,650);
					icon = createSingleImageFromMultipleImages(bb, cc);
					save();
				}
				else {
					Toast.makeText(getApplicationContext(),"Please Capture Photos First",2000).show();
				}

			}
		});

	}


	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback()
	{
		@Override
		public void onShutter()
		{

		}
	};

	Camera.PictureCallback rawCallback = new Camera.PictureCallback()
	{
		@Override
		public void onPictureTaken(byte[] data, Camera camera)
		{

		}
	};

	/**
	 * Receives the compressed JPEG bytes and hands the file work to a background task so the UI
	 * thread is not blocked.
	 */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback()
	{
		@Override
		public void onPictureTaken(byte[] data, Camera camera)
		{
			new SaveImageTask().execute(data);
			// A shot stops the preview; it runs again for the next shot.
			camera.startPreview();
			Log.d(TAG, "onPictureTaken - jpeg");
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();


		// cameraid decides which camera reopens after a pause, so the last selected camera is
		// restored, in the preview that is showing.
		if (Camera.getNumberOfCameras() > 0) {
			try {
				// Camera.open throws a RuntimeException when the camera is busy or missing; the
				// catch below turns that into a toast.
				camera = Camera.open(cameraid);
				// Rotates only the on-screen preview for portrait; the saved JPEG keeps the sensor
				// orientation, which SaveImageTask corrects.
				camera.setDisplayOrientation(90);
				camera.startPreview();
				(preview1 != null ? preview1 : preview).setCamera(camera);
			}
			catch (RuntimeException e) {
				Toast.makeText(ctx, getString(R.string.camera_not_found), Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	protected void onPause()
	{
		// The camera is released on pause so other apps can open it; onResume opens it again.
		if (camera != null)
		{
			camera.stopPreview();
			preview.setCamera(null);
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void resetCam()
	{
		camera.startPreview();

		preview1.setCamera(camera);
	}

	/**
	 * Asks the media scanner to index the file so that gallery apps list it.
	 */
	private void refreshGallery(File file)
	{
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(file));
		sendBroadcast(intent);
	}
	/**
	 * Camera id given to Camera.open, only 0 or 1 here. It is shared by onResume, the switch
	 * button, startnew and each new SaveImageTask.
	 */
	int cameraid = 0;
	/**
	 * Builds the second pane in R.id.layout1 from a new SurfaceView and Preview, then moves the
	 * camera over to it. camera must be open when this runs.
	 */
	public void startnew()
	{

		// frame now points at R.id.layout1, so later changecamera1 calls rebuild this pane rather
		// than the first.
		frame = findViewById(R.id.layout1);

		SurfaceView surface = new SurfaceView(getApplicationContext());
		surface.setId(1);
		surface.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		frame.addView(surface);


		preview1  = new Preview(this, surface);

		preview1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		frame.addView(preview1);
		preview1.setKeepScreenOn(true);


		// The current camera is released before Camera.open, because opening an id that is already
		// held fails.
		camera.stopPreview();
		preview.setCamera(null);
		camera.release();
		camera = null;


		// The second shot uses camera 1, whichever camera took the first, or camera 0 where it is
		// the only one.
		cameraid = Camera.getNumberOfCameras() > 1 ? 1 : 0;
		camera = Camera.open(cameraid);
		camera.setDisplayOrientation(90);

		camera.startPreview();
		preview1.setCamera(camera);

	}

	/**
	 * Writes icon as a quality-100 JPEG into the "Dual Camera" folder on external storage. On
	 * success it opens StartPip and finishes this activity; on any exception it shows a toast and
	 * stays.
	 */
	private void save()
	{
	    String path = Environment.getExternalStorageDirectory().toString();
		File file = new File(path+ "/Dual Camera");
		file.mkdirs();
		// The name uses a random number from 0 to 9999. Where an earlier image has that name, the
		// time in milliseconds names this one instead.
		int n = new Random().nextInt(10000);
		String fname = "Image-"+ n +".jpg";
		File file1 = new File (file, fname);
		if (file1.exists ()) file1 = new File (file, "Image-"+ System.currentTimeMillis() +".jpg");
		try (FileOutputStream out = new FileOutputStream(file1)) {
			icon.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			Toast.makeText(getApplicationContext(),"Image Saved in Dual Camera",Toast.LENGTH_LONG).show();
			startActivity(new Intent(this,StartPip.class));
			finish();
		} catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"Please Try again",2000).show();
		}
	}
	/**
	 * Draws a view into an ARGB_8888 bitmap of its current size; a view that has not been measured
	 * has zero width or height, and createBitmap throws for that.
	 */
	public Bitmap loadBitmapFromView(View v) {

		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Log.d("scratchview height",  v.getWidth()+" "+v.getHeight());
		Canvas c = new Canvas(b);
		v.layout(0, 0, v.getWidth(), v.getHeight());
		v.draw(c);
		return b;
	}
	private Bitmap createSingleImageFromMultipleImages(Bitmap firstImage, Bitmap secondImage) {

		// The canvas takes the first image's width and twice its height, so 465x620 and 487x650
		// give 465x1240, and the second image is drawn at y=620 and clipped to that canvas.
		Bitmap result = Bitmap.createBitmap(firstImage.getWidth(), firstImage.getHeight()+firstImage.getHeight(), firstImage.getConfig());
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(firstImage, 0f, 0f, null);
		canvas.drawBitmap(secondImage, 0f, firstImage.getHeight(), null);
		return result;
	}
	/**
	 * Keeps the aspect ratio and makes newSize the longer side, truncating the other. For
	 * 4000x3000: ratio 1.333, giving 620x465. A square image takes the else branch and becomes
	 * newSize x newSize.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newSize) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float aspRatio = (float) width / height;
		if (aspRatio > 1)
		{
			width = newSize;
			height = (int)(newSize / aspRatio);
		}
		else
		{
			width = (int)(newSize * aspRatio);
			height = newSize;
		}
		return Bitmap.createScaledBitmap( bm, width, height, true);
	}
	/**
	 * Runs on a background thread. It writes the bytes to camtest/<millis>.jpg under the app's
	 * Android/data folder on external storage, requests a media scan, then decodes the file,
	 * rotates it and rewrites it in place at quality 90.
	 */
	private class SaveImageTask extends AsyncTask<byte[], Void, Void>
	{
		// the camera that took this shot, as startnew may change cameraid while the task runs
		int cameraid = CamTestActivity.this.cameraid;

		@Override
		protected Void doInBackground(byte[]... data)
		{

			FileOutputStream outStream = null;

			try
			{


				File sdCard = Environment.getExternalStorageDirectory();
				String folder = sdCard + "/Android/data/" + getApplicationContext().getPackageName();
				File dir = new File(folder + "/camtest");
				dir.mkdirs();
				String fileName = String.format("%d.jpg", System.currentTimeMillis());
				File outFile = new File(dir, fileName);
				outStream = new FileOutputStream(outFile);
				outStream.write(data[0]);
				outStream.flush();
				outStream.close();

				Log.d(TAG, "onPictureTaken - wrote bytes: " + data.length + " to " + outFile.getAbsolutePath());


				refreshGallery(outFile);
				// Both branches rotate the same way: 270° for camera 1, 90° for camera 0, and no
				// rotation for any other id. A 4000x3000 frame from camera 0 becomes 3000x4000.
				// Only this branch recycles its bitmaps.
				if (firstsave == false) {
					Bitmap source = BitmapFactory.decodeFile(outFile.getAbsolutePath());
					Matrix matrix = new Matrix();
					if(cameraid == 1)
					{
						matrix.postRotate(270);
					}
					if(cameraid == 0)
					{
						matrix.postRotate(90);
					}
					Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
					FileOutputStream out = new FileOutputStream(outFile);
					rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					source.recycle();
					rotatedBitmap.recycle();
				}
				if (firstsave == true) {
					Bitmap source = BitmapFactory.decodeFile(outFile.getAbsolutePath());
					Matrix matrix = new Matrix();
					if(cameraid == 1)
					{
						matrix.postRotate(270);
					}
					if(cameraid == 0)
					{
						matrix.postRotate(90);
					}
					Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
					FileOutputStream out = new FileOutputStream(outFile);

					rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				}
				// the first capture is kept in f1, every later one in f2, once its file is whole
				if (firstsave == false) {
					f1 = outFile;
				}
				if (firstsave == true) {
					f2 = outFile;
				}
				// Once true it stays true, so every later capture replaces f2.
				firstsave = true;

			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

	}


	/**
	 * Replaces everything in whichever layout frame points at with a new surface and Preview, then
	 * releases the current camera and opens camera i on the new pane. camera must be open, which
	 * the switch handler checks.
	 */
	public void changecamera1(int i)
	{

		SurfaceView surface = new SurfaceView(getApplicationContext());
		surface.setId(1);
		surface.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// frame may point at either layout depending on earlier calls. All of its children are
		// replaced by a fresh surface and preview.
		frame.removeAllViews();
		frame.addView(surface);


		preview1  = new Preview(this, surface);

		preview1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		frame.addView(preview1);

		preview1.setKeepScreenOn(true);


		camera.stopPreview();
		preview.setCamera(null);
		camera.release();
		camera = null;




		camera = Camera.open(i);
		camera.setDisplayOrientation(90);
		camera.startPreview();
		preview1.setCamera(camera);

	}

	/**
	 * Does the same as changecamera1, but always in R.id.layout1, and it repoints frame there.
	 */
	public void changecam2(int i)
	{

		frame = findViewById(R.id.layout1);

		SurfaceView surface = new SurfaceView(getApplicationContext());
		surface.setId(1);
		surface.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		frame.removeAllViews();
		frame.addView(surface);


		preview1  = new Preview(this, surface);

		preview1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		frame.addView(preview1);

		preview1.setKeepScreenOn(true);

		camera.stopPreview();
		preview.setCamera(null);
		camera.release();
		camera = null;
		camera = Camera.open(i);
		camera.setDisplayOrientation(90);
		camera.startPreview();
		preview1.setCamera(camera);

	}


	/**
	 * Sets defaultCameraId from the facing of a newly built CameraInfo: back gives 0, front gives
	 * 1, and any other value leaves it unchanged.
	 */
	@SuppressLint("NewApi")
	public void getcameraid()
	{
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
			defaultCameraId = 0;

		}
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			defaultCameraId = 1;
		}
	}



}
