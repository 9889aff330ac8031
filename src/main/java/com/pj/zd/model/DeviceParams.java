/*
 * Three private String fields reached only through getters and setters, plus a toString that
 * prints all three.
 */
package com.pj.zd.model;

/*
      设备接口的参数
 */
public class DeviceParams {
    private String token;
    private String equipmentmac;
    private String packageid;

    public String getPackageid() { return packageid; }

    public void setPackageid(String packageid) { this.packageid = packageid; }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEquipmentmac() {
        return equipmentmac;
    }

    public void setEquipmentmac(String equipmentmac) {
        this.equipmentmac = equipmentmac;
    }

    /**
     * Quotes each value, so token "a" with the rest unset prints DeviceParams{token='a',
     * equipmentmac='null', packageid='null'}.
     */
    @Override
    public String toString() {
        return "DeviceParams{" +
                "token='" + token + '\'' +
                ", equipmentmac='" + equipmentmac + '\'' +
                ", packageid='" + packageid + '\'' +
                '}';
    }
}
