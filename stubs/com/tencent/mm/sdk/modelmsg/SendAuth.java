// Stand-in for the WeChat SDK's SendAuth (not served): the sign-in request and its answer, which
// carries the code to exchange for a token.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {
    public static final int TYPE = 1;
    public static final String EXTRA_CODE = "wx_resp_code";

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;

        public Resp() {
            super(TYPE);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString(EXTRA_CODE);
        }
    }
}
