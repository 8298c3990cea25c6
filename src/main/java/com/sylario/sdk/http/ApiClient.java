/*
 * Keeps the values that every request reads and turns a JSON response into a typed object. Each
 * call builds an HttpRequest around this client, which reads the getters to sign the URL and set
 * headers. The request then runs on the caller's thread, and the raw reply is logged and parsed
 * with Gson.
 */
package com.sylario.sdk.http;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

public class ApiClient {
    private String mac;
    private String ticket;
    private String sdkAppId;
    private String secret;
    private String version;
    private static ApiClient instance;

    private Gson gson = new Gson();

    /**
     * Each call replaces the stored instance under the class lock and returns the new one, so the
     * latest values win.
     */
    public static ApiClient create(String mac, String ticket,String sdkAppId,String secret){
        synchronized (ApiClient.class){
            instance = null;
            instance = new ApiClient(mac,ticket,sdkAppId,secret);
        }
        return instance;
    }

    private ApiClient(String mac, String ticket,String sdkAppId,String secret){
        this.mac = mac;
        this.ticket = ticket;
        this.sdkAppId = sdkAppId;
        this.secret = secret;
        this.version = "2";
    }

    /**
     * Sends no body; a POST URL gets '?timestamp=' added, while a GET URL must already carry a
     * query.
     */
    public <T> T request(Class<T> api, String url, HttpMethod method, boolean needAuth) throws IOException {
        String jsonStr = new HttpRequest(url,method,needAuth,this).execute();
        Log.d("json",jsonStr);
        return gson.fromJson(jsonStr, api);
    }
    /**
     * Always a POST with json as the body; a non-200 status surfaces here as an IOException.
     */
    public <T> T post(Class<T> api, String url,boolean needAuth,String json) throws IOException {
        String jsonStr = new HttpRequest(url,needAuth,json,this).execute();
        Log.d("json",jsonStr);
        return gson.fromJson(jsonStr,api);
    }


    public String getMac() {
        return mac;
    }

    public String getVersion() {
        return version;
    }

    public String getTicket() {
        return ticket;
    }



    public String getSdkAppId() {
        return sdkAppId;
    }

    public String getSecret() {
        return secret;
    }
}
