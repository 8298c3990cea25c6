/*
 * A process-wide singleton holding three independent flags that callers set. isReadyToSubmit is
 * true only when all three are true. Nothing here resets the flags, so their values last until a
 * caller changes them.
 */
package com.callavo.pigtv.login;

/**
 * 注册表单的状态：手机号有效、验证码已填、密码已填够位数，三者都满足才能提交。
 */
public class LoginFormState {

    private static LoginFormState instance;

    private boolean validForm;
    private boolean agreed;
    private boolean inputed;

    /**
     * Synchronized so that two threads calling it first cannot create two instances.
     */
    public static synchronized LoginFormState getInstance() {
        if (instance == null) {
            instance = new LoginFormState();
        }
        return instance;
    }

    public boolean isValidForm() {
        return validForm;
    }

    public void setValidForm(boolean validForm) {
        this.validForm = validForm;
    }

    public boolean isAgreed() {
        return agreed;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public boolean isInputed() {
        return inputed;
    }

    public void setInputed(boolean inputed) {
        this.inputed = inputed;
    }

    public boolean isReadyToSubmit() {
        return validForm && agreed && inputed;
    }
}
