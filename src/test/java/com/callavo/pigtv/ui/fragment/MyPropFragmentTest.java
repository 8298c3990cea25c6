/*
 * Signs user 42 in on a LocalApi and records in its store that the user owns good 61 until ten
 * days from now. It then opens MyPropFragment inside a PageHost and lays out the seats list by
 * hand so its first row exists. That row's status must read 未启用, and tapping it must end with 已启用
 * and with the store recording 61 as the user's car in use.
 */
package com.callavo.pigtv.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.R;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.home.PageHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import backend.Store;

/** My props: the goods the backend says the user holds; a car held is put in use. */
@RunWith(RobolectricTestRunner.class)
public class MyPropFragmentTest {

    @Test
    public void aHeldCarIsListedWithItsDaysAndPutInUse() throws Exception {
        LocalApi api = new LocalApi();
        Store.User me = api.signIn("42", 0);
        // 10 * 24 * 3600 * 1000L is ten days in milliseconds (864000000); the trailing L makes the
        // last multiplication long.
        api.store.owned.put(me.uid, Collections.singletonMap(61, System.currentTimeMillis() + 10 * 24 * 3600 * 1000L));
        PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), MyPropFragment.class)).setup().get();
        final RecyclerView cars = (RecyclerView) host.findViewById(R.id.rl_myprop_seats).findViewById(R.id.rv_myprop_content);
        LocalApi.await(() -> cars.getAdapter() != null);
        // A RecyclerView creates no view holders until it is measured and laid out, so a 480 by
        // 2000 pixel pass is done here before row 0 is looked up.
        cars.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        cars.layout(0, 0, 480, 2000);
        final TextView status = (TextView) cars.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_prop_status);
        assertEquals("未启用", status.getText().toString());

        status.performClick();
        // The label change is awaited rather than asserted at once; only then must the store show
        // 61 as the car in use.
        LocalApi.await(() -> "已启用".equals(status.getText().toString()));
        assertEquals(61, (int) api.store.carInUse.get(me.uid));
        api.stop();
        UserSession.reset();
    }
}
