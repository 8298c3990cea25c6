/*
 * Bare data holder for a banner notice: public fields, no methods.
 */
package com.callavo.pigtv.bean;

public class BannerNotice {
    public long id;
    public int count;
    public int speed;
    public String content;
}
