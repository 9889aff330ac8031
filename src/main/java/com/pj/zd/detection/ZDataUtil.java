package com.pj.zd.detection;

import java.util.Calendar;

/**
 * Builds the 10-byte device command frame stamped with the phone's current clock.
 */
public class ZDataUtil {

    /**
     * 组装发给血压计的指令（同 Contast.SENDSTR0x）：5A 0A 指令 年 月 日 时 分 秒 校验和
     * 校验和 = 前面各字节之和 + 2
     */
    public static String getSendHex(int type) {
        Calendar c = Calendar.getInstance();
        // The year is stored as an offset from 2000, and Calendar months are zero-based, so 1 is
        // added.
        byte[] frame = new byte[]{0x5A, 0x0A, (byte) type,
                (byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
                (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND), 0};
        // Starting at 2 adds the constant. The byte cast keeps the low 8 bits, so a byte sum of
        // 0x1FE gives 0x200 and a checksum of 0x00.
        int sum = 2;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) sum;
        // Yields 20 uppercase hex characters, two for each byte.
        return ZHexUtil.encodeHexStr(frame).toUpperCase();
    }
}
