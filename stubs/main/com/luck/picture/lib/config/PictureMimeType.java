// Stand-in for the PictureSelector gallery library (served only as an .aar): the media kinds.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
