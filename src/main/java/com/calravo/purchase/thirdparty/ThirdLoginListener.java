/*
 * Handles the server's reply to a third-party registration or login and turns it into stored
 * account data and EventBus events. Null replies and replies without data show a retry toast, and
 * status 4 posts IN_BLACKLIST. Otherwise the login type and temporary token are stored, then
 * status 0 saves the full user profile and posts the given ThirdParty value, while status -1 opens
 * account binding and posts NEED_BIND.
 */
package com.calravo.purchase.thirdparty;

import android.app.Activity;
import android.text.TextUtils;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.microshop.vo.ThirdLogin;
import com.calravo.purchase.microshop.vo.ThirdUserInfo;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class ThirdLoginListener extends HttpCallback<ThirdLogin> implements Serializable {

    private static final long serialVersionUID = -5086323169523515390L;
    /**
     * Short login type such as "qq"; it is stored as the verify type and used as the log tag on
     * errors.
     */
    private String loginType;
    private Activity mContext;
    /**
     * Event posted on successful login, for example LOGIN_BY_QQ from TencentShare.
     */
    private ThirdParty thirdParty;

    public ThirdLoginListener(Activity ct, String loginType, ThirdParty thirdParty) {
        mContext = ct;
        this.loginType = loginType;
        this.thirdParty = thirdParty;
    }

    @Override
    public void onResponse(ThirdLogin response) {
        // Status 4 is checked before the data null check, so the blacklist event is posted even
        // when data is absent.
        if (response == null) {
            ToastUtils.showLong(mContext, "登录失败~请重试！");
        } else if (response.getStatus() == 4) {
            // 用户在黑名单中
            EventBus.getDefault().post(ThirdParty.IN_BLACKLIST);
        } else if (response.getData() == null) {
            ToastUtils.showLong(mContext, "登录失败~请重试！");
        } else {
            // The verify type and temporary token are stored for every status that reaches this
            // branch, including -1 and unknown ones, before the switch picks what else happens.
            AccountHelper.setVerifyType(mContext, loginType);
            AccountHelper.setTempToken(mContext, response.getData().getToken());

            switch (response.getStatus()) {
                case 0:
                    ToastUtils.showShort(mContext, "登录成功");
                    ThirdUserInfo userInfo = response.getData().getUser_info();
                    AccountHelper.setAuthToken(mContext, response.getData().getToken());
                    AccountHelper.setNickName(mContext, userInfo.getNick_name());
                    AccountHelper.setGender(mContext, userInfo.getGender());
                    // A null head image URL is stored as an empty string, so an earlier avatar is
                    // not kept.
                    if (response.getData().getUser_info().getHead_image_url() != null) {
                        AccountHelper.setHeadImageUrl(mContext, userInfo.getHead_image_url());
                    } else {
                        AccountHelper.setHeadImageUrl(mContext, "");
                    }
                    // An empty or missing phone number leaves any previously stored number in
                    // place.
                    if (!TextUtils.isEmpty(userInfo.getPhone_number())) {
                        AccountHelper.setPhoneNumber(mContext, userInfo.getPhone_number());
                    }
                    EventBus.getDefault().post(thirdParty);
                    break;
                case -1:
                    LoginNavigator.startBindAccount(mContext, -1);
                    EventBus.getDefault().post(ThirdParty.NEED_BIND);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onErrorResponse(NetWorkError error) {
        Logger.debug(loginType, error.getMessage());
        ToastUtils.showShort(mContext, "登录失败~请检查网络");
    }

}
