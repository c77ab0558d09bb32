/*
 * Shows a feed entry's text description above a grid of up to nine images, both inflated from one
 * layout. Callers bind each entry through bindData, which passes the images to the grid. It also
 * keeps the text, page tag and attention position, which a later tap on the description reads to
 * open the text's template.
 */
package com.calravo.purchase.social.ninegridlayout;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.social.bean.FeedImageModel;
import com.calravo.purchase.social.bean.FeedTextModel;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

/**
 * 多图浏览
 */
public class MulitiImageBrowserView extends RelativeLayout implements View.OnClickListener {

    private TextView descriptionView;
    private NineGridlayoutView gridLayoutView;
    /* 页面标识 */
    private String pageTag;
    /* 文本的描述 */
    private FeedTextModel feedText;
    /* 关注位置 */
    private int attentionPosition;

    public MulitiImageBrowserView(Context context) {
        super(context);
        initViews();
    }

    public MulitiImageBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MulitiImageBrowserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor runs this, so the child views and the description's click listener exist
     * before bindData can be called.
     */
    private void initViews() {
        inflate(getContext(), R.layout.mulit_pic_social_view, this);
        descriptionView = (TextView) findViewById(R.id.ctv_image_description);
        gridLayoutView = (NineGridlayoutView) findViewById(R.id.nine_grid_layout_view);
        descriptionView.setOnClickListener(this);
    }

    /**
     * The grid is bound first. A null text model clears the description, so a reused view does not
     * keep the previous entry's text.
     */
    public void bindData(List<FeedImageModel> images, FeedTextModel textModel, String pageTag, int attionPosition) {
        gridLayoutView.setDatas(images, pageTag, attionPosition);
        this.pageTag = pageTag;
        this.feedText = textModel;
        this.attentionPosition = attionPosition;
        if (textModel != null) {
            descriptionView.setText(textModel.getText());
        } else {
            descriptionView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctv_image_description:
                /* 点击文本 */
                if (feedText != null) {
                    // Reached only after a non-null text model was bound. It logs two events, then
                    // opens the text's template with this view's page tag and attention position
                    // in the bundle.
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_description");
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_mypic_feedclick");
                    Bundle bundle = TemplateUtils.createBasicBundle(feedText.getTemplate(), feedText.getQuery(), pageTag, "LIST_TEXT");
                    bundle.putInt("FEED_CLICK_ATTENTION_POSITION", attentionPosition);
                    TemplateUtils.startTemplate(getContext(), -1, bundle);
                    // The transition is applied only when the view's context is an Activity.
                    if (getContext() instanceof Activity) {
                        CommonUtils.applyActivityTransition((Activity) getContext(), false);
                    }
                }
                break;
        }
    }
}
