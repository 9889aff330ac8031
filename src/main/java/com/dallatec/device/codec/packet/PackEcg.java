/*
 * Waveform packet whose type is chosen at construction, so one class serves types 0x00 and 0x05 to
 * 0x07, which dispatchPack forwards to onMeasurement.
 */
package com.dallatec.device.codec.packet;

import com.quanerel.DecodedPacket;

import java.util.ArrayList;

public final class PackEcg implements DecodedPacket {
    
    /**
     * Fixed per instance; the no-argument constructor gives 0x00, which toString treats as a
     * single-channel packet.
     */
    public final int type;
    /**
     * Raw list whose elements toString casts to short[]; any other element type throws
     * ClassCastException there.
     */
    public ArrayList waveforms = null;
    public boolean ecgFlag = false;
    public boolean raFlag = false;
    public boolean laFlag = false;
    public boolean llFlag = false;
    public boolean rlFlag = false;
    public boolean v1Flag = false;
    public boolean v2Flag = false;
    public boolean v3Flag = false;
    public boolean v4Flag = false;
    public boolean v5Flag = false;
    public boolean v6Flag = false;
    public boolean eventFlag = false; 
    
    public PackEcg() {
        this.type = 0x00;
    }
    
    public PackEcg(int type) {
        this.type = type;
    }
    
    @Override
    public final int getType() {
        return this.type;
    }
    
    @Override
    @SuppressWarnings("rawtypes")
    public final String toString() {
        if (this.waveforms == null) {
            return "{PackEcg:null}";
        }
        StringBuilder builder = new StringBuilder();
        String string =  "{PackEcg[" + this.waveforms.size() + ",";
        builder.append(string);
        // A true flag prints the "_0" suffix and a false flag prints "_1", for the event flag as
        // well as the lead flags.
        string = this.eventFlag ? "Eevent_0" : "Eevent_1";
        builder.append(string + ",");
 
        // Type 0 prints only the single ECG flag, while every other type prints the ten lead flags
        // from RA through V6.
        if (this.type == 0) {
            string = this.ecgFlag ? "Ecg_0" : "Ecg_1";
            builder.append(string + ",");
        } else {
            string = this.raFlag ? "RA_0" : "RA_1";
            builder.append(string + ",");
            string = this.laFlag ? "LA_0" : "LA_1";
            builder.append(string + ",");
            string = this.llFlag ? "LL_0" : "LL_1";
            builder.append(string + ",");
            string = this.rlFlag ? "RL_0" : "RL_1";
            builder.append(string + ",");
            string = this.v1Flag ? "V1_0" : "V1_1";
            builder.append(string + ",");
            string = this.v2Flag ? "V2_0" : "V2_1";
            builder.append(string + ",");
            string = this.v3Flag ? "V3_0" : "V3_1";
            builder.append(string + ",");
            string = this.v4Flag ? "V4_0" : "V4_1";
            builder.append(string + ",");
            string = this.v5Flag ? "V5_0" : "V5_1";
            builder.append(string + ",");
            string = this.v6Flag ? "V6_0" : "V6_1";
            builder.append(string + ",");
        }
        
        for (short[] ecg : (ArrayList<short[]>)this.waveforms) {
            builder.append("(");
            for (int i = 0; i < ecg.length; i++) {
                builder.append(ecg[i] + ",");
            }
            builder.append("),");
        }
        builder.append("}");
        return builder.toString();
    }
}
