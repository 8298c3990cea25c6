/*
 * A single Robolectric test that builds banner cells from three parsed beans with
 * HotRecommendFragment's builder and hands them to a BannerView. It drives the ViewPager onto each
 * wrap page and checks that the pager jumps back to the matching real page. It then taps one
 * cell's image and checks that the listener receives that cell and its jump URL.
 */
package com.callavo.pigtv.home.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.banner.BannerCellBean;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.home.widget.BannerCellView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The hot page's banner: wrap copies at both ends let it loop, and a tap reports the banner's link. */
@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    @Test
    public void loopsAtBothEndsAndReportsTheTappedLink() {
        Context context = RuntimeEnvironment.getApplication();
        List<BannerCellBean> beans = new Gson().fromJson(
                "[{\"jumpUrl\":\"http://127.0.0.1/a\"},{\"jumpUrl\":\"http://127.0.0.1/b\"},{\"jumpUrl\":\"http://127.0.0.1/c\"}]",
                new TypeToken<List<BannerCellBean>>() { }.getType());
        // A, B, C become C, A, B, C, A.
        List<BannerCellView> cells = new HotRecommendFragment().buildBannerViews(context, beans);
        // Three beans plus one wrap copy at each end gives five cells.
        assertEquals(5, cells.size());

        BannerView banner = new BannerView(context);
        banner.setData(cells);
        ViewPager pager = (ViewPager) banner.findViewById(R.id.vp_banner_content);
        // The pager starts on index 1, the real A, and not on the wrap copy at index 0.
        assertEquals(1, pager.getCurrentItem());

        // Index 4 is the copy of A, so after idling the pager moves to A at index 1; in the same
        // way index 0, the copy of C, moves to C at index 3.
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());

        final List<Object> reported = new ArrayList<>();
        // Index 3 is the real C cell, so a tap on it reports C's URL.
        BannerCellView third = cells.get(3);
        third.setCommonListener(new CommonListener() {
            @Override
            public void onEvent(Object sender, Object... args) {
                reported.add(sender);
                reported.add(args[0]);
            }
        });
        third.findViewById(R.id.bannerImage).performClick();
        assertEquals(third, reported.get(0));
        assertEquals("http://127.0.0.1/c", reported.get(1));
    }
}
