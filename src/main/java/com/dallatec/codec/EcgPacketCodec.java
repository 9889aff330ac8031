/*
 * Encodes test sequences of 10-bit ECG samples and three-axis accelerometer samples into framed
 * byte streams with PacketBuilder. It feeds those streams to a ByteStreamDecoder in chunks of up
 * to 100 bytes and checks that the decoded packets reproduce the input. The instance is the
 * decoder's listener: onDecoded appends each batch to the packets list and counts type 0 and type
 * 1 packets. For that reason the feed methods clear this state before delivering bytes, and the
 * verify methods read the list only after deliverBytes returns. writeSample and the two
 * decodeEcgByte methods are inverse bit layouts, which packSamples and packAccSamples apply in
 * three-byte groups.
 */
package com.dallatec.codec;

import com.quanerel.DecodedPacket;
import com.dallatec.device.codec.packet.PackAcc;
import com.dallatec.device.codec.packet.PackEcg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class EcgPacketCodec implements ByteStreamDecoder.DecodeListener {
    static final boolean VERBOSE = true;
    /**
     * Samples per ECG frame. feedEcgLines and encodeEcgLine use the same count as a literal, and
     * 14 samples pack into 21 payload bytes.
     */
    static final int ECG_LINE_LENGTH = 14;
    /**
     * Samples per axis in one accelerometer frame, matching the literal 4 in feedAcc and
     * verifyAccRoundTrip. Four samples on three axes give an 18-byte payload.
     */
    static final int ACC_GROUP_SIZE = 4;
    static final int SAMPLE_RANGE = 1024;
    /**
     * Same modulus makeSequence applies with % 1024; writeSample's & 1023 mask likewise keeps 10
     * bits.
     */
    static final int SAMPLE_MODULO = 1024;
    private static final boolean DEBUG = false;
    /**
     * Equals the bit packSamples adds to the first payload byte. decodeEcgByte1 masks with 63, so
     * this bit never reaches a decoded value.
     */
    private static final byte HEADER_FLAG = 64;
    /**
     * Every packet passed to onDecoded since the last clear, in delivery order; the verify loops
     * match inputs against it index by index.
     */
    private ArrayList packets = new ArrayList();
    /**
     * One decoder object reused for every chunk deliverBytes passes, so the pieces of a frame
     * split across chunks reach the same instance.
     */
    private ByteStreamDecoder parser;
    /**
     * feedEcgLines resets only ecgCount, while feedAcc and verifyAccRoundTrip reset both counters.
     */
    private int ecgCount;
    private int accCount;

    public EcgPacketCodec() {
        this.parser = new ByteStreamDecoder();
        this.ecgCount = 0;
        this.accCount = 0;
    }

    /**
     * Delegates unchanged, so it also prints decodeEcgByte2's trace lines.
     */
    private static int decodeEcgPair2(byte high, byte low) {
        return decodeEcgByte2(high, low);
    }

    public static String toBinary(int value) {
        return "" + Integer.toBinaryString(value);
    }

    /**
     * Uses a fresh codec so its packets list starts empty. The values 0..1023 serve as x, y and z
     * at once, giving 256 frames of four samples each.
     */
    private static void runAccTest() {
        EcgPacketCodec codec = new EcgPacketCodec();
        int[] values = makeSequence(0, 1024);
        String text = joinInts(values);
        System.out.println("---testAcc--- " + text);
        boolean ok = codec.verifyAccRoundTrip(values, values, values);
        System.out.println("---testAcc---  isok:" + ok);
    }

    /**
     * Decodes a bare accelerometer payload. Every nine bytes hold one pair per axis in x, y, z
     * order, and the output interleaves them as x1,y1,z1,x2,y2,z2. Integer division ignores
     * trailing bytes short of nine; an 18-byte payload gives two groups and twelve values.
     */
    private static void logAccDecode(byte[] data) {
        int groupCount = data.length / 3 / 3;
        int[] decoded = new int[groupCount * 2 * 3];
        int outIndex = 0;

        for(int group = 0; group < groupCount; ++group) {
            int index = group * 3 * 3 + 0;
            System.out.println("---accDecode--- index:" + index);
            byte xHigh = data[index + 0];
            byte xLow1 = data[index + 1];
            byte xLow2 = data[index + 2];
            // The first byte of each three-byte group holds both high parts: decodeEcgByte1 reads
            // bits 3 to 5 for the first sample and decodeEcgByte2 reads bits 0 to 2 for the
            // second.
            int x1 = decodeEcgByte1(xHigh, xLow1);
            int x2 = decodeEcgByte2(xHigh, xLow2);
            byte yHigh = data[index + 3];
            byte yLow1 = data[index + 3 + 1];
            byte yLow2 = data[index + 3 + 2];
            int y1 = decodeEcgByte1(yHigh, yLow1);
            int y2 = decodeEcgByte2(yHigh, yLow2);
            byte zHigh = data[index + 6 + 0];
            byte zLow1 = data[index + 6 + 1];
            byte zLow2 = data[index + 6 + 2];
            int z1 = decodeEcgByte1(zHigh, zLow1);
            int z2 = decodeEcgByte2(zHigh, zLow2);
            decoded[outIndex + 0] = x1;
            decoded[outIndex + 1] = y1;
            decoded[outIndex + 2] = z1;
            decoded[outIndex + 3] = x2;
            decoded[outIndex + 4] = y2;
            decoded[outIndex + 5] = z2;
            outIndex += 6;
        }

        String text = joinInts(decoded);
        System.out.println("---accDecode---" + text);
    }

    // Packs two 10-bit values into three bytes: the upper 3 bits of both go into the first byte, the lower 7 bits into the next two.
    private static boolean writeSample(int first, int second, int offset, byte[] out) {
        // Returns false for a negative offset or one at or past the last index. The packers pass
        // offsets in steps of three within arrays sized for them.
        if(out.length - 1 - offset <= 0) {
            return false;
        } else if(offset < 0) {
            return false;
        } else {
            // Masking to 10 bits makes 1024 write as 0 and keeps only the low 10 bits of a
            // negative value.
            first &= 1023;
            second &= 1023;
            // Example: first 300 and second 301 both give a high part of 2, so byte 0 is 2<<3 + 2
            // = 18, byte 1 is 300&127 = 44 and byte 2 is 301&127 = 45. Bit 6 of byte 0 stays
            // clear.
            out[offset + 0] = (byte)((byte)(first >> 7 & 7) << 3);
            out[offset + 0] = (byte)(out[offset + 0] + (byte)(second >> 7 & 7));
            out[offset + 1] = (byte)(first & 127);
            out[offset + 2] = (byte)(second & 127);
            return true;
        }
    }

    /**
     * Encodes expected as ECG frames, then compares the first entry of each waveform short[] in
     * type 0 packets with expected, in order. It returns false at the first mismatch. Otherwise it
     * returns true only if the waveform count equals expected.length, so a length that isn't a
     * multiple of 14 fails because feedEcgLines drops the tail.
     */
    private boolean verifyEcgOutput(int[] expected) {
        this.feedEcgLines(expected);
        int inputIndex = 0;
        int outputCount = 0;
        Iterator iterator = this.packets.iterator();

        while(true) {
            while(true) {
                if(!iterator.hasNext()) {
                    System.out.println("---testEcg---  input:" + inputIndex + ",countOutputEcg:" + outputCount);
                    return outputCount == expected.length;
                }

                DecodedPacket packet = (DecodedPacket)iterator.next();
                // Packets of other types are skipped without advancing inputIndex.
                if(packet.getType() == 0) {
                    ArrayList waveforms = ((PackEcg)packet).waveforms;

                    for(int i = 0; i < waveforms.size(); ++i) {
                        if(expected[inputIndex] != ((short[])waveforms.get(i))[0]) {
                            return false;
                        }

                        ++inputIndex;
                    }

                    outputCount += waveforms.size();
                }
            }
        }
    }

    /**
     * Sends one type 1 frame per four samples per axis, delivers them all, then checks each
     * decoded x,y,z triple against the inputs in order. Samples after the last full group of four
     * are never sent, so matched falls short and the result is false. With 1024 inputs, 256 frames
     * yield 1024 triples.
     */
    private boolean verifyAccRoundTrip(int[] x, int[] y, int[] z) {
        // Clearing first keeps packets from earlier runs out of the comparison.
        this.packets.clear();
        this.ecgCount = 0;
        this.accCount = 0;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int groupCount = x.length / 4;

        for(int group = 0; group < groupCount; ++group) {
            int[] groupX = new int[4];
            int[] groupY = new int[4];
            int[] groupZ = new int[4];

            for(int i = 0; i < 4; ++i) {
                int index = group * 4 + i;
                groupX[i] = x[index];
                groupY[i] = y[index];
                groupZ[i] = z[index];
            }

            byte[] payload = packAccSamples(groupX, groupY, groupZ);
            // An 18-byte payload plus four framing bytes makes a 22-byte frame.
            byte[] frame = PacketBuilder.buildFrame((byte)1, payload);

            try {
                // The catch only satisfies the checked exception that OutputStream.write(byte[])
                // declares.
                stream.write(frame);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        byte[] frames = stream.toByteArray();
        System.out.println("---testAcc---  ready.len:" + frames.length);

        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.deliverBytes(frames);
        int matched = 0;
        Iterator iterator = this.packets.iterator();

        while(iterator.hasNext()) {
            DecodedPacket packet = (DecodedPacket)iterator.next();
            switch(packet.getType()) {
                case 1:
                    int[] samples = ((PackAcc)packet).samples;
                    // samples holds x, y, z triples back to back, so triple i starts at 3*i.
                    int sampleCount = samples.length / 3;

                    for(int i = 0; i < sampleCount; ++i) {
                        int base = i * 3;
                        if(x[matched] != samples[base] || y[matched] != samples[base + 1] || z[matched] != samples[base + 2]) {
                            System.out.println("---testAcc---input x:y:z = " + x[matched] + ":" + y[matched] + ":" + z[matched]);
                            System.out.println("---testAcc---decode x:y:z = " + samples[base] + ":" + samples[base + 1] + ":" + samples[base + 2]);
                            return false;
                        }

                        ++matched;
                    }
            }
        }

        System.out.println("---testAcc--- countInput:" + matched + ",x.length:" + x.length);
        return matched == x.length;
    }

    /**
     * Packs an even count of samples two per three bytes, for example 14 into 21, and returns null
     * for an odd count. flagFirst adds 64 to the first byte, setting bit 6. writeSample leaves
     * that bit clear and decodeEcgByte1 masks it off, so the sample values are unaffected.
     */
    private static byte[] packSamples(int[] samples, boolean flagFirst) {
        if(samples.length % 2 != 0) {
            return null;
        } else {
            int pairCount = samples.length / 2;
            byte[] out = new byte[pairCount * 3];

            for(int pair = 0; pair < pairCount; ++pair) {
                int index = pair * 2;
                writeSample(samples[index], samples[index + 1], pair * 3, out);
            }

            if(flagFirst) {
                out[0] = (byte)(out[0] + 64);
            }

            return out;
        }
    }

    /**
     * Counts up from start and wraps at 1024. For example, start 10 with length 1022 gives
     * 10..1023, then 0..7.
     */
    private static int[] makeSequence(int start, int length) {
        int[] values = new int[length];

        for(int i = 0; i < values.length; ++i) {
            values[i] = (i + start) % 1024;
        }

        return values;
    }

    /**
     * Rebuilds the second sample of a pair: bits 0 to 2 of the shared high byte become bits 7 to 9
     * and are added to the low 7 bits of the sample's own byte. Example: high 18 and low 45 give
     * 2<<7 + 45 = 301. Each call prints two trace lines.
     */
    private static int decodeEcgByte2(byte high, byte low) {
        int valueHigh = (high & 7) << 7;
        int valueLow = low & 127;
        int value = valueHigh + valueLow;
        System.out.println("---decodeEcgByte2--- high:" + toBinary(high) + ",low2:" + toBinary(low) + ",value:" + toBinary(value));
        System.out.println("---decodeEcgByte2--- valueHigh:" + toBinary(valueHigh) + ",valueLow:" + toBinary(valueLow) + ",value:" + value);
        return value;
    }

    private static String toHex(int value) {
        return "0x" + Integer.toHexString(value);
    }

    /**
     * Same as runAccTest but on this instance; verifyAccRoundTrip resets its packets and counters
     * first.
     */
    private void runAccTestInstance() {
        int[] values = makeSequence(0, 1024);
        String text = joinInts(values);
        System.out.println("---testAcc--- " + text);
        boolean ok = this.verifyAccRoundTrip(values, values, values);
        System.out.println("---testAcc---  isok:" + ok);
    }

    /**
     * Pushes data to the parser in chunks of at most 100 bytes with this object as listener,
     * passing the count read so only filled bytes are handed over. Four 25-byte ECG frames fill a
     * chunk exactly. 22-byte accelerometer frames straddle chunk edges, so the rest of such a
     * frame arrives in the next call to the same parser.
     */
    private void deliverBytes(byte[] data) {
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        int total = 0;

        while(stream.available() > 0) {
            // A fresh buffer per read leaves no bytes from an earlier chunk beyond the count read.
            byte[] buffer = new byte[100];

            try {
                int read = stream.read(buffer);
                System.out.println("---testall---  len:" + read);
                total += read;
                this.parser.decode(buffer, read, this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        System.out.println("---testall---  size:" + total + ",len:" + data.length);
    }

    /**
     * Splits samples into lines of 14 and frames each one with encodeEcgLine; integer division
     * drops a tail shorter than 14. For example, 1022 samples give exactly 73 lines. Only packets
     * and ecgCount are reset, so accCount carries over from earlier runs.
     */
    private void feedEcgLines(int[] samples) {
        this.packets.clear();
        this.ecgCount = 0;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int lineCount = samples.length / 14;

        for(int line = 0; line < lineCount; ++line) {
            int[] lineSamples = new int[14];

            for(int i = 0; i < 14; ++i) {
                lineSamples[i] = samples[line * 14 + i];
            }

            byte[] frame = encodeEcgLine(lineSamples);

            try {
                stream.write(frame);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        byte[] frames = stream.toByteArray();

        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.deliverBytes(frames);
        System.out.println("---testall---  countEcg:" + this.ecgCount + ",lineNum:" + lineCount);
    }

    /**
     * Encodes and delivers exactly like verifyAccRoundTrip but leaves the decoded packets in the
     * list unchecked.
     */
    private void feedAcc(int[] x, int[] y, int[] z) {
        this.packets.clear();
        this.ecgCount = 0;
        this.accCount = 0;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int groupCount = x.length / 4;

        for(int group = 0; group < groupCount; ++group) {
            int[] groupX = new int[4];
            int[] groupY = new int[4];
            int[] groupZ = new int[4];

            for(int i = 0; i < 4; ++i) {
                int index = group * 4 + i;
                groupX[i] = x[index];
                groupY[i] = y[index];
                groupZ[i] = z[index];
            }

            byte[] payload = packAccSamples(groupX, groupY, groupZ);
            byte[] frame = PacketBuilder.buildFrame((byte)1, payload);

            try {
                stream.write(frame);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        byte[] frames = stream.toByteArray();
        System.out.println("---testAcc---  ready.len:" + frames.length);

        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.deliverBytes(frames);
    }

    /**
     * Rebuilds the first sample of a pair from bits 3 to 5 of the high byte; masking with 63 first
     * drops the bit-6 flag. Example: flagged high 82 gives (82&63)>>3 = 2, and 2<<7 = 256 plus low
     * 44 makes 300.
     */
    private static int decodeEcgByte1(byte high, byte low) {
        int valueHigh = (high & 63) >> 3 << 7;
        int valueLow = low & 127;
        int value = valueHigh + valueLow;
        System.out.println("---decodeEcgByte1--- high:" + toBinary(high) + ",low1:" + toBinary(low) + ",value:" + toBinary(value));
        System.out.println("---decodeEcgByte1--- valueHigh:" + toBinary(valueHigh) + ",valueLow:" + toBinary(valueLow) + ",value:" + value);
        return value;
    }

    private static DecodedPacket parsePacket(byte[] frame) {
        return ByteStreamDecoder.decodeBytes(frame);
    }

    /**
     * Every value, the last included, gets a trailing comma.
     */
    private static String joinInts(int[] values) {
        StringBuilder builder = new StringBuilder();

        for(int i = 0; i < values.length; ++i) {
            builder.append(values[i] + ",");
        }

        return builder.toString();
    }

    /**
     * Encodes samples 0..3 on all three axes and prints the 18-byte payload. It then decodes the
     * payload by hand with logAccDecode's nine-byte grouping. Finally it parses a framed copy with
     * decodeBytes and prints the result only if it is non-null and of type 1.
     */
    private static void runAccEncodeTest() {
        int[] values = makeSequence(0, 4);
        byte[] payload = packAccSamples(values, values, values);
        String text = hexDump(payload);
        System.out.println("---testAccEncode--- byte:" + text);

        int groupCount = payload.length / 3 / 3;
        int[] decoded = new int[groupCount * 2 * 3];
        int outIndex = 0;

        for(int group = 0; group < groupCount; ++group) {
            int index = group * 3 * 3 + 0;
            System.out.println("---accDecode--- index:" + index);
            byte xHigh = payload[index + 0];
            byte xLow1 = payload[index + 1];
            byte xLow2 = payload[index + 2];
            int x1 = decodeEcgByte1(xHigh, xLow1);
            int x2 = decodeEcgByte2(xHigh, xLow2);
            byte yHigh = payload[index + 3];
            byte yLow1 = payload[index + 3 + 1];
            byte yLow2 = payload[index + 3 + 2];
            int y1 = decodeEcgByte1(yHigh, yLow1);
            int y2 = decodeEcgByte2(yHigh, yLow2);
            byte zHigh = payload[index + 6 + 0];
            byte zLow1 = payload[index + 6 + 1];
            byte zLow2 = payload[index + 6 + 2];
            int z1 = decodeEcgByte1(zHigh, zLow1);
            int z2 = decodeEcgByte2(zHigh, zLow2);
            decoded[outIndex + 0] = x1;
            decoded[outIndex + 1] = y1;
            decoded[outIndex + 2] = z1;
            decoded[outIndex + 3] = x2;
            decoded[outIndex + 4] = y2;
            decoded[outIndex + 5] = z2;
            outIndex += 6;
        }

        String decodedText = joinInts(decoded);
        System.out.println("---accDecode---" + decodedText);
        DecodedPacket packet = ByteStreamDecoder.decodeBytes(PacketBuilder.buildFrame((byte) 1, payload));
        if(packet != null && packet.getType() == 1) {
            PackAcc accPacket = (PackAcc)packet;
            System.out.println("---testAccEncode--- ok  " + accPacket.toString());
        }

    }

    private static byte[] encodeAcc(int[] x, int[] y, int[] z) {
        byte[] payload = packAccSamples(x, y, z);
        return PacketBuilder.buildFrame((byte) 1, payload);
    }

    private static int decodeEcgPair1(byte high, byte low) {
        return decodeEcgByte1(high, low);
    }

    /**
     * The & 255 mask prints each byte as 0..ff rather than sign-extended, so -1 appears as 0xff.
     */
    private static String hexDump(byte[] data) {
        StringBuilder builder = new StringBuilder();

        for(int i = 0; i < data.length; ++i) {
            builder.append("0x" + Integer.toHexString(data[i] & 255) + ",");
        }

        return builder.toString();
    }

    /**
     * Runs the same check as verifyEcgOutput on 1022 samples starting at 10 but prints the
     * outcome; ok is still false when the loop exits early on a mismatch.
     */
    private void runEcgTest() {
        int[] expected = makeSequence(10, 1022);
        this.feedEcgLines(expected);
        boolean ok = false;
        int inputIndex = 0;
        int outputCount = 0;
        Iterator iterator = this.packets.iterator();

        while(true) {
            while(true) {
                if(!iterator.hasNext()) {
                    System.out.println("---testEcg---  input:" + inputIndex + ",countOutputEcg:" + outputCount);
                    ok = outputCount == expected.length;
                    System.out.println("---testEcg---  isok:" + ok);
                    return;
                }

                DecodedPacket packet = (DecodedPacket)iterator.next();
                if(packet.getType() == 0) {
                    ArrayList waveforms = ((PackEcg)packet).waveforms;

                    for(int i = 0; i < waveforms.size(); ++i) {
                        if(expected[inputIndex] != ((short[])waveforms.get(i))[0]) {
                            System.out.println("---testEcg---  isok:" + ok);
                            return;
                        }

                        ++inputIndex;
                    }

                    outputCount += waveforms.size();
                }
            }
        }
    }

    /**
     * The trace reads exactly 14 samples, while packSamples packs the whole array, which callers
     * pass as 14 samples. The 21-byte flagged payload is framed as type 0, giving 25 bytes.
     */
    private static byte[] encodeEcgLine(int[] samples) {
        StringBuilder builder = new StringBuilder();

        for(int i = 0; i < 14; ++i) {
            builder.append(samples[i] + ",");
        }

        String text = builder.toString();
        System.out.println("---testEcgLine--- ecg:" + text);
        byte[] payload = packSamples(samples, true);
        return PacketBuilder.buildFrame((byte) 0, payload);
    }

    // Interleaves x, y and z: each pair of samples per axis takes three bytes, the three axes follow one another.
    private static byte[] packAccSamples(int[] x, int[] y, int[] z) {
        // Only x's length is checked; y and z are read at the same indices and must be at least as
        // long.
        if(x.length % 2 != 0) {
            return null;
        } else {
            int pairCount = x.length / 2;
            int[][] axes = new int[][]{x, y, z};
            byte[] out = new byte[pairCount * 3 * 3];

            for(int pair = 0; pair < pairCount; ++pair) {
                int index = pair * 2;

                for(int axis = 0; axis < 3; ++axis) {
                    int[] values = axes[axis];
                    // Offsets step by three. With two pairs, x, y and z of pair 0 start at 0, 3
                    // and 6, and those of pair 1 start at 9, 12 and 15, filling 18 bytes.
                    writeSample(values[index], values[index + 1], (pair * 3 + axis) * 3, out);
                }
            }

            return out;
        }
    }

    private void feedEcgSamples() {
        this.feedEcgLines(makeSequence(10, 1022));
    }

    /**
     * Walks pairs 140/141 through 178/179, where every value has a high part of 1, and prints both
     * decodes. Example: for 140 and 141 the shared byte is 1<<3 + 1 = 9, and lows 12 and 13 decode
     * back to 128 + 12 = 140 and 128 + 13 = 141.
     */
    private static void runEcgHighBitTest() {
        for(int i = 70; i < 90; ++i) {
            int ecg1 = i * 2;
            int ecg2 = ecg1 + 1;
            System.out.println("ecg1:" + ecg1 + ",ecg2:" + ecg2);
            int ecg1High = ecg1 >> 7 & 7;
            int ecg2High = ecg2 >> 7 & 7;
            byte high = (byte)((ecg1High << 3) + ecg2High);
            System.out.println("ecg1high:" + ecg1High + ",ecg2high:" + ecg2High + ",high:" + (int) high);
            byte low = (byte)(ecg1 & 127);
            decodeEcgByte1(high, low);
            low = (byte)(ecg2 & 127);
            decodeEcgByte2(high, low);
        }

    }

    /**
     * Packs 140..153 into 21 bytes without the flag bit and frames them as type 0; the decoded
     * packet is printed when its type is 0.
     */
    private static void runOnePacketTest() {
        int[] samples = new int[14];

        for(int i = 0; i < 14; ++i) {
            samples[i] = i + 140;
        }

        String text = joinInts(samples);
        System.out.println("---testEcgLine--- ecgPackage.len:14");
        System.out.println(text);
        byte[] payload = packSamples(samples, false);
        String hex = hexDump(payload);
        System.out.println("---testEcgLine--- orderInfo.len:" + payload.length);
        System.out.println(hex);
        DecodedPacket packet = ByteStreamDecoder.decodeBytes(PacketBuilder.buildFrame((byte) 0, payload));
        if(packet.getType() == 0) {
            PackEcg ecgPacket = (PackEcg)packet;
            System.out.println("---testOneEcgPackage--- " + ecgPacket.toString());
        }

    }

    /**
     * Appends the whole batch before counting, so the list also keeps packets whose types are
     * neither 0 nor 1; those are stored but not counted.
     */
    @Override
    public final void onDecoded(ArrayList decoded) {
        this.packets.addAll(decoded);
        System.out.println("---callback--- size:" + decoded.size());
        Iterator iterator = decoded.iterator();

        while(iterator.hasNext()) {
            DecodedPacket packet = (DecodedPacket)iterator.next();
            PackEcg ecgPacket;
            switch(packet.getType()) {
                case 0:
                    ecgPacket = (PackEcg)packet;
                    ++this.ecgCount;
                    System.out.println("---callback--- " + ecgPacket.toString());
                    break;
                case 1:
                    PackAcc accPacket = (PackAcc)packet;
                    ++this.accCount;
                    System.out.println("---callback--- " + accPacket.toString());
            }
        }

    }
}
