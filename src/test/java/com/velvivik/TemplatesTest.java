/*
 * Tests the follow-up template screens: the SuiFangActivity list, SuiFangDetailActivity, and
 * EditSuiFangMobanActivity for both creating and updating. Templates are seeded through post, with
 * a text that is a JSON array of content and time rows. They are then read back through stored for
 * the doctor and compared with the template list cached in SpUtil. The static doctor must be set
 * before seed or templates is called.
 */
package com.velvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvivik.activity.EditSuiFangMobanActivity;
import com.velvivik.activity.SuiFangActivity;
import com.velvivik.activity.SuiFangDetailActivity;
import com.velvivik.bean.DoctorModel;
import com.velvivik.bean.SuiFangModel;
import com.velvivik.util.SpUtil;

import org.junit.Test;

import java.util.List;

/** Follow-up templates: list, detail, create, update and delete. */
public class TemplatesTest extends AppTest {

    /**
     * Two rows. The first has an empty time, which the detail shows as 首次.
     */
    private static final String ROWS = "[{\"content\":\"换药\",\"time\":\"\"},{\"content\":\"拆线\",\"time\":\"3周\"}]";

    private static DoctorModel doctor;

    /**
     * Returns the id read from the create response, so tests can match it against intents and the
     * cache.
     */
    private static String seed(String name) throws Exception {
        return post("/template/create", "{docId:'" + doctor.id + "',templatename:'" + name + "',text:'" + ROWS + "'}")
                .get("id").getAsString();
    }

    private static List<JsonObject> templates() {
        return stored("template", "docId", doctor.id);
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /**
     * A non-null adapter on the template list is taken as the sign that the load has finished.
     */
    private static SuiFangActivity loadedList() {
        SuiFangActivity a = open(SuiFangActivity.class);
        waitFor("the list", () -> list(a, R.id.suifang_list).getAdapter() != null);
        return a;
    }

    @Test
    public void listLoadsAndOpensDetail() throws Exception {
        doctor = loggedInDoctor();
        seed("术后随访");
        String id = seed("疫苗随访");
        SuiFangActivity a = loadedList();
        ListView l = list(a, R.id.suifang_list);
        assertEquals(2, l.getCount());
        // Each list row is a bare TextView holding only the template name.
        assertEquals("疫苗随访", ((TextView) l.getAdapter().getView(1, null, l)).getText().toString());
        assertEquals(id, SpUtil.getInstance().getSuiFangListModel().get(1).id);
        // The click passes a null view, so opening the detail must work from the position alone.
        l.performItemClick(null, 1, 1);
        Intent open = started(a, SuiFangDetailActivity.class);
        // The detail receives id, name and raw text as string extras, joined here so one assertion
        // checks all three.
        assertEquals(id + " 疫苗随访 " + ROWS, open.getStringExtra("id") + " " + open.getStringExtra("templatename")
                + " " + open.getStringExtra("text"));
    }

    @Test
    public void detailShowsNameAndRows() throws Exception {
        SuiFangDetailActivity a = open(SuiFangDetailActivity.class, new Intent().putExtra("from", "onItemClick")
                .putExtra("templatename", "术后随访").putExtra("text", ROWS));
        assertEquals("术后随访", textOf(a, R.id.suifang_name_tv));
        ListView l = list(a, R.id.suifang_list);
        View second = l.getAdapter().getView(1, null, l);
        // Row 0 has an empty time and shows 首次. Row 1 shows its number as "2.", so rows are
        // counted from 1.
        assertEquals("换药 首次", textOf(l.getAdapter().getView(0, null, l), R.id.suifang_content_tv) + " "
                + textOf(l.getAdapter().getView(0, null, l), R.id.last_time_tv));
        assertEquals("2. 拆线 3周", textOf(second, R.id.num_tv) + " " + textOf(second, R.id.suifang_content_tv) + " "
                + textOf(second, R.id.last_time_tv));
    }

    @Test
    public void createSavesTemplateAndCache() throws Exception {
        doctor = loggedInDoctor();
        SuiFangActivity from = loadedList();
        click(from, R.id.create_suifang_layout);
        EditSuiFangMobanActivity a = open(EditSuiFangMobanActivity.class, shadowOf(from).getNextStartedActivity());
        type(a, R.id.title_et, "术后随访");
        ListView rows = list(a, R.id.suifang_list_view);
        // A new form starts with three empty rows, and add_suifang_layout appends a fourth.
        assertEquals(3, rows.getCount());
        ((EditText) rows.getChildAt(0).findViewById(R.id.suifang_content_tv)).setText("换药");
        ((EditText) rows.getChildAt(1).findViewById(R.id.suifang_content_tv)).setText("拆线");
        click(a, R.id.add_suifang_layout);
        assertEquals(4, rows.getCount());
        clickTitleBarRight(a);
        waitFor("saving", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JsonObject t = templates().get(0);
        assertEquals("术后随访", t.get("templatename").getAsString());
        // The regex needs 换药, then 拆线, then two more '{', so the two blank rows are saved too,
        // making four row objects in all.
        assertTrue(t.get("text").getAsString().matches(".*换药.*拆线.*\\{.*\\{.*"));
        SuiFangModel cached = SpUtil.getInstance().getSuiFangListModel().get(0);
        // The cache must hold the same id and text as the stored record.
        assertEquals(t.get("id").getAsString() + t.get("text").getAsString(), cached.id + cached.text);
    }

    @Test
    public void updateChangesTemplateAndCache() throws Exception {
        doctor = loggedInDoctor();
        String id = seed("术后随访");
        loadedList();
        // Update mode is chosen by from=onItemClick together with the template's id, name, text
        // and its cache position 0.
        EditSuiFangMobanActivity a = open(EditSuiFangMobanActivity.class, new Intent().putExtra("from", "onItemClick")
                .putExtra("id", id).putExtra("templatename", "术后随访").putExtra("text", ROWS).putExtra("position", 0));
        EditText title = (EditText) a.findViewById(R.id.title_et);
        assertEquals("术后随访", title.getText().toString());
        title.setText("拆线随访");
        ((EditText) list(a, R.id.suifang_list_view).getChildAt(0).findViewById(R.id.suifang_content_tv)).setText("复查");
        clickTitleBarRight(a);
        // An update ends by starting SuiFangActivity rather than by finishing with a result, so
        // the test waits for that start.
        waitFor("the update", () -> shadowOf(a).peekNextStartedActivity() != null);
        JsonObject t = templates().get(0);
        assertEquals("拆线随访", t.get("templatename").getAsString());
        // Only row 0's content changed, so 复查 replaces 换药 and 拆线 stays in place.
        assertTrue(t.get("text").getAsString().matches(".*复查.*拆线.*"));
        SuiFangModel cached = SpUtil.getInstance().getSuiFangListModel().get(0);
        // The cache entry at the given position gets both the new name and the stored text.
        assertEquals("拆线随访" + t.get("text").getAsString(), cached.templatename + cached.text);
        Intent back = started(a, SuiFangActivity.class);
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, so no other flag may be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
    }

    @Test
    public void longPressDeletesTemplate() throws Exception {
        doctor = loggedInDoctor();
        seed("术后随访");
        seed("疫苗随访");
        SuiFangActivity a = loadedList();
        longPress(list(a, R.id.suifang_list), 0);
        assertNull("a long press also opened the template", shadowOf(a).getNextStartedActivity());
        pickInDialog(0);
        // Deleting row 0 must leave only the second seeded template, both in the stored records
        // and in the cache.
        waitFor("the delete", () -> list(a, R.id.suifang_list).getCount() == 1);
        assertEquals("疫苗随访", templates().get(0).get("templatename").getAsString());
        assertEquals(1, templates().size());
        assertEquals(1, SpUtil.getInstance().getSuiFangListModel().size());
    }
}
