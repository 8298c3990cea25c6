/*
 * Runs a background worker thread that turns queued live-room messages into styled chat text and
 * hands each finished ChatMessage to the main thread. Callers set the viewer, room id and UI
 * context with setChatContext, start the thread, and feed it through enqueueMessage. The run loop
 * reads the head of a copy-on-write list and builds the content. A few types are parsed as HTML;
 * all others go through buildChatText, which may put "·" placeholder characters at the front, and
 * then buildChatSpannable colours ranges and swaps those placeholders for icon images. quit ends
 * the loop and drops any pending messages.
 */
package com.callavo.pigtv.live.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.alvotro.commonlib.client.ClientHolder;
import com.alvotro.commonlib.ui.EmojiSpan;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.live.ChatMessage;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.BitmapUtil;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.DialogManager;
import com.callavo.pigtv.common.util.EmojiParser;
import com.callavo.pigtv.common.util.GiftManager;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.common.imageloader.ImageLoader;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.level.BadgesManager;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.portal.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One instance is meant to run once. Its state is read by the worker thread, while enqueueMessage,
 * clearMessages and quit may be called from other threads.
 */
public class ChatProcessThread extends Thread {
	
	/**
	 * Log tag used by both image getters.
	 */
	private String threadName = "chat_process_thread";
	
	/**
	 * Bound to the main looper, so postEvent delivers results on the UI thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Loop flag for run. start sets it and quit clears it; the loop only checks it between
	 * messages.
	 */
	public boolean running = false;
	
	/**
	 * FIFO queue. Producers append to the end, and the worker reads index 0 and removes it only
	 * after posting, so a concurrent add never disturbs the item being built.
	 */
	private CopyOnWriteArrayList<LiveMsg> messageQueue = new CopyOnWriteArrayList<LiveMsg>();

	/**
	 * Set by setChatContext. It supplies the nickname for the LIVE_ROOM_SUCCESS and 1000 texts, so
	 * those types throw while it is null, and that message is then dropped by run's catch.
	 */
	private UserInfo userInfo;
	/**
	 * A destination user whose uid equals this value gets no target name in the text, and the
	 * value is passed on to the user dialog.
	 */
	private String roomId;
	/**
	 * Context used only to show the user dialog from UserClickSpan.
	 */
	private Context context;
	
	/**
	 * Fetched lazily on the worker thread the first time a spannable is built.
	 */
	private EmojiParser emojiParser = null;
	
	/**
	 * Position of the next "·" placeholder to replace with an icon. It is reset to 0 for each
	 * message and advanced once per icon slot.
	 */
	private int iconIndex=0;
	private int spareIndex = 0;
	
	/**
	 * Getter used for the HTML message types. It decodes the source as a local file path and sizes
	 * the image to a 24dp square; when decoding fails it returns null.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			LogUtils.logInfo(threadName, source);
			Drawable drawable = null;
			Bitmap bitmap = BitmapUtil.decodeSampledFile(source, 1);
			if (bitmap != null) {
				drawable = new BitmapDrawable(null, bitmap);
				drawable.setBounds(0,0,UiUtils.dp2px(PigTvApp.getAppContext(),24f),UiUtils.dp2px(PigTvApp.getAppContext(),24f));
			}
			return drawable;
		}
		
	};
	
	/**
	 * Takes a fixed-length placeholder string. When the user and their badges are non-null, it
	 * puts the first-level drawable over character 0 and attaches the Spanned badge images built
	 * by buildBadgeSpanned at character 1. Errors are printed and the string is returned as it
	 * stands.
	 */
	private SpannableString buildBadgeSpannable(UserInfo userInfo) {
		SpannableString nickSpannableStr = new SpannableString("........................aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
		try {
			if (userInfo != null) {
				if (userInfo.getBadges() != null) {
					ArrayList<Integer> badges = userInfo.getBadges();
					nickSpannableStr.setSpan(new ImageSpan(PigTvApp.getAppContext(), R.drawable.ic_user_level_1), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					nickSpannableStr.setSpan(buildBadgeSpanned(badges), 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nickSpannableStr;
	}
	
	/**
	 * Does not block or sleep. Each pass converts at most one message and then checks running
	 * again.
	 */
	@Override
	public void run() {
		super.run();
		
		while (running) {
			try {
				
				if (messageQueue != null && messageQueue.size() > 0) {
					LiveMsg lm = messageQueue.get(0);
					ChatMessage chatMsg = new ChatMessage();
					chatMsg.setMsgType(lm.getMsgType());
					chatMsg.setLm(lm);
					// These four types carry HTML in their content, which is rendered with
					// imageGetter. Every other type is built as plain text plus spans.
					if (lm.getMsgType() == LiveMsg.WINNING 
							|| lm.getMsgType() == LiveMsg.SHARE
							|| lm.getMsgType() == LiveMsg.GUARD_ON
							|| lm.getMsgType() == LiveMsg.WIN_MESSAGE) {
						chatMsg.setHtmlContent(Html.fromHtml(lm.getContent(), imageGetter, null));
					} else {
						SpannableString ss = buildChatSpannable(lm);
						chatMsg.setNormalContent(ss);
					}
					
					// The message is posted before it is removed, so it stays at index 0 while it
					// is being processed.
					postEvent(chatMsg);
					
					// quit or clearMessages may have emptied the list during processing. Without
					// this check, remove(0) would throw IndexOutOfBoundsException.
					if (messageQueue.size() > 0) {
						messageQueue.remove(0);
					}
				}
			} catch (Exception e) {
				if(AppConfig.DEBUG)
					e.printStackTrace();
				// Dropping the head on failure keeps a message that always throws from being
				// retried forever and stalling the queue.
				if (messageQueue.size() > 0) {
					messageQueue.remove(0);
				}
			}
		}
	}
	
	@Override
	public synchronized void start() {
		try {
			// A Thread can be started only once. Starting one that has already finished throws
			// IllegalThreadStateException, which is caught below, so a stopped instance stays
			// stopped.
			if(!running || !isAlive()){
				running = true;
				super.start();
			}
		} catch (Exception e) {
			if(AppConfig.DEBUG)
				e.printStackTrace();
		}
	}
	
	/**
	 * The loop exits after the current message, and the clear discards everything still waiting.
	 */
	public void quit() {
		running = false;
		clearMessages();
	}
	
	public void clearMessages() {
		messageQueue.clear();
	}
	
	/**
	 * Safe to call from any thread, because the copy-on-write list copies on add, and the worker
	 * reads a stable snapshot.
	 */
	public void enqueueMessage(LiveMsg msg) {
		messageQueue.add(msg);
	}
	
	public void setChatContext(UserInfo user, String roomId, Context context) {
		this.userInfo = user;
		this.roomId = roomId;
		this.context = context;
	}
	
	/**
	 * First builds the plain text, then adds emoji spans, then adds type-specific colour spans,
	 * and finally adds icon and click spans. Most span offsets are computed from the same stripped
	 * nickname and target name that buildChatText used, so both methods must clean the names the
	 * same way.
	 */
	private SpannableString buildChatSpannable(LiveMsg lm) {
		System.currentTimeMillis();
		String str = this.buildChatText(lm);
		SpannableString ss ;
		CharSequence spannableStr = null;
		try {
			// If the emoji parser throws or returns null, the plain text is used without emoji
			// spans.
			if (emojiParser == null) emojiParser = EmojiParser.getInstance(); 
			spannableStr = emojiParser.addSmileySpans(str);
		} catch (Exception e) {
			if(AppConfig.DEBUG)
				e.printStackTrace();
		}
		
		if (spannableStr!=null) {
			ss = new SpannableString(spannableStr);
		} else {
			ss = new SpannableString(str);
		}
		
		
		String nickName = "";
		if (lm.getUserInfo() != null) {
			nickName = stripWhitespace(lm.getUserInfo().getNickname());
		}
		
		String targetName = "";
		// Mirrors the same test in buildChatText, so the lengths used for the GIFT spans match the
		// target name placed in the text.
		if (lm.getDstUser() != null && !lm.getDstUser().getUid().equals(this.roomId)) {
			targetName = stripWhitespace(lm.getDstUser().getNickname());
		}
		// An empty text, as for an unhandled type, gets no spans at all.
		if (!TextUtils.isEmpty(str)) {
			try {
				switch (lm.getMsgType()) {
				case LiveMsg.PUBLIC_CHAT:
				case LiveMsg.DANMAKU:
					// The first nickName.length() characters are yellow and the rest is white. The
					// leading placeholders fall inside this range and are covered later by icon
					// spans.
					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fdda02")), 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new ForegroundColorSpan(Color.WHITE), nickName.length(), str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;

				case LiveMsg.USER_ENTER:
				case LiveMsg.ROOM_NOTICE:
				case LiveMsg.SYSTEM_NOTICE:
				case LiveMsg.LIKE:
				case LiveMsg.ILLEGAL_WARNING:
				case LiveMsg.MANAGER_CHANGED:
				case LiveMsg.LIVE_ROOM_CONNECTING:
				case LiveMsg.LIVE_ROOM_SUCCESS:
				case LiveMsg.LIVE_ROOM_RECONNECT:
				case LiveMsg.LIVE_ROOM_FAIL:
				case LiveMsg.IM_CONNECTING:
				case LiveMsg.IM_SUCCESS:
				case LiveMsg.IM_RECONNECT:
				case LiveMsg.IM_FAIL:
				case 3003:
				case LiveMsg.ANCHOR_LEAVE:
				case LiveMsg.ANCHOR_BACK:
					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#E9FED7")), 0, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The LIKE text's last character is drawn as a 15x13dp heart image.
					if(lm.getMsgType() == LiveMsg.LIKE ){
						//点赞爱心
						Drawable drawable = PigTvApp.getAppContext().getResources().getDrawable(R.drawable.ic_heart7);
						drawable.setBounds(0,0,UiUtils.dp2px(PigTvApp.getAppContext(),15f),UiUtils.dp2px(PigTvApp.getAppContext(),13f));
						ss.setSpan(new EmojiSpan(drawable), str.length()-1, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					break;

				case LiveMsg.SHARE:
					LogUtils.logInfo("pig_test_getSpannableStr", "what : " + lm.getMsgType() + "==="
							+ "str : " + str + "===length : " + str.length() + "");

					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#E9FED7")), 0, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;

				// These types keep the text with no colour spans.
				case 17:
				case LiveMsg.WINNING:
				case LiveMsg.WIN_MESSAGE:
					break;

				case LiveMsg.GAGGED:
				case LiveMsg.KICKED:
					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#D6D6D6")), 0, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;

				case LiveMsg.FOLLOW:
					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFADEB")), 0, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;

				// Example with nickname "Ann": characters 0-3 are clickable, 3-6 pink, 6-9 yellow
				// and 9 to the end white. If the text is shorter than nickName+6 characters,
				// setSpan throws, the catch below keeps the spans already set, and the rest is
				// skipped.
				case 1000:
				case 1001:
					ss.setSpan(new UserClickSpan(lm), 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFADEB")), nickName.length() ,nickName.length()+3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF08C")), nickName.length()+3,nickName.length()+6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new ForegroundColorSpan(Color.WHITE), nickName.length()+6, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				// The first three characters cover the "世界:" prefix added in buildChatText. The
				// nickname that follows is clickable and the message is white.
				case LiveMsg.LABA_MESSAGE:
					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#8700FF")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new UserClickSpan(lm), 3, nickName.length() + 3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new ForegroundColorSpan(Color.WHITE), nickName.length()+3,
							str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				// Assumes the text begins with the nickname, two spaces and "送了". Example:
				// nickname "Bo" and target "Cy" give 0-6 teal, 6-8 yellow and 8 to the end teal.
				case LiveMsg.GIFT:
					LogUtils.logInfo("pig_test_getSpannableStr", "what : " + lm.getMsgType() + "==="
							+ "str : " + nickName + "===dstName : " + targetName);

					// 礼物消息
					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#79EBD2")), 0,
							(nickName + "  " + "送了").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					String currentStr = nickName + "  " + "送了";
					LogUtils.logInfo("pig_test_getSpannableStr", "currentStr.length() : " + currentStr.length());

					if (!StringUtils.isEmpty(targetName)) {
						ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF08C")), currentStr.length(),
								(currentStr + targetName).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						currentStr += targetName;

					}
					LogUtils.logInfo("pig_test_getSpannableStr", "currentStr.length() : " + currentStr.length());

					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#79EBD2")), currentStr.length(),
							str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					LogUtils.logInfo("pig_test_getSpannableStr", "source.length() : " + str.length());

					GiftManager.getInstance().getCoverPath(lm.getGift().getId()+"");
					// The final character, which is the trailing space buildChatText appends for
					// gifts, is replaced by a 24x21dp gift icon when one is available.
					Drawable drawable = GiftManager.getInstance().getGiftIcon(lm.getGift().getId()+"");
					if (drawable != null) {
						drawable.setBounds(0, 0, UiUtils.dp2px(PigTvApp.getAppContext(), 24f),
								UiUtils.dp2px(PigTvApp.getAppContext(), 21f));
						ss.setSpan(new EmojiSpan(drawable), str.length() - 1, str.length(),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					break;
				case LiveMsg.RED_ENVELOPE_SENT:// 发送红包
					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6565")), 0, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				// Colours the whole line by user level. An empty level counts as 0, below 10 stays
				// white, and 10-19, 20-29, 30-49 and 50+ each get their own colour; for example,
				// level 25 gives #909ef6. A non-numeric level throws and ends styling through the
				// catch.
				case 100:
					UserInfo user = lm.getUserInfo();
					int lv;
					if (StringUtils.isEmpty(user.getUserLevel())) {
						lv = 0;
					} else {
						lv = Integer.parseInt(user.getUserLevel());
					}
					int color=Color.WHITE;
					if (lv>=10&&lv<=19) {
						color=Color.parseColor("#72c0ec");
					}else if (lv>=20&&lv<=29) {
						color =Color.parseColor("#909ef6");
					}else if (lv>=30&&lv<=49) {
						color =Color.parseColor("#c584fd");
					}else if (lv>=50) {
						color =Color.parseColor("#ff6f79");
					}
					ss.setSpan(new ForegroundColorSpan(color), 0, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;

				default:
					ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				
				}
				LogUtils.logInfo("LiveInFragment", "chatProcessThread chatMsg lm : "+lm.toString());

				// 文本开头的"·"占位符依次换成VIP、等级、守护和徽章图标
				if (!shouldSkipIcons(lm)) {
					LogUtils.logInfo("LiveInFragment", "LiveInFragment  "+"chatMsg userInfo : "+lm.getUserInfo().toString());
					// Every slot advances iconIndex whether or not its image loads, so the count
					// of replaced characters matches the count of placeholders. All placeholders
					// are the same character, so only their count matters, not their order.
					iconIndex =0;
					ImageLoader imageLoader = ImageLoader.getInstance();
					
					// The value "0" means no VIP icon, so no slot is used.
					if (!lm.getUserInfo().getVipInfo().getVipIcon().equals("0")) {
						String icon = lm.getUserInfo().getVipInfo().getVipIcon();
						icon = BadgesManager.getInstance().getIcon(icon);
						if (imageLoader.loadImage(icon) != null) {
							Drawable drawable  = ImageUtil.toDrawable(ImageUtil.decodeFileSafe(imageLoader.loadImage(icon)), PigTvApp.getAppContext());
							drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
							ss.setSpan(new EmojiSpan(drawable), iconIndex, iconIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							iconIndex++;
						} else {
							iconIndex++;
						}
						LogUtils.logInfo("LiveInFragment", "LiveInFragment  "+"chatMsg getVipInfo index : "+iconIndex);
					}
					
					// The level icon is always placed. A null level is treated as 1.
					Drawable drawable = PigTvApp.getAppContext().getResources().getDrawable(LevelIcons.getInstance().getUserLevelIcon(Integer.parseInt(lm.getUserInfo().getUserLevel() == null ? "1" : lm.getUserInfo().getUserLevel())));
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					ss.setSpan(new EmojiSpan(drawable), iconIndex, iconIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					iconIndex++;
					
					if (!lm.getUserInfo().getGuardIcon().equals("0")) {
						String icon = lm.getUserInfo().getGuardIcon();
						icon = BadgesManager.getInstance().getIcon(icon);
						if (imageLoader.loadImage(icon) != null) {
							Drawable drawable2  = ImageUtil.toDrawable(ImageUtil.decodeFileSafe(imageLoader.loadImage(icon)), PigTvApp.getAppContext());
							drawable2.setBounds(0,0,drawable2.getIntrinsicWidth(),drawable2.getIntrinsicHeight());
							ss.setSpan(new EmojiSpan(drawable2), iconIndex, iconIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							iconIndex++;
						} else {
							iconIndex++;
						}
						LogUtils.logInfo("LiveInFragment", "LiveInFragment  "+"chatMsg getGuardIcon index : "+iconIndex);
					} 
					LogUtils.logInfo("LiveInFragment", "LiveInFragment  "+"chatMsg getVipInfo().getVipIcon() : "+lm.getUserInfo().getVipInfo().getVipIcon());
					
					// A badge whose image cannot be loaded or decoded still uses up its slot, with
					// an empty SpannableString attached so that the following positions stay
					// aligned.
					if (lm.getUserInfo().getBadges() != null) {
						List<Integer> badges = lm.getUserInfo().getBadges();
						for(Integer i : badges){
							String icon = BadgesManager.getInstance().getIcon(i+"");
							if (imageLoader.loadImage(icon) != null) {
								Drawable drawable3  = ImageUtil.toDrawable(ImageUtil.decodeFileSafe(imageLoader.loadImage(icon)), PigTvApp.getAppContext());
								if (drawable3 != null) {
									drawable3.setBounds(0,0,drawable3.getIntrinsicWidth(),drawable3.getIntrinsicHeight());
									EmojiSpan emojiSpan3 = new EmojiSpan(drawable3);
									ss.setSpan(emojiSpan3, iconIndex, iconIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								}else{
									ss.setSpan(new SpannableString(""), iconIndex, iconIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								}
								iconIndex++;
								LogUtils.logInfo("LiveInFragment", "LiveInFragment  "+"chatMsg badges : "+iconIndex);
							} else {
								ss.setSpan(new SpannableString(""), iconIndex, iconIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								iconIndex++;
							}
						}
						
					}
					
					LogUtils.logInfo("LiveInFragment", "LiveInFragment  "+"chatMsg index : "+iconIndex);
					// The click span starts right after the icons. Example: VIP, level and two
					// badges give iconIndex 4, so nickname "Ann" is clickable over 4-7.
					ss.setSpan(new UserClickSpan(lm), iconIndex, nickName.length()+iconIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				LogUtils.logInfo("chatProcessThread", "ss   : " + ss.toString() + "   ss.length : " + ss.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return ss;
	}

	/**
	 * Maps each badge id to an icon source through BadgesManager and renders them all as inline
	 * HTML images.
	 */
	private Spanned buildBadgeSpanned(List<Integer> badges) {
		List<String> list = new ArrayList<String>();
		for (Integer i : badges) {
			list.add(BadgesManager.getInstance().getIcon(i+""));
		}
		return parseImageHtml(list);
	}

    /** 带图片的解析 */
    private Spanned parseImageHtml(List<String> icons) {
    	Spanned spanned;
    	// A null list gives an empty Spanned instead of parsing.
    	if (icons == null) {
    		spanned = new SpannedString("");
    		return spanned;
    	}
    	String html = "";
    	for (String url : icons) {
    		// Example: icons a and b give "<img src=\"a\"/> <img src=\"b\"/> ", with a trailing
    		// space after each image.
    		html += (imgTag(url) + " ");/*在图片中间加了空格*/
    	}
    	
    	spanned = Html.fromHtml(html, new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				ImageLoader itl = ImageLoader.getInstance();
				Drawable drawable = null;
				// A source that the image loader cannot resolve yields a null drawable for that
				// image, and the image is drawn at its intrinsic size.
				if (itl.loadImage(source) != null) {
				drawable = ImageUtil.toDrawable(ImageUtil.decodeFileSafe(itl.loadImage(source)), PigTvApp.getAppContext());
				 drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				LogUtils.logInfo(threadName, source+"==="+drawable);
				}
				
				return drawable;
			}
		},null);
    	
        return spanned;
    }
    
    
    /** 生成对应的img标签 */
    private String imgTag(String url) {
    	return String.format("<img src=\"%s\"/>", url);
    }
    
	
	/**
	 * Builds the unstyled text for a message. Unhandled types return "", which makes
	 * buildChatSpannable skip all styling.
	 */
	private String buildChatText(LiveMsg lm) {
		String str = "";
		String nickName = "";
		if (lm.getUserInfo() != null) {
			nickName = stripWhitespace(lm.getUserInfo().getNickname());
		}
		
		String targetName = "";
		if (lm.getDstUser() != null && !lm.getDstUser().getUid().equals(this.roomId)) {
			targetName = stripWhitespace(lm.getDstUser().getNickname());
		}
		String content = stripWhitespace(lm.getContent());
		
		switch (lm.getMsgType()) {

		// 礼物消息
		case LiveMsg.GIFT:
			str = String.format(getStringRes(R.string.chat_send_gift_with_space), nickName, targetName,lm.getGift().getName());
			// A count suffix appears only above 1; for example, three gifts add "x3". The trailing
			// space added next is the character that buildChatSpannable replaces with the gift
			// icon.
			if (lm.getGiftNum() > 1) {
				str += "x" + lm.getGiftNum();
			}
			str += " ";
			break;

		case LiveMsg.SHARE:// 分享
			LogUtils.logInfo("LiveInFragment", "chatProcessThread TYPE_MSG_SHARE lm : "+lm.toString());
			str = String.format(getStringRes(R.string.chat_share), nickName);
			break;

		case 100: // "xxx,来了.."
			str = buildComeText(lm);
			LogUtils.logInfo("Live", "str is:"+str);
			break;

		case LiveMsg.FOLLOW:
			str = String.format(getStringRes(R.string.chat_follow_with_space), nickName);
			break;

		// Adds one leading "·" each for a guard icon, a VIP icon and each badge. They are
		// prepended, so all placeholders sit at the front for the icon pass.
		case LiveMsg.LIKE: {
			str = String.format(getStringRes(R.string.chat_like_heart_with_space), nickName);
			UserInfo user = lm.getUserInfo();
			if (!user.getGuardIcon().equals("0")) {
				str = "·"+str;
			}
			if (!user.getVipInfo().getVipIcon().equals("0")) {
				str = "·"+str;
			}
			if (user.getBadges() != null) {
				List<Integer> badges = user.getBadges();
				for(int i=0;i<badges.size();i++){
					str = "·"+str;
				}
			}
			
			break;
		}
		case LiveMsg.USER_ENTER: {
			str = String.format(getStringRes(R.string.chat_come_with_space), nickName);
			UserInfo user = lm.getUserInfo();
			if (!user.getGuardIcon().equals("0")) {
				str = "·"+str;
			}
			if (!user.getVipInfo().getVipIcon().equals("0")) {
				str = "·"+str;
			}
			if (user.getBadges() != null) {
				List<Integer> badges = user.getBadges();
				for(int i=0;i<badges.size();i++){
					str = "·"+str;
				}
			}
			break;
		}
		case LiveMsg.PUBLIC_CHAT:
		case LiveMsg.DANMAKU:
			 {
					// Always starts with one "·" for the level icon, then adds one per guard, VIP
					// and badge. Example with a guard and one badge: "···Ann  hi".
					String level = "·";
					UserInfo user = lm.getUserInfo();
					if (!user.getGuardIcon().equals("0")) {
						level += "·";
					}
					if (!user.getVipInfo().getVipIcon().equals("0")) {
						level +="·";
					}
					if (user.getBadges() != null) {
						List<Integer> badges = user.getBadges();
						for(int i=0;i<badges.size();i++){
							level += "·";
						}
					}
					str = level+nickName+"  "+content;
					
			}
			break;
		case LiveMsg.LABA_MESSAGE:
			str = "世界:" + nickName + "  " + content;
			break;
		case LiveMsg.WINNING:
			str = lm.getContent();
			break;
		case LiveMsg.GAGGED: // 禁言
			// Falls back to this label when obj is not a UserInfo.
			String manager = "管理员";
			if (lm.obj != null && lm.obj instanceof UserInfo) {
				UserInfo managerUser = (UserInfo) lm.obj;
				manager = managerUser.getNickname();
			}
			str = String.format(getStringRes(R.string.chat_gag), nickName, manager);
			break;
		case LiveMsg.KICKED:// 踢出
			String manager2 = "管理员";
			if (lm.obj != null && lm.obj instanceof UserInfo) {
				UserInfo managerUser = (UserInfo) lm.obj;
				manager2 = managerUser.getNickname();
			}
			str = String.format(getStringRes(R.string.chat_kicked), nickName, manager2);
			break;
		// Falls through on purpose. If both the content and the saved room notice are empty, the
		// saved system notice is used instead.
		case LiveMsg.ROOM_NOTICE:// 房间公告
			 if (StringUtils.isEmpty(content)) {
				 content = ConfigSpHelper.getInstance().getRoomNotice();
			 }
		case LiveMsg.SYSTEM_NOTICE: // 系统通知
			if (StringUtils.isEmpty(content)) {
				content = ConfigSpHelper.getInstance().getXiaozhuNotice();
			}
			str = content;
			break;
			
		case LiveMsg.ILLEGAL_WARNING:
            str = getStringRes(R.string.illegal_warn);
			break;
			case LiveMsg.MANAGER_CHANGED:
			str = String.format(getStringRes(R.string.chat_manager), nickName);
			break;

		case LiveMsg.RED_ENVELOPE_SENT:// 红包
			str = String.format(getStringRes(R.string.chat_send_red_bao_with_space),nickName);
			break;
		
		case LiveMsg.LIVE_ROOM_CONNECTING:
			str = getStringRes(R.string.LIVE_ROOM_CONNECTING);
			break;
		case LiveMsg.LIVE_ROOM_SUCCESS:
			// Uses the viewer set by setChatContext, not the message's sender.
			str = String.format(getStringRes(R.string.LIVE_ROOM_SUCCESS), userInfo.getNickname());
			break;
		case LiveMsg.LIVE_ROOM_RECONNECT:
			str = getStringRes(R.string.LIVE_ROOM_RECONNECT);
			break;
		case LiveMsg.LIVE_ROOM_FAIL:
			str = getStringRes(R.string.LIVE_ROOM_FAIL);
			break;
		case LiveMsg.IM_CONNECTING:
			str = getStringRes(R.string.IM_CONNECTING);
			break;
		case LiveMsg.IM_SUCCESS:
			str = getStringRes(R.string.IM_SUCCESS);
			break;
		case LiveMsg.IM_RECONNECT:
			str = getStringRes(R.string.IM_RECONNECT);
			break;
		case LiveMsg.IM_FAIL:
			str = getStringRes(R.string.IM_FAIL);
			break;
					
		case 1000:
			str = String.format(getStringRes(R.string.anchor_welcome_you), userInfo.getNickname());
			break;
		case 1001:
			str = String.format(getStringRes(R.string.anchor_3q_follow), lm.getUserInfo().getNickname());
			break;
		case LiveMsg.ANCHOR_LEAVE:
			str = getStringRes(R.string.anchor_leave);
			break;
		case LiveMsg.ANCHOR_BACK:
			str = getStringRes(R.string.anchor_come);
			break;
		case 3003:
			str = content;
			break;

		default:
		}
		return str;
	}
	
	/**
	 * Removes newlines, tabs and carriage returns and collapses runs of spaces into one; for
	 * example, "a  b\n" becomes "a b". A null input gives "".
	 */
	private String stripWhitespace(String content) {
	    String after = "";  // 返回字符串
	    
	    if (content != null) {
	    	after = content.replaceAll("\n", "").replaceAll("\t", "").replaceAll("\r", "").replaceAll(" +", " ");
	    }

	    return after;
	}
	
	/**
	 * Unlike the other types, the nickname here is used without stripping whitespace.
	 */
	private String buildComeText(LiveMsg lm) {
		String str = "";
		UserInfo userInfo = lm.getUserInfo();
		str = String.format(getStringRes(R.string.chat_come), userInfo.getNickname());
		return str;
	}

	/**
	 * Resolves strings through the application context, so it does not depend on the UI context
	 * set by setChatContext.
	 */
	private String getStringRes(int stringId) {
		return PigTvApp.getAppContext().getString(stringId);
	}
	
	/**
	 * The listed types skip icon replacement and the nickname click span. Any other type with
	 * non-empty text goes through that pass, which reads the sender's VIP info, guard icon and
	 * level, so those must not be null.
	 */
	private boolean shouldSkipIcons(LiveMsg lm) {
		int type = lm.getMsgType();
		return type == LiveMsg.ROOM_NOTICE
				|| type == LiveMsg.SYSTEM_NOTICE
				|| type == LiveMsg.ILLEGAL_WARNING
				|| type == LiveMsg.ANCHOR_BACK
				|| type == LiveMsg.ANCHOR_LEAVE
				|| type == LiveMsg.MANAGER_CHANGED
				|| type == LiveMsg.GAGGED
				|| type == LiveMsg.KICKED
				|| type == LiveMsg.LABA_MESSAGE
				|| type == LiveMsg.LIVE_ROOM_CONNECTING
				|| type == LiveMsg.LIVE_ROOM_SUCCESS
				|| type == LiveMsg.LIVE_ROOM_RECONNECT
				|| type == LiveMsg.LIVE_ROOM_FAIL
				|| type == LiveMsg.IM_CONNECTING
				|| type == LiveMsg.IM_SUCCESS
				|| type == LiveMsg.IM_RECONNECT
				|| type == LiveMsg.IM_FAIL
				|| type == 100
				|| type == LiveMsg.WINNING
				|| type == 1001
				|| type == 1000;
	}
	
	/**
	 * Runs the post on the main thread. A null object is replaced by an empty string before it
	 * reaches the event client.
	 */
	private void postEvent(final Object obj) {
		mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				ClientHolder.getClient().post(obj == null ? "" : obj);
			}

		});
	}
	
	/**
	 * Draws the span's characters in yellow with no underline. The sender is captured when the
	 * span is built, and a click opens the user dialog with the outer context and roomId; nothing
	 * happens if the sender is null.
	 */
	private class UserClickSpan extends ClickableSpan {
		private int highlightColor;
		private LiveMsg chatEvent;
		private UserInfo user;

		public UserClickSpan(LiveMsg lm) {
			this.highlightColor = Color.parseColor("#FFF08C");
			this.chatEvent = lm;
			this.user = this.chatEvent.getUserInfo();
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(highlightColor);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			jumpToUser(this.user);
		}
		
		public void jumpToUser(final UserInfo user) {
			LogUtils.logInfo("Live", "userinfo:"+user);
			if (user != null) {
				DialogManager.showOtherDialog(context, user, roomId);
			}
		}
		
	}

}
