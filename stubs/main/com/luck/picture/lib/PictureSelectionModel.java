// Stand-in for the PictureSelector gallery library (served only as an .aar): the gallery's options, then the gallery opened for a result.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;

public class PictureSelectionModel {
    private final Activity activity;
    private final Intent intent;

    /**
     * Unlike the PictureSelector library, this stub ignores mimeType and every option except
     * compress, so only compress reaches the gallery.
     */
    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.intent = new Intent(activity, PictureSelectorActivity.class);
    }

    public PictureSelectionModel minSelectNum(int num) { return this; }

    public PictureSelectionModel imageSpanCount(int count) { return this; }

    public PictureSelectionModel selectionMode(int mode) { return this; }

    public PictureSelectionModel previewImage(boolean enable) { return this; }

    public PictureSelectionModel isCamera(boolean enable) { return this; }

    public PictureSelectionModel compress(boolean enable) {
        intent.putExtra(PictureConfig.EXTRA_COMPRESS, enable);
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) { return this; }

    public PictureSelectionModel minimumCompressSize(int kb) { return this; }

    public PictureSelectionModel cropCompressQuality(int quality) { return this; }

    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
