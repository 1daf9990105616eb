package com.zenvorio.hulibang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a rounded rectangle (a circle once the radius reaches half the side).
 * Clips the normal drawing, so it works with any drawable.
 */
public class RoundImageView extends ImageView {

	/**
	 * Radius in px; zero or below draws the image unclipped.
	 */
	private float mRadius;
	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Corner radius in px. */
	public void setRectAdius(float radius) {
		// Negative values are kept but act like zero in onDraw.
		mRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mRadius <= 0) {
			super.onDraw(canvas);
			return;
		}
		// The radius is capped at half the shorter side. For example, a 100x60 view with radius 50
		// uses 30, which gives fully round ends; a square view becomes a circle.
		float r = Math.min(mRadius, Math.min(getWidth(), getHeight()) / 2f);
		mRect.set(0, 0, getWidth(), getHeight());
		// The path is reused across draws, so it must be cleared first or each frame would add
		// another rectangle.
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, r, r, Path.Direction.CW);
		// The clip must not outlive this view's drawing; restoreToCount returns the canvas to the
		// state it had before the save.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
