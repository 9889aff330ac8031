/*
 * Places saved documents in a "zd" folder at the root of external storage. The folder is created
 * on demand whenever it is looked up.
 */
package com.pj.zd.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 下载文件的保存
 */
public class FileUtils {
    public static final String DOC_DIR = "zd";

    public static File getDocDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), DOC_DIR);
        // The mkdirs result is ignored, so the returned directory may still be missing if creation
        // fails.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File createFile(String fileName) throws IOException {
        File file = new File(getDocDir(), fileName);
        // createNewFile leaves an existing file untouched and returns false, so an existing file
        // is returned as it is.
        file.createNewFile();
        return file;
    }
}
