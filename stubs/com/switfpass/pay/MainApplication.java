// Stand-in for the SwiftPass SDK's MainApplication (not served): its trade type constants.
package com.switfpass.pay;

public class MainApplication {
    public static final String WX_APP_TYPE = "pay.weixin.app";
}
