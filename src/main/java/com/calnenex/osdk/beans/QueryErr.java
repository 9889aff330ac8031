/*
 * Carries an error for report queries with codes 60001–60006. Some of these codes describe report
 * states such as replied or expired rather than failures. Message lookup runs the base table first
 * and this switch only on an empty result. Parceling stores only the code and message, through
 * ErrInfo.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class QueryErr extends ErrInfo implements Parcelable {
	public static final int QUERY_NO_REPORT_ID = 60001;// 无诊断ID
	public static final int QUERY_NO_REPORT = 60002;// 报告不存在
	public static final int QUERY_NOT_REPLY = 60003;// 未回复
	public static final int QUERY_REPLIED = 60004;// 已回复
	public static final int QUERY_EXPIRED = 60005;// 已过期
	public static final int QUERY_FAILED = 60006;// 查询失败
	
	public QueryErr(int code) {
		super(code);
	}

	public QueryErr(int code, String msg) {
		super(code, msg);
	}

	@Override
	public String getMsg() {
		String errMsg = super.getMsg();
		// TextUtils.isEmpty treats null and an empty string alike, so new QueryErr(60002, "")
		// still returns the table text for 60002.
		if (TextUtils.isEmpty(errMsg)) {
			switch (getCode()) {
			case QUERY_NO_REPORT_ID:
				errMsg = "无诊断ID";
				break;
			case QUERY_NO_REPORT:
				errMsg = "报告不存在";
				break;
			case QUERY_NOT_REPLY:
				errMsg = "已发送未回复";
				break;
			case QUERY_REPLIED:
				errMsg = "已发送已回复";
				break;
			case QUERY_EXPIRED:
				errMsg = "已发送已过期";
				break;
			case QUERY_FAILED:
				errMsg = "查询失败";
				break;
			default:
				errMsg = "其他未知错误:" + this.getClass().getSimpleName();
				break;
			}
		}
		return errMsg;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
	
	public static final Parcelable.Creator<QueryErr> CREATOR = new QueryErrCreator();

	protected QueryErr(Parcel in) {
		super(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
