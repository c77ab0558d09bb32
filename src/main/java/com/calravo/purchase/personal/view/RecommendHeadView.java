/*
 * Header row above recommendations. bindGroupInfo hides the whole view for null input; otherwise
 * it shows the first info-list entry as the left title with a 10dp left margin. The icon and right
 * title are hidden in every non-null case.
 */
package com.calravo.purchase.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.GroupInfo;

/**
 * 个人中心猜你喜欢标题栏
 */
public class RecommendHeadView extends LinearLayout {

	private CustomTextView leftTitle;

	private CustomTextView rightTitle;

	private CustomImageView icon;

	public RecommendHeadView(Context context) {
		super(context);
		init(context);
	}

	public RecommendHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_guess_you_like, this);
		icon = (CustomImageView) findViewById(R.id.icon);
		leftTitle = (CustomTextView) findViewById(R.id.left_title);
		rightTitle = (CustomTextView) findViewById(R.id.right_title);
	}

	public void bindGroupInfo(GroupInfo info) {
		// With null input the whole view is hidden.
		if (info == null) {
			// hide icon,title,right_title
			WidgetUtils.setGone(leftTitle, true);
			WidgetUtils.setGone(this, true);
		} else {
			WidgetUtils.setGone(this, false);
			// title 标题
			if (info.getInfoList() != null && info.getInfoList().length > 0) {
				leftTitle.setText(info.getInfoList()[0]);
				WidgetUtils.setGone(leftTitle, false);
			} else {
				WidgetUtils.setGone(leftTitle, true);
			}
			//左侧位置距离边界10dp
			LinearLayout.LayoutParams leftParams = (LayoutParams) leftTitle.getLayoutParams();
			// Fallback so the margin can still be applied when the title has no layout params yet.
			if (leftParams == null) {
				leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			leftParams.leftMargin = DisplayUtils.dipToPx(getContext(), 10.0F);
			leftTitle.setLayoutParams(leftParams);
			// TODO 这些先都不显示
			WidgetUtils.setGone(icon, true);
			WidgetUtils.setGone(rightTitle, true);
		}
	}

}
