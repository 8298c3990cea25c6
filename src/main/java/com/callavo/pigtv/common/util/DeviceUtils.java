/*
 * Builds options for the anti-fraud SDK from an organization value and a channel resolved from the
 * app context, initializes the SDK with them, then reads and logs its device identifier.
 */
package com.callavo.pigtv.common.util;

import com.callavo.pigtv.app.PigTvApp;

/**
 * Comment: 用来获取设备唯一性ID
 */
public class DeviceUtils {
    private static final String TAG = "DeviceIdUtil";

    public static String getDeviceId() {
        com.ishumei.smantifraud.SmAntiFraud.SmOption options = new com.ishumei.smantifraud.SmAntiFraud.SmOption();
        options.setOrganization("YOUR_ORGANIZATION_ID");
        String appUtm = StringResolver.resolve(PigTvApp.getAppContext());
        options.setChannel(appUtm);
        // create runs before getDeviceId on every call, so the SDK is set up again each time an ID
        // is requested.
        com.ishumei.smantifraud.SmAntiFraud.create(PigTvApp.getAppContext(), options);
        String deviceId = com.ishumei.smantifraud.SmAntiFraud.getDeviceId();
        LogUtils.logInfo(TAG, "deviceId : " + deviceId + "===");
        return deviceId;
    }


}
