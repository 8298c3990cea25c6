/*
 * Builds a two-tab dialog that shows an activity's description, a summary line and a rank list
 * fetched for the given activity id. The builder owns every view and the list behind the adapter.
 * create() starts the rank request, inflates and wires the layout, and opens on the log tab. The
 * request callback fills the texts, appends to the shared list and refreshes the adapter, but only
 * while the dialog is showing. switchTab needs the views that create() looks up, so it works only
 * after create().
 */
package com.callavo.pigtv.live.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.active.ActivitiesRank;
import com.callavo.pigtv.bean.response.ActivityPrizeResponse;
import com.callavo.pigtv.live.adapter.CornucopiaAdapter;
import com.callavo.pigtv.net.ActivityPrizeRequest;
import com.callavo.pigtv.common.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * des:幸运聚宝盆
 */

public class CornucopiaDialog extends Dialog {
    public CornucopiaDialog(Context context) {
        super(context);
    }

    public CornucopiaDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CornucopiaDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class CornucopiaDialogBuilder {
        private Context context;
        private TextView introduceTab;
        private TextView logTab;
        private RecyclerView logRecycler;
        private CornucopiaAdapter adapter;
        private ImageView closeButton;
        private TextView introduceDetailText;
        private TextView statsText;
        private CornucopiaDialog dialog;
        private LinearLayout introduceLayout;
        private LinearLayout logLayout;
        private String activityId;
        /**
         * Backs the adapter directly; the request callback appends into this same instance, so it
         * must not be replaced after create().
         */
        private List<ActivitiesRank> rankList = new ArrayList<>();

        public CornucopiaDialogBuilder(Context context, String activityId) {
            this.context = context;
            this.activityId = activityId;

        }

        public CornucopiaDialog create() {
            // Fires the rank request first. The callback touches dialog and the views, which
            // create() sets up before returning, and it applies data only while the dialog is
            // showing, so a result that arrives before show() is dropped.
            requestRank();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new CornucopiaDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_cornucopia, null, false);
            introduceTab = (TextView) layout.findViewById(R.id.tv_win_introduce);
            statsText = (TextView) layout.findViewById(R.id.tv_tongji);
            introduceLayout = (LinearLayout) layout.findViewById(R.id.ll_introduce);
            logLayout = (LinearLayout) layout.findViewById(R.id.ll_dialog_item);
            closeButton = (ImageView) layout.findViewById(R.id.iv_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            logRecycler = (RecyclerView) layout.findViewById(R.id.rv_win_log);
            logRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // The adapter is given rankList itself, so a later addAll followed by
            // notifyDataSetChanged shows the fetched ranks without passing a new list.
            adapter = new CornucopiaAdapter(context, rankList);
            logRecycler.setAdapter(adapter);
            logTab = (TextView) layout.findViewById(R.id.tv_win_log);
            logRecycler = (RecyclerView) layout.findViewById(R.id.rv_win_log);
            introduceTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(1);
                }
            });
            logTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(2);
                }
            });
            // Opens on the log tab: its label takes the highlight color and only the log section
            // is visible.
            switchTab(2);
            introduceDetailText = (TextView) layout.findViewById(R.id.tv_introduce_detail);
            // Fixes the content height at 485.5dp converted to pixels for the screen density, e.g.
            // roughly 1456px at density 3.0, while the width wraps content.
            int height = UiUtils.dp2px(context, 485.5f);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            layout.setLayoutParams(layoutParams);

            // The same params go to the view and to addContentView, so the dialog content keeps
            // the fixed height.
            dialog.addContentView(layout, layoutParams);
            return dialog;
        }

        /**
         * Tab 1 highlights the introduction label and shows its section, and tab 2 does the same
         * for the log; any other value changes nothing. Before create() the view fields are null,
         * so a call throws NullPointerException.
         */
        public void switchTab(int tab) {
            switch (tab) {
                case 1:
                    logTab.setTextColor(context.getResources().getColor(R.color.color_ad3746));
                    introduceTab.setTextColor(context.getResources().getColor(R.color.color_fcd521));
                    logLayout.setVisibility(View.GONE);
                    introduceLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    logTab.setTextColor(context.getResources().getColor(R.color.color_fcd521));
                    introduceTab.setTextColor(context.getResources().getColor(R.color.color_ad3746));
                    logLayout.setVisibility(View.VISIBLE);
                    introduceLayout.setVisibility(View.GONE);
                    break;
            }
        }

        private void requestRank() {
            ActivityPrizeRequest.getActivityRank(activityId, new ActivityPrizeRequest.CallBack() {
                @Override
                public void success(Object result) {
                    // Results that arrive while the dialog is not showing, e.g. after dismiss, are
                    // discarded and the list is left as it was.
                    if (dialog.isShowing()) {
                        ActivityPrizeResponse response = (ActivityPrizeResponse) result;
                        introduceDetailText.setText(response.getData().getActDes());
                        statsText.setText(response.getData().getSumDes());
                        // Appends rather than replaces, so the list grows with each response
                        // handled.
                        rankList.addAll(response.getData().getRank());
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void neterror(int code, String message) {

                }

                @Override
                public void error(int code) {

                }
            });
        }
    }
}
