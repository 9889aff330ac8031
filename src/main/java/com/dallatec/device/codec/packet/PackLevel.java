/*
 * Level packet (type 0x02); dispatchPack passes its level to the listener's onError.
 */
package com.dallatec.device.codec.packet;

import com.quanerel.DecodedPacket;

public final class PackLevel implements DecodedPacket {
    public int level = 0;
    
    @Override
    public final int getType() {
        return 0x02;
    }
}
