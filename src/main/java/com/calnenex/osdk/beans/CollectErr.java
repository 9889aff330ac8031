/*
 * Carries a recording-stage error with three codes in the 20003–20005 range and a message table
 * for them. getMsg asks ErrInfo first, so an explicit message or one of the shared 10001–10012
 * codes takes priority. This table is consulted only when the base returns an empty string.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CollectErr extends ErrInfo implements Parcelable {
	
    public static final int RECORD_NOT_CONNECTED = 20003;// 设备没有连接
    public static final int RECORD_NOT_FIND_DATA = 20004;// 没有发现心电数据
    public static final int RECORD_IS_RUNNING = 20005;// 已有采集在进行
    
	public CollectErr(int code) {
		super(code);
	}

	public CollectErr(int code, String msg) {
		super(code, msg);
	}
	
	@Override
	public String getMsg() {
		 String errMsg = super.getMsg();
		 if (TextUtils.isEmpty(errMsg)) {
			 switch (getCode()) {
			case RECORD_NOT_CONNECTED:
	            errMsg = "设备没有连接";
	            break;
	        case RECORD_NOT_FIND_DATA:
	        	errMsg = "没有发现心电数据";
	            break;
	        case RECORD_IS_RUNNING:
	        	errMsg = "已有记录采集中";
	            break;
	        default:
	            // Codes found in no table end here. For example, new CollectErr(99) yields the
	            // unknown-error text followed by "CollectErr", the simple name of the runtime
	            // class.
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
	
	public static final Parcelable.Creator<CollectErr> CREATOR = new CollectErrCreator();

	protected CollectErr(Parcel in) {
		super(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
