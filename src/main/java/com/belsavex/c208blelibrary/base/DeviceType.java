/*
 * Device kinds used to tag events in the listener callbacks.
 */
package com.belsavex.c208blelibrary.base;

/**
 * Device type enumeration
 */
public enum DeviceType {
    S1,
    P10b,
    A12b,
    T1,
    W314,
    BpUrion,
    C208s_point,
    C208,
    C208s_real
}
