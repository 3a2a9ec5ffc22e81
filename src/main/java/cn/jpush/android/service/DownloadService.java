/*
 * Runs queued push downloads in the background and reports their progress and outcome through
 * status-bar notifications. onHandleIntent reads a PushMessage from the intent, checks storage
 * state and cancellation, adds the message to the static pendingTasks queue and starts a
 * DownloadRunner with a ResultCallback. During and after the download, updateProgress,
 * showResultNotification, showNotification and handleDownloadComplete draw or replace
 * notifications keyed by ids from ConfigHelper. drainQueue lets other code pass finished messages
 * to ServiceNotifier while keeping unfinished ones queued.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.Config;
import cn.jpush.android.api.ConfigHelper;
import cn.jpush.android.data.MessageReporter;
import cn.jpush.android.data.MessageUtil;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.data.RichPushMessage;
import cn.jpush.android.util.ActionHelper;
import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends IntentService {

	/**
	 * Static, so one Bundle is shared by every instance and every download; onCreate creates it
	 * only when it is still null.
	 */
	private static Bundle extras;

	NotificationManager notificationManager;

	/**
	 * Entries are replaced in place by their decoded form in the static initializer, so every
	 * later read sees decoded text.
	 */
	static final String[] strings = {
			/* 000 */"TWARRfgeXS8_^",
			/* 001 */"Pheh`ck[XT",
			/* 002 */"Se]kpbgZk",
			/* 003 */"JZkk]",
			/* 004 */"jZiIT",
			/* 005 */"KaX]kik",
			/* 006 */"NgbZZkf[klNkf`k",
			/* 007 */"K]bafKaX]k",
			/* 008 */"JXani[ZfggfSaa[]klRfm]pfC[Xlkf",
			/* 009 */"Gn\\pk]lbj[]a[Xle^ra[PheHZcYfk_kC|J[X][P_E",
			/* 010 */"M]YekrlZl]i_ajM]YX",
			/* 011 */"LdYUZh_iA_",
			/* 012 */"P_\\bZgZjeX]lE_ekj",
			/* 013 */"I`j_lo_Zq[lk",
			/* 014 */"P_\\bZgZjeN_C[lh_R_gZoj",
			/* 015 */"g]kf\\iXrU[h[Z[_lklf]",
			/* 016 */"XZjr]S[he^lk",
			/* 017 */"bZf\\PkZ]_P_\\bZgZje",
			/* 018 */"ekf И",
			/* 019 */"P_\\bZgZjeN_C[i`YZrj_Ym_]K[nk]",
			/* 020 */"P_\\bZgZjeR_gZoj",
			/* 021 */"P_\\bZgZjeC`n]h_\\R_ekkajNkNKRE", };

	private ServiceHandler serviceHandler;

	Handler handler = new MainHandler(this);

	public static ConcurrentLinkedQueue<PushMessage> pendingTasks;

	PushMessage currentTask;

	private RemoteViews remoteViews;

	private Notification notification;

	/**
	 * These resource ids stay 0 until onCreate finds them; updateProgress uses the custom layout
	 * only when layoutId is non-null and positive.
	 */
	private Integer titleId = 0;

	private Integer progressBarId = 0;

	private Integer iconId = 0;

	private Integer progressTextId = 0;

	private Integer layoutId = 0;

	static {
		// Decoding runs before the queue is created, and before any constructor or static method
		// can read the table.
		for (int index = 0; index < strings.length; index++) {
			strings[index] = decode(strings[index]);
		}
		pendingTasks = new ConcurrentLinkedQueue<PushMessage>();
	}

	// Each character is XORed with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 32;
				break;
			case 1:
				key = 52;
				break;
			case 2:
				key = 12;
				break;
			case 3:
				key = 53;
				break;
			default:
				key = 57;
				break;
			}
			chars[index] = (char) (key ^ chars[index]);
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

	public static boolean hasPendingTasks() {
		return pendingTasks.size() > 0;
	}

	/**
	 * Hands each downloaded message to ServiceNotifier.handleCompleted and leaves the rest queued
	 * in their original order.
	 */
	public static void drainQueue(Context ctx) {
		final int N = pendingTasks.size();
		new StringBuilder(strings[8]).append(N).toString();
		Logger.info();

		ArrayList<PushMessage> retryPushes = new ArrayList<PushMessage>();
		PushMessage pushMessage;
		// Unfinished messages are collected and offered back only after the loop, because offering
		// them inside it would make poll return them again and never end.
		while ((pushMessage = pendingTasks.poll()) != null) {
			if (pushMessage.downloadCompleted) {
				new StringBuilder(strings[9]).append(pushMessage.msgId).toString();
				Logger.info();
				ServiceNotifier.handleCompleted(ctx, pushMessage);
			} else {
				Logger.verbose();
				retryPushes.add(pushMessage);
			}
		}

		for (final PushMessage retry : retryPushes) {
			pendingTasks.offer(retry);
		}
	}

	public DownloadService() {
		super(strings[0]);
	}

	@Override
	public void onCreate() {
		Logger.info();
		super.onCreate();

		serviceHandler = new ServiceHandler(this, getApplicationContext());

		// The system service name comes from the string table, so the cast holds only if that
		// entry names the notification service.
		notificationManager = (NotificationManager) getSystemService(strings[19]);

		if (extras == null) {
			extras = new Bundle();
		}

		try {
			// Lookup runs only while layoutId is still 0; if a map is empty or lacks a key, the
			// ids keep 0 or become null, and an exception leaves them as they were.
			if (layoutId == 0) {
				HashMap<String, Integer> layout = ConfigHelper.getResourceIds(strings[16], new String[] { strings[20] });
				if (layout.size() > 0) {
					layoutId = layout.get(strings[20]);
				}
				HashMap<String, Integer> idsMap = ConfigHelper.getResourceIds(strings[15], new String[] { strings[14],
						strings[18], strings[17], strings[21], });
				if (idsMap.size() > 0) {
					titleId = idsMap.get(strings[14]);
					progressBarId = idsMap.get(strings[18]);
					iconId = idsMap.get(strings[17]);
					progressTextId = idsMap.get(strings[21]);
				}
			}
		} catch (Exception e) {
			Logger.exception();
		}
	}

	@Override
	public void onDestroy() {
		Logger.info();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.info();

		// The message is stored in the field so that updateProgress and the callbacks work on the
		// same instance.
		currentTask = (PushMessage) intent.getSerializableExtra(strings[1]);
		if (currentTask == null) {
			Logger.warn();
			return;
		}

		String sdStatus = Environment.getExternalStorageState();
		// When the storage state differs from the expected table value, the handler gets message 0
		// and no download starts.
		if (!sdStatus.equals(strings[10])) {
			Logger.warn();
			serviceHandler.sendEmptyMessage(0);
			return;
		}

		if (currentTask.canceled == true) {
			Logger.info();
			return;
		}

		final boolean shouldResume = currentTask.resumeDownload;
		if (shouldResume) {
			ServiceNotifier.reportAction(currentTask.msgId, 1012, this);
		}

		// contains uses equals, so sending the same message again does not add a duplicate entry.
		if (!pendingTasks.contains(currentTask)) {
			pendingTasks.offer(currentTask);
		}

		// Progress notifications use id variant 1, while showNotification uses variant 0.
		final int notificationId = ConfigHelper.getNotificationId(currentTask, 1);

		final PushMessage pushMessage = currentTask;
		// noProgress ends true for a silent download, for a rich push whose target is already
		// ready, or for a download push; only a rich push whose target is not ready gets a 0%
		// notification here.
		boolean noProgress = pushMessage.isSilentDownload();
		if (!noProgress) {
			if (pushMessage.isRichPush()) { // 判断是否为富媒体消息push
				RichPushMessage richMessage = (RichPushMessage) pushMessage;
				final boolean targetReady = MessageUtil.isTargetReady(richMessage.targetName, richMessage.targetVersion,
						DownloadService.this);
				if (targetReady) {
					noProgress = true;
				} else {
					updateProgress(pushMessage, notificationId, 0, 0);
				}
			}

			noProgress = noProgress || pushMessage.isDownloadPush();
		}

		// This lowers the priority of the IntentService worker thread that runs this method.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		new DownloadRunner(DownloadService.this, currentTask, extras, new ResultCallback(
				DownloadService.this, noProgress, notificationId),
				3000);

	}

	final void updateProgress(PushMessage pushMessage, int nId, long soFar,
			long total) {
		// A single Notification is built on the first call and reused, so later calls only change
		// its content.
		if (notification == null) {
			notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.when = System.currentTimeMillis();
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.defaults = Notification.DEFAULT_LIGHTS;
			Intent notificationIntent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(
					getApplicationContext(), nId, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
		}

		String tickerTextInfo = pushMessage.title;
		String contentTextInfo = strings[11];
		// Float division avoids integer truncation: soFar 512 and total 2048 give 25; with total
		// 0, 0/0f is NaN and the int cast gives 0.
		int pro = (int) (soFar / (float) total * 100);
		if (total > 0) {
			// The percentage is appended only when the total size is known.
			contentTextInfo += pro + "";
		}

		if (layoutId != null && layoutId > 0) {
			// Title and icon are set once when the RemoteViews is made; each later call updates
			// only the percentage text and the bar.
			if (remoteViews == null) {
				remoteViews = new RemoteViews(getPackageName(), layoutId);
				remoteViews.setTextViewText(titleId, tickerTextInfo);
				remoteViews.setImageViewResource(iconId, Config.iconResId);
			}
			remoteViews.setTextViewText(progressTextId, pro + "");
			remoteViews.setProgressBar(progressBarId, 100, pro, false);
			notification.contentView = remoteViews;
		} else {
			Intent notificationIntent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(
					getApplicationContext(), nId, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(DownloadService.this,
					tickerTextInfo, contentTextInfo, contentIntent);
		}

		// Notifying with the same id replaces the previous progress notification rather than
		// adding another.
		notificationManager.notify(nId, notification);
	}

	final void showNotification(PushMessage pushMsg, boolean showResumed) {
		final boolean isNotification = pushMsg.isNotification();
		final Intent intent;
		final boolean isMessage;
		// A rich push that is not being resumed is sent to PushReceiver as a message, and
		// notificationType is set from whether it is a notification; otherwise ActionHelper builds
		// the intent.
		if (pushMsg.isRichPush() && !showResumed) {
			intent = new Intent();
			intent.putExtra(strings[1], pushMsg);
			intent.setClass(getApplicationContext(), PushReceiver.class);
			intent.setAction(strings[7]);
			isMessage = true;
			if (pushMsg.isNotification()) {
				pushMsg.notificationType = strings[5];
			} else {
				pushMsg.notificationType = strings[6];
			}
		} else {
			intent = ActionHelper.buildIntent(getApplicationContext(), pushMsg, false);
			isMessage = false;
		}

		int id = ConfigHelper.getNotificationId(pushMsg, 0);

		final Notification noti = ConfigHelper.buildNotification(
				getApplicationContext(), id, intent, pushMsg,
				isNotification, isMessage);
		// ConfigHelper may return null, in which case only an error is logged.
		if (noti != null) {
			notificationManager.notify(id, noti);
		} else {
			Logger.error();
		}
	}

	static void showResultNotification(DownloadService service, int nId, PushMessage pushMessage, int result) {
		int flags = Notification.FLAG_INSISTENT;
		// Nothing is shown for result 0, for silent downloads or for results other than 1, 2 and
		// 3; results 2 and 3 keep FLAG_INSISTENT, while result 1 uses FLAG_ONGOING_EVENT.
		if (result != 0 && !pushMessage.isSilentDownload()) {
			String contentText;
			if (2 == result) {
				contentText = strings[2];
			} else if (3 == result) {
				contentText = strings[3];
			} else {
				if (1 != result) {
					return;
				}
				contentText = strings[4];
				flags = Notification.FLAG_ONGOING_EVENT;
			}
			String title = pushMessage.title;
			Intent intent = new Intent();
			// A retryable result lets the notification restart this service with the same message
			if (DownloadRunner.isRetryable(result)) {
				intent.setClass(service.getApplicationContext(), DownloadService.class);
				// Status -1 is stored on the message before it is put into the restart intent.
				pushMessage.downloadStatus = -1;
				intent.putExtra(strings[1], pushMessage);
			}
			Notification resultNotification = new Notification();
			resultNotification.icon = android.R.drawable.stat_sys_download_done;
			resultNotification.when = System.currentTimeMillis();
			resultNotification.flags = flags;
			// The PendingIntent reuses nId as its request code, and notify with nId replaces any
			// notification already shown under that id.
			PendingIntent pendingIntent = PendingIntent.getService(service, nId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			resultNotification.setLatestEventInfo(service.getApplicationContext(), title, contentText,
					pendingIntent);
			service.notificationManager.notify(nId, resultNotification);
		}
	}

	static void handleDownloadComplete(DownloadService service, PushMessage pushMessage) {
		// Silent downloads skip all notifications and go straight to ActionHelper.
		if (pushMessage.isSilentDownload()) {
			ActionHelper.handleDownloadedMessage(service.getApplicationContext(), pushMessage);
		} else {
			String filePath = pushMessage.getFilePath();
			if (pushMessage.isRichPush() && !TextUtils.isEmpty(filePath)) {
				RichPushMessage richMessage = (RichPushMessage) pushMessage;
				String source = richMessage.useReportSource ? richMessage.reportSource : strings[12];
				PackageInfo info = null;
				try {
					// The package name is read from the downloaded archive, and a failure leaves
					// info null.
					info = service.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_CONFIGURATIONS);
				} catch (Exception e) {
					Logger.exception();
				}
				String packageName;
				if (info != null) {
					packageName = info.packageName;
				} else {
					packageName = "";
				}
				// The archive's package name is preferred, and the message's own packageName is
				// used only when the archive gives none.
				MessageReporter.report(service, pushMessage,
						TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(richMessage.packageName)
								? richMessage.packageName : packageName, source);
				// If the target is already ready, a resumed-style notification is shown and the
				// open and notify flags are ignored.
				if (MessageUtil.isTargetReady(richMessage.targetName, richMessage.targetVersion,
						service.getApplicationContext())) {
					service.showNotification(pushMessage, true);
				} else {
					if (richMessage.showNotificationOnComplete) {
						service.showNotification(pushMessage, false);
					}
					if (richMessage.openOnComplete) {
						ActionHelper.openFile(service.getApplicationContext(), filePath);
					}
					if (!richMessage.showNotificationOnComplete && !richMessage.openOnComplete) {
						Logger.info();
					}
				}
			} else if (pushMessage.isDownloadPush() && !TextUtils.isEmpty(filePath)) {
				service.showNotification(pushMessage, false);
			} else {
				new StringBuilder(strings[13]).append(filePath).toString();
				Logger.info();
			}
		}
	}

}
