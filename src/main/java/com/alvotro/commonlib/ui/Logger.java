/*
 * Static logging overloads that take a tag or object plus a message, or an id, message and
 * throwable. Each has an empty body, so calls have no effect.
 */
package com.alvotro.commonlib.ui;

public class Logger {

    public static void log( Object object, String s) {
    }
    public static void logWithThrowable( String idString, String str, Throwable thr) {
    }
    public static void log3( Object object, String s) {
    }
    public static void log( String str1, String str2) {
    }

    public static void log( String tag, Object coment) {
    }
    public static void log2( String tag, String coment) {
    }
    public static void log2( Object object, String s) {
    }
    public static void log3( String tag, String coment) {
    }
}
