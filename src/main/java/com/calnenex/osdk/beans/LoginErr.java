/*
 * Carries a login error with codes 40001 and 40002. Their messages are looked up here only after
 * ErrInfo returns an empty string for the code.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LoginErr extends ErrInfo implements Parcelable {
	public static final int LOGIN_ACCOUNT_PWD_MISMATCH = 40001;// 账号密码不匹配
	public static final int LOGIN_USER_NOT_EXIST = 40002;// 用户不存在

	public LoginErr(int code) {
		super(code);
	}
	
	public LoginErr(int code, String msg) {
		super(code, msg);
	}
	
	@Override
	public String getMsg() {
		String errMsg = super.getMsg();
		if (TextUtils.isEmpty(errMsg)) {
			// For example, new LoginErr(40001) gets an empty string from the base and then the
			// mismatch text here. new LoginErr(10009) never reaches this switch because the base
			// already maps that code.
			switch (getCode()) {
        	case LOGIN_ACCOUNT_PWD_MISMATCH:
	            errMsg = "用户名或密码错误";
	            break;
	        case LOGIN_USER_NOT_EXIST:
	        	errMsg = "用户不存在";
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
	
	public static final Parcelable.Creator<LoginErr> CREATOR = new LoginErrCreator();

	protected LoginErr(Parcel in) {
		super(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
