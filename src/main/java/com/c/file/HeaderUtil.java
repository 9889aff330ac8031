/*
 * Static helpers that change a MedHeader in memory. One attaches extension bytes. The other
 * inserts or replaces one data type's six attributes, keeping the six parallel arrays and
 * dataTypeCount in step at the same index. Nothing is written to disk here; the header must be
 * serialized again with toBytes for the change to reach a file.
 */
package com.c.file;

/**
 * 头部处理帮助类 <br/>
 * 设置扩展区 <br/>
 * 添加 type详情 <br/>
 */
public final class HeaderUtil {

    /**
     * 设置扩展区数据,实际将直接拷贝引用,设置完成后,需要重新保存头部一次
     */
    public static void setHeaderExtension(MedHeader header, byte[] body) {
        // A null body leaves the header unchanged.
        if (body == null) {
            return;
        }
        // setExtension also sets reserveByteNum to the body length. For version 1, toBytes writes
        // that length just before the extension bytes.
        header.setExtension(body);
    }

    /**
     * 将Type信息添加到头部 <br/>
     * 已存在的type, 将被替换.<br/>
     * 需要重新保存头部
     *
     * @param header
     * @param type
     */
    public static void addTypeInfo(MedHeader header, SlotBytes type) {
        // A null type is ignored.
        if (type == null) {
            return;
        }
        // An existing id is replaced in place and keeps its slot; an unknown id is appended at the
        // end.
        int index = header.indexOfId(type.id);
        System.out.println("addTypeInfoToHeader" + "  index=" + index + ",type.id=" + type.id);
        if (index == -1) {
            // dataTypeCount is a signed byte. With 127 types present it wraps to -128, and the
            // array allocation then throws NegativeArraySizeException.
            byte num = header.dataTypeCount;
            num++;
            header.dataTypeCount = num;

            // For the first type the arrays are created from scratch without copying, because the
            // old arrays may still be null when the header was built with the no-argument
            // constructor.
            if (num - 1 == 0) {
                byte[] ids = new byte[num];
                ids[num - 1] = type.id;
                header.ids = ids;

                byte[] compressions = new byte[num];
                compressions[num - 1] = type.compression;
                header.compressions = compressions;

                byte[] samples = new byte[num];
                samples[num - 1] = type.sample;
                header.samples = samples;

                byte[] precisions = new byte[num];
                precisions[num - 1] = type.precision;
                header.precisions = precisions;

                byte[] voltages = new byte[num];
                voltages[num - 1] = type.voltage;
                header.voltages = voltages;

                byte[] gains = new byte[num];
                gains[num - 1] = type.gain;
                header.gains = gains;
            } else {
                // Each array grows by one: the first num-1 old entries are copied and the new
                // value goes last. Example: ids {5,23} plus id 7 gives {5,23,7}. The old arrays
                // must hold at least num-1 entries.
                byte[] ids = new byte[num];
                ids[num - 1] = type.id;
                System.arraycopy(header.ids, 0, ids, 0, num - 1);
                header.ids = ids;

                byte[] compressions = new byte[num];
                compressions[num - 1] = type.compression;
                System.arraycopy(header.compressions, 0, compressions, 0, num - 1);
                header.compressions = compressions;

                byte[] samples = new byte[num];
                samples[num - 1] = type.sample;
                System.arraycopy(header.samples, 0, samples, 0, num - 1);
                header.samples = samples;

                byte[] precisions = new byte[num];
                precisions[num - 1] = type.precision;
                System.arraycopy(header.precisions, 0, precisions, 0, num - 1);
                header.precisions = precisions;

                byte[] voltages = new byte[num];
                voltages[num - 1] = type.voltage;
                System.arraycopy(header.voltages, 0, voltages, 0, num - 1);
                header.voltages = voltages;

                byte[] gains = new byte[num];
                gains[num - 1] = type.gain;
                System.arraycopy(header.gains, 0, gains, 0, num - 1);
                header.gains = gains;
            }
        } else {
            // The id is rewritten with the same value; the other five attributes are overwritten.
            header.ids[index] = type.id;
            header.compressions[index] = type.compression;
            header.samples[index] = type.sample;
            header.precisions[index] = type.precision;
            header.voltages[index] = type.voltage;
            header.gains[index] = type.gain;
        }
    }

}
