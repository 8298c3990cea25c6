package com.callavo.pigtv.portal;

/**
 * Shared input flags of the bind-mobile form: shown is set when the code field holds a valid
 * code, required when the mobile field holds a full number.
 */
public class PortalFlags {
    private static PortalFlags instance;
    private boolean shown;
    private boolean required;

    public static synchronized PortalFlags getInstance() {
        if (instance == null) {
            instance = new PortalFlags();
        }
        return instance;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Both fields must hold valid input.
     */
    public boolean isReadyToShow() {
        return shown && required;
    }
}
