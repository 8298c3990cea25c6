package com.callavo.pigtv.live.data;

/**
 * Data of the live room a LiveInFragment shows. The fragment holds one; nothing reads it yet.
 */
public class LiveRoomData {
}
