/*
 * One falling image with its position, speed and rotation, used by SnowView. The constructor sizes
 * the flake by passing the bitmap's pixel size through dip2px, places it at a random x just above
 * the top, and can randomize its rotation. Scaled bitmaps sit in a static per-URL cache, so every
 * flake of one image shares a single bitmap until it is recycled.
 */
package com.calravo.purchase.snow;

import android.graphics.Bitmap;

import com.calravo.purchase.app.util.DensityUtils;

import java.util.HashMap;
import java.util.Map;

public class Snowflake {

	/**
	 * Static, so it lives for the whole process and is shared by every flake and every SnowView.
	 */
	private static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	private float x;
	private float y;
	private float speed;
	private float rotationSpeed;// 旋转速度
	private float rotation;
	private Bitmap bitmap;
	private int width;
	private int height;

	public Snowflake(float maxWidth, Bitmap bitmap, String imgUrl, float flakeSpeed, boolean randomize) {
		this.width = DensityUtils.dip2px(bitmap.getWidth());
		this.height = DensityUtils.dip2px(bitmap.getHeight());
		// x falls in [0, maxWidth - width), keeping the flake's left edge within the width.
		this.x = (float) Math.random() * (maxWidth - width);
		// Starts fully above the view. Example: with height 40, y falls in (-80, -40].
		this.y = 0f - (height + (float) Math.random() * height);
		this.speed = DensityUtils.dip2px(flakeSpeed);
		if (randomize) {
			// Rotation starts in [-90, 90) degrees and turns at [-45, 45) degrees per second of
			// frame time.
			this.rotation = (float) Math.random() * 180 - 90;
			this.rotationSpeed = (float) Math.random() * 90 - 45;
		}
		this.bitmap = bitmapCache.get(imgUrl);
		// A missing or recycled cache entry is rebuilt from the source bitmap and replaces the old
		// one.
		if (this.bitmap == null || this.bitmap.isRecycled()) {
			this.bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			bitmapCache.put(imgUrl, this.bitmap);
		}
	}

	/**
	 * The bitmap is the shared cached one, so recycling it affects every flake of that image; the
	 * next new flake rebuilds it.
	 */
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
	}

	public float getX() {
		return x;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getRotation() {
		return rotation;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getSpeed() {
		return speed;
	}

	public float getRotationSpeed() {
		return rotationSpeed;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
