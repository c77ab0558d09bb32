/*
 * Shows a brand countdown with a reminder line. The Banner constructor reads its CountDown,
 * inflates the layout and sets up the span formatter, then calls setData, which picks the target
 * moment and posts the timer start. Before the start time the view counts down to the start and
 * shows the start info; afterwards it counts down to the end and shows the underway info. The
 * other constructors only inflate, so setData hides the view there because countDown is null.
 */
package com.calravo.purchase.app.view.GroupView;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.CountDown;
import com.calravo.purchase.app.view.CountDownSpanFormatter;
import com.calravo.purchase.app.view.CountDownTextView;
import com.calravo.purchase.app.view.PatternCountDownFormatter;
import com.calravo.purchase.app.view.widget.LineWithTextView;

public class BrandInfoTimerView extends RelativeLayout {

	private LineWithTextView reminderView;
	private CountDownTextView timerView;
	private CountDown countDown;

	public BrandInfoTimerView(Context context) {
		super(context);
		initViews();
	}

	public BrandInfoTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BrandInfoTimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public BrandInfoTimerView(Context context, Banner mBanner) {
		super(context);
		loadCountDown(mBanner);
		initViews();
		setData();
	}

	private void loadCountDown(Banner mBanner) {
		countDown =mBanner.getCountdown();
	}

	private void initViews() {
		ViewGroup root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.timer_brand_info, this, true);
		root.setBackgroundColor(getResources().getColor(R.color.color_white));
		timerView = (CountDownTextView) root.findViewById(R.id.timer_timer);
		reminderView = (LineWithTextView) root.findViewById(R.id.countdown_reminder);

		// CountDownSpanFormatter styles the pattern output: digit runs get the white/333333 pair
		// and the Chinese unit characters get the light-gray/white pair.
		CountDownSpanFormatter formatter = new CountDownSpanFormatter(new PatternCountDownFormatter("dd天HH时mm分ss秒"));
		formatter.setColors(getContext().getResources().getColor(R.color.color_white),
				getContext().getResources().getColor(R.color.color_333333));
		formatter.setBackgroundColors(getContext().getResources().getColor(R.color.text_light_gray),
				getContext().getResources().getColor(R.color.color_white));
		timerView.setFormatter(formatter);

		timerView.setCountDownTickListener(new CountDownTextView.CountDownTickListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onTick(CountDownTextView countDownTextView, long startMillis, long endMillis) {

			}

			@Override
			public void onFinish() {
			}
		});
	}


	public void setData() {
		if (countDown == null) {
			setVisibility(View.GONE);
			return;
		}
		
		TimerState state = new TimerState();
		
		// Server times are in seconds. Subtracting the server's current time gives the remaining
		// seconds, which are then turned into an absolute device-clock target; with begin = 90 the
		// target is now + 90000 ms.
		long begin = countDown.getBeginTime() - AppManager.getInstance().getServerTimeSeconds();
		long end = countDown.getEndTime() - AppManager.getInstance().getServerTimeSeconds();
		// Zero counts as started, so begin == 0 counts down to the end time.
		if (begin > 0) {
			// not start. count down to begin time
			// show reminder
			state.targetMillis = begin * 1000 + System.currentTimeMillis();
			// An empty info string hides the reminder instead of showing blank text.
			if (TextUtils.isEmpty(countDown.getStartInfo()))
				reminderView.setVisibility(View.GONE);
			else
				reminderView.setText(countDown.getStartInfo());
		} else {
			// in progress. count down to end time
			state.targetMillis = System.currentTimeMillis() + end * 1000;
			if (TextUtils.isEmpty(countDown.getUnderwayInfo()))
				reminderView.setVisibility(View.GONE);
			else
				reminderView.setText(countDown.getUnderwayInfo());

		}
		
		TimerStartRunnable startRunnable = new TimerStartRunnable(state);
		// start the timer from the timerView's message queue
		timerView.post(startRunnable);
		
		
	}
	
	/**
	 * Carries the target, in System.currentTimeMillis terms, from setData to the start runnable.
	 */
	private class TimerState {
		long targetMillis;
	}
	
	private class TimerStartRunnable implements Runnable {
		private TimerState state;
		
		public TimerStartRunnable(TimerState state) {
			this.state = state;
			
			// The target is set here at construction, before the posted run; only start is
			// deferred to timerView's queue.
			timerView.setTargetTime(state.targetMillis);
		}

		@Override
		public void run() {
			timerView.start();
		}
		
	}
}
