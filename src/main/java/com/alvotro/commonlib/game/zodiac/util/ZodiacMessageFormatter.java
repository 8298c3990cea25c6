/*
 * Builds a styled text line from a prefix and a list of gifts. The prefix is coloured with
 * nameColor, and each gift's message plus a space is appended in the gift's own colour. Gifts with
 * a gid get an icon span laid over one character. Icons come from a resource id parsed from the
 * gid, or from a file path, and are sized to the given width and height when both are positive.
 * Any exception yields an empty builder.
 */
package com.alvotro.commonlib.game.zodiac.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.alvotro.commonlib.app.AppContext;
import com.alvotro.commonlib.game.zodiac.model.ZodiacGiftInfo;
import com.alvotro.commonlib.ui.EmojiSpan;
import com.callavo.pigtv.common.util.StringUtils;

import java.util.List;

/**
 *
 * Description: 格式化messages
 */
public class ZodiacMessageFormatter {

	public static SpannableStringBuilder buildGiftText(String name,
			String nameColor, List<ZodiacGiftInfo> giftInfos) {
		// Zero sizes leave icon sizing to EmojiSpan.
		return buildGiftText(name, nameColor, giftInfos, 0, 0);
	}

	public static SpannableStringBuilder buildGiftText(String name,
			String nameColor, List<ZodiacGiftInfo> giftInfos, int emojiWidth,
			int emojiHeight) {

		// An empty prefix returns empty text even when gifts are present.
		if (StringUtils.isEmpty(name)) {
			return new SpannableStringBuilder("");
		}
		if (StringUtils.isEmpty(nameColor)) {
			nameColor = "#000000";
		}

		// start first marks the end of the prefix, then the position where the next icon goes.
		int start = name.length();
		String giftMsg;
		try {
			if (giftInfos != null && giftInfos.size() > 0) {
				for (ZodiacGiftInfo giftInfo : giftInfos) {
					// Each gift's colour range is recorded as its message and a trailing space are
					// appended. For example name "ab" with message "xyz" gives start 2 and end 6
					// in "abxyz ".
					giftInfo.setStartLength(name.length());
					giftMsg = "";
					if (!StringUtils.isEmpty(giftInfo.getMessage())) {
						giftMsg = giftInfo.getMessage();
					}
					name += giftMsg + " ";
					giftInfo.setEndLength(name.length());
				}

				SpannableStringBuilder builder = new SpannableStringBuilder(
						name);

				builder.setSpan(
						new ForegroundColorSpan(Color.parseColor(nameColor)),
						0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				for (ZodiacGiftInfo giftInfo : giftInfos) {
					// A range starting at 0 gets no colour.
					if (giftInfo.getStartLength() > 0
							&& giftInfo.getEndLength() <= name.length()) {
						builder.setSpan(
								new ForegroundColorSpan(Color.parseColor(giftInfo
										.getMsgColor())),
								giftInfo.getStartLength(),
								giftInfo.getEndLength(),
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					// Gifts with an empty gid get no icon but still advance start.
					if (!StringUtils.isEmpty(giftInfo.getGid())) {
						giftMsg = giftInfo.getMessage();
						// The icon covers one character just after the gift message, counted from
						// start. With prefix "ab" and message "xyz", tmp is 5, so the trailing
						// space at index 5 carries the icon and start moves to 6.
						int tmp = start + (!StringUtils.isEmpty(giftMsg) ? giftMsg.length() : 0);
						if (!StringUtils.isEmpty(giftInfo.getGid())) {
							if (emojiWidth > 0 && emojiHeight > 0) {
								// The gid is parsed as a drawable resource id; a non-numeric gid
								// throws, and the whole result becomes empty.
								Drawable d = AppContext.getApplication()
										.getResources().getDrawable(Integer.parseInt(giftInfo.getGid()));
								d.setBounds(0, 0, emojiWidth, emojiHeight);
								builder.setSpan(new EmojiSpan(d),
										tmp, tmp + 1, 17);
							} else {
								builder.setSpan(new EmojiSpan(
										AppContext.getApplication(), Integer.parseInt(giftInfo
												.getGid()), 1), tmp, tmp + 1,
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							}
						}
						// A gift with both a gid and a URI gets two icon spans on the same
						// character.
						if (giftInfo.getGiftUri() != null) {
							if (emojiWidth > 0 && emojiHeight > 0) {
								Drawable d = Drawable.createFromPath(giftInfo
										.getGiftUri().getPath());
								d.setBounds(0, 0, emojiWidth, emojiHeight);
								builder.setSpan(new EmojiSpan(d),
										tmp, tmp + 1, 17);
							} else {
								builder.setSpan(new EmojiSpan(AppContext
										.getApplication(), giftInfo.getGiftUri(), 1),
										tmp, tmp + 1,
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							}
						}
						start = tmp + 1;
					} else {
						// Without a gid, start skips past this gift's message and space.
						start = giftInfo.getEndLength();
					}

				}

				return builder;
			} else {
				SpannableStringBuilder builder = new SpannableStringBuilder(
						name);
				// 给昵称添加颜色
				builder.setSpan(
						new ForegroundColorSpan(Color.parseColor(nameColor)),
						0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				return builder;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new SpannableStringBuilder("");
	}
}
