/*
 * Wraps one WheatQuertListBean; only the default constructor exists, so it is null until
 * setWheatQuertListBean is called.
 */
package com.callavo.pigtv.bean.mylive;

public class WheatItem {

    private WheatQuertListBean wheatQuertListBean;

    public WheatQuertListBean getWheatQuertListBean() {
        return wheatQuertListBean;
    }

    public void setWheatQuertListBean(WheatQuertListBean wheatQuertListBean) {
        this.wheatQuertListBean = wheatQuertListBean;
    }

}
