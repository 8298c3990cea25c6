/*
 * answer() sets WXAPIFactory's pay error code and builds WXPayEntryActivity with an intent
 * carrying the type and the same code; the tests then read the latest toast. Type 5 with ERR_OK
 * must show the success toast and finish, and type 5 with ERR_COMM must show the failure toast.
 * After ShadowToast.reset, neither a type-5 cancel nor a type-1 error may show any toast.
 */
package com.callavo.pigtv.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WeChat hands the pay result back to WXPayEntryActivity, which tells the user and closes. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * WXAPIFactory's pay code is static, so it is set back to the cancel code after each test.
     */
    @After
    public void unpaid() {
        WXAPIFactory.setPayErrCode(BaseResp.ErrCode.ERR_USER_CANCEL);
    }

    private WXPayEntryActivity answer(int type, int errCode) {
        // The factory and the intent get the same code, so both agree on the result.
        WXAPIFactory.setPayErrCode(errCode);
        Intent intent = new Intent().putExtra(BaseResp.EXTRA_TYPE, type).putExtra(BaseResp.EXTRA_ERR_CODE, errCode);
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void aPaidAnswerShowsSuccessAndClosesTheScreen() {
        WXPayEntryActivity activity = answer(5, BaseResp.ErrCode.ERR_OK);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedPayAsksForAnotherWayButACancelShowsNothing() {
        answer(5, BaseResp.ErrCode.ERR_COMM);
        assertEquals("支付失败,请尝试其他支付方式", ShadowToast.getTextOfLatestToast());
        // Clears recorded toasts so the null check below covers only the two answers after it.
        ShadowToast.reset();
        answer(5, BaseResp.ErrCode.ERR_USER_CANCEL);
        // Type 1 differs from the type 5 the other answers use, and an error with it must show no
        // toast either.
        answer(1, BaseResp.ErrCode.ERR_COMM);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
