package com.callavo.pigtv.common;

/**
 * LoginGuard 的另一个名字：AccountChecker.getInstance() 即 LoginGuard.getInstance()
 */
public class AccountChecker extends LoginGuard {
}
