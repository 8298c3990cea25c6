// Stand-in for the WeChat SDK's BaseReq (not served): a request handed to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
