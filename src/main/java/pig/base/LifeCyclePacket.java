/*
 * Mutable carrier for a fragment transition: the fragment that started it, the target class, its
 * Bundle, the start code and the animation flag, plus an optional listener for a result.
 */
package pig.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class LifeCyclePacket {
    public Bundle data;
    public int code;
    public SFragment from;
    public boolean animated;
    public Class<?> target;

    public ResultListener resultListener;

    @Override
    public String toString(){
        return "LifeCyclePacket{" +
                "data=" + data +
                ", code=" + code +
                ", from=" + from +
                ", animated=" + animated +
                '}';
    }

    public static interface ResultListener {
        public void onResult(SFragment target, Fragment r);
    }

    /**
     * Fills every field except resultListener, which stays null until the caller sets it.
     */
    public static LifeCyclePacket create(SFragment f, Class<?> target, Bundle from, int startCode, boolean anim){
        LifeCyclePacket p = new LifeCyclePacket();
        p.from = f;
        p.target = target;
        p.data = from;
        p.code = startCode;
        p.animated = anim;
        return p;
    }
}
