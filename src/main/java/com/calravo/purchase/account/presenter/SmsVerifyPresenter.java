/*
 * Drives a phone verification screen where an image code is required before an SMS code can be
 * sent. onUiReady builds the request model, loads the first image code and binds a countdown
 * helper to the view's send-code control. requestSmsCode and verifySmsCode therefore depend on
 * onUiReady having run. requestSmsCode validates the phone and image code, lets the countdown
 * helper send the request, and may route to an account screen or to registration. verifySmsCode
 * posts the phone and code and, on success, opens AccountActivity with both so a password can be
 * set.
 */
package com.calravo.purchase.account.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountActivity;
import com.calravo.purchase.account.ImageCodeView;
import com.calravo.purchase.account.activity.AuthErrorView;
import com.calravo.purchase.account.activity.RegisterActivity;
import com.calravo.purchase.account.bind.BaseResponse;
import com.calravo.purchase.account.model.ImageVerifyHelper;
import com.calravo.purchase.account.model.LoginSession;
import com.calravo.purchase.account.model.RegisterSmsCodeAltRequest;
import com.calravo.purchase.account.model.SmsCountdownHelper;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.statistic.analytics.UmengStat;

/**
 * 短信验证页面Presenter。
 */
public class SmsVerifyPresenter extends BaseAccountPresenter<SmsVerifyPresenter.SmsVerifyView> {
	/**
	 * Created in onUiReady. It validates the phone with the image code and the phone with the SMS
	 * code, and is handed to the countdown helper for the SMS request.
	 */
	private RegisterSmsCodeAltRequest verifyModel;
	/**
	 * Bound to the view's send-code control. Every SMS request failure stops its countdown so the
	 * user can ask again.
	 */
	private SmsCountdownHelper smsCodeModel;
    /**
     * Loads image codes into the view's image widget and supplies the image name sent with the SMS
     * request. It is reloaded after each failed request.
     */
    private ImageVerifyHelper imageVerifyHelper;
	
	public SmsVerifyPresenter(boolean useAOP) {
        super(useAOP);
	}

    @Override
    public void onUiReady(SmsVerifyView view, BaseCoreActivity activity) {
        super.onUiReady(view, activity);
        this.verifyModel = new RegisterSmsCodeAltRequest();
        
        // While the image code loads, its callback shows progress with an empty message and
        // dismisses it when loading finishes.
        computeImageVerify(view);
        
        this.smsCodeModel = new SmsCountdownHelper(view.getSendCodeView());
    }

    private void computeImageVerify(SmsVerifyView view) {
        this.imageVerifyHelper = new ImageVerifyHelper(getActivity(), view.getImageCodeView(),
                view.getImageCodeInput());
        this.imageVerifyHelper.setCallback(new ImageVerifyHelper.VerifyCallback() {
            
            @Override
            public void onLoadStart() {
                showProgress("");
            }
            
            @Override
            public void onLoadFinish() {
                dismissLoading();
            }
        }).requestVerifyCode();
    }
	
	public void requestSmsCode() {
	    final String phone = getView().getPhoneNumber();
		//验证电话号码和图片验证码
		if (showErrorIfNeeded(this.verifyModel.validatePhoneAndImageCode(getView().getPhoneNumber(), getView().getImageCode()))) {
            return;
        }
        
		// A message returned by requestCode is shown the same way. The params carry the phone, the
		// typed image code and the name of the image that code was read from.
		showErrorIfNeeded(smsCodeModel.requestCode(verifyModel, new SmsCountdownHelper.SmsParams(getView().getPhoneNumber(),
                getView().getImageCode(), this.imageVerifyHelper.getVerifyCodeImageName()),
                new HttpCallback() {
                    
                    @Override
                    public void onResponse(Object response) {
                        BaseResponse baseResponse = (BaseResponse) response;
                        handleResponse(baseResponse);
                    }
                    
                    public void handleResponse(BaseResponse baseResponse) {
                        if (baseResponse == null) {
                            showError("获取短信验证码失败，请重新获取");
                            return;
                        }
                        
                        String info = baseResponse.getInfo();
                        // A non-empty info is shown even when the status below also navigates.
                        // Showing it also reloads the image code and stops the countdown.
                        if (!TextUtils.isEmpty(info)) {
                            showError(info);
                        }
                        
                        int status = baseResponse.getStatus();
                        // Status 2 opens the account screen with the phone through
                        // goToAccountWithPhone, and status 5 opens registration. Any other status
                        // only shows the info message, if there is one.
                        switch (status) {
                            case 2:
                                goToAccountWithPhone(phone);
                                break;
                            case 5:
                                goToRegister();
                                break;
                        }
                    }
                    
                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        showError("获取验证码失败，请重新获取");
                    }
                    
                    // Every failure path comes through here, so the image code is replaced and the
                    // countdown stopped. An empty message skips only the hint, not this reset.
                    private void showError(String msg) {
                        imageVerifyHelper.requestVerifyCode();
                        smsCodeModel.stopCountdown();
                        if (!TextUtils.isEmpty(msg)) {
                            getView().showErrorHint(msg);
                        }
                    }
                }));
	}

    public void verifySmsCode() {
        // Recorded on every call, before the input is validated.
        UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_order_paysucess_accounts");
        
        final String phone = getView().getPhoneNumber();
        final String authCode = getView().getVerifyCode();
        
        // A null or empty result means the phone and code are acceptable; anything else is shown
        // as the hint.
        String errorMsg = this.verifyModel.validatePhoneAndSmsCode(phone, authCode);
        if (!TextUtils.isEmpty(errorMsg)) {
            getView().showErrorHint(errorMsg);
            return;
        }
        
        showProgress();
        
        HttpHelper.getInstance().postForm(
                ApiUrls.translateUrl("verify_sms_code"),
                MicroshopRequestBuilder.verifySmsCode(getView().getPhoneNumber(), getView().getVerifyCode()),
                BaseResponse.class, new HttpCallback() {
                    
                    @Override
                    public void onResponse(Object response) {
                        BaseResponse baseResponse = (BaseResponse) response;
                        handleResponse(baseResponse);
                    }

                    public void handleResponse(BaseResponse baseResponse) {
                        dismissLoading();
                        if (baseResponse == null) {
                            getView().showErrorHint("验证失败，请重新获取验证码");
                            return;
                        }
                        // Both -2 and 0 count as a successful verification. Any other status shows
                        // the wrong-code hint.
                        switch (baseResponse.getStatus()) {
                            case -2:
                            case 0:
                                ToastUtils.showToast(getActivity(), "验证成功，请设置密码");
                                // Forwards the phone and code captured before the request rather
                                // than re-reading them from the view.
                                goToAccountWithSmsCode(phone, authCode);
                                break;

                            default:
                                getView().showErrorHint("验证码错误，请输入正确短信验证码");
                                break;
                        }
                    }
                    
                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        dismissLoading();
                        // A network failure shows the same wrong-code hint as a rejected code.
                        getView().showErrorHint("验证码错误，请输入正确短信验证码");
                    }
                });

    }
	
    public void goToMainPage() {
        TemplateUtils.goMainPage();
    }
    
    /**
     * Opens AccountActivity with auth_type 3, source 8, the phone and the SMS code. The host
     * activity starts it with request code 2, the same code goToAccountWithPhone uses, so the host
     * cannot tell the two results apart by code.
     */
    public void goToAccountWithSmsCode(String phoneNumber, String smsCode) {
        Intent intent = new Intent(getActivity(), AccountActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("auth_type", 3);
        bundle.putInt("source", 8);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("sms_code", smsCode);
        intent.putExtras(bundle);
        
        getHostActivity().startActivityForResult(intent, 2);
        CommonUtils.applyActivityTransition(getActivity(), false);
    }
    
    public void goToAccountWithPhone(String phoneNumber) {
        Intent intent = new Intent(getActivity(), AccountActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("auth_type", 2);
        bundle.putInt("source", 9);
        bundle.putString("phoneNumber", phoneNumber);
        intent.putExtras(bundle);
        
        getHostActivity().startActivityForResult(intent, 2);
        CommonUtils.applyActivityTransition(getActivity(), false);
    }
    
    public void goToRegister() {
        // pendingLogin is set on the shared session before RegisterActivity opens. Its request
        // code 3 separates its result from the account screens' 2.
        LoginSession.getInstance().pendingLogin = true;
        
        getHostActivity().startActivityForResult(new Intent(getActivity(), RegisterActivity.class), 3);
        CommonUtils.applyActivityTransition(getActivity(), false);
    }
    
    /**
     * Adds the phone, the SMS code and the send-code control to the error-hint and image-code
     * contract. getSendCodeView is read only once, in onUiReady.
     */
    public interface SmsVerifyView extends AuthErrorView, ImageCodeView {
        String getPhoneNumber();
        
        TextView getSendCodeView();
        
        String getVerifyCode();
    }
}
