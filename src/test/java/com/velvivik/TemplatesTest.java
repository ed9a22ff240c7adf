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
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Follow-up templates: list, detail, create, update and delete. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplatesTest extends ToolsBase {

    private static final String ROWS = "[{\"content\":\"换药\",\"time\":\"\"},{\"content\":\"拆线\",\"time\":\"3周\"}]";

    private static DoctorModel doctor;

    private static String seed(String name) throws Exception {
        return post("/template/create", "{docId:'" + doctor.id + "',templatename:'" + name + "',text:'" + ROWS + "'}")
                .getAsJsonObject().get("id").getAsString();
    }

    private static List<JsonObject> templates() {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject t : server.list("template")) {
            if (doctor.id.equals(t.get("docId").getAsString())) {
                mine.add(t);
            }
        }
        return mine;
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    private static SuiFangActivity loadedList() {
        SuiFangActivity a = start(SuiFangActivity.class);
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
        assertEquals("疫苗随访", ((TextView) l.getAdapter().getView(1, null, l)).getText().toString());
        assertEquals(id, SpUtil.getInstance().getSuiFangListModel().get(1).id);
        l.performItemClick(null, 1, 1);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(SuiFangDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id + " 疫苗随访 " + ROWS, open.getStringExtra("id") + " " + open.getStringExtra("templatename")
                + " " + open.getStringExtra("text"));
    }

    @Test
    public void detailShowsNameAndRows() throws Exception {
        SuiFangDetailActivity a = start(SuiFangDetailActivity.class, new Intent().putExtra("from", "onItemClick")
                .putExtra("templatename", "术后随访").putExtra("text", ROWS));
        assertEquals("术后随访", text(a.getWindow().getDecorView(), R.id.suifang_name_tv));
        ListView l = list(a, R.id.suifang_list);
        View second = l.getAdapter().getView(1, null, l);
        assertEquals("换药 首次", text(l.getAdapter().getView(0, null, l), R.id.suifang_content_tv) + " "
                + text(l.getAdapter().getView(0, null, l), R.id.last_time_tv));
        assertEquals("2. 拆线 3周", text(second, R.id.num_tv) + " " + text(second, R.id.suifang_content_tv) + " "
                + text(second, R.id.last_time_tv));
    }

    @Test
    public void createSavesTemplateAndCache() throws Exception {
        doctor = loggedInDoctor();
        SuiFangActivity from = loadedList();
        from.findViewById(R.id.create_suifang_layout).performClick();
        EditSuiFangMobanActivity a = start(EditSuiFangMobanActivity.class, shadowOf(from).getNextStartedActivity());
        ((EditText) a.findViewById(R.id.title_et)).setText("术后随访");
        ListView rows = list(a, R.id.suifang_list_view);
        assertEquals(3, rows.getCount());
        ((EditText) rows.getChildAt(0).findViewById(R.id.suifang_content_tv)).setText("换药");
        ((EditText) rows.getChildAt(1).findViewById(R.id.suifang_content_tv)).setText("拆线");
        a.findViewById(R.id.add_suifang_layout).performClick();
        assertEquals(4, rows.getCount());
        savePng(a, "template-edit");
        clickRight(a);
        waitFor("saving", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JsonObject t = templates().get(0);
        assertEquals("术后随访", t.get("templatename").getAsString());
        assertTrue(t.get("text").getAsString().matches(".*换药.*拆线.*\\{.*\\{.*"));
        SuiFangModel cached = SpUtil.getInstance().getSuiFangListModel().get(0);
        assertEquals(t.get("id").getAsString() + t.get("text").getAsString(), cached.id + cached.text);
    }

    @Test
    public void updateChangesTemplateAndCache() throws Exception {
        doctor = loggedInDoctor();
        String id = seed("术后随访");
        loadedList();
        EditSuiFangMobanActivity a = start(EditSuiFangMobanActivity.class, new Intent().putExtra("from", "onItemClick")
                .putExtra("id", id).putExtra("templatename", "术后随访").putExtra("text", ROWS).putExtra("position", 0));
        EditText title = (EditText) a.findViewById(R.id.title_et);
        assertEquals("术后随访", title.getText().toString());
        title.setText("拆线随访");
        clickRight(a);
        waitFor("the update", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("拆线随访", templates().get(0).get("templatename").getAsString());
        assertEquals("拆线随访", SpUtil.getInstance().getSuiFangListModel().get(0).templatename);
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(SuiFangActivity.class.getName(), back.getComponent().getClassName());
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
        waitFor("the delete", () -> list(a, R.id.suifang_list).getCount() == 1);
        assertEquals("疫苗随访", templates().get(0).get("templatename").getAsString());
        assertEquals(1, templates().size());
        assertEquals(1, SpUtil.getInstance().getSuiFangListModel().size());
    }
}
