/*
 * List tab configuration for the SECKILL_INTERESTING column, built like the brands tab:
 * banner-based paged URLs, style-to-handler mapping, analytics keys and a one-time draggable
 * floating image. It also keeps a PanicBuyTimerView once one is added as a group view. For groups
 * of style 107 prepared after that, it pushes the group, converted to a banner group, into that
 * timer. Only product beans get the secondary navigation key.
 */
package com.calravo.purchase.panicbuy.tab;

import android.view.View;
import android.widget.RelativeLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.group.BrandHandler;
import com.calravo.purchase.app.adapter.group.GroupBannerAdapter;
import com.calravo.purchase.app.adapter.group.InterestingProductHandler;
import com.calravo.purchase.app.adapter.group.NoStartInterestingProductItem;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.DataListStyle;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.PanicBuyResponse;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.util.DragTouchListener;
import com.calravo.purchase.app.util.GroupConverter;
import com.calravo.purchase.app.view.widget.PercentRelativeLayout;
import com.calravo.purchase.frontpage.brand.ListViewOptions;
import com.calravo.purchase.panicbuy.TabTemplateCache;
import com.calravo.purchase.panicbuy.view.PanicBuyEvent;
import com.calravo.purchase.panicbuy.view.PanicBuyTimerView;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;

public class PanicBuyInterestingTab extends ListViewOptions {

    /**
     * 计时器
     */
    private PanicBuyTimerView timerview;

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
        return this.banner != null ? this.banner.getQuery() : "";
    }

    /**
     * 0 means not looked up yet. The lookup happens only while tagging a product, and
     * indexOfTemplate returns at least 1, so it runs once.
     */
    private int templateIndex;

    @Override
    protected void updateUmengStats(BaseBean baseBean) {

        // Clearing first keeps repeated calls from stacking duplicate keys. Beans without a
        // template are left with no keys.
        baseBean.getUmengList().clear();
        if (baseBean.getTemplate() != null) {
            // Category ids are 0-based, so category 0 gives "flashsale_total_buy_tab1".
            baseBean.getUmengList().addAll(
                    UmengStat.buildKeyList("flashsale_all_total_buy",//面板id
                            "flashsale_total_buy_tab" + (this.getFrontPageView().getCategoryId() + 1)));

            // Unlike the brands tab, banners and brands get only the panel and tab keys here. For
            // example, a product whose template sits at position 3 also gets
            // "flashsale_navigation_3_total_buy".
            if (baseBean.isProduct()) {
                if (templateIndex == 0) {
                    templateIndex = TabTemplateCache.getInstance().indexOfTemplate(getDataSource().getTemplate());
                }
                //二级导航
                baseBean.getUmengList().add("flashsale_navigation_" + templateIndex + "_total_buy");
            }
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
    public PanicBuyInterestingTab() {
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

        // The superclass handles the response first. Then SECKILL_INTERESTING is posted on the
        // default EventBus for any subscribers.
        super.onResponse(response);

        EventBus.getDefault().post(PanicBuyEvent.SECKILL_INTERESTING);

        PanicBuyResponse resp = (PanicBuyResponse) response;
        PanicBuyResponse.Data data = resp.getData();

        // Only the first response can add the floating banner. If that response has none, none is
        // ever shown.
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
            // The image is 75 dp square at the parent's right edge, vertically centred. A click
            // hands the banner to TemplateUtils.startTemplate, and the image is attached under the
            // SECKILL_INTERESTING key.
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
            DragTouchListener.create("SECKILL_INTERESTING", dataSource.getParentContainer(), imageView, lp);
        }
    }

    /**
     * 返回模板
     * @return 模板名
     */
    @Override
    public String getTemplateName() {
        return "SECKILL_INTERESTING";
    }

    @Override
    protected void applyStyle(BaseBean baseBean, DataListStyle style) {
        // Products map to NoStartInterestingProductItem for style 1004 and to
        // InterestingProductHandler for style 1005. Banners map to GroupBannerAdapter for both.
        // Style 1008 maps only brand beans, to BrandHandler. Any other case keeps the existing
        // handler.
        if (style != null) {
            switch (style.getStyleId()) {
                case 1004:
                    if (baseBean.isProduct()) {
                        baseBean.setViewHandlerType(NoStartInterestingProductItem.class.getName());
                    } else if (baseBean.isBanner()) {
                        baseBean.setViewHandlerType(GroupBannerAdapter.class.getName());
                    }
                    break;
                case 1005:
                    if (baseBean.isProduct()) {
                        baseBean.setViewHandlerType(InterestingProductHandler.class.getName());
                    } else if (baseBean.isBanner()) {
                        baseBean.setViewHandlerType(GroupBannerAdapter.class.getName());
                    }
                    break;
                case 1008:
                    if (baseBean.isBrand()) {
                        baseBean.setViewHandlerType(BrandHandler.class.getName());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置导航索引
     */
    public void setNavigationIndex(int navigationIndex) {
        this.navigationIndex = navigationIndex;
    }

    @Override
    protected void onGroupViewAdded(View view, Group group) {
        // Only timer views are kept, and a later timer view replaces an earlier one.
        if (view != null) {
            if (view instanceof PanicBuyTimerView) {
                timerview = (PanicBuyTimerView) view;
            }
        }
    }

    @Override
    protected void onGroupPrepare(Group group) {
        if (group != null) {
            // Groups prepared before a timer view has been added are not forwarded. Style 107 is
            // the only style sent to the timer.
            if (group.getDataListStyle() != null && this.timerview != null) {
                if (group.getDataListStyle().getStyleId() == 107) {
                    // Any exception from conversion or update is caught and dropped, so it never
                    // propagates out of onGroupPrepare.
                    try {
                        this.timerview.updateGroup(GroupConverter.toBannerGroup(group));
                    } catch (Exception e) {
                        // do nothing           
                    }
                }
            }
        }
    }
}
