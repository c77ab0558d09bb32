/*
 * Draws falling image flakes over the screen for a limited number of seconds. show stores the
 * config, prepares an endlessly repeating animator and, when time is positive, loads every flake
 * image. Snowing starts only once markReady has been called and the last image has arrived, in
 * either order. While running, a tick each second spawns a batch of flakes, and each animator
 * frame moves them under gravity, drops those past the bottom and redraws. When the ticks run out,
 * stop tells the listener and resets after the slowest flake could have crossed the view.
 */
package com.calravo.purchase.snow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.frontpage.FrontPageBase;
import com.calravo.purchase.social.image.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SnowView extends View {

	private static int MESSAGE_CANCEL = 100;

	private Context context;
	private SnowBean snowBean;
	/**
	 * -1 means idle or stopped, 0 ready, 1 running. Ticks spawn flakes only while the state is 1.
	 */
	private int state = -1;
	private List<Snowflake> flakes;
	private long lastFrameTime;
	private ValueAnimator animator;
	private Matrix matrix;
	/**
	 * Remaining one-second ticks, copied from SnowBean.time and decremented by each tick.
	 */
	private long startTime;
	private FrontPageBase viewOptions;
	/**
	 * Keyed by image URL, so flake kinds that share an image share one entry.
	 */
	private Map<String, Bitmap> bitmaps;
	private boolean ready;
	/**
	 * start needs both ready and bitmapsLoaded, whichever of them becomes true last.
	 */
	private boolean bitmapsLoaded;
	private SnowListener listener;

	/**
	 * Created on the view's thread, so a cancel message runs animator.cancel there on a later pass
	 * of its queue.
	 */
	private Handler cancelHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MESSAGE_CANCEL && (animator != null || animator.isRunning())) {
				animator.cancel();
			}
		}
	};

	public SnowView(Context context) {
		super(context);
		initFields();
	}

	public SnowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFields();
	}

	public SnowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFields();
	}

	/**
	 * All three constructors share this, so the list, animator and matrix exist before show or
	 * onDraw.
	 */
	private void initFields() {
		flakes = new ArrayList<Snowflake>();
		animator = ValueAnimator.ofFloat(0, 1);
		matrix = new Matrix();
	}

	/**
	 * Example: a limit of 0 or an empty flake list returns here; the animator is never configured
	 * and the view never starts.
	 */
	public void show(Context context, SnowBean snowBean, FrontPageBase viewOptions) {
		if (context == null || snowBean == null || CollectionUtils.isEmpty(snowBean.getSnow())
		        || snowBean.getLimit() <= 0) {
			return;
		}
		this.snowBean = snowBean;
		this.context = context;
		this.viewOptions = viewOptions;
		setupAnimator();
		initCountdown();
	}

	private void setupAnimator() {
		animator.addUpdateListener(new FrameUpdateListener());
		// The value range is unused. Infinite one-second repeats only keep frame callbacks coming;
		// motion comes from the wall clock in FrameUpdateListener.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(1000);
	}

	private void initCountdown() {
		startTime = snowBean.getTime();
		// With a time of 0 or below no image is loaded, bitmapsLoaded stays false and start never
		// proceeds.
		if (startTime > 0) {
			loadBitmaps();
		}
	}

	private void loadBitmaps() {
		if (snowBean == null || CollectionUtils.isEmpty(snowBean.getSnow())) {
			return;
		}
		bitmaps = new HashMap<String, Bitmap>();
		for (final FlakeBean flake : snowBean.getSnow()) {
			if (flake != null) {
				// Images arrive asynchronously. A failure leaves its URL out of the map, so the
				// size check in checkBitmapsLoaded does not match and the view does not start.
				ImageUtils.loadImage(context, flake.getImg(), new ImageUtils.ImageCallback() {

					@Override
					public void onError(Exception e) {
					}

					@Override
					public void onBitmap(Bitmap bitmap) {
						bitmaps.put(flake.getImg(), bitmap);
						checkBitmapsLoaded();
					}
				});
			}
		}
	}

	/**
	 * Counts distinct URLs. Example: three kinds with images a, a and b are complete when the map
	 * holds 2 entries. The bitmapsLoaded flag makes this path call start only once.
	 */
	private void checkBitmapsLoaded() {
		Set<String> imgs = new HashSet<String>();
		for (FlakeBean flake : snowBean.getSnow()) {
			if (flake == null) {
				return;
			}
			imgs.add(flake.getImg());
		}
		if (!bitmapsLoaded && bitmaps.size() == imgs.size()) {
			bitmapsLoaded = true;
			start();
		}
	}

	/**
	 * Each call adds density flakes per kind at random x across the current width. Example:
	 * densities 3 and 5 add 8 flakes per tick.
	 */
	private void spawnFlakes() {
		for (int i = 0; i < snowBean.getSnow().size(); i++) {
			FlakeBean flake = snowBean.getSnow().get(i);
			if (flake != null && flake.getDensity() > 0) {
				int count = flake.getDensity();
				for (int j = 0; j < count; j++) {
					if (context != null) {
						flakes.add(new Snowflake(getWidth(), bitmaps.get(flake.getImg()), flake.getImg(), flake.getSpeed(), true));
					}
				}
			}
		}
	}

	private Handler handler = new Handler();
	/**
	 * Trace with time 3: the runs spawn at 0 s, 1 s and 2 s, and the third run drops startTime to
	 * 0 and calls stop. Once the state leaves 1, a pending run does nothing.
	 */
	Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			if (state == 1) {
				spawnFlakes();
				startTime--;
				if (startTime < 1) {
					handler.removeCallbacks(tickRunnable);
					stop();
				} else {
					handler.postDelayed(tickRunnable, 1000);

				}
			}
		}

	};

	/**
	 * Called after the view is added to the window. It sets state 0 and tries start, which
	 * succeeds only if the images are already in.
	 */
	public void markReady() {
		if (!ready) {
			this.ready = true;
		}
		state = 0;
		start();
	}

	/**
	 * Called from markReady and from the last image callback. The tick is posted with no delay, so
	 * the first batch spawns on the handler's next pass. The listener is told before the state
	 * becomes 1.
	 */
	public void start() {
		if (ready && bitmapsLoaded) {
			handler.postDelayed(tickRunnable, 0);
			animator.start();
			if (listener != null) {
				listener.onSnowStart(this);
			}
			state = 1;
			Logger.log("snowview", "---start---");
		}
	}

	/**
	 * reset empties the flake list and invalidate redraws it, so the screen clears at once.
	 */
	public void hide() {
		reset();
		invalidate();
		Logger.log("snowview", "---hidden---");
	}

	/**
	 * Setting state -1 stops further spawning, but flakes already falling keep moving until the
	 * delayed reset.
	 */
	public void stop() {
		clearState();
		scheduleHide();
		if (listener != null) {
			listener.onSnowStop(this);
		}
	}

	/**
	 * Delay = height / slowest px speed + 1 s. Example: 1800 px at 200 px/s gives 10 s. The sleep
	 * runs on a separate thread and the reset is posted back to the handler's thread. A slowest
	 * speed of 0 or no context hides at once.
	 */
	private void scheduleHide() {
		int minSpeed = DensityUtils.dip2px(getMinSpeed());
		if (context == null || minSpeed == 0) {
			hide();
			return;
		}
		final int seconds = (int) (getHeight() * 1.0 / minSpeed) + 1;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(seconds * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					handler.post(new Runnable() {
						@Override
						public void run() {
							reset();
						}
					});
				}

			}
		}).start();
	}

	/**
	 * Returns the smallest raw speed over all kinds, before dip2px, or 0 when there are no kinds.
	 */
	private float getMinSpeed() {
		float minSpeed = 0;
		if (snowBean == null || CollectionUtils.isEmpty(snowBean.getSnow())) {
			return minSpeed;
		}
		minSpeed = snowBean.getSnow().get(0).getSpeed();
		for (FlakeBean flake : snowBean.getSnow()) {
			minSpeed = minSpeed > flake.getSpeed() ? flake.getSpeed() : minSpeed;
		}
		return minSpeed;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!CollectionUtils.isEmpty(flakes)) {
			for (int i = 0; i < flakes.size(); i++) {
				Snowflake snowflake = flakes.get(i);
				if (snowflake.getBitmap() != null) {
					// Rotates about the flake's centre: move the centre to the origin, rotate,
					// then move to the flake's position plus half its size.
					matrix.setTranslate(-snowflake.getWidth() / 2, -snowflake.getHeight() / 2);
					matrix.postRotate(snowflake.getRotation());
					matrix.postTranslate(snowflake.getWidth() / 2 + snowflake.getX(), snowflake.getHeight() / 2
							+ snowflake.getY());
					// Drawing a recycled bitmap throws, so the loop stops at the first recycled
					// one and later flakes are skipped this frame.
					if (snowflake.getBitmap().isRecycled()) {
						return;
					}
					canvas.drawBitmap(snowflake.getBitmap(), matrix, null);
				}
			}
		}
	}

	/**
	 * State -1 turns pending ticks into no-ops, the animator is cancelled through the message, the
	 * flakes are recycled and cleared, and any queued tick is removed.
	 */
	public void reset() {
		clearState();
		sendCancelMessage();
		recycleFlakes();
		removeTickCallback();
	}

	private void recycleFlakes() {
		if (!CollectionUtils.isEmpty(flakes)) {
			for (Snowflake flake : flakes) {
				flake.recycle();
			}
			flakes.clear();
		}
	}

	private void sendCancelMessage() {
		cancelHandler.sendEmptyMessage(MESSAGE_CANCEL);
	}

	private void removeTickCallback() {
		if (handler != null) {
			handler.removeCallbacks(tickRunnable);
		}
	}

	private void clearState() {
		if (state != -1 ) {
			state = -1;
		}
	}

	/**
	 * Each frame adds 9.8 × dt to the speed, then adds speed × dt + 4.9 × dt² to y, with dt in
	 * wall-clock seconds. Example: at speed 200 with dt 0.016, the speed becomes 200.157 and y
	 * grows by about 3.2.
	 */
	class FrameUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			if (flakes == null) {
				flakes = new ArrayList<Snowflake>();
			}

			long time = System.currentTimeMillis();
			float deltaTime = (float) (time - lastFrameTime) / 1000f;
			lastFrameTime = time;

			for (int i = 0; i < flakes.size(); i++) {

				Snowflake flake = flakes.get(i);
				flake.setSpeed(flake.getSpeed() + (9.8f * deltaTime));
				flake.setY((float) (flake.getY() + flake.getSpeed() * deltaTime + 0.5 * 9.8f * deltaTime * deltaTime));

				if (flake.getY() > getHeight()) {
					// Removing shifts later flakes left, so i-- keeps the next flake from being
					// skipped.
					flakes.remove(flake);
					i--;
					continue;
				}
				flake.setRotation(flake.getRotation() + flake.getRotationSpeed() * deltaTime);
			}

			// Requests onDraw every frame with the updated positions.
			invalidate();
		}

	}

	public FrontPageBase getViewOptions() {
		return viewOptions;
	}

	public void setViewOptions(FrontPageBase viewOptions) {
		this.viewOptions = viewOptions;
	}

	public void setSnowListener(SnowListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns -1, 0 or 1 as described at the field.
	 */
	public int getState() {
		return state;
	}
}
