/*
 * Opens each plain screen in turn and checks that its title bar shows the expected title and that
 * its left back area finishes it; it then checks that ImproveInfoActivity shows 完善资料 and that the
 * 添加宠主 view of SendMessageToAllActivity starts AddPatientActivity.
 */
package com.velvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class PlainScreensTest extends AppTest {

    @Test
    public void eachShowsItsTitleAndGoesBack() {
        Context c = RuntimeEnvironment.getApplication();
        // Each row pairs an activity class with its expected title; AddLastActivity's title is a
        // literal rather than a string resource.
        Object[][] screens = {{FreePhoneActivity.class, c.getString(R.string.title_free_phone)},
                {PatientRequestActivity.class, c.getString(R.string.title_patient_request)},
                {PatientSettingActivity.class, c.getString(R.string.title_patient_setting)},
                {PrivacyAssistantActivity.class, c.getString(R.string.title_privacy_assistant)},
                {SelectPatientActivity.class, c.getString(R.string.title_select_patient)},
                {SendMessageToAllActivity.class, c.getString(R.string.title_sendmessagetoall)},
                {AddLastActivity.class, "新增病历"}};
        for (Object[] s : screens) {
            // The class is held as an Object, so asSubclass restores the Activity type that open
            // needs and fails at once if a row holds another class.
            Activity a = open(((Class<?>) s[0]).asSubclass(Activity.class));
            assertEquals(s[1], textOf(a, R.id.common_activity_title_middle_tv));
            click(a, R.id.common_activity_title_left_linLayout);
            // The message names the screen whose back area did not finish it.
            assertTrue(s[1] + " stays", a.isFinishing());
        }
        assertTrue(viewWithText(open(ImproveInfoActivity.class), "完善资料").isShown());

        SendMessageToAllActivity send = open(SendMessageToAllActivity.class);
        // The add-owner entry is found by its text, not by an id, and clicked directly.
        viewWithText(send, "添加宠主").performClick();
        started(send, AddPatientActivity.class);
    }
}
