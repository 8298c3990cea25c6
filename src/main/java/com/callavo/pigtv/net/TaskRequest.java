/*
 * Wraps the task, sign-in and system-message endpoints in static methods that each build a request
 * with SimpleRequestHelper, run it asynchronously, and report back through the nested CallBack.
 * Every response handler follows the same path: a null body or any exception while parsing leads
 * to error(4130), a code other than 200 leads to neterror with a code and message, and code 200
 * leads to success with a bean built from the data object. Transport failures reach error with the
 * exception's hashCode instead of a fixed code. The methods share no state beyond the logging TAG,
 * so they can be called in any order.
 */
package com.callavo.pigtv.net;

import com.google.gson.Gson;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.SysMsgBean;
import com.callavo.pigtv.bean.response.TaskListResponse;
import com.callavo.pigtv.bean.task.Rewards;
import com.callavo.pigtv.bean.task.SignIn;
import com.callavo.pigtv.bean.task.Task;
import com.callavo.pigtv.bean.task.TaskSummary;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskRequest {
    /**
     * Log tag shared by every handler in this class, taken from the simple class name.
     */
    private static final String TAG = TaskRequest.class.getSimpleName();

    public static final String TYPE_TASK_NEWBIE = "0";
    public static final String TYPE_TASK_DAILY = "1";

    /**
     * Requests task/list for the given type and merges the three task lists of the data object
     * into one list before calling success.
     */
    public static void getTasks(String type, final CallBack callback) {
        SimpleRequestHelper.get().url(Api.getBaseURL() + "task/list").addParams("type",type).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo(TAG, "getTasks onError" + e.getMessage());
                // The exception's hashCode is passed as the error code, so the number differs for
                // each exception instance and cannot be matched against fixed codes such as 4130.
                callback.error(e.hashCode());

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "getTasks response : " + response.toString());
                    Gson taskGson = new Gson();
                    TaskListResponse taskResponse;
                    try {
                        // Gson maps the whole body onto TaskListResponse; malformed JSON throws
                        // inside the try and ends in error(4130) from the catch below.
                        taskResponse = taskGson.fromJson(response, TaskListResponse.class);
                        if (taskResponse != null) {
                            if (taskResponse.getCode() == 200) {
                                // Lists are appended in the order finished, accepted, committed,
                                // and null or empty lists are skipped; for example 2 finished and
                                // 1 committed give a 3-item list with the finished ones first, and
                                // a 200 with no data gives an empty, non-null list.
                                List<Task> tasks = new ArrayList<>();
                                if(taskResponse.getData() != null){
                                    if(taskResponse.getData().getTask_finished() != null
                                            && taskResponse.getData().getTask_finished().size() > 0){
                                        tasks.addAll(taskResponse.getData().getTask_finished());
                                    }
                                    if(taskResponse.getData().getTask_accepted() != null
                                            && taskResponse.getData().getTask_accepted().size() > 0){
                                        tasks.addAll(taskResponse.getData().getTask_accepted());
                                    }
                                    if(taskResponse.getData().getTask_commited() != null
                                            && taskResponse.getData().getTask_commited().size() > 0){
                                        tasks.addAll(taskResponse.getData().getTask_commited());
                                    }
                                }

                                // The return ends the handler right after the callback, so a
                                // caller receives exactly one of success or neterror on this
                                // branch.
                                callback.success(tasks);
                                return;
                            } else {
                                // Server-side failures pass the server's own code and message
                                // through unchanged.
                                callback.neterror(taskResponse.getCode(), taskResponse.getMessage());
                                return;
                            }

                        } else {
                            callback.error(4130);
                        }
                    }catch (Exception e){
                        LogUtils.logError(TAG, "error : " + e.getMessage());
                        e.printStackTrace();
                        callback.error(4130);
                    }

                } else {
                    callback.error(4130);
                }
            }

        });
    }

    /**
     * Fetches task/summary and copies exp, lv and nextExp from data into a TaskSummary; absent
     * keys become 0 through the opt getters.
     */
    public static void getTaskSummary(final CallBack callback){
        SimpleRequestHelper.get().url(Api.getBaseURL() + "task/summary").build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo(TAG, "getTasks onError" + e.getMessage());
                callback.error(e.hashCode());

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "getTasks response : " + response.toString());
                    Gson taskGson = new Gson();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null) {
                            // optInt yields 0 when code is absent, which falls into the neterror
                            // branch with code 0.
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                TaskSummary summary = new TaskSummary();
                                // When data is absent optJSONObject returns null, the next call
                                // throws NullPointerException, and the catch reports error(4130).
                                JSONObject jsonData = jsonObject.optJSONObject("data");
                                summary.setExp(jsonData.optLong("exp"));
                                summary.setLv(jsonData.optInt("lv"));
                                summary.setNextExp(jsonData.optLong("nextExp"));

                                callback.success(summary);
                            } else {
                                callback.neterror(code,jsonObject.optString("message"));
                                return;
                            }

                        } else {
                            callback.error(4130);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.error(4130);
                    }

                } else {
                    callback.error(4130);
                }
            }

        });

    }

    //领取任务奖励
    public static void toRewards(String taskId,final CallBack callback){
        // Sends taskId to task/commit; on code 200 the returned Task holds only the id read back
        // from the response and, when info_changed is present, its rewards list.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "task/commit").addParams("taskId",taskId).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo(TAG, "getTasks onError" + e.getMessage());
                callback.error(e.hashCode());

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "commit task response : " + response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null) {
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                JSONObject jsonData = jsonObject.optJSONObject("data");
                                JSONArray jsonInfos = jsonData.optJSONArray("info_changed");
                                // This int read from the response shadows the String parameter
                                // inside the handler; optInt gives 0 when the key is absent.
                                int taskId = jsonData.optInt("taskId");
                                Task task = new Task();
                                task.setId(taskId);

                                if(jsonInfos != null)
                                {
                                    List<Rewards> rewardsList = new ArrayList<>();
                                    // Entries that are not JSON objects are skipped, so an array
                                    // of three entries with one plain string among them yields two
                                    // Rewards.
                                    for(int i = 0; i < jsonInfos.length();i ++){
                                        JSONObject jsonInfo = jsonInfos.optJSONObject(i);
                                        if(jsonInfo != null){
                                            Rewards rewards = new Rewards();
                                            rewards.setCount(jsonInfo.optInt("count"));
                                            rewards.setUnit(jsonInfo.optString("unit"));
                                            // count defaults to 0 and unit to an empty string when
                                            // missing from an entry.
                                            rewardsList.add(rewards);
                                        }

                                    }
                                    // Rewards are attached only when info_changed exists;
                                    // otherwise the Task keeps whatever rewards value it starts
                                    // with.
                                    task.setRewards(rewardsList);
                                }

                                // post REFRESH_USER_INFO after the reward was committed
                                ClientHolder.getClient().post(new LiveEvent(LiveEvent.REFRESH_USER_INFO));

                                // success is called after the refresh event is posted, so the
                                // user-info refresh is already queued when the caller sees the
                                // reward.
                                callback.success(task);
                            } else if (code == 7100) {
                                callback.neterror(code,"没有此任务!");
                            } else if (code == 7101) {
                                callback.neterror(code,"任务奖励已领取!");
                            } else if (code == 7102) {
                                callback.neterror(code,"任务未完成!");
                            } else {
                                callback.neterror(code,jsonObject.optString("message"));
                            }

                        } else {
                            callback.error(4130);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.error(4130);
                    }

                } else {
                    callback.error(4130);
                }
            }

        });
    }

    /**
     * Calls task/sign_take and returns a SignIn built from nine fields of data; missing numbers
     * become 0 and missing strings become empty through the org.json opt getters.
     */
    public static void signIn(final CallBack callback){
        SimpleRequestHelper.get().url(Api.getBaseURL() + "task/sign_take").build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo(TAG, "sgin onError" + e.getMessage());
                callback.error(e.hashCode());

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "sign in response : " + response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null) {
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                JSONObject jsonData = jsonObject.optJSONObject("data");
                                // Argument order must match the SignIn constructor: stat, exp, ts,
                                // continuous, rule, ruleItem, itemIcons, statRe, resignleft;
                                // getSignInList and reSignIn repeat the same order, so a change to
                                // the constructor has to be made in all three places.
                                SignIn signIn = new SignIn(jsonData.optLong("stat"),
                                        jsonData.optLong("exp"),
                                        jsonData.optLong("ts"),
                                        jsonData.optInt("continuous"),
                                        jsonData.optString("rule"),
                                        jsonData.optString("ruleItem"),
                                        jsonData.optJSONObject("itemIcons"),
                                        jsonData.optLong("statRe"),
                                        jsonData.optInt("resignleft"));

                                callback.success(signIn);
                            } else {
                                // Reads code from the object again; it yields the same value as
                                // the local code above.
                                callback.neterror(jsonObject.optInt("code"),jsonObject.optString("message"));
                            }

                        } else {
                            callback.error(4130);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.error(4130);
                    }

                } else {
                    callback.error(4130);
                }
            }

        });
    }

    /**
     * Fetches task/sign_summary, builds the same SignIn as signIn, and additionally fills ruleDesc
     * from the data object.
     */
    public static void getSignInList(final CallBack callback){
        // The current time in milliseconds is sent as ts, so the parameters of every call differ.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "task/sign_summary").addParams("ts",System.currentTimeMillis() + "").build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo(TAG, "sgin onError" + e.getMessage());
                callback.error(e.hashCode());

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "sign in list response : " + response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null) {
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                JSONObject jsonData = jsonObject.optJSONObject("data");
                                SignIn signIn = new SignIn(jsonData.optLong("stat"),
                                        jsonData.optLong("exp"),
                                        jsonData.optLong("ts"),
                                        jsonData.optInt("continuous"),
                                        jsonData.optString("rule"),
                                        jsonData.optString("ruleItem"),
                                        jsonData.optJSONObject("itemIcons"),
                                        jsonData.optLong("statRe"),
                                        jsonData.optInt("resignleft"));
                                JSONArray jsonArray = jsonData.optJSONArray("ruleDesc");
                                // ruleDesc is set only when the array has at least one item; for a
                                // missing or empty array the SignIn keeps its constructor default.
                                if(jsonArray != null && jsonArray.length() > 0){
                                    ArrayList<String> ruleDesc = new ArrayList<>();
                                    for(int i = 0; i < jsonArray.length(); i ++){
                                        // optString turns each entry into text, so a numeric entry
                                        // 3 is stored as "3".
                                        ruleDesc.add(jsonArray.optString(i));
                                    }
                                    signIn.setRuleDesc(ruleDesc);
                                }
                                callback.success(signIn);
                            } else {
                                callback.neterror(jsonObject.optInt("code"),jsonObject.optString("message"));
                            }

                        } else {
                            callback.error(4130);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.error(4130);
                    }

                } else {
                    callback.error(4130);
                }
            }

        });
    }

    /**
     * Fetches task/sign_rule, which is read only for rule-related fields; stat, exp, ts and
     * continuous are passed as 0 instead of being read from data.
     */
    public static void getSignInRule(final CallBack callback){
        SimpleRequestHelper.get().url(Api.getBaseURL() + "task/sign_rule").addParams("ts",System.currentTimeMillis() + "").build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo(TAG, "sgin rule onError" + e.getMessage());
                callback.error(e.hashCode());

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "sign in rule response : " + response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null) {
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                JSONObject jsonData = jsonObject.optJSONObject("data");
                                SignIn signIn = new SignIn(0,
                                        0,
                                        0,
                                        0,
                                        jsonData.optString("rule"),
                                        jsonData.optString("ruleItem"),
                                        jsonData.optJSONObject("itemIcons"),
                                        jsonData.optLong("statRe"),
                                        jsonData.optInt("resignleft"));

                                callback.success(signIn);
                            } else {
                                callback.neterror(jsonObject.optInt("code"),jsonObject.optString("message"));
                            }

                        } else {
                            callback.error(4130);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.error(4130);
                    }

                } else {
                    callback.error(4130);
                }
            }

        });
    }

    /**
     * Sends day to task/resign_take and maps the response into a SignIn exactly as signIn does.
     */
    public static void reSignIn(String day,final CallBack callback){
        SimpleRequestHelper.get().url(Api.getBaseURL() + "task/resign_take").addParams("day",day).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo(TAG, "sgin onError" + e.getMessage());
                callback.error(e.hashCode());

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "resign in response : " + response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null) {
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                JSONObject jsonData = jsonObject.optJSONObject("data");
                                SignIn signIn = new SignIn(jsonData.optLong("stat"),
                                        jsonData.optLong("exp"),
                                        jsonData.optLong("ts"),
                                        jsonData.optInt("continuous"),
                                        jsonData.optString("rule"),
                                        jsonData.optString("ruleItem"),
                                        jsonData.optJSONObject("itemIcons"),
                                        jsonData.optLong("statRe"),
                                        jsonData.optInt("resignleft"));

                                callback.success(signIn);
                            } else {
                                callback.neterror(jsonObject.optInt("code"),jsonObject.optString("message"));
                            }

                        } else {
                            callback.error(4130);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.error(4130);
                    }

                } else {
                    callback.error(4130);
                }
            }

        });
    }

    /**
     * Fetches main/sys/msg and fills a SysMsgBean with url, content and status.
     */
    public static void getSysMsg(final CallBack callback) {
        SimpleRequestHelper.get().url(Api.getBaseURL() + "main/sys/msg").build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo(TAG, "getSysMsg" + e.getMessage());
                callback.error(e.hashCode());

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "getSysMsg: " + response.toString());
                    try {
                        SysMsgBean sysMsgBean = new SysMsgBean();
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null) {
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                JSONObject jsonData = jsonObject.optJSONObject("data");
                                // Unlike the other handlers this one uses getString and
                                // getBoolean, which throw JSONException when url, content or
                                // status is missing, so any absent key ends in error(4130) instead
                                // of a partly filled bean.
                                String url = jsonData.getString("url");
                                String content = jsonData.getString("content");
                                boolean status = jsonData.getBoolean("status");
                                sysMsgBean.setContent(content);
                                sysMsgBean.setUrl(url);
                                sysMsgBean.setStatus(status);
                                callback.success(sysMsgBean);
                            } else {
                                callback.neterror(jsonObject.optInt("code"),jsonObject.optString("message"));
                            }

                        } else {
                            callback.error(4130);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.error(4130);
                    }

                } else {
                    callback.error(4130);
                }
            }

        });
    }

    /**
     * Result contract for every method here: success receives a method-specific object (List of
     * Task, TaskSummary, Task, SignIn or SysMsgBean) that the caller must cast, error receives a
     * local code or an exception hashCode, and neterror receives a server or fixed code with a
     * message.
     */
    public interface CallBack {
        void success(Object entity);
        void error(int code);
        void neterror(int errcode, String message);
    }


}
