/*
 * Keeps a list of Items, each a drawable with its own rectangle in view coordinates. add places a
 * new item by its fit rule, and onSizeChanged places them all again for a new size. onDraw paints
 * them in list order, later ones on top, and touch moves or resizes the rectangle of the topmost
 * hit item. image points at the one item owned by setImage, and only that item gets a border.
 */
package com.belnetia.catface.View.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws pictures that a drag moves and a pinch scales: overlays (loadDrawable), one bordered
 * picture (setImage), or, as a photo slot (setBackgroundOnly), one picture that fills the view.
 * It takes a touch only on a picture, so the views under it get the others; a slot without a
 * picked photo takes every touch and reports a tap to its AddBackgroundListener.
 */
public class BorderBlurView extends View {

	public interface AddBackgroundListener {
		void onAddBackground();
	}

	/** Border around the setImage picture, drawn inside its edge. */
	public int borderWidth;
	public int borderColor = Color.WHITE;
	/** 0 none, 1 rectangle, 2 rounded rectangle, 3 dashed rectangle. */
	public int borderStyle = 1;

	private static class Item {
		final Drawable drawable;
		/** Below 0 fills the view, 0 keeps its own size (shrunk to fit), above 0 fits inside times fit. */
		final float fit;
		/**
		 * Where the drawable is drawn and hit-tested. Touch edits it directly, and place
		 * overwrites it.
		 */
		final RectF rect = new RectF();

		Item(Drawable drawable, float fit) {
			this.drawable = drawable;
			this.fit = fit;
		}
	}

	private final List<Item> items = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	/**
	 * The setImage item, which is also in items. It is null after reset or after setImage got a
	 * null drawable.
	 */
	private Item image;
	/**
	 * The item picked on ACTION_DOWN, which the rest of the gesture moves or scales. It stays null
	 * when an empty slot takes the touch.
	 */
	private Item touched;
	/**
	 * Preferred height in pixels; 0 or less means take whatever height the parent offers.
	 */
	private int drawHeight;
	private boolean backgroundOnly;
	/**
	 * Whether the slot has its photo. The caller sets it through setAdded; loadDrawable does not
	 * change it.
	 */
	private boolean added;
	private AddBackgroundListener addBackgroundListener;
	/**
	 * lastX and lastY hold the previous event's position for drag deltas. startDistance,
	 * startWidth and startHeight are captured when a second finger lands, for pinch scaling.
	 */
	private float downX, downY, lastX, lastY, startDistance, startWidth, startHeight;

	public BorderBlurView(Context context) {
		super(context);
		// How far a finger may drift between down and up and still count as a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The paint draws only the border, so it strokes instead of filling.
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setDrawHeight(int height) {
		drawHeight = height;
		requestLayout();
	}

	public void setBackgroundOnly(boolean backgroundOnly) {
		this.backgroundOnly = backgroundOnly;
	}

	public void setAddBackgroundListener(AddBackgroundListener listener) {
		addBackgroundListener = listener;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}

	/** Adds an overlay, or in a photo slot sets its one picture. */
	public void loadDrawable(Context context, Drawable drawable) {
		if (backgroundOnly) {
			// A slot empties the list first so the new picture replaces the old one. Fit -1 then
			// makes it cover the whole view.
			items.clear();
		}
		add(drawable, backgroundOnly ? -1 : 0);
	}

	/** Shows the bordered picture, scale times the size that fits the view. */
	public void setImage(Context context, Drawable drawable, int scale) {
		// Removes the previous bordered picture; on the first call image is null and nothing is
		// removed. The new item is appended, so it draws above the overlays.
		items.remove(image);
		image = add(drawable, scale);
	}

	public void reset() {
		items.clear();
		image = null;
		invalidate();
	}

	private Item add(Drawable drawable, float fit) {
		if (drawable == null) {
			// A null drawable adds nothing and returns null; through setImage this also clears
			// image.
			return null;
		}
		Item item = new Item(drawable, fit);
		items.add(item);
		// place uses the current view size. Before layout that size is 0×0, so the rect is empty
		// until onSizeChanged places the item again.
		place(item);
		invalidate();
		return item;
	}

	private void place(Item item) {
		float vw = getWidth(), vh = getHeight();
		float w = item.drawable.getIntrinsicWidth(), h = item.drawable.getIntrinsicHeight();
		// Drawables with no intrinsic size (a color reports -1) take the view size, so s becomes 1
		// before fit is applied.
		if (w <= 0 || h <= 0) {
			w = vw;
			h = vh;
		}
		// Example with a 1000×800 view and a 500×500 drawable. Fill: s = max(2, 1.6) = 2, giving
		// 1000×1000 with its top at -100. Fit 0: min(2, 1.6) = 1.6 capped at 1, so 500×500 at
		// (250,150). Fit 2: 3.2, giving 1600×1600.
		float s = item.fit < 0 ? Math.max(vw / w, vh / h) : Math.min(vw / w, vh / h);
		s = item.fit == 0 ? Math.min(s, 1) : item.fit > 0 ? s * item.fit : s;
		item.rect.set((vw - w * s) / 2, (vh - h * s) / 2, (vw + w * s) / 2, (vh + h * s) / 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps drawHeight unless the spec is EXACTLY (spec size wins) or AT_MOST with
		// a smaller limit. The width always takes the spec size.
		int height = drawHeight > 0 ? resolveSize(drawHeight, heightMeasureSpec) : MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Every item is placed again, so drags and pinches made before a size change are lost.
		for (Item item : items) {
			place(item);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Item item : items) {
			RectF r = item.rect;
			// Bounds are set from the float rect on each draw, rounded to whole pixels.
			item.drawable.setBounds(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
			item.drawable.draw(canvas);
		}
		if (image != null && borderStyle != 0 && borderWidth > 0) {
			RectF r = new RectF(image.rect);
			// The stroke is centred on the path, so insetting by half its width keeps the border
			// inside the picture's edge: width 8 insets 4 px on each side.
			r.inset(borderWidth / 2f, borderWidth / 2f);
			paint.setColor(borderColor);
			paint.setStrokeWidth(borderWidth);
			// Dashes are 3× the width on and 2× off, so width 4 gives 12 on and 8 off. Style 1
			// reaches drawRoundRect with radius 0, which draws a plain rectangle.
			paint.setPathEffect(borderStyle == 3 ? new DashPathEffect(new float[]{borderWidth * 3, borderWidth * 2}, 0) : null);
			float radius = borderStyle == 2 ? borderWidth * 3 : 0;
			canvas.drawRoundRect(r, radius, radius, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		// An empty slot is a photo slot without its photo. It keeps every gesture so that a tap
		// anywhere can ask for a photo.
		boolean emptySlot = backgroundOnly && !added;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touched = null;
				// Walks backwards because later items draw on top, so the one visible under the
				// finger wins.
				for (int i = items.size() - 1; i >= 0 && touched == null; i--) {
					if (items.get(i).rect.contains(x, y)) {
						touched = items.get(i);
					}
				}
				if (touched == null && !emptySlot) {
					// Returning false on DOWN means the view gets no more events from this
					// gesture, so they go to the views below.
					return false;
				}
				downX = x;
				downY = y;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (touched != null) {
					// Kept at least 1 so the scale division in MOVE never divides by zero when
					// both fingers land on one point.
					startDistance = Math.max(distance(event), 1);
					startWidth = touched.rect.width();
					startHeight = touched.rect.height();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (touched == null || emptySlot) {
					break;
				}
				if (event.getPointerCount() > 1) {
					// Scales about the current centre from the size at pinch start. Fingers moving
					// from 100 to 150 px apart (f = 1.5) turn a 200×100 rect into 300×150.
					float f = distance(event) / startDistance, cx = touched.rect.centerX(), cy = touched.rect.centerY();
					touched.rect.set(cx - startWidth * f / 2, cy - startHeight * f / 2, cx + startWidth * f / 2, cy + startHeight * f / 2);
				} else {
					// A one-finger drag shifts the rect by the movement since the previous event.
					touched.rect.offset(x - lastX, y - lastY);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// When one of two fingers lifts, the last position moves to the finger that
				// remains, so the next drag does not jump by the gap between them.
				int other = event.getActionIndex() == 0 ? 1 : 0;
				x = event.getX(other);
				y = event.getY(other);
				break;
			case MotionEvent.ACTION_UP:
				// Only a tap counts: the up event must lie within touchSlop of the down event on
				// both axes.
				if (emptySlot && addBackgroundListener != null
						&& Math.abs(x - downX) <= touchSlop && Math.abs(y - downY) <= touchSlop) {
					addBackgroundListener.onAddBackground();
				}
				break;
		}
		lastX = x;
		lastY = y;
		// Returning true for every event after a kept DOWN keeps the whole gesture in this view.
		return true;
	}

	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
