/*
 * Shows a dialog that lists items fetched from the server in a horizontal list and shows a large
 * image for the chosen item. Builder.build registers the builder with the ClientHolder client,
 * starts the fundinfo request, inflates the layout at full screen width and two thirds of the
 * screen height, and wires the adapter, item taps and close button. When the response arrives, the
 * parsed list goes to the adapter, and each item's bak value fills the static bakList, which picks
 * the first image shown. Dismissing the dialog unregisters the builder.
 */
package com.callavo.pigtv.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.live.FoundBean;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.live.adapter.FoundsListAdapter;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.common.util.DensityUtil;
import com.callavo.pigtv.portal.view.widght.SpaceItemDecoration;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

/**
 * Thin Dialog subclass: both constructors pass straight to Dialog, and dismiss only calls super.
 */
public class FundsDialog  extends Dialog {
    public FundsDialog(Context context, int theme) {
        super(context, theme);
    }

    public FundsDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * A Builder keeps the views and adapter of the dialog it last built in its fields. A second
     * build call replaces them, and the response callback reads whichever adapter and infoImage
     * are set when it runs.
     */
    public  static class Builder {

        private  Context context;
        private static String TAG = FundsDialog.class.getSimpleName();
        private RecyclerView recyclerView;
        private SimpleDraweeView infoImage;
        private ImageView closeButton;
        private FundsDialog dialog;
        private FoundsListAdapter adapter;
        /**
         * Static, so it is shared by every Builder; it is cleared before each load fills it.
         */
        private static ArrayList<String> bakList = new ArrayList<>();
        /**
         * Handed to the adapter when it is created. The response reaches the adapter through
         * updateFounds, not through this list.
         */
        private ArrayList<FoundBean.DataBean.FoundsListBean> foundsList = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Starts the request before the views exist. showFounds uses adapter and infoImage, which
         * are only assigned further down in this method.
         */
        public FundsDialog build() {
            // Paired with the unregister in the dismiss listener. Every build call registers this
            // builder again, so every dialog it returns has to be dismissed.
            ClientHolder.getClient().register(this);
            loadFounds();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new FundsDialog(context, R.style.Dialog);
            // Touches outside the window do not dismiss the dialog; the close button below calls
            // dismiss.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.dialog_founds, null);
            recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_founds);
            infoImage = (SimpleDraweeView) layout.findViewById(R.id.iv_info_founds);
            closeButton = (ImageView) layout.findViewById(R.id.iv_close_founds);
            int width = DensityUtil.getScreenWidth(context);
            // Two thirds of DensityUtil.getScreenHeight, rounded up by the integer division. For
            // example, 1920 gives 1920 - 640 = 1280 and 1000 gives 1000 - 333 = 667.
            int height = DensityUtil.getScreenHeight(context) - DensityUtil.getScreenHeight(context) / 3;
            // The same params size both the inflated root and its slot in the dialog window.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
            layout.setLayoutParams(params);

            dialog.addContentView(layout, params);

            // Dialog.cancel goes through dismiss, so this listener runs whether the dialog is
            // closed by the close button or cancelled.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ClientHolder.getClient().unregister(Builder.this);
                }
            });
            adapter = new FoundsListAdapter(context,foundsList);
            recyclerView.setAdapter(adapter);
            // Items scroll sideways. The y70 dimension, in pixels, is passed to
            // SpaceItemDecoration as the spacing.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            int spacing = context.getResources().getDimensionPixelSize(R.dimen.y70);
            recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
            // A tap loads that item's bak image into the large view and moves the adapter's
            // selected position to it. notifyDataSetChanged rebinds every row against the new
            // position.
            adapter.setListener(new FoundsListAdapter.FoundsItemListener() {
                @Override
                public void onFoundClick(FoundBean.DataBean.FoundsListBean bean, int position, FoundsListAdapter.FoundsViewHolder holder) {
                    LogUtils.logInfo2(TAG, "点击item" + bean.getBak());
                    ImageLoader.loadImage(bean.getBak(), infoImage);
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return dialog;
        }

        private void loadFounds(){
            // GET of game/fundinfo relative to the Api base URL. The body is handled in
            // showFounds.
            SimpleRequestHelper.get().url(Api.getBaseURL()+"game/fundinfo").build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    showFounds(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    LogUtils.logInfo2(TAG, "onError: -->>" + "infoMyFounds" + e.getMessage());
                }


                public void showFounds(String response) {
                    LogUtils.logInfo2(TAG, "onResponse: -->>" + "infoMyFounds" + response);
                    // A null or empty body is ignored. A parse error, or a missing data object or
                    // list, ends in the catch and is only logged.
                    if (!TextUtils.isEmpty(response)) {
                        try {

                            Gson gson = new Gson();
                            FoundBean foundBean = gson.fromJson(response, FoundBean.class);
                            ArrayList<FoundBean.DataBean.FoundsListBean> list = foundBean.getData().getList();
                            // updateFounds gives the adapter the new list before
                            // notifyDataSetChanged redraws it.
                            adapter.updateFounds(list);
                            adapter.notifyDataSetChanged();
                            bakList.clear();
                            for(int i=0;i<list.size();i++){
                                String bak = list.get(i).getBak();
                                bakList.add(bak);

                            }
                            if (!bakList.isEmpty()) {
                                // Math.min picks index 1 when there are two or more items and
                                // index 0 when there is exactly one. For example, size 5 gives
                                // min(1, 4) = 1 and size 1 gives min(1, 0) = 0.
                                ImageLoader.loadImage(bakList.get(Math.min(1, bakList.size() - 1)), infoImage);
                            }
                        } catch (Exception e) {
                            LogUtils.logInfo2(TAG, "onResponse: -->>" + "infoMyFounds" + e.getMessage());
                        }
                    }
                }
            });
        }
    }


}
