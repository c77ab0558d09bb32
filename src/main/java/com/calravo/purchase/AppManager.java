/*
 * Holds the app's process-wide state in one lazily created singleton and runs its startup
 * sequence. `init()` starts crash, stats, push and SDK setup on a short-lived background thread,
 * then builds the shared OkHttp client around the DNS resolver and migrates preference storage.
 * Settings are cached in memory and persisted as encoded JSON; `setSettings` is the only entry
 * point that re-applies the HTTPS domains, DNS servers and per-domain fallback strategies to the
 * `DnsManager`. The class also provides lazily created storage, a DAO session, a main `Handler`,
 * server-clock offset tracking and a static registry of weakly held activity lifecycle listeners.
 */
package com.calravo.purchase;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.webkit.WebViewDatabase;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.networks.client.HttpClientProvider;
import com.calravo.core.networks.dns.HybridDns;
import com.calravo.core.networks.okhttp.OkHttpManager;
import com.calravo.core.networks.okhttp.ssl.SslUtils;
import com.calravo.core.networks.trace.NetworkTraceInterceptor;
import com.calravo.core.networks.trace.ReportNetworkErrorUtils;
import com.calravo.core.utils.codec.StringCodec;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.crash.CrashLogger;
import com.calravo.core.utils.device.ErrorReportUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.webview.component.CustomWebView;
import com.calravo.purchase.account.AccountConstants;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.dns.DnsLookup;
import com.calravo.purchase.app.http.dns.DnsManager;
import com.calravo.purchase.app.http.dns.HttpStrategy;
import com.calravo.purchase.app.model.Filter;
import com.calravo.purchase.app.model.FilterTag;
import com.calravo.purchase.app.model.Settings;
import com.calravo.purchase.app.storage.AppStateStore;
import com.calravo.purchase.app.storage.db.autogen.DaoMaster;
import com.calravo.purchase.app.storage.db.autogen.DaoSession;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.storage.sp.DefaultSettings;
import com.calravo.purchase.download.receiver.DownLoadBroadcastReceiver;
import com.calravo.purchase.microshop.bean.response.SystemSyncResponse;
import com.calravo.purchase.push.PushManager;
import com.calravo.purchase.statistic.StatManager;
import com.calravo.purchase.thirdparty.MutiShareHelper;
import com.calravo.purchase.thirdparty.ThirdPartyUtils;
import com.calravo.purchase.thirdparty.tencent.action.TencentActionConfig;
import com.calravo.purchase.thirdparty.tencent.action.bean.SettingsDynamic;
import com.taobao.top.android.TopAndroidClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * 全局状态的集中管理
 */
public class AppManager {


    /**
     * Activity生命周期监听器，以Activity的类名为键。
     */
    private static Map<String, WeakReference<com.calravo.purchase.app.receiver.ActivityCallback>> lifecycleListeners = new HashMap<String, WeakReference<com.calravo.purchase.app.receiver.ActivityCallback>>();
    /**
     * App存储
     */
    AppStateStore storage;
    /**
     * 当前的Activity
     */
    private Activity currentActivity;
    /**
     * Lazily loaded from preferences by `getSettingsDynamic`, which replaces a missing value with
     * a default instance.
     */
    private SettingsDynamic settingsDynamic;
    /**
     * Only ever cleared by `resetPendingFlag`.
     */
    private boolean pendingFlag = false;
    private boolean strictMode = false;
    private boolean offline = false;
    /**
     * 当前选择的过滤数据
     */
    private ArrayList<FilterTag> filterTags = new ArrayList<FilterTag>();

    /**
     * 当前已选择的过滤数据
     */
    private ArrayList<FilterTag> selectedFilterTags = new ArrayList<FilterTag>();

    private String categoryId = "";

    private int pageIndex = -1;
    private int pageSize = -1;
    /**
     * Exposed only through its getter and setter.
     */
    @Deprecated
    private ArrayList<Filter> filters;

    /**
     * In-memory copy of the settings; `getSettings` fills it from stored JSON or defaults on first
     * use.
     */
    private Settings settings = null;

    /**
     * Created on demand by `getHandler`; the thread that first calls it determines the looper.
     */
    private Handler handler = null;

    private boolean reservedFlag = false;
    /**
     * Separate from the token returned by `getUserToken`, which always reads from
     * `AppPreferences`.
     */
    public String userToken = "";

    private AccountConstants.AuthType authType;

    /**
     * 使用替代首页作为App首页的方式
     */
    private boolean isAlternateMode = false;

    private boolean launchedExternally = false;

    /**
     * 支付对应的事件发送channel
     */
    private SystemSyncResponse.SyncData.PayEvent payEvent;

    private String cacheKey;

    private DownLoadBroadcastReceiver downloadReceiver;

    private String pageUrl;


    public AccountConstants.AuthType getAuthType() {
        return authType;
    }

    public void setAuthType(AccountConstants.AuthType authType) {
        this.authType = authType;
    }

    /**
     * Built on first use by `getHttpManager` and reconfigured by `applyDnsConfig` whenever
     * settings change.
     */
    private DnsManager httpManager;
    /**
     * Shared by the OkHttp client and the `DnsManager`, so a server change or reset made here
     * affects both.
     */
    private DnsLookup dnsResolver;

    public ArrayList<Filter> getFilters() {
        return filters;
    }

    public void setFilters(ArrayList<Filter> filters) {
        this.filters = filters;
    }

    /**
     * The holder class is initialized on the first call to `getInstance`, so the single instance
     * is created lazily without explicit locking.
     */
    private static class SingletonHolder {
        private static final AppManager instance = new AppManager();
    }

    public static AppManager getInstance() {
        return SingletonHolder.instance;
    }

    private AppManager() {
    }

    /**
     * The order matters. The config task runs asynchronously and is not awaited, while
     * `initOkHttp` already reads settings (through `initDnsResolver`) before the preference
     * migration in `initStorageSp` runs.
     */
    public void init() {
        initAppConfig();
        ImageLoader.getInstance().init(CalravoApplication.getAppContext());
        initOkHttp();
        initStorageSp();
        initAlibcTrade();
    }

    /**
     * Initializes the trade SDK asynchronously. Taoke parameters are set only in the success
     * callback, using pid, adzone id and app key from string resources; a failure is only logged.
     */
    private void initAlibcTrade() {
        AlibcTradeSDK.asyncInit(CalravoApplication.getInstance(), new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams();
                alibcTaokeParams.pid = AppManager.this.getResources().getString(R.string.alibc_pid);
                alibcTaokeParams.adzoneid = AppManager.this.getResources().getString(R.string.alibc_adzoneid);
                alibcTaokeParams.extraParams = new HashMap<>();
                alibcTaokeParams.extraParams.put("taokeAppkey", AppManager.this.getResources().getString(R.string.alibc_taoke_appkey));
                AlibcTradeSDK.setTaokeParams(alibcTaokeParams);
                Logger.debug("ALBC", "Alibc--init--success");
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.debug("ALBC", msg + " --code:" + code);
            }
        });
    }

    /**
     * Uses a dedicated `HandlerThread` for one posted task that quits the thread when it finishes.
     * The local `handler` shadows the field and is used only here.
     */
    private void initAppConfig() {
        final HandlerThread thread = new HandlerThread("app config init thread.");
        thread.start();

        Handler handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {

                // crash捕获分析初始化
                CrashLogger.init(CalravoApplication.getAppContext(), false);

                // 统计初始化
                StatManager.start(CalravoApplication.getAppContext());
                // 错误上报初始化
                initErrorReporting();
                // push
                PushManager.init(CalravoApplication.getAppContext());
                // Registration follows `init` on the same push manager.
                PushManager.register(CalravoApplication.getAppContext());
                // 注册淘宝SDK客户端
                try {
                    TopAndroidClient.registerAndroidClient(CalravoApplication.getAppContext(),
                            ThirdPartyUtils.getTaobaoAppKey(), ThirdPartyUtils.getTaobaoAppSecret(),
                            ThirdPartyUtils.getTaobaoSchemas());
                } catch (Exception e) {
                    // A failure to register the client is reported to the crash logger rather than
                    // thrown, so `thread.quit()` below still runs.
                    CrashLogger.report(e);
                }
                thread.quit();
            }
        });
    }

    public void initImSdk() {
        com.calravo.purchase.im.ImServiceHelper.getInstance().init(CalravoApplication.getAppContext());
    }

    public void resetPendingFlag() {
        this.pendingFlag = false;
    }

    /**
     * Synchronized so that concurrent first calls create only one `Handler`. `new Handler()` binds
     * to the calling thread's looper, so the first call must come from a thread that has one.
     */
    public synchronized Handler getHandler() {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        return this.handler;
    }

    /**
     * `httpManager` is assigned before `excludeStrategyLevels` runs. A nested `getHttpManager`
     * call inside it therefore receives this same, not yet configured instance instead of
     * recursing.
     */
    public DnsManager getHttpManager() {
        if (this.httpManager == null) {
            this.httpManager = new DnsManager();
            this.httpManager.setSupportStrategies(excludeStrategyLevels(HttpStrategy.localCertStrategies));
            this.httpManager.setContext(CalravoApplication.getAppContext());

            // Shares the resolver also installed in the OkHttp client.
            this.httpManager.setDnsResolver(initDnsResolver());
            // 上报地址
            this.httpManager.setCurrentHost(getSettings().getUploadDnsErrorLogUrl());
        }
        return httpManager;
    }

    /**
     * Creates the resolver once, in resolver-first hybrid mode, with the DNS servers from the
     * current settings. Later server changes go through `applyDnsConfig`.
     */
    private DnsLookup initDnsResolver() {
        if (this.dnsResolver == null) {
            this.dnsResolver = new DnsLookup(CalravoApplication.getAppContext());
            this.dnsResolver.setMode(HybridDns.MODE_RESOLVER_FIRST);
            this.dnsResolver.setDnsServers(getSettings().getDnsServer());
        }
        return dnsResolver;
    }

    /**
     * Derives the shared client from the provider's base client and adds this class's SSL params,
     * DNS resolver and a network trace interceptor. The result is published through
     * `OkHttpManager`.
     */
    private void initOkHttp() {
        SslUtils.SslParams sslParams = SslUtils.getSslSocketFactory(null, null, null);
        OkHttpClient client = HttpClientProvider.getInstance().getClient().newBuilder()
                .sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager)
                .dns(initDnsResolver())
                .addNetworkInterceptor(new NetworkTraceInterceptor())
                .build();

        OkHttpManager.getInstance().setClient(client);
    }

    /**
     * 网络配置
     */
    private void applyNetworkConfig() {
        // Both steps read from `getSettings()`, so they reflect whatever `setSettings` has just
        // stored.
        applyHttpsDomains();
        applyDnsConfig();
    }

    /**
     * 设定Https相关的域数据
     */
    private void applyHttpsDomains() {
        ApiUrls.setHttpsDomains(getSettings().getHttpsDomain());
    }

    /**
     * Returns the configured strategy priority list minus every entry of `strategyGroup`. For
     * example, a priority of [a,b,c,d] with a group of [b,d] gives [a,c]. When no priority is
     * configured, the full `HttpStrategy.levelNames` is used, but only if the manager already has
     * hosts; otherwise the result is null.
     */
    private List<String> excludeStrategyLevels(String[] strategyGroup) {
        List<String> strategyLevelPriority = getSettings().getStrategyLevelPriority();
        if (strategyLevelPriority == null) {
            if (!getHttpManager().hasHosts()) {
                return null;
            } else {
                strategyLevelPriority = Arrays.asList(HttpStrategy.levelNames);
            }
        }

        // Works on a copy so the list held by the settings is not modified.
        List<String> resultStrategyLevelPriority = new ArrayList<String>();
        resultStrategyLevelPriority.addAll(strategyLevelPriority);
        List<String> unwantedStrategyLevel = Arrays.asList(strategyGroup);
        for (String str : unwantedStrategyLevel) {
            if (resultStrategyLevelPriority.contains(str)) {
                // `remove(Object)` removes only the first match, so an entry listed twice in the
                // priority keeps one copy.
                resultStrategyLevelPriority.remove(str);
            }
        }
        return resultStrategyLevelPriority;
    }

    /**
     * Hosts are set before the `hasHosts` check below, so an empty DNS server list skips all
     * strategy setup.
     */
    private void applyDnsConfig() {
        // 设定上报地址
        getHttpManager().setCurrentHost(getSettings().getUploadDnsErrorLogUrl());
        getHttpManager().setHosts(getSettings().getDnsServer());
        // 带证书的降级策略
        if (getHttpManager().hasHosts()) {
            // 设定降级策略
            if (!CollectionUtils.isEmpty(getSettings().getStrategyLevelPriority())) {
                // Supported strategies are replaced only when a non-empty priority produces a
                // non-null list; otherwise the previous list is kept.
                List<String> strategies = excludeStrategyLevels(HttpStrategy.localCertStrategies);
                if (strategies != null) {
                    getHttpManager().setSupportStrategies(strategies);
                }
            }
            // Per-host strategies are cleared before the whitelist and domain mappings below are
            // applied, so those entries survive the reset.
            getHttpManager().clearStrategies();
            // 设定白名单
            ArrayList<String> httpsDomain = getSettings().getHttpsDomain();
            if (httpsDomain != null) {
                for (String domain : httpsDomain) {
                    // Each HTTPS whitelist domain starts at the first strategy level.
                    getHttpManager().setHostLevel(domain, HttpStrategy.levelNames[0]);
                }
            }

            // Only a non-empty server array replaces the resolver's servers. `reset()` follows so
            // the new servers take effect.
            if (getSettings().getDnsServer() != null && getSettings().getDnsServer().length > 0) {
                this.initDnsResolver().setDnsServers(getSettings().getDnsServer());
                this.initDnsResolver().reset();
            }

            // The IM client is reconfigured only if it already has a config, copying the DNS
            // servers (or null) and the error report URL.
            if (com.calravo.imlib.core.ImClient.getInstance().getConfig() != null) {
                com.calravo.imlib.core.ImConfig imConfig = com.calravo.imlib.core.ImConfig.newBuilder(CalravoApplication.getAppContext())
                        .dnsServers(getSettings().getDnsServer() == null ? null : Arrays.asList(getSettings().getDnsServer()))
                        .reportUrl(getSettings().getUploadDnsErrorLogUrl()).build();
                com.calravo.imlib.core.ImClient.getInstance().updateConfig(imConfig);
            }

            // Domain mappings and React/ad URLs are configured only inside the `hasHosts` branch.
            applyDomainMap();
            configureReactUrls();
        }
    }

    /**
     * 给ReactNative及广点通使用的地址设定降级策略。
     */
    private void configureReactUrls() {
        // Collects the two URLs from settings plus two fixed external endpoints. `configureDomain`
        // ignores any null or empty entries.
        List<String> urls = new ArrayList<String>();
        String reactDownloadAddress = getSettings().getReactNativeUrl();
        urls.add(reactDownloadAddress);

        String reactReportAddress = getSettings().getReactNativeReportUrl();
        urls.add(reactReportAddress);

        // 上面的URL是App自定义的URL，此处添加广点通的域名
        urls.add("https://api.e.qq.com/v1.0/user_actions/add");
        urls.add("http://t.gdt.qq.com/conv/app/");

        for (String url : urls) {
            // The C-group and D-group exclusions are recomputed for each URL; they are passed as
            // the HTTPS and plain-HTTP level lists.
            configureDomain(url, excludeStrategyLevels(HttpStrategy.strategyGroupC), excludeStrategyLevels(HttpStrategy
                    .strategyGroupD));
        }
    }

    private void configureDomain(String domain, List<String> httpsLevels, List<String> httpLevels) {
        if (!TextUtils.isEmpty(domain)) {
            if (httpsLevels == null) {
                httpsLevels = new ArrayList<String>();
                httpsLevels.add(HttpStrategy.levelNames[0]);
                httpsLevels.add(HttpStrategy.levelNames[1]);
            }
            if (httpLevels == null) {
                httpLevels = new ArrayList<String>();
                httpLevels.add(HttpStrategy.levelNames[3]);
                httpLevels.add(HttpStrategy.levelNames[4]);
            }
            if (domain.startsWith("https://")) {
                if (httpsLevels != null) {
                    getHttpManager().getStrategy(domain).setSupportStrategies(httpsLevels);
                    getHttpManager().setHostLevel(domain, HttpStrategy.levelNames[0]);
                }
            } else {
                if (httpLevels != null) {
                    getHttpManager().getStrategy(domain).setSupportStrategies(httpLevels);
                    getHttpManager().setHostLevel(domain, HttpStrategy.levelNames[3]);
                }
            }
        }
    }

    /**
     * 配置映射过的Https地址
     */
    public void applyDomainMap() {
        // Only the map values (the target addresses) are configured; the keys are ignored. Does
        // nothing until DNS hosts exist.
        if (getHttpManager().hasHosts()) {
            Map<String, String> domainMap = getStorage().getDomainConfigMap();
            if (domainMap != null) {
                for (Map.Entry<String, String> entry : domainMap.entrySet()) {
                    configureDomain(entry.getValue(), excludeStrategyLevels(HttpStrategy.strategyGroupC),
                            excludeStrategyLevels(HttpStrategy.strategyGroupD));
                }
            }
        }
    }

    /**
     * 初始化SharedPreference
     */
    private void initStorageSp() {
        // Runs once per `init()`.
        AppPreferences.getInstance().migrateEncryption(CalravoApplication.getAppContext());
    }

    private void initErrorReporting() {
        // The context check makes repeated calls no-ops once the reporter has been initialized.
        if (!ReportNetworkErrorUtils.getInstance().hasContext()) {
            ReportNetworkErrorUtils.getInstance().initialize(CalravoApplication.getAppContext());
            ReportNetworkErrorUtils.getInstance().setChannel(ErrorReportUtils.getChannel(CalravoApplication.getAppContext()));
        }
    }

    /**
     * Synchronized lazy creation; after `releaseStorage` the next call builds a fresh
     * `AppStateStore`.
     */
    public synchronized AppStateStore getStorage() {
        if (null == storage) {
            storage = new AppStateStore();
        }
        return this.storage;
    }

    /**
     * Clears the activity stack before dropping the reference, so the released store holds no
     * activities.
     */
    public synchronized void releaseStorage() {
        if (null != storage) {
            storage.clearActivityStack();
            storage = null;
        }
    }

    /**
     * 清除App缓存。<br/>
     * 包括Web缓存，图片缓存，多图分享图片缓存。
     */
    public void clearCache() {
        // Clears WebView data, image cache and multi-share files in that order.
        clearWebViewData();
        ImageLoader.getInstance().clearCache();
        MutiShareHelper mutiShareHelper = new MutiShareHelper(CalravoApplication.getAppContext(), true);
        mutiShareHelper.deleteMutiShareFile();
    }

    private void clearWebViewData() {
        // A temporary WebView is created only to clear the shared cache and history, then
        // destroyed before the WebView database files are deleted by name.
        CustomWebView webView = new CustomWebView(CalravoApplication.getAppContext());
        webView.clearCache(true);
        webView.clearHistory();

        WebViewDatabase.getInstance(CalravoApplication.getAppContext()).clearFormData();

        webView.destroy();
        CalravoApplication.getAppContext().deleteDatabase("webView.db");
        CalravoApplication.getAppContext().deleteDatabase("webViewCache.db");
        CalravoApplication.getAppContext().deleteDatabase("webviewCookiesChromium.db");
        CalravoApplication.getAppContext().deleteDatabase("http_auth.db");
    }

    public Resources getResources() {
        return CalravoApplication.getAppContext().getResources();
    }

    public String getString(int resId) {
        return getResources().getString(resId);
    }

    private DaoMaster daoMaster;
    private DaoSession daoSession;

    /**
     * Opens the "calravo-db" database writable on first call and reuses the master afterwards.
     */
    private DaoMaster openDaoMaster(Context context) {
        if (daoMaster == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "calravo-db", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    /**
     * Synchronized. `context` is used only when the master is first opened; later calls return the
     * same session whatever context is passed.
     */
    public synchronized DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = openDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    /**
     * Server time minus local time, in seconds; stays 0 until `setServerTime` receives a positive
     * value.
     */
    long serverTimeOffset = 0;

    /**
     * 用从Response中拿到的服务器的时间，设定服务器时间偏移量。
     *
     * @param serverTime 服务器时间，以秒为单位。
     */
    public void setServerTime(Long serverTime) {
        // Zero or negative values leave the offset unchanged. `serverTime` must be non-null
        // because it is unboxed here. For example, a server value of 1000 with a local time of 990
        // gives an offset of 10.
        if (0 < serverTime) {
            this.serverTimeOffset = serverTime - currentTimeSeconds();
        }
    }

    /**
     * 获取服务器时间，单位：秒
     */
    public Long getServerTimeSeconds() {
        // Continuing that example, a local time of 995 returns 1005.
        return this.serverTimeOffset + currentTimeSeconds();
    }

    /**
     * 获取服务器时间，单位：毫秒
     */
    public Long getServerTimeMillis() {
        // Derived from whole seconds, so the last three digits are always 0.
        return this.getServerTimeSeconds() * 1000;
    }

    /**
     * 获取本地的秒单位的时间
     */
    private long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public void setUserToken(String token) {
        // Writes only when the token is non-null and differs from the stored one; null cannot
        // clear it.
        if (token != null && !token.equals(getUserToken())) {
            AppPreferences.getInstance().setUserToken(CalravoApplication.getAppContext(), token);
        }
    }

    public String getUserToken() {
        return AppPreferences.getInstance().getUserToken(CalravoApplication.getAppContext());
    }

    public void setSessionId(String sessionId) {
        // Null or empty IDs are ignored, so a stored session ID cannot be cleared through this
        // method.
        if (!TextUtils.isEmpty(sessionId)) {
            AppPreferences.getInstance().setSessionId(CalravoApplication.getAppContext(), sessionId);
        }
    }

    public String getSessionId() {
        return AppPreferences.getInstance().getSessionId(CalravoApplication.getAppContext());
    }

    public boolean isStrictMode() {
        return strictMode;
    }

    public void setStrictMode(boolean isStrictMode) {
        this.strictMode = isStrictMode;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean isOffline) {
        this.offline = isOffline;
    }

    /**
     * 设置Settings信息
     */
    public void setSettings(Settings settings) {
        // The settings are stored encoded, then the network config is re-applied. The config steps
        // call `getSettings()`, which now returns this new object.
        this.settings = settings;
        AppPreferences.getInstance().setSettingsJson(CalravoApplication.getAppContext(),
                StringCodec.encode(JsonUtils.toJson(this.settings)));
        // 应用新设置中的网络策略
        applyNetworkConfig();
    }

    /**
     * 获取Settings信息
     */
    public Settings getSettings() {
        // Never returns null: it falls back from the cached object to the stored JSON, then to
        // `DefaultSettings`, and caches whichever it produces.
        if (this.settings != null) {
            return this.settings;
        }

        String json = StringCodec.decode(AppPreferences.getInstance().getSettingsJson(CalravoApplication.getAppContext()));
        this.settings = JsonUtils.fromJson(json, Settings.class);
        if (this.settings != null) {
            return this.settings;
        }
        this.settings = new DefaultSettings();
        return this.settings;
    }

    public SettingsDynamic getSettingsDynamic() {
        if (this.settingsDynamic == null) {
            // The default built when nothing is stored or parsing fails carries an empty
            // `TencentActionConfig`, so its ad config is not null.
            String json = StringCodec.decode(AppPreferences.getInstance().getSettingsDynamic(CalravoApplication.getAppContext()));
            this.settingsDynamic = JsonUtils.fromJson(json, SettingsDynamic.class);
            if (settingsDynamic == null) {
                settingsDynamic = new SettingsDynamic();
                TencentActionConfig tencentActionConfig = new TencentActionConfig();
                settingsDynamic.setTxAdConf(tencentActionConfig);
            }
        }
        return this.settingsDynamic;
    }

    public void setSettingsDynamic(SettingsDynamic settingsDynamic) {
        this.settingsDynamic = settingsDynamic;
        // A null value clears only the in-memory copy; the next `getSettingsDynamic` reloads the
        // last stored JSON.
        if (this.settingsDynamic != null) {
            // 保存SettingsDynamic
            AppPreferences.getInstance().setSettingsDynamic(CalravoApplication.getAppContext(),
                    StringCodec.encode(JsonUtils.toJson(this.settingsDynamic)));
        }
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        // Each change is logged before being stored.
        Logger.info("Front[]", "setCategoryId-->" + categoryId);
        this.categoryId = categoryId;
    }

    /**
     * Runs the setup only once. It starts the provider service named by a string resource,
     * restricted to this package; a failure to start is logged and registration continues. It then
     * registers one receiver for download-complete broadcasts on the application context.
     */
    public void ensureDownloadReceiver() {
        if (downloadReceiver == null) {

            Intent providerIntent = new Intent(CalravoApplication.getAppContext().getResources().getString(R.string
                    .provider_action));
            providerIntent.setPackage(CalravoApplication.getAppContext().getPackageName());
            try {
                CalravoApplication.getAppContext().startService(providerIntent);
            } catch (Exception e) {
                Logger.error("downloadService", "permission error: " + e.getMessage());
            }

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            downloadReceiver = new DownLoadBroadcastReceiver();
            CalravoApplication.getAppContext().registerReceiver(downloadReceiver, intentFilter);
        }
    }

    /**
     * Never returns null, since it ensures the receiver exists first.
     */
    public DownLoadBroadcastReceiver getDownloadReceiver() {
        ensureDownloadReceiver();
        return downloadReceiver;
    }


    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Returns a new handler on every call.
     */
    public com.calravo.core.activity.ActivityCallbacks createActivityHelper() {
        return new com.calravo.purchase.app.activity.BackTemplateHandler();
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }


    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * Keyed by the context's class name, so a second registration from the same class replaces the
     * first.
     */
    public void registerLifecycleListener(Context context, com.calravo.purchase.app.receiver.ActivityCallback listener) {
        putLifecycleListener(context.getClass().getName(), listener);
    }

    private void putLifecycleListener(String key, com.calravo.purchase.app.receiver.ActivityCallback listener) {
        // The map holds only a weak reference, so it does not keep the listener alive.
        lifecycleListeners.put(key, new WeakReference<com.calravo.purchase.app.receiver.ActivityCallback>(listener));
        Logger.warn("yedr[APP]", "registerActivityLifecycleListener for " + key);
    }

    public WeakReference<com.calravo.purchase.app.receiver.ActivityCallback> getLifecycleListener(String key) {
        return lifecycleListeners.get(key);
    }

    /**
     * Removes the entry only while its listener is still reachable; an entry whose referent has
     * been cleared stays in the map.
     */
    public void unregisterLifecycleListener(String key) {
        WeakReference<com.calravo.purchase.app.receiver.ActivityCallback> listener = getLifecycleListener(key);
        if (listener != null && listener.get() != null) {
            lifecycleListeners.remove(key);
            Logger.warn("yedr[APP]", "unRegisterActivityLifecycleListener for " + key);
        }
    }

    public void setAlternateMode(boolean alternateMode) {
        isAlternateMode = alternateMode;
    }

    /**
     * App由外部（微信）直接调起到某个页面
     */
    public void setLaunchedExternally(boolean launchedExternally) {
        // Only stored here; no method of this class reads the flag.
        this.launchedExternally = launchedExternally;
    }

    /**
     * Replaced by each call; no method of this class reads it.
     */
    public void setPayEvent(SystemSyncResponse.SyncData.PayEvent payEvent) {
        this.payEvent = payEvent;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    /**
     * Only stored here; no validation or persistence.
     */
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
