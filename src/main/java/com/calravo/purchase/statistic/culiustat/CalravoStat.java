/*
 * Collects custom tracking events in memory and turns them into upload packages. onEvent puts a
 * StatisEvent into the EventQueue it shares with SessionManager, and on every tenth queued event
 * it sends action_stat_save through NetUpload. buildSessionPackageJson first drains the queue into
 * the database store, then reads one session's pending events as a package. onUploadResponse marks
 * that same package uploaded once the server answers with code 200. Limits come from the app
 * settings at construction, and updateConfig can replace them later, also switching the Umeng
 * event gate.
 */
package com.calravo.purchase.statistic.culiustat;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.model.Statis;
import com.calravo.purchase.session.NetUpload;
import com.calravo.purchase.session.StatUploader;
import com.calravo.purchase.session.UrlRequest;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.model.SessionFactory;
import com.calravo.purchase.statistic.culiustat.model.SessionPackage;
import com.calravo.purchase.statistic.culiustat.model.StatisEvent;

/**
 * 自定义埋点统计接口
 */
public class CalravoStat {

	/**
	 * volatile lets the double-checked locking in getInstance publish only a fully constructed
	 * instance.
	 */
	private static volatile CalravoStat instance = null;

	private SessionManager sessionManager;
	private EventQueue eventQueue;

	private Context context;
	/**
	 * Set by trackBreak and cleared by trackResume, so a resume event is recorded only after a
	 * break.
	 */
	private boolean paused = false;

	private boolean enabled = true; // 是否开启本地日志
	private boolean uploadOpen = true; //是否开启上传
	private String url; // endpoint
	/**
	 * The maximum number of events per upload package; setPackageLength keeps it at 2 or more.
	 */
	private int packageLength = 10; // 日志发送包大小
	private int mobileTimeInterval = 600; // 3G/4G网络发送周期
	private int wifiTimeInterval = 50; // WIFI网络发送周期
	private int eventLimit = 500; // 本地文件log存储最大长度

	/**
	 * 单例
	 */
	private CalravoStat(Context context) {
		// Order matters here. eventQueue must exist before initSessionManager hands it to
		// SessionManager, and sessionManager must exist before loadStatisConfig calls
		// setClearInterval on it.
		this.context = context;
		this.eventQueue = new EventQueue();
		initSessionManager();
		this.loadStatisConfig();
	}

	public static CalravoStat getInstance() {
		if (instance == null) {
			synchronized (CalravoStat.class) {
				if (instance == null) {
					instance = new CalravoStat(CalravoApplication.getAppContext());
				}
			}
		}
		return instance;
	}

	public static void resetInstance() {
		// No locking is used here. The next getInstance builds a new instance with its own empty
		// queue and session manager.
		instance = null;
	}

	public static void uploadSessionEvent(String url, String data) {
		if (!TextUtils.isEmpty(url)) {
			(new StatUploader(url, data)).upload();
		}
	}

	public static void requestUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			(new UrlRequest(url)).send();
		}
	}

	/**
	 * 用户打开application启动时的埋点
     */
	public void trackStartup() {
		onEvent("purchase://app/startup");
	}

	/**
	 * 用户关闭application的埋点
	 */
	public void trackExit() {
		// The exit event is queued before the exit action is sent.
		onEvent("purchase://app/exit");
		NetUpload.sendAction(context, "action_app_exit", null);
	}

	/**
	 * 加载日志配置项
     */
	private void loadStatisConfig() {
		updateConfig(AppManager.getInstance().getSettings().getStatis());
		onStatisApplied();
	}

	/**
	 * 结果配置，应用
	 *
	 * @param statis
     */
	public void updateConfig(Statis statis) {
		// A null config leaves every current setting unchanged, including the Umeng gate.
		if (statis == null) {
			return;
		}
		setEnabled(statis.isNativeLogOpen());
		setUploadOpen(statis.isUploadOpen());
		// setUrl ignores empty values, while the setters below clamp small values upward instead
		// of rejecting them.
		setUrl(statis.getUrl());
		setMobileTimeInterval(statis.getMobileTimeInterval());
		setWifiTimeInterval(statis.getWifiTimeInterval());
		setClearInterval(statis.getEffectiveTime());
		setPackageLength(statis.getPackageLength());
		UmengStat.setEnabled(statis.isUmengStatOpen());
		onStatisApplied();
	}

	/**
	 * 记录事件
     */
	public void onEvent(String event) {
		// With local logging off, events are dropped instead of queued. Empty ids are ignored.
		if (enabled) {
			if (TextUtils.isEmpty(event)) {
				return;
			}
			eventQueue.enqueue(new StatisEvent(event));
			flushIfNeeded();
		}
	}

	public void trackUri(String uri) {
		if (TextUtils.isEmpty(uri)) {
			return;
		}
		if (uri.contains("examplemall")) {
			return;
		}
		onEvent(uri);
	}

	public void trackBreak() {
		onEvent("purchase://app/break");
		NetUpload.sendAction(context, "action_stat_upload", "");
		paused = true;
	}

	public void trackResume() {
		if (paused) {
			onEvent("purchase://app/resume");
		}
		paused = false;
	}

	/**
	 * 每进入10条后触发存储，
     */
	private void flushIfNeeded() {
		// Uses the size after the enqueue, so it fires at sizes 10, 20, 30 and so on. Draining the
		// queue restarts the count.
		if (eventQueue.size() % 10 == 0) {
			NetUpload.sendAction(context, "action_stat_save", null);
		}
	}

	/**
	 * 判断用户是否切换，若是，添加一个新的session_begin埋点
	 *
	 * @param uid
	 */
	public void onUserChanged(String uid) {
		// Only a uid that differs from the cached session id queues a session-begin event.
		// SessionManager switches its current session when it drains that event. Caching the uid
		// makes repeat calls with the same uid do nothing.
		if (isUserChanged(uid)) {
			// 立即生成session
			onEvent(SessionFactory.createSessionBegin(context, uid).encodeSessionEvent());
			// 更新用户缓存
			AppManager.getInstance().setSessionId(uid);
		}
	}

	/**
	 * 比较用户是否切换
	 *
	 * @param uid
	 * @return
     */
	private boolean isUserChanged(String uid) {
		return !uid.equals(AppManager.getInstance().getSessionId());
	}

	public void flushSessions() {
		if (enabled) {
			sessionManager.drainQueue();
		}
	}

	public String buildSessionPackageJson() {
		// Draining first puts everything queued so far into the store before reading. When logging
		// is disabled, nothing is drained and only rows already stored are read. A null package
		// means no session has pending rows left.
		flushSessions();
		SessionPackage pkg = sessionManager.nextSessionPackage(packageLength);
		if (pkg == null) {
			return null;
		}

		return JsonUtils.toJson(pkg);
	}

	public boolean onUploadResponse(String response) {
		boolean result = false;
		// A null or failed response leaves the rows pending, so the same package is read again
		// next time.
		if (response != null) {
			// parseUploadResponse is true only for parseable JSON with code 200, so records are
			// marked uploaded only then.
			if (parseUploadResponse(response)) {
				sessionManager.markStoreUploaded();
				result = true;
			}
		}
		return result;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isUploadOpen() {
		return uploadOpen;
	}

	public void setUploadOpen(boolean uploadOpen) {
		this.uploadOpen = uploadOpen;
	}

	public String getUrl() {
		// Resolved lazily and cached in url. It tries the configured url, then the url in the
		// settings (a missing settings or statis object ends as a swallowed NullPointerException),
		// then the built-in default endpoint.
		if (TextUtils.isEmpty(url)) {
			try {
				url = AppManager.getInstance().getSettings().getStatis().getUrl();
			} catch (NullPointerException e) {

			}

			if (TextUtils.isEmpty(url)) {
				url = "http://reporting.examplemall.example/stat-v1.php";
			}
		}

		return url;
	}

	public void setUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			this.url = url;
		}
	}

	public void setClearInterval(int interval) {
		// 设置不小于7小时
		int seconds = (25200 > interval) ?
				25200 : interval;
		sessionManager.setClearInterval(seconds);
	}

	public void setPackageLength(int length) {
		// Values of 1, 0 or below all become 2.
		packageLength = (2 > length) ? 2 : length;
	}

	public int getMobileTimeInterval() {
		return mobileTimeInterval;
	}

	public void setMobileTimeInterval(int timeInterval) {
		// Values below 30 become 30; the same rule applies to the wifi interval.
		mobileTimeInterval = 30 > timeInterval ? 30 : timeInterval;
	}

	public int getWifiTimeInterval() {
		return wifiTimeInterval;
	}

	public void setWifiTimeInterval(int timeInterval) {
		wifiTimeInterval = 30 > timeInterval ? 30 : timeInterval;
	}

	public int getEventLimit() {
		return eventLimit;
	}

	/**
	 * 解析上传请求的返回结果，
	 *  code 	200, 成功
	 *
	 * @param response
	 * @return 返回结果能否解析且code为200
     */
	private boolean parseUploadResponse(String response) {
		// ok starts true and is cleared either by a code other than 200 or by any exception while
		// parsing.
		boolean ok = true;

        try {
			JSONObject jsonObject = JSON.parseObject(response);
			// getIntValue gives 0 when "code" is absent, so a response without a code counts as a
			// failure.
			int code = jsonObject.getIntValue("code");
			String msg = jsonObject.getString("msg");
			Logger.verbose("code " + code + "; msg " + msg);
			if (code == 200) {
				Logger.info("NetUpload StatisEvent ok");
			} else {
				Logger.error("NetUpload StatisEvent Failed, code-->" + code + "; msg-->" + msg);
				ok = false;
			}
		} catch (Exception e) {
			Logger.info(e.getMessage());
			Logger.error("NetUpload StatisEvent Failed --> parse JsonResponse Failed!");
			ok = false;
		}

		return ok;
	}

	/**
	 * 初始化SessionManager
	 *
	 * @return
     */
	private SessionManager initSessionManager() {
		// The same EventQueue is passed on: CalravoStat enqueues into it and SessionManager
		// dequeues from it.
		sessionManager = new SessionManager(context, eventQueue);
		// 初始化
		DbEventStore<StatisEvent> eventStore = new DbEventStore<>(context);
		sessionManager.setEventStore(eventStore);
		sessionManager.setClearInterval(60*60*24*2);
		return sessionManager;
	}

	/**
	 * 配置加载后的回调，当前为空实现
	 */
	private void onStatisApplied() {
	}
}
