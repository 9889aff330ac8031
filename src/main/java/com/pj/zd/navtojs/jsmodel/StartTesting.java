/*
 * Holds one EquipmentType string, the same single field as EndTesting.
 */
package com.pj.zd.navtojs.jsmodel;

public class StartTesting {
    private String EquipmentType;

    public String getEquipmentType() {
        return EquipmentType;
    }

    public void setEquipmentType(String equipmentType) {
        EquipmentType = equipmentType;
    }
}
