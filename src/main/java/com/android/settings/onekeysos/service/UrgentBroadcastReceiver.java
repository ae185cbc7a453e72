/*
 * Shows SOS progress as a status bar notification. onReceive maps the URGENT_NOTIFY extra of an
 * ACTION_SOS_SERVICE_NOTIFY broadcast to display text. A short-lived thread then waits 100 ms and
 * posts to mHandler, which calls loadNotification with the saved context and intent. The text,
 * context and intent pass between these steps through instance fields, so they must be set before
 * the thread starts.
 */
package com.android.settings.onekeysos.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.android.settings.onekeysos.R;

public class UrgentBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Serves as both the notification id and the PendingIntent request code, so each update
	 * replaces the single shown notification and its pending intent.
	 */
	private static final int SOS_SEVICE_NOTIFY_ID = 2048;

	private static final String TAG = "UrgentBroadcastReceiver";

	private NotificationManager mNotificationManager;

	private PendingIntent mPendingIntent;

	private Notification notification = new Notification();

	private CharSequence mNotifyDisplay = "";

	private Context mContext = null;

	private Intent mIntent = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		mIntent = intent;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (intent.getAction().equals(OneKeySOSService.ACTION_SOS_SERVICE_NOTIFY)) {
			int notificationFlag = intent.getIntExtra(OneKeySOSService.URGENT_NOTIFY, 0);
			// A flag that matches no case, including the default 0, leaves mNotifyDisplay with its
			// earlier text.
			switch (notificationFlag) {
			case R.string.notify_display_getting_gps_info:
				mNotifyDisplay = context.getString(R.string.notify_display_getting_gps_info);
				break;
			case R.string.notify_display_get_gps_success:
				mNotifyDisplay = context.getString(R.string.notify_display_get_gps_success);
				break;
			case R.string.notify_display_get_gps_fail:
				mNotifyDisplay = context.getString(R.string.notify_display_get_gps_fail);
				break;
			case R.string.notify_display_regetting_gps_info:
				mNotifyDisplay = context.getString(R.string.notify_display_regetting_gps_info);
				break;
			case R.string.notify_display_sending_msg_with_gps:
				mNotifyDisplay = context.getString(R.string.notify_display_sending_msg_with_gps);
				break;
			case R.string.notify_display_sending_msg_without_gps:
				mNotifyDisplay = context.getString(R.string.notify_display_sending_msg_without_gps);
				break;
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// 短暂延迟后再在主线程中显示通知
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message message = new Message();
					mHandler.sendMessage(message);
				}
			}).start();
		}
	}

	/**
	 * Built with the no-argument constructor when the receiver is created, so handleMessage runs
	 * on that thread's looper and not on the sleeping worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			loadNotification(mContext, mIntent);
		}
	};

	private void loadNotification(Context context, Intent intent) {
		if (notification != null) {
			// FLAG_UPDATE_CURRENT puts the extras of the latest received intent into the existing
			// pending intent; tapping the notification starts a service with that intent.
			mPendingIntent = PendingIntent.getService(context, SOS_SEVICE_NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.icon = R.drawable.icon;
			notification.tickerText = mNotifyDisplay;
			notification.defaults = Notification.DEFAULT_SOUND;
			// Auto-cancel removes the notification once it is tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(context, context.getString(R.string.app_name), mNotifyDisplay, mPendingIntent);
			mNotificationManager.notify(SOS_SEVICE_NOTIFY_ID, notification);
		}
	}
}
