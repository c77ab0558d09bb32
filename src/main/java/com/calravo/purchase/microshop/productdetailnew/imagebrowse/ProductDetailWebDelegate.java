/*
 * Adapts BaseWebViewHandler to the product detail screen by returning the activity and web view
 * passed to the constructor. Popup requests, with their JSON argument, and back navigation reach
 * this handler but are left empty here, so they have no effect on this screen.
 */
package com.calravo.purchase.microshop.productdetailnew.imagebrowse;

import android.app.Activity;

import com.calravo.core.webview.component.CustomWebView;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.webview.handler.BaseWebViewHandler;

/**
 *  商品详情页面 webView 委托类
 */
public class ProductDetailWebDelegate extends BaseWebViewHandler {

    private ProductDetailActivity activity;

    private CustomWebView webView;

    public ProductDetailWebDelegate(ProductDetailActivity activity, CustomWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public CustomWebView getWebView() {
        return this.webView;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public void showPopup(String json) {

    }

    @Override
    public void goBack() {

    }


}
