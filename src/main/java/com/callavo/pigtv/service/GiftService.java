/*
 * On each start, requests the gift list and the badges. Each gift whose listed version is newer
 * than the locally stored one has its detail fetched and saved through GiftDao. When the item's id
 * equals its skin value and its server version has risen, its assets are downloaded through
 * GiftDownloadManager. Only the success path of the list request stops the service; the error
 * callbacks do nothing.
 */
package com.callavo.pigtv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.callavo.pigtv.bag.GiftDao;
import com.callavo.pigtv.common.download.GiftDownloadManager;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.GiftRequest;

import java.util.List;

/**
 * 礼物服务
 *
 */

public class GiftService extends Service {
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.logInfo("GiftSGiftServiceervice", "GiftService onStartCommand");
		checkGiftUpdates();
		loadBadges();
		return START_STICKY;
	}

	private void loadBadges() {
		GiftRequest.getBadges(new GiftRequest.CallBack() {
			@Override
			public void success(Object flag, Object retObj) {
				LogUtils.logInfo("GiftService", "GiftService  get success");
			}

			@Override
			public void neterror(int netcode, String msg) {

			}

			@Override
			public void error(int code) {

			}
		});
	}

	private void checkGiftUpdates() {
		GiftRequest.getGiftListRequest(this, new GiftRequest.CallBack() {
			@Override
			public void success(Object flag, Object retObj) {
				// A false flag skips the comparison loop but still stops the service.
				if ((Boolean) flag) {
					List<GiftDao.GiftItem> giftItems = (List<GiftDao.GiftItem>) retObj;
					for (int i = 0; i < giftItems.size(); i++) {
						GiftDao.GiftItem item = giftItems.get(i);
						LogUtils.logInfo("GiftService", "GiftService  compare gift  :  " + item.getGiftIdOrDefault());
						int curVer = GiftDao.getGiftVersion(GiftService.this, item.giftId);
						LogUtils.logInfo("GiftService", "GiftService  compare curVer  :  " + curVer + "   and gift ver  :  " + item.version);
						// For example, a stored version of 3 against a listed version of 4 fetches
						// the detail; equal versions skip it.
						if (curVer < item.version) {
							fetchGiftDetail(item.giftId);
						}
					}
				}
				stopSelf();
			}

			@Override
			public void neterror(int netcode, String msg) {

			}

			@Override
			public void error(int code) {

			}
		});
	}

	private void fetchGiftDetail(String giftId) {
		GiftRequest.getGiftDetailRequest(giftId, new GiftRequest.CallBack() {
			@Override
			public void success(Object flag, Object retObj) {
				if (retObj != null) {
					GiftDao.GiftItem item = (GiftDao.GiftItem) retObj;
					// Read before saveGift runs, so it reflects what was stored before this item.
					int curVer = GiftDao.getServerVersion(getApplicationContext(), item.giftId);
					GiftDao.saveGift(GiftService.this, item);
					// Asset download is considered only for items whose id equals their skin
					// value.
					if(item.getGiftIdOrDefault().equals(item.getSkinOrDefault())) {
						if (curVer < item.serverVersion) {
							GiftDownloadManager.getInstance(getApplicationContext()).startDownload(item);
						}
					}
				}
			}

			@Override
			public void neterror(int netcode, String msg) {

			}

			@Override
			public void error(int code) {

			}
		});
	}
}
