/*
 * Picks a video server address from ping results and writes it to AppConfig.videoIp. Items are
 * scanned in order, and the first item is always taken. After that, an item replaces the choice
 * when its size is positive and larger than the best so far. While the best size stays at or below
 * zero, later items are compared by time instead, and the lower time wins.
 */
package com.callavo.pigtv.common.util;

import com.callavo.pigtv.common.AppConfig;

import java.util.List;

class VideoIpPingCallback implements PingTester.PingCallback{

    @Override
    public void onPingResult(List<ItemInfo> itemInfoList) {

        if (itemInfoList != null && itemInfoList.size() > 0) {
            // -1 means no item has been taken yet, which makes the first item pass the first
            // check.
            int bestSucTime = -1;
            long bestProTime = -1;

            for (ItemInfo info : itemInfoList) {

                //ping 通
                if ((info.getSize() > bestSucTime && info.getSize() > 0) || bestSucTime == -1) {
                    AppConfig.videoIp = info.getName();
                    bestSucTime = info.getSize();
                    LogUtils.logInfo("pig_video_ping_ip",
                            "Const.videoIP : "+AppConfig.videoIp+"===ip : "+info.getName()+"===bestSucTime : "+bestSucTime+"===infoBestTime : "+info.getSize());
                    continue;
                }

                //ping 不通，通过延时比较
                if (bestSucTime <= 0 && (info.getTime() < bestProTime || bestProTime == -1)) {
                    AppConfig.videoIp = info.getName();
                    bestProTime = info.getTime();
                    LogUtils.logInfo("pig_video_ping_ip",
                            "Const.videoIP : "+AppConfig.videoIp+"===ip : "+info.getName()+"===bestProTime : "+bestProTime+"===infoBestProTime : "+info.getTime());
                    continue;
                }
            }
        }

    }
}
