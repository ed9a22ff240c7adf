/*
 * Opens the chat screen of the second of two stored owners and checks how it switches between the
 * owner panel and the conversation. It also checks the calls it places and the pet, field, name,
 * gender and phone editors it opens. Each test must call the chat helper first, since that helper
 * logs the doctor in and fills the doctor and li fields the assertions compare against. Edits are
 * checked twice: on the test server's owner records and on the owner list kept by SpUtil. In that
 * list the edited owner stays at index 1 and the first owner is untouched.
 */
package com.velvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velvivik.activity.AddPersoanlInfoFieldActivity;
import com.velvivik.activity.AddPersonalInfoActivity;
import com.velvivik.activity.ChangeAddressActivity;
import com.velvivik.activity.PatientChatMainActivity;
import com.velvivik.activity.PatientRecordActivity;
import com.velvivik.activity.PatientSettingActivity;
import com.velvivik.activity.PetInfoActivity;
import com.velvivik.activity.PrepareToCallActivity;
import com.velvivik.bean.DoctorModel;
import com.velvivik.bean.OwnerModel;
import com.velvivik.bean.PetModel;
import com.velvivik.manager.PersonalInfoFieldsManager;
import com.velvivik.util.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.rong.imkit.fragment.ConversationFragment;

/** The owner chat screen, its owner panel and the owner editors. */
public class OwnerPanelTest extends AppTest {

    /**
     * Set by chat; these fields stay null until a test calls it.
     */
    private DoctorModel doctor;
    private OwnerModel li;

    /** Two stored owners; the chat screen of the second (李四), who has the pet if one is named. */
    private PatientChatMainActivity chat(String pet) throws Exception {
        doctor = loggedInDoctor();
        ownerOf(doctor, "张三", "wx_a");
        li = ownerOf(doctor, "李四", "wx_b");
        if (pet != null) {
            petOf(li, pet);
        }
        // Position 1 selects 李四, the second stored owner.
        return open(PatientChatMainActivity.class, new Intent().putExtra("position", 1));
    }

    @Test
    public void chatScreenSwitchesCallsAndOpensSettings() throws Exception {
        PatientChatMainActivity a = chat(null);
        // The mobile is saved after the screen has opened; the call below expects it as fromNum.
        doctor.mobile = "13900000009";
        SpUtil.getInstance().setDoctorInfo(doctor);
        assertEquals("李四", textOf(a, R.id.common_activity_title_middle_tv));
        // Item 1 is the conversation, bound to the owner's wx id through its targetId query
        // parameter; item 0 is the owner panel, hidden at start.
        ConversationFragment conversation = (ConversationFragment) a.getItem(1);
        assertEquals("wx_b", conversation.getUri().getQueryParameter("targetId"));
        Fragment person = a.getItem(0);
        assertTrue(person.isHidden());
        click(a, R.id.person_layout);
        // Showing and hiding the fragments run as transactions, so the main looper is idled before
        // each check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(person.isHidden());
        assertTrue(conversation.isHidden());
        click(a, R.id.chat_layout);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(person.isHidden());
        assertFalse(conversation.isHidden());

        click(a, R.id.common_activity_title_right_iv);
        Intent call = started(a, PrepareToCallActivity.class);
        assertEquals("13900000009", call.getStringExtra("fromNum"));
        // The call goes to 13800000002, the number the panel shows in diag_time_tv, not the one in
        // its phone field.
        assertEquals("13800000002", call.getStringExtra("toNum"));
        click(a, R.id.common_activity_title_right_img_2);
        started(a, PatientSettingActivity.class);
    }

    @Test
    public void panelShowsOwnerAndPetsAndOpensEditors() throws Exception {
        PatientChatMainActivity a = chat("豆豆");
        click(a, R.id.person_layout);
        View panel = a.getItem(0).getView();
        ListView pets = (ListView) panel.findViewById(R.id.list2);
        // The pet list fills asynchronously, so the test waits until exactly the one named pet is
        // there.
        waitFor("the pets", () -> pets.getAdapter() != null && pets.getAdapter().getCount() == 1);
        assertEquals("李四", textOf(panel, R.id.name_tv));
        assertEquals("13800000001", textOf(panel, R.id.phone));
        assertEquals("13800000002", textOf(panel, R.id.diag_time_tv));
        assertEquals("豆豆", textOf(pets.getAdapter().getView(0, null, pets), R.id.name_tv));

        // Clicking a pet passes the pet itself as a serializable extra.
        pets.performItemClick(null, 0, 0);
        Intent open = started(a, PetInfoActivity.class);
        assertEquals("豆豆", ((PetModel) open.getSerializableExtra("pet")).nickname);
        panel.findViewById(R.id.personal_info_area).performClick();
        Intent edit = started(a, AddPersonalInfoActivity.class);
        // Both editors are told which owner to edit by the stored index, 1.
        assertEquals(1, edit.getIntExtra("position", -1));
        panel.findViewById(R.id.phone_area).performClick();
        Intent phone = started(a, ChangeAddressActivity.class);
        assertEquals(1, phone.getIntExtra("position", -1));
        panel.findViewById(R.id.add_pet_layout).performClick();
        Intent add = started(a, PatientRecordActivity.class);
        assertEquals("fromNewPet", add.getStringExtra("from"));
        // Adding a pet names the owner by server id rather than by index.
        assertEquals(li.id, add.getStringExtra("ownerId"));
    }

    @Test
    public void extraFieldPickedInDialogMovesToAdded() throws Exception {
        PatientChatMainActivity a = chat(null);
        // The add button opens a choice dialog; its item 1 is 住院号, whose value is then asked for
        // in AddPersoanlInfoFieldActivity.
        a.getItem(0).getView().findViewById(R.id.add_f).performClick();
        pickInDialog(1);
        IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("住院号", ask.intent.getStringExtra("title"));
        AddPersoanlInfoFieldActivity field = open(AddPersoanlInfoFieldActivity.class, ask.intent);
        type(field, R.id.et_chat, "Z-12");
        clickTitleBarRight(field);
        assertTrue(field.isFinishing());
        // Hands the field screen's own result code and intent back to the chat screen, as the
        // framework would.
        shadowOf(a).receiveResult(ask.intent, shadowOf(field).getResultCode(), shadowOf(field).getResultIntent());
        // Once the field is added, 9 fields remain unadded.
        assertEquals(9, PersonalInfoFieldsManager.getInstance(a).getUnAddedFields().size());
        ListView fields = (ListView) a.getItem(0).getView().findViewById(R.id.list1);
        assertEquals("住院号 Z-12", textOf(fields.getAdapter().getView(0, null, fields), R.id.key) + " "
                + textOf(fields.getAdapter().getView(0, null, fields), R.id.value));
        // A newly opened chat also shows the one field, so the addition outlives the first screen.
        PatientChatMainActivity again = open(PatientChatMainActivity.class, new Intent().putExtra("position", 1));
        assertEquals(1, ((ListView) again.getItem(0).getView().findViewById(R.id.list1)).getCount());
    }

    @Test
    public void editOwnerSavesToServerAndStoredList() throws Exception {
        chat(null);
        AddPersonalInfoActivity a = open(AddPersonalInfoActivity.class, new Intent().putExtra("position", 1));
        click(a, R.id.name_layout);
        IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        // The name editor starts from the current name; the result 李思 is then returned by hand.
        assertEquals("李四", ask.intent.getStringExtra("content"));
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra("content", "李思"));
        click(a, R.id.sex_layout);
        // Item 1 of the gender dialog is saved as 女.
        pickInDialog(1);
        clickTitleBarRight(a);
        waitFor("the save", a::isFinishing);
        // Looks up the owner record on the test server by the owner's id.
        JsonObject saved = stored("owner", "id", li.id).get(0);
        assertEquals("李思", saved.get("name").getAsString());
        assertEquals("女", saved.get("gender").getAsString());
        List<OwnerModel> stored = SpUtil.getInstance().getOwnerListModel();
        assertEquals("张三", stored.get(0).name);
        assertEquals("李思", stored.get(1).name);
    }

    @Test
    public void changePhoneSavesToServerAndStoredList() throws Exception {
        chat(null);
        ChangeAddressActivity a = open(ChangeAddressActivity.class, new Intent().putExtra("position", 1));
        EditText phone = (EditText) a.findViewById(R.id.name_et);
        assertEquals("13800000001", phone.getText().toString());
        // An empty number only yields the 内容不能为空 toast; the valid number entered after it is the
        // one saved.
        phone.setText("");
        clickTitleBarRight(a);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        phone.setText("13700000007");
        clickTitleBarRight(a);
        waitFor("the save", a::isFinishing);
        assertEquals("13700000007", stored("owner", "id", li.id).get(0).get("cellphone").getAsString());
        assertEquals("13700000007", SpUtil.getInstance().getOwnerListModel().get(1).cellphone);
    }
}
