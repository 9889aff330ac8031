/*
 * Holds one EquipmentType string, the only data this model carries.
 */
package com.pj.zd.navtojs.jsmodel;

public class EndTesting {

    private String EquipmentType;

    public String getEquipmentType() {
        return EquipmentType;
    }

    public void setEquipmentType(String EquipmentType) {
        this.EquipmentType = EquipmentType;
    }
}
