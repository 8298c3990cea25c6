/*
 * Wrappers over android.util.Log that write only when AppConfig.DEBUG is set. The Object overloads
 * use obj's simple class name as the tag, so callers pass themselves. A String passed to logError
 * or logWarn gives the tag "String".
 */
package com.callavo.pigtv.common.util;

import com.callavo.pigtv.common.AppConfig;

public class LogUtils {

	public static void logInfo(Object obj, String msg) {
		if (AppConfig.DEBUG) {
			// 打开调试日志
			android.util.Log.i(obj.getClass().getSimpleName(), msg);
		}
	}

	public static void logError(Object obj, String msg) {
		if (AppConfig.DEBUG) {
			// 打开调试日志
			android.util.Log.e(obj.getClass().getSimpleName(), msg);
		}
	}

	public static void logError(String tag, String msg, Throwable tr) {
		if (AppConfig.DEBUG) {
			// 打开调试日志
			android.util.Log.e(tag, msg, tr);
		}
	}

	public static void logWarn(Object obj, String msg) {
		if (AppConfig.DEBUG) {
			// 打开调试日志
			android.util.Log.w(obj.getClass().getSimpleName(), msg);
		}
	}
	
	
	public static void logInfo(String tag, String msg) {
		if (AppConfig.DEBUG) {
			android.util.Log.i(tag, msg);
		}
	}

	
	
	/**
	 * Log.i(String,Object)接口重载
	 */
	public static void logInfo(String tag, Object msg) {
		// A null msg is skipped instead of calling toString on it.
		if (AppConfig.DEBUG && msg != null) {
			android.util.Log.i(tag, msg.toString());
		}
	}
	
	/**
	 * logInfo2 and logInfo3 log exactly as logInfo(String, String) does.
	 */
	public static void logInfo2(String tag, String msg) {
		if (AppConfig.DEBUG == true) {
			// 打开调试日志
			android.util.Log.i(tag, msg);
		}
	}
	
	public static void logInfo3(String tag, String msg) {
	    if (AppConfig.DEBUG) {
            // 打开调试日志
            android.util.Log.i(tag, msg);
	    }
    }
}
