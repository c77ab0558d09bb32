/*
 * Shows a two-button screen for orders, cart or favorites: the first button opens the in-app list
 * and the second opens the same list from a second source. onEnter turns the incoming bundle into
 * targetPage (1 orders, 2 cart, 3 favorites). onViewCreated then binds views, listeners and texts
 * from that number. Clicks go to CommonBtnPresenter and log one analytics event per page and
 * button. The presenter talks back through the CommonBtnView interface, whose close method hides
 * or shows the first button based on app settings.
 */
package com.calravo.purchase.personal.commonbtn;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.theme.ThemeColorHelper;
import com.calravo.purchase.app.model.Settings;
import com.calravo.purchase.personal.commonbtn.actions.CommonBtnPresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;

/**
 * 我的订单,我的收藏,我的购物车等
 *
 */
public class CommonBtnFragment extends BaseCoreMVPFragment implements View.OnClickListener, CommonBtnPresenter.CommonBtnView {

    private ImageView    customerIcon1;
    private TextView     customerText1;
    private RelativeLayout customerBtn1;
    private ImageView    customerIcon2;
    private TextView     customerText2;
    private RelativeLayout customerBtn2;
    private TextView     titleText, leftText;

    /**
     * Selects the page to show: 1 orders, 2 cart, 3 favorites. It is 0 when no bundle arrives and
     * -1 when neither goWhere nor a known template is found; in both of those cases no texts are
     * set and neither button does anything.
     */
    private int targetPage = 0;

    @Override
    protected RefreshablePage getPageView() {
        return getViewCallback();
    }

    @Override
    protected Presenter createPresenter() {
        return createCommonBtnPresenter();
    }

    /**
     * Subclasses can override this to supply another presenter; it receives the view callback,
     * which by default is this fragment.
     */
    protected CommonBtnPresenter createCommonBtnPresenter() {
        return new CommonBtnPresenter(getViewCallback());
    }

    protected CommonBtnPresenter.CommonBtnView getViewCallback() {
        return this;
    }

    @Override
    public void onEnter(Bundle bundle) {
        super.onEnter(bundle);
        if(bundle != null) {
            // goWhere takes priority, and -1 marks it as absent so the template string is tried
            // next. Example: goWhere absent and template "MYCART" gives targetPage 2.
            targetPage = bundle.getInt("goWhere", -1);
            if(targetPage == -1) { //未查找到
                String temp = bundle.getString("template");
                // A template outside the three known values leaves targetPage at -1, while an
                // empty or missing template finishes the host activity.
                if(!TextUtils.isEmpty(temp)) {
                    if (temp.equals("MYORDER")) {
                        targetPage = 1; //进入 我的订单
                    }
                    if (temp.equals("MYCART")) {
                        targetPage = 2; //进入 我的购物车
                    }
                    if (temp.equals("MYFAVORITE")) {
                        targetPage = 3; //进入 我的收藏
                    }
                } else {
                    getActivity().finish();
                }
            }
            Logger.debug("个人中心传递过来的参数:"+ targetPage);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_customer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindTexts must run after bindViews because it writes into the views found there. It also
        // reads targetPage, so the chosen page only appears if onEnter has set it before this
        // point.
        bindViews();
        bindClicks();
        bindTexts();
        ((CommonBtnPresenter)getPresenter()).dismiss();
    }

    /**
     * Only the cart page also turns the title white; the other pages leave the title color as it
     * already is.
     */
    private void bindTexts() {
        switch (targetPage) {
            case 1:
                titleText.setText("我的订单");
                customerIcon1.setImageResource(R.drawable.priletor);
                customerText1.setText("示例商城订单");
                customerIcon2.setImageResource(R.drawable.taobao);
                customerText2.setText("淘宝订单");
                break;
            case 2:
                titleText.setText("我的购物车");
                titleText.setTextColor(Color.WHITE);
                customerIcon1.setImageResource(R.drawable.priletor);
                customerText1.setText("示例商城购物车");
                customerIcon2.setImageResource(R.drawable.taobao);
                customerText2.setText("淘宝购物车");
                break;
            case 3:
                titleText.setText("我的收藏");
                customerIcon1.setImageResource(R.drawable.priletor);
                customerText1.setText("示例商城收藏");
                customerIcon2.setImageResource(R.drawable.taobao);
                customerText2.setText("淘宝收藏");
                break;
        }
    }

    private void bindClicks() {
        customerBtn1.setOnClickListener(this);
        customerBtn2.setOnClickListener(this);
        leftText.setOnClickListener(this);
    }

    /**
     * The cart icon and the right-hand action of the shared top bar are hidden, and the bar uses
     * the theme's text color as its background.
     */
    private void bindViews() {
        customerBtn1 = (RelativeLayout) viewHelper.findView(R.id.rl_customer_btn1);
        customerBtn2 = (RelativeLayout) viewHelper.findView(R.id.rl_customer_btn2);
        customerIcon1 = (ImageView) viewHelper.findView(R.id.iv_customer_icon1);
        customerIcon2 = (ImageView) viewHelper.findView(R.id.iv_customer_icon2);
        customerText1 = (TextView) viewHelper.findView(R.id.tv_customer_text1);
        customerText2 = (TextView) viewHelper.findView(R.id.tv_customer_text2);
        leftText = (TextView) viewHelper.findView(R.id.tv_left);
        titleText = (TextView) viewHelper.findView(R.id.tv_title);
        viewHelper.findView(R.id.fl_cart).setVisibility(View.GONE);
        viewHelper.findView(R.id.tv_right).setVisibility(View.GONE);
        ((RelativeLayout)viewHelper.findView(R.id.rl_top_bar)).setBackgroundColor(ThemeColorHelper.getInstance().getTextColor());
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
    public void onClick(View v) {
        // Each button branches on targetPage into one presenter call and one analytics event id.
        // For example, targetPage 2 on the second button opens the second source's cart and logs
        // pc_tbcart.
        switch (v.getId()) {
            case R.id.rl_customer_btn1:
                if (targetPage == 1) {
                    ((CommonBtnPresenter)getPresenter()).openOrderList(); //点击--订单
                    // 统计我的订单页面点击-订单事件
                    trackPageClick("pc_myorder");
                    break;
                } else if (targetPage == 2) {
                    ((CommonBtnPresenter)getPresenter()).openGoodsCart(); //点击--购物车
                    // 购物车页面点击-购物车事件
                    trackCartClick("pc_mycart");
                    break;
                } else if (targetPage == 3) {
                    ((CommonBtnPresenter)getPresenter()).openFavorites();
                    // 点击我的收藏页面收藏事件
                    trackCollectClick("pc_collect");
                    break;
                }
                // Reached only when targetPage is not 1 to 3, so the click does nothing.
                break;
            case R.id.rl_customer_btn2:
                if (targetPage == 1) {
                    ((CommonBtnPresenter)getPresenter()).openTaobaoOrders();//点击--淘宝订单
                    //统计我的订单页面点击-淘宝订单事件
                    trackPageClick("pc_tborder");
                    break;
                } else if (targetPage == 2) {
                    ((CommonBtnPresenter)getPresenter()).openTaobaoCart();  //点击--淘宝购物车
                    //购物车页面点击-淘宝购物车事件
                    trackCartClick("pc_tbcart");
                    break;
                } else if (targetPage == 3) {
                    ((CommonBtnPresenter)getPresenter()).openTaobaoFavorites();
                    //点击我的收藏页面淘宝收藏事件
                    trackCollectClick("pc_collect_taobao");
                    break;
                }
                break;
            case R.id.tv_left:
                // The left top-bar text acts as a back button and goes through the activity's
                // normal back handling.
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Called through CommonBtnView. On the orders and cart pages, a setting value of 0 hides the
     * first button and 1 shows it; any other value leaves it unchanged. The favorites page ignores
     * settings.
     */
    @Override
    public void close() {
        Settings settings = AppManager.getInstance().getSettings();
        switch (targetPage) {
            case 1:
                if (settings.getShowChuchuOrder() == 0) {
                    WidgetUtils.setGone(customerBtn1, true);
                } else if (settings.getShowChuchuOrder() == 1) {
                    WidgetUtils.setGone(customerBtn1, false);
                }
                break;
            case 2:
                if (settings.getShowChuchuShopCart() == 0) {
                    WidgetUtils.setGone(customerBtn1, true);
                } else if (settings.getShowChuchuShopCart() == 1) {
                    WidgetUtils.setGone(customerBtn1, false);
                }
                break;
        }
    }

    // 点击(pc_myorder  pc_tborder)
    private void trackPageClick(String eventId) {
        // The three tracking helpers differ only in the ids their callers pass; each sends one
        // event with the host activity as context.
        UmengStat.trackEvent(getActivity(), eventId);
    }

    // 点击 pc_mycart (pc_tbcart)
    private void trackCartClick(String eventId) {
        UmengStat.trackEvent(getActivity(), eventId);
    }

    // 点击收藏页面(pc_collect pc_collect_taobao)
    private void trackCollectClick(String eventId) {
        UmengStat.trackEvent(getActivity(), eventId);
    }
}
