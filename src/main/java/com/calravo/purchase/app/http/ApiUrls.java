/*
 * Holds the app's service endpoints as mutable static strings and switches each endpoint family
 * between http and https at run time. Callers pass host lists to applyHostList or single hosts to
 * applyHost. applyHost matches the host by substring, rewrites the scheme of that family's private
 * base URL and copies the result into the public alias that requests read. Every switch to http is
 * recorded in hostFallbacks, and setApiHost checks that record so a fallback survives a later host
 * change.
 */
package com.calravo.purchase.app.http;

import java.util.ArrayList;
import java.util.HashMap;

import com.calravo.imlib.core.ImClient;
import com.calravo.purchase.AppManager;

public class ApiUrls {
    /**
     * 依次降级存在的域名
     */
    private static HashMap<String, String> hostFallbacks = new HashMap<>();
    public static String apiHost = "api.shop.example";
    /**
     * Private base that applyHost and setApiHost rewrite. apiUrl is copied from it after every
     * change, so readers should use apiUrl.
     */
    private static String apiBaseUrl = "http://" + apiHost + "/api/?v=2.0";
    public static String apiUrl = apiBaseUrl;
    /**
     * 商城接口的默认地址：方法名在域名配置(config/ms_domain.json)中找不到时使用
     */
    public static String baseUrl = "http://ms-api.shop.example/api.php";
    public static String searchBaseUrl = "http://search.shop.example/agent/query?";
    public static String searchUrl = searchBaseUrl;
    public static String recommendDataUrl = "http://data-recsys.shop.example/rec-sys/get-rec-data";
    public static String recommendDataUrlAlt = recommendDataUrl;

    public static String wxHost = "wx.shop.example";
    public static String wxBaseUrl = "http://" + wxHost;
    public static String wxBaseUrlAlt = wxBaseUrl;
    /**
     * Built once at class initialisation from the plain-http wxBaseUrlAlt. applyHost never updates
     * it, so it keeps the http scheme after a switch to https.
     */
    public static String wxBaseUrlText = wxBaseUrlAlt + "";

    public static String wxHelpUrl = "http://wx.shop.example/static/help/index.html";
    public static String wxHelpUrlAlt = wxHelpUrl;

    public static String wxCommissionRuleUrl = "http://wx.shop.example/index.php?s=/Commission/commission_rule";
    public static String wxCommissionRuleUrlAlt = wxCommissionRuleUrl;

    public static String surveyUrl = "http://huodong.shop.example/survey/1601/index.html";
    public static String signPrizeUrl = "http://huodong.shop.example/sign/downPrize.php";
    // 社区模块 *开始*

    private static String testSocialApiBaseUrl = "http://test-01.social-api.shop.example/";
    private static String socialApiBaseUrl = "http://social-api.shop.example/";

    public static String socialUrl = socialApiBaseUrl;

    // 社区模块 *结束*

    // 直播模块 *开始*

    private static String liveWebBaseUrl = "http://live-web.shop.example/";

    public static String liveUrl = liveWebBaseUrl;

    // 直播模块 *结束*
    public static String domainConfigUrl = "http://public.shop.example/Public/app/domainconfig_https.json";
    public static String userMsgCenterUrl = "http://m.shop.example/user/user_msg_center.html?userId=";

    public static void setApiHost(String host) {
        apiHost = host;
        apiBaseUrl = "http://" + apiHost + "/api/?v=2.0";

        if (AppManager.getInstance().getSettings().getHttpsHashMap().get("api.priletor.com") != null) {
            apiBaseUrl = toHttps(apiBaseUrl);
        }

        if (hostFallbacks.get("api.shop.example") != null) {
            apiBaseUrl = toHttp(apiBaseUrl);
        }

        apiUrl = apiBaseUrl;
    }

    /**
     * 设定需要使用https的域名
     */
    public static void setHttpsDomains(ArrayList<String> domains) {
        // Every listed host is switched to https. A null list is ignored by applyHostList.
        applyHostList(domains);
    }

    public static String translateUrl(String url) {
        // Delegates to the app storage's domain lookup; this class does nothing else with the url.
        return AppManager.getInstance().getStorage().getDomain(url);
    }

    /**
     * 批量应用域名，优化调用。
     */
    public static void applyHostList(ArrayList<String> hosts) {
        if (hosts != null) {
            for (String host : hosts) {
                applyHost(host, true);
            }
        }
    }

    /**
     * 通讯降级的时候，可能需要恢复使用http，或者应用https
     *
     * @param https 是否需要应用https
     */
    public static void applyHost(String host, boolean https) {
        // 针对不同的域名，需要采取不同的https策略
        if (host.contains("api.shop.example") && !host.contains("-api.shop.example")) {
            // Branches are tested in order and only the first match is applied. This first test
            // excludes hosts containing -api.shop.example, so social-api and im-api hosts fall
            // through to their own branches and do not rewrite the main API URL.
            apiBaseUrl = selectScheme(apiBaseUrl, "api.shop.example", https);
            apiUrl = apiBaseUrl;
        } else if (host.contains("search.shop.example")) {
            searchBaseUrl = selectScheme(searchBaseUrl, "search.shop.example", https);
            searchUrl = searchBaseUrl;
        } else if (host.contains("social-api.shop.example")) {
            socialApiBaseUrl = selectScheme(socialApiBaseUrl, "social-api.shop.example", https);
            socialUrl = socialApiBaseUrl;
        } else if (host.contains("live-web.shop.example")) {
            liveWebBaseUrl = selectScheme(liveWebBaseUrl, "live-web.shop.example", https);
            liveUrl = liveWebBaseUrl;
        } else if (host.contains("wx.shop.example")) {
            // The three wx URLs switch together, and their three aliases are copied afterwards to
            // match.
            wxHelpUrl = selectScheme(wxHelpUrl, "wx.shop.example", https);
            wxBaseUrl = selectScheme(wxBaseUrl, "wx.shop.example", https);
            wxCommissionRuleUrl = selectScheme(wxCommissionRuleUrl, "wx.shop.example", https);
            wxBaseUrlAlt = wxBaseUrl;
            wxHelpUrlAlt = wxHelpUrl;
            wxCommissionRuleUrlAlt = wxCommissionRuleUrl;
        } else if (host.contains("public.shop.example")) {
            domainConfigUrl = selectScheme(domainConfigUrl, "public.shop.example", https);
        } else if (host.contains("m.shop.example")) {
            userMsgCenterUrl = selectScheme(userMsgCenterUrl, "m.shop.example", https);
        } else if (host.contains("data-recsys.shop.example")) {
            recommendDataUrl = selectScheme(recommendDataUrl, "data-recsys.shop.example", https);
            recommendDataUrlAlt = recommendDataUrl;
        } else if (host.contains("im-api.shop.example")) {
            //Im 域名降级
            ImClient.getInstance().setHttpsEnabled(https);
        }
    }

    /**
     * Returns the url with the requested scheme. Choosing http also records the host in
     * hostFallbacks, which setApiHost checks later; choosing https does not remove an earlier
     * record.
     */
    private static String selectScheme(String url, String host, boolean https) {
        String res;

        if (https) {
            res = toHttps(url);
        } else {
            hostFallbacks.put(host, host);
            res = toHttp(url);
        }

        return res;
    }

    public static String toHttp(String url) {
        // Only a url that already uses https is changed; any other url is returned as given.
        if (url.contains("https://")) {
            url = url.replace("https://", "http://");
        }

        return url;
    }

    public static String toHttps(String url) {
        url = url.replace("http://", "https://");
        return url;
    }

    /**
     * 视频上传接口
     */
    public static String getVideoUploadUrl() {
        // Fixed address outside applyHost, so a scheme switch never affects it.
        return "http://vcutter.media.example/comment/videoUpload";
    }

    /**
     * 收藏URL
     */
    public static String getFavoriteUrl() {
        // Also fixed and outside applyHost; it already uses https.
        return "https://product.shop.example/api/product/userfavorite";
    }

}
