/*
 * Turns one protocol frame inside a byte buffer into an array of 16-bit values, choosing the
 * layout by the type byte at raw[off + 1]. Most typed cases run their work only when the inherited
 * matchesHeaderLength and verifyChecksum calls pass. They return null when either fails or when
 * the type is unknown, so null is the normal result for an unusable frame. The sample-data types
 * (0, 1, 2, 8, 12 and 15) go through parseValues and, after the switch, report the hasFlagBits
 * outcome to the single registered DecodeListener. Every other type returns without calling it.
 */
package com.dallatec.protocol;

import com.drabelix.timer.PacketDecoder;

/**
 * ECG frame decoder
 * Parses frames into 16-bit short array based on frame type identifier.
 */
public final class EcgFrameDecoder extends PacketUtil
    implements PacketDecoder {
/**
 * Single listener slot; null means decode reports to no one. setListener replaces the previous
 * listener rather than adding another.
 */
private DecodeListener listener;

/**
 * Takes effect from the next decode call; passing null stops the notifications.
 */
public final void setListener(DecodeListener li) {
    this.listener = li;
}

/**
 * Reads from raw starting at off, using raw[off] as a length byte (see types 18 and 25) and
 * raw[off + 1] as the type. The caller must provide at least off + 2 readable bytes, because the
 * type byte is read before any check runs.
 */
@Override
public final short[] decode(byte[] raw, int off) {
    // Stays false unless a sample-data branch gets a non-null result, so a rejected sample frame
    // is still reported to the listener, as false.
    boolean saved = false;
    // only the sample data frames report their flag to the listener
    boolean notifyListener = true;
    short[] result = null;

    // The type byte is signed, so 0x80..0xFF arrive as negatives and reach default, where the
    // 16..31 test rejects them.
    switch (raw[off + 1]) {
        case 0:
            // The count given to parseValues differs per type (1, 3, 8, 100, 4 and 8 for types 0,
            // 1, 2, 8, 12 and 15). The hasFlagBits argument is 1 for types 0, 1, 2 and 12, 100 for
            // type 8 and 8 for type 15.
            result = parseValues(raw, off, 1);
            if (result != null) {
                saved = hasFlagBits(raw, off, 1);
            }
            break;

        case 1:
            result = parseValues(raw, off, 3);
            if (result != null) {
                saved = hasFlagBits(raw, off, 1);
            }
            break;

        case 2:
            result = parseValues(raw, off, 8);
            if (result != null) {
                saved = hasFlagBits(raw, off, 1);
            }
            break;

        // Types 3 and 10 share one single-value layout and do not notify the listener.
        case 3: // 0x03
        case 10: // 0x0A
            result = parseSingleValue(raw, off);
            notifyListener = false;
            break;

        case 4:
            result = null;
            // Two values: the first payload byte sign-extended (0xFF becomes -1), then
            // decodeValue6Bit of the next two bytes.
            if (matchesHeaderLength(raw, off, 5) && verifyChecksum(raw, off)) {
                int i1 = off + 2;
                result = new short[]{
                    (short) raw[i1],
                    (short) PacketUtil.decodeValue6Bit(raw[i1 + 1], raw[i1 + 2])
                };
            }
            notifyListener = false;
            break;

        // Type 5 is accepted but carries no values: result stays null and no listener call is
        // made.
        case 5: // 0x05
            notifyListener = false;
            break;

        case 6:
            result = null;
            // Five values: the byte at off+2, a decodeValue6Bit pair at off+3/off+4, then three
            // decodeValue3Bit pairs at off+5, off+7 and off+9. j3 = i1 + i3 * 2 steps two bytes
            // per value.
            if (matchesHeaderLength(raw, off, 11) && verifyChecksum(raw, off)) {
                int i1 = off + 2;
                int pos = 0;
                result = new short[5];
                result[pos++] = (short) raw[i1];
                result[pos++] = (short) PacketUtil.decodeValue6Bit(raw[i1 + 1], raw[i1 + 2]);
                i1 += 3;
                for (int i3 = 0; i3 < 3; ++i3) {
                    int j3 = i1 + i3 * 2;
                    result[pos++] = (short) PacketUtil.decodeValue3Bit(raw[j3], raw[j3 + 1]);
                }
            }
            notifyListener = false;
            break;

        case 7:
            result = null;
            if (matchesHeaderLength(raw, off, 8) && verifyChecksum(raw, off)) {
                int i1 = off + 2;
                int pos = 0;
                result = new short[6];
                for (int offset = 0; offset < 6; ++offset) {
                    // Copies six payload bytes sign-extended, without masking, so 0x80 becomes
                    // -128.
                    result[pos++] = raw[i1 + offset];
                }
            }
            notifyListener = false;
            break;

        case 8:
            result = parseValues(raw, off, 100);
            if (result != null) {
                saved = hasFlagBits(raw, off, 100);
            }
            break;

        case 9:
            result = null;
            if (matchesHeaderLength(raw, off, 3) && verifyChecksum(raw, off)) {
                // The result is the fixed array {1}; only whether both checks pass decides between
                // it and null.
                result = new short[]{1};
            }
            notifyListener = false;
            break;

        case 11:
            result = null;
            if (matchesHeaderLength(raw, off, 5) && verifyChecksum(raw, off)) {
                // Masking with 127 keeps the low seven bits of each of the three bytes, so every
                // value lands in 0..127 whatever the high bit was.
                result = new short[]{
                    (short) (raw[off + 2] & 127),
                    (short) (raw[off + 3] & 127),
                    (short) (raw[off + 4] & 127)
                };
            }
            notifyListener = false;
            break;

        case 12:
            result = parseValues(raw, off, 4);
            if (result != null) {
                saved = hasFlagBits(raw, off, 1);
            }
            break;

        case 14:
            result = null;
            if (matchesHeaderLength(raw, off, 8) && verifyChecksum(raw, off)) {
                int i1 = 0;
                int i2 = off + 2;
                result = new short[3];
                for (int i3 = 0; i3 < 3; ++i3) {
                    // Three decodeValue3Bit pairs at off+2, off+4 and off+6, the same pair layout
                    // as the tail of type 6 but without its two leading fields.
                    int j3 = i2 + i3 * 2;
                    result[i1++] = (short) PacketUtil.decodeValue3Bit(raw[j3], raw[j3 + 1]);
                }
            }
            notifyListener = false;
            break;

        case 15:
            result = parseValues(raw, off, 8);
            if (result != null) {
                saved = hasFlagBits(raw, off, 8);
            }
            break;

        default:
            result = null;
            // Types 16..31 share this one checksum test. Within that range only 18, 19, 21, 23,
            // 24, 25, 27, 29 and 31 produce values. The rest, along with 13 and anything outside
            // 0..31, return null.
            if (raw[off + 1] >= 16 && raw[off + 1] <= 31 && verifyChecksum(raw, off)) {
                switch (raw[off + 1]) {
                    case 18: { // 0x12
                        // raw[off], read unsigned, minus the two header bytes gives the payload
                        // length. For example raw[off] = 0x0A copies eight values from
                        // off+2..off+9 as 0..255. The bound check returns null rather than reading
                        // past the end of raw.
                        int len = (raw[off] & 0xFF) - 2;
                        if (len > 0 && off + 2 + len <= raw.length) {
                            result = new short[len];
                            for (int i = 0; i < len; ++i) {
                                result[i] = (short) (raw[off + 2 + i] & 0xFF);
                            }
                        }
                        break;
                    }
                    
                    case 19: { // 0x13
                        result = null;
                        if (matchesHeaderLength(raw, off, 7)) {
                            int pos = 0;
                            result = new short[6];
                            result[pos++] = raw[off + 2];
                            result[pos++] = raw[off + 3];
                            result[pos++] = raw[off + 4];
                            result[pos++] = raw[off + 5];
                            // The last byte packs two fields: bits 0-1 become the fifth value and
                            // bits 4-6 the sixth. The shift acts on the sign-extended int, but the
                            // & 7 mask drops the extended bits.
                            result[pos++] = (short) (raw[off + 6] & 3);
                            result[pos++] = (short) (raw[off + 6] >> 4 & 7);
                        }
                        break;
                    }

                    case 21: { // 0x15
                        result = null;
                        if (matchesHeaderLength(raw, off, 5)) {
                            int pos = 0;
                            result = new short[1];
                            // Three 7-bit groups form a 21-bit number, high group first; bytes
                            // 0x01, 0x02, 0x03 give 16384 + 256 + 3 = 16643. The short cast keeps
                            // only the low 16 bits, so totals of 32768 or more come out wrapped.
                            int bytes = (raw[off + 2] & 0x7F) << 14;
                            bytes |= (raw[off + 3] & 0x7F) << 7;
                            bytes |= (raw[off + 4] & 0x7F);
                            result[pos++] = (short) bytes;
                        }
                        break;
                    }

                    case 23: { // 0x17
                        result = null;
                        if (matchesHeaderLength(raw, off, 8)) {
                            result = new short[6];
                            // Six sign-extended bytes, like type 7, with no verifyChecksum call
                            // here because the range test above has already run it.
                            result[0] = raw[off + 2];
                            result[1] = raw[off + 3];
                            result[2] = raw[off + 4];
                            result[3] = raw[off + 5];
                            result[4] = raw[off + 6];
                            result[5] = raw[off + 7];
                        }
                        break;
                    }

                    case 27: { // 0x1B
                        result = null;
                        if (matchesHeaderLength(raw, off, 8)) {
                            int pos = 0;
                            result = new short[6];
                            // Same six-byte layout as type 23, but each byte is masked to 0..127.
                            result[pos++] = (short) (raw[off + 2] & 0x7F);
                            result[pos++] = (short) (raw[off + 3] & 0x7F);
                            result[pos++] = (short) (raw[off + 4] & 0x7F);
                            result[pos++] = (short) (raw[off + 5] & 0x7F);
                            result[pos++] = (short) (raw[off + 6] & 0x7F);
                            result[pos++] = (short) (raw[off + 7] & 0x7F);
                        }
                        break;
                    }

                    case 24: { // 0x18
                        result = null;
                        if (matchesHeaderLength(raw, off, 3)) {
                            int pos = 0;
                            result = new short[1];
                            result[pos++] = raw[off + 2];
                        }
                        break;
                    }

                    case 25: { // 0x19
                        result = null;
                        // The sub-type is the first payload byte; any value other than 0, 1 or 2
                        // leaves result null.
                        short sub = raw[off + 2];
                        if (sub == 0 || sub == 1 || sub == 2) {
                            int pos = 0;

                            switch (sub) {
                                case 0: { // 20 values
                                    int readPos;
                                    // Only the 20 bytes after the sub-type are bounds-checked;
                                    // raw[off] is not consulted for sub-type 0.
                                    if (off + 3 + 20 > raw.length) {
                                        break;
                                    }
                                    result = new short[20];
                                    readPos = off + 3;
                                    for (pos = 0; pos < 20; ++pos) {
                                        // The low six bits carry a magnitude of 0..63. When
                                        // CommandBuilder.hasBit6 holds, the value is negated, and
                                        // a negated value below -20 becomes 0. So a flagged
                                        // magnitude of 25 gives -25 and then 0, while an unflagged
                                        // 25 stays 25.
                                        result[pos] = (short) (raw[readPos] & 0x3F);
                                        if (CommandBuilder.hasBit6(raw[readPos])) {
                                            result[pos] = (short) -result[pos];
                                            if (result[pos] < -20 || result[pos] > 20) {
                                                result[pos] = 0;
                                            }
                                        }
                                        ++readPos;
                                    }
                                    break;
                                }

                                case 1: { // 20 values, a 14-bit value, then optional extra bytes
                                    // raw[off] minus three header bytes picks the layout. A length
                                    // of 34 gives 33 values (20 samples, one 14-bit value, 12 raw
                                    // bytes), and 22 gives 21 values with no extra bytes. Any
                                    // other length returns null.
                                    int len = (raw[off] & 0xFF) - 3;
                                    if (len == 34) {
                                        result = new short[33];
                                    } else if (len == 22) {
                                        result = new short[21];
                                    }
                                    if (result == null || off + 3 + len > raw.length) {
                                        result = null;
                                        break;
                                    }
                                    pos = 0;
                                    int readPos = off + 3;
                                    for (; pos < 20; ++pos) {
                                        result[pos] = (short) (raw[readPos] & 0x3F);
                                        if (CommandBuilder.hasBit6(raw[readPos])) {
                                            result[pos] = (short) -result[pos];
                                            if (result[pos] < -20 || result[pos] > 20) {
                                                result[pos] = 0;
                                            }
                                        }
                                        ++readPos;
                                    }
                                    readPos = off + 3;
                                    // The 14-bit value uses bytes 20 and 21 after the sub-type,
                                    // high seven bits first, so 0x07 and 0x68 give 7 * 128 + 104 =
                                    // 1000. pos is 20 after the loop, so the range check tests
                                    // this value and replaces anything outside 800..1200 with
                                    // 1000.
                                    result[20] = (short) ((raw[readPos + 20] & 0x7F) << 7);
                                    result[20] |= (short) (raw[readPos + 21] & 0x7F);
                                    if (result[pos] < 800 || result[pos] > 1200) {
                                        result[pos] = 1000;
                                    }
                                    readPos += 22;
                                    for (pos = 21; pos < result.length; ++pos) {
                                        // Extra bytes start 22 bytes after the sub-type and are
                                        // copied sign-extended. In the 22-byte form result.length
                                        // is 21, so this loop copies nothing.
                                        result[pos] = raw[readPos++];
                                    }
                                    break;
                                }

                                case 2: { // 50 values
                                    // Fifty samples decoded like sub-type 0, with the same floor
                                    // of -20 for negated values.
                                    if (off + 3 + 50 > raw.length) {
                                        break;
                                    }
                                    result = new short[50];
                                    pos = 0;
                                    int readPos = off + 3;
                                    for (; pos < 50; ++pos) {
                                        result[pos] = (short) (raw[readPos] & 0x3F);
                                        if (CommandBuilder.hasBit6(raw[readPos])) {
                                            result[pos] = (short) -result[pos];
                                            if (result[pos] < -20 || result[pos] > 20) {
                                                result[pos] = 0;
                                            }
                                        }
                                        ++readPos;
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                    }

                    case 29: { // 0x1D
                        result = null;
                        // Types 29 and 31 both return the single payload byte sign-extended, gated
                        // only by matchesHeaderLength.
                        if (matchesHeaderLength(raw, off, 3)) {
                            result = new short[1];
                            result[0] = raw[off + 2];
                        }
                        break;
                    }

                    case 31: { // 0x1F
                        result = null;
                        if (matchesHeaderLength(raw, off, 3)) {
                            result = new short[1];
                            result[0] = raw[off + 2];
                        }
                        break;
                    }
                }
            }
            notifyListener = false;
            break;
    }

    // Runs once after the switch, so every branch has set notifyListener first. The call happens
    // on the caller's thread, before the result is returned.
    if (notifyListener && this.listener != null) {
        this.listener.onFlag(saved);
    }

    return result;
}
}
