/*
 * Shows a room's managers as pages in a ViewPager, each page a five-column grid of at most ten
 * users, under a header with the count of managers in the room out of the total. setData stores
 * the list, and refreshPages splits it into pages and installs a fresh pager adapter that reads
 * pages and pageCount. The edit button flips a static managing flag on RoomManagerAdapter and
 * rebuilds the pages so every grid sees the new mode. In managing mode, tapping a user sends a
 * revoke request, and only its success callback removes that user and rebuilds.
 */
package com.callavo.pigtv.live.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.net.AnchorManageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomManagerView extends FrameLayout implements ViewPager.OnPageChangeListener ,View.OnClickListener{

    private static final int SPAN_COUNT = 5;
    private static final int OVER_SCROLL_MODE = 2;
    private static final int PAGE_SIZE = 10;

    private ViewPager viewPager;
    private Button editButton;
    private TextView countText;
    private Context context;
    /**
     * One fifth of the screen width. It stays 0 when the context is not an Activity.
     */
    private int cellSize;
    private boolean editMode;

    private int pageCount=0;
    private List<List<UserInfo>> pages;
    private ArrayList<UserInfo> managers;

    public RoomManagerView(Context context) {
        super(context);
        this.context=context;
        inflate(context, R.layout.view_room_manager,this);
        viewPager = (ViewPager) findViewById(R.id.vpManagers);
        editButton = (Button) findViewById(R.id.btnEdit);
        countText = (TextView) findViewById(R.id.tv_manager_count);
        editButton.setOnClickListener(this);

        if(context instanceof Activity)
        {
            cellSize = UiUtils.getScreenWidth((Activity) context)
                    / SPAN_COUNT;
        }

        // The cast requires the pager's parent in the layout to be a LinearLayout. Two rows of
        // cellSize hold the ten users of a page; on a 1080 px wide screen, cellSize is 216 and the
        // pager is 432 px high.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        params.height = cellSize * 2;
        viewPager.setLayoutParams(params);

        viewPager.addOnPageChangeListener(this);

        // Allocated once here; refreshPages clears and refills this same list on each rebuild.
        if (pages == null) {
            pages = new ArrayList<List<UserInfo>>();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEdit:
                // The flag on RoomManagerAdapter is static, so refreshPages must run afterwards to
                // rebuild every page's adapter in the new mode.
                editMode=!editMode;
                if (editMode)
                {
                    RoomManagerAdapter.setManaging(true);
                    refreshPages();
                    editButton.setText(R.string.finish);
                }
                else
                {
                    RoomManagerAdapter.setManaging(false);
                    refreshPages();
                    editButton.setText(R.string.edit);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * refreshPages iterates managers, so setData must run before the edit button is tapped. The
     * list is kept by reference, and successful revokes remove users from it.
     */
    public void setData(ArrayList<UserInfo> managers)
    {
        this.managers = managers;
        RoomManagerAdapter.setManaging(false);
        refreshPages();
    }

    /**
     * Rebuilds everything from managers: the online count, pageCount, the page sublists and a new
     * pager adapter that shows the first page.
     */
    private void refreshPages()
    {
        if(pages.size()!=0){
            pages.clear();
        }
        int onlineSize=0;
        for(UserInfo userInfo:managers)
        {
                // A user counts as online only when getInRoom() returns 1.
                if(userInfo.getInRoom()==1)
                {
                    onlineSize++;   //找出当前在线管理员的数量
                }
        }
        countText.setText("我的管理员("+onlineSize+"/"+managers.size()+")");
        // Ceiling division by PAGE_SIZE; for example, 23 managers give 23 / 10 + 1 = 3 pages
        // holding indices 0–9, 10–19 and 20–22.
        pageCount = managers.size() % PAGE_SIZE == 0 ? (managers.size() / PAGE_SIZE) : (managers.size() / PAGE_SIZE + 1);
        if(pageCount>0){
            for (int i = 0; i < pageCount; i++) {
                // Every page but the last is filled with exactly PAGE_SIZE users; the last takes
                // whatever remains, up to managers.size().
                if(i<pageCount-1){
                    List<UserInfo> muliList = new ArrayList<UserInfo>();
                    for(int j=i*PAGE_SIZE;j<(i+1)*PAGE_SIZE;j++){
                        muliList.add(managers.get(j));
                    }
                    pages.add(muliList);
                }else{
                    List<UserInfo> muliList = new ArrayList<UserInfo>();
                    for(int j=i*PAGE_SIZE;j<managers.size();j++){
                        muliList.add(managers.get(j));
                    }
                    pages.add(muliList);
                }
            }
        }else if (pageCount==0){
            List<UserInfo> muliList = new ArrayList<UserInfo>();
            pages.add(muliList);
        }

        LogUtils.logInfo("RoomManager","viewPageData.size step1 : " + pages.size());

        // A new adapter also drops the previous view cache, so each page is inflated again with a
        // fresh RoomManagerAdapter.
        ManagerPagerAdapter pagerAdapter = new ManagerPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Setting the limit to pageCount keeps every page instantiated at once.
        viewPager.setOffscreenPageLimit(pageCount);
    }


    /**
     * Caches page views by position and leaves destroyItem empty, so page views stay in the pager
     * once they are added.
     */
    private class ManagerPagerAdapter extends PagerAdapter {

        private HashMap<Integer, View> viewCache;

        public ManagerPagerAdapter() {
            viewCache = new HashMap<Integer, View>();
        }

        @Override
        public int getCount() {
            // Must match pages.size(), because instantiateItem indexes pages by position.
            return pageCount == 0 ? 1 : pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = null;
            if (viewCache.containsKey(position)) {
                pageView = viewCache.get(position);
            } else {
                pageView = LayoutInflater.from(context).inflate(R.layout.manager_grid_view, null);
                viewCache.put(position, pageView);
            }

            RecyclerView recyclerView = (RecyclerView) pageView.findViewById(R.id.rv_manager);
            recyclerView.setOverScrollMode(OVER_SCROLL_MODE);

            GridLayoutManager layoutManager = new GridLayoutManager(context, SPAN_COUNT);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);

            // Each page binds its own sublist from pages, and all pages share the one
            // removeListener.
            RoomManagerAdapter managerAdapter = new RoomManagerAdapter(context,pages.get(position));
            recyclerView.setAdapter(managerAdapter);
            managerAdapter.setOnItemClickListener(removeListener);

            // Needed because destroyItem never removes views; without the check, a cached page
            // view would be added to the container a second time.
            if (container.indexOfChild(pageView) == -1) {
                container.addView(pageView);
            }
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Taps are ignored unless the static managing flag on RoomManagerAdapter is set.
     */
    RoomManagerAdapter.ManagerItemClickListener removeListener=new RoomManagerAdapter.ManagerItemClickListener() {
        @Override
        public void onItemClick(RoomManagerAdapter adapter, UserInfo item, View view, int position) {
            if(RoomManagerAdapter.isManaging){
                // The item is removed and the pages are rebuilt only after the revoke request succeeds.
                revokeManager(item);
            }
        }
    };

    private void revokeManager(final UserInfo user)
    {
        // With no user or no uid, no request is made and the item stays in the list.
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            Toast.makeText(context, "用户信息获取失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends "off" for the user's uid; the list is changed only in success.
        AnchorManageRequest.manager("off",
                user.getUid(),
                new AnchorManageRequest.CallBack() {

                    @Override
                    public void success(Object result) {
                        // After removal, refreshPages recounts and repaginates; for example,
                        // revoking one of 11 managers leaves 10, which fit on one page.
                        managers.remove(user);
                        refreshPages();
                        Toast.makeText(context, "成功将" + user.getNickname() + "管理员权限撤销！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void neterror(int code, String msg) {
                        // On both failure paths the list and pages stay unchanged; only a toast is
                        // shown.
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void error(int code) {
                        Toast.makeText(context, "撤销管理员权限失败(" + code + ")", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
