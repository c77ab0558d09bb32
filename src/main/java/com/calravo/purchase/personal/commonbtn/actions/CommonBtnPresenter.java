/*
 * Presenter behind the shared buttons of secondary personal pages. Each open method starts one
 * destination screen from the host activity returned by getActivity(), then calls
 * CommonUtils.applyActivityTransition with false. Native screens are launched with explicit
 * intents. The two web entries read a URL from the app settings and fall back to a fixed address
 * when it is blank. dismiss hands closing back to the view. The host activity must exist before
 * any open method runs, since each one dereferences getActivity().
 */
package com.calravo.purchase.personal.commonbtn.actions;

import android.content.Intent;
import android.text.TextUtils;

import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.favorite.FavoriteActivity;
import com.calravo.purchase.microshop.goodscart.GoodsCartListActivity;
import com.calravo.purchase.microshop.orderlist.OrderListActivity;
import com.calravo.purchase.webview.MyWebViewActivity;

/**
 * 二级页面通用按钮相关 操作Presenter
 */
public class CommonBtnPresenter extends BaseLoadingPage<CommonBtnPresenter.CommonBtnView>{

    /**
     * View supplied at construction; only dismiss uses it.
     */
    private CommonBtnView view;

    public CommonBtnPresenter(CommonBtnView view) {
        // Passes true to the BaseLoadingPage constructor; what that flag means is decided in the
        // base class.
        super(true);
        this.view = view;
    }

    /**
     * 打开美店订单列表
     */
    public void openOrderList(){
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        getActivity().startActivity(intent);
        CommonUtils.applyActivityTransition(getActivity(), false);
    }

    /**
     * 打开淘宝订单列表的通用入口
     */
    public void openTaobaoOrders(){

        // The setting is expected to be non-null, since trim() is called on it directly. Trimming
        // before the emptiness check makes a value of only spaces count as blank.
        String webUrl =  AppManager.getInstance().getSettings().getTaobaoOrderUrl().trim();
        if(TextUtils.isEmpty(webUrl)){
            // Fixed page used when the configured address is empty.
            webUrl = "http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/olist.htm?sta=4";
        }
        // The page title comes from a string resource, so it follows the device locale.
        MyWebViewActivity.launch(getActivity(), getActivity().getResources().getString(R.string.taobao_order_entry_title), webUrl);
        CommonUtils.applyActivityTransition(getActivity(), false);

    }

    /**
     * 打开购物车列表
     */
    public void openGoodsCart(){
        Intent intent = new Intent(getActivity(), GoodsCartListActivity.class);
        getActivity().startActivity(intent);
        CommonUtils.applyActivityTransition(getActivity(), false);
    }

    /**
     * 打开淘宝购物车的通用入口
     */
    public void openTaobaoCart(){
        // Same pattern as openTaobaoOrders: a trimmed setting, with a fixed fallback when it is
        // blank.
        String webUrl = AppManager.getInstance().getSettings().getTaobaoShopCartUrl().trim();
        if(TextUtils.isEmpty(webUrl)){
            webUrl = "http://h5.m.taobao.com/awp/base/cart.htm";
        }
        MyWebViewActivity.launch(getActivity(), getActivity().getResources().getString(R.string.taobao_goodscart_entry_title), webUrl);
        CommonUtils.applyActivityTransition(getActivity(), false);
    }

    /**
     * 打开收藏列表
     */
    public void openFavorites(){
        Intent intent = new Intent(getActivity(), FavoriteActivity.class);
        // The "type" extra is the only difference between this method and openTaobaoFavorites.
        // Both start FavoriteActivity, with "chuchu" here and "taobao" there.
        intent.putExtra("type", "chuchu");
        getActivity().startActivity(intent);
        CommonUtils.applyActivityTransition(getActivity(), false);
    }

    /**
     * 打开淘宝收藏列表的通用入口
     */
    public void openTaobaoFavorites(){
        Intent intent = new Intent(getActivity(), FavoriteActivity.class);
        intent.putExtra("type", "taobao");
        getActivity().startActivity(intent);
        CommonUtils.applyActivityTransition(getActivity(), false);
    }

    /**
     * Delegates closing to the view rather than finishing the activity itself.
     */
    public void dismiss(){
        view.close();
    }


    /**
     * 个人页通用入口跳转关闭相关
     */
    public interface CommonBtnView extends RefreshablePage{

        /**
         * 关闭二级页面
         */
        public void close();


    }
}
