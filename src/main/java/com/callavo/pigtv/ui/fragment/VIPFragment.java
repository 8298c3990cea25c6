/*
 * Lets the user choose a VIP tier and a duration, shows the resulting price, and buys the tier for
 * the current user or for another uid through StoreRequest. loadData wires the views and listeners
 * and calls loadVipList, which refills vipList and discountList in place, picks tier index 3 and
 * duration index 0, and computes the first price. Tier and duration clicks rewrite the shared
 * selection fields (selectedGid, selectedMonths, selectedName and the two indices) that the
 * requests read. A purchase runs a search (required for a friend), then requestConfirmPrice, then
 * a confirm dialog whose OK button calls buyVip; a 6505 reply lets the user resend with
 * confirmFlag set to "1".
 */
package com.callavo.pigtv.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.storevip.ConfirfeeBean;
import com.callavo.pigtv.bean.storevip.VipBean;
import com.callavo.pigtv.bean.storevip.VipDiscountBean;
import com.callavo.pigtv.bean.storevip.VipItem;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.NetworkUtils;
import com.callavo.pigtv.net.StoreRequest;
import com.callavo.pigtv.portal.view.widght.SpaceItemDecoration;
import com.callavo.pigtv.ui.adapter.VipDiscountAdapter;
import com.callavo.pigtv.ui.adapter.VipListAdapter;

import java.util.ArrayList;

/**
 * Description：vip会员
 */
public class VIPFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root of the purchase UI; loadData hides it when there is no network connection and shows it
     * otherwise.
     */
    private RelativeLayout vipContainer;
    //标题
    private RelativeLayout titleBar;
    //VIP列表
    private RecyclerView vipRecycler;
    /**
     * Bound to vipList at creation; loadVipList hands it the server list and refreshes it.
     */
    private VipListAdapter vipAdapter;
    //折扣
    private GridView discountGrid;
    private VipDiscountAdapter discountAdapter;
    /**
     * selfButton's selected state means "buy for myself" and is read by refreshDeadline and by the
     * purchase button.
     */
    private TextView selfButton, vipOnButton, searchButton, totalSumText, originalSumText, yxText, deadlineText;
    /**
     * Holds the friend's uid; touching it deselects selfButton and clears the shown deadline.
     */
    private EditText uidInput;
    //是否需要原价
    private RelativeLayout originalContainer;

    //vipList
    private ArrayList<VipBean> vipList = new ArrayList<>();
    //折扣List
    private ArrayList<VipDiscountBean> discountList = new ArrayList<>();
    /**
     * Gid of the chosen tier as text, sent with search, price and purchase requests; empty until
     * loadVipList or a tier click sets it.
     */
    private String selectedGid = "";
    //选择的折扣位置
    private int selectedDiscountIndex = 0;
    //确认标志
    private boolean isFriendPurchase = false;
    //判断
    private String confirmFlag = "0";
    //选择vip位置
    private int selectedVipIndex = 3;
    /**
     * Name of the chosen tier; the confirm dialog, and therefore the purchase, only happens when
     * this is not empty.
     */
    private String selectedName = "";
    //别人的uid
    private String friendUid = "";
    /**
     * Uid taken from the bundle's userInfo when present, sent with the purchase request next to
     * the buyer uid; stays empty otherwise.
     */
    private String targetUid = "";
    /**
     * Month count of the chosen duration as text; loadData starts it at "1".
     */
    private String selectedMonths = "";

    private UserInfo userInfo;

    @Override
    protected void initView(ViewGroup insideView) {
        super.initView(insideView);
        vipContainer = (RelativeLayout) insideView.findViewById(R.id.vipfragment);
        titleBar = (RelativeLayout) insideView.findViewById(R.id.common_title);
        vipRecycler = (RecyclerView) insideView.findViewById(R.id.recycler_vip);
        discountGrid = (GridView) insideView.findViewById(R.id.gridView_vipDiscount);
        selfButton = (TextView) insideView.findViewById(R.id.tv_pay_vip_self);
        selfButton.setOnClickListener(this);
        uidInput = (EditText) insideView.findViewById(R.id.et_pay_vip_uid);
        uidInput.setOnClickListener(this);
        vipOnButton = (TextView) insideView.findViewById(R.id.tv_vip_on);
        vipOnButton.setOnClickListener(this);
        totalSumText = (TextView) insideView.findViewById(R.id.tv_total_sum);
        totalSumText.setOnClickListener(this);
        originalContainer = (RelativeLayout) insideView.findViewById(R.id.re_yj);
        originalSumText = (TextView) insideView.findViewById(R.id.tv_total_sum_original);

        yxText = (TextView) insideView.findViewById(R.id.tv_yx);
        deadlineText = (TextView) insideView.findViewById(R.id.tv_time_vip_deadline);
        searchButton = (TextView) insideView.findViewById(R.id.search_vip);
        searchButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip;
    }

    @Override
    protected void loadData() {
        //判断有没有网络
        if (!NetworkUtils.isNetworkConnected()) {
            vipContainer.setVisibility(View.GONE);
        } else {
            vipContainer.setVisibility(View.VISIBLE);
        }
        // Title and userInfo come only from the arguments bundle; without a bundle the title bar
        // stays hidden and targetUid stays empty.
        if (bundle != null) {
            String title = bundle.getString("title");
            if (title == null) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.setVisibility(View.VISIBLE);
                setMiddleTitle(title);
                setTitleStyle(titleStyleGray);
            }
            if (bundle.getParcelable("userInfo") != null) {
                userInfo = bundle.getParcelable("userInfo");
                targetUid = userInfo.getUid();
            }
        } else {
            titleBar.setVisibility(View.GONE);
        }

        // These defaults match what loadVipList selects: first duration, one month, buying for
        // oneself.
        selectedDiscountIndex = 0;
        selectedMonths = "1";
        selfButton.setSelected(true);
        // The adapters get the field lists, which start empty and are refilled in place by
        // loadVipList.
        vipAdapter = new VipListAdapter(getActivity(), vipList);
        vipRecycler.setAdapter(vipAdapter);
        discountAdapter = new VipDiscountAdapter(getActivity(), discountList);
        discountGrid.setAdapter(discountAdapter);
        //设置默认的背景
        discountGrid.setSelector(new ColorDrawable(0));
        //设置VIP列表展示的样式
        vipRecycler.setLayoutManager(new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.HORIZONTAL, false));
        int space = getResources().getDimensionPixelSize(R.dimen.y30);
        vipRecycler.addItemDecoration(new SpaceItemDecoration(space));

        // Starts the asynchronous load; the listeners attached below read the lists it fills.
        loadVipList();
        //vip点击事件
        vipAdapter.setOnVipClickListener(new VipListAdapter.OnVipClickListener() {
            @Override
            public void onVipClick(VipBean item, int position, VipListAdapter.VipViewHolder vipViewHolder) {
                // gid and name come from vipList, so a click before the list has loaded only moves
                // the highlight.
                if (vipList != null && vipList.size() > 0) {
                    selectedGid = String.valueOf(vipList.get(position).getGid());
                    selectedName = vipList.get(position).getName();
                    refreshDeadline();
                }
                if (vipList != null && vipList.size() > 0 && discountList != null && discountList.size() > 0) {
                    // The position is passed explicitly because selectedVipIndex is only updated
                    // after this call.
                    updateVipPrice(vipList, position, discountList);
                }
                selectedVipIndex = position;
                vipAdapter.setSelectedPosition(position);
                vipAdapter.notifyDataSetChanged();
            }
        });

        //折扣点击事件
        discountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (discountList != null && discountList.size() > 0) {
                    // Taken from discountList first so refreshDeadline queries with the new
                    // duration.
                    selectedMonths = String.valueOf(discountList.get(position).getMonths());
                    refreshDeadline();
                }
                if (vipList != null && vipList.size() > 0 && discountList != null && discountList.size() > 0) {
                    // Uses the tapped position for the duration and selectedVipIndex for the tier;
                    // selectedDiscountIndex is updated only afterwards.
                    updateDiscountPrice(vipList, discountList, position);
                }
                selectedDiscountIndex = position;
                discountAdapter.setSelectedPosition(position);
                // Overwrites the value set above with the adapter's getMonths2 result for the same
                // position; later requests use this one.
                selectedMonths = String.valueOf(discountAdapter.getMonths2(position));
                discountAdapter.notifyDataSetInvalidated();
            }
        });
        uidInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field switches to buying for someone else; returning false lets the
                // EditText still handle the touch for focus and editing.
                selfButton.setSelected(false);
                deadlineText.setText("");
                return false;
            }
        });

        uidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps friendUid in step with every edit, trimmed of surrounding spaces.
                friendUid = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //更新价格
    private void updateVipPrice(ArrayList<VipBean> vipList, int position, ArrayList<VipDiscountBean> discountList) {
        LogUtils.logInfo2("changePrice_vipSian", "" + selectedDiscountIndex + discountList.size());
        // Per-month price after both discounts, then times months and truncated to int. Example:
        // price 30, tier discount 0.9, duration discount 0.8, 3 months: 30 × 0.9 × 0.8 = 21.6, × 3
        // = 64.8, shown as 64, with the original 3 × 30 = 90 shown beside it.
        double priceSum = vipList.get(position).getPrice() * vipList.get(position).getDiscount() * discountList.get(selectedDiscountIndex).getDiscount();
        int newTotlPrice = (int) (discountList.get(selectedDiscountIndex).getMonths() * priceSum);
        int perPrice = vipList.get(position).getPrice();
        int currentPrice = discountList.get(selectedDiscountIndex).getMonths() * perPrice;
        // The original-price row appears only when the discounted total differs from months ×
        // price.
        if (newTotlPrice == currentPrice) {
            originalContainer.setVisibility(View.GONE);
            totalSumText.setText(newTotlPrice + "");
        } else {
            originalContainer.setVisibility(View.VISIBLE);
            originalSumText.setText(currentPrice + "");
            totalSumText.setText(newTotlPrice + "");
        }
    }

    private void updateDiscountPrice(ArrayList<VipBean> vipList, ArrayList<VipDiscountBean> discountList, int position) {
        // Same total as updateVipPrice but multiplies months before the duration discount; tier
        // from selectedVipIndex, duration from position. Example: price 20, tier discount 1, 6
        // months, duration discount 0.5: 20 × 1 × 6 = 120, × 0.5 = 60, against an original of 120.
        double priceSum = vipList.get(selectedVipIndex).getPrice() * vipList.get(selectedVipIndex).getDiscount() * discountList.get(position).getMonths();
        int newTotlPrice = (int) (discountList.get(position).getDiscount() * priceSum);
        int perPrice = vipList.get(selectedVipIndex).getPrice();
        int currentPrice = discountList.get(position).getMonths() * perPrice;
        if (newTotlPrice == currentPrice) {
            originalContainer.setVisibility(View.GONE);
            totalSumText.setText(newTotlPrice + "");
        } else {
            originalContainer.setVisibility(View.VISIBLE);
            originalSumText.setText(currentPrice + "");
            totalSumText.setText(newTotlPrice + "");
        }
    }


    //根据当前UID
    private void refreshDeadline() {
        // Own deadline is fetched whenever selfButton is selected; for a friend, the text is
        // cleared only when the uid field is empty, otherwise the last result stays until another
        // search.
        if (selfButton.isSelected()) {
            searchUserVip(UserSession.uid);
        } else {
            if (uidInput.getText().toString().trim().equals("")) {
                deadlineText.setText("");
            }
        }
    }

    //VIP查询
    private void searchUserVip(final String uid) {
        LogUtils.logInfo2("request_search", selectedGid + "==" + selectedMonths + "==" + uid);
        StoreRequest.search_vip(selectedGid, selectedMonths, uid, new StoreRequest.CallBack() {

            @Override
            public void success(Object data) {
                // This toast appears only for a uid other than the current user's, confirming the
                // search found it.
                if (!uid.equals(UserSession.uid)) {
                    showToast("用户存在");
                }
                String serverens = ((String) data);
                // The reply must be a numeric string; Long.parseLong throws NumberFormatException
                // on a non-numeric or null string.
                long serveren = Long.parseLong(serverens);
                LogUtils.logInfo2("request_search", "" + serveren);
                // The parsed number is formatted by DateUtils.formatYearMonthDay and shown as the
                // deadline.
                deadlineText.setText(DateUtils.formatYearMonthDay(Long.valueOf(serveren)));
            }

            @Override
            public void neterror(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void error(int code) {
                showToastRes(code);
            }
        });
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm;
        switch (v.getId()) {
            case R.id.tv_pay_vip_self:
                // Buying for oneself clears the friend-search flag, empties the uid field and
                // reloads the own deadline.
                isFriendPurchase = false;
                imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    // The keyboard is hidden through the window token of the view that currently
                    // has focus.
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                selfButton.setSelected(true);
                uidInput.setSelected(false);
                uidInput.setText("");
                searchUserVip(UserSession.uid);
                break;
            case R.id.search_vip:
                // Set before the empty check; the purchase button tests for an empty field before
                // it reads this flag.
                isFriendPurchase = true;
                friendUid = uidInput.getText().toString().trim();
                if ("".equals(friendUid)) {
                    showToast("请输入您要赠送好友的ID");
                    return;
                }
                searchUserVip(friendUid);
                break;
            case R.id.tv_vip_on:
                // For oneself, price confirmation starts at once; for a friend, the uid must be
                // non-empty and a search must have set isFriendPurchase since the last
                // confirmation.
                if (selfButton.isSelected()) {
                    requestConfirmPrice(UserSession.uid);
                } else {
                    if (uidInput.getText().toString().trim().equals("")) {
                        showToast("请输入您要赠送好友的ID");
                    } else {
                        if (isFriendPurchase) {
                            friendUid = String.valueOf(uidInput.getText().toString().trim());
                            requestConfirmPrice(friendUid);
                        } else {
                            showToast("请您检索好友ID是否存在");
                        }
                    }
                }
                break;
        }
    }

    private IdentityDialog purchaseDialog;

    private void showConfirmDialog(final String uid, String monthTime, String name, String nickname) {
        String message = null;
        // A self purchase is detected by comparing with UserSession.uid; other users are named by
        // the nickname the price confirmation returned.
        if (uid.equals(UserSession.uid)) {
            message = "您将为自己购买" + monthTime + "个月的" + name;
        } else {
            message = "您将为" + nickname + "用户购买" + monthTime + "个月的" + name;
        }
        purchaseDialog = new IdentityDialog.Builder(getActivity())
                .setMessage(message)
                .setOkButton("确认购买", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The purchase request is started and the dialog closed without waiting
                        // for its result.
                        buyVip(uid);
                        purchaseDialog.dismiss();
                    }
                }).setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        purchaseDialog.dismiss();
                    }
                }).build();
        purchaseDialog.show();
    }

    //请求价格
    private void requestConfirmPrice(final String uid) {
        LogUtils.logInfo2("request_confirm", selectedGid + "==" + selectedMonths + "===" + uid);
        StoreRequest.confirmVipPrice(selectedGid, selectedMonths, uid, new StoreRequest.CallBack() {

            @Override
            public void success(Object data) {
                // Cleared on every successful confirmation, so buying for a friend again needs
                // another search.
                isFriendPurchase = false;
                if (data != null) {
                    ConfirfeeBean confirfeeBean = (ConfirfeeBean) data;
                    // The server's amount replaces the locally computed total.
                    totalSumText.setText(confirfeeBean.getAmount() + "");
                    if (!selectedName.equals("")) {
                        showConfirmDialog(uid, selectedMonths, selectedName, confirfeeBean.getNickname());
                    }
                }
            }

            @Override
            public void neterror(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void error(int code) {

            }
        });
    }

    //购买vip账户
    private void buyVip(final String uid) {
        LogUtils.logInfo2("confirm_purchase", selectedGid + "==" + selectedMonths + "===" + uid + confirmFlag + targetUid);
        // confirmFlag is "0" on a first attempt and "1" on a resend from showRetryDialog;
        // targetUid comes from the bundle.
        StoreRequest.buyVip(confirmFlag, targetUid, selectedGid, selectedMonths, uid, new StoreRequest.CallBack() {

            @Override
            public void success(Object data) {
                // Resetting on success makes the next purchase start as a first attempt again.
                confirmFlag = "0";//重新变成0！
                showToast("开通成功");
            }

            @Override
            public void neterror(int code, String msg) {
                // Only code 6505 offers a resend with the server's message; every other network
                // error just shows the message.
                if (code == 6505) {
                    showRetryDialog(msg, uid);
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void error(int code) {
            }
        });
    }

    private void showRetryDialog(String msg, final String uid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The resend carries the same uid with confirmFlag "1"; gid and months are read
                // from the fields again at send time.
                confirmFlag = "1";
                buyVip(uid);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    //加载vip列表
    private void loadVipList() {
        StoreRequest.getVipList("vip/list", new StoreRequest.CallBack() {
            @Override
            public void success(Object data) {
                if (data != null) {
                    final VipItem vipItem = (VipItem) data;
                    final ArrayList<VipBean> vipBean = vipItem.getVipList();
                    // Both branches append the new tiers; clearing first when entries exist keeps
                    // a reload from duplicating them.
                    if (vipList != null && vipList.size() > 0) {
                        vipList.clear();
                        vipList.addAll(vipBean);
                    } else {
                        vipList.addAll(vipBean);
                    }
                    // The adapter is given the server list itself, while vipList holds a copy of
                    // its entries.
                    vipAdapter.setVips(vipBean);
                    vipAdapter.notifyDataSetChanged();
                    // Index 3 is the default tier, matching selectedVipIndex's start value; the
                    // reply needs at least four tiers or get(3) throws IndexOutOfBoundsException.
                    selectedGid = "" + vipBean.get(3).getGid();
                    selectedName = vipBean.get(3).getName();
                    // The scroll runs 100 ms later instead of now; with 6 tiers it targets
                    // position 6 - 3 = 3.
                    vipRecycler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            vipRecycler.scrollToPosition(vipBean.size() - 3);
                        }
                    }, 100);
                    // Shows the current user's deadline for the default tier and one month.
                    searchUserVip(UserSession.uid);
                    //折扣
                    ArrayList<VipDiscountBean> discountList1 = vipItem.getDurationList();
                    // Same refill-in-place step as for vipList; discountAdapter is then given the
                    // server list directly.
                    if (discountList != null && discountList.size() > 0) {
                        discountList.clear();
                        discountList.addAll(discountList1);
                    } else {
                        discountList.addAll(discountList1);
                    }

                    discountAdapter.setDiscounts(discountList1);
                    discountAdapter.notifyDataSetInvalidated();

                    // The first price uses tier 3 and selectedDiscountIndex, which loadData set to
                    // 0, so the duration list must not be empty here.
                    updateVipPrice(vipBean, 3, discountList);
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

    @Override
    public void onResume() {
        super.onResume();
    }
}
