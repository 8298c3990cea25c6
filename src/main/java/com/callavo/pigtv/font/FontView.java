/*
 * Custom FrameLayout that draws an integer as a row of digit images. The constructor inflates
 * view_font into itself and finds six ImageViews. It gives the first one (id x) a fixed image and
 * collects the other five, in order, into digitViews. showNumber turns the number into its decimal
 * string. For each character from the left, it sets the background of the slot with the same index
 * to the matching digit image.
 */
package com.callavo.pigtv.font;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.util.LogUtils;

public class FontView extends FrameLayout {

    private ImageView imageOne;
    private static final String TAG = FontView.class.getSimpleName();
    /**
     * Digit images indexed by digit value, so indexes 0 to 9 match '0' to '9'; showNumber never
     * reads index 10.
     */
    private int[] digitResIds = new int[]{
            R.mipmap.font_0,
            R.mipmap.font_1,
            R.mipmap.font_2,
            R.mipmap.font_3,
            R.mipmap.font_4,
            R.mipmap.font_5,
            R.mipmap.font_6,
            R.mipmap.font_7,
            R.mipmap.font_8,
            R.mipmap.font_9,
            R.mipmap.font_x,
    };

    public FontView(Context context) {
        this(context, null);
    }

    private ImageView imageTwo;
    private ImageView imageThree;
    private ImageView imageFour;
    private ImageView imageFive;

    public FontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's children to this view and returns this
        // view, which is why the cast to FontView holds.
        FontView view = (FontView) LayoutInflater.from(context).inflate(R.layout.view_font, this);
        LogUtils.logInfo(TAG,view.getClass().getSimpleName());
        imageX = (ImageView) findViewById(R.id.x);
        imageOne = (ImageView) findViewById(R.id.one);
        imageTwo = (ImageView) findViewById(R.id.two);
        imageThree = (ImageView) findViewById(R.id.three);
        imageFour = (ImageView) findViewById(R.id.four);
        imageFive = (ImageView) findViewById(R.id.five);
        imageX.setBackgroundResource(R.mipmap.font_x);
        digitViews = new ImageView[] { imageOne, imageTwo, imageThree, imageFour, imageFive };
    }

    private ImageView[] digitViews;
    private ImageView imageX;

    public void showNumber(int number) {
        String numberString = String.valueOf(number);
        // The decimal string may have at most five characters, because character i goes to
        // digitViews[i]. Slots past the last character keep their previous image.
        int length = numberString.length();
        for (int i = 0; i < length; i++) {
            char c = numberString.charAt(i);
            LogUtils.logInfo(TAG, "字符是： " + c);
            Integer num = (int) c;
            LogUtils.logInfo(TAG, "转换的数字是： " + num);
            int resourceId = -1;
            // 48 to 57 are the char codes of '0' to '9', so the image index is num minus 48. For
            // 307, '3' (51), '0' (48) and '7' (55) pick indexes 3, 0 and 7 for slots one, two and
            // three.
            if (num == 48) {
                resourceId = digitResIds[0];
            } else if (num == 49) {
                resourceId = digitResIds[1];
            } else if (num == 50) {
                resourceId = digitResIds[2];
            } else if (num == 51) {
                resourceId = digitResIds[3];
            } else if (num == 52) {
                resourceId = digitResIds[4];
            } else if (num == 53) {
                resourceId = digitResIds[5];
            } else if (num == 54) {
                resourceId = digitResIds[6];
            } else if (num == 55) {
                resourceId = digitResIds[7];
            } else if (num == 56) {
                resourceId = digitResIds[8];
            } else if (num == 57) {
                resourceId = digitResIds[9];
            }
            LogUtils.logInfo(TAG, "资源id 是： " + resourceId);

            digitViews[i].setBackgroundResource(resourceId);
        }
    }
}
