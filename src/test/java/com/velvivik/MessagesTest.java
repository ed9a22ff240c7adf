/*
 * Feeds IM messages to ReceiveMessageListener and checks the application's unread owner list and
 * the notification it posts with id 300. A message from a stored owner adds that owner once and
 * gives the notification an intent to the owner's chat. Opening that chat clears the unread entry.
 * A sender who matches no stored owner still gets a notification, but one with no intent. The last
 * test hosts PatientChatFragment alone and reads its fixed sample rows.
 */
package com.velvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velvivik.activity.PatientChatMainActivity;
import com.velvivik.bean.DoctorModel;
import com.velvivik.bean.OwnerModel;
import com.velvivik.fragment.PatientChatFragment;
import com.velvivik.receive.ReceiveMessageListener;
import com.velvivik.util.SpUtil;

import org.junit.Test;

import java.util.ArrayList;

import io.rong.imlib.model.Message;

/** Incoming IM messages and the sample chat page. */
public class MessagesTest extends AppTest {

    @Test
    public void incomingMessageNotifiesAndOpensTheSendersChat() {
        DoctorModel d = loggedInDoctor();
        ownerOf(d, "张三", "wx_a");
        ownerOf(d, "李四", "wx_b");
        ReceiveMessageListener listener = new ReceiveMessageListener();
        // Two messages from the same sender must still leave a single unread entry.
        listener.onReceived(new Message("wx_b"), 0);
        listener.onReceived(new Message("wx_b"), 0);
        BaseApplication app = BaseApplication.getInstance();
        assertEquals(1, app.unreadOwnerList.size());
        assertEquals("wx_b", app.unreadOwnerList.get(0).wxId);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(300);
        assertEquals("您收到了新的消息!", shadowOf(n).getContentTitle().toString());
        Intent toChat = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PatientChatMainActivity.class.getName(), toChat.getComponent().getClassName());
        // Position 1 is 李四's index in the stored owner list, which the chat screen uses to pick
        // its owner.
        assertEquals(1, toChat.getIntExtra("position", -1));
        PatientChatMainActivity chat = open(PatientChatMainActivity.class, toChat);
        assertEquals("李四", textOf(chat, R.id.common_activity_title_middle_tv));
        assertTrue(app.unreadOwnerList.isEmpty()); // read now
    }

    @Test
    public void messageFromNoStoredOwnerIsNotTakenForAnother() {
        DoctorModel d = loggedInDoctor();
        SpUtil.getInstance().setOwnerListModel(new ArrayList<OwnerModel>()); // no followers yet
        ReceiveMessageListener listener = new ReceiveMessageListener();
        // The message arrives once with no owners stored and once when only wx_a exists, so
        // neither an empty list nor another owner's entry may be taken for the sender.
        listener.onReceived(new Message("wx_new"), 0);
        ownerOf(d, "张三", "wx_a");
        listener.onReceived(new Message("wx_new"), 0);
        BaseApplication app = BaseApplication.getInstance();
        assertTrue(app.unreadOwnerList.isEmpty());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(300);
        assertEquals("您收到了新的消息!", shadowOf(n).getContentTitle().toString());
        // The notification is still posted, but it has no chat to open.
        assertNull(n.contentIntent);
    }

    @Test
    public void patientChatFragmentShowsSampleConversation() {
        PatientChatFragment f = new PatientChatFragment();
        hostFragment(f);
        ListView list = (ListView) f.getView().findViewById(R.id.list);
        // Fifteen fixed rows: row 0 is the doctor's own, with 0 at the end of its text, and row 1
        // is the other party, drawn with view type 1.
        assertEquals(15, list.getAdapter().getCount());
        View mine = list.getAdapter().getView(0, null, list);
        assertEquals("我", textOf(mine, R.id.name));
        assertEquals("这是聊天内容适当放松放松放松放松放松房贷0", textOf(mine, R.id.content));
        assertEquals("王小明", textOf(list.getAdapter().getView(1, null, list), R.id.name));
        assertEquals(1, list.getAdapter().getItemViewType(1));
    }
}
