package com.velvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ly.quickdev.library.manager.SelectPhotoManager;
import com.velvivik.bean.DoctorModel;
import com.velvivik.bean.OwnerModel;
import com.velvivik.bean.PetModel;
import com.velvivik.manager.DateManager;
import com.velvivik.manager.ManagerFactory;
import com.velvivik.manager.PersonalInfoFieldsManager;
import com.velvivik.util.PersistenceUtil;
import com.velvivik.util.SpUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.StandInServer;

/**
 * Base of the app's tests: the stand-in server in-process (or the one named by -Dstart.server),
 * the app's singletons fresh for each test, waits on the main looper, screenshots, and the
 * helpers the tests share: opening screens, tapping and reading views, dialogs, posting to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The in-process stand-in server; null when the tests run against -Dstart.server. */
    protected static StandInServer server;

    private static String base;

    @BeforeClass
    public static void pointAppAtServer() {
        if (base == null) {
            base = System.getProperty("start.server", "");
            if (base.isEmpty()) {
                server = StandInServer.start(0);
                base = server.baseUrl();
            }
            System.setProperty("velvivik.server", base + "/App");
            System.setProperty("velvivik.wechat.api", base);
            System.setProperty("velvivik.wechat.mp", base);
        }
    }

    @Before
    public void freshSingletons() throws Exception {
        setStatic(SpUtil.class, "spUtil", null);
        setStatic(PersonalInfoFieldsManager.class, "sPersonalInfoFieldsManager", null);
        setStatic(DateManager.class, "sDateManager", null);
        BaseApplication.isLogin = false;
        BaseApplication.account = null;
        BaseApplication.imToken = null;
        ManagerFactory.clearAll();
        SelectPhotoManager.getInstance().getPhotos().clear();
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds (the stand-ins answer on other threads). */
    protected static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A doctor registered on the server and stored as the logged-in one, as login leaves it. */
    protected static DoctorModel loggedInDoctor() {
        String name = "139" + (10000000 + (int) (Math.random() * 89999999));
        String id = server.addDoctor(name, "pw");
        DoctorModel doctor = PersistenceUtil.jsonToObject(server.doctor(id).toString(), DoctorModel.class);
        SpUtil.getInstance().setDoctorInfo(doctor);
        BaseApplication.isLogin = true;
        return doctor;
    }

    /** A logged-in doctor whose phone number is stored, as call-backs need. */
    protected static DoctorModel doctorWithPhone() {
        DoctorModel doctor = loggedInDoctor();
        doctor.mobile = "13900000009";
        SpUtil.getInstance().setDoctorInfo(doctor);
        return doctor;
    }

    /** A logged-in doctor whose hospital, department and title are stored. */
    protected static DoctorModel doctorWithWork() {
        DoctorModel doctor = loggedInDoctor();
        doctor.hospital = "仁爱动物医院";
        doctor.department = "外科";
        doctor.title = "主治医师";
        SpUtil.getInstance().setDoctorInfo(doctor);
        return doctor;
    }

    /** An owner of the doctor on the server, also stored as the app's owner list. */
    protected static OwnerModel ownerOf(DoctorModel doctor, String name, String wxId) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("wxId", wxId);
        o.addProperty("customerid", "7");
        o.addProperty("cellphone", "13800000001");
        o.addProperty("contact_number", "13800000002");
        server.addOwner(o, doctor.id);
        List<OwnerModel> owners = new ArrayList<OwnerModel>();
        for (JsonObject each : stored("owner", "doctorId", doctor.id)) {
            owners.add(PersistenceUtil.jsonToObject(each.toString(), OwnerModel.class));
        }
        SpUtil.getInstance().setOwnerListModel(owners);
        return owners.get(owners.size() - 1);
    }

    /** A pet of the owner created on the stand-in, read back as the app reads it. */
    protected static PetModel petOf(OwnerModel owner, String nickname) throws Exception {
        String id = post("/pet/create", "{\"ownerId\":\"" + owner.id + "\",\"nickname\":\"" + nickname + "\"}")
                .get("id").getAsString();
        return PersistenceUtil.jsonToObject(post("/pet/read", "{\"petId\":\"" + id + "\"}").toString(), PetModel.class);
    }

    /** Posts (lenient) JSON to the stand-in as the app does; returns the answer's result. */
    protected static JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/App" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject o = JsonParser.parseString(answer).getAsJsonObject();
        return o.get("result").isJsonObject() ? o.getAsJsonObject("result") : o;
    }

    /** The stand-in's entities of a kind whose key has the value (the server is shared by all tests). */
    protected static List<JsonObject> stored(String kind, String key, String value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject o : server.list(kind)) {
            if (o.has(key) && value.equals(o.get(key).getAsString())) {
                found.add(o);
            }
        }
        return found;
    }

    /** The last request the server got on a path, as {path, body}. */
    protected static String[] lastRequest(String path) {
        String[] found = null;
        for (String[] r : server.received()) {
            if (r[0].startsWith("/App" + path) || r[0].startsWith(path)) {
                found = r;
            }
        }
        return found;
    }

    protected static void waitForRequest(String path) {
        waitFor("a request to " + path, () -> lastRequest(path) != null);
    }

    /** The activity built from the intent (its class set to c), created, resumed and shown. */
    protected static <T extends Activity> T open(Class<T> c, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), c);
        return Robolectric.buildActivity(c, intent).setup().visible().get();
    }

    protected static <T extends Activity> T open(Class<T> c) {
        return open(c, new Intent());
    }

    /** The intent the activity started last, checked to be for c. */
    protected static Intent started(Activity from, Class<?> c) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + c.getSimpleName(), next);
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The activity the other one started last, checked to be a c, opened. */
    protected static <T extends Activity> T openStarted(Activity from, Class<T> c) {
        return open(c, started(from, c));
    }

    /** The fragment in a plain FragmentActivity, resumed. */
    protected static FragmentActivity hostFragment(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps the right side of the common title bar (save, finish, edit). */
    protected static void clickTitleBarRight(Activity a) {
        click(a, R.id.common_activity_title_Right_linLayout);
    }

    /** Taps a tab of the activity's TabWidget. */
    protected static void clickTab(Activity main, int index) {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view showing this text (a button named only by its android:onClick). */
    protected static View viewWithText(Activity a, String text) {
        ArrayList<View> found = new ArrayList<View>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** A finger held on row i of a laid-out list, then lifted, as a user long-presses. */
    protected static void longPress(ListView l, int i) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = l.getChildAt(i);
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        l.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an entry of the dialog shown last. */
    protected static void pickInDialog(int which) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text the TextView with this id below v shows. */
    protected static String textOf(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String textOf(Activity a, int id) {
        return textOf(a.getWindow().getDecorView(), id);
    }

    protected static boolean isShown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    protected static String loadedUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** A real small PNG file in the app's files. */
    protected static File smallPng(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /**
     * Lets pending layout and animations run, then saves what the activity shows to
     * target/screens/NAME.png (needs GraphicsMode NATIVE).
     */
    protected static File savePng(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
