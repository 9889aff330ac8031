/*
 * Carries a registration error with codes 30001 and 30010–30016, whose fixed messages apply after
 * ErrInfo's lookup. RegisterInfo.checkParams returns the 3001x values, so its result can be
 * wrapped in a RegisterErr to obtain the message. Parcelable is inherited from ErrInfo, and the
 * class declares its own CREATOR so that unparceling yields a RegisterErr.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class RegisterErr extends ErrInfo {
	public static final int REGISTER_USER_EXIST = 30001;// 用户已存在
	
	/**
	 * A success value kept in the error range so checkParams can return a single int. Callers must
	 * compare against it rather than treat every code as a failure.
	 */
	public static final int REGISTER_ERR_NO = 30010;// 没有错误
	public static final int REGISTER_ERR_USER_NAME = 30011;// 用户名为空或长度超过32位
	public static final int REGISTER_ERR_PASSWORD = 30012;// 密码为空或长度超过32位
	public static final int REGISTER_ERR_AGE = 30013;// 年龄必须在0-120范围之内
	public static final int REGISTER_ERR_SEX = 30014;// 性别入参只能是 1（男） 和 2（女）
	public static final int REGISTER_ERR_PHONE = 30015;// 手机号格式不对
	public static final int REGISTER_ERR_EMAIL = 30016;// email格式不对 或 长度超过32位

	public RegisterErr(int code) {
		super(code);
	}

	public RegisterErr(int code, String msg) {
		super(code, msg);
	}

	@Override
	public String getMsg() {
		String errMsg = super.getMsg();
		if (TextUtils.isEmpty(errMsg)) {
			
			switch (getCode()) {
			case REGISTER_USER_EXIST:
				errMsg = "用户已存在";
				break;

			case REGISTER_ERR_NO:
				errMsg = "没有错误";
				break;
			case REGISTER_ERR_USER_NAME:
				errMsg = "用户名为空或长度超过32位";
				break;
			case REGISTER_ERR_PASSWORD:
				errMsg = "密码为空或长度超过32位";
				break;
			case REGISTER_ERR_AGE:
				errMsg = "年龄必须在0-120范围之内";
				break;
			case REGISTER_ERR_SEX:
				errMsg = "性别入参只能是 1（男） 和 2（女）";
				break;
			case REGISTER_ERR_PHONE:
				errMsg = "手机号格式不对";
				break;
			case REGISTER_ERR_EMAIL:
				errMsg = "email格式不对 或 长度超过32位";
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
	
	public static final Parcelable.Creator<RegisterErr> CREATOR = new RegisterErrCreator();

	protected RegisterErr(Parcel in) {
		super(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
