/*
 * Acknowledgement packet (type 0x0f), the reply that the client's boolean commands wait for.
 */
package com.dallatec.device.codec.packet;

import com.quanerel.DecodedPacket;

public final class PackAck implements DecodedPacket {
    public int result = 0;
    
    @Override
    public final int getType() {
        return 0x0f;
    }
}
