/*
 * Shows the welfare-centre task list and turns a tap on a task into whatever that task's id and
 * status call for. loadData builds a one-column RecyclerView whose adapter starts on an empty
 * list, and loadWelfareList fills it from the server. The list is fetched again on onResume and
 * onLeave, after a reward claim or sign-in succeeds, and when the funds dialog closes, so statuses
 * stay current after each action. handleTask dispatches on the task id: status 0 starts the task's
 * own screen or request, status 1 usually claims the reward, and status 2 only shows a toast. The
 * recommend and PK tasks fetch a live-room list and enter the first room returned.
 */
package com.callavo.pigtv.portal.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.WelafareCenterBean;
import com.callavo.pigtv.bean.recommend.NewHotRecommendBean;
import com.callavo.pigtv.bean.recommend.NewHotRecommendCellBean;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.common.widget.DividerItemDecoration;
import com.callavo.pigtv.live.view.HuoDongWebViewActivity;
import com.callavo.pigtv.live.widget.FundsDialog;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.portal.request.WelfareRequest;
import com.callavo.pigtv.portal.view.adapter.WelfareCenterAdapter;
import com.callavo.pigtv.shortvideo.independentmodule.activity.SVHomeActivity;
import com.callavo.pigtv.ui.activity.Good4GuardActivity;
import com.callavo.pigtv.umeng.share.ShareHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import pig.base.LifeCyclePacket;

/**
 * The title-bar and list views below are bound in initView and styled in loadData, so initView has
 * to run first or these fields are still null.
 */
public class WelfareCentreFragment extends BaseFragment {
    RelativeLayout titleBar;
    TextView titleText;
    ImageView backButton;
    TextView rightText;

    private RecyclerView recyclerView;
    /**
     * Replaced by the list from each successful fetch, which is then handed to the adapter through
     * setWelfareList.
     */
    private ArrayList<WelafareCenterBean> taskList;
    private WelfareCenterAdapter taskAdapter;

    @Override
    protected void loadData() {
        setMiddleTitle("福利中心");
        // The title colours and background are set in code here rather than taken from the base
        // title bar.
        titleText.setTextColor(Color.parseColor("#383838"));
        titleBar.setBackgroundColor(getResources().getColor(R.color.global_bg_color));
        rightText.setTextColor(Color.parseColor("#fa3a70"));

        // Starts empty so the adapter can be created and attached before the first fetch comes
        // back.
        taskList = new ArrayList<>();

        // A span count of 1 in vertical orientation puts one task on each row, so the grid behaves
        // as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getBaseActivity(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(getBaseActivity(),0,1,getResources().getColor(R.color.color_ededed)));

        //绑定adapter
        taskAdapter = new WelfareCenterAdapter(getActivity(),taskList,true);
        recyclerView.setAdapter(taskAdapter);

        taskAdapter.setOnWelfareClickListener(new WelfareCenterAdapter.OnWelfareClickListener() {
            @Override
            public void onWelfareClick(ArrayList<WelafareCenterBean> welafareCenterBeen, int position) {
                //判断点击的哪一项，
                int type = welafareCenterBeen.get(position).getTaskid();
                WelafareCenterBean welafareCenterBean = welafareCenterBeen.get(position);

                handleTask(type, welafareCenterBean);//三个部分，0-未完成，1-可领取，2-已领取
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the statuses after returning from any screen a task
        // opened, such as recharge, guard purchase or short videos.
        loadWelfareList();
    }

    private void loadWelfareList() {
        WelfareRequest.getWelfareList("", new WelfareRequest.WelfareCallback() {
            @Override
            public void onSuccess(Object obj) {
                // A null result changes nothing, and the list on screen stays as it was.
                if (obj != null) {
                    ArrayList<WelafareCenterBean> welafareCenterBeen;
                    // The callback hands back a plain Object, and this cast expects it to be a
                    // list of task beans.
                    welafareCenterBeen = (ArrayList<WelafareCenterBean>) obj;
                    taskList = welafareCenterBeen;
                    // An empty or null list still replaces taskList, but the adapter is not told,
                    // so the rows from the previous fetch stay on screen.
                    if (taskList != null && taskList.size() > 0) {
                        taskAdapter.setWelfareList(taskList);
                        taskAdapter.notifyDataSetChanged();
                    }
                }
            }

            // Both failure callbacks are left empty, so a failed fetch keeps the current rows and
            // shows no message.
            @Override
            public void onErrorMessage(int ecode, String err) {

            }

            @Override
            public void onErrorCode(int errorCode) {

            }
        });
    }

    /**
     * Each case tests status 0, 1 and 2 in turn. Any other status, and any task id outside 1 to
     * 15, matches no branch and does nothing.
     */
    private void handleTask(int type, WelafareCenterBean bean) {
        switch (type) {
            case 1://补签
                if (bean.getStatus() == 0) {
                    //跳转到补签界面
                    Intent intent = new Intent(getActivity(), SignJumpActivity.class);
                    Bundle bundle = new Bundle();
                    // The "sign" extra with value 1 goes to SignJumpActivity in the bundle.
                    bundle.putInt("sign", 1);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);

                } else if (bean.getStatus() == 1) {
                    receiveTaskReward(bean.getTaskid());
                } else if (bean.getStatus() == 2) {
                    showToast("您已经领取奖励");
                }
                break;
            case 2://签到
                if (bean.getStatus() == 0) {
                    // For sign-in, status 0 calls the sign-in request directly instead of opening
                    // a screen. Its success refreshes the list, which should move the task on to
                    // its claimable state.
                    signIn();//请求签到接口
                } else if (bean.getStatus() == 1) {
                    receiveTaskReward(bean.getTaskid());
                } else if (bean.getStatus() == 2) {
                    showToast("您已经领取奖励");
                }
                break;
            case 3://观赏小视
                if (bean.getStatus() == 0) {
                    startActivity(new Intent(getActivity(), SVHomeActivity.class));
                } else if (bean.getStatus() == 1) {
                    receiveTaskReward(bean.getTaskid());
                } else if (bean.getStatus() == 2) {
                    showToast("您已经领取奖励");
                }
                break;
            case 4://分享
                if (bean.getStatus() == 0) {
                    //点击分享
                    ShareHelper.getInstance(getBaseActivity()).shareToWeChat(getActivity(),
                            "小猪直播",
                            "小猪直播值得您的信赖",
                            "http://a.app.qq.com/o/simple.jsp?pkgname=com.callavo.pigtv",
                            "http://pic.qiantucdn.com/58pic/22/06/55/57b2d98e109c6_1024.jpg",1);

                } else if (bean.getStatus() == 1) {
                    receiveTaskReward(bean.getTaskid());
                } else if (bean.getStatus() == 2) {
                    showToast("您已经领取奖励");
                }
                break;
            case 5://推荐
                if (bean.getStatus() == 0) {
                    // Status 0 enters the first live room in today's recommended list. See
                    // loadTodayRecommend.
                    loadTodayRecommend();
                } else if (bean.getStatus() == 1) {
                    receiveTaskReward(bean.getTaskid());
                } else if (bean.getStatus() == 2) {
                    showToast("您已经领取奖励");
                }
                break;
            case 6://pk
                if (bean.getStatus() == 0) {
                    // Status 0 enters the first room in the PK anchor list, or shows a toast if
                    // the list is empty.
                    loadPkAnchor();
                } else if (bean.getStatus() == 1) {
                    receiveTaskReward(bean.getTaskid());
                } else if (bean.getStatus() == 2) {
                    showToast("您已经领取奖励");
                }
                break;
            case 7://充值
                if (bean.getStatus() == 0) {
                    // Status 0 opens BalanceActivity so the user can recharge.
                    startActivity(new Intent(getActivity(), BalanceActivity.class));
                } else if (bean.getStatus() == 1) {
                    // Unlike the other tasks, status 1 here does not call receiveTaskReward. It
                    // opens the bean's jump URL in HuoDongWebViewActivity, and an empty or null
                    // URL does nothing.
                    String url = bean.getJump();
                    if (!TextUtils.isEmpty(url)){
                        Intent intent = new Intent(getBaseActivity(), HuoDongWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Called right after startActivity so the slide-up and slide-down
                        // animations apply to this transition.
                        getBaseActivity().overridePendingTransition(R.anim.fragment_silde_up_in, R.anim.fragment_silde_down_out);
                    }

                } else if (bean.getStatus() == 2) {
                    showToast("您已经领取奖励");
                }
                break;
            case 8://开通守护
                if (bean.getStatus() == 0) {
                    //显示贵族选择页面
                    Intent intent = new Intent(getActivity(), Good4GuardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "贵族守护");
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                } else if (bean.getStatus() == 1) {
                    receiveTaskReward(bean.getTaskid());
                } else if (bean.getStatus() == 2) {
                    showToast("您已经领取奖励");
                }
                break;
            case 9:
                if (bean.getStatus() == 0) {
                    FundsDialog dialog = new FundsDialog.Builder(getBaseActivity()).build();
                    // Gravity is set on the dialog window before show, so the dialog appears
                    // anchored to the bottom of the screen.
                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                    dialog.show();
                    // The dismiss listener is attached after show. Any dismissal, however it
                    // happens, triggers a list reload.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            LogUtils.logInfo2("WelfareCenterRequest", "-----------------");
                            //关闭dialog后刷新页面
                            loadWelfareList();
                        }
                    });
                } else if (bean.getStatus() == 1) {
                    receiveTaskReward(bean.getTaskid());
                } else if (bean.getStatus() == 2) {
                    showToast("您已经领取奖励");
                }
                break;

            // Ids 10 to 15 share one handling: status 0 opens BalanceActivity and status 1 claims
            // the reward.
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                if (bean.getStatus() == 0) {
                    startActivity(new Intent(getActivity(), BalanceActivity.class));
                }else if (bean.getStatus() == 1) {
                    receiveTaskReward(bean.getTaskid());//领取奖励
                } else if (bean.getStatus() == 2) {
                    showToast("您已经领取奖励");
                }
                break;
        }
    }

    /*
    * 领取任务奖励
    * */
    private void receiveTaskReward(int ID) {
        WelfareRequest.getAward(ID + "", new WelfareRequest.WelfareCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    // The success object is cast to String and shown as the toast text; a null
                    // result skips both the toast and the reload.
                    String re = (String) obj;
                    showToast(re);
                    //刷新列表数据
                    loadWelfareList();
                }
            }

            @Override
            public void onErrorMessage(int ecode, String err) {
                showToast(err);
            }

            @Override
            public void onErrorCode(int errorCode) {

            }
        });
    }

    /*
    * 签到接口
    * */
    private void signIn() {
        // Same success path as receiveTaskReward: a toast with the returned text, then a list
        // reload. Neither error callback shows anything.
        WelfareRequest.signIn(new WelfareRequest.WelfareCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    String re = (String) obj;
                    showToast(re);
                    //刷新列表数据
                    loadWelfareList();
                }
            }

            @Override
            public void onErrorMessage(int ecode, String err) {

            }

            @Override
            public void onErrorCode(int errorCode) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_welfarecentre;
    }

    @Override
    protected void initView(ViewGroup container) {
        super.initView(container);
        // Every view here comes from the fragment layout; the four title-bar views are looked up
        // by their shared ids.
        recyclerView = (RecyclerView) container.findViewById(R.id.recycle_welfare);

        rightText = (TextView) container.findViewById(R.id.bar_text_right);
        backButton = (ImageView) container.findViewById(R.id.bar_button_left);
        titleText = (TextView) container.findViewById(R.id.bar_text_middle);
        titleBar = (RelativeLayout) container.findViewById(R.id.common_title);
    }

    private void loadTodayRecommend() {
        // Requests today's recommended live list and enters the first room in it. An empty list, a
        // failed request or an unparsable body leaves the user on this screen.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "room/livelist/recommand/today/v170531")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgress();
                        // Passes the failure message to KeyboardUtils.onEvent under the key
                        // "home_today".
                        KeyboardUtils.onEvent("home_today", e.getMessage());
                    }

                    public void handleResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            NewHotRecommendBean mBean = gson.fromJson(response, NewHotRecommendBean.class);

                            // Code 200 is the success case; any other code shows the server's
                            // message if one is present.
                            if (200 == mBean.getCode()) {
                                List<NewHotRecommendCellBean> datas = mBean.getData().getList();
                                // An empty list does nothing here, while loadPkAnchor shows a
                                // toast in the same case.
                                if (datas.size() > 0) {
                                    NewHotRecommendCellBean cell = datas.get(0);
                                    // Copies the domain, live image and uid from the cell into its
                                    // UserInfo, because enterLiveRoom takes only the UserInfo. A
                                    // uid is stored as a string, so 123 becomes "123".
                                    UserInfo info = cell.getUserInfo();
                                    info.setDomain(cell.getDomain());
                                    info.setHeadimage(cell.getMobileliveimg());
                                    info.setUid(String.valueOf(cell.getUid()));
                                    UserNavigator.enterLiveRoom(info, getActivity());
                                }
                            } else {
                                String message = mBean.getMessage();
                                if (!TextUtils.isEmpty(message))
                                    showToast(message);
                            }

                        } catch (Exception e) {
                            //nothing
                        }
                    }
                });
    }

    private void loadPkAnchor() {
        // Same flow as loadTodayRecommend, but against the PK anchor list. It logs the raw
        // response and reports errors under "home_pk".
        SimpleRequestHelper.get().url(Api.getBaseURL() + "pk/pkanchor")
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo2("-->>", "onError: -->>API_HOME_PKING" + e.getMessage());
                KeyboardUtils.onEvent("home_pk", e.getMessage());
            }

            public void handleResponse(String response) {
                LogUtils.logInfo2("-->>", "onResponse: -->>API_HOME_PKING" + response);

                try {
                    Gson gson = new Gson();
                    NewHotRecommendBean mBean = gson.fromJson(response, NewHotRecommendBean.class);

                    if (200 == mBean.getCode()) {
                        List<NewHotRecommendCellBean> datas = mBean.getData().getList();
                        if (datas.size() != 0) {
                            NewHotRecommendCellBean cell = datas.get(0);
                            UserInfo info = cell.getUserInfo();
                            info.setDomain(cell.getDomain());
                            info.setHeadimage(cell.getMobileliveimg());
                            info.setUid(String.valueOf(cell.getUid()));
                            UserNavigator.enterLiveRoom(info, getActivity());
                        } else {
                            // This uses Toast directly with the base activity rather than
                            // showToast.
                            Toast.makeText(getBaseActivity(), "暂时没有正在PK的主播", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String message = mBean.getMessage();
                        if (!TextUtils.isEmpty(message))
                            showToast(message);

                    }

                } catch (Exception e) {
                    //nothing
                }
            }
        });
    }

    @Override
    public void onLeave(LifeCyclePacket packet) {
        super.onLeave(packet);
        LogUtils.logInfo2("WelfareCenterRequest", "onUnveiled");
        loadWelfareList();
    }
}
