/*
 * Covers AllPatientsFragment, LetterSortActivity and SearchActivity over the owners kept by
 * SpUtil, plus OwnerModel's own sort order. The title bar's left button refreshes the list
 * fragment from the test server. Each row passes the chat screen the owner's index in the stored
 * list, whatever order or filter the screen shows. The failed-refresh test also removes the
 * fragment while a refresh is still pending, so the late answer arrives with no list attached.
 */
package com.velvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvivik.activity.LetterSortActivity;
import com.velvivik.activity.PatientChatMainActivity;
import com.velvivik.activity.PrepareToCallActivity;
import com.velvivik.activity.SearchActivity;
import com.velvivik.adapter.LetterSortPatientListAdapter;
import com.velvivik.bean.DoctorModel;
import com.velvivik.bean.OwnerModel;
import com.velvivik.fragment.AllPatientsFragment;
import com.velvivik.util.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The owner list, its letter-sorted form and search. */
public class OwnersTest extends AppTest {

    /**
     * Logs a doctor in and stores one owner per name, in the order given, with wx id wx_ followed
     * by the name.
     */
    private static void owners(String... names) {
        DoctorModel d = loggedInDoctor();
        for (String name : names) {
            ownerOf(d, name, "wx_" + name);
        }
    }

    @Test
    public void ownerListRefreshesAndCalls() throws Exception {
        DoctorModel d = doctorWithPhone();
        ownerOf(d, "张三", "wx_a");
        AllPatientsFragment f = new AllPatientsFragment();
        FragmentActivity a = hostFragment(f);
        ListView list = (ListView) a.findViewById(R.id.patient_list);
        assertEquals(2, list.getCount()); // the owner and the count footer
        JsonObject li = new JsonObject();
        li.addProperty("name", "李四");
        // Adds 李四 on the server only, with a name and no phone, so the stored list can change only
        // through the refresh.
        server.addOwner(li, d.id);

        click(a, R.id.common_activity_title_left_linLayout);
        waitFor("the refreshed list", () -> list.getCount() == 3);
        assertEquals("李四", SpUtil.getInstance().getOwnerListModel().get(1).name);
        // The footer counts the owners; it reads 共2位宠物主人 once the refresh brings the total to two.
        assertEquals("共2位宠物主人", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
        View zhang = list.getAdapter().getView(0, null, list);
        assertEquals("张三", textOf(zhang, R.id.user_name_tv));
        zhang.findViewById(R.id.mobile_tv).performClick();
        Intent call = started(a, PrepareToCallActivity.class);
        assertEquals("13900000009", call.getStringExtra("fromNum"));
        assertEquals("13800000002", call.getStringExtra("toNum"));
        View liRow = list.getAdapter().getView(1, zhang, list); // a recycled row, as on scrolling
        // 李四 has no number, so reusing 张三's row must drop the call listener that row had.
        assertFalse(liRow.findViewById(R.id.mobile_tv).hasOnClickListeners()); // no contact number
        list.performItemClick(liRow, 1, 1);
        // An owner row opens the chat at its position, while the footer starts nothing.
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("position", -1));
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2); // the count footer
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void failedRefreshKeepsTheStoredList() {
        DoctorModel d = loggedInDoctor();
        ownerOf(d, "张三", "wx_a");
        d.id = "999999"; // unknown to the server
        SpUtil.getInstance().setDoctorInfo(d);
        AllPatientsFragment f = new AllPatientsFragment();
        FragmentActivity a = hostFragment(f);
        click(a, R.id.common_activity_title_left_linLayout);
        // A progress dialog covers the refresh and must close even when the refresh fails.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor("the failed refresh", () -> !progress.isShowing());
        ListView list = (ListView) a.findViewById(R.id.patient_list);
        assertEquals(2, list.getCount());
        assertEquals("张三", textOf(list.getAdapter().getView(0, null, list), R.id.user_name_tv));
        // The stored list is left as it was, still holding one owner.
        assertEquals(1, SpUtil.getInstance().getOwnerListModel().size());

        // Counts the requests so far, so the wait below can spot the new one.
        int asked = server.received().size();
        click(a, R.id.common_activity_title_left_linLayout); // then the list leaves before the answer
        // Removes the fragment at once, so the answer to the pending refresh arrives with nothing
        // attached.
        a.getSupportFragmentManager().beginTransaction().remove(f).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        waitFor("the request", () -> server.received().size() > asked);
        // Waits another half second so the answer is handled while the test is still running.
        long answered = System.currentTimeMillis() + 500;
        waitFor("the answer", () -> System.currentTimeMillis() > answered);
    }

    @Test
    public void ownersSortAndSectionByPinyinKey() {
        List<OwnerModel> owners = new ArrayList<OwnerModel>();
        // Mixes a Chinese name, lower- and upper-case Latin names, an empty name and a name
        // starting with a digit.
        for (String name : new String[]{"张三", "bob", "", "王五", "Amy", "7号"}) {
            OwnerModel o = new OwnerModel();
            o.name = name;
            owners.add(o);
        }
        Collections.sort(owners);
        List<String> keys = new ArrayList<String>();
        for (OwnerModel o : owners) {
            keys.add(o.getStickyItem() + o.name);
        }
        // Names starting with a digit go under #, then the empty name under - with nothing after
        // it. The rest follow A-Z by pinyin or Latin initial with case ignored, so Amy comes
        // before bob.
        assertEquals(Arrays.asList("#7号", "-", "AAmy", "Bbob", "W王五", "Z张三"), keys);
    }

    @Test
    public void letterSortShowsSectionsAndOpensTheOwner() throws Exception {
        owners("张三", "bob", "王五", "吴六");
        LetterSortActivity a = open(LetterSortActivity.class);
        StickyListHeadersListView list = (StickyListHeadersListView) a.findViewById(R.id.contact_list);
        LetterSortPatientListAdapter adapter = (LetterSortPatientListAdapter) list.getAdapter();
        assertEquals("bob", adapter.getItem(0).name);
        // In display order bob, 王五, 吴六, 张三, the two W names share one header.
        assertEquals(adapter.getHeaderId(1), adapter.getHeaderId(2)); // 王五 and 吴六 under W
        assertEquals("W", textOf(adapter.getHeaderView(2, null, list), R.id.name));
        assertEquals("张三", adapter.getItem(3).name);
        list.getWrappedList().performItemClick(null, 3, 3);
        Intent chat = started(a, PatientChatMainActivity.class);
        // 张三 is shown at position 3 but was stored first, so the chat opens at 0.
        assertEquals(0, chat.getIntExtra("position", -1));
    }

    @Test
    public void searchListsMatchesAndOpensByStoredIndex() {
        owners("张三", "李四", "张五");
        SearchActivity a = open(SearchActivity.class);
        ListView list = (ListView) a.findViewById(R.id.search_list);
        assertEquals(3, list.getAdapter().getCount());
        type(a, R.id.search_et, "张");
        // Typing 张 keeps 张三 and 张五.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("张五", textOf(list.getAdapter().getView(1, null, list), R.id.user_name_tv));
        list.performItemClick(null, 1, 1);
        Intent chat = started(a, PatientChatMainActivity.class);
        // The second match, 张五, is stored third, so the chat gets 2 rather than its filtered
        // position 1.
        assertEquals(2, chat.getIntExtra("position", -1));
    }
}
