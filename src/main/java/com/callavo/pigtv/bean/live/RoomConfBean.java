/*
 * Wraps the room/conf response: data carries the horn quick texts, a FourthActivityBean under the
 * key treature, and the games list, reusing QuickEntryBean entries.
 */
package com.callavo.pigtv.bean.live;

import com.callavo.pigtv.bean.banner.QuickEntryBean;
import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.List;

/**
 * room/conf 房间配置
 */
public class RoomConfBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<HornConfigBean> hornConfig;
        private FourthActivityBean treature;
        /**
         * Games reuse the QuickEntryBean shape, so each one's type code and target fields follow
         * that class.
         */
        private List<QuickEntryBean> games;

        public List<HornConfigBean> getHornConfig() {
            return hornConfig;
        }

        public FourthActivityBean getTreature() {
            return treature;
        }

        public List<QuickEntryBean> getGames() {
            return games;
        }

        /**
         * 喇叭快捷文字
         */
        public static class HornConfigBean {
            /**
             * Each horn entry is only its value text.
             */
            private String value;

            public String getValue() {
                return value;
            }
        }
    }
}
