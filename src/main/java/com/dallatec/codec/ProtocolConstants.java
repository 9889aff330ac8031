/*
 * Holds 2048, the centre of the 12-bit range, and the unset-lead marker -1.
 */
package com.dallatec.codec;

/**
 * 协议常量定义
 */
public interface ProtocolConstants {
    short MIDPOINT = 2048;
    byte UNSET_LEAD = -1;
}
