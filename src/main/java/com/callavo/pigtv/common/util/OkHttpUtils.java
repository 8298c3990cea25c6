/*
 * Lazily creates one shared OkHttpClient on the first call with 30-second connect, write and read
 * timeouts, and returns that same instance afterwards.
 */
package com.callavo.pigtv.common.util;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class OkHttpUtils {

	private static OkHttpClient client ;
	
	public static OkHttpClient getHttpClient() {
		
		if (client == null) {
			client = new OkHttpClient();
			client.setConnectTimeout(30, TimeUnit.SECONDS);
			client.setWriteTimeout(30, TimeUnit.SECONDS);
			client.setReadTimeout(30, TimeUnit.SECONDS);
		}
		return client;
	}
}
