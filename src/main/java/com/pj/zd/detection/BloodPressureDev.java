/*
 * Declares an empty class with no fields or methods.
 */
package com.pj.zd.detection;

public class BloodPressureDev
{
}
