/*
 * Keeps one content view for the fragment's whole life. When the view is recreated, it detaches
 * the existing tree from its old parent and returns it instead of inflating again. On each
 * onActivityCreated it calls bindContent on that tree and then sets initialized.
 */
package com.callavo.pigtv.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class MainBaseFragment extends BaseFragment {

    protected boolean initialized;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 复用已创建的视图，先从旧的父容器中移除
        if(contentView != null && contentView.getParent() != null){
            ((ViewGroup) contentView.getParent()).removeView(contentView);
            // Only a stored view that still has a parent takes this path; a stored view without a
            // parent falls through, and the base class builds a new one.
            return contentView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupContent(contentView);
    }

    protected void setupContent(ViewGroup contentView) {
        bindContent(contentView);
        // Becomes true after the first bindContent returns and stays true, since nothing here
        // resets it.
        initialized = true;
    }

    protected abstract void bindContent(ViewGroup contentView);
}
