package com.velvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.velvivik.activity.AddLastActivity;
import com.velvivik.activity.AddPatientActivity;
import com.velvivik.activity.FreePhoneActivity;
import com.velvivik.activity.ImproveInfoActivity;
import com.velvivik.activity.PatientRequestActivity;
import com.velvivik.activity.PatientSettingActivity;
import com.velvivik.activity.PrivacyAssistantActivity;
import com.velvivik.activity.SelectPatientActivity;
import com.velvivik.activity.SendMessageToAllActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The screens that only show a layout under a title bar with a back button. */
public class PlainScreensTest extends ToolsBase {

    @Test
    public void eachShowsItsTitleAndGoesBack() {
        Context c = RuntimeEnvironment.getApplication();
        Object[][] screens = {{FreePhoneActivity.class, c.getString(R.string.title_free_phone)},
                {PatientRequestActivity.class, c.getString(R.string.title_patient_request)},
                {PatientSettingActivity.class, c.getString(R.string.title_patient_setting)},
                {PrivacyAssistantActivity.class, c.getString(R.string.title_privacy_assistant)},
                {SelectPatientActivity.class, c.getString(R.string.title_select_patient)},
                {SendMessageToAllActivity.class, c.getString(R.string.title_sendmessagetoall)},
                {AddLastActivity.class, "新增病历"}};
        for (Object[] s : screens) {
            Activity a = start(((Class<?>) s[0]).asSubclass(Activity.class));
            assertEquals(s[1], text(a.getWindow().getDecorView(), R.id.common_activity_title_middle_tv));
            a.findViewById(R.id.common_activity_title_left_linLayout).performClick();
            assertTrue(s[1] + " stays", a.isFinishing());
        }
        assertTrue(byText(start(ImproveInfoActivity.class), "完善资料").isShown());

        SendMessageToAllActivity send = start(SendMessageToAllActivity.class);
        byText(send, "添加宠主").performClick();
        assertEquals(AddPatientActivity.class.getName(),
                shadowOf(send).getNextStartedActivity().getComponent().getClassName());
    }
}
