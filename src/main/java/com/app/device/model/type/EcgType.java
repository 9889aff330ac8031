/*
 * Enum of four ECG variants; ordinal() follows declaration order, so reordering the constants
 * shifts their ordinal values.
 */
package com.app.device.model.type;

public enum EcgType {
    ECG_1, ECG_3, ECG_4, ECG_8
}
