/*
 * List tab configuration for the SECKILL_BRANDSTHEME column. It builds paged request URLs from a
 * banner's query, maps list styles 1006 and 1007 to item view handlers, and tags each templated
 * bean with analytics keys. On the first response it adds a draggable floating image. The template
 * position used in the keys is looked up once through TabTemplateCache and then reused.
 */
package com.calravo.purchase.panicbuy.tab;

import android.view.View;
import android.widget.RelativeLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.group.GroupBannerAdapter;
import com.calravo.purchase.app.adapter.group.NoStartBrandsomeProductItem;
import com.calravo.purchase.app.adapter.group.PanicProductHandler;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.DataListStyle;
import com.calravo.purchase.app.model.PanicBuyResponse;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.util.DragTouchListener;
import com.calravo.purchase.app.view.widget.PercentRelativeLayout;
import com.calravo.purchase.frontpage.brand.ListViewOptions;
import com.calravo.purchase.panicbuy.TabTemplateCache;
import com.calravo.purchase.panicbuy.view.PanicBuyEvent;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;

/**
 * 品牌特卖栏目
 * 
 */
public class PanicBuyBrandsTab extends ListViewOptions {

    private Banner banner;

    /**
     * 2级导航的索引
     */
    private int navigationIndex;

    @Override
    public Class<? extends com.calravo.purchase.app.model.ApiResponse> getResponseClass() {
        return PanicBuyResponse.class;
    }

    @Override
    public String getDefaultParams() {
        // With no banner set, the query is empty, and buildUrl pages that empty query as it is.
        return this.banner != null ? this.banner.getQuery() : "";
    }

    /**
     * Cached 1-based position of this tab's template in TabTemplateCache, where 0 means not looked
     * up yet. indexOfTemplate never returns 0, so the lookup runs at most once per tab.
     */
    private int templateIndex;

    @Override
    protected void updateUmengStats(BaseBean baseBean) {

        // Clearing first stops repeated calls on the same bean from stacking duplicate keys. Beans
        // without a template end up with no keys.
        baseBean.getUmengList().clear();
        if (baseBean.getTemplate() != null) {
            // Category ids are 0-based, so category 2 gives "flashsale_total_buy_tab3".
            baseBean.getUmengList().addAll(UmengStat.buildKeyList("flashsale_all_total_buy", //面板id
                    "flashsale_total_buy_tab" + (this.getFrontPageView().getCategoryId() + 1)));

            // navigationIndex stays 0 until setNavigationIndex is called, which yields
            // "flashsale_navigation_0_total_buy".
            if (baseBean.isProduct()) {
                //一级导航
                baseBean.getUmengList().add("flashsale_navigation_" + navigationIndex + "_total_buy");
            }

            if (templateIndex == 0) {
                templateIndex = TabTemplateCache.getInstance().indexOfTemplate(getDataSource().getTemplate());
            }
            //二级导航，一直显示
            baseBean.getUmengList().add("flashsale_navigation_" + templateIndex + "_total_buy");

        }
    }

    /**
     * @param banner 要设置的 banner
     */
    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    /**
     * 栏目构造器
     */
    public PanicBuyBrandsTab() {
        // 设置空列表背景色
        this.setPrimaryColorRes(R.color.color_f3f3f3);

        // 完成自定义设置
        this.setLoadMoreEnabled(true);
    }

    /**
     * @see com.calravo.purchase.frontpage.brand.ListViewOptions#buildUrl(java.lang.String, int, int)
     */
    @Override
    public String buildUrl(String params, int page, int pageSize) {
        // A null params argument falls back to the banner query.
        params = params == null ? getDefaultParams() : params;
        return UrlBuilder.buildPagedUrl(params, page);
    }

    /**
     * @see com.calravo.purchase.frontpage.brand.ListViewOptions#onResponse(com.calravo.purchase.app.model.ApiResponse)
     */
    @Override
    public void onResponse(ApiResponse response) {

        // The superclass handles the response first. Then SECKILL_BRANDSTHEME is posted on the
        // default EventBus for any subscribers.
        super.onResponse(response);

        EventBus.getDefault().post(PanicBuyEvent.SECKILL_BRANDSTHEME);

        // The cast relies on getResponseClass naming PanicBuyResponse as the parsed type.
        PanicBuyResponse resp = (PanicBuyResponse) response;
        PanicBuyResponse.Data data = resp.getData();

        // bannerShown is set after every response, so only the first response can add the floating
        // banner. If that response carries no floating banner, later responses never add one.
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
            // The image is 75 dp square, vertically centred at the parent's right edge. A click
            // hands the banner to TemplateUtils.startTemplate, and DragTouchListener attaches the
            // image to the parent container under the SECKILL_BRANDSTHEME key.
            CustomImageView imageView = new CustomImageView(getContext());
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
            DragTouchListener.create("SECKILL_BRANDSTHEME", dataSource.getParentContainer(), imageView, lp);
        }
    }

    /**
     * 返回模板
     * @return 模板名
     */
    @Override
    public String getTemplateName() {
        return "SECKILL_BRANDSTHEME";
    }

    @Override
    protected void applyStyle(BaseBean baseBean, DataListStyle style) {
        // Style 1006 gives products NoStartBrandsomeProductItem and style 1007 gives them
        // PanicProductHandler. Banners use GroupBannerAdapter under both. A null style, other
        // style ids and other bean kinds keep whatever handler they already had.
        if (style != null) {
            switch (style.getStyleId()) {
                case 1006:
                    if (baseBean.isProduct()) {
                        baseBean.setViewHandlerType(NoStartBrandsomeProductItem.class.getName());
                    } else if (baseBean.isBanner()) {
                        baseBean.setViewHandlerType(GroupBannerAdapter.class.getName());
                    }
                    break;
                case 1007:
                    if (baseBean.isProduct()) {
                        baseBean.setViewHandlerType(PanicProductHandler.class.getName());
                    } else if (baseBean.isBanner()) {
                        baseBean.setViewHandlerType(GroupBannerAdapter.class.getName());
                    }
                    break;
            }
        }
    }

    /**
     * 设置导航索引
     */
    public void setNavigationIndex(int navigationIndex) {
        // Read each time updateUmengStats tags a product, so it affects only beans tagged after
        // this call.
        this.navigationIndex = navigationIndex;
    }
}
