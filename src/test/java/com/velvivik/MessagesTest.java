package com.velvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvivik.activity.PatientChatMainActivity;
import com.velvivik.bean.DoctorModel;
import com.velvivik.fragment.PatientChatFragment;
import com.velvivik.receive.ReceiveMessageListener;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Incoming IM messages and the sample chat page. */
public class MessagesTest extends OwnerAreaTest {

    @Test
    public void incomingMessageNotifiesAndOpensTheSendersChat() {
        DoctorModel d = loggedInDoctor();
        ownerOf(d, "张三", "wx_a");
        ownerOf(d, "李四", "wx_b");
        ReceiveMessageListener listener = new ReceiveMessageListener();
        listener.onReceived(new Message("wx_b", TextMessage.obtain("在吗")), 0);
        listener.onReceived(new Message("wx_b", TextMessage.obtain("狗狗咳嗽")), 0);
        BaseApplication app = BaseApplication.getInstance();
        assertEquals(1, app.positionList.size());
        assertEquals("wx_b", app.positionList.get(0).wxId);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(300);
        assertEquals("您收到了新的消息!", shadowOf(n).getContentTitle().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PatientChatMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("position", -1));
        PatientChatMainActivity chat = Robolectric.buildActivity(PatientChatMainActivity.class, open).setup().get();
        assertEquals("李四", ((TextView) chat.findViewById(R.id.common_activity_title_middle_tv)).getText().toString());
        assertTrue(app.positionList.isEmpty()); // read now
    }

    @Test
    public void patientChatFragmentShowsSampleConversation() {
        PatientChatFragment f = new PatientChatFragment();
        host(f);
        ListView list = (ListView) f.getView().findViewById(R.id.list);
        assertEquals(15, list.getAdapter().getCount());
        View mine = list.getAdapter().getView(0, null, list);
        assertEquals("我", ((TextView) mine.findViewById(R.id.name)).getText().toString());
        assertEquals("这是聊天内容适当放松放松放松放松放松房贷0", ((TextView) mine.findViewById(R.id.content)).getText().toString());
        assertEquals("王小明", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());
        assertEquals(1, list.getAdapter().getItemViewType(1));
    }
}
