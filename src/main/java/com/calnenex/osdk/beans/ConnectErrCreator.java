/*
 * Parcelable.Creator for ConnectErr: createFromParcel hands the parcel to the protected
 * constructor, which reads the code and then the message.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;

final class ConnectErrCreator implements Parcelable.Creator<ConnectErr> {
	@Override
	public final ConnectErr createFromParcel(Parcel source) {
		return new ConnectErr(source);
	}

	@Override
	public final ConnectErr[] newArray(int size) {
		return new ConnectErr[size];
	}
}
