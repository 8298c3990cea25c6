package com.callavo.pigtv.portal;

/**
 * Shared input flags of the bind-mobile form: codeValid is set when the code field holds a valid
 * code, mobileValid when the mobile field holds a full number.
 */
public class PortalFlags {
    private static PortalFlags instance;
    private boolean codeValid;
    private boolean mobileValid;

    public static synchronized PortalFlags getInstance() {
        if (instance == null) {
            instance = new PortalFlags();
        }
        return instance;
    }

    public boolean isCodeValid() {
        return codeValid;
    }

    public void setCodeValid(boolean codeValid) {
        this.codeValid = codeValid;
    }

    public boolean isMobileValid() {
        return mobileValid;
    }

    public void setMobileValid(boolean mobileValid) {
        this.mobileValid = mobileValid;
    }

    /**
     * Both fields must hold valid input.
     */
    public boolean isBothValid() {
        return codeValid && mobileValid;
    }
}
