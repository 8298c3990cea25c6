package com.callavo.pigtv.bean.hot;

import com.callavo.pigtv.bean.follow.LivingCellBean;

/**
 * 热门直播的一个房间: the same live-room card as LivingCellBean.
 */
public class HotCellBean extends LivingCellBean {
}
