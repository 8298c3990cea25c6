/*
 * Turns a view-id tag into a new instance of the matching fragment, so screens can be built from a
 * single integer. Each call creates a fresh fragment, and nothing is cached between calls. The two
 * short-video home page tags give null. Any tag not listed gives a plain Fragment, so those two
 * tags are the only way to get null back.
 */
package com.callavo.pigtv.ui.factory;

import android.support.v4.app.Fragment;

import com.callavo.pigtv.R;
import com.callavo.pigtv.dynamic.view.AdmireFragment;
import com.callavo.pigtv.dynamic.view.PublishDynamicFragment;
import com.callavo.pigtv.dynamic.view.RecommendAnchorFragment;
import com.callavo.pigtv.live.view.StudioNoticeFragment;
import com.callavo.pigtv.portal.view.BindMobileFragment;
import com.callavo.pigtv.portal.view.GameCenterFragment;
import com.callavo.pigtv.portal.view.InviteFragment;
import com.callavo.pigtv.portal.view.ModifyHobbyFragment;
import com.callavo.pigtv.portal.view.ModifyNicknameFragment;
import com.callavo.pigtv.portal.view.ModifySignatureFragment;
import com.callavo.pigtv.portal.view.ModifyUserIconFragment;
import com.callavo.pigtv.portal.view.StoreFragment;
import com.callavo.pigtv.portal.view.TaskFragment;
import com.callavo.pigtv.shortvideo.independentmodule.fragment.SvActivitysFragment;
import com.callavo.pigtv.ui.fragment.MyPropFragment;
import com.callavo.pigtv.view.ActivityCenterFragment;

/**
 * 根据 tag 创建对应的 Fragment
 */

public class FragmentFactory {

    /**
     * The tag must be one of the R.id tag values listed below to get a specific screen. For
     * example, R.id.tag_store gives a StoreFragment and R.id.tag_sv_activities gives an
     * SvActivitysFragment. An unrelated int such as 0 falls through to the default branch.
     */
    public static Fragment create(int tag) {
        // Starts as null, and only the short-video home page branch leaves it that way.
        Fragment f = null;
        switch (tag) {

            case R.id.tag_recommend_anchor://主播推荐列表
                f = new RecommendAnchorFragment();
                break;

            case R.id.tag_studio_notice://工作室公告
                f = new StudioNoticeFragment();
                break;

            case R.id.tag_admire://播主心水库列表
                f = new AdmireFragment();
                break;

            case R.id.tag_live_act_center://活动中心
                f = new ActivityCenterFragment();
                break;

            case R.id.tag_modify_nickname://用户信息修改 -- 昵称修改
                f = new ModifyNicknameFragment();
                break;

            case R.id.tag_modify_signature://用户信息修改 -- 签名修改
                f = new ModifySignatureFragment();
                break;

            case R.id.tag_modify_hobby://用户信息修改 -- 爱好修改
                f = new ModifyHobbyFragment();
                break;

            case R.id.tag_bind_mobile://用户信息修改 -- 绑定手机号
                f = new BindMobileFragment();
                break;

            case R.id.tag_modify_usericon://用户信息修改 -- 头像修改
                f = new ModifyUserIconFragment();
                break;

            case R.id.tag_dynamic_publish://动态 -- 发布
                f = new PublishDynamicFragment();
                break;

            case R.id.tag_store://商城
                f = new StoreFragment();
                break;

            case R.id.tag_my_prop://我的道具
                f = new MyPropFragment();
                break;

            case R.id.tag_task://任务
                f = new TaskFragment();
                break;

            case R.id.tag_game_center://游戏中心
                f = new GameCenterFragment();
                break;

            // Both short-video home page tags share this branch and never assign f, so create
            // returns null for them. A caller has to check for null before putting the result into
            // a fragment transaction.
            case R.id.tag_sv_personal_home_page: //小视频个人主页
            case R.id.tag_sv_user_home_page: //小视频用户主页
                break;
            case R.id.tag_sv_activities:
                f = new SvActivitysFragment();
                break;
            case R.id.tag_invite: // 邀请
                f = new InviteFragment();
                break;
            // A tag with no case gets a bare Fragment instead of null. That Fragment supplies no
            // view of its own, so the caller shows an empty screen rather than failing on a null
            // result.
            default:
                f = new Fragment();
                break;

        }
        return f;

    }
}
