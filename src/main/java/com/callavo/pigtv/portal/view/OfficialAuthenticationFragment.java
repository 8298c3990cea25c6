/*
 * Intro page for official authentication with one apply button. Tapping it pops this page off the
 * back stack and opens OfficialAuthenSubmitFragment.
 */
package com.callavo.pigtv.portal.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;

public class OfficialAuthenticationFragment extends BaseFragment implements View.OnClickListener{
    
    private Button applyButton;


    @Override
    protected void initView(ViewGroup view) {
        applyButton = (Button) view.findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(this);
        
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_official_auth;
    }
    
    @Override
    protected void loadData() {
        setMiddleTitle("小猪官方认证");
        setTitleStyle(titleStyleGray);
    }
    
    @Override
    public void onClick(View v) {
       switch(v.getId()){
           case R.id.btn_apply:
               onApplyClick(v);
               break;
       }
    }
       
    public void onApplyClick(View v){
       //返回上一页
       getFragmentManager().popBackStack();
       
       // Because of the pop just before, going back from the submit form skips this intro page.
       navigator.startFragment(OfficialAuthenSubmitFragment.class, null, true);
   }

   
}
