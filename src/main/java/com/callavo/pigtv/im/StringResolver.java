package com.callavo.pigtv.im;

import android.util.SparseArray;

/**
 * Log text for the IM protocol numbers that PushReceiver reads.
 */
class StringResolver {

    private static final SparseArray<String> PROTOCOL_NAMES = new SparseArray<>();

    static {
        PROTOCOL_NAMES.put(0, "auth");
        PROTOCOL_NAMES.put(50, "join room");
        PROTOCOL_NAMES.put(51, "heartbeat");
        PROTOCOL_NAMES.put(52, "room chat");
        PROTOCOL_NAMES.put(57, "leave room");
        PROTOCOL_NAMES.put(59, "room action");
        PROTOCOL_NAMES.put(60, "room status");
        PROTOCOL_NAMES.put(70, "client env");
        PROTOCOL_NAMES.put(570, "p2p push");
        PROTOCOL_NAMES.put(590, "room push");
        PROTOCOL_NAMES.put(600, "world push");
        PROTOCOL_NAMES.put(610, "all room push");
        PROTOCOL_NAMES.put(910, "duplicate login");
    }

    /** A format with one %s for the result, e.g. "protocol 52 (room chat): %s". */
    static String getProtocolFormat(int protocolNumber) {
        String name = PROTOCOL_NAMES.get(protocolNumber, "unknown");
        return "protocol " + protocolNumber + " (" + name + "): %s";
    }
}
