/*
 * Replaces ECG samples with the baseline MIDPOINT wherever lead status flags mark them, and
 * collects the labels of the affected leads. The applyLeadFlags methods read status words from a
 * payload, and the buildLeadList methods take the same flags as booleans. All four follow one
 * pattern. First they build an overlay plan: a global error marks every slot, each chest flag
 * marks one slot, and two later limb flags reset the plan to all slots but one. Then they write
 * MIDPOINT into the marked slots and mask the rest to 12 bits.
 */
package com.dallatec.codec;

import java.util.LinkedList;

/**
 * 导联布局辅助器
 * 处理 8/12 导联的标签列表与占位填充。
 * 支持：
 * - 导联状态标志位解析
 */
public final class LeadLayout {

    /**
     * Positions of names in LEAD_LABELS, used to pick labels; RA_INDEX plus 1 to 7 also addresses
     * the payload status words.
     */
    public static final int RA_INDEX = 0;
    public static final int LA_INDEX = 1;
    public static final int LL_INDEX = 2;
    public static final int RL_INDEX = 3;
    public static final int V1_INDEX = 4;
    public static final int V2_INDEX = 5;
    public static final int V3_INDEX = 6;
    public static final int V4_INDEX = 7;
    public static final int V5_INDEX = 8;
    public static final int V6_INDEX = 9;

    /**
     * Output slot positions. EXTRA_SLOT_A shares slot 7 with SLOT_7, and the EXTRA slots reach 11,
     * so a 12-lead buffer needs at least 12 entries.
     */
    static final int SLOT_0 = 0;
    static final int SLOT_1 = 1;
    static final int SLOT_2 = 2;
    static final int SLOT_3 = 3;
    static final int SLOT_4 = 4;
    static final int SLOT_5 = 5;
    static final int SLOT_6 = 6;
    static final int SLOT_7 = 7;
    static final int EXTRA_SLOT_A = 7;
    static final int EXTRA_SLOT_B = 8;
    static final int EXTRA_SLOT_C = 9;
    static final int EXTRA_SLOT_D = 10;
    static final int EXTRA_SLOT_E = 11;

    /**
     * Slots of the two copied samples (0, 1), the four derived samples (2 to 5) and the first
     * chest slot (6).
     */
    static final int LIMB_INDEX_0 = 0;
    static final int LIMB_INDEX_1 = 1;
    static final int LIMB_INDEX_2 = 2;
    static final int LIMB_INDEX_3 = 3;
    static final int LIMB_INDEX_4 = 4;
    static final int LIMB_INDEX_5 = 5;
    static final int LIMB_INDEX_6 = 6;

    public static final String[] LEAD_LABELS = {"RA", "LA", "LL", "RL", "V1", "V2", "V3", "V4", "V5", "V6"};

    /**
     * Reads status words from payload entries 1 to 7, so the payload needs at least 8 entries, and
     * replaces the contents of labelHolder. Checks run in priority order. If
     * ByteStreamDecoder.isBit13Set holds for word 3, every slot is overlaid and nine labels are
     * listed. Otherwise, if it holds for word 1, every slot is overlaid with label RA. Otherwise
     * the isBit12Set flags are applied one by one.
     */
    private static void applyLeadFlags12(short[] payload, short[] outBuffer, LinkedList labelHolder) {
        short bitsMain = payload[RA_INDEX + 1];
        short bitsV1_V2 = payload[RA_INDEX + 2];
        short bitsV3_V4 = payload[RA_INDEX + 3];
        short bitsV5_V6 = payload[RA_INDEX + 4];
        short bits13 = payload[RA_INDEX + 5];
        short bitsAux = payload[RA_INDEX + 6];
        short bitsAux2 = payload[RA_INDEX + 7];
        labelHolder.clear();

        boolean bitRaError = ByteStreamDecoder.isBit13Set(bitsMain);
        boolean bitRaGood = ByteStreamDecoder.isBit12Set(bitsMain);
        boolean bitLaError = ByteStreamDecoder.isBit13Set(bitsV1_V2);
        boolean bitLaGood = ByteStreamDecoder.isBit12Set(bitsV1_V2);
        boolean bitLlError = ByteStreamDecoder.isBit13Set(bitsV3_V4);
        boolean bitLlGood = ByteStreamDecoder.isBit12Set(bitsV3_V4);

        boolean bit10 = ByteStreamDecoder.isBit12Set(bits13);
        boolean bit3 = ByteStreamDecoder.isBit12Set(bitsAux);
        boolean bit7 = ByteStreamDecoder.isBit12Set(bitsAux2);
        boolean bit5 = ByteStreamDecoder.isBit12Set(bitsV5_V6);

        // One flag per output slot; true means the slot becomes MIDPOINT.
        boolean[] overlayPlan = new boolean[outBuffer.length];
        if (bitLlError) {
            setAllTrue(overlayPlan);
            labelHolder.add(LEAD_LABELS[RA_INDEX]);
            labelHolder.add(LEAD_LABELS[LA_INDEX]);
            labelHolder.add(LEAD_LABELS[LL_INDEX]);
            labelHolder.add(LEAD_LABELS[V1_INDEX]);
            labelHolder.add(LEAD_LABELS[V2_INDEX]);
            labelHolder.add(LEAD_LABELS[V3_INDEX]);
            labelHolder.add(LEAD_LABELS[V4_INDEX]);
            labelHolder.add(LEAD_LABELS[V5_INDEX]);
            labelHolder.add(LEAD_LABELS[V6_INDEX]);
        } else if (bitRaError) {
            setAllTrue(overlayPlan);
            labelHolder.add(LEAD_LABELS[RA_INDEX]);
        } else {
            // The isBit12Set flag of word n marks slot n + 4. For example, word 2 marks slot 6 as
            // V1 and word 7 marks slot 11 as V6, which needs a buffer of at least 12 entries.
            if (bitLaGood) {
                overlayPlan[LIMB_INDEX_6] = true;
                labelHolder.add(LEAD_LABELS[V1_INDEX]);
            }
            if (bitLlGood) {
                overlayPlan[EXTRA_SLOT_A] = true;
                labelHolder.add(LEAD_LABELS[V2_INDEX]);
            }
            if (bit5) {
                overlayPlan[EXTRA_SLOT_B] = true;
                labelHolder.add(LEAD_LABELS[V3_INDEX]);
            }
            if (bit10) {
                overlayPlan[EXTRA_SLOT_C] = true;
                labelHolder.add(LEAD_LABELS[V4_INDEX]);
            }
            if (bit3) {
                overlayPlan[EXTRA_SLOT_D] = true;
                labelHolder.add(LEAD_LABELS[V5_INDEX]);
            }
            if (bit7) {
                overlayPlan[EXTRA_SLOT_E] = true;
                labelHolder.add(LEAD_LABELS[V6_INDEX]);
            }

            // These run after the chest flags and reset the whole plan, which discards the
            // single-slot marks but keeps their labels. If both fire, the second reset wins: every
            // slot but 0 is overlaid, index 1 included, and both LA and LL are listed.
            if (bitRaGood) {
                setAllTrue(overlayPlan);
                overlayPlan[LA_INDEX] = false;
                labelHolder.add(LEAD_LABELS[LA_INDEX]);
            }
            if (bitLaError) {
                setAllTrue(overlayPlan);
                overlayPlan[RA_INDEX] = false;
                labelHolder.add(LEAD_LABELS[LL_INDEX]);
            }
        }

        // Slot 0 is written only when it is planned and is otherwise kept as is. The loop starts
        // at 1 and masks each unplanned slot to its low 12 bits, so 0x3123 becomes 0x123.
        if (overlayPlan[SLOT_0]) {
            outBuffer[LIMB_INDEX_0] = ProtocolConstants.MIDPOINT;
        }

        for (int i = 1; i < outBuffer.length; i++) {
            if (overlayPlan[i]) {
                outBuffer[i] = ProtocolConstants.MIDPOINT;
            } else {
                outBuffer[i] = (short) (outBuffer[i] & LeadDerivation.MASK_12BIT);
            }
        }
    }

    /**
     * Marks every slot for overlay; each caller then clears at most one slot.
     */
    private static void setAllTrue(boolean[] flags) {
        for (int i = 0; i < flags.length; i++) {
            flags[i] = true;
        }
    }

    /**
     * Eight-lead form that reads only payload words 1 to 3. The bit-13 flag of word 3 overlays
     * everything with labels RA, LA, LL, V1 and V5. The bit-13 flag of word 1 overlays everything
     * with label RA. Otherwise the bit-12 flags of words 2 and 3 mark slot 6 (V1) and slot 7 (V5),
     * and then the same two full resets apply.
     */
    private static void applyLeadFlags8(short[] payload, short[] outBuffer, LinkedList labelHolder) {
        labelHolder.clear();
        short bitsMain = payload[RA_INDEX + 1];
        short bitsLeftArm = payload[RA_INDEX + 2];
        short bitsRightArm = payload[RA_INDEX + 3];

        boolean bitRaError = ByteStreamDecoder.isBit13Set(bitsMain);
        boolean bitRaGood = ByteStreamDecoder.isBit12Set(bitsMain);
        boolean bitLaError = ByteStreamDecoder.isBit13Set(bitsLeftArm);
        boolean bitLaGood = ByteStreamDecoder.isBit12Set(bitsLeftArm);
        boolean bitLlError = ByteStreamDecoder.isBit13Set(bitsRightArm);
        boolean bitLlGood = ByteStreamDecoder.isBit12Set(bitsRightArm);

        boolean[] overlayPlan = new boolean[outBuffer.length];
        if (bitLlError) {
            setAllTrue(overlayPlan);
            labelHolder.add(LEAD_LABELS[RA_INDEX]);
            labelHolder.add(LEAD_LABELS[LA_INDEX]);
            labelHolder.add(LEAD_LABELS[LL_INDEX]);
            labelHolder.add(LEAD_LABELS[V1_INDEX]);
            labelHolder.add(LEAD_LABELS[V5_INDEX]);
        } else if (bitRaError) {
            setAllTrue(overlayPlan);
            labelHolder.add(LEAD_LABELS[RA_INDEX]);
        } else {
            if (bitLaGood) {
                overlayPlan[LIMB_INDEX_6] = true;
                labelHolder.add(LEAD_LABELS[V1_INDEX]);
            }
            if (bitLlGood) {
                overlayPlan[SLOT_7] = true;
                labelHolder.add(LEAD_LABELS[V5_INDEX]);
            }

            if (bitRaGood) {
                setAllTrue(overlayPlan);
                overlayPlan[LA_INDEX] = false;
                labelHolder.add(LEAD_LABELS[LA_INDEX]);
            }
            if (bitLaError) {
                setAllTrue(overlayPlan);
                overlayPlan[RA_INDEX] = false;
                labelHolder.add(LEAD_LABELS[LL_INDEX]);
            }
        }

        if (overlayPlan[SLOT_0]) {
            outBuffer[LIMB_INDEX_0] = ProtocolConstants.MIDPOINT;
        }

        for (int i = 1; i < outBuffer.length; i++) {
            if (overlayPlan[i]) {
                outBuffer[i] = ProtocolConstants.MIDPOINT;
            } else {
                // SLOT_0 is 0, so ~SLOT_0 has every bit set and the result equals masking to 12
                // bits.
                outBuffer[i] = (short) (outBuffer[i] & ~SLOT_0 & LeadDerivation.MASK_12BIT);
            }
        }
    }

    /**
     * Builds the same plan as applyLeadFlags12 from flags passed in. all12Flag stands for the word
     * 3 error bit and leadRaFlag for the word 1 error bit. leadV1Flag to leadV6Flag mark slots 6
     * to 11, and leadLaFlag and leadLlFlag do the two full resets. labelHolder is appended to
     * without being cleared, and leadCount is the sample array that gets overwritten.
     */
    private static void buildLeadList12(boolean leadRaFlag, boolean leadLaFlag, boolean leadLlFlag, boolean all12Flag, boolean leadV1Flag, boolean leadV2Flag, boolean leadV3Flag, boolean leadV4Flag, boolean leadV5Flag, boolean leadV6Flag, short[] leadCount, LinkedList labelHolder) {
        boolean[] overlayPlan = new boolean[leadCount.length];
        if (all12Flag) {
            setAllTrue(overlayPlan);
            labelHolder.add(LEAD_LABELS[RA_INDEX]);
            labelHolder.add(LEAD_LABELS[LA_INDEX]);
            labelHolder.add(LEAD_LABELS[LL_INDEX]);
            labelHolder.add(LEAD_LABELS[V1_INDEX]);
            labelHolder.add(LEAD_LABELS[V2_INDEX]);
            labelHolder.add(LEAD_LABELS[V3_INDEX]);
            labelHolder.add(LEAD_LABELS[V4_INDEX]);
            labelHolder.add(LEAD_LABELS[V5_INDEX]);
            labelHolder.add(LEAD_LABELS[V6_INDEX]);
        } else if (leadRaFlag) {
            setAllTrue(overlayPlan);
            labelHolder.add(LEAD_LABELS[RA_INDEX]);
        } else {
            if (leadV1Flag) {
                overlayPlan[SLOT_6] = true;
                labelHolder.add(LEAD_LABELS[V1_INDEX]);
            }
            if (leadV2Flag) {
                overlayPlan[EXTRA_SLOT_A] = true;
                labelHolder.add(LEAD_LABELS[V2_INDEX]);
            }
            if (leadV3Flag) {
                overlayPlan[EXTRA_SLOT_B] = true;
                labelHolder.add(LEAD_LABELS[V3_INDEX]);
            }
            if (leadV4Flag) {
                overlayPlan[EXTRA_SLOT_C] = true;
                labelHolder.add(LEAD_LABELS[V4_INDEX]);
            }
            if (leadV5Flag) {
                overlayPlan[EXTRA_SLOT_D] = true;
                labelHolder.add(LEAD_LABELS[V5_INDEX]);
            }
            if (leadV6Flag) {
                overlayPlan[EXTRA_SLOT_E] = true;
                labelHolder.add(LEAD_LABELS[V6_INDEX]);
            }

            if (leadLaFlag) {
                setAllTrue(overlayPlan);
                overlayPlan[LA_INDEX] = false;
                labelHolder.add(LEAD_LABELS[LA_INDEX]);
            }
            if (leadLlFlag) {
                setAllTrue(overlayPlan);
                overlayPlan[RA_INDEX] = false;
                labelHolder.add(LEAD_LABELS[LL_INDEX]);
            }
        }

        if (overlayPlan[SLOT_0]) {
            leadCount[LIMB_INDEX_0] = ProtocolConstants.MIDPOINT;
        }

        for (int j = 1; j < leadCount.length; j++) {
            if (overlayPlan[j]) {
                leadCount[j] = ProtocolConstants.MIDPOINT;
            } else {
                leadCount[j] = (short) (leadCount[j] & LeadDerivation.MASK_12BIT);
            }
        }
    }

    /**
     * Flags act by position rather than by name. leadV5Flag overlays everything with five labels,
     * and leadRaFlag overlays everything with label RA. leadV6Flag marks slot 6 as V1 and
     * leadV2Flag marks slot 7 as V5. leadLaFlag and leadLlFlag then reset the plan as in the other
     * methods. Labels are appended without clearing.
     */
    private static void buildLeadList8(boolean leadRaFlag, boolean leadLaFlag, boolean leadLlFlag, boolean leadV5Flag, boolean leadV6Flag, boolean leadV2Flag, short[] leadCount, LinkedList labelHolder) {
        boolean[] overlayPlan = new boolean[leadCount.length];
        if (leadV5Flag) {
            setAllTrue(overlayPlan);
            labelHolder.add(LEAD_LABELS[RA_INDEX]);
            labelHolder.add(LEAD_LABELS[LA_INDEX]);
            labelHolder.add(LEAD_LABELS[LL_INDEX]);
            labelHolder.add(LEAD_LABELS[V1_INDEX]);
            labelHolder.add(LEAD_LABELS[V5_INDEX]);
        } else if (leadRaFlag) {
            setAllTrue(overlayPlan);
            labelHolder.add(LEAD_LABELS[RA_INDEX]);
        } else {
            if (leadV6Flag) {
                overlayPlan[SLOT_6] = true;
                labelHolder.add(LEAD_LABELS[V1_INDEX]);
            }
            if (leadV2Flag) {
                overlayPlan[SLOT_7] = true;
                labelHolder.add(LEAD_LABELS[V5_INDEX]);
            }
            if (leadLaFlag) {
                setAllTrue(overlayPlan);
                overlayPlan[LA_INDEX] = false;
                labelHolder.add(LEAD_LABELS[LA_INDEX]);
            }
            if (leadLlFlag) {
                setAllTrue(overlayPlan);
                overlayPlan[RA_INDEX] = false;
                labelHolder.add(LEAD_LABELS[LL_INDEX]);
            }
        }

        if (overlayPlan[SLOT_0]) {
            leadCount[LIMB_INDEX_0] = ProtocolConstants.MIDPOINT;
        }

        for (int idx = 1; idx < leadCount.length; idx++) {
            if (overlayPlan[idx]) {
                leadCount[idx] = ProtocolConstants.MIDPOINT;
            } else {
                leadCount[idx] = (short) (leadCount[idx] & ~SLOT_0 & LeadDerivation.MASK_12BIT);
            }
        }
    }
}
