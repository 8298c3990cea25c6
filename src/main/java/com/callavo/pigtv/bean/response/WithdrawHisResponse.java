/*
 * Holds a list of TxHistoryBean rows and a total kept as a String. It does not extend
 * BaseResponse, so it has no code or message.
 */
package com.callavo.pigtv.bean.response;

import com.callavo.pigtv.bean.TxHistoryBean;
import java.util.List;

/**
 * 提现记录
 */
public class WithdrawHisResponse {
    private List<TxHistoryBean> list;
    private String total;

    public void setList(List<TxHistoryBean> list) {
        this.list = list;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
