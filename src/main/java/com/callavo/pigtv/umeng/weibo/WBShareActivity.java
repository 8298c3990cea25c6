/*
 * Empty subclass of the Umeng WBShareCallBackActivity; all behaviour comes from the base class.
 */
package com.callavo.pigtv.umeng.weibo;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
