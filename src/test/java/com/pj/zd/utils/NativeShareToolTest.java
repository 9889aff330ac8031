package com.pj.zd.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NativeShareToolTest {

    /** A file goes to a WeChat friend as a file message named after it. */
    @Test
    public void sharesTheFileToAWeChatFriend() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File pdf = new File(activity.getCacheDir(), "report.pdf");
        NativeShareTool.getInstance(activity).shareWechatFriend(pdf, false);

        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("report.pdf", req.message.title);
        assertEquals(pdf.getAbsolutePath(), ((WXFileObject) req.message.mediaObject).filePath);
    }
}
