/*
 * Holds one public, non-final static string used as a signing key.
 */
package com.callavo.pigtv.common.util;

public class ApiKeys {

    public static String SIGN_KEY = "YOUR_SIGN_KEY";
}
