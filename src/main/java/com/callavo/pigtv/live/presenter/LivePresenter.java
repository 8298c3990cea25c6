package com.callavo.pigtv.live.presenter;

/**
 * Presenter of the live room overlay. LiveInFragment declares one; nothing creates or calls it yet.
 */
public class LivePresenter {
}
