/*
 * Shows the shopping cart and acts as the view half of GoodsCartPresenter: once its view exists it
 * posts an upload event and asks the presenter for cart data, and the presenter calls back
 * (showCartData, onCartLoaded, showEmptyCart, showErrorState and others) to fill an expandable
 * list through GoodsCartListNewAdapter. Taps on the list, the top bar and the bottom bar go to the
 * presenter. The presenter answers through enterEditMode/exitEditMode, refreshBottomBar and
 * setAllSelected to update the bar's total, selected count and select-all icon. The fields
 * editMode, viewState, allSelected and progressContents are shared by these callbacks, and
 * showViewState applies the bottom-bar, right-text and coupon-row visibility for each state. Views
 * are looked up in onInitViews and the adapter is created in onSetViewListeners, and several
 * callbacks use cartAdapter without a null check.
 */
package com.calravo.purchase.microshop.goodscart;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.pulltorefresh.library.PullToRefreshExpandableListView;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.ProgressContent;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.event.CartAddedEvent;
import com.calravo.purchase.frontpage.GroupListEvent;
import com.calravo.purchase.im.ImServiceHelper;
import com.calravo.purchase.main.UploadEvent;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarResponse;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarView;
import com.calravo.purchase.microshop.coupon.PersonalTimeStore;
import com.calravo.purchase.microshop.coupon.personal.PersonalCouponActivity;
import com.calravo.purchase.microshop.goodscart.viewbean.BuyGiveViewBean;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.viewbean.base.BaseViewBean;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购物车页面
 *
 */
public class GoodsCartListFragment extends BaseCoreMVPFragment implements View.OnClickListener,
        PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ExpandableListView>,
        GoodsCartListNewAdapter.OnPositiveGoodsClickListener,
        GoodsCartPresenter.GoodsCartPresenterView {
    /**
     * Holds the title, the edit/complete text on the right and the message icon; it is looked up
     * and styled in initTopBar and read by the edit-mode callbacks.
     */
    protected TopBarView topBarView;
    /**
     * Both tip views are inflated lazily on first need and reused afterwards; each is attached as
     * a list header, never more than once, because updateLoginTips and removeTipViews remove them
     * before any re-add.
     */
    private View headerLoginTip;
    private View footerLoginTip;
    /**
     * Read only in initTopBar, so this flag and leftClickListener take effect only if their
     * setters run before the views are initialised.
     */
    private boolean leftViewVisible;
    private View.OnClickListener leftClickListener;
    protected RelativeLayout bottomBarView;
    /**
     * 页面内容状态
     */
    private ViewState viewState;
    /**
     * Each value maps to a fixed set of visibility choices in showViewState; the current one is
     * kept in viewState so it can be reapplied later.
     */
    public enum ViewState {
        /**
         * 页面初始化
         */
        INIT,
        /**
         * 购物车空和推荐空
         */
        SHOP_CART_EMPTY_AND_RECOMMEND_EMPTY,
        /**
         * 正常状态
         */
        NORMAL,
        /**
         * 编辑状态
         */
        EDIT,
        /**
         * 购物车为空，但推荐正常。
         */
        SHOP_EMPTY_BUT_RECOMMEND_NORMAL}

    /**
     * The pull-to-refresh wrapper; expandableListView is the list inside it, taken from
     * getRefreshableView in onInitViews.
     */
    private PullToRefreshExpandableListView refreshListView;
    private ExpandableListView expandableListView;
    /**
     * Switches between content, empty and error layouts, hosts the go-to-top button and supplies
     * the delegate scroll listener used in attachScrollListener.
     */
    private EmptyView emptyView;
    private Button noDataButton;
    /**
     * Created in onSetViewListeners and null before that; getTotalPrice and getSelectedCount
     * return 0 until it exists.
     */
    private GoodsCartListNewAdapter cartAdapter;
    /**
     * 底部栏相关界面元素
     */
    private ImageView selectAllIcon;
    CustomTextView bottomCouponInfo;
    private TextView totalPriceLabel;
    private TextView totalPriceText;
    private TextView settleButton;
    RelativeLayout couponLayout;
    TextView couponTextView;
    CustomTextView buyTextView;
    ImageView couponRangeArrow;
    /**
     * Set by updateBottomButtons and read when the coupon row is tapped: true opens the template
     * URL, false opens the personal coupon screen.
     */
    boolean couponAllSale;
    /**
     * 编辑状态
     */
    private boolean editMode;
    /**
     * Mirrors the select-all icon; onClick inverts it when asking the presenter to select or
     * deselect all.
     */
    private boolean allSelected;
    /**
     * Starts false; setInvalidSectionShown compares against it so repeated calls with the same
     * value do nothing.
     */
    private boolean invalidSectionShown;
    private AdvertiseBarView advertiseBarView;

    /**
     * Supplied by setProgressContents; NORMAL state shows the coupon row only when this list is
     * non-empty, the user is logged in and orders exist.
     */
    private List<ProgressContent> progressContents;
    private int position;

    /**
     * Public flag returned by isEditable; nothing in this class changes it from false.
     */
    public boolean editable = false;
    /**
     * 刷新后是否需要滚动到ListView顶端
     */
    private boolean scrollToTopOnRefresh = false;
    /**
     * Registered through the empty view's delegate scroll listener in attachScrollListener; only
     * onScroll does work.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            updateGoTopVisibility();
        }

        // Shows the go-to-top button once the list's scrollY passes the top of the button's
        // parent; it never hides the button here. For example, a parent top of 400 and a scrollY
        // of 450 show it, while 300 leaves it unchanged.
        private void updateGoTopVisibility() {
            if (emptyView == null) {
                return;
            }
            if (emptyView == null || emptyView.getGoPageTopBtn() == null || expandableListView == null) {
                return;
            }
            View view = (View) emptyView.getGoPageTopBtn().getParent();
            int y = view.getTop();
            if (expandableListView.getScrollY() > y) {
                emptyView.showGoTopButton();
            }
        }
    };

    @Override
    protected RefreshablePage getPageView() {
        return getPresenterView();
    }

    @Override
    protected Presenter createPresenter() {
        return createGoodsCartPresenter();
    }

    /**
     * Registration on the event bus here is paired with unregistering in onDestroy, so
     * CartAddedEvent is delivered for the whole lifetime of the fragment.
     */
    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View cart = inflater.inflate(R.layout.fragment_cartlist, container, false);
        return cart;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load as soon as the view exists: the upload event goes out first, then
        // the presenter request.
        uploadAndRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; it requests a reload and flags the list to scroll to the top
     * when showCartData delivers the new data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CartAddedEvent event) {
        ((GoodsCartPresenter) getPresenter()).requestCartData();
        scrollToTopOnRefresh = true;
    }

    @Override
    public void onInitViews() {
        //统计事件
        UmengStat.trackEvent(getActivity(), "pc_cart_pv");
        // Replaces the error text with the cart's server-error message, hands the empty view to
        // the presenter and hides its empty sub-view until showEmpty is called.
        emptyView = (EmptyView) viewHelper.findView(R.id.emptyView);
        CustomTextView errorText = (CustomTextView) emptyView.getAbnormalView().findViewById(R.id.tv_request_fail);
        errorText.setText(getResources().getString(R.string.goodscar_detail_server_error_text));
        ((GoodsCartPresenter) getPresenter()).setEmptyView(emptyView);
        emptyView.getEmptyView().setVisibility(View.GONE);
        emptyView.setTopWay(EmptyView.TopWay.STRAIGHT_TO_START);
        initTopBar();
        noDataButton = (Button) viewHelper.findView(R.id.goodscartNoDataBtn);
        noDataButton.setOnClickListener(this);

        bottomBarView = (RelativeLayout) viewHelper.findView(R.id.bottomBarView);
        selectAllIcon = (ImageView) viewHelper.findView(R.id.selected_all);
        totalPriceLabel = (TextView) viewHelper.findView(R.id.total_price_label);
        totalPriceText = (TextView) viewHelper.findView(R.id.total_price);
        advertiseBarView = (AdvertiseBarView) viewHelper.findView(R.id.advertise_bar_view);
        settleButton = (TextView) viewHelper.findView(R.id.right_button);
        refreshListView = (PullToRefreshExpandableListView) viewHelper.findView(R.id.goodscartListView);
        couponTextView = (TextView) viewHelper.findView(R.id.couponTextView);
        couponLayout = (RelativeLayout) viewHelper.findView(R.id.shopcart_coupon);
        buyTextView = (CustomTextView)  viewHelper.findView(R.id.buy_tv);
        couponRangeArrow = (ImageView)  viewHelper.findView(R.id.coupon_range_all_arrow);
        bottomCouponInfo = (CustomTextView)  viewHelper.findView(R.id.bottom_coupon_info);

        // Placeholder totals shown until the presenter reports a real total through
        // refreshBottomBar.
        totalPriceText.setText("￥0");
        settleButton.setText("结算(0)");
        selectAllIcon.setOnClickListener(this);
        viewHelper.findView(R.id.selected_all_click_area).setOnClickListener(this);
        settleButton.setOnClickListener(this);

        //表格视图设置
        expandableListView = refreshListView.getRefreshableView();
        emptyView.setListView(expandableListView);
        addFooter(expandableListView);
        showViewState(ViewState.INIT);

        attachScrollListener(expandableListView);
    }


    @Override
    public void onSetViewListeners() {
        // The adapter is built with the current editMode, which is false unless edit mode was
        // entered earlier, and shares the fragment's presenter.
        cartAdapter = new GoodsCartListNewAdapter(getActivity(), editMode, (GoodsCartPresenter) getPresenter());
        cartAdapter.setPositiveGoodsListener(this);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnLastItemVisibleListener(this);
        // In the fully empty state the right text acts as a go-home button. Otherwise it toggles
        // editing through the presenter: entering hides the message icon and removes the tips, and
        // leaving restores the icon and rebuilds the tips.
        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewState == ViewState.SHOP_CART_EMPTY_AND_RECOMMEND_EMPTY) {
                    ((GoodsCartPresenter) getPresenter()).onGoMainButtonClick(v);
                    // 统计事件 回首页->去逛逛
                    UmengStat.trackEvent(getActivity(), "pc_cart_back_home");
                    return;
                }
                if (!editMode) {
                    WidgetUtils.setGone(topBarView.getRightView().getMessageView(), true);
                    ((GoodsCartPresenter) getPresenter()).startEdit();
                    UmengStat.trackEvent(getActivity(), "pc_cart_bianji");
                    removeTipViews();
                } else {
                    WidgetUtils.setGone(topBarView.getRightView().getMessageView(), false);
                    ((GoodsCartPresenter) getPresenter()).finishEdit();
                    // Passing false treats the cart as non-empty, so only the login tip for
                    // logged-out users can come back.
                    updateLoginTips(false);
                    ((GoodsCartPresenter) getPresenter()).refreshCartState();
                }

            }

        });
    }

    private void initTopBar() {
        topBarView = (TopBarView) viewHelper.findView(R.id.topBarView);
        topBarView.setTopBarStyle(TopBarStyle.GOODCART_STYLE);
        WidgetUtils.setGone(topBarView.getLeftView(), leftViewVisible);
        // leftClickListener may still be null here if setLeftClickListener was not called before
        // initialisation.
        topBarView.getLeftView().setOnLeftTextViewClickListener(leftClickListener);
        // getResources throws on a fragment that is not attached, so the texts and colours are set
        // only when isAdded is true.
        if (isAdded()) {
            topBarView.getMiddleView().setTopBarTitle(getResources().getString(R.string.goodscart_title));
            topBarView.getRightView().setRightTextViewText(getResources().getString(R.string.goodscart_edit));
            topBarView.getMiddleView().setTopBarTextColor(Color.WHITE);
            topBarView.getRightView().setRightTextViewTextColor(Color.WHITE);
        }

        // The message icon opens the instant-messaging conversation screen with no target
        // conversation and records an analytics event.
        topBarView.getRightView().setOnMessageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImServiceHelper.getInstance().openConversation(getActivity(), null, false);
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "mycart_msg_click");
            }

        });
    }

    /**
     * An empty view added as a footer; the null check lets the method be called before the list
     * exists.
     */
    private void addFooter(ExpandableListView expandableListView) {
        if (expandableListView != null) {
            expandableListView.addFooterView(new View(getActivity()));
        }
    }

    /**
     * Removes both tips first and then adds at most one. An empty cart gets the go-shopping
     * header; a non-empty cart with a logged-out user gets the login tip, also as a header; a
     * non-empty cart with a logged-in user gets none.
     */
    private void updateLoginTips(boolean bEmpty) {
        // 不管提示是否显示，先移除提示控件
        removeTipViews();
        if (bEmpty) {
            if (headerLoginTip == null) {
                headerLoginTip = View.inflate(getActivity(), R.layout.goodcart_empty_header_tip, null);
                headerLoginTip.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((GoodsCartPresenter) getPresenter()).onGoMainButtonClick(v);
                        // 统计事件 回首页->去逛逛
                        UmengStat.trackEvent(getActivity(), "pc_cart_shopping");
                    }
                });
            } else {
                // Removing before re-adding keeps a reused tip view from being attached to the
                // list twice.
                expandableListView.removeHeaderView(headerLoginTip);
            }
            expandableListView.addHeaderView(headerLoginTip);
        } else // cartList size > 0
            if (!AccountHelper.isLoggedIn(getActivity())) {
                if (footerLoginTip == null) {
                    footerLoginTip = View.inflate(getActivity(), R.layout.goodcart_footer_login_tip, null);
                    footerLoginTip.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginNavigator.startLogin(getActivity());
                            // 统计事件 点击登陆
                            UmengStat.trackEvent(getActivity(), "pc_cart_login");
                        }
                    });
                } else {
                    expandableListView.removeHeaderView(footerLoginTip);
                }

                expandableListView.addHeaderView(footerLoginTip);
            }
    }

    /**
     * Requires expandableListView to be set whenever a tip view has been created; either tip may
     * be absent.
     */
    private void removeTipViews() {
        if (footerLoginTip != null) {
            expandableListView.removeHeaderView(footerLoginTip);
        }

        if (headerLoginTip != null) {
            expandableListView.removeHeaderView(headerLoginTip);
        }
    }

    /**
     * The upload event is posted on the bus before the cart request is made.
     */
    private void uploadAndRefresh() {
        EventBus.getDefault().post(UploadEvent.UPLOAD_SHOPPING_CART_LIST);
        ((GoodsCartPresenter) getPresenter()).requestCartData();
    }

    /**
     * Expands every group, hides the expand indicator and consumes group clicks so groups cannot
     * be collapsed. It runs after each data change because newly added groups start collapsed.
     */
    private void expandAllGroups() {
        int count = expandableListView.getExpandableListAdapter().getGroupCount();
        for (int i = 0; i < count; i++) {
            expandableListView.expandGroup(i);
        }
        expandableListView.setGroupIndicator(null);
        // 拦截组点击，使各组保持展开
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Overridable factory; the presenter gets this fragment both as its owner and as its view
     * callback interface.
     */
    protected GoodsCartPresenter createGoodsCartPresenter() {
        return new GoodsCartPresenter(this, this);
    }

    /**
     * Returns this fragment; getPageView hands out the same object as the refreshable page.
     */
    protected GoodsCartPresenter.GoodsCartPresenterView getPresenterView() {
        return this;
    }


    /**
     * Pull-to-refresh is delegated entirely to the presenter, which ends the spinner through
     * showNormalState.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        ((GoodsCartPresenter) getPresenter()).onPullRefresh();

    }

    /**
     * Reaching the last row asks the presenter for the next page.
     */
    @Override
    public void onLastItemVisible() {
        ((GoodsCartPresenter) getPresenter()).loadMore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selected_all_click_area:
            case R.id.selected_all:
                // Acts only when the presenter allows selecting all. It requests the opposite of
                // the current allSelected, logs the same event either way and redraws the list.
                if (((GoodsCartPresenter) getPresenter()).canSelectAll()) {
                    // 判断当前的全选是false
                    if (allSelected) {
                        ((GoodsCartPresenter) getPresenter()).selectAll(false);
                        UmengStat.trackEvent(getActivity(), "pc_cart_all");
                    } else {
                        ((GoodsCartPresenter) getPresenter()).selectAll(true);
                        UmengStat.trackEvent(getActivity(), "pc_cart_all");
                    }
                    cartAdapter.notifyDataSetChanged();// 更新适配器
                }
                break;
            case R.id.goodscartNoDataBtn:
                // 跳转到主页
                ((GoodsCartPresenter) getPresenter()).onGoMainButtonClick(v);
                // 统计事件 去逛逛
                UmengStat.trackEvent(getActivity(), "pc_cart_shopping");
                break;

            // The same bottom button deletes the selected items in edit mode and checks out
            // otherwise, matching the label refreshBottomBar gives it.
            case R.id.right_button:
                if (editMode) {
                    ((GoodsCartPresenter) getPresenter()).deleteSelected();
                    //统计事件 编辑-->删除
                    UmengStat.trackEvent(getActivity(), "pc_cart_delete");
                } else {
                    // 提交去结算
                    ((GoodsCartPresenter) getPresenter()).checkout();
                    //统计事件  结算-->提交订单
                    UmengStat.trackEvent(getActivity(), "pc_cart_pay");
                }
                break;

            // Clears invalid products, the same action onPositiveGoodsClick triggers from the
            // adapter.
            case R.id.invalid_products:
                // 清空无效商品
                ((GoodsCartPresenter) getPresenter()).clearInvalidProducts();
                break;
        }

    }

    /**
     * Results, including the login request started from the coupon row with REQUEST_LOGIN, are
     * passed on to the presenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((GoodsCartPresenter) getPresenter()).onActivityResult(requestCode, resultCode, data);
    }

    // 更新购物车合计栏
    private void updateBottomBar(boolean allSelected, String priceLabel, String priceTxt, String btnTxt, String couponInfo) {
        this.totalPriceLabel.setText(priceLabel);
        this.totalPriceText.setText(priceTxt);
        this.bottomCouponInfo.setText(couponInfo);
        this.settleButton.setText(btnTxt);

        setAllSelected(allSelected);
    }

    /**
     * Leaves edit mode. The right text reads "edit" only when orders exist, the adapter goes back
     * to DISPLAY, pull-to-refresh is re-enabled, and the bottom bar is recomputed with the normal
     * total.
     */
    @Override
    public void exitEditMode(boolean allSelected) {
        editMode = false;
        if (getOrders().size() > 0) {
            topBarView.getRightView().setRightTextViewText(R.string.goodscart_edit);
            topBarView.getRightView().setRightTextViewVisible(true);
        } else {
            topBarView.getRightView().setRightTextViewVisible(false);
        }
        cartAdapter.setViewState(GoodsCartListNewAdapter.ViewState.DISPLAY);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if (cartAdapter != null && !CollectionUtils.isEmpty(cartAdapter.getBaseBeans()) && cartAdapter.getGroupCount() > 0) {
            // The last group is re-expanded only when the adapter holds recommendation beans and
            // at least one group; with 4 groups, index 3 is expanded.
            expandableListView.expandGroup(cartAdapter.getGroupCount() - 1);
        }
        refreshBottomBar(allSelected);
    }

    /**
     * Enters edit mode: pull-to-refresh is disabled, the invalid section and coupon row are
     * hidden, and the bottom bar keeps only the delete count, for example "删除(3)" with three items
     * selected.
     */
    @Override
    public void enterEditMode(boolean allSelected) {
        editMode = true;
        if (getOrders().size() > 0) {
            topBarView.getRightView().setRightTextViewText(R.string.goodscart_complete);
            topBarView.getRightView().setRightTextViewVisible(true);
        } else {
            topBarView.getRightView().setRightTextViewVisible(false);
        }
        cartAdapter.setViewState(GoodsCartListNewAdapter.ViewState.EDIT);
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        setInvalidSectionShown(false);
        setCouponVisible(false);
        updateBottomBar(allSelected, "", "", "删除(" + getPresenterView().getSelectedCount() + ")", "");
    }

    @Override
    public void onCartSelectionChanged() {
        refreshBottomBar(allSelected);
    }

    /**
     * In edit mode it shows only the delete count. Otherwise a negative total is clamped to 0 and
     * formatted with two decimals, and the selected count goes on the button, so 2 selected items
     * at -1.0 give "￥" plus the formatted 0 and "结算(2)".
     */
    public void refreshBottomBar(boolean allSelected) {
        if (editMode) {
            // The edit mode's delete label, as enterEditMode sets it.
            updateBottomBar(allSelected, "", "", "删除(" + getPresenterView().getSelectedCount() + ")", "");
            return;
        }
        double totalPrice = this.getPresenterView().getTotalPrice();
        if (totalPrice < 0) {
            totalPrice = 0;
        }

        // The coupon hint is read from preferences on each refresh, with the default text used
        // when the key is absent.
        String couponInfo = PreferenceUtils.getString(CalravoApplication.getAppContext(),
                "goodscartBottomCouponInfo", "不含店铺优惠券、平台优惠券");
        String label = "合计：";

        String btnTxt = "结算(" + getPresenterView().getSelectedCount() + ")";
        String priceStr = "￥" + CommonUtils.formatTwoDecimals(totalPrice);
        updateBottomBar(allSelected, label, priceStr, btnTxt, couponInfo);
    }

    /**
     * Delegates to the adapter, so it must not be called before onSetViewListeners has created it.
     */
    @Override
    public List<OrderModel> getOrders() {
        return cartAdapter.getOrders();
    }

    @Override
    public List<List<BaseViewBean>> getChildViewBeans() {
        return cartAdapter.getProductGroups();
    }

    /**
     * Builds tips by emptiness, attaches the adapter on first use, loads orders and
     * recommendations, lets the presenter refresh selection state, expands groups, shows content
     * and performs any pending scroll to the top.
     */
    @Override
    public void showCartData(List<OrderModel> orders, List<ProductModel> recommendProducts) {
        Logger.d("sz[GoodsCartListActivity]", "setGoodsCartData--> " + orders.size());

        boolean bEmpty = orders.size() == 0;
        // 处理空购物车相关提示
        updateLoginTips(bEmpty);

        // 更新ListView
        if (expandableListView.getExpandableListAdapter() == null) {
            expandableListView.setAdapter(cartAdapter);
        }

        cartAdapter.setOrderData(orders, recommendProducts);
        ((GoodsCartPresenter) getPresenter()).refreshCartState();

        expandAllGroups();
        emptyView.showContent();
        if (scrollToTopOnRefresh) {
            expandableListView.smoothScrollToPosition(0);
            scrollToTopOnRefresh = false;
        }
    }


    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public double getTotalPrice() {
        // Returns 0 before the adapter exists, so the bottom bar can be refreshed safely during
        // setup.
        return cartAdapter != null ? cartAdapter.getTotalPrice() : 0;
    }

    @Override
    public int getSelectedCount() {
        return cartAdapter != null ? cartAdapter.getTotalCount() : 0;
    }

    /**
     * hasBuy shows the buy text, hasAll shows the range arrow, and isAll is stored to choose what
     * a tap on the coupon row does.
     */
    @Override
    public void updateBottomButtons(boolean hasBuy, boolean hasAll, boolean isAll) {
        WidgetUtils.setGone(buyTextView,!hasBuy);
        WidgetUtils.setGone(couponRangeArrow, !hasAll);

        this.couponAllSale = isAll; // 控制点击行为
    }

    /**
     * Replaces the row's listener on each call, capturing actionUrl and title. With couponAllSale
     * set it opens that template when the URL is non-null; otherwise it marks the personal coupon
     * time as seen, starts login when logged out, and opens the personal coupon screen.
     */
    @Override
    public void setCouponAction(final String actionUrl, final String title) {
        couponLayout.setOnClickListener(new View.OnClickListener() {    //整个区域添加响应事件
            @Override
            public void onClick(View arg0) {
                if (couponAllSale) {
                    if (couponLayout != null && actionUrl != null && getActivity() != null) {
                            TemplateUtils.startTemplate(getActivity(), actionUrl, title);
                        UmengStat.trackEvent(hostActivity, "cart_sale_all_coupon");
                    }
                }else {
                    PersonalTimeStore.markPersonalTimeSeen(hostActivity);
                    if (!AccountHelper.isLoggedIn(hostActivity)) {
                        LoginNavigator.startLoginForResult(getActivity(), GoodsCartPresenter.REQUEST_LOGIN);
                    }
                    Intent intent = new Intent(getActivity(), PersonalCouponActivity.class);
                    getActivity().startActivity(intent);
                    CommonUtils.applyActivityTransition(getActivity(), false);
                    UmengStat.trackEvent(hostActivity, "pc_myvoucher");
                }
            }
        });
    }

    /**
     * Data is applied only while an activity is attached, but the bar is made visible in either
     * case.
     */
    @Override
    public void showAdvertise(AdvertiseBarResponse data) {
        if (getActivity() != null) {
            advertiseBarView.setData(data, getActivity(), 1);
        }
        WidgetUtils.setGone(advertiseBarView, false);
    }

    @Override
    public void setAdvertiseVisible(boolean visible) {
        WidgetUtils.setGone(advertiseBarView, !visible);
    }

    /**
     * Passes the group update and login state on to the adapter when it exists.
     */
    @Override
    public void updateGroup(Group group, GroupListEvent event, boolean isLogin) {
        if (cartAdapter != null) {
            cartAdapter.updateGroup(group, isLogin);
            if (!AppPreferences.getInstance().hasShowCartGuide(getActivity())
                    && cartAdapter.getOrders() != null && cartAdapter.getOrders().size() == 0) {
            }
        }
    }

    /**
     * Drops only the recommendation items; the cart orders stay in the adapter.
     */
    @Override
    public void resetAdapter() {
        cartAdapter.clearRecommends();
    }

    @Override
    public void onEmptyCart() {
        showEmptyCart();
    }

    @Override
    public List<BaseBean> getRecommendItems() {
        return cartAdapter.getBaseBeans();
    }

    @Override
    public void showEmptyRecommend() {
        showViewState(ViewState.SHOP_EMPTY_BUT_RECOMMEND_NORMAL);
    }

    /**
     * Returns null when the adapter or list is missing; otherwise it scans every product group and
     * collects gift beans in SELECTABLE state, which can give an empty list.
     */
    @Override
    public List<BuyGiveViewBean> getSelectableGiftBeans() {
        List<BuyGiveViewBean> selectable = null;
        if (cartAdapter != null && expandableListView != null) {
            selectable = new ArrayList<>();
            List<List<BaseViewBean>> viewBeanList = cartAdapter.getProductGroups();
            for (List<BaseViewBean> list : viewBeanList) {
                for (BaseViewBean bean : list) {
                    if (bean instanceof BuyGiveViewBean
                            && ((BuyGiveViewBean) bean).getCurrentState() == BuyGiveViewBean.ViewState.SELECTABLE) {
                        selectable.add((BuyGiveViewBean) bean);
                    }
                }
            }
        }
        return selectable;
    }

    /**
     * Unlike showCartData, this only swaps the data and re-expands groups; tips, empty view and
     * scroll position stay as they are.
     */
    @Override
    public void updateCartData(List<OrderModel> orders, List<ProductModel> recommendProducts) {
        cartAdapter.updateOrderData(orders, recommendProducts);
        expandAllGroups();
    }

    @Override
    public void notifyDataChanged() {
        cartAdapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(getActivity(), msg);
    }

    /**
     * Ends the pull-to-refresh spinner and then tells the presenter the refresh has finished.
     */
    @Override
    public void showNormalState() {
        refreshListView.onRefreshComplete();
        ((GoodsCartPresenter) getPresenter()).onRefreshFinished();
    }

    /**
     * The stored flag and the icon change together, so onClick's next toggle starts from what the
     * user sees.
     */
    @Override
    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
        if (allSelected) {
            selectAllIcon.setBackgroundResource(R.drawable.order_selected);
        } else {
            selectAllIcon.setBackgroundResource(R.drawable.order_unselected);
        }
    }

    /**
     * Acts only on a change. Showing the section also rebuilds the tips as for a non-empty cart
     * and re-expands the groups; hiding only tells the adapter.
     */
    @Override
    public void setInvalidSectionShown(boolean isInvalidVisible) {
        if (invalidSectionShown != isInvalidVisible) {


            invalidSectionShown = isInvalidVisible;
            if (!isInvalidVisible) {
                if (cartAdapter != null) {
                    cartAdapter.setShowPositiveGroup(false);
                }
            } else {
                if (cartAdapter != null) {
                    cartAdapter.setShowPositiveGroup(true);
                }
                updateLoginTips(false);
                expandAllGroups();
            }
        }
    }

    /**
     * Called after a load: it applies the invalid-section flag, re-enables pull, rebuilds tips
     * from order emptiness, expands groups and shows the bottom bar only when there is at least
     * one order.
     */
    @Override
    public void onCartLoaded(Boolean shouldShowInvalid) {
        setInvalidSectionShown(shouldShowInvalid);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        updateLoginTips(getOrders() == null || getOrders().size() == 0);
        expandAllGroups();
        emptyView.showContent();
        //  判断是否显示底部购物车结算栏
        if (getOrders() != null && getPresenterView().getOrders().size() != 0) {
            showView(bottomBarView);
        } else {
            hideView(bottomBarView);
        }
    }

    /**
     * Pull is disabled and both tips removed, so the empty view stands alone, and the right text
     * becomes the go-home action.
     */
    @Override
    public void showEmptyCart() {
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        emptyView.showEmpty();
        removeTipViews();
        showViewState(ViewState.SHOP_CART_EMPTY_AND_RECOMMEND_EMPTY);
    }

    /**
     * Uses the same state as the empty cart, so the right text also goes home, but it shows the
     * error view and leaves any tips in place.
     */
    @Override
    public void showErrorState() {
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        emptyView.showError();
        showViewState(ViewState.SHOP_CART_EMPTY_AND_RECOMMEND_EMPTY);

    }

    /**
     * Restores pull-to-refresh and the content view; NORMAL then decides bottom bar, right text
     * and coupon visibility.
     */
    @Override
    public void showNormal() {
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        emptyView.showContent();
        showViewState(ViewState.NORMAL);
    }

    @Override
    public boolean isInvalid() {
        return super.isInvalid();
    }

    /**
     * Ignored until the list exists; onInitViews sets the list and also sets viewState to INIT, so
     * the re-application below always has a state to switch on.
     */
    @Override
    public void setProgressContents(List<ProgressContent> progressContents) {
        if (expandableListView == null) {
            return;
        }
        this.progressContents = progressContents;
        // Reapplying the current state lets NORMAL re-evaluate the coupon row now that
        // progressContents may be non-empty, before the row is forced visible.
        showViewState(viewState);
        setCouponVisible(true);
        ((GoodsCartPresenter) getPresenter()).refreshCartState();
    }

    @Override
    public void setCouponText(int state, String data) {
        showViewState(viewState);
        couponTextView.setText(Html.fromHtml(data));
    }

    /**
     * Does nothing until the views are looked up; couponTextView is checked as the sign of that,
     * even though couponLayout is the view toggled.
     */
    @Override
    public void setCouponVisible(boolean visible) {
        if(couponTextView != null){
            WidgetUtils.setGone(couponLayout, !visible);
        }
    }

    @Override
    public void onPositiveGoodsClick() {
        ((GoodsCartPresenter) getPresenter()).clearInvalidProducts();
    }

    /**
     * 根据viewState，设置界面元素是否可见，以及做出相应的调整
     */
    public void showViewState(ViewState viewState) {
        // The state is stored before it is applied so that later calls such as setProgressContents
        // can reapply it.
        this.viewState = viewState;
        switch (viewState) {
            case INIT:
                hideView(bottomBarView);
                topBarView.getRightView().setRightTextViewVisible(true);
                setCouponVisible(false);
                break;

            /*
            购物车和推荐栏都为空的情况
             */
            case SHOP_CART_EMPTY_AND_RECOMMEND_EMPTY:
                hideView(bottomBarView);
                topBarView.getRightView().setRightTextViewVisible(false);
                setCouponVisible(false);
                break;

            /*
            购物车为空但是推荐栏正常的情况
             */
            case SHOP_EMPTY_BUT_RECOMMEND_NORMAL:
                hideView(bottomBarView);
                topBarView.getRightView().setRightTextViewVisible(false);
                setCouponVisible(false);
                break;

            case NORMAL:
                showView(bottomBarView);
                // The right text is shown only when orders exist; otherwise it keeps its previous
                // visibility.
                if (cartAdapter != null && getOrders() != null && getOrders().size() > 0) {
                    topBarView.getRightView().setRightTextViewVisible(true);
                }

                //有购物车商品时显示优惠券条目
                if (AccountHelper.isLoggedIn(getActivity())
                        && progressContents != null && progressContents.size() > 0
                        && getOrders() != null && getOrders().size() > 0) {
                    setCouponVisible(true);
                } else {
                    setCouponVisible(false);
                }
                break;
        }
    }

    /**
     * Must be called before the views are initialised, since initTopBar reads the value only once.
     */
    public void setLeftViewVisible(boolean leftViewVisible) {
        this.leftViewVisible = leftViewVisible;
    }

    /**
     * Same timing as setLeftViewVisible: the listener is attached in initTopBar and not again.
     */
    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }


    @Override
    public boolean isEditable() {
        return editable;
    }

    /**
     * Showing the fragment reloads the cart. Hiding it while editing leaves edit mode the same way
     * the complete tap does, so it reopens in display mode.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ((GoodsCartPresenter) getPresenter()).requestCartData();
        } else {
            if (editMode) {
                WidgetUtils.setGone(topBarView.getRightView().getMessageView(), false);
                ((GoodsCartPresenter) getPresenter()).finishEdit();
                updateLoginTips(false);
                ((GoodsCartPresenter) getPresenter()).refreshCartState();
            }
        }
    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }

    /**
     * When the empty view provides a delegate listener, pull-to-refresh and the go-to-top listener
     * both hang off it and it becomes the list's only scroll listener. Without one, only the
     * pull-to-refresh view listens.
     */
    private void attachScrollListener(ExpandableListView expandableListView) {
        // 设置EmptyView的ScrollListener
        if (emptyView != null && emptyView.getDelegateScrollListener() != null && expandableListView != null) {
            // 设置PullToRefresh的ScrollListener，监听滑动位置，显示隐藏回到顶部按钮
            emptyView.getDelegateScrollListener().addScrollListener(refreshListView);
            emptyView.getDelegateScrollListener().addScrollListener(scrollListener);
            emptyView.setListView(expandableListView);
            expandableListView.setOnScrollListener(emptyView.getDelegateScrollListener());
        } else {
            expandableListView.setOnScrollListener(refreshListView);
        }
    }

}
