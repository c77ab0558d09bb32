/*
 * Lists the products of an order as ProductInOrderView rows and wires two actions on each row.
 * Tapping the product opens its detail page, and the refund button opens the product's refund URL
 * in a web view. The source and from values set through the setters are read when a click happens,
 * so they only need to be set before the user taps. Refund requires a logged-in account; otherwise
 * a login prompt is shown first.
 */
package com.calravo.purchase.microshop.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.view.ProductInOrderView;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.webview.MyWebViewActivity;
import com.calravo.purchase.webview.component.WebViewParams;

import java.util.ArrayList;

/**
 * 产品adapter
 */
public class ProductListAdapter extends BaseAdapter {

    private ArrayList<ProductModel> products;
    private Activity activity;
    private String source;
    private int from;

    public ProductListAdapter(Activity activity, ArrayList<ProductModel> products) {
        super();
        this.activity = activity;
        this.products = products;
    }

    /**
     * 设置from字段
     * 
     * @param from
     */
    public void setFrom(int from) {
        this.from = from;

    }

    /**
     * 设置source字段
     */
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public int getCount() {

        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused as they are. bindProduct and both listeners are applied again on every
        // call, so a reused row never keeps handlers for an older product.
        if (convertView == null) {
            convertView = new ProductInOrderView(activity);
        }
        ProductInOrderView itemView = (ProductInOrderView) convertView;
        // Final so the click listeners below capture the product at this position.
        final ProductModel product = products.get(position);
        itemView.bindProduct(product);
        // Only the product id, version and detail URL vary per product in the detail launch;
        // source and from come from the adapter fields, and the other arguments are fixed.
        itemView.setOnProductClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 进入商品详情页
                ProductDetailActivity.launch(activity, product.getProduct_id(), source,
                        "", from, product.getProduct_version(), true,
                        product.getProduct_detail_url());
                UmengStat.trackEvent(CalravoApplication.getAppContext(),
                        "pc_order_wuliu_productdetail");

            }
        });
        itemView.setOnRefundButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = product.getRefund_url();
                // A null or empty refund URL makes the refund button do nothing.
                if (!TextUtils.isEmpty(url)) {

                    // Only a logged-in user reaches the refund web view. Request code 11 separates
                    // this result from the login flow's code 10 in the activity's
                    // onActivityResult.
                    if (AccountHelper.isLoggedIn(activity)) {
                        Intent intent = new Intent(activity, MyWebViewActivity.class);
                        WebViewParams params = new WebViewParams();
                        params.setTitle("示例商城退款");
                        params.setUrl(product.getRefund_url());
                        intent.putExtra("params", params);
                        activity.startActivityForResult(intent, 11);
                        UmengStat.trackEvent(activity, "pc_order_refund");
                    } else {
                        // Choosing to log in starts login with request code 10. Skipping finishes
                        // the whole hosting activity, not just the prompt.
                        LoginNavigator.showLoginPrompt(activity,
                                new LoginNavigator.LoginPromptCallback() {
                                    @Override
                                    public void onLogin() {
                                        LoginNavigator.startLoginForResult(activity, 10);
                                    }

                                    @Override
                                    public void onSkip() {
                                        activity.finish();
                                    }
                                });

                    }
                }
            }
        });
        return itemView;
    }

}
