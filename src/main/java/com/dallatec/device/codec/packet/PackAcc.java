/*
 * Carries samples of decoded packet type 0x01, stored flat as consecutive triplets.
 */
package com.dallatec.device.codec.packet;

import com.quanerel.DecodedPacket;

public final class PackAcc implements DecodedPacket {
    public int[] samples = null;
    
    @Override
    public final int getType() {
        return 0x01;
    }
    
    @Override
    public final String toString() {
        if (this.samples == null) {
            return "{PackAcc:null}";
        }
        StringBuilder builder = new StringBuilder();
        // Whole triplets only. With a length of 7 there are 2 rows, and the seventh value is not
        // printed.
        int rows = this.samples.length / 3;
        builder.append("{PackAcc[" + rows + "]:");
        for (int i = 0; i < rows; i++) {
            builder.append("[");
            builder.append(this.samples[(i * 3)] + ",");
            builder.append(this.samples[(i * 3 + 1)] + ",");
            builder.append(this.samples[(i * 3 + 2)]);
            builder.append("],");
        }
        builder.append("}");
        return builder.toString();
    }
}
