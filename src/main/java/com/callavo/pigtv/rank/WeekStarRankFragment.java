/*
 * Shows the week-star gift ranking. Tapping one of four rank text views (anchor or user, this week
 * or last week), a tab, or the week button sets rankType and weekIndex, moves an underline divider
 * and calls RankRequest.weekStarRank. The reply arrives later as an Otto event on onRankResponse,
 * which rebuilds rankContainer with one inflated item per ranked gift, each showing up to three
 * users. Replies reach the fragment only while it is registered with ClientHolder's client,
 * between onCreate and onDestroy. bindRankItem reads the current rankType and weekIndex rather
 * than anything in the reply.
 */
package com.callavo.pigtv.rank;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.WeekStarRank;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.util.GiftManager;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.level.ScreenInfo;
import com.callavo.pigtv.live.view.HuoDongWebViewActivity;
import com.callavo.pigtv.net.RankRequest;
import com.callavo.pigtv.portal.view.PortalActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class WeekStarRankFragment extends BaseFragment implements View.OnClickListener{

	private LinearLayout rankContainer;

	private TextView wsRankAnchor;
	private TextView wsRankAnchorLast;
	private TextView wsRankRich;
	private TextView wsRankRichLast;

	private View divider;

	private TextView ruleContent;

	private TextView tabAnchor;
	private TextView tabRich;
	
	private LinearLayout bottomLayout;
	
	private TextView weekRuleText;
   //显示上周本周按钮
	private TextView lastWeekButton;

	/**
	 * Sent as the rank type with each request and read again when binding level icons. Only
	 * "anchor" and "user" are ever assigned, and "anchor" selects anchor level icons.
	 */
	private String rankType = "anchor";

	/**
	 * Week selector sent with each request. "0" binds the this-week label and "1" the last-week
	 * label, and toggleWeek flips between exactly these two strings.
	 */
	private String weekIndex = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering lets the Otto bus deliver WeekStarRankRsp to onRankResponse. Unregistering
		// in onDestroy stops deliveries to this fragment's views.
		ClientHolder.getClient().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ClientHolder.getClient().unregister(this);
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void initView(ViewGroup parent) {
		divider = parent.findViewById(R.id.line);
		rankContainer = (LinearLayout) parent.findViewById(R.id.rankContainer);
		wsRankAnchor = (TextView) parent.findViewById(R.id.tvWsRankAnchor);
		wsRankAnchorLast = (TextView) parent.findViewById(R.id.tvWsRankAnchorLast);
		wsRankRich = (TextView) parent.findViewById(R.id.tvWsRankRich);
		wsRankRichLast = (TextView) parent.findViewById(R.id.tvWsRankRichLast);

		ruleContent = (TextView) parent.findViewById(R.id.huodongContent);

		tabAnchor = (TextView) parent.findViewById(R.id.tvTabAnchor);
		tabRich = (TextView) parent.findViewById(R.id.tvTabRich);
		bottomLayout = (LinearLayout) parent.findViewById(R.id.ll_bottom);
		weekRuleText = (TextView) parent.findViewById(R.id.tv_week_rule);
		
		bottomLayout.setOnClickListener(this);
		weekRuleText.setOnClickListener(this);
		wsRankAnchor.setOnClickListener(this);
		wsRankAnchorLast.setOnClickListener(this);
		wsRankRichLast.setOnClickListener(this);
		wsRankRich.setOnClickListener(this);
		wsRankRichLast.setOnClickListener(this);
		tabAnchor.setOnClickListener(this);
		tabRich.setOnClickListener(this);

		// Sets the underline to a quarter of the screen's short side so it spans one of the four
		// rank text views. Its left margin stays as the layout gives it until a rank view is
		// clicked. Example: a short side of 1080 gives a width of 270.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) divider.getLayoutParams();
		lp.width = ScreenInfo.getInstance().getShortSide() / 4;
		divider.setLayoutParams(lp);

		lastWeekButton = (TextView) parent.findViewById(R.id.tv_last_week);
		// The week button hands off to toggleWeek, which also sends the request, and then shows
		// the label it returns.
		lastWeekButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = toggleWeek();
				lastWeekButton.setText(text);

			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_week_star_rank;
	}

	/**
	 * Sends the request with the current fields. The result is not returned here but posted to
	 * onRankResponse.
	 */
	public void requestWeekStarRank() {
		RankRequest.weekStarRank(rankType, weekIndex);
	}

	/**
	 * Each rank branch updates the highlight, the divider and the rankType/weekIndex pair. The tab
	 * branches change only rankType and keep weekIndex. The shared tail then requests with the new
	 * values. The divider's left margin is a whole number of quarters of the short side: anchor 0,
	 * anchorLast 1, rich 2, richLast 3. With a short side of 1080 that gives 0, 270, 540 and 810.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_bottom:
			case R.id.tv_week_rule:
				// Both the bottom bar and the rule text open the same page in
				// HuoDongWebViewActivity. The page address goes in the "url" extra, and the screen
				// opens with a slide-up transition.
				Intent intent = new Intent(getBaseActivity(), HuoDongWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://www.streamapp.example/activity/zhouPK/index.html");
				intent.putExtras(bundle);
				getBaseActivity().startActivity(intent);
				getBaseActivity().overridePendingTransition(R.anim.fragment_silde_up_in, R.anim.fragment_silde_down_out);
				break;
			case R.id.tvTabAnchor:
				rankType = "anchor";
				tabAnchor.setBackgroundResource(R.drawable.shape_label_rank_left_selected);
				tabAnchor.setTextColor(Color.WHITE);
				tabRich.setBackgroundResource(R.drawable.shape_label_rank_right_normal);
				tabRich.setTextColor(getResources().getColor(R.color.gray_title_background));
				ruleContent.setText(R.string.label_week_star_rank_anchor_rule);
				break;
			case R.id.tvTabRich:
				rankType = "user";
				tabAnchor.setBackgroundResource(R.drawable.shape_label_rank_left_normal);
				tabAnchor.setTextColor(getResources().getColor(R.color.gray_title_background));
				tabRich.setBackgroundResource(R.drawable.shape_label_rank_right_selected);
				tabRich.setTextColor(Color.WHITE);
				ruleContent.setText(R.string.label_week_star_rank_rich_rule);
				break;
			case R.id.tvWsRankRich:
				wsRankRich.setTextColor(Color.parseColor("#775ad3"));
				wsRankAnchor.setTextColor(Color.BLACK);
				wsRankAnchorLast.setTextColor(Color.BLACK);
				wsRankRichLast.setTextColor(Color.BLACK);
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) divider.getLayoutParams();
				llp.width = ScreenInfo.getInstance().getShortSide() / 4;
				// Division happens before the multiply, so a short side of 1081 still gives 270 *
				// 2 = 540.
				llp.leftMargin = ScreenInfo.getInstance().getShortSide() / 4 * 2;
				divider.setLayoutParams(llp);
				rankType = "user";
				weekIndex = "0";
				ruleContent.setText(R.string.label_week_star_rank_rich_rule);
				break;
			case R.id.tvWsRankRichLast:
				wsRankRichLast.setTextColor(Color.parseColor("#775ad3"));
				wsRankAnchor.setTextColor(Color.BLACK);
				wsRankAnchorLast.setTextColor(Color.BLACK);
				wsRankRich.setTextColor(Color.BLACK);
				LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) divider.getLayoutParams();
				llp1.width = ScreenInfo.getInstance().getShortSide() / 4;
				llp1.leftMargin = ScreenInfo.getInstance().getShortSide() / 4 * 3;
				divider.setLayoutParams(llp1);
				rankType = "user";
				weekIndex = "1";
				ruleContent.setText(R.string.label_week_star_rank_rich_rule);
				break;
			case R.id.tvWsRankAnchor:
				wsRankAnchor.setTextColor(Color.parseColor("#775ad3"));
				wsRankAnchorLast.setTextColor(Color.BLACK);
				wsRankRich.setTextColor(Color.BLACK);
				wsRankRichLast.setTextColor(Color.BLACK);
				LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) divider.getLayoutParams();
				llp2.width = ScreenInfo.getInstance().getShortSide() / 4;
				llp2.leftMargin = 0;
				divider.setLayoutParams(llp2);
				rankType = "anchor";
				weekIndex = "0";
				ruleContent.setText(R.string.label_week_star_rank_anchor_rule);
				break;
			case R.id.tvWsRankAnchorLast:
				wsRankAnchorLast.setTextColor(Color.parseColor("#775ad3"));
				wsRankAnchor.setTextColor(Color.BLACK);
				wsRankRich.setTextColor(Color.BLACK);
				wsRankRichLast.setTextColor(Color.BLACK);
				LinearLayout.LayoutParams llp3 = (LinearLayout.LayoutParams) divider.getLayoutParams();
				llp3.width = ScreenInfo.getInstance().getShortSide() / 4;
				llp3.leftMargin = ScreenInfo.getInstance().getShortSide() / 4;
				divider.setLayoutParams(llp3);
				rankType = "anchor";
				weekIndex = "1";
				ruleContent.setText(R.string.label_week_star_rank_anchor_rule);
				break;
		}

		// Reached for every handled view, including the rule link, so each such click sends a new
		// request. The progress shown here is dismissed in onRankResponse.
		showProgress(R.string.pigtv_loading_text);
		requestWeekStarRank();
	}

	/**
	 * Clears the list before checking the code, so a non-200 reply leaves it empty and only shows
	 * its message as a toast. On 200, each rank becomes an inflated item followed by a 4dp spacer
	 * view, giving two children per rank.
	 */
	@Subscribe
	public void onRankResponse(RankRequest.WeekStarRankRsp rsp) {
		dismissProgress();
		rankContainer.removeAllViews();
		if (rsp.getCode() == 200) {
			for (WeekStarRank rank : rsp.getRankList()) {
				// Inflating without a root drops the layout params declared on the item's root
				// view, so the container applies its own default params on addView.
				View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_item_week_star_new, null);
				bindRankItem(view, rank);
				rankContainer.addView(view);

				//增加隔线
				View line = new View(getBaseActivity());
				ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						UiUtils.dp2px(getBaseActivity(), 4.0F));
				line.setLayoutParams(params);
				rankContainer.addView(line);
			}
		} else {
			showToast(rsp.getMessage());
		}

	}

	/**
	 * Flips weekIndex, picks the rank view for the current rankType and the new week, and routes
	 * it through onClick. onClick reassigns the same values, moves the highlight and divider, and
	 * sends the request. The returned label names the other week for the button. Example: with
	 * rankType "user" and weekIndex "0", weekIndex becomes "1", the target is wsRankRichLast, and
	 * "本周" is returned.
	 */
	public String toggleWeek(){
		weekIndex = "0".equals(weekIndex)?"1":"0";
		TextView target;
		if ("anchor".equals(rankType)) {
			target = "0".equals(weekIndex) ? wsRankAnchor : wsRankAnchorLast;
		} else {
			target = "0".equals(weekIndex) ? wsRankRich : wsRankRichLast;
		}
		onClick(target);
		return "0".equals(weekIndex)?"上周":"本周";
	}

	/**
	 * Fills one inflated item. The gift icon and name come from GiftManager's map, keyed by the
	 * response gift's id. The first three entries of the user list fill slots 1 to 3. A gift id
	 * missing from the map leaves the icon and labels as inflated. Users after the third match no
	 * case and are skipped, and slots without a user are left untouched.
	 */
	private void bindRankItem(View view, WeekStarRank rank) {
		ImageView ivGift = (ImageView) view.findViewById(R.id.ivGift);
		TextView tvLabelWeekStar = (TextView) view.findViewById(R.id.tvLabelWeekStar);
		TextView tvLabelGiftName = (TextView) view.findViewById(R.id.tvLabelGiftName);

		CircleImageView ivAvatar1 = (CircleImageView) view.findViewById(R.id.ivAvatar1);
		CircleImageView ivAvatar2 = (CircleImageView) view.findViewById(R.id.ivAvatar2);
		CircleImageView ivAvatar3 = (CircleImageView) view.findViewById(R.id.ivAvatar3);

		TextView tvNickName1 = (TextView) view.findViewById(R.id.tvNickName1);
		TextView tvNickName2 = (TextView) view.findViewById(R.id.tvNickName2);
		TextView tvNickName3 = (TextView) view.findViewById(R.id.tvNickName3);

		ImageView ivSex1 = (ImageView) view.findViewById(R.id.ivSex1);
		ImageView ivSex2 = (ImageView) view.findViewById(R.id.ivSex2);
		ImageView ivSex3 = (ImageView) view.findViewById(R.id.ivSex3);

		ImageView ivLevel1 = (ImageView) view.findViewById(R.id.ivLevel1);
		ImageView ivLevel2 = (ImageView) view.findViewById(R.id.ivLevel2);
		ImageView ivLevel3 = (ImageView) view.findViewById(R.id.ivLevel3);

		TextView tvGiftNum1 = (TextView) view.findViewById(R.id.tvGiftNum1);
		TextView tvGiftNum2 = (TextView) view.findViewById(R.id.tvGiftNum2);
		TextView tvGiftNum3 = (TextView) view.findViewById(R.id.tvGiftNum3);

		View tvUnit1 = view.findViewById(R.id.tvUnit1);
		View tvUnit2 = view.findViewById(R.id.tvUnit2);
		View tvUnit3 = view.findViewById(R.id.tvUnit3);

		View llWeekTop1 = view.findViewById(R.id.llWeekTop1);
		View llWeekTop2 = view.findViewById(R.id.llWeekTop2);
		View llWeekTop3 = view.findViewById(R.id.llWeekTop3);

		GiftBean giftBean = GiftManager.getInstance().getGiftMap()
				.get(rank.getGiftBean().getId());
		if (giftBean != null) {
			ivGift.setImageDrawable(giftBean.getGift_icon());
			// The label follows the fragment's weekIndex at bind time, not a field of the
			// response.
			if ("0".equals(weekIndex)) {
				tvLabelWeekStar.setText("本周周星");
			} else {
				tvLabelWeekStar.setText("上周周星");
			}
			tvLabelGiftName.setText(giftBean.getName());
		}

		for (int i = 0; i < rank.getUserList().size(); i++) {
			// Final so the click listeners created below can capture this user.
			final UserInfo user = rank.getUserList().get(i);
			switch (i) {
				case 0:
					ivAvatar1.setVisibility(View.VISIBLE);
					tvGiftNum1.setVisibility(View.VISIBLE);
					ivSex1.setVisibility(View.VISIBLE);
					ivLevel1.setVisibility(View.VISIBLE);
					tvUnit1.setVisibility(View.VISIBLE);
					// A null or empty head image skips loading and leaves the avatar as inflated.
					if (!TextUtils.isEmpty(user.getHeadimage())) {
						Picasso.with(getActivity()).load(user.getHeadimage())
								.placeholder(R.drawable.ic_menu_default).into(ivAvatar1);
					}
					tvNickName1.setText(user.getNickname());
					tvGiftNum1.setText("" + user.getGiftNum());
					ivSex1.setImageResource(user.isSex() ? R.drawable.ic_menu_man
							: R.drawable.ic_menu_woman);

					// Anchor and user levels map to different icon sets. parseInt throws
					// NumberFormatException if the level string is not an integer, and that
					// exception propagates out of onRankResponse.
					if ("anchor".equals(rankType)) {
						ivLevel1.setImageResource(LevelIcons.getInstance()
								.getAnchorLevelIcon(Integer.parseInt(user.getUserLevel())));
					} else {
						ivLevel1.setImageResource(LevelIcons.getInstance()
								.getUserLevelIcon(Integer.parseInt(user.getUserLevel())));
					}
					llWeekTop1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							openUserProfile(user);
						}
					});
					break;
				case 1:
					ivAvatar2.setVisibility(View.VISIBLE);
					tvGiftNum2.setVisibility(View.VISIBLE);
					ivSex2.setVisibility(View.VISIBLE);
					ivLevel2.setVisibility(View.VISIBLE);
					tvUnit2.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(user.getHeadimage())) {
						Picasso.with(getActivity()).load(user.getHeadimage())
								.placeholder(R.drawable.ic_menu_default).into(ivAvatar2);
					}
					tvNickName2.setText(user.getNickname());
					tvGiftNum2.setText("" + user.getGiftNum());
					ivSex2.setImageResource(user.isSex() ? R.drawable.ic_menu_man
							: R.drawable.ic_menu_woman);
					if ("anchor".equals(rankType)) {
						ivLevel2.setImageResource(LevelIcons.getInstance()
								.getAnchorLevelIcon(Integer.parseInt((user.getUserLevel()))));
					} else {
						ivLevel2.setImageResource(LevelIcons.getInstance()
								.getUserLevelIcon(Integer.parseInt((user.getUserLevel()))));
					}
					llWeekTop2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							openUserProfile(user);
						}
					});
					break;
				case 2:
					ivAvatar3.setVisibility(View.VISIBLE);
					tvGiftNum3.setVisibility(View.VISIBLE);
					ivSex3.setVisibility(View.VISIBLE);
					ivLevel3.setVisibility(View.VISIBLE);
					tvUnit3.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(user.getHeadimage())) {
						Picasso.with(getActivity()).load(user.getHeadimage())
								.placeholder(R.drawable.ic_menu_default).into(ivAvatar3);
					}
					tvNickName3.setText(user.getNickname());
					tvGiftNum3.setText("" + user.getGiftNum());
					ivSex3.setImageResource(user.isSex() ? R.drawable.ic_menu_man
							: R.drawable.ic_menu_woman);
					if ("anchor".equals(rankType)) {
						ivLevel3.setImageResource(LevelIcons.getInstance()
								.getAnchorLevelIcon(Integer.parseInt((user.getUserLevel()))));
					} else {
						ivLevel3.setImageResource(LevelIcons.getInstance()
								.getUserLevelIcon(Integer.parseInt((user.getUserLevel()))));
					}
					llWeekTop3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							openUserProfile(user);
						}
					});
					break;
			}
		}
	}

	/**
	 * The profile opens only when showBindPhoneDialog returns false. The user object is passed to
	 * PortalActivity as the "userInfo" extra.
	 */
	private void openUserProfile(UserInfo user) {
		boolean haveBindPhone = LoginGuard.getInstance().showBindPhoneDialog(
				getActivity(), -1);
		if (!haveBindPhone) {
			Intent intent = new Intent(getBaseActivity(), PortalActivity.class);
			intent.putExtra("userInfo", user);
			startActivity(intent);
		}
	}

}
