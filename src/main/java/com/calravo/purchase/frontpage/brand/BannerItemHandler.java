/*
 * Binds a Banner into the row layout used for both normal and span rows. It loads the image at
 * screen width, wraps the title in curly quotes, sets the subtitle, and shows the description only
 * when it has text.
 */
package com.calravo.purchase.frontpage.brand;

import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.group.BaseItemViewHandler;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.util.CommonUtils;

public class BannerItemHandler extends BaseItemViewHandler<Banner> {

    @Override
    public int getLayoutId() {
        return R.layout.item_group_zhongcao_banner;
    }

    @Override
    public int getSpanLayoutId() {
        return R.layout.item_group_zhongcao_banner;
    }

    @Override
    public void bindView(ViewGroup parent, ViewHolder h, Banner bean, int position) {
        super.bindView(parent, h, bean, position);
        // super.bindView still runs for a null bean, and only the banner-specific filling is
        // skipped.
        if (bean == null) {
            return;
        }
        CustomImageView imgBanner = (CustomImageView) h.findView(R.id.img_banner_biew);
        // The last argument is the reciprocal of the image scale, so a scale of 2.0 passes 0.5.
        // Because this is float division, a scale of 0 yields Infinity rather than throwing.
        ImageLoader.getInstance().display(imgBanner, bean.getImgUrl(), R.drawable.loading_banner, CommonUtils.getScreenWidth(), 1.0F/bean.getImgScale());
        ((TextView)h.findView(R.id.text_brief_des)).setText("\u201c"+bean.getTitle()+"\u201d");
        CustomTextView textTagDes = (CustomTextView)h.findView(R.id.text_tag_des);
        // An empty subtitle is written as empty text, so a reused holder cannot keep the previous
        // row's subtitle.
        if (StringUtils.isEmpty(bean.getSubTitle())) {
            ((TextView) h.findView(R.id.text_tag_des)).setText("");
        } else {
            ((TextView) h.findView(R.id.text_tag_des)).setText(bean.getSubTitle());
        }
        CustomTextView textDetailDes = (CustomTextView)h.findView(R.id.text_detail_des);
        // The description view is hidden when empty and explicitly made visible otherwise, because
        // a reused holder may still be hidden from an earlier bind.
        if (StringUtils.isEmpty(bean.getDescription())) {
            textDetailDes.setText("");
            WidgetUtils.setGone(textDetailDes, true);
        } else {
            textDetailDes.setText(bean.getDescription());
            WidgetUtils.setGone(textDetailDes, false);//因为布局显示需要，gone的时候要重新置为显示状态
        }
    }
}
