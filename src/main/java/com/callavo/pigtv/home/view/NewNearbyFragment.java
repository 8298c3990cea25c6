/*
 * Shows live hosts near a city in a two-column grid, and falls back to a recommended list when
 * none are nearby. loadData gives both grids one adapter and requests the starting location.
 * parseNearbyUsers then fills the grid, sets the city label and keeps the hot-city list for the
 * picker. On an empty result it switches the layout and calls loadRecommendUsers. A city chosen in
 * CityPickerActivity comes back through onActivityResult, which stores it in city and pickedCity
 * and reloads; pull-to-refresh reloads with the same city.
 */
package com.callavo.pigtv.home.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.recommend.NewHotRecommendBean;
import com.callavo.pigtv.bean.recommend.NewHotRecommendCellBean;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.widget.SwipyRefresh.PigSwipyRefreshLayout;
import com.callavo.pigtv.home.adapter.NewHotRecommendAdapter;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zaaach.citypicker.CityPickerActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页附近的Fragment
 */

public class NewNearbyFragment extends BaseFragment implements View.OnClickListener, PigSwipyRefreshLayout.OnRefreshListener {
    private TextView coverageText;//城市覆盖文本
    private RecyclerView recommendList;//热门推荐
    private NewHotRecommendAdapter adapter;
    private static final int REQUEST_PICK_CITY = 0;
    private RecyclerView nearbyUserList;//附近主播集合
    private String tag = "NewNearbyFragment";
    private PigSwipyRefreshLayout swipyRefresh;//实现刷新的组件
    private TextView cityText;//当前城市
    /**
     * Sent as the location parameter; it starts empty, so the first request carries an empty
     * location and the label shows the server's local city.
     */
    private String city = "";//显示城市
    /**
     * Non-empty only after a pick, and from then on it takes priority over the server's local city
     * in the label.
     */
    private String pickedCity = "";//选择的城市
    private LinearLayout hotTitleLayout;//附近没有数据时，显示热门主播的标题
    private TextView hotMoreView;// 查看更多热门主播
    /**
     * Null until a nearby response carries a non-empty province list; a later response with an
     * empty list leaves the previous one in place.
     */
    private ArrayList<String> hotCities = null;//热门城市

    @Override
    protected void initView(ViewGroup view) {
        super.initView(view);
        coverageText = (TextView) view.findViewById(R.id.tv_nearby_coverage);
        nearbyUserList = (RecyclerView) view.findViewById(R.id.recycler_view);
        cityText = (TextView) view.findViewById(R.id.tv_nearby_city);
        cityText.setOnClickListener(this);
        swipyRefresh = (PigSwipyRefreshLayout) view.findViewById(R.id.pigSwipy);
        hotTitleLayout = (LinearLayout) view.findViewById(R.id.ll_newhot_title);
        hotMoreView = (TextView) view.findViewById(R.id.tv_hot_more);
        recommendList = (RecyclerView) view.findViewById(R.id.recycler_nearby);
        hotMoreView.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void loadData() {
        swipyRefresh.setOnRefreshListener(this);//设置完整的刷新
        ArrayList<NewHotRecommendCellBean> arrayList = new ArrayList<>();
        nearbyUserList.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        recommendList.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        // Both grids get the same adapter and backing cells, so each updateCells call changes what
        // both show; parseNearbyUsers decides which parts of the layout are visible.
        adapter = new NewHotRecommendAdapter(getActivity(), arrayList);
        nearbyUserList.setAdapter(adapter);
        recommendList.setAdapter(adapter);
        // city is still empty on first load, so this asks with an empty location.
        loadNearbyUsers(city);//请求中主播
    }

    private void loadNearbyUsers(String name) {
        // Null is turned into an empty string so addParams always gets a value; in both cases the
        // server receives an empty location.
        if (name == null || name.equals("")) {
            name = "";
        }
        LogUtils.logInfo2(tag, "city==" + name);
        SimpleRequestHelper.get().url(Api.getBaseURL() + "room/getUserListByProvinceOrCity").addParams("location", name).build().execute(new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo2(tag, "response附近cuouw" + e);
                // On failure only the progress indicator is hidden; the grid keeps whatever it
                // showed before.
                dismissProgress();
            }

            private void handleResponse(String response) {
                dismissProgress();
                LogUtils.logInfo2(tag, "response附近" + response);
                parseNearbyUsers(response);
            }
        });
    }

    /**
     * 附近没有主播时，请求热门推荐主播
     */
    private void loadRecommendUsers() {
        // Called only from the empty branch of parseNearbyUsers, so it runs after a nearby
        // response with no hosts.
        String Url = Api.getBaseURL() + "room/livelist/recommand/today/v170531";
        SimpleRequestHelper.get().url(Url).build().execute(new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
            }

            private void handleResponse(String response) {
                LogUtils.logInfo2(tag, "response" + response);
                //解析热门推荐数据
                parseRecommendUsers(response);
            }
        });
    }

    /**
     * 解析热门推荐数据
     *
     * @param json
     */
    private void parseRecommendUsers(String json) {
        try {
            NewHotRecommendBean recommendBean = new Gson().fromJson(json, NewHotRecommendBean.class);
            if (200 == recommendBean.getCode()) {
                List<NewHotRecommendCellBean> lists = recommendBean.getData().getList();
                if (lists.size() != 0) {
                    // Shows at most four cells: a list of 7 goes through as subList(0, 4), entries
                    // 0 to 3, while a list of 3 is passed whole.
                    if (lists.size() > 4) {
                        adapter.updateCells(lists.subList(0, 4));
                        LogUtils.logInfo2(tag, "大于4个主播" + lists.size());
                    } else {
                        LogUtils.logInfo2(tag, "小于4个主播" + lists.size());
                        adapter.updateCells(lists);
                    }
                } else {
                    showToast("暂无主播开播");
                }
            } else {
                String message = recommendBean.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
            }
        } catch (Exception e) {
            // Any failure here, including malformed JSON or a null data object throwing
            // NullPointerException, empties the grid and shows the no-host toast.
            LogUtils.logInfo2(tag, "解析热门推荐失败" + e);
            adapter.updateCells(new ArrayList<NewHotRecommendCellBean>());
            showToast("暂无主播开播");
        }
    }

    /**
     * 附近数据的解析，里面有热门城市的集合
     *
     * @param json
     */
    private void parseNearbyUsers(String json) {
        try {
            NewHotRecommendBean newHotRecommendBean = new Gson().fromJson(json, NewHotRecommendBean.class);
            if (200 == newHotRecommendBean.getCode()) {//请求成功
                if (newHotRecommendBean.getData().getListProvince() != null && newHotRecommendBean.getData().getListProvince().size() > 0) {
                    hotCities = newHotRecommendBean.getData().getListProvince();
                }
                if (pickedCity != null && !pickedCity.equals("")) {//判断是否已经选择了城市，如果选择了，就显示选择的城市，否则就是默认的城市了
                    cityText.setText(pickedCity);
                } else {
                    cityText.setText(newHotRecommendBean.getData().getLocalCity());//默认城市
                }
                List<NewHotRecommendCellBean> listBean = newHotRecommendBean.getData().getList();
                // A null list throws here and lands in the catch block, which empties the grid.
                if (listBean.size() > 0) {//附近主播数据不为空时
                    LogUtils.logInfo2(tag, "1111111");
                    adapter.updateCells(listBean);
                    coverageText.setVisibility(View.GONE);
                    nearbyUserList.setVisibility(View.VISIBLE);
                    swipyRefresh.setVisibility(View.VISIBLE);
                    hotTitleLayout.setVisibility(View.GONE);
                } else {//附近主播数据为空
                    LogUtils.logInfo2(tag, "222222");
                    // While swipyRefresh is hidden, onRefresh cannot be triggered from it; picking
                    // a city is then the path that calls loadNearbyUsers again.
                    coverageText.setVisibility(View.VISIBLE);
                    nearbyUserList.setVisibility(View.GONE);
                    swipyRefresh.setVisibility(View.GONE);
                    hotTitleLayout.setVisibility(View.VISIBLE);
                    loadRecommendUsers();
                }
            } else {
                // A non-200 code leaves the grid and the label untouched, and shows the server
                // message only when it has one.
                String message = newHotRecommendBean.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
            }
        } catch (Exception e) {
            LogUtils.logInfo2(tag, "解析附近主播失败" + e);
            adapter.updateCells(new ArrayList<NewHotRecommendCellBean>());
            showToast("暂无主播开播");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_nearby;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果是从城市列表返回，则保存所选城市
        if (requestCode == REQUEST_PICK_CITY && resultCode == Activity.RESULT_OK) {
            // A cancelled pick returns a code other than RESULT_OK and is ignored. A missing extra
            // makes city null, which loadNearbyUsers turns into an empty location.
            if (data != null) {
                city = data.getStringExtra("picked_city");
                cityText.setText(city);
                // Setting pickedCity keeps the chosen name in the label even when later responses
                // report a different local city.
                pickedCity = city;
                loadNearbyUsers(city);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nearby_city://城市选择
                Intent intent = new Intent(getActivity(), CityPickerActivity.class);
                // The picker receives hotCities only after a nearby response has supplied them;
                // otherwise it starts without that extra.
                if (hotCities != null && hotCities.size() > 0) {
                    intent.putStringArrayListExtra("hotCities", hotCities);
                }
                startActivityForResult(intent, REQUEST_PICK_CITY);
                break;
            case R.id.tv_hot_more://查看更多主播
                intent = new Intent(getActivity(), DetailListActivity.class);
                // The list screen is opened from the host activity with type "0" and not for a
                // result.
                intent.putExtra("type", "0");
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * 弹框提示
     *
     * @param title
     * @param msg
     */
    public void showMessage(String title, String msg) {
        KeyboardUtils.showMessage(title, msg);
    }

    /**
     * 下拉刷新里面的方法，但是最后还是去请求身边的数据
     *
     * @param activityFlag
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection activityFlag) {
        // The spinner is stopped at once rather than when the response arrives, so the request
        // runs with no visible refresh indicator.
        swipyRefresh.setRefreshing(false);
        loadNearbyUsers(city);
    }
}
