// Stand-in for the PictureSelector gallery screen (the gallery is a stand-in): answers with the picture set in nextPick, or cancelled when none is.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;

public class PictureSelectorActivity extends Activity {
    /** The picture the user picks next (a file path), set by a test or runner; null: the user backs out. */
    public static String nextPick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = nextPick;
        nextPick = null;
        if (path == null || !new File(path).isFile()) {
            setResult(RESULT_CANCELED);
        } else {
            LocalMedia media = new LocalMedia(path);
            if (getIntent().getBooleanExtra(PictureConfig.EXTRA_COMPRESS, false)) {
                media.setCompressPath(path);
            }
            ArrayList<LocalMedia> selection = new ArrayList<>();
            selection.add(media);
            setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, selection));
        }
        finish();
    }
}
