/*
 * Shows the signed-in user's profile page: avatar, nickname with a gender icon, credit, balance,
 * level icons, verification and VIP icons, plus menu rows that open other screens. requestUserInfo
 * fetches the profile for UserSession.uid and stores it through LocalDataStore. refreshView then
 * paints every view from UserSession's static fields. The fragment registers on the ClientHolder
 * bus in onCreate and unregisters in onDestroy. Between those calls, LiveCount, LiveEvent and
 * LiveMsg posts reach the @Subscribe methods, which either patch a single view or start a new
 * request.
 */
package com.callavo.pigtv.portal.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.MainBaseFragment;
import com.callavo.pigtv.bean.PrivateMsgBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.LocationHelper;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.fragment.WebViewFragment;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.dynamic.view.DynamicSquareFragment;
import com.callavo.pigtv.event.LiveCount;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.level.BadgesManager;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.portal.transform.BitmapUtil;
import com.callavo.pigtv.portal.transform.RoundedCornerTransformation;
import com.callavo.pigtv.primsg.MsgActivity;
import com.callavo.pigtv.primsg.MsgFragment;
import com.callavo.pigtv.ui.fragment.MyPropFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pig.base.LifeCyclePacket;

/**
 * 我fragment
 */
public class MeFragment extends MainBaseFragment implements View.OnClickListener {

	/**
	 * Read only by the loginTest branch of onClick, for its coordinate log.
	 */
	private String TAG = MeFragment.class.getSimpleName();

	/**
	 * Avatar view; filled either from a decoded local file or by Picasso from
	 * UserSession.headImage.
	 */
	CircleImageView userIcon;

	TextView nicknameView;

	/**
	 * Displays UserSession.credit.
	 */
	TextView regionView;

	// 猪币或者余额数目
	TextView pigIconView;

	// 主播等级图标
	ImageView anchorLevelIcon;

	// 用户等级图标
	ImageView userLevelIcon;

	/**
	 * Visible only while UserSession.vipInfo carries a non-empty icon id; hidden otherwise.
	 */
	ImageView vipIcon;

	// 认证图标
	ImageView verifiedIcon;
	/**
	 * Its tap restarts location and logs the resulting coordinates.
	 */
	Button loginTestButton;
	/**
	 * Row whose visibility follows UserSession.isShow in refreshView.
	 */
	LinearLayout clearingLayout;

	/**
	 * Rebuilt on every nickname paint or sex change, then attached to the right of nicknameView.
	 */
	private Drawable genderDrawable;
	
	/**
	 * Unread-message marker; looked up in bindClickListeners rather than with the other views.
	 */
	private ImageView redBadgeView;

	/**
	 * Resolves every view field, then wires the click rows. refreshView and the event handlers
	 * write to these fields, so they stay null until this runs.
	 */
	@Override
	protected void initView(ViewGroup view) {
		super.initView(view);
		userIcon = (CircleImageView) view.findViewById(R.id.civ_me_icon);
		nicknameView = (TextView) view.findViewById(R.id.tv_me_nickname);
		regionView = (TextView) view.findViewById(R.id.tv_me_shengyuan);
		pigIconView = (TextView) view.findViewById(R.id.tv_me_pigicon);
		anchorLevelIcon = (ImageView) view.findViewById(R.id.ic_me_anchorLevel);
		userLevelIcon = (ImageView) view.findViewById(R.id.ic_me_userLevel);
		vipIcon = (ImageView) view.findViewById(R.id.ic_me_vip);
		verifiedIcon = (ImageView) view.findViewById(R.id.iv_me_V);
		loginTestButton = (Button) view.findViewById(R.id.loginTest);
		clearingLayout = (LinearLayout) view.findViewById(R.id.ll_me_clearing);
		bindClickListeners(view);
	}
	
	/**
	 * Nothing loads here; user data comes from requestUserInfo on resume and unveil, and from
	 * bindContent calling refreshView.
	 */
	@Override
	protected void loadData() {
	}

	/**
	 * Re-fetches on every resume so edits made on other screens show up when returning here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LogUtils.logInfo("MeFragment", "MeFragment    onResume:  ");
		requestUserInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate; without it the bus keeps delivering events to
		// a destroyed fragment.
		ClientHolder.getClient().unregister(this);
	}

	/**
	 * 刷新用户信息
	 * @param event
	 */
	@Subscribe
	public void onUserInfoEvent(LiveCount event){
		// The event's contents are not read; any LiveCount triggers a full re-fetch.
		requestUserInfo();
	}
	
	/**
	 * Dispatches on event.type, and most branches update one view straight from UserSession
	 * without a network call. Otto also hands every LiveEvent to onStoreEvent, so both methods run
	 * for each post.
	 */
	@Subscribe
	public void onUserStateEvent(LiveEvent event) {

		// The null checks matter because this subscriber is registered in onCreate and can receive
		// events before initView has found the views.
		if (event.type == LiveEvent.NICKNAME_CHANGED && nicknameView != null) {
		    nicknameView.setText(UserSession.nickname);
		} else if (event.type == LiveEvent.SEX_CHANGED && nicknameView != null) {
			
			if(UserSession.sex == 1){
				 genderDrawable = getResources().getDrawable(R.drawable.ic_menu_man);
			}else{
				 genderDrawable = getResources().getDrawable(R.drawable.ic_menu_woman);
			}
	        // setCompoundDrawables draws nothing sized unless the drawable already has bounds, so
	        // they are set to its minimum size first.
	        genderDrawable.setBounds(0, 0, genderDrawable.getMinimumWidth(), genderDrawable.getMinimumHeight());
	        nicknameView.setCompoundDrawables(null, null, genderDrawable, null);
		}else  if (event.type == LiveEvent.AVATAR_CHANGED) {
            // Decodes the avatar URI stored in LocalDataStore, closing the stream in finally. A
            // FileNotFoundException is printed and leaves the old image. Unlike refreshView, no
            // roundCorners step is applied here.
            try {
				if(userIcon != null){
					String finalUri = LocalDataStore.getInstance().getAvatarUri();
					InputStream in = getActivity().getContentResolver().openInputStream(Uri.parse(finalUri));
					Bitmap cutBmp;
					try {
						cutBmp = BitmapFactory.decodeStream(in);
					} finally {
						closeQuietly(in);
					}
			        userIcon.setImageBitmap(cutBmp);
				}
			
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else if(event.type == LiveEvent.WEIBO_UNBOUND){//解除认证
			 // Clears the session flags as well as hiding the icon.
			 UserSession.verified = false;
			 UserSession.verifiedReason = "";
			 if (verifiedIcon != null) {
				 verifiedIcon.setVisibility(View.GONE);
			 }
             showToast("微博认证解绑成功！");
		}else if(event.type == LiveEvent.WEIBO_UNBIND_FAILED){
			
		}else if (event.type == LiveEvent.WEIBO_VERIFIED && verifiedIcon != null) {//微博认证
			// The icon is made visible first. Its image changes only when identity is "3" or
			// verified is true; otherwise it keeps whatever drawable it had.
			verifiedIcon.setVisibility(View.VISIBLE);
			if("3".equals(UserSession.identity)){
				verifiedIcon.setImageResource(R.drawable.ic_official_big);
			}else if(UserSession.verified){
				verifiedIcon.setImageResource(R.drawable.ic_menu_v);
			}
			
		} else if(event.type == LiveEvent.REFRESH_USER_INFO) {
			requestUserInfo();
		} else  if(event.type == LiveEvent.OFFICIAL_AUTH_CANCELLED && verifiedIcon != null){//认证信息
			 if("3".equals(UserSession.identity)){
				 verifiedIcon.setVisibility(View.VISIBLE);
                 verifiedIcon.setImageResource(R.drawable.ic_official_big);
			 }else{
				  if(UserSession.userAuths != null){
	            	 if(UserSession.userAuths.getWeiboAuth() == 3 || UserSession.userAuths.getXiaozhuAuth() == 3){
	            		 verifiedIcon.setImageResource(R.drawable.ic_menu_v);
	                     verifiedIcon.setVisibility(View.VISIBLE);
	            	 }else{
	            		 verifiedIcon.setVisibility(View.GONE);
	            	 }
				  }
			 }
		
		}else if (event.type == LiveEvent.BALANCE_CHANGED) { //更新猪币或者余额
			// Shows UserSession.money as it stands, without re-fetching.
			if(pigIconView != null){
				pigIconView.setText(UserSession.money);
			}
		}
	}

	/**
	 * Requests the profile for UserSession.uid. On a non-null result the data is saved and the
	 * screen repainted, but only while isVisible() is true. Network and server errors are ignored,
	 * so the screen keeps its previous values.
	 */
	public void requestUserInfo() {

		LogUtils.logInfo2("MeFragment", "MeFragment  requestUserInfo");

		UserInfoRequest.requestUserInfo(UserSession.uid,new UserInfoRequest.CallBack() {
			
			@Override
			public void success(Object obj) {
				LogUtils.logInfo("MeFragment", "MeFragment  requestUserInfo obj :  "+obj);
				if(obj != null){
					LocalDataStore.getInstance().saveUserInfo((UserInfo)obj);
					LogUtils.logInfo("MeFragment", "MeFragment  requestUserInfo  :  "+UserSession.vipInfo);
					 // When hidden, the saved data waits until refreshView runs again, for example
					 // from bindContent.
					 if(isVisible()){
					    refreshView();
					}
				}
				
			}
			
			@Override
			public void neterror(int code, String errmsg) {
				
			}
			
			@Override
			public void error(int error_code) {
				
			}
		});
	}

	/**
	 * Prefers a locally stored avatar file URI over the remote headImage. The local bitmap is
	 * rounded with radius 120, and the remote one with RoundedCornerTransformation(90). Each later
	 * block skips a field whose session value or view is null.
	 */
	public void refreshView() {
		
		String avatarFileUri = LocalDataStore.getInstance().getAvatarUri();
		if (!StringUtils.isEmpty(avatarFileUri)) {

			try {
				InputStream in = getActivity().getContentResolver()
						.openInputStream(Uri.parse(avatarFileUri));
				Bitmap cutBmp;
				try {
					cutBmp = BitmapFactory.decodeStream(in);
				} finally {
					closeQuietly(in);
				}
				userIcon.setImageBitmap(BitmapUtil.roundCorners(cutBmp, 120));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			LogUtils.logInfo(this," Me.livimage  : " + UserSession.headImage);
			Picasso.with(getActivity()).load(UserSession.headImage).placeholder(R.drawable.ic_menu_default).transform(new RoundedCornerTransformation(90)).into(userIcon);
		}
		
		if (UserSession.nickname != null && nicknameView != null) {
			nicknameView.setText(UserSession.nickname);
			
			if(UserSession.sex == 1){
				 genderDrawable = getResources().getDrawable(R.drawable.ic_menu_man);
			}else{
				 genderDrawable = getResources().getDrawable(R.drawable.ic_menu_woman);
			}
	        genderDrawable.setBounds(0, 0, genderDrawable.getMinimumWidth(), genderDrawable.getMinimumHeight());
	        nicknameView.setCompoundDrawables(null, null, genderDrawable, null);
		}
		
		if (UserSession.credit  != null && regionView != null) {
			regionView.setText(UserSession.credit);
		}
		
		if (UserSession.money  != null && pigIconView != null) {
			pigIconView.setText(UserSession.money);
		}
		
		if (UserSession.userLevel != null && userLevelIcon != null) {
			// The level strings are parsed as integers, so "12" becomes 12 for the icon lookup. A
			// non-numeric value throws NumberFormatException.
			userLevelIcon.setImageResource(LevelIcons.getInstance().getUserLevelIcon(Integer.parseInt(UserSession.userLevel)));
		}
		
		if (UserSession.anchorLevel != null && anchorLevelIcon != null) {
			anchorLevelIcon.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(Integer.parseInt(UserSession.anchorLevel)));
		}
		
		// identity "3" takes precedence. Otherwise a weibo or xiaozhu auth equal to 3 shows the V
		// icon. For example, identity "1" with weiboAuth 3 and xiaozhuAuth 0 shows ic_menu_v,
		// while both auths at 0 hide the icon.
		if("3".equals(UserSession.identity)){
			verifiedIcon.setImageResource(R.drawable.ic_official_big);
			verifiedIcon.setVisibility(View.VISIBLE);
		}else if(UserSession.userAuths != null){
		      if(UserSession.userAuths.getWeiboAuth() == 3 || UserSession.userAuths.getXiaozhuAuth() == 3){
		    	    verifiedIcon.setImageResource(R.drawable.ic_menu_v);
		            verifiedIcon.setVisibility(View.VISIBLE);
		      }else{
		    	   verifiedIcon.setVisibility(View.GONE);
		      }
	    }else{
	    	verifiedIcon.setVisibility(View.GONE);
	    }
		
		if (UserSession.vipInfo != null && !StringUtils.isEmpty(UserSession.vipInfo.getVipIcon())) {
			
			// The icon id goes through int and back to String, so "05" is looked up as "5". A
			// non-numeric id throws NumberFormatException.
			int badgeId = Integer.valueOf(UserSession.vipInfo.getVipIcon());
			LogUtils.logInfo("MeFragment", "MeFragment badgeId  :  "+badgeId);
			String badge = BadgesManager.getInstance().getIcon(String.valueOf(badgeId));
			LogUtils.logInfo("MeFragment", "MeFragment badge  :  "+badge);
			
			vipIcon.setVisibility(View.VISIBLE);
			// Picasso loads whatever string BadgesManager returned for that id.
			Picasso.with(getBaseActivity()).load(badge).into(vipIcon);
		}else {
			vipIcon.setVisibility(View.GONE);
		}
        LogUtils.logInfo2("--------",""+UserSession.isShow);
		// Only "1" shows the clearing row. Any other value makes it INVISIBLE, which keeps its
		// space in the layout, unlike GONE.
		if (UserSession.isShow.equals("1")) {//是否有清分资格
			clearingLayout.setVisibility(View.VISIBLE);
		}else{
			clearingLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onLeave(LifeCyclePacket lifeCyclePacket) {
		// Leaving this page through the lifecycle packet also triggers a re-fetch.
		super.onLeave(lifeCyclePacket);
		LogUtils.logInfo("MeFragment", "MeFragment onUnveiled : ");
		requestUserInfo();
	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_me;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here, before any view exists, which is why the handlers null-check their
		// views.
		ClientHolder.getClient().register(this);
	}

	@Override
	protected void bindContent(ViewGroup viewGroup) {
		 // Paints cached session data at once, before the request started in onResume returns.
		 setMiddleTitle("我");
         refreshView();		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Routes every menu row to onClick, and also resolves redBadgeView.
	 */
	private void bindClickListeners(ViewGroup parentView) {
		parentView.findViewById(R.id.rl_me_iconArea).setOnClickListener(this);
		parentView.findViewById(R.id.ll_me_vocalizeSupport).setOnClickListener(this);
		parentView.findViewById(R.id.ll_me_balance).setOnClickListener(this);
		parentView.findViewById(R.id.ll_me_level).setOnClickListener(this);
		parentView.findViewById(R.id.ll_me_wbVerified).setOnClickListener(this);
		parentView.findViewById(R.id.ll_me_task).setOnClickListener(this);
		parentView.findViewById(R.id.ll_me_setting).setOnClickListener(this);
		parentView.findViewById(R.id.civ_me_icon).setOnClickListener(this);
		parentView.findViewById(R.id.loginTest).setOnClickListener(this);
		parentView.findViewById(R.id.ll_me_store).setOnClickListener(this);
		parentView.findViewById(R.id.ll_me_prop).setOnClickListener(this);
		parentView.findViewById(R.id.ll_me_game).setOnClickListener(this);
		parentView.findViewById(R.id.ll_me_clearing).setOnClickListener(this); //主播收益
		parentView.findViewById(R.id.ll_me_live).setOnClickListener(this); //我的直播。。
		parentView.findViewById(R.id.ll_me_dynamic).setOnClickListener(this);
				
		redBadgeView = (ImageView) parentView.findViewById(R.id.redBadge);
	}

	/**
	 * Most rows push a fragment through navigator with no arguments. The balance row starts an
	 * activity instead, and the clearing row opens a web page.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_me_iconArea:
				navigator.startFragment(PortalFragment.class, null, true);
				break;
			case R.id.civ_me_icon: //头像设置
				navigator.startFragment(ModifyUserIconFragment.class, null, true);
				break;
			case R.id.ll_me_vocalizeSupport:
				navigator.startFragment(ExChangeFragment.class, null, true);//猪币余额兑换
				break;
			case R.id.ll_me_balance:
				// goto balance activity
				openBalance();
				break;
			case R.id.ll_me_wbVerified:
				navigator.startFragment(CertificationFragment.class, null, true);
				break;
			case R.id.ll_me_live:
				navigator.startFragment(MineLiveFragment.class, null, true);
				break;
			case R.id.ll_me_level:
				navigator.startFragment(MyLevelFragment.class, null, true);
				break;
			case R.id.ll_me_task:
				// The badge is cleared locally on opening the list; updateRedBadge shows it again
				// on the next LiveMsg.PRIVATE_MESSAGE.
				redBadgeView.setVisibility(View.INVISIBLE);
				navigator.startFragment(MsgFragment.class, null, true);
				break;
			case R.id.ll_me_store:
				navigator.startFragment(StoreFragment.class, null, true);
				break;
			case R.id.ll_me_prop:
				navigator.startFragment(MyPropFragment.class, null, true);
				break;
			case R.id.ll_me_game:
				navigator.startFragment(GameCenterFragment.class, null, true);
				break;
			
			case R.id.ll_me_dynamic:
				navigator.startFragment(DynamicSquareFragment.class, null, true);
				break;	
			case R.id.ll_me_setting:
				navigator.startFragment(SettingFragment.class, null, true);
				break;
			case R.id.ll_me_clearing:
				// Taps do nothing unless familyId is positive. AppConfig.DEBUG picks which
				// profit page opens.
				if (UserSession.familyId > 0) {
					if (AppConfig.DEBUG) {
						WebViewFragment.newInstance(getBaseActivity(), "http://h5.example/partner/app/userProfittest.html");
					} else {
						WebViewFragment.newInstance(getBaseActivity(), "http://h5.example/partner/app/goProfit.html");
					}
				}
				break;
			// getLatLng is read right after restartLocation, so the log shows whatever pair it
			// holds at that moment.
			case R.id.loginTest:
				LocationHelper.getInstance().restartLocation();//重新定位
				Double [] latLng=LocationHelper.getInstance().getLatLng();//获取定位经纬度
				LogUtils.logInfo(TAG,latLng[0]+"  \n "+latLng[1]);
				break;

            default:
                break;
		}
	}

	/**
	 * Sends an empty Bundle. overridePendingTransition must follow startActivity to apply the
	 * slide-up animation to this transition.
	 */
	private void openBalance(){
		Intent intentRegion = new Intent(getBaseActivity(), BalanceActivity.class);
		Bundle bundleRegion = new Bundle();
		intentRegion.putExtras(bundleRegion);
		startActivity(intentRegion);
		getActivity().overridePendingTransition(R.anim.fragment_silde_up_in, R.anim.fragment_silde_down_out);
	}

	/**
	 * Accepts null and only prints an IOException, so a failed close never discards an already
	 * decoded bitmap.
	 */
	private static void closeQuietly(InputStream in) {
		if (in == null) {
			return;
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 打开消息Activity
	 */
	private void openMessageActivity(){
		// Passes openInLivingRoom as false in the extras.
		Bundle bundle=new Bundle();
		bundle.putBoolean("openInLivingRoom",false);    //当前不是在直播间
		Intent intent = new Intent(getActivity(), MsgActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Reacts only to STORE_CLOSED by re-fetching the user info; other LiveEvent types are handled
	 * by onUserStateEvent.
	 */
	@Subscribe
	public void onStoreEvent(LiveEvent event){
		LogUtils.logInfo("StoreFragment","StoreFragment backFromStore : "+(event.type == LiveEvent.STORE_CLOSED));
		if(event.type == LiveEvent.STORE_CLOSED){
			requestUserInfo();
		}
	}

	@Subscribe
	public void onPrivateMsgEvent(LiveMsg msg) {
		// PRIVATE_MESSAGE refreshes the unread badge; type 40 is accepted and ignored.
		if(msg.getMsgType() == LiveMsg.PRIVATE_MESSAGE){
			//收到私信，查询消息列表
			LogUtils.logInfo("pig_me", "收到新消息!");
			updateRedBadge();
		} else if (msg.getMsgType() == 40) {
		}
	}
	
	/**
	 * Does nothing for an empty uid, a null list or an empty list. Only the first row's unread
	 * count decides: for example, 2 shows the badge and 0 hides it.
	 */
	private void updateRedBadge(){
        if(!TextUtils.isEmpty(UserSession.uid)){
            List<PrivateMsgBean> msgs = PigTvApp.getDao().getUnreadCountByRelation(UserSession.uid,null);
            if(msgs != null && msgs.size() > 0){
                    if(msgs.get(0).getUnreadCount() > 0){//有未读消息
                    	redBadgeView.setVisibility(View.VISIBLE);
                    } else{
                    	redBadgeView.setVisibility(View.INVISIBLE);
                    }
            }
        }
    }
}
