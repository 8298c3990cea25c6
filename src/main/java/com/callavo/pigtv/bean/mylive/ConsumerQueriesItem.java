/*
 * Wraps a single ConsumerQueriesListBean; only the default constructor exists, so the field stays
 * null until setConsumerQueriesListBean is called.
 */
package com.callavo.pigtv.bean.mylive;

public class ConsumerQueriesItem {

    private ConsumerQueriesListBean consumerQueriesListBean;

    public ConsumerQueriesListBean getConsumerQueriesListBean() {
        return consumerQueriesListBean;
    }

    public void setConsumerQueriesListBean(ConsumerQueriesListBean consumerQueriesListBean) {
        this.consumerQueriesListBean = consumerQueriesListBean;
    }


}
