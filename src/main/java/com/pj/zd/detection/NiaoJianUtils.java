/*
 * Decodes a result frame that arrives in two Bluetooth chunks into eleven string fields, each
 * chosen by a 3-bit code lookup. The constructor nulls every field, then process hex-encodes the
 * chunk and appends it to a caller-owned StringBuffer. Index 1 only buffers the chunk. Index 2
 * appends, and when the buffer holds at least 19 bytes it strips six leading bytes and one
 * trailing byte, converts the rest to a bit string and hands it to parse. parse slices that string
 * into six 16-bit words and passes each 3-bit field to a per-field method that maps it through
 * ifelse. The same StringBuffer must reach the index-1 and index-2 instances, because it is the
 * only state carried between them.
 */
package com.pj.zd.detection;

import android.util.Log;

public class NiaoJianUtils {
    /**
     * Each of these holds the label chosen by ifelse, or null when no frame was parsed or the code
     * matched none of "0" to "7".
     */
    private String VC;
    private String LEU;
    private String NIT;
    private String UBG;
    private String PRO;
    private String PH;
    private String BLD;
    private String SG;
    private String KET;
    private String BIL;
    private String GLU;

    /**
     * Supplies the hex, binary and decimal conversions that process and the per-field methods
     * depend on.
     */
    ConversionUtils conversionUtils = new ConversionUtils();

    StringBuffer sb;

    @Override
    public String toString() {
        return "NiaoJianUtils{" +
                "VC='" + VC + '\'' +
                ", LEU='" + LEU + '\'' +
                ", NIT='" + NIT + '\'' +
                ", UBG='" + UBG + '\'' +
                ", PRO='" + PRO + '\'' +
                ", PH='" + PH + '\'' +
                ", BLD='" + BLD + '\'' +
                ", SG='" + SG + '\'' +
                ", KET='" + KET + '\'' +
                ", BIL='" + BIL + '\'' +
                ", GLU='" + GLU + '\'' +
                '}';
    }

    public String getLEU() {
        return LEU;
    }

    public void setLEU(String LEU) {
        this.LEU = LEU;
    }

    public String getNIT() {
        return NIT;
    }

    public void setNIT(String NIT) {
        this.NIT = NIT;
    }

    public String getUBG() {
        return UBG;
    }

    public void setUBG(String UBG) {
        this.UBG = UBG;
    }

    public String getPRO() {
        return PRO;
    }

    public void setPRO(String PRO) {
        this.PRO = PRO;
    }

    public String getPH() {
        return PH;
    }

    public void setPH(String PH) {
        this.PH = PH;
    }

    public String getBLD() {
        return BLD;
    }

    public void setBLD(String BLD) {
        this.BLD = BLD;
    }

    public String getSG() {
        return SG;
    }

    public void setSG(String SG) {
        this.SG = SG;
    }

    public String getKET() {
        return KET;
    }

    public void setKET(String KET) {
        this.KET = KET;
    }

    public String getBIL() {
        return BIL;
    }

    public void setBIL(String BIL) {
        this.BIL = BIL;
    }

    public String getGLU() {
        return GLU;
    }

    public void setGLU(String GLU) {
        this.GLU = GLU;
    }

    public String getVC() {
        return VC;
    }

    public void setVC(String VC) {
        this.VC = VC;
    }

    /**
     * Fields are reset before processing, so an instance built with index 1, or with a frame
     * shorter than 19 bytes, keeps all eleven fields null.
     */
    public NiaoJianUtils(int index, StringBuffer sb, byte[] data) {
        init();
        process(index, sb, data);
    }

    private final void init() {
        LEU = null;
        NIT = null;
        UBG = null;
        PRO = null;
        PH = null;
        BLD = null;
        SG = null;
        KET = null;
        BIL = null;
        GLU = null;
        VC = null;
    }

    /**
     * 处理蓝牙数据：index为1时缓存第一段，index为2时拼接完整数据并解析
     */
    private final void process(int index, StringBuffer sb, byte[] data) {
        // The buffer length is counted in hex digits, two per byte, which is why the check below
        // compares it with 38 for 19 bytes.
        String data_16 = conversionUtils.Bytes2HexString(data);
        // A chunk whose hex form equals this fixed string is dropped before buffering, for either
        // index.
        if (data_16.equals("497427732077726F6E672100")) {
            return;
        }
        Log.e("\u63a5\u6536\u5230\u768416\u8fdb\u5236\u5b57\u7b26\u4e32--->>", data_16);

        Log.e("index--->>", index + "");
        // Any index other than 1 or 2 is only logged and leaves the buffer unchanged.
        if (index == 1) {
            sb.append(data_16);
            Log.e("\u7b2c\u4e00\u6b21\u83b7\u53d6\u5230\u7684\u84dd\u7259\u6570\u636e--->>", sb.toString());
        } else if (index == 2) {
            sb.append(data_16);
            Log.e("\u5b8c\u6574\u7684\u84dd\u7259\u6570\u636e--->>", sb.toString());
            if (sb.length() < 38) {//不足19字节，没有完整的测量结果
                return;
            }
            //去掉数据前面的6个字节和最后一个字节
            String str = sb.toString().substring(12, sb.toString().length() - 2);
            Log.e("\u622a\u53d6\u540e\u7684\u5b57\u7b26\u4e32--->>", str);
            //将16进制转换为2进制数组
            byte[] bytes = conversionUtils.hexStr2BinArr(str);
            for (int i = 0; i < bytes.length; i++) {
                Log.e("2\u8fdb\u5236\u6570\u7ec4--->>", bytes[i] + "");
            }
            //将byte数组转化为2进制字符串
            String binStr = conversionUtils.bytes2BinStr(bytes);
            Log.e("2\u8fdb\u5236\u5b57\u7b26\u4e32--->>", binStr);
            parse(binStr);
        }

    }

    private final void parse(String binStr) {
        // Requires at least 96 characters, since a shorter string makes substring throw
        // StringIndexOutOfBoundsException. The first three words and the time parts of the fourth
        // are only logged and are never kept in a field.
        String first_line = binStr.substring(0, 16);
        String blank = first_line.substring(0, 6);
        String SN = first_line.substring(6, 16);

        String second_line = binStr.substring(16, 32);
        String blank2 = second_line.substring(0, 5);
        String effective = second_line.substring(5, 16);

        String three_line = binStr.substring(32, 48);
        String tmDay = three_line.substring(0, 5);
        String tmMon = three_line.substring(5, 9);
        String tmYear = three_line.substring(9, 16);

        String four_line = binStr.substring(48, 64);
        String blank4 = four_line.substring(0, 2);
        // Bits 2 to 4 of the fourth word carry this code. The local variable shadows the field, so
        // LEU(LEU) passes the 3-character bit string and the method writes the decoded label to
        // this.LEU.
        String LEU = four_line.substring(2, 5);

        LEU(LEU);
        String tmMinute = four_line.substring(5, 11);
        String tmHour = four_line.substring(11, 16);

        String five_line = binStr.substring(64, 80);
        String blank5 = five_line.substring(0, 1);
        // After one leading bit, the fifth word packs five 3-bit codes: BLD at 1 to 3, PH at 4 to
        // 6, PRO at 7 to 9, UBG at 10 to 12 and NIT at 13 to 15.
        String BLD = five_line.substring(1, 4);
        BLD(BLD);
        String PH = five_line.substring(4, 7);
        PH(PH);
        String PRO = five_line.substring(7, 10);
        PRO(PRO);
        String UBG = five_line.substring(10, 13);
        UBG(UBG);
        String NIT = five_line.substring(13, 16);
        NIT(NIT);

        String six_line = binStr.substring(80, 96);
        // The sixth word follows the same pattern: one leading bit, then VC, GLU, BIL, KET and SG
        // in 3-bit steps.
        String PF = six_line.substring(0, 1);
        String VC = six_line.substring(1, 4);
        VC(VC);
        String GLU = six_line.substring(4, 7);
        GLU(GLU);
        String BIL = six_line.substring(7, 10);
        BIL(BIL);
        String KET = six_line.substring(10, 13);
        KET(KET);
        String SG = six_line.substring(13, 16);
        SG(SG);


        Log.e("\u7b2c\u4e00\u884c\u4e8c\u8fdb\u5236\u5b57\u7b26\u4e32--->>", first_line);
        Log.e("\u7b2c\u4e00\u884c\u7b2c\u4e00\u6bb5\uff08\u7a7a\uff09--->>", blank);
        Log.e("\u7b2c\u4e00\u884c\u7b2c\u4e8c\u6bb5\uff08SN\uff09--->>", SN);

        Log.e("\u7b2c\u4e8c\u884c\u4e8c\u8fdb\u5236\u5b57\u7b26\u4e32--->>", second_line);
        Log.e("\u7b2c\u4e8c\u884c\u7b2c\u4e00\u6bb5\uff08\u7a7a\uff09--->>", blank2);
        Log.e("\u7b2c\u4e8c\u884c\u7b2c\u4e8c\u6bb5\uff08effective\uff09--->>", effective);

        Log.e("\u7b2c\u4e09\u884c\u4e8c\u8fdb\u5236\u5b57\u7b26\u4e32--->>", three_line);
        Log.e("\u7b2c\u4e09\u884c\u7b2c\u4e00\u6bb5\uff08TmDay\uff09--->>", tmDay);
        Log.e("\u7b2c\u4e09\u884c\u7b2c\u4e8c\u6bb5\uff08TmMon\uff09--->>", tmMon);
        Log.e("\u7b2c\u4e09\u884c\u7b2c\u4e09\u6bb5\uff08TmYear\uff09--->>", tmYear);

        Log.e("\u7b2c\u56db\u884c\u4e8c\u8fdb\u5236\u5b57\u7b26\u4e32--->>", four_line);
        Log.e("\u7b2c\u56db\u884c\u7b2c\u4e00\u6bb5\uff08\u7a7a\uff09--->>", blank4);
        Log.e("\u7b2c\u56db\u884c\u7b2c\u4e8c\u6bb5\uff08LEU\uff09--->>", LEU);
        Log.e("\u7b2c\u56db\u884c\u7b2c\u4e09\u6bb5\uff08TmMinute\uff09--->>", tmMinute);
        Log.e("\u7b2c\u56db\u884c\u7b2c\u56db\u6bb5\uff08TmHour\uff09--->>", tmHour);

        Log.e("\u7b2c\u4e94\u884c\u4e8c\u8fdb\u5236\u5b57\u7b26\u4e32--->>", five_line);
        Log.e("\u7b2c\u4e94\u884c\u7b2c\u4e00\u6bb5\uff08\u7a7a\uff09--->>", blank5);
        Log.e("\u7b2c\u4e94\u884c\u7b2c\u4e8c\u6bb5\uff08BLD\uff09--->>", BLD);
        Log.e("\u7b2c\u4e94\u884c\u7b2c\u4e09\u6bb5\uff08PH\uff09--->>", PH);
        Log.e("\u7b2c\u4e94\u884c\u7b2c\u56db\u6bb5\uff08PRO\uff09--->>", PRO);
        Log.e("\u7b2c\u4e94\u884c\u7b2c\u4e94\u6bb5\uff08UBG\uff09--->>", UBG);
        Log.e("\u7b2c\u4e94\u884c\u7b2c\u516d\u6bb5\uff08NIT\uff09--->>", NIT);

        Log.e("\u7b2c\u516d\u884c\u4e8c\u8fdb\u5236\u5b57\u7b26\u4e32--->>", six_line);
        Log.e("\u7b2c\u516d\u884c\u7b2c\u4e00\u6bb5\uff08PF\uff09--->>", PF);
        Log.e("\u7b2c\u516d\u884c\u7b2c\u4e8c\u6bb5\uff08VC\uff09--->>", VC);
        Log.e("\u7b2c\u516d\u884c\u7b2c\u4e09\u6bb5\uff08GLU\uff09--->>", GLU);
        Log.e("\u7b2c\u516d\u884c\u7b2c\u56db\u6bb5\uff08BIL\uff09--->>", BIL);
        Log.e("\u7b2c\u516d\u884c\u7b2c\u4e94\u6bb5\uff08KET\uff09--->>", KET);
        Log.e("\u7b2c\u516d\u884c\u7b2c\u516d\u6bb5\uff08SG\uff09--->>", SG);
    }


    private final void BLD(String BLD) {
        // Each per-field method turns its 3-bit string into a decimal string and selects one of
        // eight labels through ifelse; for BLD, a decoded "3" selects "+2".
        String result = conversionUtils.binaryToDecimal(BLD);
        this.BLD = ifelse(result, "-", "+-", "+1", "+2", "+3", "/", "/", "/");
    }

    private final void PH(String PH) {
        String result = conversionUtils.binaryToDecimal(PH);
        // Codes 0 to 6 select the listed values in order and 7 selects "/"; the labels are stored
        // with their surrounding spaces exactly as passed here.
        this.PH = ifelse(result, "5.0", "6.0", "6.5 ", " 7.0 ", " 7.5 ", " 8.0 ", " 8.5 ", " / ");
    }

    private final void PRO(String PRO) {
        String result = conversionUtils.binaryToDecimal(PRO);
        this.PRO = ifelse(result, "-", "+-", "+1", "+2", "+3", "+4", "/", "/");
    }

    private final void UBG(String UBG) {
        String result = conversionUtils.binaryToDecimal(UBG);
        this.UBG = ifelse(result, "-", "+1", "+2", "+3", "/", "/", "/", "/");
    }

    private final void NIT(String NIT) {
        // Only codes 0 and 1 have distinct labels; every code from 2 to 7 maps to "/".
        String result = conversionUtils.binaryToDecimal(NIT);
        this.NIT = ifelse(result, "-", "+", "/", "/", "/", "/", "/", "/");
    }

    private final void VC(String VC) {
        String result = conversionUtils.binaryToDecimal(VC);
        this.VC = ifelse(result, "-", "+-", "+1", "+2", "+3", "/", "/", "/");
    }

    private final void GLU(String GLU) {
        String result = conversionUtils.binaryToDecimal(GLU);
        this.GLU = ifelse(result, "-", "+-", "+1", "+2", "+3", "+4", "/", "/");
    }

    private final void BIL(String BIL) {
        String result = conversionUtils.binaryToDecimal(BIL);
        this.BIL = ifelse(result, "-", "+1", "+2", "+3", "/", "/", "/", "/");
    }

    private final void KET(String KET) {
        String result = conversionUtils.binaryToDecimal(KET);
        this.KET = ifelse(result, "-", "+-", "+1", "+2", "+3", "+4", "/", "/");
    }

    private final void SG(String SG) {
        String result = conversionUtils.binaryToDecimal(SG);
        // Codes step by 0.005, from "1.000" at 0 to "1.030" at 6, so code 4 gives "1.020"; code 7
        // gives "/".
        this.SG = ifelse(result, "1.000", "1.005", "1.010", "1.015", "1.020", "1.025", "1.030", "/");
    }

    private final void LEU(String LEU) {
        String result = conversionUtils.binaryToDecimal(LEU);
        this.LEU = ifelse(result, "-", "+-", "+1", "+2", "+3", "/", "/", "/");
    }

    /**
     * Matches val as text against "0" to "7" and returns the argument in that position, so "0"
     * returns one and "7" returns eight. Any other string, such as "8" or "03", matches nothing
     * and yields null, while a null val throws NullPointerException at the first equals call.
     */
    private final String ifelse(String val, String one, String two, String three,
                                String four, String five, String six, String seven, String eight) {
        String r = null;
        if (val.equals("0")) {
            r = one;
        } else if (val.equals("1")) {
            r = two;
        } else if (val.equals("2")) {
            r = three;
        } else if (val.equals("3")) {
            r = four;
        } else if (val.equals("4")) {
            r = five;
        } else if (val.equals("5")) {
            r = six;
        } else if (val.equals("6")) {
            r = seven;
        } else if (val.equals("7")) {
            r = eight;
        }
        return r;
    }

}
