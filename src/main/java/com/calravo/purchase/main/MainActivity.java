/*
 * Hosts the app's main screen. It has a bottom RadioGroup of five tabs whose content is shown by a
 * MainTabController presenter, plus a top bar, badge dots, a cart counter, skin icons and snow
 * overlays. Tab indices 0 to 4 map to home, buy, category, cart and personal throughout. A tab
 * change runs through onCheckedChanged, which either hands a factory bundle to the presenter or
 * calls that tab's own show method. Intents carrying a "template" extra choose the tab and pass
 * their extras along in pendingExtras, while EventBus events and shared-preference changes clear
 * badges, toggle bars or reload tabs. The tab fields must be assigned by initViews before any
 * intent, event or lifecycle handler touches them.
 */
package com.calravo.purchase.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.PersonalEvent;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Sex;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.PopupRadioButton;
import com.calravo.purchase.app.view.topbarview.TopBarStyler;
import com.calravo.purchase.frontpage.FloatingLayerState;
import com.calravo.purchase.frontpage.brand.BrandListPage;
import com.calravo.purchase.frontpage.scrollviewoptions.CategoryOptions;
import com.calravo.purchase.frontpage.scrollviewoptions.TodayBuyScrollViewOptions;
import com.calravo.purchase.mask.SocialInfoDialog;
import com.calravo.purchase.microshop.bean.response.GoodsCartPriceResponse;
import com.calravo.purchase.microshop.coupon.EmptyCouponHolder;
import com.calravo.purchase.microshop.coupon.PersonalTimeStore;
import com.calravo.purchase.microshop.goodscart.price.CartPriceReminder;
import com.calravo.purchase.react.dialog.RnDialogEvent;
import com.calravo.purchase.snow.SnowDisplayLimiter;
import com.calravo.purchase.snow.SnowEvent;
import com.calravo.purchase.snow.SnowOverlay;
import com.calravo.purchase.snow.SnowView;
import com.calravo.purchase.social.bean.LiveStreamModel;
import com.calravo.purchase.social.live.core.service.LiveChatManager;
import com.calravo.purchase.social.live.display.FloatWindowHelper;
import com.calravo.purchase.social.live.view.VideoLivePlayView;
import com.calravo.purchase.statistic.StatManager;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.ThirdPartyManager;
import com.calravo.purchase.view.ConfirmDialog;
import com.calravo.purchase.view.photocropper.CropIntents;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseMVPActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        RadioGroup.OnCheckedChangeListener, MainView, SkinIconLoader.IconLoadCallback,
        SnowOverlay.SnowOverlayListener, DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    private RadioGroup tabGroup = null;
    private PopupRadioButton homeTab = null;
    private PopupRadioButton buyTab = null;
    private PopupRadioButton categoryTab = null;
    private PopupRadioButton carTab = null;
    private PopupRadioButton personalTab = null;
    private RelativeLayout cartContainer;
    private CustomTextView cartMessageView;

    /**
     * Created lazily by obtainPresenter; the handlers that can run before it exists check it for
     * null first.
     */
    private MainTabController presenter = null;

    /**
     * Gender read from AppPreferences; onResume compares it with the stored value to detect a
     * change and reload tabs, and every per-gender popup flag is read and written with it.
     */
    private Sex sex = null;

    /**
     * Set in onSaveInstanceState and cleared in onCreate, onRestoreInstanceState and onResume;
     * while true, the back key opens no exit dialog and the next key press is swallowed.
     */
    private boolean stateSaved = false;
    /**
     * Set only in onDestroy; once true, the exit dialog can no longer be opened.
     */
    private boolean destroyed = false;
    private boolean sexChanged = false;

    /**
     * Tag put on each shade view so removeShadeView removes only a child that showShadeView added.
     */
    private String shadeViewTag = "SHADE_VIEW_TAG";

    /**
     * True when the current tab was shown from a TabBundleFactory bundle; only then is the back
     * key offered to the presenter first.
     */
    private boolean topbarShown = false;
    private int lastTabIndex; // 最后一次选中的Tab索引
    /**
     * True once onResume has run; handleIntent resets it for template intents so the next onResume
     * keeps the template's tab instead of reselecting lastTabIndex.
     */
    private boolean resumed = false;

    private TabCheckListener tabChangeListener;

    /**
     * Extras of the intent being handled, passed to the presenter's show methods;
     * selectTabForTemplate nulls it after switching, so later tab clicks pass null.
     */
    private Bundle pendingExtras;

    /**
     * Snow overlays registered by onSnowCreated, split by the type of their view options;
     * stopSnowViews hides both.
     */
    private SnowView topSnowView, bottomSnowView;

    private SkinManager resourceHelper;

    /**
     * Becomes true only after onIconsLoaded receives exactly ten drawables; while false,
     * setTabTitles fills empty tab titles with default strings.
     */
    boolean skinLoaded;

    /**
     * Banner passed to the top bar only when tab 0 is shown.
     */
    private Banner banner;

    /**
     * Built once by initGoodsCartPrice; its listener stores the next request time and shows or
     * clears price hints above the tab group.
     */
    private CartPriceReminder goodsCartManager;

    /**
     * Mirrors onWindowFocusChanged; the new-message hint above the tabs is shown only while the
     * window has focus.
     */
    private boolean hasWindowFocus;

    @Override
    protected Presenter createPresenter() {
        return obtainPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getMainUi();
    }

    @Override
    public boolean isDestroyed() {
        return super.isDestroyed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppManager.getInstance().setPageUrl(getClass().getName());
        super.onCreate(savedInstanceState);

        stateSaved = false;
        destroyed = false;

        // On recreation the saved bundle is handed to the presenter so it can replace its React
        // fragment; on a fresh launch savedInstanceState is null and this is skipped.
        if (presenter != null && savedInstanceState != null) {
            presenter.replaceReactFragment(savedInstanceState);
        }

        trackAppLaunch();
        // Picks the initial tab from the launch intent, which needs the tab buttons already found.
        handleIntent(getIntent());
        EventBus.getDefault().register(this);
        // Listening to the app-wide preferences lets cart count, gender and unread-message keys
        // update the UI; onDestroy unregisters this listener and EventBus.
        PreferenceUtils.getPreferences(CalravoApplication.getAppContext())
                .registerOnSharedPreferenceChangeListener(this);

        ThirdPartyManager.getInstance().showAdOrRefreshToken(this);
        // Cookies are synced only for a logged-in account.
        if (AccountHelper.isLoggedIn((Context) this)) {
            ThirdPartyManager.getInstance().syncCookies();
        }

        // Either requests cart price tips now or shows the no-tips hint, depending on the stored
        // status and next request time.
        initGoodsCartPrice();
        // 使用移动网络时提示
        if (NetworkUtils.isNetworkConnected(CalravoApplication.getAppContext())
                && !NetworkUtils.isWifiConnected(CalravoApplication.getAppContext())) {
            ToastUtils.showToast(MainActivity.this, R.string.toast_mobile_network);
        }
    }

    /**
     * 处理传递过来的数据，根据 template 跳转到对应的Tab
     */
    private void handleIntent(Intent intent) {
        // Extras with a non-empty "template" go to selectTabForTemplate; a null intent, missing
        // extras or an empty template fall back to the configured skip tab.
        if (intent != null && intent.getExtras() != null) {
            String template = intent.getExtras().getString("template");
            if (!TextUtils.isEmpty(template)) {
                // Keeps onResume from overriding the template's tab with the tab remembered in
                // onPause.
                resumed = false;
                pendingExtras = intent.getExtras();
                selectTabForTemplate(template);
            } else {
                selectSkipTab();
            }
        } else {
            selectSkipTab();
        }
    }

    /**
     * Checks the tab given by the dynamic getSkipToTab setting, using the 0 to 4 tab order; any
     * value outside that range, such as -1 or 7, selects tab 2 (category). Checking fires
     * onCheckedChanged only if that tab was not already checked.
     */
    public void selectSkipTab() {
        int tabNo = AppManager.getInstance().getSettingsDynamic().getSkipToTab();
        if (tabNo < 0 || tabNo > 4) {
            categoryTab.setChecked(true);
            return;
        }
        switch (tabNo) {
            case 0:
                homeTab.setChecked(true);
                break;
            case 1:
                buyTab.setChecked(true);
                break;
            case 2:
                categoryTab.setChecked(true);
                break;
            case 3:
                carTab.setChecked(true);
                break;
            case 4:
                personalTab.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The intent is handled first so the tab switches, then it is forwarded to the presenter;
        // super.onNewIntent runs last.
        handleIntent(intent);
        ((MainTabController) getPresenter()).forwardIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Maps a template to a tab. setChecked(true) on a button that is already checked fires no
     * onCheckedChanged, so when the target is the current tab its content is refreshed directly
     * with the extras here. Otherwise setChecked triggers onCheckedChanged synchronously, which
     * still sees pendingExtras before it is nulled at the end. Unknown templates select tab 2.
     */
    private void selectTabForTemplate(String template) {
        int current = getCheckedTabIndex();
        switch (template) {
            case "JKJ":
            case "FASHION":
            case "ZDMNEWEST":
            case "BRAND":
                // The four brand-like templates also add a JSON "query" entry to pendingExtras,
                // which handleIntent has just assigned, so it is not null here.
                putQueryArgs();
                if (current == 0 && presenter != null) {
                    if (!showTabTopbar(0, true)) {
                        presenter.showBrandTab(pendingExtras);
                    }
                }
                homeTab.setChecked(true);
                break;
            case "CATEGORY_V3":
                if (current == 1 && presenter != null) {
                    if (!showTabTopbar(1, true)) {
                        presenter.showCategoryTab(pendingExtras);
                    }
                }
                buyTab.setChecked(true);
                break;
            case "SOCIAL_FEED_LIST":
                if (current == 2 && presenter != null) {
                    if (!showTabTopbar(2, true)) {
                        presenter.showSocialTab(pendingExtras);
                    }
                }
                categoryTab.setChecked(true);
                break;
            case "MYCART":
                if (current == 3 && presenter != null) {
                    if (!showTabTopbar(3, false)) {
                        presenter.showCartTab(pendingExtras);
                    }

                }
                carTab.setChecked(true);
                break;
            case "PERSONAL":
                if (current == 4 && presenter != null) {
                    if (!showTabTopbar(4, false)) {
                        presenter.showPersonalTab(pendingExtras, false);
                    }
                }
                personalTab.setChecked(true);
                break;
            default:
                categoryTab.setChecked(true);
                break;
        }
        // Clearing here keeps these extras from being reused by a later tab click or reload.
        pendingExtras = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainEvent event) {
        if (event == null) {
            return;
        }
        switch (event) {
            case EVENT_99_LIST_DONE:
                clearHomeBadge();
                break;
            case EVENT_BUY_LIST_DONE:
                clearBuyBadge();
                break;
            case EVENT_BRAND_LIST_DONE:
                clearHomeBadge();
                break;
            case EVENT_CATEGORY_NEW_DONE:
                clearBuyBadge();
                break;
            case EVENT_SOCIAL_DONE:
                clearCategoryBadge();
                break;
            case EVENT_CHANGE_SEX:
                reloadTabs();
                break;
            default:
                break;
        }
    }

    /**
     * 监听 Topbar 隐藏 TopbarEvent.TOPBAR_HOME_EVENT 用于更新home的Topbar
     * TopbarEvent.BOTTOM_BAR_HIDE_EVENT，TopbarEvent.BOTTOM_BAR_SHOW_EVENT
     * 用于底部Bar的隐藏、显隐 TopbarEvent.ALL_PAGE_ALPHA_ZERO_TO_ONE切换页面
     * 切换时先把淡入View显出然后消融 TopbarEvent.ALL_PAGE_ALPHA_ONE_TO_ZERO切换页面
     * 切换时先把淡出View隐藏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopbarEvent event) {
        // The home top bar is rebuilt only while tab 0 is checked; on other tabs this event does
        // nothing.
        if (event == TopbarEvent.TOPBAR_HOME_EVENT) {
            if (getCheckedTabIndex() == 0) {
                MainTopbarViewManager.getInstance().updateTopBar(this, getTopbar(), 0, getTopbarBanner());
            }
        } else if (event == TopbarEvent.BOTTOM_BAR_HIDE_EVENT) {
            hide(bottomBarView);
        } else if (event == TopbarEvent.BOTTOM_BAR_SHOW_EVENT) {
            show(bottomBarView);
        } else if (event == TopbarEvent.ALL_PAGE_ALPHA_ZERO_TO_ONE) {
            // Fades a white full-screen cover from transparent to opaque over 500 ms; it stays
            // until the ONE_TO_ZERO event or onResume removes it.
            showShadeView(0, 1, 500, false);
        } else if (event == TopbarEvent.ALL_PAGE_ALPHA_ONE_TO_ZERO) {
            removeShadeView();
        }
    }

    /**
     * 更新 个人信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonalEvent event) {
        if (event == null) {
            return;
        }
        // Only UPDATE_USER_INFO refreshes the social web tab; other personal events are ignored.
        if (event == PersonalEvent.UPDATE_USER_INFO) {
            presenter.refreshSocialWebTab();
        }
    }

    /**
     * 更优惠码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyCouponHolder event) {
        if (event == null) {
            return;
        }
        // Recomputes the personal tab dot from PersonalTimeStore, then hides the end-time coupon
        // hint.
        updateCouponTab();
        FloatingLayerState.getInstance().hideEndtimeCoupon();
    }

    /**
     * 移除淡入淡出View
     */
    private void removeShadeView() {
        // Only the topmost child of the shade container is examined, so one call removes at most
        // one shade view and leaves other children in place.
        View lastView = getShadeContainer().getChildAt(
                getShadeContainer().getChildCount() - 1);
        if (lastView.getTag() != null && lastView.getTag().equals(shadeViewTag)) {
            getShadeContainer().removeView(lastView);
        }
    }

    /**
     * 显示淡入淡出View
     */
    private void showShadeView(int start, int end, int duration, boolean is) {
        // Records a stat event each time a shade is shown.
        UmengStat.onEvent("xlsf_shouye");
        //淡入淡出View
        final View shadeView = new View(getApplicationContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        shadeView.setBackgroundColor(getResources().getColor(R.color.color_white));
        shadeView.setTag(shadeViewTag);
        getShadeContainer().addView(shadeView, lp);
        //设置渐变动画
        AlphaAnimation alphaAnimation = null;
        alphaAnimation = new AlphaAnimation(start, end);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        shadeView.startAnimation(alphaAnimation);
    }

    /**
     * 监听上传Event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadEvent event) {
        // Upload events are passed straight to ThirdPartyManager on the main thread.
        ThirdPartyManager.getInstance().onUploadEventOnMainThread(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnowEvent event) {
        // Non-null snow events are forwarded to the presenter.
        if (event != null) {
            ((MainTabController) getPresenter()).onSnowEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRnDialogDismiss(RnDialogEvent event) {
        // Closing a React dialog clears the category tab badge.
        clearCategoryBadge();
    }

    @Override
    public void onDestroy() {

        // Unregistering first stops events and preference callbacks from reaching the views during
        // teardown.
        EventBus.getDefault().unregister(this);
        PreferenceUtils.getPreferences(CalravoApplication.getAppContext())
                .unregisterOnSharedPreferenceChangeListener(this);
        FloatingLayerState.getInstance().dismissImMessage();
        ExitDialogManager.getInstance().dismissDialog();
        FloatingLayerState.getInstance().dismissPriceHints();
        destroyed = true;
        // Tears down shared singleton state used by this page: storage, page URL, top bar manager,
        // statistics, exit dialog, cached top bar drawables and the skin in use.
        AppManager.getInstance().releaseStorage();
        AppManager.getInstance().setPageUrl(null); // 关闭了主页面,把pageId设为null
        MainTopbarViewManager.getInstance().reset();
        StatManager.stop(CalravoApplication.getAppContext());
        ExitDialogManager.getInstance().release();
        TopBarStyler.clearCachedDrawables();
        MainTopbarViewManager.getInstance().openShopCart(this);
        SkinManager.clearUsingSkin();

        // Hides any snow overlay still on screen.
        stopSnowViews();

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The checked tab is saved so onRestoreInstanceState can rebuild the top bar for it, and
        // the presenter's React arguments are stored under "fragmentArguments". Any exception is
        // logged and swallowed; if it is thrown before super.onSaveInstanceState, that call is
        // skipped.
        try {
            // Set first, so the exit dialog and the next key press are suppressed even if saving
            // fails.
            stateSaved = true;
            outState.putInt("keyCheckedIndex", getCheckedTabIndex());
            outState.putBundle("fragmentArguments",
                    ((MainTabController) getPresenter())
                            .getReactArguments());
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            Logger.error(e.getMessage() + "");
        }
    }

    /**
     * Tests each button in turn and returns its index in the order 0 home, 1 buy, 2 category, 3
     * cart, 4 personal; when no button is checked it returns 2.
     */
    public int getCheckedTabIndex() {
        int checkedTab = 2;
        if (homeTab.isChecked()) {
            checkedTab = 0;
        } else if (buyTab.isChecked()) {
            checkedTab = 1;
        } else if (categoryTab.isChecked()) {
            checkedTab = 2;
        } else if (personalTab.isChecked()) {
            checkedTab = 4;
        } else if (carTab.isChecked()) {
            checkedTab = 3;
        }
        return checkedTab;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        stateSaved = false;
        destroyed = false;

        // Mirrors onCreate, so the presenter rebuilds its React fragment from the saved bundle.
        if (presenter != null && savedInstanceState != null) {
            presenter.replaceReactFragment(savedInstanceState);
        }

        if (savedInstanceState != null) {
            // A bundle without this key yields 0, which rebuilds the home top bar.
            int checkedTab = savedInstanceState.getInt("keyCheckedIndex");
            MainTopbarViewManager.getInstance().updateTopBar(this, getTopbar(),
                    checkedTab, getTopbarBanner());
        }
        // Without a loaded skin, restored tabs with empty text get their default titles.
        setTabTitles();
    }

    @Override
    protected void onResume() {
        // Any shade left over from a page switch is removed on return.
        removeShadeView();
        stateSaved = false;

        // Tabs are reloaded when the stored gender differs from the field, or when the stored
        // popup time is not CommonUtils' 9:00 value; a stale popup time also sets the product-list
        // update flag for both genders. Otherwise, on a later resume, the tab remembered in
        // onPause is checked again, and the personal tab also refreshes the account state.
        long popupTime = AppPreferences.getInstance().getPopupTime(this, sex);
        Sex spKeySex = AppPreferences.getInstance().getSex(this);
        if (spKeySex != sex || popupTime != CommonUtils.getTimeOfDayMillis(9, 0)) {
            sex = AppPreferences.getInstance().getSex(this);
            if (popupTime != CommonUtils.getTimeOfDayMillis(9, 0)) {
                AppPreferences.getInstance().setProductListUpdateShown(this,
                        Sex.SEX_BOY, true);
                AppPreferences.getInstance().setProductListUpdateShown(this,
                        Sex.SEX_GIRL, true);
            }
            reloadTabs();
        } else if (resumed) {
            switch (lastTabIndex) {
                case 0:
                    homeTab.setChecked(true);
                    break;
                case 1:
                    buyTab.setChecked(true);
                    break;
                case 2:
                    categoryTab.setChecked(true);
                    break;
                case 3:
                    carTab.setChecked(true);
                    break;
                case 4:
                    personalTab.setChecked(true);
                    ((MainTabController) getPresenter())
                            .refreshAccountState();
                    break;
                default:
                    break;
            }
        }
        // Set after the reselect check; handleIntent clears it again when a template intent
        // arrives.
        resumed = true;
        updateCartBadge();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Remembers the checked tab so onResume can reselect it.
        lastTabIndex = getCheckedTabIndex();
        super.onPause();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // bottomBar buttons:
        tabGroup = (RadioGroup) mViewFinder.findView(R.id.mainTab);
        homeTab = (PopupRadioButton) mViewFinder.findView(R.id.mainTab99);
        buyTab = (PopupRadioButton) mViewFinder.findView(R.id.mainTabBuy);
        categoryTab = (PopupRadioButton) mViewFinder.findView(R.id.mainTabCategory);
        personalTab = (PopupRadioButton) mViewFinder.findView(R.id.mainTabPersonal);
        carTab = (PopupRadioButton) mViewFinder.findView(R.id.mainTabCar);
        cartContainer = (RelativeLayout) mViewFinder.findView(R.id.mainTab99_cart);
        cartMessageView = (CustomTextView) mViewFinder.findView(R.id.mainTab99_message_cart);

        // The listener is attached before any tab is checked, so every later setChecked that
        // changes the selection goes through onCheckedChanged.
        tabGroup.setOnCheckedChangeListener(this);

        sex = AppPreferences.getInstance().getSex(this);

        initTabStates();

        // Resets the per-day snow display counts when the day has changed.
        SnowDisplayLimiter.resetDailyCountsIfNewDay(this);

        updateCartBadge();

        initResources();
    }

    /**
     * The reminder and its listener are built once; later calls reuse them.
     */
    private void initGoodsCartPrice() {
        if (goodsCartManager == null) {
            goodsCartManager = new CartPriceReminder();
            goodsCartManager.setListener(new CartPriceReminder.PriceTipsListener() {

                @Override
                public void onTipsReceived(GoodsCartPriceResponse.GoodsCartPriceTips tips) {
                    if (tips != null) {
                        // The interval from the tips is stored under the same key that is read
                        // below as the next allowed request time in seconds.
                        PreferenceUtils.putInt(MainActivity.this, "key_request_goodscart_price_intervar", tips.getInterval());
                    }
                    FloatingLayerState.getInstance().showPriceHints(tabGroup, tips);
                }

                @Override
                public void onTipsUnavailable() {
                    // With no tips available, the price hint is still updated, with null.
                    FloatingLayerState.getInstance().showPriceHints(tabGroup,null);
                }
            });
        }
        // 1.状态为0
        // 2.当前时间大于 interval
        int status = PreferenceUtils.getInt(this, "key_goodscart_price_status", 0);
        int lastRequestTime = PreferenceUtils.getInt(this, "key_request_goodscart_price_intervar", 0);
        // A request is made only when the stored status is 0 and the current time in seconds is
        // past the stored value. With nothing stored, both default to 0, so the request goes out.
        // If the stored value lies 1000 seconds ahead of now, requests stop until that time
        // passes, and the hint is shown with null tips instead.
        if (status == 0 && System.currentTimeMillis() / 1000 > lastRequestTime) {
            goodsCartManager.requestPriceTips();
        } else {
            FloatingLayerState.getInstance().showPriceHints(tabGroup, null);
        }
    }

    public boolean isSkinLoaded() {
        return skinLoaded;
    }

    /**
     * Copies skin files into the in-use skin folder, creating it first if missing; copy errors are
     * printed and ignored. When the skin is active, SkinIconLoader reports back through
     * onIconsLoaded or onLoadFailed; otherwise the skin flag and preference are turned off.
     */
    private void initResources() {
        resourceHelper = new SkinManager();
        try {
            File downFolder = new File(SkinManager.getUsingSkinDir());
            if (downFolder == null || !downFolder.exists()) {
                downFolder.mkdirs();
            }
            DeviceUtils.copyFiles(this, SkinManager.getSkinDir(), SkinManager.getUsingSkinDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resourceHelper.isSkinActive()) {
            new SkinIconLoader().loadIcons(this);
        } else {
            skinLoaded = false;
            AppPreferences.getInstance().setShowSkin(this, false);
        }
    }

    /**
     * A positive stored cart count shows the badge with its number (a count of 3 shows "3"); zero
     * or a negative count hides the badge container.
     */
    private void updateCartBadge() {
        long cartNum = AppPreferences.getInstance().getGoodsCartNum(this);
        if (cartNum > 0) {
            WidgetUtils.setInvisible(cartContainer, false);
            cartMessageView.setText(String.valueOf(cartNum));
        } else {
            WidgetUtils.setInvisible(cartContainer, true);
        }
    }

    /**
     * Applies only when no skin has loaded, and only to tabs with empty text, so titles already
     * set are kept.
     */
    private void setTabTitles() {
        if (!skinLoaded) {
            setTabTitleIfEmpty(homeTab, getString(R.string.main_tab_home_page));// 首页
            setTabTitleIfEmpty(buyTab, getString(R.string.main_tab_category));// 分类
            setTabTitleIfEmpty(categoryTab, getString(R.string.main_tab_social));
            setTabTitleIfEmpty(personalTab, getString(R.string.main_tab_my));// 我的
            setTabTitleIfEmpty(carTab, getString(R.string.main_tab_car));
        }
    }

    private void setTabTitleIfEmpty(PopupRadioButton tab, String title) {
        if (TextUtils.isEmpty(tab.getText())) {
            tab.setText(title);
            Logger.debug("Front[MainActivity]", "set Text-->" + title);
        }

    }

    /**
     * Called from initViews and reloadTabs. If isWithinTimeWindow(9, 0, ...) is true for the last
     * popup save time, every per-gender popup flag and both product-list update flags are set. The
     * popup time and save time are then rewritten. Each tab's dot is shown or hidden from its
     * flag, except the personal tab, which follows PersonalTimeStore.
     */
    private void initTabStates() {
        sex = AppPreferences.getInstance().getSex(this);

        long oldTime = AppPreferences.getInstance().getPopupSaveTime(this, AppPreferences.getInstance().getSex(this));
        if (CommonUtils.isWithinTimeWindow(9, 0, oldTime)) {
            AppPreferences.getInstance().setPostSalePopupShown(this, sex,
                    true);
            AppPreferences.getInstance().setBuyPopupShown(this, sex,
                    true);
            AppPreferences.getInstance().setBrandPopupShown(this, sex,
                    true);
            AppPreferences.getInstance().setCategoryPopupShown(this, sex,
                    true);
            AppPreferences.getInstance().setProductListUpdateShown(this,
                    Sex.SEX_BOY, true);
            AppPreferences.getInstance().setProductListUpdateShown(this,
                    Sex.SEX_GIRL, true);
        }

        AppPreferences.getInstance().setPopupTime(this, sex, 9, 0);
        AppPreferences.getInstance().setPopupSaveTime(this, sex);

        if (AppPreferences.getInstance().isPostSalePopupShown(this, sex)) {
            homeTab.showPopup();
        } else {
            homeTab.hidePopup();
        }

        if (AppPreferences.getInstance().isBuyPopupShown(this, sex)) {
            buyTab.showPopup();
        } else {
            buyTab.hidePopup();
        }

        if (AppPreferences.getInstance().isCategoryPopupShown(this, sex)) {
            categoryTab.showPopup();
        } else {
            categoryTab.hidePopup();
        }

        updateCouponTab();

    }

    private void updateCouponTab() {
        boolean hasNewTime = PersonalTimeStore.hasNewRemainPersonalTime(this);
        if (hasNewTime) {
            personalTab.showPopup();
        } else {
            personalTab.hidePopup();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        updateCartBadge();
        switch (checkedId) {
            case R.id.mainTab99:
                ((MainTabController) getPresenter()).updateTabSelection(0);
                // With a connection and a popup time that no longer matches the 9:00 value, both
                // product-list flags are set and tabs reload; reloadTabs re-checks the already
                // checked home tab, which does not re-enter this method.
                if (NetworkUtils.isNetworkConnected(CalravoApplication.getAppContext())) {
                    Sex spKeySex = AppPreferences.getInstance().getSex(CalravoApplication.getAppContext());
                    long popupTime = AppPreferences.getInstance().getPopupTime(this, spKeySex);
                    if (popupTime != CommonUtils.getTimeOfDayMillis(9, 0)) {
                        AppPreferences.getInstance().setProductListUpdateShown(this, Sex.SEX_BOY, true);
                        AppPreferences.getInstance().setProductListUpdateShown(this, Sex.SEX_GIRL, true);
                        reloadTabs();
                    }
                }

                MainTopbarViewManager.getInstance().updateTopBar(this, getTopbar(), 0, getTopbarBanner());
                if (!showTabTopbar(0, true)) {
                    presenter.showBrandTab(pendingExtras);
                }
                notifyTabChanged(group, checkedId);
                FloatingLayerState.getInstance().showEndtimeCoupon(personalTab);
                // The unread-message hint needs home checked and window focus, the same rule
                // onSharedPreferenceChanged uses.
                if ((homeTab.isChecked()) && hasWindowFocus) {
                    FloatingLayerState.getInstance().showImNewMessage(tabGroup);
                }
                break;
            case R.id.mainTabBuy:
                ((MainTabController) getPresenter()).updateTabSelection(1);
                notifyTabChanged(group, checkedId);
                MainTopbarViewManager.getInstance().updateTopBar(this, getTopbar(), 1, null);

                if (!showTabTopbar(1, true)) {
                    presenter.showCategoryTab(pendingExtras);
                }
                FloatingLayerState.getInstance().dismissPriceHints();
                FloatingLayerState.getInstance().dismissImMessage();
                break;
            case R.id.mainTabCategory:
                ((MainTabController) getPresenter()).updateTabSelection(2);
                notifyTabChanged(group, checkedId);
                MainTopbarViewManager.getInstance().updateTopBar(this, getTopbar(), 2, null);
                if (!showTabTopbar(2, true)) {
                    presenter.showSocialTab(pendingExtras);
                }
                FloatingLayerState.getInstance().dismissPriceHints();
                FloatingLayerState.getInstance().dismissImMessage();
                break;
            case R.id.mainTabCar:
                ((MainTabController) getPresenter()).updateTabSelection(3);
                notifyTabChanged(group, checkedId);
                WidgetUtils.setGone(topBarView, true);
                if (!showTabTopbar(3, false)) {
                    presenter.showCartTab(pendingExtras);
                }
                FloatingLayerState.getInstance().dismissPriceHints();
                FloatingLayerState.getInstance().dismissImMessage();
                break;
            case R.id.mainTabPersonal:
                ((MainTabController) getPresenter()).updateTabSelection(4);
                if (personalTab.isChecked()) {
                    FloatingLayerState.getInstance().hideEndtimeCoupon();
                }
                notifyTabChanged(group, checkedId);
                MainTopbarViewManager.getInstance().updateTopBar(this, getTopbar(), 4, null);
                if (!showTabTopbar(4, false)) {
                    presenter.showPersonalTab(pendingExtras, false);
                }
                FloatingLayerState.getInstance().dismissImMessage();
                ((MainTabController) getPresenter()).refreshAccountState();
                ((MainTabController) getPresenter()).reportAdShown();

                FloatingLayerState.getInstance().dismissPriceHints();
                break;
            default:
                break;
        }
    }

    /**
     * Asks TabBundleFactory for a bundle for the tab. With a bundle, the top bar is hidden, the
     * presenter shows that tab, back presses go to the presenter first, and true is returned.
     * Without one, the top bar is shown only when forBrandTab is true (tabs 0 to 2 pass true, tabs
     * 3 and 4 false), and false tells the caller to use the tab's default show method.
     */
    private boolean showTabTopbar(int tabIndex, boolean forBrandTab) {
        Bundle tabBundle = TabBundleFactory.createTabBundle(tabIndex);
        boolean result = false;
        if (tabBundle == null) {
            if (forBrandTab) {
                show(topBarView);
            }
            topbarShown = false;
        } else {
            hide(topBarView);
            presenter.showTab(tabIndex, tabBundle);
            topbarShown = true;
            result = true;
        }
        return result;
    }

    /**
     * 重新加载Tab，例如切换了性别时刷新Tab。
     */
    public void reloadTabs() {
        // reinitialize tab states
        if (presenter != null) {
            // Rebuilds the popup flags, releases the presenter's tabs and shows the checked tab
            // again with pendingExtras. The explicit show call is needed because re-checking an
            // already checked tab fires no change. If nothing is checked, the category tab is
            // shown and checked. Without a presenter, only the snow views are stopped.
            initTabStates();
            presenter.releaseTabs();

            if (homeTab.isChecked()) {
                presenter.showBrandTab(pendingExtras);
                homeTab.setChecked(true);
            } else if (buyTab.isChecked()) {
                presenter.showCategoryTab(pendingExtras);
                buyTab.setChecked(true);
            } else if (categoryTab.isChecked()) {
                presenter.showSocialTab(pendingExtras);
                categoryTab.setChecked(true);
            } else if (personalTab.isChecked()) {
                presenter.showPersonalTab(pendingExtras, true);
                personalTab.setChecked(true);
            } else if (carTab.isChecked()) {
                presenter.showCartTab(pendingExtras);
                carTab.setChecked(true);
            } else {
                presenter.showSocialTab(pendingExtras);
                categoryTab.setChecked(true);
            }
        }

        stopSnowViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is first offered to the presenter when a factory-built tab is showing. Otherwise,
        // while the activity is live and no state has been saved, an exit dialog is shown;
        // confirming it dismisses any floating live window, disconnects live chat, finishes, and
        // clears the shared filter storage. Other keys go to the base class, except that the first
        // key after onSaveInstanceState is consumed and resets stateSaved.
        boolean handled = true;
        DensityUtils.log(this, "onkeyDown()");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dispatchBackToPresenter()) {
                return handled;
            }
            if (!stateSaved && !isFinishing() && !destroyed) {
                ExitDialogManager.getInstance().showExitDialog(this, new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (FloatWindowHelper.isShowing()) {
                            VideoLivePlayView.getInstance(MainActivity.this).reset();
                            FloatWindowHelper.dismiss(MainActivity.this);
                        }
                        LiveChatManager.getInstance().handleDisconnect();
                        LiveChatManager.getInstance().disconnect();
                        // The cast selects the setLiveStream overload that takes a
                        // LiveStreamModel.
                        LiveChatManager.getInstance().setLiveStream((LiveStreamModel) null);
                        finish();
                        AppManager.getInstance().getStorage().getFilterList()
                                .clear();
                        AppManager.getInstance().getStorage().setReady(false);
                    }

                }, null);
                return handled;
            }
        }
        // 保存状态后的第一次按键被消费掉
        if (!stateSaved) {
            handled = super.onKeyDown(keyCode, event);
        } else {
            stateSaved = false;
        }
        return handled;
    }

    private boolean dispatchBackToPresenter() {
        // Returns false when no factory-built tab is shown, so the back key falls through to the
        // exit dialog.
        if (!topbarShown) {
            return false;
        }
        return ((MainTabController) getPresenter()).consumeTabState(getCheckedTabIndex());
    }

    /**
     * The flag is cleared and the dot hidden only when the flag is set, so repeated done events
     * change nothing more; the buy and category versions below follow the same pattern.
     */
    private void clearHomeBadge() {
        if (AppPreferences.getInstance().isPostSalePopupShown(this, sex)) {
            AppPreferences.getInstance().setPostSalePopupShown(this, sex,
                    false);
            homeTab.hidePopup();
        }
    }

    private void clearBuyBadge() {
        if (AppPreferences.getInstance().isBuyPopupShown(this, sex)) {
            AppPreferences.getInstance().setBuyPopupShown(this, sex, false);
            buyTab.hidePopup();
        }
    }

    private void clearCategoryBadge() {

        if (AppPreferences.getInstance().isCategoryPopupShown(this, sex)) {
            AppPreferences.getInstance().setCategoryPopupShown(this, sex,
                    false);
            categoryTab.hidePopup();
        }
    }

    /**
     * Keeps the single presenter in the field, so createPresenter and the null checks in this
     * class see the same instance.
     */
    protected MainTabController obtainPresenter() {
        if (presenter == null) {
            presenter = new MainTabController(this);
        }

        return presenter;
    }

    protected MainView getMainUi() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes 2, 3 and 4 show and check the personal tab. Crop and camera results go to
        // the mask layer, cast to SocialInfoDialog, when one exists. Other codes reach only the
        // base class.
        if (requestCode == 2
                || requestCode == 3
                || requestCode == 4) {
            presenter.showPersonalTab(pendingExtras, false);
            personalTab.setChecked(true);
        } else if (requestCode == CropIntents.REQUEST_CROP) {
            if (presenter.getMaskLayer() != null) {
                CropIntents.handleResult((SocialInfoDialog) presenter.getMaskLayer(),
                        requestCode, resultCode, intent);
            }
        } else if (requestCode == CropIntents.REQUEST_CAMERA) {
            if (presenter.getMaskLayer() != null) {
                CropIntents.handleResult((SocialInfoDialog) presenter.getMaskLayer(),
                        requestCode, resultCode, intent);
            }
        }
    }

    private void trackAppLaunch() {
        // The event name is "default" followed by the suffix for the current gender.
        UmengStat.trackEvent(this, "default"
                + UmengStat.genderSuffix(this));
    }

    @Override
    protected int setContentView() {
        // Returns 0 as the content layout id; the bottom bar layout comes from setBottomView.
        return 0;
    }

    @Override
    protected int setBottomView() {
        return R.layout.main_bottombar;
    }

    public Banner getTopbarBanner() {
        return banner;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        // Unread-message keys show the new-message hint under the same home-tab and focus rule as
        // onCheckedChanged. The "sex" key only sets sexChanged, the cart count key refreshes the
        // badge, and other keys are ignored.
        if (key.equals("newMessageCount")
                || key.equals("im_spkeys_unread_message_count")) {
            if ((homeTab.isChecked()) && hasWindowFocus) {
                FloatingLayerState.getInstance().showImNewMessage(tabGroup);
            }
        }
        if (key.equals("sex")) {
            sexChanged = true;
        }
        if (key.equals("goodscartNum")) {
            updateCartBadge();
        }
    }

    public RelativeLayout getShadeContainer() {
        // Shade views are added to and removed from rl_base_all, the same layout getRootLayout
        // returns.
        return rl_base_all;
    }

    private void notifyTabChanged(RadioGroup group, int checkedId) {
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(group, checkedId);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Floating layer state is destroyed as soon as finish is requested, ahead of onDestroy.
        FloatingLayerState.getInstance().destroy();
    }

    private void putQueryArgs() {
        // Needs pendingExtras to be non-null; its only caller is selectTabForTemplate, after
        // handleIntent has set it.
        pendingExtras.putString("query", buildQueryJson());
    }

    private String buildQueryJson() {
        // Builds a JSON object of five fixed entries for the brand list; every value is a string,
        // including "1" for group and page.
        Map<String, String> query = new HashMap<>();
        query.put("module", "brand");
        query.put("function", "list");
        query.put("category", "all");
        query.put("group", "1");
        query.put("page", "1");
        return JSON.toJSONString(query);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hasWindowFocus = hasFocus;
    }

    @Override
    public void setSnowCount(int tabIndex) {
        // Clears the badge of tab 0, 1 or 2 for the given index; other indices are ignored.
        switch (tabIndex) {
            case 0:
                clearHomeBadge();
                break;
            case 1:
                clearBuyBadge();
                break;
            case 2:
                clearCategoryBadge();
                break;
        }
    }

    public RadioGroup getTabGroup() {
        return tabGroup;
    }


    @Override
    public void onSnowCreated(SnowView snowView) {
        // Overlays without view options are ignored. Options from TodayBuyScrollViewOptions or
        // BrandListPage make the top overlay, and CategoryOptions the bottom one; other types are
        // not stored, and a later overlay of the same kind replaces the earlier one.
        if (snowView == null || snowView.getViewOptions() == null) {
            return;
        }
        if (snowView.getViewOptions() instanceof TodayBuyScrollViewOptions
                || snowView.getViewOptions() instanceof BrandListPage) {
            topSnowView = snowView;
        } else if (snowView.getViewOptions() instanceof CategoryOptions) {
            bottomSnowView = snowView;
        }
    }

    @Override
    public SnowView getSnowView() {
        return topSnowView;
    }

    @Override
    public SnowView getSecondSnowView() {
        return bottomSnowView;
    }

    @Override
    public void startSnow() {
        // Starting snow hides the top bar.
        hide(topBarView);
    }

    @Override
    public void onSnowStart(SnowView snowView) {
    }

    @Override
    public void onSnowStop(SnowView snowView) {
        // Each finished display is counted per view options in SnowDisplayLimiter, whose daily
        // counts initViews resets on a new day.
        SnowDisplayLimiter.incrementShownCount(this, snowView.getViewOptions());
    }

    private void stopSnowViews() {
        if (topSnowView != null) {
            topSnowView.hide();
        }
        if (bottomSnowView != null) {
            bottomSnowView.hide();
        }
    }

    @Override
    public void onIconsLoaded(SparseArray<Drawable> iconArray) {
        // Only a set of exactly ten drawables counts as a loaded skin; a null array or any other
        // size leaves skinLoaded and the skin preference unchanged.
        if (iconArray != null && iconArray.size() == 10) {
            skinLoaded = true;
            AppPreferences.getInstance().setShowSkin(this, true);
            applyTopbarDrawables(iconArray);
            applyTabDrawables(iconArray);
        }
    }

    @Override
    public void onLoadFailed() {
        // On failure the helper clears the skin if it is unused; skinLoaded keeps its current
        // value.
        resourceHelper.clearSkinIfUnused();
    }

    private void applyTopbarDrawables(SparseArray<Drawable> iconArray) {
        getTopbar().setSparseArray(iconArray);
        // The top bar is redrawn at once only when tab 0 is showing.
        if (getCheckedTabIndex() == 0) {
            MainTopbarViewManager.getInstance().updateTopBar(this, getTopbar(), 0, getTopbarBanner());
        }
    }

    private void applyTabDrawables(SparseArray<Drawable> iconArray) {
        // Reads drawables by fixed keys: 6 for the tab bar background, 2 home, 4 buy, 5 personal,
        // 8 category and 15 cart. An absent key gives null, and a tab drawable that is not a
        // StateListDrawable throws ClassCastException at its cast.
        Drawable backgroundTab = iconArray.get(6);
        StateListDrawable tab00 = (StateListDrawable) iconArray.get(2);
        StateListDrawable tab01 = (StateListDrawable) iconArray.get(4);
        StateListDrawable tab02 = (StateListDrawable) iconArray.get(5);
        StateListDrawable tab03 = (StateListDrawable) iconArray.get(8);
        StateListDrawable tab04 = (StateListDrawable) iconArray.get(15);

        homeTab.setCustomButtonDrawable(tab00);
        buyTab.setCustomButtonDrawable(tab01);
        categoryTab.setCustomButtonDrawable(tab03);
        personalTab.setCustomButtonDrawable(tab02);
        carTab.setCustomButtonDrawable(tab04);
        WidgetUtils.setBackground(tabGroup, backgroundTab);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public RelativeLayout getRootLayout() {
        return rl_base_all;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        onBackPressed();
    }

    @RequiresApi(api = 23)
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        ((MainTabController) getPresenter()).requestPermissionsForReact(permissions, requestCode, listener);
    }

    /**
     * Results are forwarded to the presenter without calling the base implementation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ((MainTabController) getPresenter()).onPermissionsResult(requestCode, permissions, grantResults);
    }
}
