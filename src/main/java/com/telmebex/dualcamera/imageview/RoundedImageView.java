/*
 * Each draw rebuilds one reused Path as a rounded rectangle over the whole view, clips the canvas
 * to it, and only then lets ImageView draw inside the clip. setCornerRadius invalidates, so the
 * new radius shows on the next draw.
 */
package com.telmebex.dualcamera.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that rounds the corners of what it draws by the radius setCornerRadius gives.
 */
public class RoundedImageView extends ImageView {
	private final Path clip = new Path();
	/**
	 * Starts at 0, which gives square corners until setCornerRadius is called.
	 */
	private float cornerRadius;

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCornerRadius(float radius) {
		cornerRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}
