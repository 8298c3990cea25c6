/*
 * Holds the server addresses and the relative endpoint paths that network code joins to a base
 * URL. Hosts are chosen once in the static initializer from AppConfig.testMode. Then BASE_URL and
 * IM_URL are computed, along with the two order URLs declared after that block. getBaseURL,
 * getIMURL and getUploadZone read LOCAL_DEBUG and the host fields again on every call, so they
 * follow later changes and the fields fixed at class load do not. getIp swaps a host for an
 * address from the app's HttpDns service, falling back to the input.
 */
package com.callavo.pigtv.net;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;

import java.net.URI;

public final class Api {

	/**
	 * Not final, so it can be switched at runtime. Only the three getter methods see such a
	 * switch; BASE_URL, IM_URL, API_ORDERNO and GETORDERMESSAGE_URL keep whatever the class saw
	 * when it was loaded.
	 */
	public static boolean LOCAL_DEBUG = false;
	/**
	 * Returned unchanged by getBaseURL in local debug, so it must already carry scheme, port and
	 * trailing slash, because endpoint paths are appended directly to it. Its host-and-port part
	 * also feeds getUploadZone.
	 */
	public static String DEBUG_BASE_HOST = "http://192.168.1.10:8080/api/";
	public static String DEBUG_IM_HOST = "http://web.live.example:8000/";
	/**
	 * Final, unlike the host fields around it, so its value cannot be changed at runtime.
	 */
	public static final boolean USE_IP = false;
	public static String BASE_IP = "";
	public static String IM_IP = "";
	/**
	 * The static initializer reassigns both hosts in each branch, so editing these initial values
	 * changes none of the computed URLs; the static block is the place to change hosts.
	 */
	public static String BASE_HOST = "api.live.example";
	public static String IM_HOST = "web.live.example";
	/**
	 * A snapshot taken during class initialization; code that must follow LOCAL_DEBUG or host
	 * changes should call getBaseURL instead.
	 */
	public static String BASE_URL;// 基础接口
	public static String IM_URL;// 聊天服务器地址
	/**
	 * A full address used as is; unlike the paths below, it must not be prefixed with the base
	 * URL.
	 */
	public static final String WEIXIN_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";
	/**
	 * The relative paths from here on are meant to be appended to getBaseURL(), which ends in a
	 * slash, as AuthRequest does with API_AUTHEN and API_GETAUTHEN.
	 */
	public static final String API_VISITOR_TOKEN = "user/tokenWithFlavor";
	public static final String login = "auth/login";// 登录
	public static final String forget_password = "";// 忘记密码
	public static final String API_REGISTER = "auth/regist";// 注册
	public static final String MAIN_GUIDE = "main/guide";
	public static final String API_DELETE_PHOTO = "user/photo/delete";
	public static final String API_UPDATE_PHOTO = "user/photo/upload";
    public static final String API_REPORT_PHOTO = "user/photo/report";
	public static final String API_XIAOZHU_AUTH = "user/xzauth";
	public static final String API_GET_XZ_AUTH_INFO = "user/getXzAuthInfo";
	public static final String API_CANCEL_XIAOZHU_AUTH = "/user/cannelXzAuth";
	public static final String API_CHECK_XZ_AUTH_NAME = "user/nickname/isuse";
	public static final String API_AUTH_TOKEN_LOGIN = "auth/tokenlogin";
	public static final String API_LOGIN_CODE = "auth/logincode";
	public static final String API_SEND_CODE = "auth/sendcode";// 发送验证码
	public static final String API_AUTH_REGIST = "auth/regist.php";
	public static final String API_AUTH_THIRD_LOGIN = "auth/loginThird";
	public static final String API_AUTH_LOGIN = "auth/login.php";// 登录
	public static final String API_USERDATA = "user/userdata/v1";// 个人信息
	public static final String API_USER_USERCARD = "user/usercard/v1";// 用户名片
	public static final String API_USER_EXCHANGELIST = "user/exchangelist";// 红包兑换记录
	public static final String API_GUIDE_TASKSTATE = "task/phase1";    //新手任务状态
	public static final String API_SYS_MSG = "main/sys/msg";// 系统消息
	public static final String API_MODIFY_NICKNAME = "user/nickname";// 修改昵称
	public static final String API_MODIFY_SIGNATURE = "user/signature";// 修改个性签名
	public static final String API_HOME_HOT = "room/livelist/v170407";
	public static final String API_FEED_GET_REWARD = "feed/getreward";  //圈子领取奖励
	public static final String API_FEED_REWARD_INFO = "feed/rewardinfo";// 奖励信息
	public static final String API_QUERY_USER_FEED = "feed/user";//查询用户动态
	public static final String API_FEED_REPORT = "feed/report";  //举报
	public static final String API_FEED_FOLLOW = "feed/follow"; // 关注
	public static final String API_FEED_DEL = "feed/delete"; // 删除
	public static final String API_GET_WELFARE_GIFT = "newtask/getaward"; //领取新手福利
	public static final String API_WELFARE_CENTER_LIST = "newtask/list"; //福利中心列表

	public static final String API_HOME_SQUARE = "room/livelist/homesquare/app";// 广场
	public static final String API_TODAY_RECOMMAND = "room/livelist/recommand/today"; //今日推荐
	public static final String API_NEW_TODAY_RECOMMAND = "room/livelist/recommand/today/v170531";//今日推荐
	public static final String API_HOME_BEST_NEW_COMER = "room/bestnewcomer";// 最佳新人
	public static final String API_HOME_PKING = "pk/pkanchor";// PK
	public static final String API_BACKGROUND = "room/switch";  //背景图
	public static final String API_H5_GAME_LIST = "game/h5list";//H5游戏
	public static final String API_VIP_LIST = "vip/list";  //贵族列表
	public static final String API_MALL_BUY_VIP = "mall/buy/VIP"; //贵族开通接口
	public static final String API_MODIFY_FANS = "user/fans";
	public static final String API_MODIFY_HEADIMG = "user/headimg";// 修改头像
	public static final String API_MODIFY_SEX = "user/sex";// 修改性别
	public static final String API_CHANGE_PUSHSTATUS = "user/pushswitch";// 推送
	public static final String API_USER_EXCHANGE = "user/exchange";// 兑换
	public static final String API_MY_WHEATQUERT_MONTH = "user/getLivedTimeSumary";// 月收益查询
	public static final String API_UNSET_BLACK = "room/unsetblack"; // 取消拉黑
	public static final String API_FEEDBACK = "main/feedback";// 反馈
	public static final String API_RESET_PWORD = "auth/resetpword"; // 重置密码
	public static final String API_BINDMOBILE = "user/bindmobile"; // 绑定手机号
	public static final String API_SINA_WB_VERIFIED = "user/bindWeiboVrified"; // 绑定微博认证
	public static final String API_SINA_WB_UNVERIFIED = "user/unbindWeiboVrified"; // 解绑微博认证
	public static final String API_IS_FAN = "user/isfan"; //是否关注
	public static final String API_VIP_SEARCH = "vip/getendtime"; //查询vip剩余天数
	public static final String API_MYCH_LIST = "badge/list"; //我的徽章
	public static final String API_DELFANS = "user/delfans"; // 取消关注
	public static final String API_SEARCH_ALL = "search/all"; //搜索接口
	public static final String API_GET_FOLLOWS = "room/getfollows"; //关注列表
	public static final String API_GET_ALL_AUDIENCE = "/room/allAudience"; //获取全部观众列表
	public static final String API_SEARCH_RECOMMEND = "/room/getrecommend"; //获取在线推荐列表

    public static final String APT_ACTIVATION_CODE = "actcode/check";//贵族公告检查是否需要填写开通码
    public static final String APT_VIP_SEAT = "mall/switch";

    public static final String UPLOAD_IDCARD_URL = "upload/authenpic";// 上传身份证正反面
	public static final String UPLOAD_XZ_AUTH_IMAGE = "upload/xzAuthpic";// 上传认证图片
	/**
	 * Holds the same path as UPLOAD_XZ_AUTH_IMAGE, so changing one without the other sends the two
	 * callers to different endpoints.
	 */
	public static final String API_XZ_AUTH_UPLOAD_PIC = "upload/xzAuthpic";// 上传认证图片
	public static final String PAY_ACCOUNT = "user/payaccount";// 获取开户账号
	public static final String API_AUTHEN = "user/authen"; // 认证
	public static final String API_GETAUTHEN = "user/getauthen"; // 认证
	public static final String API_PAYLIST = "user/paylist"; // 支付列表
	public static final String API_TXLIST = "user/txlist";// 提现记录
	public final static String API_GET_ANCHORS_BY_TAGID = "room/getUserListByTid";

	// live
	public static final String API_SHARE_ROOM = "share/room";// 分享直播间
	public static final String API_PRI_MSG_SWITCH = "/social/privatemsg/switch";// 私信开关
	public static final String API_SEND_PRI_MSG = "social/sendprivatemsg";//发送私信
	public static final String API_LIVE_HOT = "room/hotlist"; // 潮流列表
	public static final String API_NEARBY_ANCHOR = "room/getUserListByProvinceOrCity"; //附近主播
	public static final String API_LIVE_LIST = "room/livelist"; // 直播列表
	public static final String API_PKING_LIST = "pk/pklist"; // 正在PK列表
	public static final String API_PKLOG_LIST = "pk/historylist"; // PK战记
	public static final String API_PHONE_LIST = "room/mobileList";
	public static final String API_REPORT = "live/report"; // 举报
	public static final String API_ENTER_ROOM_NEW = "room/enter"; // 进直播间
	public static final String API_POCKET_VIDEO = "video/myvideolist"; // 我的视频
	public static final String APT_ACT_ROOM_NEW_USER = "room/specroom"; // 活动房间
	public static final String API_EVENT_CON = "activitiesmode/amvalue"; // 获取活动累计消费
	public static final String OPEN_BOX = "activitiesmode/acceptprize"; // 开启宝箱
	public static final String API_SUPLIST = "user/suplist";// 守护列表
	public static final String API_CONFIRM_PRICE = "vip/confirmfee"; // 确认价格
	public static final String API_BUY_VIP = "vip/buy"; // 购买VIP
	public static final String API_ROOM_CONF = "room/conf"; // 房间配置
	public static final String API_ROOM_HORN = "room/horn"; // 喇叭
	public static final String API_USER_TIXIAN = "user/tixian";// 提现
	public static final String API_WITHDRAW = "user/withdraw";// 提现
	public static final String API_USER_FOLLOWS = "user/follows"; // 个人关注列表
	public static final String API_MY_FOLLOWS = "user/centerfols"; // 我的关注
	public static final String API_NEW_HOT_RECOMMAND_LIST = "room/livelist/more"; // 更多直播列表
	public static final String API_NEW_PKING_LIST = "pk/pkanchor/more"; // 更多PK
	public static final String API_NEW_TODAY_RECOMMAND_LIST = "room/livelist/recommand/today/more"; // 更多今日推荐
	public static final String API_NEW_BEST_COMER_LIST = "room/bestnewcomer/more"; // 更多最佳新人

	public static final String API_CHECK_ENVELOPE = "live/checktriedenvelopelist";// 轮询获取可试用红包列表
	public static final String API_SEND_ENVELOPE = "live/sendenvelope";// 发红包
	public static final String API_TRY_ENVELOPE = "live/tryenvelope";// 试用红包
	public static final String API_TRY_ENVELOPE_LIST = "live/getenvelopelist";// 试用红包列表

	public static final String API_CHECK_UPDATE = "version/android"; // 检查更新
	public static final String API_APP_LOGS = "main/applogs"; // 上传日志
	public static final String API_CHECK_2ND_STREAM = "room/check2ndStream"; // 检查是否有2路流
	public static final String API_PAY_WAY = "pay/pig/and/getoptions"; // 支付方式

	public static final String API_ALI_PAY = "/pay/pig/and/alipay"; // 阿里pay
	public static final String API_WX_PAY = "pay/pig/and/wxpay"; // 微信pay
	public static final String API_KUAI_PAY = "pay/pig/and/kuaipay"; // 快钱pay
	public static final String API_IAP_PAY = "pay/pig/and/iapppay";
	public static final String API_YSDK_MIDAS_QUERY_BALANCE = "midas/pay";
	public static final String API_BASE_CONF = "main/baseConf"; // 支付配置信息

	public static final String API_KUAI_PAY_NEW = "pay/pig/and/kuaipay/gift"; // 快钱新

	public static final String API_ALI_PAY_VIP_SEAT = "pay/pig/and/alipay/gift"; // 座驾和守护用支付包支付

	public static final String API_LIVING_USER_INFO = "room/userinfoinroom";// 直播间用户信息
	public static final String API_LIVING_ANCHOR_MANAGE = "live/anchormanage";// 主播 禁言， 踢人， 设为房管
	public static final String API_LIVING_SILENT = "live/silent";// 禁言
	public static final String API_LIVING_OPEN_ROOM = "live/openroom";// 房间开播
	public static final String API_LIVING_CLOSE_ROOM = "live/closeroom";// 房间关闭
	public static final String API_LIVING_KICK = "live/kick";// 房间踢人
	public static final String API_LIVING_BAN_ACCOUNT = "admin/updateUserAccountStatus";// 封号
	public static final String API_LIVE_INVITE = "live/liveinvite";// 连麦邀请
	public static final String API_LIVE_ASK_INVITE = "live/liveackinvite";// 回应连麦邀请
	public static final String API_LIVE_QINIU_ROOMTOKEN = "live/livegetroomtoken";// 获取七牛房间token
	public static final String API_CONSUMER_QUERIES_COUNT = "user/getConBillSumaryByDate";// 月消费统计查询
	public static final String API_GIFT_COUNT = "user/getRecBillSumaryByDate";// 月收统计查询
	public static final String API_CONSUMER_QUERIES_COUNT_LIST = "user/getConBillListByDate";// 月消费统计列表
	public static final String API_GIFT_RECORD_LIST = "user/getRecBillListByDate";// 月收统计record列表
	public static final String API_MALL_GETMYPROPS = "mall/getMyProps";// 查询我的背包
	public static final String API_LIVING_CLOSE_LIVING = "live/closeliving"; //关播接口
	public static final String API_MY_WHEATQUERT_MONTH_LIST = "user/getLivedTimeList";// 月收益查询列表

	public static final String API_MAIN_BANNERS = "main/banners";
	public static final String API_MAIN_QUICK_ENTRY = "main/uplist";

	/**
	 * Full page addresses, not relative to the API base, so they are not affected by test mode or
	 * LOCAL_DEBUG.
	 */
	public static final String API_RULES = "http://www.live.example/rules/rules.html";// 规则
	public static final String Api_protocol = "http://www.live.example/rules/protocol.html";// 用户协议

	public static final String API_GAME_LIST = "game/list"; // 游戏列表
	public static final String API_GAME_SIGNATURE = "game/signature"; // 游戏签名
	public static final String API_GAME_SMASHEGG = "game/smashedEgg"; // 砸蛋
	public static final String API_GAME_DRAWING_RECORD = "game/bet/getBetRecord"; // 下注记录
	public static final String API_GAME_ROULETTE_INFO = "/game/rouletteInfo"; // 轮盘信息
	public static final String API_GAME_ROULETTE_OFF = "/game/rouletteOff"; // 关闭轮盘
	public static final String API_FOUNDS_INFO = "game/fundinfo"; // 基金信息
	public static final String API_BUY_FOUNDS = "game/buyfund"; // 购买基金
	public static final String API_TAKE_TODAY_FUNDS = "game/taketodayfund"; // 领取今日基金
	public static final String API_GIFT_LIST = "config/giftlist/v1"; // 礼物列表
	public static final String API_GIFT_DATA = "config/giftinfo"; // 礼物信息
	public static final String API_ACTIVITIES_PRIZE_RANK = "activitiesmode/am3rank"; // 开宝箱进度列表
	public static final String API_TOKEN_QINIU = "token/qiniu"; // 获取七牛token
	public static final String API_EGG_FRENZY = "game/gettopprize"; // 砸金蛋
	public static final String API_ROOM_SETBLACK = "room/setblack"; // 拉黑
	/**
	 * Same path as API_UNSET_BLACK; both constants point at one endpoint.
	 */
	public static final String API_ROOM_UNSETBLACK = "room/unsetblack"; // 取消拉黑
	public static final String API_ROOM_GETBLACKLIST = "room/getblacklist"; // 获取黑名单
	public static final String API_ROOM_GETRECOMMENT_FOREGIST = "room/getrecomment/foRegist"; // 注册页面推荐
	public static final String API_GETRECOMMENT_NEW = "room/getrecomment/new"; // 推荐
	public static final String API_MALL_CAR_LIST = "mall/car/list"; // 座驾列表
	public static final String API_MALL_CAR_LIST_NEW = "mall/car/list/new"; // 座驾新列表
	public static final String API_MALL_PROP_LIST = "mall/props/list"; // 道具列表
	public static final String API_MALL_PRICE = "mall/getprice"; // 所有开通的价格

    public static final String API_MALL_BUY_CAR = "mall/buy/car"; // 座驾购买接口
	public static final String API_MALL_BUY_PROPS = "mall/buy/props"; // 道具购买接口
    public static final String API_MALL_BUY_GUARD = "mall/buy/Guard"; // 守护购买接口


	public static final String API_PK_INFO = "pk/getPkInfo"; // pk详情
	public static final String API_PK_START_LIST = "pk/invitelist"; // pk 列表
	public static final String API_PK_CANCLE = "pk/invite/cancel"; // 取消pk邀请
	public static final String API_PK_AGREE = "pk/accept"; // 接受pk
	public static final String API_PK_UNBAN = "pk/unbanUid"; // 解封
	public static final String API_PK_GET_BAN_INFO = "pk/getBanInfoByUid"; // 查看封号信息
	public static final String API_GUIDE_lISTNEW = "task/listNew"; // 新手任务列表
	public static final String API_GUIDE_lISTNEWPUB = "task/listNewpub"; // 新手任务列表
	public static final String API_TASK_TAKE_RESIGN_IN = "task/resign_take"; // 领取补签
	public static final String API_TASK_SUMMARY = "task/summary"; // 任务总的活跃度
	public static final String API_NEW_QIAODAO = "task/sign_take/new"; // 领取签到返回信息

	public static final String API_ZHOUXIN_PERSON = "room/zhouxing/person";

	public static final String API_TASK_LIST = "task/list"; // 任务信息(每日,每周)
	public static final String API_TASK_COMMIT = "task/commit"; // 提交任务


    public static final String API_UPDATA_USER_CITY = "user/updcity"; // 修改用户城市
    public static final String API_UPDATE_USER_CONSTELLATION = "user/updConstellation"; // 修改用户星座
    public static final String API_UPDATE_USER_HOBBY = "user/updHobby"; // 修改用户爱好
    public static final String API_EXCHANGE_CONFIG = "user/exchangeconfig"; //获取兑换配置

    public static final String API_GET_GUILD_INFO = "union/getUnionInfo";//获取公会信息
    public static final String API_JOIN_GUILD = "union/joinUnion";//申请加入公会


    public static final String API_ANCHOR_TAG_LIST = "room/tagList";//主播标签

    //现场直播
    public static final String API_LIVING_BANANER = "/main/banners/activity/center"; //现场直播 banner



	public static final String API_VIP_LIST_NEW = "vip/list/new";  //贵族新列表接口

	public static final String API_IOS_SHOW = "main/iosshow";

	//邀请奖励
	public static final String API_INVITE_INFO = "activity/getUserInvite";
	public static final String API_INVITE_REWARD = "activity/userInvite/reward";
	public static final String API_INVITE_USERREWARD = "activity/userInvite/getUserReward";


	public static final String API_SWITCH_CHACT = "activity/switchact";// 获取活动开关
	public static final String API_SWITHENVELOPE = "activity/swithenvelope";// 获取活动开关
	public static final String API_SWITH_520 = "activity/swith520";// 获取活动开关

	//小视频
	public static final String API_SV_ACTIVITY_INFO = ""; //活动详情
	public static final String API_SV_ACTIVITY_VIDEO_LIST = ""; //活动视频列表
	public static final String API_SV_VIDEO_DELETE_BY_ID = ""; //id删除视频
	public static final String API_SV_PLAY_ROOM_INFO = "video/view"; //播放界面, 返回视频信息
	public static final String API_SV_PLAY_COUNT = ""; //播放计数

	public static final String API_SV_LATEST = "video/newlist"; //小视频最新
	public static final String API_SV_CONF = "video/conf"; //小视频配置
	public static final String API_SV_GET_RECORD_MUSICTYPE = "video/getmusictypelist"; //录制界面-音乐类型列表接口
	public static final String API_SV_GET_RECORD_TYPE_MUSICLIST = "video/getmusictlistbytype"; //录制界面-类型下歌曲列表接口
	public static final String API_SV_RECOMMED_LIST = "video/recommendlist"; //录制界面-推荐视频列表
	public static final String API_SV_MICRO_VIDEO_HALL_ATTENTION = "video/mylist"; //我的小视频
	public static final String API_SV_MICRO_VIDEO_COMMENT = "video/commentList"; //小视频评论列表
	public static final String API_SV_VIDEO_SEND_COMMENT = "video/comment"; //小视频发表评论
	public static final String API_SV_VIDEO_LIKE = "video/laud"; //点赞
	/**
	 * Same path as API_USER_FOLLOWS.
	 */
	public static final String API_SV_VIDEO_FOLLOW = "user/follows"; //关注
	public static final String API_SV_VIDEO_SHARE = "video/share"; //分享
	public static final String API_SV_PUBLISH = "video/publish"; //发表
	/**
	 * Same path as API_SV_LATEST.
	 */
	public static final String API_SV_NEWS_LIST = "video/newlist"; //小视频最新
	public static final String API_SV_UPLOAD_SUC_NOTIFY = "video/notify"; //视频上传完成通知


	public static final String API_ACT_ROOM_ACT_INFO = "actroom/actinfo";
	public static final String API_ACT_ROOM_ACT_STAR = "actroom/actrankanchor";
	public static final String API_ACT_ROOM_ACT_QUEUE = "actroom/actqueue";
	public static final String API_ACT_ROOM_ACT_RANK = "actroom/actrank";
	public static final String API_ACT_SLIDING_MENU = "room/getrecanchors";

    // 通过HttpDns解析域名, 失败时返回原域名
    public static String getIp(String url) {
        // Starts empty, so the isEmpty branch below always runs and performs the lookup; the first
        // log line records that empty starting value.
        String ip = "";
        try {
            LogUtils.logInfo("pig_alidns", "getIpByHost : " + ip);
            if (StringUtils.isEmpty(ip)) {
                // Set on the shared service from PigTvApp before every lookup, so it applies to
                // all callers of that service, not just this one.
                PigTvApp.getHttpDnsService().setExpiredIPEnabled(true);
                // The asynchronous lookup does not wait for resolution; whatever it hands back
                // right now decides whether the host is replaced.
                ip = PigTvApp.getHttpDnsService().getIpByHostAsync(url);
            }

            LogUtils.logInfo("pig_alidns", "getIpByHostAsync : " + ip);
            // A non-empty answer replaces the input. An empty one leaves url as passed in, so the
            // caller always gets either an address or its own host back.
            if (!StringUtils.isEmpty(ip)) {
                url = ip;
            } else {
                KeyboardUtils.log("net_dns", "解析域名无返回IP");
            }
        } catch (Exception e) {
            KeyboardUtils.log("net_dns", "解析域名异常 : " + e.getMessage());
            e.printStackTrace();
        }
        return url;
    }

	public static String getBaseURL() {
		if (LOCAL_DEBUG) {
			return DEBUG_BASE_HOST;
		}else{
    		String url = "";
				// The port is fixed in code; only the host varies between test and production.
				url = "https://" + BASE_HOST + ":10000/";
			return url;
		}
	}

	/**
	 * Picks the Qiniu upload zone. In local debug it builds a one-host zone from the debug server,
	 * and otherwise it returns the library's predefined zone1.
	 */
	public static Zone getUploadZone() {
		if (LOCAL_DEBUG) {
			// 上传日志的服务器不在本地
			com.qiniu.android.collect.Config.isUpload = false;
			// Turns off Qiniu's collect upload, a library-wide flag that stays false after this
			// call. getAuthority keeps only the host and port of DEBUG_BASE_HOST and drops scheme
			// and path, as a zone host list entry needs.
			return new FixedZone(new String[]{URI.create(DEBUG_BASE_HOST).getAuthority()});
		}
		return FixedZone.zone1;
	}

	/**
	 * Same shape as getBaseURL, but uses IM_HOST and port 8000, or DEBUG_IM_HOST unchanged in
	 * local debug.
	 */
	public static String getIMURL() {
		if (LOCAL_DEBUG) {
			return DEBUG_IM_HOST;
		}else{
			String url = "";
			url = "https://" + IM_HOST + ":8000/";
			return url;
		}
	}
	
	static {
		// Static parts run in source order: the field initializers above run first, then this
		// block overwrites both hosts, then the URL fields below it see the chosen hosts.
		if (AppConfig.testMode) {
			BASE_HOST = "api-test.live.example";
			IM_HOST = "web-test.live.example";
		} else {
			BASE_HOST = "api.live.example";
			IM_HOST = "web.live.example";
		}
		// These must come after the host assignment; computed earlier, they would use the initial
		// field values instead of the test-mode choice.
		BASE_URL = getBaseURL();
		IM_URL = getIMURL();
	}

	//获取订单号
	public final static String API_ORDERNO = getBaseURL()+"/pay/orderno";
	/**
	 * Fixed at class load in the same way as API_ORDERNO.
	 */
	public final static String GETORDERMESSAGE_URL = getBaseURL()+"/pay/ipaynow";

}
