// Stand-in for the WeChat SDK's WXWebpageObject (plain stand-in: sign-in and share app).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject() {}

    public WXWebpageObject(String url) {
        webpageUrl = url;
    }
}
