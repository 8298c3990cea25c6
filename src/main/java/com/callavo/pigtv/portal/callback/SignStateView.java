package com.callavo.pigtv.portal.callback;

/**
 * The states of one day cell in the sign-in calendar.
 */
public interface SignStateView {
    void showSigned();

    void showReplenish();

    void showReward();

    void showUnsigned();

    void showToday();

    void resetState();

    void hide();

    void conceal();

    void showReplenishSigned();
}
