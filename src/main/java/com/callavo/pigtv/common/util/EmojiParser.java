/*
 * Turns emoji codes in text into image spans. A single lazily created instance loads the emoji id
 * and title string arrays from resources and compiles each array into one regex that matches any
 * of its entries. addSmileySpans scans text with the id regex and strips the [# and #] markers
 * from each match. It resolves what remains to a drawable resource through EmojiResolver and lays
 * an EmojiSpan over the matched characters, leaving the characters themselves unchanged.
 */
package com.callavo.pigtv.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import com.alvotro.commonlib.ui.EmojiResolver;
import com.alvotro.commonlib.ui.EmojiSpan;
import com.alvotro.commonlib.ui.Logger;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiParser {
    public static int emojiCount=0;
    private String[] emojiIds;
    private String[] emojiTitles;
    private final Context appContext;
    private final Pattern idPattern;
    private Pattern titlePattern;

    private static EmojiParser instance;
    //Emoji
    public static EmojiParser getInstance() {
        if (instance == null) {
            instance = new EmojiParser(PigTvApp.getAppContext());
            Logger.log("chat_emoji","emoji parser getInstance ");
        }
        return instance;
    }

    /**
     * Only takes effect before the first getInstance call; once an instance exists, the given
     * context is ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new EmojiParser(context);
        }
    }

    private EmojiParser(Context context) {
        this.appContext = context;
        Logger.log("chat_emoji","emoji parser init ");

        //emote ids are an array
        emojiIds = this.appContext.getResources().getStringArray(R.array.emoji_id);
        //emote titles
        emojiTitles = this.appContext.getResources().getStringArray(R.array.emoji_title);
        //prepare the patterns for replacement expressions
        idPattern = buildIdPattern();
        titlePattern = buildTitlePattern();
    }

    private Pattern buildIdPattern() {
        Logger.log("chat_emoji","emoji parser buildIDPattern ");
        StringBuilder patternBuilder = new StringBuilder(emojiIds.length * 3);
        patternBuilder.append('('); //prepare to create a capture group
        // Each entry is quoted so that regex characters in it match literally, and the entries are
        // joined with '|'; for entries a and b the result is (\Qa\E|\Qb\E). Alternation tries
        // entries in array order, so when one id is a prefix of another, the one that comes
        // earlier in the array wins.
        for (String s : emojiIds) {
            patternBuilder.append(Pattern.quote(s)); //use java regex escape characters
            patternBuilder.append('|');
        }
        //replace the last '|', close the capture group.
        patternBuilder.replace(patternBuilder.length() - 1, patternBuilder.length(), ")");
        return Pattern.compile(patternBuilder.toString());
    }

    private Pattern buildTitlePattern() {
        StringBuilder patternBuilder = new StringBuilder(emojiTitles.length * 3);
        patternBuilder.append('('); //prepare to create a capture group
        for (String s : emojiTitles) {
            patternBuilder.append(Pattern.quote(s)); //use java regex escape characters
            patternBuilder.append('|');
        }
        //replace the last '|', close the capture group.
        patternBuilder.replace(patternBuilder.length() - 1, patternBuilder.length(), ")");
        return Pattern.compile(patternBuilder.toString());
    }
    //将文本中的表情id替换为表情图片
    //Spanned -> output and return
    public CharSequence addSmileySpans(CharSequence inputCs) {
        CharSequence outputCs = "";
        Log.i("chat_emoji","emoji parser addSmileySpans1 " +inputCs);
        // Null or empty input returns an empty String rather than a Spannable.
        if (TextUtils.isEmpty(inputCs)) {
            return outputCs;
        } else {

            // Spans are set on a copy, so the caller's sequence is left as it was.
            outputCs = new SpannableStringBuilder(inputCs); //create the working Spannable
            Matcher matcher = idPattern.matcher(inputCs); //create the matcher or regex
            //look for all matches in the whole string
            while (matcher.find()) {
                if (!StringUtils.isEmpty(matcher.group())) {
                    String replace = matcher.group().replace("[#", "");
                    replace = replace.replace("#]", "");
                    // The lookup key is the match minus its [# and #] markers; for the match
                    // "[#12#]" the key is "12".
                    int emojiId = EmojiResolver.getEmojiResId(replace);
                    //create the span to replace
                    EmojiSpan is = new EmojiSpan(appContext, emojiId, 0);
                    ((SpannableStringBuilder) outputCs).setSpan(is, matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            Log.i("chat_emoji","emoji : is null");
        }


        return outputCs;
    }

    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * Bitmap.createBitmap throws IllegalArgumentException when the rectangle does not fit inside
     * the source bitmap.
     */
    public Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        Bitmap finalBitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
        return finalBitmap;
    }
    /**
     * Returns the parser's own array, not a copy; changing it does not alter idPattern, which was
     * compiled in the constructor.
     */
    public String[] getEmojiIds() {
        return emojiIds;
    }
}
