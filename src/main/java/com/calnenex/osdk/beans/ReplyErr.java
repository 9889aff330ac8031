/*
 * Carries the outcome of replying to a diagnosis report, with codes 70001–70008. Because
 * REPLY_SUCCESS is among them, a code here is a result status and not always a failure. Messages
 * come from ErrInfo first and from this switch only when the base gives an empty string.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ReplyErr extends ErrInfo implements Parcelable {
	public static final int REPLY_NO_REPORT_ID = 70001;// 无诊断ID
	public static final int REPLY_NO_CONTENT = 70002;// 无回复内容
	public static final int REPLY_NO_REPORT = 70003;// 报告不存在
	public static final int REPLY_CAN_NOT_REPLY = 70004;// 非测试报告不可回复
	/**
	 * getMsg maps this success code to a message like any other, so receiving a ReplyErr does not
	 * by itself mean the reply failed.
	 */
	public static final int REPLY_SUCCESS = 70005;// 回复成功
	public static final int REPLY_REPLIED = 70006;// 报告已被回复
	public static final int REPLY_EXPIRED = 70007;// 报告已过期
	public static final int REPLY_FAILED = 70008;// 回复失败
	
	public ReplyErr(int code) {
		super(code);
	}

	public ReplyErr(int code, String msg) {
		super(code, msg);
	}

	@Override
	public String getMsg() {
		String errMsg = super.getMsg();
		if (TextUtils.isEmpty(errMsg)) {
			switch (getCode()) {
			case REPLY_NO_REPORT_ID:
				errMsg = "无诊断ID";
				break;
			case REPLY_NO_CONTENT:
				errMsg = "无回复内容";
				break;
			case REPLY_NO_REPORT:
				errMsg = "报告不存在";
				break;
			case REPLY_CAN_NOT_REPLY:
				errMsg = "非测试报告不可回复";
				break;
			case REPLY_SUCCESS:
				errMsg = "回复成功";
				break;
			case REPLY_REPLIED:
				errMsg = "报告已被回复";
				break;
			case REPLY_EXPIRED:
				errMsg = "报告已过期";
				break;
			case REPLY_FAILED:
				errMsg = "回复失败";
				break;
			default:
				// Unmapped codes, such as 70009, give the unknown-error text followed by
				// "ReplyErr".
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
	
	public static final Parcelable.Creator<ReplyErr> CREATOR = new ReplyErrCreator();

	protected ReplyErr(Parcel in) {
		super(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
