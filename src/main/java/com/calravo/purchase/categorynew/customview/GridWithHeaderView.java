/*
 * Lays out a banner group as a header row above a MultiLineGridView. The gap, margin, style type,
 * background drawable and view option setters feed setData, so they must be called first. setData
 * reads the group and interval width from a Bundle, sets the grid's columns, padding and spacing
 * for one of three style types, writes the title and attaches a BannerGridAdapter.
 * setHeaderVisible fills or hides the header separately. Item clicks open the banner's template
 * and send an analytics event chosen by group style, view option type and row size, while a click
 * on the right header container opens the group's own template.
 */
package com.calravo.purchase.categorynew.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.BannerGridAdapter;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.MultiLineGridView;
import com.calravo.purchase.frontpage.DefaultFrontPage;
import com.calravo.purchase.frontpage.brand.BrandListPage;
import com.calravo.purchase.frontpage.scrollviewoptions.CategoryOptions;
import com.calravo.purchase.main.SkinManager;
import com.calravo.purchase.social.image.ImageUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

/**
 * 以GridView为主元素，带有Header的自定义View.
 */
public class GridWithHeaderView<T> extends LinearLayout implements View.OnClickListener,MultiLineGridView.OnItemClickListener {
    /**
     * Passed to each BannerGridAdapter built here, so it must be set before setData.
     */
    private Drawable backGroundDrawable;

    public GridWithHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public void setViewOption(T viewOption) {
        this.viewOption = viewOption;
    }

    public T getViewOption() {

        return viewOption;
    }

    /**
     * Returns the clickable right side of the header, which holds the subtitle.
     */
    public LinearLayout getRigntContainer() {

        return rightContainer;
    }

    public LinearLayout getLeftContainer() {

        return leftContainer;
    }

    public GridWithHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private MultiLineGridView gridView;
    private RelativeLayout titleHeader;
    private TextView title;
    private TextView subTitle;
    private CustomImageView titleImg;
    private View underlineSpacing;
    private List<Banner> bannerList;
    private T viewOption;

    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private BannerGroup bannerGroup;
    /**
     * Total horizontal gap handed to the default adapter; setData derives it from gapValue, the
     * row size and the style type.
     */
    private int totalGap = 0;
    private int numberPerRow;
    private int styleType = 0;// 0表示横向模式 1表示纵向模式 2表示模板中心滚动风格
    /**
     * Spacing between items in dp, set from outside; setData sets it to 0 when the group has no
     * gap.
     */
    private int gapValue = 0;
    private int verticalGapValue = 5;
    private int gridViewTopMargin = 2;
    private int gridViewBottomMargin = 2;
    private boolean equationItemMargin = true;//等比例(gap:边距)
    /**
     * Inflates the layout into this view and caches its children; only the right container is made
     * clickable here, and its clicks go to onClick.
     */
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fragment_gridviewwithheader, this, true);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.color_white));
        gridView = (MultiLineGridView) findViewById(R.id.multilinegridview);
        titleHeader = (RelativeLayout) findViewById(R.id.titleHeader);
        title = (TextView) findViewById(R.id.title);
        leftContainer = (LinearLayout) findViewById(R.id.leftContainer);
        titleImg = (CustomImageView) findViewById(R.id.titleImg);
        underlineSpacing = findViewById(R.id.underlineSpacing);
        rightContainer = (LinearLayout) findViewById(R.id.rigntContainer);
        rightContainer.setOnClickListener(this);
        subTitle = (TextView) findViewById(R.id.subTitle);
        helper = new SkinManager();
    }

    /**
     * bundle包: 传入的数据中必须包含newBannerGroup和intervalWidth项
     * 
     * @param bundle
     */
    public void setData(Bundle bundle) {
        // A missing "newBannerGroup" entry leaves bannerGroup null, so the next line throws; a
        // missing "intervalWidth" reads as 0.
        bannerGroup = (BannerGroup) bundle.getParcelable("newBannerGroup");
        numberPerRow = bannerGroup.getNumberPerRow();
        bannerList = bannerGroup.getBannerList();
        float intervalWidth = bundle.getFloat("intervalWidth");
        /**
         * 设置gridview的样式
         */
        boolean hasGap = bannerGroup.getHasGap();
        boolean hasVerticalGap = bannerGroup.getHasVerticalGap();
        // The grid takes its column count straight from the group, so numberPerRow also drives the
        // row count in get304ImageHeight.
        gridView.setColumNum(numberPerRow);
        gridView.setIntervalWidth(intervalWidth);
        gridView.setLeftMargin(gapValue);
        if (!hasGap){
            gapValue = 0;
        }
        //横向风格
        if (styleType == 0){
            // Gaps sit between items and at both edges: a 5dp gap with 4 per row gives 5 × 5 = 25.
            totalGap = gapValue * (numberPerRow + 1);
            gridView.setStyleType(0);
            if (hasGap){
                // Each side gets the group padding minus one gap, e.g. 12dp padding and a 5dp gap
                // leave 7dp.
                gridView.setPadding(DensityUtils.dip2px(bannerGroup.getViewPadding()-gapValue),
                        0, DensityUtils.dip2px(bannerGroup.getViewPadding()-gapValue), 0);
            }else {
                gridView.setPadding(DensityUtils.dip2px(bannerGroup.getViewPadding()-gapValue), 0,
                        DensityUtils.dip2px(bannerGroup.getViewPadding()-gapValue), 0);
            }

            applyGroupStyle();
        }
        //竖向风格
        else if (1 == styleType){
            // Vertical gaps and the top and bottom padding are applied only when the group asks
            // for a vertical gap.
            if (hasVerticalGap){
                gridView.setBottomMargin(verticalGapValue);
                gridView.setTopMargin(verticalGapValue);
                gridView.setPadding(0, DensityUtils.dip2px(gridViewTopMargin), 0,
                        DensityUtils.dip2px(gridViewBottomMargin));
            }
            gridView.setStyleType(1);
            // Two gaps per item, one on each side: 5dp with 4 per row gives 40.
            totalGap = gapValue * 2 * numberPerRow;
            // The skin background is loaded onto the grid only when the skin preference is on.
            if (AppPreferences.getInstance().isShowSkin(CalravoApplication.getAppContext()))
                ImageUtils.loadBackground(bannerGroup.getGroupImgUrl(), gridView);
            //模板中心风格(滑动)
        }else if (2 == styleType){
            gridView.setBottomMargin(verticalGapValue);
            if (!hasVerticalGap){
                // Drops the top padding for groups without a vertical gap; the field keeps 0 for
                // later setData calls.
                gridViewTopMargin = 0;
            }
            // Group style 100 gets a 5dp top padding, whatever gridViewTopMargin holds.
            gridView.setPadding(DensityUtils.dip2px(bannerGroup.getViewPadding()), DensityUtils.dip2px(bannerGroup.getGroupStyle()==100?5:gridViewTopMargin),
                    DensityUtils.dip2px(bannerGroup.getViewPadding()), 0);
            gridView.setStyleType(2);
            // Gaps only between items: 5dp with 4 per row gives 15.
            totalGap = gapValue *(numberPerRow-1);
        }
            String title = bannerGroup.getTitle();
            TextView headerTextView = ((TextView) this.findViewById(R.id.title));
            headerTextView.setText(title);
            // Only the vertical style uses the height-based adapter; styles 0 and 2, and any other
            // value, use the default one.
            if (1 == styleType) {
                bindBannerAdapter();
            } else {
                bindDefaultAdapter();
        }
            
    }

    /**
     * 不同分组的不同设置
     */
    private void applyGroupStyle() {
        // Style 102 removes the grid's left margin. Style 200 replaces the padding with 12dp sides
        // and scaled 4dp top and bottom, and loads the skin background if the preference is on.
        if (bannerGroup.getGroupStyle() == 102){
            gridView.setLeftMargin(0);
        } else if (bannerGroup.getGroupStyle() == 200){
            gridView.setPadding(DensityUtils.dip2px(12), DensityUtils.dip2px(CommonUtils.scaleToScreen(4)),
                    DensityUtils.dip2px(12), DensityUtils.dip2px(CommonUtils.scaleToScreen(4)));
            if (AppPreferences.getInstance().isShowSkin(CalravoApplication.getAppContext()))
                ImageUtils.loadBackground(bannerGroup.getGroupImgUrl(),gridView);
        }
    }

    /**
     * 默认样式
     */
    public void bindDefaultAdapter() {
        // Built from the group, totalGap and the column count, so it reflects the style set up in
        // setData.
        BannerGridAdapter bga = new BannerGridAdapter(bannerGroup, totalGap,
                gridView.getColumNum(), backGroundDrawable, getViewOption());
        gridView.setAdaper(bga);
        gridView.setOnItemClickListener(this);
    }

    public void bindBannerAdapter() {
            // Item height is the per-row height times the image scale, and the row height itself
            // is passed as the second size.
            BannerGridAdapter bga = new BannerGridAdapter(bannerGroup,
                    calcImageHeight(get304ImageHeight(),bannerGroup.getImgScale()),
                    get304ImageHeight(), backGroundDrawable,1, getViewOption());
            gridView.setAdaper(bga);
            gridView.setOnItemClickListener(this);
    }
    
    /**
     * Splits the group's total height among its rows, with rows rounded up: 5 banners at 4 per row
     * give 2 rows. Each row then loses two scaled 4dp gaps. If one such gap is 12px, 2 rows take
     * about 12 × 2 × 2 = 48px, and a 216px group gives (216 − 48) / 2 = 84px. numberPerRow must be
     * nonzero when a group image scale is set, or the modulo throws.
     */
    private int get304ImageHeight(){
    	int imgHeight = 0;
        if (bannerGroup.getGroupImgScale() <= 0) {
        	imgHeight = DensityUtils.dip2px(61);
        } else{
        	imgHeight = (int) (1.0 * CommonUtils.getScreenWidth() / bannerGroup.getGroupImgScale());     //height
        	int rows;
        	if(bannerList.size()%numberPerRow == 0){
        		rows = (bannerList.size()/numberPerRow);
        	}else{
        		rows = (bannerList.size()/numberPerRow) + 1;
        	}
        	imgHeight = (imgHeight - DensityUtils.dip2px(CommonUtils.scaleToScreen(4) * 2 * rows))/rows; 
        }
        return imgHeight;
    }

    /**
     * With no image ratio a fixed 54dp is used; otherwise, e.g., an 84px row with ratio 0.8 gives
     * 67px.
     */
    private int calcImageHeight(int parentHeight, float imgRatio) {
        if (imgRatio <= 0) {      //商品
            return DensityUtils.dip2px(
                    54);
        } else {                 //经营时接口
            return (int) (parentHeight * imgRatio);
        }
    }

    /**
     * Showing the header also fills it from the group passed here, which need not be the one given
     * to setData.
     */
    public void setHeaderVisible(boolean b, BannerGroup bannerGroup) {
        if (b) {
            titleHeader.setVisibility(View.VISIBLE);
            setHeader(bannerGroup);
        } else {
            titleHeader.setVisibility(View.GONE);
        }

    }

    public void setHeader(BannerGroup bannerGroup) {
        if (!TextUtils.isEmpty(bannerGroup.getTitle())) {
            // An empty image URL hides the icon, but the load call below still runs with that URL.
            if (TextUtils.isEmpty(bannerGroup.getImgUrl()))
                titleImg.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(titleImg, bannerGroup.getImgUrl());
            title.setText(bannerGroup.getTitle());
        } else {
            // With no title the whole left side is hidden, icon included.
            leftContainer.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bannerGroup.getSubTitle())) {
            subTitle.setText(bannerGroup.getSubTitle());
        } else {
            // With no subtitle the clickable right side is hidden, so onClick cannot fire.
            rightContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View parent, View view, int position, long id) {
        // The position indexes the bannerList from setData, so setData must have run before clicks
        // arrive.
        TemplateUtils.startTemplate(bannerList, position);
        trackItemClick(position);
    }

    /**
     * Prefix for several event names in trackItemClick; while unset it is null, and string
     * concatenation then writes "null".
     */
    private String umengClickState;

    public void setUmengClickState(String state) {
        this.umengClickState = state;
    }

    private void trackItemClick(int index) {
        // Style 200 events are numbered from 1 whatever the view option.
        if (bannerGroup.getGroupStyle() == 200) {   //经营时滑动自定义
            UmengStat.trackEvent(CalravoApplication.getAppContext(),
                    "activity_banner_" + (index + 1));
        } else {    //商品
            if (getViewOption() instanceof BrandListPage) {
                // Each row size has its own offset added to the index: with 3 per row, index 0
                // sends umengClickState + "5".
                if (numberPerRow == 2) {
                    UmengStat.trackEvent(CalravoApplication.getAppContext(),
                            umengClickState + (index + 12));
                }
                if (numberPerRow == 3) {
                    UmengStat.trackEvent(CalravoApplication.getAppContext(),
                            umengClickState + (index + 5));
                }
                if (numberPerRow == 4) {
                    UmengStat.trackEvent(CalravoApplication.getAppContext(),
                            umengClickState + (index + 1));
                }
            } else if (getViewOption() instanceof CategoryOptions) {
                // Category type 4001 tracks only single-column clicks; other types send three
                // fixed events whatever the position.
                if (((CategoryOptions) getViewOption()).getCategoryType() != 4001) {
                    UmengStat.trackSexEvent(CalravoApplication.getAppContext(), "category_Bclass_all");
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), umengClickState
                            + "_Bclass");
                    UmengStat.trackEvent(CalravoApplication.getAppContext(),
                            "recommendation_taggroup_category");
                    BaseBean baseBean =
                            (BaseBean) bannerGroup.getBannerList().get(index);
                    if (baseBean == null) {

                    }
                } else {
                    if (numberPerRow == 1) {
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "search_list_banner");
                    }
                }
            } else if(getViewOption() instanceof DefaultFrontPage){
        		UmengStat.trackEvent(CalravoApplication.getAppContext(),
    					"recommendation_taggroup_information");
        	}
        }
    }

    /**
     * Takes a color resource id and resolves it; does nothing if the title view is missing.
     */
    public void setTitleHeaderTextViewColor(int color) {
        if (title != null) {
            title.setTextColor(getResources().getColor(color));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the right header container is registered with this listener, in initView.
        switch (v.getId()) {
            // 子标题点击事件
            case R.id.rigntContainer:
                Log.i("CJX", "子标题被点击了!");
                TemplateUtils.startTemplate(bannerGroup);
                break;
        }
    }
    
    SkinManager helper;

    public TextView getTitle() {
        return title;
    }

    public RelativeLayout getTitleHeader() {
        return titleHeader;
    }
    
    public int getGapValue() {
        return gapValue;
    }

    public int getVerticalGapValue() {
        return verticalGapValue;
    }

    public void setGapValue(int gapValue) {
        this.gapValue = gapValue;
    }

    public void setVerticalGapValue(int verticalGapValue) {
        this.verticalGapValue = verticalGapValue;
    }

    public int getGridViewTopMargin() {
        return gridViewTopMargin;
    }

    public void setGridViewTopMargin(int gridViewTopMargin) {
        this.gridViewTopMargin = gridViewTopMargin;
    }

    public int getGridViewBottomMargin() {
        return gridViewBottomMargin;
    }

    public void setGridViewBottomMargin(int gridViewBottomMargin) {
        this.gridViewBottomMargin = gridViewBottomMargin;
    }

    public boolean getIsEquationItemMargin() {
        return equationItemMargin;
    }

    public void setIsEquationItemMargin(boolean equationItemMargin) {
        this.equationItemMargin = equationItemMargin;
    }

    public Drawable getBackGroundDrawable() {
        return backGroundDrawable;
    }

    public void setBackGroundDrawable(Drawable backGroundDrawable) {
        this.backGroundDrawable = backGroundDrawable;
    }

    public int getStyleType() {
        return styleType;
    }

    /**
     * Read only by setData, so a change takes effect on the next setData call.
     */
    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

}
