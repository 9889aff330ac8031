/*
 * Builds the type descriptors for a recording from a CollectorConfig. buildTypeInfo returns up to
 * five SlotBytes entries under fixed string keys: ECG and ECG-analysis when an ECG type is set,
 * acceleration and acceleration-analysis when hasAcc is set, and temperature when hasTempSensor is
 * set. toCode supplies the id of the ECG descriptor, and formatTime is a standalone helper.
 */
package com.c.ecg;

import android.text.format.Time;

import com.app.device.model.type.EcgType;
import com.c.file.SlotBytes;

import java.util.HashMap;

public final class EcgTypeInfo {
    /**
     * Formats with android.text.format.Time, whose format method takes a strftime-style pattern;
     * the new Time uses the default time zone.
     */
    public static String formatTime(long millis, String format) {
        Time time = new Time();
        time.set(millis);
        return time.format(format);
    }

    public static HashMap<String, SlotBytes> buildTypeInfo(CollectorConfig collectorConfig) {
        HashMap<String, SlotBytes> hashMap = new HashMap();
        // The null check comes first because toCode switches on the enum, and a switch on null
        // throws NullPointerException.
        if (collectorConfig.ecgType != null) {
            byte toCode = toCode(collectorConfig.ecgType);
            int ecgSample = collectorConfig.sampleRate;
            byte sampleType = -1;
            HashMap ecgRates = new HashMap();
            ecgRates.put("100", (byte) 0);
            ecgRates.put("128", (byte) 1);
            ecgRates.put("200", (byte) 2);
            ecgRates.put("256", (byte) 3);
            ecgRates.put("500", (byte) 4);
            // The rate is looked up by its decimal string, so a sampleRate of 256 gives code 3,
            // while an unlisted rate such as 250 leaves sampleType at -1.
            Byte ecgRate = (Byte) ecgRates.get(new StringBuilder(String.valueOf(ecgSample)).toString());
            if (ecgRate != null) {
                sampleType = ecgRate.byteValue();
            }
            SlotBytes typeInfo = new SlotBytes();
            typeInfo.id=toCode;
            typeInfo.compression=(byte)1;
            typeInfo.voltage=(byte)0;
            typeInfo.precision=(byte)12;
            typeInfo.gain=(byte)3;
            typeInfo.sample=sampleType;
            hashMap.put("KEY_TYPE_INFO_ECG", typeInfo);
            typeInfo = new SlotBytes();
            typeInfo.id=(byte)23;
            typeInfo.compression=(byte)0;
            typeInfo.voltage=(byte)0;
            typeInfo.precision=(byte)0;
            typeInfo.gain=(byte)0;
            // The analysis descriptor reuses the ECG sample code, so both entries agree on the
            // rate.
            typeInfo.sample=sampleType;
            hashMap.put("KEY_TYPE_INFO_ECG_ANALYSIS", typeInfo);
        }
        if (collectorConfig.hasAcc) {
            int channels = collectorConfig.channels;
            HashMap accRates = new HashMap();
            accRates.put("25", (byte) 2);
            accRates.put("5", (byte) 1);
            accRates.put("50", (byte) 3);
            // The key here is collectorConfig.channels, not a rate: channels 25 gives 2, and any
            // value other than 5, 25 or 50 gives -1.
            Byte accRate = (Byte) accRates.get(new StringBuilder(String.valueOf(channels)).toString());
            byte byteValue = accRate != null ? accRate.byteValue() : (byte) -1;
            SlotBytes typeInfo = new SlotBytes();
            typeInfo.id=(byte)22;
            typeInfo.compression=(byte)0;
            typeInfo.voltage=(byte)0;
            typeInfo.precision=(byte)1;
            typeInfo.gain=(byte)0;
            typeInfo.sample=byteValue;
            hashMap.put("KEY_TYPE_INFO_ACCELERATE", typeInfo);
            typeInfo = new SlotBytes();
            typeInfo.id=(byte)25;
            typeInfo.compression=(byte)0;
            typeInfo.voltage=(byte)0;
            typeInfo.precision=(byte)1;
            typeInfo.gain=(byte)0;
            typeInfo.sample=(byte)0;
            hashMap.put("KEY_TYPE_INFO_ACCELERATE_ANALYSIS", typeInfo);
        }
        if (collectorConfig.hasTempSensor) {
            SlotBytes typeInfo = new SlotBytes();
            typeInfo.id=(byte)21;
            typeInfo.compression=(byte)0;
            typeInfo.voltage=(byte)0;
            typeInfo.precision=(byte)0;
            typeInfo.gain=(byte)0;
            typeInfo.sample=(byte)1;
            hashMap.put("KEY_TYPE_INFO_TEMPERATURE", typeInfo);
        }
        return hashMap;
    }

    /**
     * The codes are not in lead order, since ECG_4 maps to 3 and ECG_8 to 2; any other type yields
     * -1 after the byte cast.
     */
    public static byte toCode(EcgType ecgType) {
        int b = -1;
        switch (ecgType) {
            case ECG_1:
                b = 0;
                break;
            case ECG_3:
                b = 1;
                break;
            case ECG_4:
                b = 3;
                break;
            case ECG_8:
                b = 2;
                break;
            default:
                break;
        }
        return (byte) b;
    }
}
