/*
 * Binds a trailing "more" banner cell. Without an image URL it shows text, using the banner title
 * or a fixed default when the title is null. With an image URL it shows the image sized to the
 * screen width instead. A click listener on the parent view reports a fixed analytics event and
 * opens the banner's template.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class MoreBannerDelegate extends BaseItemViewHandler<Banner> {
    private Context context;


    @Override
    public int getLayoutId() {
        return R.layout.layout_of_more_item;
    }

    @Override
    public int getSpanLayoutId() {
        return R.layout.layout_of_more_item;
    }

    @Override
    public void bindView(ViewGroup parent, ViewHolder holder, final Banner data, int position) {
        if (context != holder.getRootView().getContext()) {
            context = holder.getRootView().getContext();
        }
        // Each branch sets both the image view and the text view, so exactly one of them is
        // visible after binding.
        if (StringUtils.isEmpty(data.getImgUrl())) {//没有图片，显示文字
            TextView tmv = (TextView) holder.findView(R.id.tv_more_text);
            tmv.setText(data.getTitle() == null ? "更多" : data.getTitle());
            WidgetUtils.setGone(holder.findView(R.id.img_banner), true);
            WidgetUtils.setGone(holder.findView(R.id.tv_more_text), false);
        } else {
            WidgetUtils.setGone(holder.findView(R.id.img_banner), false);
            WidgetUtils.setGone(holder.findView(R.id.tv_more_text), true);
            // The image uses the full screen width and 1 / image scale as its ratio, so a scale of
            // 4 passes 0.25.
            ImageLoader.getInstance().display((CustomImageView) holder.findView(R.id.img_banner), data.getImgUrl(),
                    R.drawable.loading_banner, CommonUtils.getScreenWidth(), 1.0F / data.getImgScale());
        }
        // The listener goes on the parent, not on the row, and each bind replaces it, so a tap
        // opens whichever banner was last bound into this parent.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "brand_more");
                TemplateUtils.startTemplate(data);
            }
        });
    }
}
