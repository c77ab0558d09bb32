/*
 * Builds the right-hand area of a top bar by inflating a layout and keeping references to its
 * cart, message, feed-detail, text, image and social notification children. Each of the four
 * clickable children gets one fixed internal listener at construction, which forwards taps to a
 * replaceable outer listener field. Callers can therefore swap or clear handlers later without
 * touching the child views. Visibility setters switch between VISIBLE and GONE, and hideAllViews
 * applies them together. The single-argument and indexed addView overrides, together with
 * removeViewAt and removeAllViews, redirect child management into the inner container.
 */
package com.calravo.purchase.app.view.topbarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.social.feed.view.SocialTopbarNotificationView;

public class TopBarRightView extends FrameLayout {
	/**
	 * Target of the addView and remove overrides, so views added from outside sit inside the
	 * inflated row rather than directly in this frame.
	 */
	private LinearLayout rightContainer;
	private RichImageNumberView shopCartView;
	private RichImageNumberView messageView;
	private TextView rightTextView;
	private CustomImageView ivRightView;
	private CustomTextView feedDetailView;

	/**
	 * Outer listeners start as null, and a null one makes a tap on the matching child do nothing;
	 * they are read on each click, not copied into the child.
	 */
	private OnClickListener onShopCartClickListener;
	private OnClickListener onMessageClickListener;
	private OnClickListener onFeedDetailClickListener;
	private OnClickListener onRightTextClickListener;
	private SocialTopbarNotificationView socialNotificationView;
	public TopBarRightView(Context context) {
		super(context);
		initView(context);
	}

	public TopBarRightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TopBarRightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Every field is looked up by id from the inflated layout, and the casts assume each id exists
	 * there with the stated type.
	 */
	private void initView(Context context) {
		inflate(context, R.layout.topbar_right_view, this);
		shopCartView = (RichImageNumberView) this.findViewById(R.id.shop_cart_num);
		messageView = (RichImageNumberView) this.findViewById(R.id.message_num);
		feedDetailView = (CustomTextView) findViewById(R.id.feed_detail_num_view);
		rightTextView = (TextView) this.findViewById(R.id.tv_topbar_right);
		rightContainer = (LinearLayout) this.findViewById(R.id.right_container);
		socialNotificationView = (SocialTopbarNotificationView) findViewById(R.id.social_notification);
		ivRightView = (CustomImageView) findViewById(R.id.iv_top_bar_right);
		// Runs after all lookups because initClickListeners dereferences the child fields, which
		// are still null before this point.
		this.initClickListeners();
	}

	private void initClickListeners() {
		// The outer field is read at click time, so a later setOnShopCartViewClickListener call
		// takes effect without reattaching anything to the child.
		this.shopCartView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TopBarRightView.this.onShopCartClickListener != null) {
					TopBarRightView.this.onShopCartClickListener.onClick(v);
				}
			}
		});

		this.messageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TopBarRightView.this.onMessageClickListener != null) {
					TopBarRightView.this.onMessageClickListener.onClick(v);
				}
			}
		});

		this.feedDetailView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TopBarRightView.this.onFeedDetailClickListener != null) {
					TopBarRightView.this.onFeedDetailClickListener.onClick(v);
				}
			}
		});

		this.rightTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TopBarRightView.this.onRightTextClickListener != null) {
					TopBarRightView.this.onRightTextClickListener.onClick(v);
				}
			}
		});
	}
	/**
	 * GONE rather than INVISIBLE, so a hidden icon also gives up its space in the row.
	 */
	public void setIvRightViewVisible(boolean isVisible) {
		if (isVisible) {
			ivRightView.setVisibility(View.VISIBLE);
		} else {
			ivRightView.setVisibility(View.GONE);
		}
	}
	public void setShopCartViewVisible(boolean isVisible) {
		if (isVisible) {
			this.shopCartView.setVisibility(View.VISIBLE);
		} else {
			this.shopCartView.setVisibility(View.GONE);
		}
	}

	public void setMessageViewVisible(boolean isVisible) {
		if (isVisible) {
			this.messageView.setVisibility(View.VISIBLE);
		} else {
			this.messageView.setVisibility(View.GONE);
		}
	}
	
	public void setFeedDetailViewNumVisible(boolean isVisible) {
		if (isVisible) {
			this.feedDetailView.setVisibility(View.VISIBLE);
		} else {
			this.feedDetailView.setVisibility(View.GONE);
		}
	}

	public void setRightTextViewVisible(boolean isVisible) {
		if (isVisible) {
			this.rightTextView.setVisibility(View.VISIBLE);
		} else {
			this.rightTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the listener only; the internal listener from initClickListeners picks it up on the
	 * next tap, and passing null silences the cart button.
	 */
	public void setOnShopCartViewClickListener(OnClickListener listener) {
		this.onShopCartClickListener = listener;
	}

	public void setOnMessageViewClickListener(OnClickListener listener) {
		this.onMessageClickListener = listener;
	}

	public void setFeedDetailViewNumClickListener(OnClickListener listener) {
		this.onFeedDetailClickListener = listener;
	}

	public void setOnRightTextViewClickListener(OnClickListener listener) {
		this.onRightTextClickListener = listener;
	}

	/**
	 * Returns the live child, so changes the caller makes to it show in the bar at once.
	 */
	public RichImageNumberView getShopCartView() {
		return shopCartView;
	}

	public RichImageNumberView getMessageView() {
		return messageView;
	}

	public CustomTextView getmFeedDetailView() {
		return feedDetailView;
	}

	public CustomImageView getIvRightView() {
		return ivRightView;
	}

	public void setRightTextViewText(int resId) {
		this.rightTextView.setText(resId);
	}

	public void setRightTextViewText(String text) {
		this.rightTextView.setText(text);
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for a string it cannot parse; for example
	 * "#FF0000" becomes opaque red and is passed to the int overload.
	 */
	public void setRightTextViewTextColor(String color) {
		this.setRightTextViewTextColor(Color.parseColor(color));
	}

	public void setRightTextViewTextColor(int color) {
		this.rightTextView.setTextColor(color);
	}

	public void setRightTextViewTextSize(float textSize) {
		this.rightTextView.setTextSize(textSize);
	}

	public void setRightTextViewBackgroundColor(int color) {
		this.rightTextView.setBackgroundColor(color);
	}

	public void setRightTextViewBackgroundResource(int resId) {
		this.rightTextView.setBackgroundResource(resId);
	}

	/**
	 * Only this one-argument form and the indexed form are overridden; other addView overloads are
	 * not overridden here and still reach this frame.
	 */
	@Override
	public void addView(View child) {
		this.rightContainer.addView(child);
	}

	@Override
	public void addView(View child, int index) {
		this.rightContainer.addView(child, index);
	}

	@Override
	public void removeViewAt(int index) {
		this.rightContainer.removeViewAt(index);
	}

	/**
	 * Clears the container's children only, so the built-in children inflated into this frame are
	 * kept.
	 */
	@Override
	public void removeAllViews() {
		this.rightContainer.removeAllViews();
	}

	/**
	 * Hides the built-in items only; views added through addView keep their visibility.
	 */
	public void hideAllViews() {
		this.setShopCartViewVisible(false);
		this.setMessageViewVisible(false);
		this.setRightTextViewVisible(false);
		this.setFeedDetailViewNumVisible(false);
		this.setIvRightViewVisible(false);
		WidgetUtils.setGone(socialNotificationView,true);
	}
	public TextView getTextView() {
		return this.rightTextView;
	}

	public SocialTopbarNotificationView getSocialTopbarNotificationView() {
		return socialNotificationView;
	}
}
