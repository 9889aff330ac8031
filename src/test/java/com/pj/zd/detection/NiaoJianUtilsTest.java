package com.pj.zd.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NiaoJianUtilsTest {

    /** A urine result arrives in two notifications; the second one completes the frame. */
    @Test
    public void decodesTheResultFrameJoinedFromTwoParts() {
        byte[] first = {0x55, (byte) 0xAA, 0x13, 0x01, 0x02, 0x03, 0x00, 0x00, 0x00, 0x00};
        byte[] second = {0x00, 0x00, 0x10, 0x00, 0x02, (byte) 0xC1, 0x00, 0x00, 0x7F};
        // The same StringBuffer carries the first part into the second; an empty one has nothing
        // to join.
        StringBuffer sb = new StringBuffer();
        // Part 1 gives no values until part 2 arrives; the joined frame is 10 + 9 = 19 bytes.
        NiaoJianUtils part = new NiaoJianUtils(1, sb, first);
        assertNull(part.getLEU());

        NiaoJianUtils result = new NiaoJianUtils(2, sb, second);
        assertEquals("+1", result.getLEU());
        assertEquals("6.0", result.getPH());
        assertEquals("+2", result.getPRO());
        assertEquals("+", result.getNIT());
        assertEquals("-", result.getBLD());
        assertEquals("-", result.getUBG());

        // a second part with no first one before it is no result
        assertNull(new NiaoJianUtils(2, new StringBuffer(), second).getLEU());
    }
}
