/*
 * Hosts ProductCommentContentFragment in fl_comment_container below a default-style top bar whose
 * left view triggers back navigation. start() opens the screen and packs the product, shop, tag
 * and comment-count extras.
 */
package com.calravo.purchase.microshop.productdetailnew.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calravo.core.activity.BaseCoreFragmentActivity;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.microshop.bean.response.AppraiseCount;
import com.calravo.purchase.microshop.productdetailnew.fragment.ProductCommentContentFragment;

/**
 * 商品评价
 * 
 * 
 */
public class ProductCommentActivity extends BaseCoreFragmentActivity{

    private TopBarView topBar;
    
    private AnimatedLoadingDialog loadingDialog;

    @Override
    protected int getFragmentContainerId() {
        return R.id.fl_comment_container;
    }

    @Override
    public void showLoadingDialog() {
    	// Created on the first show and discarded on dismiss, so a later show builds a fresh
    	// dialog.
    	if (loadingDialog == null) {
    		loadingDialog = new AnimatedLoadingDialog(this);
		}
    	loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
    	if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
    }

    @Override
    public int onCreateContentView() {
    	// Clears the window background, so only the layout's own backgrounds are drawn.
    	getWindow().setBackgroundDrawable(null);// 去掉窗口背景
        return R.layout.activity_product_comment;
    }

    @Override
    public void onInitViews() {
        topBar = (TopBarView)findViewById(R.id.top_bar);
        topBar.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBar.getMiddleView().setTopBarTitle("商品评价");
        topBar.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onSetViewListeners() {
        
    }

    @Override
    public void onUiReady(Bundle state) {
        addFragment(ProductCommentContentFragment.class, state);
    }
    
    public static void start(Context context, String productId, String shopId, int tagId,
            AppraiseCount commentCount){
        Intent intent = new Intent(context,ProductCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("shop_id", shopId);
        bundle.putInt("tag_id", tagId);
        // form_comment is always 16 from here. AppraiseListPresenter compares formCommentType
        // against the same value to decide between its own progress calls and the view's.
        bundle.putInt("form_comment", 16);
        bundle.putSerializable("shop_comment_count", commentCount);
        intent.putExtras(bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context.
        if(!(context instanceof Activity)){
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 非Activity中启动需要新任务栈
        }
        context.startActivity(intent);
    }
}
