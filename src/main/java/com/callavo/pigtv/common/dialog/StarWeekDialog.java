/*
 * Shows a dialog listing weekly ranking entries for one user, loaded through
 * GiftRequest.getZhouXinPerson. setUserInfo must be called before create(), which builds the
 * dialog once, inflates a new layout on each call, shows the user's avatar and starts the first
 * load. loadData hides the list behind a loading label until the request answers, and the refresh
 * button runs it again. The close button dismisses the dialog, and the detail button opens
 * HuoDongWebViewActivity with a fixed url extra.
 */
package com.callavo.pigtv.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.adapter.StarWeekAdapter;
import com.callavo.pigtv.common.widget.TopSpacingDecoration;
import com.callavo.pigtv.live.view.HuoDongWebViewActivity;
import com.callavo.pigtv.net.GiftRequest;

import java.util.List;

public class StarWeekDialog extends Dialog {


    /**
     * Static nested class, so a Builder can be made from a Context alone, without an existing
     * StarWeekDialog.
     */
    public static class Builder {
        private StarWeekDialog dialog;
        private RecyclerView recyclerView;
        private TextView loadingView;
        private boolean cancelable = false;
        /**
         * Required before create(): its head image is read there, and its uid is read on every
         * load.
         */
        private UserInfo userInfo;
        private StarWeekAdapter adapter;

        private LinearLayoutManager layoutManager;

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public StarWeekDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            // instantiate the dialog with the custom Theme
            if (dialog == null) {
                dialog = new StarWeekDialog(context, R.style.Dialog);
                // Consumes every key event. Back dismisses only on its first press, ignoring
                // auto-repeat, and only when the dialog was built cancelable.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (cancelable && keyCode == KeyEvent.KEYCODE_BACK
                                && event.getRepeatCount() == 0) {
                            dialog.dismiss();
                        }
                        return true;
                    }
                });
                dialog.setCancelable(cancelable);
                // Dialog turns cancelable on when this is true, so it follows the cancelable
                // setting passed to the Builder.
                dialog.setCanceledOnTouchOutside(cancelable);

            }

            // The view fields are reassigned from this new layout, so loadData and the adapter
            // work on the views from the most recent create().
            View layout = inflater.inflate(R.layout.dialog_starweek, null);

            ImageView close = (ImageView) layout.findViewById(R.id.iv_starweek_close);
            ImageView avatar = (ImageView) layout.findViewById(R.id.iv_starweek_avatar);
            TextView detail = (TextView) layout.findViewById(R.id.tv_starweek_4detail);
            TextView refresh = (TextView) layout.findViewById(R.id.tv_starweek_refresh);

            loadingView = (TextView) layout.findViewById(R.id.tv_starweek_loading);
            recyclerView = (RecyclerView) layout.findViewById(R.id.rv_starweek_content);
            // Vertical and not reversed, so entries are listed top to bottom in adapter order.
            layoutManager = new LinearLayoutManager(recyclerView.getContext(),
                    LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);


            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel after dismiss still runs a cancel listener, if one is set.
                    dialog.dismiss();
                    dialog.cancel();
                }
            });

            detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HuoDongWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "http://www.liveshow.example/activity/zhouPK/index.html");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the full load, hiding the list again until the request answers.
                    loadData();
                }
            });

            // An empty head image URL falls back to the default icon; otherwise the same icon
            // shows while the image loads.
            if (TextUtils.isEmpty(userInfo.getHeadimage())) {
                Picasso.with(context).load(R.drawable.ic_menu_default).into(avatar);
            } else {
                Picasso.with(context).load(userInfo.getHeadimage())
                        .placeholder(R.drawable.ic_menu_default).into(avatar);
            }

            // Starts with no data; entries arrive only from a successful load.
            adapter = new StarWeekAdapter(context, null);

            // 设置adapter
            recyclerView.setAdapter(adapter);
            // The y10 dimension, in pixels, is applied as top spacing to the list items through
            // TopSpacingDecoration.
            int spacingInPixels = context.getResources().getDimensionPixelSize(R.dimen.y10);
            recyclerView.addItemDecoration(new TopSpacingDecoration(spacingInPixels));


            // The first load starts before the content view is set; its callbacks only touch views
            // already found in this layout.
            loadData();

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Every outcome hides the loading label and shows the list again. Only a success with a
         * non-null list replaces the adapter data. After a failure or a null list, the entries
         * from the last good load stay on screen, or the list stays empty if there was none.
         */
        private void loadData() {
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            GiftRequest.getZhouXinPerson(userInfo.getUid(), new GiftRequest.CallBack() {
                @Override
                public void success(Object t, Object obj) {
                    List weeks = (List) t;
                    if(weeks != null) {
                        adapter.setStarWeeks(weeks);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void neterror(int code, String err) {
                    recyclerView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void error(int code) {
                    recyclerView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Both this and dismiss need create() first, since dialog is null until then.
         */
        public boolean isShowing() {
            return dialog.isShowing();
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }

    public StarWeekDialog(Context context) {
        super(context);
        this.context = context;

        // 设置window属性
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private Context context;

    public StarWeekDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

        // 设置window属性
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
