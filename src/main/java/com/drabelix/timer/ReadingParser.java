package com.drabelix.timer;

/**
 * Holds calibration data loaded from a device payload and applies it to readings.
 */
public final class ReadingParser {

    public boolean loaded = false;

    /* Scale factor, read from payload index 20 of a 33-element payload. */
    float scale = 1.0F;

    /* Low range offset table, indexed by: rawCode / 10 - 25. */
    short lowOffsets[] = null;
    /* High range offset table, only in 62-element payloads, indexed by: rawCode / 10 - 350. */
    short highOffsets[] = null;

    String label = "";

    public final String getLabel() {
        return label;
    }

    public final void reset() {
        loaded = false;
        scale = 1.0F;
        lowOffsets = null;
        highOffsets = null;
        label = "";
    }

    /**
     * Parses a 32-, 33- or 62-element calibration payload.
     * Other lengths only reset the state.
     */
    public final void load(short payload[]) {
        // loaded becomes true even for a null payload or an unknown length, which keep the
        // defaults.
        loaded = true;
        scale = 1.0F;
        lowOffsets = null;
        highOffsets = null;

        if (payload == null) {
            return;
        }

        int len = payload.length;
        switch (len) {
            case 62:
                readOffsets(payload);
                highOffsets = new short[30];
                // Elements 20 to 49 form the high table: 30 entries cover codes 3500 to 3799 in
                // steps of 10.
                System.arraycopy(payload, 20, highOffsets, 0, 30);
                readLabel(payload, 50);
                break;

            case 33:
                readOffsets(payload);
                // The scale is stored in thousandths, so 1250 gives a scale of 1.25.
                scale = payload[20] / 1000.0F;
                readLabel(payload, 21);
                break;

            case 32:
                readOffsets(payload);
                readLabel(payload, 20);
                break;
        }
    }

    /* Returns the values multiplied by the scale, or the same array when the scale is 1. */
    public final short[] applyScale(short packet[]) {
        if (scale == 1.0F) {
            // This returns the input array itself, so callers must not assume they have a copy.
            return packet;
        }
        float s = scale;
        short out[] = new short[packet.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = (short) Math.round(packet[i] * s);
        }
        return out;
    }

    /**
     * Corrects a raw code with the offset tables.
     *
     * <br>501: returned as is
     * <br>Low range (249-451): corrected via lowOffsets
     * <br>High range (3499-3801): corrected via highOffsets
     * <br>Anything else: 501
     */
    public final int mapCode(short rawCode) {
        short table[] = this.lowOffsets;
        short tableHigh[] = this.highOffsets;

        if (rawCode == 501) {
            return 501;
        }

        if (rawCode >= 3499 && rawCode <= 3801) {
            // Edge codes 3499 and 3801 are clamped to 3500 and 3800, and 3800 gets no offset.
            if (rawCode == 3499) {
                rawCode = 3500;
            }
            if (rawCode == 3801) {
                rawCode = 3800;
            }
            if (rawCode >= 3500 && rawCode < 3800) {
                // For example, 3647 gives 364 - 350, which is index 14.
                int idx = rawCode / 10 - 350;
                if (tableHigh != null) {
                    rawCode += tableHigh[idx];
                }
            }
            return rawCode;
        }

        if (rawCode < 249 || rawCode > 451) {
            return 501;
        }

        // The low range clamps the same way: 249 becomes 250 and 451 becomes 450.
        if (rawCode == 249) {
            rawCode = 250;
        }
        if (rawCode == 451) {
            rawCode = 450;
        }
        if (rawCode >= 250 && rawCode < 450) {
            // For example, 287 gives index 3, and 449 gives index 19, the last of 20.
            int idx = rawCode / 10 - 25;
            if (table != null) {
                rawCode += table[idx];
            }
        }
        return rawCode;
    }

    /*
     * Read 20 shorts from packet offset 0.
     */
    private void readOffsets(short data[]) {
        lowOffsets = new short[20];
        System.arraycopy(data, 0, lowOffsets, 0, 20);
    }

    /* Read 12-char label from packet starting at given index. */
    private void readLabel(short data[], int start) {
        char chars[] = new char[12];
        for (int i = 0; i < 12; i++) {
            // Each short is taken as one UTF-16 code unit, and zero values stay in the label.
            chars[i] = (char) data[start + i];
        }
        label = new String(chars);
    }
}
