/*
 * Fetches items from "mall/car/list/new" through StoreRequest.requestPropNew and shows them, in
 * the order received, in a two-column grid backed by StoreSeatAdapter. loadData configures the
 * layout and divider, then starts the request. The success callback logs the list and binds a
 * fresh adapter, while network and other errors leave the grid unchanged.
 */
package com.callavo.pigtv.ui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.PropBean;
import com.callavo.pigtv.common.adapter.StoreSeatAdapter;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.widget.DividerItemDecoration;
import com.callavo.pigtv.net.StoreRequest;

import java.util.Comparator;
import java.util.List;

public class SeatNewFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private StoreSeatAdapter seatAdapter;
    private int initialPage=1;
    private int pageSize=2;

    private List<PropBean> seatList;
    @Override
    protected int getLayoutId() {
     return R.layout.fragment_new_seat;
    }

    @Override
    protected void initView(ViewGroup insideView) {
        super.initView(insideView);
        recyclerView=(RecyclerView)insideView.findViewById(R.id.recycle_new_seat);
    }

    @Override
    protected void loadData() {
        // Two columns, vertical, not reversed: items fill left to right, two per row.
        GridLayoutManager layoutManager=new GridLayoutManager(getBaseActivity(),2,GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getBaseActivity(), 0,1,getResources().getColor(R.color.color_cccccc)));

        loadSeats();
        recyclerView.setLayoutManager(layoutManager);
    }

    private void loadSeats() {
        // The reply is used as received; no sorting is applied before display.
        StoreRequest.requestPropNew("mall/car/list/new",new StoreRequest.CallBack(){

            @Override
            public void success(Object data) {

                if(data!=null){
                    // Unchecked cast; the same list object is then shared by seatList and the
                    // adapter.
                    seatList=(List<PropBean>)data;

                    LogUtils.logInfo2("StoreRequest","新版座驾"+seatList.toString());
                    // Each successful reply builds a new adapter rather than updating the previous
                    // one.
                    seatAdapter=new StoreSeatAdapter(getActivity(),seatList);

                    recyclerView.setAdapter(seatAdapter);
                    seatAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void neterror(int code, String msg) {

            }

            @Override
            public void error(int code) {

            }
        });
    }

    static class NewPropSortComparator implements Comparator {
        @Override
        public int compare(Object obj, Object o) {
            PropBean nc1 = (PropBean) obj;
            PropBean nc2 = (PropBean) o;
            // Orders larger sort values first, e.g. 4 before 1 since 1 - 4 is negative.
            return nc2.getSort() - nc1.getSort();
        }
    }
}
