/*
 * A TextView whose focus state follows setRunning. isFocused reports the running flag instead of
 * real focus, so TextView behaviour that checks focus, such as a marquee, follows that flag.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {  
	  
    private boolean running = false;  
      
    public AlwaysMarqueeTextView(Context context){  
        super(context);  
    }  
      
    public AlwaysMarqueeTextView(Context context, AttributeSet attrs){  
        super(context, attrs);  
    }  
      
    public AlwaysMarqueeTextView(Context context, AttributeSet attrs,   
            int defStyle){  
        super(context, attrs, defStyle);  
    }  
  
    @Override  
    public boolean isFocused() {  
        return running;  
    }    
      
    /**
     * Requests real focus as well, after updating the flag.
     */
    public void setRunning(boolean running){  
        this.running = running;  
        this.requestFocus();  
    }  
      
    public boolean getRunning(){  
        return running;  
    }  
}
