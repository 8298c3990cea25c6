/*
 * Checks two red-envelope views. AnchorRedBagDialog fills the sender, blessing and total from a
 * RedEnvelop. RedBagAdapter binds grab rows and colours the count of the row whose uid equals
 * UserSession.uid differently from the rest. The adapter is driven by hand through
 * onCreateViewHolder and onBindViewHolder, without a RecyclerView.
 */
package com.callavo.pigtv.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.RedBagBean;
import com.callavo.pigtv.bean.RedEnvelop;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.adapter.RedBagAdapter;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A red envelope shows who sent it and how much; the grab list marks the signed-in user's own row. */
@RunWith(RobolectricTestRunner.class)
public class RedBagViewsTest {

    /**
     * The grab test sets UserSession.uid, which is static, so it is reset after every test.
     */
    @After
    public void logout() {
        UserSession.reset();
    }

    @Test
    public void anchorEnvelopeShowsSenderBlessAndTotal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RedEnvelop envelop = new RedEnvelop();
        envelop.setNick("主播");
        envelop.setBless("恭喜发财");
        envelop.setTotal("520");
        Dialog dialog = new AnchorRedBagDialog.AnchorRedBagDialogBuilder(activity).setEnvelop(envelop).build();
        dialog.show();

        assertEquals("主播", ((TextView) dialog.findViewById(R.id.tv_red_sender_name)).getText().toString());
        assertEquals("恭喜发财", ((TextView) dialog.findViewById(R.id.tv_red_sender_say)).getText().toString());
        // The total "520" is shown as given, with no suffix, unlike the count in the grab list.
        assertEquals("520", ((TextView) dialog.findViewById(R.id.tv_red_sender_money)).getText().toString());
    }

    @Test
    public void grabListHighlightsTheSignedInUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // uid "7" matches the first grab row, which makes it the signed-in user's row.
        UserSession.uid = "7";
        Gson gson = new Gson();
        // money 12 is a JSON number; the row is expected to read "12个猪币", the amount followed by
        // the suffix text.
        RedBagBean mine = gson.fromJson("{\"uid\":\"7\",\"nickname\":\"我\",\"money\":12,\"max\":true}", RedBagBean.class);
        RedBagBean other = gson.fromJson("{\"uid\":\"8\",\"nickname\":\"他\",\"money\":3}", RedBagBean.class);
        RedBagAdapter adapter = new RedBagAdapter(activity, Arrays.asList(mine, other));
        // A plain FrameLayout serves as the parent for inflating the rows.
        FrameLayout parent = new FrameLayout(activity);

        RecyclerView.ViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        TextView count = (TextView) first.itemView.findViewById(R.id.tv_redbag_cell_count);
        assertEquals("12个猪币", count.getText().toString());
        // The own row's count uses redbag_red_bg; the row of uid "8" gets color_4a instead.
        assertEquals(activity.getResources().getColor(R.color.redbag_red_bg), count.getCurrentTextColor());

        RecyclerView.ViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        assertTrue(((TextView) second.itemView.findViewById(R.id.tv_redbag_cell_count)).getCurrentTextColor()
                == activity.getResources().getColor(R.color.color_4a));
    }
}
