/*
 * Lets the user submit a typed code by tapping the gift-bag icon. initView binds the input and
 * icon, and the click runs requestActCode. That method checks the input, then hands it to
 * ActCodeRequest along with the single shared pigCoinCallback. The callback turns the server's
 * reply into a toast. loadData only sets the title text and the gray title style.
 */
package com.callavo.pigtv.portal.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.portal.request.ActCodeRequest;
import com.callavo.pigtv.portal.request.PigCoinRequest;

public class ActCodeFragment extends BaseFragment{
    
    /**
     * 激活码
     */
    private EditText codeInput;
    
    /**
     * 领取按钮
     */
    private ImageView giftBagIcon;
    
    @Override
    protected void initView(ViewGroup container) {
        super.initView(container);
        codeInput = (EditText) container.findViewById(R.id.edit_code);
        giftBagIcon = (ImageView) container.findViewById(R.id.ic_draw_gift_bag);
        giftBagIcon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ActCodeFragment.this.requestActCode();
            }
        });
    }
    
    private void requestActCode(){
        // Trimming first means input made only of spaces counts as empty, so it gets the prompt
        // toast and no request is sent.
        String inputCode = codeInput.getText().toString().trim();
        if(TextUtils.isEmpty(inputCode)){
            showToast("请输入激活码");
        }else{
            ActCodeRequest.requestActCode(inputCode, pigCoinCallback);
        }
    }
    
    /**
     * The same callback instance serves every submission. onSuccess casts a non-null result to
     * String and toasts it, onErrorCode shows nothing, and onErrorMessage toasts the message it is
     * given.
     */
    private PigCoinRequest.PigCoinCallback pigCoinCallback = new PigCoinRequest.PigCoinCallback(){
        
        @Override
        public void onSuccess(Object obj) {
            if(obj!=null){
                showToast((String) obj);
            }
        }
        
        @Override
        public void onErrorCode(int code) {
            
        }
        
        @Override
        public void onErrorMessage(int code, String msg) {
            showToast(msg);
        }
        
    };
    
    @Override
    protected void loadData() {
        setMiddleTitle((CharSequence) "激活码");
        setTitleStyle(titleStyleGray);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_act_code;
    }

}
