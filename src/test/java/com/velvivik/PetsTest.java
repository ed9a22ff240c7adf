/*
 * Drives the pet screens through Robolectric: PatientRecordActivity for creating and editing a
 * pet, and PetInfoActivity for renaming a pet and for listing, adding and deleting its treatment
 * records. Each test logs a doctor in and builds an owner and pet with the AppTest helpers. It
 * then feeds the activities their child-activity answers by hand with receiveResult, and presses
 * the title bar's right button. Afterwards it waits for the activity to finish or for the stored
 * data to change. The checks read back what is stored under the pet or diagnosis collections and
 * the body of the last request to an endpoint. pickPhoto is shared by both PatientRecordActivity
 * tests, so the album and crop request codes it asserts hold for creating and for editing alike.
 */
package com.velvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velvivik.activity.PatientRecordActivity;
import com.velvivik.activity.PetInfoActivity;
import com.velvivik.bean.DoctorModel;
import com.velvivik.bean.OwnerModel;
import com.velvivik.bean.PetModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Adding a pet, the pet info page and its treatment records. */
public class PetsTest extends AppTest {

    @Test
    public void addPetWithPhotoCreatesThenUploadsAvatar() throws Exception {
        OwnerModel owner = ownerOf(loggedInDoctor(), "张三", "wx_a");
        PatientRecordActivity a = open(PatientRecordActivity.class, new Intent()
                .putExtra("from", "fromNewPet").putExtra("ownerId", owner.id).putExtra("customerId", owner.customerid));
        click(a, R.id.name_layout);
        IntentForResult name = shadowOf(a).getNextStartedActivityForResult();
        // The name row starts an editor for a result; its answer comes back in the content extra,
        // so the name is set without the editor ever running.
        shadowOf(a).receiveResult(name.intent, Activity.RESULT_OK, new Intent().putExtra("content", "豆豆"));
        click(a, R.id.sex_layout);
        // Option 0 of the sex dialog is the one that the stored gender later shows as 男.
        pickInDialog(0);
        // Only the vaccine box is ticked, so vaccinated is stored as the string true and deworming
        // as false.
        click(a, R.id.yimiao_check);
        pickPhoto(a);

        clickTitleBarRight(a);
        // Saving is asynchronous; waiting for the activity to finish means the pet is stored
        // before it is read back.
        waitFor("the saved pet", a::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        JsonObject pet = stored("pet", "ownerId", owner.id).get(0);
        assertEquals("豆豆", pet.get("nickname").getAsString());
        assertEquals("男", pet.get("gender").getAsString());
        assertEquals(owner.id, pet.get("ownerId").getAsString());
        assertEquals("true", pet.get("vaccinated").getAsString());
        assertEquals("false", pet.get("deworming").getAsString());
        // The avatar upload must carry the id the new pet was stored under, which shows the pet
        // was created before its photo was sent.
        assertTrue(lastRequest("/pet/uploadAvatar")[1].contains("\"petId\":\"" + pet.get("id").getAsString() + "\""));
        // avatar holds the uploaded file's address, recognised by its /App/files/ path.
        assertTrue(pet.get("avatar").getAsString().contains("/App/files/"));
    }

    /** A photo picked from the album and cropped, as PatientRecordActivity asks for it. */
    private static void pickPhoto(PatientRecordActivity a) throws Exception {
        click(a, R.id.pet_photo_layout);
        pickInDialog(0);
        IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        // Request code 11 is the album pick and 13 the crop; the crop request only appears once
        // the album answer has been delivered.
        assertEquals(11, album.requestCode);
        // The album answer points at a real PNG on disk made by smallPng.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(smallPng("pet.png"))));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(13, crop.requestCode);
        // The crop answers with a 150 by 150 bitmap in the data extra, filled red so it is not
        // blank.
        Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    @Test
    public void editedPetIsUpdatedWithItsPhoto() throws Exception {
        OwnerModel owner = ownerOf(loggedInDoctor(), "张三", "wx_a");
        PetModel pet = petOf(owner, "豆豆");
        // fromUpdatePet together with the pet extra makes the page start filled from that pet, as
        // the name check below shows.
        PatientRecordActivity a = open(PatientRecordActivity.class, new Intent()
                .putExtra("from", "fromUpdatePet").putExtra("ownerId", owner.id).putExtra("pet", pet));
        assertEquals("豆豆", textOf(a, R.id.name_tv));
        click(a, R.id.name_layout);
        IntentForResult name = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(name.intent, Activity.RESULT_OK, new Intent().putExtra("content", "豆包"));
        pickPhoto(a);
        clickTitleBarRight(a);
        waitFor("the saved pet", a::isFinishing);
        List<JsonObject> pets = stored("pet", "ownerId", owner.id);
        // Exactly one pet remains for the owner, so the edit changed the existing record instead
        // of adding a second one.
        assertEquals(1, pets.size());
        assertEquals("豆包", pets.get(0).get("nickname").getAsString());
        assertTrue(pets.get(0).get("avatar").getAsString().contains("/App/files/"));
    }

    /**
     * Opens the pet info page in update mode for the given pet.
     */
    private PetInfoActivity petPage(PetModel pet) {
        return open(PetInfoActivity.class, new Intent().putExtra("from", "fromUpdatePet").putExtra("pet", pet));
    }

    @Test
    public void petPageShowsAndSavesThePet() throws Exception {
        PetModel pet = petOf(ownerOf(loggedInDoctor(), "张三", "wx_a"), "豆豆");
        PetInfoActivity a = petPage(pet);
        assertEquals("豆豆", textOf(a, R.id.name_tv));
        click(a, R.id.name_layout);
        IntentForResult rename = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(rename.intent, Activity.RESULT_OK, new Intent().putExtra("content", "豆包"));
        assertEquals("豆包", textOf(a, R.id.name_tv));
        click(a, R.id.sex_layout);
        // Option 1 of the sex dialog is stored as 女.
        pickInDialog(1);
        clickTitleBarRight(a);
        // The wait ends once the stored pet has a gender field, which the test takes as the update
        // having been stored.
        waitFor("the update", () -> stored("pet", "id", pet.id).get(0).has("gender"));
        JsonObject saved = stored("pet", "id", pet.id).get(0);
        assertEquals("女", saved.get("gender").getAsString());
        assertEquals("豆包", saved.get("nickname").getAsString());
    }

    @Test
    public void recordsPageListsAndDeletes() throws Exception {
        DoctorModel d = loggedInDoctor();
        OwnerModel owner = ownerOf(d, "张三", "wx_a");
        PetModel pet = petOf(owner, "豆豆");
        // Two records are posted straight to the create endpoint in this order, so row 0 of the
        // list is 初诊.
        for (String record : new String[]{"初诊", "复诊"}) {
            post("/diagnosis/create", "{\"docId\":\"" + d.id + "\",\"ownerId\":\"" + owner.id + "\",\"petId\":\""
                    + pet.id + "\",\"record\":\"" + record + "\"}");
        }
        // Built with an ActivityController rather than open so that the test can drive pause, stop
        // and destroy later.
        ActivityController<PetInfoActivity> page = Robolectric.buildActivity(PetInfoActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PetInfoActivity.class).putExtra("from", "fromUpdatePet").putExtra("pet", pet));
        PetInfoActivity a = page.setup().visible().get();
        // right_tv switches the page to its records view, and there the title bar's right area is
        // hidden.
        click(a, R.id.right_tv);
        assertEquals(View.GONE, a.findViewById(R.id.common_activity_title_Right_linLayout).getVisibility());
        ListView list = (ListView) a.findViewById(R.id.list3);
        // The records arrive asynchronously, so the adapter may still be null when the wait
        // starts.
        waitFor("the records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("初诊", textOf(list.getAdapter().getView(0, null, list), R.id.content));
        click(a, R.id.addJilu);
        // The add-record button starts the next activity with the same pet, matched by id.
        assertEquals(pet.id, ((PetModel) shadowOf(a).getNextStartedActivity().getSerializableExtra("pet")).id);

        // Long-pressing row 0 opens a dialog whose option 0 deletes that record, so 初诊 goes and 复诊
        // stays.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        pickInDialog(0);
        waitFor("the deletion", () -> list.getAdapter().getCount() == 1);
        List<JsonObject> left = stored("diagnosis", "petId", pet.id);
        assertEquals(1, left.size());
        assertEquals("复诊", left.get(0).get("record").getAsString());

        // The count of requests received so far, so that the reload shows up as a later request.
        int asked = server.received().size();
        page.pause().resume().pause().stop().destroy(); // the list reloads, and the page closes before the answer
        waitFor("the reload", () -> server.received().size() > asked);
        // A fixed 500 ms pause, written as a wait on the clock, lets that late answer be handled
        // before the test ends.
        long answered = System.currentTimeMillis() + 500;
        waitFor("the answer", () -> System.currentTimeMillis() > answered);
    }
}
