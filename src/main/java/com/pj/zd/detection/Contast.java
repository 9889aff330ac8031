/*
 * Holds UUID strings for the GATT services and characteristics of the BLE devices, plus fixed
 * command strings in hex text; BloodPeDev writes to CHARACTERISTIC_WRITEABLE and subscribes to
 * CHARACTERISTIC_READABLE, both under GATT_SERVICE_PRIMARY.
 */
package com.pj.zd.detection;

public class Contast {
    /**
     * Each UUID is a 16-bit short value placed into the Bluetooth base UUID,
     * xxxxxxxx-0000-1000-8000-00805f9b34fb.
     */
    public static String GATT_SERVICE_PRIMARY = "00001000-0000-1000-8000-00805f9b34fb";
    public static String CHARACTERISTIC_WRITEABLE = "00001001-0000-1000-8000-00805f9b34fb";
    public static String CHARACTERISTIC_READABLE = "00001002-0000-1000-8000-00805f9b34fb";
    //尿检仪 BLE 串口服务
    public static String URINE_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static String URINE_CHARACTERISTIC = "0000ffe1-0000-1000-8000-00805f9b34fb";
    //血氧仪 Pulse Oximeter 服务与连续测量特征
    public static String OXYGEN_SERVICE = "00001822-0000-1000-8000-00805f9b34fb";
    public static String OXYGEN_CHARACTERISTIC = "00002a5f-0000-1000-8000-00805f9b34fb";
    //00 心率
    public final static String SENDSTR00 ="5A0A001005020F213BE8";
    //开始测量
    public final static String SENDSTR01 ="5A0A011005020F213BE9";
    //02 血氧
    public final static String SENDSTR02 ="5A0A021005020F213BEA" ;
    //03 血压
    public final static String SENDSTR03 ="5A0A031005020F213BEB" ;
    //05 配置参数
    public final static String SENDSTR05 ="5A0A051005020F213BED" ;
    public final static String SENDSTR05_v1 = "5A0B050E0B080C12A90000" ;
}
