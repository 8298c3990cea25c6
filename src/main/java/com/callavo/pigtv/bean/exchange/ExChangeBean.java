/*
 * Wraps the exchange config response: data holds a list of ConfigEntity tiers, each pairing a
 * zhutou amount with a money amount.
 */
package com.callavo.pigtv.bean.exchange;

import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.List;

/**
 * 兑换配置
 */
public class ExChangeBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<ConfigEntity> config;

        public List<ConfigEntity> getConfig() {
            return config;
        }

        /**
         * 一档兑换: zhutou 猪头换 money 元
         */
        public static class ConfigEntity extends ExChangeCellBean {
            /**
             * Each tier is one fixed pair of ints, for example zhutou 100 with money 1. No rate is
             * computed from them here.
             */
            private int zhutou;
            private int money;

            public int getZhutou() {
                return zhutou;
            }

            public int getMoney() {
                return money;
            }
        }
    }
}
