/*
 * Keeps the bounding box of touch points: start puts both corners on one point, and trackX and
 * trackY widen the box toward each new value. SignImageView reads it to crop the signature.
 */
package com.norrotra.qpose.view;

import android.graphics.Color;

public final class TouchBounds {
	private float maxX;
	private float maxY;
	private float minX;
	private float minY;
	public static int highlightColor = Color.RED;

	// 构造函数
	public TouchBounds() {
		// All edges sit at 0 until start is called.
		this.maxX = 0.0F;
		this.maxY = 0.0F;
		this.minX = 0.0F;
		this.minY = 0.0F;
	}

	public final void start(float x, float y) {
		this.maxX = x;
		this.minX = x;
		this.maxY = y;
		this.minY = y;
	}

	public final void trackX(float x) {
		// Negative values are dropped; for example, a drag past the left edge at x -5 leaves minX
		// unchanged.
		if (x < 0) {
			return;
		}
		if (this.maxX == this.minX) {
			if (x > this.maxX) {
				this.maxX = x;
			} else if (x < this.minX) {
				this.minX = x;
			}
		} else if ((x > this.maxX) && (x > this.minX)) {
			this.maxX = x;
		} else if ((x < this.minX) && (x < this.maxX)) {
			this.minX = x;
		}
	}
	
	public final void trackY(float y) {
		if (y < 0) {
			return;
		}
		// Same rule as trackX: a value beyond an edge moves only that edge.
		if (this.minY == this.maxY) {
			if (y < this.minY) {
				this.minY = y;
			}
			if (y > this.maxY) {
				this.maxY = y;
			}
		} else if ((y > this.minY) && (y > this.maxY)) {
			this.maxY = y;
		} else if ((y < this.maxY) && (y < this.minY)){
			this.minY = y;
		}
	}

	public final float getMaxX() {
		return maxX;
	}
	
	public final float getMaxY() {
		return maxY;
	}
	
	public final float getMinX() {
		return minX;
	}
	
	public final float getMinY() {
		return minY;
	}
}
