/*
 * Loads the editor's-choice list on a new thread and delivers it to a ListCallback on the thread
 * that created the task. The request is a POST with no body, so its URL gains '?timestamp=' plus
 * the signed parameters. Results and errors are stored in fields, and the handler picks onSuccess,
 * onEmpty or onFailure by message code.
 */
package com.sylario.sdk.task;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Message;

import com.sylario.sdk.net.callback.ListCallback;
import com.sylario.sdk.net.model.EditorChoiceResult;
import com.sylario.sdk.http.ApiClient;
import com.sylario.sdk.http.HttpMethod;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class EditorChoiceTask implements Runnable {
    private ListCallback callback;
    private EditorChoiceResult result;
    private int errorCode;
    private Throwable error;
    private ApiClient client;
    // 0: data, 1: empty, 2: error
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    callback.onSuccess(result.getList());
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

    public EditorChoiceTask(ApiClient client, ListCallback callback) {
        this.callback = callback;
        this.client = client;
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            result = client.request(EditorChoiceResult.class,
                    "https://api.stickers.example/v1/sylario/editor_choice",
                    HttpMethod.POST,
                    true);
            if (result.isSuccess()){
                // A successful reply with a null or empty list is reported through onEmpty.
                if (result.getList() == null || result.getList().size() == 0){
                    handler.sendEmptyMessage(1);
                }else {
                    handler.sendEmptyMessage(0);
                }
            }else {
                error = new NetworkErrorException(result.getMessage());
                errorCode = result.getCode();
                handler.sendEmptyMessage(2);
            }
        } catch (IOException e) {
            error = e;
            // A timeout maps to 102; other I/O errors, including a non-200 status, map to 101.
            if (e instanceof SocketTimeoutException){
                errorCode = 102;
            }else {
                errorCode = 101;
            }
            handler.sendEmptyMessage(2);
        }
    }
}
