/*
 * Sends push SDK telemetry (start, message arrival, app transfer, request timing and errors, init
 * errors) as custom hits through an Alicloud tracker held by a lazily created singleton.
 * a(Context) must run first; until then a() returns null. If that context's application context is
 * not an Application, the instance keeps a null tracker, so every report logs and drops. Each
 * report method checks the enabled switch, then the tracker, then its own parameters, and logs and
 * returns on the first failure. Otherwise it builds a string map and sends one named hit. The
 * start timestamp feeds the isAlive flag that marks reports made more than 3 seconds after
 * startup.
 */
package com.alibaba.sdk.android.push.c;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.alibaba.sdk.android.push.notification.f;
import com.alibaba.sdk.android.utils.AlicloudTracker;
import com.alibaba.sdk.android.utils.AlicloudTrackerManager;
import com.alibaba.sdk.android.utils.crashdefend.SDKMessageCallback;

import java.util.HashMap;
import java.util.Map;

public class a {

	private static AmsLogger logger = AmsLogger.getLogger("MPS:ReportManager");

	/**
	 * volatile so the double-checked locking in a(Context) publishes a fully built instance to
	 * other threads.
	 */
	private static volatile a instance = null;

	private Context context;

	private AlicloudTracker tracker = null;
	private AlicloudTrackerManager trackerManager = null;
	/**
	 * Stamped in the constructor when the context is usable; otherwise it stays 0 until
	 * isPastStartup stamps it.
	 */
	private long startTime = 0;

	/**
	 * Report switch, on by default and changed only through a(boolean); a(String) and
	 * a(SDKMessageCallback) ignore it.
	 */
	private boolean reportEnabled = true;

	private a(Context context) {
		// Returning here leaves context, trackerManager and tracker null, so later reports are
		// dropped instead of failing.
		if (context == null || !(context.getApplicationContext() instanceof Application)) {
			return;
		}
		// The field initializer has just set startTime to 0, so this always stamps the time when a
		// usable context is given.
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}
		this.context = context;
		trackerManager = AlicloudTrackerManager.getInstance((Application) context.getApplicationContext());
		if (trackerManager != null) {
			// One tracker per process, keyed by the "push" name and a version string.
			tracker = trackerManager.getTracker("push", "3.1.3");
		}
	}

	public static a a() {
		return instance;
	}

	public static a a(Context context) {
		// Only the first call's context is used; contexts passed to later calls are ignored.
		if (instance == null) {
			synchronized (a.class) {
				if (instance == null) {
					instance = new a(context);
				}
			}
		}
		return instance;
	}

	// 距首次记录的时间是否已超过 3 秒
	private boolean isPastStartup() {
		// Covers an instance built without a usable context: the first check only starts the clock
		// and counts as within startup.
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
			return false;
		}
		// Strictly greater than 3000 ms: with a start at 1000 ms, a check at 4000 returns false
		// and one at 4001 returns true.
		if (System.currentTimeMillis() - startTime > 3000) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only actions 1 and 2 are accepted; the action is sent as its decimal string.
	 */
	public final void a(int action, String deviceId) {
		if (!reportEnabled) {
			logger.e("report switch turned off");
			return;
		}
		if (tracker == null) {
			logger.e("report transparent activity keep alive failed due to tracker is null");
			return;
		}
		if (TextUtils.isEmpty(deviceId) || (action != 1 && action != 2)) {
			logger.e("report transparent activity keep alive failed due to invalid params");
			return;
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("deviceId", deviceId);
		paramsMap.put("action", String.valueOf(action));
		tracker.sendCustomHit("perf_transparent_activity", paramsMap);
	}

	/**
	 * Needs no report switch; the global property is attached to hits sent after this call.
	 */
	public final void a(String appKey) {
		if (tracker == null) {
			logger.e("set appkey failed due to tracker is null");
			return;
		}
		if (TextUtils.isEmpty(appKey)) {
			return;
		}
		tracker.setGlobalProperty("appKey", appKey);
	}

	public final void a(String deviceId, String msgId, int biz) {
		if (!reportEnabled) {
			logger.e("report switch turned off");
			return;
		}
		if (tracker == null) {
			logger.e("report push arrive failed due to tracker is null");
			return;
		}
		if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(msgId) || (biz != 2 && biz != 1)) {
			logger.e("report push arrive failed due to invalid params");
			return;
		}
		// Short-circuit order means f.a(context) is consulted only within the first 3 seconds and
		// only when a context exists.
		boolean isAlive = isPastStartup() || context == null || f.a(context);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("deviceId", deviceId);
		paramsMap.put("msgId", msgId);
		paramsMap.put("type", String.valueOf(biz));
		paramsMap.put("isAlive", String.valueOf(isAlive ? 1 : 0));
		tracker.sendCustomHit("biz_push_arrive", paramsMap);
	}

	/**
	 * Rejects zero or negative cost; the cost travels as the hit's value, not in the map.
	 */
	public final void a(String api, String deviceId, long costTime) {
		if (!reportEnabled) {
			logger.e("report switch turned off");
			return;
		}
		if (tracker == null) {
			logger.e("report vip request time cost failed due to tracker is null");
			return;
		}
		if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(api) || costTime <= 0) {
			logger.e("report vip request time cost failed due to invalid params");
			return;
		}
		// Caps outliers, e.g. a 20000 ms cost is sent as 15000.
		if (costTime > 15000) {
			costTime = 15000;
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("deviceId", deviceId);
		paramsMap.put("api", api);
		tracker.sendCustomHit("perf_vip_request", costTime, paramsMap);
	}

	public final void a(String deviceId, String messageId, String packageName) {
		if (!reportEnabled) {
			logger.e("report switch turned off");
			return;
		}
		if (tracker == null) {
			logger.e("report app transfer failed due to tracker is null");
			return;
		}
		if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(messageId) || TextUtils.isEmpty(packageName)) {
			logger.e("report app transfer failed due to invalid params");
			return;
		}
		// Unlike arrival reports, only the startup window sets isAlive here.
		boolean isAlive = isPastStartup();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("deviceId", deviceId);
		paramsMap.put("msgId", messageId);
		paramsMap.put("sourceApp", packageName);
		paramsMap.put("isAlive", String.valueOf(isAlive ? 1 : 0));
		tracker.sendCustomHit("biz_app_transfer", paramsMap);
	}

	public final void a(String errorCode, String errorMsg, String deviceId, String api) {
		if (!reportEnabled) {
			logger.e("report switch turned off");
			return;
		}
		if (tracker == null) {
			logger.e("report vip request error failed due to tracker is null");
			return;
		}
		// errorCode is not checked and may be stored as null in the map.
		if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(errorMsg) || TextUtils.isEmpty(api)) {
			logger.e("report vip request error failed due to invalid params");
			return;
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("deviceId", deviceId);
		paramsMap.put("errorCode", errorCode);
		paramsMap.put("errorMsg", errorMsg);
		paramsMap.put("api", api);
		tracker.sendCustomHit("err_vip_request", paramsMap);
	}

	public final void a(boolean enabled) {
		synchronized (a.class) {
			this.reportEnabled = enabled;
		}
	}

	public final boolean a(SDKMessageCallback callback) {
		if (trackerManager != null) {
			// Returns the manager's result; false when no manager was created.
			return trackerManager.registerCrashDefend("push", "3.1.3", 10, 5, callback);
		}
		return false;
	}

	public final void b() {
		if (!reportEnabled) {
			logger.e("report switch turned off");
			return;
		}
		if (tracker == null) {
			logger.e("report sdk start failed due to tracker is null");
			return;
		}
		// Sent with no parameter map.
		tracker.sendCustomHit("biz_active", null);
	}

	public final void b(String errorCode, String errorMsg, String deviceId) {
		if (!reportEnabled) {
			logger.e("report switch turned off");
			return;
		}
		if (tracker == null) {
			logger.e("report init error failed due to tracker is null");
			return;
		}
		if (TextUtils.isEmpty(errorMsg)) {
			logger.e("report init error failed due to invalid params");
			return;
		}
		// A missing deviceId becomes an empty string so init errors are still sent; only errorMsg
		// is required.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = "";
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("deviceId", deviceId);
		paramsMap.put("errorCode", errorCode);
		paramsMap.put("errorMsg", errorMsg);
		tracker.sendCustomHit("err_init", paramsMap);
	}
}
