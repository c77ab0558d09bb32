/*
 * Draws a row of star images for a rating and can let the user change the rating by tapping. The
 * constructor reads the size, spacing, starting rating, step, count, the three star drawables and
 * two flags from XML attributes, then adds one ImageView per star. setStar is the one place that
 * gives each child its drawable and visibility and notifies the listener. The drawable setters
 * only store values, which take effect on the next setStar. setStarImageSize only stores the value
 * too, since star sizes are fixed when the constructor creates them.
 */
package com.calravo.purchase.microshop.shop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calravo.purchase.R;

import java.math.BigDecimal;

/**
 * 星级显示view.    
 * 店铺详情界面，显示评分    
 */
public class CustomRatingBar extends LinearLayout {


	private Drawable emptyDrawable;
	private Drawable fullDrawable;
	private Drawable halfDrawable;

	private int starCount;
	private float starImageSize;
	private float starSpacing;
	private boolean clickable;
	private float rating;
	private boolean showEmptyStars;
	/**
	 * Half lets a tap on the current last star toggle it between half and full; with Full, that
	 * tap does nothing.
	 */
	private StepSize stepSize;
	private OnRatingChangeListener ratingChangeListener;

	/**
	 * 加载半颗星的图片    
	 * @param halfDrawable
	 */
	public void setStarHalfDrawable(Drawable halfDrawable) {
		this.halfDrawable = halfDrawable;
	}

	/**
	 * 加载整颗星的图片   
	 * @param fillDrawable
	 */
	public void setStarFillDrawable(Drawable fillDrawable) {
		this.fullDrawable = fillDrawable;
	}

	/**
	 * 加载空星的图片    
	 * @param emptyDrawable
	 */
	public void setStarEmptyDrawable(Drawable emptyDrawable) {
		this.emptyDrawable = emptyDrawable;
	}

	/**
	 * 设置星星可否点击   
	 * @param clickable
	 */
	@Override
	public void setClickable(boolean clickable) {
		// Only sets the field the star tap handlers check; the view's own clickable state is left
		// unchanged.
		this.clickable = clickable;
	}

	/**
	 * 设置评分变化的监听    
	 * @param listener
	 */
	public void setOnRatingChangeListener(OnRatingChangeListener listener) {
		this.ratingChangeListener = listener;
	}

	/**
	 * 重新设置星星的大小    
	 * @param starImageSize
	 */
	public void setStarImageSize(float starImageSize) {
		this.starImageSize = starImageSize;
	}

	/**
	 * 设置星星点击的步长    
	 * @param stepSize
	 */
	public void setStepSize(StepSize stepSize) {
		this.stepSize = stepSize;
	}

	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(LinearLayout.HORIZONTAL);
		// Attributes are read by index, so indexes 0 to 9 must match the order of the attributes
		// in R.styleable.RatingBar.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);

		// 按 R.styleable.RatingBar 中的下标读取属性
		starImageSize = typedArray.getDimension(0, 20);
		starSpacing = typedArray.getDimension(1, 10);
		rating = typedArray.getFloat(2, 1);
		// A step attribute other than 0 or 1 makes fromStep throw; the default of 1 gives Full.
		stepSize = StepSize.fromStep(typedArray.getInt(3, 1));
		// With no attributes set, the row has 5 stars of 20px each, 10px spacing and a rating of
		// 1.
		starCount = typedArray.getInteger(4, 5);
		emptyDrawable = typedArray.getDrawable(5);
		fullDrawable = typedArray.getDrawable(6);
		halfDrawable = typedArray.getDrawable(7);
		clickable = typedArray.getBoolean(8, true);
		showEmptyStars = typedArray.getBoolean(9, true);
		typedArray.recycle();


		for (int i = 0; i < starCount; i++) {
			final ImageView starImageView = getStarImageView();
			starImageView.setImageDrawable(emptyDrawable);
			starImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickable) {
						// max is the index of the last full or half star: for a rating of 3.5 it
						// stays 3, and for a whole 3.0 it drops to 2. The fraction is found
						// through BigDecimal on the float's decimal string, so 3.0 gives exactly
						// 0.
						int max = (int) rating;
						if(new BigDecimal(Float.toString(rating)).subtract(new BigDecimal(Integer.toString(max))).floatValue() == 0){
							max--;
						}
						// Tapping past max fills up to the tapped star (index 4 gives 5.0), and
						// tapping before max also sets a whole count (index 1 gives 2.0). Tapping
						// max itself with Half step flips the star: from 3.0, a tap on index 2
						// gives 2.5, and a second tap gives 3.0 again.
						if (indexOfChild(v) > max)
							setStar(indexOfChild(v) + 1);
						else if (indexOfChild(v) == max) {
							if (stepSize != StepSize.Full) {
								// Compares constant states to tell whether the tapped star now
								// shows the half drawable; halfDrawable must be set for this
								// branch.
								if (starImageView.getDrawable().getCurrent().getConstantState().equals(halfDrawable.getConstantState()))
									setStar(indexOfChild(v) + 1);
								else
									setStar(indexOfChild(v) + 0.5f);
							}
						} else
							setStar(indexOfChild(v) + 1);
					}
				}
			});
			addView(starImageView);
		}
		// Draws the starting rating taken from the attributes.
		setStar(rating);
	}

	private ImageView getStarImageView() {
		ImageView imageView = new ImageView(getContext());
		// Each star is a square of starImageSize pixels, rounded, with starSpacing as its right
		// margin.
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(Math.round(starImageSize), Math.round(starImageSize));
		para.setMargins(0, 0, Math.round(starSpacing), 0);
		imageView.setLayoutParams(para);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageDrawable(emptyDrawable);
		imageView.setMinimumWidth(10);// 设置最小高度宽度，让图片不用显示太大
		imageView.setMaxHeight(10);
		return imageView;
	}

	/**
	 * 设置几颗星星显示   
	 * @param rating
	 */
	public void setStar(float rating) {
		// The listener hears every rating passed here, from taps or from callers, before the stars
		// are redrawn. No listener is set yet during construction.
		if (ratingChangeListener != null)
			ratingChangeListener.onRatingChange(rating);
		this.rating = rating;
		// Expects a rating no higher than starCount, since every index up to it is fetched as a
		// child star.
		int full = (int) rating;
		// Example with 2.5 and 5 stars: full is 2 and a is 0.5, so stars 0 and 1 get the full
		// drawable, star 2 the half one, and stars 3 and 4 the empty one. Any fraction above zero,
		// such as 2.1, shows a half star.
		float a = new BigDecimal(Float.toString(rating)).subtract(new BigDecimal(Integer.toString(full))).floatValue();
		for (int i = 0; i < full; i++) {
			((ImageView) getChildAt(i)).setImageDrawable(fullDrawable);
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		if (a > 0) {  // 有小数部分时显示半颗星
			((ImageView) getChildAt(full)).setImageDrawable(halfDrawable);
			getChildAt(full).setVisibility(View.VISIBLE);
			full++;
		}
		for (int i = full; i < starCount; i++) {
			((ImageView) getChildAt(i)).setImageDrawable(emptyDrawable);
			// Hidden empty stars use GONE, so the row shrinks to the stars that are shown.
			if (showEmptyStars) {
				getChildAt(i).setVisibility(View.VISIBLE);
			} else {
				getChildAt(i).setVisibility(View.GONE);
			}

		}

	}

	/**
	 * 设置星星改变的监听事件   
	 */
	public interface OnRatingChangeListener {
		public void onRatingChange(float rating);
	}

	/**
	 * 星星点击的步长类型枚举类    
	 */
	public enum StepSize {
		Half(0), Full(1);
		int stepValue;

		StepSize(int stepValue) {
			this.stepValue = stepValue;
		}

		/**
		 * Maps 0 to Half and 1 to Full; any other value throws IllegalArgumentException.
		 */
		public static StepSize fromStep(int step) {
			for (StepSize stepSize : StepSize.values()) {
				if (stepSize.stepValue == step)
					return stepSize;
			}
			throw new IllegalArgumentException();
		}
	}
}
