// Stand-in for the PictureSelector gallery library (served only as an .aar): the request code, selection modes and result keys.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    public static final String EXTRA_COMPRESS = "extra_compress";
}
