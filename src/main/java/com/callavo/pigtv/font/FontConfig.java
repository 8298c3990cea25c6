/*
 * Class with no fields or methods of its own.
 */
package com.callavo.pigtv.font;

public class FontConfig {

}
