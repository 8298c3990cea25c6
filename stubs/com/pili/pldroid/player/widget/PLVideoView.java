// Stand-in for the Qiniu Pili player SDK's PLVideoView (the SDK is not served): the same plain
// view as the PLVideoTextureView stand-in.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PLVideoView extends PLVideoTextureView {

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
