// Stand-in for the Weibo SDK's WeiboMessage (not served): the message of a Weibo share.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public WebpageObject mediaObject;
}
