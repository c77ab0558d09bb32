/*
 * Shows a flash-sale page with a row of radio-button tabs built from a menu the presenter loads.
 * process reads the intent's template and query, then starts the presenter; showMenu builds one
 * button per banner, and hideMenu clicks the tab whose template matches the intent. A tab change
 * re-applies the reminder badges, logs the choice, shows that tab's fragment and shows the
 * banner's top bar gif. Each fragment is created on first use, cached by index, and later only
 * shown or hidden in one transaction. EventBus delivers PanicBuyEvent between registration in
 * initViews and unregistration in onDestroy.
 */
package com.calravo.purchase.panicbuy;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Skin;
import com.calravo.purchase.app.model.TabItemBanner;
import com.calravo.purchase.app.model.TabMenu;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.PopupRadioButton;
import com.calravo.purchase.app.view.topbarview.TopBarGifBinder;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.frontpage.FrontTabFragment;
import com.calravo.purchase.frontpage.brand.SeckillBrandKillOptions;
import com.calravo.purchase.frontpage.brand.SoldOutSeckillTabList;
import com.calravo.purchase.frontpage.event.GifType;
import com.calravo.purchase.frontpage.event.TopbarGifEvent;
import com.calravo.purchase.frontpage.mhvp.FrontListNewFragment;
import com.calravo.purchase.panicbuy.tab.PanicBuyBrandsTab;
import com.calravo.purchase.panicbuy.tab.PanicBuyInterestingTab;
import com.calravo.purchase.panicbuy.tab.PanicBuySeckillTab;
import com.calravo.purchase.panicbuy.view.PanicBuyEvent;
import com.calravo.purchase.panicbuy.view.PanicBuyTabPresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PanicBuyWithTabActivity extends BaseMVPActivity implements RadioGroup.OnCheckedChangeListener, PanicBuyMenuView {

    private PanicBuyTabPresenter presenter;
    private RadioGroup tabGroup;
    private ArrayList<TabItemBanner> tabBanners;
    /**
     * Button i gets id i in showMenu, so a checked id also indexes tabBanners and fragments.
     */
    private List<PopupRadioButton> tabButtons = new ArrayList<PopupRadioButton>();
    private Skin skin;
    private FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Keyed by tab index; a fragment is added once and afterwards only shown or hidden.
     */
    private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
    /**
     * Set in onDestroy so that a tab change arriving late is ignored.
     */
    private boolean destroyed = false;
    private String template;
    private String query;

    @Override
    protected Presenter createPresenter() {
        return providePresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return provideView();
    }

    @Override
    protected void initViews() {
        rl_base_all.setBackgroundColor(getResources().getColor(R.color.default_bg));

        topBarView.setTopBarStyle(TopBarStyle.BASIC_STYLE);
        topBarView.getMiddleView().setTopBarTitle("限时抢购");

        bottomBarView.setVisibility(View.GONE);
        tabGroup = (RadioGroup) findViewById(R.id.panicTab);
        ((PanicBuyTabPresenter) getPresenter()).setEmptyView((EmptyView) mViewFinder.findView(R.id.emptyView));

        // Balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);

    }

    /**
     * Each tab has a reminder flag stored under its button id followed by "panicbuytime", for
     * example "2panicbuytime" for the third tab. When the time check passes, every flag is set
     * back to true. The current time is then saved, and each button's popup is shown or hidden
     * from its flag.
     */
    private void restoreTabSelection() {

        // 满足8:30时间段条件时，重新打开所有tab的提醒标记
        if (CommonUtils.isWithinTimeWindow(8, 30, AppPreferences.getInstance().getTimeValue(this, "panicbuysavetime"))) {

            for (PopupRadioButton popupRadioButton : tabButtons) {
                AppPreferences.getInstance().putBoolean(this, popupRadioButton.getId() + "panicbuytime", true);
            }

        }

        // Runs after the check because saveCurrentTime overwrites the "panicbuysavetime" value the
        // check just read; the next check then compares against this visit.
        AppPreferences.getInstance().setTimeByKey(this, "panicbuytime", 8, 30);
        AppPreferences.getInstance().saveCurrentTime(this, "panicbuysavetime");

        for (PopupRadioButton popupRadioButton : tabButtons) {

            if (AppPreferences.getInstance().getBoolean(this, popupRadioButton.getId() + "panicbuytime")) {
                popupRadioButton.showPopup();
            } else {
                popupRadioButton.hidePopup();
            }
        }

    }

    @Override
    protected void setViewListener() {

        tabGroup.setOnCheckedChangeListener(this);
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((PanicBuyTabPresenter) getPresenter()).onRightClick();
            }
        });

    }

    @Override
    protected void process() {
        // template and query are read before loading starts, so they are set when
        // createTabFragment and hideMenu read them.
        readIntentExtras();
        presenter.initRequest();
        presenter.loadData();
    }

    private void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            template = getIntent().getExtras().getString("template");
            // query is kept only for the SECKILL template, and only the SECKILL tab's config
            // receives it.
            if (template != null && template.equals("SECKILL")) {
                query = getIntent().getExtras().getString("query");
            }
        }
    }

    @Override
    public void showMenu(TabMenu menu) {
        if (menu == null || menu.getTabList() == null) {
            return;
        }

        tabBanners = menu.getTabList();
        skin = menu.getSkin();

        // With zero or one tab the bottom bar stays as it was hidden in initViews; with two or
        // more it is shown.
        updateBottomBarVisibility();

        for (int i = 0; i < tabBanners.size(); i++) {
            Banner banner = tabBanners.get(i);
            PopupRadioButton button = (PopupRadioButton) LayoutInflater.from(this).inflate(R.layout.view_panictab,
                    null);
            // A null title becomes "" so the button always gets text.
            Drawable drawable = drawableForTemplate(banner.getTemplate());
            String title = banner.getTitle();
            title = title == null ? "" : title;
            button.setCustomButtonDrawable(drawable, title);
            // The id equals the index, which onCheckedChanged and selectTab rely on.
            button.setId(i);
            button.setTabCount(tabBanners.size());
            // Each tab gets an equal share of the screen width, for example 1080 / 4 = 270 pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(calcTabWidth(tabBanners), LinearLayout.LayoutParams.WRAP_CONTENT);

            tabGroup.addView(button, params);
            tabButtons.add(button);
        }

        // Cleared again in onDestroy.
        TabTemplateCache.getInstance().saveTemplates(tabBanners);
        // Runs after all buttons are added so every tab's badge is set.
        restoreTabSelection();
        onTabsBound();
    }

    /**
     * Called when tabs are bound.
     */
    private void onTabsBound() {
    }

    @Override
    public void hideMenu(TabMenu menu) {
        // Acts only when the intent named a template. performClick on the radio button checks it,
        // which reaches onCheckedChanged and opens the matching fragment. With no match the index
        // is 0, so the first tab opens.
        if (menu != null && menu.getTabList() != null && !TextUtils.isEmpty(template)) {
            int pos = findTemplateIndex(menu.getTabList());
            if (pos < tabButtons.size() && tabButtons.get(pos) != null) {
                tabButtons.get(pos).performClick();
            }
        }
    }

    @Override
    public boolean isMenuShown() {
        return false;
    }

    /**
     * template must be non-null; hideMenu checks this before calling. Returns 0 when nothing
     * matches.
     */
    private int findTemplateIndex(ArrayList<TabItemBanner> TabItemBanners) {
        for (int i = 0; i < TabItemBanners.size(); i++) {
            // A banner with a null template never matches.
            if (template.equals(TabItemBanners.get(i).getTemplate())) {
                return i;
            }
        }
        return 0;
    }

    private void updateBottomBarVisibility() {
        if (tabBanners.size() == 0 || tabBanners.size() == 1) {
            return;
        } else {
            bottomBarView.setVisibility(View.VISIBLE);
            return;
        }

    }

    /**
     * Matching here ignores case; null and unknown templates get the SECKILL icon.
     */
    private Drawable drawableForTemplate(String template) {
        if (template == null) {
            return getResources().getDrawable(R.drawable.icon_secill);
        }

        if (template.equalsIgnoreCase("SECKILL")) {
            return getResources().getDrawable(R.drawable.icon_secill);
        } else if (template.equalsIgnoreCase("SECKILL_INTERESTING")) {
            return getResources().getDrawable(R.drawable.icon_panicbuy_interesting);
        } else if (template.equalsIgnoreCase("SECKILL_BRANDSTHEME")) {
            return getResources().getDrawable(R.drawable.icon_panicbuy_brandsome);
        } else if (template.equalsIgnoreCase("SECKILL_SOLDOUT")) {
            return getResources().getDrawable(R.drawable.icon_panicbuy_sell_outing);
        } else if (template.equalsIgnoreCase("SECKILL_BRANDKILL")) {
            return getResources().getDrawable(R.drawable.icon_panicbuy_brand_kill);
        } else {
            return getResources().getDrawable(R.drawable.icon_secill);
        }
    }

    private int calcTabWidth(ArrayList<TabItemBanner> tabBanners) {
        if (tabBanners.size() == 0) {
            return 0;
        }
        // Integer division drops the remainder, for example 1080 / 7 = 154 with 2 pixels unused.
        return CommonUtils.getScreenWidth() / tabBanners.size();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_panicbuy_withtab;
    }

    protected PanicBuyTabPresenter providePresenter() {
        if (presenter == null) {
            presenter = new PanicBuyTabPresenter(false, provideView());
        }
        return presenter;
    }

    protected PanicBuyMenuView provideView() {
        return this;
    }

    @Override
    protected int setBottomView() {
        return R.layout.panic_bottombar;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Logger.log("panictabbuy,checkId-->" + checkedId);

        if (isFinishing() || destroyed) {
            // 页面已销毁，直接返回
            return;
        }

        // Badges are re-evaluated on every tab change, so the time check can re-enable them while
        // the page is open.
        restoreTabSelection();

        // The event name counts tabs from 1, so id 0 logs "navigation_flashsale_1".
        UmengStat.trackEvent(this, "navigation_flashsale_" + (checkedId + 1));
        for (int i = 0; i < tabButtons.size(); i++) {
            if (tabButtons.get(i).getId() == checkedId) {
                selectTab(i);
            }
        }
        // checkedId is used directly as an index into tabBanners, relying on ids matching
        // positions.
        if (tabBanners != null && tabBanners.get(checkedId) != null) {
            showTopbarGif(tabBanners.get(checkedId));
        }
    }

    private void showTopbarGif(TabItemBanner banner) {
        if (null != banner) {
            TopbarGifEvent topbarGifEvent = new TopbarGifEvent();
            // The gif comes from the banner's page heading.
            topbarGifEvent.setBanner(banner.getPageHeading());
            topbarGifEvent.setType(GifType.SECKILL);
            TopBarGifBinder.showGif(this, topBarView, topbarGifEvent, GifType.SECKILL);
        }
    }

    private void hideFragment(FragmentTransaction transaction, Fragment fragment) {
        transaction.hide(fragment);
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        for (Integer key : fragments.keySet()) {
            Fragment f = fragments.get(key);
            hideFragment(transaction, f);
        }
    }

    /**
     * A lookup exception is logged and leaves fragment or banner null. When no fragment can be
     * created, the method returns before commit, so the hide steps are discarded and the current
     * fragment stays visible.
     */
    private void selectTab(int index) {
        if (this.tabBanners != null) {
            Fragment fragment = null;
            Banner banner = null;
            try {
                fragment = fragments.get(index);
                banner = this.tabBanners.get(index);
            } catch (Exception e) {
                Logger.log(e.toString());
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            hideAllFragments(transaction);

            if (fragment == null) {
                fragment = createTabFragment(fragment, banner, index);
                if (fragment == null) {
                    return;
                }

                fragments.put(index, fragment);
                transaction.add(getFragmentContainerId(), fragment);
            } else {
                transaction.show(fragment);
            }
            // commitAllowingStateLoss lets the switch go through even after the state would have
            // been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Templates are compared exactly here, unlike the case-insensitive icon choice. A null or
     * unlisted template gives null. SECKILL receives the query only when the activity was opened
     * with the SECKILL template. INTERESTING and BRANDSTHEME get the banner and index; SOLDOUT and
     * BRANDKILL use the banner's query as their request URL.
     */
    private Fragment createTabFragment(Fragment fragmet, Banner banner, int index) {
        String template = banner.getTemplate();

        if (template == null) {
            fragmet = null;
        } else if (template.equals("SECKILL")) {
            fragmet = new FrontTabFragment();
            PanicBuySeckillTab config = new PanicBuySeckillTab();
            if (this.template != null && this.template.equals("SECKILL")) {
                config.setQuery(query);
            }
            ((FrontTabFragment) fragmet).setPageConfig(config);
        } else if (template.equals("SECKILL_INTERESTING")) {
            fragmet = new FrontListNewFragment();
            PanicBuyInterestingTab options = new PanicBuyInterestingTab();
            options.setNavigationIndex(index);
            options.setBanner(banner);
            ((FrontListNewFragment) fragmet).setViewOptions(options);
        } else if (template.equals("SECKILL_BRANDSTHEME")) {
            fragmet = new FrontListNewFragment();
            PanicBuyBrandsTab options = new PanicBuyBrandsTab();
            options.setNavigationIndex(index);
            options.setBanner(banner);
            ((FrontListNewFragment) fragmet).setViewOptions(options);
        } else if (template.equals("SECKILL_SOLDOUT")) {
            fragmet = new FrontListNewFragment();
            SoldOutSeckillTabList options = new SoldOutSeckillTabList();
            options.setRequestUrl(banner.getQuery());
            options.setNavigationIndex(index);
            ((FrontListNewFragment) fragmet).setViewOptions(options);
        } else if (template.equals("SECKILL_BRANDKILL")) {
            fragmet = new FrontListNewFragment();
            SeckillBrandKillOptions options = new SeckillBrandKillOptions();
            options.setRequestUrl(banner.getQuery());
            options.setNavigationIndex(index);
            ((FrontListNewFragment) fragmet).setViewOptions(options);
        }

        return fragmet;
    }

    /**
     * Finds the tab whose template equals the event's enum name and asks the presenter to show a
     * tip on that button; an event with no matching tab is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PanicBuyEvent panicBuyEvent) {
        if (panicBuyEvent == null) {
            return;
        }
        int index = findTabIndexForEvent(panicBuyEvent);
        if (tabButtons == null || index == -1) {
            return;
        }
        if (index < tabButtons.size()) {
            presenter.showPanicBuyTip(tabButtons.get(index));
        }
    }

    private int findTabIndexForEvent(PanicBuyEvent panicBuyEvent) {
        if (tabBanners == null || tabBanners.size() == 0) {
            return -1;
        }

        for (int i = 0; i < tabBanners.size(); i++) {
            if (panicBuyEvent.name().equals(tabBanners.get(i).getTemplate())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        // Set before unregistering so any later check change returns early.
        destroyed = true;
        EventBus.getDefault().unregister(this);
        TabTemplateCache.getInstance().clearTemplates();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only clears the flag; no saved data is read back and super is not called.
        destroyed = false;
    }

    /**
     * Nothing is written to outState and super is not called.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

}
