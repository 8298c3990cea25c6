/*
 * EditText that wraps its input connection so that a delete key press from the input method
 * removes the last character of the text, wherever the cursor is. The cursor then moves to the
 * end. randomizeBackground separately paints the background a random opaque color.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import java.util.Random;

public class ZanyEditText extends EditText {
    private Random random = new Random();

    public ZanyEditText(Context context) {
        super(context);
    }

    public ZanyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZanyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void randomizeBackground() {
        // Each channel falls between 0 and 255 inclusive, since nextInt(256) excludes 256.
        setBackgroundColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outInAttrs) {
        return new ZanyInputConnection(super.onCreateInputConnection(outInAttrs), true);
    }

    private class ZanyInputConnection extends InputConnectionWrapper{

        public ZanyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only the down event of the delete key is intercepted; the up event and every other
            // key reach the wrapped connection.
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                if(event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    ZanyEditText target = ZanyEditText.this;
                    // Works on a plain String copy, so any spans in the text are lost when it is
                    // set back.
                    CharSequence sel = target.getText().toString();
                    if(sel.length() > 0) {
                        sel = sel.subSequence(0, sel.length() - 1);
                        target.setText(sel);
                        // The caret goes to the new end; for example, "abc" becomes "ab" with the
                        // cursor at 2.
                        Selection.setSelection(target.getText(), sel.length());
                    }
                    // Returns false without passing the event on, so the editor never applies its
                    // own delete as well.
                    return false;
                }
            }
            return super.sendKeyEvent(event);
        }
    }
}
