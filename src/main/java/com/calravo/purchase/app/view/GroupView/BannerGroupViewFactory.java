/*
 * Builds Android views for feed banner groups. Each Group is converted to a BannerGroup, and its
 * integer style picks one builder method; for style 0 the sliding mode and gif flag also take part
 * in the choice. The result is passed through GroupLineDecorator.wrapWithLines. Callers set the
 * view option of type T, the interval width and a Umeng click-state prefix on the factory, and
 * several builders pass these into the views they create. createViews and createViewWithOption
 * reject a null option and store it before building. Many builders hand off to BannerViewFactory,
 * and the grid builders share the rootView field.
 */
package com.calravo.purchase.app.view.GroupView;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.BannerGroupAdapter;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.util.GroupConverter;
import com.calravo.purchase.app.view.HomePageHeaderView;
import com.calravo.purchase.app.view.HomePageHeaderViewStyle2;
import com.calravo.purchase.app.view.HomePageHeaderViewStyle3;
import com.calravo.purchase.app.view.LineGridView;
import com.calravo.purchase.app.view.MiddleTitleView;
import com.calravo.purchase.app.view.SocialFourPicBannerView;
import com.calravo.purchase.categorynew.customview.CustomCategoryGridView;
import com.calravo.purchase.categorynew.customview.CustomLinearLayoutView;
import com.calravo.purchase.categorynew.customview.CustomSpecialMarketBigBannerView;
import com.calravo.purchase.categorynew.customview.CustomSpecialMarketNoSlidBannerView;
import com.calravo.purchase.categorynew.customview.CustomTitleWithIconView;
import com.calravo.purchase.categorynew.customview.CustomUnCompletedScrollView;
import com.calravo.purchase.categorynew.customview.GridWithHeaderView;
import com.calravo.purchase.event.EventLineGridAdapter;
import com.calravo.purchase.frontpage.brand.BrandListPage;
import com.calravo.purchase.frontpage.brand.BuyListOptions;
import com.calravo.purchase.frontpage.scrollviewoptions.BrandInfoOptions;
import com.calravo.purchase.frontpage.scrollviewoptions.CategoryOptions;
import com.calravo.purchase.microshop.productdetailnew.view.CustomNewEventView;
import com.calravo.purchase.microshop.productdetailnew.view.CustomScrollViewWithHeader;
import com.calravo.purchase.panicbuy.view.PanicBuyBrandSomeTimerView;
import com.calravo.purchase.panicbuy.view.PanicBuyInterestingTimerView;
import com.calravo.purchase.panicbuy.view.PanicBuySellOutingTimerView;
import com.calravo.purchase.panicbuy.view.PanicBuyTimerView;
import com.calravo.purchase.social.bean.FeedAdListData;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.HeadlinesFlipperView;
import com.calravo.purchase.view.LoopPlaybackBannerView;
import com.calravo.purchase.view.OneBannerView;
import com.calravo.purchase.view.SocialSlidingView;
import com.calravo.purchase.view.TagSearchView;
import com.calravo.purchase.view.TimerBannerGroupView;
import com.calravo.purchase.view.TimerBannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The factory holds state between calls: the view option, interval width and click prefix stay
 * until they are set again. The same instance reuses them for every group it builds.
 */
public class BannerGroupViewFactory<T>{
    /**
     * Root view of the most recent GridWithHeaderView. It is written only when that group's banner
     * list is non-empty, so it can still hold a view from an earlier call.
     */
    View rootView;
    /**
     * Grid inside the most recent CustomScrollViewWithHeader. Each call to
     * createLineGridHeaderView overwrites it.
     */
    private LineGridView gridView;
    /**
     * Placed in each grid bundle under the key "intervalWidth". It stays 0 until setIntervalWidth
     * is called.
     */
    private float intervalWidth;
    /**
     * Prefix for click event names; a position-based number is appended to it. Java string
     * concatenation turns a null prefix into the text "null".
     */
    private String umengClickState;
    private T viewOption;

    public void setViewOption(T viewOption) {
        this.viewOption = viewOption;
    }

    public T getViewOption() {
        return viewOption;
    }

    /**
     * Integer.parseInt throws NumberFormatException if the sliding mode is not numeric. Comparing
     * the boxed style with int literals unboxes it, so a null style throws NullPointerException.
     * Any style with no branch leaves v null, and that null is what gets wrapped. Builders that
     * read getViewOption() see whatever option was stored last, or null if none was set.
     */
    public View createView(final Context mContext,Group group) {

        BannerGroup bannerGroup = GroupConverter.toBannerGroup(group);

        // -1 matches none of the style-0 sub-branches, so a group with style 0 and no sliding mode
        // produces no view.
        int slidingMode = -1;
        if (bannerGroup.getSlidingMode()!=null) {
            slidingMode = Integer.parseInt(bannerGroup.getSlidingMode());
        }
        boolean isGif = bannerGroup.getIsGif();
        View v = null;
        Integer style = bannerGroup.getStyle();
        // Each style maps to one builder. Styles 100 and 401 share createTimerBannerGroupView.
        if (style == 103) {
            v = createTimerBannerView(mContext,bannerGroup);
        }else if(style==100){
            v =createTimerBannerGroupView(mContext,bannerGroup);
        }else if(style==401){
            v =createTimerBannerGroupView(mContext,bannerGroup);
        }else if (style==101) {
            v=createViewPagerBanner(mContext,bannerGroup);
        }else if(style==102){
            v =createBannerView(mContext,bannerGroup);
        }else if(style==1) {
            v=createCategoryGridView(mContext,bannerGroup);
        }else if(style==601) {
            v=createBrandCouponView(mContext,bannerGroup);
        } else if (style==603){
            v=createBrandInfoTimerView(mContext,bannerGroup);
        }else if(style==105){
            v=createTimerView(mContext,bannerGroup);
        }else if(style==114){
            v=new PanicBuySellOutingTimerView(mContext,bannerGroup);
        }else if(style==107){
            v=createInterestingTimerView(mContext,bannerGroup);
        } else if(style==108){
            v=createBrandSomeTimerView(mContext,bannerGroup);
            // Style 108 returns right away, so this view is never passed to GroupLineDecorator.
            return v;
        } else if(style==602){
            v=createSimilarBrandsView(mContext,bannerGroup);
        }else if(style==501){
            v=createTagSearchBannerView(mContext,bannerGroup);
        }else if(style==500){
            v=createNoProductView(mContext,bannerGroup);
        }else if(style==110){
            v=createSurveyView(mContext,bannerGroup);
        }else if(style==200){
            v=createZdmHeaderView(mContext,bannerGroup);
        }else if(style==201){
            v=createSpecialFooterView(mContext,bannerGroup);
        }else if(style==301){
            v=createUnCompletedScrollView(mContext,bannerGroup);
        }else if(style==109){
            v=createTitleWithIconView(mContext,bannerGroup,getViewOption());
        }else if(style==300){
            v=createJazzyBanner(mContext,bannerGroup);
        }else if(style==302){
            v=createSpecialMarketBigBannerView(mContext,bannerGroup);
        }else if(style==402){
            v=createGridWithHeaderView(mContext,  getViewOption(),bannerGroup);
        }else if(style==303){
            v=createNoSlidBannerLayout(mContext,bannerGroup);
        }else if(style==304){
            v=createGridWithHeaderStyle1(mContext,  getViewOption(),bannerGroup);
        }else if(style==305){
            v=createHomePageHeaderView(mContext,bannerGroup);
        }else if(style==306){
            v=createHomePageHeaderViewStyle2(mContext,bannerGroup);
        }else if(style==307){
            v=createHomePageHeaderViewStyle3(mContext,bannerGroup);
        }else if (style == 111){
            v=createMiddleTitleView(mContext,bannerGroup);
        }else if (style == 308){
            v=createHeadlinesFlipperView(mContext,bannerGroup);
        }else if (style == 100003){
            v=createSocialFourPicBannerView(mContext,bannerGroup);
        }else if (style == 100002){
            v=createSocialSlidingView(mContext,bannerGroup);
        }else if (style ==503){
            v = createOneBannerView(mContext,bannerGroup);
        }else if(style==0){
            // Style 0 branches again on the sliding mode. 1 gives a looping banner; 0 gives the
            // event grid for gif groups and the style-0 header grid otherwise; 2 gives the line
            // grid with header. Any other mode leaves v null.
            if(slidingMode==1){
                v = createLoopPlaybackView(mContext,bannerGroup);
            }else if (slidingMode==0) {
                v =isGif?createNewEventView(mContext,bannerGroup):createGridWithHeaderStyle0(mContext,  getViewOption(),bannerGroup);
            } else if(slidingMode==2){
                v = createLineGridHeaderView(mContext,bannerGroup);
            }
        }
        // Every branch except style 108 ends here, including those that left v null.
        return GroupLineDecorator.wrapWithLines(bannerGroup, v);
    }

    private View createSpecialFooterView(final Context mContext, BannerGroup bannerGroup) {
        return BannerViewFactory.createSpecialFooterView(mContext, bannerGroup);
    }

    private View createJazzyBanner(final Context mContext, BannerGroup bannerGroup) {
        return BannerViewFactory.createJazzyBanner(mContext, bannerGroup);
    }

    /**
     * The typed view option goes to the title view's constructor before the group data is bound.
     */
    private View createTitleWithIconView(Context mContext, BannerGroup bindData,T viewOption) {
        CustomTitleWithIconView ctiv = new CustomTitleWithIconView<T>(mContext,viewOption);
        ctiv.bindBannerGroup(bindData);
        return ctiv;
    }

    /**
     * Returns null when the group or its banner list is null. An empty but non-null list still
     * builds the view.
     */
    private View createUnCompletedScrollView(final Context mContext, BannerGroup bannerGroup) {
        View v = null;
        if(bannerGroup!=null && bannerGroup.getBannerList()!=null){
            v = new CustomUnCompletedScrollView(mContext,bannerGroup);
        }
        return v;
    }

    /**
     * Same null guard as the uncompleted scroll view: a null group or null banner list yields
     * null.
     */
    private View createSpecialMarketBigBannerView(Context mContext,BannerGroup bindData) {
        View v = null;
        if(bindData!=null && bindData.getBannerList()!=null){
            v = new CustomSpecialMarketBigBannerView(mContext,bindData);
        }
        return v;
    }

    /**
     * A null group or null banner list returns null. Otherwise the grid uses fixed gaps of 5, a
     * top margin of 5 and style type 2. The bundle carries the group and the current interval
     * width.
     */
    private View createGridWithHeaderView(Context mContext, T viewOption,BannerGroup bindBannerGroup){
        View v = null;
        if(bindBannerGroup!=null && bindBannerGroup.getBannerList()!=null){
            GridWithHeaderView gridWithHeaderView=new GridWithHeaderView(mContext);

            gridWithHeaderView.setViewOption(viewOption);
            gridWithHeaderView.setUmengClickState(umengClickState);
            gridWithHeaderView.setGapValue(5);
            gridWithHeaderView.setVerticalGapValue(5);
            gridWithHeaderView.setStyleType(2);
            gridWithHeaderView.setGridViewTopMargin(5);
            if(!CommonUtils.isListEmpty(bindBannerGroup.getBannerList())){
                // rootView is written only for a non-empty list. The return below checks the same
                // condition, so an empty list returns null and never the stale root view of an
                // earlier grid.
                rootView=gridWithHeaderView.getRootView();
            }
            gridWithHeaderView.setHeaderVisible(hasTitle(bindBannerGroup) ,bindBannerGroup);
            Bundle bundle=new Bundle();
            bundle.putParcelable("newBannerGroup", bindBannerGroup);
            bundle.putFloat("intervalWidth", intervalWidth);
            gridWithHeaderView.setData(bundle);
            // Calling setData before choosing the return value means the grid is configured even
            // when null is returned.
            return CommonUtils.isListEmpty(bindBannerGroup.getBannerList()) ? null : rootView;
        }
        return v;
    }

    @NonNull
    private PanicBuyBrandSomeTimerView createBrandSomeTimerView(Context mContext, BannerGroup bannerGroup) {
        return new PanicBuyBrandSomeTimerView(mContext, bannerGroup);
    }

    // 有意思
    private View createInterestingTimerView(Context mContext,BannerGroup bindData){
        return new PanicBuyInterestingTimerView(mContext,bindData);
    }

    // 首页zdm导航banner
    private View createZdmHeaderView(final Context mContext, BannerGroup bannerGroup) {
        return BannerViewFactory.createZdmHeaderView(mContext, bannerGroup);
    }

    //问卷调查
    private View createSurveyView(final Context mContext, BannerGroup bannerGroup) {
        return BannerViewFactory.createSurveyView(mContext, bannerGroup);
    }

    // 无货缺省页
    private View createNoProductView(final Context mContext, BannerGroup bannerGroup) {
        return BannerViewFactory.createNoProductView(mContext, bannerGroup);
    }

    // 标签搜索
    private View createTagSearchBannerView(final Context mContext, BannerGroup bannerGroup) {
        return createTagSearchView(mContext, bannerGroup);
    }

    // 同品牌系列
    private View createSimilarBrandsView(final Context mContext, BannerGroup bannerGroup) {
        return BannerViewFactory.createSimilarBrandsView(mContext, bannerGroup);
    }

    // 品牌倒计时
    private View createBrandInfoTimerView(final Context mContext, BannerGroup bannerGroup) {
        return BannerViewFactory.createBrandInfoTimerView(mContext, bannerGroup);
    }

    // 品牌优惠券
    private View createBrandCouponView(final Context mContext, BannerGroup bannerGroup) {
        return BannerViewFactory.createBrandCouponView(mContext, bannerGroup);
    }

    // 倒计时
    private View createTimerView(Context mContext,BannerGroup bindData){
        return new PanicBuyTimerView(mContext,bindData);
    }

    /**
     * Only the first banner of the group is shown. The banner list must be non-null, because
     * isEmpty is called on it directly. An empty list yields null.
     */
    private View createTimerBannerView(Context mContext,BannerGroup bannerGroup) {
        View v = null;
        if(bannerGroup!=null && !bannerGroup.getBannerList().isEmpty()){
            v =new TimerBannerView(mContext,bannerGroup.getBannerList().get(0));
        }
        return v;
    }

    // banner
    private View createBannerView(final Context mContext,
                                        BannerGroup group) {
        return BannerViewFactory.createBannerView(mContext, group);
    }

    /**
     * The no-slide banner is built with index 0 and added as the only child of a
     * CustomLinearLayoutView, which is what this method returns.
     */
    private View createNoSlidBannerLayout(Context mContext, BannerGroup bannerGroup) {
        CustomLinearLayoutView linear = new CustomLinearLayoutView(mContext,10,13);
        View banner = new CustomSpecialMarketNoSlidBannerView(mContext,bannerGroup,0);
        linear.addView(banner);
        return linear;
    }

    // 有标题的网格样式
    private View createGridWithHeaderStyle1(Context mContext, T viewOption,BannerGroup bindBannerGroup){
        GridWithHeaderView gridWithHeaderView=new GridWithHeaderView(mContext);
        gridWithHeaderView.setViewOption(viewOption);
        gridWithHeaderView.setUmengClickState(umengClickState);
        int n = bindBannerGroup.getNumberPerRow();
         int gap = (CommonUtils.getScreenWidth()-DensityUtils.dip2px(61.0F)*n)/(2*n);

        gridWithHeaderView.setGapValue(DensityUtils.px2dip(gap));
        gridWithHeaderView.setVerticalGapValue(CommonUtils.scaleToScreen(4));
        gridWithHeaderView.setGridViewTopMargin(0);
        gridWithHeaderView.setGridViewBottomMargin(0);
        gridWithHeaderView.setIsEquationItemMargin(false);
        gridWithHeaderView.setStyleType(1);
        // As in the other grid builders, rootView is only refreshed for a non-empty list, and the
        // return below gives null in the empty case.
        if(!CommonUtils.isListEmpty(bindBannerGroup.getBannerList())){
            rootView=gridWithHeaderView.getRootView();
        }
        gridWithHeaderView.setHeaderVisible(hasTitle(bindBannerGroup) ,bindBannerGroup);
        Bundle bundle=new Bundle();
        bundle.putParcelable("newBannerGroup", bindBannerGroup);
        bundle.putFloat("intervalWidth", intervalWidth);
        gridWithHeaderView.setData(bundle);
        return CommonUtils.isListEmpty(bindBannerGroup.getBannerList()) ? null : rootView;
    }

    //有标题的网格样式
    private View createGridWithHeaderStyle0(Context mContext, T viewOption,BannerGroup bindBannerGroup) {
        GridWithHeaderView gridWithHeaderView=new GridWithHeaderView(mContext);
        if(this.viewOption instanceof BrandListPage){

        }else if(this.viewOption instanceof BrandInfoOptions){

        }else if(this.viewOption instanceof CategoryOptions){

        }
        if ("品牌馆".equals(bindBannerGroup.getTitle())) {
            gridWithHeaderView.setBackGroundDrawable(CalravoApplication.getAppContext().getResources().getDrawable(R.drawable.categoryline));
        }
        gridWithHeaderView.setViewOption(viewOption);
        gridWithHeaderView.setStyleType(0);
        gridWithHeaderView.setUmengClickState(umengClickState);
        if(!CommonUtils.isListEmpty(bindBannerGroup.getBannerList())){
            rootView=gridWithHeaderView.getRootView();
        }
        gridWithHeaderView.setHeaderVisible(hasTitle(bindBannerGroup) ,bindBannerGroup);
        // The factory's interval width is stored first. For BuyListOptions groups with a gap it is
        // then overwritten with 5, because a later putFloat under the same key replaces the
        // earlier value.
        Bundle bundle=new Bundle();
        bundle.putParcelable("newBannerGroup", bindBannerGroup);
        bundle.putFloat("intervalWidth", intervalWidth);
        if (this.viewOption instanceof BuyListOptions && bindBannerGroup.getHasGap()) {
            bundle.putFloat("intervalWidth", 5f);
        }
        gridWithHeaderView.setData(bundle);
        return CommonUtils.isListEmpty(bindBannerGroup.getBannerList()) ? null : rootView;
    }

    // 带标题的填满样式
    private View createLineGridHeaderView(Context mContext,BannerGroup banner){
        final ArrayList<Banner> banners = banner.getBannerList();
        final int n = banner.getNumberPerRow();
        CustomScrollViewWithHeader view=new CustomScrollViewWithHeader(mContext);
        view.setData(banner);
        // The grid is looked up under the scroll view's root view and saved in the gridView field.
        gridView = (LineGridView) view.getRootView().findViewById(R.id.linegridview);
        view.showHeader(hasTitle(banner),banner);
        view.showUnderline(banner.isHasUnderLineSpace());
        BannerGroupAdapter adapter=new BannerGroupAdapter(banner);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new LineGridView.OnItemClickListener(){
            @Override
            public void onItemClick(View parent, View v, int position, long id) {
                TemplateUtils.startTemplate(banners,position);
                trackItemClick(n,position);
            }
        });
        return view.getRootView();
    }

    //倒计时网格样式
    private View createTimerBannerGroupView(Context mContext,BannerGroup group){
        return new TimerBannerGroupView<T>(mContext,getViewOption(),group);
    }

    /**
     * The grid adapter uses the application context, not the passed context, along with the
     * group's image scale. A click starts the template and logs the prefix plus the 1-based
     * position.
     */
    private View createNewEventView(Context mContext,BannerGroup banner){
        final float scale = banner.getImgScale();
        final ArrayList<Banner> banners = banner.getBannerList();
        CustomNewEventView eventView =new CustomNewEventView(mContext);
        eventView.showHeader(hasTitle(banner),banner);
        eventView.showUnderline(banner.isHasUnderLineSpace());
        final LineGridView eventGrid = (LineGridView) eventView.findViewById(R.id.eventLineGridView);
        eventGrid.setAdapter(new EventLineGridAdapter(CalravoApplication.getAppContext(), eventGrid, banners,scale));
        eventGrid.setOnItemClickListener(new LineGridView.OnItemClickListener() {
            @Override
            public void onItemClick(View parent, View v, int position, long id) {
                TemplateUtils.startTemplate(banners,position);
                UmengStat.trackEvent(CalravoApplication.getAppContext(), umengClickState + (position + 1));
            }
        });
        return eventView;
    }

    // 判断是否有标题
    public boolean hasTitle(BannerGroup bindBannerGroup) {
        return !TextUtils.isEmpty(bindBannerGroup.getTitle()) || !TextUtils.isEmpty(bindBannerGroup.getSubTitle());
    }

    public void setIntervalWidth(float intervalWidth) {
        this.intervalWidth = intervalWidth;
    }

    public void setUmengClickState(String umengClickState) {
        this.umengClickState = umengClickState;
    }

    /**
     * The number added to the prefix depends on items per row: position + 12 for 2, position + 5
     * for 3, and position + 1 for 4. For example, prefix "home_" with n = 3 and position 0 logs
     * "home_5". Other row sizes log nothing.
     */
    private void trackItemClick(int n,int  position) {
        if(n==2){
            // 按钮点击数据统计
            UmengStat.trackEvent(CalravoApplication.getAppContext(), umengClickState + (position + 12));
        }
        if(n==3){
            // 按钮点击数据统计
            UmengStat.trackEvent(CalravoApplication.getAppContext(), umengClickState + (position + 5));
        }
        if (n == 4) {
            // 按钮点击数据统计
            UmengStat.trackEvent(CalravoApplication.getAppContext(), umengClickState + (position + 1));
        }
    }

    /**
     * Builds a looping banner from the stored view option and the group, with false as the last
     * constructor flag.
     */
    public View createLoopPlaybackView(Context mContext,BannerGroup group){
            LoopPlaybackBannerView bam=new LoopPlaybackBannerView(mContext,getViewOption(),group,false);
            return bam;
    }

    /**
     * Hands off to BannerViewFactory; like the other public builders, it skips the line wrapping
     * done in createView.
     */
    public View createViewPagerBanner(Context mContext,BannerGroup group){
        return BannerViewFactory.createViewPagerBanner(mContext,group);
    }

    private View createCategoryGridView(Context mContext,BannerGroup bindData){
        CustomCategoryGridView categoryGridView = new CustomCategoryGridView(mContext);
        categoryGridView.setBannerGroup(bindData);
        return categoryGridView;
    }

    /**
     * Also reached through createTagSearchBannerView for style 501. That path wraps the result
     * with lines, but a direct call does not.
     */
    public View createTagSearchView(Context mContext,BannerGroup group){
        TagSearchView tagSearchView = new TagSearchView(mContext);
        tagSearchView.setData(group);
        return tagSearchView;
    }

    public View createMiddleTitleView(Context mContext,BannerGroup group){
        MiddleTitleView middleTitleView = new MiddleTitleView(mContext);
        middleTitleView.setData(group);
        return middleTitleView;
    }

    public View createHomePageHeaderView(Context mContext,BannerGroup group){
        HomePageHeaderView headerView = new HomePageHeaderView(mContext);
        headerView.setData(group);
        return headerView;
    }

    private View createHomePageHeaderViewStyle2(Context mContext, BannerGroup group) {
        HomePageHeaderViewStyle2 headerView = new HomePageHeaderViewStyle2(mContext);
        headerView.setData(group);
        return headerView;
    }

    private View createHomePageHeaderViewStyle3(Context mContext, BannerGroup group) {
        HomePageHeaderViewStyle3 headerView = new HomePageHeaderViewStyle3(mContext);
        headerView.setData(group);
        return headerView;
    }

    private View createHeadlinesFlipperView(Context mContext, BannerGroup group){
        HeadlinesFlipperView headlinesFlipperView = new HeadlinesFlipperView(mContext);
        headlinesFlipperView.setData(group);
        return headlinesFlipperView;
    }

    private View createSocialFourPicBannerView(Context mContext, BannerGroup group){
        SocialFourPicBannerView socialFourPicBannerView = new SocialFourPicBannerView(mContext);
        socialFourPicBannerView.setData(group);
        return socialFourPicBannerView;
    }

    private View createSocialSlidingView(Context mContext,BannerGroup group){
        SocialSlidingView socialSlidingView = new SocialSlidingView(mContext);
        socialSlidingView.setData(group);
        return socialSlidingView;
    }

    /**
     * Rejects a null option before any work, then stores it so builders that read getViewOption()
     * see it. Feed ads are converted to groups, and each group adds exactly one entry to the list,
     * which may be null when no view is built. A null context or an empty conversion returns an
     * empty list.
     */
    public List<View> createViews(Context mContext, List<FeedAdListData> Data, T viewOption){

        if(viewOption==null){
            throw new RuntimeException("mViewOption is null!");
        }

        this.setViewOption(viewOption);
        List<Group> convertFeedAds2Group = GroupConverter.convertFeedAds(Data);
        List<View> lists = new ArrayList<View>();
        if (!CollectionUtils.isEmpty(convertFeedAds2Group) && mContext!=null){
            for (Group convertFeedAd2Group : convertFeedAds2Group) {
                lists.add(createView(mContext,convertFeedAd2Group));
            }
        }
        return lists;
    }

    /**
     * Stores the non-null option first, then builds a single view. A null context returns null
     * without building anything, but the option is still stored.
     */
    public View createViewWithOption(final Context context, Group group, T viewOption){

        if(viewOption==null){
            throw new RuntimeException("mViewOption is null!");
        }

        this.setViewOption(viewOption);

        if(context!=null){
            return createView(context,group);
        }
        return null;
    }


    /**
     * Binds the group to a new OneBannerView. Style 503 reaches this through createView, which
     * then adds line wrapping.
     */
    public View createOneBannerView(Context context, BannerGroup group){
        OneBannerView view = new OneBannerView(context);
        view.setData(group);
        return view;
    }


}
