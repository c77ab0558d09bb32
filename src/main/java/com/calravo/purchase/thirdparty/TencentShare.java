/*
 * Wraps the Tencent QQ SDK to share a ShareInfo to QQ friends or QZone, and to log in or bind an
 * account with QQ. Share calls check the network, build a Bundle of SDK keys and hand it to the
 * SDK with a BaseUiListener whose flag picks the success and error handling. A share of type 1
 * first downloads the image to a local file in GetNetworkPicture and then shares that file. Login
 * runs bindQQ, then BaseUiListener flag 3, which stores the openid and either posts BIND_BY_QQ or
 * fetches the user profile through BaseApiListener. A profile with ret 0 is registered on the
 * server by goThirdLogin, whose result goes to ThirdLoginListener.
 */
package com.calravo.purchase.thirdparty;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountConstants;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.model.LabelInfo;
import com.calravo.purchase.app.model.ShareInfo;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.vo.ThirdLogin;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.webview.JSParams;
import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯qq分享逻辑封装类
 *
 */
public class TencentShare {

    public static final String TAG = "dev[TencentShare]";
    public static final String SCOPE = "get_simple_userinfo";
    /**
     * Set from the login response in BaseUiListener case 3 and later used as the LabelInfo name,
     * so login must finish before the profile request is handled.
     */
    private String openId = "";
    private Activity mContext;
    /**
     * Set only by bindQQ; case 3 continues to the profile request only for LOGIN_IN, and any other
     * value, including null, posts BIND_BY_QQ instead.
     */
    private AccountConstants.AuthType authType;

    /**
     * Never null after the constructor; GetNetworkPicture replaces its image URL with the
     * downloaded local path.
     */
    private ShareInfo shareEntity;


    /**
     * The Tencent instance is created before the share data is stored; a null ShareInfo is
     * replaced by a default one built from the activity.
     */
    public TencentShare(Activity ct, ShareInfo shareEntity) {
        mContext = ct;
        initTencent();
        this.shareEntity = shareEntity;
        if (this.shareEntity == null) {
            this.shareEntity = new ShareInfo(ct);
        }
    }

    /**
     * Has no initializer, so the instance created by initTencent during the constructor is not
     * reset when this declaration is reached.
     */
    private Tencent tencent;

    /**
     * The initialization
     */
    private void initTencent() {
        // The null check makes repeated calls reuse the same SDK instance.
        if (tencent == null) {
            tencent = Tencent.createInstance(getAppId(), mContext);
        }
    }

    private String getAppId() {
        return ThirdPartyUtils.getQQAppId();
    }

    /**
     * Type 0 shares the remote image URL directly, type 1 downloads the image first, and any other
     * type does nothing.
     */
    public void shareToQQ() {
        if (shareEntity.getType() == 0) {
            shareToQQ(shareEntity);
        } else if (shareEntity.getType() == 1) {
            getImageFromNetwork(shareEntity.getImgUrl());
        }
    }

    private void shareToQQ(ShareInfo info) {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            doShareToQQ(info);
        } else {
            ToastUtils.show(mContext, "网络无连接");
        }
    }

    /**
     * 类型为0时imageUrl为网络链接，
     * 类型为1时imageLocalUrl为本地图片的路径
     *
     * @param info
     */
    private void doShareToQQ(ShareInfo info) {
        // For type 1 the image URL must already be a local file path, as set by GetNetworkPicture;
        // for a type other than 0 or 1 neither req_type nor an image key is put.
        final Bundle params = new Bundle();
        if (info.getType() == 0) {
            params.putInt("req_type", 1);
            params.putString("imageUrl", info.getImgUrl());
        } else if (info.getType() == 1) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", info.getImgUrl());
        }
        params.putString("title", info.getTitle());
        params.putString("summary", info.getDes());
        params.putString("targetUrl", info.getUrl());
        params.putString("appName", mContext.getResources().getString(R.string.app_name));

        // Flag 0 routes success to the QQ friends branch and reports errors under the method name
        // shareToQQFriends.
        tencent.shareToQQ(this.mContext, params, new BaseUiListener(0));
    }

    private void getImageFromNetwork(String imageUrl) {
        new GetNetworkPicture().execute(imageUrl);
    }

    public void shareToQZone() {
        shareToQZone(shareEntity);
    }

    private void shareToQZone(ShareInfo info) {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            doShareToQZone(info);
        } else {
            ToastUtils.showShort(mContext, "网络无连接");
        }
    }

    private void doShareToQZone(ShareInfo info) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", info.getTitle());
        params.putString("summary", info.getDes());
        params.putString("targetUrl", info.getUrl());
        // When the ShareInfo has no image URL the SDK receives an empty list rather than no key.
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (!TextUtils.isEmpty(info.getImgUrl())) {
            imageUrls.add(info.getImgUrl());
        }
        params.putStringArrayList("imageUrl", imageUrls);
        params.putInt("cflag", 1);
        tencent.shareToQzone(mContext, params, new BaseUiListener(1));
    }

    public void shareAppToQzone() {
        shareAppToQzone(shareEntity);
    }

    private void shareAppToQzone(ShareInfo info) {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            doShareAppToQzone(info);
        } else {
            ToastUtils.showShort(mContext, "网络无连接");
        }
    }

    /**
     * Uses the SDK's QQ share call, but flag 1 makes the callbacks report it as a QZone share.
     */
    private void doShareAppToQzone(ShareInfo info) {
        Bundle params = new Bundle();
        params.putInt("req_type", 6);
        params.putString("title", info.getTitle());
        params.putString("summary", info.getDes());
        params.putString("targetUrl", info.getUrl());
        params.putString("imageUrl", info.getImgUrl());
        params.putString("appName", mContext.getResources().getString(R.string.app_name));
        params.putInt("cflag", 1);
        tencent.shareToQQ(mContext, params, new BaseUiListener(1));
    }

    /**
     * Order matters: the auth type is recorded for the login callback, the stored nick and SDK
     * session are cleared, and only then does login start with flag 3.
     */
    public void bindQQ(AccountConstants.AuthType authType) {
        this.authType = authType;
        unBindQQ();
        tencent.login(mContext, SCOPE, new BaseUiListener(3));
    }

    /**
     * Removing the stored nick is what makes isBindQQ return false.
     */
    public void unBindQQ() {
        PreferenceUtils.remove(mContext, "nick");
        loginOut();
    }

    private void loginOut() {
        tencent.logout(mContext);
    }

    /**
     * 检查qq绑定
     *
     * @return true:已绑定， false:未绑定
     */
    public boolean isBindQQ() {
        // The bound state is only the stored nick being non-empty; it is written when the profile
        // request returns ret 0.
        return !PreferenceUtils.getString(mContext, "nick", "").equals("");
    }

    /**
     * 检查qq登录状态
     */
    private boolean ready() {
        return tencent.isSessionValid()
                && tencent.getOpenId() != null;
    }

    /**
     * Flag 1 makes a completed story report as a QZone share.
     */
    private void sendStoryToQZone(ShareInfo info) {
        final Bundle params = new Bundle();
        params.putString("title", info.getTitle());
        params.putString("pics", info.getImgUrl());//图片地址
        params.putString("summary", info.getDes());//描述
        params.putString("targetUrl", info.getUrl());
        params.putString("description", "");
        params.putString("act", "进入应用");
        tencent.story(mContext, params, new BaseUiListener(1));
    }

    /**
     * Runs only with a valid session and an openid, then requests the user profile asynchronously;
     * needReAuth is false, so a ret of 100030 in the reply leads to no further action.
     */
    public void onQQLoginComplete() {
        if (ready()) {
            BaseApiListener bl = new BaseApiListener(SCOPE, false);
            Bundle params = new Bundle();
            if (tencent != null && tencent.isSessionValid()) {
                params.putString("access_token", tencent.getAccessToken());
                params.putString("oauth_consumer_key", tencent.getAppId());
                params.putString("openid", tencent.getOpenId());
                params.putString("format", "json");
            }
            if (tencent != null) {
                tencent.requestAsync("user/get_simple_userinfo", params, "GET", bl, null);
            }
        }
    }

    /**
     * Hook called from the QQ share success branch; it does nothing here.
     */
    public void onShareToQQComplete() {

    }

    /**
     * Hook called from the QZone share success branch; it does nothing here.
     */
    public void onShareToQZoneComplete() {

    }

    /**
     * qq分享与登录的回调
     */
    private class BaseUiListener implements IUiListener {
        /**
         * 0 is a QQ share, 1 a QZone share, 2 only logs, 3 is login, and the -1 passed by reAuth
         * falls to the default branch.
         */
        private int flag = -1;

        public BaseUiListener(int flag) {
            this.flag = flag;
        }

        @Override
        public void onComplete(Object arg0) {
            // 登录返回的数据含access_token，不写入日志
            if (flag != 3) {
                Logger.debug(TAG, arg0.toString());
            }
            switch (flag) {
                case 0: {//shareToQQ
                    Logger.debug(TAG, "share to qq complete!");
                    ToastUtils.showShort(mContext, "分享成功");
                    onShareToQQComplete();
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "share_success");
                    JSParams params = new JSParams();
                    params.setMethod("shareToQQFriends");
                    params.setCode(0);
                    params.setValue("分享成功。");
                    EventBus.getDefault().post(params);
                    break;
                }
                case 1: {//share to qzone
                    ToastUtils.showShort(mContext, "分享成功");
                    Logger.debug(TAG, "share to qzone complete!");
                    onShareToQZoneComplete();
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "share_success");
                    JSParams paramsZone = new JSParams();
                    paramsZone.setMethod("shareToQQZone");
                    paramsZone.setCode(0);
                    paramsZone.setValue("分享成功。");
                    EventBus.getDefault().post(paramsZone);
                    break;
                }
                case 2: {//login success, begin to send story
                    Logger.debug(TAG, "login complete and begin to story!");
                    break;
                }
                case 3: {//qq_login
                    // The openid is kept both in the field, for the later profile step, and in
                    // AccountHelper.
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(arg0.toString());
                    openId = jsonObject.getString("openid");
                    Logger.debug("openid", "qq open id:" + openId + (authType == AccountConstants.AuthType.LOGIN_IN));
                    AccountHelper.setOpenId(mContext, openId);
                    if (authType == AccountConstants.AuthType.LOGIN_IN) {
                        onQQLoginComplete();
                    } else {
                        EventBus.getDefault().post(ThirdParty.BIND_BY_QQ);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(UiError arg0) {
            Logger.debug("QQ", "onError----" + "code:" + arg0.errorCode + ", msg:"
                    + arg0.errorMessage + ", detail:" + arg0.errorDetail);
            JSParams params = new JSParams();
            // Posted for every flag: flag 0 is reported as shareToQQFriends and every other flag,
            // login included, as shareToQQZone, always with code 401.
            params.setMethod(flag == 0 ? "shareToQQFriends" : "shareToQQZone");
            params.setCode(401);
            params.setValue("分享失败");
            EventBus.getDefault().post(params);

        }

    }

    /**
     * 请求qq服务器异步回调类
     *
     */
    private class BaseApiListener implements IRequestListener {

        /**
         * The default is replaced by the constructor argument, which is the scope used for reAuth.
         */
        private String mScope = "all";
        private Boolean mNeedReAuth = false;

        public BaseApiListener(String scope, boolean needReAuth) {
            mScope = scope;
            mNeedReAuth = needReAuth;
        }

        @Override
        public void onComplete(final JSONObject response) {
            Logger.debug("onComplete:", response.toString());
            doComplete(response);
        }

        /**
         * A ret of 100030 triggers reAuth only when needReAuth is set; ret 0 stores the nick and
         * registers the user; any other ret is ignored. A missing field makes getInt or getString
         * throw JSONException, which is logged, and registration is skipped.
         */
        protected void doComplete(JSONObject response) {
            try {
                int ret = response.getInt("ret");
                if (ret == 100030) {
                    if (mNeedReAuth) {
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                tencent.reAuth(mContext, mScope, new BaseUiListener(-1));
                            }
                        };
                        // The reAuth call is run on the activity's main thread.
                        mContext.runOnUiThread(r);
                    }
                } else {
                    if (ret == 0) {
                        ToastUtils.showShort(mContext, "正在使用qq登录");
                        String nickName = response.getString("nickname");
                        // Storing the nick here makes isBindQQ true before the server registration
                        // result is known.
                        PreferenceUtils.putString(mContext, "nick", nickName);
                        String gender = response.getString("gender");
                        String figureUrl = response.getString("figureurl_qq_1");

                        // The LabelInfo fields carry the profile to goThirdLogin: hint is gender,
                        // subtitle is nickname, text is avatar URL and name is openid.
                        LabelInfo labelInfo = new LabelInfo();
                        labelInfo.setHint(gender);
                        labelInfo.setSubtitle(nickName);
                        labelInfo.setText(figureUrl);
                        labelInfo.setName(openId);
                        goThirdLogin(labelInfo);
                    }
                }
            } catch (JSONException e) {
                Logger.error(e.getMessage());
                Log.e("devtest", response.toString());
            }
        }

        /**
         * The exception callbacks below only log; none posts an event, so callers get no failure
         * signal from the profile request.
         */
        @Override
        public void onIOException(IOException e) {
            Logger.debug("IRequestListener.onIOException:", e.getMessage());
        }

        @Override
        public void onMalformedURLException(MalformedURLException e) {
            Logger.debug("IRequestListener.onMalformedURLException", e.toString());
        }

        @Override
        public void onJSONException(JSONException e) {
            Logger.debug("IRequestListener.onJSONException:", e.getMessage());
        }

        @Override
        public void onConnectTimeoutException(ConnectTimeoutException e) {
            Logger.debug("IRequestListener.onConnectTimeoutException:", e.getMessage());
        }

        @Override
        public void onSocketTimeoutException(SocketTimeoutException e) {
            Logger.debug("IRequestListener.SocketTimeoutException:", e.getMessage());
        }

        @Override
        public void onUnknowException(Exception e) {
            Logger.debug("IRequestListener.onUnknowException:", e.getMessage());
        }

        @Override
        public void onHttpStatusException(HttpUtils.HttpStatusException e) {
        }

        @Override
        public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e) {
        }
    }

    /**
     * Posts the QQ profile with the app key and an empty fourth argument to reg_user_by_3rd; the
     * reply is parsed into ThirdLogin and handled as a QQ login by ThirdLoginListener.
     */
    private void goThirdLogin(LabelInfo labelInfo) {
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("reg_user_by_3rd"),
                MicroshopRequestBuilder.regUserBy3rd("QQ", labelInfo.getName(), ThirdPartyUtils.getQQAppKey(), "", labelInfo.getSubtitle(), labelInfo.getText(),
                        getGender(labelInfo)), ThirdLogin.class,
                new ThirdLoginListener(mContext, "qq", ThirdParty.LOGIN_BY_QQ));
    }

    private String getGender(LabelInfo labelInfo) {
        // Only the exact string 男 maps to "1"; any other gender, for example 女, maps to "0".
        return labelInfo.getHint().equals("男") ? "1" : "0";
    }

    /**
     * 异步获取网络图片的线程
     *
     */
    private class GetNetworkPicture extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            // 拿到图片并转存至本地
            String fileName = new File(Environment.getExternalStorageDirectory(), "qqshare.jpg").getAbsolutePath();
            try {
                URL httpUrl = new URL(url);
                // Returns the local path on success; a malformed URL or an IO failure falls
                // through to the null return.
                DeviceUtils.saveStreamToFile(httpUrl.openStream(), fileName);
                return fileName;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ToastUtils.showLong(mContext, "正在获取分享图片");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On success the ShareInfo's image URL is replaced by the local path and doShareToQQ
            // is called directly, so a type 1 share is sent as imageLocalUrl without a second
            // network check.
            if (result == null) {
                ToastUtils.showLong(mContext, "图片无法获取，分享失败");
            } else {
                ToastUtils.showLong(mContext, "正在调起分享");
                shareEntity.setImgUrl(result);
                doShareToQQ(shareEntity);
            }
        }
    }

}
