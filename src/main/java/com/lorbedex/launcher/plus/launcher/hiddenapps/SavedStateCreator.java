/*
 * Rebuilds LockPatternView.SavedState objects from a Parcel through the constructor that takes the
 * Parcel and a byte, here passed as 0, and makes typed arrays of them.
 */
package com.lorbedex.launcher.plus.launcher.hiddenapps;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("rawtypes")
final class SavedStateCreator implements Parcelable.Creator {
	@SuppressWarnings("unchecked")
	@Override
	public final LockPatternView.SavedState createFromParcel(Parcel in) {
		return new LockPatternView.SavedState(in, (byte) 0);
	}

	@Override
	public final LockPatternView.SavedState[] newArray(int size) {
		return new LockPatternView.SavedState[size];
	}
};
