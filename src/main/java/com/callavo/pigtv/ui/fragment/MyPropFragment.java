/*
 * Shows what the user owns in four sections: guards, VIP, mall items and cars. initView finds each
 * section's list and label inside that section's own layout. loadData then sets the labels and
 * shared dividers and sends one request. The success callback fills each non-empty section with a
 * three-column grid and hides each empty one. The empty image appears only when all four are
 * empty. In the car section, the status button calls chooseSeat, and its result is written back
 * through the seat adapter's selectedPosition to redraw every row.
 */
package com.callavo.pigtv.ui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.MyPropBean;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.common.util.DividerItemDecoration;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.net.StoreRequest;

import java.util.List;

/**
 * 我的道具
 */

public class MyPropFragment extends BaseFragment {

    /**
     * The four section layouts reuse the same child ids (rv_myprop_content, tv_myprop_type). Each
     * list and label is therefore found inside its own section layout, not in the whole container.
     */
    private RelativeLayout guardsLayout, vipLayout, propsLayout;
    private RelativeLayout seatsLayout;
    private RecyclerView guardsList;
    private RecyclerView vipList;
    private RecyclerView propsList;
    private RecyclerView seatsList;
    private TextView guardTypeText, vipTypeText, propTypeText;
    private TextView seatTypeText;
    private ImageView emptyImage;

    /**
     * Assigned only when the server returns a non-empty car list. chooseSeat calls it and relies
     * on that assignment.
     */
    private SeatAdapter seatAdapter;

    /**
     * Starts true and is cleared by any section that has items. Nothing in this class sets it back
     * to true.
     */
    private boolean isEmpty = true;

    @Override
    protected void initView(ViewGroup container) {
        super.initView(container);
        guardsLayout = (RelativeLayout) container.findViewById(R.id.rl_myprop_guards);
        vipLayout = (RelativeLayout) container.findViewById(R.id.rl_myprop_vip);
        seatsLayout = (RelativeLayout) container.findViewById(R.id.rl_myprop_seats);
        propsLayout = (RelativeLayout) container.findViewById(R.id.rl_myprop_props);
        guardsList = (RecyclerView) guardsLayout.findViewById(R.id.rv_myprop_content);
        vipList = (RecyclerView) vipLayout.findViewById(R.id.rv_myprop_content);
        seatsList = (RecyclerView) seatsLayout.findViewById(R.id.rv_myprop_content);
        propsList = (RecyclerView) propsLayout.findViewById(R.id.rv_myprop_content);
        guardTypeText = (TextView) guardsLayout.findViewById(R.id.tv_myprop_type);
        vipTypeText = (TextView) vipLayout.findViewById(R.id.tv_myprop_type);
        seatTypeText = (TextView) seatsLayout.findViewById(R.id.tv_myprop_type);
        propTypeText = (TextView) propsLayout.findViewById(R.id.tv_myprop_type);
        // The empty image is looked up in the whole container, because it sits outside the four
        // sections.
        emptyImage = (ImageView) container.findViewById(R.id.iv_myprops_empty);

    }

    @Override
    protected void loadData() {
        setMiddleTitle("我的道具");
        setTitleStyle(titleStyleGray);
        guardTypeText.setText("守护道具");
        vipTypeText.setText("贵族");
        seatTypeText.setText("座驾");
        propTypeText.setText("我的道具");
        LinearLayoutManager guardsLayoutManager = new LinearLayoutManager(getActivity());
        guardsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // One divider instance is shared by all four lists, so each list draws the same one-unit
        // dividers in color_dddddd.
        DividerItemDecoration divider = new DividerItemDecoration(getBaseActivity(),
                LinearLayoutManager.VERTICAL, 1, getActivity().getResources().getColor(R.color.color_dddddd));//主要用于设置分割线间隔
        guardsList.addItemDecoration(divider);
        vipList.addItemDecoration(divider);
        seatsList.addItemDecoration(divider);
        propsList.addItemDecoration(divider);
        // The sections only get content from this request; until it succeeds, they keep their
        // initial layout state.
        loadMyProps();
    }


    private void loadMyProps() {

        StoreRequest.requestMyProps(new StoreRequest.CallBack() {
            @Override
            public void success(Object data) {
                // Nothing changes when the response is null or the fragment is no longer attached
                // to an activity. In that case the views keep whatever they showed before.
                if (data != null && getActivity() != null) {
                    final MyPropBean prop = (MyPropBean) data;
                    // A null or empty guard list hides the whole guard section and leaves isEmpty
                    // unchanged.
                    if (prop.getData().getGuardInfos() == null || prop.getData().getGuardInfos().size() == 0) {
                        guardsLayout.setVisibility(View.GONE);
                    } else {
                        isEmpty = false;
                        guardsLayout.setVisibility(View.VISIBLE);
                        //将从服务器获取的数据显示到控件上
                        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
                        guardsList.setLayoutManager(mgr);
                        int spanCount = 3; // 3 columns
                        // The y10 dimension is read in pixels and used as the gap between grid
                        // cells.
                        int spacing = PigTvApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.y10);
                        guardsList.addItemDecoration(new com.callavo.pigtv.common.widget.GridSpacingDecoration(spacing, spanCount));
                        //创建并设置Adapter
                        PropAdapter adapter = new PropAdapter(prop.getData().getGuardInfos());
                        guardsList.setAdapter(adapter);
                    }

                    // The VIP section follows the same rules as the guard section, using the VIP
                    // list.
                    if (prop.getData().getVipInfo() == null || prop.getData().getVipInfo().size() == 0) {
                        vipLayout.setVisibility(View.GONE);
                    } else {
                        isEmpty = false;
                        vipLayout.setVisibility(View.VISIBLE);
                        //将从服务器获取的数据显示到控件上
                        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
                        vipList.setLayoutManager(mgr);
                        int spanCount = 3; // 3 columns
                        int spacing = PigTvApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.y10);
                        vipList.addItemDecoration(new com.callavo.pigtv.common.widget.GridSpacingDecoration(spacing, spanCount));
                        //创建并设置Adapter
                        PropAdapter adapter = new PropAdapter(prop.getData().getVipInfo());
                        vipList.setAdapter(adapter);
                    }
                    // The mall item section uses the same rules. Its spacing is read through the
                    // activity's resources instead of the app context.
                    if (prop.getData().getUserMallItem() == null || prop.getData().getUserMallItem().size() == 0) {
                        propsLayout.setVisibility(View.GONE);
                    } else {
                        isEmpty = false;
                        propsLayout.setVisibility(View.VISIBLE);
                        //将从服务器获取的数据显示到控件上
                        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
                        propsList.setLayoutManager(mgr);
                        int spanCount = 3; // 3 columns
                        int spacing = getActivity().getResources().getDimensionPixelSize(R.dimen.y10);
                        propsList.addItemDecoration(new com.callavo.pigtv.common.widget.GridSpacingDecoration(spacing, spanCount));
                        //创建并设置Adapter
                        PropAdapter adapter = new PropAdapter(prop.getData().getUserMallItem());
                        propsList.setAdapter(adapter);
                    }
                    // The car section is the only one that uses SeatAdapter, which lets the user
                    // switch the active car.
                    if (prop.getData().getCars() == null || prop.getData().getCars().size() == 0) {
                        seatsLayout.setVisibility(View.GONE);
                    } else {
                        isEmpty = false;
                        seatsLayout.setVisibility(View.VISIBLE);
                        //将从服务器获取的数据显示到控件上
                        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
                        seatsList.setLayoutManager(mgr);
                        int spanCount = 3; // 3 columns
                        int spacing = getActivity().getResources().getDimensionPixelSize(R.dimen.y10);
                        seatsList.addItemDecoration(new com.callavo.pigtv.common.widget.GridSpacingDecoration(spacing, spanCount));
                        //创建并设置Adapter
                        seatAdapter = new SeatAdapter(prop.getData().getCars());
                        seatsList.setAdapter(seatAdapter);
                    }
                    // Shown only when none of the four branches above cleared isEmpty, meaning all
                    // four lists were null or empty.
                    if (isEmpty) {
                        emptyImage.setVisibility(View.VISIBLE);
                    } else
                        emptyImage.setVisibility(View.GONE);
                }
            }

            // Network failures and error codes are ignored, so the sections keep whatever state
            // they were in.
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
        return R.layout.fragment_myprop;
    }

    /**
     * Asks the server to turn a car on (status 1) or off (status 0). On success, enabling stores
     * the tapped position, and disabling stores -2 so every row is drawn as off. For example,
     * tapping row 2 while it is on sends status 0, then calls setSelectedPosition(-2), and all
     * rows show as not enabled.
     */
    private void chooseSeat(String gid, final int status, final int position) {
        StoreRequest.chooseMySeat(gid, status, new StoreRequest.CallBack() {
            @Override
            public void success(Object data) {
                // status and position are final parameters, so the callback sees the values from
                // the tap that sent the request.
                if (status == 1) {
                    seatAdapter.setSelectedPosition(position);
                } else {
                    seatAdapter.setSelectedPosition(-2);
                }
            }

            @Override
            public void neterror(int type, String message) {
                // A network failure shows the message as a short toast and leaves the selection
                // unchanged.
                Toast.makeText(getBaseActivity(), message, Toast.LENGTH_SHORT).show();
            }

            // A server error code changes nothing, so the rows keep their previous state.
            @Override
            public void error(int code) {

            }
        });

    }

    /**
     * Draws the car rows and keeps one selection marker. -1 means each row shows the status from
     * the server, -2 means every row shows as off, and 0 or higher means only that row shows as
     * on.
     */
    private class SeatAdapter extends RecyclerView.Adapter {
        private List<MyPropBean.MyProp> props;
        /**
         * Starts at -1 so that the first bind shows the server's carStatus values as they are.
         */
        private int selectedPosition = -1;

        public SeatAdapter(List<MyPropBean.MyProp> data) {
            this.props = data;
        }

        /**
         * Rebinds every row, because changing the selection can change the status of all of them,
         * not just the tapped one.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        @Override
        public SeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the root element's layout parameters from the XML
            // are not applied.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_prop_seat_item, null);
            return new SeatViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSeat((SeatViewHolder) holder, position);
        }

        public void bindSeat(SeatViewHolder holder, final int position) {

            // Reads the bean by position from the list held by the adapter. Status changes below
            // are written into that same bean.
            final MyPropBean.MyProp prop = props.get(position);
            if (prop != null) {
                // The image is loaded only for a non-empty URL. Otherwise the ImageView is left as
                // it is.
                if (!StringUtils.isEmpty(prop.getGimg())) {
                    Picasso.with(getBaseActivity()).load(prop.getGimg()).into(holder.iconView);
                }
                holder.nameText.setText(prop.getGname());
                // -2: 全部取消启用; -1: 保持服务器返回的状态
                if (selectedPosition == -2) {
                    // Writing the status into the bean makes later binds and the click toggle read
                    // the new value. For example, with selectedPosition 1, row 1 is set to 1 and
                    // rows 0 and 2 are set to 0.
                    prop.setCarStatus(0);
                } else if (selectedPosition != -1) {
                    if (selectedPosition == position) {
                        prop.setCarStatus(1);
                    } else
                        prop.setCarStatus(0);
                }
                // Only a status of exactly 1 counts as enabled. Any other value is drawn as not
                // enabled.
                boolean selected = prop.getCarStatus() == 1;
                if (selected) {
                    holder.statusLayout.setBackgroundResource(R.drawable.rect_solid_bottom_8fc321);
                    // The enabled row shows the remaining days in white on the green status
                    // background, for example "有效期剩:" + 5 + "天".
                    String expStr = "有效期剩:" + prop.getSurplusDays() + "天";
                    holder.expText.setTextColor(holder.expText.getContext().getResources().getColor(R.color.white));
                    holder.expText.setText(expStr);
                    holder.statusText.setText("已启用");
                } else {
                    holder.statusLayout.setBackgroundResource(R.drawable.rect_solid_bg_f7f7f7);
                    // Builds two colored font spans that Html.fromHtml turns into styled text: the
                    // label in #57575f followed by the day count in #fa3a70.
                    String expFormat = "有效期剩:";
                    StringBuilder builder = new StringBuilder();
                    builder.append("<font color=\"");
                    builder.append("#57575f");
                    builder.append("\">");
                    builder.append(expFormat);
                    builder.append("</font>");
                    builder.append("<font color=\"");
                    builder.append("#fa3a70");
                    builder.append("\">");
                    builder.append(prop.getSurplusDays() + "天");
                    builder.append("</font>");
                    holder.expText.setText(Html.fromHtml(builder.toString()));
                    holder.statusText.setText("未启用");
                }
                // The listener is set again on each bind, so it always holds this row's bean and
                // position.
                holder.statusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the opposite of the row's current status, 0 if it is on and 1 if
                        // it is off. The gid is turned into a String by concatenating it with "".
                        chooseSeat(prop.getGid() + "", prop.getCarStatus() == 1 ? 0 : 1, position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One row per car in the list given to the constructor.
            return props.size();
        }

        public class SeatViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView;
            TextView expText;
            TextView statusText;
            TextView nameText;
            LinearLayout statusLayout;

            public SeatViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.iv_item_prop_service);
                expText = (TextView) itemView.findViewById(R.id.tv_item_prop_exp);
                statusText = (TextView) itemView.findViewById(R.id.tv_item_prop_status);
                nameText = (TextView) itemView.findViewById(R.id.tv_item_prop_name);
                statusLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_prop_status);
            }
        }
    }

    /**
     * Draws the guard, VIP and mall item cells. Cells with an anchor name get a two-line guard
     * text, and all other cells get a name and the remaining days.
     */
    private class PropAdapter extends RecyclerView.Adapter {
        private List<MyPropBean.MyProp> props;

        public PropAdapter(List<MyPropBean.MyProp> data) {
            this.props = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_prop_item, null);
            // Every cell gets a fixed height of 150dp converted to pixels, and a width that wraps
            // its content.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (UiUtils.dp2px(getBaseActivity(), 150f))));
            return new PropViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindProp((PropViewHolder) holder, position);
        }

        public void bindProp(PropViewHolder holder, int position) {
            MyPropBean.MyProp prop = props.get(position);
            if (prop != null) {
                String name = "";
                // A non-null image URL loads the remote image and also sets the name. Without a
                // URL, the name stays "" and a local icon is chosen from the gid: 45 gives the
                // knight icon, 46 the prince icon, and any other gid the white icon.
                if (prop.getGimg() != null) {
                    Picasso.with(getBaseActivity()).load(prop.getGimg()).into(holder.iconView);
                    name = prop.getGname();
                } else {
                    int imgId = R.mipmap.ic_myprops_white;
                    switch (prop.getGid()) {
                        case 45:
                            imgId = R.mipmap.ic_myprops_knight;
                            break;
                        case 46:
                            imgId = R.mipmap.ic_myprops_prince;
                            break;
                    }
                    holder.iconView.setImageResource(imgId);
                }
                // A non-null anchor name marks a guard cell. Its label puts the anchor name on a
                // second line, and its detail text shows the growth value and the remaining days.
                if (prop.getAnchorName() != null) {
                    holder.anchorText.setText("守护播主 \n" + prop.getAnchorName());
                    String expFormat = "成长值";
                    StringBuilder builder = new StringBuilder();
                    builder.append("<font color=\"");
                    builder.append("#57575f");
                    builder.append("\">");
                    builder.append(expFormat);
                    builder.append("</font>");
                    builder.append("<font color=\"");
                    builder.append("#fa3a70");
                    builder.append("\">");
                    builder.append(prop.getExp() + "");
                    builder.append("</font>");

                    // The line break puts the validity line under the growth value inside the same
                    // TextView.
                    builder.append("<br />");

                    String timeFormat = "有效期:";
                    builder.append("<font color=\"");
                    builder.append("#57575f");
                    builder.append("\">");
                    builder.append(timeFormat);
                    builder.append("</font>");
                    builder.append("<font color=\"");
                    builder.append("#fa3a70");
                    builder.append("\">");
                    builder.append(prop.getSurplusDays() + "天");
                    builder.append("</font>");

                    holder.expText.setText(Html.fromHtml(builder.toString()));
                } else {
                    // name is "" when the cell had no image URL, so that cell shows an empty
                    // label.
                    holder.anchorText.setText(name);
                    StringBuilder builder = new StringBuilder();
                    String timeFormat = "有效期剩:";
                    builder.append("<font color=\"");
                    builder.append("#57575f");
                    builder.append("\">");
                    builder.append(timeFormat);
                    builder.append("</font>");
                    builder.append("<font color=\"");
                    builder.append("#fa3a70");
                    builder.append("\">");
                    builder.append(prop.getSurplusDays() + "天");
                    builder.append("</font>");
                    holder.expText.setText(Html.fromHtml(builder.toString()));
                }
            }
        }

        @Override
        public int getItemCount() {
            // One cell per item in the list given to the constructor.
            return props.size();
        }

        public class PropViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView;
            TextView expText;
            TextView anchorText;

            public PropViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.iv_item_prop_service);
                expText = (TextView) itemView.findViewById(R.id.tv_item_prop_exp);
                anchorText = (TextView) itemView.findViewById(R.id.tv_item_anchor);
            }
        }
    }


}
