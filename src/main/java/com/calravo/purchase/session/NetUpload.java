/*
 * Background service that runs stat and settings work on its own HandlerThread. Callers send an
 * action with an optional string through sendAction. onStartCommand queues it on the handler, so
 * actions run one at a time, in order, off the main thread. While the service is alive,
 * periodicUpload asks the UploadPolicy to upload every policy interval. uploadStats sends stored
 * packages in turn until none remain or one fails.
 */
package com.calravo.purchase.session;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.statistic.culiustat.CalravoStat;

/**
 * 后台上传服务：统计事件的存储与上传、Settings的请求。
 * 其他模块用 {@link #sendAction(Context, String, String)} 发来动作，动作在服务自己的线程上执行；
 * 服务运行期间按 {@link UploadPolicy} 的周期触发上传。
 */
public class NetUpload extends Service {

    public static final String ACTION_STAT_SAVE = "action_stat_save";
    public static final String ACTION_STAT_UPLOAD = "action_stat_upload";
    public static final String ACTION_APP_EXIT = "action_app_exit";
    public static final String ACTION_REQUEST_SETTINGS = "action_request_settings";
    public static final String ACTION_NEW_ACTIVATE_USER_UPLOAD = "action_new_activate_user_upload";
    public static final String EXTRA_PARAM = "extra_param";

    private HandlerThread thread;
    private Handler handler;
    private UploadPolicy policy;

    /**
     * The interval is read again on each run, so a policy that changes it takes effect from the
     * next round. The runnable reposts itself until onDestroy removes it.
     */
    private final Runnable periodicUpload = new Runnable() {
        @Override
        public void run() {
            policy.triggerUpload();
            handler.postDelayed(this, policy.getInterval() * 1000L);
        }
    };

    public static void sendAction(Context context, String action, String param) {
        Intent intent = new Intent(context, NetUpload.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_PARAM, param);
        try {
            context.startService(intent);
        } catch (Exception e) {
            // 后台时系统可能不允许启动服务
            Logger.warn("NetUpload start failed: " + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("NetUpload");
        thread.start();
        handler = new Handler(thread.getLooper());
        policy = new SessionUploader(this);
        // The first periodic upload comes one full interval after creation, not at once.
        handler.postDelayed(periodicUpload, policy.getInterval() * 1000L);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or missing action is ignored. START_NOT_STICKY means that if the process
        // is killed the service is not restarted with a null intent.
        if (intent != null && intent.getAction() != null) {
            final String action = intent.getAction();
            final String param = intent.getStringExtra(EXTRA_PARAM);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleAction(action, param);
                }
            });
        }
        return START_NOT_STICKY;
    }

    void handleAction(String action, String param) {
        Logger.debug("NetUpload", "action-->" + action + "; param-->" + param);
        // param is only logged; no action uses it. Unknown actions do nothing.
        if (ACTION_STAT_SAVE.equals(action)) {
            CalravoStat.getInstance().flushSessions();
        } else if (ACTION_STAT_UPLOAD.equals(action) || ACTION_NEW_ACTIVATE_USER_UPLOAD.equals(action)) {
            uploadStats();
        } else if (ACTION_APP_EXIT.equals(action)) {
            // App exit goes to the policy, not to this class's onAppExit.
            policy.onAppExit();
        } else if (ACTION_REQUEST_SETTINGS.equals(action)) {
            requestSettings();
        }
    }

    /**
     * App退出：存下队列中的事件并上传
     */
    public void onAppExit() {
        uploadStats();
    }

    /**
     * 有网络时上传
     */
    public void onNetworkChanged() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            uploadStats();
        }
    }

    public void requestSettings() {
        new SettingsModel(null).loadSettings(ApiUrls.apiUrl);
    }

    /**
     * 按包上传存储的事件，直到没有剩余事件或某次上传失败
     */
    public void uploadStats() {
        CalravoStat stat = CalravoStat.getInstance();
        // With uploading closed, sessions are only flushed and nothing is sent.
        if (!stat.isUploadOpen()) {
            stat.flushSessions();
            return;
        }
        String json;
        // Each round sends one package. With three packages and a failed second response, the
        // third is not sent in this call.
        while ((json = stat.buildSessionPackageJson()) != null) {
            // execute blocks on the network, so this loop belongs on the service thread, as
            // handleAction runs it.
            String response = new StatUploader(stat.getUrl(), json).execute();
            if (TextUtils.isEmpty(response) || !stat.onUploadResponse(response)) {
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the handler first stops periodicUpload from posting itself again before the
        // thread quits.
        handler.removeCallbacksAndMessages(null);
        thread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
