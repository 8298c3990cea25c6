/*
 * Sends the start-up configuration request to a LocalApi and checks where each part of the answer
 * ends up. Most fields land in ConfigSpHelper, while the recording bounds land in RecordConfig's
 * static fields. A value stored beforehand that the answer leaves out must survive the update. The
 * test waits only on the splash picture url and then reads every other field at once, so the other
 * fields must already be stored by the time that url appears.
 */
package com.callavo.pigtv.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.response.BaseConfResponse;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.shortvideo.config.RecordConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start-up configuration (splash picture, room notices, room activities, recording bounds). */
@RunWith(RobolectricTestRunner.class)
@Config(application = PigTvApp.class)
public class BaseConfRequestTest {

    private LocalApi api;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void presentFieldsAreStoredAndOmittedOnesKept() throws Exception {
        final ConfigSpHelper config = ConfigSpHelper.getInstance();
        // Stored before the request; the reply has no field for it, so the same text must still
        // read back afterwards.
        config.setXiaozhuNotice("旧公告");
        api.reply("main/baseConf", "{\"code\":200,\"data\":{"
                + "\"openscreen_android\":{\"picUrl\":\"http://img/splash.png\",\"jumpUrl\":\"http://act/1\","
                + "\"startShow\":100,\"endShow\":200},"
                + "\"roomNotice\":\"文明直播\","
                + "\"activity\":{\"on\":\"1\",\"pic_btn\":\"http://img/btn.png\",\"act_url\":\"http://act/2\","
                + "\"actName\":\"春节\",\"expireat\":\"999\",\"position\":\"2\"},"
                + "\"act_midlle\":{\"url\":\"http://act/m\",\"expire\":300},"
                + "\"act_right\":{\"url\":\"http://act/r\",\"expire\":400},"
                + "\"gshow\":false,\"videomin\":3,\"videomax\":15,\"liverule\":\"直播公约\",\"liverulesec\":5}}");

        // The answer is handled asynchronously, so the test waits on a stored field instead of on
        // this call.
        BaseConfRequest.getBaseConf();
        LocalApi.await(() -> "http://img/splash.png".equals(config.getOpenScreen().getPicUrl()));

        BaseConfResponse.OpenScreen openScreen = config.getOpenScreen();
        assertEquals("http://img/splash.png", openScreen.getPicUrl());
        assertEquals("http://act/1", openScreen.getJumpUrl());
        assertEquals(100, openScreen.getStartShow());
        assertEquals(200, openScreen.getEndShow());
        assertEquals("文明直播", config.getRoomNotice());
        // Unchanged, because the reply omitted this field.
        assertEquals("旧公告", config.getXiaozhuNotice());
        assertEquals("春节", config.getActivity().getActName());
        assertEquals("http://act/2", config.getActivity().getAct_url());
        assertEquals("http://act/m", config.getMiddleAct().getUrl());
        assertEquals(300, config.getMiddleAct().getExpire());
        assertEquals("http://act/r", config.getRightInfo().getUrl());
        // gshow false in the reply turns into a false game-show flag.
        assertFalse(config.isGameShow());
        assertEquals("直播公约", config.getLiveConvention());
        // videomin 3 becomes 3000 and videomax 15 becomes 15000, so a factor of 1000 is applied
        // when they are stored.
        assertEquals(3000, RecordConfig.videoMin);
        assertEquals(15000, RecordConfig.videoMax);
    }
}
