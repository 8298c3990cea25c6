/*
 * Builds and serves the app's gift catalogue. loadGifts reads sorted gift rows from the local
 * database into a display list and an id-keyed map, turning each row into a GiftBean whose cover
 * comes from disk, or from a loading placeholder that also starts a download. getGifts rebuilds
 * the catalogue after such a download was started, and asks the server to sync when fewer than two
 * gifts are listed. syncGifts saves newer gift details to the database and starts frame downloads.
 * getAnimation assembles frame animations from files on disk, and getCachedAnimation keeps them in
 * an LRU cache weighed by bitmap bytes. Ids 12 and 24 are built in code rather than read from the
 * database.
 */
package com.callavo.pigtv.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bag.GiftDao;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.download.GiftDownloadManager;
import com.callavo.pigtv.net.GiftRequest;
import com.callavo.pigtv.portal.transform.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GiftManager {

	/**
	 * Created lazily on the first getInstance call and then reused.
	 */
	private static GiftManager	       instance	     = null;

	/**
	 * Holds only gifts whose isshow flag is true, plus the optional red bag, in database order.
	 */
	private List<GiftBean>	           gifts;
	/**
	 * Holds every gift built from the database, keyed by id, shown or not; getPackageGifts also
	 * adds to it.
	 */
	private Map<Integer, GiftBean>      mapgifts;

	private String		   giftBasePath	= AppConfig.BASE_PATH + "gifts/";
	public boolean		   enabled	= true;
	/**
	 * False means createGiftBean found a missing cover and started its download, so the next
	 * getGifts call reloads the catalogue.
	 */
	private static boolean needsReload	= true;

	private LruCache<String, AnimationDrawable>	animationCache;

	private GiftManager() {
		// Capacity is an eighth of the maximum heap in bytes, e.g. a 256 MB heap gives 32 MB;
		// sizeOf also counts bytes, so the units match.
		final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8L);

		animationCache = new LruCache<String, AnimationDrawable>(cacheSize) {

			@Override
			protected int sizeOf(String key, AnimationDrawable drawable) {
				return calculateFrameBytes(key, drawable);
			}

			/**
			 * 计算gif帧序列占用的内存
			 *
			 * @param key
			 * 		gift的id
			 * @param drawable
			 * 		Drawable对象
			 * @return 帧序列的内存
			 */
			protected int calculateFrameBytes(String key, AnimationDrawable drawable) {
				int frameCount = drawable.getNumberOfFrames();
				int total = 0;
				for (int i = 0; i < frameCount; i++) {
					Drawable frame = drawable.getFrame(i);
					Bitmap bitmap = ((BitmapDrawable) frame).getBitmap();
					// A frame with no bitmap adds nothing to the entry's weight.
					if (bitmap != null) {
						total += bitmap.getByteCount();
					}
				}

				return total;
			}
		};

		// The catalogue is built once here; later rebuilds happen only through getGifts.
		loadGifts();
	}

	public static GiftManager getInstance() {
		if (instance == null) {
			instance = new GiftManager();
		}

		return instance;
	}

	/**
	 * 从数据库中读取礼物
	 */
	private void loadGifts() {
		List<GiftDao.GiftItem> giftItemlist = GiftDao.getSortedGifts(PigTvApp.getAppContext());
		// Fresh collections replace the old ones, so a map taken earlier from getGiftMap keeps its
		// old contents.
		gifts = new ArrayList<GiftBean>();
		mapgifts = new HashMap<Integer, GiftBean>();
		LogUtils.logInfo("GiftManager", "GiftManager gifts.size() : " + giftItemlist.size());
		LogUtils.logInfo("giftManager", enabled + "");
		// When the game-show flag and enabled are both set, the red bag goes first in the list and
		// under id 12 in the map, as two separate instances.
		if (ConfigSpHelper.getInstance().isGameShow() && enabled) {
			gifts.add(createRedBagGift());
			mapgifts.put(12, createRedBagGift());
		}
		for (int i = 0; i < giftItemlist.size(); i++) {
			GiftDao.GiftItem g = giftItemlist.get(i);
			// Null rows are skipped, and so are rows for which createGiftBean returns null because
			// their id is empty.
			if(g != null){
            	GiftBean giftBean = createGiftBean(g);
            	if(giftBean != null){
            		LogUtils.logInfo("GiftManager", "GiftManager gift  i  =  " + i);
            		// A later row with the same id replaces the earlier entry in the map, but both
            		// can still appear in the list.
            		mapgifts.put(Integer.valueOf(g.getGiftIdOrDefault()), giftBean);
            		if(giftBean.isshow())gifts.add(giftBean);
            	}
            }
		}
	}

	/**
	 * Built-in gift with id 24, made from constants and a bundled icon rather than a database row.
	 */
	public GiftBean createPigGift() {
		GiftBean dinner = new GiftBean();

		dinner.setName("小萌猪");
		dinner.setPrice(0);
		dinner.setId(24);
		dinner.setSkin(24);
		dinner.setCanShot(false);
		dinner.setGiftLevel(1);
		dinner.setAtype(9);
		dinner.setPings(0);
		dinner.setSings(0);
		dinner.setBings(0);
		dinner.setType(0);
		dinner.setGift_icon(PigTvApp.getAppContext().getResources().getDrawable(R.drawable.dinner_1));

		return dinner;
	}

	/**
	 * Built-in red-bag gift with id 12, made from constants and a bundled icon.
	 */
	private GiftBean createRedBagGift() {
		GiftBean dinner = new GiftBean();

		dinner.setName("红包");
		dinner.setPrice(0);
		dinner.setId(12);
		dinner.setSkin(12);
		dinner.setCanShot(false);
		dinner.setGiftLevel(1);
		dinner.setAtype(9);
		dinner.setPings(0);
		dinner.setSings(0);
		dinner.setBings(0);
		dinner.setType(0);
		dinner.setGift_icon(PigTvApp.getAppContext().getResources().getDrawable(R.mipmap.redbag_9));

		return dinner;
	}

	public GiftBean createGiftBean(GiftDao.GiftItem giftDetail) {
		GiftBean giftobj = new GiftBean();
		if(!StringUtils.isEmpty(giftDetail.getGiftIdOrDefault())){
		LogUtils.logInfo("GiftManager", "GiftManager giftDetail : " + giftDetail.toString());
		giftobj.setName(giftDetail.getName());
		// An empty price becomes 0; a non-numeric price makes Integer.valueOf throw
		// NumberFormatException.
		giftobj.setPrice(Integer.valueOf(StringUtils.isEmpty(giftDetail.getPrice()) ? "0" : giftDetail.getPrice()));
		giftobj.setId(Integer.valueOf(giftDetail.getGiftIdOrDefault()));
		// The row's type is used twice: a value of 1 marks the gift as shootable, and the raw
		// value becomes its level.
		giftobj.setCanShot(giftDetail.getType() == 1);
		giftobj.setGiftLevel(giftDetail.getType());
		giftobj.setAtype(giftDetail.getAttrType());
		giftobj.setPings(giftDetail.getPreviewImages());
		giftobj.setSings(giftDetail.getSmallImages());
		giftobj.setBings(giftDetail.getBigImages());
		// Type 0 marks a catalogue entry; getPackageGifts sets 1 on the copies it returns from the
		// bag.
		giftobj.setType(0);
		giftobj.setSkin(Integer.valueOf(giftDetail.getSkinOrDefault()));
		// For example, skin 5 and cover "c" give BASE_PATH + "gifts/5/c.png".
		String coverPath = giftBasePath + giftobj.getSkin() + "/";
		String cover = giftDetail.cover;
		String path = coverPath + cover + ".png";
		LogUtils.logInfo("GiftManager", "GiftManager  coverPath  :  " + path);
		Drawable drawable;
		if (new File(path).exists()) {
			LogUtils.logInfo("GiftManager", "GiftManager  coverPath exists :  " + path);
			drawable = BitmapUtil.loadDrawable(coverPath + cover + ".png");
		} else {
			LogUtils.logInfo("GiftManager", "GiftManager  coverPath !exists :  " + path);
			drawable = PigTvApp.getAppContext().getResources().getDrawable(R.mipmap.loading);
			GiftDownloadManager.getInstance(PigTvApp.getAppContext()).startDownload(giftDetail);
			// Setting the flag makes the next getGifts call rebuild the catalogue, so the cover is
			// looked up again, and the download restarted, until the file exists.
			needsReload = false;
		}
		giftobj.setGift_icon(drawable);
		giftobj.setIsshow(giftDetail.isShow());
		}else{
			giftobj = null;
		}
		return giftobj;
	}

	//*****************************1.获取包裹中礼物 **************************//
	public CopyOnWriteArrayList<GiftBean> getPackageGifts() {

		// A new list is built on each call, holding only the user's bag items.
		CopyOnWriteArrayList<GiftBean> gifts = new CopyOnWriteArrayList<GiftBean>();
		//获取包裹中的数据
		List<GiftDao.GiftItem> packages = GiftDao.getPackageGifts(PigTvApp.getAppContext(), UserSession.uid);
		LogUtils.logInfo("GiftManager", "GiftManager  packages.size()  :  " + packages.size());
		for (int i = 0; i < packages.size(); i++) {
			int giftTypeId = Integer.valueOf(packages.get(i).getGiftIdOrDefault());//获取gift_id
        	// Bag entries for id 24 use the built-in gift rather than the map or the database.
        	if(giftTypeId == 24){
        		GiftBean giftpig = createPigGift();
				giftpig.setP_number(packages.get(i).getCount());
				giftpig.setType(1);
				gifts.add(giftpig);
        	}else if (mapgifts.containsKey(giftTypeId)) { //判断map中是否存在gift_id
				if (packages.get(i).getCount() > 0) {//判断用户是否持有礼物
					// The map entry is copied, so setting the quantity and type does not change
					// the shared catalogue entry.
					GiftBean packgift = mapgifts.get(giftTypeId).copy();
					packgift.setP_number(packages.get(i).getCount());
					packgift.setType(1);
					gifts.add(packgift);
				}
			} else { //查询本地数据库，是否存在该礼物
				// For an id not yet in the map, the row is read from the database, its bean is
				// cached in the map, and a copy with the bag quantity is returned.
				GiftDao.GiftItem giftDetail = GiftDao.getGift(PigTvApp.getAppContext(), giftTypeId + "");
				if (giftDetail != null) {
				GiftBean addgift = createGiftBean(giftDetail);
				if(addgift != null){
					// The map receives a copy taken before the quantity and type are set, so the
					// cached entry carries no bag count.
					mapgifts.put(addgift.getId(), addgift.copy());
					addgift.setP_number(packages.get(i).getCount());
					addgift.setType(1);
					gifts.add(addgift.copy());
				}	
				}
			}
		}

		return gifts;
	}

	public List<GiftBean> getGifts() {
		// The flag is reset before the reload; loadGifts clears it again if a cover is still
		// missing.
		if (!needsReload) {
			needsReload = true;
			loadGifts();
		}

		// The sync writes its results to the database, not to this list, so only a later reload
		// shows them.
		if (gifts == null || gifts.size() < 2) {
			syncGifts();
		}

		return gifts;
	}

	public Map<Integer, GiftBean> getGiftMap(){
		LogUtils.logInfo("LiveInFragment", "giftView giftMap.size() = " + mapgifts.size());
		// Returns the live map, so a caller's changes affect the catalogue.
		return mapgifts;
	}

	/**
	 * 同步服务端礼物，若有版本更新则下载
	 */
	private void syncGifts() {
		LocalDataStore.getInstance().saveGiftVersion("0");
		GiftRequest.getGiftListRequest(PigTvApp.getAppContext(), new GiftRequest.CallBack() {
			@Override
			public void success(Object code, Object data) {
				// A true code means data holds the server's list of gift rows.
				if ((boolean) code) {
					List<GiftDao.GiftItem> giftList = (List<GiftDao.GiftItem>) data;

					for (int i = 0; i < giftList.size(); i++) {
						final GiftDao.GiftItem gift = giftList.get(i);

						LogUtils.logInfo("GiftService",
								"GiftService  compare gift  :  " + gift.getGiftIdOrDefault());

						int curVer = GiftDao.getGiftVersion(PigTvApp.getAppContext(), gift.giftId);

						LogUtils.logInfo("GiftService",
								"GiftService  compare curVer  :  " + curVer + "   and gift ver  :  " + gift.version);

						// Details are fetched only when the local version is older, e.g. local 3
						// and server 4 triggers a fetch, while 4 and 4 does not.
						if (curVer < gift.version) {
							GiftRequest.getGiftDetailRequest(gift.giftId, new GiftRequest.CallBack() {
								@Override
								public void success(Object code, Object data) {
									if (data != null) {
										GiftDao.GiftItem giftMes = (GiftDao.GiftItem) data;
										// The stored server version is read before saveGift
										// overwrites the row, so the check below compares the old
										// value with the new one.
										int serverVersion = GiftDao.getServerVersion(PigTvApp.getAppContext(),
												giftMes.giftId);

										GiftDao.saveGift(PigTvApp.getAppContext(), giftMes);

										// Frames are downloaded only for gifts whose id equals
										// their skin and whose server version went up.
										if (giftMes.getGiftIdOrDefault().equals(giftMes.getSkinOrDefault()) &&
												serverVersion < giftMes.serverVersion) {
											GiftDownloadManager.getInstance(PigTvApp.getAppContext()).startDownload(giftMes);
										}
									}
								}

								@Override
								public void error(int stateCode) {

								}

								@Override
								public void neterror(int stateCode, String error) {
								}
							});
						}
					}
				}
			}

			// Request failures are ignored, leaving the database and catalogue unchanged.
			@Override
			public void error(int stateCode) {

			}

			@Override
			public void neterror(int stateCode, String error) {
			}
		});
	}

	//*****************************************2.1礼物动画********************************************//

	/**
	 * 获取收到礼物时的序列帧动画
	 *
	 * @param giftId
	 * 		礼物ID
	 * @return 序列帧动画
	 */
	public AnimationDrawable getAnimation(String giftId) {
		AnimationDrawable animation = null;
		// Ids 24 and 12 always use bundled animations, never files on disk.
		if(giftId.equals("24")){
			animation = getDefaultAnimation("24");
		}else if(giftId.equals("12")){
			animation = getDefaultAnimation("12");
		}else{
		// 查询本地数据库
		GiftDao.GiftItem gift = GiftDao.getGift(PigTvApp.getAppContext(), giftId);
		if (gift != null) {
			// 获取礼物的序列帧动画路径
			String skin = gift.getSkinOrDefault();

			// 生成动画图片
			animation = new AnimationDrawable();
			// The animation loops rather than stopping after one pass.
			animation.setOneShot(false);

			String fullSkinPath = AppConfig.BASE_PATH + "gifts/" + skin + "/";//动画图片地址

			int small_images = gift.getSmallImages();
			// The duration is split evenly over the frames, e.g. 2.0 seconds over 20 frames gives
			// 100 ms per frame.
			float duration = gift.getDuration();

			// 每帧的时长(全部时长除以总帧数)
			int frameDuration = (int) ((1000 * duration) / small_images);

			// Frame files are numbered from 1, as s_<skin>_<n>.png inside the skin folder.
			for (int f = 1; f <= small_images; f++) {
				String framePath = fullSkinPath + "s_" + skin + "_" + f + ".png";
				// 检查本地文件是否存在
				File file = new File(framePath);
				if (!file.exists()) {
					LogUtils.logInfo("GiftManager", "GiftManager  !file.exists() :  " + framePath);

					// 不存在，则启动下载该礼物
					GiftDownloadManager.getInstance(PigTvApp.getAppContext()).startDownload(gift);

					// The first missing file starts a download and ends the loop, keeping the
					// frames already added; if frame 3 is missing, frames 1 and 2 make up the
					// animation.
					break;
				}

				// 加载图片文件
				Drawable fileDrawable = BitmapUtil.loadDrawable(framePath);
				animation.addFrame(fileDrawable, frameDuration);
			}
			
			// Only when not even the first frame exists is the bundled loading animation used,
			// since this id is neither 12 nor 24.
			if (animation.getNumberOfFrames() == 0) {
				// 加载默认的礼物动画
				animation = getDefaultAnimation(giftId);
			}
		} else {
			// An unknown id starts a server sync and returns null.
			syncGifts();
		}
	}

		return animation;
	}

	/**
	 * 获取默认礼物的序列帧
	 *
	 * @param giftId
	 * 		礼物ID
	 * @return 序列帧动画
	 */
	private AnimationDrawable getDefaultAnimation(String giftId) {
		AnimationDrawable animation = null;
		switch (Integer.valueOf(giftId)) {
			case 12:
				animation = (AnimationDrawable) PigTvApp.getAppContext().getResources().getDrawable(R.drawable.anim_redbag);
				break;
			case 24:
				animation = (AnimationDrawable) PigTvApp.getAppContext().getResources().getDrawable(R.drawable.gift_brush);
				break;
			default:
				animation = (AnimationDrawable) PigTvApp.getAppContext().getResources().getDrawable(R.drawable.gift_loading);
				break;
		}

		// Bundled animations are made to loop whatever their resource defines.
		animation.setOneShot(false);

		return animation;
	}

	//*****************************2.2礼物图标********************************************//
	public String getCoverPath(String giftId) {
		// Returns null for an unknown id; the file at the built path is not checked to exist.
		GiftDao.GiftItem gift = GiftDao.getGift(PigTvApp.getAppContext(), giftId);

		String result = null;

		if (gift != null) {
			String skin = gift.getSkinOrDefault();//序列帧文件夹
			String cover = gift.getCover();//封面文件名

			result = AppConfig.BASE_PATH + "gifts/" + skin + "/" + cover + ".png";
		}

		return result;
	}

	public Drawable getGiftIcon(String giftId) {
		Drawable giftIcon;
		// Unlike createGiftBean, a missing cover here only shows the placeholder and starts no
		// download.
		if (giftId.equals("24")) {
			giftIcon = PigTvApp.getAppContext().getResources().getDrawable(R.drawable.dinner_1);
		} else {
			GiftDao.GiftItem gift = GiftDao.getGift(PigTvApp.getAppContext(), giftId);
			if (gift == null) {
				giftIcon = PigTvApp.getAppContext().getResources().getDrawable(R.mipmap.loading);
			} else {
				String skin = gift.getSkinOrDefault();//序列帧文件夹
				String cover = gift.getCover();//封面文件名
				String path = AppConfig.BASE_PATH + "gifts/" + skin + "/" + cover + ".png";
				Drawable drawable;
				if (new File(path).exists()) {
					LogUtils.logInfo("GiftManager", "GiftManager  coverPath exists :  " + path);
					drawable = BitmapUtil.loadDrawable(path);
				} else {
					LogUtils.logInfo("GiftManager", "GiftManager  coverPath !exists :  " + path);
					drawable = PigTvApp.getAppContext().getResources().getDrawable(R.mipmap.loading);
				}
				giftIcon = drawable;
			}
		}
		return giftIcon;

	}

	public AnimationDrawable getCachedAnimation(String giftId) {
		// A hit returns the same drawable instance to every caller.
		AnimationDrawable animation = animationCache.get(giftId);

		if (animation == null) {
			animation = getAnimation(giftId);

			// Null results are not cached, so the next call builds the animation again, for
			// example after the frame download has finished.
			if (giftId != null && animation != null) {
				animationCache.put(giftId, animation);
			}
		}

		return animation;
	}
}
