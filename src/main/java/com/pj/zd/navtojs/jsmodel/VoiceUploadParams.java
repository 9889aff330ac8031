/*
 * Pairs basevoice and duration strings; the only constructor takes both, so code building one must
 * pass each value, even if null.
 */
package com.pj.zd.navtojs.jsmodel;

public class VoiceUploadParams {
    private String basevoice;
    private String duration;

    public VoiceUploadParams(String basevoice, String duration) {
        this.basevoice = basevoice;
        this.duration = duration;
    }


    public String getBasevoice() {
        return basevoice;
    }

    public void setBasevoice(String basevoice) {
        this.basevoice = basevoice;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
