package com.velvivik.receive;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.velvivik.BaseApplication;
import com.velvivik.R;
import com.velvivik.activity.PatientChatMainActivity;
import com.velvivik.bean.OwnerModel;
import com.velvivik.util.SpUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * Shows a status-bar notification for every incoming message and records the sender in the
 * application's unreadOwnerList.
 */
public class ReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

	@Override
	public boolean onReceived(Message msg, int left) {
		Log.i("msgTest1", "先走这里");
		NotificationManager mNotificationManager = (NotificationManager) BaseApplication
				.getContext().getSystemService(
						Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				BaseApplication.getContext());
		builder.setAutoCancel(true);
		builder.setContentTitle("您收到了新的消息!");
		builder.setLargeIcon(BitmapFactory.decodeResource(BaseApplication.getContext()
				.getResources(), R.drawable.icon_logo_doctor));
		builder.setSmallIcon(R.drawable.icon_logo_doctor);
		builder.setTicker("消息推送");
		List<OwnerModel> list = SpUtil.getInstance().getOwnerListModel();
		int position = -1;
		int size = list == null ? 0 : list.size();
		// There is no break, so the last owner whose wxId matches wins; if none matches, position
		// stays -1: the sender is not recorded and the notification opens no chat.
		for (int i = 0; i < size; i++) {
			OwnerModel model = list.get(i);
			if (model.wxId.equals(msg.getSenderUserId())) {
				position = i;
			}
		}
		boolean listed = false;// 界面里面是否存在改发送人的consversationId
		int unreadOwnerCount = BaseApplication.getInstance().unreadOwnerList.size();
		for (int j = 0; j < unreadOwnerCount; j++) {
			OwnerModel unreadOwner = BaseApplication.getInstance().unreadOwnerList
					.get(j);
			if (msg.getSenderUserId().equals(unreadOwner.wxId)) {
				listed = true;
			}
		}
		// The sender is added only when absent, so unreadOwnerList holds each wxId once.
		if (!listed && position >= 0) {
			BaseApplication.getInstance().unreadOwnerList.add(list.get(position));
		}
		Intent intent = new Intent();
		intent.setClass(BaseApplication.getContext(),
				PatientChatMainActivity.class);
		intent.putExtra("sendUserId",
				msg.getSenderUserId());
		intent.putExtra("position", position);
		// The fixed request code 1000 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and its
		// extras are overwritten by the latest sender.
		PendingIntent p = PendingIntent.getActivity(
				BaseApplication.getContext(), 1000, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (position >= 0) {
			builder.setContentIntent(p);
		}

		// The fixed id 300 means a new message replaces the previous notification instead of
		// stacking.
		mNotificationManager.notify(300, builder.build());
         return false;
	}
}
