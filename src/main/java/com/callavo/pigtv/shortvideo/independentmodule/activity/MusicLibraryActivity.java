/*
 * Shows a tabbed music library: a ViewPager of SVMusicTypeFragment pages, with a fixed first tab
 * followed by music types read back from VideoCachePrefs as two comma-separated strings. Tab ids
 * and titles are kept in two parallel lists that the inner adapter shares by reference, so one
 * index gives both a page's type id and its title. Leaving through finish clears the static
 * selectedMusic and stops the shared MusicPlayerManager player.
 */
package com.callavo.pigtv.shortvideo.independentmodule.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.shortvideo.MusicInfo;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.shortvideo.independentmodule.music.MusicPlayerManager;
import com.callavo.pigtv.shortvideo.independentmodule.music.VideoCachePrefs;
import com.callavo.pigtv.shortvideo.independentmodule.fragment.SVMusicTypeFragment;
import com.callavo.pigtv.shortvideo.independentmodule.indicator.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MusicLibraryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so other classes can read it without a reference to this activity; finish resets it
     * to an empty string.
     */
    public static String               selectedMusic;
    
    private View                       leftButton;
    private TextView                    titleView;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    
    private List<MusicInfo>          musicList          = new ArrayList<MusicInfo>();
    private MusicTypePagerAdapter adapter;
    
    /**
     * Parallel to typeNames: index i holds the id given to page i. Both lists must stay the same
     * length, because getCount reads typeNames while getItem indexes typeIds.
     */
    private List<String> typeIds = new ArrayList<String>();
    private List<String> typeNames = new ArrayList<String>();
    

    @Override
    protected int getLayoutId() {
        return R.layout.sv_activity_record_musiclibrary;
    }

    
    @Override
    protected void initPageData(Bundle bundle) {
        LogUtils.logInfo2("MusicLibraryActivity", "initData");
        bindLeftButton();
    }
    
    private void bindLeftButton(){
        leftButton = findViewById(R.id.left_btn);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("乐库");
        leftButton.setOnClickListener(this);
        
        viewPager = (ViewPager) findViewById(R.id.moretab_viewPager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.moretab_indicator);
        
        // The fixed first tab with id "0" is always added, so the pager has at least one page even
        // when nothing is cached.
        typeIds.add("0");
        typeNames.add("本地");
        
        String typeId = VideoCachePrefs.getMusicTypeIndex();
        String typeName = VideoCachePrefs.getMusicTypeContent();
        if(!TextUtils.isEmpty(typeId) && !TextUtils.isEmpty(typeName)){
            // String.split drops trailing empty strings, so a trailing comma adds no empty tab.
            // For example, ids "3,7," and names "Pop,Rock," give ids [0, 3, 7] and titles [fixed
            // tab, Pop, Rock].
            List<String> idList = Arrays.asList(typeId.split(","));
            List<String> nameList = Arrays.asList(typeName.split(","));
            // If the counts differ, for example ids "3,7" with names "Pop", every cached type is
            // dropped and only the fixed tab is shown, so no id is paired with the wrong title.
            if (idList.size() == nameList.size()) {
                typeIds.addAll(idList);
                typeNames.addAll(nameList);
            }
        }
        
        adapter = new MusicTypePagerAdapter(this.getSupportFragmentManager(), typeIds, typeNames);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        // Keeps up to six pages on each side of the current one alive, so moving between nearby
        // tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setCurrentItem(0);
        
        tabStrip.setUnderlineColor(R.color.trans);
        tabStrip.setTabTextColors(R.color.public_selece_textcolor,
            R.color.sv_livehall_tab_text_unselected);
        
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.sv_livehall_tab_textsize));
        tabStrip.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.sv_livehall_tab_textselect_size));
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Ends on the second tab, the first cached type. When only the fixed tab exists, ViewPager
        // clamps the index and page 0 stays shown.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            finish();
            break;
        }
    }

    /**
     * Stops the shared player and clears the selection before the activity closes, including when
     * the back button is used.
     */
    @Override
    public void finish() {
        selectedMusic = "";
        MusicPlayerManager.getInstance().stop();

        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * FragmentStatePagerAdapter may destroy pages beyond the offscreen limit and call getItem for
     * them again later, so each page must rebuild from its arguments alone.
     */
    public class MusicTypePagerAdapter extends FragmentStatePagerAdapter {
        private List<String> typeIds;
        private List<String> typeNames;
        
        public List<String> getTypeNames(){
            return typeNames;
        }

        public MusicTypePagerAdapter(FragmentManager fm, List<String> typeIds, List<String> typeNames) {
            super(fm);
            this.typeIds = typeIds;
            this.typeNames = typeNames;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return typeNames.get(position);
        }

        @Override
        public int getCount() {
            return typeNames.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new SVMusicTypeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("MusicType", typeIds.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }
    }

}
