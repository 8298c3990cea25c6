/*
 * Shows a ranking screen with four period tabs, a header holding the top three entries and a list
 * holding the rest. The fragment registers with the ClientHolder client in onCreate and
 * unregisters in onDestroy, which pairs with the Otto @Subscribe handlers that receive ranking
 * responses. A tab click restyles the tabs, sets timeType and calls requestRankList, which picks a
 * RankRequest call from useType. Each successful response is stored in the rankItems field and
 * handed to RankAdapter as the same list object. bindHeader then fills three header slots from
 * items 0 to 2, while the adapter renders items from index 3 onward.
 */
package com.callavo.pigtv.rank;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.RankItem;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.net.RankRequest;
import com.callavo.pigtv.portal.view.PortalActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RankListFragment extends BaseFragment implements OnClickListener {
    private TextView tvDay;
    private TextView tvWeek;
    private TextView tvMonth;
    private TextView tvTotal;

    /**
     * Starts on the day tab, which matches timeType's default of "day"; only onClick changes it.
     */
    private int selectedTabId = R.id.tvDayList;
    /**
     * Created with the fragment, so it exists before loadData attaches it and before any response
     * arrives.
     */
    private RankAdapter adapter = new RankAdapter();
    private ListView lvRankList;
    private ListView lvExtra;
    /**
     * Null until the first successful response; after that it is the same list object the adapter
     * holds, so clearing it here also empties the adapter's data.
     */
    private ArrayList<RankItem> rankItems;
    /**
     * One of "anchor", "user" or "rq", set through setUseType; it selects the request call, the
     * level icon set and how amounts are shown.
     */
    private String useType = "anchor";
    /**
     * One of "day", "week", "month" or "all", passed with every request.
     */
    private String timeType = "day";
    /**
     * Inflated once in loadData; bindHeader and the bindTop methods find all of their child views
     * inside it.
     */
    private View headerView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay balanced with the unregister in onDestroy so that @Subscribe methods are not
        // called on a destroyed fragment.
        ClientHolder.getClient().register(this);

    }

    public void onDestroy() {
        super.onDestroy();
        // Once unregistered, responses that arrive afterwards no longer reach onRankListResult or
        // onRankRqResult.
        ClientHolder.getClient().unregister(this);
    }

    @Override
    protected void initView(ViewGroup root) {
        tvDay = (TextView) root.findViewById(R.id.tvDayList);
        tvWeek = (TextView) root.findViewById(R.id.tvWeekList);
        tvMonth = (TextView) root.findViewById(R.id.tvMonthList);
        tvTotal = (TextView) root.findViewById(R.id.tvTotalList);
        lvRankList = (ListView) root.findViewById(R.id.lvRankList);
        tvDay.setOnClickListener(this);
        tvWeek.setOnClickListener(this);
        tvMonth.setOnClickListener(this);
        tvTotal.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The header is added before setAdapter because platform versions before API 19 throw when
        // a header is added after an adapter is set. No request is made here; data comes only from
        // updateTimeTabs or an outside call to requestRankList.
        headerView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_header_rank_list, null);
        lvRankList.addHeaderView(headerView);
        lvRankList.setAdapter(adapter);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_list;
    }


    @Override
    public void onClick(View v) {
        // Only the four tabs have this listener, so the id is always one of the four tab ids.
        selectedTabId = v.getId();
        updateTimeTabs(selectedTabId);
    }

    /**
     * Each case sets the chosen tab to white text on the selected background and the other three
     * to the gray color on the unselected background, then sets timeType. For example, clicking
     * the week tab sets timeType to "week", and for useType "anchor" this leads to
     * getRankList("anchor", "week"). The default case leaves timeType unchanged but still
     * refetches.
     */
    private void updateTimeTabs(int selectedTabId) {
        switch (selectedTabId) {
            case R.id.tvDayList:
                tvDay.setTextColor(Color.WHITE);
                tvDay.setBackgroundResource(R.drawable.shape_label_anchor_time_xuanzhong);
                tvMonth.setTextColor(getResources().getColor(R.color.gray_title_background));
                tvMonth.setBackgroundResource(R.drawable.shape_label_anchor_time_weixuanzhong);
                tvWeek.setTextColor(getResources().getColor(R.color.gray_title_background));
                tvWeek.setBackgroundResource(R.drawable.shape_label_anchor_time_weixuanzhong);
                tvTotal.setTextColor(getResources().getColor(R.color.gray_title_background));
                tvTotal.setBackgroundResource(R.drawable.shape_label_anchor_time_weixuanzhong);
                timeType = "day";
                break;
            case R.id.tvWeekList:
                tvDay.setTextColor(getResources().getColor(R.color.gray_title_background));
                tvDay.setBackgroundResource(R.drawable.shape_label_anchor_time_weixuanzhong);
                tvMonth.setTextColor(getResources().getColor(R.color.gray_title_background));
                tvMonth.setBackgroundResource(R.drawable.shape_label_anchor_time_weixuanzhong);
                tvWeek.setTextColor(Color.WHITE);
                tvWeek.setBackgroundResource(R.drawable.shape_label_anchor_time_xuanzhong);
                tvTotal.setTextColor(getResources().getColor(R.color.gray_title_background));
                tvTotal.setBackgroundResource(R.drawable.shape_label_anchor_time_weixuanzhong);
                timeType = "week";
                break;
            case R.id.tvMonthList:
                tvDay.setTextColor(getResources().getColor(R.color.gray_title_background));
                tvDay.setBackgroundResource(R.drawable.shape_label_anchor_time_weixuanzhong);
                tvMonth.setTextColor(Color.WHITE);
                tvMonth.setBackgroundResource(R.drawable.shape_label_anchor_time_xuanzhong);
                tvWeek.setTextColor(getResources().getColor(R.color.gray_title_background));
                tvWeek.setBackgroundResource(R.drawable.shape_label_anchor_time_weixuanzhong);
                tvTotal.setTextColor(getResources().getColor(R.color.gray_title_background));
                tvTotal.setBackgroundResource(R.drawable.shape_label_anchor_time_weixuanzhong);
                timeType = "month";
                break;
            case R.id.tvTotalList:
                tvDay.setTextColor(getResources().getColor(R.color.gray_title_background));
                tvDay.setBackgroundResource(R.drawable.shape_label_anchor_time_weixuanzhong);
                tvMonth.setTextColor(getResources().getColor(R.color.gray_title_background));
                tvMonth.setBackgroundResource(R.drawable.shape_label_anchor_time_weixuanzhong);
                tvWeek.setTextColor(getResources().getColor(R.color.gray_title_background));
                tvWeek.setBackgroundResource(R.drawable.shape_label_anchor_time_weixuanzhong);
                tvTotal.setTextColor(Color.WHITE);
                tvTotal.setBackgroundResource(R.drawable.shape_label_anchor_time_xuanzhong);
                timeType = "all";
                break;
            default:
                break;
        }
        // The progress shown here is dismissed by whichever result handler receives the response.
        showProgress(R.string.pigtv_loading_text);
        requestRankList(false);

    }
    /**
     * 1000 maps to "anchor", 1001 to "user" and 1003 to "rq"; any other value keeps the current
     * type. It does not fetch anything, so a caller must call requestRankList afterwards for the
     * new type to take effect.
     */
    public void setUseType(int type) {
        if (type == 1000) {
            useType = "anchor";
        } else if (type == 1001) {
            useType = "user";
        }else if (type == 1003) {
            useType = "rq";
        }

    }
    public void requestRankList(boolean showProgress) {
        Log.e("useType+timeType","useType="+useType+",timeType="+timeType);
        if("rq".equals(useType)){
            RankRequest.getRankOfRq(timeType);
        }else{
            RankRequest.getRankList( useType,timeType);
        }
    }

    @SuppressLint("LongLogTag")
    @Subscribe
    public void onRankListResult(RankRequest.RankListRsp rlr) {
        LogUtils.logInfo2("bangdan", "rlr="+rlr.getRankItems().toString()+"size="+rlr.getRankItems().size() );
        if (rankItems != null)
            rankItems.clear();
        dismissProgress();
        if (rlr.getCode() == 200) {
            rankItems = rlr.getRankItems();
            // The adapter must hold the new list before the header is bound, because
            // bindHeader reads the fragment field that was just assigned.
            adapter.setRankItems(rankItems);
            bindHeader();
            adapter.notifyDataSetInvalidated();
        } else {
            if (rankItems != null)
                bindHeader();
            adapter.notifyDataSetChanged();
            showToast(rlr.getMessage());
        }

    }
    @Subscribe
    public void onRankRqResult(RankRequest.RankRqRsp rqRsp) {
        LogUtils.logInfo2("bangdan", "rqRsp="+rqRsp.getRankItems().toString()+"size="+rqRsp.getRankItems().size() );
        if (rankItems != null)
            rankItems.clear();
        dismissProgress();
        if (rqRsp.getCode() == 200) {
            rankItems = rqRsp.getRankItems();
            adapter.setRankItems(rankItems);
            bindHeader();
            adapter.notifyDataSetInvalidated();
        } else {
            if (rankItems != null)
                bindHeader();
            adapter.notifyDataSetChanged();
            showToast(rqRsp.getMessage());
        }

    }

    /**
     * Requires rankItems to be non-null and headerView to be inflated. count is the list size
     * capped at 3. All three areas are hidden first so that slots from a longer earlier list do
     * not stay visible. Each liner view is shown exactly when its slot has no item. For example,
     * with 2 items count is 2, areaTop1 and areaTop2 are shown, areaTop3 stays hidden and only
     * liner_top3 is visible.
     */
    private void bindHeader() {
        int count = rankItems.size() > 3 ? 3 : rankItems.size();
        View areaTop1 = headerView.findViewById(R.id.areaTop1);
        View areaTop2 = headerView.findViewById(R.id.areaTop2);
        View areaTop3 = headerView.findViewById(R.id.areaTop3);

        View liner1 = headerView.findViewById(R.id.liner_top1);
        View liner2 = headerView.findViewById(R.id.liner_top2);
        View liner3 = headerView.findViewById(R.id.liner_top3);

        areaTop2.setVisibility(View.GONE);
        areaTop3.setVisibility(View.GONE);
        areaTop1.setVisibility(View.GONE);
        LogUtils.logInfo2("bangdan","count="+count+"size="+rankItems.size());
        if (rankItems.size() == 0) {
            liner1.setVisibility(View.VISIBLE);
            liner2.setVisibility(View.VISIBLE);
            liner3.setVisibility(View.VISIBLE);
        } else if (rankItems.size() == 1) {
            liner1.setVisibility(View.GONE);
            liner2.setVisibility(View.VISIBLE);
            liner3.setVisibility(View.VISIBLE);
        } else if (rankItems.size() == 2) {
            liner1.setVisibility(View.GONE);
            liner2.setVisibility(View.GONE);
            liner3.setVisibility(View.VISIBLE);
        } else if (rankItems.size() >= 3) {
            liner1.setVisibility(View.GONE);
            liner2.setVisibility(View.GONE);
            liner3.setVisibility(View.GONE);
        }

        // The loop index is the rank position: index 0 fills the first slot, 1 the second and 2
        // the third.
        for (int i = 0; i < count; i++) {
            RankItem item = rankItems.get(i);
            switch (i) {
                case 0:
                    areaTop1.setVisibility(View.VISIBLE);
                    bindTop1(areaTop1, item);
                    break;
                case 1:
                    areaTop2.setVisibility(View.VISIBLE);
                    bindTop2(areaTop2, item);
                    break;
                case 2:
                    areaTop3.setVisibility(View.VISIBLE);
                    bindTop3(areaTop3, item);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Views are looked up in headerView, not in the areaTop1 argument, which is used only for the
     * click listener. An avatar load starts only when the head image string is non-empty. The user
     * level is parsed with Integer.parseInt, so a non-numeric level throws NumberFormatException.
     * The "user" type uses user level icons; "anchor" and "rq" use anchor level icons.
     */
    private void bindTop1(View areaTop1, final RankItem item) {
        final UserInfo userInfo = item.getUserInfo();
        CircleImageView ivTop1Avatar = (CircleImageView) headerView.findViewById(R.id.ivTop1Avatar);
        TextView tvTop1NickName = (TextView) headerView.findViewById(R.id.tvTop1NickName);
        ImageView ivTop1Sex = (ImageView) headerView.findViewById(R.id.ivTop1Sex);
        ImageView ivTop1Level = (ImageView) headerView.findViewById(R.id.ivTop1Level);
        TextView tvCoin_top1Sy=(TextView) headerView.findViewById(R.id.tvCoin_top1Sy);
        View   areaTop1Sy=headerView.findViewById(R.id.areaTop1Sy);
        TextView    tvTop1Sy=(TextView) headerView.findViewById(R.id.tvTop1Sy);
        if (!TextUtils.isEmpty(userInfo.getHeadimage()))
            Picasso.with(getActivity()).load(userInfo.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(ivTop1Avatar);

            tvTop1NickName.setText(userInfo.getNickname());
            ivTop1Sex.setImageResource(userInfo.isSex() ? R.drawable.ic_menu_man : R.drawable.ic_menu_woman);
            if(useType.equals("user")){
                ivTop1Level.setImageResource(LevelIcons.getInstance().getUserLevelIcon(Integer.parseInt(userInfo.getUserLevel())));
            }else {
                ivTop1Level.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(Integer.parseInt(userInfo.getUserLevel())));
            }
            // For "anchor" the amount appears in the areaTop1Sy group and tvCoin_top1Sy is hidden;
            // for the other types the reverse applies. tvCoin_top1Sy's text is set in both cases.
            if("anchor".equals(useType)){
                tvCoin_top1Sy.setVisibility(View.GONE);
                areaTop1Sy.setVisibility(View.VISIBLE);
                tvTop1Sy.setText(StringUtils.formatCount(String.valueOf(item.getAmount())));
            }else{
                tvCoin_top1Sy.setVisibility(View.VISIBLE);
                areaTop1Sy.setVisibility(View.GONE);
            }

            tvCoin_top1Sy.setText(StringUtils.formatCount(item.getAmount()));
        // The listener is replaced on every bind, so the slot always opens the user it currently
        // shows.
        areaTop1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPortal(userInfo);
            }
        });

    }
    /**
     * Applies bindTop1's steps to the second-place views: a conditional avatar load, level icon by
     * useType, and amount display switched on "anchor".
     */
    private void bindTop2(View areaTop2, final RankItem item) {
        final UserInfo userInfo = item.getUserInfo();
        CircleImageView ivTop2Avatar = (CircleImageView) headerView.findViewById(R.id.ivTop2Avatar);
        TextView tvTop2NickName = (TextView) headerView.findViewById(R.id.tvTop2NickName);
        ImageView ivTop2Sex = (ImageView) headerView.findViewById(R.id.ivTop2Sex);
        ImageView ivTop2Level = (ImageView) headerView.findViewById(R.id.ivTop2Level);
        TextView tvCoin_top2Sy=(TextView) headerView.findViewById(R.id.tvCoin_topS2y);
        View    areaTop2Sy=headerView.findViewById(R.id.areaTop2Sy);
        TextView tvTop2Sy=(TextView) headerView.findViewById(R.id.tvTop2Sy);
        if (!TextUtils.isEmpty(userInfo.getHeadimage()))
            Picasso.with(getActivity()).load(userInfo.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(ivTop2Avatar);
        tvTop2NickName.setText(userInfo.getNickname());
        ivTop2Sex.setImageResource(userInfo.isSex() ? R.drawable.ic_menu_man : R.drawable.ic_menu_woman);
        if(useType.equals("user")){
            ivTop2Level.setImageResource(LevelIcons.getInstance().getUserLevelIcon(Integer.parseInt(userInfo.getUserLevel())));
        }else {
            ivTop2Level.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(Integer.parseInt(userInfo.getUserLevel())));
        }
        if("anchor".equals(useType)){
            tvCoin_top2Sy.setVisibility(View.GONE);
            areaTop2Sy.setVisibility(View.VISIBLE);
            tvTop2Sy.setText(StringUtils.formatCount(String.valueOf(item.getAmount())));
        }else{
            tvCoin_top2Sy.setVisibility(View.VISIBLE);
            areaTop2Sy.setVisibility(View.GONE);
        }
        tvCoin_top2Sy.setText(StringUtils.formatCount(item.getAmount()));

        areaTop2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPortal(userInfo);
            }
        });
    }


    /**
     * Applies bindTop1's steps to the third-place views; the same parse rule for the user level
     * applies.
     */
    private void bindTop3(View areaTop3, final RankItem item) {
        final UserInfo userInfo = item.getUserInfo();
        CircleImageView ivTop3Avatar = (CircleImageView) headerView.findViewById(R.id.ivTop3Avatar);
        TextView tvTop3NickName = (TextView) headerView.findViewById(R.id.tvTop3NickName);
        ImageView ivTop3Sex = (ImageView) headerView.findViewById(R.id.ivTop3Sex);
        ImageView ivTop3Level = (ImageView) headerView.findViewById(R.id.ivTop3Level);
        TextView tvCoin_top3Sy=(TextView) headerView.findViewById(R.id.tvCoin_top3Sy);
        View    areaTop3Sy=headerView.findViewById(R.id.areaTop3Sy);
        TextView tvTop3Sy=(TextView) headerView.findViewById(R.id.tvTop3Sy);
        if (!TextUtils.isEmpty(userInfo.getHeadimage()))
            Picasso.with(getActivity()).load(userInfo.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(ivTop3Avatar);
        tvTop3NickName.setText(userInfo.getNickname());
        ivTop3Sex.setImageResource(userInfo.isSex() ? R.drawable.ic_menu_man : R.drawable.ic_menu_woman);
        if(useType.equals("user")){
            ivTop3Level.setImageResource(LevelIcons.getInstance().getUserLevelIcon(Integer.parseInt(userInfo.getUserLevel())));
        }else {
            ivTop3Level.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(Integer.parseInt(userInfo.getUserLevel())));
        }
        if("anchor".equals(useType)){
            tvCoin_top3Sy.setVisibility(View.GONE);
            areaTop3Sy.setVisibility(View.VISIBLE);
            tvTop3Sy.setText(StringUtils.formatCount(String.valueOf(item.getAmount())));
        }else{
            areaTop3Sy.setVisibility(View.GONE);
            tvCoin_top3Sy.setVisibility(View.VISIBLE);
        }
        tvCoin_top3Sy.setText(StringUtils.formatCount(item.getAmount()));

        areaTop3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPortal(userInfo);
            }
        });
    }

    /**
     * Renders only the entries after the top three. Its list is a reference set by setRankItems,
     * not a copy.
     */
    private class RankAdapter extends BaseAdapter {
        private ArrayList<RankItem> rankItems;

        /**
         * Stores the caller's list object, so later changes to that list, such as the clear in the
         * result handlers, show up here.
         */
        public void setRankItems(ArrayList<RankItem> rankItems) {
            this.rankItems = rankItems;
            notifyDataSetInvalidated();

        }

        // The first three items are shown in the header, the list holds the rest.
        public int getCount() {
            // For example, 10 items give 7 rows, and rows 0 to 6 map to items 3 to 9; 3 or fewer
            // items give no rows.
            return rankItems != null && rankItems.size() > 3 ? rankItems.size() - 3 : 0;
        }

        /**
         * Rows are not looked up through getItem or getItemId; each row's clicks are wired
         * directly in getView.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        /**
         * Row position p shows item p + 3. The ViewHolder is stored as the view's tag on first
         * inflation and read back when a row view is recycled, so the lookups run once per row
         * view.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LogUtils.logInfo2("bangdan", "mRankItems===" + rankItems.size());
            final RankItem item = rankItems.get(position + 3);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_item_rank_list, null);
                holder = new ViewHolder();
                holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                holder.ivAvatar = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
                holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
                holder.ivSex = (ImageView) convertView.findViewById(R.id.ivSex);
                holder.ivLevel = (ImageView) convertView.findViewById(R.id.ivLevel);
                holder.tvCoin = (TextView) convertView.findViewById(R.id.tvCoin);
                holder.livingRoomArea = convertView.findViewById(R.id.go2LivingRoom);
                holder.ivLiving = (ImageView) convertView.findViewById(R.id.iv_living);
                holder.areaSy=convertView.findViewById(R.id.areaSy);
                holder.tvSy=(TextView)convertView.findViewById(R.id.tvSy);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // position + 4 is added as integers before the string is appended, so row 0 shows
            // "4.", matching item index 3 as fourth place.
            holder.tvNum.setText(position + 4 + ".");
            if (!TextUtils.isEmpty(item.getUserInfo().getHeadimage()))
                Picasso.with(getActivity()).load(item.getUserInfo().getHeadimage()).placeholder(R.drawable.ic_menu_default).into(holder.ivAvatar);
            holder.tvNickName.setText(item.getUserInfo().getNickname());
            holder.ivSex.setImageResource(item.getUserInfo().isSex() ? R.drawable.ic_menu_man : R.drawable.ic_menu_woman);
            if(useType.equals("user")){
                // As in the header, a non-numeric user level makes Integer.parseInt throw while
                // this row is being bound.
                holder.ivLevel.setImageResource(LevelIcons.getInstance().getUserLevelIcon(Integer.parseInt(item.getUserInfo().getUserLevel())));
            }else {
                holder.ivLevel.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(Integer.parseInt(item.getUserInfo().getUserLevel())));
            }
            holder.tvCoin.setText(item.getAmount()+ "");
            holder.tvCoin.setText(StringUtils.formatCount(item.getAmount()));
             LogUtils.logInfo("TAG","position:" + position);
            // A new listener is set on every bind, so a recycled row view opens the user of its
            // current item rather than an earlier one.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPortal(item.getUserInfo());
                }
            });

            // The cast requires iv_living's drawable to be an AnimationDrawable. The live area
            // gets its own listener that enters the live room, separate from the row listener that
            // opens the portal.
            if (item.getUserInfo().isStatus()) {
                holder.livingRoomArea.setVisibility(View.VISIBLE);
                AnimationDrawable anim = (AnimationDrawable) holder.ivLiving.getDrawable();
                anim.start();
                holder.livingRoomArea.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterLiveRoom(item.getUserInfo());
                    }
                });
            } else {
                holder.livingRoomArea.setVisibility(View.GONE);

            }
            // For "anchor" the amount goes in areaSy/tvSy and tvCoin is hidden. For other types
            // tvCoin shows the amount with a leading icon: ic_rq_rank for "rq", otherwise
            // ic_zhubo_pigcoin.
            if("anchor".equals(useType)){
                holder.tvCoin.setVisibility(View.GONE);
                holder.areaSy.setVisibility(View.VISIBLE);
                holder.tvSy.setText(StringUtils.formatCount(String.valueOf(item.getAmount())));
            }else{
                holder.tvCoin.setVisibility(View.VISIBLE);
                holder.areaSy.setVisibility(View.GONE);
                if("rq".equals(useType)){
                    Drawable drawable= getResources().getDrawable(R.drawable.ic_rq_rank);
                    // setCompoundDrawables draws nothing for a drawable without bounds, so the
                    // intrinsic size is set here first.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    holder.tvCoin.setCompoundDrawables(drawable, null, null, null);
                }else{
                    Drawable drawable= getResources().getDrawable(R.drawable.ic_zhubo_pigcoin);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    holder.tvCoin.setCompoundDrawables(drawable, null, null, null);
                }
            }

            return convertView;
        }
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById; getView stores it as the
     * row view's tag.
     */
    private static class ViewHolder {
        TextView tvNum;
        CircleImageView ivAvatar;
        TextView tvNickName;
        ImageView ivSex;
        ImageView ivLevel;
        TextView tvExtra;
        TextView tvCoin;
        View livingRoomArea;
        ImageView ivLiving;
        View areaSy;
        TextView tvSy;

    }

    /**
     * If LoginGuard's showBindPhoneDialog returns true, nothing opens. Otherwise PortalActivity
     * starts with the user under the "userInfo" extra, which requires UserInfo to be Serializable
     * or Parcelable for putExtra to accept it.
     */
    private void openPortal(UserInfo userInfo) {
        if(LoginGuard.getInstance().showBindPhoneDialog(getActivity(), -1)) return;
        Intent intent = new Intent(getBaseActivity(), PortalActivity.class);
        intent.putExtra("userInfo", userInfo);
        startActivity(intent);
    }

    /**
     * Uses the same guard as openPortal. The host activity must be a BaseActivity or the cast
     * throws. Live and portal activities are finished before the live room is entered, so the
     * navigation comes last.
     */
    private void enterLiveRoom(UserInfo userInfo) {
        if(LoginGuard.getInstance().showBindPhoneDialog(getActivity(), -1)) return;
        ((BaseActivity) getActivity()).finishLiveAndPortalActivities();
        UserNavigator.enterLiveRoom(userInfo, getBaseActivity());
    }


}
