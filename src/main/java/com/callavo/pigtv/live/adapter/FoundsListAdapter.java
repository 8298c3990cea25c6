/*
 * Lists fund offers in a RecyclerView and lets the user buy a fund or collect today's payout from
 * one. Each row shows either a buy button, when the item has no fund yet, or the days left with a
 * collect area or a received mark, and its image depends on whether it is the selected position.
 * Buying and collecting send a request with the item's base value; on code 200 the returned fund
 * replaces the list item at that position and the whole list refreshes. A buy reply of 4000 or
 * 4001 opens a dialog leading to the balance screen, and other codes toast the server message.
 */
package com.callavo.pigtv.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.live.FoundBean;
import com.callavo.pigtv.bean.live.FundBean;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.portal.view.BalanceActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class FoundsListAdapter extends RecyclerView.Adapter {

    /**
     * The constructor keeps the caller's list, and updateFounds clears and refills it in place, so
     * that list object is changed too. Network replies also replace items in it by index.
     */
    private ArrayList<FoundBean.DataBean.FoundsListBean> founds;
    private FoundsItemListener listener;
    /**
     * The row at this position loads btn1 as its image and every other row loads btn2. Starts at
     * 1; setSelectedPosition does not refresh, so the caller must notify for the change to show.
     */
    private int selectedPosition = 1;
    private Context context;
    private static String TAG = "FundsDialog";

    /**
     * Held per adapter, so each instance has one balance dialog. showBalanceDialog closes any
     * showing one before building the next.
     */
    private IdentityDialog dialog;

    public FoundsListAdapter(Context context, ArrayList<FoundBean.DataBean.FoundsListBean> list) {
        founds = list;
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void updateFounds(ArrayList<FoundBean.DataBean.FoundsListBean> list) {
        if (list != null) {
            // Clearing and then adding keeps the same list object; a null list only empties it.
            founds.clear();
            founds.addAll(list);
        } else {
            founds.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * 加载view
     */
    public FoundsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the item's root are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foundlist_layout, null);
        return new FoundsViewHolder(view);
    }

    public void bindView(final FoundsViewHolder holder, final int position) {
        // View filling is skipped without a context or for a position past the list end, but the
        // click listeners below are still set.
        if (context != null && founds.size() > position) {
            String btn1 = founds.get(position).getBtn1();
            String btn2 = founds.get(position).getBtn2();
            // A non-null fund means the item is already bought: the buy button hides, the days
            // left show, and canget picks between the collect area with its coin amount and the
            // received mark.
            if (founds.get(position).getFund() != null) {
                LogUtils.logInfo2(TAG, "" + founds.get(position).getFund().getCangetvalue());
                //隐藏购买按钮
                holder.operationView.setVisibility(View.GONE);
                //有效期
                holder.validityView.setVisibility(View.VISIBLE);
                holder.validityView.setText("有效期：" + founds.get(position).getFund().getCountLeft() + "天");
                if (founds.get(position).getFund().isCanget()) {
                    holder.receivedView.setVisibility(View.GONE);
                    holder.pickUpLayout.setVisibility(View.VISIBLE);
                    holder.pickUpCoinView.setText("" + founds.get(position).getFund().getCangetvalue());
                } else {
                    //已经领取
                    holder.receivedView.setVisibility(View.VISIBLE);
                    holder.pickUpLayout.setVisibility(View.GONE);
                }
            } else {
                //购买
                holder.operationView.setVisibility(View.VISIBLE);
                holder.pickUpLayout.setVisibility(View.GONE);
                //已领取
                holder.receivedView.setVisibility(View.GONE);
                //有效期隐藏
                holder.validityView.setVisibility(View.INVISIBLE);
            }
            // Example: with selectedPosition 1, row 1 loads btn1 while rows 0 and 2 load btn2.
            if (selectedPosition == position) {
                ImageLoader.loadImage(btn1, holder.avatarView);
            } else {
                ImageLoader.loadImage(btn2, holder.avatarView);
            }
        }
        // Each listener captures the position from this bind, and each tap checks it against the
        // list size before calling the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && founds != null && founds.size() > position) {
                    listener.onFoundClick(founds.get(position), position, holder);
                }
            }
        });

        // The buy button calls the listener, then sends the purchase request with the item's base
        // as a string; the request runs outside the size check.
        holder.operationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && founds != null && founds.size() > position) {
                    listener.onFoundClick(founds.get(position), position, holder);
                }
                buyFund("" + founds.get(position).getBase(), context, position);
            }
        });

        // The collect area follows the same steps with takeFund.
        holder.pickUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && founds != null && founds.size() > position) {
                    listener.onFoundClick(founds.get(position), position, holder);
                }
                takeFund("" + founds.get(position).getBase(), position);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is a FoundsViewHolder, since onCreateViewHolder makes only that type.
        bindView((FoundsViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return founds.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public void setListener(FoundsItemListener listener) {
        this.listener = listener;
    }

    /**
     * Called for row, buy and collect taps with the item, its bind-time position and the row's
     * holder.
     */
    public interface FoundsItemListener {
        void onFoundClick(FoundBean.DataBean.FoundsListBean founds, int position, FoundsViewHolder holder);
    }

    /**
     * Its fields are private, yet bindView can reach them because the holder is nested inside the
     * adapter.
     */
    public static class FoundsViewHolder extends RecyclerView.ViewHolder {
        //背景
        private final SimpleDraweeView avatarView;
        //有效期
        private final TextView validityView;
        //购买按钮
        private final ImageView operationView;
        //领取成功
        private final ImageView receivedView;

        //领取
        private final LinearLayout pickUpLayout;
        //领取的猪币
        private final TextView pickUpCoinView;

        public FoundsViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_name_founds);
            validityView = (TextView) itemView.findViewById(R.id.tv_validity_period_founds);
            operationView = (ImageView) itemView.findViewById(R.id.iv_operation_founds);
            pickUpLayout = (LinearLayout) itemView.findViewById(R.id.rel_pick_up_rewardfound);
            pickUpCoinView = (TextView) itemView.findViewById(R.id.tv_pick_up_pigcoin);
            receivedView = (ImageView) itemView.findViewById(R.id.iv_have_receive_found);
        }
    }

    /**
     * 购买基金
     */
    private void buyFund(String base, final Context context, final int position) {
        // Builds the buy request with base as its one parameter; a failed request is only logged.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "game/buyfund")
                .addParams("base", base)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo2(TAG, "onError: -->>buyFounds" + e.getMessage());
            }

            // Called from onResponse with the body cast to String; an empty body is ignored.
            public void handleResponse(String response) {
                LogUtils.logInfo2(TAG, "onResponse: -->>buyFounds" + response);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // optInt gives 0 when code is missing, so such a reply falls through to
                        // the message toast.
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        FundBean fund = new FundBean();
                        if (code == 200) {
                            Toast.makeText(PigTvApp.getAppContext(), "购买成功", Toast.LENGTH_SHORT).show();
                            // The fund fields are read with getInt and getBoolean, so a missing
                            // field throws and the catch below drops the rest of the reply,
                            // leaving the list unchanged.
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONObject fundJson = data.getJSONObject("fund");
                            fund.setId(fundJson.getInt("id"));
                            fund.setUid(fundJson.getInt("uid"));
                            fund.setBase(fundJson.getInt("base"));
                            fund.setCreatetm(fundJson.getInt("createtm"));
                            fund.setEndtm(fundJson.getInt("endtm"));
                            fund.setLasttm(fundJson.getInt("lasttm"));
                            fund.setGet(fundJson.getInt("get"));
                            fund.setCanget(fundJson.getBoolean("canget"));
                            fund.setCangetvalue(fundJson.getInt("cangetvalue"));
                            fund.setCountLeft(fundJson.getInt("countLeft"));
                            // The new item keeps the image fields and base of the item at position
                            // and carries the returned fund, so that row switches from the buy
                            // button to the fund view.
                            FoundBean.DataBean.FoundsListBean fundsListBean = new FoundBean.DataBean.FoundsListBean();
                            fundsListBean.setFund(fund);
                            fundsListBean.setBak(founds.get(position).getBak());
                            fundsListBean.setBtn1(founds.get(position).getBtn1());
                            fundsListBean.setBtn2(founds.get(position).getBtn2());
                            fundsListBean.setBase(founds.get(position).getBase());
                            founds.set(position, fundsListBean);

                            LogUtils.logInfo2(TAG, "购买" + founds.toString());
                            // A full refresh re-binds every row, so each listener captures its
                            // current position again.
                            notifyDataSetChanged();
                        } else if (code == 4001 | code == 4000) {
                            LogUtils.logInfo2(TAG, "onResponse: -->>buyFounds" + code);
                            //充值
                            showBalanceDialog(FoundsListAdapter.this.context);
                        } else {
                            Toast.makeText(PigTvApp.getAppContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
        });
    }

    /**
     * 领取基金
     */
    private void takeFund(String base, final int position) {
        // Mirrors buyFund against the collect endpoint, except that every code other than 200
        // shows the server message; there is no top-up dialog here.
        LogUtils.logInfo2(TAG,"及时领取" + base);
        SimpleRequestHelper.get().url(Api.getBaseURL() + "game/taketodayfund")
                .addParams("base", base)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo2(TAG, "onError: -->>takeFounds" + e.getMessage());
            }

            public void handleResponse(String response) {
                LogUtils.logInfo2(TAG, "onResponse: -->>takeFounds" + response);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        FundBean fund = new FundBean();
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        // The returned fund replaces the item, so when the server now reports
                        // canget as false the row swaps its collect area for the received mark.
                        if (code == 200) {
                            Toast.makeText(PigTvApp.getAppContext(), "领取成功", Toast.LENGTH_SHORT).show();
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONObject fundJson = data.getJSONObject("fund");
                            fund.setId(fundJson.getInt("id"));
                            fund.setUid(fundJson.getInt("uid"));
                            fund.setBase(fundJson.getInt("base"));
                            fund.setCreatetm(fundJson.getInt("createtm"));
                            fund.setEndtm(fundJson.getInt("endtm"));
                            fund.setLasttm(fundJson.getInt("lasttm"));
                            fund.setGet(fundJson.getInt("get"));
                            fund.setCanget(fundJson.getBoolean("canget"));
                            fund.setCangetvalue(fundJson.getInt("cangetvalue"));
                            fund.setCountLeft(fundJson.getInt("countLeft"));
                            FoundBean.DataBean.FoundsListBean fundsListBean = new FoundBean.DataBean.FoundsListBean();
                            fundsListBean.setBak(founds.get(position).getBak());
                            fundsListBean.setBtn1(founds.get(position).getBtn1());
                            fundsListBean.setBtn2(founds.get(position).getBtn2());
                            fundsListBean.setBase(founds.get(position).getBase());
                            fundsListBean.setFund(fund);
                            founds.set(position, fundsListBean);
                            LogUtils.logInfo2(TAG,"领取" + founds.toString());
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(PigTvApp.getAppContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
        });
    }

    /**
     * 余额不足
     */
    private void showBalanceDialog(final Context context) {
        // Closes any dialog still showing so only one is on screen. The field is then pointed
        // at the new dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        // The button listeners read the dialog field when tapped, which by then holds this dialog.
        dialog = new IdentityDialog.Builder(context)
                .setMessage("余额不足，请充值")
                .setOkButton("去充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Opens the balance screen from the given context after closing the
                        // dialog.
                        Intent intent = new Intent(context, BalanceActivity.class);
                        context.startActivity(intent);
                    }
                }).setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show();
    }
}
