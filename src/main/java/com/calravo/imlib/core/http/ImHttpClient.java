/*
 * Sends IM API requests as form-encoded POSTs through a shared OkHttp client. When a request fails
 * in a way that suggests DNS trouble, it gathers DNS and trace-route diagnostics and reports them.
 * init must run first: it installs a client with doubled timeouts, a tracing interceptor and the
 * SmartDns resolver. A qualifying failure sets dnsHijacked, which lets SmartDns use the configured
 * resolver instead of the system one and marks reports. That failure also queues a RetryTask,
 * which a background thread turns into a DnsError and sends through DnsErrorReporter.
 */
package com.calravo.imlib.core.http;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.calravo.core.networks.client.HttpClientProvider;
import com.calravo.core.networks.dns.HijackDetectingDns;
import com.calravo.core.networks.dns.HybridDns;
import com.calravo.core.networks.exception.NetExceptionUtils;
import com.calravo.core.networks.exception.NetWorkErrorFactory;
import com.calravo.core.networks.exception.WrappterDnshijackingException;
import com.calravo.core.networks.okhttp.OkHttpManager;
import com.calravo.core.networks.okhttp.callback.GenericCallback;
import com.calravo.core.networks.trace.DnsError;
import com.calravo.core.networks.trace.DnsErrorReporter;
import com.calravo.core.networks.trace.IpModule;
import com.calravo.core.networks.trace.NetworkTraceInterceptor;
import com.calravo.core.utils.crash.CrashLogger;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.imlib.core.IMManager;
import com.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.netease.LDNetDiagnoService.LDNetDiagnoService;
import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.local.DnshijackingException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class ImHttpClient implements HttpRequester {

    private static final String TAG = "IM_CHAT";

    private Context context;
    private HijackDetectingDns dnsResolver;
    /**
     * enqueueDnsReport adds tasks from the callback thread, and a single worker thread blocks on
     * take() to remove them.
     */
    private BlockingDeque<RetryTask> taskQueue = new LinkedBlockingDeque<>();
    /**
     * looping marks that the worker thread is running, and looperPrepared records that
     * Looper.prepare has run on that thread. Both are cleared when the thread is interrupted, so a
     * new thread prepares its own Looper.
     */
    private boolean looping;
    private boolean looperPrepared;
    /**
     * Set to true on the first qualifying failure and never reset in this class, so it stays true
     * for the life of this client.
     */
    private boolean dnsHijacked;
    private DnsErrorReporter traceReporter;

    public ImHttpClient init(Context context) {
        this.context = context;
        OkHttpClient client = HttpClientProvider.getInstance().getClient();
        dnsResolver = new SmartDns(context);
        // Derives from the shared client so its other settings carry over, and doubles the
        // timeouts, e.g. a 10000 ms read timeout becomes 20000 ms.
        OkHttpClient newClient = client.newBuilder()
                .writeTimeout(client.writeTimeoutMillis() * 2, TimeUnit.MILLISECONDS)
                .readTimeout(client.readTimeoutMillis() * 2, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new NetworkTraceInterceptor())
                .dns(dnsResolver)
                .build();
        // Replaces the client that OkHttpManager uses for later requests, including the postString
        // calls in doRequest.
        OkHttpManager.getInstance().setClient(newClient);
        return this;
    }

    @Override
    public <T> void request(String url, String params, Class<T> t , final HttpCallback<T> listener) {
        doRequest(url, params, t, listener, false);
    }

    private <T> void doRequest(String url, String params, Class<T> t, final HttpCallback<T> listener, boolean retry) {
        // params is sent unchanged as the body, so it must already be form-encoded, like the
        // strings ImApi's builders produce.
        OkHttpManager.postString().mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .url(url)
                .content(params)
                .build()
                .execute(new JsonCallback(t, listener));
    }

    private void enqueueDnsReport(String host, final String url) {
        // Without a report URL or a resolver there is nowhere to report and nothing to inspect, so
        // no task is queued and no thread is started.
        if (TextUtils.isEmpty(IMManager.getInstance().getReportUrl()) || dnsResolver == null) {
            return;
        }
        try {
            taskQueue.add(new RetryTask(url, host));
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        // a single worker thread drains the queue until it is interrupted
        if (!looping) {
            // Tasks are handled one at a time in queue order, so a slow trace route delays the
            // reports behind it.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (true) {
                        try {
                            Logger.debug(TAG, "start looping url:" + url);
                            RetryTask task = taskQueue.take();
                            Logger.debug(TAG, "start handle next task， url:" + url);
                            if (task != null) {
                                handleTask(task);
                            }
                        } catch (InterruptedException e) {
                            if (e != null) {
                                e.printStackTrace();
                            }
                            looping = false;
                            looperPrepared = false;
                            break;
                        }
                    }
                }
            };
            thread.start();
            looping = true;
        }
    }


    private void handleTask(RetryTask task) {
        // A DnsError is built only when the resolver flags the host as hijacked; otherwise both
        // steps return null and nothing is reported.
        DnsError error = buildDnsError(task.getUrl(), task.getHost());
        error = traceRoute(error , task.getHost());
        if (error != null) {
            Logger.debug(TAG, "开始上报异常：" + error.toString());
            getReporter().reportDns(error);
        }
    }


    private DnsError buildDnsError(String url, String host){
        DnsError dnsError = null;
        if(dnsResolver != null && dnsResolver.isHijacked(host)){
            dnsError = new DnsError();
            dnsError.setDnsServer(dnsResolver.getDnsServer(host));
            dnsError.setDnsResult(dnsResolver.getDnsResult(host));
            IpModule module = new IpModule();
            module.setRemoteIp("");
            module.setLocalIp(NetworkUtils.getLocalIpAddress(context));
            dnsError.setIp(module);
            dnsError.setUrl(url);
            // The request time is fixed at 0, and the receive time is the moment the report is
            // built.
            dnsError.setSentRequestAtMillis(0L);
            dnsError.setReceivedResponseAtMillis(System.currentTimeMillis());
            dnsError.setNetworkType(NetworkUtils.getNetworkType(context));
            dnsError.setClientType(DeviceUtils.getPlatform());
            dnsError.setHost(host);
            dnsError.setThirdPartDnsServer(dnsResolver.getThirdPartDnsServer(host));
            dnsError.setThirdPartDnsResult(dnsResolver.getThirdPartDnsResult(host));
            if(dnsHijacked){
                if(url.startsWith("https://")){
                    dnsError.setStrategyLevel("https_udpdns");
                }else{
                    dnsError.setStrategyLevel("http_udpdns");
                }
            }else{
                if(url.startsWith("https://")){
                    dnsError.setStrategyLevel("https");
                }else{
                    dnsError.setStrategyLevel("http");
                }
            }
        }
        return dnsError;
    }

    public DnsError traceRoute(DnsError dnsError,String  host) {
        if (dnsError != null && context != null) {
            // Looper.prepare throws if it is called twice on one thread, so this flag limits it to
            // once per worker thread.
            if (!looperPrepared) {
                Looper.prepare();
                looperPrepared = true;
            }
            LDNetDiagnoService _netDiagnoService = new LDNetDiagnoService(context, host, new LDNetDiagnoListener() {
                @Override
                public void OnNetDiagnoFinished(String s) {

                }

                @Override
                public void OnNetDiagnoUpdated(String s) {

                }
            });
            _netDiagnoService.setIfUseJNICTrace(true);
            _netDiagnoService.setIfUseJNICConn(true);
            _netDiagnoService.startNetDiagnosis();
            // The log collected by the diagnosis run is attached as the trace route; both listener
            // callbacks are empty, so getLogInfo is the only output used.
            dnsError.setTraceRoute(_netDiagnoService.getLogInfo());
        } else {
            dnsError = null;
        }
        return dnsError;
    }

    public DnsErrorReporter getReporter() {
        // Created lazily; buildResolvers drops it, so the next report uses a new reporter.
        if (traceReporter == null) {
            traceReporter = new DnsErrorReporter();
        }

        return traceReporter;
    }

    private class JsonCallback<T> extends GenericCallback<T> {

        private HttpCallback<T> listener;

        public JsonCallback(Class<T> tClass, HttpCallback<T> listener) {
            super(tClass);
            this.listener = listener;
        }

        @Override
        public void onResponse(T response, int id) {
            if (listener != null) {
                listener.onSuccess(response);
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            if (listener != null) {
                // The caller hears of the failure before any DNS check, and the DNS check is
                // skipped entirely when no listener was given.
                listener.onFailure(NetWorkErrorFactory.create(e));

                if(IMManager.getInstance().getContext() != null && NetworkUtils.isNetworkAvailable(IMManager.getInstance().getContext())){
                    // A failure counts as a DNS suspect only while the device has a network.
                    // FileNotFoundException is excluded, and NetExceptionUtils decides for every
                    // other exception.
                    if(!(e instanceof FileNotFoundException) && NetExceptionUtils.shouldCheckDns(e)) {
                        dnsHijacked = true;
                        String host = call.request().url().host();
                        String url = call.request().url().toString();
                        enqueueDnsReport(host, url);
                    }
                }
            }
        }
    }


    private class RetryTask {
        private String url;
        private String host;

        public RetryTask(String url , String host) {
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


    private class SmartDns extends HybridDns {

        /**
         * A copy of the server list the resolvers were last built from, compared on each lookup to
         * detect changes.
         */
        private List<String> lastDnsServers = new ArrayList<>();

        public SmartDns(Context context) {
            super(context);
        }

        @Override
        public List<InetAddress> lookup(String host) throws UnknownHostException {
            List<InetAddress> result = null;
            Logger.debug(TAG, "lookup[" + host + "]dns.");
            synchronized (this) {
                // Synchronized so that concurrent lookups don't rebuild the resolvers at the same
                // time. The lists are compared element by element, so only a changed list triggers
                // a rebuild.
                if(IMManager.getInstance().getDnsServers() != null && !lastDnsServers.equals(IMManager.getInstance().getDnsServers())){
                    Logger.debug(TAG, "update dns servers.");
                    buildResolvers();
                }
            }

            // The configured resolver is used only when HTTP DNS is enabled, a resolver exists and
            // a failure has set dnsHijacked; otherwise the system resolver answers.
            if (IMManager.getInstance().isHttpDnsEnabled() && getResolver() != null && dnsHijacked) {
                try {
                    Logger.debug(TAG, "use happy dns parse dns.");
                    InetAddress[] addressArray = getResolver().queryInetAdress(new Domain(host));
                    result = Arrays.asList(addressArray);
                } catch (DnshijackingException e) {
                    CrashLogger.log(e != null ? e.getMessage() : "");
                    // A detected hijack is logged and then rethrown wrapped. Other IO failures
                    // become UnknownHostException, the only checked exception lookup declares.
                    throw new WrappterDnshijackingException(e);
                } catch (IOException e) {
                    throw new UnknownHostException(e != null ? e.getMessage() : "");
                }
            } else {
                Logger.debug(TAG, "use system dns parse dns.");
                result = SYSTEM.lookup(host);
            }

            return result;
        }

        private void buildResolvers() {
            // The old resolvers are cleared first. With a null or empty list, lastDnsServers stays
            // empty, so an empty list compares equal on the next lookup and the rebuild does not
            // repeat.
            clear(0);
            lastDnsServers.clear();
            if(IMManager.getInstance().getDnsServers()!= null && IMManager.getInstance().getDnsServers().size() > 0){
                lastDnsServers.addAll(IMManager.getInstance().getDnsServers());
                setDnsServers(IMManager.getInstance().getDnsServers().toArray(new String[0]));
                reset();
                // Dropping the reporter makes getReporter build a fresh one after the server list
                // changes.
                traceReporter = null;
            }
        }
    }

}
