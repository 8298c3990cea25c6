/*
 * Request verbs; execute sends each name as the HTTP method.
 */
package com.sylario.sdk.http;

public enum HttpMethod {
    GET, POST;
}
