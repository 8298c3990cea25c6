/*
 * Shows the store items from the "mall/car/list" endpoint in a two-column grid. loadData sets up
 * the layout and divider, then loadSeats requests the list. On success the list is sorted and
 * bound to a new PropSeatAdapter; network and other errors leave the grid empty.
 */
package com.callavo.pigtv.ui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.PropBean;
import com.callavo.pigtv.common.adapter.PropSeatAdapter;
import com.callavo.pigtv.common.widget.DividerItemDecoration;
import com.callavo.pigtv.net.StoreRequest;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description:坐骑商品
 */
public class SeatFragment extends BaseFragment {
    private List<PropBean> seatList;
    private RecyclerView recyclerView;
    private PropSeatAdapter seatAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initView(ViewGroup insideView) {
        super.initView(insideView);
        recyclerView=(RecyclerView)insideView.findViewById(R.id.rv_list_content);
    }

    @Override
    protected void loadData() {
    // Two spans, vertical orientation, not reversed, so items fill left to right with two per row.
    GridLayoutManager layoutManager=new GridLayoutManager(getBaseActivity(),2, GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getBaseActivity(), 0, 1, getResources().getColor(R.color.bg_search)));


        loadSeats();
    }





    private void loadSeats() {
        // Only the success callback touches the UI, so neterror and error leave whatever the grid
        // already showed.
        StoreRequest.requestProps("mall/car/list",new StoreRequest.CallBack(){
            @Override
            public void success(Object data) {
               if(data!=null){
                   // Unchecked cast of the reply; the element casts to PropBean actually happen
                   // inside the comparator while sorting.
                   seatList=(List<PropBean>)data;
                   // Sorts in place, highest sort value first, before the adapter ever sees the
                   // list.
                   Collections.sort(seatList, new PropSortComparator());
                   if(seatList!=null){
                       seatAdapter=new PropSeatAdapter(getActivity(),seatList);
                       recyclerView.setAdapter(seatAdapter);
                   }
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

    //排序
    static class PropSortComparator implements Comparator {
        @Override
        public int compare(Object obj, Object o) {
            PropBean nc1 = (PropBean) obj;
            PropBean nc2 = (PropBean) o;
            // Subtracting the first from the second orders descending: sort 5 against 3 gives 3 -
            // 5 = -2, so the item with 5 comes first.
            return nc2.getSort() - nc1.getSort();
        }
    }




}
