/*
 * Shows one bitmap through a single Matrix that maps bitmap pixels to view pixels. onSizeChanged
 * resets the matrix to a fit, and touch moves then compose drags and pinches onto it with
 * post-operations, so each step acts in screen space on top of all earlier ones. A size change
 * therefore discards any pan and zoom.
 */
package com.sylatra.pip.camera.zipper.lock.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/** Draws the photo fitted and centred in its area; one finger drags it, two fingers pinch-zoom it. */
public class SandboxView extends View {

	private final Bitmap bitmap;
	private final Matrix transform = new Matrix();
	/**
	 * Finger position and the distance between the first two fingers at the previous event; each
	 * move applies only the change since then.
	 */
	private float lastX, lastY, lastSpan;

	public SandboxView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The smaller ratio keeps the whole bitmap visible. A 40x30 photo in a 100x100 view gives
		// min(2.5, 3.33) = 2.5, so it is drawn 100x75 and shifted down by 12.5.
		float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		transform.setScale(scale, scale);
		transform.postTranslate((w - scale * bitmap.getWidth()) / 2,
				(h - scale * bitmap.getHeight()) / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, transform, null);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpan = span(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the finger that stays goes on dragging from where it is
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float span = span(event);
				// Scales by the ratio of new to old span about the midpoint of pointers 0 and 1,
				// so the point under the midpoint stays put. A span growing from 20 to 40 doubles
				// the zoom.
				transform.postScale(span / lastSpan, span / lastSpan,
						(event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				lastSpan = span;
			} else {
				transform.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			invalidate();
			break;
		}
		// Returning true claims the gesture, so the later move and pointer events also come to
		// this view.
		return true;
	}

	private static float span(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
