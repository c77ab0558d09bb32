/*
 * Displays a single centred title inflated from view_middle_title, and its text is taken from the
 * first banner of a BannerGroup.
 */
package com.calravo.purchase.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;

public class MiddleTitleView extends LinearLayout {

    private CustomTextView titleView;

    public MiddleTitleView(Context context) {
        super(context);
        initView();
    }

    public MiddleTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("NewApi")
    public MiddleTitleView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        // Inflating with this as the root returns this view, which makes the cast to LinearLayout
        // valid.
        LinearLayout rootView = (LinearLayout) inflate(getContext(), R.layout.view_middle_title, this);
        titleView = (CustomTextView)rootView.findViewById(R.id.title);
    }

    public void setData(BannerGroup bannerGroup){
        // Only the first banner is read, so the group's banner list must hold at least one entry,
        // or get(0) throws.
        Banner banner = bannerGroup.getBannerList().get(0);
        titleView.setText(banner.getTitle());
    }

}
