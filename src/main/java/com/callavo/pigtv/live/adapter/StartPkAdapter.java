/*
 * Shows pending PK invitations in a RecyclerView, one row per list entry, with avatar, nickname,
 * anchor level, format, relative invite time and a type badge. A row's button either cancels the
 * user's own invitation after a confirmation dialog or accepts someone else's at once, both
 * through sendPkAction. On a 200 response sendPkAction posts a LiveEvent and dismisses the dialog,
 * which is held in a field shared by showCancelDialog and the request callback. Tapping the avatar
 * opens that user's portal.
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
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.pk.StartPkBean;
import com.callavo.pigtv.bean.response.BaseResponse;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.portal.view.PortalActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

public class StartPkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<StartPkBean.DataBean.ListBean> items;
    private Context context;
    /**
     * The most recent cancel dialog; it is replaced on each showCancelDialog call and dismissed
     * either by its cancel button or after a successful request.
     */
    private IdentityDialog dialog;

    public StartPkAdapter(Context context, List<StartPkBean.DataBean.ListBean> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout; attachToRoot is false because RecyclerView
        // adds the view itself.
        View itemView = inflater.inflate(R.layout.item_startpk, parent, false);
        return new StartPkHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever returns StartPkHolder, so this check passes for every
        // holder this adapter creates.
        if (holder instanceof StartPkHolder) {
            // The avatar is loaded only when the URL is non-null and non-empty; no image call is
            // made otherwise.
            if (items.get(position).getFromHeadpic() != null && !items.get(position).getFromHeadpic().isEmpty()) {
                ImageLoader.loadImage(items.get(position).getFromHeadpic(), ((StartPkHolder) holder).headImage);
            }
            ((StartPkHolder) holder).nameText.setText(items.get(position).getfromNickName());
            ((StartPkHolder) holder).durationText.setText("赛制：" + items.get(position).getDuration());
            ((StartPkHolder) holder).timeText.setText("时间：" + DateUtils.formatRelativeTime(items.get(position).getInvitetime() * 1000L));
            // The anchor level is mapped to its badge drawable through the LevelIcons singleton.
            int getfromAnchorLevel = items.get(position).getfromAnchorLevel();
            ((StartPkHolder) holder).levelIcon.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(getfromAnchorLevel));
            //如果我发起取消就取消，如果我接收就是接收
            if (items.get(position).isMyPking()) {
                ((StartPkHolder) holder).actionButton.setBackgroundResource(R.drawable.shape_pk_cancel);
                ((StartPkHolder) holder).actionButton.setText("取消");
            } else {
                ((StartPkHolder) holder).actionButton.setBackgroundResource(R.drawable.shape_pk_agree);
                ((StartPkHolder) holder).actionButton.setText("接受");
            }

            // The roulette flag (1) takes priority over type, so a roulette PK gets the pink badge
            // whatever its type; otherwise type 1 gives the full-site badge and any other value
            // the targeted one.
            if (items.get(position).getIsroulette() == 1) {
                ((StartPkHolder) holder).typeText.setBackgroundResource(R.drawable.shape_pk_game);
                ((StartPkHolder) holder).typeText.setTextColor(context.getResources().getColor(R.color.color_ff3196));
                ((StartPkHolder) holder).typeText.setText("整蛊");
            } else {
                if (items.get(position).getType() == 1) {
                    ((StartPkHolder) holder).typeText.setBackgroundResource(R.drawable.shape_pk_quanzhan);
                    ((StartPkHolder) holder).typeText.setTextColor(context.getResources().getColor(R.color.color_febe25));
                    ((StartPkHolder) holder).typeText.setText("全站");
                } else {
                    ((StartPkHolder) holder).typeText.setBackgroundResource(R.drawable.shape_pk_type);
                    ((StartPkHolder) holder).typeText.setTextColor(context.getResources().getColor(R.color.color_00b7ee));
                    ((StartPkHolder) holder).typeText.setText("指定");
                }
            }
            ((StartPkHolder) holder).actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For the user's own invitation (isMyPking true) the confirmation dialog is
                    // shown first; otherwise the request goes out immediately, and since isMyPking
                    // is false sendPkAction picks the accept endpoint.
                    if (items.get(position).isMyPking()) {
                        showCancelDialog(position);
                    } else {
                        sendPkAction(items.get(position).getPkid(), items.get(position).isMyPking());
                    }
                }
            });
            ((StartPkHolder) holder).headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a minimal UserInfo from the row's uid, avatar and nickname; the uid
                    // becomes a string by concatenation, e.g. 1024 becomes "1024".
                    UserInfo info = new UserInfo();
                    info.setUid("" + items.get(position).getFromUid());
                    info.setHeadimage(items.get(position).getFromHeadpic());
                    info.setNickname(items.get(position).getfromNickName());
                    openUserPortal(info);
                }
            });
        }
    }

    /**
     * Asks for confirmation before cancelling the invitation at position. OK sends the cancel
     * request but leaves the dialog open; the request callback closes it only on a 200 response.
     * The cancel button just dismisses it.
     */
    private void showCancelDialog(final int position) {
        IdentityDialog.Builder builder = new IdentityDialog.Builder(context);
        builder.setTitle("友情提示").setMessage("取消等于认输,会受惩罚的哦!!!").setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isMyPking is true for this row, so sendPkAction takes the cancel endpoint.
                sendPkAction(items.get(position).getPkid(), items.get(position).isMyPking());
            }
        }).setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Stored in the field so both the cancel button and sendPkAction's success path can
        // dismiss it.
        dialog = builder.build();
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // items must be non-null; its size is read directly.
        return items.size();
    }

    /**
     * Caches the row's views once per inflated layout so binding avoids repeated findViewById
     * lookups.
     */
    class StartPkHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView headImage;
        private TextView actionButton;
        private TextView durationText;
        private TextView nameText;
        private TextView typeText;
        private TextView timeText;
        private ImageView levelIcon;

        public StartPkHolder(View itemView) {
            super(itemView);
            headImage = (SimpleDraweeView) itemView.findViewById(R.id.startPK_headimg);
            actionButton = (TextView) itemView.findViewById(R.id.tv_startPK_agree);
            durationText = (TextView) itemView.findViewById(R.id.tv_type_time);
            nameText = (TextView) itemView.findViewById(R.id.tv_startpk_name);
            typeText = (TextView) itemView.findViewById(R.id.tv_startPk_type);
            timeText = (TextView) itemView.findViewById(R.id.tv_startPK_time);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_pk_level);
        }
    }

    /**
     * 打开一个别人的Portal
     */
    void openUserPortal(UserInfo info) {
        // The UserInfo travels as the "userInfo" extra, so PortalActivity has to read it under
        // that key.
        Intent intent = new Intent(context, PortalActivity.class);
        intent.putExtra("userInfo", info);
        context.startActivity(intent);
    }

    /**
     * 接收或取消挑战
     */

    private void sendPkAction(int pkId, final boolean isCancel) {
        // isCancel selects the endpoint: true uses pk/invite/cancel, false uses pk/accept; either
        // way only the pkid parameter is sent.
        String requestUrl;
        if (isCancel) {
            requestUrl = "pk/invite/cancel";
        } else {
            requestUrl = "pk/accept";
        }

        SimpleRequestHelper
                .get()
                .url(Api.getBaseURL() + requestUrl)
                .addParams("pkid", pkId + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.logInfo2("--------", "onResponse: -->>requestPKLog" + response);
                        // An empty or null body does nothing: no event, no toast, and the dialog
                        // stays open.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                Gson gson = new Gson();
                                // Only code and message are read from BaseResponse; malformed JSON
                                // throws into the catch below.
                                BaseResponse liveResponse = gson.fromJson(response, BaseResponse.class);
                                // On code 200 this posts LiveEvent.PK_ACTION_DONE on the shared
                                // client, closes the cancel dialog if one exists, and shows a
                                // toast for the action. Any other code shows the server's message.
                                if (liveResponse.getCode() == 200) {
                                    LiveEvent event = new LiveEvent(LiveEvent.PK_ACTION_DONE);
                                    ClientHolder.getClient().post(event);
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    if (isCancel) {
                                        Toast.makeText(context, "取消PK", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "开始PK", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, liveResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Any parse or handling failure, including one thrown while
                                // posting the event, is logged and reported with a generic failure
                                // toast.
                                LogUtils.logInfo2("--------", "onResponse: -->>requestPKLogparse" + e);
                                Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Network failures are only logged; the user sees no toast and an open
                        // dialog stays open.
                        LogUtils.logInfo2("--------", "onResponse: -->>requestPKLogerror");
                    }
                });
    }
}
