package com.c.version.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.c.stream.PacketCodec;
import com.c.version.framing.PacketReassembler;
import com.jaldero.monitor.PacketDecoder;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The audio jack's modem: PCM runs to line states, states to bytes, bytes to typed packets. */
public class AudioModemTest {

    /** Runs of 2-3 samples are one state and 4-5 two; a too-long run between two of the other state counts once. */
    @Test
    public void pcmRunsBecomeLineStates() {
        SegmentDetector detector = new SegmentDetector(true);
        // Levels of ±9000 are high and low; the zeros are the silence.
        short h = 9000, l = -9000;
        detector.levelHistory.add(new short[] {h, h, l, l, l, h, h, h, h, l, l, l, l, l,
                h, h, h, h, h, h, h, l, l, 0, 0, 0, l, h, h, l, l});
        // the last two runs wait for what follows; the silence lengthens the run after it by one sample
        assertArrayEquals(new boolean[] {true, false, true, true, false, false, true}, detector.drain());
        // A drain with nothing new returns null, not an empty array.
        assertEquals(null, detector.drain());
    }

    static void addBits(List<Boolean> states, int value, int count) {
        for (int b = 0; b < count; b++) {
            // Bits go lowest first, two states each: a 1 becomes false, true and a 0 becomes true,
            // false.
            boolean one = (value >> b & 1) == 1;
            states.add(!one);
            states.add(one);
        }
    }

    /** ten 1 bits, then the byte as start 0, eight bits lowest first and the given stop bit */
    static void addByte(List<Boolean> states, int value, int stop) {
        // Only ten bits are added: start 0 at bit 0, data at bits 1 to 8, stop at bit 9. For
        // example, 0x5A with stop 1 gives 0xB4 | 0x200 = 0x2B4.
        addBits(states, value << 1 | stop << 9, 10);
    }

    /** Bytes are read only after ten 1 bits; a byte without its stop bit is dropped and the reader waits for ten 1 bits again. */
    @Test
    public void bytesNeedTheLeadAndTheirStopBit() throws IOException {
        List<Boolean> states = new ArrayList<Boolean>();
        // Nine 1 bits, one short of the lead, so 0x21 is never read.
        addBits(states, 0x1FF, 9);
        addByte(states, 0x21, 0);
        addBits(states, 0x3FF, 10);
        addByte(states, 0x5A, 1);
        addByte(states, 0x3C, 1);
        // The missing stop bit drops 0x5A, and 0x3C after it is lost too until the next lead.
        addByte(states, 0x5A, 0);
        addByte(states, 0x3C, 1);
        addBits(states, 0x3FF, 10);
        addByte(states, 0x42, 1);
        boolean[] line = new boolean[states.size()];
        for (int i = 0; i < line.length; i++) {
            line[i] = states.get(i);
        }
        PacketCodec codec = new PacketCodec();
        List<Boolean> syncs = new ArrayList<Boolean>();
        codec.setListener(syncs::add);
        codec.feed(line);
        List<Integer> bytes = new ArrayList<Integer>();
        // read() returns -1 once no bytes are left.
        for (int b; (b = codec.getReader().read()) >= 0; ) {
            bytes.add(b);
        }
        assertEquals(Arrays.asList(0x5A, 0x3C, 0x42), bytes);
        // One entry per lead found and per dropped byte, in order: lead, drop, lead.
        assertEquals(Arrays.asList(true, false, true), syncs);
    }

    /** FF b1 b2 sum: a clear top bit is a 12-bit ECG sample around 2048, a set one a type b1 >> 3; a sum of FF is sent as FE, a wrong sum is reported as -1. */
    @Test
    public void packetsAreCheckedAndTyped() {
        final List<String> packets = new ArrayList<String>();
        PacketReassembler reassembler = new PacketReassembler(new PacketDecoder());
        reassembler.setListener((type, values) -> packets.add(type + ":" + values[0]));
        // -1 is the FF header byte. Samples are (b1 << 7 | b2) - 2048, so 10 00 gives 0 and 1F 7F
        // gives 2047.
        byte[] data = {-1, 0x10, 0x00, 0x10, -1, 0x1F, 0x7F, (byte) 0x9E, -1, 0x01, 0x02, 0x00,
                -1, (byte) 0x98, 0x67, (byte) 0xFE, -1, (byte) 0x88, 0x01, (byte) 0x89};
        reassembler.receive(data, data.length);
        // 01 02 has sum 03, not 00, so it gives -1. 0x98 >> 3 = 19 and 0x98 + 0x67 = 0xFF is sent
        // as FE. 0x88 >> 3 = 17 with sum 0x89.
        assertEquals(Arrays.asList("0:0", "0:2047", "-1:0", "19:103", "17:1"), packets);
    }
}
