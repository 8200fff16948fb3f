/*
 * One Matrix holds the scale and translation. fit resets it to a centred fit whenever a bitmap is
 * set or the size changes; a pinch post-scales it about the fingers and a one-finger drag
 * post-translates it. Each change is pushed through setImageMatrix. getImageWidth and
 * getImageHeight read the scale back to give the picture's on-screen size.
 */
package com.belnetia.catface.View.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture fitted, zooms with a pinch and pans with a drag through its
 * image matrix.
 */
public class TouchImageView extends ImageView {

	public interface ScaleEndListener {
		void onScaleEnd();
	}

	/**
	 * The view copies the matrix in setImageMatrix, so edits here show only after that call.
	 */
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private ScaleEndListener scaleEndListener;
	private float lastX, lastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor is the change since the previous scale event, so post-multiplying
				// builds the zoom up: two events of 1.1 give 1.21. The focus point stays fixed on
				// screen.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				if (scaleEndListener != null) {
					scaleEndListener.onScaleEnd();
				}
			}
		});
	}

	public void setScaleEndListener(ScaleEndListener listener) {
		scaleEndListener = listener;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Only setImageBitmap refits. Pictures set through other setImage methods keep the current
		// matrix.
		fit();
	}

	public float getImageWidth() {
		// The intrinsic size times the current x scale, or 0 without a drawable. Height uses the x
		// scale too, which holds because every scaling here is equal on both axes.
		return getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth() * scale();
	}

	public float getImageHeight() {
		return getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight() * scale();
	}

	private float scale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// MSCALE_X equals the x scale as long as the matrix has no rotation or skew; only scale
		// and translate are ever applied here.
		return values[Matrix.MSCALE_X];
	}

	private void fit() {
		Drawable d = getDrawable();
		// Before the first layout the size is 0; onSizeChanged calls fit again once the size is
		// known.
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		// A 1080×1920 view with a 2000×1000 bitmap gives s = min(0.54, 1.92) = 0.54. The picture
		// becomes 1080×540 and is moved down (1920 - 540) / 2 = 690.
		float s = Math.min(getWidth() / w, getHeight() / h);
		matrix.setScale(s, s);
		matrix.postTranslate((getWidth() - w * s) / 2, (getHeight() - h * s) / 2);
		setImageMatrix(matrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		float x = event.getX(), y = event.getY();
		// Pans only with one finger and no pinch under way, so a pinch and a pan never both move
		// the picture.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
			matrix.postTranslate(x - lastX, y - lastY);
			setImageMatrix(matrix);
		} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			// When one of two fingers lifts, the last position moves to the remaining finger so
			// the next drag does not jump.
			int other = event.getActionIndex() == 0 ? 1 : 0;
			x = event.getX(other);
			y = event.getY(other);
		}
		lastX = x;
		lastY = y;
		// Always true so the view receives the whole gesture.
		return true;
	}
}
