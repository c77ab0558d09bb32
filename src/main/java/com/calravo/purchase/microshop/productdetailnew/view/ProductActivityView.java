/*
 * Builds the promotions section of a product detail page: a vertical list of promotion rows plus
 * optional points and commission rows, hidden until data arrives. setData picks one of two banner
 * lists from ProductDetailActivityInfo by style type and sorts it by priority. It also records
 * where the last type-0 text banner sits. addBanners then inflates one row per banner and places
 * the points and commission rows either before the banners or right after that last type-0 row.
 * Rows share the hasTextItem and hasShopCoupon flags to decide whether a divider shows above them,
 * so setIsHasShopCoupom should be called before setData.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.widget.FlowLayout;
import com.calravo.purchase.microshop.bean.Commission;
import com.calravo.purchase.microshop.bean.ProductDetailActivityInfo;
import com.calravo.purchase.microshop.bean.RichBanner;
import com.calravo.purchase.microshop.productdetailnew.imagebrowse.ProductDetailPresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ProductActivityView extends LinearLayout {


    /**
     * Every constructor ends with initViews, so the child views exist and the view starts GONE
     * whichever constructor the inflater uses.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ProductActivityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ProductActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProductActivityView(Context context) {
        super(context);
        initViews();
    }

    /**
     * 绑定控件
     */
    private RelativeLayout tagContainer;
    private FlowLayout tagFlow;
    private LinearLayout activityContainer; // 活动
    private ImageView extendButton; // 展开按钮
    private ArrayList<RichBanner> banners;
    private ProductDetailActivityInfo activityInfo;
    private ProductDetailPresenter callback; //回调
    private int productId;
    /**
     * 1 selects activity_info_array and image rows for type-1 banners; 2 selects
     * activity_info_array_new and shop-sign rows; any other value builds no row for type-1 banners
     * and does not reassign the banner list.
     */
    int styleType = 0;

    private boolean hasPendingTag = false;
    /**
     * The sentinel -10 means sortBanners found no type-0 banner; otherwise this is the sorted
     * index of the last type-0 banner, and the highlighted points and commission rows are inserted
     * after its row.
     */
    private int highlightIndex = -10; // 高亮位置

    /**
     * Set once any text row exists; later type-0 rows then get a top divider, and the host can
     * read it through getIsHasTextItem.
     */
    private boolean hasTextItem = false; //是否有有字活动

    /**
     * When true, the first type-0 row and every points or commission row show the top divider.
     */
    private boolean hasShopCoupon = false; //是否含有店铺优惠

    /**
     * Inflates the layout into this view and caches its children; the view stays GONE until
     * setData receives non-null info.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.product_detail_activity_view, this);
        tagContainer = (RelativeLayout) findViewById(R.id.ll_tag_container);
        tagFlow = (FlowLayout) findViewById(R.id.ll_tag);
        extendButton = (ImageView) findViewById(R.id.extend_btn);
        activityContainer = (LinearLayout) findViewById(R.id.ll_activity_container);
        setBackgroundColor(getResources().getColor(R.color.color_white));
        setVisibility(View.GONE);
    }


    /**
     * A null activityInfo builds nothing and leaves visibility unchanged. styleType is stored
     * first because addBanners reads it to choose the row kind for type-1 banners. For example,
     * type 2 with non-null info renders getActivity_info_array_new, makes the view VISIBLE, then
     * asks the presenter to scroll to the detail tabs.
     */
    public void setData(ProductDetailActivityInfo activityInfo, int productId, String points, Commission commission, ProductDetailPresenter callback, int type) {
        styleType = type;
        this.productId = productId;
        this.callback = callback;
        if (activityInfo != null) {
            this.activityInfo = activityInfo;
            if (styleType == 1) {
                banners = activityInfo.getActivity_info_array();
            } else if (styleType == 2) {
                banners = activityInfo.getActivity_info_array_new();
            }
            // Must run before addBanners, since it also sets highlightIndex, which addBanners
            // compares against loop indexes.
            sortBanners(banners); // 排序
            addBanners(banners, points, commission);
            setVisibility(View.VISIBLE);
            if (this.callback != null) {
                this.callback.scrollToDetailTabs();
            }
        }
    }

    /**
     * Clears both containers first, so a repeated call replaces rows instead of appending. Row
     * kind follows banner.getType(): 0 gives a text row, 1 gives an image row whose layout depends
     * on styleType. Null banners are skipped but still occupy their index.
     */
    private void addBanners(ArrayList<RichBanner> banners, String points, Commission commission) {
        activityContainer.removeAllViews();
        tagFlow.removeAllViews();
        if (banners != null && banners.size() > 0) {
            for (int i = 0; i < banners.size(); i++) {
                RichBanner banner = banners.get(i);
                if (banner == null) {
                    continue;
                }
                View view = null;
                //添加有字活动（高亮位置没有满减红字活动，优先显示有字活动）
                if (highlightIndex == -10) {
                    addTextItems(points, commission, false);
                }
                // The first type-0 row shows a top divider only when hasShopCoupon is set; once
                // any text row exists, later type-0 rows always show one.
                if (banner.getType() == 0) {
                    if (!hasTextItem) {
                        if (hasShopCoupon) {
                            view = createStyle1View(banner, true);
                        } else {
                            view = createStyle1View(banner, false);
                        }
                    } else {
                        view = createStyle1View(banner, true);
                    }

                    hasTextItem = true;
                } else if (banner.getType() == 1 && styleType == 1) {
                    view = createStyle2View(banner);
                } else if (banner.getType() == 1 && styleType == 2) {
                    view = createShopSignView(banner);
                }
                // Only rows actually created get a click handler and a display report; a type-1
                // banner with styleType other than 1 or 2 yields no row.
                if (view != null) {
                    activityContainer.addView(view);
                    setBannerClick(view, banner);
                    reportTemplatePv(banner.getTemplate()); //上报模板展示
                }
                //添加有字活动（高亮位置有满减红字活动，优先显示满减红字活动）
                if (highlightIndex == i) {
                    addTextItems(points, commission, true);
                }
            }
        } else {
            // With no banners, the points and commission rows are the only rows and are not
            // highlighted.
            addTextItems(points, commission, false);
        }

        //如果没短标签，隐藏短标签主容器
        if (tagFlow.getChildCount() <= 0) {
            WidgetUtils.setGone(tagContainer, true);
        } else {
            WidgetUtils.setGone(tagContainer, false);
        }
    }

    /**
     * Points and commission rows are built separately, points first. A null result (blank points,
     * null commission, or commission turned off in preferences) adds nothing. Adding either row
     * sets hasTextItem, which later type-0 rows use for their divider.
     */
    private void addTextItems(String points, Commission commission, boolean isHighLight) {
        View pointView = null;
        View commissionView = null;
        if (TextUtils.isEmpty(points)) {
            pointView = null;
        } else {
            pointView = createTextItemView(points, null, isHighLight);
        }
        if (commission == null) {
            commissionView = null;
        } else {
            commissionView = createTextItemView(null, commission, isHighLight);
        }
        if (pointView != null) {
            activityContainer.addView(pointView);
            hasTextItem = true;
        }
        if (commissionView != null) {
            activityContainer.addView(commissionView);
            hasTextItem = true;
        }
    }

    /**
     * Only affects rows built afterwards, so it should be called before setData.
     */
    public void setIsHasShopCoupom(boolean hasShopCoupom) {
        this.hasShopCoupon = hasShopCoupom;
    }

    /**
     * Reflects every build so far, since this class does not reset the flag between setData calls.
     */
    public boolean getIsHasTextItem() {
        return hasTextItem;
    }

    // 为活动条目加点击事件
    private void setBannerClick(View view, final RichBanner banner) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openBannerTemplate(banner);
                if ("MSSHOPFULLCUT".equals(banner.getTemplate().trim())) {
                    UmengStat.trackEvent(getContext(), "goods_campain_manjian_click");
                } else if ("MSSHOPBUYGIVE".equals(banner.getTemplate().trim())) {
                    UmengStat.trackEvent(getContext(), "goods_campain_manzeng_click");
                } else {
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "goods_campain_zhaopaibanner_click");
                }
            }
        });
    }

    /**
     * 创建图片类活动条目
     */
    private View createStyle2View(RichBanner banner) {
        // Sizes the image from the screen, not the parent: width is screen width minus 20dp,
        // height is width divided by imgScale plus 20dp. Example: on a 1080px screen where 20dp is
        // 60px, width is 1020, and imgScale 2.0 gives height 510 + 60 = 570. loading_banner shows
        // while the image loads.
        View banner2View = View.inflate(getContext(), R.layout.product_detail_activity_view_style2, null);
        CustomImageView bannerImage = (CustomImageView) banner2View.findViewById(R.id.iv_activity_banner_img);
        RelativeLayout.LayoutParams bannerImageParams = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
        bannerImageParams.width = CommonUtils.getScreenWidth() - DensityUtils.dip2px(20.0F);
        bannerImageParams.height = (int) (bannerImageParams.width * 1.0F / banner.getImgScale()) + DensityUtils.dip2px(20.0F);
        bannerImage.setLayoutParams(bannerImageParams);
        ImageLoader.getInstance().display(
                bannerImage,
                banner.getImgUrl(),
                R.drawable.loading_banner);
        return banner2View;
    }

    /**
     * Same sizing as createStyle2View, but the image's params are read as
     * LinearLayout.LayoutParams, matching its parent in the shop-sign layout.
     */
    private View createShopSignView(RichBanner banner) {
        View banner2View = View.inflate(getContext(), R.layout.product_detail_shopsign, null);
        CustomImageView bannerImage = (CustomImageView) banner2View.findViewById(R.id.iv_activity_banner_img);
        LinearLayout.LayoutParams bannerImageParams = (LinearLayout.LayoutParams) bannerImage.getLayoutParams();
        bannerImageParams.width = CommonUtils.getScreenWidth() - DensityUtils.dip2px(20.0F);
        bannerImageParams.height = (int) (bannerImageParams.width * 1.0F / banner.getImgScale()) + DensityUtils.dip2px(20.0F);
        bannerImage.setLayoutParams(bannerImageParams);
        ImageLoader.getInstance().display(
                bannerImage,
                banner.getImgUrl(),
                R.drawable.loading_banner);
        return banner2View;
    }

    /**
     * 创建类型 0
     */
    private View createStyle1View(RichBanner banner, boolean hasTopLine) {
        // Inflated with activityContainer as parent but not attached, so its layout params suit
        // the container while addBanners decides when to add it. The tag shows only when the
        // banner has a style tag list, and the arrow only when it has a template to open.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.product_detail_activity_view_style1, activityContainer, false);
        TextView tag = (TextView) item.findViewById(R.id.ctv_tag);
        View topLine = item.findViewById(R.id.view_1);
        if (hasTopLine) {
            WidgetUtils.setGone(topLine, false);
        } else {
            WidgetUtils.setGone(topLine, true);
        }
        if (banner.hasStyleTagList()) {
            tag.setText(banner.getTagFromStyleTagList());
            WidgetUtils.setGone(tag, false);
        } else {
            WidgetUtils.setGone(tag, true);
        }
        TextView content = (TextView) item.findViewById(R.id.tv_activity_content);
        String strContent = banner.getTitle();
        content.setText(strContent);
        ImageView tvBtn = (ImageView) item.findViewById(R.id.tv_activity_btn);
        if (TextUtils.isEmpty(banner.getTemplate())) {
            WidgetUtils.setGone(tvBtn, true);
        } else {
            WidgetUtils.setGone(tvBtn, false);
        }
        // Unhides the tag area; addBanners recomputes this from tagFlow afterwards.
        WidgetUtils.setGone(tagContainer, false);
        return item;
    }


    /**
     * 创建积分或佣金文字活动
     */
    private View createTextItemView(String points, Commission commission, boolean isHighLight) {

        View item = LayoutInflater.from(getContext()).inflate(R.layout.product_detail_activity_view_style1, activityContainer, false);
        TextView tag = (TextView) item.findViewById(R.id.ctv_tag);
        TextView content = (TextView) item.findViewById(R.id.tv_activity_content);
        ImageView ctvBtn = (ImageView) item.findViewById(R.id.tv_activity_btn);
        ImageView imgIconQuestion = (ImageView) item.findViewById(R.id.img_icon_question);
        View topLine = item.findViewById(R.id.view_1);
        // The divider shows on the highlighted rows that follow the last type-0 row, and whenever
        // a shop coupon exists.
        if (isHighLight || hasShopCoupon) {
            WidgetUtils.setGone(topLine, false);
        } else {
            WidgetUtils.setGone(topLine, true);
        }
        WidgetUtils.setGone(ctvBtn, true);
        if (!TextUtils.isEmpty(points)) {
            tag.setText(getResources().getString(R.string.activity_points));
            WidgetUtils.setGone(imgIconQuestion, false);
            content.setText(points);
            // Only the question icon is clickable; it asks the presenter to show the points dialog
            // and does nothing without a presenter.
            imgIconQuestion.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.showPointsDialog();
                    }
                }
            });
        } else if (commission != null) {
            // Returning null here makes addTextItems skip the commission row when commission
            // display is disabled in AppPreferences.
            if (!AppPreferences.getInstance().isCommissionEnabled(getContext())) {
                item = null;
            } else {
                tag.setText(getResources().getString(R.string.activity_commission));
                WidgetUtils.setGone(imgIconQuestion, true);
                content.setText(commission.getDescription());
            }
        }
        return item;
    }

    /**
     * Sorts in place by ascending priority, then scans from the end for the last type-0 banner.
     * Collections.sort is stable, so equal priorities keep their order. Example: (priority 3, type
     * 1), (1, type 0), (2, type 0) become (1,0), (2,0), (3,1), and highlightIndex becomes 1. With
     * no type-0 banner, or a null or empty list, highlightIndex keeps its current value.
     */
    private void sortBanners(ArrayList<RichBanner> banners) {
        if (banners != null && banners.size() > 0) {
            Collections.sort(banners, new MyComparator());
            for (int i = banners.size() - 1; i >= 0; i--) {
                RichBanner banner = banners.get(i);
                if (banner != null && banner.getType() == 0) {
                    highlightIndex = i < 0 ? 0 : i;
                    break;
                }
            }
        }

    }

    /**
     * Raw comparator that casts both arguments to RichBanner and orders them by priority, lower
     * first.
     */
    class MyComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return compareByPriority((RichBanner) o1, (RichBanner) o2);
        }

        public int compareByPriority(RichBanner r1, RichBanner r2) {
            if (r1.getPriority() > r2.getPriority()) {
                return 1;
            } else if (r1.getPriority() < r2.getPriority()) {
                return -1;
            } else {
                return 0;
            }
        }
    }


    /**
     * Reports a display event only for the two known template codes, comparing without trimming;
     * any other template is not reported.
     */
    private void reportTemplatePv(String template) {
        if ("MSSHOPFULLCUT".equals(template)) {
            UmengStat.onEvent("goods_campain_manjian_pv");
        } else if ("MSSHOPBUYGIVE".equals(template)) {
            UmengStat.onEvent("goods_campain_manzeng_pv");
        }
    }

    /**
     * Packs the banner's template fields into a Bundle and passes it to
     * TemplateUtils.startTemplate. isNeedTitle is true only for MSSHOPBUYGIVE. A null banner does
     * nothing.
     */
    private void openBannerTemplate(RichBanner banner) {
        Bundle b;
        if (banner != null) {
            b = new Bundle();
            if ("MSSHOPBUYGIVE".equals(banner.getTemplate())) {
                b.putBoolean("isNeedTitle", true);
            } else {
                b.putBoolean("isNeedTitle", false);
            }
            b.putString("template", banner.getTemplate());
            b.putString("query", banner.getQuery());
            b.putString("statUrl", banner.getStatUrl());
            b.putString("subTitle", banner.getSubTitle());
            b.putString("title", banner.getTitle());
            // Prefers the foreground activity tracked by AppManager and falls back to the
            // application context when none is tracked.
            Context currentActivity = AppManager.getInstance().getCurrentActivity();


            Context context;
            if (currentActivity == null) {
                context = CalravoApplication.getAppContext();
            } else {
                context = currentActivity;
            }
            TemplateUtils.startTemplate(context, -1, b);
        }
    }
}
