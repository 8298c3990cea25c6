// Stand-in for citypicker's PinyinUtils (the library is not served): the index letter of a pinyin.
package com.zaaach.citypicker.utils;

import android.text.TextUtils;

public class PinyinUtils {
    /** The first letter of the pinyin in upper case, or "#" when it does not start with a letter. */
    public static String getSortLetter(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        String letter = pinyin.substring(0, 1).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }
}
