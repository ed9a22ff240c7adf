package com.velvivik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvivik.bean.OwnerModel;
import com.velvivik.bean.PetModel;
import com.velvivik.util.PersistenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Helpers of the owner, pet and record tests. */
abstract class OwnerAreaTest extends AppTest {

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    /** The fragment in a plain FragmentActivity, resumed. */
    static FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Posts JSON to the stand-in as the app does; returns the answer's result. */
    static JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/App" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject o = JsonParser.parseString(answer).getAsJsonObject();
        return o.get("result").isJsonObject() ? o.getAsJsonObject("result") : o;
    }

    /** A pet of the owner created on the stand-in, read back as the app reads it. */
    static PetModel petOf(OwnerModel owner, String nickname) throws Exception {
        String id = post("/pet/create", "{\"ownerId\":\"" + owner.id + "\",\"nickname\":\"" + nickname + "\"}")
                .get("id").getAsString();
        return PersistenceUtil.jsonToObject(post("/pet/read", "{\"petId\":\"" + id + "\"}").toString(), PetModel.class);
    }

    /** The stand-in's entities of a kind whose key has the value (the server is shared by all tests). */
    static List<JsonObject> stored(String kind, String key, String value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject o : server.list(kind)) {
            if (o.has(key) && value.equals(o.get(key).getAsString())) {
                found.add(o);
            }
        }
        return found;
    }

    /** Taps an entry of the dialog shown last. */
    static void pickInDialog(int which) {
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        items.performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets pending layout and animations run, then saves the screen. */
    static void shot(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        savePng(a, name);
    }

    /** A real small PNG file. */
    static File png(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }
}
