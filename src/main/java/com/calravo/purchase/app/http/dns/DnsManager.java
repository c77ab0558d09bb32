/*
 * Tracks a per-url HTTP strategy level, downgrades it when DNS hijacking is detected, and reports
 * those incidents. Failed requests enter through onRequestFailed, which filters them and queues a
 * DnsTask. A single background worker takes tasks in order, checks the host with the
 * hijack-detecting resolver, and downgrades the strategy, switching the ApiUrls family to http at
 * levels three to five. It then builds a DnsError, attaches a traceroute log and hands the error
 * to the reporter. Strategies are created lazily in a map keyed by the Base64 form of the url.
 */
package com.calravo.purchase.app.http.dns;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.calravo.core.networks.dns.HijackDetectingDns;
import com.calravo.core.networks.exception.NetExceptionUtils;
import com.calravo.core.networks.trace.DnsError;
import com.calravo.core.networks.trace.DnsErrorReporter;
import com.calravo.core.networks.trace.IpModule;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.encoding.Base64Utils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.purchase.app.http.ApiUrls;
import com.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.netease.LDNetDiagnoService.LDNetDiagnoService;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import okhttp3.Call;

public class DnsManager {
    private String currentHost;
    private boolean traceLooperReady;
    private boolean workerStarted;
    private Context context;
    private HijackDetectingDns dnsResolver;
    private DnsErrorReporter dnsTracer;
    /**
     * Starts as a one-element array, so hasHosts is true until setHosts supplies null or an empty
     * array.
     */
    private String[] hosts = new String[]{""};
    // 每个域名缓存的策略等级
    private Map<String, String> cachedLevels = new HashMap<>();
    /**
     * Unbounded queue shared by callers of enqueueTask and the single worker thread.
     */
    private BlockingDeque<DnsTask> pendingTasks = new LinkedBlockingDeque<>();
    private List<String> supportStrategies = new ArrayList<>();
    /**
     * Created lazily by getStrategyMap. clearStrategies empties it, so later lookups build fresh
     * strategies that use the current support list.
     */
    private Map<String, HttpStrategy> strategyMap;

    public DnsManager() {
        // The default support list holds only the level-three name, so new strategies have a
        // single level until setSupportStrategies replaces the list.
        supportStrategies.add(HttpStrategy.levelNames[3]);
    }

    public boolean hasHosts() {
        return hosts != null && hosts.length > 0;
    }

    public boolean hasCurrentHost() {
        return !TextUtils.isEmpty(currentHost);
    }

    public DnsErrorReporter getDnsTracer() {
        if (dnsTracer == null) {
            dnsTracer = new DnsErrorReporter();
        }
        return dnsTracer;
    }

    public void setHosts(String[] hs) {
        this.hosts = hs;
    }

    /**
     * Records the level a request starts with, keyed by the encoded url. The key is passed to
     * getStrategy, which encodes it again; downgradeStrategy does the same, so both methods read
     * the same strategy entry.
     */
    public void cacheCurrentLevel(String url) {
        String key = this.normalizeHost(url);
        cachedLevels.put(key, this.getStrategy(key).getCurrentStrategy());
    }

    public void clearStrategies() {
        Logger.debug("dns", "");
        if (strategyMap != null) strategyMap.clear();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDnsResolver(HijackDetectingDns dnsResolver) {
        this.dnsResolver = dnsResolver;
    }

    public void setSupportStrategies(List<String> supportStrategies) {
        // A null or empty list falls back to all six level names as a fixed-size list. Strategies
        // already built keep the list they were given, so clearStrategies is needed before the new
        // list takes effect for them.
        if (supportStrategies == null || supportStrategies.size() == 0) {
            this.supportStrategies = Arrays.asList(HttpStrategy.levelNames);
            Logger.debug("dns", "" + this.supportStrategies.toString());
        } else {
            this.supportStrategies = supportStrategies;
            Logger.debug("dns", "" + this.supportStrategies.toString());
        }
    }

    /**
     * 当前处理的域名。
     */
    public void setCurrentHost(String currentHost) {
        // The host also becomes the reporter's upload URL. buildDnsError returns null while no
        // current host is set.
        this.currentHost = currentHost;
        this.getDnsTracer().setUploadUrl(currentHost);
        Logger.debug("dns", "" + currentHost);

    }

    private Map<String, HttpStrategy> getStrategyMap() {
        if (strategyMap == null) {
            strategyMap = new HashMap<>();
        }
        return strategyMap;
    }

    private String normalizeHost(String url) {
        // Encoding is the whole normalisation, so different urls for the same host get different
        // keys.
        return Base64Utils.encode(url);

    }

    /**
     * 获取指定URL策略
     */
    public HttpStrategy getStrategy(String url) {
        String key = normalizeHost(url);
        // Creates and registers a strategy on first use. Its setSupportStrategies call also moves
        // it to the level-three name when that name is in the list.
        HttpStrategy strategy = getStrategyMap().get(key);
        if (strategy == null) {
            strategy = new HttpStrategy(key);
            strategy.setSupportStrategies(supportStrategies);
            strategyMap.put(key, strategy);
        }
        Logger.debug("dns", key + "" + strategy.toString());
        return strategy;
    }

    /**
     * 设置指定URL的策略等级
     */
    public void setHostLevel(String url, String level) {
        Logger.debug("dns", "" + url + "" + level);
        // Uses the same double encoding as downgradeStrategy, so it targets the entry that method
        // changes. A level name missing from the support list is ignored.
        this.getStrategy(normalizeHost(url)).setCurrentStrategy(level);
    }

    /**
     * 降级当前策略
     */
    public synchronized void downgradeStrategy(String url) {
        String key = normalizeHost(url);
        Logger.debug("dns", "当前缓存的等级: " + cachedLevels.get(key) + " 当前的请求等级: " + this.getStrategy(key).getCurrentStrategy());
        // Downgrades only while the strategy still sits at the level cached for this url, so
        // several failures from requests that started at the same level move it down only once.
        // cacheCurrentLevel must have run for the url first, because the cached value is
        // dereferenced here.
        if (cachedLevels.get(key).equals(this.getStrategy(key).getCurrentStrategy())) {
            this.getStrategy(key).degradeLevel();
            String newLevel = this.getStrategy(key).getCurrentStrategy();
            String[] levelNames = HttpStrategy.levelNames;
            Logger.debug("dns", key + "】的策略, 降级后等级:" + newLevel);
            // At levels three, four and five the host's ApiUrls family is switched to http, which
            // also records the fallback there.
            if (levelNames[3] == newLevel || levelNames[4] == newLevel || levelNames[5] == newLevel) {
                //降级后为http请求方案。
                ApiUrls.applyHost(url, false);
                Logger.debug("dns", "" + url + "");
            }
        }
    }

    public void onRequestFailed(final Call call, final Exception exception) {
        if (call != null && exception != null) {
            // A missing-file error, an absent resolver, no hosts, no network, or an exception that
            // NetExceptionUtils does not flag for a DNS check each ends processing here without
            // queueing.
            if (exception instanceof FileNotFoundException) return;
            if (dnsResolver == null) return;

            Logger.debug("dns", "" + exception + ", message:" + exception.getMessage());
            if (!hasHosts()) {
                Logger.debug("dns", "");
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(context) || !NetExceptionUtils.shouldCheckDns(exception)) {
                return;
            }
            String url = call.request().url().toString();
            // Both the full url and its host are queued; the check itself runs later on the worker
            // thread.
            this.enqueueTask(url, call.request().url().host());
        }
    }

    /**
     * 加入dns异常任务，并按需启动处理线程
     */
    public void enqueueTask(String url, String host) {
        try {
            // Any exception from the add is printed and swallowed, and the worker check below
            // still runs.
            pendingTasks.add(new DnsTask(url, host));
        } catch (Exception e) {
            if (e != null) e.printStackTrace();
        }

        //只需要启动一个worker即可。单线程方式
        if (!workerStarted) {
            // One worker serves all tasks. It blocks in take and loops until it is interrupted;
            // both flags are then reset, so the next enqueue starts a new worker, which prepares
            // its own Looper.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        //noinspection InfiniteLoopStatement
                        while (true) {
                            Logger.debug("dns", "start looping url:" + url);
                            DnsTask task = pendingTasks.take();
                            Logger.debug("dns", "start handle next task， url:" + url);
                            if (task != null) handleTask(task);
                        }
                    } catch (InterruptedException e) {
                        if (e != null) e.printStackTrace();
                        workerStarted = false;
                        traceLooperReady = false;
                    }
                }
            }.start();
            workerStarted = true;
        }
    }

    private void handleTask(DnsTask task) {
        // buildDnsError returns null when no hijack is found or no current host is set, and
        // runTraceRoute passes that null through, so only detected hijacks are reported.
        DnsError dnsError = buildDnsError(dnsResolver, context, task.getUrl(), task.getHost());
        dnsError = runTraceRoute(context, dnsError, task.getHost());
        if (dnsError != null) {
            Logger.debug("dns", "开始上报异常：" + dnsError.toString());
            getDnsTracer().reportDns(dnsError);
        }
    }

    /**
     * 检测到dns异常时降级策略并构建异常信息，否则返回null
     */
    public DnsError buildDnsError(HijackDetectingDns dnsResolver, Context appctx, String url, String host) {
        DnsError dnsError = null;
        if (dnsResolver != null && appctx != null) {
            if (dnsResolver.isHijacked(host)) {
                // The strategy is downgraded before the current-host check, so a hijack lowers the
                // level even when no report can be sent.
                downgradeStrategy(url);
                if (!hasCurrentHost()) return null;
                dnsError = new DnsError();
                //当前dns解析使用server
                dnsError.setDnsServer(dnsResolver.getDnsServer(host));
                dnsError.setDnsResult(dnsResolver.getDnsResult(host));
                IpModule ipModule = new IpModule();
                // No request reached a server, so the remote IP stays empty and the sent time is
                // zero, while the received time is the moment of detection.
                ipModule.setRemoteIp("");
                ipModule.setLocalIp(NetworkUtils.getLocalIp(appctx));
                dnsError.setIp(ipModule);
                dnsError.setUrl(url);
                //还没发送请求。
                dnsError.setSentRequestAtMillis(0L);
                dnsError.setReceivedResponseAtMillis(System.currentTimeMillis());
                dnsError.setNetworkType(NetworkUtils.getNetworkType(appctx));
                dnsError.setClientType(DeviceUtils.getClientType());
                dnsError.setStrategyLevel(this.getStrategy(url).getCurrentStrategy());
                dnsError.setHost(host);

                dnsError.setThirdPartDnsServer(dnsResolver.getThirdPartDnsServer(host));
                dnsError.setThirdPartDnsResult(dnsResolver.getThirdPartDnsResult(host));
            }
        }

        return dnsError;
    }

    public DnsError runTraceRoute(Context context, DnsError dnsError, String url) {
        if (dnsError == null || context == null) {
            return null;
        }

        // Looper.prepare throws if the thread already has a Looper, so this flag limits it to one
        // call on the worker thread. The interrupt handler clears the flag for the next worker.
        if (!traceLooperReady) {
            Looper.prepare();
            traceLooperReady = true;
        }

        // The target passed in is the task's host string. Both listener callbacks are empty, so
        // the result is read from getLogInfo once startNetDiagnosis returns.
        LDNetDiagnoService tracerService = new LDNetDiagnoService(context, url, new LDNetDiagnoListener() {
            @Override
            public void OnNetDiagnoFinished(String result) {

            }

            @Override
            public void OnNetDiagnoUpdated(String log) {

            }
        });

        tracerService.setIfUseJNICTrace(true);
        tracerService.setIfUseJNICConn(true);

        tracerService.startNetDiagnosis();
        dnsError.setTraceRoute(tracerService.getLogInfo());
        return dnsError;
    }

    //内部类表示dns 异常任务。
    private class DnsTask {
        private String url;
        private String host;

        public DnsTask(String url, String host) {
            this.url = url;
            this.host = host;
        }

        public String getUrl() {
            return url;
        }

        public String getHost() {
            return host;
        }
    }

}
