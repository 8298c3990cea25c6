package com.callavo.pigtv.common;

/**
 * UserSession 的另一个名字：SessionState.reset() 即 UserSession.reset()
 */
public class SessionState extends UserSession {
}
