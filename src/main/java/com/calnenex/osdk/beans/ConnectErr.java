/*
 * Carries a connection-failure error with codes 80001–80004 and 80010, and falls back on ErrInfo
 * for explicit text and the shared system codes. The platform looks up the CREATOR field by name
 * on the concrete class, so declaring its own CREATOR makes unparceling produce a ConnectErr
 * rather than a plain ErrInfo.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 连接错误对象
 */
public class ConnectErr extends ErrInfo implements Parcelable {

    public static final int CONNECT_FAIL_ACTIVE = 80001;// 主动断开
    public static final int CONNECT_FAIL_DEVICE_SN_EMPTY = 80002;// 序列号为空，尝试重新连接
    public static final int CONNECT_FAIL_NOT_SUPPORT_DEVICE = 80003;// 非SDK专属设备
    public static final int CONNECT_FAIL_USB_DEVICE_OUT = 80004; // USB 设备脱落
    /**
     * No table entry exists for this code, so unless an explicit message is given, getMsg reports
     * the unknown-error text with "ConnectErr" appended.
     */
    public static final int CONNECT_FAIL_OTHER_ERR = 80010;
    
	public ConnectErr(int code) {
		super(code);
	}

	public ConnectErr(int code, String msg) {
		super(code, msg);
	}
    
	@Override
	public String getMsg() {
		String errMsg = super.getMsg();
		if (TextUtils.isEmpty(errMsg)) {
			
			switch (getCode()) {
	        case CONNECT_FAIL_ACTIVE:
	            errMsg = "主动断开";
	            break;
	        case CONNECT_FAIL_DEVICE_SN_EMPTY:
	        	errMsg = "设备序列号为空，尝试重新连接 或 联系示例公司";
	            break;
	        case CONNECT_FAIL_NOT_SUPPORT_DEVICE:
	        	errMsg = "非SDK专属设备";
	            break;
	        case CONNECT_FAIL_USB_DEVICE_OUT:
	        	errMsg = "USB设备脱落";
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
		// No fields are added, so delegating keeps the parcel layout identical to ErrInfo's
		// code-then-message order that the Parcel constructor reads back.
		super.writeToParcel(dest, flags);
	}

	public static final Parcelable.Creator<ConnectErr> CREATOR = new ConnectErrCreator();

	protected ConnectErr(Parcel in) {
		super(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
