/*
 * Captures a handwritten signature. Each touch stroke is built as a smoothed Path that onDraw
 * shows live, then drawn into an offscreen bitmap on finger-up. TouchBounds records the extent of
 * touches, and cropSignature cuts that area plus padding from the bitmap. The bitmap is made in
 * onSizeChanged, so drawing, clearing and cropping need the view to have been sized first.
 */
package com.norrotra.qpose.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class SignImageView extends ImageView {
	private Paint paint;
	private MaskFilter embossFilter;
	private MaskFilter blurFilter;
	private Bitmap bitmap;
	private Canvas canvas;
	private Path path;
	private Paint bitmapPaint;
	private float lastX;
	private float lastY;
	/**
	 * Set only when a move of at least 4 px is drawn; clear resets it.
	 */
	boolean dirty = false;
	
	/* 签名框高宽 */
	int viewWidth;
	int viewHeight;

	/**
	 * Null until the first touch after construction or clear.
	 */
	private TouchBounds bounds = null;

	public SignImageView(Context context) {
		this(context, null);
	}

	/**
	 * Layout inflation uses this constructor, and the one-argument constructor delegates to it. It
	 * creates the paint, path and filters.
	 */
	public SignImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(6);

		this.embossFilter = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f,
				6, 3.5f);
		this.blurFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
		this.path = new Path();
		this.bitmapPaint = new Paint(Paint.DITHER_FLAG);

	}

	public final boolean isDirty() {
		return this.dirty;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
		// Each resize replaces the bitmap with an empty one of the new size, dropping strokes
		// already drawn.
		this.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		this.canvas = new Canvas();
		if (this.bitmap != null)
			this.canvas.setBitmap(this.bitmap);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(this.bitmap, 0, 0, this.bitmapPaint);
		canvas.drawPath(this.path, this.paint);
	}

	/**
	 * Needs at least one touch since construction or clear, because bounds is null otherwise.
	 */
	public final Bitmap cropSignature() {
		float minX = bounds.getMinX();
		float minY = bounds.getMinY();
		float maxY = bounds.getMaxY();
		float maxX = bounds.getMaxX();

		int padding = 15;

		// Example: minX 10 and maxX 300 give -5 and 315 with 15 px padding; the -5 is clamped to 0
		// below.
		int cropMinX = (int) (minX - padding);
		int cropMinY = (int) (minY - padding);
		int cropMaxX = (int) (maxX + padding);
		int cropMaxY = (int) (maxY + padding);

		if (cropMinX <= 0)
			cropMinX = 0;
		if (cropMinY <= 0)
			cropMinY = 0;
		// A max edge past the bitmap becomes size minus 1; for example, maxX 795 on an 800 px
		// bitmap gives 810, cut to 799.
		if (cropMaxX > this.bitmap.getWidth())
			cropMaxX = this.bitmap.getWidth() - 1;
		if (cropMaxY > this.bitmap.getHeight())
			cropMaxY = this.bitmap.getHeight() - 1;

		// Width/Height of Bitmap
		int width = cropMaxX - cropMinX;
		int height = cropMaxY - cropMinY;

		// Crop Bitmap
		Bitmap crop = Bitmap.createBitmap(bitmap, cropMinX, cropMinY, width, height);
		
		return crop;
	}

	public final void clear() {
		// bounds is reset, so a later crop covers only strokes drawn after the clear.
		this.bounds = null;
		this.path = new Path();
		this.bitmapPaint = new Paint(Paint.DITHER_FLAG);
		if (!bitmap.isRecycled()) {
			this.bitmap.recycle();
		}
		this.bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		this.canvas = new Canvas(bitmap);
		invalidate();
		this.dirty = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each finger-down starts a fresh path; earlier strokes live only in the bitmap.
				this.path.reset();
				this.path.moveTo(x, y);
				this.lastX = x;
				this.lastY = y;
				if (this.bounds == null) {
					this.bounds = new TouchBounds();
					this.bounds.start(x, y);
				} else {
					this.bounds.trackX(x);
					this.bounds.trackY(y);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(x - this.lastX);
				float dy = Math.abs(y - this.lastY);
				// Moves under 4 px on both axes are skipped; each accepted move curves to the
				// midpoint of the last and new points.
				if ((dx >= 4) || (dy >= 4)) {
					this.path.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2.0F, (this.lastY + y) / 2.0F);
					
					this.lastX = x;
					this.lastY = y;
					if (this.bounds != null) {
						// lastX and lastY already equal x and y here, so these averages track the
						// current point.
						this.bounds.trackX(((x + this.lastX) / 2.0F));
						this.bounds.trackY(((y + this.lastY) / 2.0F));
					}
					this.dirty = true;
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// The path is finished, stamped into the bitmap and reset, so onDraw then shows
				// the stroke from the bitmap.
				this.path.lineTo(this.lastX, this.lastY);
				this.canvas.drawPath(this.path, this.paint);
				this.path.reset();
				invalidate();
				break;
		}
		// Returning true keeps move and up events coming after the down.
		return true;
	}
}
