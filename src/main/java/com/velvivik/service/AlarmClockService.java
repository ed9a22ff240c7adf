/*
 * Schedules an exact wake-up alarm for each DateListModel that has remindme set and lies in the
 * future, keeping each alarm's PendingIntent in mIntentHolder under the schedule id so it can be
 * cancelled later. The static helpers start the service with an action, and onStart dispatches on
 * it. When an alarm fires it restarts this service with ACTION_NOTIFICATION and the id, and
 * showNotification then posts a notification that opens DateItemActivity. Any other action, or
 * none, reloads the list from SpUtil and reschedules everything.
 */
package com.velvivik.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.velvivik.R;
import com.velvivik.activity.DateItemActivity;
import com.velvivik.bean.DateListModel;
import com.velvivik.util.SpUtil;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("deprecation")
public class AlarmClockService extends Service {

	public static final String ACTION_NOTIFICATION = "com.velvivik.time_to_getup";

	public static final String ACTION_ADD_SINGLE = "com.velvivik.add_single_date";

	public static final String ACTION_CANCEL_SINGLE = "com.velvivik.cancel_single_date";

	public static final String ACTION_CANCEL_ALL = "com.velvivik.cancel_all";

	private AlarmManager mAlarmManager;

	private NotificationManager mNotificationManager;

	private List<DateListModel> mList;

	/**
	 * Keyed by DateListModel.id; it is filled from the background thread started by addClock()
	 * while onStart reads and clears it on the main thread.
	 */
	private ConcurrentHashMap<String, PendingIntent> mIntentHolder;

	public static void cancelSingle(Context c, DateListModel d) {
		c.startService(new Intent(c, AlarmClockService.class).putExtra("data", d).setAction(ACTION_CANCEL_SINGLE));
	}

	public static void addSingle(Context c, DateListModel d) {
		c.startService(new Intent(c, AlarmClockService.class).putExtra("data", d).setAction(ACTION_ADD_SINGLE));
	}

	public static void cancelAll(Context c) {
		c.startService(new Intent(c, AlarmClockService.class).setAction(ACTION_CANCEL_ALL));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mIntentHolder = new ConcurrentHashMap<String, PendingIntent>();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			// 显示Notification
			if (ACTION_NOTIFICATION.equals(action)) {
				String id = intent.getStringExtra("id");
				showNotification(id);
			}
			// 添加新的日程提醒
			else if (ACTION_ADD_SINGLE.equals(action)) {
				addClock((DateListModel) intent.getSerializableExtra("data"));
			}
			// 取消日程提醒
			else if (ACTION_CANCEL_SINGLE.equals(action)) {
				cancelSingle((DateListModel) intent.getSerializableExtra("data"));
			}
			// 取消所有日程
			else if (ACTION_CANCEL_ALL.equals(action)) {
				cancelAll();
			}
			// 默认情况,重新读取日程并设置全部提醒
			else {
				// mList is loaded only here and in showNotification, and the bulk addClock()
				// iterates it.
				mList = SpUtil.getInstance().getDateListModel();
				addClock();
			}
		}
		super.onStart(intent, startId);
	}

	private void cancelAll() {
		Set<String> sets = mIntentHolder.keySet();
		for (String id : sets) {
			mAlarmManager.cancel(mIntentHolder.get(id));
		}
	}

	private void showNotification(String id) {
		// 服务被重启后日程列表可能尚未加载
		if (mList == null) {
			mList = SpUtil.getInstance().getDateListModel();
		}
		DateListModel d = null;
		// If no entry has this id, for example because it was deleted after scheduling, no
		// notification is posted.
		for (DateListModel dd : mList) {
			if (id.equals(dd.id)) {
				d = dd;
				break;
			}
		}
		// 显示Notification
		if (d != null) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setAutoCancel(true);
			builder.setContentTitle("您有新的日程提醒");
			builder.setContentText("点击查看详情");
			builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo_doctor));
			builder.setSmallIcon(R.drawable.icon_logo_doctor);
			builder.setTicker("日程提醒");
			Intent intent = new Intent();
			intent.setClass(this, DateItemActivity.class);
			intent.putExtra("data", d);
			// The request code d.id.hashCode() gives each schedule its own PendingIntent, and
			// FLAG_UPDATE_CURRENT refreshes the "data" extra when the same id is shown again.
			PendingIntent p = PendingIntent.getActivity(this, d.id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(p);
			builder.setDefaults(Notification.DEFAULT_ALL);

			// The tag d.id with id 300 keeps one notification per schedule, and cancelSingle
			// removes it with the same pair.
			mNotificationManager.notify(d.id, 300, builder.build());
		}
	}

	private void cancelSingle(DateListModel d) {
		mAlarmManager.cancel(mIntentHolder.get(d.id));
		mIntentHolder.remove(d.id);
		mNotificationManager.cancel(d.id, 300);
	}

	private void addClock() {
		// cancelAll() stops the alarms but leaves the map filled, so it is cleared here before
		// rescheduling.
		cancelAll();
		mIntentHolder.clear();
		new Thread() {
			public void run() {
				for (DateListModel d : mList) {
					addClock(d);
				}
			}
		}.start();
	}

	@SuppressLint("NewApi")
	private void addClock(DateListModel d) {
		// 当日程被设置为提醒而且还没有开始的时候
		if (d.remindme && d.getTimeInMill() > System.currentTimeMillis()) {
			Intent intent = new Intent(this, AlarmClockService.class);
			intent.putExtra("id", d.id);
			intent.setAction(ACTION_NOTIFICATION);
			// For an equal intent and request code the system returns the same PendingIntent, so
			// scheduling an id again replaces its earlier alarm instead of adding a second one.
			PendingIntent p = PendingIntent.getService(this, d.id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// SDK_INT >= 19 (KITKAT) 时使用setExact()
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, d.getTimeInMill(), p);
			} else {
				mAlarmManager.set(AlarmManager.RTC_WAKEUP, d.getTimeInMill(), p);
			}
			// Past or non-reminded entries never reach this line, so cancelSingle finds no
			// PendingIntent for them.
			mIntentHolder.put(d.id, p);
		}
	}
}
