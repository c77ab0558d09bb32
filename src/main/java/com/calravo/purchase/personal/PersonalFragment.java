/*
 * Drives the personal center screen: a list view whose header holds the account area, order-status
 * badges, settings rows, banners and the follow view, with a top bar that fades in as the header
 * scrolls away. The PersonalCenterPresenter loads data and calls back into the view methods here.
 * PersonalEvent posts on EventBus rebuild the banner, group and assistant areas from the stored
 * user banner file and chain the first-run guide masks. Rows needing an account go through login
 * with a request code and resume in onActivityResult. onViewCreated must run initViews before
 * bindClickListeners, which uses the views found there.
 */
package com.calravo.purchase.personal;

import com.calravo.purchase.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.account.PersonalEvent;
import com.calravo.purchase.app.model.App;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.PersonalBanner;
import com.calravo.purchase.app.model.Settings;
import com.calravo.purchase.app.model.Sex;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.GroupView.BannerGroupViewFactory;
import com.calravo.purchase.app.view.border.RoundedBorderDrawable;
import com.calravo.purchase.app.view.mhvp.InnerListView;
import com.calravo.purchase.app.view.mhvp.PullToRefreshInnerListView;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.frontpage.DefaultFrontPage;
import com.calravo.purchase.frontpage.FrontListPresenter;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.main.MainTopbarViewManager;
import com.calravo.purchase.mask.PdqaMaskDialog;
import com.calravo.purchase.mask.PersonalFellowDialog;
import com.calravo.purchase.mask.ShoppingGuideDialog;
import com.calravo.purchase.microshop.coupon.PersonalTimeStore;
import com.calravo.purchase.personal.center.PersonalCenterPresenter;
import com.calravo.purchase.personal.follow.FollowBean;
import com.calravo.purchase.personal.num.PersonInfoNum;
import com.calravo.purchase.personal.view.AssistantView;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.ShareDialogFragment;
import com.calravo.purchase.view.CustomSettingsItem;
import com.calravo.purchase.view.PersonalFollowView;
import com.calravo.purchase.welcome.StartupRequests;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的页面
 */
public class PersonalFragment extends BaseCoreMVPFragment implements
        View.OnClickListener, AbsListView.OnScrollListener,
        PullToRefreshBase.OnBackWardPositionVisibleListener, FrontListPresenter.FrontListView, PersonalCenterPresenter.PersonalCenterView {

    /**
     * Opens one header banner through TemplateUtils and logs a click event numbered from 1, so the
     * banner at index 0 reports "pc_ad_click_1" and the one at index 2 reports "pc_ad_click_3".
     */
    class BannerClickListener implements View.OnClickListener {

        /**
         * Banner parsed from the user banner file; it is passed unchanged to
         * TemplateUtils.startTemplate on click.
         */
        private Banner banner;
        /**
         * Zero-based index of the banner in the rows built by showBanners; it is only used to
         * number the statistics event.
         */
        private int position;

        public BannerClickListener(Banner banner, int position) {
            super();
            this.banner = banner;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            TemplateUtils.startTemplate(banner);
            UmengStat.trackEvent(getActivity(), "pc_ad_click_" + (position + 1));
        }
    }

    /**
     * 待付款
     */

    private RelativeLayout payLayout;

    /**
     * 待发货
     */

    private RelativeLayout sendLayout;


    /**
     * 待收货
     */

    private RelativeLayout receiveLayout;

    /**
     * 待评价
     */

    private RelativeLayout commentLayout;

    /**
     * 待返款
     */
    private RelativeLayout refundLayout;

    /**
     * 待付款
     */
    private TextView payCountView;
    /**
     * 待发货数量
     */

    private TextView sendCountView;
    /**
     * 待收货数量
     */

    private TextView receiveCountView;
    /**
     * 待评价数量
     */

    private TextView commentCountView;
    /**
     * 待返款数量
     */

    private TextView refundCountView;
    /**
     * 投诉
     */
    private RelativeLayout complaintLayout;
    /**
     * 兑换
     */

    private RelativeLayout bonusPointLayout;
    /**
     * 佣金
     */

    private RelativeLayout commissionLayout;
    /**
     * 微店
     */
    private RelativeLayout microshopLayout;
    /**
     * 品牌动态
     */
    private RelativeLayout brandNoticeLayout;

    /**
     * 红点
     */

    private ImageView settingRedDot;

    /**
     * 红点文字
     */
    private TextView updateTipsView;

    /**
     * Coupon badge on the coupon row; refreshCouponTip shows it when PersonalTimeStore reports new
     * remaining time, and a tap on the coupon row marks that time seen and hides it.
     */
    private ImageView couponTipsView;
    /**
     * banner容器
     */

    private LinearLayout bannerContainer;

    /**
     * Red dot on the Q&A row, shown by setNoticeCount for a positive count and hidden again once
     * the Q&A row is tapped.
     */
    private ImageView qaRedDot;


    /**
     * Receives the parsed assistantList from the user banner file through showAssistant, both in
     * initViews and on each UPDATE_USER_INFO event.
     */
    private AssistantView assistantView;

    /*
     * 出出问答
     */
    private RelativeLayout qaLayout;

    /**
     * listview容器
     */
    private InnerListView listView;
    /**
     * 下拉刷新listview
     */
    private PullToRefreshInnerListView refreshListView;
    /**
     * listview中的adapter
     */
    private BaseAdapter adapter;

    /**
     * 滚动监听
     */
    private AbsListView.OnScrollListener scrollListener;

    //      尾View
    private View footerView;
    //      头部View
    private View headerView;
    //      顶部背景
    private Drawable topBarBackground;
    /**
     * Container rebuilt by showGroupView from the first groupList entry of the user banner file;
     * it is emptied before each rebuild.
     */
    private FrameLayout bannerGroup;
    /**
     * Shown or hidden by showFollow; onDataReady uses its position to place the follow guide mask.
     */
    private PersonalFollowView followView;

    private boolean initialized = true;
    /**
     * Alpha from 0 to 255 applied to topBarBackground; starting at 0 keeps the top bar background
     * fully transparent until onScroll computes a value from the header offset.
     */
    private int topBarAlpha = 0;
    /**
     * Found in initViews; onScroll swaps its icons and alpha, and showQaMessageTip anchors a mask
     * to its message view.
     */
    private TopBarView topBar;
    private RelativeLayout feedbackLayout;
    private RelativeLayout loginLayout;
    private TextView loginView;
    private TextView logoutView;
    private ImageView noLoginImage;

    private RelativeLayout personalLayout;
    private CustomImageView avatarView;
    private TextView nickView;

    private LinearLayout cartLayout;
    private LinearLayout favLayout;
    private RelativeLayout recommendAppLayout;
    private RelativeLayout settingLayout;//设置
    private RelativeLayout contentLayout;
    private RelativeLayout couponLayout;
    private RelativeLayout orderAllLayout;

    //    性别切换
    private CustomSettingsItem sexItem;

    /**
     * Order area that showLoginState shows only for a logged-in account.
     */
    private LinearLayout orderLayout;

    /**
     * {@inheritDoc}
     */
    @Override
    protected RefreshablePage getPageView() {
        // getPersonalView returns this fragment unless a subclass overrides it, so page and
        // presenter share one view.
        return getPersonalView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Presenter createPresenter() {
        // Delegates to createPersonalPresenter so the presenter is chosen in one overridable
        // place; the rest of the class casts getPresenter() to PersonalCenterPresenter, so an
        // override must still return that type.
        return createPersonalPresenter();
    }

    /**
     * Routes taps on header rows to onClick, which switches on the view id. It must run after
     * initViews, because every field used here is assigned there and an unassigned one would throw
     * NullPointerException.
     */
    private void bindClickListeners() {
        feedbackLayout.setOnClickListener(this);
        loginView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        orderAllLayout.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        favLayout.setOnClickListener(this);
        recommendAppLayout.setOnClickListener(this);

        personalLayout.setOnClickListener(this);

        avatarView.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);

        payLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        receiveLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        refundLayout.setOnClickListener(this);

        // Both callbacks do the same thing: each toggle flips the stored sex between boy and girl
        // whichever way the switch moved, reloads the main activity tabs when that is the host,
        // and requests the user banner again with true.
        sexItem.setOnToggleListener(new CustomSettingsItem.ToggleListener() {
            @Override
            public void onToggledOn() {


                if (AppPreferences.getInstance().getSex(getActivity()) == Sex.SEX_BOY) {
                    AppPreferences.getInstance().setSex(getActivity(), Sex.SEX_GIRL);
                } else {
                    AppPreferences.getInstance().setSex(getActivity(), Sex.SEX_BOY);
                }
                // The cast is guarded because getActivity() is null once the fragment is detached
                // and the host may not be a MainActivity; in either case the tab reload is
                // skipped.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).reloadTabs();
                }
                AccountHelper.requestUserBanner(true);
            }

            @Override
            public void onToggledOff() {
                if (AppPreferences.getInstance().getSex(getActivity()) == Sex.SEX_BOY) {
                    AppPreferences.getInstance().setSex(getActivity(), Sex.SEX_GIRL);
                } else {
                    AppPreferences.getInstance().setSex(getActivity(), Sex.SEX_BOY);
                }
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).reloadTabs();
                }
                AccountHelper.requestUserBanner(true);
            }
        });

        complaintLayout.setOnClickListener(this);
        bonusPointLayout.setOnClickListener(this);
        commissionLayout.setOnClickListener(this);
        microshopLayout.setOnClickListener(this);
        brandNoticeLayout.setOnClickListener(this);
        qaLayout.setOnClickListener(this);
    }

    /**
     * Finds every header view, fills its first state and sets up the list. The top bar background
     * must be loaded before setupTopBar applies it, and the header must be inflated before the
     * ViewFinder searches it. Later steps read Settings from AppManager and flags from
     * AppPreferences, so those values decide which rows start visible.
     */
    private void initViews() {
        AccountHelper.requestUserBanner(false);
        topBarBackground = CommonUtils.getDrawableCopy(getResources(), R.drawable.detail_topbar_bg);
        topBar = (TopBarView) viewHelper.findView(R.id.personTopbar);
        setupTopBar(topBar);
        refreshListView = (PullToRefreshInnerListView) viewHelper.findView(R.id.pull_refresh_list_view);
        // Pull-to-refresh is disabled, so the wrapper only supplies the inner list, the scroll
        // callback and the backward position listener.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The listener registered on the next line is onBackWardPositionVisible, which asks the
        // presenter to redo the login state.
        refreshListView.setBackWardPosition(4);
        refreshListView.setOnBackWardPositionVisibleListener(this);
        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        refreshListView.setOnScrollListener(this);
        // Inflated with a null parent, so the root layout params from the XML are not applied; the
        // list gives the header its own when it is added.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_of_personal_headview, null);

        // The list's rows come from the presenter's center adapter; the header found below scrolls
        // above those rows.
        listView.setAdapter(((PersonalCenterPresenter) getPresenter()).getCenterAdapter());
        listView.addHeaderView(headerView);

        ViewFinder viewFinder = new ViewFinder(headerView);

        loginLayout = (RelativeLayout) viewFinder.findView(R.id.ll_login);
        loginView = (TextView) viewFinder.findView(R.id.tv_login);
        followView = (PersonalFollowView) viewFinder.findView(R.id.personal_follow_view);

        logoutView = (TextView) viewFinder.findView(R.id.tv_logout);
        contentLayout = (RelativeLayout) viewFinder.findView(R.id.rl_personal_content);
        feedbackLayout = (RelativeLayout) viewFinder.findView(R.id.rl_feedback);
        noLoginImage = (ImageView) viewFinder.findView(R.id.iv_personal_nologin);
        bannerGroup = (FrameLayout) viewFinder.findView(R.id.personal_banner_group);
        orderAllLayout = (RelativeLayout) viewFinder.findView(R.id.order_all);

        cartLayout = (LinearLayout) viewFinder.findView(R.id.rl_my_shopping_cart);
        favLayout = (LinearLayout) viewFinder.findView(R.id.rl_my_fav);
        recommendAppLayout = (RelativeLayout) viewFinder.findView(R.id.rl_recomend_app);
        personalLayout = (RelativeLayout) viewFinder.findView(R.id.rl_personal);

        avatarView = (CustomImageView) viewFinder.findView(R.id.iv_personal);

        nickView = (TextView) viewFinder.findView(R.id.tv_nick);
        settingLayout = (RelativeLayout) viewFinder.findView(R.id.rl_setting);
        couponLayout = (RelativeLayout) viewFinder.findView(R.id.rl_my_coupon);

        sexItem = (CustomSettingsItem) viewFinder.findView(R.id.sex);
        payLayout = (RelativeLayout) viewFinder.findView(R.id.being_pay);
        sendLayout = (RelativeLayout) viewFinder.findView(R.id.being_send);
        receiveLayout = (RelativeLayout) viewFinder.findView(R.id.being_receive);
        commentLayout = (RelativeLayout) viewFinder.findView(R.id.being_comment);
        refundLayout = (RelativeLayout) viewFinder.findView(R.id.being_refund);
        orderLayout = (LinearLayout) viewFinder.findView(R.id.my_order);
        commentCountView = (TextView) viewFinder.findView(R.id.num_being_comment);
        payCountView = (TextView) viewFinder.findView(R.id.num_being_pay);
        receiveCountView = (TextView) viewFinder.findView(R.id.num_being_receive);
        sendCountView = (TextView) viewFinder.findView(R.id.num_being_send);
        refundCountView = (TextView) viewFinder.findView(R.id.num_being_refund);
        complaintLayout = (RelativeLayout) viewFinder.findView(R.id.rl_my_complaint);
        qaRedDot = (ImageView) viewFinder.findView(R.id.iv_qa_red_dot);
        bonusPointLayout = (RelativeLayout) viewFinder.findView(R.id.settingsBonusPoint);
        commissionLayout = (RelativeLayout) viewFinder.findView(R.id.settingsCommission);
        brandNoticeLayout = (RelativeLayout) viewFinder.findView(R.id.brand_notice);

        couponTipsView = (ImageView) viewFinder.findView(R.id.coupon_tips);


        settingRedDot = (ImageView) viewFinder.findView(R.id.setting_reddot);
        updateTipsView = (TextView) viewFinder.findView(R.id.personal_update_tips);

        microshopLayout = (RelativeLayout) viewFinder.findView(R.id.settingsMicroshop);
        bannerContainer = (LinearLayout) viewFinder.findView(R.id.banner_container);
        assistantView = (AssistantView) viewFinder.findView(R.id.assistant_view);

        // Gives the five order count badges their rounded border backgrounds before any count is
        // shown.
        applyCountBackgrounds();
        sexItem.setItemBackgroundResource(R.drawable.setting_no_line);
        sexItem.setTextSize(13);
        // The red dot and tip text on the settings row follow the stored version update flag, read
        // once here.
        if (AppPreferences.getInstance().hasVersionUpdate(getActivity())) {
            showView(settingRedDot);
            showView(updateTipsView);
        } else {
            hideView(settingRedDot);
            hideView(updateTipsView);
        }

        Settings settings = AppManager.getInstance().getSettings();
        // Value 0 hides the coupon row and picks its background shape from whether bonus points or
        // commission is open; value 1 shows it; any other value leaves the row as the layout
        // declared it.
        if (settings.getShowCoupon() == 0) {

            //隐藏红包入口，并按兑换、佣金是否开放设置背景
            WidgetUtils.setGone(couponLayout, true);
            if (!settings.isBonusPointOpen() && !settings.isCommissionOpen()) {
                couponLayout.setBackgroundResource(R.drawable.setting_down);
            } else {
                couponLayout.setBackgroundResource(R.drawable.setting_middle);
            }

        } else if (settings.getShowCoupon() == 1) {
            WidgetUtils.setGone(couponLayout, false);
        }

        // The switch is on for girl and off for any other value, including boy.
        if (((PersonalCenterPresenter) getPresenter()).getSex() == Sex.SEX_GIRL) {
            sexItem.turnOn();
        } else {
            sexItem.turnOff();
        }

        showAssistant();
        qaLayout = (RelativeLayout) viewFinder.findView(R.id.myQa);
        // Sets the bonus, commission and micro shop rows from the current settings; showLoginState
        // runs this again on every resume.
        refreshSettingItems();

    }

    /**
     * Each badge gets its own drawable from createCountDrawable rather than one shared instance,
     * since a Drawable keeps bounds and state for the view that draws it.
     */
    private void applyCountBackgrounds() {

        payCountView.setBackgroundDrawable(createCountDrawable());
        sendCountView.setBackgroundDrawable(createCountDrawable());
        receiveCountView.setBackgroundDrawable(createCountDrawable());
        commentCountView.setBackgroundDrawable(createCountDrawable());
        refundCountView.setBackgroundDrawable(createCountDrawable());

    }

    /**
     * Builds a new badge background from the color_ff3355 resource, white, and a width of 1 dp
     * converted to pixels by DensityUtils.
     */
    private RoundedBorderDrawable createCountDrawable() {
        return new RoundedBorderDrawable(
                getResources().getColor(R.color.color_ff3355),
                Color.WHITE, DensityUtils.dip2px(1));
    }


    /**
     * Configures the top bar through MainTopbarViewManager, which needs a MainActivity host, as
     * the cast throws ClassCastException otherwise. The background starts at topBarAlpha, 0 on
     * first use; the left text view opens settings and the message view opens customer service.
     */
    private void setupTopBar(TopBarView bar) {

        MainTopbarViewManager.getInstance().updateTopBar((MainActivity) getActivity(), bar, 4, null, null);
        topBarBackground.setAlpha(topBarAlpha);
        bar.setBackgroundDrawable(topBarBackground);

        bar.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((PersonalCenterPresenter) getPresenter()).openSettings(hostActivity);
                UmengStat.trackEvent(getActivity(), "pc_sets");
            }
        });
        bar.getRightView().getMessageView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PersonalCenterPresenter) getPresenter()).openCustomService(getActivity());
                    }
                }
        );

    }

    /**
     * The bonus row shows when bonus points are open. Commission needs both the server setting and
     * the stored per-user switch; when it shows, the bonus row takes the setting_down background
     * with 12 dp side padding, otherwise the no-line background. Micro shop depends only on its
     * stored flag.
     */
    private void refreshSettingItems() {
        Settings settings = AppManager.getInstance().getSettings();
        //兑换
        if (settings.isBonusPointOpen()) {
            showView(bonusPointLayout);
        } else {
            hideView(bonusPointLayout);
        }
        //佣金
        if (settings.isCommissionOpen() && AppPreferences.getInstance().isCommissionOn(getActivity())) {
            bonusPointLayout.setBackgroundResource(R.drawable.setting_down);
            bonusPointLayout.setPadding(DensityUtils.dip2px(12), 0, DensityUtils.dip2px(12), 0);
            showView(commissionLayout);
        } else {
            bonusPointLayout.setBackgroundResource(R.drawable.setting_no_line);
            hideView(commissionLayout);
        }
        //微店
        if (AppPreferences.getInstance().isMicroshopEnabled(getActivity())) {
            showView(microshopLayout);
        } else {
            hideView(microshopLayout);
        }
    }

    /**
     * Protected factory so a subclass can supply another presenter; unless overridden,
     * getPersonalView returns this, so the same fragment is passed as both arguments.
     */
    protected PersonalCenterPresenter createPersonalPresenter() {
        return new PersonalCenterPresenter(getPersonalView(), this);
    }

    protected PersonalCenterPresenter.PersonalCenterView getPersonalView() {
        return this;
    }


    /**
     * Dispatches header taps by view id; ids not listed fall to default and do nothing. Rows that
     * need an account use request codes 5 to 9 so onActivityResult can reopen the same page after
     * a successful login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The badge is hidden and the time marked seen before the login check, so the tip
            // clears even when the user is sent to log in; return skips opening coupons and the
            // stat until onActivityResult gets code 5 with RESULT_OK.
            case R.id.rl_my_coupon:
                PersonalTimeStore.markPersonalTimeSeen(hostActivity);
                couponTipsView.setVisibility(View.INVISIBLE);
                if (!AccountHelper.isLoggedIn(hostActivity)) {
                    LoginNavigator.startLoginForResult(this, 5);
                    return;
                }
                ((PersonalCenterPresenter) getPresenter()).openCoupon(hostActivity);
                UmengStat.trackEvent(hostActivity, "pc_myvoucher");
                break;
            case R.id.rl_feedback:
                ((PersonalCenterPresenter) getPresenter()).openFeedback();
                UmengStat.trackEvent(getActivity(), "pc_tucao");
                break;
            case R.id.tv_logout:
                ((PersonalCenterPresenter) getPresenter()).openRegister(getActivity());
                UmengStat.trackEvent(getActivity(), "pc_zhuce");
                break;
            case R.id.rl_recomend_app:
                showShareDialog();
                UmengStat.trackEvent(getActivity(), "pc_share");
                break;
            case R.id.rl_my_fav:
                ((PersonalCenterPresenter) getPresenter()).openFavoriteGoods();
                UmengStat.trackEvent(getActivity(), "pc_collect_goods");
                break;
            case R.id.rl_my_shopping_cart:
                ((PersonalCenterPresenter) getPresenter()).openGoodsCart();
                UmengStat.trackEvent(getActivity(), "pc_mycart");
                break;
            case R.id.tv_login:
                ((PersonalCenterPresenter) getPresenter()).openLogin(getActivity());
                UmengStat.trackEvent(getActivity(), "pc_denglu");
                break;
            case R.id.iv_personal:
                ((PersonalCenterPresenter) getPresenter()).openUserInfo(hostActivity);
                break;

            // Order list tabs are numbered 1 pay, 2 send, 3 receive and 4 comment in the cases
            // below; refund opens its own list instead of a tab.
            case R.id.being_pay://待付款列表

                ((PersonalCenterPresenter) getPresenter()).openOrderListTab(1);

                break;
            case R.id.being_send://待发货列表

                ((PersonalCenterPresenter) getPresenter()).openOrderListTab(2);

                break;
            case R.id.being_receive://待收货

                ((PersonalCenterPresenter) getPresenter()).openOrderListTab(3);

                break;
            case R.id.being_comment://待评论

                ((PersonalCenterPresenter) getPresenter()).openOrderListTab(4);

                break;
            case R.id.being_refund://返款

                ((PersonalCenterPresenter) getPresenter()).openRefundList();

                break;
            case R.id.brand_notice:
                if (!AccountHelper.isLoggedIn(hostActivity)) {
                    LoginNavigator.startLoginForResult(this, 8);
                }
                // checkTokenStatus answers through the callback: an expired token sends the user
                // to login with code 8, after which onActivityResult opens brand notice on
                // RESULT_OK, while a valid token opens it at once.
                AccountHelper.checkTokenStatus(hostActivity,
                        new AccountHelper.TokenCheckCallback() {

                            @Override
                            public void onExpired() {
                                LoginNavigator.startLoginForResult(
                                        PersonalFragment.this, 8);

                            }

                            @Override
                            public void onValid() {
                                ((PersonalCenterPresenter) getPresenter()).openBrandNotice();
                            }
                        });
                break;

            case R.id.order_all:
                ((PersonalCenterPresenter) getPresenter()).openOrderList();
                UmengStat.trackEvent(getActivity(), "pc_myorder");
                break;

            case R.id.settingsBonusPoint:
                if (!AccountHelper.isLoggedIn(hostActivity)) {
                    LoginNavigator.startLoginForResult(this, 6);
                }
                // The bonus point event is logged on every tap before the token check answers, so
                // it counts taps whether or not the page opens.
                UmengStat.trackEvent(getActivity(), "pc_mypoint");
                AccountHelper.checkTokenStatus(hostActivity,
                        new AccountHelper.TokenCheckCallback() {
                            @Override
                            public void onExpired() {
                                LoginNavigator.startLoginForResult(
                                        PersonalFragment.this, 6);
                            }

                            @Override
                            public void onValid() {
                                ((PersonalCenterPresenter) getPresenter()).openBonusPoints();
                            }
                        });
                break;
            case R.id.myQa:
                // Opening My Q&A hides the red dot at once; the next setNoticeCount from
                // loadPersonalNotice can show it again.
                UmengStat.onEvent("chuchuwenda_click");

                ((PersonalCenterPresenter) getPresenter()).openMyQuestion();
                WidgetUtils.setGone(qaRedDot, true);
                break;

            case R.id.settingsCommission:
                if (!AccountHelper.isLoggedIn(hostActivity)) {
                    LoginNavigator.startLoginForResult(this, 7);
                }
                UmengStat.trackEvent(getActivity(), "pc_mycommission");
                // Same token flow as bonus points, with request code 7 for the login return.
                AccountHelper.checkTokenStatus(hostActivity,
                        new AccountHelper.TokenCheckCallback() {
                            @Override
                            public void onExpired() {
                                LoginNavigator.startLoginForResult(
                                        PersonalFragment.this, 7);
                            }

                            @Override
                            public void onValid() {
                                ((PersonalCenterPresenter) getPresenter()).openCommission();
                            }
                        });
                break;
            case R.id.settingsMicroshop:
                if (!AccountHelper.isLoggedIn(hostActivity)) {
                    LoginNavigator.startLoginForResult(this, 9);
                }
                // The micro shop stat is logged only when the token is valid, or after a
                // successful login through onActivityResult code 9, unlike bonus points which log
                // on tap.
                AccountHelper.checkTokenStatus(hostActivity,
                        new AccountHelper.TokenCheckCallback() {
                            @Override
                            public void onExpired() {
                                LoginNavigator.startLoginForResult(
                                        PersonalFragment.this, 9);
                            }

                            @Override
                            public void onValid() {
                                ((PersonalCenterPresenter) getPresenter()).openMicroshop();
                                UmengStat.onEvent("pc_commissionshop");
                            }
                        });

                break;


            case R.id.rl_setting:
                ((PersonalCenterPresenter) getPresenter()).openSettings(hostActivity);
                UmengStat.trackEvent(getActivity(), "pc_sets");
                break;
            case R.id.rl_my_complaint:
                ((PersonalCenterPresenter) getPresenter()).openComplaint();
                UmengStat.trackEvent(getActivity(), "pc_complain");
                break;

            default:
                break;
        }
    }

    /**
     * Shows one share dialog at a time: any fragment tagged "dialog" is removed in the same
     * transaction, the transaction goes on the back stack so Back pops it, and show commits it.
     * executePendingTransactions runs that commit now instead of on a later main-loop pass.
     * getActivity() must be non-null here.
     */
    public void showShareDialog() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        ShareDialogFragment newFragment = ShareDialogFragment.newInstance(-1);
        newFragment.show(ft, "dialog");
        getActivity().getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These request codes match the startLoginForResult calls in onClick: 5 is coupon, 6 bonus
        // points, 7 commission, 8 brand notice and 9 micro shop. A code changed there must be
        // changed here too.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            ((PersonalCenterPresenter) getPresenter()).openCoupon(hostActivity);
            UmengStat.trackEvent(hostActivity, "pc_myvoucher");
        }
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            ((PersonalCenterPresenter) getPresenter()).openBonusPoints();
        }
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            ((PersonalCenterPresenter) getPresenter()).openCommission();
        }
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            ((PersonalCenterPresenter) getPresenter()).openBrandNotice();
        }
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            ((PersonalCenterPresenter) getPresenter()).openMicroshop();
            UmengStat.onEvent("pc_commissionshop");
        }
    }

    /**
     * Order matters: views are found, listeners bound and EventBus registered before the presenter
     * loads follow data, applies the login setting and fills the center list, so presenter
     * callbacks find initialized views.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        getActivity().getWindow().setBackgroundDrawable(null);
        bindClickListeners();
        // EventBus throws if one subscriber registers twice, and onViewCreated runs again whenever
        // the fragment's view is recreated, so registration is checked first; onDestroy holds the
        // matching unregister.
        if (!EventBus.getDefault().isRegistered(PersonalFragment.this)) {
            EventBus.getDefault().register(PersonalFragment.this);
        }
        ((PersonalCenterPresenter) getPresenter()).loadFollow();
        ((PersonalCenterPresenter) getPresenter()).applyLoginSetting();
        ((PersonalCenterPresenter) getPresenter()).initCenterData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment system attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_person,
                container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Each resume refreshes the login state and reloads the order counts and the notice count,
        // so badges and the Q&A dot reflect changes made on other pages.
        super.onResume();
        showLoginState();
        ((PersonalCenterPresenter) getPresenter()).loadOrderSummary();
        ((PersonalCenterPresenter) getPresenter()).loadPersonalNotice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread because every branch touches views. UPDATE_USER_INFO refreshes
     * coupon data, the chat connection, login state, banners, assistant and notices;
     * UPDARTE_USER_BANNER rebuilds the group and banners; the two mask events continue the guide
     * chain that onDataReady starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonalEvent event) {
        if (event != null) {
            switch (event) {
                case UPDATE_USER_INFO:
                    StartupRequests.checkCouponRemain();
                    // Both callbacks run refreshCouponTip, so the coupon badge is checked again
                    // after each request finishes, in whatever order they complete.
                    StartupRequests.refreshCouponRemain(new StartupRequests.OnDoneCallback() {
                        @Override
                        public void onFinished() {
                            refreshCouponTip();
                        }
                    });
                    StartupRequests.checkFavUpdate(new StartupRequests.OnDoneCallback() {
                        @Override
                        public void onFinished() {
                            refreshCouponTip();
                        }
                    });
                    ((PersonalCenterPresenter) getPresenter()).connectIm();
                    showLoginState();
                    showBanners();
                    showAssistant();
                    ((PersonalCenterPresenter) getPresenter()).loadPersonalNotice();
                    break;
                case UPDARTE_USER_BANNER:
                    showGroupView();
                    showBanners();
                    break;
                case PERSONAL_SHOPPING_GUIDE: // 打开页面显示导购蒙层
                    showShoppingGuideTip();
                    break;
                case PERSONAL_QA_MSG: // 打开页面显示问答消息蒙层
                    showQaMessageTip();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Last step of the guide chain. The Q&A mask shows only when the message icon is visible, the
     * "key_personal_qamsg" flag is still false, the icon has a visible rectangle and the main
     * activity's checked tab index is 4. Shifting the screen rectangle up by the visible frame top
     * gives coordinates below the status bar: a top of 100 with a frame top of 72 becomes 28.
     */
    private void showQaMessageTip() {
        boolean isShow = PreferenceUtils.getBoolean(getActivity(), "key_personal_qamsg", false);
        final View msgView = topBar.getRightView().getMessageView();
        if (msgView.getVisibility() == View.VISIBLE && !isShow) {
            listView.scrollTo(0, 0);
            Rect shoppingRect = new Rect();
            boolean result = msgView.getGlobalVisibleRect(shoppingRect);
            Rect rectangle = new Rect();
            msgView.getWindowVisibleDisplayFrame(rectangle);
            shoppingRect.offset(0, -rectangle.top);
            if(result && getActivity() != null){
                boolean isTop = ((MainActivity) getActivity()).getCheckedTabIndex() == 4 ? true : false;
                if(isTop){
                    new PdqaMaskDialog(getActivity(), shoppingRect).show();
                }
            }

        }
    }

    /**
     * Middle step of the guide chain. When the Q&A row is visible and
     * "key_personal_shopping_guide" is false, it waits 300 ms for layout and then shows the
     * shopping guide mask over the row; otherwise it posts PERSONAL_QA_MSG at once so the chain
     * moves on.
     */
    private void showShoppingGuideTip() {
        boolean isShow = PreferenceUtils.getBoolean(getActivity(), "key_personal_shopping_guide", false);
        if (qaLayout.getVisibility() == View.VISIBLE && !isShow) {
            qaLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The tab check is made inside the runnable because the user can switch tabs
                    // or leave during the 300 ms delay, and getActivity() can become null in that
                    // time.
                    if (getActivity() != null && ((MainActivity) getActivity()).getCheckedTabIndex() == 4) {
                        // If the row's top is below the screen height less the status bar and 100
                        // dp, the list moves so the row sits 350 dp from the top. At 3 px per dp
                        // with a 1920 px screen and a 72 px status bar the limit is 1920 - 72 -
                        // 300 = 1548, so a row top of 1700 scrolls the list to 1700 - 1050 = 650.
                        if (qaLayout.getTop() > CommonUtils.getScreenHeight() - CommonUtils.getStatusBarHeight(getActivity()) - DensityUtils.dip2px(100)) {
                            listView.scrollTo(0, qaLayout.getTop() - DensityUtils.dip2px(350));
                        }

                        Rect shoppingRect = new Rect();
                        boolean result = qaLayout.getGlobalVisibleRect(shoppingRect);
                        Rect rectangle = new Rect();
                        qaLayout.getWindowVisibleDisplayFrame(rectangle);
                        shoppingRect.offset(0, -rectangle.top);
                        if(result && getActivity() != null){
                            boolean isTopc = ((MainActivity) getActivity()).getCheckedTabIndex() == 4 ? true : false;
                            if(isTopc){
                                new ShoppingGuideDialog(getActivity(), shoppingRect).show();
                            }
                        }

                    }
                }
            }, 300);
        } else {
            // 触发下一个蒙层
            EventBus.getDefault().post(PersonalEvent.PERSONAL_QA_MSG);
        }
    }

    @Override
    public void showAppList(List<App> appList) {

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void showLoginState() {
        // The sex is read on every call but is only used to pick the avatar when logged in.
        Sex sex = AccountHelper.getSex(getActivity());
        if (AccountHelper.isLoggedIn(hostActivity)) {
            hideView(loginLayout);
            showView(personalLayout);
            nickView.setText(AccountHelper.getNickName(hostActivity));
            ((PersonalCenterPresenter) getPresenter()).loadAvatar(hostActivity, sex, avatarView);
            showView(orderLayout);
        } else {//没有登录。显示登录相关
            showView(loginLayout);
            hideView(personalLayout);

            // The logged-out state resets the remaining personal time to an empty JSON array, so
            // the refreshCouponTip call below reads an empty store rather than leftover data.
            PersonalTimeStore.setRemainPersonalTime(CalravoApplication.getAppContext(),"[]");
            PreferenceUtils.putBoolean(getActivity(), "isShowPop", false);
            hideView(orderLayout);
        }

        // This runs on every showLoginState, including each onResume, so setting changes made
        // elsewhere show up when the page comes back.
        refreshSettingItems();
        refreshCouponTip();
    }

    /**
     * Uses GONE here, while a coupon tap uses INVISIBLE, which keeps the badge's space in the row.
     */
    private void refreshCouponTip() {
        if (PersonalTimeStore.hasNewRemainPersonalTime(hostActivity)) {
            couponTipsView.setVisibility(View.VISIBLE);
        } else {
            couponTipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyLoginSetting() {
        // Value 1 shows the login and register area, 0 hides it, and any other value leaves it as
        // it is.
        Settings settings = AppManager.getInstance().getSettings();
        if (settings.getShowLogin() == 1) {
            //显示登录注册布局
            WidgetUtils.setGone(contentLayout, false);
        } else if (settings.getShowLogin() == 0) {
            //隐藏登录注册布局
            WidgetUtils.setGone(contentLayout, true);
        }
    }


    @Override
    public void showErrorView(View errorView, int height) {


    }

    @Override
    public void setNoticeCount(int count) {
        // Any positive count shows the Q&A dot; zero or a negative count hides it.
        if (count > 0) {
            WidgetUtils.setGone(qaRedDot, false);
        } else {
            WidgetUtils.setGone(qaRedDot, true);
        }
    }


    @Override
    public void showOrderSummary(OrderSummary summary) {
        //待付款
        if (summary.getCount_non_payment() == 0
                && summary.getCount_ys_no_payment() == 0) {
            hideView(payCountView);
        } else {
            // The pay badge sums both unpaid counts, so 3 + 2 shows "5". It takes the
            // hideView path only when both counts are zero.
            int count = summary.getCount_non_payment() + summary.getCount_ys_no_payment();
            payCountView.setText(formatCount(count));
            showView(payCountView); //显示数量
        }
        //待发货
        if (summary.getCount_payment() == 0) {
            hideView(sendCountView);
        } else {
            sendCountView.setText(formatCount(summary.getCount_payment()));
            showView(sendCountView); //显示数量
        }
        //待收货
        if (summary.getCount_shiped() == 0) {
            hideView(receiveCountView);
        } else {
            receiveCountView.setText(formatCount(summary.getCount_shiped()));
            showView(receiveCountView); //显示数量
        }
        //待评价
        if (summary.getCount_no_comment() == 0) {
            hideView(commentCountView);
        } else {
            commentCountView.setText(formatCount(summary.getCount_no_comment()));
            showView(commentCountView); //显示数量
        }
        //待返款
        if (summary.getCount_refunding() == 0) {
            hideView(refundCountView);
        } else {
            refundCountView.setText(formatCount(summary.getCount_refunding()));
            showView(refundCountView); //显示数量
        }
    }


    @Override
    public void showFollow(FollowBean followBean) {
        // A null bean hides the follow view; otherwise the view is shown and bound with the
        // current login state through bindFollow.
        if (followBean == null) {
            WidgetUtils.setGone(followView, true);
        } else {
            WidgetUtils.setGone(followView, false);
            bindFollow(followBean);
        }
    }

    @Override
    public void showBanners(List<PersonalBanner> personalBannerList) {
    }

    @Override
    public void showSkinHeader(PersonalSkinData personalSkinData) {
        //无需实现

    }

    @Override
    public void showSkinBody(PersonalSkinData personalSkinData) {
        //无需实现

    }

    @Override
    public void showSkinFooter(PersonalSkinData personalSkinData) {
        //无需实现

    }

    @Override
    public void showImage(View view, Bitmap bitmap) {
        //无需实现
    }

    @Override
    public void showPersonInfo(PersonInfoNum personInfoNum) {
        //无需实现
    }

    @Override
    public void onDataReady() {
        // First step of the guide chain, run when the presenter reports data ready. If the follow
        // view is visible and "key_personal_assistant_group" is false, it waits 300 ms for layout
        // and shows the follow mask on tab index 4; otherwise it posts PERSONAL_SHOPPING_GUIDE to
        // reach the next mask.
        boolean isShow = PreferenceUtils.getBoolean(getActivity(), "key_personal_assistant_group", false);
        if (followView.getVisibility() == View.VISIBLE && !isShow) {
            followView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolls when the follow view would be cut at the bottom, keeping 48 dp free.
                    // At 3 px per dp with a 1920 px screen, a 72 px status bar and a 300 px view,
                    // the limit is 1920 - 72 - 144 - 300 = 1404, so a top of 1500 scrolls the list
                    // to 1500 - 450 = 1050.
                    if (followView.getTop() > CommonUtils.getScreenHeight() - CommonUtils.getStatusBarHeight(getActivity()) - DensityUtils.dip2px(48) - followView.getHeight()) {
                        listView.scrollTo(0, followView.getTop() - DensityUtils.dip2px(150));
                    }

                    Rect personRect = new Rect();
                    boolean globalVisible = followView.getGlobalVisibleRect(personRect);
                    Rect rectangle = new Rect();
                    followView.getWindowVisibleDisplayFrame(rectangle);
                    // Same conversion to coordinates below the status bar as in showQaMessageTip.
                    personRect.offset(0, -rectangle.top);
                    if(globalVisible && getActivity() != null && ((MainActivity)getActivity()).getCheckedTabIndex() == 4){
                        new PersonalFellowDialog(getActivity(), personRect).show();
                    }


                }
            }, 300);
        } else {
            // 触发下一个蒙层
            EventBus.getDefault().post(PersonalEvent.PERSONAL_SHOPPING_GUIDE);
        }
    }

    private void bindFollow(FollowBean bean) {
        followView.setData(bean, AccountHelper.isLoggedIn(getContext()));
    }

    /**
     * Takes the absolute value and then caps it: 0 gives "0", 7 gives "7", 99 gives "99", and 100
     * or more gives "99+".
     */
    private String formatCount(int count) {
        count = Math.abs(count);
        if (count > 99) {
            return "99+";
        }
        return count + "";
    }

    @Override
    public void showCount(String count) {
    }

    @Override
    public void setEventKeyPrefix(String prefix) {
    }
    @Override
    public int getHeaderViewsCount() {
        // Reports 0 header rows to callers of the list view interface.
        return 0;
    }


    /**
     * Clears the container first so each UPDARTE_USER_BANNER event replaces the group instead of
     * stacking it. parseGroup returns null for a missing, empty or unreadable groupList, which
     * leaves the container empty; otherwise the group is parsed, built into a view with a
     * DefaultFrontPage, padded and added.
     */
    private void showGroupView() {
        bannerGroup.removeAllViews();
        Group group = parseGroup();
        if (group != null) {
            group.parse();
            if (group != null) {
                View groupView = new BannerGroupViewFactory<>().createViewWithOption(getActivity(), group, new DefaultFrontPage());
                if (groupView != null) {
                    applyGroupPadding(groupView);
                    bannerGroup.addView(groupView);
                }
            }
        }
    }



    /**
     * Adds 15 dp to the first child's top padding, keeping its other padding, when the built view
     * is a FrameLayout and the fragment is attached; any other view is added unchanged.
     */
    private void applyGroupPadding(View groupView) {
        if (groupView != null && groupView instanceof FrameLayout && getActivity() != null) {
            View view = ((FrameLayout) groupView).getChildAt(0);
            if (view != null) {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + DensityUtils.dip2px(15), view.getPaddingRight(), view.getPaddingBottom());
            }
        }
    }

    /**
     * Rebuilds the banner rows from bannerList: each row is inflated, titled, given a fixed 44 dp
     * height and a BannerClickListener carrying its index. A null list from a parse failure leaves
     * the container empty, as does an empty array.
     */
    private void showBanners() {

        bannerContainer.removeAllViews();
        ArrayList<Banner> list = parseBannerList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Banner banner = list.get(i);
                // Inflated from the application context with no parent, so the row's layout params
                // are set explicitly just below.
                View layout = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.person_fragment_banner_item_view, null);
                CustomTextView titleView = (CustomTextView) layout.findViewById(R.id.banner_title);
                titleView.setText(banner.getTitle());
                RelativeLayout bannerLayout = (RelativeLayout) layout.findViewById(R.id.banner_layot);
                layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        DensityUtils.dip2px(44)));
                bannerLayout.setOnClickListener(new BannerClickListener(banner, i));

                bannerContainer.addView(layout);

            }

        }
    }

    private void showAssistant() {
        // parseAssistantList returns null when parsing fails, and that value is passed to
        // setBanners as it is.
        assistantView.setBanners(parseAssistantList());
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setAdapter(BaseAdapter baseAdapter, int tabId) {
        adapter = baseAdapter;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setHeaderView(View header) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void addLastPageView(View view) {
        // Adds the last-page footer at most once; later calls are ignored until clearList sets
        // footerView back to null. measure(0, 0) uses unspecified size specs, so the measured
        // height is the footer's natural height, which becomes the list's content offset.
        if (footerView == null && view != null) {
            // On API 18 and lower the footer is wrapped in a LinearLayout and the wrapper is
            // stored, so clearList removes the same view that was added.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                LinearLayout linearLayout = new LinearLayout(hostActivity);
                linearLayout.addView(view);
                linearLayout.measure(0, 0);
                listView.setContentAutoCompletionViewOffset(linearLayout.getMeasuredHeight());
                listView.addFooterView(linearLayout);
                footerView = linearLayout;
            } else {
                view.measure(0, 0);
                listView.setContentAutoCompletionViewOffset(view.getMeasuredHeight());
                listView.addFooterView(view);
                footerView = view;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getHeaderView() {
        return footerView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearList() {
        // Undoes addLastPageView: removes the stored footer, forgets it so a new one can be added,
        // and resets the content offset to 0 and the custom empty view height.
        if (footerView != null) {
            listView.removeFooterView(footerView);
            footerView = null;
            listView.setContentAutoCompletionViewOffset(0);
            listView.setCustomEmptyViewHeight(-1, 0);
        }
    }

    @Override
    public void onRefreshComplete() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setColumnCount(int columnCount) {
    }


    @Override
    public void setScrollStatisticsEnabled(boolean enabled) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setPullRefreshEnabled(boolean enabled) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int getCategoryId() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showGroup(Group group) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeScrollListener(AbsListView.OnScrollListener listener) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addScrollListener(AbsListView.OnScrollListener listener) {
        // Only one listener is kept; a second call replaces the first, and onScroll and
        // onScrollStateChanged forward to whichever is stored.
        scrollListener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSecondaryBackgroundColor(int color) {
    }

    @Override
    public void setPrimaryBackgroundColor(int color) {
    }

    /**
     * Fires for the backward position 4 set in initViews and asks the presenter to redo the login
     * state.
     */
    @Override
    public void onBackWardPositionVisible() {
        ((PersonalCenterPresenter) getPresenter()).showLoginState();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * listView滑动的事件的监听
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


        // The header's top goes negative as it scrolls up, so its absolute value is the scrolled
        // distance. Alpha is that distance over 180 dp, capped at 1: at 3 px per dp (540 px), 270
        // px gives 0.5, 405 px gives 0.75, and 600 px gives 1.
        int offset = Math.abs(headerView.getTop());
        float alpha;
        if (((float) offset / DensityUtils.dip2px(180)) >= 1) {
            alpha = 1;
        } else
            alpha = (float) offset / DensityUtils.dip2px(180);
        // Above 0.5 the icons switch to black and fade in with alpha; at 0.5 or less they stay
        // white and fade out with 1 - alpha, so around the switch both sets are about half
        // transparent.
        if (alpha > 0.5) {
            topBar.getLeftView().getmTextView().setBackgroundResource(R.drawable.personal_setting_image_small_black);
            topBar.getLeftView().getmTextView().setAlpha(alpha);
            topBar.getRightView().getMessageView().setIcon(R.drawable.message_icon_black_small);
            topBar.getRightView().getMessageView().setAlpha(alpha);
        } else {
            topBar.getLeftView().getmTextView().setBackgroundResource(R.drawable.personal_setting_image_small);
            topBar.getLeftView().getmTextView().setAlpha(1 - alpha);
            topBar.getRightView().getMessageView().setIcon(R.drawable.message_icon_white_small);
            topBar.getRightView().getMessageView().setAlpha(1 - alpha);
        }
        // Converts to 0 to 255 with truncation, so 0.75 gives 191; it is stored in topBarAlpha so
        // setupTopBar reuses it if the top bar is set up again.
        topBarAlpha = (int) (alpha * 255);
        topBarBackground.setAlpha(topBarAlpha);
        topBar.setBackgroundDrawable(topBarBackground);

        Logger.debug("lihua", "********mTopbarAlpha**********" + topBarAlpha);
        // The stored listener gets the event after the top bar is updated.
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }


    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {

    }

    /**
     * 解析出文件中的bannerlist
     */
    private ArrayList<Banner> parseBannerList() {
        // Reads the stored user banner response and maps each object in data.bannerList to a
        // Banner. Any exception, including a missing "data" object or "bannerList" array, is
        // logged and gives null; an empty array gives an empty list, and null entries are skipped.
        String response = AccountHelper.readUserBannerFile();
        ArrayList<Banner> list = new ArrayList<Banner>();
        try {
            JSONObject obj = JSON.parseObject(response);
            if (obj != null) {
                JSONArray arr = obj.getJSONObject("data").getJSONArray("bannerList");
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject jsonObject = (JSONObject) arr.get(i);
                    if (jsonObject != null) {
                        String jsArrStr = jsonObject.toJSONString();
                        Banner banner = JsonUtils.fromJson(jsArrStr, Banner.class);
                        list.add(banner);
                    }

                }
            }
        } catch (Exception exception) {
            Logger.error(exception.getMessage());
            return null;
        }
        return list;
    }

    /**
     * 解析出文件中的assistantList
     */
    private ArrayList<Banner> parseAssistantList() {
        // Same as parseBannerList but reads data.assistantList, with the same null-on-error and
        // empty-list rules.
        String response = AccountHelper.readUserBannerFile();
        ArrayList<Banner> list = new ArrayList<Banner>();
        try {
            JSONObject obj = JSON.parseObject(response);
            if (obj != null) {
                JSONArray arr = obj.getJSONObject("data").getJSONArray("assistantList");
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject jsonObject = (JSONObject) arr.get(i);
                    if (jsonObject != null) {
                        String jsArrStr = jsonObject.toJSONString();
                        Banner banner = JsonUtils.fromJson(jsArrStr, Banner.class);
                        list.add(banner);
                    }

                }
            }
        } catch (Exception exception) {
            Logger.error(exception.getMessage());
            return null;
        }
        return list;
    }


    /**
     * 解析出文件中的groupList
     */
    private Group parseGroup() {
        // Only the first groupList entry is parsed. A missing or empty groupList returns null
        // without logging, while a missing "data" object or a bad entry is logged and also returns
        // null.
        String response = AccountHelper.readUserBannerFile();
        Group group = null;
        try {
            JSONObject obj = JSON.parseObject(response);
            if (obj != null) {
                JSONObject dataObject = obj.getJSONObject("data");
                JSONArray groupListArray = dataObject.getJSONArray(
                        "groupList");
                if (groupListArray == null || groupListArray.size() == 0) {
                    return group;
                } else {
                    JSONObject jsonObject = (JSONObject) groupListArray.get(0);
                    if (jsonObject != null) {
                        String jsArrStr = jsonObject.toJSONString();
                        group = JsonUtils.fromJson(jsArrStr, Group.class);
                    }
                }
            }

        } catch (Exception exception) {
            Logger.error(exception.getMessage());
            return null;
        }
        return group;
    }




}
