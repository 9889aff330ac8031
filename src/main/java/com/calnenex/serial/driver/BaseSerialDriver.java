/*
 * Abstract base that adds nothing to AbstractEcgCollector, giving serial drivers a shared
 * supertype.
 */
package com.calnenex.serial.driver;

import com.c.ecg.AbstractEcgCollector;

public abstract class BaseSerialDriver extends AbstractEcgCollector {
}
