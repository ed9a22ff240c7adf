/*
 * Opens MainActivity as a logged-in doctor and checks its four tabs and the VoIP service it
 * starts. It also checks the rows and waiting-owner messages of the 小暖 tab, and the doctor details
 * and rows of the 我 tab. Each row click is matched, through the started helper, to the activity at
 * the same index in a parallel array of ids and classes. The VoIP test first clears ECDevice's
 * static call manager, because that field outlives a single test.
 */
package com.velvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TabWidget;

import com.velvivik.activity.AddPatientActivity;
import com.velvivik.activity.AddWorkExperienceActivity;
import com.velvivik.activity.AllWebViewActivity;
import com.velvivik.activity.ChangeUserInfoActivity;
import com.velvivik.activity.CreateDateActivity;
import com.velvivik.activity.CreateDongTaiActivity;
import com.velvivik.activity.EditPersonalInfoActivity;
import com.velvivik.activity.HosipitalTimeActivity;
import com.velvivik.activity.MainActivity;
import com.velvivik.activity.PatientChatMainActivity;
import com.velvivik.activity.PrivacyAssistantActivity;
import com.velvivik.activity.SendMessageToAllActivity;
import com.velvivik.activity.SettingsActivity;
import com.velvivik.activity.SuiFangActivity;
import com.velvivik.activity.TelPetsMasterActivity;
import com.velvivik.bean.DoctorModel;
import com.velvivik.bean.OwnerModel;
import com.velvivik.service.VoipService;
import com.velvivik.util.SpUtil;
import com.yuntongxun.ecsdk.ECDevice;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** MainActivity's tabs and VoIP start, the 小暖 tab and the 我 tab. */
public class MainTabsTest extends AppTest {

    @Test
    public void fourTabsShowTheirFragmentsAndVoipStarts() throws Exception {
        loggedInDoctor();
        // Resets the static field by reflection, so the null check below shows that this run's
        // VoipService creates the manager.
        Field manager = ECDevice.class.getDeclaredField("callManager");
        manager.setAccessible(true);
        manager.set(null, null);
        MainActivity main = open(MainActivity.class);
        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        String[] titles = {"小暖", "宠主", "讯息", "我"};
        int[] views = {R.id.xiaonuan_list, R.id.patient_list, R.id.left_tv, R.id.user_info_layout};
        assertEquals(4, tabs.getTabCount());
        // Visits every tab, including a jump from the last tab to the second and a return to the
        // first, to catch views left showing by an earlier tab.
        for (int t : new int[]{0, 3, 1, 2, 0}) {
            assertEquals(titles[t], textOf(tabs.getChildTabViewAt(t), R.id.title));
            clickTab(main, t);
            for (int i = 0; i < 4; i++) {
                // On each visit only the clicked tab's marker view is shown; the title serves as
                // the failure message.
                assertEquals(titles[i], i == t, isShown(main, views[i]));
            }
        }
        // Opening MainActivity starts VoipService but leaves the manager null; the manager appears
        // once that service is created and run with the same intent.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(VoipService.class.getName(), service.getComponent().getClassName());
        assertNull(ECDevice.getECVoIPCallManager());
        Robolectric.buildService(VoipService.class, service).create().startCommand(0, 1);
        assertNotNull(ECDevice.getECVoIPCallManager());
    }

    @Test
    public void xiaoNuanRowsAndWaitingOwners() throws Exception {
        DoctorModel doctor = loggedInDoctor();
        ownerOf(doctor, "张女士", "wx_a");
        OwnerModel waiting = ownerOf(doctor, "李先生", "wx_b");
        // Marks the second owner as waiting, so the message list below has one entry, for that
        // owner.
        BaseApplication.getInstance().unreadOwnerList.add(waiting);
        MainActivity main = open(MainActivity.class);
        ListView rows = (ListView) main.findViewById(R.id.xiaonuan_list);
        Class<?>[] screens = {CreateDateActivity.class, SuiFangActivity.class, CreateDongTaiActivity.class,
                TelPetsMasterActivity.class, SendMessageToAllActivity.class, PrivacyAssistantActivity.class};
        // Rows 0 to 5 of the 小暖 list must open these six screens in this order.
        for (int i = 0; i < screens.length; i++) {
            rows.performItemClick(rows.getChildAt(i), i, i);
            started(main, screens[i]);
        }
        ListView messages = (ListView) main.findViewById(R.id.xiaonuan_message_list);
        assertEquals(1, messages.getCount());
        assertEquals("李先生给您发送了新的消息，请查收", textOf(messages.getChildAt(0), R.id.user_name_tv));
        messages.performItemClick(messages.getChildAt(0), 0, 0);
        // The chat opens at 1, the waiting owner's index in the stored owner list.
        assertEquals(1, started(main, PatientChatMainActivity.class).getIntExtra("position", -1));
    }

    @Test
    public void meTabShowsDoctorAndOpensRows() throws Exception {
        DoctorModel doctor = doctorWithWork();
        // The extra fields are saved with the doctor, so the 我 tab reads them from storage.
        doctor.consultingTime = "周一上午,周三晚上";
        doctor.introduction = "擅长猫科";
        SpUtil.getInstance().setDoctorInfo(doctor);
        MainActivity main = open(MainActivity.class);
        clickTab(main, 3);
        int[] ids = {R.id.user_name_tv, R.id.nick_name_tv, R.id.hosipital_tv, R.id.keshi_tv, R.id.zhicheng_tv,
                R.id.hosipital_time_tv, R.id.introduce_tv};
        // The hospital, department and title strings come from doctorWithWork; the nickname view
        // shows the hospital name as well.
        String[] values = {doctor.username, "仁爱动物医院", "仁爱动物医院", "外科", "主治医师", "周一上午,周三晚上", "擅长猫科"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(values[i], textOf(main, ids[i]));
        }
        int[] rows = {R.id.user_info_layout, R.id.id_for_my_qcode, R.id.id_for_my_report,
                R.id.id_for_my_work_information, R.id.id_for_my_information, R.id.id_for_my_setting, R.id.time_layout};
        Class<?>[] screens = {EditPersonalInfoActivity.class, AddPatientActivity.class, AllWebViewActivity.class,
                AddWorkExperienceActivity.class, ChangeUserInfoActivity.class, SettingsActivity.class,
                HosipitalTimeActivity.class};
        Intent[] opened = new Intent[rows.length];
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            opened[i] = started(main, screens[i]);
        }
        // The report page opens with code 8. The information editor opens with code 2 and the
        // current introduction as its starting content.
        assertEquals(8, opened[2].getIntExtra("code", 0));
        assertEquals("MeFragment", opened[3].getStringExtra("from"));
        assertEquals("MeFragment", opened[4].getStringExtra("from"));
        assertEquals(2, opened[4].getIntExtra("code", 0));
        assertEquals("擅长猫科", opened[4].getStringExtra("content"));
    }
}
