/*
 * Holds the fund tiers returned by game/fundinfo. data wraps a list of FoundsListBean tiers, each
 * with an int base, bak text, two button texts btn1 and btn2, and fund, the FundBean already
 * bought at that tier. Unlike the response wrappers in this package, it does not extend
 * BaseResponse, so it declares only data.
 */
package com.callavo.pigtv.bean.live;

import java.util.ArrayList;

/**
 * game/fundinfo 返回的基金档位
 */
public class FoundBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * getList returns this same ArrayList, so callers that edit it change the tiers in place.
         */
        private ArrayList<FoundsListBean> list;

        public ArrayList<FoundsListBean> getList() {
            return list;
        }

        /**
         * 一个基金档位, fund 为已购买的基金
         */
        public static class FoundsListBean {
            private int base;
            private String bak;
            private String btn1;
            private String btn2;
            /**
             * fund stays null until set, so callers check it before reading from it.
             */
            private FundBean fund;

            public int getBase() {
                return base;
            }

            public void setBase(int base) {
                this.base = base;
            }

            public String getBak() {
                return bak;
            }

            public void setBak(String bak) {
                this.bak = bak;
            }

            public String getBtn1() {
                return btn1;
            }

            public void setBtn1(String btn1) {
                this.btn1 = btn1;
            }

            public String getBtn2() {
                return btn2;
            }

            public void setBtn2(String btn2) {
                this.btn2 = btn2;
            }

            public FundBean getFund() {
                return fund;
            }

            public void setFund(FundBean fund) {
                this.fund = fund;
            }
        }
    }
}
