/*
 * Tells the user their authentication request is under review and shows when it was submitted.
 * loadData first shows the current time, then requests the stored authentication info. When an
 * AuthStatusBean arrives on the bus, its createAt replaces that date.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.AuthStatusBean;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.net.UserRequest;

public class OfficialInReviewFragment extends BaseFragment
{
    private TextView submitDateView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
      ClientHolder.getClient().register(this);
    }
    
    @Override
    public void onDestroy() {
       super.onDestroy();
      ClientHolder.getClient().unregister(this);
    }
    
    @Override
    protected void initView(ViewGroup view) {
        super.initView(view);
        submitDateView = (TextView) view.findViewById(R.id.tvSubmitDate);
    }
    
    @Override
    protected void loadData() {
        setMiddleTitle("官方认证");
        setTitleStyle(titleStyleGray);
        getArguments();
        
        // Current time is shown until the stored record arrives through onAuthStatusLoaded.
        submitDateView.setText("您在" + DateUtils.formatDate(System.currentTimeMillis(), null) + "提交的认证申请");
        
        UserRequest.getXzAuthInfo();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_official_in_review;
    }

    @Subscribe
	public void onAuthStatusLoaded(AuthStatusBean status){
    	// Runs only while registered, between onCreate and onDestroy.
    	submitDateView.setText("您在" + DateUtils.formatDate(status.getCreateAt(), null) + "提交的认证申请");
	}
    
}
