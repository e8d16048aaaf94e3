/*
 * One static helper builds a Matrix from an EXIF orientation code and redraws the whole bitmap
 * through it with filtering, which gives a new bitmap. Codes it does not list return the input
 * object itself.
 */
package com.telmebex.dualcamera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

public class BitmapCompression {
	/**
	 * Turns or mirrors the bitmap as the EXIF orientation says; normal or undefined gives the same
	 * bitmap.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
		Matrix matrix = new Matrix();
		switch (orientation) {
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				matrix.setScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.setRotate(180);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				matrix.setScale(1, -1);
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				// postScale runs after the rotate, so transpose is a quarter turn and then a
				// mirror across the vertical axis.
				matrix.setRotate(90);
				matrix.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.setRotate(90);
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				// Transverse turns the other way, by -90, before the same mirror.
				matrix.setRotate(-90);
				matrix.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.setRotate(-90);
				break;
			default:
				return bitmap;
		}
		// For the quarter-turn cases width and height swap, so a 640x480 frame comes back 480x640.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
