/*
 * Rebuilds CollectErr objects from a parcel through the protected Parcel constructor and allocates
 * typed CollectErr arrays for the Parcelable framework.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;

final class CollectErrCreator implements Parcelable.Creator<CollectErr> {
	@Override
	public final CollectErr createFromParcel(Parcel source) {
		return new CollectErr(source);
	}

	@Override
	public final CollectErr[] newArray(int size) {
		return new CollectErr[size];
	}
}
