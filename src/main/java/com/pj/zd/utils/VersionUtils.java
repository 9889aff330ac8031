/*
 * Reads the running app's own package info to expose its version name and code, and compares
 * dotted version strings numerically segment by segment. The getters share one private lookup
 * helper.
 */
package com.pj.zd.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtils {
	/**
	 * 比较版本号
	 *
	 * @param version1
	 * @param version2
	 * @return -1: version1 < version2 0: version1 = version2 1: version1 >
	 *         version2
	 */
	public static int compareVersion(String version1, String version2) {
		if (version1.equals(version2)) {
			return 0;
		}
		String[] version1Array = version1.split("\\.");
		String[] version2Array = version2.split("\\.");
		int rt = 0;
		int idx = 0;
		int minLength = Math.min(version1Array.length, version2Array.length); // 获取最小长度值
		// Stops at the first differing segment. Each segment must parse as an int, or
		// NumberFormatException is thrown.
		for (; idx < minLength; idx++) {
			rt = Integer.parseInt(version1Array[idx])
					- Integer.parseInt(version2Array[idx]);
			if (rt != 0) {
				break;
			}
		}
		// With the shared prefix equal, the longer version wins only if a leftover segment is
		// positive. For example, 1.2.0 vs 1.2 gives 0, while 1.2.1 vs 1.2 gives 1.
		if (rt == 0) {
			for (int i = idx; i < version1Array.length; i++) {
				if (Integer.parseInt(version1Array[i]) > 0) {
					return 1;
				}
			}
			for (int i = idx; i < version2Array.length; i++) {
				if (Integer.parseInt(version2Array[i]) > 0) {
					return -1;
				}
			}
			return 0;
		} else {
			return rt > 0 ? 1 : -1;
		}
	}

	/**
	 * 获取当前客户端版本号名称
	 *
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info.versionName;
	}

	/**
	 * 获取当前客户端版本号名称第一段
	 *
	 * @param context
	 * @return
	 */
	public static String getVersionNameFirstPart(Context context) {
		PackageInfo info = getPackageInfo(context);
		String name = info.versionName;
		if(name.contains("_")){
			// Keeps the text before the first underscore, so 2.3.1_x becomes 2.3.1. A name without
			// an underscore is returned whole.
			name = name.substring(0, name.indexOf("_"));
		}
		return name;
	}

	/**
	 * 获取版本号编码
	 *
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info.versionCode;
	}

	/**
	 * 获取 pm info
	 *
	 * @param context
	 * @return
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			// Any failure of the lookup is printed and the method returns null.
			e.printStackTrace();
		}
		return null;
	}

}
