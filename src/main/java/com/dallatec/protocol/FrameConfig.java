/*
 * Holds a device configuration as public fields and rebuilds them from a short array in parse.
 * parse clears most fields, applies a per-type lead preset chosen by buf[0] through the private
 * setters, then maps buf[1], buf[2] and buf[3] to rates, window and paper speed. Last, it lets
 * buf[4] override the preset flags before storing mode and gain. It returns false early on an
 * unknown type, sample-rate code or filter-rate code, leaving the fields already written in place.
 * Paper speed is chosen from pacingEnabled as the preset left it, before buf[4] can change it.
 */
package com.dallatec.protocol;

/** ECG frame configuration parsed from six values.
 *
 * <p>Field specifications:</p>
 * <ul>
 *   <li>Value [0] – Frame type identifier (0–10)</li>
 *   <li>Value [1] – Sample rate option:
 *       <ul>
 *           <li>0 = 100</li>
 *           <li>1 = 128</li>
 *           <li>2 = 200</li>
 *           <li>3 = 256</li>
 *           <li>4 = 500</li>
 *           <li>5 = 512</li>
 *           <li>0x7F = 127</li>
 *       </ul>
 *   </li>
 *   <li>Value [2] – Filter rate option:
 *       <ul>
 *           <li>0 = 200</li>
 *           <li>1 = 250</li>
 *           <li>2 = 400</li>
 *           <li>3 = 500</li>
 *       </ul>
 *   </li>
 *   <li>Value [3] – Window configuration.
 *       <p>Bit structure:</p>
 *       <ul>
 *           <li>Bit 4 selects the paper speed:
 *               <ul>
 *                 <li>0 = 50</li>
 *                 <li>1 = 25</li>
 *               </ul>
 *           </li>
 *           <li>Bits 0–3 select window step and size:
 *               <ul>
 *                 <li>0x00 = 8, 256</li>
 *                 <li>0x01 = 16, 256</li>
 *                 <li>0x02 = 32, 256</li>
 *                 <li>0x03 = 1024, 2048</li>
 *                 <li>0x0F = 0, 0</li>
 *             </ul>
 *          </li>
 *      </ul>
 * </li>
 * <li>Value [4] – Mode (0x00 and 0x02 override the lead flags)</li>
 * <li>Value [5] – Gain level</li>
 * </ul>
 */
public final class FrameConfig {
/**
 * Zero after any parse that fails at the type check; set to buf[0] only once the type is known.
 */
public int frameType = 0;
/**
 * Taken from the preset, but buf[4] values 0 and 2 force it to 1.
 */
public int leadCount = 0;
/**
 * displayLeadCount, leadNames and compressed are written only by setLeads and are not cleared at
 * the start of parse, so a parse that rejects the type keeps the previous preset's values.
 */
public int displayLeadCount = 0;
public String[] leadNames = null;
public boolean compressed = false;

public int sampleRate = 0;
/**
 * Not cleared at the top of parse; it is written only after both rate codes pass.
 */
public int paperSpeed = 0;
public int filterRate = 0;

public int windowSize = 0;
public int windowStep = 0;

/**
 * mode and gainLevel hold buf[4] and buf[5] unchecked, and keep their old values when parse
 * returns early.
 */
public int mode = 0;
public int gainLevel = 0;
public boolean lowPassOn = false;
public boolean highPassOn = false;
public boolean notchOn = false;

/**
 * Set by setLeads for every supported type, and again by modes 0 and 2.
 */
public boolean configured = false;
public boolean autoGain = false;
public boolean pacingEnabled = false;
public boolean demoMode = false;
public boolean bypass = false;
public boolean invertLeads = false;
public boolean ready = false;
public boolean calibrated = false;
/**
 * Always equals parse's return value after a call.
 */
public boolean valid = false;

/**
 * Parses the ECG protocol frame and fills in the configuration
 * parameters based on the provided values.
 *
 * @param buf the decoded frame values
 * @return true if frame parsing succeeded and parameters were
 *         updated; false if the frame is invalid or cannot be parsed
 */
public final boolean parse(short[] buf) {
    // buf must be non-null. Elements are read only as far as the checks get, so a complete parse
    // reads six elements. The reset comes first so a rejected frame shows zeros and false for
    // these fields.
    this.frameType = 0;
    this.leadCount = 0;
    this.sampleRate = 0;
    this.filterRate = 0;
    this.windowSize = 0;
    this.windowStep = 0;
    this.lowPassOn = false;
    this.highPassOn = false;
    this.notchOn = false;
    this.configured = false;
    this.autoGain = false;
    this.pacingEnabled = false;
    this.demoMode = false;
    this.bypass = false;
    this.invertLeads = false;
    this.ready = false;
    this.valid = false;

    boolean supported = false;
    // Each supported type calls the four setters in the same order. The name array always has
    // displayLeadCount entries, fewer than leadCount for types 2, 4, 7, 8 and 9. Types 3, 5 and 6
    // share one preset; type 10 differs from them in filters and demoMode.
    switch(buf[0]) {
        case 0:
            supported = true;
            this.setLeads(1, 1, new String[] {"Ecg"});
            this.setFlags(true, true, false);
            this.setPacing(true);
            this.setModes(true, false, false);
            break;
        case 1:
            supported = true;
            this.setLeads(3, 3, new String[] { "I", "II", "V5" });
            this.setFlags(true, true, false);
            this.setPacing(true);
            this.setModes(true, false, false);
            break;
        case 2:
            supported = true;
            this.setLeads(12, 8, new String[] { "I", "II", "V1", "V2", "V3", "V4", "V5", "V6" });
            this.setFlags(true, true, false);
            this.setPacing(true);
            this.setModes(true, false, false);
            break;
        case 3:
            supported = true;
            this.setLeads(1, 1, new String[] { "ECG" });
            this.setFlags(false, false, true);
            this.setPacing(false);
            this.setModes(false, false, false);
            break;
        case 4:
            supported = true;
            // The five-argument overload sets compressed to true; the four-argument one passes
            // false.
            this.setLeads(8, 4, new String[] { "I", "II", "V1", "V5" }, true);
            this.setFlags(true, true, false);
            this.setPacing(true);
            this.setModes(true, true, true);
            break;
        case 5:
            supported = true;
            this.setLeads(1, 1, new String[] { "ECG" });
            this.setFlags(false, false, true);
            this.setPacing(false);
            this.setModes(false, false, false);
            break;
        case 6:
            supported = true;
            this.setLeads(1, 1, new String[] { "ECG" });
            this.setFlags(false, false, true);
            this.setPacing(false);
            this.setModes(false, false, false);
            break;
        case 7:
            supported = true;
            this.setLeads(3, 2, new String[] { "I", "II" }, true);
            this.setFlags(true, true, false);
            this.setPacing(true);
            this.setModes(true, true, true);
            break;
        case 8:
            supported = true;
            this.setLeads(8, 4, new String[] { "I", "II", "V1", "V5" }, true);
            this.setFlags(true, true, false);
            this.setPacing(true);
            this.setModes(true, true, true);
            break;
        case 9:
            supported = true;
            this.setLeads(12, 8, new String[] { "I", "II", "V1", "V2", "V3", "V4", "V5", "V6" });
            this.setFlags(true, true, false);
            this.setPacing(true);
            this.setModes(true, true, true);
            break;
        case 10:
            supported = true;
            this.setLeads(1, 1, new String[] { "ECG" });
            this.setFlags(true, true, false);
            this.setPacing(false);
            this.setModes(true, false, false);
    }

    // An unknown type stops before any further element of buf is read, so a one-element array is
    // enough to get false back.
    if(!supported) {
        this.valid = false;
        this.getClass().getSimpleName();
        return this.valid;
    }
    else {
        this.frameType = buf[0];
        // Only the listed codes are accepted; any other, for example 6, leaves sampleRate 0 and
        // fails the parse.
        switch(buf[1]) {
            case 0:
                this.sampleRate = 100;
                break;
            case 1:
                this.sampleRate = 128;
                break;
            case 2:
                this.sampleRate = 200;
                break;
            case 3:
                this.sampleRate = 256;
                break;
            case 4:
                this.sampleRate = 500;
                break;
            case 5:
                this.sampleRate = 512;
                break;
            case 127:// 0x7F
                this.sampleRate = 127;
                break;
            default:
                this.sampleRate = 0;
        }

        if(this.sampleRate == 0) {
            this.valid = false;
            return this.valid;
        }
        else {
            switch(buf[2]) {
                case 0:
                    this.filterRate = 200;
                    break;
                case 1:
                    this.filterRate = 250;
                    break;
                case 2:
                    this.filterRate = 400;
                    break;
                case 3:
                    this.filterRate = 500;
                    break;
                default:
                    this.filterRate = 0;
            }

            if(this.filterRate == 0) {
                this.valid = false;
                return this.valid;
            }
            else {
                int[] val = null;
                // Only the low nibble picks step and size. Codes 4 through 14 match no case, leave
                // val null and give 0, 0 just like 15, without failing the parse.
                switch(buf[3] & 15) {
                    case 0:
                        val = new int[] { 8, 256 };
                        break;
                    case 1:
                        val = new int[] { 16, 256 };
                        break;
                    case 2:
                        val = new int[] { 32, 256 };
                        break;
                    case 3:
                        val = new int[] { 1024, 2048 };
                        break;
                    case 15: // 0x0F
                        val = new int[2];
                }

                int windowStep = 0;
                int windowSize = 0;
                if(val != null) {
                    windowStep = val[0];
                    windowSize = val[1];
                }

                this.windowSize = windowSize;
                this.windowStep = windowStep;
                // This is still the preset's pacingEnabled, so types 3, 5, 6 and 10 always get
                // paperSpeed 0, and buf[4] = 0 cannot enable it within the same call. For example,
                // buf[3] = 0x12 on type 1 gives step 32, size 256 and bit 4 set, so paperSpeed 25.
                if(this.pacingEnabled) {
                    switch(buf[3] >> 4 & 1) {
                        case 0:
                            this.paperSpeed = 50;
                            break;
                        case 1:
                            this.paperSpeed = 25;
                        default:
                    }
                }
                else {
                    this.paperSpeed = 0;
                }

                // Modes 0 and 2 replace the preset's lead count and its filter and mode flags with
                // fixed sets, leaving invertLeads alone. Mode 1 and all other values keep the
                // preset. Mode 2 falls into the empty default, so nothing more runs.
                switch(buf[4]) {
                    case 0:
                        this.leadCount = 1;
                        this.configured = true;
                        this.autoGain = false;
                        this.pacingEnabled = true;
                        this.demoMode = true;
                        this.bypass = false;
                        this.lowPassOn = true;
                        this.highPassOn = true;
                        this.notchOn = false;
                        break;
                    case 1:
                        break;
                    case 2:
                        this.leadCount = 1;
                        this.configured = true;
                        this.autoGain = false;
                        this.pacingEnabled = false;
                        this.demoMode = false;
                        this.bypass = false;
                        this.lowPassOn = false;
                        this.highPassOn = false;
                        this.notchOn = true;
                    default:
                }

                // Stored as received, including values that matched no case above.
                this.mode = buf[4];
                this.gainLevel = buf[5];
                this.valid = true;
                return this.valid;
            }
        }
    }
}

/**
 * Shorthand for presets that are not compressed.
 */
private void setLeads(int dali, int showdali, String[] names) {
    this.setLeads(dali, showdali, names, false);
}

/**
 * Marks the config as configured and replaces the lead table; the names array is stored by
 * reference.
 */
private void setLeads(int dali, int showdali, String[] names, boolean compressed) {
    this.configured = true;
    this.leadCount = dali;
    this.displayLeadCount = showdali;
    this.leadNames = names;
    this.compressed = compressed;
}

private void setFlags(boolean lowPassOn, boolean highPassOn, boolean notchOn) {
    this.lowPassOn = lowPassOn;
    this.highPassOn = highPassOn;
    this.notchOn = notchOn;
}

private void setPacing(boolean enabled) {
    // autoGain is cleared for every preset; only pacingEnabled varies between them.
    this.autoGain = false;
    this.pacingEnabled = enabled;
}

private void setModes(boolean demoMode, boolean bypass, boolean invertLeads) {
    this.demoMode = demoMode;
    this.bypass = bypass;
    // ready is cleared together with the three preset flags on every supported type.
    this.ready = false;
    this.invertLeads = invertLeads;
}

    }
