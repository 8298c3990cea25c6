/*
 * Opens an app screen for an action value that a web page sent. Each known value starts one
 * fragment through the supplied FragmentNavigator with null arguments and the flag true, and any
 * other value does nothing.
 */
package com.callavo.pigtv.live.chat;

import android.content.Context;

import com.callavo.pigtv.portal.view.CertificationFragment;
import com.callavo.pigtv.portal.view.GameCenterFragment;
import com.callavo.pigtv.portal.view.MineLiveFragment;
import com.callavo.pigtv.portal.view.StoreFragment;
import com.callavo.pigtv.ui.fragment.GuardPrivilegesFragment;
import com.callavo.pigtv.ui.fragment.MyPropFragment;
import com.callavo.pigtv.ui.fragment.PropFragment;
import com.callavo.pigtv.ui.fragment.SeatFragment;
import com.callavo.pigtv.ui.fragment.VIPFragment;

import pig.base.FragmentNavigator;

public class PageRouter {
    public static void openPage(Context activity, String actionValue, FragmentNavigator fragmentHost) {
        // Comparisons are exact and case-sensitive, so "ptvvip" or a null value matches nothing.
        // fragmentHost is dereferenced only when a value matches, and it must not be null in that
        // case.
        if ("PTVAccount".equals(actionValue)) {// 实名认证
            fragmentHost.startFragment(CertificationFragment.class,null,true);
        } else if ("PTVMyProp".equals(actionValue)) {// 背包
            fragmentHost.startFragment(MyPropFragment.class, null,true);
        } else if ("PTVGAME12".equals(actionValue)) {//游戏中心
            fragmentHost.startFragment(GameCenterFragment.class,null,true);
        } else if ("PTVItemMall".equals(actionValue)) {// 商城
            fragmentHost.startFragment(StoreFragment.class,null,true);
        } else if ("PTVGuard".equals(actionValue)) {// 守护
            fragmentHost.startFragment(GuardPrivilegesFragment.class,null,true);
        } else if ("PTVVIP".equals(actionValue)) {// VIP
            fragmentHost.startFragment(VIPFragment.class,null,true);
        } else if ("PTVMPROP".equals(actionValue)) {// 道具
            fragmentHost.startFragment(PropFragment.class,null,true);
        } else if ("PTVSeat".equals(actionValue)) {// 座驾
            fragmentHost.startFragment(SeatFragment.class,null,true);
        } else if ("PTVMyLive".equals(actionValue)) {//我的直播
            fragmentHost.startFragment(MineLiveFragment.class,null,true);

        }
    }
}
