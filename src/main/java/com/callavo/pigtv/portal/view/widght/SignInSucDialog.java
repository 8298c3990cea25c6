/*
 * Shows the rewards earned by a sign-in, with the continuous-day count in the heading, a close
 * icon and a link to the task page. rewards and continuousDays come from the constructor and are
 * read in onCreateView, which hands rewards to the inner adapter for a vertical list. Each row's
 * name comes from the reward map or, failing that, from the gift registry by gift id.
 */
package com.callavo.pigtv.portal.view.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.GiftManager;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.portal.view.TaskFragment;

import java.util.List;
import java.util.Map;

/**
 * The lint check is suppressed because of the constructor that takes arguments. rewards and
 * continuousDays exist only on the instance built with them, so one that the system re-creates
 * through the no-arg constructor closes in onCreateView.
 */
@SuppressLint("ValidFragment")
public class SignInSucDialog extends DialogFragment {
    private SignInSucRewardAdapter rewardAdapter;
    private List<Map<String, String>> rewards;
    private int continuousDays;

    public SignInSucDialog() {
    }

    public SignInSucDialog(List<Map<String, String>> rewards, int continuousDays) {
        this.rewards = rewards;
        this.continuousDays = continuousDays;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.CustomDialogFragment);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.logInfo("pig_sign_in_suc_dialog", "onCreateView");
        // The check uses savedInstanceState rather than the fields, so on first creation even an
        // empty or null reward list still shows the dialog.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        // The window is asked for no title here as well as through STYLE_NO_TITLE in onCreate.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.dialog_sign_in_suc, null);
        TextView tvRewardDays = (TextView) root.findViewById(R.id.tv_continuous_day);
        RecyclerView rewardView = (RecyclerView) root.findViewById(R.id.rv_sign_in_rewards);
        TextView tvJumpTask = (TextView) root.findViewById(R.id.tv_jump_task);
        ImageView ivClose = (ImageView) root.findViewById(R.id.iv_close);

        // continuousDays goes straight into the heading text.
        tvRewardDays.setText("连续签到" + continuousDays + "天");
        rewardView.setHasFixedSize(true);
        rewardView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rewardAdapter = new SignInSucRewardAdapter(getContext(), rewards);
        rewardView.setAdapter(rewardAdapter);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logInfo("pig_sign_in_suc_dialog", "click close");
                SignInSucDialog.this.dismiss();
            }
        });
        tvJumpTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logInfo("pig_sign_in_suc_dialog", "click jump to task");
                // The task page opens only when the host is a BaseActivity; the dialog closes
                // either way.
                if(getActivity() instanceof BaseActivity) {
                    ((BaseActivity)getActivity()).startFragmentForCode(TaskFragment.class, null, true, 0);
                }
                SignInSucDialog.this.dismiss();
            }
        });
        return root;
    }

    /**
     * Lists one row per reward map, each showing a name and a "+count unit" label.
     */
    class SignInSucRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Map<String, String>> rewards;
        private Context context;

        public SignInSucRewardAdapter(Context context, List<Map<String, String>> rewards){
            this.context = context;
            this.rewards = rewards;

        }
        public void updateRewards(List<Map<String, String>> rewards) {
            this.rewards = rewards;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_sign_in_suc_dialog, parent, false);
            return new SignInSucRewardHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SignInSucRewardHolder h = (SignInSucRewardHolder)holder;
            // A non-empty name is used as it is; only an empty name with a non-empty gid triggers
            // the gift lookup.
            String rewardName = rewards.get(position).get("name");
            try{
                if(StringUtils.isEmpty(rewardName) && !StringUtils.isEmpty(rewards.get(position).get("gid"))){
                    // gid "12" becomes key 12 in the gift map, and the row shows that gift's name.
                    // A non-numeric gid, a failed lookup or a wrong type throws, and the catch
                    // below leaves the name empty.
                    Integer giftId = Integer.parseInt(rewards.get(position).get("gid"));
                    rewardName = ((GiftBean) GiftManager.getInstance().getGiftMap().get(giftId)).getName();
                }
            }catch (Exception e){
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
                rewardName = "";
            }
            h.rewardName.setText(rewardName);
            // count and unit are joined as they are, without parsing, so count "5" with unit
            // "gold" shows "+5 gold".
            String rewardTitle = "+" + rewards.get(position).get("count") + " " + rewards.get(position).get("unit");
            h.rewardCount.setText(rewardTitle);

        }

        @Override
        public int getItemCount() {
            return rewards!=null ? rewards.size() : 0;
        }

        /**
         * Colors from the first character up to, but not including, the last one, so "abc" has
         * "ab" colored and "c" left plain. Null or empty input gives an empty SpannableString.
         */
        private SpannableString buildHighlight(String content) {
            SpannableString s;
            if (StringUtils.isEmpty(content)) {
                s = new SpannableString("");
            } else {
                s = new SpannableString(content);
                ForegroundColorSpan span_color = new ForegroundColorSpan(Color.parseColor("#ff2d55"));
                s.setSpan(span_color, 0, content.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return s;
        }
    }

    /**
     * Holds the name and count views of one item_sign_in_suc_dialog row.
     */
    class SignInSucRewardHolder extends RecyclerView.ViewHolder{
        public TextView rewardName;
        public TextView rewardCount;

        public SignInSucRewardHolder(View view){
            super(view);
            rewardName = (TextView) view.findViewById(R.id.tv_reward_name);
            rewardCount = (TextView) view.findViewById(R.id.tv_reward_count);
        }
    }
}
