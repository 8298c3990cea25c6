/*
 * Holds one entry of the private-message home list: message ids, sender profile, text, send time,
 * relation, read state, chat and message types, plus jump, url and guard fields used for official
 * messages. populateFromPriMsg fills the message and sender fields from a PriMsg and its user
 * info. setUserInfo and populateFromUserInfo later overwrite only the sender profile from a
 * UserInfo, and log when its uid differs from the message uid. setChatType ties the middle chat
 * type to the read flag, and clear resets every field except the log tag.
 */
package com.callavo.pigtv.bean;

import android.text.TextUtils;

import com.callavo.pigtv.common.util.LogUtils;

/**
 * description:  私信首页显示的首页的bean
 */
public class PrivateMsgBean {

	/**
	 * Values for chatType; choosing CHAT_TYPE_MIDDLE through setChatType also marks the entry
	 * read.
	 */
	public static final int CHAT_TYPE_SEND = 0;
	public static final int CHAT_TYPE_RECEIVER = 1;
	public static final int CHAT_TYPE_MIDDLE = 2;

	/**
	 * Values for msgType, which populateFromPriMsg copies from the PriMsg message type.
	 */
	public static final int MSG_TYPE_NORMAL = 0;//普通文字
	public static final int MSG_TYPE_VOICE = 1;//语音
	public static final int MSG_TYPE_IMAGE = 2;//图片
	public static final int MSG_TYPE_VIDEO = 3;//视频
	public static final int MSG_TYPE_PRESENT = 4;//礼物
	public static final int MSG_TYPE_URL = 5;//url
	public static final int MSG_TYPE_DYNAMIC = 6;//动态评论
	public static final int MSG_TYPE_LOCATION_JUMP = 7;//定位跳转消息

	//消息关系类型
	public static final int RELATION_TYPE_OFFICIAL = 0;//官方消息
	public static final int RELATION_TYPE_FANS = 1;//粉丝
	public static final int RELATION_TYPE_FOLLOW = 2;//关注
	public static final int RELATION_TYPE_DYNAMIC = 3;//动态
	/**
	 * 以下专门针对官方消息
	 **/
	public static final int JUMP_TYPE_NORMAL = 0;//普通消息
	public static final int JUMP_TYPE_MALL = 1;//商城跳转首页跳转
	public static final int JUMP_TYPE_MALL_VIP = 2;//商城VIP跳转
	public static final int JUMP_TYPE_MALL_SEAT = 3;//跳转上坐消息
	public static final int JUMP_TYPE_MALL_GUARD = 4;//守护消息


	/**
	 * Instance field used as the log tag for uid mismatches; toString prints it too.
	 */
	private final String TAG = "pig_PrivateMsgBean";
	private int id;
	private long msgId;
	private long uid;
	private long ownerId;
	private String nickname;
	private String headimage;
	private String msg;
	private long sendtime;//时间戳
	/**
	 * Starts at 1, the fans relation; clear sets -1, which matches none of the RELATION_TYPE
	 * values.
	 */
	private int relation = 1;//关系 0:官方消息 1:粉丝，2：关注 3:动态
	private int level;
	private boolean sex;
	/**
	 * Read flag held as an int; 0 by default, and setChatType(CHAT_TYPE_MIDDLE) forces it to 1.
	 */
	private int isRead = 0;
	/**
	 * -1 until set; populateFromPriMsg stores -1 for an empty level string, while the UserInfo
	 * methods store 0.
	 */
	private int anchorLevel = -1;
	private int unreadCount = 0;//未读消息数
	/**
	 * clear writes 2 here directly, so unlike setChatType it leaves isRead at 0.
	 */
	private int chatType = CHAT_TYPE_RECEIVER;
	private int msgType = MSG_TYPE_NORMAL;
	private int status = 0;
	private int gid;

	private String url;
	private String feedId;
	private int jump;//跳转
	private int guarduid = 0;//当前守护的uid
	private String guardnick;//当前守护的昵称
	private String guardhead;//当前守护的头像

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getSendtime() {
		return sendtime;
	}

	public void setSendtime(long sendtime) {
		this.sendtime = sendtime;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean getSex() {
		return sex;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}


	public int getAnchorLevel() {
		return anchorLevel;
	}

	public void setAnchorLevel(int anchorLevel) {
		this.anchorLevel = anchorLevel;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getChatType() {
		return chatType;
	}

	/**
	 * Only CHAT_TYPE_MIDDLE touches isRead; setting another type later does not reset it to 0.
	 */
	public void setChatType(int chatType) {
		this.chatType = chatType;
		/**专门用于处理CHAT_TYPE_MIDDLE**/
		if (chatType == CHAT_TYPE_MIDDLE) {
			this.isRead = 1;
		}
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getJump() {
		return jump;
	}

	public void setJump(int jump) {
		this.jump = jump;
	}

	public int getGuarduid() {
		return guarduid;
	}

	public String getGuardnick() {
		return guardnick;
	}

	public void setGuardnick(String guardnick) {
		this.guardnick = guardnick;
	}

	public String getGuardhead() {
		return guardhead;
	}

	public void setGuardhead(String guardhead) {
		this.guardhead = guardhead;
	}

	public void setGuarduid(int guarduid) {
		this.guarduid = guarduid;
	}

	/**
	 * Dereferences priMsg and its user info, so neither may be null. Level strings go through
	 * Integer.parseInt: "12" gives 12, an empty or null string gives -1, and non-numeric text
	 * throws NumberFormatException. id, ownerId, chatType, gid and the official-message fields
	 * keep their values, unreadCount is reset to 0, and the bean itself is returned for chaining.
	 */
	public PrivateMsgBean populateFromPriMsg(PriMsg priMsg) {
		this.msgId = priMsg.getMsgId();
		this.uid = priMsg.getUid();
		this.nickname = priMsg.getUserInfo().getNickname();
		this.headimage = priMsg.getUserInfo().getHeadimage();
		this.msg = priMsg.getMsg();
		this.sendtime = priMsg.getSendtime();
		this.relation = priMsg.getRelation();
		this.level = TextUtils.isEmpty(priMsg.getUserInfo().getUserLevel()) ? -1 : Integer.parseInt(priMsg.getUserInfo().getUserLevel());
		this.sex = priMsg.getUserInfo().isSex();
		this.isRead = priMsg.getIsRead();
		this.anchorLevel = TextUtils.isEmpty(priMsg.getUserInfo().getAnchorLevel()) ? -1 : Integer.parseInt(priMsg.getUserInfo().getAnchorLevel());
		this.unreadCount = 0;
		feedId = priMsg.getFeedId();
		msgType = priMsg.getMessageType();
		return this;
	}

	//动态赋值uinfo
	public void setUserInfo(UserInfo uInfo) {
		if (uInfo != null) {
			this.level = TextUtils.isEmpty(uInfo.getUserLevel()) ? 0 : Integer.parseInt(uInfo.getUserLevel());
			this.anchorLevel = TextUtils.isEmpty(uInfo.getAnchorLevel()) ? 0 : Integer.parseInt(uInfo.getAnchorLevel());
			this.nickname = uInfo.getNickname();
			this.sex = uInfo.isSex();
			this.headimage = uInfo.getHeadimage();
			// The long uid is turned into text before comparing, so uid 1001 matches "1001"; a
			// null UserInfo uid counts as a mismatch. A mismatch is only logged, because the
			// fields above are already overwritten.
			if (!("" + uid).equals(uInfo.getUid())) {
				LogUtils.logInfo2(TAG, "消息uid与用户uid不同!!");
			}
		}
	}

	/**
	 * Same updates as setUserInfo, but returns this so it can be chained after populateFromPriMsg.
	 */
	public PrivateMsgBean populateFromUserInfo(UserInfo uInfo) {
		if (uInfo != null) {
			this.level = TextUtils.isEmpty(uInfo.getUserLevel()) ? 0 : Integer.parseInt(uInfo.getUserLevel());
			this.anchorLevel = TextUtils.isEmpty(uInfo.getAnchorLevel()) ? 0 : Integer.parseInt(uInfo.getAnchorLevel());
			this.nickname = uInfo.getNickname();
			this.sex = uInfo.isSex();
			this.headimage = uInfo.getHeadimage();
			// Here equals is called on the UserInfo uid, so that uid must be non-null or this
			// throws NullPointerException.
			if (!uInfo.getUid().equals("" + uid)) {
				LogUtils.logInfo2(TAG, "消息uid与用户uid不同!!");
			}
		}
		return this;
	}

	/**
	 * Lists every field including the tag; jump and guarduid are wrapped in quotes although they
	 * are ints.
	 */
	@Override
	public String toString() {
		return "PrivateMsgBean{" +
				"TAG='" + TAG + '\'' +
				", id=" + id +
				", msgId=" + msgId +
				", uid=" + uid +
				", ownerId=" + ownerId +
				", nickname='" + nickname + '\'' +
				", headimage='" + headimage + '\'' +
				", msg='" + msg + '\'' +
				", sendtime=" + sendtime +
				", relation=" + relation +
				", level=" + level +
				", sex=" + sex +
				", isRead=" + isRead +
				", anchorLevel=" + anchorLevel +
				", unreadCount=" + unreadCount +
				", chatType=" + chatType +
				", msgType=" + msgType +
				", status=" + status +
				", gid=" + gid +
				", url='" + url + '\'' +
				", feedId='" + feedId + '\'' +
				", jump='" + jump + '\'' +
				", guarduid='" + guarduid + '\'' +
				", guardnick='" + guardnick + '\'' +
				", guardhead='" + guardhead + '\'' +
				'}';
	}

	/**
	 * Strings become empty rather than null, so reads after clear return "" instead of null.
	 */
	public void clear() {
		id = 0;
		msgId = 0;
		uid = 0;
		ownerId = 0;
		nickname = "";
		headimage = "";
		msg = "";
		sendtime = 0;
		relation = -1;
		level = 0;
		sex = false;
		isRead = 0;
		anchorLevel = 0;
		unreadCount = 0;
		chatType = 2;
		msgType = 0;
		status = 0;
		gid = 0;

		url = "";
		feedId = "";
		jump = 0;
		guarduid = 0;
		guardnick = "";
		guardhead = "";
	}
}
