/*
 * Drives the dial pads of AddPatientActivity and TelPetsMasterActivity, the contact picker fed by
 * a registered contacts provider, and PrepareToCallActivity's call-back through VoipService. Each
 * test checks toasts, started intents and the call manager's list of placed call-backs. The
 * private helpers turn digit strings into grid item clicks and read back the typed number, so each
 * test reads as key presses. Every test sets up its own doctor through AppTest helpers before it
 * opens a screen. The call-back test empties the shared list of placed call-backs first, so it
 * counts only its own calls.
 */
package com.velvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.quickdev.library.view.MySideBar;
import com.velvivik.activity.AddPatientActivity;
import com.velvivik.activity.AddPatientFromContactActivity;
import com.velvivik.activity.PrepareToCallActivity;
import com.velvivik.activity.TelPetsMasterActivity;
import com.velvivik.bean.DoctorModel;
import com.velvivik.service.VoipService;
import com.velvivik.util.SpUtil;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** QR code and dial pads, phone contacts with the A-Z bar, the call-back, and number clean-up. */
public class CallsTest extends AppTest {

    /** Taps the keys of the digits, as laid out 1-9, *, 0. */
    private static void dial(Activity a, String digits) {
        GridView pad = (GridView) a.findViewById(R.id.gridview);
        for (char c : digits.toCharArray()) {
            // Keys 1 to 9 sit at positions 0 to 8 and key 0 at position 10, so "1380" clicks
            // positions 0, 2, 7 and 10. No digit maps to position 9, and position 11 is the call
            // key pressed directly below.
            pad.performItemClick(null, c == '0' ? 10 : c - '1', 0);
        }
    }

    private static String typed(Activity a) {
        return textOf(a, R.id.tv_dial_pad);
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void addPatientShowsDoctorsQrCode() throws Exception {
        DoctorModel d = loggedInDoctor();
        AddPatientActivity a = open(AddPatientActivity.class);
        ImageView qr = (ImageView) a.findViewById(R.id.erwei_img);
        // Polls until the view holds a BitmapDrawable 300 pixels wide, because the QR bitmap is
        // set asynchronously after the request checked next.
        waitFor("the QR image", () -> qr.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 300);
        // The recorded qrcode/create request must name this doctor in scene_str, for example
        // doctor_42 for a doctor whose id is 42.
        assertTrue(lastRequest("/cgi-bin/qrcode/create")[1].contains("\"scene_str\":\"doctor_" + d.id + "\""));
        assertEquals(View.VISIBLE, visibility(a, R.id.wechat_area));
        View caption = viewWithText(a, "微信扫一扫，添加我为医生");
        // A positive height and a top at or below the image's bottom show that the caption is laid
        // out under the QR code, not merely present.
        assertTrue(caption.getHeight() > 0 && caption.getTop() >= qr.getBottom());
    }

    @Test
    public void addPatientDialPadTypesDeletesAndSwitches() {
        loggedInDoctor();
        AddPatientActivity a = open(AddPatientActivity.class);
        // Showing the dial area must hide the WeChat area, and the later wechat_area_down click
        // must reverse both.
        click(a, R.id.dial_area_down);
        assertEquals(View.VISIBLE, visibility(a, R.id.dial_area));
        assertEquals(View.GONE, visibility(a, R.id.wechat_area));
        dial(a, "1380");
        assertEquals("1380", typed(a));
        // The delete key drops only the last digit, so 1380 becomes 138.
        viewWithText(a, "删除").performClick();
        assertEquals("138", typed(a));
        click(a, R.id.wechat_area_down);
        assertEquals(View.VISIBLE, visibility(a, R.id.wechat_area));
        assertEquals(View.GONE, visibility(a, R.id.dial_area));
    }

    @Test
    public void telPetsMasterDialsAndOpensCallBack() {
        TelPetsMasterActivity a = open(TelPetsMasterActivity.class);
        GridView pad = (GridView) a.findViewById(R.id.gridview);
        // Position 11 with id 11 is the call key; pressed with nothing typed, it only toasts.
        pad.performItemClick(null, 11, 11);
        assertEquals("请输入号码", ShadowToast.getTextOfLatestToast());
        dial(a, "13800000001");
        pad.performItemClick(null, 11, 11); // no doctor stored yet
        assertEquals("请先在个人信息中设置您的电话", ShadowToast.getTextOfLatestToast());
        DoctorModel d = loggedInDoctor();
        // Reset so the next assertion sees a toast raised by this press, not the one left over
        // from the press before.
        ShadowToast.reset();
        pad.performItemClick(null, 11, 11);
        // A doctor with no stored mobile is refused the same way, and no screen is started.
        assertEquals("请先在个人信息中设置您的电话", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Once the doctor is saved with a mobile, the call screen gets that mobile as fromNum and
        // the dialled digits as toNum.
        d.mobile = "13900000009";
        SpUtil.getInstance().setDoctorInfo(d);
        pad.performItemClick(null, 11, 11);
        Intent call = started(a, PrepareToCallActivity.class);
        assertEquals("13900000009 13800000001", call.getStringExtra("fromNum") + " " + call.getStringExtra("toNum"));
    }

    @Test
    public void contactsByLetterScrollAndCall() throws Exception {
        doctorWithPhone();
        // One Chinese name and 30 Latin ones: Amy10 to Amy24 make 15 rows and Bob25 to Bob39 make
        // 15 more. Each number is written with dashes, for example 138-0000-0025.
        MatrixCursor rows = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
        rows.addRow(new Object[] {"张三", "139 0000 0001"});
        for (int i = 10; i < 40; i++) {
            rows.addRow(new Object[] {(i < 25 ? "Amy" : "Bob") + i, "138-0000-00" + i});
        }
        // Every query on the contacts authority returns these same rows, whatever the URI,
        // projection or selection.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                return rows;
            }

            public String getType(Uri u) {
                return null;
            }

            public Uri insert(Uri u, ContentValues v) {
                return null;
            }

            public int delete(Uri u, String s, String[] a) {
                return 0;
            }

            public int update(Uri u, ContentValues v, String s, String[] a) {
                return 0;
            }
        });
        AddPatientFromContactActivity a = open(AddPatientFromContactActivity.class);
        StickyListHeadersListView list = (StickyListHeadersListView) a.findViewById(R.id.list);
        // The contacts reach the list asynchronously, so the test waits for the adapter before it
        // reads from it.
        waitFor("the contacts", () -> list.getAdapter() != null);
        StickyListHeadersAdapter adapter = list.getAdapter();
        assertEquals("Amy10", textOf(adapter.getView(0, null, list), R.id.name));
        // In 31 sorted rows the Amy rows fill positions 0-14 under A, the Bob rows fill 15-29
        // under B, and 张三 comes last at 30 under Z.
        assertEquals("A B Z", ((TextView) adapter.getHeaderView(0, null, list)).getText() + " "
                + ((TextView) adapter.getHeaderView(15, null, list)).getText() + " "
                + ((TextView) adapter.getHeaderView(30, null, list)).getText());

        assertEquals(0, list.getFirstVisiblePosition());
        MySideBar side = (MySideBar) a.findViewById(R.id.side);
        // A touch at 1.5/27 of the bar's height falls inside the second of 27 equal bands, which
        // the test expects to select B.
        side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, side.getHeight() * 1.5f / 27, 0));
        // Runs queued main-thread work for 100 ms, so the jump triggered by the side bar has
        // happened before the position is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(15, list.getFirstVisiblePosition());
        // Position 15 is Bob25, whose number 138-0000-0025 must reach the call screen with its
        // dashes removed.
        list.getWrappedList().performItemClick(null, 15, 15);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals("13800000025", call.getStringExtra("toNum"));
    }

    @Test
    public void callBackPlacedThroughVoipOnlyForMobiles() throws Exception {
        doctorWithPhone();
        // Runs VoipService so a call manager exists. The placed call-back list is static and
        // outlives a single test, so it is emptied here.
        Robolectric.buildService(VoipService.class).create().startCommand(0, 1);
        List<ECVoIPCallManager.CallBackEntity> placed = ECVoIPCallManager.getPlacedCallBacks();
        placed.clear();
        PrepareToCallActivity a = open(PrepareToCallActivity.class,
                new Intent().putExtra("fromNum", "13900000009").putExtra("toNum", "13800000001"));
        assertEquals("13800000001", textOf(a, R.id.phone2));
        viewWithText(a, "拨打").performClick();
        // A dialog shows while the call-back request runs and closes once it is answered; the
        // placed list is read only after that close.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("the call-back answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("13900000009 13800000001", placed.get(0).caller + " " + placed.get(0).called);

        // Each of these numbers must be refused with a toast: an 11-digit number starting with 12,
        // a 10-digit one, and a 13-digit one with a leading 86.
        for (String bad : new String[] {"12345678901", "1380000000", "8613800000001"}) {
            PrepareToCallActivity refused = open(PrepareToCallActivity.class,
                    new Intent().putExtra("fromNum", "13900000009").putExtra("toNum", bad));
            ShadowToast.reset();
            viewWithText(refused, "拨打").performClick();
            assertEquals("呼叫的号码不是正确的手机号", ShadowToast.getTextOfLatestToast());
        }
        // Only the one valid call above reached the call manager.
        assertEquals(1, placed.size());
    }
}
