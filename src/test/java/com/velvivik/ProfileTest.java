/*
 * Exercises the doctor's own profile screens against the server. In EditPersonalInfoActivity a
 * photo is chosen from the album and cropped, and in AddWorkExperienceActivity a province and then
 * a city are picked through DoctorCategoryListActivity. HosipitalTimeActivity ticks consulting
 * hours, and ChangeUserInfoActivity is an editor driven by its code extra. Answers from started
 * activities are fed back by hand with receiveResult. Saved values are read back from the server's
 * doctor record through storedField and from the doctor cached in SpUtil. pick drives a whole
 * picker round trip so that a province choice can be chained into a city choice, while box and
 * swipeUp find and reveal the hour check boxes in the time list.
 */
package com.velvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.velvivik.activity.AddWorkExperienceActivity;
import com.velvivik.activity.ChangeUserInfoActivity;
import com.velvivik.activity.DoctorCategoryListActivity;
import com.velvivik.activity.EditPersonalInfoActivity;
import com.velvivik.activity.HosipitalTimeActivity;
import com.velvivik.bean.DoctorModel;
import com.velvivik.util.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Profile photo, work experience with the province/city picker, consulting hours, ChangeUserInfoActivity. */
public class ProfileTest extends AppTest {

    /**
     * Reads one field of the doctor as the server holds it; a missing field makes get return null,
     * and getAsString then fails.
     */
    private static String storedField(DoctorModel doctor, String field) {
        return server.doctor(doctor.id).get(field).getAsString();
    }

    @Test
    public void croppedPhotoIsUploadedAndSaved() throws Exception {
        DoctorModel doctor = loggedInDoctor();
        EditPersonalInfoActivity edit = open(EditPersonalInfoActivity.class);
        click(edit, R.id.user_photo_layout);
        pickInDialog(0);
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The crop is requested through the system camera's crop action, and it answers with a
        // bitmap in the data extra.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        clickTitleBarRight(edit);
        waitFor("profile saved", edit::isFinishing);
        String avatar = storedField(doctor, "avatar");
        // The avatar is saved as a full address under the server's base URL and ending in .jpg;
        // the message shows the value if the check fails.
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "/App/files/") && avatar.endsWith(".jpg"));
        assertTrue(lastRequest("/doctor/uploadAvatar")[1].contains("\"doctorId\":\"" + doctor.id + "\""));
        // The same address is sent in the doctor update and cached in SpUtil, so the server and
        // the local profile agree.
        assertTrue(lastRequest("/doctor/update")[1].contains(avatar));
        assertEquals(avatar, SpUtil.getInstance().getDoctorInfo().avatar);
    }

    /** Opens the picker the row starts, checks the names it lists, picks one and hands the answer back. */
    private static void pick(Activity work, int row, int code, List<String> names, int index) {
        click(work, row);
        Intent request = shadowOf(work).getNextStartedActivityForResult().intent;
        // The code extra tells the picker what to list: callers pass 1 for provinces and 2 for
        // cities.
        assertEquals(code, request.getIntExtra("code", 0));
        // The picker is opened with the very request intent, so it sees the extras the work page
        // sent.
        DoctorCategoryListActivity picker = open(DoctorCategoryListActivity.class, request);
        ListView list = (ListView) picker.findViewById(R.id.province_list);
        List<String> listed = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            listed.add(list.getItemAtPosition(i).toString());
        }
        assertEquals(names, listed);
        // Clicking the 0-based index finishes the picker, and its result intent is handed back to
        // the work page as if the picker had returned it.
        list.performItemClick(list.getChildAt(index), index, index);
        assertTrue(picker.isFinishing());
        shadowOf(work).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void workExperienceWithProvinceAndCity() throws Exception {
        DoctorModel doctor = doctorWithWork();
        AddWorkExperienceActivity work = open(AddWorkExperienceActivity.class, new Intent().putExtra("from", "MeFragment"));
        // Before a province is chosen, the city row only shows a toast asking for one.
        click(work, R.id.city_layout);
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
        // Index 1 of 广东, 浙江, 江苏, 四川 is 浙江, and the city list that follows belongs to that
        // province.
        pick(work, R.id.province_layout, 1, Arrays.asList("广东", "浙江", "江苏", "四川"), 1);
        assertEquals("浙江", textOf(work, R.id.province_tv));
        // Index 2 of 杭州, 宁波, 温州 is 温州.
        pick(work, R.id.city_layout, 2, Arrays.asList("杭州", "宁波", "温州"), 2);
        assertEquals("温州", textOf(work, R.id.city_tv));
        clickTitleBarRight(work);
        waitFor("work saved", work::isFinishing);
        assertEquals("浙江", storedField(doctor, "provinceId"));
        assertEquals("温州", storedField(doctor, "cityId"));
        // department, which this page does not edit, is still 外科 after saving.
        assertEquals("外科", storedField(doctor, "department"));
    }

    private static CheckBox box(Activity a, int day, int slot) {
        // Slot 0, 1 and 2 select the morning, afternoon and night box of the row at position day.
        int[] boxes = {R.id.morning_box, R.id.afternoon_box, R.id.night_box};
        // getChildAt only indexes rows the ListView has laid out, so day must be among them, which
        // is why 周日 is scrolled into view before it is touched.
        return (CheckBox) ((ListView) a.findViewById(R.id.time_list)).getChildAt(day).findViewById(boxes[slot]);
    }

    /** A finger drawn up the screen, as a user scrolls down. */
    private static void swipeUp(Activity a) {
        View root = a.getWindow().getDecorView();
        for (int i = 0; i <= 10; i++) {
            // Eleven events 20 ms apart: a down at step 0, an up at step 10 and moves between
            // them.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // y falls 40 pixels a step, from 440 to 40, at a fixed x of 160.
            root.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, 160, 440 - i * 40, 0));
        }
    }

    /**
     * Stored hours tick their boxes; the page scrolls down to 周日; saving rebuilds them in week
     * order without a trailing comma.
     */
    @Test
    public void consultingHoursReadAndRebuilt() {
        DoctorModel doctor = loggedInDoctor();
        // Stored hours are comma-separated day-and-slot names in any order; these three should
        // tick 周一 morning, 周二 afternoon and 周日 night.
        doctor.consultingTime = "周日晚上,周二下午,周一上午";
        SpUtil.getInstance().setDoctorInfo(doctor);
        HosipitalTimeActivity hours = open(HosipitalTimeActivity.class);
        assertEquals(7, ((ListView) hours.findViewById(R.id.time_list)).getCount());
        List<String> ticked = new ArrayList<String>();
        for (int day = 0; day < 7; day++) {
            assertEquals("周" + "一二三四五六日".charAt(day),
                    textOf(((ListView) hours.findViewById(R.id.time_list)).getChildAt(day), R.id.day_tv));
            for (int slot = 0; slot < 3; slot++) {
                if (box(hours, day, slot).isChecked()) {
                    ticked.add(day + ":" + slot);
                }
            }
        }
        // Each entry is day:slot, where day 0 is 周一 and slot 0 is morning, so 周日晚上 reads 6:2.
        assertEquals(Arrays.asList("0:0", "1:1", "6:2"), ticked);
        // This unticks 周一上午.
        box(hours, 0, 0).performClick();
        swipeUp(hours);
        Rect shown = new Rect();
        // After the swipe the 周日 row must be fully on screen: the box's visible height equals its
        // whole height.
        assertTrue(box(hours, 6, 0).getGlobalVisibleRect(shown) && shown.height() == box(hours, 6, 0).getHeight());
        box(hours, 6, 0).performClick();
        clickTitleBarRight(hours);
        waitFor("hours saved", hours::isFinishing);
        // With 周一上午 cleared and 周日上午 added, the three hours come out day by day, and within 周日 the
        // morning comes before the night.
        assertEquals("周二下午,周日上午,周日晚上", storedField(doctor, "consultingTime"));
    }

    /** Codes 2, 102, 303-307 edit the multi-line field, the others (0) the name field; empty is refused. */
    @Test
    public void changeUserInfoRoutesCodes() {
        List<Integer> multiLine = Arrays.asList(2, 102, 303, 304, 305, 306, 307);
        for (int code : new int[]{0, 2, 102, 303, 304, 305, 306, 307}) {
            ChangeUserInfoActivity edit = open(ChangeUserInfoActivity.class, new Intent()
                    .putExtra("code", code).putExtra("title", "标题").putExtra("content", "旧" + code));
            boolean multi = multiLine.contains(code);
            int field = multi ? R.id.introduce_et : R.id.name_et;
            assertTrue("code " + code, isShown(edit, field));
            // name_et is gone for the multi-line codes and visible for code 0.
            assertEquals("code " + code, multi ? View.GONE : View.VISIBLE, edit.findViewById(R.id.name_et).getVisibility());
            assertEquals("旧" + code, textOf(edit, field));
            type(edit, field, "");
            // The toast history is cleared so that the check below cannot pass on a toast left
            // over from an earlier loop.
            ShadowToast.reset();
            clickTitleBarRight(edit);
            assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
            // Empty input leaves the editor open.
            assertFalse(edit.isFinishing());
            type(edit, field, "新" + code);
            clickTitleBarRight(edit);
            // In these runs the new text comes back in the result's content extra.
            assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
            assertEquals("新" + code, shadowOf(edit).getResultIntent().getStringExtra("content"));
        }

        DoctorModel doctor = loggedInDoctor();
        ChangeUserInfoActivity intro = open(ChangeUserInfoActivity.class, new Intent()
                .putExtra("code", 2).putExtra("from", "MeFragment"));
        type(intro, R.id.introduce_et, "擅长猫科");
        clickTitleBarRight(intro);
        waitFor("introduction saved", intro::isFinishing);
        assertEquals("擅长猫科", storedField(doctor, "introduction"));
        assertEquals("擅长猫科", SpUtil.getInstance().getDoctorInfo().introduction);
    }
}
