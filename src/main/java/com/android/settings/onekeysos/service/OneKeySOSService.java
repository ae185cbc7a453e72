/*
 * Runs one SOS send cycle in the background. onStart launches SOSServiceThread, which polls
 * DataInfo for a GPS fix and posts the result to SOSServiceHandler. The handler sends the message
 * through DataInfo, with or without location. After a failure it starts Delay5MinsThread, which
 * checks GPS again and posts back to the same handler. The static isSending and reGetGPSTimes hold
 * the cycle state across these threads until the handler stops the service.
 */
package com.android.settings.onekeysos.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.android.settings.onekeysos.R;

public class OneKeySOSService extends Service {

	private static final String TAG = "sosdev";

	public final static String ACTION_SOS_SERVICE_NOTIFY = "com.android.settings.onekeysos.ACTION_SOS_SERVICE_NOTIFY";
	public static final String START_SOS_SERVICE_ACTION = "com.android.settings.onekeysos.service.START_SOS_SERVICE";

	public static final String URGENT_NOTIFY = "urgent_notify";

	private static final int GPS_GET_SUCCESS_ID = 1;

	private static final int GPS_GET_FAILED_ID = 2;

	/**
	 * 1000 * 60 * 5 = 300000 ms; Delay5MinsThread takes its 2-minute GPS check out of this.
	 */
	private static final long DELAYED_FIVE_MININUTES = 1000 * 60 * 5;

	/**
	 * Static, so it blocks a second cycle even across service instances; only the handler clears
	 * it, when it stops the service.
	 */
	private static boolean isSending = false;

	/**
	 * Counts location-less sends that have had a retry scheduled; reset to 0 when a new cycle
	 * starts.
	 */
	private static int reGetGPSTimes = 0;

	private DataInfo mDataInfo = null;

	private SOSServiceHandler mSOSServiceHandler = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "sosdev---------------------service onCreate()---------------");
		mDataInfo = new DataInfo(this);
		mSOSServiceHandler = new SOSServiceHandler();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i(TAG, "sosdev-----------service onStart()----start-----------");

		// Start requests that arrive during a cycle are ignored, so only one cycle polls GPS at a
		// time.
		if (!isSending) {
			reGetGPSTimes = 0;
			isSending = true;
			new SOSServiceThread().start();
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "sosdev---------------------service onUnbind()---------------");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "sosdev---------------------service onDestroy()---------------");
		super.onDestroy();
	}

	private class SOSServiceThread extends Thread {
		@Override
		public void run() {
			super.run();
			if (mDataInfo != null) {
				if (reGetGPSTimes == 0) {
					mDataInfo
							.sendUrgentBroadcast(R.string.notify_display_getting_gps_info);
				}else{
					mDataInfo.sendUrgentBroadcast(R.string.notify_display_regetting_gps_info);
				}
				String gpsInfo = null;
				Bundle bundle = new Bundle();
				Message msg = new Message();
				// Up to four checks of 15000 ms each. The first success returns at once with the
				// wrapped location, so the failure message below goes out only after all four
				// miss.
				for (int i = 0; i < 4; i++) {// 一分钟（往返15秒），循环查看GPS是否成功！
					mDataInfo.checkGPS(1000 * 15);
					if (mDataInfo.isGetGPSSuccess()) {
						msg.what = GPS_GET_SUCCESS_ID;
						gpsInfo = mDataInfo.getWrappedGPSInformation();
						bundle.putString("gps_info", gpsInfo);
						msg.setData(bundle);
						mSOSServiceHandler.sendMessage(msg);
						return;
					}
				}
				msg.what = GPS_GET_FAILED_ID;
				gpsInfo = mDataInfo.getEmptyGPSInformation();
				bundle.putString("gps_info", gpsInfo);
				msg.setData(bundle);
				mSOSServiceHandler.sendMessage(msg);
			}
		}

	}

	private class SOSServiceHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GPS_GET_SUCCESS_ID:
				if (mDataInfo != null) {
					mDataInfo.sendUrgentBroadcast(R.string.notify_display_sending_msg_with_gps);
					String gpsInfo = msg.getData().getString("gps_info");
					Log.i(TAG, "gpsInfo" + gpsInfo);
					mDataInfo.doSendAction(gpsInfo);
					mDataInfo.unregisterGPSLocationListener();
					isSending = false;
					OneKeySOSService.this.stopSelf();
				}
				break;
			case GPS_GET_FAILED_ID:
				if (mDataInfo != null) {
					// Trace: the first failure arrives with 0, sends and becomes 1; retries arrive
					// with 1 and then 2, each sending and incrementing. The failure that arrives
					// with 3 stops without sending, so at most three location-less messages go
					// out.
					if (reGetGPSTimes > 2) {// 重试三次后仍无GPS，则停止服务
						isSending = false;
						mDataInfo.unregisterGPSLocationListener();
						OneKeySOSService.this.stopSelf();
						break;
					}
					mDataInfo.sendUrgentBroadcast(R.string.notify_display_sending_msg_without_gps);
					String gpsInfo = msg.getData().getString("gps_info");
					Log.i(TAG, "gpsInfo" + gpsInfo);
					mDataInfo.doSendAction(gpsInfo);
					try {
						reGetGPSTimes++;
						// Each failure schedules one retry, and the retry thread posts its result
						// back here.
						new Delay5MinsThread().start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}

	}

	private class Delay5MinsThread extends Thread {

		@Override
		public void run() {
			super.run();
			if (mDataInfo != null) {
				try {
					// 300000 - 120000 = 180000 ms of sleep, then a 120000 ms check, so each retry
					// takes about five minutes.
					Thread.sleep(DELAYED_FIVE_MININUTES - 1000 * 60 * 2);// 加上后面2分钟的GPS检查，共约5分钟
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mDataInfo.checkGPS(1000 * 60 * 2);
				// The counter is 1 or 2 on the first two retries, so the third retry (counter 3)
				// gives no notice before the handler stops the service.
				if (reGetGPSTimes > 0 && reGetGPSTimes < 3) {// 仅前两次重试时通知正在重新获取GPS
					mDataInfo.sendUrgentBroadcast(R.string.notify_display_regetting_gps_info);
				}
				String gpsInfo = null;
				Bundle bundle = new Bundle();
				Message msg = new Message();
				// A retry checks once, where the first pass checks up to four times.
				if (mDataInfo.isGetGPSSuccess()) {
					msg.what = GPS_GET_SUCCESS_ID;
					gpsInfo = mDataInfo.getWrappedGPSInformation();
				} else {
					msg.what = GPS_GET_FAILED_ID;
					gpsInfo = mDataInfo.getEmptyGPSInformation();
				}
				bundle.putString("gps_info", gpsInfo);
				msg.setData(bundle);
				mSOSServiceHandler.sendMessage(msg);
			}
		}

	}

}
