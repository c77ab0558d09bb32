/*
 * Page configuration for the SECKILL tab container. The constructor marks it selected, enabled,
 * hidden and loaded with no top bar, and the getters fix white text, a transparent background, a
 * 41 dp top bar and zero tab padding. getPageUrl supplies either the query passed to setQuery or a
 * default JSON parameter naming the seckill module. refresh posts an event and, on the first
 * response, adds a draggable floating image.
 */
package com.calravo.purchase.panicbuy.tab;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.PanicBuyResponse;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.util.DragTouchListener;
import com.calravo.purchase.app.view.widget.PercentRelativeLayout;
import com.calravo.purchase.frontpage.base.BaseFrontPageDelegate;
import com.calravo.purchase.panicbuy.view.PanicBuyEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class PanicBuySeckillTab extends BaseFrontPageDelegate {

    /**
     * Request parameters. When this is null or empty, getPageUrl builds the default instead.
     */
    private String query;

    public PanicBuySeckillTab() {
        super();

        this.setSelected(true);
        this.setEnabled(true);
        this.setHidden(true);
        this.setLoaded(true);

        this.setShowTopbar(false);
    }

    @Override
    public Class<? extends ApiResponse> getDataClass() {
        return PanicBuyResponse.class;
    }

    @Override
    public String getPageName() {
        return "SECKILL";
    }

    /**
     * @return 默认的文本颜色
     */
    @Override
    public int getDefaultTextColor() {
        return R.color.color_white;
    }

    /**
     * @return 高亮的文本颜色
     */
    @Override
    public int getHighlightColor() {
        return R.color.color_white;
    }

    /**
     * @return 加载参数，未设置query时使用默认的seckill模块参数
     */
    @Override
    public String getPageUrl() {
        if (!TextUtils.isEmpty(query)) {
            return query;
        } else {
            // fastjson serialises this map to {"module":"seckill"}, and a fresh map is built on
            // each call.
            Map<String, String> map = new HashMap<String, String>();
            map.put("module", "seckill");
            return JSON.toJSONString(map);
        }

    }

    @Override
    public void refresh(ApiResponse response) {
        // The superclass refreshes first, then SECKILL is posted on the default EventBus. The cast
        // relies on getDataClass naming PanicBuyResponse.
        super.refresh(response);

        EventBus.getDefault().post(PanicBuyEvent.SECKILL);

        PanicBuyResponse resp = (PanicBuyResponse) response;
        PanicBuyResponse.Data data = resp.getData();

        // Only the first refresh can add the floating banner. If the first response has none, none
        // is ever shown.
        if (!bannerShown) {
            showFloatingBanner(data.getPageFloating());
        }

        bannerShown = true;
    }

    private boolean bannerShown = false;

    /**
     * 展示浮层
     * @param banner
     */
    private void showFloatingBanner(final Banner banner) {
        if (banner != null) {
            // The image is created from the hosting activity and attached to the front page's
            // parent container under the SECKILL key, 75 dp square at the right edge.
            CustomImageView imageView = new CustomImageView(getActivity());
            RelativeLayout.LayoutParams lp = new PercentRelativeLayout.LayoutParams(DensityUtils.dip2px(75), DensityUtils.dip2px(75));
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ImageLoader.getInstance().display(imageView, banner.getImgUrl());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TemplateUtils.startTemplate(banner);
                }
            });
            DragTouchListener.create("SECKILL", frontPage.getParentContainer(), imageView, lp);
        }
    }

    @Override
    public String formatTitle(String title, int index) {
        // The incoming title is replaced by a 1-based key, so index 0 gives "flashsale_tab_1".
        return "flashsale_tab_" + (index + 1);
    }

    @Override
    public void onHeaderOffsetChanged(int offset) {
        super.onHeaderOffsetChanged(offset);

        callback.setActivePosition(offset);
    }

    @Override
    public int getBackgroundColor() {
        return activity.getResources().getColor(R.color.color_transparent);
    }

    @Override
    public int getTopOffset() {
        return R.drawable.tab_bg_panic_default;
    }

    @Override
    public int getTopbarHeight() {
        return DensityUtils.dip2px(41);
    }

    @Override
    public int getSpanCount() {
        return 0;
    }

    @Override
    public int getTabPadding() {
        return DensityUtils.dip2px(0);
    }

    @Override
    public int getTabTextSize() {
        return 12;
    }

    /**
     * @param query 要设置的 query
     */
    public void setQuery(String query) {
        this.query = query;
    }
}
