package com.callavo.pigtv.live.widget;

/**
 * Panel of the live room overlay. LiveInFragment declares one; nothing creates or calls it yet.
 */
public class LiveRoomPanel {
}
