/*
 * Declares no members, so instances carry only their type.
 */
package com.callavo.pigtv.event;

public class LivePlaceholder {
}
