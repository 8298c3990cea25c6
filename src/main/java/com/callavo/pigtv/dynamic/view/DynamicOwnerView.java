/*
 * Shows a menu view with delete and copy entries, inflated from view_dynamic_delete, for the owner
 * of a post and meant to sit inside a Dialog. The host passes the dialog through setDialog and a
 * callback through setOnItemClickListener, both optional. Either entry first dismisses the dialog.
 * Delete then reports TYPE_DELETE and copy reports TYPE_COPY, so the listener tells the two apart
 * only by the ActionType argument. setText relabels the delete entry.
 */
package com.callavo.pigtv.dynamic.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;

public class DynamicOwnerView extends FrameLayout {

    private OnItemClickListener listener;

    private Dialog dialog;

    private TextView deleteView;
    private TextView copyView;

    public DynamicOwnerView(Context context) {
        super(context);
        init();
    }

    public DynamicOwnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicOwnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DynamicOwnerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface OnItemClickListener {
        void onItemClick(ActionType actionType);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public enum ActionType {
        TYPE_DELETE, TYPE_COPY
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children to this FrameLayout, and
        // the returned view is this view, so bindViews looks the entries up in its own subtree.
        View view = inflate(getContext(), R.layout.view_dynamic_delete, this);
        bindViews(view);
    }

    private void bindViews(View view) {
        deleteView = (TextView) view.findViewById(R.id.tv_delete);
        copyView = (TextView) view.findViewById(R.id.tv_copy);

        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and each null check lets the
                // view work without a dialog or without a callback.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onItemClick(ActionType.TYPE_DELETE);
                }
            }
        });

        copyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog != null) {
                    dialog.dismiss();
                }

                // Only this entry reports TYPE_COPY, after the same dismiss-first order used by
                // delete.
                if (listener != null) {
                    listener.onItemClick(ActionType.TYPE_COPY);
                }
            }
        });
    }

    /**
     * Works only after init has bound deleteView; otherwise deleteView is null.
     */
    public void setText(String text) {
        deleteView.setText(text);
    }
}
