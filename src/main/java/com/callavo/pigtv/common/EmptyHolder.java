package com.callavo.pigtv.common;

/**
 * 占位空对象
 */
public class EmptyHolder {
}
