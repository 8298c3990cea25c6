/*
 * Intro screen for the newbie guide: rose, car and VIP pictures plus a start button whose click
 * goes to the StartClickListener given in the constructor. That constructor inflates the layout
 * and looks up the views. It then requests task/listNewpub from the API base URL and parses the
 * reply with Gson into a TaskPicBean. The attribute constructor only calls super, so none of this
 * happens for a view built that way.
 */
package com.callavo.pigtv.home.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.task.Task;
import com.callavo.pigtv.bean.task.TaskPicBean;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

public class GuideView extends FrameLayout {
    private List<Task> tasks;
    private RecyclerView recyclerView;

    public GuideView(Context context, StartClickListener startClickListener) {
        super(context);
        inflate(context, R.layout.layout_guide, this);
        this.startListener = startClickListener;
        initViews();
        // The views must be found before the request starts, since the response callback writes
        // images into them.
        loadTaskPics();
    }

    private void initViews() {
        findViewById(R.id.tv_guide_start).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startListener != null) {
                    startListener.onStart();
                }
            }
        });
        carView = (SimpleDraweeView) findViewById(R.id.iv_car);
        roseView = (SimpleDraweeView) findViewById(R.id.iv_meigui);
        vipView = (SimpleDraweeView) findViewById(R.id.iv_vip);
    }

    public interface StartClickListener {
        void onStart();
    }

    /**
     * Assigned in the constructor before initViews. A null listener makes the start button do
     * nothing.
     */
    private StartClickListener startListener;

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private SimpleDraweeView carView, vipView, roseView;
    private Context context;

    private void loadTaskPics() {
        // The response arrives asynchronously. On error it is only logged, and the pictures stay
        // as the layout defines them.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "task/listNewpub").build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo2("--", "onResponse: task/listNew-->>onError" + e.toString());
            }

            @Override
            public void onResponse(String json) {
                Gson gson = new Gson();
                LogUtils.logInfo2("--", "onResponse: task/listNewpub-->>" + json);
                // Gson returns null for empty input and throws JsonSyntaxException for malformed
                // JSON. The null case is covered by the check below.
                TaskPicBean bean = gson.fromJson(json, TaskPicBean.class);
                // Only the first picture of each list is shown. A missing pics object or a
                // missing or empty list leaves that picture unset.
                if (bean != null && bean.getData() != null && bean.getData().getPics() != null) {
                    if (bean.getData().getPics().getRose() != null && !bean.getData().getPics().getRose().isEmpty()) {
                        ImageLoader.loadImage(bean.getData().getPics().getRose().get(0), roseView);
                    }
                    if (bean.getData().getPics().getCar() != null && !bean.getData().getPics().getCar().isEmpty()) {
                        ImageLoader.loadImage(bean.getData().getPics().getCar().get(0), carView);
                    }
                    if (bean.getData().getPics().getVip() != null && !bean.getData().getPics().getVip().isEmpty()) {
                        ImageLoader.loadImage(bean.getData().getPics().getVip().get(0), vipView);
                    }
                }
            }
        });
    }

}
