/*
 * Parcelable.Creator for RegisterErr that reads the code and message back through the protected
 * Parcel constructor.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;

final class RegisterErrCreator implements Parcelable.Creator<RegisterErr> {
	@Override
	public final RegisterErr createFromParcel(Parcel source) {
		return new RegisterErr(source);
	}

	@Override
	public final RegisterErr[] newArray(int size) {
		return new RegisterErr[size];
	}
}
