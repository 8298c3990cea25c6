/*
 * Shows a list of welfare tasks in a title-less dialog and routes each tap by task id and status.
 * onCreateView builds a single-column RecyclerView from the list given to the constructor. A tap
 * from a user with no session token goes to phone login, and any other tap goes to
 * dispatchWelfareClick. That switch opens another screen, starts a sign-in, reward or live-room
 * request, or shows a toast, and the network callbacks show the server's message and close the
 * dialog on success. Closing the dialog may open a SysMsgDialog with the bean given to
 * setSysMsgBean.
 */
package com.callavo.pigtv.portal.view.widght;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.SysMsgBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.WelafareCenterBean;
import com.callavo.pigtv.bean.recommend.NewHotRecommendBean;
import com.callavo.pigtv.bean.recommend.NewHotRecommendCellBean;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.fragment.WebViewFragment;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.common.widget.DividerItemDecoration;
import com.callavo.pigtv.live.widget.FundsDialog;
import com.callavo.pigtv.login.view.PhoneNumberLoginActivity;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.portal.request.WelfareRequest;
import com.callavo.pigtv.portal.view.BalanceActivity;
import com.callavo.pigtv.portal.view.SignJumpActivity;
import com.callavo.pigtv.portal.view.adapter.WelfareCenterAdapter;
import com.callavo.pigtv.shortvideo.independentmodule.activity.SVHomeActivity;
import com.callavo.pigtv.ui.activity.Good4GuardActivity;
import com.callavo.pigtv.umeng.share.ShareHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class WelfareDialog extends DialogFragment {
    private ImageView closeButton;
    private RecyclerView welfareList;
    private ArrayList<WelafareCenterBean> welfareBeans;
    private TextView checkMoreView;
    private WelfareCenterAdapter adapter;
    /**
     * Set through setSysMsgBean and read only by the close button, so it must be set before the
     * user closes the dialog. It is passed to SysMsgDialog under the key that dialog reads.
     */
    private SysMsgBean sysMsgBean;

    public WelfareDialog() {
    }

    /**
     * The list is kept only in a field and is not placed in the arguments. An instance built
     * through the no-arg constructor, as the system re-creates it, starts with a null list, and
     * onCreateView closes it.
     */
    @SuppressLint ("ValidFragment")
    public WelfareDialog(ArrayList<WelafareCenterBean> welafareCenterBeans) {
        this.welfareBeans = welafareCenterBeans;
    }

    public void setSysMsgBean(SysMsgBean sysMsgBean) {
        this.sysMsgBean = sysMsgBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setting the style before super.onCreate puts the no-title custom theme in place for the
        // dialog being built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialogFragment);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (welfareBeans == null) {
            dismiss();
            return null;
        }
        // An empty but non-null list still builds the dialog, with no rows.
        View dialogView = inflater.inflate(R.layout.dialog_welfare, null);
        closeButton = (ImageView) dialogView.findViewById(R.id.ic_close);
        welfareList = (RecyclerView) dialogView.findViewById(R.id.recycle_welfare_dialog);
        checkMoreView = (TextView) dialogView.findViewById(R.id.tv_check_many);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The dialog closes first. The system message follows only when a bean is set
                    // and its isStatus() is true; otherwise closing just dismisses.
                    dismiss();
                SysMsgDialog sysMsgDialog=new SysMsgDialog();
                Bundle b=new Bundle();
                b.putParcelable("sysMsgBean",sysMsgBean);
                sysMsgDialog.setArguments(b);
                if(sysMsgBean!=null&&sysMsgBean.isStatus()){
                    // The dialog is shown through the host activity's support fragment manager,
                    // not through this fragment, which is already being dismissed.
                    sysMsgDialog.show(WelfareDialog.this.getActivity().getSupportFragmentManager(),"SignInDialog");
                }
            }
        });
        // A grid with one vertical span lays the tasks out as a plain single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), 1, GridLayoutManager.VERTICAL, false);
        welfareList.setLayoutManager(gridLayoutManager);
        welfareList.addItemDecoration(new DividerItemDecoration(this.getContext(), 0, 1, getResources().getColor(R.color.color_ededed)));
        adapter = new WelfareCenterAdapter(this.getActivity(), welfareBeans, true);
        welfareList.setAdapter(adapter);
        adapter.setOnWelfareClickListener(new WelfareCenterAdapter.OnWelfareClickListener() {
            @Override
            public void onWelfareClick(ArrayList<WelafareCenterBean> arrayList, int index) {
                // The id and the bean both come from the adapter's list at the tapped index, so
                // the id passed on belongs to the bean passed with it.
                int taskid = arrayList.get(index).getTaskid();
                WelafareCenterBean welafareCenterBean = arrayList.get(index);
                // An empty or null token counts as logged out. The tap then opens phone login and
                // closes the dialog without dispatching the task.
                if (TextUtils.isEmpty(UserSession.token)) {
                    Intent intent = new Intent(getActivity(), PhoneNumberLoginActivity.class);
                    getActivity().startActivity(intent);
                    WelfareDialog.this.dismiss();
                } else {
                    dispatchWelfareClick(taskid, welafareCenterBean);
                }
            }
        });
        checkMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the sign screen opens with "sign" set to 2, where task
                // 1 passes 1.
                WelfareDialog.this.dismiss();
                Intent intent = new Intent(getActivity(), SignJumpActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("sign", 2);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        return dialogView;
    }

    /**
     * 分发任务点击事件
     */
    private void dispatchWelfareClick(int taskid, WelafareCenterBean welafareCenterBean) {
        // Each task id from 1 to 15 reads the bean's status the same way. Status 0 runs the task's
        // own action, 1 asks the server for the reward in most tasks, and 2 shows a toast that the
        // reward was already claimed. Any other id or status does nothing and leaves the dialog
        // open.
        switch (taskid) {
            case 1:
                // Status 0 opens the sign screen with "sign" set to 1 and closes the dialog.
                if (welafareCenterBean.getStatus() == 0) {
                    Intent i = new Intent(this.getActivity(), SignJumpActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("sign", 1);
                    i.putExtras(b);
                    getActivity().startActivity(i);
                    dismiss();
                } else if (welafareCenterBean.getStatus() == 1) {
                    claimReward(welafareCenterBean.getTaskid());
                } else if (welafareCenterBean.getStatus() == 2) {
                    Toast.makeText(getContext(), "您已经领取奖励", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // Status 0 sends the sign-in request instead of opening a screen, and the dialog
                // stays open until that request succeeds.
                if (welafareCenterBean.getStatus() == 0) {
                    signIn();
                } else if (welafareCenterBean.getStatus() == 1) {
                    claimReward(welafareCenterBean.getTaskid());
                } else if (welafareCenterBean.getStatus() == 2) {
                    Toast.makeText(getContext(), "您已经领取奖励", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                // Status 0 opens the short-video home and closes the dialog.
                if (welafareCenterBean.getStatus() == 0) {
                    startActivity(new Intent(getActivity(), SVHomeActivity.class));
                    dismiss();
                } else if (welafareCenterBean.getStatus() == 1) {
                    claimReward(welafareCenterBean.getTaskid());
                } else if (welafareCenterBean.getStatus() == 2) {
                    Toast.makeText(getContext(), "您已经领取奖励", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                // Status 0 starts a share with a fixed title, text, page link and image link, and
                // the dialog stays open.
                if (welafareCenterBean.getStatus() == 0) {
                    ShareHelper.getInstance(getActivity()).shareToWeChat(getActivity(), "示例应用", "示例应用值得您的信赖", "http://a.app.qq.com/o/simple.jsp?pkgname=com.callavo.pigtv", "http://pic.qiantucdn.com/58pic/22/06/55/57b2d98e109c6_1024.jpg", 1);
                } else if (welafareCenterBean.getStatus() == 1) {
                    claimReward(welafareCenterBean.getTaskid());
                } else if (welafareCenterBean.getStatus() == 2) {
                    Toast.makeText(getContext(), "您已经领取奖励", Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                // Status 0 requests a live room, and the dialog closes only once a room has been
                // entered.
                if (welafareCenterBean.getStatus() == 0) {
                    loadTodayRecommend();
                } else if (welafareCenterBean.getStatus() == 1) {
                    claimReward(welafareCenterBean.getTaskid());
                } else if (welafareCenterBean.getStatus() == 2) {
                    Toast.makeText(getContext(), "您已经领取奖励", Toast.LENGTH_SHORT).show();
                }
                break;
            case 6:
                if (welafareCenterBean.getStatus() == 0) {
                    // Status 0 requests a PK anchor; an empty result shows a toast instead of
                    // closing.
                    loadPkAnchor();
                } else if (welafareCenterBean.getStatus() == 1) {
                    claimReward(welafareCenterBean.getTaskid());
                } else if (welafareCenterBean.getStatus() == 2) {
                    Toast.makeText(getContext(), "您已经领取奖励", Toast.LENGTH_SHORT).show();
                }
                break;
            case 7:
                if (welafareCenterBean.getStatus() == 0) {
                    startActivity(new Intent(getActivity(), BalanceActivity.class));
                    dismiss();
                } else if (welafareCenterBean.getStatus() == 1) {
                    // Unlike the other tasks, status 1 here opens the bean's jump link in a
                    // WebViewFragment rather than claiming a reward, and an empty link does
                    // nothing. The host activity must be a BaseActivity for the cast to succeed.
                    String jump = welafareCenterBean.getJump();
                    if (!TextUtils.isEmpty(jump)) {
                        WebViewFragment.newInstance((BaseActivity) getActivity(), jump);
                        dismiss();
                    }
                } else if (welafareCenterBean.getStatus() == 2) {
                    Toast.makeText(getContext(), "您已经领取奖励", Toast.LENGTH_SHORT).show();
                }
                break;
            case 8:
                if (welafareCenterBean.getStatus() == 0) {
                    // Status 0 opens the guard screen with a fixed title extra and closes the
                    // dialog.
                    Intent intent = new Intent(getActivity(), Good4GuardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "贵族守护");
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                    dismiss();
                } else if (welafareCenterBean.getStatus() == 1) {
                    claimReward(welafareCenterBean.getTaskid());
                } else if (welafareCenterBean.getStatus() == 2) {
                    Toast.makeText(getContext(), "您已经领取奖励", Toast.LENGTH_SHORT).show();
                }
                break;
            case 9:
                if (welafareCenterBean.getStatus() == 0) {
                    // This dialog is dismissed first, then a funds dialog is built, pinned to the
                    // bottom of its window and shown.
                    dismiss();
                    FundsDialog fundsDialog = new FundsDialog.Builder(getContext()).build();
                    fundsDialog.getWindow().setGravity(Gravity.BOTTOM);
                    fundsDialog.show();
                } else if (welafareCenterBean.getStatus() == 1) {
                    claimReward(welafareCenterBean.getTaskid());
                } else if (welafareCenterBean.getStatus() == 2) {
                    Toast.makeText(getContext(), "您已经领取奖励", Toast.LENGTH_SHORT).show();
                }
                break;
            // Ids 10 to 15 share one branch, where status 0 opens the balance screen as task 7
            // does.
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                if (welafareCenterBean.getStatus() == 0) {
                    startActivity(new Intent(getActivity(), BalanceActivity.class));
                    dismiss();
                } else if (welafareCenterBean.getStatus() == 1) {
                    claimReward(welafareCenterBean.getTaskid());
                } else if (welafareCenterBean.getStatus() == 2) {
                    Toast.makeText(getContext(), "您已经领取奖励", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 领奖励请求
     *
     * @param taskid task id
     */
    private void claimReward(int taskid) {
        // The id is sent as text, so task 3 goes out as "3". On success the result is cast to a
        // String, shown as a toast, and the dialog closes. A null result or a detached fragment
        // (null context) skips both.
        WelfareRequest.getAward(taskid + "", new WelfareRequest.WelfareCallback() {
            @Override
            public void onSuccess(Object o) {
                if (o != null && getContext() != null) {
                    String message = (String) o;
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    WelfareDialog.this.dismiss();
                }
            }

            @Override
            public void onErrorMessage(int code, String message) {
                // Server-side failures show the server's message and keep the dialog open.
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorCode(int code) {
            }
        });
    }

    /**
     * 签到请求
     */
    private void signIn() {
        // A failure message is shown as a toast and the dialog stays open.
        WelfareRequest.signIn(new WelfareRequest.WelfareCallback() {
            @Override
            public void onSuccess(Object o) {
                // A null result, or a fragment no longer attached, leaves the dialog as it is with
                // no toast.
                if (o != null && getContext() != null) {
                    String message = (String) o;
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    WelfareDialog.this.dismiss();
                }
            }

            @Override
            public void onErrorMessage(int code, String message) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorCode(int code) {
            }
        });
    }

    /**
     * 加载今日推荐
     */
    private void loadTodayRecommend() {
        // A GET to the base URL plus the recommend path. The response arrives as an Object that is
        // cast to a String before parsing.
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "room/livelist/recommand/today/v170531")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A transport error is only reported as a "home_today" event with the
                        // exception message. The user sees nothing and the dialog stays open.
                        KeyboardUtils.onEvent("home_today", e.getMessage());
                    }

                    @Override
                    public void onResponse(Object o) {
                        String response = (String) o;
                        LogUtils.logInfo2("-->>", "onErrorrequest: -->>" + response);
                        // Any failure while parsing or reading the response, including missing
                        // data or a missing user info, shows a toast. The dialog then stays open.
                        try {
                            final NewHotRecommendBean todayBean = new Gson().fromJson(response, NewHotRecommendBean.class);
                            // Only a code of 200 counts as success. Any other code shows the
                            // server message, or nothing if that message is empty.
                            if (200 == todayBean.getCode()) {

                                List<NewHotRecommendCellBean> lists = todayBean.getData().getList();
                                // An empty list does nothing, so the dialog stays open without a
                                // message.
                                if (lists.size() > 0) {
                                    // Only the first entry is used. Its domain, mobile live image
                                    // and uid are copied onto its UserInfo before the room is
                                    // entered; for example, uid 1024 becomes the string "1024".
                                    NewHotRecommendCellBean live = lists.get(0);
                                    UserInfo userInfo = live.getUserInfo();
                                    userInfo.setDomain(live.getDomain());
                                    userInfo.setHeadimage(live.getMobileliveimg());
                                    userInfo.setUid(String.valueOf(live.getUid()));
                                    UserNavigator.enterLiveRoom(userInfo, getContext());
                                    // The dialog closes only after the room is entered, so it
                                    // closes only on a usable result.
                                    dismiss();
                                }

                            } else {
                                String msg = todayBean.getMessage();
                                if (!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            if (getContext() != null) {
                                Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * 加载PK主播
     */
    private void loadPkAnchor() {
        // A GET to the base URL plus the PK anchor path.
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "pk/pkanchor")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Errors are logged and reported as a "home_pk" event, and nothing is
                        // shown to the user.
                        LogUtils.logInfo2("-->>", "onError: -->>API_HOME_PKING" + e.getMessage());
                        KeyboardUtils.onEvent("home_pk", e.getMessage());
                    }

                    @Override
                    public void onResponse(Object o) {
                        String response = (String) o;
                        LogUtils.logInfo2("-->>", "onResponse: -->>API_HOME_PKING" + response);
                        try {
                            // Parsing and routing match the today-recommend request, and
                            // exceptions are shown the same way.
                            final NewHotRecommendBean todayBean = new Gson().fromJson(response, NewHotRecommendBean.class);
                            if (200 == todayBean.getCode()) {
                                List<NewHotRecommendCellBean> lists = todayBean.getData().getList();
                                if (lists.size() > 0) {
                                    NewHotRecommendCellBean live = lists.get(0);
                                    UserInfo userInfo = live.getUserInfo();
                                    userInfo.setDomain(live.getDomain());
                                    userInfo.setHeadimage(live.getMobileliveimg());
                                    userInfo.setUid(String.valueOf(live.getUid()));
                                    UserNavigator.enterLiveRoom(userInfo, getContext());
                                    dismiss();
                                } else {
                                    // Unlike the other live-room request, an empty list here shows
                                    // a toast saying that no anchor is in a PK right now.
                                    Toast.makeText(getContext(), "暂时没有正在PK的主播", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                String msg = todayBean.getMessage();
                                if (!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            if (getContext() != null) {
                                Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
