/*
 * Answers connectivity questions through ConnectivityManager and WifiManager, and reads the first
 * non-loopback IP address from the network interfaces. isNetworkConnected depends on the static
 * context from setContext and returns false until it is set. The Wi-Fi lookups use the PigTvApp
 * application context, and the other checks take a context argument.
 */
package com.callavo.pigtv.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.callavo.pigtv.app.PigTvApp;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {

	/**
	 * These codes belong to this class; only TYPE_WIFI (1) matches ConnectivityManager.TYPE_WIFI,
	 * while ConnectivityManager.TYPE_MOBILE is 0.
	 */
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;
	public static final int TYPE_CMNET = 3;

	private static Context appContext;

	public static void setContext(Context context) {
		appContext = context;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo can return null, for example on a device without Wi-Fi, and that counts
		// as not connected.
		return wifiInfo != null && wifiInfo.isConnected();
	}

	/**
	 * 返回 TYPE_WIFI、TYPE_MOBILE 或 TYPE_CMNET，其他情况返回 0
	 * 
	 * @param context
	 */
	public int getNetworkType(Context context) {
		// Unlike the other methods this one is not static, so it needs an instance.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (null != networkInfo) {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				String mExtraInfo = networkInfo.getExtraInfo();
				// Empty extra info skips the reassignment and leaves nType at
				// ConnectivityManager.TYPE_MOBILE (0), which the check below still maps to
				// TYPE_MOBILE. Extra info "CMNET" lowercases to "cmnet" and gives TYPE_CMNET (3).
				if (!TextUtils.isEmpty(mExtraInfo)) {
					if (mExtraInfo.toLowerCase().equals("cmnet")) {
						nType = TYPE_CMNET;
					}else{
						nType = TYPE_MOBILE;
					}
				}
				return nType == TYPE_CMNET ? TYPE_CMNET : TYPE_MOBILE;
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				return TYPE_WIFI;
			}
		}else {
			return 0;
		}
		return 0;
	}

	/**
	 * 检测网络是否连接
	 */
	public static boolean isNetworkConnected() {
		if (appContext == null) {
			return false;
		} else {
			ConnectivityManager cm = (ConnectivityManager) appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// A null active network means there is no connection.
			return ni == null ? false : ni.isConnected();
		}
	}

	/**
	 * 获取连接的wifiSsid
	 * 
	 * @return
	 */

	public static String getWifiSsid() {
		WifiManager wifiManager = (WifiManager) PigTvApp.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiManager.getWifiState();
		WifiInfo connInfo = wifiManager.getConnectionInfo();
		// Returns the SSID in the form WifiInfo reports it, or null when no connection info is
		// available.
		if (connInfo != null) {
			String name = connInfo.getSSID();
			return name;
		}
		return null;
	}

	public static String getWifiMacAddress() {
		WifiManager wifiManager = (WifiManager) PigTvApp.getInstance()
				.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);

		return wifiManager.getConnectionInfo().getMacAddress();
	}

	/* 获取当前网络的ip地址 */

	public static String getIpAddress() {
		try {
			// 获取本地设备的所有网络接口
			Enumeration<NetworkInterface> enumerationNi = NetworkInterface
					.getNetworkInterfaces();
			while (enumerationNi.hasMoreElements()) {
				NetworkInterface networkInterface = enumerationNi.nextElement();
				// 获取网络接口对应的所有IP地址
				Enumeration<InetAddress> enumIpAddr = networkInterface
						.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress mInetAddress = enumIpAddr.nextElement();
					// 返回第一个非回环地址
					if (!mInetAddress.isLoopbackAddress()) {
						return mInetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
			LogUtils.logInfo2("WifiPreference IpAddress", e.toString());
		}
		return null;
	}
}
