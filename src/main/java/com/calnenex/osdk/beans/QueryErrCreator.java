/*
 * Recreates QueryErr instances from parcels for the Parcelable framework, using the protected
 * Parcel constructor.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;
import android.os.Parcelable;

final class QueryErrCreator implements Parcelable.Creator<QueryErr> {
	@Override
	public final QueryErr createFromParcel(Parcel source) {
		return new QueryErr(source);
	}

	@Override
	public final QueryErr[] newArray(int size) {
		return new QueryErr[size];
	}
}
