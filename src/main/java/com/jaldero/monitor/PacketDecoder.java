package com.jaldero.monitor;

import com.c.version.framing.FrameDecoder;

/**
 * Decodes three-byte frames: two data bytes followed by a checksum byte.
 */
public final class PacketDecoder implements FrameDecoder {
    @Override
    public final short[] decode(byte[] data, int offset) {
        // Every type needs a valid checksum; a mismatch returns null. Needs offset + 2 within
        // data.
        if (!verifyChecksum(data, offset)) return null;
        short[] values = null;
        // Type 0 when the first byte's top bit is clear, otherwise 16..31 taken from its top five
        // bits.
        switch (decodeType(data, offset)) {
            case 16:
                int b1 = data[offset];
                int b2 = data[offset + 1];
                values = new short[1];
                // Nine bits: the low 2 of the first byte above 7 of the second. Example: 0x82,
                // 0x05 gives 2 << 7 | 5 = 261.
                values[0] = (short) ((b1 & 0x3) << 7 | b2 & 0x7f);
                return values;
            case 30:
                int b3 = data[offset];
                int b4 = data[offset + 1];
                values = new short[1];
                values[0] = (short) ((b3 & 0x3) << 7 | b4 & 0x7f);
                return values;
            case 19:
                int level = data[offset + 1];
                values = new short[1];
                // Masking with 0xff undoes sign extension, giving 0..255.
                values[0] = (short) (level & 0xff);
                return values;
            case 17:
                int mode = data[offset + 1] & 0x3;
                values = new short[1];
                values[0] = (short) mode;
                return values;
            case 20:
                int v1 = data[offset + 1];
                values = new short[1];
                // Only the low seven bits are kept, giving 0..127.
                values[0] = (short) (v1 & 0x7f);
                return values;
            case 21:
                int status = data[offset + 1];
                values = new short[1];
                values[0] = (short) (status & 0x7f);
                return values;
            case 18:
                int count = data[offset + 1];
                values = new short[1];
                values[0] = (short) (count & 0xff);
                return values;
            case 22:
                int level2 = data[offset + 1];
                values = new short[1];
                values[0] = (short) (level2 & 0xff);
                return values;
            case 23:
                int v3 = data[offset + 1];
                values = new short[1];
                values[0] = (short) (v3 & 0xff);
                return values;
            case 0:
                if (!verifyChecksum(data, offset)) return values;
                values = new short[1];
                int i = 0;
                while (true) {
                    if (i > 0) {
                        return values;
                    }
                    int bb1 = offset + 0;
                    int b11 = data[bb1];
                    int b22 = data[bb1 + 1];
                    // 12-bit value from the low 5 bits of the first byte and 7 bits of the second, centred on zero
                    values[0] = (short) ((((b11 & 0x1f) << 7) | (b22 & 0x7f)) - 2048);
                    i++;
                }
            default:
                // Types without a case, such as 24..29 and 31, give null.
                return values;
        }

    }
    @Override
    public final byte decodeType(byte[] data, int offset) {
        int b = data[offset] & 255;
        int type = b >> 7;
        if (type == 0) {
            return 0;
        }
        if (type == 1) {
            // For b in 128..255, b >> 3 is 16..31, matching the decode cases.
            return (byte) (b >> 3);
        }
        return -1;
    }

    // The third byte holds the byte sum of the first two; a sum of 0xff is sent as 0xfe.
    private static boolean verifyChecksum(byte[] data, int offset) {
        // Kept sign-extended so it compares equal to the signed byte checksum.
        int inputSum = data[offset + 2];
        byte checksum = 0;
        for (int i = 0; i < 2; i++) {
            // Byte overflow keeps the sum modulo 256. Example: 0x90 + 0x05 = 0x95, so the third
            // byte must be 0x95.
            checksum += data[offset + i] & 255;
        }
        if (checksum == -1) {
            checksum = -2;
        }
        if (checksum == inputSum) {
            return true;
        }
        return false;
    }

    /**
     * Needs at least four bytes. Example: 0x12, 0x34, 0x01, 0x02 gives {1, 23, 4, 130}.
     */
    static int[] parseHeader(byte[] data) {
        int h0 = data[0] & 0xff;
        int hv = (h0 >> 4) & 0xf;
        int s1 = data[1] & 0xff;
        // Tens come from the low nibble of byte 0 and units from the high nibble of byte 1.
        int sv = (h0 & 0xf) * 10 + ((s1 >> 4) & 0xf);
        int r1v = (data[2] & 0x7f) << 7;
        int r = r1v | (data[3] & 0x7f);

        return new int[]{hv, sv, s1 & 0xf, r};
    }
}
