/*
 * Writes ErrInfo and SendErr into an Android Parcel with writeParcelable, reads them back with
 * readParcelable, and checks that code and message come back unchanged.
 */
package com.calnenex.osdk.beans;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrInfoTest {

    @Test
    public void errorsAreReadBackFromAParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new ErrInfo(10008, "offline"), 0);
        parcel.setDataPosition(0);
        ErrInfo back = parcel.readParcelable(ErrInfo.class.getClassLoader());
        assertEquals(10008, back.getCode());
        assertEquals("offline", back.getMsg());
        // Rewinding before the second write makes it overwrite the first object instead of
        // following it.
        parcel.setDataPosition(0);
        parcel.writeParcelable(new SendErr(50008), 0);
        parcel.setDataPosition(0);
        assertEquals(50008, parcel.<SendErr>readParcelable(SendErr.class.getClassLoader()).getCode());
    }
}
