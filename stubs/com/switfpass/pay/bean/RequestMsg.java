// Stand-in for the SwiftPass SDK's RequestMsg (not served): the order handed to its pay plug-in.
package com.switfpass.pay.bean;

public class RequestMsg {
    private String tokenId;
    private String tradeType;
    private String appId;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return "RequestMsg{tokenId=" + tokenId + ", tradeType=" + tradeType + ", appId=" + appId + "}";
    }
}
