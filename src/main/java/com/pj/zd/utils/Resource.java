/*
 * Gives one shared instance that maps a file name to a path inside the documents folder from
 * FileUtils.
 */
package com.pj.zd.utils;

import android.content.Context;

import java.io.File;

/**
 * 本地资源文件
 */
public class Resource {
    private static Resource instance;
    /**
     * The context argument is not used. Synchronization makes sure that racing first calls still
     * create only one instance.
     */
    public static synchronized Resource getInstance(Context context) {
        if (instance == null) {
            instance = new Resource();
        }
        return instance;
    }

    //已下载的文档
    public File getDocFile(String fileName) {
        // Only the folder is created, by getDocDir. The file itself is not created or checked, so
        // the returned File may not exist.
        return new File(FileUtils.getDocDir(), fileName);
    }
}
