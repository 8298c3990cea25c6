/*
 * Shows one titled section of recommended hosts as a two-column grid, with a title bar, an icon
 * and a more button that opens DetailListActivity. setTitleAndJump stores the section type and
 * picks the icon, title text and second title for it. The more button reads the stored type at
 * click time, so a tap before setTitleAndJump sends type 0. setCells passes new cells to
 * NewHotRecommendAdapter through updateCells.
 */
package com.callavo.pigtv.home.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.recommend.NewHotRecommendCellBean;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.home.adapter.NewHotRecommendAdapter;
import com.callavo.pigtv.home.view.DetailListActivity;

import java.util.List;

public class NewHotRecommendView extends FrameLayout {
    private RecyclerView recyclerView;
    private NewHotRecommendAdapter adapter;
    private View secondTitle;
    private TextView titleView;
    private String tag = HotRecommendView.class.getSimpleName();
    private ImageView iconView;
    private LinearLayout titleBar;
    private TextView moreButton;
    /**
     * The section type last given to setTitleAndJump; it is sent as the type extra when the more
     * button is tapped.
     */
    private int type;
    private int itemSize = (int) (ScreenUtils.screenWidth - 6 * ScreenUtils.density) / 2;
    private View container;

    /**
     * Toggles the title text, title bar, container and grid together. The second title is not
     * touched, so setTitleAndJump or setSecondTitleVisible still decide it.
     */
    public void setContentVisible(boolean visibility) {
        if (visibility) {
            titleView.setVisibility(VISIBLE);
            container.setVisibility(VISIBLE);
            recyclerView.setVisibility(VISIBLE);
            titleBar.setVisibility(VISIBLE);
        }else{
            titleView.setVisibility(GONE);
            container.setVisibility(GONE);
            recyclerView.setVisibility(GONE);
            titleBar.setVisibility(GONE);
        }
    }

    public void setSecondTitleVisible(boolean status) {
        if (status) {
            secondTitle.setVisibility(VISIBLE);
        }else{
            secondTitle.setVisibility(GONE);
        }

    }

    public NewHotRecommendView(Context context) {
        this(context, null);
    }


    /**
     * context is final because the more-button listener captures it to start the detail screen.
     */
    public NewHotRecommendView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_newhot_recommend, this);
        titleView = (TextView) findViewById(R.id.tv_hot_recommend_1);
        recyclerView = (RecyclerView) findViewById(R.id.rv_hot_recommend);
        secondTitle = findViewById(R.id.tv_hot_recommend_2);
        titleBar = (LinearLayout) findViewById(R.id.ll_newhot_title);
        iconView = (ImageView) findViewById(R.id.iv_hot_icon);
        container = findViewById(R.id.view_hot_recommend);
        moreButton = (TextView) findViewById(R.id.tv_hot_more);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the activity from the constructor's context. The type extra is read when
                // the button is tapped, not when the listener is created.
                Intent intent = new Intent(context,DetailListActivity.class);
                intent.putExtra("type",type);
                context.startActivity(intent);
            }
        });
        // Two spans, vertical orientation, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2,1,false));
        adapter = new NewHotRecommendAdapter(context,null);
        recyclerView.setAdapter(adapter);
        ScreenUtils.init(getContext());
    }

    public void setCells(List<NewHotRecommendCellBean> cells) {
        adapter.updateCells(cells);
    }

    /**
     * 设置所有和type相关的需要制定的内容
     */
    public void setTitleAndJump(int type) {
        this.type = type;
        // Types 0 to 3 each set an icon and a fixed title, and only type 1 shows the second title.
        // Any other value still stores the type but leaves the icon, title and second title as
        // they were.
        switch (type) {
            case 0:
                iconView.setImageResource(R.drawable.today_recommend);
                titleView.setText("今日精选");
                secondTitle.setVisibility(GONE);
                break;
            case 1:
                iconView.setImageResource(R.drawable.icon_pking);
                titleView.setText("正在PK");
                secondTitle.setVisibility(VISIBLE);
                break;
            case 2:
                iconView.setImageResource(R.drawable.new_hot_recommend);
                titleView.setText("热门推荐");
                secondTitle.setVisibility(GONE);
                break;
            case 3:
                iconView.setImageResource(R.drawable.icon_newuser);
                titleView.setText("优质新人");
                secondTitle.setVisibility(GONE);
                break;
        }
    }
}
