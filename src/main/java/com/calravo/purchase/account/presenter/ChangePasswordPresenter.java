/*
 * Changes the signed-in user's password. Old, new and confirmed passwords from the view are
 * validated, and only if they pass is a change request posted with the stored auth token. The view
 * supplies the passwords, shows validation errors and hides its own loading state, while the
 * presenter shows progress for the request. Status 0 stores the token and userId from the
 * response's data and closes the screen. Status 3 means the old password was wrong, and any other
 * status goes to DefaultStatusHandler. Unparseable bodies and network errors end in a toast.
 */
package com.calravo.purchase.account.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.activity.AuthErrorView;
import com.calravo.purchase.account.model.PasswordChangeValidator;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.microshop.action.DefaultStatusHandler;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;

/**
 * 修改密码的Presenter。
 */
public class ChangePasswordPresenter extends BaseAccountPresenter<ChangePasswordPresenter.ChangePasswordView> {
    private PasswordChangeValidator validator = new PasswordChangeValidator();
    
    public ChangePasswordPresenter(boolean useAOP) {
        super(useAOP);
    }
    
    public void changePassword() {
        // validatePasswordChange returns null for acceptable input and a message otherwise. Any
        // message stops here, so invalid input never reaches the network.
        String validate = validator.validatePasswordChange(getView().getOldPassword(), getView().getNewPassword(),
                getView().getConfirmPassword());
        if (validate != null) {
            getView().showError(validate);
            return;
        }
        
        getView().hideLoading();
        
        // This progress stays up until handleResponse or onErrorResponse dismisses it.
        showProgress("更新中...");
        
        // Old and new passwords are trimmed before sending, although the validator was given
        // the untrimmed values.
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("change_phone_password"),
                MicroshopRequestBuilder.changePhonePassword(AccountHelper.getAuthToken(getActivity()),
                        getView().getOldPassword().trim(), getView().getNewPassword().trim()), String.class,
                new HttpCallback() {
                    
                    @Override
                    public void onResponse(Object response) {
                        String result = (String) response;
                        handleResponse(result);
                    }
                    
                    public void handleResponse(String result) {
                        dismissLoading();
                        JSONObject jsonObj = JsonUtils.parseObject(result);
                        // A body that parses to null is reported as a failed change, and the
                        // screen stays open.
                        if (null == jsonObj) {
                            ToastUtils.showToast(getActivity(), "修改失败");
                            return;
                        }
                        // getIntValue yields 0 when status is absent, so such a body takes the
                        // success branch.
                        int returnCode = jsonObj.getIntValue("status");
                        if (returnCode == 0) {
                            ToastUtils.showToast(getActivity(), "修改成功");
                            
                            try {
                                // data holds a JSON string that is parsed separately. When it
                                // yields null, the method returns before finish, so the screen
                                // stays open after the success toast.
                                JSONObject dataObj = JSON.parseObject(jsonObj.getString("data"));
                                if (null == dataObj) {
                                    return;
                                }
                                // The token and userId from data replace the stored ones. An
                                // exception here is only logged, and finish still runs afterwards.
                                AccountHelper.setAuthToken(CalravoApplication.getAppContext(), dataObj.getString("token"));
                                
                                AppManager.getInstance().setUserToken(dataObj.getString("userId"));
                                
                            } catch (Exception e) {
                                Logger.logError("Exception:" + e.toString() + " Msg:" + e.getMessage());
                            }
                            getActivity().finish();
                        } else if (returnCode == 3) {
                            ToastUtils.showToast(getActivity(), "原密码不正确");
                        } else {
                            // Any other status goes to DefaultStatusHandler with the activity, the
                            // code and the fallback text; the instance is not kept.
                            new DefaultStatusHandler(getActivity(), returnCode, false, true, "修改失败");
                        }
                    }
                    
                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        dismissLoading();
                        // A network failure clears the progress and leaves the screen open so the
                        // user can try again.
                        ToastUtils.showToast(getActivity(), "设置密码失败，请重试");
                    }
                });
    }
    
    /**
     * Contract the hosting screen implements. The three password getters feed both the validator
     * and the request, showError receives validation messages, and hideLoading is called just
     * before the request's progress appears.
     */
    public interface ChangePasswordView extends AuthErrorView {
        void showError(String result);
        
        String getNewPassword();
        
        String getConfirmPassword();
        
        String getOldPassword();
        
        void hideLoading();
    }
}
