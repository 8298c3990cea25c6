/*
 * A panel, sized to the screen height, that lists the guards of one anchor. Each constructor
 * inflates the layout and wires the back and guard-on buttons. setAnchorId stores the anchor and
 * requests page 1 of its guards. On a code-200 reply, showGuardUsers fills the "in room/total"
 * count and the list adapter. The Dialog given through setDialog, when set, is dismissed by the
 * back button and before each navigation, so the panel is meant to sit inside that dialog.
 */
package com.callavo.pigtv.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.adapter.GuardListAdapter;
import com.callavo.pigtv.common.util.DensityUtil;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.LiveRequest;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.ui.activity.Good4GuardActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GuardListView extends FrameLayout {
    /**
     * These four views are looked up in bindViews from the inflated layout.
     */
    ImageView backButton;
    TextView countText;
    TextView guardOnText;
    RecyclerView guardList;

    private GuardClickListener itemClickListener;

    /**
     * Set by setAnchorId and passed to Good4GuardActivity; still null if the guard-on text is
     * tapped before setAnchorId.
     */
    private UserInfo anchorUser;

    /**
     * Optional container dialog; every dismiss is null-checked.
     */
    private Dialog dialog;

    /**
     * Every constructor funnels into initView so the layout is inflated however the view is
     * created.
     */
    public GuardListView(Context context) {
        super(context);
        initView();
    }

    public GuardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GuardListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The four-argument FrameLayout constructor exists only from Lollipop, hence the API
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GuardListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void setOnItemClickListener(GuardClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The layout manager must be set here; without it the adapter set in showGuardUsers would
     * display nothing.
     */
    private void bindViews(View v) {
        backButton = (ImageView) v.findViewById(R.id.iv_guard_list_back);
        countText = (TextView) v.findViewById(R.id.tv_guard_list_counts);
        guardOnText = (TextView) v.findViewById(R.id.tv_guard_list_on);
        guardList = (RecyclerView) v.findViewById(R.id.rv_guard_list_guards);

        guardList.setLayoutManager(new LinearLayoutManager(getContext()));

        //on guard onclick listener
        guardOnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                //这里跳转
                Intent intent = new Intent(getContext(), Good4GuardActivity.class);
                Bundle bundle = new Bundle();
                // The anchor and a fixed title travel in the extras bundle to the guard purchase
                // screen.
                bundle.putParcelable("userInfo", anchorUser);
                bundle.putString("title", "贵族守护");
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * The argument must be non-null because its uid is read at once; each call starts a new
     * request.
     */
    public void setAnchorId(UserInfo anchorId) {
        this.anchorUser = anchorId;
        loadGuardUsers(anchorId.getUid());

    }

    /**
     * Only the first page is requested, so the list and total reflect page 1 alone.
     */
    private void loadGuardUsers(String uid) {
        String url = Api.getBaseURL() + "room/guardAudience/v1";
        Map<String,String> params = new HashMap<>();
        params.put("artistid", uid);
        params.put("page", "1");
        SimpleRequestHelper.get()
                .url(url)
                .addParams(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(Object o) {
                        String response = (String) o;
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    public void handleResponse(String response) {
                        // Any JSON or Gson failure is caught and logged, leaving the panel
                        // unchanged.
                        try {
                            if (response != null) {
                                LogUtils.logInfo("GuardListView","getRoomGuardUsers room user rsp:" + response);
                                JSONObject obj = new JSONObject(response);
                                // optInt yields 0 when "code" is missing, so such replies are
                                // treated as failures.
                                if (obj.optInt("code") == 200) {
                                    Gson gson = new Gson();
                                    LiveRequest.GetRoomUserRsp rsp = gson.fromJson(response, LiveRequest.GetRoomUserRsp.class);
                                    if (rsp != null && rsp.getData() != null && rsp.getData().getList() != null) {
                                        showGuardUsers(rsp.getData().getList());
                                    }
                                }
                            } else {
                                LogUtils.logInfo("GuardListView","get room user response null");
                            }
                        } catch (Exception e) {
                            LogUtils.logError("GuardListView","get room users exception", e);
                        }
                    }
                });
    }

    /**
     * Counts guards whose inRoom is 1 against the page size: 5 guards with 2 in the room show
     * "2/5".
     */
    public void showGuardUsers(List<UserInfo> guards) {
        int masterCount = 0;

        for(UserInfo user : guards) {
            if (user.getInRoom() == 1) {
                masterCount++;
            }
        }

        // The count is turned into a String so buildCountText can measure its length for the span
        // bounds.
        countText.setText(buildCountText(masterCount + "", guards.size()));

        // A fresh adapter replaces any earlier one on each call.
        GuardListAdapter adapter = new GuardListAdapter(getContext(), guards);
        adapter.setOnGuardClickListener(new GuardListAdapter.OnGuardClickListener() {
            @Override
            public void onGuardClick(UserInfo info) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The dialog is closed first, then the tapped guard's user page opens.
                UserNavigator.openUserPage(info.getUid(), getContext());
            }
        });
        guardList.setAdapter(adapter);
    }

    /**
     * The number gets the count style and the rest, slash included, gets the second style: for
     * "2/5" the first span covers [0,1) and the second [1,3).
     */
    public SpannableString buildCountText(String number, int total) {
        String text = number + "/" + total;
        SpannableString builder = new SpannableString(text);

        TextAppearanceSpan countSpan = new TextAppearanceSpan(getContext(), R.style.font_guard_list_count);
        builder.setSpan(countSpan, 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        TextAppearanceSpan totalSpan = new TextAppearanceSpan(getContext(), R.style.font_margin_white);
        builder.setSpan(totalSpan, number.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * With a root given, View.inflate attaches the layout to this view and returns this view, so
     * the params set this view to full width and the screen's height.
     */
    private void initView() {
        View v = View.inflate(getContext(), R.layout.view_live_in_guard_list, this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.getScreenHeight(getContext()));
        v.setLayoutParams(params);
        bindViews(v);
    }

    /**
     * Callback type for the panel's actions, described by GuardClickType.
     */
    public interface GuardClickListener {
        void onAction(GuardClickType guardClickType);
    }

    /**
     * The kinds of action a GuardClickListener can be told about.
     */
    public enum GuardClickType {
        TYPE_BACK,
        TYPE_GUARD_ON,
        TYPE_DISMISS,
        TYPE_SHOW
    }
}
