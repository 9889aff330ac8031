/*
 * Serial-number reply (type 0x48), the type getSerialNumber waits for.
 */
package com.dallatec.device.codec.packet;

import com.quanerel.DecodedPacket;

public final class PackSerial implements DecodedPacket {
    
    public String serial = null;
    
    @Override
    public final int getType() {
        return 0x48;
    }
}
