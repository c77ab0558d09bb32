/*
 * Styles the top bar for the search screen. It shows the bar, turns the middle area into a search
 * field with a search icon on its left, hides the left text and shows a coloured cancel text on
 * the right. Tapping that text calls showSort on the CancelListener passed to the constructor, if
 * one was passed.
 */
package com.calravo.purchase.search;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.topbarview.TopBarLeftView;
import com.calravo.purchase.app.view.topbarview.TopBarMiddleView;
import com.calravo.purchase.app.view.topbarview.TopBarRightView;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.microshop.util.AppContextHelper;

public class SearchTopBarHelper {

	private TopBarView topBar;
	private CancelListener cancelListener;

	public SearchTopBarHelper(TopBarView topBar, CancelListener cancelListener) {
		super();
		this.topBar = topBar;
		this.cancelListener = cancelListener;
	}

	public void setupTopBar() {
		WidgetUtils.setGone(topBar,false);
		topBar.setBackgroundResource(R.drawable.detail_topbar_bg);
		TopBarLeftView topBarLeftView = topBar.getLeftView();
		TopBarRightView topBarRightView = topBar.getRightView();
		TopBarMiddleView topBarMiddleView = topBar.getMiddleView();
		// 右返回布局初始化
		WidgetUtils.setGone(topBarRightView, false);
		topBarRightView.setRightTextViewVisible(true);
		topBarRightView.getTextView().setTextSize(15);// 15sp

		// 中间布局文字搜索框
		topBarMiddleView.setSearchVisible(true);
		topBarMiddleView.getSearchView().setBackgroundResource(
				R.drawable.search_edittext_bg);
		Drawable drawable = CalravoApplication.getAppContext().getResources()
				.getDrawable(R.drawable.search_edittext_search_black);

		topBarMiddleView.getSearchView().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		topBarMiddleView.getSearchView().setHintTextColor(CalravoApplication.getAppContext().getResources()
				.getColor(R.color.color_aaaaaa));
		topBarMiddleView.getSearchView().setTextColor(Color.parseColor("#333333"));
		TextView rightTextView = topBar.getRightView().getTextView();
		topBarLeftView.setLeftTextViewVisible(false);
		rightTextView.setText("取消");
		rightTextView.setTextColor(AppContextHelper.getResources()
				.getColor(R.color.color_fa2b5c));

		// dip2px converts 10 and 45 density-independent pixels into screen pixels, giving the
		// middle view that left and right padding and no vertical padding.
		int padding = DensityUtils.dip2px(10);
		int right = DensityUtils.dip2px(45);
		topBarMiddleView.setPadding(padding, 0, right, 0);
		//右返回 取消按钮点击事件
		rightTextView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// With a null listener the cancel tap does nothing.
				if(cancelListener!=null){
					cancelListener.showSort();
				}
			}
		});
	}
	/**
	 * Implemented by the owner of the top bar to react to the cancel tap.
	 */
	interface CancelListener {
		void showSort();
	}
}
