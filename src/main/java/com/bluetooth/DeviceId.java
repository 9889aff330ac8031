/*
 * Pairs a device address with a type code; the TYPE_ constants use the same numbers as
 * BluetoothDevice's DEVICE_TYPE_ values. equals counts two ids as equal only when both have a
 * non-empty address and a known type, and both match.
 */
package com.bluetooth;

public final class DeviceId {
    // Bluetooth constants
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_CLASSIC = 1;
    public static final int TYPE_LE = 2;
    public static final int TYPE_DUAL = 3;
    public String address = null;
    // types
    public int type = TYPE_UNKNOWN;

    private boolean hasAddress() {
        // Null and "" both count as no address.
        return this.address != null && !this.address.equals("");
    }

    private boolean hasType() {
        return this.type != TYPE_UNKNOWN;
    }

    private boolean isValid() {
        return this.hasAddress() && this.hasType();
    }

    /**
     * An id without a valid address or type is not equal even to itself, because both sides must
     * pass isValid.
     */
    @Override
    public final boolean equals(Object o) {
        if (o instanceof DeviceId) {
            DeviceId id = (DeviceId) o;
            return id.isValid()
                    && this.isValid()
                    && id.address.equals(this.address)
                    && id.type == this.type;
        }
        return false;
    }
}
