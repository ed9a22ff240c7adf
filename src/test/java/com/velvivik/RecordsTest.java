/*
 * Checks that AddZhenLiaoJiluActivity saves a treatment record with and without a picture, that
 * the records list in PetInfoActivity shows and opens that picture, and that ChoosePictureActivity
 * picks from device images. addRecord logs a doctor in and makes an owner and pet, and it keeps
 * the doctor and pet in fields for the later checks. Media is a ContentProvider registered under
 * the MediaStore authority that lists the paths inserted so far, which gives ChoosePictureActivity
 * a known set of pictures. The picture test holds the server's lock around parts of the records
 * page to control when its answers are given.
 */
package com.velvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ly.quickdev.library.manager.SelectPhotoManager;
import com.velvivik.activity.AddZhenLiaoJiluActivity;
import com.velvivik.activity.ChoosePictureActivity;
import com.velvivik.activity.PetInfoActivity;
import com.velvivik.bean.DoctorModel;
import com.velvivik.bean.PetModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Adding a treatment record, with pictures picked in ChoosePictureActivity or without. */
public class RecordsTest extends AppTest {

    /**
     * Set by addRecord and read by the tests after saving.
     */
    private DoctorModel doctor;
    private PetModel pet;

    private AddZhenLiaoJiluActivity addRecord() throws Exception {
        doctor = loggedInDoctor();
        pet = petOf(ownerOf(doctor, "张三", "wx_a"), "豆豆");
        return open(AddZhenLiaoJiluActivity.class, new Intent().putExtra("pet", pet));
    }

    @Test
    public void recordWithPictureIsUploaded() throws Exception {
        AddZhenLiaoJiluActivity a = addRecord();
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0); // the add cell
        IntentForResult choose = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ChoosePictureActivity.class.getName(), choose.intent.getComponent().getClassName());
        // The chooser is asked for multi-select through its action, with request code 300.
        assertEquals("ACTION.MULTI", choose.intent.getAction());
        assertEquals(300, choose.requestCode);
        ArrayList<String> picked = new ArrayList<String>(Arrays.asList(smallPng("tooth.png").getPath()));
        shadowOf(a).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", picked));
        // One picked picture plus the add cell.
        assertEquals(2, grid.getAdapter().getCount());
        type(a, R.id.zhenliao_et, "洗牙");
        clickTitleBarRight(a);
        waitFor("the upload", a::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The upload carries the picture as part file0.
        assertTrue(lastRequest("/diagnosis/upload")[1].contains("\"file0\""));
        JsonObject record = stored("diagnosis", "petId", pet.id).get(0);
        assertEquals("洗牙", record.get("record").getAsString());
        assertEquals(doctor.id, record.get("docId").getAsString());
        assertTrue(record.get("imgstr").getAsString().contains("/App/files/"));

        // The stand-in's lock held as a slow network: the records list is answered between the two
        // holds, its picture only after the first tap.
        PetInfoActivity page;
        synchronized (server) {
            page = open(PetInfoActivity.class, new Intent().putExtra("from", "fromUpdatePet").putExtra("pet", pet));
            click(page, R.id.right_tv);
        }
        ListView list = (ListView) page.findViewById(R.id.list3);
        // Polls up to 3000 times 5 ms, about 15 seconds, for a list request that names this pet,
        // and goes on even if none comes.
        for (int i = 0; i < 3000 && (lastRequest("/diagnosis/list") == null
                || !lastRequest("/diagnosis/list")[1].contains("\"petId\":\"" + pet.id + "\"")); i++) {
            Thread.sleep(5);
        }
        View thumb;
        synchronized (server) {
            // Inside this second hold the list answer has been given, but the picture cannot be
            // answered yet.
            waitFor("the record", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            GridView pictures = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.gridview);
            thumb = pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.jilu_item_img);
            thumb.performClick(); // before its picture is in the disk cache
        }
        String url = record.get("imgstr").getAsString();
        // The picture's URL is the stored imgstr, and the download counts as done once the bitmap
        // cache has a disk file for it.
        waitFor("the download", () -> BaseApplication.mBitmapUtils.getBitmapFileFromDiskCache(url) != null);
        thumb.performClick();
        // Once the picture is cached, tapping the thumbnail starts a view intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void recordWithoutPictureNeedsText() throws Exception {
        AddZhenLiaoJiluActivity a = addRecord();
        // With no text and no picture the save is refused with a toast.
        clickTitleBarRight(a);
        assertEquals("记录内容不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.zhenliao_et, "复查");
        clickTitleBarRight(a);
        waitFor("the record", a::isFinishing);
        JsonObject record = stored("diagnosis", "petId", pet.id).get(0);
        assertTrue(lastRequest("/diagnosis/create")[1].contains("复查"));
        assertEquals("复查", record.get("record").getAsString());
        // A record without pictures is stored with an empty imgstr.
        assertEquals("", record.get("imgstr").getAsString());
    }

    /** The device's pictures: rows inserted through the ContentResolver, each with its DATA path. */
    public static class Media extends ContentProvider {
        /**
         * Paths in insertion order, held by this provider instance for as long as it lives.
         */
        private final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The cursor takes the caller's columns, yet each row holds only the path, so a query
            // must ask for exactly one column or addRow throws.
            MatrixCursor c = new MatrixCursor(columns);
            for (String p : paths) {
                c.addRow(new Object[]{p});
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The new row's URI ends in its 1-based position, so the first insert returns the
            // table URI followed by 1.
            return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
        }

        /**
         * Type lookups, deletes and updates are not supported: there is no type, and zero rows are
         * affected.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void choosePictureTogglesAndReturnsPicked() throws Exception {
        // Registers Media under the MediaStore authority so that the activity's queries for
        // external images reach it.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        List<String> paths = new ArrayList<String>();
        for (String name : new String[]{"a.png", "b.png"}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, smallPng(name).getPath());
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            // Keeps each path in the order it was inserted, which is the order the provider lists
            // them.
            paths.add(row.getAsString(MediaStore.Images.Media.DATA));
        }
        ChoosePictureActivity a = open(ChoosePictureActivity.class, new Intent("ACTION.MULTI"));
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping 0, then 1, then 0 again selects and then deselects picture 0, leaving only
        // picture 1 picked.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList(paths.get(1)), SelectPhotoManager.getInstance().getPhotos());
        // A fresh view for row 1 still shows it checked, so the check state is kept outside the
        // views.
        assertTrue(((CheckBox) grid.getAdapter().getView(1, null, grid).findViewById(R.id.picture_check)).isChecked());
        clickTitleBarRight(a);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Confirming returns the picked paths in the data extra with RESULT_OK.
        assertEquals(Arrays.asList(paths.get(1)), shadowOf(a).getResultIntent().getStringArrayListExtra("data"));
    }
}
