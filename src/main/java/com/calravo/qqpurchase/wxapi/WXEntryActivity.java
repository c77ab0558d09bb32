/*
 * Handles the WeChat SDK callbacks for login and sharing. onCreate and onNewIntent pass the intent
 * to wxApi.handleIntent, which calls back onReq or onResp. For a successful login response with a
 * code, three network steps run in order: requestAccessToken swaps the code for a token,
 * fetchUserInfo loads the profile, and registerThirdLogin posts it to the backend. Share results
 * are instead posted on EventBus as JSParams with code 0, 301 or 401. The transaction saved in
 * onResp is read later by the user-info callback to choose between login and binding, and
 * showLoadingStatus reports progress at each step.
 */
package com.calravo.qqpurchase.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.theme.ThemeColorHelper;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.vo.AccessToken;
import com.calravo.purchase.microshop.vo.ThirdLogin;
import com.calravo.purchase.microshop.vo.WXUserInfo;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.ThirdLoginListener;
import com.calravo.purchase.thirdparty.ThirdParty;
import com.calravo.purchase.thirdparty.ThirdPartyUtils;
import com.calravo.purchase.webview.JSParams;
import com.calravo.purchase.wxapi.WechatCallUpHelper;
import com.calravo.qqpurchase.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements View.OnClickListener, IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so a later intent goes through the same
     * registered API instance.
     */
    private IWXAPI wxApi;

    /**
     * Set to this activity in onCreate; the user-info callback passes it to AccountHelper to store
     * the open id and union id.
     */
    Context context;

    private RelativeLayout topBar;

    private TextView titleView;

    private RelativeLayout backLayout;

    /**
     * Copied from every response in onResp before any branching, because the asynchronous
     * user-info callback needs it after onResp has returned.
     */
    private String transaction;

    // ViewhELP
    private ViewFinder viewHelper;

    // loading panel manager
    private LinearLayout loadingLayout;

    /**
     * progressBar and loadingTips change only through showLoadingStatus.
     */
    private ProgressBar progressBar;

    private TextView loadingTips;

    // edit
    private TextView editView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or every findView call below returns nothing to cast.
        setContentView(R.layout.activity_third_loading);
        viewHelper = new ViewFinder(this);
        topBar = (RelativeLayout) viewHelper.findView(R.id.rl_fav_topbar);
        titleView = (TextView) viewHelper.findView(R.id.tv_title);
        backLayout = (RelativeLayout) viewHelper.findView(R.id.rl_back);
        editView = (TextView) viewHelper.findView(R.id.tv_edit);

        loadingLayout = (LinearLayout) viewHelper.findView(R.id.loading_layout);
        progressBar = (ProgressBar) viewHelper.findView(R.id.progressBar);
        loadingTips = (TextView) viewHelper.findView(R.id.loading_tips);

        // Runs after the views are looked up, since it sets listeners on them.
        bindClickListeners();
        // 设置topbar相关
        initTopBar();
        context = this;
        // The app is registered before handleIntent, which parses the launching intent and calls
        // onReq or onResp on this activity.
        wxApi = WXAPIFactory.createWXAPI(this, ThirdPartyUtils.getWXAppId(), true);
        wxApi.registerApp(ThirdPartyUtils.getWXAppId());
        wxApi.handleIntent(getIntent(), this);
    }

    /**
     * 绑定点击函数
     */
    private void bindClickListeners() {
        backLayout.setOnClickListener(this);
        titleView.setOnClickListener(this);
        editView.setOnClickListener(this);

    }

    /**
     * 设置topbar相关
     */
    private void initTopBar() {
        topBar.setBackgroundColor(ThemeColorHelper.getInstance().getTextColor());
        titleView.setText("第三方登录");
        editView.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent sent to the existing activity is parsed the same way, so a second WeChat
        // callback is handled without a new activity.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        if (req != null) {
            // Only message requests from WeChat are handled: the top bar is hidden,
            // WechatCallUpHelper takes the request and the activity closes. Any other request is
            // ignored and the activity stays open.
            if (req instanceof ShowMessageFromWX.Req) {
                WidgetUtils.setGone(topBar, true);
                new WechatCallUpHelper().handleRequest(this, req);
                finish();
            }
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("WXTest", "resp.errCode:" + resp.errCode);
        // Read later by handleUserInfo; for example "LOGIN_IN" leads to registration and
        // "BIND_ACCOUNT" to a bind event.
        transaction = resp.transaction;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // If checkArgs fails, no branch runs, so the activity stays open with no message.
                if (resp.checkArgs()) {
                    switch (resp.getType()) {
                        // Only auth responses count as login; any other successful response type
                        // is treated as a finished share.
                        case ConstantsAPI.COMMAND_SENDAUTH:
                            SendAuth.Resp r = (SendAuth.Resp) resp;
                            // The auth code itself is never logged; it appears as "***" when
                            // present and as an empty string when absent.
                            Log.i("WXTest", "state:" + r.state + "code:"
                                    + (TextUtils.isEmpty(r.code) ? "" : "***") + "url:"
                                    + r.url + "openId:" + r.openId);

                            if (!TextUtils.isEmpty(r.code)) {
                                // 成功走登录流程
                                showLoadingStatus(View.VISIBLE, "正在使用微信进行登录");
                                // The activity is not finished here; the network callbacks end the
                                // flow or leave a status message on screen.
                                requestAccessToken(r.code);
                            } else {
                                showLoadingStatus(View.VISIBLE, "登录失败");
                                ToastUtils.show(this, "登录失败");
                                finish();
                            }
                            break;
                        default:
                            ToastUtils.show(this, "分享成功。");
                            // Code 0 marks a share success for EventBus subscribers listening for
                            // the "shareToWeixin" method.
                            JSParams shareSuccess = new JSParams();
                            shareSuccess.setMethod("shareToWeixin");
                            shareSuccess.setCode(0);
                            shareSuccess.setValue("分享成功。");
                            EventBus.getDefault().post(shareSuccess);
                            finish();
                            // Tracking uses the application context, so it does not depend on this
                            // activity, which is already finishing.
                            UmengStat.trackEvent(CalravoApplication.getAppContext(), "share_success");
                            break;
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // A cancelled login only shows a message and closes; a cancelled share also posts
                // code 301.
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        showLoadingStatus(View.VISIBLE, "您已取消微信登录。");
                        Log.i("BBB", "您已取消微信登录");
                        finish();
                        break;
                    default:
                        Log.i("BBB", "您已取消微信登录");
                        showLoadingStatus(View.VISIBLE, "您已取消微信分享。");
                        JSParams shareCancel = new JSParams();
                        shareCancel.setMethod("shareToWeixin");
                        shareCancel.setCode(301);
                        shareCancel.setValue("分享取消");
                        EventBus.getDefault().post(shareCancel);
                        finish();
                        break;
                }
                break;
            // Denied authorization closes the activity for every response type and posts no share
            // event.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                showLoadingStatus(View.VISIBLE, "您已取消微信授权。");
                finish();
                break;
            default:
                // Any other error code: a login shows failure and closes, while a share posts code
                // 401 before closing.
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        // 登录失败，需要跳转到登录页面吗？
                        showLoadingStatus(View.VISIBLE, "登录失败。");
                        finish();
                        break;
                    default:
                        showLoadingStatus(View.VISIBLE, "分享失败。");
                        JSParams shareFailed = new JSParams();
                        shareFailed.setMethod("shareToWeixin");
                        shareFailed.setCode(401);
                        shareFailed.setValue("分享失败");
                        EventBus.getDefault().post(shareFailed);
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * Sends a GET to the token endpoint and parses the reply into AccessToken. On success,
     * handleAccessToken needs both the access token and the open id, then calls fetchUserInfo with
     * them. On a network error only the status text changes and the activity stays open until the
     * user goes back.
     */
    private void requestAccessToken(String code) {
        HttpHelper.getInstance().getObject(buildAccessTokenUrl(code), AccessToken.class,
                new HttpCallback<AccessToken>() {

                    @Override
                    public void onResponse(AccessToken returnObject) {
                        handleAccessToken(returnObject);
                    }

                    /**
                     * 处理access token
                     * 
                     * @param aceessToken
                     */
                    public void handleAccessToken(AccessToken aceessToken) {
                        Logger.debug("WXEntryActivity", aceessToken.toString());
                        // Both values go into the user-info URL, so a missing one ends the login
                        // here instead of sending a broken request.
                        if (TextUtils.isEmpty(aceessToken.getAccess_token())
                                || TextUtils.isEmpty(aceessToken.getOpenid())) {
                            showLoadingStatus(View.GONE, "登录失败");
                            ToastUtils.show(WXEntryActivity.this, "登录失败");
                            finish();
                            return;
                        }
                        showLoadingStatus(View.VISIBLE, "正在获取登录信息");
                        fetchUserInfo(aceessToken.getAccess_token(), aceessToken.getOpenid());
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        Logger.debug("WXEntryActivity", error.getMessage());
                        showLoadingStatus(View.GONE, "登录失败~请检查网络");
                    }
                });
    }

    /**
     * Builds the OAuth code-exchange URL from the app id, the app key as secret, and the code,
     * joined as-is without encoding; for code "abc" the URL ends with
     * "&code=abc&grant_type=authorization_code".
     */
    private String buildAccessTokenUrl(String code) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.weixin.qq.com/sns/oauth2/access_token?appid=");
        builder.append(ThirdPartyUtils.getWXAppId());
        builder.append("&secret=");
        builder.append(ThirdPartyUtils.getWxAppKey());
        builder.append("&code=");
        builder.append(code);
        builder.append("&grant_type=authorization_code");
        return builder.toString();
    }

    /**
     * Loads the WeChat profile with the token and open id; handleUserInfo stores the ids, then
     * uses the saved transaction to either register a login or post the bind event. A network
     * error only updates the status text.
     */
    private void fetchUserInfo(String accessToken, String openId) {
        HttpHelper.getInstance().getObject(buildUserInfoUrl(accessToken, openId), WXUserInfo.class,
                new HttpCallback<WXUserInfo>() {

                    @Override
                    public void onResponse(WXUserInfo userInfo) {
                        handleUserInfo(userInfo);
                    }

                    /**
                     * 处理微信用户信息
                     * 
                     * @param userInfo
                     */
                    public void handleUserInfo(WXUserInfo userInfo) {
                        Logger.debug("WXEntryActivity", userInfo.toString());
                        // The ids are stored before branching, so they are saved for login and
                        // binding alike.
                        AccountHelper.setOpenId(context, userInfo.getOpenid());
                        AccountHelper.setUnionId(context, userInfo.getUnionid());
                        Logger.debug("openid", "wx open id:" + userInfo.getUnionid());
                        // For any other transaction value neither branch runs and the activity
                        // stays open.
                        if (transaction.equals("LOGIN_IN")) {
                            // 登录
                            registerThirdLogin(userInfo);
                        } else if (transaction.equals("BIND_ACCOUNT")) {
                            // 绑定
                            EventBus.getDefault().post(ThirdParty.BIND_BY_WECHAT);
                            finish();
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        Logger.debug("WXEntryActivity", error.getMessage());
                        showLoadingStatus(View.GONE, "登录失败~请检查网络");
                    }
                });
    }

    private String buildUserInfoUrl(String accessToken, String openId) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.weixin.qq.com/sns/userinfo?access_token=");
        builder.append(accessToken);
        builder.append("&openid=");
        builder.append(openId);
        return builder.toString();
    }

    /**
     * Posts a form to the backend URL mapped from "reg_user_by_3rd" with platform "WEIXIN", the
     * open id, app key, union id, nickname, avatar URL and sex code. ThirdLoginListener handles
     * the reply; the overrides add a status update and finish on success, and turn alternate mode
     * off on error.
     */
    private void registerThirdLogin(WXUserInfo userInfo) {
        HttpHelper.getInstance().postForm(
                ApiUrls.translateUrl("reg_user_by_3rd"),
                MicroshopRequestBuilder.regUserBy3rd("WEIXIN", userInfo
                        .getOpenid(), ThirdPartyUtils.getWxAppKey(),
                        userInfo.getUnionid(), userInfo
                                .getNickname(), userInfo.getHeadimgurl(),
                        getSexCode(userInfo)), ThirdLogin.class,
                new ThirdLoginListener(this, "weixin", ThirdParty.LOGIN_BY_WECHAT) {
                    @Override
                    public void onResponse(ThirdLogin returnObject) {
                        // The status is set before the listener's own handling runs, and the
                        // activity closes only after it returns.
                        showLoadingStatus(View.GONE, "登录成功");
                        super.onResponse(returnObject);
                        finish();
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        super.onErrorResponse(error);
                        AppManager.getInstance().setAlternateMode(false);
                    }
                });
    }

    /**
     * 获取性别状态
     * 
     * @param userInfo
     * @return
     */
    private String getSexCode(WXUserInfo userInfo) {
        // Only sex value 1 maps to "1"; every other value, such as 2 or 0, maps to "0".
        return userInfo.getSex() == 1 ? "1" : "0";
    }

    @Override
    public void onClick(View v) {
        // Only the back area acts; clicks on the title and edit views are registered but fall to
        // the default branch.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                // The transition is applied right after finish so that it affects how this
                // activity closes.
                CommonUtils.applyActivityTransition(this, true);
                break;
            default:
                break;
        }

    }

    /**
     * Visibility applies only to the progress bar; the text is always replaced, so showing
     * View.GONE with "登录失败" hides the spinner but keeps the message.
     */
    private void showLoadingStatus(int visibility, String loadingStatus) {
        progressBar.setVisibility(visibility);
        loadingTips.setText(loadingStatus);
    }
}
