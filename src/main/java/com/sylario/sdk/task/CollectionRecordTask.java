/*
 * Sends a list of ids to the record endpoint on a new thread and tells the callback, on the
 * creating thread, whether the server accepted it. run builds {"id":[...]} with org.json and posts
 * it through ApiClient. It sends message 0 on success, or sets error and errorCode and then sends
 * 2.
 */
package com.sylario.sdk.task;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Message;

import com.sylario.sdk.net.callback.RecordCallback;
import com.sylario.sdk.net.model.RecordResult;
import com.sylario.sdk.http.ApiClient;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionRecordTask implements Runnable {
    private RecordCallback callback;
    private int errorCode;
    private Throwable error;
    private ApiClient client;
    private int[] ids;
    // 0: success, 2: error
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    callback.onSuccess();
                    break;
                case 2:
                    callback.onFailure(error, errorCode);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public CollectionRecordTask(int[] ids, ApiClient client, RecordCallback callback) {
        this.callback = callback;
        this.client = client;
        this.ids = ids;
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            // An empty array fails before any request is made, ending in onFailure with code 101.
            if (ids.length == 0){
                throw new IllegalStateException("传入的数组长度不能为0");
            }
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            // Ids keep their order, e.g. {1,5} gives {"id":[1,5]}.
            for (int id : ids){
                array.put(id);
            }
            object.put("id",array);
            String json = object.toString();
            RecordResult result =
                    client.post(RecordResult.class,
                            "https://api.stickers.example/v1/collection/record",
                            true,
                            json);
            if (result.isSuccess()){
                handler.sendEmptyMessage(0);
            }else {
                // On a server failure, its message becomes a NetworkErrorException and its code is
                // passed through.
                error = new NetworkErrorException(result.getMessage());
                errorCode = result.getCode();
                handler.sendEmptyMessage(2);
            }
        } catch (IOException e) {
            error = e;
            // Timeouts get 102, other I/O errors including a non-200 status 101.
            if (e instanceof SocketTimeoutException){
                errorCode = 102;
            }else {
                errorCode = 101;
            }
            handler.sendEmptyMessage(2);
        } catch (JSONException e) {
            error = e;
            errorCode = 101;
            handler.sendEmptyMessage(2);
        } catch (IllegalStateException e) {
            error = e;
            errorCode = 101;
            handler.sendEmptyMessage(2);
        }
    }
}
