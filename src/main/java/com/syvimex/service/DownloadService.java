/*
 * Downloads an APK from the download_url extra into the external Download directory as a
 * foreground service, with progress shown in a custom notification. onStartCommand refuses a new
 * start while running is set, builds the notification and runs download on a new thread. download
 * streams the body to disk and throttles notification refreshes through updateProgress. When done,
 * it either opens the package installer and stops, or posts a tap-to-install notification. The
 * main thread and the worker share running, remoteViews and notification, and running is cleared
 * on failure, completion or onDestroy.
 */
package com.syvimex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.syvimex.R;
import com.syvimex.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends Service {
	/**
	 * Static, so every instance shares it; true makes download open the installer at once instead
	 * of posting a completion notification.
	 */
	private static boolean installAfterDownload = true; // 下载完直接安装
	/**
	 * The progress and completion notifications share this id, so the completion one replaces the
	 * progress one.
	 */
	private static final int NOTIFICATION_ID = 777;

	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews remoteViews;
	/**
	 * Time of the last refresh in milliseconds; it starts at 0, so the first updateProgress call
	 * always refreshes.
	 */
	private long lastUpdateTime;
	// 是否正在下载
	protected boolean running;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// 已经有一个Service在运行,不再下载
		if (running) {
			Logger.info("DownloadService is Running.");
			// A start that arrives during a download only returns the default result; its URL is
			// dropped.
			return super.onStartCommand(intent, flags, startId);
		}
		// 系统重启被杀的粘性服务时intent为空,没有下载地址则不下载
		if (intent == null || intent.getStringExtra("download_url") == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		running = true;

		// 初始化NotificationManager,要设置前台运行则必须用startForeground设置
		notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		final String downloadUrl = intent.getStringExtra("download_url");
		notification = new Notification(R.drawable.syvimex_icon_download, "下载中...",
				System.currentTimeMillis());
		remoteViews = new RemoteViews(getPackageName(), R.layout.syvimex_download_statusbar);
		remoteViews.setTextViewText(R.id.syvimex_download_text,
				downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));
		notification.contentView = remoteViews;
		// 设置为前台运行
		startForeground(NOTIFICATION_ID, notification);

		// 启动下载
		Thread task = new Thread() {

			@Override
			public void run() {
				try {
					download(downloadUrl);
				} catch (Exception e) {
					Logger.error("Download throws Exception : ");
					Logger.logException(e);
					// Clearing the flag before stopSelf lets a later start download again.
					running = false;
					stopSelf();
				}
			}
		};
		task.start();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		running = false;
		// 去除前台运行状态的提示
		stopForeground(true);
	}

	/**
	 * 下载这个Service的主逻辑实现
	 * 
	 * @param url
	 * @throws Exception
	 */
	protected final void
			download(String url)
					throws Exception {

		Logger.info("DownloadService", "Download URL : " + url);

		// 保存到下载目录
		String dir = Environment.getExternalStorageDirectory() + "/Download/";
		File dirfile = new File(dir);
		if (!dirfile.exists()) {
			dirfile.mkdir();
		}
		File file = new File(dir + url.substring(url.lastIndexOf("/") + 1));
		File parent = file.getCanonicalFile().getParentFile();
		// Rejects any name whose canonical parent is not the Download directory. For example, a
		// URL ending in "/" or "/.." resolves to Download or above it, so the method throws before
		// anything is written.
		if (parent == null || !parent.equals(dirfile.getCanonicalFile())) {
			throw new IOException("Invalid download file name : " + url);
		}
		if (file.exists()) {
			// An existing file with the same name is removed so the download starts from an empty
			// file.
			file.delete();
		}

		URLConnection connection = new URL(url).openConnection();
		// getContentLength returns -1 when the server sends no length, and total is then used
		// as-is in the progress text and bar.
		int total = connection.getContentLength();

		// 开始下载
		InputStream inputStream = connection.getInputStream();
		OutputStream outputStream = null;
		byte buffer[] = new byte[1024 * 256]; // 256KB
		int loaded = 0, len;
		try {
			outputStream = new FileOutputStream(file);
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);

				loaded += len;
				// Called for every chunk, but updateProgress refreshes at most once per second.
				updateProgress(loaded, total);
			}
			// Reports total of total at the end; this call is subject to the same one-second
			// throttle.
			updateProgress(total, total);
		} catch (Exception e) {
			Logger.logException(e);
			// 下载或写入中途失败,文件不完整,不交给安装程序
			throw e;
		} finally {
			try {
				outputStream.close();
			} catch (Exception e) {
				// eat
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					// eat
				}
			}
		}

		// 安装APK

		if (installAfterDownload) {
			// 下载完直接安装,先跳转,然后停止自己的执行
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a service
			// rather than an activity.
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			// running is not cleared here; onDestroy clears it and removes the foreground
			// notification once the stop takes effect.
			stopSelf();
		} else {
			// 下载完通知安装
			Logger.info("Download Success.");

			// 使用Intent指向一个指定动作,这里是打开文件,之前设置Type类型
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// 把这个Intent处理逻辑包装作为一个操作(不启动)。
			PendingIntent pendingIntent = PendingIntent
					.getActivity(this, 0, intent, 0);

			// 设置Notification
			notification = new Notification(R.drawable.syvimex_icon_download, "下载完成",
					System.currentTimeMillis());
			// Reuses remoteViews, so the completion text and full bar set below appear in the new
			// notification.
			notification.contentView = remoteViews;
			// 设置声音提示
			notification.defaults = Notification.DEFAULT_SOUND;
			// 点击后自动清除
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// 设置Notification点击通知后的动作
			notification.contentIntent = pendingIntent;

			// 设置完成状态
			remoteViews.setTextViewText(R.id.syvimex_download_progress_text, "下载完成,请点击安装.");
			// A max of 1 and a progress of 1 draw a full bar whatever the real size.
			remoteViews.setProgressBar(R.id.syvimex_download_progress, 1, 1, false);

			// 刷新Notification
			notificationManager.notify(NOTIFICATION_ID, notification);

			// Clearing running here lets a new start download again while this service stays
			// alive.
			running = false;
			// 去除前台运行状态的提示
			stopForeground(true);
		}

	}

	/**
	 * 更新RemoteView中进度信息的同时更新远端的Notification以实现进度的动态更新
	 * 
	 * @param loaded
	 * @param total
	 */
	private void updateProgress(int loaded, int total) {
		long time = System.currentTimeMillis();
		// A call at 400 ms after the last refresh is skipped, and one at 1000 ms refreshes.
		if (time - lastUpdateTime >= 1000) {
			remoteViews.setTextViewText(R.id.syvimex_download_progress_text,
					formatMegabytes(loaded)
							+ "MB / " + formatMegabytes(total) + "MB");
			// The bar's max is total and its position is loaded.
			remoteViews.setProgressBar(R.id.syvimex_download_progress, total, loaded, false);
			notificationManager.notify(NOTIFICATION_ID, notification);

			lastUpdateTime = time;
		}
	}

	private static String formatMegabytes(int bytes) {
		// Truncates to two decimals rather than rounding: 1,000,000 bytes is 0.9537 MB, times 100
		// is 95.37, the cast gives 95, and dividing by 100 prints "0.95".
		return (float) ((int) (bytes / 1024f / 1024f * 100)) / 100f + "";
	}

}
