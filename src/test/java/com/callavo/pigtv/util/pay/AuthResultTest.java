package com.callavo.pigtv.util.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** Alipay's sign-in answer: the status, and result_code and auth_code read out of the result string. */
public class AuthResultTest {

    private static Map<String, String> answer(String status, String result) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", status);
        map.put("result", result);
        return map;
    }

    @Test
    public void readsTheCodesAndDropsTheirQuotes() {
        AuthResult result = new AuthResult(answer("9000", "success=\"true\"&result_code=\"200\"&auth_code=\"A1\""), true);
        assertEquals("9000", result.getResultStatus());
        assertEquals("200", result.getResultCode());
        assertEquals("A1", result.getAuthCode());
        assertEquals("\"A1\"", new AuthResult(answer("9000", "auth_code=\"A1\""), false).getAuthCode());
    }

    @Test
    public void anEmptyResultLeavesTheCodesUnset() {
        AuthResult result = new AuthResult(answer("6001", ""), true);
        assertEquals("6001", result.getResultStatus());
        assertNull(result.getResultCode());
        assertNull(result.getAuthCode());
    }
}
