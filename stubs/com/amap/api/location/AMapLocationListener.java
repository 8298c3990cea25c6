// Stand-in for the AMap (Gaode) location SDK's AMapLocationListener (the SDK is a device service that is not served).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
