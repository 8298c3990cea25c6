/*
 * Hosts MsgFragment inside the fragmentSpace container and closes itself on several triggers. When
 * the "openInLivingRoom" extra is true, it uses a translucent theme and a half-height container so
 * it overlays the screen beneath. Any touch outside the container, any dispatched lifecycle
 * packet, or a LivePlaceholder event received through the client registration finishes it.
 */
package com.callavo.pigtv.primsg;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.common.util.TouchUtils;
import com.callavo.pigtv.event.LivePlaceholder;

import pig.base.LifeCyclePacket;

public class MsgActivity extends BaseActivity {
	FrameLayout fragmentSpace;

	private RecyclerView recyclerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle b = getIntent().getExtras();
		// The theme is set before super.onCreate so it applies before the content view is built.
		if (b.getBoolean("openInLivingRoom")) {
			setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onContentViewReady() {
		super.onContentViewReady();
		fragmentSpace = (FrameLayout) findViewById(R.id.fragmentSpace);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_msg;
	}

	@Override
	protected void initPageData(Bundle bundle) {

	}

	@Override
	protected void initViews() {
		Bundle b = getIntent().getExtras();
		if (b.getBoolean("openInLivingRoom")) {
			FrameLayout view = (FrameLayout) findViewById(R.id.fragmentSpace);
			// The cast assumes the container's parent is a RelativeLayout; with screenHeight 1920,
			// the height becomes 960.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
			params.height = ScreenUtils.screenHeight / 2;
			view.setLayoutParams(params);
		}
		startFragmentForCode(MsgFragment.class, b, true, 0);
	}
	@Override
	public void dispatchPacket(LifeCyclePacket packet) {
		super.dispatchPacket(packet);
		// Finishes after every packet, whatever its contents.
		MsgActivity.this.finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isInnerTouch = TouchUtils.isTouchInside(ev, fragmentSpace);

		if (!isInnerTouch) {
			// The event is still passed on below, so the outside touch is handled normally while
			// the activity closes.
			finish();
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void initData() {
		super.initData();
		ClientHolder.getClient().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData.
		ClientHolder.getClient().unregister(this);

	}

	@Subscribe
	public void onCloseEvent(LivePlaceholder placeHolder) {
		finishLiveAndPortalActivities();
	}
}
