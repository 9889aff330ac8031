/*
 * On each start command, a worker thread downloads the file at Constant.URL_APK_UPDATE into the
 * app's external Downloads directory. The main thread then opens the file with the system package
 * installer and stops the service for that start id. Any failure, including a status other than
 * 200, is logged and stops the service without opening the installer. Each start command launches
 * its own download.
 */
package com.pj.zd.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.pj.zd.common.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，下载完成后打开安装
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The URL comes from a constant, not from the intent, so every start downloads the same
        // file.
        final String apkUrl = Constant.URL_APK_UPDATE;
        // startActivity and stopSelf are posted to the main looper instead of running on the
        // worker thread.
        final Handler mHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(apkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Five-second limits apply to connecting and to each read; a stalled transfer
                    // ends in the catch block.
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    // Any status other than 200 becomes an exception, so the catch block handles
                    // it like a network error.
                    if (conn.getResponseCode() != 200) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    // The file name is the text after the last slash, so a URL ending in
                    // /update.apk saves update.apk. An existing file with that name is
                    // overwritten.
                    final File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkUrl.substring(apkUrl.lastIndexOf("/") + 1));
                    // try-with-resources closes both streams even if copying fails partway.
                    try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(apk)) {
                        byte[] buf = new byte[1024];
                        int ch;
                        while ((ch = is.read(buf)) != -1) {
                            fos.write(buf, 0, ch);
                        }
                        fos.flush();
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(install);
                            // stopSelf(startId) stops the service only if no later start command
                            // arrived, so an overlapping download keeps it alive.
                            stopSelf(startId);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "download " + apkUrl + " failed", e);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopSelf(startId);
                        }
                    });
                }
            }
        }).start();
        // Not sticky: a killed service is not restarted, and the download is not retried.
        return START_NOT_STICKY;
    }
}
