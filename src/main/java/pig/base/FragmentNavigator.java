/*
 * Gives an SFragment access to the activity hosting it. Each method looks up the host with
 * getHostActivity at call time and forwards to the matching SFragmentActivity method. When the
 * fragment has no host, the void methods do nothing and the methods that return a fragment or
 * Toast return null, so callers must handle a null result. No host reference is kept between
 * calls.
 */
package pig.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class FragmentNavigator {
    /**
     * The fragment whose host is looked up on every call; it is set once in the constructor and
     * never changed.
     */
    private SFragment fragment;

    public FragmentNavigator(SFragment f){
        fragment = f;
    }

    //------------------------------------------------------------
    // SFragment关联的Activity对象功能私有api
    //------------------------------------------------------------

    public void showKeyboard(View root){
        SFragmentActivity act = fragment.getHostActivity();
        if( act !=null ){
            act.showKeyboardAtView(root);
        }
    }

    public void popFragment(){
        SFragmentActivity act = fragment.getHostActivity();
        if( act !=null )
            act.popFragment();
    }

    public void popToRoot(){
        SFragmentActivity act = fragment.getHostActivity();
        if( act !=null )
            act.popToRoot();
    }

    /**
     * Forwards to the host's handleBackKey, so it acts like a back key press on the host activity.
     */
    public void cleanUp(){
        SFragmentActivity act = fragment.getHostActivity();
        if( act !=null )
            act.handleBackKey();
    }

    public void dispatchPacket(LifeCyclePacket packet){
        SFragmentActivity act = fragment.getHostActivity();
        if( act !=null )
            act.dispatchPacket(packet);
    }

    /**
     * Dispatches a null packet, so receivers of dispatchPacket have to accept null.
     */
    public void dispatchEmpty(){
        SFragmentActivity act = fragment.getHostActivity();
        if( act !=null )
            act.dispatchPacket(null);
    }

    public void recreateActivity(){
        SFragmentActivity act = fragment.getHostActivity();
        if( act !=null )
            act.recreateActivity();
    }


    //------------------------------------------------------------
    // SFragment关联的Activity对象功能Public api
    //------------------------------------------------------------

    /**
     * 启动对应类名的 fragment
     * @param cls
     * @param from
     * @param anim
     * @param startCode
     * @return 被启动的SFragment
     */
    public SFragment startFragmentForCode(Class<?> cls, Bundle from, boolean anim, int startCode){
        SFragment f = null;
        SFragmentActivity act = fragment.getHostActivity();
        if( act !=null ){
            f = act.startFragmentForCode(cls, from, anim, startCode);
        }
        return f;
    }

    /**
     * 替换当前的Fragment
     */
    public SFragment replaceFragment(Class<?> cls, Bundle from, boolean anim, int startCode){
        SFragment f = null;
        SFragmentActivity act = fragment.getHostActivity();
        if( act !=null ){
            f = act.replaceFragment(cls, from, anim, startCode);
        }
        return f;
    }

    /**
     * Goes through replaceFragment, not startFragmentForCode, with the start code -1.
     */
    public SFragment startFragment(Class<?> cls, Bundle from, boolean anim){
        SFragment f = replaceFragment(cls, from, anim, -1);

        return f;
    }


    /**
     * Returns null rather than a Toast when the fragment is detached, so calling show() on the
     * result needs a null check.
     */
    public Toast makeToast(String text){
        if( fragment.getHostActivity() != null ){
            return fragment.getHostActivity().makeToast(text);
        }else{
            return null;
        }
    }

    public Toast makeToastRes(int resId){
        if( fragment.getHostActivity() != null ){
            return fragment.getHostActivity().makeToastRes(resId);
        }else{
            return null;
        }
    }
}
