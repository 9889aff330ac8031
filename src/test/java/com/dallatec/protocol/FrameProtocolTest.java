package com.dallatec.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.c.ecg.CollectorConfig;
import com.c.ecg.CollectorFactory;
import com.drabelix.timer.ReadingParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameProtocolTest {

    static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            b[i] = (byte) v[i];
        }
        return b;
    }

    /** The sum covers length, type and payload; a sum of FF goes as FE; FF inside a frame or a wrong sum fails. */
    @Test
    public void checksumRules() {
        // The sum is 0x03 + 0x1D + 0x01 = 0x21.
        assertArrayEquals(bytes(0xFF, 0x03, 0x1D, 0x01, 0x21), CommandBuilder.buildStartRequest());
        EcgFrameDecoder decoder = new EcgFrameDecoder();
        // 0x03 + 0x1F + 0xDD = 0xFF, which is sent as FE. 0xDD reads as the signed value -35.
        assertArrayEquals(new short[] {-35}, decoder.decode(bytes(0xFF, 0x03, 0x1F, 0xDD, 0xFE), 1));
        // A raw FF is refused as a sum.
        assertNull(decoder.decode(bytes(0xFF, 0x03, 0x1F, 0xDD, 0xFF), 1));
        // The sum should be 0x23, so 0x24 fails.
        assertNull(decoder.decode(bytes(0xFF, 0x03, 0x1F, 0x01, 0x24), 1));
        // The sum 0x04 + 0xFF = 0x103 is right in its low byte. The FF inside the frame alone
        // makes it fail.
        assertNull(decoder.decode(bytes(0xFF, 0x04, 0x00, 0xFF, 0x00, 0x03), 1));
    }

    /** A 0x19 frame of sub-type 2 holds 50 values of six bits, bit 6 their sign. */
    @Test
    public void subType2ValuesKeepTheirSign() {
        byte[] frame = new byte[55];
        // 53 counts the length byte, the type, the sub-type and the 50 values. The last 48 values
        // stay 0.
        frame[1] = 53;
        frame[2] = 0x19;
        frame[3] = 2;
        // 0x45 has bit 6 set and low six bits 5, so it reads as -5. 0x05 reads as +5.
        frame[4] = 0x45;
        frame[5] = 0x05;
        frame[54] = (byte) 0x9A; // the sum of 53, 0x19, 2, 0x45 and 5
        short[] values = new EcgFrameDecoder().decode(frame, 1);
        assertEquals(-5, values[0]);
        assertEquals(5, values[1]);
    }

    /** Frames are cut out of a stream split anywhere; bytes before a frame head are reported as type -1. */
    @Test
    public void frameTypesFromASplitStream() {
        final List<Integer> types = new ArrayList<Integer>();
        final List<short[]> values = new ArrayList<short[]>();
        final boolean[] flag = {false};
        EcgFrameDecoder decoder = new EcgFrameDecoder();
        // The flag comes from bit 5 of the sample frame's 0x2F. Its low bits 0x0F and the next
        // byte 0x7F make 0x7FF, and 0x7FF - 2048 = -1.
        decoder.setListener(f -> flag[0] = f);
        FrameParser parser = new FrameParser(decoder);
        parser.setListener((type, data) -> {
            types.add(type);
            values.add(data);
        });
        // junk, an ECG sample 0x7FF-2048 with the lead flag (bit 5), the version "V1", a config frame
        byte[] stream = bytes(0x12, 0x34,
                0xFF, 0x04, 0x00, 0x2F, 0x7F, 0xB2,
                0xFF, 0x04, 0x12, 'V', '1', 0x9D,
                0xFF, 0x07, 0x13, 0x00, 0x04, 0x00, 0x10, 0x10, 0x3E);
        // The first piece ends just after the version frame's head, so that frame spans both
        // calls. The sums are 0xB2, 0x9D and 0x3E over length, type and payload.
        parser.parse(stream, 9);
        byte[] rest = new byte[stream.length - 9];
        System.arraycopy(stream, 9, rest, 0, rest.length);
        parser.parse(rest, rest.length);

        // Junk before the first head is reported once, as -1. Types 0x12 and 0x13 are 18 and 19.
        assertEquals(List.of(-1, 0, 18, 19), types);
        assertArrayEquals(new short[] {-1}, values.get(1));
        assertTrue(flag[0]);
        assertArrayEquals(new short[] {'V', '1'}, values.get(2));
        assertArrayEquals(new short[] {0, 4, 0, 16, 0, 1}, values.get(3));
    }

    /** The config frame gives lead count, rate and sensors; unknown rate codes are refused. */
    @Test
    public void configParse() {
        FrameConfig config = new FrameConfig();
        assertTrue(config.parse(new short[] {0, 4, 0, 16, 0, 1}));
        assertEquals(500, config.sampleRate);
        assertEquals(200, config.filterRate);
        assertEquals(25, config.paperSpeed);
        assertEquals(1, config.gainLevel);
        // Rate code 9 is unknown, so parse returns false.
        assertFalse(config.parse(new short[] {0, 9, 0, 0, 0, 0}));
        // A first value of 11 is refused as well.
        assertFalse(config.parse(new short[] {11, 4, 0, 0, 0, 0}));

        CollectorConfig collector = CollectorFactory.parseConfig(new short[] {1, 2, 0, 0, 0, 0});
        assertEquals("ECG_3,BAT_ACC,200,200,8,256,false,true,0", collector.toString());
        assertTrue(collector.isAccel());
        // A first value of 7 gives no collector config.
        assertNull(CollectorFactory.parseConfig(new short[] {7, 2, 0, 0, 0, 0}));

        ReadingParser label = new ReadingParser();
        short[] payload = new short[33];
        // The label is read from slots 21 to 32, one character per short.
        payload[20] = 1000;
        for (int i = 0; i < 12; i++) {
            payload[21 + i] = (short) "H07000000001".charAt(i);
        }
        label.load(payload);
        assertEquals("H07000000001", label.getLabel());
    }
}
