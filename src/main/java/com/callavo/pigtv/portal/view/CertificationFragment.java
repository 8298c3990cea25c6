/*
 * Shows the signed-in user's account verification screen, with rows for phone, Weibo, real-name
 * and official status. Each row is filled from UserSession when data loads and updated later by
 * LiveEvent messages from the client bus. The fragment registers with the bus in onCreate and
 * unregisters in onDestroy, so events can arrive for the whole life of the fragment instance, not
 * only while its view is shown. Tapping a row opens another fragment through navigator. The
 * real-name and official rows first require a bound phone (a non-empty UserSession.pushId), then
 * fetch the audit status from AuthRequest before choosing a screen or a prompt dialog.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.AuthStatusBean;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.fragment.WebViewFragment;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.net.AuthRequest;

public class CertificationFragment extends BaseFragment implements View.OnClickListener{


	@Override
	protected int getLayoutId() {
		return R.layout.fragment_certification;
	}


	/**
	 * Set in initView; the status setters and onLiveEvent write to these labels.
	 */
	TextView weiboVerifiedText ;
	TextView phoneText ;
	TextView officialText ;
	TextView realnameText; 

	@Override
	protected void initView(ViewGroup rootView) {
		super.initView(rootView);
		weiboVerifiedText = (TextView)rootView.findViewById(R.id.tv_certif_wbVerified);
		phoneText = (TextView)rootView.findViewById(R.id.tv_certif_phone);
		officialText = (TextView)rootView.findViewById(R.id.tv_certif_official);
		realnameText = (TextView)rootView.findViewById(R.id.tv_certif_shiming); 

		// The row containers, not their inner labels, take the clicks, and onClick tells them
		// apart by view id.
		rootView.findViewById(R.id.ll_certif_wbVerified).setOnClickListener(this);
		rootView.findViewById(R.id.ll_certif_phone).setOnClickListener(this);
		rootView.findViewById(R.id.ll_certif_shiming).setOnClickListener(this);
		rootView.findViewById(R.id.ll_certif_official).setOnClickListener(this);
	}


	@Override
	protected void loadData() {
		setMiddleTitle("账号及认证");
		setTitleStyle(titleStyleGray);
		// Adds a right-side title bar button labelled with the FAQ string; it opens a web page
		// titled with that same string.
		setNavBarButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebViewFragment.newInstanceWithTitle(getBaseActivity(), "http://www.video-portal.example/commonProblem/",getString(R.string.label_fqa));
				
			}
		}, 0, NavBarButtonType.NavBarButtonTypeRight, R.string.label_fqa);

		if (phoneText != null){
			// TextUtils.isEmpty treats null and "" alike, so either shows the unbound label;
			// otherwise the stored pushId itself is shown as the phone text.
			if (TextUtils.isEmpty(UserSession.pushId)){
				phoneText.setText("未绑定");
			}else{
				phoneText.setText(UserSession.pushId);
			}
		}
		// The three setters read userAuths without a null check, so they run only once it is set;
		// while it is null those labels keep their layout text.
		if(UserSession.userAuths!=null){
			 setWeiboStatus();
			 setRealnameStatus();
			 setOfficialStatus();
		}
	}


	/**
	 * Only codes 0 and 3 change the label; any other code, for example 1, leaves whatever text the
	 * layout or an earlier event set.
	 */
	private void setWeiboStatus() {
		//0：未通过；3 通过
		int status=UserSession.userAuths.getWeiboAuth();
		switch (status) {
		case 0:
			weiboVerifiedText.setText("未认证");
			break;
		case 3:
			weiboVerifiedText.setText("已认证");
			break;
		default:
			break;
		}
	}

	/**
	 * Codes 0 to 3 each map to one label; a code outside that range leaves the label unchanged.
	 */
	private void setRealnameStatus(){
		//0：未通过；1：审核中；2：驳回；3 通过
		int status=UserSession.userAuths.getRealnameAuth();
		switch (status) {
		case 0:
			realnameText.setText("未认证");
			break;
		case 1:
			realnameText.setText("审核中");
			break;
		case 2:
			realnameText.setText("已驳回");
			break;
		case 3:
			realnameText.setText("已认证");
			break;
		default:
			break;
		}
	}

	/**
	 * Same mapping as setRealnameStatus but read from getXiaozhuAuth, which navigateOfficialAuth
	 * also uses to choose its screen.
	 */
	private void setOfficialStatus(){
		//0：未通过；1：审核中；2：驳回；3 通过
		int status=UserSession.userAuths.getXiaozhuAuth();
		switch (status) {
		case 0:
			officialText.setText("未认证");
			break;
		case 1:
			officialText.setText("审核中");
			break;
		case 2:
			officialText.setText("已驳回");
			break;
		case 3:
			officialText.setText("已认证");
			break;		
		default:
			break;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate; without it the bus would keep delivering
		// events to this destroyed fragment.
		ClientHolder.getClient().unregister(this);
	}

	/**
	 * Delivered through the bus registered in onCreate. MOBILE_BOUND re-reads UserSession.pushId,
	 * so the session has to be updated before that event is posted.
	 */
	@Subscribe
	public void onLiveEvent(LiveEvent event) {
		// Only the listed types change a label. WEIBO_UNBIND_FAILED and any type not listed change
		// nothing.
		if (event.type == LiveEvent.WEIBO_UNBOUND){
			weiboVerifiedText.setText("未认证");
			showToast("微博认证解绑成功！");
		}else if (event.type == LiveEvent.WEIBO_UNBIND_FAILED){

		}else if (event.type == LiveEvent.WEIBO_VERIFIED){
			weiboVerifiedText.setText("已认证");
		}else if (event.type == LiveEvent.MOBILE_BOUND){
			phoneText.setText(UserSession.pushId);
		}else if (event.type == LiveEvent.OFFICIAL_AUTH_SUBMITTED){
			officialText.setText("审核中");
		}else if (event.type == LiveEvent.OFFICIAL_AUTH_CANCELLED){
			officialText.setText("未认证");
		}
	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here rather than in onCreateView means events are received from creation to
		// destruction of the fragment instance.
		ClientHolder.getClient().register(this);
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
	 * Holds the most recently built prompt dialog; each dialog's button listeners dismiss through
	 * this field, which is why it is assigned before show() on every prompt path.
	 */
	private IdentityDialog dialog ;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A Weibo status of 3 opens WeiboUnverifiedFragment; any other status, or a null
		// userAuths, opens WeiboVerifiedFragment. Example: getWeiboAuth() returns 0, so
		// WeiboVerifiedFragment starts.
		case R.id.ll_certif_wbVerified:
			//3 通过
			if (UserSession.userAuths!=null && UserSession.userAuths.getWeiboAuth()==3) {
				//跳转到微博界面
				navigator.startFragment(WeiboUnverifiedFragment.class, null, true);
			}else{
				navigator.startFragment(WeiboVerifiedFragment.class, null, true);
			}
			break;
		case R.id.ll_certif_phone:
			// Once a phone is bound, tapping this row does nothing.
			if (TextUtils.isEmpty(UserSession.pushId)){
				navigator.startFragment(BindMobileFragment.class, null, true);
			}

			break;
		case R.id.ll_certif_shiming:
			LogUtils.logInfo("Certification", "Certification  shiming onclicked");
			// Real-name verification needs a bound phone: without one a dialog offers to go to
			// BindMobileFragment; with one the audit status is fetched first.
			if (TextUtils.isEmpty(UserSession.pushId)){
				dialog = new IdentityDialog.Builder(getActivity())
				.setTitle("提示").setMessage("您还未认证过手机号，请先认证手机")
				.setOkButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						navigator.startFragment(BindMobileFragment.class, null, true);
					}
				}).setCancelButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				}).build();
				dialog.show();
			}else {
				LogUtils.logInfo("Certification", "Certification  getAuthStatus getAuthStatus");
				//先进行请求获取状态
				requestAuthStatus();
			}

			break;
		case R.id.ll_certif_official:
			checkOfficialAuth();
			break;
		default:
			break;
		}

	}

	/**
	 * Audit status 0 opens the real-name form. Any other status is passed with its cause to
	 * IdentyStatusFragment. A null result leaves the screen as it is, and an error shows a toast.
	 */
	private void requestAuthStatus(){
		AuthRequest.requestAuthStatus(new AuthRequest.CallBack() {
			@Override
			public void success(final Object object) {
				if(object!=null){
					// The cast assumes the request hands back an AuthStatusBean on success.
					AuthStatusBean bean=(AuthStatusBean) object;
					if(bean.getAuditStatus()==0){
						navigator.startFragment(IdentyAuthenticationFragment.class, null, true);
					}else{
						Bundle bundle = new Bundle();
						// The status and its cause travel under the keys auditStatus and cause.
						bundle.putInt("auditStatus", bean.getAuditStatus());
						bundle.putString("cause", bean.getCause());
						navigator.startFragment(IdentyStatusFragment.class, bundle, true);
					}
				}

			}

			@Override
			public void neterror(int code, String message) {
				showToast(message);
			}

			@Override
			public void error(int code) {
				showToast("获取认证状态失败，请稍后重试");
			}
		});
	}
	/**
	 * Official verification passes three gates: a bound phone, the real-name audit status from the
	 * server, then the official status cached in UserSession. Audit 0 prompts for real-name entry,
	 * 3 moves on to navigateOfficialAuth, and any other value, for example 1, offers to open
	 * IdentyStatusFragment with that status and its cause.
	 */
	private void checkOfficialAuth(){

		if (TextUtils.isEmpty(UserSession.pushId)){
			dialog = new IdentityDialog.Builder(getActivity())
			.setTitle("提示").setMessage("请先绑定手机号")
			.setOkButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					navigator.startFragment(BindMobileFragment.class, null, true);
				}
			}).setCancelButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			}).build();
			dialog.show();
		}else{
			AuthRequest.requestAuthStatus(new AuthRequest.CallBack() {
				@Override
				public void success(final Object object) {
					if(object!=null){
						// final so the confirm listener below can still read the status and cause
						// after this callback returns.
						final AuthStatusBean bean=(AuthStatusBean) object;
						if(bean.getAuditStatus()==0){
							dialog = new IdentityDialog.Builder(getActivity())
							.setTitle("提示").setMessage("请先进行实名认证")
							.setOkButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									navigator.startFragment(IdentyAuthenticationFragment.class, null, true);
								}
							}).setCancelButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							}).build();
							dialog.show();
						}else if(bean.getAuditStatus()==3){
							//判断认证状态
							navigateOfficialAuth();
						}else{
							dialog = new IdentityDialog.Builder(getActivity())
							.setTitle("提示").setMessage("已经提交实名认证，前往查看")
							.setOkButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Bundle bundle = new Bundle();
									bundle.putInt("auditStatus", bean.getAuditStatus());
									bundle.putString("cause", bean.getCause());
									navigator.startFragment(IdentyStatusFragment.class, bundle, true);
								}
							}).setCancelButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							}).build();
							dialog.show();
						}


					}

				}

				@Override
				public void neterror(int code, String message) {
					showToast(message);
				}

				@Override
				public void error(int code) {
					showToast("获取认证状态失败，请稍后重试");
				}
			});	
		}//end of else

	}

	/**
	 * Chooses the screen from the cached UserSession official status, not from the fetched audit
	 * bean; a null userAuths or a code outside 0 to 3 starts nothing.
	 */
	private void navigateOfficialAuth(){
		if(UserSession.userAuths!=null){
			//认证状态
			//0：未通过；1：审核中；2：驳回；3 通过
			if(UserSession.userAuths.getXiaozhuAuth()==0){
				navigator.startFragment(OfficialAuthenticationFragment.class, null, true);
			}else if(UserSession.userAuths.getXiaozhuAuth()==1){
				//审核中
				navigator.startFragment(OfficialInReviewFragment.class, null, true);
			}else if(UserSession.userAuths.getXiaozhuAuth()==2){
				//审核失败
				navigator.startFragment(OfficialAuthFailedFragment.class, null, true);
			}else if(UserSession.userAuths.getXiaozhuAuth()==3){
				//已通过
				navigator.startFragment(OfficialAuthSucFragment.class, null, true);
			}

		}
	}
	private void reserved() {
	}
}
