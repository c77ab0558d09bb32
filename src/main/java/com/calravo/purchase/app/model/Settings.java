/*
 * Holds app-wide settings and exposes them both as raw fields and as boolean checks derived from
 * them. Most switches are ints where only the value 1 counts as on. Several features are instead
 * switched on by a non-empty URL, tested with TextUtils.isEmpty, so null and "" both mean off.
 * Customer support mode is one int read by four separate checks. The https domain list is mirrored
 * into a lookup map only inside setHttpsDomain, so the map is filled only when the list goes
 * through that setter.
 */
package com.calravo.purchase.app.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 设置信息
 */
public class Settings implements Serializable {
    private static final long serialVersionUID = -2771234312966394119L;
    private int version;
    private String jsCode;
    private ArrayList<String> jsDomain;

    /**
     * needOptimizePicture returns true only when this is 1; the 0 default and any other value mean
     * off.
     */
    private int optimizePicture = 0; // getOptimizePicture对应的字段

    /**
     * 分类使用的标记 ，1-使用老分类
     */
    private int categoryUseIndex = 0; // getCategoryUseIndex对应的字段
    
    private Statis statis;

    private int showLogin;

    private int showChuchuOrder;

    private int showChuchuShopCart;

    private int showAddress;

    private int showAppList;

    private int showApp;

    private int showCoupon;

    private int allowAnonymousBuy;

    private String taobaoOrderUrl;

    private String taobaoShopCartUrl;

    private String taobaoFavUrl;

    private int searchMode;// 搜索类型（0--原生搜索，1--webview搜索）

    private String searchUrl;// 搜索模式为webview时使用的url

    private ArrayList<String> ipList; // 备份IP列表
    private ArrayList<String> chuchuIpList; // 商城的备份IP列表

    /**
     * Kept as a String; nothing here parses it or enforces a unit.
     */
    private String backupIpTtl; // IP过期时间

    /**
     * A non-empty value is the sole thing that makes isHttpDnsOpen return true.
     */
    private String httpDnsServerUrl;// HttpDns的服务器URL

    private ArrayList<String> httpDomainNameList;

    // 是否上传错误日志，1：开启
    private int uploadErrorLog = 0;

    // 错误日志上传地址
    private String uploadErrorLogUrl = "";

    // 大版本更新开关，1：开启
    private int majorVersionUpdate = 0;

    /**
     * 客服选择类型，4：混合模式（环信+IM，默认），3：原生IM，2：H5客服，1：QQ
     */
    private int customerSupportType = 4;

    /**
     * 是否展示活动公告，0：不展示，1：展示
     */
    private int showEventNotice = 1;

    /**
     * 策略ID
     */
    private String strategyId = "";

    /**
     * 是否展示投诉
     */
    private String complainUrl = "";

    /**
     * 是否展示佣金
     */
    private String commissionUrl = "";

    /**
     * 是否展示奖励积分
     */
    private String bonusPointUrl = "";

    /**
     * 是否展示微店入口
     */
    private String chuchuUrl = "";

    /**
     * 品牌是否展示排序选项 0：不显示，1：显示手机上排序选项
     */
    private int showBrandSort = 0;

    /**
     * 默认皮肤
     */
    private Skin skin;
    /**
     * 秒杀皮肤
     */
    private Skin panicBuySkin;

    private boolean poorRateGuide;

    /**
     * 是否展示流行界面
     */
    private boolean useFashion = true;

    /**
     * IM客服开启时间
     */
    private int imServiceTime;

    /**
     * http转https的域名列表
     */
    private ArrayList<String> httpsDomain;
    /**
     * http转https
     */
    private HashMap<String, String> httpsHashMap = new HashMap<String, String>();// http转https

    private List<TabSetting> tabQuery;
    /**
     * The setter keeps the caller's array rather than a copy, so later changes to that array show
     * through getDnsServer.
     */
    private String[] dnsServer;

    private List<String> strategyLevelPriority;

    /**
     * DNS异常日志上报地址
     */
    private String uploadDnsErrorLogUrl;

    /**
     * 动态包请求地址
     */
    private String reactNativeUrl = "https://mobile-cdn.shop.example";

    /**
     * react native dns domain report
     */
    private String reactNativeReportUrl;

    public ArrayList<String> getChuchuIpList() {
        return chuchuIpList;
    }

    public void setChuchuIpList(ArrayList<String> chuchuIpList) {
        this.chuchuIpList = chuchuIpList;
    }

    /**
     * True only for categoryUseIndex == 1; the 0 default and any other value return false.
     */
    public boolean useOldCategory() {
        return categoryUseIndex == 1;
    }

    /**
     * 分类优化是否开关
     */
    public int getCategoryUseIndex() {
        return categoryUseIndex;
    }

    public void setCategoryUseIndex(int categoryUseIndex) {
        this.categoryUseIndex = categoryUseIndex;
    }

    /**
     * 是否需要图片优化
     * 
     * @return
     */
    public boolean needOptimizePicture() {
        // Exactly 1 means yes; for example 2 returns false even though it is non-zero.
        return optimizePicture == 1;
    }

    /**
     * 图片优化标记
     * 
     * @return
     */
    public int getOptimizePicture() {
        return optimizePicture;
    }

    public void setOptimizePicture(int optimizePicture) {
        this.optimizePicture = optimizePicture;
    }

    /**
     * 备份IP
     * 
     * @return
     */
    public ArrayList<String> getIpList() {
        return ipList;
    }

    public void setIpList(ArrayList<String> ipList) {
        this.ipList = ipList;
    }

    /**
     * IP备份过期时间
     * 
     * @return
     */
    public String getBackupIpTtl() {
        return backupIpTtl;
    }

    public void setBackupIpTtl(String backupIpTtl) {
        this.backupIpTtl = backupIpTtl;
    }

    /**
     * 备份httpDns OPen
     * 
     * @return
     */
    public boolean isHttpDnsOpen() {
        // TextUtils.isEmpty treats both null and "" as empty, so a missing URL turns this off
        // without a separate null check.
        return !TextUtils.isEmpty(getHttpDnsServerUrl());
    }

    /**
     * HttpDns的服务器URL
     * 
     * @return
     */
    public String getHttpDnsServerUrl() {
        return httpDnsServerUrl;
    }

    public void setHttpDnsServerUrl(String httpDnsServerUrl) {
        this.httpDnsServerUrl = httpDnsServerUrl;
    }

    /**
     * 是否跳到搜索的webview界面
     * 
     * @return
     */
    public boolean isSearchModeWebView() {
        // Only searchMode 1 selects the web view path; 0 and any unknown value return false.
        return searchMode == 1;
    }

    public int getSearchMode() {
        return searchMode;
    }

    /**
     * Accepts any int; only the value 1 changes the result of isSearchModeWebView.
     */
    public void setSearchMode(int m) {
        this.searchMode = m;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String m) {
        this.searchUrl = m;
    }

    public Statis getStatis() {
        return statis;
    }

    public void setStatis(Statis statis) {
        this.statis = statis;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getJsCode() {
        return jsCode;
    }

    public void setJsCode(String jsCode) {
        this.jsCode = jsCode;
    }

    public ArrayList<String> getJsDomain() {
        return jsDomain;
    }

    public void setJsDomain(ArrayList<String> jsDomain) {
        this.jsDomain = jsDomain;
    }

    public int getShowLogin() {
        return showLogin;
    }

    public void setShowLogin(int showLogin) {
        this.showLogin = showLogin;
    }

    public int getShowChuchuOrder() {
        return showChuchuOrder;
    }

    public void setShowChuchuOrder(int showChuchuOrder) {
        this.showChuchuOrder = showChuchuOrder;
    }

    public int getShowChuchuShopCart() {
        return showChuchuShopCart;
    }

    public void setShowChuchuShopCart(int showChuchuShopCart) {
        this.showChuchuShopCart = showChuchuShopCart;
    }

    public int getShowAddress() {
        return showAddress;
    }

    public void setShowAddress(int showAddress) {
        this.showAddress = showAddress;
    }

    public int getShowAppList() {
        return showAppList;
    }

    public void setShowAppList(int showAppList) {
        this.showAppList = showAppList;
    }

    public int getShowApp() {
        return showApp;
    }

    public void setShowApp(int showApp) {
        this.showApp = showApp;
    }

    public int getShowCoupon() {
        return showCoupon;
    }

    public void setShowCoupon(int showCoupon) {
        this.showCoupon = showCoupon;
    }

    public int getAllowAnonymousBuy() {
        return allowAnonymousBuy;
    }

    public void setAllowAnonymousBuy(int allowAnonymousBuy) {
        this.allowAnonymousBuy = allowAnonymousBuy;
    }

    public String getTaobaoOrderUrl() {
        return taobaoOrderUrl;
    }

    public void setTaobaoOrderUrl(String taobaoOrderUrl) {
        this.taobaoOrderUrl = taobaoOrderUrl;
    }

    public String getTaobaoShopCartUrl() {
        return taobaoShopCartUrl;
    }

    public void setTaobaoShopCartUrl(String taobaoShopCartUrl) {
        this.taobaoShopCartUrl = taobaoShopCartUrl;
    }

    public String getTaobaoFavUrl() {
        return taobaoFavUrl;
    }

    public void setTaobaoFavUrl(String taobaoFavUrl) {
        this.taobaoFavUrl = taobaoFavUrl;
    }

    public int getUploadErrorLog() {
        return uploadErrorLog;
    }

    public void setUploadErrorLog(int uploadErrorLog) {
        this.uploadErrorLog = uploadErrorLog;
    }

    public boolean isUploadErrorLogOpen() {
        // Only 1 enables upload; this check does not look at uploadErrorLogUrl, so it can return
        // true while that URL is empty.
        return 1 == uploadErrorLog;
    }

    public String getUploadErrorLogUrl() {
        return uploadErrorLogUrl;
    }

    public void setUploadErrorLogUrl(String uploadErrorLogUrl) {
        this.uploadErrorLogUrl = uploadErrorLogUrl;
    }

    public boolean isMajorVersionUpdateOpen() {
        // Only 1 counts as on, so the 0 default keeps it off.
        return 1 == majorVersionUpdate;
    }

    public int getMajorVersionUpdate() {
        return majorVersionUpdate;
    }

    public void setMajorVersionUpdate(int majorVersionUpdate) {
        this.majorVersionUpdate = majorVersionUpdate;
    }

    public int getCustomerSupportType() {
        return customerSupportType;
    }

    public void setCustomerSupportType(int customerSupportType) {
        this.customerSupportType = customerSupportType;
    }

    /**
     * 单纯使用QQ
     * 
     * @return
     */
    public boolean useQQ() {
        // The four use* checks each test one value of customerSupportType (1, 3, 2 and 4), so at
        // most one of them is true at a time; a value outside 1 to 4 makes all four false.
        return customerSupportType == 1;
    }

    /**
     * 只用原生IM聊天
     * 
     * @return
     */
    public boolean useImNative() {
        return 3 == customerSupportType;
    }

    /**
     * IM，H5版
     * 
     * @return
     */
    public boolean useImH5() {
        return 2 == customerSupportType;
    }

    /**
     * 是否用环信客服和IM联合客服 4：混合模式（环信+IM，默认）
     * 
     * @return
     */
    public boolean useHuanxinAndIm() {
        // Matches the field default of 4, so this is the only one of the four that returns true
        // before any value is set.
        return customerSupportType == 4;
    }

    public int getShowEventNotice() {
        return showEventNotice;
    }

    public void setShowEventNotice(int showEventNotice) {
        this.showEventNotice = showEventNotice;
    }

    public boolean showEventNotice() {
        // The field starts at 1, so this returns true until a different value is set.
        return 1 == showEventNotice;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    /**
     * 购物投诉是否开启
     * 
     * @return
     */
    public boolean isComplainOpen() {
        // The complaint entry is open whenever complainUrl is non-empty; the "" default keeps it
        // closed, and setting null closes it as well.
        return !TextUtils.isEmpty(complainUrl);
    }

    public String getComplainUrl() {
        return complainUrl;
    }

    public void setComplainUrl(String complainUrl) {
        this.complainUrl = complainUrl;
    }

    /**
     * 佣金是否开启
     * 
     * @return
     */
    public boolean isCommissionOpen() {
        // Follows the same URL-as-switch rule as isComplainOpen: the empty default means off.
        return !TextUtils.isEmpty(commissionUrl);
    }

    public String getCommissionUrl() {
        return commissionUrl;
    }

    public void setCommissionUrl(String commissionUrl) {
        this.commissionUrl = commissionUrl;
    }

    /**
     * 是否展示奖励积分
     * 
     * @return
     */
    public boolean isBonusPointOpen() {
        // Also gated only by a non-empty URL; it is closed by default.
        return !TextUtils.isEmpty(bonusPointUrl);
    }

    public String getBonusPointUrl() {
        return bonusPointUrl;
    }

    public void setBonusPointUrl(String bonusPointUrl) {
        this.bonusPointUrl = bonusPointUrl;
    }

    /**
     * 品牌是否展示排序选项 0：不显示，1：显示手机上排序选项
     * 
     * @return
     */
    public boolean isBrandSortOpen() {
        // Only 1 shows the sort options; the 0 default hides them.
        return showBrandSort == 1;
    }

    public int getShowBrandSort() {
        return showBrandSort;
    }

    public void setShowBrandSort(int showBrandSort) {
        this.showBrandSort = showBrandSort;
    }

    public Skin getSkin() {
        return skin;
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
    }

    public Skin getPanicBuySkin() {
        return panicBuySkin;
    }

    public void setPanicBuySkin(Skin panicBuySkin) {
        this.panicBuySkin = panicBuySkin;
    }

    public String getChuchuUrl() {
        return chuchuUrl;
    }

    /**
     * Setting null or "" here turns isMicroshopOpen off.
     */
    public void setChuchuUrl(String url) {
        this.chuchuUrl = url;
    }

    /**
     * 是否展示微店
     * 
     * @return
     */
    public boolean isMicroshopOpen() {
        // Open whenever chuchuUrl is non-empty; it is closed by default because the field starts
        // as "".
        return !TextUtils.isEmpty(chuchuUrl);
    }

    public boolean isPoorRateGuide() {
        return poorRateGuide;
    }

    public void setPoorRateGuide(boolean poorRateGuide) {
        this.poorRateGuide = poorRateGuide;
    }

    public boolean isUseFashion() {
        return useFashion;
    }

    public void setUseFashion(boolean useFashion) {
        this.useFashion = useFashion;
    }

    public int getImServiceTime() {
        return imServiceTime;
    }

    public void setImServiceTime(int imServiceTime) {
        this.imServiceTime = imServiceTime;
    }

    /**
     * Returns the live, raw-typed map, not a copy. Each listed domain maps to itself, so get(d)
     * returns d for a listed domain and null for any other.
     */
    public HashMap getHttpsHashMap() {
        return httpsHashMap;
    }

    /**
     * Stores the list and adds each entry to httpsHashMap as both key and value. The map is never
     * cleared here: after setting ["a","b"] and then ["c"], the map holds a, b and c while
     * getHttpsDomain returns only ["c"]. Duplicate entries collapse into one key.
     */
    public void setHttpsDomain(ArrayList<String> httpsDomain) {
        this.httpsDomain = httpsDomain;
        // A null list is accepted: the field becomes null and the map keeps whatever it already
        // held.
        if (httpsDomain != null) {
            for (String s : httpsDomain) {
                httpsHashMap.put(s, s);
            }
        }
    }

    public ArrayList<String> getHttpsDomain() {
        return this.httpsDomain;
    }

    public List<TabSetting> getTabQuery() {
        return tabQuery;
    }

    public void setTabQuery(List<TabSetting> tabs) {
        this.tabQuery = tabs;
    }

    public String[] getDnsServer() {
        return dnsServer;
    }

    public void setDnsServer(String[] dnsServer) {
        this.dnsServer = dnsServer;
    }

    public List<String> getStrategyLevelPriority() {
        return strategyLevelPriority;
    }

    public void setStrategyLevelPriority(List<String> strategyLevelPriority) {
        this.strategyLevelPriority = strategyLevelPriority;
    }

    public String getUploadDnsErrorLogUrl() {
        return uploadDnsErrorLogUrl;
    }

    public void setUploadDnsErrorLogUrl(String uploadDnsErrorLogUrl) {
        this.uploadDnsErrorLogUrl = uploadDnsErrorLogUrl;
    }

    public String getReactNativeUrl() {
        // Non-null by default, unlike reactNativeReportUrl, which stays null until set.
        return reactNativeUrl;
    }

    public void setReactNativeUrl(String reactNativeUrl) {
        this.reactNativeUrl = reactNativeUrl;
    }

    public String getReactNativeReportUrl() {
        return reactNativeReportUrl;
    }

    public void setReactNativeReportUrl(String reactNativeReportUrl) {
        this.reactNativeReportUrl = reactNativeReportUrl;
    }

    @Override
    public String toString() {
        // Prints every field, including httpsHashMap and httpDomainNameList. dnsServer goes
        // through Arrays.toString so its entries appear instead of the array's identity, and a
        // null array prints as null; skin and statis rely on their own toString.
        return "Settings{" +
                "version=" + version +
                ", jsCode='" + jsCode + '\'' +
                ", jsDomain=" + jsDomain +
                ", showLogin=" + showLogin +
                ", showChuchuOrder=" + showChuchuOrder +
                ", showChuchuShopCart=" + showChuchuShopCart +
                ", showAddress=" + showAddress +
                ", showAppList=" + showAppList +
                ", showApp=" + showApp +
                ", showCoupon=" + showCoupon +
                ", allowAnonymousBuy=" + allowAnonymousBuy +
                ", taobaoOrderUrl='" + taobaoOrderUrl + '\'' +
                ", taobaoShopCartUrl='" + taobaoShopCartUrl + '\'' +
                ", taobaoFavUrl='" + taobaoFavUrl + '\'' +
                ", searchMode=" + searchMode +
                ", searchUrl='" + searchUrl + '\'' +
                ", ipList=" + ipList +
                ", chuchuIpList=" + chuchuIpList +
                ", backupIpTtl='" + backupIpTtl + '\'' +
                ", httpDnsServerUrl='" + httpDnsServerUrl + '\'' +
                ", httpDomainNameList=" + httpDomainNameList +
                ", optimizePicture=" + optimizePicture +
                ", categoryUseIndex=" + categoryUseIndex +
                ", uploadErrorLog=" + uploadErrorLog +
                ", uploadErrorLogUrl='" + uploadErrorLogUrl + '\'' +
                ", majorVersionUpdate=" + majorVersionUpdate +
                ", customerSupportType=" + customerSupportType +
                ", showEventNotice=" + showEventNotice +
                ", strategyId='" + strategyId + '\'' +
                ", complainUrl='" + complainUrl + '\'' +
                ", commissionUrl='" + commissionUrl + '\'' +
                ", bonusPointUrl='" + bonusPointUrl + '\'' +
                ", chuchuUrl='" + chuchuUrl + '\'' +
                ", showBrandSort=" + showBrandSort +
                ", skin=" + skin +
                ", PanicBuySkin=" + panicBuySkin +
                ", poorRateGuide=" + poorRateGuide +
                ", useFashion=" + useFashion +
                ", imServiceTime=" + imServiceTime +
                ", httpsDomain=" + httpsDomain +
                ", httpsHashMap=" + httpsHashMap +
                ", tabQuery=" + tabQuery +
                ", dnsServer=" + Arrays.toString(dnsServer) +
                ", strategyLevelPriority=" + strategyLevelPriority +
                ", uploadDnsErrorLogUrl='" + uploadDnsErrorLogUrl + '\'' +
                ", reactNativeUrl='" + reactNativeUrl + '\'' +
                ", reactNativeReportUrl='" + reactNativeReportUrl + '\'' +
                ", statis=" + statis +
                '}';
    }

}
