package com.velvivik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.ly.quickdev.library.manager.SelectPhotoManager;
import com.velvivik.bean.DoctorModel;
import com.velvivik.bean.OwnerModel;
import com.velvivik.manager.ManagerFactory;
import com.velvivik.util.PersistenceUtil;
import com.velvivik.util.SpUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * Base of the app's tests: the stand-in server in-process (or the one named by -Dstart.server),
 * the app's singletons fresh for each test, waits on the main looper and screenshots.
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
        setStatic(Class.forName("com.velvivik.manager.PersonalInfoFieldsManager"), "sPersonalInfoFieldsManager", null);
        setStatic(Class.forName("com.velvivik.manager.DateManager"), "sDateManager", null);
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
        for (JsonObject each : server.list("owner")) {
            if (doctor.id.equals(each.get("doctorId").getAsString())) {
                owners.add(PersistenceUtil.jsonToObject(each.toString(), OwnerModel.class));
            }
        }
        SpUtil.getInstance().setOwnerListModel(owners);
        return owners.get(owners.size() - 1);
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

    /** Saves what the activity shows to target/screens/NAME.png (needs GraphicsMode NATIVE). */
    protected static File savePng(Activity activity, String name) throws Exception {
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
