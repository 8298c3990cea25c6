/*
 * Something that can create toasts and expose its Activity and application Context.
 */
package pig.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * controller 可以吐 toast 了~
 */
public interface ToastHost {
    Toast makeToast(String text);
    Toast makeToastRes(int resId);
    Context getApplicationContext();
    Activity getActivity();
}
