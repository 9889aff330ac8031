package com.dallatec.codec;

import com.quanerel.DecodedPacket;

import java.util.ArrayList;

/**
 * Hands each decoded packet to the owner's exchange path or its push path.
 */
final class PackListenerAdapter implements ByteStreamDecoder.DecodeListener {
     
    /**
     * Instantiates a new pack listener adapter.
     *
     * @param ecgSession the outer instance
     */
    PackListenerAdapter(EcgClient ecgSession) {
        this.owner = ecgSession;
    }

    @Override
    public final void onDecoded(ArrayList packets) {
        int count = packets.size();
        for (int i = 0; i < count; i++) {
            DecodedPacket pack = (DecodedPacket)packets.get(i);
            // The check runs for every packet, so one batch can be split between the two modes if
            // an exchange ends partway through it.
            if (this.owner.transaction != null) {
                // EXCHANGE 模式
                this.owner.onPackReceived(pack);
            } else {
                // PUSH 模式
                this.owner.dispatchPack(pack);
            }
        }
    }
    
    /** The owner. */
    final EcgClient owner;
}
