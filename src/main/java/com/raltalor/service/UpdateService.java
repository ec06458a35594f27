/*
 * Downloads an app update package to an "apk" folder under the app's storage and opens the system
 * installer for it. onStartCommand reads an InitInfoEntity extra, builds the target file path,
 * rejects any path whose canonical parent is not that folder, and posts a progress notification.
 * It then starts an asynchronous download whose callbacks refresh the notification through
 * addnotifycation. On success, isSignedLikeThisApp must accept the file before the install screen
 * opens; on error or a signature mismatch the service stops. updateNotification,
 * updateNotificationManager and updatePendingIntent are set in onStartCommand and reused by the
 * callbacks, so a callback can only run after onStartCommand has set them.
 */
package com.raltalor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.squareup.okhttp.Request;
import com.raltalor.R;
import com.raltalor.entity.InitInfoEntity;
import com.raltalor.utils.FileUtil;
import com.raltalor.utils.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;

/**
 * 版本更新服务
 */
public class UpdateService extends Service {
	private File updateFile = null;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	private String apkpath;
	private String url;
	private int mId;
	RemoteViews contentView;
	int downloadCount = 0;
	int currentSize = 0;
	long totalSize = 0;
	int updateTotalSize = 0;

	public UpdateService() {
		super();
		// Notification id in the range 0 to 9999 (for example 0.12345 gives 1234), so later notify
		// and cancel calls act on the same notification.
		mId = (int) (Math.random() * 10000);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and is only driven through startService
		// intents.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {

			// If the extra is missing, version is null and the next statement throws; the outer
			// catch logs it and no download starts.
			final InitInfoEntity version = intent
					.getParcelableExtra("InitInfoEntity");
			apkpath = FileUtil.getSDcardPackage(this) + "/apk/"
					+ this.getPackageName() + "_" + version.getVername()
					+ ".apk";
			updateFile = new File(apkpath);
			File apkDir = new File(FileUtil.getSDcardPackage(this) + "/apk/");
			// Canonical resolution collapses ".." segments, so a version name such as "a/../../b"
			// puts the parent outside the apk folder and the method returns without downloading.
			File apkParent = updateFile.getCanonicalFile().getParentFile();
			if (apkParent == null
					|| !apkParent.equals(apkDir.getCanonicalFile())) {
				return super.onStartCommand(intent, flags, startId);
			}
			// The same Uri is used by the completion notification and by the install intent, so
			// both point at the downloaded file.
			final Uri newuri = Uri.fromFile(updateFile);
			if (updateFile.exists()) {
				updateFile.delete();
				LogUtil.i("" + updateFile.exists());
			}

			url = version.getUrl();
			updateNotificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			updateNotification = new Notification();
			// 设置通知栏显示内容
			updateNotification.icon = R.mipmap.ic_launcher;
			updateNotification.tickerText = "开始下载";
			// updatePendingIntent has not been assigned yet, so the first notification has no
			// click action.
			updateNotification.contentIntent = updatePendingIntent;
			updateNotification.contentView = new RemoteViews(getPackageName(),
					R.layout.notification_item);
			updateNotification.contentView.setTextViewText(R.id.notificationTitle, "开始下载");
			// 设置通知栏显示内容
			updateNotification.contentView.setProgressBar(
					R.id.notificationProgress, 100, 0, false);
			// 发出通知
			updateNotificationManager.notify(mId, updateNotification);

			// 如果文件已经存在，删除文件
			// 获取包名
			String packageName = getPackageName() + version.getVername();
			// 获取绝对路径
			String filePath = FileUtil.getSDcardPackage(this);
			// A path under the storage root named from the package name plus the version name;
			// File.delete removes it only if it is a file or an empty directory.
			File dir = new File(filePath, packageName);
			if (dir.exists()) {
				dir.delete();
			}
			LogUtil.i(url + "--" + updateFile.getParent() + "---"
					+ updateFile.getName());
			// The request runs asynchronously, so onStartCommand returns before any callback runs.
			OkHttpUtils
					.get()//
					.url(url)//
					.build()//
					.execute(
							new FileCallBack(updateFile.getParent(), updateFile
									.getName()) {
								@Override
								public void onError(Request request, Exception e) {
									// Cancels by the same mId, which removes the progress
									// notification.
									updateNotificationManager.cancel(mId);
									UpdateService.this.stopSelf();
								}

								@Override
								public void onResponse(File response) {
									// The file is only offered for install if it parses as this
									// app's package with matching signatures; otherwise it is
									// deleted.
									if (!UpdateService.this.isSignedLikeThisApp(response)) {
										response.delete();
										UpdateService.this.stopSelf();
										return;
									}
									UpdateService.this.addnotifycation("下载完成,点击安装。",
											100, newuri);
									// 启动安装界面并停止Service
									Intent intent = new Intent(
											Intent.ACTION_VIEW);

									intent.setDataAndType(newuri,
											"application/vnd.android.package-archive");
									// Starting an activity from a Service context needs
									// FLAG_ACTIVITY_NEW_TASK.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									UpdateService.this.startActivity(intent);
									UpdateService.this.stopSelf();
								}

								@Override
								public void inProgress(float progress) {

									// progress is a fraction and is truncated to a percent, for
									// example 0.437 gives 43.
									int scale = (int) (progress * 100);

									UpdateService.this.addnotifycation("已下载"
											+ scale + "%", scale, newuri);

								}
							});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Returns true only when the archive parses, has this app's package name and at least one
	 * signature, and its signature array equals the installed app's element by element in the same
	 * order; a missing installed package gives false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)
				|| archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Rebuilds the RemoteViews on every call, so each update shows only the given title and
	 * progress; a progress of exactly 100 selects the install click intent.
	 */
	private void addnotifycation(String title, int progress, Uri uri) {
		updateNotification.contentIntent = updatePendingIntent;
		updateNotification.contentView = new RemoteViews(getPackageName(),
				R.layout.notification_item);
		// 表明 下载完毕
		if (progress == 100) {
			// 设置点击后自动清除
			updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
			// DEFAULT_ALL turns on the default sound, vibration and lights for the completion
			// notification.
			updateNotification.defaults = Notification.DEFAULT_ALL;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			updatePendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			// This OR keeps FLAG_AUTO_CANCEL, which was set above, so both flags are set.
			updateNotification.flags |= Notification.FLAG_NO_CLEAR;
		} else {
			Intent intent = new Intent(this, UpdateService.class);
			updatePendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			updateNotification.flags |= Notification.FLAG_NO_CLEAR;
		}

		// 设置通知栏显示内容
		updateNotification.contentView.setTextViewText(R.id.notificationTitle,
				title);
		// A maximum of 100 matches the percent scale computed in inProgress.
		updateNotification.contentView.setProgressBar(R.id.notificationProgress,
				100, progress, false);

		updateNotification.icon = R.mipmap.ic_launcher;
		// 发出通知
		updateNotificationManager.notify(mId, updateNotification);
	}
}
