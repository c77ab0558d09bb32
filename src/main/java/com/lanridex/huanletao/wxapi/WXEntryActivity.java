/*
 * Handles callbacks the WeChat SDK delivers into the app: login authorisation, share results and
 * messages launched from WeChat. onCreate and onNewIntent hand each intent to the SDK, which calls
 * onReq or onResp on this activity. A successful login response starts a chain: the authorisation
 * code is exchanged for an access token, the token for the user's profile, and the profile is then
 * either sent to the app's third-party login endpoint or announced as a bind event, chosen by the
 * transaction string saved in onResp. Share outcomes are posted on EventBus as JSParams with codes
 * 0, 301 or 401, while the progress bar and tip text follow each step.
 */
package com.lanridex.huanletao.wxapi;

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
import com.calravo.purchase.R;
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
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements View.OnClickListener,
        IWXAPIEventHandler {

    /**
     * 微信登录授权的响应类型
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;

    /**
     * Set in onCreate and used by the user-info callback to save the open id and union id.
     */
    Context activityContext;
    /**
     * 主要title
     */
    private RelativeLayout topBar;
    private TextView titleView;
    private RelativeLayout backButton;
    private TextView editView;

    private ViewFinder viewFinder;

    /**
     * Created in onCreate and reused by onNewIntent for later deliveries.
     */
    private IWXAPI wxApi;

    private LinearLayout loadingLayout;
    private ProgressBar progressBar;
    private TextView loadingTips;
    /**
     * Transaction tag of the latest response, set in onResp and read after the profile arrives to
     * choose between login and account binding.
     */
    private String transaction;

    /*
     * 获取加载状态相关的视图
     */
    private void getViews() {

        // These views must be found before any call to updateLoadingState, which writes to
        // progressBar and loadingTips.
        loadingLayout = (LinearLayout) viewFinder.findView(R.id.loading_layout);
        progressBar = (ProgressBar) viewFinder.findView(R.id.progressBar);
        loadingTips = (TextView) viewFinder.findView(R.id.loading_tips);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any view lookup, or findView has nothing to search.
        setContentView(R.layout.activity_third_loading);
        viewFinder = new ViewFinder(this);
        topBar = (RelativeLayout) viewFinder.findView(R.id.rl_fav_topbar);
        // The title id comes from the imlib module's resources rather than this app's R class.
        titleView = (TextView) viewFinder.findView(com.calravo.imlib.R.id.tv_title);
        backButton = (RelativeLayout) viewFinder.findView(R.id.rl_back);
        editView = (TextView) viewFinder.findView(R.id.tv_edit);
        // Views are found before listeners are bound and the top bar styled, because both steps
        // dereference these fields.
        getViews();
        bindListeners();
        initViews();

        activityContext = this;
        // 微信SDK授权
        wxApi = WXAPIFactory.createWXAPI(this, ThirdPartyUtils.getWXAppId(), true);
        // The app is registered under the same app id it was created with before the launching
        // intent is handed over.
        wxApi.registerApp(ThirdPartyUtils.getWXAppId());

        // The SDK parses the launching intent and answers through onReq or onResp on this
        // activity.
        wxApi.handleIntent(getIntent(), this);

    }

    /*
     * Listeners
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        // Title and edit clicks reach onClick but fall into its default branch.
        titleView.setOnClickListener(this);
        editView.setOnClickListener(this);
    }

    /**
     * @effect init Views
     */
    private void initViews() {
        // The top bar takes the theme's text colour as its background.
        topBar.setBackgroundColor(ThemeColorHelper.getInstance().getTextColor());
        titleView.setText("第三方登录");
        editView.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A later delivery to a running instance is handled exactly like the first.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

        // Only messages launched from WeChat are handled; any other request leaves the activity
        // open.
        if (req != null && req instanceof ShowMessageFromWX.Req) {
            WidgetUtils.setGone(topBar, true);

            // The helper receives the request before the activity closes, so handling starts while
            // this context is still alive.
            new WechatCallUpHelper().handleRequest(this, req);

            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {

        // Every response records its transaction first, even on errors, so the later login step
        // sees the tag of the most recent response.
        Log.i("WXTest", "resp.errCode:" + resp.errCode);
        transaction = resp.transaction;
        // The error code picks the outcome and the response type then separates login (type 1)
        // from every other type, which is treated as a share.
        switch (resp.errCode) {

            case BaseResp.ErrCode.ERR_OK:
                // A successful response that fails checkArgs reaches the outer break with no UI
                // change and no finish.
                if (resp.checkArgs()) {
                    switch (resp.getType()) {
                        case RETURN_MSG_TYPE_LOGIN: {
                            // Type 1 responses are cast to SendAuth.Resp to read the authorisation
                            // code.
                            SendAuth.Resp authResp = (SendAuth.Resp) resp;
                            Log.i("WXTest", "state:" + authResp.state + "url:" + authResp.url + "openId:" + authResp.openId);

                            // An empty code ends the flow with a toast and finish; a non-empty
                            // code starts the token exchange, and the activity stays open until
                            // that chain ends.
                            if (!TextUtils.isEmpty(authResp.code)) {
                                updateLoadingState(View.VISIBLE,"正在使用微信进行登录");
                                requestAccessToken(authResp.code);
                            } else {
                                updateLoadingState(View.VISIBLE,"登录失败");
                                ToastUtils.show(this, "登录失败");
                                finish();
                            }
                            break;
                        }
                        // Any other successful type counts as a share: code 0 is posted on
                        // EventBus, the activity closes and a share_success event is tracked.
                        default: {
                            ToastUtils.show(this, "分享成功。");
                            JSParams params = new JSParams();
                            params.setMethod("shareToWeixin");
                            params.setCode(0);
                            params.setValue("分享成功。");
                            EventBus.getDefault().post(params);
                            finish();
                            UmengStat.trackEvent(CalravoApplication.getAppContext(), "share_success");
                            break;
                        }
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 拒绝
                // Denied authorisation is handled alike for login and share: a tip, then finish,
                // with no EventBus post.
                updateLoadingState(View.VISIBLE,"您已取消微信授权。");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: // 取消
                // A cancelled login just closes; a cancelled share also posts code 301 so
                // listeners learn of it.
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        updateLoadingState(View.VISIBLE,"您已取消微信登录。");
                        Log.i("BBB", "您已取消微信登录");
                        finish();
                        break;
                    default:
                        Log.i("BBB", "您已取消微信登录");
                        updateLoadingState(View.VISIBLE,"您已取消微信分享。");
                        JSParams params = new JSParams();
                        params.setMethod("shareToWeixin");
                        params.setCode(301);
                        params.setValue("分享取消");
                        EventBus.getDefault().post(params);
                        finish();
                        break;
                }
                break;
            default: // 其它错误，暂时按照失败处理
                // Any other error code is a failure; a failed share posts code 401 while a failed
                // login only shows a tip.
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        updateLoadingState(View.VISIBLE,"登录失败。");
                        finish();
                        break;
                    default:
                        updateLoadingState(View.VISIBLE,"分享失败。");
                        JSParams params = new JSParams();
                        params.setMethod("shareToWeixin");
                        params.setCode(401);
                        params.setValue("分享失败");
                        EventBus.getDefault().post(params);
                        finish();
                        break;
                }
                break;

        }
    }

    /**
     * 请求 AccessToken
     *
     * @param authCode 授权码
     */
    private void requestAccessToken(String authCode) {

        // Fetches the token JSON parsed into AccessToken and hands a successful result to
        // onAccessToken.
        HttpHelper.getInstance().getObject(buildAccessTokenUrl(authCode), AccessToken.class, new HttpCallback<AccessToken>() {
            @Override
            public void onResponse(AccessToken response) {
                onAccessToken(response);
            }

            /**
             * 在获取到 AccessToken 后，再次获取用户信息
             * @param token AccessToken
             */
            public void onAccessToken(AccessToken token) {
                Logger.log("WXEntryActivity", "access token received");
                // Both the token and the open id are needed for the profile request; if either is
                // empty the login fails and the activity closes.
                if (!TextUtils.isEmpty(token.getAccess_token()) && !TextUtils.isEmpty(token.getOpenid())) {
                    updateLoadingState(View.VISIBLE,"正在获取登录信息");
                    requestUserInfo(token.getAccess_token(), token.getOpenid());
                } else {
                    updateLoadingState(View.VISIBLE,"登录失败");
                    ToastUtils.show(WXEntryActivity.this, "登录失败");
                    finish();
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                Logger.log("WXEntryActivity", error.getMessage());
                // A network error hides the progress bar and shows the tip, but the activity is
                // not finished and stays on screen.
                updateLoadingState(View.GONE,"登录失败~请检查网络");
            }
        });
    }

    /**
     * 构建 AccessToken 链接
     *
     * @param authCode 授权码
     * @return AccessToken 链接
     */
    private String buildAccessTokenUrl(String authCode) {
        // Builds the WeChat OAuth token URL from the app id, app key and authorisation code, with
        // grant_type authorization_code.
        return "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + ThirdPartyUtils.getWXAppId() + "&secret=" + ThirdPartyUtils.getWxAppKey() + "&code=" + authCode
                + "&grant_type=authorization_code";
    }

    /**
     * 获取用户信息
     *
     * @param accessToken accessToken
     * @param openId      openId
     */
    private void requestUserInfo(String accessToken, String openId) {
        // Fetches the profile JSON parsed into WXUserInfo and hands a successful result to
        // onUserInfo.
        HttpHelper.getInstance().getObject(buildUserInfoUrl(accessToken, openId), WXUserInfo.class, new HttpCallback<WXUserInfo>() {
            @Override
            public void onResponse(WXUserInfo response) {
                onUserInfo(response);
            }

            public void onUserInfo(WXUserInfo wxUserInfo) {
                Logger.log("WXEntryActivity", wxUserInfo.toString());

                // The ids are stored before the branch, so they are saved for login, binding and
                // any other transaction value alike.
                AccountHelper.setOpenId(activityContext, wxUserInfo.getOpenid());
                AccountHelper.setUnionId(activityContext, wxUserInfo.getUnionid());

                Logger.log("openid","wx open id:" + wxUserInfo.getUnionid());

                // LOGIN_IN registers the account on the server and BIND_ACCOUNT posts a bind event
                // and closes; any other value keeps the ids and leaves the activity open.
                if (transaction.equals("LOGIN_IN")) {
                    registerThirdLogin(wxUserInfo);//登录操作
                }else if(transaction.equals("BIND_ACCOUNT")){

                    /**
                     * 第三方绑定操作
                     */
                    EventBus.getDefault().post(ThirdParty.BIND_BY_WECHAT);

                    finish();
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                Logger.log("WXEntryActivity", error.getMessage());
                // As with the token step, the progress bar is hidden and the activity stays open.
                updateLoadingState(View.GONE,"登录失败~请检查网络");
            }
        });
    }

    /**
     * 构建用户信息请求链接
     *
     * @return 请求链接
     */
    private String buildUserInfoUrl(String accessToken, String openId) {
        // Builds the profile URL from the token and open id returned by the token step.
        return "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
    }

    /**
     * 调用三方登录/注册 接口
     *
     */
    private void registerThirdLogin(WXUserInfo wxUserInfo) {
        // Posts the profile to the reg_user_by_3rd endpoint with platform WEIXIN, open id, app
        // key, union id, nickname, avatar URL and sex code; ThirdLoginListener carries the shared
        // handling of the result.
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("reg_user_by_3rd"),
                MicroshopRequestBuilder.regUserBy3rd(
                        "WEIXIN",
                        wxUserInfo.getOpenid(),
                        ThirdPartyUtils.getWxAppKey(),
                        wxUserInfo.getUnionid(),
                        wxUserInfo.getNickname(),
                        wxUserInfo.getHeadimgurl(),
                        getSexCode(wxUserInfo)
                ), ThirdLogin.class, new ThirdLoginListener(this, "weixin", ThirdParty.LOGIN_BY_WECHAT) {

            @Override
            public void onResponse(ThirdLogin response) {
                // The tip is updated before the parent's handling, and the activity closes only
                // after it.
                updateLoadingState(View.GONE,"登录成功");
                super.onResponse(response);
                finish();
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                super.onErrorResponse(error);
                // After the parent's error handling, alternate mode on AppManager is switched off;
                // the activity is not closed here.
                AppManager.getInstance().setAlternateMode(false);
            }
        });
    }

    /**
     * 获取性别代码：1 为男，其余为 0
     *
     * @param wxUserInfo 用户信息
     * @return 性别代码
     */
    private String getSexCode(WXUserInfo wxUserInfo) {
        // Example: sex 1 gives "1", while 2 or 0 both give "0".
        return wxUserInfo.getSex() == 1 ? "1" : "0";
    }


    @Override
    public void onClick(View v) {

        // Only the back area has an action.
        switch (v.getId()) {

            case R.id.rl_back:
                // The transition is applied right after finish so the closing screen animates.
                finish();
                // 添加动画
                CommonUtils.applyActivityTransition(this, true);
                break;

            default:
                break;
        }
    }

    /*
     * 更新加载状态
     * @param view：显示隐藏标识
     * @param text：提示文字信息
     */
    private void  updateLoadingState(int view , String text){
        // The first argument is a View visibility constant applied to the progress bar only; the
        // loading layout itself is not touched.
        progressBar.setVisibility(view);
        loadingTips.setText(text);
    }
}
