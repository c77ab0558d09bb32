/*
 * Exposes native functions to JavaScript in a WebView for sharing, payment, cookies, login,
 * navigation, clipboard, local notifications and Alibaba trade pages. Most bridge methods log
 * their arguments and then post the work to the host activity's UI thread, because WebView calls
 * these methods on a background thread. Results go back to the page through callBack, which
 * injects "javascript:callback_<name>({code, value})" via host.loadJsUrl. State shared between
 * calls: the static currentShareMethod picks the WeChat callback name, shareHelper links
 * mutiShareConfig to mutiShareToWeChat, and backgroundWebViews must be released with
 * destroyBackgroundWebViews.
 */
package com.calravo.purchase.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.net.CookieUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.webview.WebViewHost;
import com.calravo.core.webview.bean.JSImageTitle;
import com.calravo.core.webview.component.CustomWebView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.PersonalEvent;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.AlibcData;
import com.calravo.purchase.app.model.WapPayResult;
import com.calravo.purchase.app.model.ShareInfo;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.event.CartAddedEvent;
import com.calravo.purchase.im.ChuChuChatActivity;
import com.calravo.purchase.microshop.bean.OrderResponsePayInfosBean;
import com.calravo.purchase.microshop.confirmsuccess.ConfirmSuccessActivity;
import com.calravo.purchase.app.storage.db.autogen.NotificationDBInfo;
import com.calravo.purchase.service.AlarmScheduler;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.CalravoStat;
import com.calravo.purchase.thirdparty.MutiShareData;
import com.calravo.purchase.thirdparty.MutiShareHelper;
import com.calravo.purchase.thirdparty.ShareData;
import com.calravo.purchase.thirdparty.TencentShare;
import com.calravo.purchase.thirdparty.WXShare;
import com.calravo.purchase.thirdparty.WeChat;
import com.calravo.purchase.thirdpay.IPayResultCallBack;
import com.calravo.purchase.thirdpay.PayManager;
import com.calravo.purchase.thirdpay.bean.PayInfo;
import com.calravo.purchase.webview.handler.ActivityWebViewHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * WebView JavaScript通信桥接类
 */
public class WebJsBridge implements IPayResultCallBack {

    /** JS接口名 */
    public static final String WEBVIEW_INTERFACE_NAME = "CcjJSBridgeInstance";

    /** 支付的方法名 */
    public static final String PAY = "pay";

    /** 分享到微信 */
    public static final String SHARETOWEIXIN = "shareToWeixin";

    /** 分享给微信好友 */
    public static final String SHARETOWEIXIN_FRIENDS = "shareToWeixinFriends";

    /** 分享到QQ Zone */
    public static final String SHARETOQZONE = "shareToQQZone";

    /** 分享到QQ朋友 */
    public static final String SHARETOQQ_FRIENDS = "shareToQQFriends";

    /** 获取客户端信息 */
    public static final String GET_CLIENT_INFO = "getClientInfo";

    /** 分享到微信小程序 */
    public static final String SHARETOWEIXIN_MINP = "shareMiniProgram";

    /** 后台打开链接 */
    public static final String BACKGROUNDOPENURL = "backgroundOpenUrl";

    /** 跨域设置cookie */
    public static final String SETCOOKIE = "setCookie";

    /** 跨域清除所有cookie */
    public static final String CLEARCOOKIES = "clearCookies";

    /** 跨域获取cookie */
    public static final String GETCOOKIE = "getCookie";

    /** 同步登录 */
    public static final String SYNCLOGIN = "syncLogin";

    /** 店铺登录 */
    public static final String SHOP_LOGIN = "shopLogin";

    /** 统计日志 */
    public static final String WEBLOG = "webLog";

    /** 购物车角标 */
    public static final String ADD_CART_NUM = "addCartNum";

    /** 剪切板 */
    public static final String READ_PASTED_BOARD = "pasteboard";

    /** WebView宿主 */
    private WebViewHost host;

    /**
     * Set to true only by startBack, just before host.goBack; nothing in this class resets it to
     * false.
     */
    public boolean isClickAble = false;

    /** 获取用户信息方法 */
    public static final String GET_WAWA_USER_INFO = "getWaWaUserInfo";

    /** 阿里百川支付方法 */
    public static final String ALIBC_PAY = "alibcPay";

    /** 阿里百川加入购物车方法 */
    public static final String ALIBC_ADD_CART = "alibcAddCart";

    /** 分享回调的方法名 */
    private static String currentShareMethod;

    /** 微信已安装 */
    public static final int WX_CLIENT_INSTALLED = 0x01A0;

    /** 微信未安装 */
    public static final int WX_CLIENT_UNINSTALLED = 0x01A3;

    /**
     * Created by mutiShareConfig, or lazily by mutiShareToWeChat, and kept so the later share call
     * reuses the helper that downloaded the configured images. mutiShareConfig assigns it on the
     * UI thread, while mutiShareToWeChat reads it on the bridge thread.
     */
    MutiShareHelper shareHelper;

    /** 后台打开网页的WebView，页面销毁时释放 */
    private final List<CustomWebView> backgroundWebViews = new ArrayList<CustomWebView>();

    /**
     * 构造方法
     *
     * @param host 主机
     */
    public WebJsBridge(WebViewHost host) {
        super();
        // Every bridge method uses host for the activity, threading and JS injection; only
        // alibcTrade checks it for null.
        this.host = host;
    }

    /**
     * 分享到朋友圈
     */
    @JavascriptInterface
    public void shareToWeixin(final String title, final String imgUrl, final String url, final String desc,
            final int type) {
        Logger.debug("[lisi]js", "weixin:title==" + title + " imgUrl==" + imgUrl + " url==" + url + " desc==" + desc);

        //把被分享的方法名字 赋值给 全局分享回调变量
        currentShareMethod = SHARETOWEIXIN;

        // Bridge methods run on a WebView worker thread, so the share is posted to the activity's
        // UI thread. currentShareMethod was already set on the calling thread, so a
        // callBack(SHARETOWEIXIN, ...) issued later resolves to callback_shareToWeixin.
        host.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Any exception while building or sending the share is only logged. This method
                // itself sends no result to the page.
                try {
                    ShareData data = new ShareData();
                    data.setTitle(title);
                    data.setImgUrl(imgUrl);
                    data.setUrl(url);
                    data.setDes(desc);
                    data.setType(type);

                    WXShare weChat = new WXShare(host.getActivity());
                    // Moments share; shareToWeixinFriends builds the same ShareData but calls
                    // shareToWechat instead.
                    weChat.shareToWechatMoment(data);
                    //微信自定义分享
                    UmengStat.onEvent(CalravoApplication.getAppContext(), "bottombar_share_wap");

                } catch (Exception e) {
                    Logger.debugMessage(e.getMessage());
                }
            }
        });
    }

    /**
     * 统计日志
     */
    @JavascriptInterface
    public void webLog(final String uri) {
        Logger.debug("[lisi]js", "[webLog]uri==" + uri);

        // Reports the same uri to both statistics clients. No callBack is sent, although callBack
        // has a mapping for WEBLOG.
        host.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                CalravoStat.getInstance().trackUri(uri);
                UmengStat.trackBottomBarEvent(CalravoApplication.getAppContext(), uri);

            }
        });
    }

    /**
     * 后台跳转支持
     *
     * @param url 跳转路径
     */
    @JavascriptInterface
    public void backgroundOpenUrl(final String url) {
        Logger.debug("[lisi]js", "[backgroundOpenUrl]url==" + url);

        host.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The WebView is never added to a layout, so the page loads off-screen only to run
                // its requests and scripts.
                CustomWebView webview = new CustomWebView(host.getActivity());
                // With a WebViewClient set, redirects and links load inside this hidden view
                // instead of launching an external browser.
                webview.setWebViewClient(new WebViewClient()); // 避免跳转到系统浏览器
                // Kept in the list so destroyBackgroundWebViews can destroy it; otherwise it lives
                // on after the page that opened it.
                backgroundWebViews.add(webview);
                webview.loadUrl(url);
                webview.setVisibility(View.GONE);

                // Code 0 is reported as soon as loading starts, not when the background page
                // finishes loading.
                callBack(BACKGROUNDOPENURL, 0, null);
            }
        });
    }

    /**
     * 释放后台打开网页的WebView，宿主页面销毁时调用
     */
    public void destroyBackgroundWebViews() {
        // WebView methods belong on the UI thread, so the host should call this from there, for
        // example in onDestroy. Clearing the list makes a second call do nothing.
        for (CustomWebView webview : backgroundWebViews) {
            webview.destroy();
        }
        backgroundWebViews.clear();
    }

    /**
     * 清除Cookies
     */
    @JavascriptInterface
    public void clearCookies() {
        Logger.info("[lisi]js", "cleanCookies---");
        host.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                boolean remove = CookieUtils.clearCookies(host.getActivity());
                // Code 0 when CookieUtils reports the cookies were removed, otherwise 404.
                callBack(CLEARCOOKIES, remove ? 0 : 404, null);

            }
        });
    }

    /**
     * 获取指定域名下key对应的cookie值
     *
     * @param key cookie的key
     * @param domain 域名
     */
    @JavascriptInterface
    public void getCookie(final String key, final String domain) {
        Logger.debug("[lisi]js", "[getCookies]key==" + key + "  domain==" + domain);
        host.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Logger.info("[lisi]js", "getCookieValue start");
                // Cookies are looked up per URL, so the bare domain is first turned into a URL.
                String url = CustomWebView.getUrlByDomain(domain);
                Map<String, String> cookieValue = CookieUtils.getCookies(host.getActivity(), url);
                // A key that is present returns code 0 with its value. A missing key returns 406;
                // get(key) is then null, so callBack sends only {"code":406}.
                if (!cookieValue.isEmpty() && cookieValue.containsKey(key)) {
                    callBack(GETCOOKIE, 0, cookieValue.get(key));
                } else {
                    callBack(GETCOOKIE, 406, cookieValue.get(key));
                }
            }
        });
    }

    /**
     * 在指定域名下设置Cookie：值cookie，路径cookie，超时cookie
     *
     * @param key cookie的key
     * @param value cookie的值
     * @param expire 超时
     * @param domain 域名
     * @param path 路径
     */
    @JavascriptInterface
    public void setCookie(final String key, final String value, final String expire, final String domain,
            final String path) {
        Logger.debug("[lisi]js", "[setCookie]key==" + key + "value==" + value + "  expire==" + expire + "  domain=="
                + domain + "  path==" + path);
        host.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 值设置
                String cookie = key + "=" + value;

                // path设置
                if (!TextUtils.isEmpty(path)) {
                    // Attributes are appended in cookie-header form, e.g. key "sid", value "abc",
                    // path "/", expire "X" gives "sid=abc; path=/; expires=X". Empty path or
                    // expire values are simply omitted.
                    cookie += "; path=" + path;
                }

                // 超时设置
                if (!TextUtils.isEmpty(expire)) {
                    cookie += "; expires=" + expire;
                }
                // The domain is passed separately rather than written as a "domain=" attribute.
                CookieUtils.setCookie(host.getActivity(), domain, cookie);

                // Always reports success with code 0; the result of setCookie is not checked.
                callBack(SETCOOKIE, 0, null);

            }
        });
    }

    /**
     * JS调用获取客户端信息
     */
    @JavascriptInterface
    public void getClientInfo() {
        Logger.debug("[lisi]js", "getClientInfo");
        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sends the client JSON from UrlBuilder back as the value with code 0.
                callBack(GET_CLIENT_INFO, 0, UrlBuilder.getClientJson());
            }
        });
    }

    /**
     * 支付 调支付宝platform传alipay
     *
     * @param platform 支付平台
     * @param orderInfo 订单信息
     */
    @JavascriptInterface
    public void pay(String platform, String orderInfo) {
        Logger.debug("[lisi]js", "[pay]platform==" + platform + "orderInfo==" + orderInfo);
        {
            final OrderResponsePayInfosBean payInfo = new OrderResponsePayInfosBean();
            // Maps the page's platform name to the internal pay type. "alipay", "wxpay",
            // "unionpay" and "qqpay" match in any case, "wxpay" becomes "wechatpay", and
            // "alipay_hb" must match exactly. For any other platform, payInfo keeps no type or
            // order info but is still handed to PayManager.
            if (platform.equalsIgnoreCase("alipay")) {
                payInfo.setPay_type("alipay");
                payInfo.setOrder_info(orderInfo);
            } else if (TextUtils.equals(platform, "alipay_hb")) {
                payInfo.setPay_type("alipay_hb");
                payInfo.setOrder_info(orderInfo);
            } else if (platform.equalsIgnoreCase("wxpay")) {
                payInfo.setPay_type("wechatpay");
                payInfo.setOrder_info(orderInfo);
                // This check runs on the bridge thread before any posting. Without WeChat
                // installed, the page gets callback_pay with code WX_CLIENT_UNINSTALLED and a
                // message, a toast is shown, and no payment starts.
                if (!new WeChat(host.getActivity()).isWXAppInstalled()) {
                    callBack(PAY, WX_CLIENT_UNINSTALLED, "没有安装微信客户端,请先安装微信客户端");
                    ToastUtils.show(host.getActivity(), R.string.wx_not_install);
                    return;
                }
            } else if (platform.equalsIgnoreCase("unionpay")) {
                payInfo.setPay_type("unionpay");
                payInfo.setOrder_info(orderInfo);
            } else if (platform.equalsIgnoreCase("qqpay")) {
                payInfo.setPay_type("qqpay");
                payInfo.setOrder_info(orderInfo);
            }

            // Passing this bridge as the IPayResultCallBack routes the outcome back to
            // onPaySuccess, onPayFial or onPayCancel, which answer the page.
            host.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (payInfo != null) {
                        PayManager.getInstance().goPay(
                                new PayInfo(payInfo.getPay_type(), payInfo.getOrder_info(), null, host.getActivity(),
                                        WebJsBridge.this));
                    }
                }
            });
        }
    }

    /**
     * Shows the result text, sends callback_pay({"code":0}) (an empty message adds no value field)
     * and posts a CartAddedEvent, as every pay outcome does.
     */
    @Override
    public void onPaySuccess(String type, String result) {
        ToastUtils.showText(host.getActivity(), result);
        callBack(PAY, 0, "");

        EventBus.getDefault().post(new CartAddedEvent());
    }

    /**
     * Failure shows the result text and reports code 318 to the page.
     */
    @Override
    public void onPayFial(String type, String result) {
        ToastUtils.showText(host.getActivity(), result);
        callBack(PAY, 318, "");

        EventBus.getDefault().post(new CartAddedEvent());
    }

    /**
     * Cancel also reports 318, so the page cannot tell a cancel from a failure; the toast shows
     * the pay type string.
     */
    @Override
    public void onPayCancel(String type) {
        ToastUtils.showText(host.getActivity(), type);
        callBack(PAY, 318, "");

        EventBus.getDefault().post(new CartAddedEvent());
    }

    /**
     * 同步登陆
     *
     * @param token 需同步的token
     */
    @JavascriptInterface
    public void syncLogin(final String token) {
        // An empty or null token means log out. It runs directly on the bridge thread, posts
        // UPDATE_USER_INFO so user views refresh, and skips the UI-thread post.
        if (TextUtils.isEmpty(token)) {
            AccountHelper.logout(host.getActivity());
            EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
            return;
        }
        Logger.debug("[lisi]js", "[syncLogin]token---***");
        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(token)) {
                        // Only an ActivityWebViewHandler host can log in by token; for any other
                        // host the call does nothing. No SYNCLOGIN callback is sent from here.
                        if (host instanceof ActivityWebViewHandler) {
                            ((ActivityWebViewHandler) host).loginByToken(token);
                        }
                    }

                } catch (Exception e) {
                    Logger.debugMessage(e.getMessage());
                }

            }
        });
    }

    /**
     * 按Template跳转
     *
     * @param template 请求模板
     * @param query 参数列表
     */
    @JavascriptInterface
    public void callTemplate(final String template, final String query) {
        Logger.debug("[lisi]js", "template---" + template + "--query--" + query);

        // 按Template跳转
        host.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 绑定参数
                Bundle bundleArg = new Bundle();
                // An empty template is ignored. The query is passed as given, even null, and -1 is
                // used as the request code.
                if (!TextUtils.isEmpty(template)) {
                    bundleArg.putString("template", template);
                    bundleArg.putString("query", query);
                    TemplateUtils.startTemplate(host.getActivity(), -1, bundleArg);
                }
            }

        });

    }

    /**
     * 调用SHOPLOGIN
     */
    @JavascriptInterface
    public void shopLogin() {
        Logger.info("[lisi]js", "shoplogin");
        // 按Template跳转
        host.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 绑定参数
                Bundle bundleArg = new Bundle();
                // Always opens the SHOPLOGIN template with an empty query and auth_type 2. No
                // SHOP_LOGIN callback is sent from here.
                bundleArg.putString("template", "SHOPLOGIN");
                bundleArg.putString("query", "");
                bundleArg.putInt("auth_type", 2);
                TemplateUtils.startTemplate(host.getActivity(), -1, bundleArg);
            }

        });

    }

    /**
     * 本地推送
     */
    @JavascriptInterface
    public void localNotification_v2(final String json) {
        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotificationDBInfo notificationInfo = JsonUtils.parseObject(json, NotificationDBInfo.class);
                // Unparseable JSON or a missing switch value leaves existing alarms untouched.
                if (notificationInfo == null || notificationInfo.getNotificationSwitch() == null) {
                    return;
                }
                // A switch of 1 stores and schedules the notification. Any other value cancels the
                // alarm identified by ad type and notification id.
                if (notificationInfo.getNotificationSwitch() == 1) {
                    AlarmScheduler.saveAndSchedule(host.getActivity(), notificationInfo);
                } else {
                    AlarmScheduler.cancelAlarmById(host.getActivity(), notificationInfo.getAdType(),
                            notificationInfo.getNotificationId());
                }
            }
        });
    }

    /**
     * 设置webview页面高度,目前只记录日志
     *
     * @param height webview页面高度
     */
    @JavascriptInterface
    public void resize(float height) {
        // Only logs the height; the WebView is not resized.
        Logger.debug("[lisi]js", "height---" + height);

    }

    /**
     * Javascript回调接口
     *
     * @param methodName 方法名
     * @param code 返回码
     * @param message 返回值
     */
    public void callBack(String methodName, int code, String message) {
        Logger.debug("[lisi]js", "[callBack]method--" + methodName + "--code::" + code + "--value::" + message);

        // The JS function name is this prefix plus a suffix chosen from methodName below. A
        // methodName not listed, such as SHARETOWEIXIN_FRIENDS, leaves just "callback_".
        String callName = "callback_";
        String arg = null;

        // 构建JSONObject
        JSONObject json = new JSONObject();
        // "code" is always present, and "value" only when the message is non-empty. For example,
        // callBack(PAY, 318, "") produces {"code":318}.
        if (!TextUtils.isEmpty(message)) {
            json.put("code", code);
            json.put("value", message);
            arg = json.toJSONString();
        } else {
            json.put("code", code);
            arg = json.toJSONString();
        }

        //微信分享内需区分回调
        if (SHARETOWEIXIN.equals(methodName)) {
            callName += currentShareMethod;
        } else if (SHARETOQZONE.equals(methodName)) {
            callName += SHARETOQZONE;
        } else if (SHARETOQQ_FRIENDS.equals(methodName)) {
            callName += SHARETOQQ_FRIENDS;
        } else if (SHARETOWEIXIN_MINP.equals(methodName)) {
            callName += SHARETOWEIXIN_MINP;
        }
        // The constants are all distinct, so at most one suffix is added even though these are
        // separate ifs. WEBLOG maps to lowercase "weblog", not "webLog".
        if (WEBLOG.equals(methodName)) {
            callName += "weblog";
        }
        if (BACKGROUNDOPENURL.equals(methodName)) {
            callName += BACKGROUNDOPENURL;
        }
        if (CLEARCOOKIES.equals(methodName)) {
            callName += CLEARCOOKIES;
        }
        if (SETCOOKIE.equals(methodName)) {
            callName += SETCOOKIE;
        }
        if (GETCOOKIE.equals(methodName)) {
            callName += GETCOOKIE;
        }
        if (PAY.equals(methodName)) {
            callName += PAY;
        }
        if (SYNCLOGIN.equals(methodName)) {
            callName += SYNCLOGIN;
        }
        if (GET_CLIENT_INFO.equals(methodName)) {
            callName += GET_CLIENT_INFO;
        }
        // 店铺登录
        if (SHOP_LOGIN.equals(methodName)) {
            callName += SHOP_LOGIN;
        } else if (ADD_CART_NUM.equals(methodName)) {
            callName += ADD_CART_NUM;
        }

        // 剪切板回调
        if (READ_PASTED_BOARD.equals(methodName)) {
            callName += READ_PASTED_BOARD;
        }

        if (GET_WAWA_USER_INFO.equals(methodName)) {
            callName += GET_WAWA_USER_INFO;
        }
        if (ALIBC_PAY.equals(methodName)) {
            callName += ALIBC_PAY;
        }
        if (ALIBC_ADD_CART.equals(methodName)) {
            callName += ALIBC_ADD_CART;
        }
        Logger.debug("[lisi]js", "javascript:" + callName + "(" + arg + ")");
        // callBack does not switch threads. It runs on the caller's thread, which is the bridge
        // thread in the early-error paths of pay and shareMiniProgram.
        host.loadJsUrl("javascript:" + callName + "(" + arg + ")", true);
    }

    /**
     * 处理H5支付成功回调后,打开支付成功界面
     *
     * @param paySuccessResponse 支付结果json
     */

    @JavascriptInterface
    public void HandleWapPayResult(String paySuccessResponse) {
        // Runs directly on the bridge thread. A null parse result or any other exception is caught
        // and only logged.
        Logger.info("[lisi]js", "WapPayResult---->" + paySuccessResponse);
        try {
            WapPayResult response = JSONObject.parseObject(paySuccessResponse, WapPayResult.class);
            // Only a successful result with an order list opens ConfirmSuccessActivity, passing
            // the order numbers and confirmTag 1. NO_HISTORY keeps that screen out of the back
            // stack, and the WebView activity is then finished.
            if (response.isSuccess()) {
                if (response.getOrder_sn_list() != null) {
                    Intent intent = new Intent(host.getActivity(), ConfirmSuccessActivity.class);
                    intent.putStringArrayListExtra("orderList", response.getOrder_sn_list());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.putExtra("confirmTag", 1);
                    host.getActivity().startActivity(intent);
                    host.getActivity().finish();
                }
            }
        } catch (Exception e) {
            Logger.infoMessage(e.toString());
            return;
        }
    }

    /**
     * 分享给微信好友
     */
    @JavascriptInterface
    public void shareToWeixinFriends(final String title, final String imgUrl, final String url, final String desc,
            final int type) {
        Logger.debug("[lisi]js", "shareToWeixinFriends==" + title + " imgUrl==" + imgUrl + " url==" + url
                + " desc==" + desc + " type==" + type);

        // Set before posting so a later callBack(SHARETOWEIXIN, ...) resolves to
        // callback_shareToWeixinFriends instead of the moments callback.
        currentShareMethod = SHARETOWEIXIN_FRIENDS;

        host.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    ShareData data = new ShareData();
                    data.setTitle(title);
                    data.setImgUrl(imgUrl);
                    data.setUrl(url);
                    data.setDes(desc);
                    data.setType(type);

                    WXShare weChat = new WXShare(host.getActivity());
                    weChat.shareToWechat(data);
                } catch (Exception e) {
                    Logger.debugMessage(e.getMessage());
                }
            }
        });
    }

    /**
     * 分享到QQ朋友
     */

    @JavascriptInterface
    public void shareToQQFriends(final String title, final String imgUrl, final String url, final String desc,
            final int type) {
        Logger.debug("[lisi]js", "shareToQQFriends==" + title + " imgUrl==" + imgUrl + " url==" + url + " desc=="
                + desc);

        // QQ shares leave currentShareMethod unchanged; their callBack names are fixed constants.
        host.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    // ShareInfo takes the same five values that the WeChat path puts into
                    // ShareData.
                    ShareInfo shareInfo = new ShareInfo(title, imgUrl, url, desc, type);

                    TencentShare tencentShare = new TencentShare(host.getActivity(), shareInfo);

                    tencentShare.shareToQQ();
                } catch (Exception e) {
                    Logger.debugMessage(e.getMessage());
                }
            }
        });
    }

    /**
     * 分享到QZone
     */
    @JavascriptInterface
    public void shareToQQZone(final String title, final String imgUrl, final String url, final String desc,
            final int type) {
        Logger.debug("[lisi]js", "shareToQQZone==" + title + " imgUrl==" + imgUrl + " url==" + url + " desc==" + desc);

        host.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {

                    ShareInfo shareInfo = new ShareInfo(title, imgUrl, url, desc, type);
                    TencentShare tencentShare = new TencentShare(host.getActivity(), shareInfo);
                    // shareToQZone instead of shareToQQ is the only difference from
                    // shareToQQFriends.
                    tencentShare.shareToQZone();
                } catch (Exception e) {
                    Logger.debugMessage(e.getMessage());
                }
            }
        });
    }

    /**
     * 打开拨号界面拨打客服电话
     */

    @JavascriptInterface
    public void phoneService(final String phone) {
        host.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    Logger.debug("wangwu", "phoneService-->" + phone);
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. An empty number is ignored.
                    if (!TextUtils.isEmpty(phone)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        host.getActivity().startActivity(intent);
                    }
                } catch (Exception e) {
                    Logger.verboseMessage(e.getMessage());
                }
            }
        });

    }

    @JavascriptInterface
    public void callCustomer(final String weidianOnlinePara) {
        Logger.debug("[lisi]js", "callCustomer-->示例商城IM客服-->" + weidianOnlinePara);
        // IM消息客服
        host.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    // The raw parameter string goes into the chat intent unparsed; start failures
                    // are only logged.
                    host.getActivity()
                            .startActivity(ChuChuChatActivity.createIntent(host.getActivity(), weidianOnlinePara));
                } catch (Exception e) {
                    Logger.verboseMessage(e.getMessage());
                }
            }
        });
    }

    @JavascriptInterface
    public void addCartNum(String cartNum) {
        // The cartNum argument is not used. Each call reads the stored count on the bridge thread
        // and saves it plus one (3 becomes 4), and no callBack is sent.
        long num = AppPreferences.getInstance().getGoodsCartNum(CalravoApplication.getAppContext());

        AppPreferences.getInstance().setGoodsCartNum(CalravoApplication.getAppContext(), num + 1);
    }

    @JavascriptInterface
    public void shareConfig(String conf) {
        Logger.info("zhangsan", conf);

        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The configuration string is handed to the host unparsed, on the UI thread.
                host.savePageParams(conf);
            }
        });

    }

    @JavascriptInterface
    public void mutiShareConfig(final String conf) {
        // A blank configuration is ignored and leaves any earlier shareHelper in place.
        if (!StringUtils.isBlank(conf)) {
            host.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A fresh helper replaces any previous one on each call. It is built with
                    // false, whereas oneKeyShare uses true.
                    shareHelper = new MutiShareHelper(host.getActivity(), false);
                    shareHelper.init();

                    MutiShareData data = shareHelper.getShareDataFromJson(conf);
                    if (null != data) {
                        // The description is stored in preferences because mutiShareToWeChat reads
                        // it from there, not from the helper.
                        AppPreferences.getInstance()
                                .setMultiShareDescription(host.getActivity(), data.getDescription());
                        shareHelper.downLoadShareImg(data);
                    }

                }
            });
        }

    }

    @JavascriptInterface
    public void mutiShareToWeChat() {
        // Without an earlier mutiShareConfig, a new helper is created but init is not called, and
        // nothing has been downloaded for it.
        if (null == shareHelper) {
            shareHelper = new MutiShareHelper(host.getActivity(), false);

        }
        // Runs on the bridge thread, sharing the stored description together with whatever
        // getFoldFile returns.
        shareHelper.shareMultiImg2Wechat(host.getActivity(),
                AppPreferences.getInstance().getMultiShareDescription(host.getActivity()),
                shareHelper.getFoldFile());
    }

    @JavascriptInterface
    public void oneKeyShare(final String conf) {
        if (!StringUtils.isBlank(conf)) {
            host.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This helper stays local and is not stored in shareHelper, so
                    // mutiShareToWeChat does not use it.
                    MutiShareHelper helper = new MutiShareHelper(host.getActivity(), true);
                    helper.init();

                    MutiShareData data = helper.getShareDataFromJson(conf);
                    if (null != data) {
                        helper.downLoadShareImg(data);

                        // This writes the same preference as mutiShareConfig, replacing any
                        // description it stored.
                        AppPreferences.getInstance().setMultiShareDescription(host.getActivity(), data.getDescription());
                    }

                }
            });
        }

    }

    /**
     * 弹出h5的指定dialog
     *
     * @param content dialog内容
     */
    @JavascriptInterface
    public void showDialog(final String content) {
        // Blank content is ignored; otherwise the raw content is shown by the host on the UI
        // thread.
        if (!StringUtils.isBlank(content)) {
            host.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    host.showPopup(content);
                }
            });
        }
    }

    /**
     * 替换标题栏图片标题
     *
     * @param content 标题json
     */
    @JavascriptInterface
    public void replaceImageTitle(final String content) {

        if (!StringUtils.isBlank(content)) {
            host.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Parsing the title JSON and applying it both happen on the UI thread.
                    JSImageTitle title = JsonUtils.parseObject(content, JSImageTitle.class);
                    host.setImageTitle(title);
                }
            });
        }

    }

    @JavascriptInterface
    public void startBack() {

        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set before goBack so the flag is already true while the host handles the back
                // navigation.
                isClickAble = true;
                host.goBack();
            }
        });
    }

    /**
     * 隐藏titlebar
     */
    @JavascriptInterface
    public void hideNavigation(final String content) {
        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The raw content string is forwarded unparsed; the host decides how to hide the
                // title bar.
                host.hideNavigation(content);
            }
        });
    }

    /**
     * 返回原生页面
     */
    @JavascriptInterface
    public void backToNative(final String content) {
        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The raw content string is forwarded unparsed to the host.
                host.backToNative(content);
            }
        });
    }

    /**
     * 剪切板内容传递
     */
    @JavascriptInterface
    public void pasteboard(final String content) {
        // The "type" field is read on the bridge thread. Type "1" copies the content to the
        // clipboard with no callback. Any other type reads the clipboard and returns its text via
        // callback_pasteboard with code 0.
        if ("1".equals(host.readJsonField(content, true, "type"))) {
            host.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    host.copyToClipboard(content);
                }
            });
        } else {
            host.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callBack(READ_PASTED_BOARD, 0, host.getClipboardText(content));
                }
            });
        }
    }

    @JavascriptInterface
    public void shareMiniProgram(final String data) {

        Logger.debug("[lisi]js", "shareMiniProgram==" + data);
        // Setting this makes every callBack below resolve to callback_shareMiniProgram.
        currentShareMethod = SHARETOWEIXIN_MINP;

        // Empty or unparseable data is rejected with code 502 on the bridge thread, before any UI
        // work.
        if (StringUtils.isEmpty(data)) {
            callBack(currentShareMethod, 502, "接收到的数据格式不正确");
            return;
        }

        final JSONObject params = JsonUtils.parseJson(data);

        if (null == params) {
            callBack(currentShareMethod, 502, "接收到的数据格式不正确");
            return;
        }

        host.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    ShareData sData = new ShareData();
                    // Page keys map to share fields: webpageUrl to url, userName to the
                    // mini-program id, path to its path, and hdImageUrl to the image. The type is
                    // fixed at 2.
                    sData.setUrl(params.getString("webpageUrl"));
                    sData.setMinpId(params.getString("userName"));
                    sData.setMinpPath(params.getString("path"));
                    sData.setImgUrl(params.getString("hdImageUrl"));
                    sData.setTitle(params.getString("title"));
                    sData.setDes(params.getString("description"));
                    sData.setType(2);

                    // Checks run in order and stop at the first failure, e.g. missing both
                    // webpageUrl and userName reports only 503. Missing userName gives 504 and
                    // missing hdImageUrl gives 505. Title, description and path are not checked.
                    if (StringUtils.isBlank(sData.getUrl())) {

                        callBack(currentShareMethod, 503, "webPageUrl为空串");
                        return;

                    }

                    if (StringUtils.isBlank(sData.getMinpId())) {

                        callBack(currentShareMethod, 504, "userName 为空串");
                        return;

                    }

                    if (StringUtils.isBlank(sData.getImgUrl())) {
                        callBack(currentShareMethod, 505, "hdImageUrl 为空串");
                        return;
                    }

                    WXShare weChat = new WXShare(host.getActivity());
                    // A started share sends no callback from here; only the validation failures
                    // answer the page.
                    weChat.shareMiniProgram(sData);

                    //微信自定义分享
                    UmengStat.onEvent(CalravoApplication.getAppContext(), "bottombar_share_wap");
                } catch (Exception e) {
                    Logger.debugMessage(e.getMessage());
                }
            }
        });
    }

    @JavascriptInterface
    public String getNetInfo() {
        // Unlike the other methods, the result is returned synchronously to the JS caller on the
        // bridge thread, as {"net": <type>}.
        JSONObject object = new JSONObject();
        object.put("net", NetworkUtils.getNetworkType(CalravoApplication.getAppContext()));
        return object.toJSONString();
    }

    /**
     * 阿里百川下单
     **/

    @JavascriptInterface
    public void alibcTrade(final String param) {
        // Returns silently without a host or activity, since both are needed to open a trade page.
        if (host == null || host.getActivity() == null) {
            return;
        }

        // Invalid JSON returns silently, with no callback.
        final AlibcData data = JsonUtils.parseObject(param, AlibcData.class);
        if (data == null) {
            return;
        }

        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String page = data.getPage();
                AlibcBasePage detailPage = null;
                OpenType openType = data.getOpenType();
                AlibcShowParams alibcShowParams = new AlibcShowParams(openType, false);

                AlibcTaokeParams taokeParams = null;
                // Affiliate parameters are sent only when a pid is given, and adzoneid is copied
                // only in that case.
                if (!TextUtils.isEmpty(data.getPid())) {
                    taokeParams = new AlibcTaokeParams();
                    taokeParams.pid = data.getPid();
                    taokeParams.adzoneid = data.getAdzoneid();
                }

                String clientType = data.getClientType();
                if (!TextUtils.isEmpty(clientType)) {
                    alibcShowParams.setClientType(clientType);
                }
                // A taoke_url takes precedence over page. Otherwise page selects cart, detail or
                // shop (using id) or order (using status and the show-all flag). Any other page
                // value opens nothing and sends no callback.
                if (!TextUtils.isEmpty(data.getTaoke_url())) {
                    detailPage = new AlibcPage(data.getTaoke_url());
                } else if ("cart".equals(page)) {
                    detailPage = new AlibcMyCartsPage();
                } else if ("detail".equals(page)) {
                    detailPage = new AlibcDetailPage(data.getId());
                } else if ("shop".equals(page)) {
                    detailPage = new AlibcShopPage(data.getId());
                } else if ("order".equals(page)) {
                    detailPage = new AlibcMyOrdersPage(data.getOrder_status(), data.isShow_all_order());
                }

                if (detailPage != null) {
                    AlibcTrade.show(host.getActivity(), detailPage, alibcShowParams, taokeParams, null, new AlibcTradeCallback() {
                        @Override
                        public void onTradeSuccess(AlibcTradeResult tradeResult) {
                            if (tradeResult != null) {
                                // Add-to-cart results report code 0 to callback_alibcAddCart.
                                // Payment results report code 0 to callback_alibcPay, with the
                                // paid order numbers appended to the message.
                                if (AlibcResultType.TYPECART.equals(tradeResult.resultType)) {
                                    callBack(ALIBC_ADD_CART, 0, "加入购物车成功");
                                } else if (AlibcResultType.TYPEPAY.equals(tradeResult.resultType)) {
                                    callBack(ALIBC_PAY, 0, "支付成功,成功订单号为:" + tradeResult.payResult.paySuccessOrders);
                                }
                            }
                        }

                        // Failures are not reported to the page.
                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    });
                }
            }
        });
    }
}
