/*
 * Configures the main screen's top bar for whichever bottom tab is selected and wires its click
 * handlers to search, shopping cart, messages and the social camera. updateTopBar is the entry
 * point: it picks a style method by tab index, and each style method sets a TopBarStyle, binds
 * listeners and toggles the bar through WidgetUtils.setGone. Search listeners read the checked tab
 * at click time and pull that tab's hint text, template and query from AppPreferences, which
 * clearSearchCache resets. One shared instance is handed out by getInstance and holds the last
 * background drawable set on the bar.
 */
package com.calravo.purchase.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.im.ImServiceHelper;
import com.calravo.purchase.microshop.goodscart.GoodsCartListActivity;
import com.calravo.purchase.search.SearchActivity;
import com.calravo.purchase.social.camera.activity.ImagePickActivity;
import com.calravo.purchase.social.common.LoginHelper;
import com.calravo.purchase.statistic.analytics.UmengStat;

/**
 * 工作目标：
 * 1.实现TopBar在MainActivity所有操作的逻辑；
 * 2.更新Topbar的样式
 * 3.监听Topbar里的左右各种View的事件
 *
 */
public class MainTopbarViewManager {

    /**
     * Lazily created shared instance; reset sets it back to null so the next getInstance builds a
     * fresh one.
     */
    private static MainTopbarViewManager instance = null;

    private Drawable backgroundDrawable;

    private MainTopbarViewManager() {

    }

    /**
     * Synchronized so two threads calling at once cannot both see null and create two instances.
     */
    public static synchronized MainTopbarViewManager getInstance() {
        if (instance == null) {
            instance = new MainTopbarViewManager();
        }
        return instance;
    }

    /**
     * Clears both the shared reference and the remembered background; a caller still holding the
     * old object keeps it, but getInstance returns a new one afterwards.
     */
    public void reset() {
        instance = null;
        backgroundDrawable = null;
    }

    /**
     * A null activity or top bar leaves the bar untouched. Indices 0, 1, 2 and 4 select the home,
     * category, social and personal styles; any other value, including 3, falls to default and
     * changes nothing.
     */
    public void updateTopBar(MainActivity activity, TopBarView topbar, int indexOfTab, Banner homeTopImage, View alphaView, boolean needScroll) {
        if (activity == null || topbar == null) {
            return;
        }
        Logger.debug("Front[MainTopbarViewManager]", "updateTopBar; indexOfTab-->" + indexOfTab);
        switch (indexOfTab) {
            case 0:  // home
                applyHomeStyle(activity, topbar, homeTopImage);
                break;
            case 1: // category
                applyCategoryStyle(activity, topbar);
                break;
            case 2: //social
                applySocialStyle(activity, topbar);
                break;
            case 4: // account
                applyPersonalStyle(activity, topbar);
                break;
            default:
                break;
        }
    }

    /**
     * Overload that fills in a null alpha view and false for scrolling.
     */
    public void updateTopBar(MainActivity activity, TopBarView topbar, int indexOfTab, Banner homeTopImage) {
        updateTopBar(activity, topbar, indexOfTab, homeTopImage, null, false);
    }

    public void updateTopBar(MainActivity activity, TopBarView topbar, int indexOfTab, Banner homeTopImage, View alphaView) {
        updateTopBar(activity, topbar, indexOfTab, homeTopImage, alphaView, false);
    }

    /**
     * Styles the bar passed in, then resets the bar returned by activity.getTopbar() and passes
     * that bar to showTopBarLayer.
     */
    private void applyPersonalStyle(MainActivity activity, TopBarView topbar) {
        topbar.setTopBarStyle(TopBarStyle.PERSONAL_STYLE); // 应用个人tab样式
        activity.getTopbar().resetAll();
        showTopBarLayer(activity, activity.getTopbar());
    }

    /**
     * Category and home share the same search and right-side bindings; only the style and the
     * analytics event name differ.
     */
    private void applyCategoryStyle(MainActivity activity, TopBarView topbar) {
        topbar.setTopBarStyle(TopBarStyle.CATEGORY_STYLE);
        bindSearchClick(activity, topbar, "category_search");
        bindRightViewClicks(activity, topbar);
        hideTopBarLayer(activity, topbar);
    }

    private void applyHomeStyle(MainActivity activity, TopBarView topbar, Banner homeTopImage) {
        topbar.setTopBarStyle(TopBarStyle.HOME_BASIC_STYLE);
        bindSearchClick(activity, topbar, "brand_search");
        bindRightViewClicks(activity, topbar);
        hideTopBarLayer(activity, topbar);
    }

    /**
     * Passes true to WidgetUtils.setGone for the bar, while hideTopBarLayer below passes false.
     */
    private void showTopBarLayer(MainActivity activity, TopBarView topbar) {
        WidgetUtils.setGone(topbar, true);
    }

    private void hideTopBarLayer(MainActivity activity, TopBarView topbar) {
        WidgetUtils.setGone(topbar, false);
    }

    private void bindSearchClick(final MainActivity activity, TopBarView topbar, final String trackName) {
        topbar.getMiddleView().setOnSearchEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defaults to empty strings, so a click while a tab other than 0 or 1 is checked
                // opens search with no hint, template or query.
                String middle = "";
                String template = "";
                String query = "";
                // The checked tab is read when the click happens, not when the listener was bound,
                // so the values follow the tab currently shown.
                if (activity.getCheckedTabIndex() == 0) {
                    middle = AppPreferences.getInstance().getHomeMiddleTest(activity);
                    template = AppPreferences.getInstance().getHomeWordlistTemplate(activity);
                    query = AppPreferences.getInstance().getHomeWordlistQuery(activity);
                } else if (activity.getCheckedTabIndex() == 1) {
                    middle = AppPreferences.getInstance().getCategoryMiddleText(activity);
                    template = AppPreferences.getInstance().getCategoryWordlistTemplate(activity);
                    query = AppPreferences.getInstance().getCategoryWordlistQuery(activity);
                }
                openSearch(activity, true, middle, template, query);

                // Two events go out per click: the tab-specific name (brand_search or
                // category_search) and the shared navigation_search.
                trackSearch(trackName);
            }
        });
    }
    
    /**
     * Restores the home and category hints to their default text and blanks their templates and
     * queries; the category side also clears its detail query, which has no home counterpart.
     */
    public void clearSearchCache(Context context){
        // 清空缓存
        AppPreferences.getInstance().setHomeMiddleTest(context, "搜索宝贝");
        AppPreferences.getInstance().setHomeWordlistTemplate(context, "");
        AppPreferences.getInstance().setHomeWordlistQuery(context, "");

        AppPreferences.getInstance().setCategoryMiddleText(context, "搜索宝贝");
        AppPreferences.getInstance().setCategoryWordlistTemplate(context, "");
        AppPreferences.getInstance().setCategoryDetailWordlistQuery(context, "");
        AppPreferences.getInstance().setCategoryWordlistQuery(context, "");
    }

    /**
     * The cart button opens the cart screen and the message button opens an IM conversation, both
     * through the methods below with the activity captured here.
     */
    private void bindRightViewClicks(final MainActivity activity, TopBarView topbar) {
        topbar.getRightView().setOnShopCartViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开购物车
		        openShopCart(activity);
            }
        });
        topbar.getRightView().setOnMessageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开IM
                openMessage(activity);
            }
        });
    }

    /**
     * A null drawable is ignored and leaves both the bar and the remembered drawable as they were;
     * otherwise the drawable is kept in the field and applied to the bar.
     */
    public void setTopBarBackground(TopBarView topBarView, Drawable backgroundDrawable) {
        if (backgroundDrawable != null) {
            this.backgroundDrawable = backgroundDrawable;
            WidgetUtils.setBackground(topBarView, backgroundDrawable);
            Logger.debug("Front[MainTopbarViewManager]", "set New TopBarBackground...");
        }
    }

    /**
     * 打开购物车
     */
    public void openShopCart(Activity activity) {
        // With a null activity nothing starts, no transition is applied and no navigation_cart
        // event is tracked.
        if (activity != null) {
            activity.startActivity(new Intent(activity, GoodsCartListActivity.class));
            CommonUtils.applyActivityTransition(activity, false);

            // 统计相关
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "navigation_cart");
        }
    }

    /**
     * 打开未读消息
     */
    private void openMessage(Activity activity) {
        if (activity != null) {
            // Passes null and false to openConversation; the null check on the activity guards the
            // call.
            ImServiceHelper.getInstance().openConversation(activity, null, false);
        }
    }

    /**
     * 友盟统计
     */
    private void trackSearch(String trackName) {
        UmengStat.trackEvent(CalravoApplication.getAppContext(), trackName);
        UmengStat.trackEvent(CalravoApplication.getAppContext(), "navigation_search");
    }

    public void openSearch(Activity activity, boolean isTopMiddle, String middleText, String template, String query) {
        // Pass-through to SearchActivity.start; the top bar's search box always calls it with
        // isTopMiddle set to true.
        SearchActivity.start(activity, isTopMiddle, middleText, template, query);
    }

    /**
     * The social tab uses the default style with a title and a camera button on the left, and
     * shows the notification view on the right.
     */
    private void applySocialStyle(final MainActivity activity, TopBarView topbar) {
        topbar.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topbar.getLeftView().setVisibility(View.VISIBLE);
        topbar.getMiddleView().setTopBarTitle(activity.getString(R.string.social_text));
        // 左边相机
        topbar.getLeftView().setLeftTextViewBackgroundResource(R.drawable.social_big_camera);
        topbar.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStat.trackEvent(activity, "social_photo_home");
                // The camera flow continues only when requireLogin returns false; the
                // social_photo_home event is tracked before that check, so it is recorded on both
                // branches.
                if (!LoginHelper.requireLogin(activity, "SOCIAL_PHOTO_PICK")) {
                    // Devices for which DeviceUtils.isSupportedVersion is false get a toast and
                    // the picker is not opened.
                    if (!DeviceUtils.isSupportedVersion()) {
                        ToastUtils.showToast(activity, R.string.version_too_low);
                        return;
                    }
                    ImagePickActivity.start(activity, null, 9001);
                    CommonUtils.applyActivityTransition(activity, false);
                }
            }
        });
        // Passes false to setGone for the notification view, then refreshes its red point so the
        // badge is current when the social bar appears.
        WidgetUtils.setGone(topbar.getRightView().getSocialTopbarNotificationView(), false);
        topbar.getRightView().getSocialTopbarNotificationView().refreshRedPoint();
        topbar.getLeftView().reset();
        // Ends by passing true to setGone for the whole bar, the same call showTopBarLayer makes.
        WidgetUtils.setGone(topbar, true);
    }

}
