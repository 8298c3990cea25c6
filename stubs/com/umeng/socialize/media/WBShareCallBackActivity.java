// Stand-in for Umeng social's WBShareCallBackActivity (not served): the screen the Weibo client
// returns a share to. No Weibo client exists here, so it only closes itself.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
