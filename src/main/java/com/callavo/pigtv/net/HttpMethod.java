/*
 * Enumerates two HTTP request methods, Get and Post, in that order.
 */
package com.callavo.pigtv.net;

/**
 * http请求方式
 */
public enum HttpMethod {
    Get,
    Post
    ;
}
