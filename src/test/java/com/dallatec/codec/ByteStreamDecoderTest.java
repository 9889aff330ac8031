/*
 * Feeds built frames through one ByteStreamDecoder and checks the packets it emits. The cases are
 * checksum handling, recovery after noise, a frame split over two calls, the packet each frame
 * type yields, six-lead derivation and the packing of ECG samples. Every test appends decoded
 * packets to one list in arrival order, so the indices it asserts follow the order of its feed
 * calls.
 */
package com.dallatec.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallatec.device.codec.packet.DeviceStatus;
import com.dallatec.device.codec.packet.PackAck;
import com.dallatec.device.codec.packet.PackEcg;
import com.dallatec.device.codec.packet.PackEcgConfig;
import com.dallatec.device.codec.packet.PackLevel;
import com.dallatec.device.codec.packet.PackSerial;
import com.dallatec.device.codec.packet.PackVersion;

import org.junit.Test;

import java.util.ArrayList;

public class ByteStreamDecoderTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty decoder and
     * list; within a test the decoder keeps a partial frame between decode calls.
     */
    private final ByteStreamDecoder decoder = new ByteStreamDecoder();
    private final ArrayList<Object> packets = new ArrayList<>();

    /**
     * Passes the whole array and appends each batch of packets the decoder hands to the callback.
     */
    private void feed(byte[] data) {
        decoder.decode(data, data.length, packets::addAll);
    }

    /** Frames are checked by their sum; a sum of 0xFF travels as 0xFE, a frame may arrive in pieces after noise. */
    @Test
    public void framesPassOnlyWithTheirChecksum() {
        byte[] ack = PacketBuilder.buildFrame((byte) 0x0F, new byte[] {0x00});
        byte[] bad = ack.clone();
        // Raising the last byte, the checksum, by one makes the sum disagree, so nothing is
        // emitted; later frames in the same test still decode after this rejected one.
        bad[bad.length - 1]++;
        feed(bad);
        assertTrue(packets.isEmpty());

        // The payload 0xED is chosen so the frame's sum is 0xFF, which must be sent as 0xFE and
        // still be accepted.
        byte[] sumFF = PacketBuilder.buildFrame((byte) 0x0F, new byte[] {(byte) 0xED});
        assertEquals((byte) 0xFE, sumFF[sumFF.length - 1]);
        feed(sumFF);
        assertEquals(0xED, ((PackAck) packets.get(0)).result);

        byte[] noisy = new byte[ack.length + 2];
        noisy[0] = 0x12;
        noisy[1] = 0x34;
        System.arraycopy(ack, 0, noisy, 2, ack.length);
        // The first four bytes are the two noise bytes and the frame's first two bytes, so no
        // packet is added yet; the size stays at the one packet from the 0xFE frame.
        feed(java.util.Arrays.copyOfRange(noisy, 0, 4));
        assertEquals(1, packets.size());
        feed(java.util.Arrays.copyOfRange(noisy, 4, noisy.length));
        assertEquals(2, packets.size());
        assertTrue(packets.get(1) instanceof PackAck);
    }

    /** Each frame type gives its packet: config, device id, firmware id, device time, battery level. */
    @Test
    public void frameTypesGiveTheirPackets() {
        // Config code 0x08 gives a time window of 500.
        feed(PacketBuilder.buildFrame((byte) 0x04, new byte[] {0x08, 0x00}));
        feed(PacketBuilder.buildFrame((byte) 0x46, "JHZ01".getBytes()));
        feed(PacketBuilder.buildFrame((byte) 0x48, "FW2".getBytes()));
        // The six time bytes come back unchanged as year, month, day, hour, minute and second.
        feed(PacketBuilder.buildFrame((byte) 0x03, new byte[] {18, 11, 22, 9, 30, 15}));
        feed(PacketBuilder.buildFrame((byte) 0x02, new byte[] {80}));
        assertEquals(500, ((PackEcgConfig) packets.get(0)).timeWindow);
        assertEquals("JHZ01", ((PackVersion) packets.get(1)).text);
        assertEquals("FW2", ((PackSerial) packets.get(2)).serial);
        DeviceStatus status = (DeviceStatus) packets.get(3);
        assertArrayEquals(new int[] {18, 11, 22, 9, 30, 15},
                new int[] {status.year, status.month, status.day, status.hour, status.minute, status.second});
        assertEquals(80, ((PackLevel) packets.get(4)).level);
    }

    /** From leads I and II the six-lead layout adds III, aVR, aVL and aVF around the midpoint. */
    @Test
    public void limbLeadsFromTheFirstTwo() {
        assertArrayEquals(new short[] {2148, 2248, 2148, 1898, 2048, 2198},
                LeadDerivation.deriveLeads(1, new short[] {2148, 2248}, (short) 2048));
    }

    /** An ECG frame holds 14 samples of 10 bits (scaled to 12) in 7 groups; bit 6 of its first byte is lead off. */
    @Test
    public void ecgFrameCarriesSamplesAndLeadOff() {
        // The payload is seven groups of three bytes. The first byte of a group holds bits 7 to 9
        // of the first sample in bits 3 to 5 and those of the second sample in bits 0 to 2; the
        // next two bytes hold their low seven bits. For group 0, the samples 512 and 300 give
        // 0x22, 0x00 and 0x2C, and bit 6 stays free for lead off.
        byte[] payload = new byte[21];
        for (int group = 0; group < 7; group++) {
            int first = 512 + group;
            int second = 300;
            payload[group * 3] = (byte) ((first >> 7) << 3 | (second >> 7));
            payload[group * 3 + 1] = (byte) (first & 0x7F);
            payload[group * 3 + 2] = (byte) (second & 0x7F);
        }
        feed(PacketBuilder.buildFrame((byte) 0x00, payload));
        // Sets the lead-off bit of the first byte for a second frame; the first frame was already
        // decoded.
        payload[0] |= 0x40;
        feed(PacketBuilder.buildFrame((byte) 0x00, payload));

        PackEcg on = (PackEcg) packets.get(0);
        assertFalse(on.ecgFlag);
        // Each group gives two waveforms, its first sample and then its second, so index 2 is
        // group 1's first value, 513. Every value is multiplied by 4, so 512 becomes 2048.
        assertEquals(14, on.waveforms.size());
        assertEquals(512 * 4, ((short[]) on.waveforms.get(0))[0]);
        assertEquals(300 * 4, ((short[]) on.waveforms.get(1))[0]);
        assertEquals(513 * 4, ((short[]) on.waveforms.get(2))[0]);
        assertTrue(((PackEcg) packets.get(1)).ecgFlag);
    }
}
