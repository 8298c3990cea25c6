/*
 * Builds a SpannableStringBuilder one piece at a time. It records where the last appended piece
 * starts, so color() spans just that piece.
 */
package com.callavo.pigtv.portal.transform;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: color() applies to the piece appended last, e.g.
 * of("签名").color(gray).append(text).color(black).build().
 */
public class TextSpanBuilder {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int pieceStart;

    private TextSpanBuilder() {
    }

    public static TextSpanBuilder of(CharSequence text) {
        return new TextSpanBuilder().append(text);
    }

    public TextSpanBuilder append(CharSequence text) {
        pieceStart = builder.length();
        builder.append(text == null ? "" : text);
        return this;
    }

    public TextSpanBuilder color(int color) {
        // Exclusive on both ends, so text appended later does not take on this color.
        builder.setSpan(new ForegroundColorSpan(color), pieceStart, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        // The builder itself is returned, not a copy, so any append() afterwards changes the text
        // already handed out.
        return builder;
    }
}
