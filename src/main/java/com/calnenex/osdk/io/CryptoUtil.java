/*
 * Produces lowercase hex MD5 digests of a UTF-8 string or of a file's contents, returning an empty
 * string on any failure.
 */
package com.calnenex.osdk.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * md5 摘要
 */
public final class CryptoUtil {

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Any exception, including a null text, yields "" instead of propagating.
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    // 文件的md5, 失败时返回空串
    public static String fileMd5(File file) {
        // The file is hashed in 8192-byte chunks, so a file of any size needs only a fixed buffer.
        // try-with-resources closes the stream on both paths.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops sign extension, so byte -1 becomes "ff" rather than
            // "ffffffff". %02x pads, so the 16-byte digest always gives 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
