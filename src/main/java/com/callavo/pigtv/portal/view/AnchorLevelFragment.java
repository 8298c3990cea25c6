/*
 * Displays the logged-in anchor's level: avatar, level icon, points still needed, the current and
 * next thresholds, a progress bar and a list of all levels. Everything is computed once in
 * loadData from UserSession fields and the string array R.array.anchor_level, whose entry at index
 * level-1 is read as that level's point threshold. For example, with thresholds {"0","100","300"},
 * level 2 and creditTotal "150", the current points are 150-100=50, the span is 300-100=200, the
 * gap is 150 and the progress is 50*100/200=25.
 */
package com.callavo.pigtv.portal.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.adapter.LevelListAdapter;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.widget.RecyclerDividerDecoration;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.portal.transform.RoundedCornerTransformation;

import de.hdodenhof.circleimageview.CircleImageView;

public class AnchorLevelFragment extends BaseFragment {

    TextView totalSupportView;
    TextView currentLevelView;
    TextView nextLevelView;
    ProgressBar levelProgress;
    RecyclerView levelList;
    ImageView anchorIcon;
    CircleImageView anchorLevelIcon;

    @Override
    protected void initView(ViewGroup container) {
        super.initView(container);
        levelList = (RecyclerView) container.findViewById(R.id.cy_anchor_level);
        levelProgress = (ProgressBar) container.findViewById(R.id.pb_anchor_level);
        nextLevelView = (TextView) container.findViewById(R.id.tv_anchor_next);
        currentLevelView = (TextView) container.findViewById(R.id.tv_anchor_current);
        totalSupportView = (TextView) container.findViewById(R.id.totalSupport);
        anchorIcon = (ImageView) container.findViewById(R.id.anchorIcon);
        anchorLevelIcon = (CircleImageView) container.findViewById(R.id.anchorLevelIcon);
    }

    @Override
    protected void loadData() {
        // The avatar is loaded only for a non-empty URL, through a rounded-corner transform with
        // radius 90 and a default placeholder.
        if(!TextUtils.isEmpty(UserSession.headImage))
        Picasso.with(getActivity()).load(UserSession.headImage).placeholder(R.drawable.ic_menu_default).transform(new RoundedCornerTransformation(90)).into(anchorLevelIcon);
        // A null credit total is written back into the shared session as "0", so the
        // Integer.valueOf calls below get a number string.
        if(UserSession.creditTotal == null)
            UserSession.creditTotal = "0";
        int anchorIconRes = LevelIcons.getInstance().getAnchorLevelIcon(Integer.valueOf(UserSession.anchorLevel));
        anchorIcon.setImageDrawable(getResources().getDrawable(anchorIconRes));
        int anchorCurrentLevel = Integer.valueOf(UserSession.anchorLevel);
        // Level 0 or below is treated as level 1, keeping index anchorCurrentLevel-1 at zero or
        // above. The icon lookup above still uses the raw level.
        anchorCurrentLevel = anchorCurrentLevel <= 0 ? 1 : anchorCurrentLevel;
        String[] anchorLevel = getResources().getStringArray(R.array.anchor_level);
        int anchorCurrentPoint = Integer.valueOf(UserSession.creditTotal) - Integer.valueOf(anchorLevel[anchorCurrentLevel-1]);
        // These defaults stay in place at the top level. With a span of 1, the gap is 1 minus the
        // points past the last threshold, clamped to 0, and the next label repeats the current
        // threshold.
        int anchorNextPoint = 1;
        int anchorNextLevel = anchorCurrentLevel;
        //如果获得的等级已经是最后一个了，就不做计算了。
        if (anchorCurrentLevel >= anchorLevel.length) {
        } else {
            anchorNextPoint = Integer.valueOf(anchorLevel[anchorCurrentLevel]) - Integer.valueOf(anchorLevel[anchorCurrentLevel-1]);
            ++anchorNextLevel;
        }
        int anchorGap = anchorNextPoint - anchorCurrentPoint;
        anchorGap = anchorGap > 0 ? anchorGap : 0;
        totalSupportView.setText(String.valueOf(anchorGap));
        // Both labels show threshold values from the array, not level numbers.
        currentLevelView.setText(anchorLevel[anchorCurrentLevel - 1]);
        nextLevelView.setText(anchorLevel[anchorNextLevel - 1]);
        // Integer division truncates, so 50 of 200 gives 25, and 199 of 200 gives 99, not 100.
        int anchorPer = (anchorCurrentPoint * 100) / (anchorNextPoint);
        LogUtils.logInfo("Fragment", "anchor per : "+anchorPer);
        // A negative percentage, when credits sit below the current threshold, is shown as 0.
        levelProgress.setProgress(anchorPer > 0 ? anchorPer : 0);
        levelList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        levelList.setLayoutManager(layoutManager);
        levelList.setHasFixedSize(true);
        LevelListAdapter levelAdapter = new LevelListAdapter(getActivity(), anchorLevel, 2);
        levelList.setAdapter(levelAdapter);
        // A 1-sized divider in the white auth-management colour separates the level rows.
        RecyclerDividerDecoration divider = new RecyclerDividerDecoration(0);
        divider.setDividerSize(1);
        divider.setDividerColor(getResources().getColor(R.color.auth_management_bg_white));
        levelList.addItemDecoration(divider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_anchor_level;
    }
}
