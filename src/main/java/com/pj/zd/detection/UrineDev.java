package com.pj.zd.detection;

/**
 * 尿检仪 USB
 */
public class UrineDev
{
}
