/*
 * Fills the shared success page for one of three outcomes picked by confirmTag: 1 shows the paid
 * texts, 2 the comment-result texts, 3 the goods-received texts, and any other value closes the
 * page. Each branch sets the title, tip and button labels, then loadConfirmData asks the presenter
 * for the paid result and a recommendation list. The two header buttons then lead to the order
 * list or the home page, or, for tag 3, to the comment page with the order read from the intent.
 */
package com.calravo.purchase.microshop.confirmsuccess;

import android.content.Intent;
import android.os.Bundle;

import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.ordercomment.OrderCommentActivity;
import com.calravo.purchase.microshop.orderlist.OrderListActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.io.Serializable;

/**
 * 确认收货成功页面</br>
 * 
 * <br>FUNCTION<p>
 * 下单成功页面</br>
 * 
 */
public class ConfirmSuccessActivity extends ConfirmSuccessBaseActivity {

    private OrderModel order; //订单对象
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent !=null){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                // order stays null when the extra is missing or is not an OrderModel, and
                // openOrderComment then passes that null along.
                Serializable o = bundle.getSerializable("order");
                if(o!=null && o instanceof OrderModel){
                    order = (OrderModel)o;
                }
            }
        }
        // The version sent differs from the tag: tag 2 sends v3 and tag 3 sends v2, which the
        // presenter maps to the evaluation and goods_confirmation scenes.
        if (confirmTag == 1) {
            readIntentExtrasPaySuccess();
            loadConfirmData("v1");
        } else if (confirmTag == 2) {
            showPaySuccessUi();
            loadConfirmData("v3");
        } else if (confirmTag == 3) {
            showCommentSuccessUi();
            loadConfirmData("v2");
        } else {
            finish();
        }
    }
 
	/**
     * 确认收货成功界面ui显示
     */
    private void showCommentSuccessUi() {
        topBarView.getMiddleView().setTopBarTitle(getResources().getString(R.string.goodsConfirmTitle));
        setSuccessTip(0, R.string.goodsConfirm);
        setLeftButtonText(R.string.tv_search_order);
        setRightButtonText(R.string.comment_text);
    }

    /**
     * 评价成功界面ui显示
     */
    private void showPaySuccessUi() {
        topBarView.getMiddleView().setTopBarTitle(getResources().getString(R.string.comment_text));
        if (getIntent() != null){
            Bundle bundle = getIntent().getExtras();
            if (bundle == null){
                setSuccessTip(0, R.string.commentSuccess);
            }else {
            	// A missing commentLevel reads as 0, so it falls to the generic commentSuccess
            	// text, as does any level other than 2 or 3.
            	int level = bundle.getInt("commentLevel",0);
                if (level == 2)
                    setSuccessTip(0, R.string.commentMiddle);
                else if (level == 3) 
                    setSuccessTip(0, R.string.commentGood);
               else
                    setSuccessTip(0, R.string.commentSuccess);
            }
        }else{
            setSuccessTip(0, R.string.commentSuccess);
        }
        setLeftButtonText(R.string.tv_watch_comment_order);
        setRightButtonText(R.string.tv_going_other);
    }

    /**
     * 支付成功界面ui显示
     */
    private void readIntentExtrasPaySuccess() {
        topBarView.getMiddleView().setTopBarTitle(getResources().getString(R.string.paySuccessTitle));
        setSuccessTip(0, R.string.paySuccess);
        setLeftButtonText(R.string.tv_search_order);
        setRightButtonText(R.string.tv_going_other);
    }

    @Override
    protected void onLeftButtonClick() {
        trackLeftButtonClick();
        Intent intent = new Intent(this,OrderListActivity.class);
        // toBeEvaluated comes from the server response in updateEvaluationButtons; until that
        // response arrives it is false, so tab_index is not set.
        if (toBeEvaluated) {
            intent.putExtra("tab_index", 4);
        }
        // CLEAR_TOP closes activities above an existing order list in the task; finish then also
        // closes this page.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void trackLeftButtonClick() {
        if (confirmTag == 1) {
            UmengStat.trackEvent(this, "pc_order_paysucess_myorder");
        } else if (confirmTag == 2) {
            UmengStat.trackEvent(this, "pc_order_ordersaysuccess_myorder");
        } else if (confirmTag == 3) {
            UmengStat.trackEvent(this, "pc_order_goodsconfirmation_myorder");
        }
    }

    @Override
    protected void onRightButtonClick() {
        // Tags outside 1 to 3 do nothing here and log no event.
        if (confirmTag == 1) {
            goToMainPage();
            UmengStat.trackEvent(this, "pc_order_paysucess_listview");
        } else if (confirmTag == 2) {
            goToMainPage();
            UmengStat.trackEvent(this, "pc_order_ordersaysuccess_listview");
        } else if (confirmTag == 3) {

            openOrderComment();
            UmengStat.trackEvent(this, "pc_order_goodsconfirmation_comments");
        }
    }

    /**
     * 打开首页
     */
    private void goToMainPage() {
        TemplateUtils.goMainPage();

    }

    /**
     * 打开订单评论
     */
    private void openOrderComment() {
        Intent intent = new Intent(this, OrderCommentActivity.class);
        intent.putExtra("order", order);
        // Sends the order, which may be null, and a static_id of 5 to the comment page; this page
        // stays open underneath.
        intent.putExtra("static_id", 5);
        startActivity(intent);
    }
}
