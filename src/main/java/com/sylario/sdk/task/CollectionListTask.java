/*
 * Fetches one page of collections on a new thread and reports the outcome through a callback on
 * the thread that created the task. The constructor starts the thread. run posts a JSON body,
 * stores the parsed result or the error in fields, and sends a message code that the handler turns
 * into onSuccess, onEmpty or onFailure.
 */
package com.sylario.sdk.task;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.sylario.sdk.net.callback.CollectionListCallback;
import com.sylario.sdk.net.model.CollectionListResult;
import com.sylario.sdk.http.ApiClient;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class CollectionListTask implements Runnable {
    private CollectionListCallback callback;
    private @Nullable Long lastId;
    private int step;
    private CollectionListResult result;
    private int errorCode;
    private Throwable error;
    private ApiClient client;
    // 0: data, 1: empty, 2: error
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    callback.onSuccess(result.getList(),result.getLastId(),result.hasMore());
                    break;
                case 1:
                    callback.onEmpty();
                    break;
                case 2:
                    callback.onFailure(error, errorCode);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public CollectionListTask(@Nullable Long lastId, ApiClient client,int step,CollectionListCallback callback) {
        this.callback = callback;
        this.client = client;
        // Clamps the page size to 1..500, e.g. 0 becomes 1 and 800 becomes 500; every field is set
        // before the thread starts.
        this.step = Math.max(1,Math.min(step,500));
        this.lastId = lastId;
        new Thread(this).start();
    }
    public CollectionListTask(@Nullable Long lastId, ApiClient client,CollectionListCallback callback) {
        this.callback = callback;
        this.client = client;
        this.lastId = lastId;
        // Default page size of 16, not clamped.
        this.step = 16;
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            // Without lastId the body is just {"step":n}; with it, last_id is added, e.g.
            // {"last_id":42,"step":16}.
            if (lastId != null){
                JsonObject object = new JsonObject();
                object.addProperty("last_id",lastId);
                object.addProperty("step",step);
                String json = object.toString();
                result = client.post(CollectionListResult.class,
                        "https://api.stickers.example/v1/collection/get_list",
                        true,
                        json);
            }else {
                JsonObject object = new JsonObject();
                object.addProperty("step",step);
                result = client.post(CollectionListResult.class,
                        "https://api.stickers.example/v1/collection/get_list",
                        true,
                        object.toString());
            }
            if (result.isSuccess()){
                // A null or empty list counts as success without data and calls onEmpty, not
                // onSuccess.
                if (result.getList() == null || result.getList().size() == 0){
                    handler.sendEmptyMessage(1);
                }else {
                    handler.sendEmptyMessage(0);
                }
            }else {
                // On a server-side failure, its message is wrapped and its code is kept.
                error = new NetworkErrorException(result.getMessage());
                errorCode = result.getCode();
                handler.sendEmptyMessage(2);
            }
        } catch (IOException e) {
            error = e;
            // Timeouts get 102, other I/O failures 101.
            if (e instanceof SocketTimeoutException){
                errorCode = 102;
            }else {
                errorCode = 101;
            }
            handler.sendEmptyMessage(2);
        } catch (RuntimeException e) {
            error = e;
            errorCode = 101;
            handler.sendEmptyMessage(2);
        }
    }
}
