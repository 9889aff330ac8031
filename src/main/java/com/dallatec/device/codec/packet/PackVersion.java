/*
 * Version reply (type 0x46); getVersion returns its text.
 */
package com.dallatec.device.codec.packet;

import com.quanerel.DecodedPacket;

public final class PackVersion implements DecodedPacket {
    
    public String text = null;
    
    @Override
    public final int getType() {
        return 0x46;
    }
}
