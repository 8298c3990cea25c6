// Stand-in for the Shumei device-ID SDK's SmAntiFraud (not served), a device fingerprint service that is
// not rebuilt: create takes the organization and channel, and getDeviceId gives an id made from them and
// the device's ANDROID_ID, the same on every call for one device; nothing is sent.
package com.ishumei.smantifraud;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SmAntiFraud {

    private static String deviceId;

    public static class SmOption {
        private String organization;
        private String channel;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }

    public static synchronized void create(Context context, SmOption option) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = option.organization + "/" + option.channel + "/" + androidId;
        deviceId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static synchronized String getDeviceId() {
        return deviceId;
    }
}
