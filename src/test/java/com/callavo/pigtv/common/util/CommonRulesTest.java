package com.callavo.pigtv.common.util;

import static org.junit.Assert.assertEquals;

import com.callavo.pigtv.common.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the jobs of the common part rest on: play urls. */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @After
    public void resetConfig() {
        AppConfig.streamHost = null;
        AppConfig.streamBaseUrl = null;
    }

    @Test
    public void playUrlKeepsForeignUrlsAndRebuildsFromTheConfiguredHost() {
        assertEquals("http://cdn.example/a.flv", StreamUrlUtils.resolveHttpUrl("42", true, "http://cdn.example/a.flv"));
        assertEquals(StreamUrlUtils.DEFAULT_RTMP_URL + "/42", StreamUrlUtils.resolveHttpUrl("42", true, null));
        AppConfig.streamHost = "10.0.0.2";
        assertEquals("http://10.0.0.2/live/42.flv?wsHost=videodownws.videohost.example",
                StreamUrlUtils.resolveHttpUrl("42", true, "http://x.videohost.example/live/42"));
    }
}
