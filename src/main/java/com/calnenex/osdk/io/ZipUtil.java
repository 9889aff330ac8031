/*
 * Adds files and whole directory trees to an open ZipOutputStream under a given entry path,
 * recursing into directories and copying file bytes in 1 KB chunks. The stream is left open for
 * the caller to finish. The first exception is printed and stops the remaining files.
 */
package com.calnenex.osdk.io;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {

    public static void zipFiles(ZipOutputStream zippedOut, String parentPath, File... files) {
        // Asterisks become slashes and a trailing slash is added, so an empty parent path yields
        // entries that start with "/".
        String path = parentPath.replaceAll("\\*", "/");
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        byte[] buf = new byte[1024];
        try {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    File[] fl = files[i].listFiles();
                    String dirName = files[i].getName().replaceAll("\\*", "/");
                    if (!dirName.endsWith("/")) {
                        dirName = dirName + "/";
                    }
                    // A directory entry ends in "/", and its children are zipped under that same
                    // prefix.
                    zippedOut.putNextEntry(new ZipEntry(path + dirName));
                    zipFiles(zippedOut, path + dirName, fl);
                } else {
                    FileInputStream in = new FileInputStream(files[i]);
                    zippedOut.putNextEntry(new ZipEntry(path + files[i].getName()));
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        zippedOut.write(buf, 0, len);
                    }
                    zippedOut.closeEntry();
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
