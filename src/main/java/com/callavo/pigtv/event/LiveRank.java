/*
 * Holds one public mutable int rank, zero until assigned; no constructor is declared.
 */
package com.callavo.pigtv.event;

public class LiveRank {
    public int rank;
}
