/*
 * A row of up to three action buttons (left, centre, right) plus a notice line, inflated from
 * order_button_group_view. Callers style each button through its style setter, which sets text,
 * colour, background, margins and padding. Callers also register per-button listeners, and onClick
 * looks them up by view id. setNotice shows or hides the notice depending on its text. Visibility
 * changes on this view are copied onto the inflated root layout, so the content hides along with
 * it.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;

public class OrderButtonGroupView extends FrameLayout implements View.OnClickListener{
	
	/**
	 * Kept only so setVisibility can apply the same visibility to the inflated content.
	 */
	private View rootLayout;
	private TextView rightButton;
	private TextView centerButton;
	private TextView leftButton;
	private TextView noticeView;

	private OnClickListener leftButtonListener;
	private OnClickListener centerButtonListener;
	private OnClickListener rightButtonListener;
	
	public OrderButtonGroupView(Context context) {
		super(context);
		initViews(context);
	}
	
	public OrderButtonGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public OrderButtonGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	private void initViews(Context context) {
		
		View rootView = View.inflate(context, R.layout.order_button_group_view, this);
		rootLayout = rootView.findViewById(R.id.root_layout);
		rightButton = (TextView)rootView.findViewById(R.id.rightButton);
		centerButton = (TextView)rootView.findViewById(R.id.centerButton);
		leftButton = (TextView)rootView.findViewById(R.id.leftButton);
		
		rightButton.setOnClickListener(this);
		centerButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		noticeView = (TextView) rootView.findViewById(R.id.buttonNotice);
	}
	
	public void setRightButtonListener(OnClickListener rightButtonListener) {
		this.rightButtonListener = rightButtonListener;
	}
	
	public void setCenterButtonListener(OnClickListener centerButtonListener) {
		this.centerButtonListener = centerButtonListener;
	}
	
	public void setLeftButtonListener(OnClickListener leftButtonClickListener) {
		this.leftButtonListener = leftButtonClickListener;
	}
	
	public void setRightButtonStyle(int textId, int color, int bgId) {
		// Resolves the string resource and delegates, so margins and padding are applied exactly
		// as for a literal text.
		String text = getContext().getResources().getString(textId);
		setRightButtonStyle(text, color, bgId);
	}
	
	public void setRightButtonStyle(String text, int color, int backgroundResId) {
		rightButton.setText(text);
		rightButton.setBackgroundResource(backgroundResId);
		rightButton.setTextColor(color);
		
		// The cast expects the button's parent in the inflated layout to be a RelativeLayout; any
		// other parent type would throw ClassCastException here.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
		// The right button gets 5 dp margins and 10 by 5 dp padding. That is tighter than the 10
		// dp margins and 15 by 5 dp padding of the centre and left buttons.
		int margin = DensityUtils.dip2px(5);
		params.setMargins(margin, margin, margin, margin);
		// Setting the params back makes the new margins take effect, since mutating them alone
		// does not request a layout.
		rightButton.setLayoutParams(params);
		
		int padding = DensityUtils.dip2px(10);
		int paddingV = DensityUtils.dip2px(5);
		rightButton.setPadding(padding, paddingV, padding, paddingV);
	}
	
	public void setCenterButtonStyle(int textId, int color, int backgroundResId) {
		String text = getContext().getResources().getString(textId);
		setCenterButtonStyle(text, color, backgroundResId);
	}
	
	public void setCenterButtonStyle(String text, int color, int backgroundResId) {
		centerButton.setText(text);
		centerButton.setBackgroundResource(backgroundResId);
		centerButton.setTextColor(color);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerButton.getLayoutParams();
		// The centre and left buttons share these sizes, converted from dp to pixels through
		// DensityUtils.dip2px.
		int margin = DensityUtils.dip2px(10);
		params.setMargins(margin, margin, margin, margin);
		centerButton.setLayoutParams(params);
		
		int paddingH = DensityUtils.dip2px(15);
		int paddingV = DensityUtils.dip2px(5);
		centerButton.setPadding(paddingH, paddingV, paddingH, paddingV);
	}
	
	public void setLeftButtonStyle(int textId, int color, int backgroundResId) {
		String text = getContext().getResources().getString(textId);
		setLeftButtonStyle(text, color, backgroundResId);
	}
	
	public void setLeftButtonStyle(String text, int color, int backgroundResId) {
		leftButton.setText(text);
		leftButton.setBackgroundResource(backgroundResId);
		leftButton.setTextColor(color);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftButton.getLayoutParams();
		int margin = DensityUtils.dip2px(10);
		params.setMargins(margin, margin, margin, margin);
		leftButton.setLayoutParams(params);
		
		int paddingH = DensityUtils.dip2px(15);
		int paddingV = DensityUtils.dip2px(5);
		leftButton.setPadding(paddingH, paddingV, paddingH, paddingV);
	}
	
	public void setRightButtonVisible(boolean visible) {
		// Hiding uses GONE, so a hidden button takes no room in the row.
		if (visible) {
			this.rightButton.setVisibility(VISIBLE);
		} else {
			this.rightButton.setVisibility(GONE);
		}
	}
	
	public void setLeftButtonVisible(boolean visible) {
		if (visible) {
            this.leftButton.setVisibility(VISIBLE);
        } else {
            this.leftButton.setVisibility(GONE);
        }
	}

    public TextView getRightButtonView() {
        return rightButton;
    }

    public TextView getCenterButtonView() {
        return centerButton;
    }

    public TextView getLeftButtonView() {
        return leftButton;
    }

    @Override
    public void onClick(View v) {
        // Routes each button tap to its own listener by id. Listeners that were never set are
        // skipped, so the tap is ignored.
        switch (v.getId()) {
            case R.id.leftButton:
            	if(leftButtonListener != null){
            		leftButtonListener.onClick(v);
            	}
            	break;
            case R.id.centerButton:
            	if(centerButtonListener != null){
            		centerButtonListener.onClick(v);
            	}
            	break;
            case R.id.rightButton:
            	if(rightButtonListener != null){
            		rightButtonListener.onClick(v);
            	}
            	break;
        }
    }

    public void setNotice(String notice) {
        // A null or empty notice hides the notice view instead of leaving an empty line on screen.
        if (TextUtils.isEmpty(notice)) {
            noticeView.setVisibility(View.GONE);
        } else {
            noticeView.setText(notice);
            noticeView.setVisibility(View.VISIBLE);
        }

    }
    
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// rootLayout is null until initViews has run, so a call before then changes only this
		// view.
		if(rootLayout != null) {
			rootLayout.setVisibility(visibility);
		}
	}
}
