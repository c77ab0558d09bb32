/*
 * Puts an event's banner image into the title bar's middle slot in place of the title, and makes
 * that image open the banner's template when tapped. Events for another page type, events without
 * a banner and banners without an image URL are ignored and leave the bar unchanged.
 */
package com.calravo.purchase.app.view.topbarview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.frontpage.event.GifType;
import com.calravo.purchase.frontpage.event.TopbarGifEvent;

/**
 * 把页面对应的动图Banner显示在标题栏中间，点击打开Banner的模板
 */
public class TopBarGifBinder {

    /**
     * 只处理发给该页面类型(type)、带图片的事件
     */
    public static void showGif(Context context, TopBarView topBarView, TopbarGifEvent event, GifType type) {
        if (topBarView == null || event == null || event.getType() != type) {
            return;
        }
        final Banner banner = event.getBanner();
        if (banner == null || TextUtils.isEmpty(banner.getImgUrl())) {
            return;
        }
        TopBarMiddleView middleView = topBarView.getMiddleView();
        middleView.setTopBarTitleVisible(false);
        middleView.setGifVisible(true);
        ImageView gifView = middleView.getGifView();
        ImageLoader.getInstance().display(gifView, banner.getImgUrl());
        // The listener is replaced on every accepted event, so a tap opens the banner from the
        // latest event.
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateUtils.startTemplate(banner);
            }
        });
    }
}
