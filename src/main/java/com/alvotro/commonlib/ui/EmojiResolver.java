/*
 * Maps emoji names of the form "imgfaceN", for N from 1 to 30, to the matching drawable resource
 * id in the app's R class. Any other name falls back to a default menu icon.
 */
package com.alvotro.commonlib.ui;

import com.callavo.pigtv.R;

public class EmojiResolver {

    /**
     * Matching is exact and case-sensitive: "imgface7" yields R.drawable.emoji_imgface7, while
     * "imgface07", "ImgFace7" or "imgface31" all go to the default. A null name throws
     * NullPointerException, because a switch on a String calls hashCode on it.
     */
    public static int getEmojiResId(String resName){
        // Each case returns directly, so no break statements are needed and no case falls through
        // into the next.
        switch (resName) {
            case "imgface1":
                return R.drawable.emoji_imgface1;
            case "imgface2":
                return R.drawable.emoji_imgface2;
            case "imgface3":
                return R.drawable.emoji_imgface3;
            case "imgface4":
                return R.drawable.emoji_imgface4;
            case "imgface5":
                return R.drawable.emoji_imgface5;
            case "imgface6":
                return R.drawable.emoji_imgface6;
            case "imgface7":
                return R.drawable.emoji_imgface7;
            case "imgface8":
                return R.drawable.emoji_imgface8;
            case "imgface9":
                return R.drawable.emoji_imgface9;
            case "imgface10":
                return R.drawable.emoji_imgface10;
            case "imgface11":
                return R.drawable.emoji_imgface11;
            case "imgface12":
                return R.drawable.emoji_imgface12;
            case "imgface13":
                return R.drawable.emoji_imgface13;
            case "imgface14":
                return R.drawable.emoji_imgface14;
            case "imgface15":
                return R.drawable.emoji_imgface15;
            case "imgface16":
                return R.drawable.emoji_imgface16;
            case "imgface17":
                return R.drawable.emoji_imgface17;
            case "imgface18":
                return R.drawable.emoji_imgface18;
            case "imgface19":
                return R.drawable.emoji_imgface19;
            case "imgface20":
                return R.drawable.emoji_imgface20;
            case "imgface21":
                return R.drawable.emoji_imgface21;
            case "imgface22":
                return R.drawable.emoji_imgface22;
            case "imgface23":
                return R.drawable.emoji_imgface23;
            case "imgface24":
                return R.drawable.emoji_imgface24;
            case "imgface25":
                return R.drawable.emoji_imgface25;
            case "imgface26":
                return R.drawable.emoji_imgface26;
            case "imgface27":
                return R.drawable.emoji_imgface27;
            case "imgface28":
                return R.drawable.emoji_imgface28;
            case "imgface29":
                return R.drawable.emoji_imgface29;
            case "imgface30":
                return R.drawable.emoji_imgface30;
            default:
                // Unknown names still get a drawable id rather than 0 or -1, so callers have no
                // sentinel value to check before using the result.
                return R.drawable.ic_menu_default;
        }
    }

}
