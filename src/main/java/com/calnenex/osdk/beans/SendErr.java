/*
 * Extends ErrInfo with numeric codes for sending a file and report, and supplies a default message
 * for each code when none was given. It also parcels through ErrInfo, so it can be passed between
 * Android components.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SendErr extends ErrInfo implements Parcelable {
	public static final int SEND_USER_INFO_EMPTY = 50001;
	public static final int SEND_FILE_NOT_EXIST = 50002;
	public static final int SEND_FILE_READ_ERROR = 50003;
	public static final int SEND_FILE_FORMAT_MD5 = 50004;
	public static final int SEND_FILE_FORMAT_ERROR = 50005;
	public static final int SEND_FILE_DURATION_LIMIT = 50006;
	public static final int SEND_NOT_SUPPORT_READ_ECG = 50007;
	public static final int SEND_FILE_UPLOAD_FAIL = 50008;
	public static final int SEND_CREATE_REPORT_FAIL = 50009;
	public static final int SEND_REPORT_FAIL = 50010;
	public static final int SEND_SUCCESS = 50011;
	public static final int SEND_NOT_REPLY = 50012;
	public static final int SEND_REPLIED = 50013;

	public SendErr(int errCode) {
		super(errCode);
	}

	public SendErr(int sendErrCode, String msg) {
		super(sendErrCode, msg);

	}

	@Override
	public String getMsg() {

		String msg = super.getMsg();
		// A message passed to the constructor wins; only a null or empty one falls back to the
		// table below, so SendErr(50002) yields the file-not-found text while SendErr(50002, "x")
		// yields "x".
		if (TextUtils.isEmpty(msg)) {
			switch (getCode()) {

			case SEND_USER_INFO_EMPTY:
				msg = "用户信息为空";
				break;
			case SEND_FILE_NOT_EXIST:
				msg = "文件不存在";
				break;
			case SEND_FILE_READ_ERROR:
				msg = "文件读取错误";
				break;
			case SEND_FILE_FORMAT_MD5:
				msg = "文件生成MD5失败";
				break;
			case SEND_FILE_FORMAT_ERROR:
				msg = "文件格式不正确";
				break;
			case SEND_FILE_DURATION_LIMIT:
				msg = "文件时长超过1分钟";
				break;
			case SEND_NOT_SUPPORT_READ_ECG:
				msg = "SDK暂不支持读图服务";
				break;
			case SEND_FILE_UPLOAD_FAIL:
				msg = "文件上传失败";
				break;
			case SEND_CREATE_REPORT_FAIL:
				msg = "生成诊断信息失败";
				break;
			case SEND_REPORT_FAIL:
				msg = "发送报告失败";
				break;
			case SEND_SUCCESS:
				msg = "发送成功";
				break;
			case SEND_NOT_REPLY:
				msg = "已发送未回复";
				break;
			case SEND_REPLIED:
				msg = "已发送已回复";
				break;

			default:
				// Any code outside 50001 to 50013 lands here; getClass() names the runtime class,
				// so a subclass reports its own name.
				msg = "其他未知错误:" + getClass().getSimpleName();
				break;
			}
		}
		return msg;
	}

	/**
	 * Reads nothing itself: ErrInfo defines the parcel layout, and writeToParcel below must stay
	 * its mirror so fields come back in the order they were written.
	 */
	protected SendErr(Parcel in) {
		super(in);
	}

	/**
	 * Android looks up this static field to rebuild SendErr objects from a parcel.
	 */
	public static final Creator<SendErr> CREATOR = new Creator<SendErr>() {
		@Override
		public SendErr createFromParcel(Parcel source) {
			return new SendErr(source);
		}

		@Override
		public SendErr[] newArray(int size) {
			return new SendErr[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
}
