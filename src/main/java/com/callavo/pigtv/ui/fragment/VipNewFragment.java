/*
 * Sells VIP memberships, either to the signed-in user or as a gift to another user ID, and starts
 * a WeChat or Alipay payment for the chosen plan. loadVipList fetches the VIP tiers and the
 * duration discounts, refills the two lists the adapters show, selects tier index 3 and duration
 * index 0, and prices that pair. Clicks on a tier or a duration update the shared fields gid,
 * vipname, month, position and selectedVipIndex, write both prices into tvtotalsum and tvYj, and
 * query the recipient's membership deadline again. A purchase goes through a confirm dialog, then
 * recharge and showPayChooser, then one of the two pay requests; Alipay results come back from a
 * worker thread through messageHandler.
 */
package com.callavo.pigtv.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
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

import com.alipay.sdk.app.PayTask;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.storevip.VipBean;
import com.callavo.pigtv.bean.storevip.VipDiscountBean;
import com.callavo.pigtv.bean.storevip.VipItem;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.ActionSheet;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.NetworkUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.WeakHandler;
import com.callavo.pigtv.event.LiveIndex;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.NetError;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.net.StoreRequest;
import com.callavo.pigtv.portal.view.widght.SpaceItemDecoration;
import com.callavo.pigtv.ui.adapter.VipDiscountAdapter;
import com.callavo.pigtv.ui.adapter.VipListAdapter;
import com.callavo.pigtv.umeng.share.ShareConfig;
import com.callavo.pigtv.util.pay.AuthResult;
import com.callavo.pigtv.util.pay.PayResult;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipNewFragment extends BaseFragment implements View.OnClickListener, WeakHandler.MessageListener {
    private RelativeLayout vipfragment;
    private RelativeLayout common_title;
    private UserInfo userInfo;
    private RecyclerView recyclerVip;
    private VipListAdapter adapter;
    private GridView gridviewVipDiscount;
    private VipDiscountAdapter gridviewAdapter;
    private TextView tvpaydownvipSelf;
    private EditText etpayvipuid;
    private TextView tvvipon;
    private TextView tvtotalsum;
    private RelativeLayout yjlayout;
    private TextView tvYj;
    private TextView tvyx;
    private TextView tvtimevipdeadline;
    private TextView searchvip;
    /**
     * Tier list backing VipListAdapter; loadVipList refills it in place and the click handlers
     * index into it, so a tier index means the same entry here and in the adapter.
     */
    private ArrayList<VipBean> data = new ArrayList<VipBean>();
    /**
     * Duration options backing VipDiscountAdapter; each entry supplies a month count and a
     * discount factor, and both price methods use them.
     */
    private ArrayList<VipDiscountBean> mVipDiscounts = new ArrayList<VipDiscountBean>();
    /**
     * Server id of the selected tier, sent with the deadline search and with the payment requests;
     * it stays empty until loadVipList or a tier click sets it.
     */
    private String gid = "";
    /**
     * Index of the selected duration in mVipDiscounts; updatePriceByVip reads this field instead
     * of taking a duration index as a parameter.
     */
    private int position=0;
    private static final int TYPE_SELF = 1;
    /**
     * Flag sent to buyVip as "0" or "1"; showForceBuyDialog sets it to "1" before retrying, and a
     * successful buy resets it to "0".
     */
    private String isSure = "0";
    /**
     * Index of the selected tier; it starts at 3 to match the default tier that loadVipList picks,
     * and updatePriceByDiscount prices against it.
     */
    private int selectedVipIndex = 3;
    private String vipname = "";
    /**
     * Recipient ID typed for a gift; the text watcher keeps it current, and onClick reads the
     * field again on search and on purchase.
     */
    private String friendId="";
    /**
     * Uid of the user passed in the bundle, if any; it goes to buyVip as the second argument,
     * separate from the target uid.
     */
    private String userid="";
    /**
     * Selected duration in months as text; used by the deadline search, the confirm dialog message
     * and the payment count parameter.
     */
    private String month="";
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private IdentityDialog dialog;
    private String tag = "VipNewFragment";
    @Override
    protected void initView(ViewGroup container) {
        super.initView(container);
        vipfragment = (RelativeLayout) container.findViewById(R.id.vipfragment);
        common_title = (RelativeLayout) container.findViewById(R.id.common_title);
        recyclerVip = (RecyclerView) container.findViewById(R.id.recycler_vip);
        gridviewVipDiscount = (GridView) container.findViewById(R.id.gridView_vipDiscount);
        tvpaydownvipSelf = (TextView) container.findViewById(R.id.tv_pay_vip_self);
        // Each clickable view registers this fragment as its listener; onClick tells them apart by
        // id and has cases only for tv_pay_vip_self, search_vip and tv_vip_on.
        tvpaydownvipSelf.setOnClickListener(this);
        etpayvipuid = (EditText) container.findViewById(R.id.et_pay_vip_uid);
        etpayvipuid.setOnClickListener(this);
        tvvipon = (TextView) container.findViewById(R.id.tv_vip_on);
        tvvipon.setOnClickListener(this);
        tvtotalsum = (TextView) container.findViewById(R.id.tv_total_sum);
        tvtotalsum.setOnClickListener(this);
        yjlayout = (RelativeLayout) container.findViewById(R.id.re_yj);
        tvYj = (TextView) container.findViewById(R.id.tv_total_sum_original);
        tvyx = (TextView) container.findViewById(R.id.tv_yx);
        tvtimevipdeadline = (TextView) container.findViewById(R.id.tv_time_vip_deadline);
        searchvip = (TextView) container.findViewById(R.id.search_vip);
        searchvip.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_new;
    }

    @Override
    protected void loadData() {
        // Offline hides the whole content layout, but the list request below is still sent either
        // way.
        if (!NetworkUtils.isNetworkConnected()) {
            vipfragment.setVisibility(View.GONE);
        } else {
            vipfragment.setVisibility(View.VISIBLE);
        }
        // A "title" entry shows the title bar with that text; with no bundle or no title the bar
        // stays hidden.
        if (bundle != null) {
            String title = bundle.getString("title");
            if (title == null) {
                common_title.setVisibility(View.GONE);
            } else {
                common_title.setVisibility(View.VISIBLE);
                setMiddleTitle(title);
                setTitleStyle(titleStyleGray);
            }
            if (bundle.getParcelable("userInfo") != null) {
                userInfo = bundle.getParcelable("userInfo");
                userid = userInfo.getUid();
            }
        } else {
            common_title.setVisibility(View.GONE);
        }
        // Defaults before any list arrives: duration index 0, one month, and the user paying for
        // themselves, which refreshDeadline and onClick check through the selected state of
        // tvpaydownvipSelf.
        position=0;//初始化默认选择的折扣
        month="1";
        tvpaydownvipSelf.setSelected(true);
        adapter = new VipListAdapter(getActivity(), data);
        recyclerVip.setAdapter(adapter);
        gridviewAdapter = new VipDiscountAdapter(getActivity(), mVipDiscounts);
        gridviewVipDiscount.setAdapter(gridviewAdapter);
        gridviewVipDiscount.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Tiers scroll horizontally, with a gap of the y30 dimension between items.
        recyclerVip.setLayoutManager(new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.HORIZONTAL, false));
        int space = getResources().getDimensionPixelSize(R.dimen.y30);
        recyclerVip.addItemDecoration(new SpaceItemDecoration(space));
        // The adapters were already built on data and mVipDiscounts above, so the success callback
        // only has to refill those lists and notify.
        loadVipList();
        adapter.setOnVipClickListener(new VipListAdapter.OnVipClickListener() {
            @Override
            public void onVipClick(VipBean bean, int position, VipListAdapter.VipViewHolder holder) {
                /**
                 * @Descripton 设置选中vip的gid，vipname，和左侧vip名字和时长放一起
                 */
                if (data!=null&&data.size()>0) {
                    // The callback's position parameter hides the field of the same name; here it
                    // is the clicked tier index, while the field keeps the duration index.
                    gid = String.valueOf(data.get(position).getGid());
                    vipname = data.get(position).getName();
                    // Runs after gid changes, so the deadline search asks about the new tier with
                    // the current month.
                    refreshDeadline();
                }
               if (data!=null&&data.size()>0&&mVipDiscounts!=null&&mVipDiscounts.size()>0){
                   updatePriceByVip(data, position, mVipDiscounts);
                }
                // Stored so that later duration clicks price against this tier.
                selectedVipIndex = position;
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
        gridviewVipDiscount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                /**
                 *@Description 设置选中Gridview的position 和月份  左侧vip名字和时长放一起
                 */
                if (mVipDiscounts!=null&&mVipDiscounts.size()>0) {
                    // month is updated before refreshDeadline because searchVip sends the month
                    // that is current at the moment of the call.
                    month = String.valueOf(mVipDiscounts.get(p).getMonths());
                    refreshDeadline();
                }
                if (data!=null&&data.size()>0&&mVipDiscounts!=null&&mVipDiscounts.size()>0){
                    updatePriceByDiscount(data, mVipDiscounts, p);
                }
                // Stored after pricing, because updatePriceByDiscount takes p directly; later tier
                // clicks read this field.
                position = p;
                gridviewAdapter.setSelectedPosition(p);
                // month is set again from the adapter's getMonths2 for the same index, and this is
                // the value the dialog and the payment then use.
                month = String.valueOf(gridviewAdapter.getMonths2(p));
                gridviewAdapter.notifyDataSetInvalidated();
            }
        });
        etpayvipuid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the ID box switches to gifting: self is deselected and the shown
                // deadline is cleared; returning false lets the EditText still take focus and
                // place the cursor.
                tvpaydownvipSelf.setSelected(false);
                tvtimevipdeadline.setText("");
                return false;
            }
        });
        etpayvipuid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps friendId current while typing; onClick still reads the field again before
                // searching or buying.
                friendId = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
    //根据选中的vip重新计算折扣价和原价
    private void updatePriceByVip(ArrayList<VipBean> data, int position, ArrayList<VipDiscountBean> mVipDiscounts) {
        // Prices the clicked tier at the duration held in the position field. Example: price 30
        // and factor 0.5 give 15 per month; with 2 months, i = ceil(2*15) = 30 becomes the paid
        // total, and with a tier discount of 0.5, c = ceil(30*10*0.5) = 150 goes to tvYj.
        double discount= data.get(position).getPrice()*mVipDiscounts.get(this.position).getDiscount();
        // ceil rounds any fractional total up to the next whole unit, so 29.1 becomes 30.
        int i= (int) Math.ceil(mVipDiscounts.get(this.position).getMonths()*discount);
        int c= (int) Math.ceil(i*10*data.get(position).getDiscount());
        tvtotalsum.setText(i+"");
        tvYj.setText(c+"");
    }
    //根据选中的时长折扣重新计算折扣价和原价
    private void updatePriceByDiscount(ArrayList<VipBean> data, ArrayList<VipDiscountBean> mVipDiscounts, int p) {
        // Same formula as updatePriceByVip, but the tier comes from selectedVipIndex and the
        // duration from p, so selectedVipIndex must be below data.size(). Example: price 20, 3
        // months and factor 0.5 give vipsum 60 and dxje = ceil(30.0) = 30.
        int money2=data.get(selectedVipIndex).getPrice();
        double vipsum=mVipDiscounts.get(p).getMonths()*money2;
        int dxje= (int) Math.ceil(mVipDiscounts.get(p).getDiscount()*vipsum);
        int c= (int) Math.ceil(dxje*10*data.get(selectedVipIndex).getDiscount());
        tvYj.setText("" + c);//原价
        tvtotalsum.setText("" + dxje);//折扣价
    }

    private void refreshDeadline() {
        // Only the self case queries again; with gift text present nothing runs, so a friend's
        // deadline changes only through search_vip.
        if (tvpaydownvipSelf.isSelected()){
            searchVip(UserSession.uid);
        }else if (etpayvipuid.getText().toString().trim().equals("")){
            tvtimevipdeadline.setText("");
        }
    }

    /**
     * 判断用户是否存在
     *
     * @param uid
     */
    private void searchVip(final String uid) {
        LogUtils.logInfo2("request_search", gid + "==" + month + "==" + uid);
        // gid and month are read now, so the query uses the selection at the time of the call, not
        // at the time the reply arrives.
        StoreRequest.search_vip(gid, month, uid, new StoreRequest.CallBack() {
            @Override
            public void success(Object response) {
                // The existence toast shows only for another user's ID; the lookup for oneself
                // fills in the deadline without a toast.
                if (!uid.equals(UserSession.uid)){
                    showToast("用户存在");
                }
                // The response must be a String holding a decimal long; parseLong throws
                // NumberFormatException otherwise.
                long time = Long.parseLong((String) response);
                LogUtils.logInfo2("request_search",time+"");
                tvtimevipdeadline.setText(DateUtils.formatYearMonthDay(time));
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
    //是否已检索过好友ID
    private boolean isLib = false;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay_vip_self:
                // isLib is true only after a friend search; switching to self clears it, and
                // tv_vip_on refuses a gift until it is set.
                isLib = false;
                // Hides the keyboard that the ID box may have opened; the focus check avoids
                // asking for the window token of a null view.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = getActivity().getCurrentFocus();
                if (imm.isActive() && focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                tvpaydownvipSelf.setSelected(true);
                etpayvipuid.setSelected(false);
                // Clearing the ID box makes refreshDeadline and tv_vip_on treat the purchase as
                // one for oneself again.
                etpayvipuid.setText("");
                searchVip(UserSession.uid);
                break;
            case R.id.search_vip://搜索好友
                isLib = true;
                friendId = etpayvipuid.getText().toString().trim();
                // An empty ID stops here with a prompt, so no search request goes out.
                if("".equals(friendId)){
                    showToast("请输入您要赠送好友的ID");
                    return;
                }
                searchVip(friendId);
                break;
            case R.id.tv_vip_on:
                // Checked in order: self wins, then an empty ID prompts, then a searched ID is
                // bought, and otherwise the user is asked to search first.
                if (tvpaydownvipSelf.isSelected()){
                    startPurchase(UserSession.uid);
                }else if (etpayvipuid.getText().toString().trim().equals("")){
                    showToast("请输入您要赠送好友的ID");
                }else if(isLib){
                    friendId = String.valueOf(etpayvipuid.getText().toString().trim());
                    startPurchase(friendId);
                }else {
                    showToast("请您检索好友ID是否存在");
                }
                break;
        }
    }

    private void showPurchaseDialog(final String userid, final String month, final String vip) {
        String message ="";
        // Compares against the session uid so the message says the purchase is for oneself or
        // names the recipient.
        if (userid.equals(UserSession.uid)){
            message = "您将为自己购买"+month+"个月的"+vip;
        }else {
            message = "您将为"+userid+"用户购买"+month+"个月的"+vip;
        }
        dialog = new IdentityDialog.Builder(getActivity())
                .setMessage(message)
                .setOkButton("确认购买", new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          // Amounts are read from the price views at confirm time, so they reflect
                          // the last price computation.
                          final String sum = tvtotalsum.getText().toString().trim();
                          String sum2 = tvYj.getText().toString().trim();
                          // month and userid here are the dialog's parameters, captured when it
                          // opened, while gid is read from the field at click time.
                          recharge(sum,sum2,gid,month,userid);
                          dialog.dismiss();
                      }
                  }
        ).setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).build();
        dialog.show();
    }

    private void startPurchase(String dstUid) {
      showPurchaseDialog(dstUid, month, vipname);
    }

    private void buyVip(final String uid) {
        LogUtils.logInfo2("confirm_purchase", gid + "==" + month + "===" + uid + isSure + userid);
        // Sends isSure, the bundle user's uid, tier, months and target uid; a success shows a
        // toast and resets the flag.
        StoreRequest.buyVip(isSure, userid, gid, month, uid, new StoreRequest.CallBack() {
            @Override
            public void success(Object result) {
                isSure = "0";
                showToast("开通成功");
            }

            @Override
            public void neterror(int code, String msg) {
                // Code 6505 asks the user to confirm through showForceBuyDialog, which retries the
                // same uid; any other code shows the server message.
                if (code == 6505) {
                    showForceBuyDialog(msg, uid);
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void error(int code) {

            }
        });
    }

    private void showForceBuyDialog(String message, final String uid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Set before the retry so that buyVip sends "1"; it goes back to "0" only on
                // success.
                isSure = "1";
                buyVip(uid);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 进入界面加载数据
     * 请求网络值获取vip列表
     */
    private void loadVipList() {
        StoreRequest.getVipList("vip/list/new", new StoreRequest.CallBack() {
            @Override
            public void success(Object result) {
                if (result != null) {
                    // The callback result must be a VipItem, which supplies both the tier list and
                    // the duration list.
                    final VipItem list = (VipItem) result;
                    final ArrayList<VipBean> vipList = list.getVipList();
                    // Both branches end with data holding exactly the entries of vipList; clearing
                    // first matters only on a reload.
                    if (data != null && data.size() > 0) {
                        data.clear();
                        data.addAll(vipList);
                    } else {
                        data.addAll(vipList);
                    }
                    // Besides the refilled data list, the adapter is handed the new list directly.
                    adapter.setVips(vipList);
                    adapter.notifyDataSetChanged();
                    //设置进页面vip的默认值
                    VipNewFragment.this.gid= "" + vipList.get(3).getGid();
                    vipname = vipList.get(3).getName();
                    // The scroll runs 100 ms after the notify; with 6 tiers it scrolls to index 3.
                    recyclerVip.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerVip.scrollToPosition(vipList.size() - 3);
                        }
                    }, 100);
                    // Looks up the current user's deadline with the default tier and the current
                    // month.
                    searchVip(UserSession.uid);
                    // This local hides the field of the same name; the field is refilled from it
                    // below, and the adapter also receives this list.
                    ArrayList<VipDiscountBean> mVipDiscounts = list.getDurationList();//折扣
                    if (VipNewFragment.this.mVipDiscounts != null && VipNewFragment.this.mVipDiscounts.size() > 0) {
                        VipNewFragment.this.mVipDiscounts.clear();
                        VipNewFragment.this.mVipDiscounts.addAll(mVipDiscounts);
                    } else {
                        VipNewFragment.this.mVipDiscounts.addAll(mVipDiscounts);
                    }
                    gridviewAdapter.setDiscounts(mVipDiscounts);
                    gridviewAdapter.notifyDataSetInvalidated();
                    // Prices tier 3 at the duration in the position field, which is 0 on first
                    // load, so totals appear before any click.
                    updatePriceByVip(vipList, 3, VipNewFragment.this.mVipDiscounts);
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

    public void recharge(String amount,String details,String gid,String count,String dstuid) {
        // amount must be plain digits, as the price methods write it; any other text makes
        // parseLong throw.
        Long a = Long.parseLong(amount);
        // Totals above 2000 or at most 2 open the chooser with WeChat preselected; a total of 30
        // falls between and opens it with nothing preselected.
        if (a > 2000) {
            showPayChooser(amount,details,gid,count,dstuid, KUAI_WX_PAY);
        } else if (a <= 2) {
            showPayChooser(amount,details,gid,count,dstuid, KUAI_WX_PAY);
        } else {
          showPayChooser(amount,details,gid,count,dstuid);
        }
    }


    private static final int KUAI_WX_PAY = 0;//wechatpay
    private static final int PAY_ALIPAY = 1;//alipay

    /**
     * type is optional: no value means no preselection, KUAI_WX_PAY selects the WeChat item and
     * PAY_ALIPAY the Alipay item.
     */
    private void showPayChooser(final String amount, final String details, final String gid, final String count, final String dstuid, Integer... type) {
        LogUtils.logInfo2("recharge_recharge", amount + "===" + details);
        ActionSheet sheet = new ActionSheet(getBaseActivity());
        ActionSheet.ActionSheetItemListener listener;
        ActionSheet.ActionItem item;
        listener = new ActionSheet.ActionSheetItemListener() {
            @Override
            public void onItemClick(int pos) {
                //vip充值
                payWithWeChat(amount, details, gid, count, dstuid);
            }
        };
        item = sheet.new ActionItem(
                getBaseActivity().getString(R.string.we_chat), ActionSheet.ActionItemStyle.Green, listener);
        ActionSheet.ActionSheetItemListener listener1 = new ActionSheet.ActionSheetItemListener() {
            @Override
            public void onItemClick(int pos) {
                //vip充值
                payWithAlipay(amount, details, gid, count, dstuid);
            }
        };
        ActionSheet.ActionItem item1 = sheet.new ActionItem(
                getBaseActivity().getString(R.string.balance_alipay), ActionSheet.ActionItemStyle.SkyBlue, listener1);
        // Items are added WeChat first, then Alipay; each listener ignores pos and calls its own
        // pay method with the captured order values.
        sheet.addItem(item);
        sheet.addItem(item1);
        if (type.length > 0) {
            if (type[0] == KUAI_WX_PAY) {
                sheet.setSelectedItem(item);
            } else if (PAY_ALIPAY == type[0]) {
                sheet.setSelectedItem(item1);
            }
        }
        sheet.build().show();
    }

    private void payWithWeChat(String amount,String details,String gid,String count,String dstuid) {
        // Sends the order as request parameters: gifttype is fixed at "1", count carries the month
        // count, and details joins the original price and the amount, so details 150 with amount
        // 30 becomes 充值150猪币_30_kuaiwxpay.
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "pay/pig/and/kuaipay/gift")
                .addParams("amount", "" + amount)
                .addParams("details", "充值" + details + "猪币_" + amount + "_kuaiwxpay")
                //赠送的vip的uid
                .addParams("dstuid",dstuid)
                .addParams("paytype",("kuai_wxpay_app"))
                .addParams("gid",gid)
                .addParams("gifttype","1")
                .addParams("count",count)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                NetError.getInstance().handleError(request, e);
            }

            public void handleResponse(String response) {
                LogUtils.logInfo(tag, "kuai wx pay response : " + response);
                // Only code 200 with a data object starts a payment: a payInfo object goes to the
                // WeChat SDK as a PayReq, otherwise a non-empty tokenId goes to PayPlugin, and
                // otherwise the user is told to try another method.
                if (response != null) {
                    try {
                        JSONObject payModel = new JSONObject(response);
                        int code = payModel.optInt("code");
                        if (200 == code) {
                            JSONObject data = payModel.optJSONObject("data");
                            if (data != null) {
                                JSONObject payInfo = data.optJSONObject("payInfo");
                                if (payInfo != null) {
                                    final IWXAPI api = ShareConfig.getInstance().getWxApi();
                                    // With no WeChat API instance available, no payment starts and
                                    // nothing is shown.
                                    if (null != api) {
                                        final PayReq req = new PayReq();
                                        req.appId = payInfo.optString("appid");
                                        req.partnerId = payInfo.optString("partnerid");
                                        req.prepayId = payInfo.optString("prepayid");
                                        req.packageValue = payInfo.optString("package");
                                        req.nonceStr = payInfo.optString("noncestr");
                                        req.timeStamp = payInfo.optString("timestamp");
                                        req.sign = payInfo.optString("sign");
                                        // sendReq only hands the request over to WeChat; its
                                        // return value is logged, and the payment outcome is not
                                        // handled in this class.
                                        boolean res = api.sendReq(req);
                                        LogUtils.logInfo(tag, "kuaiWX res  : " + res);
                                    }
                                } else {
                                    //新快捷支付
                                    if (!StringUtils.isEmpty(data.optString("tokenId"))) {
                                        RequestMsg msg = new RequestMsg();
                                        msg.setTokenId(data.optString("tokenId"));
                                        msg.setTradeType(MainApplication.WX_APP_TYPE);
                                        msg.setAppId("YOUR_WECHAT_APP_ID");
                                        PayPlugin.unifiedAppPay(getActivity(), msg);
                                        LogUtils.logInfo(tag, "WX quick pay res  : " + msg.toString());
                                    } else {
                                        showToast("支付调起失败,请尝试其他支付方式");
                                    }

                                }
                            }
                        } else if (4108 != code) {
                            // Reached for any code other than 200 and 4108; 4108 passes without a
                            // toast.
                            String toastString = payModel.optString("message");
                            showToast(toastString);
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is only printed, and the user gets no
                        // message.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void payWithAlipay(String amount,String details,String gid,String count,final String dstuid) {
        LogUtils.logInfo2(tag,"参数"+amount+details+gid+count+dstuid);
        // Same parameters as the WeChat order except the URL, the paytype and the payment-kind
        // suffix in details.
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "pay/pig/and/alipay/gift")
                .addParams("amount",""+amount)
                .addParams("details", "充值" + details + "猪币_" + amount + "_alipay")
                .addParams("dstuid",dstuid)//赠送的vip的uid
                .addParams("paytype", "alipay_app")
                .addParams("gid",gid)
                .addParams("gifttype","1")
                .addParams("count",count)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }
            @Override
            public void onError(Request request, Exception e) {
                NetError.getInstance().handleError(request, e);
            }

            public void handleResponse(String response) {
                LogUtils.logInfo(tag, "ali pay response : " + response);
                if (response != null) {
                    try {
                        JSONObject payModel = new JSONObject(response);
                        int code = payModel.optInt("code");
                        // Here every non-200 code shows the server message, with no exception for
                        // 4108; an empty order string starts nothing.
                        if (200 == code) {
                            // data is read as a plain order string here, unlike the object that
                            // the WeChat path reads.
                            final String orderInfo = payModel.optString("data");
                            if (!StringUtils.isEmpty(orderInfo)) {
                                // payV2 blocks until the Alipay flow ends, so it runs on a new
                                // thread and hands its result map to messageHandler instead of
                                // touching views itself.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(getActivity());
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        // MSG_PAY_RESULT routes the result to the pay branch, with
                                        // the map carried in msg.obj.
                                        Message msg = new Message();
                                        msg.what = MSG_PAY_RESULT;
                                        msg.obj = result;
                                        messageHandler.sendMessage(msg);
                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        } else {
                            String toastString = payModel.optString("message");
                            showToast(toastString);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 支付宝sdk 消息
     */
    private static final int MSG_PAY_RESULT = 1;
    /**
     * These codes are for messageHandler only; the WeakHandler callback at the end has its own
     * switch.
     */
    private static final int MSG_AUTH_RESULT = 2;
    /**
     * Built without a Looper argument, so it handles messages on the thread that constructs the
     * fragment, and the toasts are shown there.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT: {
                    if (msg.obj != null) {
                        // PayResult parses the SDK's result map; only the status string decides
                        // which toast appears.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            showToast("支付成功");
                        } else {
                            showToast("支付失败");
                        }
                    }
                    break;
                }
                case MSG_AUTH_RESULT: {
                    if (msg.obj != null) {
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus = authResult.getResultStatus();
                        // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            // The auth code appears in the toast whether authorization succeeded
                            // or failed.
                            showToast("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));

                        } else {
                            // 其他状态值则为授权失败
                            showToast("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void handleMessage(Message message) {
        // WeakHandler callback: what 1 logs the payload and posts a LiveIndex event through the
        // shared client, and all other codes are ignored.
        switch (message.what) {
            // This 1 is separate from MSG_PAY_RESULT, which goes to messageHandler instead.
            case 1:
                LogUtils.logInfo(this, "" + message.obj);
                ClientHolder.getClient().post(new LiveIndex());
                break;
            default:
                break;
        }
    }
}
