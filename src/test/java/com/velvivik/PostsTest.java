/*
 * Covers publishing a post from CreateDongTaiActivity, once with a picked picture that travels as
 * a multipart upload and once with text only. lastPost reads the doctor's stored activity entries
 * and returns the last one, or null when there are none. The tests use that null to assert that a
 * refused or failed publish stored nothing.
 */
package com.velvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.velvivik.activity.ChoosePictureActivity;
import com.velvivik.activity.CreateDongTaiActivity;
import com.velvivik.bean.DoctorModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Publishing a post, with pictures (multipart) and without. */
public class PostsTest extends AppTest {

    private static JsonObject lastPost(DoctorModel d) {
        List<JsonObject> posts = stored("activity", "doctorId", d.id);
        return posts.isEmpty() ? null : posts.get(posts.size() - 1);
    }

    @Test
    public void publishWithPicturesUploadsThem() throws Exception {
        DoctorModel d = loggedInDoctor();
        File png = smallPng("post.png");
        File gone = new File(png.getParent(), "gone.jpg"); // picked, then deleted before posting
        CreateDongTaiActivity a = open(CreateDongTaiActivity.class);
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        // Cell 0 of the empty grid is the add cell, which starts ChoosePictureActivity for a
        // result.
        grid.performItemClick(null, 0, 0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ChoosePictureActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(gone.getPath());
        // gone.jpg is never written, so the first pick names a path with no file behind it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        type(a, R.id.dongtai_et, "今天义诊");
        clickTitleBarRight(a);
        // Posting a missing file ends in the 上传失败 toast, and no post is stored.
        waitForToast("上传失败");
        assertNull(lastPost(d));
        paths.set(0, png.getPath());
        // Sending the same request intent again with a real path replaces the pick; the grid then
        // holds that picture plus the add cell, hence a count of 2.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        assertEquals(2, grid.getAdapter().getCount());
        clickTitleBarRight(a);
        waitFor("the upload", a::isFinishing);
        // The picture goes up as part file0, named post.png.jpg and sent with a nonzero byte
        // count.
        assertTrue(lastRequest("/activity/upload")[1].matches(".*\"file0\":\"post.png.jpg \\(\\d+ bytes\\)\".*"));
        JsonObject post = lastPost(d);
        assertEquals("今天义诊", post.get("content").getAsString());
        assertTrue(post.get("imgstr").getAsString().endsWith("post.png.jpg"));
    }

    @Test
    public void publishWithoutPicturesNeedsText() throws Exception {
        DoctorModel d = loggedInDoctor();
        CreateDongTaiActivity a = open(CreateDongTaiActivity.class);
        // With no text and no pictures the page refuses with a toast and stores nothing.
        clickTitleBarRight(a);
        assertEquals("动态内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(lastPost(d));
        type(a, R.id.dongtai_et, "今天义诊");
        clickTitleBarRight(a);
        waitFor("the post", a::isFinishing);
        assertTrue(lastRequest("/activity/create")[1].contains("\"doctorId\":\"" + d.id + "\""));
        assertEquals("今天义诊", lastPost(d).get("content").getAsString());
        // A text-only post stores an empty imgstr rather than leaving the field out.
        assertEquals("", lastPost(d).get("imgstr").getAsString());
    }
}
