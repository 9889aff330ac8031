// Stand-in for the yu voice library (not served): the recorder's encoder and file format.
package com.yu.bundles.voice.param.record;

public class MediaRecordParam {
    public enum MediaEncoder { AMR_NB }

    public enum MediaFormat { AMR_NB }

    public MediaRecordParam(MediaEncoder encoder, MediaFormat format) {
    }
}
