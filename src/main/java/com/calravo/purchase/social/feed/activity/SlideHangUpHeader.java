/*
 * A compact title bar holding the user's nickname and a back button, whose opacity the owning
 * activity sets while scrolling. bind finds the views once and sets the nickname. Clicks on the
 * back button go to the registered BackClickListener along with the button itself, so the listener
 * can tell it apart by id.
 */
package com.calravo.purchase.social.feed.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.social.bean.UserModel;
import com.calravo.purchase.social.feed.adapter.header.SlideImageHeaderDelegate;

/**
 * 我的晒图标题
 */
public class SlideHangUpHeader {
    /**
     * Assigned only in bind, so setAlpha must follow at least one bind.
     */
    private RelativeLayout hangUpLayout;

    private CustomTextView titleText;

    private CustomImageView backButton;

    private SlideImageHeaderDelegate.BackClickListener backClickListener;

    private Context context;

    /**
     * Views are looked up only on the first call and cached for later ones. The click listener and
     * title are set again on every call.
     */
    public void bind(Context context, ViewFinder finder, UserModel userModel) {
        this.context = context;
        if (hangUpLayout == null) {
            hangUpLayout = (RelativeLayout) finder.findView(R.id.clv_my_slide_hang_up_layout);
        }

        if (titleText == null) {
            titleText = (CustomTextView) finder.findView(R.id.ctv_slide_hang_up_title);
        }

        if (backButton == null) {
            backButton = (CustomImageView) finder.findView(R.id.civ_my_slide_hang_up_back);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it can be registered after bind.
                backClickListener.onClickBack(backButton);
            }
        });
        titleText.setText(userModel.getNickName());
    }

    /**
     * View.setAlpha exists only from Honeycomb on, which the annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setAlpha(float alpha) {
        hangUpLayout.setAlpha(alpha);
    }

    public void setBackClickListener(SlideImageHeaderDelegate.BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }
}
