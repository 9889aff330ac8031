// Stand-in for the WeChat open SDK (served only as an .aar): a shared picture.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
