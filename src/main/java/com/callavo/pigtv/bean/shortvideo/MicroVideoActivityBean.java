/*
 * Wraps one reply whose data block holds three texts: actitle, bannerurl and desc. All are
 * read-only and are null when the reply leaves them out.
 */
package com.callavo.pigtv.bean.shortvideo;

import com.callavo.pigtv.bean.response.BaseResponse;

/**
 * 小视频活动详情
 */
public class MicroVideoActivityBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String actitle;
        private String bannerurl;
        private String desc;

        public String getActitle() {
            return actitle;
        }

        public String getBannerurl() {
            return bannerurl;
        }

        public String getDesc() {
            return desc;
        }
    }
}
