/*
 * Looks for one attribute in an AttributeSet and, when its raw value is a "?" theme reference,
 * returns the integer id after the prefix; otherwise it returns -1. For src and background, a
 * numeric "@" reference also counts. The getXxxAttr helpers each fix one framework attribute and
 * pass it to the id-based resolveThemeAttr. That method relies on parseThemeAttrId to strip the
 * one-character prefix.
 */
package com.alvotro.commonlib.ui;

import android.text.TextUtils;
import android.util.AttributeSet;

/*
  从属性集中解析主题属性引用的资源id
 */
public class AttributeUtils {

    /**
     * Returns the id from the first matching attribute whose value is not null, or -1. Values for
     * src and background are also parsed when they are a numeric "@" reference.
     */
    public static int resolveThemeAttr(AttributeSet attrs, int resid) {
        int res = -1;
        int n = attrs.getAttributeCount();
        for (int i = 0; i < n; i++) {
            if (attrs.getAttributeNameResource(i) == resid) {
                String value = attrs.getAttributeValue(i);

                if (value == null) {
                    continue;
                }
                // Example: "?2130772000" matches and parses to 2130772000, and "@2130837504"
                // matches only for src or background. A value like "#fff" or "@" alone fails, so
                // the loop keeps scanning and may finish with -1.
                if (value.startsWith("?") || ((resid == android.R.attr.src || resid == android.R.attr.background)
                        && value.startsWith("@") && value.length() > 1 && TextUtils.isDigitsOnly(value.substring(1)))) {
                    res = parseThemeAttrId(value);
                    // Stops at the first attribute that qualifies, so a later one with the same
                    // name resource is ignored.
                    break;
                }
            }

        }
        return res;
    }

    /**
     * Looks the attribute up by namespace and name instead of resource id, and accepts only "?"
     * references, not numeric "@" ones.
     */
    public static int resolveThemeAttr(AttributeSet attrs, String namespace, String name) {
        int res = -1;
        String value = attrs.getAttributeValue(namespace, name);
        if (value != null) {
            if (value.startsWith("?")) {
                res = parseThemeAttrId(value);
            }
        }
        return res;
    }

    public static int parseThemeAttrId(String attr) {
        // Drops the first character and parses the rest as a decimal int, so anything other than
        // digits after the prefix throws NumberFormatException.
        return Integer.valueOf(attr.substring(1, attr.length()));
    }


    public static int getBackgroundAttr(AttributeSet attrs) {
        return resolveThemeAttr(attrs, android.R.attr.background);
    }

    public static int getCheckMarkAttr(AttributeSet attrs) {
        return resolveThemeAttr(attrs, android.R.attr.checkMark);
    }

    public static int getSrcAttr(AttributeSet attrs) {
        return resolveThemeAttr(attrs, android.R.attr.src);
    }

    public static int getTextAppearanceAttr(AttributeSet attrs) {
        return resolveThemeAttr(attrs, android.R.attr.textAppearance);
    }

    public static int getDrawableTopAttr(AttributeSet attr){
        return resolveThemeAttr(attr, android.R.attr.drawableTop);
    }

    public static int getDividerAttr(AttributeSet attr){
        return resolveThemeAttr(attr, android.R.attr.divider);
    }

    public static int getTextColorAttr(AttributeSet attr){
        return resolveThemeAttr(attr, android.R.attr.textColor);
    }
}
