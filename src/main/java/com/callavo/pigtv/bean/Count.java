/*
 * Running integer total starting at 0; addCount adds, getCount reads.
 */
package com.callavo.pigtv.bean;

public class Count {
    int sum;
    public Count(){}
    public int getCount(){return sum;}
    public void addCount(int i){sum+=i;}
}
