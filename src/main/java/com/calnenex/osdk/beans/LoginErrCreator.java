/*
 * Parcelable.Creator that turns a parcel back into a LoginErr and allocates LoginErr arrays of the
 * requested size.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;

final class LoginErrCreator implements Parcelable.Creator<LoginErr> {
	@Override
	public final LoginErr createFromParcel(Parcel source) {
		return new LoginErr(source);
	}

	@Override
	public final LoginErr[] newArray(int size) {
		return new LoginErr[size];
	}
}
