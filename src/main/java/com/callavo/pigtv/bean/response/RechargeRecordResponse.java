/*
 * Response type whose payload groups two separate lists, PayRecord entries and PayMonthRecord
 * entries, inside one nested Data object that callers reach through getData.
 */
package com.callavo.pigtv.bean.response;

import com.callavo.pigtv.bean.recharge.PayMonthRecord;
import com.callavo.pigtv.bean.recharge.PayRecord;

import java.util.List;

public class RechargeRecordResponse extends BaseResponse{

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested, so instances exist without an enclosing response; the two lists are set and
     * read independently and nothing links their lengths.
     */
    public static class Data {
        private List<PayRecord> paylist;
        private List<PayMonthRecord> paymonthlist;

        public List<PayRecord> getPaylist() {
            return paylist;
        }

        public void setPaylist(List<PayRecord> paylist) {
            this.paylist = paylist;
        }

        public List<PayMonthRecord> getPaymonthlist() {
            return paymonthlist;
        }

        public void setPaymonthlist(List<PayMonthRecord> paymonthlist) {
            this.paymonthlist = paymonthlist;
        }
    }
}
