/*
 * Shows the details of an envelope: sender avatar and nick, blessing and total, a summary of
 * counts and coins claimed, and a one-column list of claim entries taken from the RedBagListBean.
 * build needs setEnvelop and setBagList first and reads both without null checks. status decides
 * whether the amount row and the tip are shown. Closing calls RedBagManager.processNext. Unlike
 * the grab and anchor popups, this dialog has no timed close.
 */
package com.callavo.pigtv.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.RedBagListBean;
import com.callavo.pigtv.bean.RedEnvelop;
import com.callavo.pigtv.common.adapter.RedBagAdapter;
import com.callavo.pigtv.common.util.RedBagManager;
import com.callavo.pigtv.common.widget.RecyclerDividerDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * @apiNote 查看红包详情弹窗
 */
public class RedBagDetailDialog extends Dialog {
    public static class RedBagDetailDialogBuilder {
        private Context context;
        private RedEnvelop envelope;
        private RedBagListBean bagList;
        private boolean cancelable = false;
        private RedBagDetailDialog dialog;
        /**
         * FLAG_ON shows the amount row and the tip, and FLAG_OFF hides them. Any other value skips
         * both branches and leaves them as the layout declares. Outside this class the flags are
         * the ints 1 and 2.
         */
        private int status = FLAG_ON;

        public RedBagDetailDialogBuilder(Context context) {
            this.context = context;
        }

        public RedBagDetailDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public RedBagDetailDialogBuilder setEnvelop(RedEnvelop envelop) {
            this.envelope = envelop;
            return this;
        }

        public RedBagDetailDialogBuilder setBagList(RedBagListBean bagList) {
            this.bagList = bagList;
            return this;
        }

        public RedBagDetailDialogBuilder setStatus(int status) {
            this.status = status;
            return this;
        }

        public RedBagDetailDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Created once per builder, so cancelable counts only on the first build.
            if (dialog == null) {
                dialog = new RedBagDetailDialog(context, R.style.Dialog);
                dialog.setCancelable(cancelable);
            }
            View layout = inflater.inflate(R.layout.dialog_redbag_all_second, null);
            ImageView closeView = (ImageView) layout.findViewById(R.id.iv_red_all_close);
            CircleImageView icon = (CircleImageView) layout.findViewById(R.id.iv_red_all_sender_icon);
            TextView name = (TextView) layout.findViewById(R.id.tv_red_all_sender_name);
            LinearLayout ll_red_all_money = (LinearLayout) layout.findViewById(R.id.ll_red_all_money);
            TextView sayText = (TextView) layout.findViewById(R.id.tv_red_all_sender_say);
            TextView moneyText = (TextView) layout.findViewById(R.id.tv_red_all_money);
            TextView tipText = (TextView) layout.findViewById(R.id.tv_red_all_tip);
            TextView countText = (TextView) layout.findViewById(R.id.tv_red_all_count);
            RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.lv_red_all);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing advances RedBagManager to its next item. There is no timed close to
                    // remove here.
                    dialog.dismiss();
                    RedBagManager.processNext();
                }
            });

            if (TextUtils.isEmpty(envelope.getAvatar())) {
                Picasso.with(context).load(R.drawable.ic_menu_default).into(icon);
            } else {
                Picasso.with(context).load(envelope.getAvatar()).placeholder(R.drawable.ic_menu_default).into(icon);
            }
            name.setText(envelope.getNick());
            if (status == FLAG_ON) {
                ll_red_all_money.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
            } else if (status == FLAG_OFF) {
                ll_red_all_money.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
            }
            moneyText.setText(envelope.getTotal());
            sayText.setText(envelope.getBless());
            // For example, getCount 3, sendCount 10, getMoney 50 and sendMoney 200 give
            // 已领取3/10个，共50/200猪币: claimed over sent, first for envelopes, then for coins.
            countText.setText("已领取" + bagList.getGetCount() + "/" + bagList.getSendCount() + "个，共" +
                    bagList.getGetMoney() + "/" + bagList.getSendMoney() + "猪币");
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // A vertical grid with a span of 1 lays the entries out as a plain list. Over-scroll
            // effects are turned off above.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // Tells the RecyclerView that changes in adapter content do not change its own size.
            recyclerView.setHasFixedSize(true);
            RedBagAdapter adapter = new RedBagAdapter(context, bagList.getRedBagBeanList());
            recyclerView.setAdapter(adapter);
            // Adds a divider of size 1 in the auth_management_bg_white colour. The RecyclerView
            // comes from a freshly inflated layout, so decorations do not pile up across builds.
            RecyclerDividerDecoration decoration = new RecyclerDividerDecoration(0);
            decoration.setDividerSize(1);
            decoration.setDividerColor(context.getResources().getColor(R.color.auth_management_bg_white));
            recyclerView.addItemDecoration(decoration);
            dialog.setContentView(layout);
            return dialog;
        }

        public boolean isShowing() {
            // Null-safe, so it returns false before the first build.
            if (dialog == null) {
                return false;
            } else {
                return dialog.isShowing();
            }
        }

        public void dismissDialog() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    private Context context;
    private static final int FLAG_ON = 1;//显示领取金额
    private static final int FLAG_OFF = 2;//隐藏领取金额

    public RedBagDetailDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public RedBagDetailDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

}
