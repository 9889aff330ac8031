/*
 * Holds four strings describing one device, Type, DevMac, DevName and EquipmentType, each with a
 * plain getter and setter.
 */
package com.pj.zd.navtojs.jsmodel;

public class ConnectDevice {

    /**
     * A default Gson matches keys to these exact names, so the key must be "DevMac", not "devMac".
     */
    private String Type;
    private String DevMac;
    private String DevName;
    private String EquipmentType;

    public String getEquipmentType() {
        return EquipmentType;
    }

    public void setEquipmentType(String equipmentType) {
        EquipmentType = equipmentType;
    }

    public String getDevName() {
        return DevName;
    }

    public void setDevName(String devName) {
        DevName = devName;
    }

    public String getDevMac() {
        return DevMac;
    }

    public void setDevMac(String devMac) {
        DevMac = devMac;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
