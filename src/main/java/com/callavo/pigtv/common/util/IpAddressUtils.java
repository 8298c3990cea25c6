package com.callavo.pigtv.common.util;

import com.callavo.pigtv.common.AppConfig;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class IpAddressUtils {

	public static String localIp = "";

	/**
	 * 获取本机IP，如果异常则返回null
	 *
	 * @return String
	 */
	public static String getLocalIp() {
		long startTime = System.currentTimeMillis();
		String ip = null;
		try {
			// The outer loop stops once an address is found, and the inner break ends that
			// interface's scan, so the first match in enumeration order wins.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); ip == null && en.hasMoreElements(); ) {
				NetworkInterface nif = en.nextElement();
				for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements(); ) {
					InetAddress ip1 = inet.nextElement();
					if (!(ip1 instanceof Inet6Address) && !"127.0.0.1".equals(ip1.getHostAddress())) {
						ip = ip1.getHostAddress();
						break;
					}
				}
			}

		} catch (Exception e) {
			// After an exception, ip keeps whatever it held when the error occurred, or stays null
			// if there was no match.
			LogUtils.logInfo("pig_net","IP Utils Exception");
			if(AppConfig.DEBUG){
				e.printStackTrace();
			}
		}
		LogUtils.logInfo("pig_clientIP", "IP : " + ip + "===" + (System.currentTimeMillis() - startTime));
		return ip;
	}
}
