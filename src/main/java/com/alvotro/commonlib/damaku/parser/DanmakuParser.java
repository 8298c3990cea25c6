/*
 * Turns a danmaku string from the data source into a Danmakus collection. A regex finds each d
 * element: its p attribute gives time, type and colour, and its body becomes the text. Any entry
 * with too few fields, a bad number or a type the factory rejects is skipped alone.
 */
package com.alvotro.commonlib.damaku.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * 解析弹幕文件: 每条弹幕为 &lt;d p="时间(秒),类型,字号,颜色,..."&gt;内容&lt;/d&gt;
 */
public class DanmakuParser extends BaseDanmakuParser {

    /**
     * The lazy (.*?) stops at the first closing tag, and DOTALL lets the text span lines.
     */
    private static final Pattern ITEM = Pattern.compile("<d\\s+p=\"([^\"]*)\"\\s*>(.*?)</d>", Pattern.DOTALL);

    @Override
    protected IDanmakus parse() {
        Danmakus danmakus = new Danmakus();
        // A source that is not a String, or a missing context, gives an empty collection.
        Object data = mDataSource == null ? null : mDataSource.data();
        if (!(data instanceof String) || mContext == null) {
            return danmakus;
        }
        Matcher matcher = ITEM.matcher((String) data);
        while (matcher.find()) {
            String[] values = matcher.group(1).split(",");
            // Index 3 (colour) is the highest field read, so an entry with fewer than four fields
            // cannot be used.
            if (values.length < 4) {
                continue;
            }
            try {
                BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(Integer.parseInt(values[1].trim()), mContext);
                if (item == null) {
                    continue;
                }
                // Seconds become milliseconds, e.g. "12.5" gives 12500.
                item.setTime((long) (Float.parseFloat(values[0].trim()) * 1000));
                // OR-ing in 0xFF000000 forces full alpha: "16777215" (0xFFFFFF) becomes
                // 0xFFFFFFFF, which is -1 as an int.
                item.textColor = (int) (Long.parseLong(values[3].trim()) | 0xFF000000L);
                item.text = unescape(matcher.group(2));
                danmakus.addItem(item);
            } catch (NumberFormatException e) {
                // 格式不对的弹幕跳过
            }
        }
        return danmakus;
    }

    private static String unescape(String s) {
        // &amp; is replaced last so that "&amp;lt;" ends as "&lt;" rather than "<".
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }
}
