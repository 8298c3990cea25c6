/*
 * Shows the support ranking of one user as a pull-to-refresh list with a header. loadData takes
 * the target uid from the inherited bundle, falling back to UserSession.uid, then sets up the list
 * and triggers the first refresh. loadPage keeps pageIndex and the accumulated allUsers in step
 * with refresh and load-more requests. Each successful non-empty page is appended, and bindUsers
 * then gives the whole list to the header and the users after the first three to the adapter.
 */
package com.callavo.pigtv.portal.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.response.MyFansOrSupport;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.adapter.SupportAdapter;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.common.widget.SupportRankHeader;
import com.callavo.pigtv.net.UserRequest;

import java.util.ArrayList;
import java.util.List;

import pig.core.LoadMoreHandler;
import pig.list.remote.PagingTrigger;

public class SupportRankFragment extends BaseFragment {
    SwipeListView rankList;
    private SupportAdapter userAdapter;
    private List<UserInfo> allUsers;
    private List<UserInfo> pageUsers;
    /**
     * This is the 1-based page of the last request. Load-more advances it before sending and steps
     * it back on failure.
     */
    private int pageIndex = 1;
    private SupportRankHeader headerView;
    private String targetUid;


    @Override
    protected void initView(ViewGroup rootView) {
        rankList = (SwipeListView) rootView.findViewById(R.id.supportLv);
    }

    @Override
    protected void loadData() {
        if (null == bundle) {
            targetUid = UserSession.uid;
        } else {
            // The session uid is used when the bundle has no "uid" entry.
            targetUid = bundle.getString("uid", UserSession.uid);
        }
        allUsers = new ArrayList();
        headerView = new SupportRankHeader(getActivity());
        // The header stays hidden until the first page with users is bound.
        headerView.getView().setVisibility(View.INVISIBLE);
        userAdapter = new SupportAdapter(getActivity());
        rankList.setAdapter(userAdapter);

        rankList.setOnRefreshListener(new PagingTrigger() {
            @Override
            public void onRefresh() {
                loadPage(2);
            }
        });
        rankList.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore() {
                loadPage(1);
            }
        });
        rankList.getListView().setDivider(new ColorDrawable(Color.parseColor("#e0e0e7")));
        rankList.getListView().setDividerHeight(1);

        loadPage(2);

    }


    /**
     * 点击加载更多分页的数据
     */
    private void loadPage(final int type) {
        // Type 1 is load-more and type 2 is refresh; any other value resends the current page
        // without clearing. allUsers is cleared before the request goes out, so a refresh that
        // fails or returns nothing leaves it empty while the screen keeps what it last showed.
        if (type == 1) {//上拉加载
            pageIndex++;
        } else if (type == 2) {//下拉刷新
            pageIndex = 1;
            allUsers.clear();
        }
        UserRequest.requestSupportList(pageIndex, targetUid, "", new UserRequest.CallBack() {
            @Override
            public void success(Object entity) {
                rankList.setRefreshing(false);
                if (null != entity) {
                    LogUtils.logInfo("PortalFragment", "myNextFans : step3");
                    pageUsers = ((MyFansOrSupport) entity).getData();
                    LogUtils.logInfo("PortalFragment", "myNextFans : " + pageUsers.size());
                }
                // With a null entity, pageUsers keeps its list from the last call, which was
                // cleared after binding, so this returns early. An empty page does not step
                // pageIndex back, so the next load-more asks for the page after it.
                if (pageUsers == null || pageUsers.size() == 0) {
                    return;
                }
                allUsers.addAll(pageUsers);
                bindUsers();
                // allUsers already holds the elements through addAll, so clearing the response
                // list leaves it intact.
                pageUsers.clear();
            }

            @Override
            public void neterror(int code, String message) {
                rankList.setRefreshing(false);
                // Only load-more steps back, so a retry asks for the same page; a failed refresh
                // leaves pageIndex at 1.
                if (type == 1) {
                    pageIndex--;
                }
            }

            @Override
            public void error(int code) {
                rankList.setRefreshing(false);
                if (type == 1) {
                    pageIndex--;
                }
            }
        });
    }


    /**
     * 绑定数据
     */
    private void bindUsers() {
        // Removing the header before adding it keeps it from appearing twice after repeated binds.
        rankList.getListView().removeHeaderView(headerView.getView());
        headerView.bindUsers(allUsers);
        headerView.getView().setVisibility(View.VISIBLE);
        rankList.getListView().addHeaderView(headerView.getView());
        // With three users or fewer, only the header changes and the adapter keeps its previous
        // rows.
        if (allUsers.size() > 3) {
            // The first three are removed from a copy of allUsers because the header shows them. Removing
            // indices 2, 1, 0 in descending order stops the shifting from moving the targets.
            // Example: 5 users leaves users 4 and 5 for the list.
            List<UserInfo> listUsers = new ArrayList<UserInfo>(allUsers);
            for (int i = 2; i >= 0; i--) {
                listUsers.remove(i);
            }
            if (listUsers.size() > 0) {
                userAdapter.setSupports(listUsers);
                userAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_support_list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
