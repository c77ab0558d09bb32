/*
 * Keeps one fragment per main-screen tab in the activity's container, building each on first
 * selection and later hiding and showing it. There are two sets of five tabs: native fragments
 * opened by the named show methods, and web-view fragments opened by index through showTab, where
 * slot 2 may instead hold a React fragment. Show methods hide every held tab, add the target on
 * first use or show it otherwise, and commit in one transaction allowing state loss; most also
 * reset the floating-layer set and call onEnter. Web tabs report refresh and load events through
 * TabWebCallback, which feeds consumeTabState and the snow count. New intents and permission calls
 * go to the React fragment while it is attached and tab 2 is checked.
 */
package com.calravo.purchase.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calravo.core.fragment.BaseCoreFragment;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.frontpage.FloatingLayerState;
import com.calravo.purchase.frontpage.brand.BrandListPage;
import com.calravo.purchase.frontpage.brand.CategoryListFragment;
import com.calravo.purchase.frontpage.mhvp.FrontScrollNewFragment;
import com.calravo.purchase.frontpage.scrollviewoptions.BaseScrollViewOptions;
import com.calravo.purchase.frontpage.scrollviewoptions.CategoryOptions;
import com.calravo.purchase.frontpage.scrollviewoptions.ScrollViewOptionsFactory;
import com.calravo.purchase.frontpage.scrollviewoptions.TodayBuyScrollViewOptions;
import com.calravo.purchase.mask.MaskDialog;
import com.calravo.purchase.mask.SocialInfoDialog;
import com.calravo.purchase.microshop.goodscart.GoodsCartListFragment;
import com.calravo.purchase.personal.PersonalNewFragment;
import com.calravo.purchase.react.js.RnSelectorRunner;
import com.calravo.purchase.react.fragment.ReactFragment;
import com.calravo.purchase.react.fragment.RnPermissionHost;
import com.calravo.purchase.snow.SnowDisplayLimiter;
import com.calravo.purchase.snow.SnowEvent;
import com.calravo.purchase.social.feed.activity.FeedStreamFragment;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.webview.main.MainWebViewFragment;
import com.calravo.purchase.webview.main.WebViewListener;
import com.facebook.react.modules.core.PermissionListener;

import java.util.List;

/**
 * getView() returns the MainView or null, and the snow, callback and React-replace paths check it
 * for null before use.
 */
public class MainTabController extends BaseLoadingPage<MainView> {
    /**
     * Host activity that supplies the fragment manager, container id, tab group and checked tab
     * index.
     */
    private MainActivity mainActivity;
    private FragmentManager fragmentManager = null;
    /**
     * Id of the view every tab fragment is added to; it holds -1 until the constructor reads it
     * from the activity.
     */
    private int containerId = -1;
    private int selectedTab = 0;
    /**
     * Native tab fragments; a non-null field is what marks a tab as already added, and each is
     * null until its first show call and again after releaseTabs.
     */
    private BaseCoreFragment categoryTab = null;
    private BaseCoreFragment brandTab = null;
    private BaseCoreFragment socialTab = null;
    private PersonalNewFragment personalTab = null;
    private GoodsCartListFragment cartTab = null;
    /**
     * React-backed social tab, added under tagTabCategory, the tag that replaceReactFragment
     * searches for.
     */
    private ReactFragment reactFragment;
    /**
     * Web-view tab fragments opened by showTab; each reuses the fragment tag of its native
     * counterpart, e.g. brand uses tagTabBrand in both sets.
     */
    private MainWebViewFragment brandWebTab = null;
    private MainWebViewFragment categoryWebTab = null;
    private MainWebViewFragment socialWebTab = null;
    private MainWebViewFragment cartWebTab = null;
    private MainWebViewFragment personalWebTab = null;
    /**
     * Last refresh-enabled flag reported by each web tab, keyed by tab index 0 to 4; a missing key
     * means that tab has not reported yet.
     */
    private SparseArray<Boolean> tabStates;
    /**
     * Social info dialog, created when the social guide applies or on the first getMaskLayer call.
     */
    private SocialInfoDialog maskLayer;

    /**
     * The fragment manager and container id are read once here, so the activity must already be
     * able to give its container id when this controller is built.
     */
    public MainTabController(MainActivity mainActivity) {
        super(false);
        this.mainActivity = mainActivity;
        this.fragmentManager = mainActivity.getSupportFragmentManager();
        this.containerId = mainActivity.getFragmentContainerId();
    }

    /**
     * Only queues hide operations on the caller's transaction, so the hides and the later add or
     * show take effect together when that transaction commits.
     */
    private void hideAllTabs(FragmentTransaction ft) {
        hideNativeTabs(ft);
        hideWebTabs(ft);
        hideReactTab(ft);
    }

    private void hideNativeTabs(FragmentTransaction ft) {
        if (brandTab != null) ft.hide(brandTab);
        if (categoryTab != null) ft.hide(categoryTab);
        if (socialTab != null) ft.hide(socialTab);
        if (cartTab != null) ft.hide(cartTab);
        if (personalTab != null) ft.hide(personalTab);
    }

    private void hideWebTabs(FragmentTransaction ft) {
        if (brandWebTab != null) ft.hide(brandWebTab);
        if (categoryWebTab != null) ft.hide(categoryWebTab);
        if (socialWebTab != null) ft.hide(socialWebTab);
        if (cartWebTab != null) ft.hide(cartWebTab);
        if (personalWebTab != null) ft.hide(personalWebTab);
    }

    private void hideReactTab(FragmentTransaction ft) {
        if (reactFragment != null)
            ft.hide(reactFragment);
    }

    /**
     * Each removal commits its own transaction and clears its field, so the next show call for
     * that tab builds a new fragment.
     */
    private void removeAllTabs() {
        removeNativeTabs();
        removeWebTabs();
        removeReactTab();
    }

    private void removeNativeTabs() {
        removeFragment(brandTab);
        brandTab = null;
        removeFragment(categoryTab);
        categoryTab = null;
        removeFragment(socialTab);
        socialTab = null;
        removeFragment(cartTab);
        cartTab = null;
        removeFragment(personalTab);
        personalTab = null;

    }

    private void removeWebTabs() {
        removeFragment(brandWebTab);
        brandWebTab = null;
        removeFragment(categoryWebTab);
        categoryWebTab = null;
        removeFragment(socialWebTab);
        socialWebTab = null;
        removeFragment(cartWebTab);
        cartWebTab = null;
        removeFragment(personalWebTab);
        personalWebTab = null;
    }

    private void removeReactTab() {
        removeFragment(reactFragment);
        reactFragment = null;
    }

    /**
     * Does nothing for null; commitAllowingStateLoss lets removal run even after the activity has
     * saved its state.
     */
    private void removeFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Native brand tab: the first visit builds a front-scroll fragment with BRAND options and
     * pageIndex 0 under tagTabBrand; later visits only show it.
     */
    public void showBrandTab(Bundle bundle) {
        UmengStat.trackEvent(mainActivity, "navigation_brand");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideAllTabs(ft);
        // Evaluated before brandTab is assigned, so the first visit passes isCreated false and
        // gets the full front-page layer list, while revisits get the short list.
        updateFloatingLayers(true, brandTab != null);
        if (brandTab == null) {
            brandTab = createFrontScrollFragment("BRAND");
            // putPageIndex writes into the caller's bundle when one is given, so the bundle passed
            // to onEnter below then also carries pageIndex.
            brandTab.setArguments(putPageIndex(bundle, 0));
            ft.add(containerId, brandTab, "tagTabBrand");
        } else {
            ft.show(brandTab);
        }
        brandTab.onEnter(bundle);
        ft.commitAllowingStateLoss();
    }

    /**
     * Native category tab: CATEGORY_V3 scroll options, pageIndex 1, fragment tag tagTabBuy; it is
     * not a front page, so its first visit gets MASK and ENDTIME_COUPON.
     */
    public void showCategoryTab(Bundle bundle) {
        UmengStat.trackEvent(mainActivity, "navigation_category");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideAllTabs(ft);
        updateFloatingLayers(false, categoryTab != null);
        if (categoryTab == null) {
            categoryTab = createFrontScrollFragment("CATEGORY_V3");
            categoryTab.setArguments(putPageIndex(bundle, 1));
            ft.add(containerId, categoryTab, "tagTabBuy");
        } else {
            ft.show(categoryTab);
        }
        categoryTab.onEnter(bundle);
        ft.commitAllowingStateLoss();
    }

    /**
     * Native social tab: a feed stream fragment with pageIndex 2 under tagTabCategory.
     */
    public void showSocialTab(Bundle bundle) {
        UmengStat.trackEvent(mainActivity, "navigation_social");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideAllTabs(ft);
        updateFloatingLayers(false, socialTab != null);
        if (socialTab == null) {
            socialTab = new FeedStreamFragment();
            socialTab.setArguments(putPageIndex(bundle, 2));
            ft.add(containerId, socialTab, "tagTabCategory");
        } else {
            ft.show(socialTab);
        }

        // The guide mask applies only when the guide has not been shown and the account has both a
        // non-blank head image URL and a non-blank nickname; it then replaces the layer set chosen
        // above with MASK alone and builds a new dialog.
        if (!AppPreferences.getInstance().hasShowSocialGuide(getActivity())
                && !StringUtils.isBlank(AccountHelper.getHeadImageUrl(getActivity()))
                && !StringUtils.isBlank(AccountHelper.getNickName(getActivity()))) {
            FloatingLayerState.getInstance().init(getActivity(),
                    new FloatingLayerState.FloatingLayer[]{FloatingLayerState.FloatingLayer.MASK});
            maskLayer = new SocialInfoDialog(getActivity());
        }
        socialTab.onEnter(bundle);
        ft.commitAllowingStateLoss();
    }

    /**
     * Creates the dialog on first use, so the return value is never null; a dialog built by
     * showSocialTab is returned as is.
     */
    public MaskDialog getMaskLayer() {
        if (maskLayer == null) {
            maskLayer = new SocialInfoDialog(getActivity());
        }
        return maskLayer;
    }

    /**
     * Native cart tab: pageIndex 3, fragment tag tagTaCar.
     */
    public void showCartTab(Bundle bundle) {
        UmengStat.trackEvent(mainActivity, "navigation_tabcart");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideAllTabs(ft);
        updateFloatingLayers(false, cartTab != null);
        if (cartTab == null) {
            cartTab = new GoodsCartListFragment();
            cartTab.setArguments(putPageIndex(bundle, 3));
            ft.add(containerId, cartTab, "tagTaCar");
        } else {
            ft.show(cartTab);
        }
        // These two calls run on every visit, not just the first; the position is 44 dp converted
        // to pixels for the current screen density.
        cartTab.setLeftViewVisible(true);
        cartTab.setPosition(DensityUtils.dip2px(44.0F));
        cartTab.onEnter(bundle);
        ft.commitAllowingStateLoss();
    }

    /**
     * Opening for a notification skips the navigation event. This tab sets no floating layers and
     * no pageIndex. The user info is shown again only on revisits.
     */
    public void showPersonalTab(Bundle bundle, boolean forNotification) {
        if (!forNotification) UmengStat.trackEvent(mainActivity, "navigation_pc");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideAllTabs(ft);
        if (personalTab == null) {
            personalTab = new PersonalNewFragment();
            ft.add(containerId, personalTab, "tagTabPersonal");
        } else {
            ft.show(personalTab);
            personalTab.showLoginState();
        }
        // onEnter receives the caller's bundle unchanged, which may be null.
        personalTab.onEnter(bundle);
        ft.commitAllowingStateLoss();
    }

    /**
     * A null bundle is replaced by a new one holding only the index, e.g. putPageIndex(null, 2)
     * returns a bundle with pageIndex 2; a non-null bundle is changed in place and returned.
     */
    private Bundle putPageIndex(Bundle bundle, int pageIndex) {
        if (bundle == null) bundle = new Bundle();
        bundle.putInt("pageIndex", pageIndex);
        return bundle;
    }

    /**
     * The tag picks the scroll options from the factory: BRAND for the brand tab, CATEGORY_V3 for
     * the category tab.
     */
    private BaseCoreFragment createFrontScrollFragment(String tag) {
        FrontScrollNewFragment scrollFragment = new FrontScrollNewFragment();
        scrollFragment.setScrollOptions(createScrollViewOptions(tag));
        return scrollFragment;
    }

    private BaseScrollViewOptions createScrollViewOptions(String tag) {
        ScrollViewOptionsFactory factory = new ScrollViewOptionsFactory();
        return factory.createScrollOptions(tag);
    }

    /**
     * A tab seen before gets ENDTIME_COUPON and IM_NEW_MESSAGE; a first front-page visit gets the
     * seven-entry list starting with UPDATE; a first visit to any other tab gets MASK and
     * ENDTIME_COUPON. Only the two brand show methods pass isFrontPage true, so a first brand
     * visit (true, false) gets all seven.
     */
    private void updateFloatingLayers(boolean isFrontPage, boolean isCreated) {
        if (isCreated) {
            FloatingLayerState.getInstance().init(getActivity(),
                    new FloatingLayerState.FloatingLayer[]{
                            FloatingLayerState.FloatingLayer.ENDTIME_COUPON,
                            FloatingLayerState.FloatingLayer.IM_NEW_MESSAGE});
        } else {
            if (isFrontPage) {
                FloatingLayerState.getInstance().init(getActivity(),
                        new FloatingLayerState.FloatingLayer[]{
                                FloatingLayerState.FloatingLayer.UPDATE,
                                FloatingLayerState.FloatingLayer.COUPON,
                                FloatingLayerState.FloatingLayer.ADVERTISE,
                                FloatingLayerState.FloatingLayer.PRICE_HINTS,
                                FloatingLayerState.FloatingLayer.NOTIFICATION_PERMISSION,
                                FloatingLayerState.FloatingLayer.ENDTIME_COUPON,
                                FloatingLayerState.FloatingLayer.IM_NEW_MESSAGE});
            } else {
                FloatingLayerState.getInstance().init(getActivity(),
                        new FloatingLayerState.FloatingLayer[]{
                                FloatingLayerState.FloatingLayer.MASK,
                                FloatingLayerState.FloatingLayer.ENDTIME_COUPON});
            }
        }
    }

    /**
     * Public entry for tearing down every tab; after it, each show method builds its fragment
     * again.
     */
    public void releaseTabs() {
        removeAllTabs();
    }

    /**
     * Returns the arguments the current React tab was built with.
     */
    public Bundle getReactArguments() {
        return reactFragment.getArguments();
    }

    /**
     * Acts only when the fragment tagged tagTabCategory is a ReactFragment: it starts the snow
     * view if there is one, then swaps in a new ReactFragment under the same tag in one
     * transaction. The new fragment's arguments come from the nested fragmentArguments bundle, not
     * the outer one.
     */
    public void replaceReactFragment(Bundle arguments) {
        if (arguments == null || fragmentManager == null) return;
        Fragment tab = fragmentManager.findFragmentByTag("tagTabCategory");
        if (tab == null || !(tab instanceof ReactFragment)) return;
        if (getView() != null)
            getView().startSnow();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(tab);
        reactFragment = new ReactFragment(getActivity());
        reactFragment.setArguments(arguments.getBundle("fragmentArguments"));
        ft.add(containerId, reactFragment, "tagTabCategory");
        ft.commitAllowingStateLoss();
    }

    /**
     * Index map for the web tabs: 0 brand, 1 category, 2 social, 3 cart, 4 personal; any other
     * value does nothing. For 2, a React entry found by loadReactTemplate selects the React tab,
     * otherwise the social web tab opens.
     */
    public void showTab(int tab, Bundle arguments) {
        switch (tab) {
            case 0:
                showBrandWebTab(arguments);
                break;
            case 1:
                showCategoryWebTab(arguments);
                break;
            case 2:
                if (loadReactTemplate(arguments)) {
                    showReactSocialTab(arguments);
                } else {
                    showSocialWebTab(arguments);
                }
                break;
            case 3:
                showCartWebTab(arguments);
                break;
            case 4:
                showPersonalWebTab(arguments);
                break;
        }
    }

    /**
     * Passes the bundle's template and query strings to the selector; a non-empty entry name is
     * stored as the app cache key and selects React. A null bundle, no activity or an empty name
     * returns false.
     */
    private boolean loadReactTemplate(Bundle arg) {
        if (arg == null || getActivity() == null) return false;
        String entryName = new RnSelectorRunner(getActivity()).callRnSelector(
                arg.getString("template"), arg.getString("query"));
        if (!TextUtils.isEmpty(entryName)) {
            AppManager.getInstance().setCacheKey(entryName);
            return true;
        }
        return false;
    }

    /**
     * Web brand tab: listener index 0 ties this fragment's refresh and load callbacks to slot 0;
     * the bundle is used as arguments unchanged, without pageIndex.
     */
    public void showBrandWebTab(Bundle bundle) {
        UmengStat.trackEvent(mainActivity, "navigation_brand");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideAllTabs(ft);
        updateFloatingLayers(true, brandWebTab != null);
        if (brandWebTab == null) {
            brandWebTab = new MainWebViewFragment();
            brandWebTab.setListener(new TabWebCallback(0));
            brandWebTab.setArguments(bundle);
            ft.add(containerId, brandWebTab, "tagTabBrand");
        } else {
            ft.show(brandWebTab);
        }
        brandWebTab.onEnter(bundle);
        ft.commitAllowingStateLoss();
    }

    /**
     * Web category tab, slot 1, fragment tag tagTabBuy.
     */
    public void showCategoryWebTab(Bundle bundle) {
        UmengStat.trackEvent(mainActivity, "navigation_category");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideAllTabs(ft);
        updateFloatingLayers(false, categoryWebTab != null);
        if (categoryWebTab == null) {
            categoryWebTab = new MainWebViewFragment();
            categoryWebTab.setListener(new TabWebCallback(1));
            categoryWebTab.setArguments(bundle);
            ft.add(containerId, categoryWebTab, "tagTabBuy");
        } else {
            ft.show(categoryWebTab);
        }
        categoryWebTab.onEnter(bundle);
        ft.commitAllowingStateLoss();
    }

    /**
     * Web social tab, slot 2, used when no React entry was found.
     */
    public void showSocialWebTab(Bundle bundle) {
        UmengStat.trackEvent(mainActivity, "navigation_social");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideAllTabs(ft);
        updateFloatingLayers(false, socialWebTab != null);
        if (socialWebTab == null) {
            socialWebTab = new MainWebViewFragment();
            socialWebTab.setListener(new TabWebCallback(2));
            socialWebTab.setArguments(bundle);
            ft.add(containerId, socialWebTab, "tagTabCategory");
        } else {
            ft.show(socialWebTab);
        }
        socialWebTab.onEnter(bundle);
        ft.commitAllowingStateLoss();
    }

    /**
     * Reloads only after the social web tab has been built; no controller check is made here,
     * unlike refreshWebFragment.
     */
    public void refreshSocialWebTab() {
        if (socialWebTab == null || !(socialWebTab instanceof MainWebViewFragment))
            return;
        socialWebTab.reloadWebView();
    }

    /**
     * The tagTabCategory tag used here is the one replaceReactFragment looks up, so a later
     * replace finds this fragment.
     */
    public void showReactSocialTab(Bundle bundle) {
        UmengStat.trackEvent(mainActivity, "navigation_social");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideAllTabs(ft);
        updateFloatingLayers(false, reactFragment != null);
        if (reactFragment == null) {
            reactFragment = new ReactFragment(getActivity());
            reactFragment.setArguments(bundle);
            ft.add(containerId, reactFragment, "tagTabCategory");
        } else {
            ft.show(reactFragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Web cart tab, slot 3, fragment tag tagTaCar.
     */
    public void showCartWebTab(Bundle bundle) {
        UmengStat.trackEvent(mainActivity, "navigation_tabcart");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideAllTabs(ft);
        updateFloatingLayers(false, cartWebTab != null);
        if (cartWebTab == null) {
            cartWebTab = new MainWebViewFragment();
            cartWebTab.setListener(new TabWebCallback(3));
            cartWebTab.setArguments(bundle);
            ft.add(containerId, cartWebTab, "tagTaCar");
        } else {
            ft.show(cartWebTab);
        }
        cartWebTab.onEnter(bundle);
        ft.commitAllowingStateLoss();
    }

    /**
     * Web personal tab, slot 4; unlike the native personal tab, it tracks the event on every call
     * and resets the floating layers.
     */
    public void showPersonalWebTab(Bundle bundle) {
        UmengStat.trackEvent(mainActivity, "navigation_pc");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideAllTabs(ft);
        updateFloatingLayers(false, personalWebTab != null);
        if (personalWebTab == null) {
            personalWebTab = new MainWebViewFragment();
            personalWebTab.setListener(new TabWebCallback(4));
            personalWebTab.setArguments(bundle);
            ft.add(containerId, personalWebTab, "tagTabPersonal");
        } else {
            ft.show(personalWebTab);
        }
        personalWebTab.onEnter(bundle);
        ft.commitAllowingStateLoss();
    }

    /**
     * Creates the map on first access, so callers never see null.
     */
    private SparseArray<Boolean> getTabStates() {
        if (tabStates == null)
            tabStates = new SparseArray<>();
        return tabStates;
    }

    /**
     * Returns the last flag reported for tabId and reloads that tab when the flag is true;
     * out-of-range ids and tabs with no report give false. The flag stays stored, e.g. after slot
     * 3 reported true, each call to consumeTabState(3) reloads cartWebTab and returns true.
     */
    public boolean consumeTabState(int tabId) {
        if (tabId < 0 || tabId > 4
                || getTabStates().get(tabId) == null)
            return false;
        // Unboxing cannot fail here because the null case returned above.
        boolean b = getTabStates().get(tabId);
        if (b) refreshWebTab(tabId);
        return b;
    }

    /**
     * Same slot map as showTab; ids outside 0 to 4 do nothing.
     */
    public void refreshWebTab(int tabId) {
        switch (tabId) {
            case 0:
                refreshWebFragment(brandWebTab);
                break;
            case 1:
                refreshWebFragment(categoryWebTab);
                break;
            case 2:
                refreshWebFragment(socialWebTab);
                break;
            case 3:
                refreshWebFragment(cartWebTab);
                break;
            case 4:
                refreshWebFragment(personalWebTab);
                break;
        }
    }

    /**
     * Skips tabs not yet built and those whose controller is null, so reloadWebView runs only on a
     * fragment that has one.
     */
    private void refreshWebFragment(MainWebViewFragment fragment) {
        if (fragment == null || fragment.getController() == null) return;
        fragment.reloadWebView();
    }

    /**
     * Calls isWithinTimeWindow with 9, 0 and the stored ad-update time, and requests the user
     * banner with false only when that check is true.
     */
    public void refreshAccountState() {
        if (CommonUtils.isWithinTimeWindow(9, 0,
                AppPreferences.getInstance().getUpdateAdTime(getActivity()))) {
            AccountHelper.requestUserBanner(false);
        }
    }

    /**
     * A count of 1 sends the first event; 2 or more sends both, so a count of 5 logs pc_ad_show_1
     * and pc_ad_show_2; 0 or a negative count sends nothing.
     */
    public void reportAdShown() {
        int userAdCount = AppPreferences.getInstance().getUserAdCount(
                getActivity());
        if(userAdCount == 1){
            UmengStat.trackEvent(getActivity(), "pc_ad_show_1");
        }else if(userAdCount >= 2){
            UmengStat.trackEvent(getActivity(), "pc_ad_show_1");
            UmengStat.trackEvent(getActivity(), "pc_ad_show_2");
        }
    }

    /**
     * Refresh flag 1 first resets the daily snow counts. Brand-type options or pages go to the
     * first snow view, category-type ones to the second, and any other options are ignored.
     */
    public void onSnowEvent(SnowEvent event) {
        if (event != null && event.getViewOptions() != null) {
            if (event.getRefreshFlag() == 1)
                SnowDisplayLimiter.resetDailyCountsIfNewDay(getActivity());
            if (event.getViewOptions() instanceof TodayBuyScrollViewOptions || event.getViewOptions() instanceof BrandListPage) {
                handleBrandSnow(event);
            } else if (event.getViewOptions() instanceof CategoryOptions || event.getViewOptions() instanceof CategoryListFragment) {
                handleCategorySnow(event);
            }
        }
    }

    // 品牌下雪
    private void handleBrandSnow(SnowEvent event) {
        // Only refresh flag 0 starts the first snow view; the view must exist and have a snow
        // view.
        if (getView() == null || getView().getSnowView() == null)
            return;
        if (event.getRefreshFlag() == 0) {
            getView().getSnowView().start();
        } else if (event.getRefreshFlag() == 1) {
        }
    }

    // 分类下雪
    private void handleCategorySnow(SnowEvent event) {
        // Same rule as the brand case, applied to the second snow view.
        if (getView() == null || getView().getSecondSnowView() == null)
            return;
        if (event.getRefreshFlag() == 0) {
            getView().getSecondSnowView().start();
        } else if (event.getRefreshFlag() == 1) {
        }
    }

    /**
     * Tab 0 passes false for the first snow view and true for the second, tab 1 does the reverse,
     * and tabs 2 to 4 pass true for both; other indexes change nothing.
     */
    void updateTabSelection(int index) {
        if (getView() == null) return;
        switch (index) {
            case 0:
                WidgetUtils.setInvisible(getView().getSnowView(), false);
                WidgetUtils.setInvisible(getView().getSecondSnowView(), true);
                break;
            case 1:
                WidgetUtils.setInvisible(getView().getSnowView(), true);
                WidgetUtils.setInvisible(getView().getSecondSnowView(), false);
                break;
            case 2:
            case 3:
            case 4:
                WidgetUtils.setInvisible(getView().getSnowView(), true);
                WidgetUtils.setInvisible(getView().getSecondSnowView(), true);
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * One instance per web tab, carrying its showTab slot; both callbacks ignore slots outside 0
     * to 4 and do nothing once the view is gone.
     */
    public class TabWebCallback implements WebViewListener {
        int tabIndex;

        public TabWebCallback(int tab) {
            tabIndex = tab;
        }

        @Override
        public void onRefreshEnabledChanged(boolean state) {
            if (getView() == null || tabIndex < 0 || tabIndex > 4)
                return;
            // Stored for consumeTabState, which later decides from it whether to reload the tab.
            getTabStates().put(tabIndex, state);
        }

        @Override
        public void onLoadFinished() {
            if (getView() == null || tabIndex < 0 || tabIndex > 4)
                return;
            // Passes the slot to the view's snow count, then invalidates the tab group so it
            // redraws.
            getView().setSnowCount(tabIndex);
            if (mainActivity != null)
                mainActivity.getTabGroup().invalidate();
        }
    }

    /**
     * Returns the React tab only while it is in the manager's fragment list, so a fragment that
     * has been removed is not used.
     */
    private RnPermissionHost findReactFragment() {
        RnPermissionHost reactHost = null;
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (reactFragment != null && fragments.contains(reactFragment)) {
                reactHost = reactFragment;
            }
        }
        return reactHost;
    }

    /**
     * Slot 2 is the social slot the React fragment fills, so a checked index of 2 means it is on
     * screen.
     */
    private boolean isReactTabActive() {
        if (getActivity() == null) return false;
        return ((MainActivity) getActivity()).getCheckedTabIndex() == 2;
    }

    /**
     * False when no React host is attached, so the caller can handle the intent itself.
     */
    public boolean forwardIntent(Intent intent) {
        RnPermissionHost reactHost = findReactFragment();
        if (reactHost == null) return false;
        return reactHost.handleNewIntent(intent);
    }

    /**
     * Sends the request to the React host when it is attached and tab 2 is checked, so its
     * listener gets the answer; otherwise the activity asks directly and the listener is not
     * passed on. Without an activity nothing happens.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    public void requestPermissionsForReact(String[] permissions, int requestCode, PermissionListener
            listener) {
        RnPermissionHost rnPermissionHost = findReactFragment();
        if (getActivity() != null) {
            if (rnPermissionHost != null && isReactTabActive()) {
                rnPermissionHost.requestPermissions(permissions, requestCode, listener);
            } else {
                getActivity().requestPermissions(permissions, requestCode);
            }
        }
    }

    /**
     * Makes the same two checks again when the result arrives, so it reaches the React host only
     * if that host is still attached and tab 2 is still checked.
     */
    public void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        RnPermissionHost rnPermissionHost = findReactFragment();
        if (getActivity() != null) {
            if (rnPermissionHost != null && isReactTabActive()) {
                rnPermissionHost.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else {
                getActivity().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
