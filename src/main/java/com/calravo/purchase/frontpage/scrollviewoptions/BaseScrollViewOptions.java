/*
 * Base class for front-page templates. A subclass supplies a template name, request parameters and
 * a response model class, and overrides whichever tab, header and mask hooks it needs; the
 * defaults here are no-ops or neutral values. init stores the activity, host view and presenter,
 * and it must run before showGroup, which uses the activity and host. Responses come in through
 * onDataReceived and go on to the inherited processResponse. Groups become header views through
 * showGroup, which picks a view factory by group kind. The class also keeps per-template state:
 * titles, tab names, extra tags, scroll offset and a has-more paging flag.
 */
package com.calravo.purchase.frontpage.scrollviewoptions;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.GroupView.BannerGroupViewFactory;
import com.calravo.purchase.app.view.GroupView.CustomListViewFactory;
import com.calravo.purchase.app.view.GroupView.DataListStyleViewFactory;
import com.calravo.purchase.app.view.GroupView.GroupViewFactory;
import com.calravo.purchase.frontpage.FrontPageBase;
import com.calravo.purchase.frontpage.FrontScrollPresenter;
import com.calravo.purchase.mask.MaskDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板ViewOptions基类
 */
public abstract class BaseScrollViewOptions extends FrontPageBase {

    /**
     * Banner-group factory used by showGroup. The constructor hands it this instance, and
     * subclasses may configure it further, for example with a click-statistics prefix.
     */
    protected final BannerGroupViewFactory<BaseScrollViewOptions> groupHelper = new BannerGroupViewFactory<>();

    private FrontScrollPresenter frontPage;
    protected FrontScrollPresenter.FrontScrollView frontPageHost;
    protected Activity activity;
    protected boolean expanded = false;//头部默认是否展开状态
    protected boolean pinned = false;//头部默认滚动滑动状态，固定或者滚动
    private boolean enabled = true;//是否可用

    private List<String> titles = new ArrayList<>();
    /**
     * Stays null until the first addExtraTag call, so callers of getExtraTags must handle null.
     */
    private List<String> extraTags;
    public List<String> tabNames = new ArrayList<>();
    private int scrollOffset = 0;
    /**
     * Highest group id shown so far. Starting at -1 lets the first group with any id of 0 or more
     * through.
     */
    private int currentGroupId = -1;
    private boolean hasMore = false;

    public BaseScrollViewOptions() {
        groupHelper.setViewOption(this);
    }

    /**
     * Must be called before showGroup or any hook that reads activity, frontPageHost or frontPage,
     * because those stay null until then.
     */
    public void init(Activity activity, FrontScrollPresenter.FrontScrollView frontPageHost, FrontScrollPresenter frontPage) {
        this.activity = activity;
        this.frontPageHost = frontPageHost;
        this.frontPage = frontPage;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Passes the response to processResponse, inherited from FrontPageBase. Subclasses overriding
     * this call super first so that processing still happens.
     */
    public void onDataReceived(ApiResponse response) {
        processResponse(response);
    }

    @Override
    public void applyDefaults(ApiResponse response) {

    }

    public Activity getActivity() {
        return activity;
    }

    public FrontScrollPresenter.FrontScrollView getFrontPageHost() {
        return frontPageHost;
    }

    public FrontScrollPresenter getFrontPage() {
        return frontPage;
    }

    public void onBannerList(ArrayList<Banner> items) {
    }

    public void onEventList(ArrayList<Banner> items) {
    }

    /**
     * Hook run on each accepted group before its view is built. The default clears the padding to
     * 0, and subclasses may set their own.
     */
    protected Group prepareGroup(Group group) {
        group.setViewPadding(0);
        return group;
    }

    public void showGroup(Group group) {
        // Only groups with rising ids get through. After ids 1 and 2 are shown, a repeat of 2 or a
        // late 1 is ignored, so groups must arrive in ascending id order.
        if (group.getGroupId() > currentGroupId) {
            group = prepareGroup(group);
            currentGroupId = group.getGroupId();
            Logger.debug("mCurrentGroupId==>" + currentGroupId);
            View v = null;
            // Interval width is reset to 0 before every view is created, so one group's setting
            // does not carry over to the next banner group.
            groupHelper.setIntervalWidth(0f);
            // The checks run in order and the first matching kind wins, so a group that reports
            // more than one kind gets the earliest factory.
            if (group.isShopGroup()) {
                v = GroupViewFactory.getInstance().createView(activity, group);
            } else if (group.isBrandGroup()) {
                v = DataListStyleViewFactory.getInstance().createView(activity, group);
            } else if (group.isProductGroup()) {
                v = CustomListViewFactory.getInstance().createView(activity, group);
            } else if (group.isBannerGroup()) {
                v = groupHelper.createView(activity, group);
            }
            // When no kind matches or a factory returns null, nothing is added, but currentGroupId
            // has still advanced past this group.
            if (v != null)
                getFrontPageHost().addHeaderView(v);
        }
    }

    public List<String> getTitles() {
        return titles;
    }

    protected void addTitle(String title) {
        titles.add(title);
    }

    /**
     * tab对应的名称
     */
    public String getTabName(Banner item, int index) {
        // An empty list gives an empty string, not an exception.
        if (CommonUtils.isListEmpty(tabNames)) {
            return "";
        }
        // With three names, index 3 or -1 falls outside the list and gives an empty string.
        if (index < 0 || index >= tabNames.size()) {
            return "";
        }
        return tabNames.get(index);
    }

    public void addTabName(String tabName) {
        tabNames.add(tabName);
    }

    abstract public String getTemplateName();

    abstract public String getRequestParams();

    abstract public Class<? extends ApiResponse> getModelClass();

    public MaskDialog createMask(Context context, final ArrayList<Banner> navs) {
        return null;
    }

    /**
     * 获取头部的高度，子类通过获取部件高度来计算模板头部的高度
     */
    public int getHeaderHeight() {
        return 0;
    }

    public void clear() {
    }


    /**
     * 根据tabKey获取buildTabKey
     */
    public String buildTabKey(String tabKey, int position) {
        return null;
    }

    public List<String> getExtraTags() {
        return extraTags;
    }

    /**
     * Creates the list on first use, so it holds tags in the order they were added.
     */
    public void addExtraTag(String extraTag) {
        if (extraTags == null) {
            extraTags = new ArrayList<>();
        }
        extraTags.add(extraTag);
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasMore() {
        return this.hasMore;
    }

    //default true
    public boolean isHeaderEnabled() {
        return true;
    }

    public void onTabSelected(int index, int select, View tab, Context context, ArrayList<Banner> list) {
    }

    public void onTabUnselected(int index, int deselect, View tab, Context context, ArrayList<Banner> list) {
    }

    public void onTabScrolled(int position, int total, float positionOffset, boolean reverse, View tab, Context context, ArrayList<Banner> list) {
    }

    public void onTabScrollEnd(int index, int total, float positionOffset, boolean reverse, View tab, Context context, ArrayList<Banner> list) {
    }

    /**
     * -1 means the template supplies no custom tab layout.
     */
    public int getTabLayoutRes() {
        return -1;
    }

    public void bindTab(View layout, Context context, int index, ArrayList<Banner> list) {
    }

    public int getTabHeight(Context context) {
        // Default tab height of 40dp, converted to pixels.
        return DensityUtils.dip2px(40f);
    }

    public FrameLayout.LayoutParams createTabLayoutParams(View layout, Context context, int index, ArrayList<Banner> list) {
        return null;
    }

    public Drawable getTabBackground(View layout) {
        return null;
    }

    public com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.abs.IPagerIndicator createNavigatorAdapter(Context context) {
        return null;
    }

    public void attachHeader(ViewGroup headerContainer, Context context) {
    }

    /**
     * By default the template never takes over scroll handling.
     */
    public boolean shouldInterceptScroll(boolean isSoonToTheBottom, int offset, int currentChildAdaper, int firstVisibleItem) {
        return false;
    }

    public void onBannerListChanged(ArrayList<Banner> list) {
    }

    /**
     * 头部动画时长，0表示使用默认时长
     */
    public int getAnimDuration() {
        return 0;
    }
}
