/*
 * Holds a base error as an integer code plus an optional message, and is parcelable so it can
 * travel between Android components. getMsg returns the explicit message when it is non-empty,
 * otherwise a fixed text for each of the twelve 10001–10012 system codes, otherwise an empty
 * string. Subclasses take that empty string as the cue to run their own tables, so their codes
 * must stay clear of 10001–10012 or the system text would always win.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 错误信息对象
 * 
 */

public class ErrInfo implements Parcelable {

	public static final String NAME = "ErrInfo";

	public static final int SYS_OSDK_INIT_ERROR = 10001;
	public static final int SYS_PARAM_MISSING_OR_FORMAT_ERR = 10002;
	public static final int SYS_APP_AUTHORIZE_FAILED = 10003;
	public static final int SYS_ACCOUNT_FROZEN = 10004;
	public static final int SYS_PACKAGE_MISMATCH = 10005;
	public static final int SYS_TOKEN_INVALIDATION = 10006;
	public static final int SYS_SERVER_ERROR = 10007;
	public static final int SYS_NETWORK_ERR = 10008;
	public static final int SYS_NOT_LOGIN = 10009;
	public static final int SYS_REPEAT_COMMIT = 10010;
	public static final int SYS_UNKNOWN_ERROR = 10011;
	public static final int SYS_USER_ABNORMAL_STATE = 10012;
	
	private int code;
	/**
	 * Null by default. getMsg treats null and empty alike as absent and falls back to the
	 * code-based text.
	 */
	private String errMsg = null;

	public ErrInfo(int code) {
		super();
		this.code = code;
	}

	public ErrInfo(int code, String errMsg) {
		super();
		this.code = code;
		this.errMsg = errMsg;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Without an explicit message, changing the code also changes what getMsg returns.
	 */
	public void setCode(int code) {
		this.code = code;
	}
	
	public String getMsg() {
		if (!TextUtils.isEmpty(errMsg)) {
			return errMsg;
		} else {
			switch (code) {
			case SYS_OSDK_INIT_ERROR:
				return " OSDK 未初始化";
			case SYS_PARAM_MISSING_OR_FORMAT_ERR:
				return "参数缺失 或 格式错误";
			case SYS_APP_AUTHORIZE_FAILED:
				return "APPID APPSCRET 验证失败";
			case SYS_ACCOUNT_FROZEN:
				return "开发者账户冻结";
			case SYS_PACKAGE_MISMATCH:
				return "包名不匹配";
			case SYS_TOKEN_INVALIDATION:
				return "登录token失效";
			case SYS_SERVER_ERROR:
				return "服务器错误";
			case SYS_NETWORK_ERR:
				return "网络错误";
			case SYS_NOT_LOGIN:
				return "未登录,请登录";
			case SYS_REPEAT_COMMIT:
				return "重复提交";
			case SYS_UNKNOWN_ERROR:
				return "系统未知错误";
			case SYS_USER_ABNORMAL_STATE:
				return "账号状态异常";
			default:
				// Returning an empty string rather than null lets subclasses detect a miss with
				// TextUtils.isEmpty and then run their own lookup.
				return "";
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor's read order: the int first, then the
		// string, which may be null.
		dest.writeInt(this.code);
		dest.writeString(this.errMsg);
	}

	protected ErrInfo(Parcel in) {
		this.code = in.readInt();
		this.errMsg = in.readString();
	}

	public static final Creator<ErrInfo> CREATOR = new Creator<ErrInfo>() {
		@Override
		public ErrInfo createFromParcel(Parcel source) {
			return new ErrInfo(source);
		}

		@Override
		public ErrInfo[] newArray(int size) {
			return new ErrInfo[size];
		}
	};

}
