/*
 * Drives the doctor's schedule screens under Robolectric: the CreateDateActivity list, the
 * DateItemActivity detail, the AddDateActivity add and edit form, DateListFragment and the
 * reminders of AlarmClockService. Most tests log in a new doctor, seed schedules with post and
 * then check that three places agree: the records read back through stored, the list cached in
 * SpUtil, and the intents started toward AlarmClockService. The static doctor field must be set
 * before seed or schedules runs, because both read its id. Each nextService call takes the next
 * recorded service start, so the tests read service intents in the order they were started.
 */
package com.velvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velvivik.activity.AddDateActivity;
import com.velvivik.activity.CreateDateActivity;
import com.velvivik.activity.DateItemActivity;
import com.velvivik.bean.DateListModel;
import com.velvivik.bean.DoctorModel;
import com.velvivik.fragment.DateListFragment;
import com.velvivik.service.AlarmClockService;
import com.velvivik.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Schedules: list, detail, add, edit, delete, reminders and DateListFragment. */
public class SchedulesTest extends AppTest {

    /**
     * Set by each test before the helpers that read doctor.id. Being static, it also keeps the
     * previous test's doctor until it is reassigned.
     */
    private static DoctorModel doctor;

    /** A schedule of the logged-in doctor created on the stand-in. */
    private static void seed(String title, String date) throws Exception {
        // Every seeded schedule has time 08:30, reminder on and the same remark, so tests vary
        // only the title and the date.
        post("/schedule/create", "{docId:'" + doctor.id + "',title:'" + title + "',date:'" + date
                + "',time:'08:30',remindme:'true',remark:'带病历'}");
    }

    /**
     * Builds a schedule in memory with the same fixed time and remark as seed. It is used to fill
     * SpUtil's cache or an intent extra directly, without any request.
     */
    private static DateListModel date(String id, String title, String date, boolean remind) {
        DateListModel d = new DateListModel();
        d.id = id;
        d.title = title;
        d.date = date;
        d.time = "08:30";
        d.remindme = remind;
        d.remark = "带病历";
        return d;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.date_expand_listview);
    }

    /**
     * Asks the adapter for a fresh row with no convertView, so a row's texts can be read whichever
     * children the ListView has laid out.
     */
    private static View row(ListView l, int i) {
        return l.getAdapter().getView(i, null, l);
    }

    private static List<JsonObject> schedules() {
        return stored("schedule", "docId", doctor.id);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Robolectric removes each start it returns, so every call uses up one intent and gives null
     * once none are left.
     */
    private static Intent nextService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** The schedule list of a new doctor with two schedules, loaded. */
    private static CreateDateActivity twoSchedulesListed() throws Exception {
        doctor = loggedInDoctor();
        seed("复诊", "2099-01-02");
        seed("回访", "2099-01-03");
        CreateDateActivity a = open(CreateDateActivity.class);
        // A non-null adapter is taken as the sign that the load has finished.
        waitFor("the list", () -> list(a).getAdapter() != null);
        return a;
    }

    @Test
    public void listLoadsStoresAndStartsReminders() throws Exception {
        CreateDateActivity a = twoSchedulesListed();
        assertEquals(2, list(a).getCount());
        // Row 1 is the second seeded schedule, so the list keeps the seeding order. The date cell
        // joins date and time with one space.
        assertEquals("回访", textOf(row(list(a), 1), R.id.title_tv));
        assertEquals("2099-01-03 08:30", textOf(row(list(a), 1), R.id.date_tv));
        assertEquals("提醒我", textOf(row(list(a), 1), R.id.remind_tv));
        // The loaded list is also cached in SpUtil in the same order. The detail screen looks
        // schedules up by position in that cache.
        assertEquals("回访", SpUtil.getInstance().getDateListModel().get(1).title);
        // Loading the list also starts AlarmClockService.
        assertEquals(AlarmClockService.class.getName(), nextService().getComponent().getClassName());
        // The click passes only the row's position, not the schedule.
        list(a).performItemClick(row(list(a), 1), 1, 1);
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("position", -1));
    }

    @Test
    public void detailShowsTheScheduleAtItsPosition() {
        // The detail finds its schedule through the position extra in SpUtil's cached list, so the
        // cache is filled directly and nothing is seeded.
        SpUtil.getInstance().setDateListModel(Arrays.asList(date("1", "复诊", "2099-01-02", false),
                date("2", "回访", "2099-01-03", true)));
        DateItemActivity a = open(DateItemActivity.class, new Intent().putExtra("position", 1));
        assertEquals("回访", textOf(a, R.id.title_tv));
        assertEquals("2099-01-03", textOf(a, R.id.date_tv));
        assertEquals("08:30", textOf(a, R.id.time_tv));
        // The reminder layout is visible because the schedule at position 1 has remindme true.
        assertEquals(View.VISIBLE, a.findViewById(R.id.remind_me_layout).getVisibility());
        assertEquals("带病历", textOf(a, R.id.beizhu_tv));
    }

    /** A reminder's notification passes the schedule itself: editing it opens that schedule. */
    @Test
    public void notifiedDetailEditsItsSchedule() {
        SpUtil.getInstance().setDateListModel(Arrays.asList(date("1", "复诊", "2099-01-02", true),
                date("2", "回访", "2099-01-03", true)));
        // This intent carries the schedule itself as a serializable data extra instead of a
        // position, as the reminder notification does.
        DateItemActivity item = open(DateItemActivity.class, new Intent().putExtra("data", date("2", "回访", "2099-01-03", true)));
        // The title bar's right button opens the edit form for the schedule being shown.
        clickTitleBarRight(item);
        AddDateActivity edit = openStarted(item, AddDateActivity.class);
        assertEquals("回访", ((EditText) edit.findViewById(R.id.title_et)).getText().toString());
    }

    @Test
    public void addSavesOnServerAndListReloads() throws Exception {
        doctor = loggedInDoctor();
        CreateDateActivity list = open(CreateDateActivity.class);
        waitForRequest("/schedule/doctor");
        // With nothing seeded, the empty-state layout must appear once the request has returned.
        waitFor("the empty state", () -> list.findViewById(R.id.no_date_layout).getVisibility() == View.VISIBLE);
        click(list, R.id.add_date_btn);
        // The form is started for a result so the list can reload on RESULT_OK. The intent is kept
        // so that result can be delivered by hand later.
        Intent toAdd = shadowOf(list).getNextStartedActivityForResult().intent;
        AddDateActivity add = open(AddDateActivity.class, toAdd);
        type(add, R.id.title_et, "复诊");
        click(add, R.id.date_tv);
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 2099, 0, 2 gives 2099-01-02.
        day.updateDate(2099, 0, 2);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so any work queued by the dialog's click runs before the next
        // field is used.
        shadowOf(Looper.getMainLooper()).idle();
        click(add, R.id.time_tv);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9 and 5 must be stored as 09:05, with hours and minutes zero-padded, as checked below.
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) add.findViewById(R.id.remind_check)).setChecked(true);
        type(add, R.id.remark_et, "带病历");
        clickTitleBarRight(add);
        // Saving does not finish synchronously, so the test waits for the form to finish itself.
        waitFor("saving", add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The new doctor has no other schedules, so index 0 is the one just added.
        JsonObject s = schedules().get(0);
        assertEquals(doctor.id, s.get("docId").getAsString());
        // Date, time, reminder flag and remark are joined into one string so a single assertion
        // compares them all.
        assertEquals("2099-01-02 09:05 true 带病历", s.get("date").getAsString() + " " + s.get("time").getAsString()
                + " " + s.get("remindme").getAsBoolean() + " " + s.get("remark").getAsString());
        // Saving with the reminder on starts AlarmClockService with ACTION_ADD_SINGLE, and the
        // schedule it passes carries the id the server assigned.
        Intent alarm = nextService();
        assertEquals(AlarmClockService.ACTION_ADD_SINGLE, alarm.getAction());
        assertEquals(s.get("id").getAsString(), ((DateListModel) alarm.getSerializableExtra("data")).id);

        // The form ran as a separate activity, so its result is handed to the list here. After it,
        // the list view is shown instead of the empty state.
        shadowOf(list).receiveResult(toAdd, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, list(list).getVisibility());
        assertEquals("复诊", textOf(row(list(list), 0), R.id.title_tv));
    }

    @Test
    public void editFromDetailUpdatesServerAndCache() throws Exception {
        doctor = loggedInDoctor();
        seed("复诊", "2099-01-02");
        // The cached copy reuses the stored id, so the update request names the seeded record.
        DateListModel d = date(schedules().get(0).get("id").getAsString(), "复诊", "2099-01-02", true);
        SpUtil.getInstance().setDateListModel(Arrays.asList(d));
        DateItemActivity item = open(DateItemActivity.class, new Intent().putExtra("position", 0));
        clickTitleBarRight(item);
        // The edit form is started without a result request and is marked from=fromEdit, and it
        // then opens prefilled with the cached schedule.
        Intent toEdit = shadowOf(item).getNextStartedActivity();
        assertEquals("fromEdit", toEdit.getStringExtra("from"));
        AddDateActivity edit = open(AddDateActivity.class, toEdit);
        EditText title = (EditText) edit.findViewById(R.id.title_et);
        assertEquals("复诊", title.getText().toString());
        title.setText("术后复查");
        clickTitleBarRight(edit);
        waitFor("the update", edit::isFinishing);
        // Element 1 of lastRequest's result is checked as the request body, which must name the
        // schedule's id.
        assertTrue(lastRequest("/schedule/update")[1].contains("\"id\":\"" + d.id + "\""));
        assertEquals("术后复查", schedules().get(0).get("title").getAsString());
        assertEquals("术后复查", SpUtil.getInstance().getDateListModel().get(0).title);
        // After the edit, the next service start is a cancel of the schedule's reminder.
        assertEquals(AlarmClockService.ACTION_CANCEL_SINGLE, nextService().getAction());
    }

    @Test
    public void longPressDeletesOnServerAndInListAndItsReminder() throws Exception {
        CreateDateActivity a = twoSchedulesListed();
        // Runs AlarmClockService on the intent the list started, so both future schedules have
        // alarms before the delete.
        ServiceController<AlarmClockService> service = Robolectric.buildService(AlarmClockService.class, nextService());
        service.create().startCommand(0, 1);
        waitFor("two alarms", () -> alarms().getScheduledAlarms().size() == 2);
        longPress(list(a), 0);
        // The long press must not also count as a click that opens the detail.
        assertNull("a long press also opened the schedule", shadowOf(a).getNextStartedActivity());
        pickInDialog(0);
        // The list dropping to one row is the sign that the delete has returned.
        waitFor("the delete", () -> list(a).getCount() == 1);
        assertEquals("回访", schedules().get(0).get("title").getAsString());
        assertEquals(1, schedules().size());
        assertEquals("回访", textOf(row(list(a), 0), R.id.title_tv));
        assertEquals(1, SpUtil.getInstance().getDateListModel().size());
        // Feeds the service the next intent started by the delete. It must leave only the
        // remaining schedule's alarm, so the count goes from 2 to 1.
        service.withIntent(nextService()).startCommand(0, 2);
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void remindersOnlyForFutureOnesAndNotificationOpensDetail() throws Exception {
        // Of the four cached schedules, 1 lies in the past and 2 has its reminder off, so only 3
        // and 4 may get alarms.
        SpUtil.getInstance().setDateListModel(Arrays.asList(date("1", "过去", "2001-01-02", true),
                date("2", "不提醒", "2099-01-01", false), date("3", "复诊", "2099-01-02", true),
                date("4", "回访", "2099-01-03", true)));
        Context app = RuntimeEnvironment.getApplication();
        // Started with an empty intent, the service works from SpUtil's cached list.
        Robolectric.buildService(AlarmClockService.class, new Intent()).create().startCommand(0, 1);
        ShadowAlarmManager alarms = alarms();
        waitFor("two alarms", () -> alarms.getScheduledAlarms().size() == 2);
        // peekNextScheduledAlarm gives the earliest alarm, which must be schedule 3 at 2099-01-02
        // 08:30, as computed by the model's own getTimeInMill.
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertEquals(date("3", "", "2099-01-02", true).getTimeInMill(), first.triggerAtTime);

        // Fires every alarm by starting the service with the intent saved in its PendingIntent, as
        // AlarmManager would when the alarm goes off.
        for (ShadowAlarmManager.ScheduledAlarm fired : alarms.getScheduledAlarms()) {
            Robolectric.buildService(AlarmClockService.class, shadowOf(fired.operation).getSavedIntent()).create()
                    .startCommand(0, 2);
        }
        // The notification for schedule 3 is looked up by tag "3", which is the schedule's id, and
        // by notification id 300.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("3", 300);
        DateItemActivity item = open(DateItemActivity.class, shadowOf(n.contentIntent).getSavedIntent());
        assertEquals("复诊", textOf(item, R.id.title_tv));
    }

    @Test
    public void fragmentLoadsAddsAndDeletes() throws Exception {
        doctor = loggedInDoctor();
        seed("复诊", "2099-01-02");
        // hostFragment puts the fragment in a FragmentActivity, so its views are found through
        // that activity.
        FragmentActivity a = hostFragment(new DateListFragment());
        // The list view can still be missing while the fragment is being set up, hence the null
        // check.
        waitFor("the list", () -> list(a) != null && list(a).getAdapter() != null);
        assertEquals("复诊", textOf(row(list(a), 0), R.id.title_tv));

        click(a, R.id.add_date_btn);
        Intent toAdd = started(a, AddDateActivity.class);
        List<DateListModel> saved = SpUtil.getInstance().getDateListModel();
        // Rather than running AddDateActivity, the test appends to the cache itself and delivers
        // RESULT_OK. The row that then appears exists only in the cache, so the fragment must
        // rebuild its rows from SpUtil.
        saved.add(date("9", "回访", "2099-01-03", true)); // as AddDateActivity leaves it
        SpUtil.getInstance().setDateListModel(saved);
        shadowOf(a).receiveResult(toAdd, Activity.RESULT_OK, null);
        assertEquals("回访", textOf(row(list(a), 1), R.id.title_tv));

        longPress(list(a), 0);
        assertNull("a long press also opened the schedule", shadowOf(a).getNextStartedActivity());
        pickInDialog(0);
        waitFor("the delete", () -> list(a).getCount() == 1);
        // An empty result from stored shows the delete reached the server, not only the list.
        assertTrue(schedules().isEmpty());
        Intent cancel = nextService();
        assertEquals(AlarmClockService.ACTION_CANCEL_SINGLE, cancel.getAction());
        // The cancel intent carries the deleted schedule itself in its data extra.
        assertEquals("复诊", ((DateListModel) cancel.getSerializableExtra("data")).title);
    }
}
