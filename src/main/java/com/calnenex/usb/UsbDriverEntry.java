/*
 * Match record pairing a vendor and product id with the driverType code that UsbDriverTable
 * switches on.
 */
package com.calnenex.usb;

public final class UsbDriverEntry {
    public int driverType;
    public int productId;
    public int vendorId;
}
