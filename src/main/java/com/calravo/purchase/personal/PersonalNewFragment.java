/*
 * Renders the personal center screen: a list with a fixed mode whose header shows login state,
 * avatar, order status badges, favorite, coupon and comment counts, a looping banner and a banner
 * grid. PersonalCenterPresenter supplies data through the view callbacks (order summary, banners,
 * skin parts, person info), and clicks call back into its open* methods. Actions that need an
 * account either start login for a result, which onActivityResult replays on success, or ask
 * AccountHelper to check the token first. EventBus events drive user info and banner refreshes and
 * a chain of tip checks that post each other in turn. Header views are looked up in initViews,
 * which must run before listeners are bound or any presenter callback writes into them; scrolling
 * fades the top bar background and swaps its icons.
 */
package com.calravo.purchase.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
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
import com.calravo.purchase.app.view.border.RoundedBorderDrawable;
import com.calravo.purchase.app.view.mhvp.InnerListView;
import com.calravo.purchase.app.view.mhvp.PullToRefreshInnerListView;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.frontpage.FrontListPresenter;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.main.MainTopbarViewManager;
import com.calravo.purchase.microshop.coupon.EmptyCouponHolder;
import com.calravo.purchase.microshop.coupon.PersonalTimeStore;
import com.calravo.purchase.personal.center.PersonalCenterPresenter;
import com.calravo.purchase.personal.follow.FollowBean;
import com.calravo.purchase.personal.num.PersonInfoNum;
import com.calravo.purchase.personal.view.AssistantView;
import com.calravo.purchase.personal.view.PersonalBannerGridView;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.LoopPlaybackBannerView;
import com.calravo.purchase.welcome.StartupRequests;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心页面.
 */
public class PersonalNewFragment extends BaseCoreMVPFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, PullToRefreshBase.OnBackWardPositionVisibleListener,
        FrontListPresenter.FrontListView, PersonalCenterPresenter.PersonalCenterView,
        PersonalBannerGridView.OnGridBannerItemClickListener {
    /**
     * Request codes for login started for a result; onActivityResult maps each one back to a
     * single destination, so the five values must stay distinct.
     */
    private static final int REQUEST_CODE_COUPON = 5;
    private static final int REQUEST_CODE_CREDIT = 6;
    private static final int REQUEST_CODE_COMMISSION = 7;
    private static final int REQUEST_CODE_BRAND_NOTICE = 8;
    private static final int REQUEST_CODE_MICROSHOP = 9;

    /**
     * Wrapper whose pull mode is turned off in initViews; it supplies the inner list and calls
     * onBackWardPositionVisible.
     */
    private PullToRefreshInnerListView refreshListView;
    /**
     * Holds whatever setAdapter receives; the list itself is given the presenter's center adapter
     * in initViews.
     */
    private BaseAdapter adapter;
    /***
     * 个人中心列表
     */
    private InnerListView listView;
    /***
     * 外部滚动监听
     */
    private AbsListView.OnScrollListener scrollListener;
    // 列表底部的footer view
    private View footerView;
    /**
     * 顶部头图
     */
    private CustomImageView topHeaderImage;
    private LinearLayout myOrderBackgroundView;
    /**
     * HeadView
     */
    private View headView;
    /**
     * 登录按钮
     */
    private TextView loginView;
    /**
     * 注册入口
     */
    private TextView logoutView;
    /**
     * 顶部bar
     */
    private TopBarView topBarView;
    /**
     * 头像设置
     */
    private CustomImageView avatarView;
    /**
     * 账号名设置
     */
    private TextView nicknameView;
    /**
     * 全部订单入口跳转
     */
    private RelativeLayout orderAllLayout;
    /**
     * 设置入口跳转
     */
    private RelativeLayout settingLayout;
    /**
     * 待付款入口跳转
     */
    private RelativeLayout beingPayLayout;
    /**
     * 待付款数目设置
     */
    private TextView payCountView;
    /**
     * 待发货入口跳转
     */
    private RelativeLayout beingSendLayout;
    /**
     * 待发货数目设置
     */
    private TextView sendCountView;
    /**
     * 待收货入口跳转
     */
    private RelativeLayout beingReceiveLayout;
    /**
     * 待收货数目设置
     */
    private TextView receiveCountView;
    /**
     * 待评价入口跳转
     */
    private RelativeLayout beingCommentLayout;
    /**
     * 待退款入口跳转
     */
    private RelativeLayout beingRefundLayout;
    /**
     * 待评价数目设置
     */
    private TextView commentCountView;
    /**
     * 待退款数目设置
     */
    private TextView refundCountView;
    /**
     * 问答小红点
     */
    private ImageView qaRedDotView;
    /**
     * 品牌通知入口
     */
    private RelativeLayout brandNoticeLayout;
    /**
     * 设置选项的小红点
     */
    private ImageView settingRedDotView;
    /**
     * 更新提示
     */
    private TextView updateTipsView;
    /**
     * 个人中心banner集合
     */
    private LinearLayout bannerContainer;
    /**
     * 个人中心banner分组
     */
    private FrameLayout bannerGroupLayout;
    /**
     * banners grid view
     */
    private PersonalBannerGridView bannerGridView;
    private boolean pendingFirstLoad = true;
    /**
     * Top bar background alpha in the range 0 to 255, computed in onScroll and applied again by
     * attachTopBar.
     */
    private int topBarAlpha = 0;
    /**
     * Drawable whose alpha onScroll changes; it is reinstalled as the top bar background after
     * each change.
     */
    private Drawable topbar_bg;
    private TextView creditContentView;
    /***
     * 加载循环Banner页面
     */
    private RelativeLayout looperContainer;
    /***
     * 进入"宝宝收藏"
     */
    private LinearLayout babyCollectionLayout;
    /***
     * 进入"关注店铺"
     */
    private LinearLayout attentionStoreLayout;
    /***
     * 进入"我的优惠券"
     */
    private LinearLayout couponLayout;
    /***
     * 进入"我的评价"
     */
    private LinearLayout evaluationLayout;
    /***
     * 订单区域容器
     */
    private LinearLayout orderContainer;
    /***
     * 助手视图
     */
    private AssistantView assistantView;
    /**
     * Set to true once showOrderSummary has filled the badges and the points label.
     */
    private boolean summaryShown = false;
    /**
     * Lets onHiddenChanged stop the next onResume from calling refreshCounts a second time;
     * onResume sets it back to true afterwards.
     */
    private boolean refreshOnResume = true;
    private LinearLayout myOrderLayout;
    /**
     * Bold face loaded from assets in initViews and given to the four count labels.
     */
    Typeface boldTypeface;
    private RelativeLayout loginContentLayout;
    private CustomTextView collectNumView;
    private CustomTextView attentionNumView;
    private CustomTextView couponNumView;
    private CustomTextView evaluationNumView;

    /**
     * The page view and the presenter view are both this fragment, through getPresenterView.
     */
    @Override
    protected RefreshablePage getPageView() {
        return getPresenterView();
    }

    /**
     * buildPresenter is protected, so a subclass can supply another presenter while keeping this
     * hook.
     */
    @Override
    protected Presenter createPresenter() {
        return buildPresenter();
    }

    /**
     * 为所有的view设置点击事件
     */
    private void bindClickListeners() {
        loginView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        orderAllLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        beingPayLayout.setOnClickListener(this);
        beingSendLayout.setOnClickListener(this);
        beingReceiveLayout.setOnClickListener(this);
        beingCommentLayout.setOnClickListener(this);
        beingRefundLayout.setOnClickListener(this);
        creditContentView.setOnClickListener(this);
        brandNoticeLayout.setOnClickListener(this);
        bannerGridView.setGridBannerItemClickListener(this);
        babyCollectionLayout.setOnClickListener(this);
        attentionStoreLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        evaluationLayout.setOnClickListener(this);
    }


    /**
     * 初始化布局
     */
    private void initViews() {
        // 请求头像背景以及相关信息
        AccountHelper.requestUserBanner(false);
        // 顶部bar的设置
        topbar_bg = CommonUtils.getDrawableCopy(getResources(), R.drawable.detail_topbar_bg);
        // The top bar belongs to the fragment layout, not the list header; topbar_bg must exist
        // before attachTopBar sets its alpha and installs it.
        topBarView = (TopBarView) viewHelper.findView(R.id.personTopbar);
        attachTopBar(topBarView);
        // 实例化
        refreshListView = (PullToRefreshInnerListView) viewHelper.findView(R.id.pull_refresh_list_view);
        // Disabled mode means no pull gesture; the listener registered next is called back by the
        // list according to the backward position set here.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setBackWardPosition(4);
        refreshListView.setOnBackWardPositionVisibleListener(this);
        // The inner list receives the header, the footer, the scroll resets and the inner scroll
        // offset read in onScroll.
        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        // 挂载listview滚动监听器
        refreshListView.setOnScrollListener(this);

        // Inflated with no parent, so the list supplies its layout params when the header is
        // added.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.layout_of_personal_new_headview, null);
        // The cast holds because createPresenter always returns the result of buildPresenter.
        listView.setAdapter(((PersonalCenterPresenter) getPresenter()).getCenterAdapter());
        listView.addHeaderView(headView);
        // 绑定View
        ViewFinder finder = new ViewFinder(headView);
        // 登录按钮设置
        loginView = (TextView) finder.findView(R.id.tv_login);
        // 注册入口设置
        logoutView = (TextView) finder.findView(R.id.tv_logout);
        // Its visibility is set later by applyLoginSetting from the server settings.
        loginContentLayout = (RelativeLayout) finder.findView(R.id.rl_personal_content);
        bannerGroupLayout = (FrameLayout) finder.findView(R.id.personal_banner_group);
        // 全部订单的设置
        orderAllLayout = (RelativeLayout) finder.findView(R.id.order_all);
        avatarView = (CustomImageView) finder.findView(R.id.iv_personal);
        nicknameView = (TextView) finder.findView(R.id.tv_nick);
        settingLayout = (RelativeLayout) finder.findView(R.id.rl_setting);
        beingPayLayout = (RelativeLayout) finder.findView(R.id.being_pay);
        beingSendLayout = (RelativeLayout) finder.findView(R.id.being_send);
        beingReceiveLayout = (RelativeLayout) finder.findView(R.id.being_receive);
        beingCommentLayout = (RelativeLayout) finder.findView(R.id.being_comment);
        beingRefundLayout = (RelativeLayout) finder.findView(R.id.being_refund);
        myOrderLayout = (LinearLayout) finder.findView(R.id.my_order);
        commentCountView = (TextView) finder.findView(R.id.num_being_comment);
        payCountView = (TextView) finder.findView(R.id.num_being_pay);
        receiveCountView = (TextView) finder.findView(R.id.num_being_receive);
        sendCountView = (TextView) finder.findView(R.id.num_being_send);
        refundCountView = (TextView) finder.findView(R.id.num_being_refund);
        // Shown or hidden by setNoticeCount and hidden at once when the MY_QA banner is tapped.
        qaRedDotView = (ImageView) finder.findView(R.id.iv_qa_red_dot);
        brandNoticeLayout = (RelativeLayout) finder.findView(R.id.brand_notice);
        settingRedDotView = (ImageView) finder.findView(R.id.setting_reddot);
        updateTipsView = (TextView) finder.findView(R.id.personal_update_tips);
        // Cleared on every refreshBanners call.
        bannerContainer = (LinearLayout) finder.findView(R.id.banner_container);
        assistantView = (AssistantView) finder.findView(R.id.assistant_view);
        bannerGridView = (PersonalBannerGridView) finder.findView(R.id.banner_grid_view);
        // Shows the points text written by showOrderSummary; showLoginState makes it visible only
        // for a logged in user.
        creditContentView = (TextView) finder.findView(R.id.tv_credit_content);
        // 顶部头图
        topHeaderImage = (CustomImageView) finder.findView(R.id.ucenter_top_header);
        // 订单区域
        orderContainer = (LinearLayout) finder.findView(R.id.order_container);
        // Same view as myOrderLayout. showImage clears its background while showLoginState works
        // through the other field.
        myOrderBackgroundView = (LinearLayout) finder.findView(R.id.my_order);
        // Holds the looping banner added by showSkinBody and emptied by removeLoopBanner.
        looperContainer = (RelativeLayout) finder.findView(R.id.looper_view_container);
        babyCollectionLayout = (LinearLayout) finder.findView(R.id.ll_baby_collection);
        attentionStoreLayout = (LinearLayout) finder.findView(R.id.ll_attention_store);
        couponLayout = (LinearLayout) finder.findView(R.id.ll_coupon);
        evaluationLayout = (LinearLayout) finder.findView(R.id.ll_evaluation);
        collectNumView = (CustomTextView) finder.findView(R.id.collect_num);
        attentionNumView = (CustomTextView) finder.findView(R.id.attention_num);
        couponNumView = (CustomTextView) finder.findView(R.id.coupon_num);
        evaluationNumView = (CustomTextView) finder.findView(R.id.evaluation_num);
        // createFromAsset throws if the font asset cannot be loaded, and getActivity must be
        // attached here, which holds during onViewCreated.
        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/font_bold.ttf");
        collectNumView.setTypeface(boldTypeface);
        attentionNumView.setTypeface(boldTypeface);
        couponNumView.setTypeface(boldTypeface);
        evaluationNumView.setTypeface(boldTypeface);
        // 设置订单数量角标的背景
        setOrderCountBackgrounds();
        // 根据更新提示状态显示或隐藏设置小红点和更新提示
        if (AppPreferences.getInstance().hasVersionUpdate(getActivity())) {
            showView(settingRedDotView);
            showView(updateTipsView);
        } else {
            hideView(settingRedDotView);
            hideView(updateTipsView);
        }
    }

    /**
     * 为订单数量角标设置背景
     */
    private void setOrderCountBackgrounds() {
        // Each badge gets its own drawable instance, because one Drawable keeps one set of bounds
        // and one callback and cannot back several views.
        payCountView.setBackgroundDrawable(createCountBadgeDrawable());
        sendCountView.setBackgroundDrawable(createCountBadgeDrawable());
        receiveCountView.setBackgroundDrawable(createCountBadgeDrawable());
        commentCountView.setBackgroundDrawable(createCountBadgeDrawable());
        refundCountView.setBackgroundDrawable(createCountBadgeDrawable());
    }

    /**
     * 订单数量的红色角标背景
     */
    private RoundedBorderDrawable createCountBadgeDrawable() {
        // Built from the color resource, white and a width of 1dp converted to pixels for the
        // current density.
        return new RoundedBorderDrawable(getResources().getColor(R.color.color_ff3355),
                Color.WHITE, DensityUtils.dip2px(1));
    }

    /**
     * 设置topBarView
     */
    private void attachTopBar(TopBarView topbar) {
        // 更新TopBar的数据
        MainTopbarViewManager.getInstance().updateTopBar((MainActivity) getActivity(), topbar, 4, null, null);
        // topBarAlpha starts at 0, so on first attach the bar background is fully transparent
        // until the list scrolls.
        topbar_bg.setAlpha(topBarAlpha);
        topbar.setBackgroundDrawable(topbar_bg);
        // Setting监听
        topbar.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 设置
                ((PersonalCenterPresenter) getPresenter()).openSettings(hostActivity);
                // Same action and event key as tapping the settings row in the header.
                UmengStat.trackEvent(getActivity(), "pc_sets");
            }
        });

        // 客服监听
        topbar.getRightView().getMessageView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开客服页面
                ((PersonalCenterPresenter) getPresenter()).openCustomService(getActivity());
            }
        });
    }

    protected PersonalCenterPresenter buildPresenter() {
        return new PersonalCenterPresenter(getPresenterView(), this);
    }

    protected PersonalCenterPresenter.PersonalCenterView getPresenterView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Ids with no case fall through to default and do nothing.
        final int id = v.getId();
        switch (id) {
            case R.id.tv_logout:
                ((PersonalCenterPresenter) getPresenter()).openRegister(getActivity());
                UmengStat.trackEvent(getActivity(), "pc_zhuce");
                break;

            case R.id.rl_my_shopping_cart:
                ((PersonalCenterPresenter) getPresenter()).openGoodsCart();
                UmengStat.trackEvent(getActivity(), "pc_mycart");
                break;

            case R.id.tv_login:
            case R.id.iv_personal:
                // Login and avatar share a case: the login text opens login, while the avatar
                // opens user info only for a logged in user and otherwise does nothing.
                if (id == R.id.tv_login) {
                    ((PersonalCenterPresenter) getPresenter()).openLogin(getActivity());
                    UmengStat.trackEvent(getActivity(), "pc_denglu");
                } else {
                    if (AccountHelper.isLoggedIn(hostActivity)) {
                        // 已登录，进入用户信息界面
                        ((PersonalCenterPresenter) getPresenter()).openUserInfo(hostActivity);
                    }
                }
                break;
            case R.id.tv_credit_content:
                if (!AccountHelper.isLoggedIn(hostActivity)) {
                    LoginNavigator.startLoginForResult(this, REQUEST_CODE_CREDIT);
                }
                // 点击积分
                UmengStat.trackEvent(getActivity(), "pc_mypoint");

                // The token check reports expired or valid; on expiry login starts with the same
                // request code, so a successful login is replayed by onActivityResult.
                AccountHelper.checkTokenStatus(hostActivity, new AccountHelper.TokenCheckCallback() {
                    @Override
                    public void onExpired() {
                        LoginNavigator.startLoginForResult(PersonalNewFragment.this, REQUEST_CODE_CREDIT);
                    }

                    @Override
                    public void onValid() {
                        ((PersonalCenterPresenter) getPresenter()).openBonusPoints();
                    }
                });
                break;
            // The favorite rows differ only in the page key given to openFavorite; both log the
            // same event.
            case R.id.ll_baby_collection:
                // 进入收藏的页面
                ((PersonalCenterPresenter) getPresenter()).openFavorite("goodsPage");
                UmengStat.trackEvent(getActivity(), "pc_collect_goods");
                break;
            case R.id.ll_attention_store:
                // 进入收藏的页面
                ((PersonalCenterPresenter) getPresenter()).openFavorite("shopPage");
                UmengStat.trackEvent(getActivity(), "pc_collect_goods");
                break;
            case R.id.ll_coupon:
                // Marked as seen before the login check, so it is recorded even when the user must
                // log in first.
                PersonalTimeStore.markPersonalTimeSeen(hostActivity);
                //进入优惠券页面
                if (!AccountHelper.isLoggedIn(hostActivity)) {
                    // The break leaves opening the coupons to onActivityResult after a successful
                    // login.
                    LoginNavigator.startLoginForResult(this, REQUEST_CODE_COUPON);
                    break;
                }
                ((PersonalCenterPresenter) getPresenter()).openCoupon(hostActivity);
                UmengStat.trackEvent(hostActivity, "pc_myvoucher");
                break;
            case R.id.ll_evaluation:
                if (!AccountHelper.isLoggedIn(hostActivity)) {
                    // Started without a result, so after logging in the user has to tap the row
                    // again.
                    LoginNavigator.startLogin(hostActivity);
                    break;
                }
                ((PersonalCenterPresenter) getPresenter()).openMyComment();
                break;
            case R.id.being_pay:
                ((PersonalCenterPresenter) getPresenter()).openOrderListTab(1);
                break;
            case R.id.being_send:
                ((PersonalCenterPresenter) getPresenter()).openOrderListTab(2);
                break;
            case R.id.being_receive:
                ((PersonalCenterPresenter) getPresenter()).openOrderListTab(3);
                break;
            case R.id.being_comment:
                ((PersonalCenterPresenter) getPresenter()).openOrderListTab(4);
                break;
            case R.id.being_refund:
                ((PersonalCenterPresenter) getPresenter()).openRefundList();
                break;
            case R.id.brand_notice:
                if (!AccountHelper.isLoggedIn(hostActivity)) {
                    LoginNavigator.startLoginForResult(this, REQUEST_CODE_BRAND_NOTICE);
                }

                AccountHelper.checkTokenStatus(hostActivity, new AccountHelper.TokenCheckCallback() {
                    @Override
                    public void onExpired() {
                        LoginNavigator.startLoginForResult(PersonalNewFragment.this,
                                REQUEST_CODE_BRAND_NOTICE);
                    }

                    @Override
                    public void onValid() {
                        ((PersonalCenterPresenter) getPresenter()).openBrandNotice();

                    }
                });
                break;
            case R.id.order_all:
                // 全部订单
                ((PersonalCenterPresenter) getPresenter()).openOrderList();
                UmengStat.trackEvent(getActivity(), "pc_myorder");
                break;
            // 佣金
            case R.id.settingsCommission:
                if (!AccountHelper.isLoggedIn(hostActivity)) {
                    LoginNavigator.startLoginForResult(this, REQUEST_CODE_COMMISSION);
                }
                UmengStat.trackEvent(getActivity(), "pc_mycommission");
                AccountHelper.checkTokenStatus(hostActivity, new AccountHelper.TokenCheckCallback() {
                    @Override
                    public void onExpired() {
                        LoginNavigator.startLoginForResult(PersonalNewFragment.this, REQUEST_CODE_COMMISSION);
                    }

                    @Override
                    public void onValid() {
                        ((PersonalCenterPresenter) getPresenter()).openCommission();
                    }
                });
                break;
            // The event for the shop is logged only once the page opens, here or in
            // onActivityResult.
            case R.id.settingsMicroshop:
                if (!AccountHelper.isLoggedIn(hostActivity)) {
                    LoginNavigator.startLoginForResult(this, REQUEST_CODE_MICROSHOP);
                }
                AccountHelper.checkTokenStatus(hostActivity, new AccountHelper.TokenCheckCallback() {
                    @Override
                    public void onExpired() {
                        LoginNavigator.startLoginForResult(PersonalNewFragment.this, REQUEST_CODE_MICROSHOP);
                    }

                    @Override
                    public void onValid() {
                        ((PersonalCenterPresenter) getPresenter()).openMicroshop();
                        UmengStat.onEvent("pc_commissionshop");
                    }
                });
                break;
            case R.id.rl_setting:
                // 设置
                ((PersonalCenterPresenter) getPresenter()).openSettings(hostActivity);
                UmengStat.trackEvent(getActivity(), "pc_sets");
                break;
            case R.id.rl_feedback:
                // 意见反馈
                ((PersonalCenterPresenter) getPresenter()).openFeedback();
                UmengStat.trackEvent(getActivity(), "pc_tucao");
                break;
            case R.id.rl_my_complaint:
                // 我的投诉
                ((PersonalCenterPresenter) getPresenter()).openComplaint();
                UmengStat.trackEvent(getActivity(), "pc_complain");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each code is checked on its own and only RESULT_OK opens the page, so a cancelled login
        // has no effect.
        if (requestCode == REQUEST_CODE_COUPON && resultCode == Activity.RESULT_OK) {
            ((PersonalCenterPresenter) getPresenter()).openCoupon(hostActivity);
            UmengStat.trackEvent(hostActivity, "pc_myvoucher");
        }
        if (requestCode == REQUEST_CODE_CREDIT && resultCode == Activity.RESULT_OK) {
            ((PersonalCenterPresenter) getPresenter()).openBonusPoints();
        }
        if (requestCode == REQUEST_CODE_COMMISSION && resultCode == Activity.RESULT_OK) {
            // 登录成功，进入佣金页面
            ((PersonalCenterPresenter) getPresenter()).openCommission();
        }
        if (requestCode == REQUEST_CODE_BRAND_NOTICE && resultCode == Activity.RESULT_OK) {
            // 登录成功，进入品牌通知
            ((PersonalCenterPresenter) getPresenter()).openBrandNotice();
        }
        if (requestCode == REQUEST_CODE_MICROSHOP && resultCode == Activity.RESULT_OK) {
            ((PersonalCenterPresenter) getPresenter()).openMicroshop();
            UmengStat.onEvent("pc_commissionshop");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are found before the window background change, the listener binding, the EventBus
        // registration and the presenter loads that write into them.
        initViews();
        // Clears the background of the whole host window, not only this fragment's area.
        getActivity().getWindow().setBackgroundDrawable(null);
        // 为按钮设置点击事件
        bindClickListeners();

        // Registered here and unregistered in onDestroyView, so every PersonalEvent and
        // EmptyCouponHolder posted in between reaches this fragment, including while it is hidden.
        EventBus.getDefault().register(this);
        ((PersonalCenterPresenter) getPresenter()).loadFollow();
        ((PersonalCenterPresenter) getPresenter()).applyLoginSetting();
        ((PersonalCenterPresenter) getPresenter()).initCenterData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes of login state made in other screens show up when the
        // user comes back.
        showLoginState();
        ((PersonalCenterPresenter) getPresenter()).loadOrderSummary();
        ((PersonalCenterPresenter) getPresenter()).loadPersonalNotice();
        // Skipped once after onHiddenChanged has already refreshed the counts.
        if (refreshOnResume) {
            ((PersonalCenterPresenter) getPresenter()).refreshCounts();
        }
        refreshOnResume = true;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible triggers work; hiding does nothing.
        if (!hidden) {
            refreshOnResume = false;
            ((PersonalCenterPresenter) getPresenter()).refreshCounts();
            AccountHelper.requestUserBanner(false);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonalEvent event) {
        // A switch on a null enum would throw a NullPointerException, so a null event is dropped
        // first.
        if (event == null) {
            return;
        }
        switch (event) {
            // Both coupon and favorite refreshes are asynchronous and each calls
            // onUserStateChanged when done, in whichever order they finish.
            case UPDATE_USER_INFO:
                StartupRequests.checkCouponRemain();
                StartupRequests.refreshCouponRemain(new StartupRequests.OnDoneCallback() {
                    @Override
                    public void onFinished() {
                        onUserStateChanged();
                    }
                });
                StartupRequests.checkFavUpdate(new StartupRequests.OnDoneCallback() {
                    @Override
                    public void onFinished() {
                        onUserStateChanged();
                    }
                });
                ((PersonalCenterPresenter) getPresenter()).connectIm();
                showLoginState();
                ((PersonalCenterPresenter) getPresenter()).loadPersonalNotice();
                break;
            // Banners and the favorite count are both read from the cached user banner file, then
            // the skin is refreshed.
            case UPDARTE_USER_BANNER:
                ((PersonalCenterPresenter) getPresenter()).getGroup();
                refreshBanners();
                loadFavoriteNum();
                ((PersonalCenterPresenter) getPresenter()).refreshSkin();
                break;
            // Tip chain: onDataReady posts SHOPPING_GUIDE when its flag is set; the guide and QA
            // checks post SETTING when their tip is not needed, the setting check posts POINTS,
            // and the points check posts nothing more.
            case PERSONAL_SETTING:
                checkSettingTip();
                break;
            case PERSONAL_POINTS:
                checkPointsTip();
                break;
            case PERSONAL_SHOPPING_GUIDE:
                checkShoppingGuideTip();
                break;
            case PERSONAL_QA_MSG:
                checkQaMessageTip();
                break;
            default:
                break;
        }
    }

    /**
     * 检查QA消息提示
     */
    private void checkQaMessageTip() {
        // The flag defaults to false, so a device that has never stored it takes the branch that
        // measures the message icon.
        boolean isShowSetMsg = PreferenceUtils.getBoolean(getActivity(), "key_personal_qamsg", false);

        View messageView = topBarView.getRightView().getMessageView();
        if (messageView.getVisibility() == View.VISIBLE && !isShowSetMsg) {
            listView.scrollTo(0, 0);
            // 获取目标view所处的坐标
            Rect rect = new Rect();
            boolean visibleParent = messageView.getGlobalVisibleRect(rect);
            Rect r = new Rect();
            messageView.getWindowVisibleDisplayFrame(r);
            int visTop = r.top;
            // Moves the global rect from screen to window coordinates; a global top of 200 with a
            // visible frame top of 72 becomes 128.
            rect.offset(0, -visTop);
            if (visibleParent && getActivity() != null && ((MainActivity) getActivity()).getCheckedTabIndex() != 4) {
            }


        } else {
            // When no QA tip applies, the chain moves on to the settings tip.
            EventBus.getDefault().post(PersonalEvent.PERSONAL_SETTING);
        }
    }

    /**
     * 检查逛街指南提示
     */
    private void checkShoppingGuideTip() {
        boolean isShowShoppingGuide = PreferenceUtils.getBoolean(getActivity(), "key_personal_shopping_guide", false);
        View container = null;
        if (listView != null) {
            // findViewById searches the header too; container stays null when no child has that
            // id, which sends the chain on.
            container = listView.findViewById(R.id.container);
        }
        if (container != null && !isShowShoppingGuide) {
            final View a = container;
            // The delay lets layout finish so getBottom holds real positions, and the check inside
            // skips the work unless the main activity still has tab 4 selected.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && ((MainActivity) getActivity()).getCheckedTabIndex() == 4) {
                        listView.scrollTo(0, 0);

                        //显示位置超过屏幕了
                        int displayHeight = CommonUtils.getScreenHeight()
                                - CommonUtils.getStatusBarHeight(getActivity()) - DensityUtils.dip2px(48);
                        if (a.getBottom() > displayHeight) {
                            // 滚动到可见位置
                            listView.scrollTo(0, a.getBottom() - displayHeight);
                        }

                        // 获取目标view所处的坐标
                        Rect rect = new Rect();
                        boolean visibleParent = a.getGlobalVisibleRect(rect);
                        Rect r = new Rect();
                        a.getWindowVisibleDisplayFrame(r);
                        int visTop = r.top;
                        // Trims the rect: top moved down by 10dp after the window offset, bottom
                        // moved up by 10dp, and 3dp taken off each side.
                        rect.offset(0, -visTop + DensityUtils.dip2px(10));
                        rect.bottom -= DensityUtils.dip2px(10);
                        rect.left += DensityUtils.dip2px(3);
                        rect.right -= DensityUtils.dip2px(3);
                        if (visibleParent && getActivity() != null && ((MainActivity) getActivity()).getCheckedTabIndex() != 4) {
                        }
                    }
                }
            }, 300);
        } else {
            EventBus.getDefault().post(PersonalEvent.PERSONAL_SETTING);
        }
    }

    /**
     * 检查设置提示
     */
    private void checkSettingTip() {
        boolean isShowSetTip = PreferenceUtils.getBoolean(getActivity(), "key_personal_setting_icon", false);
        View view = topBarView.getLeftView();
        // Scrolls to the top before the check, so the list is reset whichever branch follows.
        listView.scrollTo(0, 0);
        if (view.getVisibility() == View.VISIBLE && !isShowSetTip) {
            // 获取目标view所处的坐标
            Rect rect = new Rect();
            boolean visibleParent = view.getGlobalVisibleRect(rect);
            Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);
            int visTop = r.top;
            rect.offset(0, -visTop);
            if (visibleParent && getActivity() != null && ((MainActivity) getActivity()).getCheckedTabIndex() != 4) {
            }

        } else {
            // When the settings tip is not needed, the chain moves on to the points tip.
            EventBus.getDefault().post(PersonalEvent.PERSONAL_POINTS);
        }
    }

    /**
     * 检查积分提示
     */
    private void checkPointsTip() {
        // Last link of the chain: it posts nothing, so a hidden points label or a set flag ends
        // the sequence.
        boolean isShowPointTip = PreferenceUtils.getBoolean(getActivity(), "key_personal_point", false);
        if (creditContentView != null) {
            if (creditContentView.getVisibility() == View.VISIBLE && !isShowPointTip) {
                creditContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.scrollTo(0, 0);
                        // Stops if the fragment has lost its activity or the main activity is on
                        // another tab by the time the delay ends.
                        if (getActivity() == null || ((MainActivity) getActivity()).getCheckedTabIndex() != 4) {
                            return;
                        }
                        // 获取目标view所处的坐标
                        Rect rect = new Rect();
                        boolean visibleParent = creditContentView.getGlobalVisibleRect(rect);
                        Rect r = new Rect();
                        creditContentView.getWindowVisibleDisplayFrame(r);
                        int visTop = r.top;
                        rect.offset(0, -visTop);
                        if (visibleParent && getActivity() != null && ((MainActivity) getActivity()).getCheckedTabIndex() != 4) {
                        }

                    }
                }, 300);
            }
        }
    }


    @Override
    public void showAppList(List<App> appBannerList) {
        // 个人中心不显示应用列表
    }

    // ****************************数据渲染******************************************************//

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_person, container, false);
    }

    /**
     * 显示页面的信息
     */
    @Override
    public void showLoginState() {
        // Sex is read before the branch because the avatar loader needs it.
        Sex sex = AccountHelper.getSex(getActivity());
        if (AccountHelper.isLoggedIn(hostActivity)) {
            hideView(loginView);
            showView(creditContentView);
            showView(nicknameView);
            nicknameView.setText(AccountHelper.getNickName(hostActivity));
            ((PersonalCenterPresenter) getPresenter()).loadAvatar(hostActivity, sex, avatarView);
            showView(myOrderLayout);
            //加载循环Banner页面
            loadHeadBanner();

        } else {
            showView(loginView);
            hideView(creditContentView);
            hideView(nicknameView);
            // Logging out resets the stored personal time list to an empty JSON array and turns
            // off the popup flag.
            PersonalTimeStore.setRemainPersonalTime(CalravoApplication.getAppContext(), "[]");
            PreferenceUtils.putBoolean(getActivity(), "isShowPop", false);
            showView(myOrderLayout);
            //显示未登录用户的页面状态
            showGuestState();
            // The guest path clears the loop banner; showSkinBody replaces it with a new banner
            // view each time it is called.
            removeLoopBanner();
        }
        // Both branches end here, so callers get the same follow-up whatever the login state.
        onUserStateChanged();
    }

    /***
     * 移除循环Banner
     */
    private void removeLoopBanner() {
        if (null != looperContainer) {
            looperContainer.removeAllViews();
        }
    }

    /***
     * 加载头部背景Banner
     */
    private void loadHeadBanner() {
        Banner bg = ((PersonalCenterPresenter) getPresenter()).getSkinBackground();
        // The skin image is used only when the background exists and its URL is not empty;
        // otherwise the bundled header drawable is shown.
        if (bg != null && !StringUtils.isEmpty(bg.getImgUrl())) {
            topHeaderImage.setTag("");
            ImageLoader.getInstance().displayImage(topHeaderImage, bg.getImgUrl());
        } else {
            ImageLoader.getInstance().displayImageResource(topHeaderImage, R.drawable.head_person_bg);
        }
    }

    /***
     * 未登录状态的显示
     */
    private void showGuestState() {
        // Undoes skin styling from showImage, showSkinFooter and showSkinHeader: order row
        // background restored, order container background cleared, grid painted white, default
        // header image, right icon hidden.
        if (null != orderAllLayout) {
            orderAllLayout.setBackground(getResources().getDrawable(R.drawable.setting_no_line));
        }
        if (null != orderContainer) {
            orderContainer.setBackground(null);
        }
        if (null != bannerGridView) {
            bannerGridView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        }
        if (null != topHeaderImage) {
            ImageLoader.getInstance().displayImageResource(topHeaderImage, R.drawable.head_person_bg);
        }
        //隐藏右侧图标
        if (topBarView != null && topBarView.getRightView() != null && topBarView.getRightView().getIvRightView() != null) {
            WidgetUtils.setGone(topBarView.getRightView().getIvRightView(), true);
        }
    }

    /**
     * 当用户登出的时候，或者是用户信息改变的时候
     */
    private void onUserStateChanged() {
    }

    @Override
    public void applyLoginSetting() {
        Settings settings = AppManager.getInstance().getSettings();
        // 1 shows the login area and 0 hides it; any other value leaves its visibility as it was.
        if (settings.getShowLogin() == 1) {
            WidgetUtils.setGone(loginContentLayout, false);
        } else if (settings.getShowLogin() == 0) {
            WidgetUtils.setGone(loginContentLayout, true);
        }
    }

    @Override
    public void setNoticeCount(int count) {
        // Zero or a negative count hides the dot.
        if (count > 0) {
            WidgetUtils.setGone(qaRedDotView, false);
        } else {
            WidgetUtils.setGone(qaRedDotView, true);
        }
    }

    @Override
    public void showOrderSummary(OrderSummary summary) {
        // The pay badge adds two unpaid counters and hides only when both are zero; 2 and 1 show
        // "3".
        if (summary.getCount_non_payment() == 0
                && summary.getCount_ys_no_payment() == 0) {
            hideView(payCountView);
        } else {
            payCountView.setText(formatCount(summary.getCount_non_payment() + summary.getCount_ys_no_payment()));
            showView(payCountView);
        }
        if (summary.getCount_payment() == 0) {
            hideView(sendCountView);
        } else {
            sendCountView.setText(formatCount(summary.getCount_payment()));
            showView(sendCountView);
        }

        if (summary.getCount_shiped() == 0) {
            hideView(receiveCountView);
        } else {
            receiveCountView.setText(formatCount(summary.getCount_shiped()));
            showView(receiveCountView);
        }
        if (summary.getCount_no_comment() == 0) {
            hideView(commentCountView);
        } else {
            commentCountView.setText(formatCount(summary.getCount_no_comment()));
            showView(commentCountView);
        }
        if (summary.getCount_refunding() == 0) {
            hideView(refundCountView);
        } else {
            refundCountView.setText(formatCount(summary.getCount_refunding()));
            showView(refundCountView);
        }

        // Every summary, one per resume, also restarts the tip chain through onDataReady.
        creditContentView.setText("积分 " + summary.getCurrent_points());
        summaryShown = true;
        onDataReady();
    }

    @Override
    public void showFollow(FollowBean data) {
        // The follow result updates the template and query of the banner the presenter returns for
        // 4, then redraws the grid; a missing presenter, result or payload changes nothing.
        if (getPresenter() != null && data != null && data.getData() != null) {
            PersonalBanner personBanner = ((PersonalCenterPresenter) getPresenter()).getBanner(4);
            if (personBanner != null) {
                personBanner.setTemplate(data.getData().getTemplate());
                personBanner.setQuery(data.getData().getQuery());
                if (bannerGridView != null) {
                    bannerGridView.refreshGrid();
                }
            }

        }
    }

    @Override
    public void onDataReady() {

        // 检测是否显示功能指引
        if (PreferenceUtils.getBoolean(getActivity(), "key_personal_assistant_group", false)) {
            EventBus.getDefault().post(PersonalEvent.PERSONAL_SHOPPING_GUIDE);
        } else {
            if (bannerGridView != null) {
                bannerGridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.scrollTo(0, 0);
                        // Scrolls only when the grid would end below the visible area; with a
                        // 1920px screen, 72px status bar, 144px bar and a 600px grid the limit is
                        // 1104, so a top of 1200 scrolls to 1200 - 822 = 378 at 3x density.
                        if (bannerGridView.getTop() > CommonUtils.getScreenHeight() - CommonUtils.getStatusBarHeight(getActivity())
                                - DensityUtils.dip2px(48) - bannerGridView.getHeight()) {
                            // 滚动到可见位置
                            listView.scrollTo(0, bannerGridView.getTop() - DensityUtils.dip2px(274));
                        }
                        // 获取目标view所处的坐标
                        Rect rect = new Rect();
                        boolean visibleParent = bannerGridView.getGlobalVisibleRect(rect);
                        Rect r = new Rect();
                        bannerGridView.getWindowVisibleDisplayFrame(r);
                        int visTop = r.top;
                        rect.offset(0, -visTop);
                        rect.left += DensityUtils.dip2px(3);
                        rect.right -= DensityUtils.dip2px(3);
                        if (visibleParent && getActivity() != null && ((MainActivity) getActivity()).getCheckedTabIndex() != 4) {
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * Negative counts show as positive; 99 gives "99" and 100 gives "99+".
     */
    private String formatCount(int count) {
        count = Math.abs(count);
        return count > 99 ? "99+" : "" + count;
    }

    @Override
    public void showBanners(List<PersonalBanner> banners) {
        if (bannerGridView != null) {
            // Any banner list reaches the grid unchanged, with true as the update flag.
            bannerGridView.updateBanners(banners, true);
        }
    }

    @Override
    public void showSkinHeader(final PersonalSkinData skinData) {
        if (topBarView != null && topBarView.getRightView() != null && topBarView.getRightView().getIvRightView() != null) {
            CustomImageView ivRightView = topBarView.getRightView().getIvRightView();
            // The right icon appears only for a logged in user whose skin has a message button; in
            // every other case it is hidden.
            if (!AccountHelper.isLoggedIn(getContext()) || skinData == null || skinData.getMsgBtn() == null) {
                WidgetUtils.setGone(ivRightView, true);
            } else {
                WidgetUtils.setGone(ivRightView, false);

                ImageLoader.getInstance().displayImageWithPlaceholder(ivRightView, skinData.getMsgBtn().getImgUrl(),
                        R.drawable.loading_banner, null);
                ivRightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads skinData when tapped, which is why the parameter is final.
                        TemplateUtils.startTemplate(getContext(), skinData.getMsgBtn().getTemplate(), skinData.getMsgBtn().getQuery());
                    }
                });
            }
        }
    }

    @Override
    public void showSkinBody(PersonalSkinData data) {
        // A null or empty slide list leaves the current loop banner in place.
        if (data != null && !CollectionUtils.isEmpty(data.getSlideList())) {
            ArrayList slideList = data.getSlideList();
            LoopPlaybackBannerView loopPlaybackBannerView = new LoopPlaybackBannerView(getContext(),
                    ((PersonalCenterPresenter) getPresenter()).getCenterModel(), slideList, false);
            // Adds a new loop view on every call with a non-empty slide list, replacing the
            // previous one.
            removeLoopBanner();
            looperContainer.addView(loopPlaybackBannerView);
        }

    }

    @Override
    public void showSkinFooter(PersonalSkinData data) {
        // Skin backgrounds apply only to a logged in user with a background block; each part is
        // optional and checked on its own.
        if (data == null || data.getBackground() == null || !AccountHelper.isLoggedIn(getContext())) {
            return;
        }

        PersonalSkinData.BackgroundBean background = data.getBackground();
        // The help and order images are handed to the presenter with their target view, and
        // showImage tells those two targets apart by type.
        if (background.getHelp() != null) {
            ((PersonalCenterPresenter) getPresenter()).loadImage(bannerGridView, background.getHelp().getImgUrl());
        }
        if (background.getTop() != null) {
            ImageLoader.getInstance().displayImage(topHeaderImage, background.getTop().getImgUrl());
        }
        if (background.getOrder() != null) {
            ((PersonalCenterPresenter) getPresenter()).loadImage(orderContainer, background.getOrder().getImgUrl());
        }

    }

    @Override
    public void showImage(View container, Bitmap bitmap) {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        // The grid is tested first, so it is never treated as the order container whatever layout
        // it extends; views of other types are left unchanged.
        if (container instanceof PersonalBannerGridView) {
            container.setBackground(bitmapDrawable);
        } else if (container instanceof LinearLayout) {
            // The order row backgrounds are cleared so the skin bitmap on the container shows
            // through them.
            if (null != orderAllLayout)
                orderAllLayout.setBackground(null);
            if (null != myOrderBackgroundView) {
                myOrderBackgroundView.setBackground(null);
            }
            container.setBackground(bitmapDrawable);
        }
    }

    @Override
    public void showPersonInfo(PersonInfoNum data) {
        // Null data leaves the labels unchanged; the favorite count is set elsewhere, by
        // loadFavoriteNum.
        if (data != null) {
            attentionNumView.setText(data.getShopCount() + "");
            couponNumView.setText(data.getCouponCount() + "");
            evaluationNumView.setText(data.getCommentCount() + "");
        }
    }

    private void refreshBanners() {
        // Banners from the cached file are appended to the presenter's list and pushed to the grid
        // only when parsing gave a non-empty list; drawables are applied in every case.
        bannerContainer.removeAllViews();
        List<PersonalBanner> mainBannerList = parseBannerList();
        if (!CollectionUtils.isEmpty(mainBannerList)) {
            List<PersonalBanner> bannerList = ((PersonalCenterPresenter) getPresenter())
                    .getBanners(true);
            mergeBannerLists(bannerList, mainBannerList);
            if (bannerGridView != null) {
                bannerGridView.updateBanners(bannerList, true);
            }
        }
        ((PersonalCenterPresenter) getPresenter()).applyBannerDrawables();
    }

    private void mergeBannerLists(List<PersonalBanner> bannerList, List<PersonalBanner> mainBannerList) {
        if (getPresenter() == null) {
            return;
        }

        // Appends in place to the list getBanners returned, after its own entries and with no
        // duplicate check.
        bannerList.addAll(mainBannerList);

    }


    @Override
    public void setAdapter(BaseAdapter baseAdapter, int tabId) {
        // The tab id is not used; the stored adapter is only asked to redraw.
        this.adapter = baseAdapter;
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void setHeaderView(View headerView) {

    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public int getHeaderViewsCount() {
        return 0;
    }

    @Override
    public void addLastPageView(View view) {

        // Only the first non-null view becomes the footer; later calls do nothing until clearList
        // removes it.
        if (footerView == null && view != null) {

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                LinearLayout freshnessLayout = new LinearLayout(hostActivity);
                freshnessLayout.addView(view);
                // measure(0, 0) passes UNSPECIFIED for both sizes, so the view reports its natural
                // height, which becomes the list's offset.
                freshnessLayout.measure(0, 0);
                listView.setContentAutoCompletionViewOffset(freshnessLayout.getMeasuredHeight());
                listView.addFooterView(freshnessLayout);
                footerView = freshnessLayout;
            } else {
                view.measure(0, 0);
                listView.setContentAutoCompletionViewOffset(view.getMeasuredHeight());
                listView.addFooterView(view);
                footerView = view;
            }

        }
    }

    @Override
    public View getHeaderView() {
        // Returns the footer added by addLastPageView, or null when none is attached.
        return footerView;
    }

    @Override
    public void clearList() {
        // Resets the offset and the empty view height only when a footer was attached.
        if (footerView != null) {
            listView.removeFooterView(footerView);
            footerView = null;
            // 清空列表时重置 offset
            listView.setContentAutoCompletionViewOffset(0);
            listView.setCustomEmptyViewHeight(-1, 0);
        }
    }


    @Override
    public void setColumnCount(int columnCount) {

    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {

    }

    @Override
    public int getCategoryId() {
        return 0;
    }

    @Override
    public void showCount(String num) {

    }

    @Override
    public void setEventKeyPrefix(String prefix) {

    }

    @Override
    public void setScrollStatisticsEnabled(boolean enabled) {

    }

    @Override
    public void setPrimaryBackgroundColor(int color) {

    }

    @Override
    public void setSecondaryBackgroundColor(int color) {

    }

    @Override
    public void showErrorView(View errorView, int height) {

    }


    @Override
    public void addScrollListener(AbsListView.OnScrollListener scrollListener) {
        // One external listener is kept; a later call replaces the earlier one.
        this.scrollListener = scrollListener;
    }

    @Override
    public void showGroup(Group mainGroup) {

    }

    @Override
    public void removeScrollListener(AbsListView.OnScrollListener scroller) {

    }

    /**
     * Reaching the backward position set in initViews makes the presenter show the login state
     * again.
     */
    @Override
    public void onBackWardPositionVisible() {
        ((PersonalCenterPresenter) getPresenter()).showLoginState();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll state changes are only passed on; this fragment reacts to onScroll instead.
        if (null != scrollListener) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int scrollY = listView.getInnerScrollY();

        // The ratio is capped at 1 after 180dp of scrolling; at 3x density that is 540px, so a
        // scroll of 270 gives 0.5 and 405 gives 0.75.
        float ratio = (float) scrollY / DensityUtils.dip2px(180) >= 1 ? 1 : (float) scrollY / DensityUtils.dip2px(180);
        // Above half the icons switch to black and fade in with the ratio; at half or below they
        // stay white and fade out, so 0.75 gives black at alpha 0.75 and 0.25 gives white at alpha
        // 0.75.
        if (ratio > 0.5) {
            topBarView.getLeftView().getmTextView().setBackgroundResource(R.drawable.personal_setting_image_small_black);
            topBarView.getLeftView().getmTextView().setAlpha(ratio);
            topBarView.getRightView().getMessageView().setIcon(R.drawable.message_icon_black_small);
            topBarView.getRightView().getMessageView().setAlpha(ratio);
        } else {
            topBarView.getLeftView().getmTextView().setBackgroundResource(R.drawable.personal_setting_image_small);
            topBarView.getLeftView().getmTextView().setAlpha(1 - ratio);
            topBarView.getRightView().getMessageView().setIcon(R.drawable.message_icon_white_small);
            topBarView.getRightView().getMessageView().setAlpha(1 - ratio);
        }


        // 0.75 gives an alpha of 191; the value is kept so attachTopBar can reapply it.
        topBarAlpha = (int) (ratio * 255);
        topbar_bg.setAlpha(topBarAlpha);
        topBarView.setBackgroundDrawable(topbar_bg);
        Logger.debug("devtag", "********mTopbarAlpha**********" + topBarAlpha + "||scrollY:" + scrollY + "||ratio:" + ratio);
        // The external listener gets the scroll after the top bar has been updated.
        if (null != scrollListener) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public ListView getListView() {
        return listView;
    }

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

    @Override
    public void onItemClick(PersonalBanner item, int position) {
        // Grid clicks go through handleBannerClick.
        handleBannerClick(item, position);
    }

    private void handleBannerClick(PersonalBanner banner, int position) {
        if (banner != null) {
            // Typed banners: MY_QA opens questions and hides the red dot at once, other types
            // start their own template; untyped banners start template and query and log
            // "MYBANNER_" with position minus 4, so position 6 logs MYBANNER_2.
            if (banner.getBannerType() != null) {
                switch (banner.getBannerType()) {
                    case MY_QA:
                        UmengStat.onEvent("chuchuwenda_click");
                        ((PersonalCenterPresenter) getPresenter()).openMyQuestion();
                        // 点击后直接消除
                        WidgetUtils.setGone(qaRedDotView, true);
                        break;
                    default:
                        TemplateUtils.startTemplate(banner);
                        break;
                }
            } else {
                TemplateUtils.startTemplate(getActivity(), banner.getTemplate(), banner.getQuery());
                UmengStat.onEvent("MYBANNER_" + (position - 4));
            }
        }
    }

    private ArrayList<PersonalBanner> parseBannerList() {
        // Reads data.bannerList from the cached banner file and converts each entry; null entries
        // are skipped.
        String content = AccountHelper.readUserBannerFile();
        ArrayList<PersonalBanner> bannerList = new ArrayList<>();
        try {
            // When parseObject yields null, the empty list is returned; any exception, such as a
            // missing data object, is logged and null is returned.
            JSONObject jsonObj = JSON.parseObject(content);
            if (jsonObj != null) {
                JSONArray jsonArray = jsonObj.getJSONObject("data").getJSONArray(
                        "bannerList");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject dataJson = (JSONObject) jsonArray.get(i);
                    if (dataJson != null) {
                        bannerList.add(JsonUtils.fromJson(dataJson.toJSONString(),
                                PersonalBanner.class));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
            bannerList = null;
        }
        return bannerList;
    }

    private void loadFavoriteNum() {
        // Reads data.favoriteNum from the same cached file; a missing key makes getInteger return
        // null, and the unboxing exception is caught and logged with the label left unchanged.
        String content = AccountHelper.readUserBannerFile();
        try {
            JSONObject jsonObj = JSON.parseObject(content);
            if (jsonObj != null) {
                int favoriteNum = jsonObj.getJSONObject("data").getInteger("favoriteNum");
                collectNumView.setText(String.format("%d", favoriteNum));
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyCouponHolder holder) {
        // An empty coupon notice turns off the tip on the MY_COUPON banner and redraws the grid.
        if (holder != null) {
            PersonalBanner banner = ((PersonalCenterPresenter) getPresenter()).findBanner(PersonBannerType.MY_COUPON);
            banner.setShowTip(false);
            if (bannerGridView != null) {
                bannerGridView.refreshGrid();
            }
        }
    }
}
