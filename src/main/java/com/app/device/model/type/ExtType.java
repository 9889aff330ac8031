/*
 * Enum of five extension variants; NO has ordinal zero and each later constant's ordinal follows
 * declaration order.
 */
package com.app.device.model.type;

public enum ExtType {
    NO, BAT, BAT_TEMP, BAT_ACC, BAT_TEMP_ACC
}
