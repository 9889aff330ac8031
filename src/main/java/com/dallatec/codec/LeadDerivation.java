/*
 * Expands one frame of ECG samples into a 6-, 8- or 12-lead layout chosen by a status code. Each
 * layout copies the first two source samples to slots 0 and 1 and any further source samples to
 * slots 6 and up. Slots 2 to 5 are filled with values computed from the first two samples around a
 * midpoint the caller passes in.
 */
package com.dallatec.codec;

/**
 * 导联推导辅助
 * 根据不同模式（6/8/12 导联）排布输出数据。
 * 核心功能：
 * - 由前两路导联推导其余四路肢体导联，填入输出的第 2~5 位。
 */
public final class LeadDerivation {

    /**
     * Keeps the low 12 bits of a sample and drops any status bits above them.
     */
    static final int MASK_12BIT = 0xFFF;

    private static int mask12(int value) {
        return value & MASK_12BIT;
    }

    /**
     * Status 0 returns the input array itself, not a copy. Statuses 1, 2 and 3 build new arrays of
     * 6, 8 and 12 entries. Any other status yields null, so callers must check for it.
     */
    public static short[] deriveLeads(int singleStatus, short[] sampleValues, short MIDPOINT) {
        switch (singleStatus) {
            case 0:
                return sampleValues;
            case 1:
                return derive6Lead(sampleValues, MIDPOINT);
            case 2:
                return derive8Lead(sampleValues, MIDPOINT);
            case 3:
                return derive12Lead(sampleValues, MIDPOINT);
            default:
                return null;
        }
    }

    /**
     * Both inputs are centred on the midpoint, combined, then shifted back. Example with midpoint
     * 2048, RA 2148 and LA 2248: the offsets 100 and 200 give 2148, 1898, 2048 and 2198. Halving
     * uses integer division, which truncates toward zero.
     */
    private static short[] computeAugmentedLeads(short RA, short LA, short MIDPOINT) {
        short[] out = new short[4];
        int vLa = (RA & MASK_12BIT) - MIDPOINT;
        int vLl = (LA & MASK_12BIT) - MIDPOINT;
        out[0] = (short) (vLl - vLa + MIDPOINT);
        out[1] = (short) (-(vLa + vLl) / 2 + MIDPOINT);
        out[2] = (short) (vLa - vLl / 2 + MIDPOINT);
        out[3] = (short) (vLl - vLa / 2 + MIDPOINT);
        return out;
    }

    /**
     * Needs at least 8 source samples: source 0 and 1 go to slots 0 and 1, and source 2 to 7 go to
     * slots 6 to 11.
     */
    private static short[] derive12Lead(short[] source, short MIDPOINT) {
        short[] out = new short[12];
        out[0] = source[LeadLayout.SLOT_0];
        out[1] = source[LeadLayout.SLOT_1];
        out[6] = source[LeadLayout.SLOT_2];
        out[7] = source[LeadLayout.SLOT_3];
        out[8] = source[LeadLayout.SLOT_4];
        out[9] = source[LeadLayout.SLOT_5];
        out[10] = source[LeadLayout.SLOT_6];
        out[11] = source[LeadLayout.SLOT_7];
        short RA = out[LeadLayout.LIMB_INDEX_0];
        short LA = out[LeadLayout.LIMB_INDEX_1];
        short[] outLimbs = computeAugmentedLeads(RA, LA, MIDPOINT);
        out[LeadLayout.LIMB_INDEX_2] = outLimbs[0];
        out[LeadLayout.LIMB_INDEX_3] = outLimbs[1];
        out[LeadLayout.LIMB_INDEX_4] = outLimbs[2];
        out[LeadLayout.LIMB_INDEX_5] = outLimbs[3];
        return out;
    }

    /**
     * Needs at least 4 source samples; source 2 and 3 land in slots 6 and 7.
     */
    private static short[] derive8Lead(short[] source, short MIDPOINT) {
        short[] out = new short[8];
        out[LeadLayout.LIMB_INDEX_0] = source[LeadLayout.LIMB_INDEX_0];
        out[LeadLayout.LIMB_INDEX_1] = source[LeadLayout.LIMB_INDEX_1];
        out[6] = source[LeadLayout.LIMB_INDEX_2];
        out[7] = source[LeadLayout.LIMB_INDEX_3];
        short RA = out[LeadLayout.LIMB_INDEX_0];
        short LA = out[LeadLayout.LIMB_INDEX_1];
        short[] outLimbs = computeAugmentedLeads(RA, LA, MIDPOINT);
        out[LeadLayout.LIMB_INDEX_2] = outLimbs[LeadLayout.LIMB_INDEX_0];
        out[LeadLayout.LIMB_INDEX_3] = outLimbs[LeadLayout.LIMB_INDEX_1];
        out[LeadLayout.LIMB_INDEX_4] = outLimbs[LeadLayout.LIMB_INDEX_2];
        out[LeadLayout.LIMB_INDEX_5] = outLimbs[LeadLayout.LIMB_INDEX_3];
        return out;
    }

    /**
     * Needs at least 2 source samples; only slots 0 and 1 are copied.
     */
    private static short[] derive6Lead(short[] source, short MIDPOINT) {
        short[] out = new short[6];
        out[LeadLayout.LIMB_INDEX_0] = source[LeadLayout.LIMB_INDEX_0];
        out[LeadLayout.LIMB_INDEX_1] = source[LeadLayout.LIMB_INDEX_1];
        short RA = out[LeadLayout.LIMB_INDEX_0];
        short LA = out[LeadLayout.LIMB_INDEX_1];
        short[] outLimbs = computeAugmentedLeads(RA, LA, MIDPOINT);
        out[LeadLayout.LIMB_INDEX_2] = outLimbs[LeadLayout.LIMB_INDEX_0];
        out[LeadLayout.LIMB_INDEX_3] = outLimbs[LeadLayout.LIMB_INDEX_1];
        out[LeadLayout.LIMB_INDEX_4] = outLimbs[LeadLayout.LIMB_INDEX_2];
        out[LeadLayout.LIMB_INDEX_5] = outLimbs[LeadLayout.LIMB_INDEX_3];
        return out;
    }
}
