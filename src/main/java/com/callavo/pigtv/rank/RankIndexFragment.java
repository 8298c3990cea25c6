/*
 * Shows the top entry of each of four rankings (anchor, rich, week star, popularity) and opens the
 * full list when a section is tapped. loadData sets the title, shows a progress indicator and
 * fires RankRequest.rankIndex. The reply arrives as a RankIndexRsp event on the Otto bus client
 * that this fragment registers with in onCreate. onRankIndexRsp dismisses the progress and fills
 * the name, level icon and avatar views that initView looked up, so initView must run before the
 * reply arrives. onClick passes the chosen ranking to RankListActivity as an integer code.
 */
package com.callavo.pigtv.rank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.RankIndex;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.net.RankRequest;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

public class RankIndexFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Each ranking has one section, avatar, name and level icon, and each group is filled from the
     * entry whose type matches it.
     */
    private View areaAnchor, areaRich, areaWeekStar , areaRq;
    private CircleImageView anchorAvatar, richAvatar, weekStarAvatar , rqAvatar;
    private TextView anchorName, richName, weekStarName ,rqName;
    private ImageView anchorLevel, richLevel, weekStarLevel,rqLevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onRankIndexRsp receive bus events. It is paired with unregister in
        // onDestroy, so a destroyed fragment gets no more responses.
        ClientHolder.getClient().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_index;
    }

    @Override
    protected void loadData() {
        setMiddleTitle(getString(R.string.title_rank_index));
        setTitleStyle(titleStyleGray);
        showProgress(R.string.pigtv_loading_text);
        // The result is not returned here; it comes back asynchronously through onRankIndexRsp.
        RankRequest.rankIndex();
    }

    @Override
    protected void initView(ViewGroup viewGroup) {
        areaAnchor = viewGroup.findViewById(R.id.areaRankAnchor);
        areaRich = viewGroup.findViewById(R.id.areaRankRich);
        areaWeekStar = viewGroup.findViewById(R.id.areaRankWeekStar);
        areaRq = viewGroup.findViewById(R.id.areaRankRq);

        anchorAvatar = (CircleImageView) viewGroup.findViewById(R.id.ivRankAnchorAvatar);
        richAvatar = (CircleImageView) viewGroup.findViewById(R.id.ivRankRichAvatar);
        weekStarAvatar = (CircleImageView) viewGroup.findViewById(R.id.ivRankWeekStarAvatar);
        rqAvatar = (CircleImageView) viewGroup.findViewById(R.id.ivRankRqAvatar);

        anchorName = (TextView) viewGroup.findViewById(R.id.tv_top1_anchor_name);
        richName = (TextView) viewGroup.findViewById(R.id.tv_top1_rich_name);
        weekStarName = (TextView) viewGroup.findViewById(R.id.tv_top1_week_star_name);
        rqName = (TextView) viewGroup.findViewById(R.id.tv_top1_rq_name);

        areaAnchor.setOnClickListener(this);
        areaRich.setOnClickListener(this);
        areaWeekStar.setOnClickListener(this);
        areaRq.setOnClickListener(this);

        //　等级图标
        anchorLevel = (ImageView) viewGroup.findViewById(R.id.iv_top1_anchor_level);
        richLevel  = (ImageView) viewGroup.findViewById(R.id.iv_top1_rich_level);
        rqLevel = (ImageView) viewGroup.findViewById(R.id.iv_top1_rq_level);
        weekStarLevel = (ImageView) viewGroup.findViewById(R.id.iv_top1_ws_level);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getBaseActivity() , RankListActivity.class);
        // Codes sent as extra_rank_type are anchor 1000, rich 1001, week star 1002 and popularity
        // 1003, and RankListActivity reads the same codes to pick its tab and fragment. A view
        // without a case starts nothing.
        switch(v.getId()) {
            case R.id.areaRankAnchor:
                intent.putExtra("extra_rank_type" , 1000);
                startActivity(intent);
                break;
            case R.id.areaRankRich:
                intent.putExtra("extra_rank_type" , 1001);
                startActivity(intent);
                break;
            case R.id.areaRankRq:
                intent.putExtra("extra_rank_type" , 1003);
                startActivity(intent);
                break;
            case R.id.areaRankWeekStar:
                intent.putExtra("extra_rank_type" , 1002);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClientHolder.getClient().unregister(this);
    }

    @Subscribe
    public void onRankIndexRsp(RankRequest.RankIndexRsp rsp) {
        dismissProgress();
        if(rsp.getCode() == 200) {
            List<RankIndex> rankIndices = rsp.getRankIndices();
            // Entries are matched by type string. An unknown type is skipped, and if two entries
            // share a type, the later one overwrites the earlier one's views.
            for(RankIndex rankIndex : rankIndices) {
                if(rankIndex.getType().equals("anchor") ) {
                    anchorName.setText(rankIndex.getNickName());
                    anchorLevel.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(rankIndex.getLevel()));
                    // An empty or null avatar URL loads the default drawable directly. Otherwise
                    // the URL is loaded, with that drawable as a placeholder while it downloads.
                    if(TextUtils.isEmpty(rankIndex.getAvatar())) {
                        Picasso.with(getActivity()).load(R.drawable.ic_menu_default).into(anchorAvatar);
                    } else {
                        Picasso.with(getActivity()).load(rankIndex.getAvatar()).placeholder(R.drawable.ic_menu_default).into(anchorAvatar);
                    }
                } else if(rankIndex.getType().equals("user") ) {
                    richName.setText(rankIndex.getNickName());
                    // The rich section is the only one drawn with the user level icon set; the
                    // other three use anchor level icons.
                    richLevel.setImageResource(LevelIcons.getInstance().getUserLevelIcon(rankIndex.getLevel()));
                    if(TextUtils.isEmpty(rankIndex.getAvatar())) {
                        Picasso.with(getActivity()).load(R.drawable.ic_menu_default).into(richAvatar);
                    } else {
                        Picasso.with(getActivity()).load(rankIndex.getAvatar()).placeholder(R.drawable.ic_menu_default).into(richAvatar);
                    }

                } else if("zhouxin".equals(rankIndex.getType())) {
                    weekStarName.setText(rankIndex.getNickName());
                    weekStarLevel.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(rankIndex.getLevel()));
                    if(TextUtils.isEmpty(rankIndex.getAvatar())) {
                        Picasso.with(getActivity()).load(R.drawable.ic_menu_default).into(weekStarAvatar);
                    } else {
                        Picasso.with(getActivity()).load(rankIndex.getAvatar()).placeholder(R.drawable.ic_menu_default).into(weekStarAvatar);
                    }
                } else if("rq".equals(rankIndex.getType())) {
                    rqName.setText(rankIndex.getNickName());
                    rqLevel.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(rankIndex.getLevel()));
                    if(TextUtils.isEmpty(rankIndex.getAvatar())) {
                        Picasso.with(getActivity()).load(R.drawable.ic_menu_default).into(rqAvatar);
                    } else {
                        Picasso.with(getActivity()).load(rankIndex.getAvatar()).placeholder(R.drawable.ic_menu_default).into(rqAvatar);
                    }
                }
            }
        } else {
            // Any code other than 200 leaves the previous contents in place and shows the server
            // message as a toast.
            showToast(rsp.getMessage());
        }
    }


}
