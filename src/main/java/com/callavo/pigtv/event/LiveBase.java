/*
 * Subclasses Otto's Bus without changes, so it registers, posts and delivers exactly like Bus.
 */
package com.callavo.pigtv.event;

public class LiveBase extends com.squareup.otto.Bus {
}
