/*
 * Lists the store's props in a vertical RecyclerView. loadData sets a linear layout manager and a
 * divider in the bg_search color, then requests the list from the mall/props/list path. On
 * success, the response, cast to a list of PropBean, is wrapped in a new StorePropAdapter.
 * Failures are ignored.
 */
package com.callavo.pigtv.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.PropBean;
import com.callavo.pigtv.common.adapter.StorePropAdapter;
import com.callavo.pigtv.common.widget.DividerItemDecoration;
import com.callavo.pigtv.net.StoreRequest;

import java.util.List;

/**
 * 商城-道具 Fragment
 */

public class PropFragment extends BaseFragment {

    /**
     * Holds the list from the latest successful response, which also backs the current adapter.
     */
    private List<PropBean> props;

    private StorePropAdapter adapter;
    private RecyclerView listView;

    @Override
    protected void initView(ViewGroup container) {
        super.initView(container);
        listView = (RecyclerView) container.findViewById(R.id.rv_list_content);
    }

    @Override
    protected void loadData() {
        LinearLayoutManager mgr = new LinearLayoutManager(getBaseActivity());
        listView.setLayoutManager(mgr);
        listView.addItemDecoration(new DividerItemDecoration(getBaseActivity(), 0, 1, getResources().getColor(R.color.bg_search)));//主要用于设置分割线间隔
        // The list only gets rows from this request; before it succeeds, the RecyclerView has no
        // adapter.
        loadProps();
    }


    private void loadProps() {

        StoreRequest.requestProps("mall/props/list", new StoreRequest.CallBack() {
            @Override
            public void success(Object data) {
                if (data != null) {
                    // The callback delivers an Object. This cast expects a List of PropBean, so a
                    // response of any other type would throw ClassCastException here.
                    props = (List<PropBean>) data;
                    if (props != null) {
                        // A new adapter is created for each successful response instead of
                        // updating the previous one.
                        adapter = new StorePropAdapter(getActivity(),props);
                        listView.setAdapter(adapter);
                    }
                }
            }

            // Network failures and error codes are both ignored, so a failed first load leaves the
            // list with no adapter and no rows.
            @Override
            public void neterror(int type, String message) {
            }

            @Override
            public void error(int code) {
            }
        });
    }




    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }
}
