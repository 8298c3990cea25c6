/*
 * Shows the user's blacklist in a pull-to-refresh list and lets a long press remove an entry.
 * loadData builds the adapter over a list the fragment owns, fetches the entries from the server
 * and installs the long-press dialog. Each successful fetch clears and refills that list in place,
 * then notifies the adapter. Confirming the dialog sends an unset request with the entry's uid
 * and, on success, reloads the whole list. Load-more fetches nothing and only stops the refresh
 * indicator.
 */
package com.callavo.pigtv.portal.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.blacklist.BlackListBean;
import com.callavo.pigtv.bean.blacklist.BlackListCellBean;
import com.callavo.pigtv.common.ItemRenderer;
import com.callavo.pigtv.common.ListHolderAdapter;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.portal.view.widght.BlackListCellView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pig.core.Cell;
import pig.core.LoadMoreHandler;
import pig.list.remote.PagingTrigger;

public class BlackListFragment extends BaseFragment implements PagingTrigger, LoadMoreHandler {

    private SwipeListView swipeList;
    /**
     * Shared with the adapter by reference, so it is refilled in place with clear and addAll
     * instead of being replaced.
     */
    private List<BlackListCellBean> blackList;
    private BlackListAdapter adapter;

    /**
     * Kept in a field so the button listeners, created before the dialog is built, can dismiss it.
     * Each long press replaces it.
     */
    IdentityDialog dialog = null;


    @Override
    protected void loadData() {

        setTitleStyle(titleStyleGray);
        setMiddleTitle("黑名单");
        // The fragment acts as both refresh listener and load-more handler.
        swipeList.setOnRefreshListener(this);
        swipeList.setLoadMoreHandler(this);
        blackList = new ArrayList<BlackListCellBean>();
        adapter = new BlackListAdapter(blackList);
        swipeList.setAdapter(adapter);

        loadBlackList();

        swipeList.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                IdentityDialog.Builder builder = new IdentityDialog.Builder(getBaseActivity());
                builder.setMessage("确定要解除拉黑吗?");
                builder.setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                builder.setOkButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        removeFromBlackList(blackList.get(position).getUid());
                    }
                });
                dialog = builder.build();
                dialog.show();
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_black_list;
    }

    @Override
    protected void initView(ViewGroup container) {
        super.initView(container);
        swipeList = (SwipeListView) container.findViewById(R.id.swipeListView);
    }


    @Override
    public void onLoadMore() {

        // Requests no further page and only stops the refresh indicator.
        if (swipeList != null) {
            swipeList.setRefreshing(false);
        }
    }

    /**
     * Pulling the list down reloads it.
     */
    @Override
    public void onRefresh(){

        loadBlackList();
    }


    /**
     * Both the success and the error path dismiss the progress and stop refreshing. A body that
     * fails to parse, or a non-200 code, leaves the current entries unchanged.
     */
    public void loadBlackList() {
        LogUtils.logInfo("ssssss ====== ", blackList.size() + "    haha   ");

        showProgress(-1);
        SimpleRequestHelper.get().url(Api.getBaseURL() + "room/getblacklist").build().execute(new StringCallback() {
            @Override
            public void onResponse(String o) {
                handleResponse(o);
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                showToastRes(R.string.net_error);
                if (swipeList != null) {
                    swipeList.setRefreshing(false);
                }
            }

            public void handleResponse(String o) {
                dismissProgress();
                if (swipeList != null) {
                    swipeList.setRefreshing(false);
                }
                if (!TextUtils.isEmpty(o)) {
                    Gson gson = new Gson();
                    BlackListBean blackListBean;
                    try {
                        blackListBean = gson.fromJson(o, BlackListBean.class);
                    } catch (JsonParseException e) {
                        return;
                    }
                    if (200 == blackListBean.getCode()) {
                        BlackListBean.Data data = blackListBean.getData();
                        if (data != null && !data.equals("")) {

                            // The server's entries replace the old ones in place, and the adapter
                            // is notified of the change.
                            List<BlackListCellBean> blackListCell = data.getReturn();
                            blackList.clear();
                            blackList.addAll(blackListCell);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }


    /**
     * Shows no progress indicator. A 200 reply shows a success toast and reloads the list, any
     * other code shows an error toast, and a body that fails to parse is ignored.
     */
    public void removeFromBlackList(String uid) {
        SimpleRequestHelper.get().url(Api.getBaseURL() + "room/unsetblack")
                .addParams("dstuid", uid)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String o) {
                handleResponse(o);
            }

            @Override
            public void onError(Request request, Exception e) {

                showToastRes(R.string.net_error);
            }

            public void handleResponse(String o) {

                if (!TextUtils.isEmpty(o)) {
                    try {
                        JSONObject jObject = new JSONObject(o);
                        if (200 == jObject.optInt("code")) {

                            showToastRes(R.string.unset_success);
                            loadBlackList();
                        } else {
                            showToastRes(R.string.unset_black_error);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * createHolder ignores the index and returns a fresh renderer for every holder.
     */
    class BlackListAdapter extends ListHolderAdapter<BlackListCellBean> {


        public BlackListAdapter(List<BlackListCellBean> beans) {
            super(beans);
        }

        @Override
        public ItemRenderer createHolder(int i) {
            return new BlackListCellFactory();
        }
    }

    /**
     * Each renderer keeps the view it created, so bindData depends on createView having run first
     * on the same instance.
     */
    class BlackListCellFactory implements ItemRenderer {
        private BlackListCellView cellView;

        @Override
        public void bindData(Cell cell) {

            cellView.bind(cell);

        }

        @Override
        public View createView(LayoutInflater inflater) {

            cellView = new BlackListCellView(inflater.getContext());

            return cellView;
        }
    }
}
