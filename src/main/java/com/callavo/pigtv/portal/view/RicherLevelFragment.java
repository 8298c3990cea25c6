/*
 * Shows the user's wealth level: avatar, level icon, the amount still needed for the next level,
 * the current and next thresholds, a progress bar and a list of all levels. The thresholds come
 * from the rich_level string array, whose entry n-1 the code uses as the amount where level n
 * starts, and are compared with UserSession.exp. Everything is computed once in loadData from
 * UserSession values.
 */
package com.callavo.pigtv.portal.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class RicherLevelFragment extends BaseFragment {

    CircleImageView levelIcon;
    ImageView richerIcon;
    TextView totalSupport;
    TextView currentLevelText;
    TextView nextLevelText;
    ProgressBar progressBar;
    RecyclerView levelList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_richer_level;
    }

    @Override
    protected void initView(final ViewGroup rootView) {
        super.initView(rootView);
        levelIcon = (CircleImageView) rootView.findViewById(R.id.richerLevelIcon);
        richerIcon = (ImageView) rootView.findViewById(R.id.richerIcon);
        totalSupport = (TextView) rootView.findViewById(R.id.totalSendSupport);
        currentLevelText = (TextView) rootView.findViewById(R.id.tv_richer_current);
        nextLevelText = (TextView) rootView.findViewById(R.id.tv_richer_next);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_richer_level);
        levelList = (RecyclerView) rootView.findViewById(R.id.cy_richer_level);

    }

    @Override
    protected void loadData() {
        //头像
        Picasso
                .with(getActivity())
                .load(UserSession.headImage)
                .placeholder(R.drawable.ic_menu_default)
                .transform(new RoundedCornerTransformation(120))
                .into(levelIcon);
        //图标
        int resId = LevelIcons.getInstance().getUserLevelIcon(Integer.valueOf(UserSession.userLevel));
        // The icon uses the stored level as is; the clamp to at least 1 applies only to the
        // threshold maths below.
        richerIcon.setImageDrawable(getResources().getDrawable(resId));
        //距下一等级还差的数值
        int level = Integer.valueOf(UserSession.userLevel);
        // Level 0 or below is treated as level 1, so pigSize[level - 1] starts at index 0.
        level = level <= 0 ? 1 : level;
        String[] pigSize = getResources().getStringArray(R.array.rich_level);
        // Progress within the current level: exp minus that level's threshold.
        long currentLevelSupport = Long.valueOf(UserSession.exp) - Long.valueOf(pigSize[level - 1]);
        // Stays 1 at the top level, so the percentage below never divides by zero.
        long nextLevelSupport = 1;
        int nextLevel;
        long per;
        // At the last entry or beyond there is no next threshold, so the next level shown is the
        // current one.
        if (level >= pigSize.length) {//达到最大等级
            nextLevel = level;
        } else {
            nextLevelSupport = Long.valueOf(pigSize[level]) - Long.valueOf(pigSize[level - 1]);
            nextLevel = level + 1;
        }
        // Amount still needed, floored at 0. With thresholds 100 and 300 for levels 2 and 3 and
        // exp 150: progress 50, span 200, still needed 150, percentage 25.
        per = nextLevelSupport - currentLevelSupport > 0 ? nextLevelSupport - currentLevelSupport : 0;
        totalSupport.setText(String.valueOf(per));
        currentLevelText.setText(pigSize[level - 1]);
        nextLevelText.setText(pigSize[nextLevel - 1]);
        // per is reused for the percentage; at the top level the span is 1, so this is 100 times
        // the surplus over the last threshold.
        per = 100 * currentLevelSupport / nextLevelSupport;
        LogUtils.logInfo("PortalFragment", "currentLevelSupport : " + currentLevelSupport);
        LogUtils.logInfo("PortalFragment", "nextLevelSupport : " + nextLevelSupport);
        LogUtils.logInfo("PortalFragment", "per : " + per);
        // A negative percentage, from exp below the current threshold, shows as 0.
        progressBar.setProgress(per > 0 ? (int) per : 0);

        levelList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        levelList.setLayoutManager(mLayoutManager);
        levelList.setHasFixedSize(true);
        // The adapter gets the whole threshold array, so every level is listed.
        LevelListAdapter dataAdapter = new LevelListAdapter(getActivity(), pigSize, 1);
        levelList.setAdapter(dataAdapter);
        RecyclerDividerDecoration divider = new RecyclerDividerDecoration(0);
        divider.setDividerSize(1);
        divider.setDividerColor(getResources().getColor(R.color.auth_management_bg_white));
        levelList.addItemDecoration(divider);
    }
}
