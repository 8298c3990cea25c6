/*
 * Pairs public text and flagged fields, null and false until assigned.
 */
package com.callavo.pigtv.event;

public class LiveTag {
    public String text;
    public boolean flagged;
}
