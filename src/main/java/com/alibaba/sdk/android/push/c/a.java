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

	private static AmsLogger a = AmsLogger.getLogger("MPS:ReportManager");

	private static volatile a b = null;

	private Context f_3;

	private AlicloudTracker c = null;
	private AlicloudTrackerManager d = null;
	private long e = 0;

	private boolean g = true;

	private a(Context context) {
		if (context == null || !(context.getApplicationContext() instanceof Application)) {
			return;
		}
		if (e == 0) {
			e = System.currentTimeMillis();
		}
		this.f_3 = context;
		d = AlicloudTrackerManager.getInstance((Application) context.getApplicationContext());
		if (d != null) {
			c = d.getTracker("push", "3.1.3");
		}
	}

	public static a a() {
		return b;
	}

	public static a a(Context context) {
		if (b == null) {
			synchronized (a.class) {
				if (b == null) {
					b = new a(context);
				}
			}
		}
		return b;
	}

	// 距首次记录的时间是否已超过 3 秒
	private boolean c() {
		if (e == 0) {
			e = System.currentTimeMillis();
			return false;
		}
		if (System.currentTimeMillis() - e > 3000) {
			return true;
		} else {
			return false;
		}
	}

	public final void a(int action, String deviceId) {
		if (!g) {
			a.e("report switch turned off");
			return;
		}
		if (c == null) {
			a.e("report transparent activity keep alive failed due to tracker is null");
			return;
		}
		if (TextUtils.isEmpty(deviceId) || (action != 1 && action != 2)) {
			a.e("report transparent activity keep alive failed due to invalid params");
			return;
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("deviceId", deviceId);
		paramsMap.put("action", String.valueOf(action));
		c.sendCustomHit("perf_transparent_activity", paramsMap);
	}

	public final void a(String appKey) {
		if (c == null) {
			a.e("set appkey failed due to tracker is null");
			return;
		}
		if (TextUtils.isEmpty(appKey)) {
			return;
		}
		c.setGlobalProperty("appKey", appKey);
	}

	public final void a(String deviceId, String msgId, int biz) {
		if (!g) {
			a.e("report switch turned off");
			return;
		}
		if (c == null) {
			a.e("report push arrive failed due to tracker is null");
			return;
		}
		if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(msgId) || (biz != 2 && biz != 1)) {
			a.e("report push arrive failed due to invalid params");
			return;
		}
		boolean isAlive = c() || f_3 == null || f.a(f_3);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("deviceId", deviceId);
		paramsMap.put("msgId", msgId);
		paramsMap.put("type", String.valueOf(biz));
		paramsMap.put("isAlive", String.valueOf(isAlive ? 1 : 0));
		c.sendCustomHit("biz_push_arrive", paramsMap);
	}

	public final void a(String api, String deviceId, long costTime) {
		if (!g) {
			a.e("report switch turned off");
			return;
		}
		if (c == null) {
			a.e("report vip request time cost failed due to tracker is null");
			return;
		}
		if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(api) || costTime <= 0) {
			a.e("report vip request time cost failed due to invalid params");
			return;
		}
		if (costTime > 15000) {
			costTime = 15000;
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("deviceId", deviceId);
		paramsMap.put("api", api);
		c.sendCustomHit("perf_vip_request", costTime, paramsMap);
	}

	public final void a(String deviceId, String messageId, String packageName) {
		if (!g) {
			a.e("report switch turned off");
			return;
		}
		if (c == null) {
			a.e("report app transfer failed due to tracker is null");
			return;
		}
		if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(messageId) || TextUtils.isEmpty(packageName)) {
			a.e("report app transfer failed due to invalid params");
			return;
		}
		boolean isAlive = c();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("deviceId", deviceId);
		paramsMap.put("msgId", messageId);
		paramsMap.put("sourceApp", packageName);
		paramsMap.put("isAlive", String.valueOf(isAlive ? 1 : 0));
		c.sendCustomHit("biz_app_transfer", paramsMap);
	}

	public final void a(String errorCode, String errorMsg, String deviceId, String api) {
		if (!g) {
			a.e("report switch turned off");
			return;
		}
		if (c == null) {
			a.e("report vip request error failed due to tracker is null");
			return;
		}
		if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(errorMsg) || TextUtils.isEmpty(api)) {
			a.e("report vip request error failed due to invalid params");
			return;
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("deviceId", deviceId);
		paramsMap.put("errorCode", errorCode);
		paramsMap.put("errorMsg", errorMsg);
		paramsMap.put("api", api);
		c.sendCustomHit("err_vip_request", paramsMap);
	}

	public final void a(boolean enabled) {
		synchronized (a.class) {
			this.g = enabled;
		}
	}

	public final boolean a(SDKMessageCallback callback) {
		if (d != null) {
			return d.registerCrashDefend("push", "3.1.3", 10, 5, callback);
		}
		return false;
	}

	public final void b() {
		if (!g) {
			a.e("report switch turned off");
			return;
		}
		if (c == null) {
			a.e("report sdk start failed due to tracker is null");
			return;
		}
		c.sendCustomHit("biz_active", null);
	}

	public final void b(String errorCode, String errorMsg, String deviceId) {
		if (!g) {
			a.e("report switch turned off");
			return;
		}
		if (c == null) {
			a.e("report init error failed due to tracker is null");
			return;
		}
		if (TextUtils.isEmpty(errorMsg)) {
			a.e("report init error failed due to invalid params");
			return;
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = "";
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("deviceId", deviceId);
		paramsMap.put("errorCode", errorCode);
		paramsMap.put("errorMsg", errorMsg);
		c.sendCustomHit("err_init", paramsMap);
	}
}
