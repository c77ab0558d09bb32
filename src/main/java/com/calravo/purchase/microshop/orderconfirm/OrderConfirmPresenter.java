/*
 * Drives the order confirmation screen. It reads order requests from the launching intent, posts
 * them to the confirm endpoint, and spreads the returned data across the view: address, payment
 * types, product lists, coupons, points, total and prompts. Submitting checks the address, payment
 * method and gifts, may first wait through a countdown dialog, and then posts the create-order
 * request. A successful response hands the pay info to PayManager, and the IPayResultCallBack
 * methods route to a success page, a web result page, or order details or the order list. State
 * that carries between these steps lives in fields: the model's data, the last requestData,
 * balance and instalmentNum for instalments, submitMode and orderSubmitted, and the submitting and
 * checkGifts flags.
 */
package com.calravo.purchase.microshop.orderconfirm;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.error.ErrorToastHandler;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.MicroShopBaseActivity;
import com.calravo.purchase.microshop.action.OrderStatusHandler;
import com.calravo.purchase.microshop.action.StatusCallback;
import com.calravo.purchase.microshop.address.AddressActivity;
import com.calravo.purchase.microshop.address.AddressListActivity;
import com.calravo.purchase.microshop.bean.Balance;
import com.calravo.purchase.microshop.bean.OrderDetailsBuyData;
import com.calravo.purchase.microshop.bean.OrderDetailsItem;
import com.calravo.purchase.microshop.bean.OrderResponseFriendPayInfosBean;
import com.calravo.purchase.microshop.bean.OrderResponseOrderInfoBean;
import com.calravo.purchase.microshop.bean.OrderResponsePayInfosBean;
import com.calravo.purchase.microshop.bean.RequestDataBean;
import com.calravo.purchase.microshop.bean.response.BonusPoint;
import com.calravo.purchase.microshop.bean.response.OrderConfirm;
import com.calravo.purchase.microshop.bean.response.OrderPrompt;
import com.calravo.purchase.microshop.bean.response.ShopCoupon4ReqData;
import com.calravo.purchase.microshop.confirmsuccess.ConfirmSuccessActivity;
import com.calravo.purchase.microshop.coupon.CouponActivity;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.orderconfirm.adapter.OrderListAdapter;
import com.calravo.purchase.microshop.orderconfirm.adapter.ProductListAdapter;
import com.calravo.purchase.microshop.orderdetails.OrderDetailsActivity;
import com.calravo.purchase.microshop.orderlist.OrderListActivity;
import com.calravo.purchase.microshop.util.BanUtils;
import com.calravo.purchase.thirdparty.tencent.action.ActionParams;
import com.calravo.purchase.thirdparty.tencent.action.ActionUtil;
import com.calravo.purchase.thirdparty.tencent.action.TencentAction;
import com.calravo.purchase.thirdparty.tencent.action.UploadProductBean;
import com.calravo.purchase.thirdpay.IPayResultCallBack;
import com.calravo.purchase.thirdpay.PayManager;
import com.calravo.purchase.thirdpay.bean.PayInfo;
import com.calravo.purchase.thirdpay.union.UnionPay;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.ConfirmDialog;
import com.calravo.purchase.webview.MyWebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Works as the screen's activity logic for the view, as the callback target of the manager
 * (onBannerLoaded) and as the receiver of payment results from PayManager.
 */
public class OrderConfirmPresenter extends MicroShopBaseActivity<OrderConfirmView> implements OrderConfirmCallback, IPayResultCallBack {

	
	/**
	 * The selected payment type is read from this view on every call to getPayMethod, so the
	 * payment choice lives in the view and is not cached here.
	 */
	private OrderConfirmView view;
	/**
	 * Holds the order requests, the confirm data, the address and the coupon lists. It is created
	 * in the constructor with this presenter as its callback.
	 */
	private OrderConfirmManager model;
	/**
	 * Rebuilt on every confirm result that has products. checkGifts reads its expanded state, so
	 * it reflects the list currently shown.
	 */
	private OrderListAdapter productAdapter;
	
	/**
	 * Set when a payment is launched and set to null when no pay info comes back. When it is
	 * non-null, onResume sends the user to the order details page after they return from the pay
	 * app.
	 */
	private OrderResponseOrderInfoBean currentOrder;
	
	/**
	 * Pay URL from the create-order response. An empty value leads to goToSuccess after payment,
	 * and a non-empty one leads to openPayWebPage.
	 */
	private String payUrl;
	/**
	 * Total from the last confirm result. It is shown in the view and reused as both order_amt and
	 * pay_amt in the pay result URL.
	 */
	private String allFee;
	/**
	 * Taken from the last confirm result. submitOrder reads its delay and is_can_pay to decide
	 * between creating the order at once, showing a countdown or showing a message.
	 */
	private RequestDataBean requestData;
	/**
	 * Created lazily on the first countdown and reused afterwards. Its key and dismiss listeners
	 * are replaced on every showCountdown call.
	 */
	private Dialog countdownDialog;
	private boolean blockBack;//倒计时时是否可以点击返回键返回 true:时间到了才可以返回 false:可以回退
	private ConfirmDialog promptDialog;
	/**
	 * Supplied from outside through setBalance. Its instalment time goes into the confirm request
	 * only for "alipay_hb", and into the create request whenever it is non-null.
	 */
	private Balance balance;
	private int instalmentNum = 0;//分期购标记：0 选中分期，-1 未选中
	/**
	 * Stays false until a create-order response succeeds. It is passed to buildOrderListParams, so
	 * any later create request carries true.
	 */
	private boolean orderSubmitted;
	/**
	 * Starts at 1 and becomes 0 once the user confirms the status-180 dialog. It is sent with
	 * every later create request.
	 */
	private int submitMode = 1;
	/**
	 * Guards against double submission. validateAddress sets it, and it is cleared by the create
	 * response or error, by the countdown dialog being dismissed, or by a gift dialog button. A
	 * submit attempt while it is true throws an empty message, which showError drops silently.
	 */
	public boolean submitting = false;
	/**
	 * Cleared when the user chooses to pay without a gift, so the resubmission skips the gift
	 * check.
	 */
	private boolean checkGifts = true;
	/**
	 * showError compares the thrown message with this exact string to choose the gift dialog over
	 * a toast, so the thrown text and this constant must stay the same object value.
	 */
	private final String giftRequiredMsg = "请选择赠品";// 赠品验证信息
	/**
	 * Set from a successful create response. goToSuccess and navigateAfterFailure read it to build
	 * their navigation extras.
	 */
	private ArrayList<OrderResponseOrderInfoBean> orderList;
	/** 第一次加载，发analytics事件 */
    private boolean firstLoad = true;
	
    /**
     * Registering this presenter as the manager's callback is how onBannerLoaded receives the
     * banner after resetModel.
     */
    public OrderConfirmPresenter(boolean isFromGoodsCart,OrderConfirmView iView) {
        super(isFromGoodsCart);
        this.view = iView;
        this.model = new OrderConfirmManager();
        this.model.setCallback(this);
    }
	
	/**
	 * With no order requests in the intent, shows a parameter-error toast and closes through
	 * closeAndNavigate(false). Otherwise it loads the banner, requests the confirm data without
	 * refreshing coupons and reports action index 0.
	 */
	public void loadFromIntent(Intent intent) {
		// The UI may not be attached yet, so submit is re-enabled only when it exists.
		if (this.getUi() != null)
			this.getUi().setSubmitEnabled(true);
		this.model.readIntentExtras(intent);
		
		if (model.getOrderRequests() == null || model.getOrderRequests().isEmpty()){
			ToastUtils.show(this.getActivity(), getActivity().getResources().getString(R.string.toaster_param_error));
			this.closeAndNavigate(false);
			return ;
		}
		resetModel();
        requestOrderConfirm(false);
        setSelectedIndex(0);
	}
	
	/**
	 * Forwards the index to model.uploadAction. It is called with 0 after loading and with 1 after
	 * each create-order response.
	 */
	public void setSelectedIndex(int index){
		model.uploadAction(index);
	}
	
	@Override
	public void setEmptyView(EmptyView emptyView) {
		super.setEmptyView(emptyView);
		if(emptyView != null){
			emptyView.hide();
		}
	}
	
	/**
	 * Posts the order requests to the confirm endpoint. refreshCoupons goes both into the request
	 * params and on to handleConfirmResult, where it reaches showPayList.
	 */
	public void requestOrderConfirm(final boolean refreshCoupons) {
        showProgress();

        String instalmentTime = null;
        // An instalment time is sent only for the "alipay_hb" method with a known balance; in
        // every other case null is passed.
        if (TextUtils.equals(getPayMethod(), "alipay_hb") && balance != null) {
            instalmentTime = balance.getInstalment_time();
        }

        String url = null;
        // A request URL stored on the model replaces the default "order_affirm" endpoint.
        if (TextUtils.isEmpty(model.getRequestUrl())) {
            url = ApiUrls.translateUrl("order_affirm");
        } else {
            url = model.getRequestUrl();
        }

        // For a guest, loadAddress runs before the params are built, so a locally stored default
        // address is already on the model when the request is made.
        if (!AccountHelper.isLoggedIn(CalravoApplication.getAppContext())) {
            loadAddress();
        }

        // The retry policy gives a 10 second timeout with zero retries, so a timeout reaches
        // onErrorResponse directly.
        HttpHelper.getInstance().postForm(url,
                model.buildOrderParams(refreshCoupons, instalmentNum, getPayMethod(),
                        instalmentTime),
                OrderConfirm.class, new HttpCallback() {
                    @Override
                    public void onResponse(Object response) {
                        onConfirmLoaded((OrderConfirm)response);
                    }
                    
                    // Loading is dismissed before the result is handled, so any dialog that
                    // handleConfirmResult opens is not covered by the progress view.
                    public void onConfirmLoaded(OrderConfirm response) {
                        dismissLoading();
                        handleConfirmResult(response, refreshCoupons);
                    }
                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        dismissLoading();
                        // Once data has loaded, an error is only toasted so the current content
                        // stays on screen. Before the first load, the error is shown in the empty
                        // view.
                        if (model.getData() != null) {
                            ErrorDispatcher.dispatch(new ErrorToastHandler(getActivity()), error);
                        } else {
                            ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(),getEmptyView()), error);
                        }
                    }
                        }, new DefaultRetryPolicy(10 * 1000, 0, 1f));
    }

    /**
     * A null response is ignored. A non-zero status goes to OrderStatusHandler, and status 0 fills
     * the screen from the response data.
     */
    protected void handleConfirmResult(final OrderConfirm response, boolean reloadCoupons) {
        if (response == null) {
            return;
        }

        int status = response.getStatus();
        if (status != 0) {// 请求返回数据出错
            if (getActivity() != null) {
                // OrderStatusHandler gets this callback. Its onError opens a dialog with the
                // response info and a single OK button that backs out of the page.
                new OrderStatusHandler(getActivity(), status, response.getMsg(), true, false, new StatusCallback() {
                    @Override
                    public void onError(String errorMsg, int status) {
                        // 错误信息提示 统一处理
                        promptDialog = new ConfirmDialog(getActivity());
                        promptDialog.setMessage(response.getInfo());
                        promptDialog.setTitle("提示");
                        promptDialog.hideNegativeButton();
                        // With cancel disabled and no negative button, OK is the only way out, and
                        // it leaves the page.
                        promptDialog.dialog.setCancelable(false);
                        promptDialog.setPositiveButton("确定", new ConfirmDialog.DialogClickListener() {
                            @Override
                            public void onClick(View view) {
                                getActivity().onBackPressed();
                            }
                        });
                        promptDialog.show();
                    }
                });
            }
        } else {
            // 首次加载时上报 INITIATE_CHECKOUT 事件
            if (firstLoad && response != null && response.getData() != null) {
                trackOrderEvent("INITIATE_CHECKOUT", response.getData().getBuy_data());
            }
            // Cleared after the first status-0 result even when its data is null, so a later
            // refresh never reports INITIATE_CHECKOUT again.
            firstLoad = false;
            
            
            // Stored before the null check. A null data replaces any earlier data, so later
            // request errors then go to the empty view instead of a toast.
            model.setData(response.getData());
            if (model.getData() == null) {// 显示错误提示
                getEmptyView().showError();
                this.hideView(view.getScrollView());
            } else {
                getEmptyView().hide();
                // showBuyList, showErrorProducts and showPrompt each call setSubmitEnabled, in
                // that order, so the state set by the last of them is the one that stays.
                this.showView(view.getBottomBarView());
                this.showView(view.getScrollView());
                view.showCoupon(model.getData().getCoupon());
                showBonusPoint(model.getData().getBonusPoint());
                view.updateCouponPointContainer();
                // loadAddress prefers the address in this data and falls back to the stored
                // default address.
                loadAddress();
                showPayList(reloadCoupons);
                model.organizeItems();
                showBuyList(model.getData().getBuy_data());
                showErrorProducts(model.getData().getError_product_datas());
                // Kept in a field because openPayWebPage later puts it into the result URL.
                OrderConfirmPresenter.this.allFee = model.getData().getAll_fee();
                view.showTotalMoney(allFee);
                showOverseasTitle(model.getData().getBuy_data());
                showCoupon(model.getData().getCoupon());
                // submitOrder reads this to choose between an immediate create, a countdown or a
                // not-payable message.
                requestData = model.getData().getRequest_data();
                // 显示商品不可到店的提示
                showPrompt(model.getData().getUnableAddress());
            }
        }
    }
	
	public void setBalance(Balance balance) {
		this.balance = balance;
	}

    /**
     * 显示海外购提示标题
     * @param data
     */
    private void showOverseasTitle(ArrayList<OrderDetailsBuyData> data) {
        if (CollectionUtils.isEmpty(data)) {
            view.showMessage(null);
            return;
        }
        String title = null;
        for (OrderDetailsBuyData item : data) {
            if (item == null || item.getShop_info() == null || item.getShop_info().getOverseasShopping() == null) {
                continue;
            }
            title = item.getShop_info().getOverseasShopping().getTitle();
            if (!TextUtils.isEmpty(title)) {
                break;
            }
        }
        view.showMessage(title);
    }
	
	/**
	 * The address in the confirm data comes first. Only the database default fallback is converted
	 * with transferFromDB2NetStyle and written to the model. A null result is still passed to the
	 * view.
	 */
	private void loadAddress() {
		CustomerAddress address = null;
		if(model.getData() != null){
			address = model.getData().getAddress();
		}
		if(address == null){
			address = DbManager.getInstance(getActivity()).getDefaultAddress();
			if(address != null){
				address.transferFromDB2NetStyle();
				model.setAddress(address);
			}
		}
        view.showAddress(address);
    }

	/**
	 * A null prompt, or one whose status is true, enables submit and clears the prompt. A false
	 * status disables submit and shows the prompt.
	 */
	private void showPrompt(OrderPrompt orderPrompt) {
		if(orderPrompt == null){
			view.setSubmitEnabled(true);
			view.showPrompt(null);
		}else{
			if(orderPrompt != null && orderPrompt.isStatus()){
				view.setSubmitEnabled(true);
				view.showPrompt(null);
			}else{
				view.setSubmitEnabled(false);
				view.showPrompt(orderPrompt);
			}
		}
	}

	/**
	 * Only a non-empty pay list is pushed to the view; an empty or missing list leaves the types
	 * shown before.
	 */
	private void showPayList(boolean refreshCoupons) {
		if(model.getData() != null){
			if( CommonUtils.isListEmpty(model.getData().getPay_list())){
				//do nothing
			}else{
				view.showPaymentTypes(model.getData().getPay_list());
			}
		}
	}

	/**
	 * A non-empty list gets a new adapter and enables submit. An empty or null list clears the
	 * adapter and disables submit.
	 */
	private void showBuyList(ArrayList<OrderDetailsBuyData> data) {
		if(data != null && data.size() > 0){
			view.setSubmitEnabled(true);
			productAdapter = new OrderListAdapter(getActivity(), data);
			view.setAdapter(productAdapter);
		}else{
			view.setSubmitEnabled(false);
			view.setAdapter(null);
		}	
	}

	/**
	 * A missing bonus point gives an empty description with the switch off.
	 */
	private void showBonusPoint(BonusPoint bonusPoint) {
		String bonus = "";
		boolean defaultSwitch = false;
		if(bonusPoint != null){
			bonus = bonusPoint.getDescription();
			defaultSwitch = bonusPoint.isDefaultSwitchStatus();
		}
		view.showBonusPointStatus(bonus, defaultSwitch);
	}

	/**
	 * The usage guide opens only when the data has a coupon and the preferences say the guide has
	 * not been shown yet.
	 */
	private void showCoupon(Coupon coupon) {
        if (coupon != null && !AppPreferences.getInstance().hasShowOrderConfirmGuide(getActivity())) {
            view.showCouponUsageDialog();
        }
	}
	
	@Override 
	public void onRefreshButtonClick(View button){
		requestOrderConfirm(false);
	}

	/**
	 * Maps true to 0 and false to -1. For example, refreshOrder(false, false) only stores -1 for
	 * the next request, while refreshOrder(true, true) stores 0 and reloads with coupons
	 * refreshed.
	 */
	public void refreshOrder(boolean isInstalment, boolean regetData) {
		instalmentNum = isInstalment ? 0 : -1;
		if(regetData){
			requestOrderConfirm(true);
		}
	}
	
	/**
	 * Any invalid product disables submit and shows its list. No invalid products clears that list
	 * but leaves the submit state as it was.
	 */
	private void showErrorProducts(ArrayList<OrderDetailsItem> errorProducts){
		if(errorProducts != null && errorProducts.size() > 0){
			view.setSubmitEnabled(false);
			view.setInvalidProductAdapter(new ProductListAdapter(getActivity(), errorProducts));
		}else{
			view.setInvalidProductAdapter(null);
		}
	}
	
	/**
	 * Null views are skipped, so callers can pass views that the layout may not have.
	 */
	public void showView(View view){
		if(view != null){
			view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * GONE also removes the view from layout, so it takes no space.
	 */
	public void hideView(View view){
		if(view != null){
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs validateAddress and then checkGifts. Any thrown message goes to showError, and
	 * submission stops there. If checkGifts throws, submitting is already true and stays true
	 * until a gift dialog button clears it.
	 */
	public void submitOrder() {
		try {
			validateAddress();
			checkGifts();
		} catch (Exception e) {
			showError(e.getMessage());
			return;
		} 
		// Coupon serials are gathered on the model before any create request is built.
		model.collectAllCouponSns();
		// 查看是否需要倒计时 is_can_pay(1可支付)
		if (requestData != null && requestData.getDelay() != null && requestData.getIs_can_pay() != null) {
			String requestUrl;
			// An empty URL in requestData falls back to the default create endpoint.
			if (TextUtils.isEmpty(requestData.getUrl())) {
				requestUrl = ApiUrls.translateUrl("get_order_datas_create_paysn_to_pay");
			} else {
				requestUrl = requestData.getUrl();
			}
			// When the order is not payable, the message is shown for 2 seconds with no countdown
			// text and no URL, so the timer's end only dismisses the dialog.
			if (!requestData.getIs_can_pay().isStatus()) {
				blockBack = false;
				showCountdown(requestData.getIs_can_pay().getDesc(), 2, false, null);
			} else if (requestData.getDelay().getSecond() <= 0) {// 发起提交订单请求
				createOrder(requestUrl);
			} else {
				// For a positive delay, the dialog counts down that many seconds and then creates
				// the order on requestUrl.
				blockBack = false;
				showCountdown(requestData.getDelay().getDesc(), requestData.getDelay().getSecond(), true, requestUrl);
			}
		} else {
				createOrder(ApiUrls.translateUrl("get_order_datas_create_paysn_to_pay"));
		}
	}

	/**
	 * Shows the tips in a dialog for countdow seconds. In countdown mode the dialog cannot be
	 * cancelled and creates the order at the end; otherwise it is cancellable and only closes at
	 * the end.
	 */
	public void showCountdown(final String tips, int countdow, final boolean isCountdown, final String url) {
		// The same dialog is reused across calls, and show is called on each one.
		if (countdownDialog == null) {
			countdownDialog = new Dialog(getActivity(), R.style.dialog);
			countdownDialog.setContentView(R.layout.order_confirm_countdown_dialog);
			countdownDialog.show();
		} else {
			countdownDialog.show();
		}
		final CustomTextView tipsInfo = (CustomTextView) countdownDialog.findViewById(R.id.tips_info_tv);
		// On back key down, the activity's back is triggered only while the activity is alive and
		// blockBack is false. Returning false still lets the dialog handle the key itself.
		countdownDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (null != getActivity()
							&& !getActivity().isFinishing()&&!getActivity().isDestroyed()) {
						if (!blockBack) {
							getActivity().onBackPressed();
						}
					}
				}
				return false;
			}
		});
		// Runs countdow * 1000 + 200 ms. For 3 seconds, that gives 3200 ms, so the ticks show 3s,
		// 2s and 1s by integer division before onFinish writes 0s, instead of the first tick
		// showing 2s once a few milliseconds have passed.
		final CountDownTimer timer = new CountDownTimer(countdow * 1000 + 200, 1000) {
			@Override
            public void onTick(long millisUntilFinished) {
                if (null != getActivity() && !getActivity().isFinishing()&&!getActivity().isDestroyed()){
                    if (isCountdown) {
                        countdownDialog.setCancelable(false);
                        // A literal backslash-n in the server text is turned into a real line
                        // break. The whole seconds remaining are then appended.
                        tipsInfo.setText(tips.replace("\\n", "\n") + millisUntilFinished / 1000 + "s");
                    }else{
                        countdownDialog.setCancelable(true);
                        countdownDialog.setCanceledOnTouchOutside(true);
                        tipsInfo.setText(tips.replace("\\n", "\n"));
                    }
                }
            }
            @Override
            public void onFinish() {
                if (null != getActivity() && !getActivity().isFinishing()&&!getActivity().isDestroyed()) {
                    if (isCountdown) {
                        tipsInfo.setText(tips + "0s");
                        // The dismiss listener is removed before the order is created, so the
                        // dismiss below neither clears submitting nor runs while the create
                        // request is in flight.
                        countdownDialog.setOnDismissListener(null);
                        createOrder(url);
                    }
                    // The dialog is dismissed in both modes. In non-countdown mode the dismiss
                    // listener then clears submitting.
                    countdownDialog.dismiss();
                }
            }
        };
        // Dismissing early by back or outside touch clears submitting and cancels the timer, so no
        // order is created.
        countdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                submitting = false;
                timer.cancel();
            }
        });
        timer.start();
    }

	/**
	 * Posts the create-order request with the current payment method, instalment data, submit mode
	 * and submitted flag. The analytics events are sent right after posting, without waiting for
	 * the response.
	 */
	private void createOrder(String requestUrl) {
		showProgress();
		// balance 为空时期数传 0
		final int instalmentTime = (balance == null) ? 0 : StringUtils.toInt(balance.getInstalment_time());
		HttpHelper.getInstance().postForm(requestUrl,
			model.buildOrderListParams(getPayMethod(), instalmentTime, submitMode, orderSubmitted, instalmentNum),
			OrderConfirm.class, new HttpCallback() {
				@Override
				public void onResponse(Object response) {
				    onOrderCreated((OrderConfirm)response);
				}
				
				public void onOrderCreated(OrderConfirm response) {
	                // submitting is cleared before handleStatus, so a flow it starts, such as the
	                // status-180 dialog's resubmit, can submit again.
	                submitting = false;
	                handleStatus(response);
	                dismissLoading();
	                setSelectedIndex(1);
	            }

				@Override
				public void onErrorResponse(NetWorkError error) {
					// On failure, submitting is cleared so the user can retry, and the error is
					// only toasted.
					submitting = false;
	                ErrorDispatcher.dispatch(new ErrorToastHandler(getActivity()), error);
	                dismissLoading();
				}
			}, "create_order_request_tag");
		
		trackPayChannel(getPayMethod());
		UmengStat.trackEvent(CalravoApplication.getAppContext(),"pc_order_confirm_pay");
	}// private void createOrder() ends
	
	
	/**
	 * Sends an analytics event for the first channel that matches a string resource or literal; an
	 * unmatched channel sends nothing.
	 */
	private void trackPayChannel(String channel)
	{
		if (channel.equals(getActivity().getResources().getString(R.string.order_payAli))) {
			UmengStat.trackEvent(this.getActivity(),"pc_order_confirm_alipay");
		}
		else if (channel.equals(getActivity().getResources().getString(R.string.order_payWechat))){
			UmengStat.trackEvent(this.getActivity(),"pc_order_confirm_wechat");
		}
		else if (channel.equals(getActivity().getResources().getString(R.string.order_friendpay_wap))) {
			UmengStat.trackEvent(this.getActivity(),"pc_order_confirm_daifu");
		}
		else if (channel.equals(getActivity().getResources().getString(R.string.order_payCard))
				|| channel.equals(getActivity().getResources().getString(R.string.order_payCard_wap))) {
			UmengStat.trackEvent(this.getActivity(),"pc_order_confirm_unionpay");
		}
		else if (TextUtils.equals(channel, "alipay_hb")) {
            UmengStat.trackEvent(this.getActivity(),"pc_order_confirm_huabei");
        }
		else if (TextUtils.equals(channel, "qqpay")) {
            UmengStat.trackEvent(this.getActivity(),"pc_order_confirm_qq");
        }
	}
	/**
	 * Throws the gift message if any entry in the adapter's expanded state is false. An empty map
	 * passes, and the check is skipped entirely once checkGifts is off.
	 */
	private void checkGifts() throws Exception {
		// 检查赠品
		if (checkGifts) {
			ArrayMap<String, Boolean> mMap = productAdapter.getExpandedState();
			int mMapCount = mMap.size();
			if (mMap != null && mMapCount > 0) {
				for (Map.Entry<String, Boolean> entry : mMap.entrySet()) {
					Boolean isSelect = entry.getValue();
					if (isSelect == false) {
						throw new Exception(giftRequiredMsg);
					}
				}
			}
		}
	}
	/**
	 * Checks the address, the receiver name, the phone, the detailed address and the payment
	 * method in that order, and the first failure throws its message. It then rejects an
	 * in-progress submission with an empty message, or marks submitting true.
	 */
	private void validateAddress() throws Exception {
		CustomerAddress address = model.getData().getAddress();
		if (address == null) {
			throw new Exception("收货地址不能为空！");
		}
		if (TextUtils.isEmpty(address.getCustomerName())) {
			throw new Exception("请输入收货人！");
		} 
		if (TextUtils.isEmpty(address.getCustomerPhoneNumber())) {
			throw new Exception("请输入收货人电话！");
		} 
		if (TextUtils.isEmpty(address.getDetailedAddress())) {
			throw new Exception("请输入收货地址！");
		}

		if (TextUtils.isEmpty(getPayMethod())) {
			throw new Exception("请选择支付方式！");
		}
		
		Logger.error("address-->" + address);
		if(submitting){
			throw new Exception("");
		}
		submitting = true;
	}
	
	// 弹出错误/提示信息
    private void showError(String msg) {
        // Loading is dismissed even for an empty message, so the silent duplicate-submit rejection
        // still clears the progress view.
        dismissLoading();

        if (!TextUtils.isEmpty(msg)) {
            if (msg.equals(giftRequiredMsg)) {
                showGiftDialog();
            } else {
				ToastUtils.show(getActivity(), msg);
            }
        }
    }
	// 弹出赠品对话框
	private void showGiftDialog() {
			promptDialog = new ConfirmDialog(getActivity());
			promptDialog.setMessage("您还没有选择赠品");
			promptDialog.setTitle("提示");
			promptDialog.dialog.setCancelable(false);
			promptDialog.setPositiveButton("不了,直接支付", new ConfirmDialog.DialogClickListener() {
				@Override
				public void onClick(View view) {
					submitting = false;
					checkGifts = false;
					submitOrder();
				}
			});
			promptDialog.setNegativeButton("多谢提醒", new ConfirmDialog.DialogClickListener() {
				@Override
				public void onClick(View view) {
					submitting = false;
					checkGifts = true;
				}
			});
			promptDialog.show();
		}

	/**
	 * 处理订单提交返回的状态
	 * 
	 * @param response
	 */
	protected void handleStatus(OrderConfirm response) {
		// On -1 the login screen opens with request code 4, and onActivityResult resubmits on
		// RESULT_OK. Status 1 does nothing here. Any status not listed shows a dialog with the
		// response info, and handleCodeAction receives that same status.
		int status = response.getStatus();
		switch (status) {
		case -1: // 需要重新登录
			LoginNavigator.startLoginForResult(getActivity(), 4);
			dismissLoading();
			break;
		case 0: // 订单提交成功
			handleOrderSuccess(response);
			break;
		case 1:
			// do nothing
			break;
		case 2:
			new OrderStatusHandler(getActivity(), status, false, false);
			dismissLoading();
			break;
		case 4: // 已被禁止下单
			BanUtils.showBanMessage(getActivity(), BanUtils.BanType.ORDER);
			dismissLoading();
			break;
		default:
			showConfirmDialog(response.getInfo(), status, response);
			dismissLoading();
			break;
		}
	}

	/**
	 * 订单提交成功后处理
	 *  @param response
	 */
	private void handleOrderSuccess(OrderConfirm response) {
		OrderConfirm.Data data = response.getData();
		if (data == null) {
			showError("订单提交失败");
			return;
		}

		// Assigned before the empty check, so an empty list still replaces the previous one.
		orderList = data.getOrder_sn_array();

		if (null == orderList || 0 == orderList.size()) {
			showError("下单失败");
			return;
		}

		if (model != null && model.getData() != null) {
			trackOrderEvent("COMPLETE_ORDER", model.getData().getBuy_data());
		}
		
		// Set before payment starts, so any later create request reports the order as already
		// submitted.
		orderSubmitted = true;
		payUrl = response.getData().getPay_url();

		// 如果从购物车过来, 要做以下清理动作并告知购物车页
		if (model.isFromGoodsCart()) {
			// A guest's count is its local rows, one deleted per order request by saveOrders below.
			updateCartCount(AccountHelper.isLoggedIn(this.getActivity()) ? model.getTotalCount() : model.getOrderRequests().size());

			// A result of 1 signals the launching cart page that orders were placed.
			if (this.getActivity() != null) {
				this.getActivity().setResult(1);
			}
		}

		// 如果未登录保存本地后清除本地购物车
		if (!AccountHelper.isLoggedIn(this.getActivity())) {
		    // Guest orders are stored locally; the local cart count was already reduced above by
		    // the number of order requests.
		    model.saveOrders(getActivity(), orderList);
		}

		// A zero-amount order skips payment and goes straight to the success handling with an
		// empty activity code.
		if (data.isNopay()) {
			onPaySuccess("", "无需支付");// 0元购
		} else {
			OrderResponseFriendPayInfosBean friendpay_info = data.getFriendpay_info();
			// Friend pay is used when its URL is non-empty, and it supports exactly one order.
			// That order is put on the friend pay info and becomes currentOrder.
			if (friendpay_info != null && !TextUtils.isEmpty(friendpay_info.getFriendpay_url())) {
				Logger.info("走朋友代付流程()");
				if (orderList != null && orderList.size()==1) {
					friendpay_info.setOrder_sn_array(orderList.get(0));
					PayManager.getInstance().goPay(new PayInfo("friendpay_wap",null,friendpay_info,getActivity(),this));
					currentOrder = friendpay_info.getOrder_sn_array();
				} else {
					showError("朋友代付只支持一个订单哦！请选择其他支付方式吧");
				}
			} else {
				Logger.info("自己的支付方式存在，唤起支付");
				List<OrderResponsePayInfosBean> payinfoList = data.getPay_info();
				// No pay info clears currentOrder, so onResume does not redirect to order details.
				if (payinfoList == null || payinfoList.size() == 0) {
					currentOrder = null;
					showError("此商品不支持当前的支付方式，请选择其他支付方式");
				} else {
					for (OrderResponsePayInfosBean payinfo : payinfoList) {
						// The trimmed selected pay name is matched against each pay_type, and the
						// first match launches payment. If none matches, no payment starts and
						// currentOrder keeps its earlier value.
						if (getPayMethod().trim().equals(payinfo.getPay_type())) {
							if (data.getOrder_sn_array() == null || data.getOrder_sn_array().isEmpty()) {
								currentOrder = null;
							} else {
								currentOrder = data.getOrder_sn_array().get(0);
							}
							dismissLoading();
							PayManager.getInstance().goPay(new PayInfo(payinfo.getPay_type(),payinfo.getOrder_info(),null,getActivity(),this));
							break;
						}
					}
				}
			}
		}
	}
	
	/**
     * 发送购买相关事件
     *
     * @param eventName 事件名称
     * @param productList
     */
    private void trackOrderEvent(String eventName, List<OrderDetailsBuyData> productList){
        List<UploadProductBean> list = ActionUtil.createFromOrderList(productList, "product");
        if(CollectionUtils.isEmpty(list) || TextUtils.isEmpty(eventName)){
            return;
        }
        for(UploadProductBean bean : list){
            if(bean == null){
                continue;
            }
            TencentAction.onEvent(eventName, "", -1,
                    ActionParams.getUploadRequestParams(bean.getProductId(), bean.getShopId()),
                    ActionParams.getCommonParam("product"));
        }
    }
	
    /**
     * 显示确认对话框
     */
    public void showConfirmDialog(String msg, final int dialogType, final OrderConfirm data) {
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            promptDialog = new ConfirmDialog(getActivity());
            promptDialog.setMessage(msg);
            promptDialog.setTitle("提示");
            if (dialogType == 180) {
                promptDialog.setPositiveButton("确定", new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                    	submitMode = 0;
                        submitOrder();
                    }
                });
                promptDialog.setNegativeButton("取消", new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        promptDialog.dismiss();
                    }
                });
            } else {
                promptDialog.hideNegativeButton();
                promptDialog.dialog.setCancelable(false);
                promptDialog.setPositiveButton("确定", new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleCodeAction(dialogType, data);
                    }
                });
            }
            promptDialog.show();
        }
    }// public void showConfirmDialog() ends

    /**
     * 根据返回码重新请求、跳转到订单列表页或关闭订单确认页
     * 
     * @param code
     */
    protected void handleCodeAction(int code, OrderConfirm data) {
        switch (code) {
        case 4:
        case 5:
            requestOrderConfirm(false);
            break;
        case 11:
        	requestOrderConfirm(false);
            break;
        case 12:// 跳转到订单列表页
        	startActivityAndMaybeFinish(OrderListActivity.class, true, null);
            break;
        case 13:// 关闭订单确认页
        	getActivity().finish();
            break;
        case 175:
        	requestOrderConfirm(true);
            break;
        default:
            break;
        }
    }

    /**
     * Request code 1 routes the result to handleAddressResult. The list page gets the current
     * address id, or "" when the id is null, so it can mark the address in use.
     */
    public void openAddressPage(boolean isList) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		if (isList) {
            CustomerAddress address = model.getData().getAddress();
			if (address != null) {
			    String id = address.getId() == null?"":address.getId() + "";
				bundle.putString("address_id", id);				
			}
			bundle.putInt("pageProperty", 1);
			bundle.putInt("formOrderCommitToAdddressAdd", 11);// 跳到地址列表
			intent.setClass(this.getActivity(), AddressListActivity.class);
		} else {
			bundle.putInt("pageProperty", 1);
			bundle.putInt("formOrderCommitToAdddressAdd", 11);// 跳到地址编辑
			intent.setClass(this.getActivity(), AddressActivity.class);
		}
		intent.putExtras(bundle);
		getActivity().startActivityForResult(intent, 1);
	}
    
    /**
     * Saves the method under the "pay_method" preference key.
     */
    public void savePayMethod(String payMethod) {
        PreferenceUtils.putString(getActivity(), "pay_method", payMethod);
    }
    
    /**
     * Returns null when no payment type is selected. Callers that use TextUtils.equals handle that
     * null.
     */
    public String getPayMethod() {
        return view.getSelectedPaymentType() == null ? null : view.getSelectedPaymentType().getPayname();
    }
    
    /**
     * Subtracts from the stored cart count and clamps at zero. For example, a stored 3 minus 5
     * saves 0.
     */
    private void updateCartCount(int quantity) {
		long orignalQuantity = PreferenceUtils.getLong(CalravoApplication.getAppContext(),
				"goodscartNum", 0);
		orignalQuantity = orignalQuantity - quantity;
		if (orignalQuantity < 0) {
			orignalQuantity = 0;
		}
		PreferenceUtils.putLong(CalravoApplication.getAppContext(),
			"goodscartNum", orignalQuantity);
	}

    /**
     * Request code 10 first passes the result to UnionPay and then reloads the confirm data. Codes
     * 1, 2, 3 and 17 route to their result handlers, and 4 resubmits after a successful login.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Logger.debug("UnionPay", "OrderConfirmPresenter    " + requestCode);
		if(requestCode == 10){
			UnionPay.handlerPayResult(requestCode, resultCode, data);
		}
        switch (requestCode) {
        case 1:
            handleAddressResult(data);
            break;
        case 2:
            handleCouponSelection(data);
            break;
        case 3:
            handleCouponResult(data);
            break;
        case 4:
            if (resultCode == Activity.RESULT_OK) {
                submitOrder();
            }
            break;
        case 10:
        	requestOrderConfirm(false);
        	break;
        case 17:
        	handleProductResult(resultCode, data);
        	break;
        default:
            break;
        }
    }

    /**
     * Acts only on result code 1. A selected gift product is added to the model, and the data
     * reloads with coupons refreshed.
     */
    private void handleProductResult(int resultCode, Intent data) {
        if (resultCode == 1){
            if (data.getExtras() != null) {
                ProductModel product = (ProductModel) data.getExtras()
                        .getSerializable(
                                "product_selected_in_buy_give_in_goods_cart");
                if(product != null){
                    model.addBuyGiveProduct(product);
                }
            }
            requestOrderConfirm(true);
        }
    }

    /**
     * A returned address is set on the model and shown. A null address clears the display but
     * leaves the model's address. The data reloads even when no result data came back.
     */
    private void handleAddressResult(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            Log.i("TTT", "bundle" + bundle);
            if (bundle != null) {
                CustomerAddress address = (CustomerAddress) bundle
                        .getSerializable("address");
                Log.i("TTT", "address_result" + address);
                if (address != null) {
                    model.setAddress(address);
                    address.transferFromDB2NetStyle();
                    view.showAddress(address);
                }else{
                    view.showAddress(null);
                }
            }
        }
        requestOrderConfirm(true);
    }

    /**
     * Replaces the coupon list of the shop matching shopId with the chosen serial, or empties it
     * when the coupon or its serial is missing. For example, shopId "7" with coupon "A" leaves
     * shop 7's list as ["A"]. An empty shopId changes nothing but still reloads.
     */
    private void handleCouponResult(Intent data) {
        if (data == null || data.getExtras() == null) {
            return;
        }
        Coupon coupon = (Coupon) data.getExtras().getSerializable(
                "seletedCoupon");
        String shopId = data.getStringExtra("shopId");
        for (ShopCoupon4ReqData shopCoupon : model.getShopCouponList()) {
            if (shopCoupon == null) {
                continue;
            }
            if (TextUtils.isEmpty(shopId)) {
                break;
            }
            if (!shopId.equals(shopCoupon.getShop_id())) {
                continue;
            }
            shopCoupon.getCoupon_list().clear();
            if (coupon != null && !TextUtils.isEmpty(coupon.getCoupon_sn())) {
                shopCoupon.getCoupon_list().add(coupon.getCoupon_sn());
            }
            break;
        }
        requestOrderConfirm(true);
    }

    /**
     * 处理优惠券
     * 
     * @param data
     */
    private void handleCouponSelection(Intent data) {
        if (data == null || data.getExtras() == null) {
            return;
        }
        model.getOrderCouponSns().clear();
        Coupon coupon = (Coupon) data.getExtras().getSerializable(
                "seletedCoupon");
        if (coupon != null && !TextUtils.isEmpty(coupon.getCoupon_sn())) {
            model.getOrderCouponSns().add(coupon.getCoupon_sn());
        }
        requestOrderConfirm(true);
    }
    /**
     * Both destinations get pay_failed true. A single order opens its details with serial and
     * verify key, and several orders open the list. A null orderList navigates nowhere.
     */
    private void navigateAfterFailure() {
		if (orderList != null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("pay_failed", true);
			if (orderList.size() == 1) {
				bundle.putString("order_sn", orderList.get(0).getOrder_sn());
				bundle.putString("verify_key", orderList.get(0).getVerify_key());
				startActivityAndMaybeFinish(OrderDetailsActivity.class, true, bundle);
			} else {
				startActivityAndMaybeFinish(OrderListActivity.class, true, bundle);
			}
		}
	}

	/**
	 * 支付成功后打开支付结果网页
	 */
	private void openPayWebPage() {
		// The query is added with '?', so payUrl should not already carry its own query. With
		// allFee "12.00" and alipay the result ends
		// "?pay_type=alipay&currency=元&order_amt=12.00&pay_amt=12.00".
		payUrl = TextUtils.concat(payUrl,"?pay_type=", getPayMethod(),
			"&currency=元&order_amt=", allFee, "&pay_amt=",
			allFee).toString();

		// Because && binds tighter than ||, the delay applies to Meizu with alipay or alipay_hb,
		// and to an OPPO brand with any method. The delayed run checks again that the activity
		// still exists.
		if (!TextUtils.isEmpty(DeviceUtils.getManufacturer())
				&& DeviceUtils.getManufacturer().contains("Meizu")
				&& (TextUtils.equals(getPayMethod(), "alipay") || TextUtils.equals(getPayMethod(), "alipay_hb"))
				|| (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.equalsIgnoreCase("oppo"))) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(getActivity() != null){
						MyWebViewActivity.launch(getActivity(), getActivity().getString(R.string.pay_success_title),
								payUrl);
						getActivity().onBackPressed();
					}
				}
			}, 1000);
		} else {
			MyWebViewActivity.launch(getActivity(), getActivity().getString(R.string.pay_success_title), payUrl);
			// Backing out after the launch closes this page beneath the result web page.
			getActivity().onBackPressed();
		}
	}

	/**
	 * 跳去成功页
	 */
	private void goToSuccess() {
		// Passes every order serial to the success page. NO_HISTORY keeps the success page out of
		// the back stack, and this page is finished afterwards.
		Intent intent = new Intent(getActivity(),ConfirmSuccessActivity.class);
		ArrayList<String> strlist = new ArrayList<String>();
		for (OrderResponseOrderInfoBean bean : orderList) {
			strlist.add(bean.getOrder_sn());
		}
		intent.putStringArrayListExtra("orderList", strlist);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("confirmTag", 1);
		getActivity().startActivity(intent);
		finishIfAlive();
	}
	private void finishIfAlive(){
        if(getActivity()!=null){
        	getActivity().finish();
        }
	}
	/**
	 * Request code 2 routes the chosen coupon to handleCouponSelection.
	 */
	public void openCoupons() {
		startActivityWithResult(CouponActivity.class, model.buildResultBundle(), 2);
	}
	/**
	 * The banner result comes back asynchronously through onBannerLoaded.
	 */
	public void resetModel()
	{
		this.model.loadAdvertiseBanner();
	}
    @Override
    public void onResume() {
        super.onResume();
        // After returning from a launched payment, wechat and qqpay are flagged pay_failed. Every
        // method except the alipay ones opens the order details page; the alipay methods open
        // nothing here.
        if (currentOrder != null) {
            dismissLoading();
            Bundle bundle = new Bundle();
            if(TextUtils.equals(getPayMethod(), getActivity().getResources().getString(R.string.order_payWechat))
                    || TextUtils.equals(getPayMethod(), "qqpay")){
                bundle.putBoolean("pay_failed", true);
            }
            bundle.putString("order_sn", currentOrder.getOrder_sn());
            bundle.putString("verify_key", currentOrder.getVerify_key());
			boolean openDetails = !(TextUtils.equals(getPayMethod(), "alipay")
					|| TextUtils.equals(getPayMethod(), "alipay_hb")||
					TextUtils.equals(getPayMethod(), "ali_hbpay"));
			if (openDetails) {
				startActivityAndMaybeFinish(OrderDetailsActivity.class, true, bundle);
			}
        }
    }

    @Override
    public void onBannerLoaded(Banner response) {
    	// The view may already be gone when the banner arrives, so it is checked first.
    	if(getView() != null){
			getView().showBanner(response);
		}
	}

	@Override
	public void onPaySuccess(String activityCode, String msg) {
		dismissLoading();
		AppPreferences.getInstance().clearFirstPay(this.getActivity());
		if (getActivity() != null) {
			ToastUtils.show(getActivity(), msg);
			if (TextUtils.isEmpty(payUrl)) {
				goToSuccess();
			}else {
				openPayWebPage();
			}
		}
	}

	@Override
	public void onPayFial(String activityCode, String msg) {
		dismissLoading();
		if (getActivity() != null) {
			ToastUtils.show(getActivity(), msg);
			navigateAfterFailure();
		}
	}

	@Override
	public void onPayCancel(String msg) {
		dismissLoading();
		if (getActivity() != null) {
			ToastUtils.show(getActivity(), msg);
			navigateAfterFailure();
		}
	}
	/*
	 * 离开页面时清理资源
	 */
	@Override
	public void onDestroy() {
		// Open dialogs are closed before PayManager is released and the base class tears down, so
		// none outlives the activity.
		if (promptDialog != null && promptDialog.isShowing()) {
			promptDialog.dismiss();
			promptDialog = null;
		}
		if (countdownDialog != null) {
			countdownDialog.cancel();
			countdownDialog = null;
		}
		PayManager.getInstance().onDestroy();
		super.onDestroy();
	}
}
