/*
 * Maps a USB device's vendor and product id to a newly created driver object by scanning a list of
 * entries built in the constructor. The table holds one entry, vendor 0x403 with product 0x6015
 * and type 0, so only that device yields a result, a new c instance.
 */
package com.calnenex.usb;

import android.hardware.usb.UsbDevice;

import com.a.a.a.a.a;
import com.a.a.a.a.c;
import com.a.a.a.a.e;

import java.util.ArrayList;

public final class UsbDriverTable {
    private ArrayList<UsbDriverEntry> drivers;

    public UsbDriverTable() {
        drivers = new ArrayList<UsbDriverEntry>();
        UsbDriverEntry entry = new UsbDriverEntry();
        entry.vendorId = 0x403;
        entry.productId = 0x6015;
        entry.driverType = 0;
        drivers.add(entry);
    }

    public final e findDriver(UsbDevice device) {
        int productId = device.getProductId();
        int vendorId = device.getVendorId();
        for (UsbDriverEntry e : drivers) {
            if (e.productId == productId && e.vendorId == vendorId) {
                switch (e.driverType) {
                    case 0:
                        return new c(device);
                    case 1:
                        return new a(device);
                }
            }
        }
        // Reached when no entry matches, or when a matched entry has a driverType other than 0 or
        // 1.
        return null;
    }

}
