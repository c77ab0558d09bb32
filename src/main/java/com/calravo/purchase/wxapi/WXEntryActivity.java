/*
 * Receives WeChat callbacks for both login and sharing: onCreate registers the SDK handle and
 * passes it the launching intent, and the SDK then calls onReq for messages sent from WeChat and
 * onResp for results. A successful login result carrying a code starts a two-step HTTP chain,
 * requestAccessToken then fetchUserInfo. Its last callback either registers the user on the app
 * server or posts a bind event, depending on the transaction that onResp stored. Share results
 * become JSParams events on EventBus, and showStatus updates the loading tip along every path.
 */
package com.calravo.purchase.wxapi;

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
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.theme.ThemeColorHelper;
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
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 集中处理微信登录和微信分享消息的回调
 */
public class WXEntryActivity extends Activity implements View.OnClickListener,
        IWXAPIEventHandler {

    /**
     * Created in onCreate and used again by onNewIntent, so later intents rely on onCreate having
     * run first.
     */
    private IWXAPI wxApi;

    /**
     * Set to this in onCreate before handleIntent, because the anonymous callback in fetchUserInfo
     * needs a Context for AccountHelper.
     */
    Context context;

    private RelativeLayout topBar;
    private TextView titleView;
    private RelativeLayout backButton;
    private TextView editView;
    private ViewFinder viewFinder;

    // 加载中视图

    private LinearLayout loadingLayout;

    /**
     * The progress bar and the tip text are the only loading views that showStatus changes.
     */
    private ProgressBar progressBar;

    private TextView loadingTips;

    // 微信授权之后到转换回调 BIND_ACCOUNT LOGIN_IN 绑定账户 登录
    private String transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_third_loading);

        // 初始化 viewfinder ，拿到所有的view 对象。
        viewFinder = new ViewFinder(this);
        topBar = (RelativeLayout) viewFinder.findView(R.id.rl_fav_topbar);
        titleView = (TextView) viewFinder.findView(R.id.tv_title);
        backButton = (RelativeLayout) viewFinder.findView(R.id.rl_back);
        editView = (TextView) viewFinder.findView(R.id.tv_edit);

        // 拿到loading
        loadingLayout = (LinearLayout) viewFinder
                .findView(R.id.loading_layout);
        progressBar = (ProgressBar) viewFinder.findView(R.id.progressBar);

        loadingTips = (TextView) viewFinder.findView(R.id.loading_tips);

        // Runs after all lookups, since bindListeners and initTopBar dereference the fields just
        // assigned.
        bindListeners();

        // 初始化topBar
        initTopBar();

        // 注册微信并处理回调

        context = this;

        // The third argument asks the SDK to check the app signature; the same app id is then
        // passed to registerApp.
        wxApi = WXAPIFactory.createWXAPI(this, ThirdPartyUtils.getWXAppId(),
                true);

        wxApi.registerApp(ThirdPartyUtils.getWXAppId());
        // Dispatches the launching intent to onReq or onResp on this activity; it is done last so
        // that views, context and wxApi are ready when those callbacks use them.
        wxApi.handleIntent(getIntent(), this);
    }

    /**
     * Only the back button has a case in onClick; clicks on the title and the edit view reach its
     * empty default branch.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        editView.setOnClickListener(this);
    }

    /**
     * 初始化 topBar的参数
     */
    private void initTopBar() {

        topBar.setBackgroundColor(ThemeColorHelper.getInstance().getTextColor());
        titleView.setText("第三方登录");
        editView.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance receives a new callback intent, it is dispatched through the
        // same handler and wxApi.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // 处理微信请求，共用此activity，分享和登录
        if (req != null && req instanceof ShowMessageFromWX.Req) {
            // 微信请求
            WidgetUtils.setGone(topBar, true);
            // The helper parses the message and starts the target page, and this activity then
            // finishes at once, so it only acts as a relay here.
            new WechatCallUpHelper().handleRequest(this, req);
            this.finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {

        Log.i("WXTest", "resp.errCode:" + resp.errCode);

        // Saved before branching; only the login chain reads it later, in handleUserInfo, to
        // choose between LOGIN_IN and BIND_ACCOUNT.
        transaction = resp.transaction;
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            // 发送被拒绝
            showStatus(View.VISIBLE, "您已取消微信授权。");
            this.finish();
            break;
        case BaseResp.ErrCode.ERR_OK:
            // 发送成功
            if (resp.checkArgs()) {
                // Within a successful result, only COMMAND_SENDAUTH is handled as login; every
                // other type is treated as a completed share.
                switch (resp.getType()) {

                case ConstantsAPI.COMMAND_SENDAUTH:
                    // 登录回调
                    final SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    Log.i("WXTest", "state:" + authResp.state + "url:"
                            + authResp.url + "openId:" + authResp.openId);

                    final String code = authResp.code;
                    // Without a code no token can be requested, so the flow stops here with a
                    // failure tip and closes.
                    if (TextUtils.isEmpty(code)) {
                        showStatus(View.VISIBLE, "登录失败");
                        ToastUtils.show(this, "登录失败");
                        this.finish();
                    } else {
                        // 获取授权
                        showStatus(View.VISIBLE, "正在使用微信进行登录");
                        // The activity stays open while the requests run; closing happens later,
                        // in the HTTP callbacks.
                        requestAccessToken(code);
                    }
                    break;

                default:
                    ToastUtils.show(this, "分享成功。");
                    // 分享成功回调
                    JSParams js = new JSParams();
                    js.setMethod("shareToWeixin");
                    js.setCode(0);
                    js.setValue("分享成功。");
                    EventBus.getDefault().post(js);

                    this.finish();
                    // finish does not end this method, so the share event is still counted after
                    // it.
                    UmengStat.trackEvent(CalravoApplication.getAppContext(),
                            "share_success");

                    break;
                }
            }
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            // 发送取消
            switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                showStatus(View.VISIBLE, "您已取消微信登录。");
                Log.i("BBB", "您已取消微信登录");
                this.finish();

                break;
            default:
                Log.i("BBB", "您已取消微信登录");
                showStatus(View.VISIBLE, "您已取消微信分享。");
                JSParams js_0 = new JSParams();
                js_0.setMethod("shareToWeixin");
                js_0.setCode(301);
                js_0.setValue("分享取消");
                EventBus.getDefault().post(js_0);
                this.finish();
                break;
            }

            break;
        default:
            // 发送失败
            switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                showStatus(View.VISIBLE, "登录失败。");
                this.finish();

                break;
            default:
                showStatus(View.VISIBLE, "分享失败。");

                JSParams js_1 = new JSParams();
                js_1.setMethod("shareToWeixin");
                js_1.setCode(401);
                js_1.setValue("分享失败");
                EventBus.getDefault().post(js_1);
                this.finish();
                break;
            }
            break;
        }

    }

    /**
     * 微信登录步骤1中获取Access Token
     * 
     * @param code
     *            code 登录成功的code
     */
    private void requestAccessToken(String code) {
        // Login step 1: exchanges the code for a token with a GET request whose response is parsed
        // into AccessToken.
        HttpHelper.getInstance().getObject(buildAccessTokenUrl(code),
                AccessToken.class, new HttpCallback() {

                    @Override
                    public void onResponse(Object response) {
                        handleAccessToken((AccessToken) response);
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        Logger.info("WXEntryActivity", error.getMessage());
                        // On a network error the spinner is hidden and a tip shown, and the
                        // activity stays open until the user leaves it.
                        showStatus(View.GONE, "登录失败~请检查网络");
                    }

                    public void handleAccessToken(AccessToken t) {
                        Logger.info("WXEntryActivity", "access token received, openid:" + t.getOpenid());
                        // Both the token and the openid are needed for step 2; if either is empty
                        // the flow ends with a failure tip.
                        if (!TextUtils.isEmpty(t.getAccess_token())
                                && !TextUtils.isEmpty(t.getOpenid())) {
                            showStatus(View.VISIBLE, "正在获取登录信息");
                            fetchUserInfo(t.getAccess_token(), t.getOpenid());
                        } else {
                            showStatus(View.GONE, "登录失败");
                        }
                    }
                });
    }

    /**
     * Plain concatenation with no URL encoding: for a code "abc" the URL ends with
     * "&code=abc&grant_type=authorization_code".
     */
    private String buildAccessTokenUrl(String code) {
        return "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + ThirdPartyUtils.getWXAppId() + "&secret="
                + ThirdPartyUtils.getWxAppKey() + "&code=" + code
                + "&grant_type=authorization_code";
    }

    /**
     * 登录微信步骤2中获取用户信息
     */
    private void fetchUserInfo(String accessToken, String optenId) {

        // Login step 2: fetches the profile for the token and openid from step 1, parsed into
        // WXUserInfo.
        HttpHelper.getInstance().getObject(buildUserInfoUrl(accessToken,
                optenId), WXUserInfo.class, new HttpCallback() {

            @Override
            public void onResponse(Object response) {
                handleUserInfo((WXUserInfo) response);
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                Logger.info("WXEntryActivity", error.getMessage());
                showStatus(View.GONE, "登录失败~请检查网络");
            }

            public void handleUserInfo(WXUserInfo info) {
                Logger.info("WXEntryActivity", info.toString());
                // The ids are stored before the branch on transaction, so both the login path and
                // the bind path find them saved.
                AccountHelper.setOpenId(context, info.getOpenid());
                AccountHelper.setUnionId(context, info.getUnionid());

                Logger.info("openid", "wx open id:" + info.getUnionid());

                // transaction must be non-null here because equals is called on it; a value other
                // than the two handled leaves the activity open without further action.
                if (transaction.equals("LOGIN_IN")) {
                    // 发送到后台这个微信统一id号，直接登录
                    registerThirdLogin(info);
                } else if (transaction.equals("BIND_ACCOUNT")) {
                    EventBus.getDefault()
                            .post(ThirdParty.BIND_BY_WECHAT);
                    WXEntryActivity.this.finish();

                }

            }

        });
    }

    /**
     * Both values are inserted as received, without encoding.
     */
    private String buildUserInfoUrl(String accessToken, String optenId) {

        return "https://api.weixin.qq.com/sns/userinfo?access_token="
                + accessToken + "&openid=" + optenId;
    }

    private void registerThirdLogin(WXUserInfo info) {

        // Sends the profile to the server as a form, with platform "WEIXIN", both ids, the
        // nickname, the avatar URL and the code from sexCode.
        HttpHelper
                .getInstance()
                .postForm(
                        ApiUrls.translateUrl("reg_user_by_3rd"),
                        MicroshopRequestBuilder.regUserBy3rd(
                                "WEIXIN", info.getOpenid(),
                                ThirdPartyUtils.getWxAppKey(),
                                info.getUnionid(), info.getNickname(),
                                info.getHeadimgurl(), sexCode(info)),
                        ThirdLogin.class,
                        new ThirdLoginListener(this,
                                "weixin",
                                ThirdParty.LOGIN_BY_WECHAT) {

                            @Override
                            public void onResponse(ThirdLogin response) {
                                // The status is updated first, then the base listener handles the
                                // login result, and only then does the activity close.
                                showStatus(View.GONE, "登录成功");
                                super.onResponse(response);
                                WXEntryActivity.this.finish();
                            }

                            @Override
                            public void onErrorResponse(NetWorkError error) {
                                super.onErrorResponse(error);
                                // Runs after the base listener has handled the error.
                                AppManager.getInstance().setAlternateMode(false);

                            }

                        });
    }

    /**
     * 性别 转化为 后台接受的性别
     */
    private String sexCode(WXUserInfo info) {
        // Only 1 maps to "1"; any other value, for example 2 or 0, maps to "0".
        return info.getSex() == 1 ? "1" : "0";
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        case R.id.rl_back:

            finish();
            // The transition is applied after finish is requested.
            CommonUtils.applyActivityTransition(this, true);

            break;

        default:
            break;
        }

    }

    /**
     * The visibility flag affects only the progress bar; the tip text is replaced on every call.
     */
    private void showStatus(int show, String tips) {
        progressBar.setVisibility(show);
        loadingTips.setText(tips);
    }

    // --------------↑↑ 第三方登录 部分的内容↑↑ -----------------------------
}
