/*
 * Builds one signed URL when the object is made and performs the call synchronously in execute,
 * returning the body as UTF-8 text. The timestamp is fixed at construction, not at send time. The
 * version header, the signing inputs and the mac header all come from the ApiClient passed in.
 */
package com.sylario.sdk.http;

import android.support.annotation.NonNull;

import com.sylario.sdk.util.SdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class HttpRequest {
    private URL url;
    private HttpMethod method;
    private String body;
    private boolean hasBody;
    private ApiClient client;

    /**
     * Bodiless request; the method is set before buildUrl, which picks the timestamp separator
     * from it.
     */
    HttpRequest(String inURL,HttpMethod method, boolean needAuth,ApiClient client){
        this.client = client;
        this.method = method;
        String retURL = buildUrl(inURL, needAuth);
        hasBody = false;
        try {
            url = new URL(retURL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * JSON-body request that is always POST, so its URL receives '?timestamp=' and the base URL
     * must have no query.
     */
    HttpRequest(String inURL,boolean needAuth,String json,ApiClient client){
        this.client = client;
        this.method = HttpMethod.POST;
        body = json;
        String retURL = buildUrl(inURL, needAuth);
        hasBody = true;
        try {
            url = new URL(retURL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Collects every chunk and decodes once, so a multi-byte UTF-8 character split across two
     * 1024-byte reads still decodes correctly.
     */
    private String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int i;
        while ((i = in.read(buffer)) != -1) {
            bo.write(buffer, 0, i);
        }
        return bo.toString("utf-8");
    }
    @NonNull
    private String buildUrl(String url, boolean needAuth) {
        // Seconds, e.g. 12345678 ms gives 12345; this same string goes into both the URL and the
        // signed text.
        long time = System.currentTimeMillis() / 1000;
        String timestamp = time+"";
        // POST starts the query here; GET appends with '&', so a GET base URL must already contain
        // '?'.
        if (method == HttpMethod.POST){
            url += "?timestamp="+timestamp;
        }else {
            url += "&timestamp="+timestamp;
        }
        if (needAuth){
            url += "&contenttype=json";
            url += "&ticket=" + client.getTicket();
            url += "&sdkappid=" + client.getSdkAppId();
            // Signature over ticket, app id, timestamp and secret
            StringBuilder md5 = new StringBuilder();
            md5.append(client.getTicket());
            md5.append("_");
            md5.append(client.getSdkAppId());
            md5.append("_");
            md5.append(timestamp);
            md5.append("_");
            md5.append("json");
            md5.append("_");
            md5.append(client.getSecret());
            url += "&secret=" + SdkUtils.sign(md5.toString());

        }
        SdkUtils.log(url);
        return url;
    }

    String execute() throws IOException {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod(method.name());
            urlConnection.setConnectTimeout(10000);
            // Every request carries these four headers; yl-ver is the client's version string.
            urlConnection.setRequestProperty("yl-os", "android");
            urlConnection.setRequestProperty("yl-ver", client.getVersion());
            urlConnection.setRequestProperty("yl-client", "openSDK");
            urlConnection.setRequestProperty("mac",client.getMac());
            if (hasBody){
                // Content-Length counts UTF-8 bytes, not characters, so a three-byte character
                // adds 3.
                byte[] data = body.getBytes("utf-8");
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
                urlConnection.getOutputStream().write(data);
            }
            int statusCode = urlConnection.getResponseCode();
            SdkUtils.log(statusCode+"");
            // Any status but 200 throws, including other 2xx codes; the tasks report this as 101.
            if (statusCode != 200) {
                throw new IOException("HTTP error code: " + statusCode);
            }
            in = urlConnection.getInputStream();

            return readStream(in);
        } finally {
            if (in != null) {
                in.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

}
