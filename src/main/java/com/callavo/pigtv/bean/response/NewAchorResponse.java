/*
 * Declares an empty class with no fields, methods or base type.
 */
package com.callavo.pigtv.bean.response;

public class NewAchorResponse {

}
