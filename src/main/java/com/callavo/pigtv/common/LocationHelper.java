/*
 * Holds the device's last known city, province and coordinates, filled from AMap location fixes.
 * startLocating builds a new client on each call, set to high accuracy with a reverse-geocoded
 * address in one-shot mode, and registers this singleton as its listener. onLocationChanged stores
 * the results when the error code is 0 and logs the error otherwise. The getters return whatever
 * the latest successful fix left, so they read null and 0.0 until the first fix arrives.
 */
package com.callavo.pigtv.common;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationHelper implements AMapLocationListener{

    /**
     * Created lazily on the first getInstance call, without locking.
     */
    private static LocationHelper instance = null;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption clientOption = null;

    private double latitude;
    private double longitude;
    private String city;
    private String province;

    private boolean logEnabled = true;

    private LocationHelper(){

    }

    public static LocationHelper getInstance(){
        if(instance == null){
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * Uses the application context, so the client does not hold on to an Activity.
     */
    public void startLocating(){
        locationClient = new AMapLocationClient(PigTvApp.getInstance());
        locationClient.setLocationListener(this);

        clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setNeedAddress(true);
        // One-shot mode: the client reports a single fix and stops; restartLocation asks the same
        // client for another, and does nothing if startLocating was never called.
        clientOption.setOnceLocation(true);
        clientOption.setWifiActiveScan(true);
        // Mocked locations are not accepted.
        clientOption.setMockEnable(false);
        clientOption.setInterval(2000);

        locationClient.setLocationOption(clientOption);

        locationClient.startLocation();
    }

    public void restartLocation(){
        if(locationClient != null){
            locationClient.startLocation();
        }
    }

    public AMapLocationClient getLocationClient(){
        return locationClient;
    }

    public String getCity(){
        return city;
    }

    public String getProvince(){
        return province;
    }

    /**
     * Returned as {latitude, longitude}; both are 0.0 before the first successful fix.
     */
    public Double[] getLatLng(){
        return new Double[]{latitude, longitude};
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if(amapLocation != null){
            // Only error code 0 updates the stored fields; a failed fix keeps the previous values.
            if(amapLocation.getErrorCode() == 0){
                //定位成功
                //获取定位类型
                int locType = amapLocation.getLocationType();
                //获取纬度
                latitude = amapLocation.getLatitude();
                //获取经度
                longitude = amapLocation.getLongitude();
                //获取精度信息
                float accuracy = amapLocation.getAccuracy();
                //定位时间
                Date date = new Date(amapLocation.getTime());
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = df.format(date);
                //地址
                String address = amapLocation.getAddress();
                //国家
                String country = amapLocation.getCountry();
                //省
                province = amapLocation.getProvince();
                //城市
                city = amapLocation.getCity();
                //城区
                String district = amapLocation.getDistrict();
                //街道
                String street = amapLocation.getStreet();
                //门牌号
                String streetNum = amapLocation.getStreetNum();
                //城市编码
                String cityCode = amapLocation.getCityCode();
                //地区编码
                String adCode = amapLocation.getAdCode();
                if(logEnabled){
                    LogUtils.logInfo(this, "当前所在城市： " + city);
                }
            }else{
                //ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }
}
