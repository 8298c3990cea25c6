package com.callavo.pigtv.common.util;

import com.callavo.pigtv.app.PigTvApp;

/**
 * Comment: 用来获取设备唯一性ID
 */
public class DeviceUtils {
    private static final String TAG = "DeviceIdUtil";

    /**
     * The ID comes from the options built below and is written to the info log on every call.
     */
    public static String getDeviceId() {
        com.ishumei.b.a_2.a_3 options = new com.ishumei.b.a_2.a_3();
        options.a("YOUR_ORGANIZATION_ID");
        String appUtm = StringResolver.resolve(PigTvApp.getAppContext());
        options.b(appUtm);
        String deviceId = com.ishumei.b.a_2.a(PigTvApp.getAppContext(), options);
        LogUtils.logInfo(TAG, "deviceId : " + deviceId + "===");
        return deviceId;
    }


}
