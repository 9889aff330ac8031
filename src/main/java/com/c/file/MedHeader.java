/*
 * In-memory model of a med file header and its byte serialization. Fields are declared in file
 * order. The six per-type arrays are parallel: index i of each describes the same data type, and
 * dataTypeCount holds their shared length. toBytes writes the fields in that order, then a reserve
 * area whose length field is one byte for version 0 and two bytes for version 1. For version 1 the
 * extension bytes are written instead of zero padding. MedReader fills instances through assign,
 * and MedWriter writes toBytes at the start of a new file.
 */
package com.c.file;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public final class MedHeader {

    /**
     * "MED" is 3 bytes in any ASCII-compatible default charset. MedReader sizes its sign buffer
     * with this value.
     */
    public static final byte SIGN_LENGTH = (byte) "MED".getBytes().length;

    // sign(3byte) +version(1b) +deviceId(12b)+recordTime(8b)+
    // datatype_num(1b)+id(n)+compress(n)+sample(n)+precision(n)+
    // voltage(n)+gain(n) +userId(8b)+indexExist(1b)+reserveByteNum(1b/2b)+reserveBytes(x)

    /**
     * 标识符 3byte
     */
    public byte[] sign = "MED".getBytes();

    /**
     * 版本号 1byte
     */
    public byte version = 0;

    /**
     * 记录仪id 12byte
     */
    public byte[] deviceId = new byte[12];

    /**
     * 记录仪日期 8byte
     */
    public long recordTime = 0;

    /**
     * 数据类型数 1byte
     */
    public byte dataTypeCount = 0;

    /**
     * 数据类型标识符 1byte
     */
    public byte[] ids;

    /**
     * 压缩方式 1byte
     */
    public byte[] compressions;
    /**
     * 采样率 1byte
     */
    public byte[] samples;

    /**
     * 精度 1byte
     */
    public byte[] precisions;

    /**
     * 电压 1byte
     */
    public byte[] voltages;

    /**
     * 增益 1byte
     */
    public byte[] gains;

    /**
     * 用户id 8byte
     */
    public long userId;
    /**
     * 存在索引標誌 1byte
     */
    public byte indexExist = 0;

    /**
     * 备用byte数
     * <p/>
     * 0：byte类型，最大值255byte <br/>
     * 1：short类型，最大值65535byte
     */
    short reserveByteNum = 10;

    //填充数据
    byte[] extension = null;
    HashMap<String, String> extensionMap = null;

    /**
     * Used by MedReader, which fills every field through assign. Until then ids and the other
     * per-type arrays stay null.
     */
    MedHeader() {
    }

    /**
     * 构建新的头部信息
     *
     * @param signFlag
     * @param deviceId
     * @param recordTime
     * @param userid
     */
    public MedHeader(byte[] signFlag, byte[] deviceId, long recordTime, long userid) {
        // A new header is version 1, has an index, reserves 10 bytes and has no data types. Empty
        // arrays are used instead of null so toBytes and HeaderUtil.addTypeInfo work on them
        // directly.
        byte[] none = new byte[0];
        assign(signFlag, (byte) 1, deviceId, recordTime, (byte) 0, none, none, none, none, none, none, userid, (byte) 1, (short) 10);
    }

    /**
     * The int argument is compared with sign-extended bytes. A stored (byte)200 reads as -56, so a
     * call with 200 does not find it. Returns the first match, or -1 when ids is null or holds no
     * match.
     */
    public final int indexOfId(int id) {
        if (this.ids == null) {
            return -1;
        }
        for (int i = 0; i < this.ids.length; i++) {
            if (this.ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks only for the fixed id 23. Returns null when it is absent, otherwise a new SlotBytes
     * holding that slot's six values.
     */
    public final SlotBytes getTypeInfo() {
        int id = 23;
        int index = indexOfId(id);
        if (index == -1) {
            return null;
        }
        SlotBytes info = new SlotBytes();
        info.id = this.ids[index];
        info.gain = this.gains[index];
        info.compression = this.compressions[index];
        info.precision = this.precisions[index];
        info.voltage = this.voltages[index];
        info.sample = this.samples[index];
        return info;
    }

    /**
     * Stores the given array references as they are, so later changes to the caller's arrays show
     * up in this header.
     */
    final void assign(byte[] sign, byte version, byte[] deviceId, long recordTime, byte dataTypeCount, byte[] ids,
                      byte[] compressions, byte[] samples, byte[] precisions, byte[] voltages, byte[] gains, long userid,
                      byte indexExist, short reserveByteNum) {
        this.sign = sign;
        this.version = version;
        this.deviceId = deviceId;
        this.recordTime = recordTime;
        this.dataTypeCount = dataTypeCount;

        this.ids = ids;
        this.compressions = compressions;
        this.samples = samples;
        this.precisions = precisions;
        this.voltages = voltages;
        this.gains = gains;

        this.userId = userid;
        this.indexExist = indexExist;
        this.reserveByteNum = reserveByteNum;
    }

    /**
     * A null body is ignored. reserveByteNum follows the extension length so the count written by
     * toBytes matches the bytes that follow it.
     */
    public final void setExtension(byte[] body) {
        if (body == null) {
            return;
        }
        this.extension = body;
        this.reserveByteNum = (short) this.extension.length;
    }

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("sign:" + new String(this.sign));
        sb.append("\r\n");
        sb.append("version:" + this.version);
        sb.append("\r\n");

        sb.append("[deviceId:  " + new String(this.deviceId) + ":");
        for (int i = 0; i < this.deviceId.length; i++) {
            sb.append(((char) this.deviceId[i]) + ",");
        }
        sb.append("]");
        sb.append("\r\n");

        // recordTime is formatted as milliseconds since the epoch and also printed in hex.
        Date d = new Date(this.recordTime);
        SimpleDateFormat f = (SimpleDateFormat) SimpleDateFormat.getInstance();
        f.applyPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        String fd = f.format(d);
        sb.append("recordTime:" + Long.toHexString(recordTime) + "," + fd);
        sb.append("\r\n");

        sb.append("dataTypeNum:" + this.dataTypeCount);
        sb.append("\r\n");

        for (int i = 0; i < ids.length; i++) {
            sb.append("[ids:  " + i + ":" + this.ids[i] + "]");
        }
        sb.append("\r\n");

        for (int i = 0; i < compressions.length; i++) {
            sb.append("[commpress:  " + i + ":" + this.compressions[i] + "]");
        }
        sb.append("\r\n");

        for (int i = 0; i < samples.length; i++) {
            sb.append("[sample:  " + i + ":" + this.samples[i] + "]");
        }
        sb.append("\r\n");

        for (int i = 0; i < precisions.length; i++) {
            sb.append("[precision:  " + i + ":" + this.precisions[i] + "]");
        }
        sb.append("\r\n");

        for (int i = 0; i < voltages.length; i++) {
            sb.append("[voltage:  " + i + ":" + this.voltages[i] + "]");
        }
        sb.append("\r\n");

        for (int i = 0; i < gains.length; i++) {
            sb.append("[gain:  " + i + ":" + this.gains[i] + "]");
        }
        sb.append("\r\n");

        sb.append("userId:" + this.userId + ",0x" + Long.toHexString(this.userId));
        sb.append("\r\n");
        sb.append("indexExist:" + this.indexExist);
        sb.append("\r\n");
        sb.append("reserveByteNum:" + this.reserveByteNum);
        sb.append("\r\n");
        sb.append("readExtension:");
        sb.append("\r\n");
        if (this.extension != null) {
            sb.append(new String(this.extension, Charset.forName("utf-8")));
        } else {
            sb.append("null");
        }
        return sb.toString();
    }

    public final byte[] toBytes() {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream dataout = new DataOutputStream(buf);
        try {
            // Exactly three sign bytes are written. Extra bytes are ignored, and a shorter array
            // throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < 3; i++) {
                dataout.writeByte(this.sign[i]);
            }

            dataout.writeByte(this.version);

            // deviceId is written at its actual length, while MedReader always reads 12 bytes
            // here.
            dataout.write(this.deviceId);

            dataout.writeLong(this.recordTime);

            dataout.writeByte(this.dataTypeCount);

            dataout.write(this.ids);
            dataout.write(this.compressions);
            dataout.write(this.samples);
            dataout.write(this.precisions);
            dataout.write(this.voltages);
            dataout.write(this.gains);

            dataout.writeLong(this.userId);

            dataout.writeByte(this.indexExist);

            // Version 0 writes a one-byte count followed by zeros. Version 1 writes a two-byte
            // count followed by the extension or zeros. Any other version writes no reserve area
            // at all.
            switch (this.version) {
                case 0:
                    dataout.writeByte(this.reserveByteNum);
                    for (int i = 0; i < this.reserveByteNum; i++) {
                        dataout.writeByte(0);
                    }
                    break;
                case 1:
                    dataout.writeShort(this.reserveByteNum);
                    if (this.extension != null) {
                        dataout.write(this.extension);
                    } else {
                        for (int i = 0; i < this.reserveByteNum; i++) {
                            dataout.writeByte(0);
                        }
                    }
                    break;

                default:
                    break;
            }
            // null is returned only when an IOException was raised while writing.
            return buf.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                dataout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
