/*
 * Splits URL strings at "?" into a lowercased path and a map of query parameters.
 */
package com.callavo.pigtv.common;

import java.util.HashMap;
import java.util.Map;

public class UrlParser {

    public static String getUrlPath(String url) {
        url = url.trim().toLowerCase();
        String[] urls = url.split("[?]");
        if (url.length() > 0 && urls.length > 0) {
            if (urls[0] != null) {
                return urls[0];
            }
        }
        return null;
    }

    private static String getQuery(String url) {
        url = url.trim();
        String[] urls = url.split("[?]");
        if (url.length() > 1 && urls.length > 1) {
            if (urls[1] != null) {
                return urls[1];
            }
        }
        return null;
    }


    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<>();
        String queryParams = getQuery(url);
        if (queryParams != null) {
            // Pairs are split on "&" and then "=". For "a=1&b&&c=2=3" the map holds a to 1, b to
            // the empty string and c to 2, and the empty piece is skipped. A repeated name keeps
            // its last value.
            String[] nameValues = queryParams.split("[&]");
            for (String nameValue : nameValues) {
                String[] nv = nameValue.split("[=]");
                if (nv.length > 1) {
                    params.put(nv[0], nv[1]);
                } else {
                    if (!"".equals(nv[0])) {
                        params.put(nv[0], "");
                    }
                }
            }
        }
        return params;
    }


}
