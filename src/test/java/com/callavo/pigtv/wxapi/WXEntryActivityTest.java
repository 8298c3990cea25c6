/*
 * answer() sets a callback on ShareConfig's single instance that appends each result to answers.
 * It then builds WXEntryActivity with an intent shaped as a SendAuth response carrying the given
 * error code and code. The test sends an accepted answer and then a cancelled one, and expects the
 * list to hold the code and then "failed", in that order. tearDown calls release on ShareConfig
 * after each test.
 */
package com.callavo.pigtv.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.callavo.pigtv.umeng.share.ShareConfig;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** WeChat's sign-in answer comes to WXEntryActivity and reaches the screen waiting through ShareConfig. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Both callbacks append here, so the order of the results can be checked as one string.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * Sets a new callback on every call; the code may be null, as it is for the refusal.
     */
    private WXEntryActivity answer(int errCode, String code) {
        ShareConfig.getInstance().setAuthCallback(new ShareConfig.WeChatAuthCallback() {
            @Override
            public void onAuthSuccess(String authCode) {
                answers.add(authCode);
            }

            @Override
            public void onAuthFailed() {
                answers.add("failed");
            }
        });
        // The extras use the SDK's BaseResp and SendAuth keys, with the type set to SendAuth.TYPE,
        // so the intent reads as a sign-in answer with this error code.
        Intent intent = new Intent().putExtra(BaseResp.EXTRA_TYPE, SendAuth.TYPE)
                .putExtra(BaseResp.EXTRA_ERR_CODE, errCode).putExtra(SendAuth.EXTRA_CODE, code);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        ShareConfig.getInstance().release();
    }

    @Test
    public void anAllowedSignInHandsOnTheCodeAndARefusalFails() {
        // The accepted answer must also finish its screen; the refusal's screen is not checked.
        assertTrue(answer(BaseResp.ErrCode.ERR_OK, "C1").isFinishing());
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        // List.toString gives "[C1, failed]" for the two entries in arrival order.
        assertEquals("[C1, failed]", answers.toString());
    }
}
