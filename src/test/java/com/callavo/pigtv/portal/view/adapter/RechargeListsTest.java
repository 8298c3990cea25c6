/*
 * Checks two adapters directly, without an activity or backend: the recharge tier adapter turns a
 * tier into a view with its coins, price, bonus and selection, and the welfare adapter's item
 * count and state text follow each task's status and whether the list is expanded. Views are built
 * with a bare FrameLayout parent from the application context.
 */
package com.callavo.pigtv.portal.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.WelafareCenterBean;
import com.callavo.pigtv.bean.balance.ReturnPigCoinBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The recharge tier grid of the balance screen and the welfare task list. */
@RunWith(RobolectricTestRunner.class)
public class RechargeListsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tierShowsTenCoinsPerYuanItsBonusAndTheSelection() {
        ArrayList<ReturnPigCoinBean> tiers = new ArrayList<>();
        // A 30 yuan tier with no bonus shows 300 coins, ten per yuan, and hides its bonus label.
        tiers.add(new ReturnPigCoinBean(30, 0));
        tiers.add(new ReturnPigCoinBean(98, 20));
        ReturnPigCoinAdapter adapter = new ReturnPigCoinAdapter(context, tiers);
        // Only position 1 is selected, so the 30 yuan view must come out unselected and the 98
        // yuan view selected.
        adapter.setSelectedPosition(1);
        FrameLayout parent = new FrameLayout(context);

        View plain = adapter.getView(0, null, parent);
        assertEquals("300猪币", text(plain, R.id.tv_pigCoin_recharge));
        assertEquals("30元", text(plain, R.id.tv_money_recharge));
        // INVISIBLE rather than GONE is checked, so the bonus label keeps its space when there is
        // no bonus.
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.tv_one_extra_pig).getVisibility());
        assertFalse(plain.findViewById(R.id.rel_item_recharge_pigcoin).isSelected());

        View bonus = adapter.getView(1, null, parent);
        assertEquals("赠送20猪币", text(bonus, R.id.tv_one_extra_pig));
        assertTrue(bonus.findViewById(R.id.rel_item_recharge_pigcoin).isSelected());
    }

    @Test
    public void welfareTaskStateFollowsItsStatusAndTheListFoldsToFour() {
        ArrayList<WelafareCenterBean> tasks = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            WelafareCenterBean bean = new WelafareCenterBean();
            // Statuses cycle 0, 1, 2, 0, 1, 2 over the six tasks, so the first three rows cover
            // each status once.
            bean.setStatus(i % 3);
            bean.setTaskaction("去完成");
            tasks.add(bean);
        }
        // The false flag folds the six tasks to four rows, while true shows all six.
        WelfareCenterAdapter folded = new WelfareCenterAdapter(context, tasks, false);
        assertEquals(4, folded.getItemCount());
        assertEquals(6, new WelfareCenterAdapter(context, tasks, true).getItemCount());

        FrameLayout parent = new FrameLayout(context);
        // Status 0 shows the task's own action text, 1 the claim label and 2 the done label.
        String[] expected = {"去完成", "领奖励", "已完成"};
        for (int i = 0; i < 3; i++) {
            // A fresh holder per row keeps one row's binding from carrying into the next.
            WelfareCenterAdapter.WelfareViewHolder holder = folded.onCreateViewHolder(parent, 0);
            folded.onBindViewHolder(holder, i);
            assertEquals(expected[i], text(holder.itemView, R.id.tv_state));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
