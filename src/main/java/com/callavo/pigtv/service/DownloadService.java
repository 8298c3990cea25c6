/*
 * Downloads an update APK to external storage in a started service, shows its progress in an
 * ongoing notification, and installs it only when its signing certificates match the installed
 * app's. onStartCommand builds the notification, recreates the target file, then startDownload
 * starts a ProgressThread and queues a DownloadItem with the shared DownloadManager. The download
 * listener writes downloadedSize and totalSize, and the ProgressThread reads them every 500 ms to
 * refresh the notification and post messages to MainTabsActivity.handler. On completion or failure
 * the listener stops the thread, cancels the notification and stops the service.
 */
package com.callavo.pigtv.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.alvotro.commonlib.downloader.DownloadManager;
import com.alvotro.commonlib.downloader.config.DownloadConfig;
import com.alvotro.commonlib.downloader.core.DownloadController;
import com.alvotro.commonlib.downloader.core.DownloadListener;
import com.alvotro.commonlib.downloader.exception.DownloadException;
import com.alvotro.commonlib.downloader.model.DownloadItem;
import com.alvotro.commonlib.widget.HorizontalProgressBarWithNumber;
import com.callavo.pigtv.R;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.file.FileDownloader;
import com.callavo.pigtv.common.util.FileUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StorageUtil;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.ui.activity.MainTabsActivity;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadService extends Service {

	private File apkFile = null;// 下载内容保存到本地的apk文件
	private String url = null; // 下载地址
	public DownloadController downloader; // 下载器
	/**
	 * Starts at 1 so the percent division in ProgressThread cannot divide by zero before the first
	 * progress callback sets the real size.
	 */
	private long totalSize = 1; // 文件大小
	/**
	 * Written by the download callbacks and read by ProgressThread, which runs on its own thread.
	 */
	private long downloadedSize;
	private DownloadItem downloadTask;// 下载的任务

	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews remoteViews;

	/**
	 * Codes handled by handler below; the failure code deletes the partial or rejected APK before
	 * showing a toast.
	 */
	private final int MSG_DOWNLOAD_FAILED = 10;
	private final int MSG_DOWNLOAD_START = 11;
	/**
	 * A no-argument Handler binds to the looper of the thread that creates the service, so
	 * download callbacks on other threads can show toasts through it.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DOWNLOAD_FAILED:
				apkFile.delete();
				Toast.makeText(DownloadService.this, "新版本下载失败", Toast.LENGTH_SHORT).show();
				break;
			case MSG_DOWNLOAD_START:
				Toast.makeText(DownloadService.this, "小猪最新版本开始下载", Toast.LENGTH_SHORT).show();
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// here.
			return false;
		}
	});

	/**
	 * Also serves as the "download running" marker: onStartCommand returns early while it is
	 * non-null.
	 */
	private ProgressThread progressThread;
	private HorizontalProgressBarWithNumber progressBar;// 进度条

	/**
	 * Polls the shared size fields until running is cleared by onCompleted, onFailed or onDestroy;
	 * the flag is checked once per pass, so the thread ends within about one sleep.
	 */
	class ProgressThread extends Thread {
		boolean running = true;

		@Override
		public void run() {
			while (running) {
				super.run();

				// Multiplying before dividing keeps precision in integer math, e.g. 3,500,000 of
				// 10,000,000 bytes gives 350,000,000 / 10,000,000 = 35.
				int precent = (int) (downloadedSize * 100 / totalSize);

				// The notification is refreshed only on multiples of ten, so a poll that lands on
				// 35 leaves the previous 30 showing.
				if (precent % 10 == 0) {
					remoteViews.setTextViewText(R.id.tv_update_per, StringUtils.formatSize(downloadedSize) + "/" + StringUtils.formatSize(totalSize));
					remoteViews.setProgressBar(R.id.pb_update_per, 100, precent, false);
					notification.contentView = remoteViews;
					notificationManager.notify(R.layout.item_update_notification, notification);
				}
				LogUtils.logInfo2("----------", "downSize=" + downloadedSize + ",totalSize=" + totalSize + ",updateCount=" + precent);

				// 通知主页更新下载进度
				Message msg = new Message();
				// The activity handler gets 100001 with the percent in arg1 and the size text in
				// obj, or 100002 once the downloaded size equals the total.
				msg.what = 100001;
				msg.arg1 = precent;
				msg.obj = StringUtils.formatSize(downloadedSize) + "/" + StringUtils.formatSize(totalSize);
				if (downloadedSize == totalSize)
					msg.what = 100002;
				// The handler is static and may be null when the activity is not alive; the
				// message is then dropped.
				if (MainTabsActivity.handler != null)
					MainTabsActivity.handler.sendMessage(msg);

				try {
					// Sets the 500 ms polling rate; an interrupt is only logged and the loop
					// continues.
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Returns true only when a fresh empty file exists at <external
	 * storage>/apiglive/apiglive.apk. An IOException shows a toast and stops the service;
	 * unmounted storage only shows a toast and leaves stopping to the caller.
	 */
	private boolean prepareApkFile() {
		boolean result = false;
		if (StorageUtil.isExternalStorageMounted()) {
			File file = new File(Environment.getExternalStorageDirectory().getPath() + "/apiglive/");
			apkFile = new File(file, "apiglive.apk");
			if (!file.exists())
				file.mkdirs();
			// Removing the old file makes the download start from an empty file rather than
			// leftover content; if the folder could not be made, createNewFile throws and the
			// catch handles it.
			if (apkFile.exists())
				apkFile.delete();
			LogUtils.logInfo("DownloadService", "DownloadService : updateFile.exists()  :  " + apkFile.exists());

			try {
				apkFile.createNewFile();
				result = true;
			} catch (IOException e) {
				if (AppConfig.DEBUG)
					e.printStackTrace();
				Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
				stopSelf();
			}
		} else {
			Toast.makeText(this, "sdcard不存在", Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// With START_STICKY the system may restart the service with a null intent, which only
		// stops it.
		if (intent == null) {
			LogUtils.logInfo("DownloadService", "DownloadService   intent == null || updateFile == null");
			stopSelf();
		} else {
			String url = intent.getStringExtra("url");
			String version = intent.getStringExtra("version");
			LogUtils.logInfo("DownloadService", "DownloadService   url = " + url);
			if (TextUtils.isEmpty(url)) {
				stopSelf();
				return START_STICKY_COMPATIBILITY;
			}

			// A second start while a download is running is ignored, along with its url and
			// version.
			if (progressThread != null)
				return START_STICKY;

			// Must run before startDownload, because ProgressThread and the failure paths use
			// notificationManager, remoteViews and notification.
			showUpdateNotification(version);

			if (!prepareApkFile()) {
				stopSelf();
				return START_STICKY_COMPATIBILITY;
			}

			startDownload(url, apkFile);
			LogUtils.logInfo("DownloadService", "DownloadService   start download");
			// Tells the main screen that the download has begun.
			notifyUpdateStart();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Clearing running lets the poller exit after its current sleep.
		if (progressThread != null) {
			progressThread.running = false;
			progressThread = null;
		}
		if (downloader != null) {// 释放下载对象
			downloader.release();
			downloader = null;
		}
		super.onDestroy();

	}

	/**
	 * Configures 5 threads, 5 retries and 10-second connect and read timeouts, then queues a
	 * single item that saves to the given file.
	 */
	private void startDownload(String url, File file) {
		LogUtils.logInfo2("DownloadService", "url" + url);

		try {
			/**
			 * 创建线程，展示进度
			 */
			if (progressThread == null) {
				progressThread = new ProgressThread();
				progressThread.running = true;
			}
			progressThread.start();

			/**
			 * 下载配置
			 */
			DownloadConfig config = new DownloadConfig();
			config.setThreadCount(5);
			config.setRetryCount(5);
			config.setConnectTimeout(10000);
			config.setReadTimeout(10000);

			/**
			 * 若为空，创建一个下载对象
			 */
			if (downloader == null) {
				// 使用Application的上下文
				downloader = DownloadManager.getInstance(getApplicationContext(), config);
			}

			downloadTask = downloader.getItem(url.hashCode());
			// The queued item saves to apkFile's absolute path, which prepareApkFile has just
			// recreated empty.
			downloadTask = new DownloadItem.DownloadTaskBuilder().setUrl(url).setSavePath(file.getAbsolutePath()).build();

			/**
			 * 设置下载监听
			 */
			downloadTask.setListener(new DownloadListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onConnected() {
				}

				@Override
				public void onPaused() {
				}

				// Only stores the values; ProgressThread turns them into notification and activity
				// updates.
				@Override
				public void onProgress(long progress, long size) {
					LogUtils.logInfo2("DownloadService", "progress=" + progress + "size=" + size);

					downloadedSize = progress;
					totalSize = size;
				}

				@Override
				public void onCanceled() {
					downloadTask = null;
				}

				// Installs only when hasSameSignature accepts the file; otherwise
				// MSG_DOWNLOAD_FAILED deletes it through the handler.
				@Override
				public void onCompleted() {
					if (progressThread != null) {
						progressThread.running = false;
						progressThread = null;
					}

					if (hasSameSignature(apkFile)) {
						FileUtils.installApk(DownloadService.this, apkFile);
					} else {
						handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
					}
					notificationManager.cancel(R.layout.item_update_notification);
					stopSelf();
				}

				@Override
				public void onFailed(DownloadException downloadException) {
					handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
					if (progressThread != null) {
						progressThread.running = false;
						progressThread = null;
					}
					notificationManager.cancel(R.layout.item_update_notification);
					stopSelf();
				}

			});
			downloader.add(downloadTask);

		} catch (Exception e) {
			e.printStackTrace();
			notificationManager.cancel(R.layout.item_update_notification);
			stopSelf();
		}
	}

	/**
	 * Alternative download path through FileDownloader that writes to apkFile, which
	 * prepareApkFile must already have created. Unlike the listener in startDownload, its
	 * callbacks neither cancel the notification nor call stopSelf.
	 */
	private void startFileDownload(String url) {
		if (progressThread == null) {
			progressThread = new ProgressThread();
			progressThread.running = true;
		}
		progressThread.start();

		FileDownloader downloader = new FileDownloader(url, apkFile);
		downloader.download(new FileDownloader.FileDownloadListener() {

			@Override
			public void onSuccess() {
				if (progressThread != null) {
					progressThread.running = false;
					progressThread = null;
				}

				if (hasSameSignature(apkFile)) {
					FileUtils.installApk(DownloadService.this, apkFile);
				} else {
					handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
				}
			}

			@Override
			public void onFailure() {
				handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
				if (progressThread != null) {
					progressThread.running = false;
					progressThread = null;
				}
			}

			@Override
			public void onProgress(long progress, long size) {
				downloadedSize = progress;
				totalSize = size;
			}

		});
	}

	/**
	 * The notification id is the layout resource id, which ProgressThread reuses to update it and
	 * the listeners use to cancel it. Its text starts at "0/0" with the bar at 0 of 100.
	 */
	public void showUpdateNotification(String version) {
		notificationManager = ((NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE));
		long when = System.currentTimeMillis();
		remoteViews = new RemoteViews(getPackageName(), R.layout.item_update_notification);
		remoteViews.setTextViewText(R.id.tv_update_title, "小猪直播(" + version + ")正在下载");
		remoteViews.setTextViewText(R.id.tv_update_per, "0/0");
		remoteViews.setProgressBar(R.id.pb_update_per, 100, 0, false);
		PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		notification = new Notification.Builder(this).setSmallIcon(R.mipmap.ic_launcher).setTicker(getString(R.string.is_downing)).setWhen(when)
				.setOngoing(true).setContent(remoteViews).setContentIntent(intent).setAutoCancel(true).getNotification();
		notificationManager.notify(R.layout.item_update_notification, notification);
	}

	/**
	 * Compares the certificate sets of the downloaded archive and the installed package, so order
	 * and duplicates do not matter. For example, installed {A} against archive {A} gives true,
	 * while archive {A, B} gives false. A missing file, an unreadable archive, no signatures or a
	 * missing package all give false.
	 */
	private boolean hasSameSignature(File file) {
		if (file == null || !file.exists())
			return false;
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0)
			return false;
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0)
				return false;
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/*
	 * 通知主页开始下载
	 */
	private void notifyUpdateStart() {
		// Code 100000 tells the main screen that the download started.
		Message msg = new Message();
		msg.what = 100000;
		if (MainTabsActivity.handler != null)
			MainTabsActivity.handler.sendMessage(msg);
	}

}
