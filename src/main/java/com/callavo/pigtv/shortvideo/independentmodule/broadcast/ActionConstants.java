package com.callavo.pigtv.shortvideo.independentmodule.broadcast;

/**
 * 本 package 内的通用Action常量，其他的模块自定义
 *
 */
public class ActionConstants {

    /**
     * tab变化
     */
    public static final String TAB_CHANGE_ACTION = "sv_tab_change";

}
