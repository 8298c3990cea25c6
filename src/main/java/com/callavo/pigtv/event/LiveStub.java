/*
 * Has no fields or methods; instances differ only by their runtime class.
 */
package com.callavo.pigtv.event;

public class LiveStub {
}
