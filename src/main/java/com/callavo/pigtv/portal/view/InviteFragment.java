/*
 * Runs an invite-friends page whose program has ended: on load it sets up two lists and shows an
 * "activity has ended" toast, and on each resume with no push id it shows a dialog that closes the
 * page. bindInviteInfo fills the counters and both lists from an InviteInfoResponse, and both
 * adapters report new income back through refreshIncome. The share button opens a bottom
 * PopupWindow with five share targets, while the two inline icons share straight to WeChat and
 * Moments. The share popup and the rules dialog are kept in fields, so later taps reuse or rebuild
 * them.
 */
package com.callavo.pigtv.portal.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.umeng.socialize.media.UMImage;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.InviteInfoResponse;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.adapter.InviteItemsAdapter;
import com.callavo.pigtv.common.adapter.InvitedPeopleAdapter;
import com.callavo.pigtv.common.dialog.CenterDialog;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.listener.StringListener;
import com.callavo.pigtv.umeng.qq.QqShareHelper;
import com.callavo.pigtv.umeng.share.ShareHelper;

public class InviteFragment extends BaseFragment implements View.OnClickListener{

    private ImageView inviteBackView;
    private ImageView inviteShareView;
    private ImageView inviteWeixinView;
    private ImageView invitePengyouquanView;
    private TextView inviteRulesView;
    private TextView inviteCountView;
    private TextView inviteIncomeView;
    private TextView friendsEmptyView;
    private TextView receiveOneTimeView;

    private RecyclerView inviteItemsRecycler;
    private RecyclerView inviteFriendsRecycler;
    private InviteItemsAdapter taskAdapter;
    private InvitedPeopleAdapter friendsAdapter;

    /**
     * Built lazily on the first rules tap, then reused for the life of the fragment.
     */
    private CenterDialog rulesDialog;
    /**
     * Reused while non-null; the popup's cancel button and touch handler set it back to null, so
     * the next share tap builds a fresh one.
     */
    private PopupWindow sharePopup;
    /**
     * Replaced on every qualifying resume; the old instance is dismissed first so only one is ever
     * on screen.
     */
    private IdentityDialog activityEndedDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite;
    }

    @Override
    protected void initView(ViewGroup contentView) {
        super.initView(contentView);

        // Each clickable view routes to this fragment's onClick, which switches on the view id.
        inviteBackView = (ImageView) contentView.findViewById(R.id.iv_invite_back);
        inviteBackView.setOnClickListener(this);

        inviteShareView = (ImageView) contentView.findViewById(R.id.iv_invite_share);
        inviteShareView.setOnClickListener(this);

        inviteWeixinView = (ImageView) contentView.findViewById(R.id.iv_invite_from_weixin);
        inviteWeixinView.setOnClickListener(this);

        invitePengyouquanView = (ImageView) contentView.findViewById(R.id.iv_invite_from_pengyouquan);
        invitePengyouquanView.setOnClickListener(this);

        inviteRulesView = (TextView) contentView.findViewById(R.id.tv_invite_rules);
        inviteRulesView.setOnClickListener(this);

        inviteCountView = (TextView) contentView.findViewById(R.id.tv_invite_count);
        inviteIncomeView = (TextView) contentView.findViewById(R.id.tv_invite_income);

        friendsEmptyView = (TextView) contentView.findViewById(R.id.tv_invite_friends_empty);
        receiveOneTimeView = (TextView) contentView.findViewById(R.id.tv_invite_receive_oneTime);
        receiveOneTimeView.setOnClickListener(this);

        inviteItemsRecycler = (RecyclerView) contentView.findViewById(R.id.rv_invite_items);
        inviteFriendsRecycler = (RecyclerView) contentView.findViewById(R.id.rv_invite_friends);
    }

    @Override
    protected void loadData() {
        // Tasks scroll horizontally and friends vertically; no adapters are attached here, so both
        // lists stay empty until bindInviteInfo runs.
        inviteItemsRecycler.setLayoutManager(new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.HORIZONTAL, false));
        inviteFriendsRecycler.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

        // Only tells the user the program has ended; nothing here fetches or binds invite data.
        showActivityEnded();

    }

    private void showActivityEnded(){
        showToast("活动已结束!");

    }

    private void bindInviteInfo(InviteInfoResponse response) {
        // Appending "" turns the number into a String, because TextView.setText(int) would treat
        // the number as a string resource id.
        inviteCountView.setText(response.getData().getInviteCount() + "");
        inviteIncomeView.setText(response.getData().getInviteGets() + "");

        taskAdapter = new InviteItemsAdapter(getBaseActivity(), response.getData().getInviteTask());
        // The invite count serves as the progress the task adapter draws its task items against.
        taskAdapter.setProgress(response.getData().getInviteCount());
        // Income changes reported by the task list go straight to the income label.
        taskAdapter.setListener(new StringListener() {
            @Override
            public void onValue(String value) {
                refreshIncome(value);
            }
        });
        inviteItemsRecycler.setAdapter(taskAdapter);

        friendsAdapter = new InvitedPeopleAdapter(getBaseActivity(), response.getData().getInviteUsers());
        // The friends list reports income through the same path as the task list, so whichever
        // reports last sets the shown income.
        friendsAdapter.setListener(new StringListener() {
            @Override
            public void onValue(String value) {
                refreshIncome(value);
            }
        });
        inviteFriendsRecycler.setAdapter(friendsAdapter);

        // With no invited users the list and the receive-once button are hidden and the
        // empty-state text is shown instead.
        if (friendsAdapter.getItemCount() > 0) {
            inviteFriendsRecycler.setVisibility(View.VISIBLE);
            receiveOneTimeView.setVisibility(View.VISIBLE);
            friendsEmptyView.setVisibility(View.GONE);
        } else {
            inviteFriendsRecycler.setVisibility(View.GONE);
            receiveOneTimeView.setVisibility(View.GONE);
            friendsEmptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called by both adapters; an empty value leaves the last shown income in place instead of
     * blanking it.
     */
    public void refreshIncome(String income) {
        LogUtils.logInfo("InviteRequest", "InviteRequest refreshIncome money : " + income);
        if (!StringUtils.isEmpty(income)) {
            inviteIncomeView.setText(income);
        }
    }

    @Override
    protected boolean hasTitleBar(){
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts LiveEvent(REFRESH_USER_INFO) to the shared client on every pause, including when
        // the page is being closed.
        ClientHolder.getClient().post(new LiveEvent(LiveEvent.REFRESH_USER_INFO));
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty push id is the only condition checked here, and it is checked again on every
        // resume, so coming back to the page shows the dialog again.
        if (TextUtils.isEmpty(UserSession.pushId)) {
            if (activityEndedDialog != null) {
                activityEndedDialog.dismiss();
            }
            // The button listeners read the activityEndedDialog field when clicked; by then it
            // points at this dialog, because any later resume dismisses this one before building
            // another.
            activityEndedDialog = new IdentityDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("活动已经结束!")
                    .setOkButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activityEndedDialog.dismiss();
                            // Both buttons close the dialog and pop this fragment, so the user
                            // cannot stay on the page.
                            navigator.popFragment();
                        }
                    })
                    .setCancelButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            navigator.popFragment();
                            activityEndedDialog.dismiss();
                        }
                    })
                    .build();

            activityEndedDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_invite_back:
                // cleanUp runs before popFragment so the keyboard is hidden before the page goes
                // away.
                navigator.cleanUp();
                navigator.popFragment();
                break;
            case R.id.iv_invite_share:
                showSharePopup(v);
                break;
            case R.id.tv_invite_rules:
                showRulesDialog();
                break;
            case R.id.iv_invite_from_weixin:
                // The shared link is the invite URL resource with the user's uid appended, so each
                // user shares their own link.
                ShareHelper.getInstance(getBaseActivity()).shareToWeChat(getActivity(), getString(R.string.invite_title),
                        getString(R.string.invite_content),
                        getString(R.string.invite_url) + UserSession.uid, UserSession.headImage, 1);
                break;
            case R.id.iv_invite_from_pengyouquan:
                ShareHelper.getInstance(getBaseActivity()).shareToMoments(getBaseActivity(), getString(R.string.invite_title),
                        getString(R.string.invite_content),
                        getString(R.string.invite_url) + UserSession.uid, UserSession.headImage, 1);
                break;
            case R.id.tv_invite_receive_oneTime:
                // Only shows the ended toast; nothing is claimed.
                showReceiveEnded();
                break;

            default:
                break;
        }
    }

    private void showReceiveEnded(){
        showToast("活动已结束!");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // forward results of QQ share requests
        if (requestCode == 10103 || requestCode == 10104) {
            // Passing the result on lets the QQ share helper finish its callback flow.
            QqShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showRulesDialog() {
        // Dismissing before show means a dialog that is somehow still open is shown again fresh
        // rather than stacked.
        if (rulesDialog != null && rulesDialog.isShowing()) {
            rulesDialog.dismiss();
        }

        if (rulesDialog == null) {
            ImageView imageView = new ImageView(getBaseActivity());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
            // FIT_XY stretches the rules image to the full dialog width at whatever height
            // wrap_content gives it.
            imageView.setImageResource(R.mipmap.ic_invite_rules);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the rules image closes the dialog.
                    rulesDialog.dismiss();
                }
            });
            rulesDialog = new CenterDialog.Builder(getBaseActivity())
                    .setContent(imageView)
                    .build();
        }

        rulesDialog.show();
    }

    private void showSharePopup(View view) {
        // A non-null popup is dismissed and then reshown below, so it is reused; a null one is
        // built first.
        toggleSharePopup();
        // The popup is anchored to the fragment's root view, centered at the bottom with no
        // offset.
        sharePopup.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void toggleSharePopup() {
        if (sharePopup != null || (sharePopup != null && sharePopup.isShowing())) {
            sharePopup.dismiss();
        } else {
            createSharePopup();
        }
    }

    protected void createSharePopup() {
        // Passing a null parent inflates the layout without attaching it, since the PopupWindow
        // becomes its parent.
        View contentPopupWindownView = getActivity().getLayoutInflater().inflate(R.layout.item_pop_share_new, null, false);
        // Full width and a height of 200 dp, converted to pixels for the current screen density.
        sharePopup = new PopupWindow(contentPopupWindownView, ViewGroup.LayoutParams.MATCH_PARENT,
                UiUtils.dp2px(PigTvApp.getAppContext(), 200.0F),
                true);
        sharePopup.setFocusable(true);
        // Zero alpha makes the popup window's own background transparent, so only the inflated
        // layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        sharePopup.setBackgroundDrawable(dw);
        View wechat = contentPopupWindownView.findViewById(R.id.tvWeChat);
        // All five entries use the same inner ids, so each lookup is scoped to its own entry view
        // to pick the right icon and label.
        ImageView wechatIv = ((ImageView) wechat.findViewById(R.id.iv_pop_share));
        wechatIv.setImageResource(R.mipmap.pop_share_weixin);
        ((TextView) wechat.findViewById(R.id.tv_pop_share)).setText("微信");
        View moment = contentPopupWindownView.findViewById(R.id.tvTimeLine);
        ImageView momentIv = ((ImageView) moment.findViewById(R.id.iv_pop_share));
        momentIv.setImageResource(R.mipmap.pop_share_penyou);
        ((TextView) moment.findViewById(R.id.tv_pop_share)).setText("微信朋友圈");
        View sina = contentPopupWindownView.findViewById(R.id.tvSina);
        ImageView sinaIv = ((ImageView) sina.findViewById(R.id.iv_pop_share));
        sinaIv.setImageResource(R.mipmap.pop_share_sina);
        ((TextView) sina.findViewById(R.id.tv_pop_share)).setText("新浪微博");
        View qq = contentPopupWindownView.findViewById(R.id.tvQQ);
        ImageView qqIv = ((ImageView) qq.findViewById(R.id.iv_pop_share));
        qqIv.setImageResource(R.mipmap.pop_share_qq);
        ((TextView) qq.findViewById(R.id.tv_pop_share)).setText("QQ");
        View qzone = contentPopupWindownView.findViewById(R.id.tvQzone);
        ImageView qzoneIv = ((ImageView) qzone.findViewById(R.id.iv_pop_share));
        qzoneIv.setImageResource(R.mipmap.pop_share_space);
        ((TextView) qzone.findViewById(R.id.tv_pop_share)).setText("QQ空间");
        // Each entry gets its own listener instance, but all five run the same id switch in
        // ShareClickListener.
        wechat.setOnClickListener(new ShareClickListener());
        moment.setOnClickListener(new ShareClickListener());
        sina.setOnClickListener(new ShareClickListener());
        qq.setOnClickListener(new ShareClickListener());
        qzone.setOnClickListener(new ShareClickListener());
        //取消按钮
        (contentPopupWindownView.findViewById(R.id.tv_share_cancel))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nulling the field after dismiss makes the next share tap build a new
                        // popup instead of reusing this one.
                        if (sharePopup != null && sharePopup.isShowing()) {
                            sharePopup.dismiss();
                            sharePopup = null;
                        }
                    }
                });
        // A touch that reaches the content view closes and forgets the popup; returning false
        // leaves the event unconsumed.
        contentPopupWindownView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                    sharePopup = null;
                }
                return false;
            }
        });
    }

    /**
     * Inner class, so it reads the sharePopup field and fragment helpers such as getString
     * directly.
     */
    private class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvWeChat:
                    // Only the WeChat entry closes the popup before sharing; the other entries
                    // leave it open.
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    ShareHelper.getInstance(getBaseActivity()).shareToWeChat(getActivity(), getString(R.string.invite_title),
                            getString(R.string.invite_content),
                            getString(R.string.invite_url) + UserSession.uid, UserSession.headImage, 1);
                    break;
                case R.id.tvTimeLine:
                    ShareHelper.getInstance(getBaseActivity()).shareToMoments(getActivity(), getString(R.string.invite_title),
                            getString(R.string.invite_content),
                            getString(R.string.invite_url) + UserSession.uid, UserSession.headImage, 1);
                    break;
                case R.id.tvSina:
                    UMImage image = null;
                    // The avatar is attached only when the user has a head image URL; otherwise
                    // the image argument is null.
                    if (!TextUtils.isEmpty(UserSession.headImage)) {
                        image = new UMImage(getBaseActivity(), UserSession.headImage);
                    }
                    LogUtils.logInfo("hehehe", "分享到weibo");
                    // Weibo takes a single text, so title and content are concatenated into one
                    // string.
                    ShareHelper.getInstance(getBaseActivity()).shareToSina(getActivity(), getString(R.string.invite_title) + getString(R.string.invite_content),
                            getString(R.string.invite_url) + UserSession.uid, image, (byte) 1);
                    break;
                case R.id.tvQQ:
                    ShareHelper.getInstance(getBaseActivity()).shareToQQ(getActivity(), getString(R.string.invite_title),
                            getString(R.string.invite_content),
                            getString(R.string.invite_url) + UserSession.uid, UserSession.headImage, (byte) 1);
                    break;
                case R.id.tvQzone:
                    ShareHelper.getInstance(getBaseActivity()).shareToQzone(getActivity(), getString(R.string.invite_title),
                            getString(R.string.invite_content),
                            getString(R.string.invite_url) + UserSession.uid, UserSession.headImage, (byte) 1);
                default:
                    break;
            }
        }
    }
}
