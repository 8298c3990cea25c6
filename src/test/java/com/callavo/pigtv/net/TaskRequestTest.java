/*
 * Checks TaskRequest's task list and reward collection against canned LocalApi replies. Each
 * request reports to the shared callBack, which stores its result, and awaitResult() waits until
 * one is stored. The list test shows the server's three task groups merged into one List<Task> in
 * a fixed order. The commit test shows the info_changed entries becoming the Task's rewards.
 */
package com.callavo.pigtv.net;

import static org.junit.Assert.assertEquals;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.task.Task;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Daily tasks: the list, and collecting a finished task's rewards. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PigTvApp.class)
public class TaskRequestTest {

    private LocalApi api;
    private final AtomicReference<Object> result = new AtomicReference<>();
    private final TaskRequest.CallBack callBack = new TaskRequest.CallBack() {
        @Override
        public void success(Object entity) {
            result.set(entity);
        }

        @Override
        public void error(int code) {
            // Stores a fixed String with no code, so these tests cannot tell error codes apart.
            result.set("error");
        }

        @Override
        public void neterror(int errcode, String message) {
            result.set(errcode + " " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private Object awaitResult() throws InterruptedException {
        LocalApi.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void taskGroupsComeFinishedThenAcceptedThenCommitted() throws Exception {
        // The JSON keys come in the order accepted, committed, finished. The asserted list order
        // is finished (id 1), accepted (id 2), committed (id 3), so the grouping sets the order,
        // not the key order.
        api.reply("task/list", "{\"code\":200,\"data\":{"
                + "\"task_accepted\":[{\"id\":2,\"name\":\"观看直播\",\"state\":0,\"targetCount\":3,\"currentCount\":1}],"
                + "\"task_commited\":[{\"id\":3,\"name\":\"分享\",\"state\":2}],"
                + "\"task_finished\":[{\"id\":1,\"name\":\"签到\",\"state\":1,"
                + "\"rewards\":[{\"type\":\"exp\",\"count\":10,\"unit\":\"经验\"}]}]}}");

        TaskRequest.getTasks("1", callBack);

        @SuppressWarnings("unchecked")
        List<Task> tasks = (List<Task>) awaitResult();
        assertEquals(3, tasks.size());
        assertEquals(1, tasks.get(0).getId());
        assertEquals("签到", tasks.get(0).getName());
        assertEquals(1, tasks.get(0).getState());
        assertEquals("exp", tasks.get(0).getRewards().get(0).getType());
        assertEquals(10, tasks.get(0).getRewards().get(0).getCount());
        assertEquals(2, tasks.get(1).getId());
        // targetCount and currentCount carry an accepted task's progress, 1 of 3 here.
        assertEquals(3, tasks.get(1).getTargetCount());
        assertEquals(1, tasks.get(1).getCurrentCount());
        assertEquals(3, tasks.get(2).getId());
    }

    @Test
    public void collectedTaskCarriesTheChangedValues() throws Exception {
        // info_changed mixes two objects with a bare number 5.
        api.reply("task/commit", "{\"code\":200,\"data\":{\"taskId\":7,"
                + "\"info_changed\":[{\"count\":20,\"unit\":\"猪头\"},5,{\"count\":1,\"unit\":\"经验\"}]}}");

        TaskRequest.toRewards("7", callBack);

        Task task = (Task) awaitResult();
        // The id comes from taskId in the reply data.
        assertEquals(7, task.getId());
        // Only two rewards come back, in their original order, so the bare number is dropped.
        assertEquals(2, task.getRewards().size());
        assertEquals(20, task.getRewards().get(0).getCount());
        assertEquals("猪头", task.getRewards().get(0).getUnit());
        assertEquals("经验", task.getRewards().get(1).getUnit());
    }
}
