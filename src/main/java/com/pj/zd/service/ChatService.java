/*
 * Each start command runs ConnectionManager.connection on a worker thread unless an earlier worker
 * is still alive, and records progress in the static sConnectionState. When the service is
 * destroyed, a separate thread waits for that worker to finish and then calls disconnect.
 */
package com.pj.zd.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.pj.zd.xmpp.ConnectionManager;

/**
 * 聊天服务：在后台线程中连接XMPP服务器并登录，停止时断开连接
 */
public class ChatService extends Service {
    private static final String TAG = "ChatService";

    /**
     * Static so other code can read it. The worker sets CONNECTING before connecting and
     * DISCONNECTED if connecting throws.
     */
    public static ConnectionManager.ConnectionState sConnectionState = ConnectionManager.ConnectionState.DISCONNECTED;

    private ConnectionManager mConnectionManager;
    private Thread mThread;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        start();
        // START_STICKY lets the system recreate the service after it is killed, which runs start
        // again.
        return START_STICKY;
    }

    /**
     * 启动连接线程
     */
    private void start() {
        // A live thread means an attempt is still running, so repeated start commands do not open
        // a second one.
        if (mThread != null && mThread.isAlive()) {
            return;
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The manager is created once and reused by later worker threads.
                if (mConnectionManager == null) {
                    mConnectionManager = new ConnectionManager(ChatService.this);
                }
                try {
                    sConnectionState = ConnectionManager.ConnectionState.CONNECTING;
                    mConnectionManager.connection();
                } catch (Exception e) {
                    sConnectionState = ConnectionManager.ConnectionState.DISCONNECTED;
                    Log.e(TAG, "连接失败 " + e.toString());
                }
            }
        });
        mThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Copied to a final local so the waiting thread joins the worker that exists at destroy
        // time.
        final Thread thread = mThread;
        if (thread != null) {
            // Joining on a new thread keeps onDestroy from blocking the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        thread.join();// 连接线程结束后再断开
                        mConnectionManager.disconnect();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }).start();
        }
    }
}
