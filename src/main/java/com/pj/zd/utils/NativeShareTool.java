/*
 * Sends a local file or image to a WeChat chat through the open SDK, for one Activity. getInstance
 * keeps one cached tool per Activity. shareWechatFriend registers the app id, wraps the file by
 * its absolute path and sends the message to the chat scene.
 */
package com.pj.zd.utils;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * 分享文件给微信好友
 */
public class NativeShareTool {
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private static NativeShareTool instance;
    private final Activity activity;

    private NativeShareTool(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the cached tool only for the same Activity; a different Activity replaces it. The
     * method is not synchronized.
     */
    public static NativeShareTool getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new NativeShareTool(activity);
        }
        return instance;
    }

    public void shareWechatFriend(File file, boolean isPicture) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
        api.registerApp(APP_ID);
        WXMediaMessage.IMediaObject mediaObject;
        // Pictures go as an image object and everything else as a generic file object. Both point
        // at the absolute path, so the file must stay on disk until WeChat has read it.
        if (isPicture) {
            WXImageObject imageObject = new WXImageObject();
            imageObject.imagePath = file.getAbsolutePath();
            mediaObject = imageObject;
        } else {
            mediaObject = new WXFileObject(file.getAbsolutePath());
        }
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        msg.title = file.getName();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "file" followed by the current millisecond time, which tells
        // separate requests apart.
        req.transaction = "file" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends the message to a single chat rather than to a timeline or
        // favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
