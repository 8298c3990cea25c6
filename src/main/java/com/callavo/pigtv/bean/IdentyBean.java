/*
 * Collects anchor verification form data in static fields, so one shared set of values exists per
 * process and no instance is needed. Values persist until overwritten or until clear() runs.
 */
package com.callavo.pigtv.bean;

/**
 * 主播认证Bean
 */
public class IdentyBean {
    public static String name;                  //姓名
    public static String identyNum;             //身份证号码

    public static String bankCard;              //银行卡号
    public static String bank;                  //银行
    public static String province;              //省
    public static String city;                  //市
    public static String bankBrunch;            //支行

    public static String positiveImage;         //身份证正面
    public static String negativeImage;         //身份证反面
    public static String handImage;             //手持身份证
    public static String phonenumber;           //手机号码
    public static String type;                  // v-V代言 u-联合认证

    /**
     * Resets all twelve static fields to null, returning the form to its empty state; anything
     * reading them afterwards sees null.
     */
    public static void clear() {
        name = null;
        identyNum = null;

        bankCard = null;
        bank = null;
        province = null;
        city = null;
        bankBrunch = null;

        positiveImage = null;
        negativeImage = null;
        handImage = null;
        phonenumber = null;
        type = null;
    }
}
