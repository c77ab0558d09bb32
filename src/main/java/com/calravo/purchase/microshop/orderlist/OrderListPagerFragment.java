/*
 * Shows one page of an order list inside a pager: an expandable list with pull-to-refresh, a
 * header of shortcut entries, a footer built on first use, an empty or error placeholder and a
 * bottom pay bar. Views are found in onViewCreated, and listeners are bound in onActivityCreated,
 * which may also start the first load. Pull, scroll-to-end, pay and visibility events go to an
 * OrderListPresenter built with pageType. The presenter calls back through the OrderListView
 * methods to switch between loading, content, empty and failure states. pageType comes from the
 * arguments or saved state and decides the placeholder, the ad bar and whether loading starts
 * before the page is shown.
 */
package com.calravo.purchase.microshop.orderlist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.pulltorefresh.library.PullToRefreshExpandableListView;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.activity.LoginActivity;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.border.RoundedBorderDrawable;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarListener;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarLoader;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarResponse;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarView;
import com.calravo.purchase.microshop.model.H5OrderModel;
import com.calravo.purchase.microshop.view.PayTipsBar;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

/**
 * 订单分页面
 *
 */
public class OrderListPagerFragment extends BaseCoreMVPFragment implements
        View.OnClickListener, PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ExpandableListView>, AdvertiseBarListener,
        OrderListPresenter.OrderListView {
    // View
    private PullToRefreshExpandableListView pullToRefreshListView;
    /**
     * Inner list taken from the pull-to-refresh wrapper; groups, the header and the footer are all
     * added to it.
     */
    private ExpandableListView expandableListView;
    private EmptyView emptyView;
    private Button loginButton;
    /**
     * Bottom bar holding the selected total and the pay button; it is hidden when listeners are
     * bound and toggled by showSelectedTotal.
     */
    private RelativeLayout bottomPayLayout;
    private TextView totalMoneyView;
    private TextView saveView;
    private PayTipsBar payTipsBar;
    private AdvertiseBarView advertiseBarView;
    /**
     * Vertical container added as the list header in setAdapter and refilled by setH5Orders, so it
     * stays null until an adapter is set.
     */
    private LinearLayout headerLayout;

    /**
     * Footer views are inflated on the first showValidityNotice call and reused afterwards.
     */
    private View footerView;
    private LinearLayout footerLoadingView;
    private CustomTextView footerLastPageView;
    private ImageView footerLoadingImageView;

    // Data
    private int pageType;
    //标记是否在ViewPager中的可见状态
    private boolean userVisible = false;


    @Override
    protected RefreshablePage getPageView() {
        // The fragment itself implements the presenter's view contract.
        return getViewContract();
    }

    @Override
    protected Presenter createPresenter() {
        return createOrderListPresenter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_list_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after initViews, which is called from onViewCreated, because binding needs saveView
        // and loginButton to be found already.
        bindListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same "type" key that the arguments use, so onCreate can restore it when
        // the fragment is recreated.
        outState.putInt("type", pageType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //重建时恢复页面类型
        if (savedInstanceState != null) {
            // Falls back to the current value when the key is absent.
            pageType = savedInstanceState.getInt("type", pageType);
        }
        // The presenter may not exist yet at this point, in which case its state restore is
        // skipped.
        if (getPresenter() != null) {
            ((OrderListPresenter) getPresenter()).restoreState(savedInstanceState);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when the visibility actually changes: false to true reloads, true to true does
        // nothing, and true to false only records the flag.
        if (userVisible != isVisibleToUser) {
            userVisible = isVisibleToUser;
            // If no presenter exists yet, the flag is still recorded, so bindListeners can start
            // the load later.
            if (userVisible && getPresenter() != null) {
                //只有当该页面第一次因可见状态而被加载或者反复切换可见状态时才去拉取数据
                ((OrderListPresenter) getPresenter()).reloadOrders();
            }
        }
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshExpandableListView) viewHelper
                .findView(R.id.order_list_pulltorefreshview);
        expandableListView = pullToRefreshListView.getRefreshableView();

        emptyView = (EmptyView) viewHelper.findView(R.id.emptyView);
        // Must come after emptyView is found, because it reads the error text view from that
        // view's abnormal layout.
        initErrorText();
        ((OrderListPresenter) getPresenter()).setEmptyView(emptyView);

        advertiseBarView = (AdvertiseBarView) viewHelper.findView(R.id.advertise_bar_order);
        // Type 5 pages get the placeholder with a login button and show the ad bar. Every other
        // type hides the ad bar and uses a placeholder whose small notice is hidden, which leaves
        // loginButton null.
        if (pageType == 5) {
            emptyView.setEmptyView(R.layout.order_list_native_empty);
            loginButton = (Button) emptyView.getEmptyView().findViewById(R.id.order_native_empty_login);
            loadAdvertise();
            WidgetUtils.setGone(advertiseBarView, false);
        } else {
            WidgetUtils.setGone(advertiseBarView, true);
            View stub = View.inflate(getActivity(), R.layout.order_list_chuchu_empty, null);
            stub.findViewById(R.id.order_empty_notice_small).setVisibility(View.GONE);
            emptyView.setEmptyView(stub);
        }

        bottomPayLayout = (RelativeLayout) viewHelper.findView(R.id.order_list_bottom_pay);
        totalMoneyView = (TextView) viewHelper.findView(R.id.tv_total_money);
        saveView = (TextView) viewHelper.findView(R.id.tv_save);
    }

    private void initErrorText() {
        CustomTextView errorTextView = (CustomTextView) emptyView.getAbnormalView().findViewById(R.id.tv_request_fail);
        errorTextView.setText(getResources().getString(R.string.order_detail_server_error_text));
    }

    private void loadAdvertise() {
        AdvertiseBarLoader advertiseBarLoader = new AdvertiseBarLoader();
        advertiseBarLoader.setListener(this);
        // Results come back through onLoaded or onLoadFailed on this fragment.
        advertiseBarLoader.loadAdvertise("order_list");
    }

    @Override
    public void onLoaded(AdvertiseBarResponse response) {
        advertiseBarView.setData(response, getActivity(), 3);
    }

    @Override
    public void onLoadFailed(NetWorkError netWorkError) {
        // A failed load hides the bar instead of leaving it empty.
        WidgetUtils.setGone(advertiseBarView, true);
    }

    private void bindListeners() {
        // The pay bar stays hidden until showSelectedTotal(true) is called.
        hideView(bottomPayLayout);

        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        // loginButton only exists on type 5 pages.
        if (loginButton != null) {
            loginButton.setOnClickListener(this);
        }
        saveView.setOnClickListener(this);

        // Pages of type 5 or 0 load at once. Other pages wait until they are visible, at which
        // point either this check or setUserVisibleHint calls reloadOrders.
        if (userVisible || pageType == 5
                || pageType == 0) {
            //该页面初始化时需要加载的订单页或者已处于可见状态的订单页
            ((OrderListPresenter) getPresenter()).reloadOrders();
        }
    }

    private void setPayTipsVisible(boolean visible) {
        WidgetUtils.setGone(payTipsBar, !visible);
    }

    protected OrderListPresenter createOrderListPresenter() {
        // Read arguments
        if (savedArguments != null) {
            // The argument value overrides any type restored earlier; its key matches the one
            // written in onSaveInstanceState.
            pageType = savedArguments.getInt("type", pageType);
        }

        // The presenter keeps the type it is built with.
        return new OrderListPresenter(pageType);
    }

    protected OrderListPresenter.OrderListView getViewContract() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                ((OrderListPresenter) getPresenter()).payCheckedOrders();
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_order_somebuy");
                break;

            case R.id.order_native_empty_login:
                // 去登录
                hostActivity.startActivity(new Intent(hostActivity, LoginActivity.class));
                break;
        }

    }

    /**
     * Reaching the end of the list asks the presenter for the next page.
     */
    @Override
    public void onLastItemVisible() {
        ((OrderListPresenter) getPresenter()).loadMore();
    }

    /**
     * Pulling down asks the presenter to refresh the orders.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        ((OrderListPresenter) getPresenter()).refreshOrders();
    }

    @Override
    public void showSelectedTotal(boolean showSelectedTotal, double totalMoney) {
        if (showSelectedTotal) {
            // While a selected total is shown, the bottom bar is shown; hiding the total hides it.
            showView(bottomPayLayout);

            // The amount goes through CommonUtils.formatTwoDecimals and is shown after a prefix
            // character.
            totalMoneyView.setText("\uffe5" + CommonUtils.formatTwoDecimals(totalMoney));
        } else {
            hideView(bottomPayLayout);
        }
    }

    @Override
    public void setAdapter(BaseExpandableListAdapter adapter) {
        //add HeaderView
        addHeaderView();
        // The header is added before the adapter is set, as older list versions require. Each call
        // adds a new header and replaces headerLayout.
        expandableListView.setAdapter(adapter);
    }

    private void addHeaderView() {
        headerLayout = new LinearLayout(getActivity());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayout.setLayoutParams(layoutParams);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        expandableListView.addHeaderView(headerLayout);
    }

    @Override
    public void showRefreshFailed() {
        // Only ends the refresh indicator; the current content stays as it is.
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void showNoData() {
        // Pull-to-refresh is turned off while the placeholder is shown; showContent turns it back
        // on.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        emptyView.showEmpty();
        setPayTipsVisible(false);
    }

    @Override
    public void showLoadFailed() {
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Shows the abnormal view, whose text initErrorText set to the server error string.
        emptyView.showAbnormal();
    }

    @Override
    public void showLoading() {
        // Progress is shown only when isUserVisible reports true, so a page loaded while off
        // screen shows none.
        if (isUserVisible()) {
            ((OrderListPresenter) getPresenter()).showProgress();
        }
    }

    @Override
    public void showContent() {
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        emptyView.hide();

        // Every group is expanded; with 3 groups, for example, expandGroup runs for 0, 1 and 2.
        int groupCount = expandableListView.getExpandableListAdapter().getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }

        // 不显示分组indicator
        expandableListView.setGroupIndicator(null);

        // 展开子项后不能再合并子项
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Returning true consumes the click, so groups can never be collapsed.
                return true;
            }
        });

        setPayTipsVisible(true);
    }

    /**
     * 开放订单handler
     */
    @Override
    public void setH5Orders(List<H5OrderModel> h5OrderModelList) {
        // Cleared first so that repeated calls replace the entries; an empty or null list leaves
        // the header empty. This depends on setAdapter having created headerLayout first.
        headerLayout.removeAllViews();
        if (!CollectionUtils.isEmpty(h5OrderModelList)) {
            // Spacers 5 dp high go above and below the entries.
            View topView = new View(getActivity());
            topView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, DensityUtils.dip2px(getActivity(), 5)));
            topView.setBackgroundColor(getResources().getColor(R.color.color_f3f3f3));
            headerLayout.addView(topView);

            for (int i = 0; i < h5OrderModelList.size(); i++) {
                final int index = i;
                final H5OrderModel model = h5OrderModelList.get(index);
                // Null models are skipped but keep their position; [a, null, b] adds entries for a
                // and b with indices 0 and 2.
                if (model != null) {
                    View h5EntranceView = createOrderEntry(model, index);
                    headerLayout.addView(h5EntranceView);
                }
            }

            View bottomView = new View(getActivity());
            bottomView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, DensityUtils.dip2px(getActivity(), 5)));
            bottomView.setBackgroundColor(getResources().getColor(R.color.color_f3f3f3));
            headerLayout.addView(bottomView);
        }
    }

    private View createOrderEntry(final H5OrderModel model, final int index) {
        View h5EntranceView = View.inflate(getActivity(), R.layout.order_view_special_entrance, null);
        CustomImageView defaultIconView = (CustomImageView) h5EntranceView.findViewById(R.id.h5_icon);
        CustomTextView defaultTitleView = (CustomTextView) h5EntranceView.findViewById(R
                .id.h5_order_text);
        CustomTextView defaultNumUnpayView = (CustomTextView) h5EntranceView.findViewById(R
                .id.num_unpay);
        defaultNumUnpayView.setBackgroundDrawable(createUnpayBackground());

        defaultTitleView.setText(model.getTitle());
        ImageLoader.getInstance().display(defaultIconView, model.getIconUrl());

        // The badge shows the unpaid count only when it is positive; a count of 4 shows "4" and 0
        // hides the badge.
        if (model.getCount_non_payment() > 0) {
            WidgetUtils.setGone(defaultNumUnpayView, false);
            defaultNumUnpayView.setText(model.getCount_non_payment() + "");
        } else {
            WidgetUtils.setGone(defaultNumUnpayView, true);
        }

        h5EntranceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name carries the entry's position in the list.
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_order_link_" + index);
                TemplateUtils.startTemplate(getActivity(), model.getTemplate(), model.getQuery());
            }
        });
        return h5EntranceView;
    }

    private RoundedBorderDrawable createUnpayBackground() {
        return new RoundedBorderDrawable(getResources().getColor(R.color.color_ff3355), Color.WHITE, com.calravo.purchase.app.util.DensityUtils.dip2px(1));
    }

    @Override
    public void showValidityNotice(boolean loadingVisibility, boolean lastPageVisibility,
                                   String noticeText) {
        // Does nothing once the fragment has no activity.
        if (getViewContract() == null || getActivity() == null) {
            return;
        }

        // Inflated once if any of the three views is missing; later calls reuse the same views.
        if (footerView == null || footerLoadingView == null || footerLastPageView == null) {
            footerView = LayoutInflater.from(getContext()).inflate(R.layout.footer_order_list,
                    null);
            footerLoadingView = (LinearLayout) footerView.findViewById(R.id.footerLoadingView);
            footerLastPageView = (CustomTextView) footerView.findViewById(R.id.footerLastPageView);
            footerLoadingImageView = (ImageView) footerView.findViewById(R.id.footerLoadingImageView);
        }

        // Both parts are hidden first so that each call sets the footer from its flags alone;
        // (true, false, null), for example, shows only the spinning loader.
        footerLoadingView.setVisibility(View.GONE);
        footerLastPageView.setVisibility(View.GONE);

        if (loadingVisibility) {
            footerLoadingView.setVisibility(View.VISIBLE);
            if (footerLoadingImageView != null && getActivity() != null) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_progress_anim);
                footerLoadingImageView.startAnimation(animation);
            }
        }
        if (lastPageVisibility) {
            footerLastPageView.setVisibility(View.VISIBLE);
        }

        // An empty text keeps the previous notice.
        if (!TextUtils.isEmpty(noticeText)) {
            footerLastPageView.setText(noticeText);
        }

        // The footer is added only when the list has none, so repeated calls don't stack footers.
        if (expandableListView != null && expandableListView.getFooterViewsCount() == 0) {
            expandableListView.addFooterView(footerView);
        }

    }

    @Override
    public ViewContainer getRefreshableView() {
        // Views here are built by the Android lifecycle callbacks above, so these hooks return
        // defaults or do nothing.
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

}
