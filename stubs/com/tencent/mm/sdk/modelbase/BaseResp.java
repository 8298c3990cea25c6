// Stand-in for the WeChat SDK's BaseResp (not served): WeChat's answer to a request. Here an answer
// comes in an intent's extras under the EXTRA_* keys below (see IWXAPI.handleIntent).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {
    public static final String EXTRA_TYPE = "wx_resp_type";
    public static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    public static final String EXTRA_ERR_STR = "wx_resp_err_str";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    private int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(EXTRA_ERR_CODE, ErrCode.ERR_COMM);
        errStr = bundle.getString(EXTRA_ERR_STR);
    }
}
