/*
 * Holds eleven results as public String fields named by upper-case codes, each also reachable
 * through a getter and setter; all stay null until set, since no constructor assigns them.
 */
package com.pj.zd.navtojs.jsmodel;

public class Urine {
    /**
     * Fields are public, so callers may skip the accessors; a default Gson reads keys matching
     * these exact names, such as "PH", not "ph".
     */
    public String LEU;
    public String NIT;
    public String UBG;
    public String PRO;
    /**
     * Stored as text, so a value such as 6.5 keeps the formatting it arrived with.
     */
    public String PH;
    public String BLD;
    public String SG;
    public String KET;
    public String BIL;
    public String GLU;
    public String VC;

    public String getLEU() {
        return LEU;
    }

    public void setLEU(String LEU) {
        this.LEU = LEU;
    }

    public String getNIT() {
        return NIT;
    }

    public void setNIT(String NIT) {
        this.NIT = NIT;
    }

    public String getUBG() {
        return UBG;
    }

    public void setUBG(String UBG) {
        this.UBG = UBG;
    }

    public String getPRO() {
        return PRO;
    }

    public void setPRO(String PRO) {
        this.PRO = PRO;
    }

    public String getPH() {
        return PH;
    }

    public void setPH(String PH) {
        this.PH = PH;
    }

    public String getBLD() {
        return BLD;
    }

    public void setBLD(String BLD) {
        this.BLD = BLD;
    }

    public String getSG() {
        return SG;
    }

    public void setSG(String SG) {
        this.SG = SG;
    }

    public String getKET() {
        return KET;
    }

    public void setKET(String KET) {
        this.KET = KET;
    }

    public String getBIL() {
        return BIL;
    }

    public void setBIL(String BIL) {
        this.BIL = BIL;
    }

    public String getGLU() {
        return GLU;
    }

    public void setGLU(String GLU) {
        this.GLU = GLU;
    }

    public String getVC() {
        return VC;
    }

    public void setVC(String VC) {
        this.VC = VC;
    }
}
