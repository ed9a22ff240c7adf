/*
 * Checks SettingsActivity in two ways. Logging out finishes the open screens, starts LoginActivity
 * and clears the stored doctor and the owner cache, but keeps the account name. The settings rows
 * show the app's version name and open the password screen and two web pages.
 */
package com.velvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvivik.activity.AllWebViewActivity;
import com.velvivik.activity.ChangePassWordActivity;
import com.velvivik.activity.LoginActivity;
import com.velvivik.activity.MainActivity;
import com.velvivik.activity.SettingsActivity;
import com.velvivik.bean.DoctorModel;
import com.velvivik.util.SpUtil;

import org.junit.Test;

/** Settings: log out, version, change password, about-us and common-problems pages. */
public class SettingsTest extends AppTest {

    @Test
    public void logoutClearsDoctorAndClosesScreens() {
        DoctorModel doctor = loggedInDoctor();
        // Caches an owner so the test can see that logout clears the owner list too.
        ownerOf(doctor, "王先生", "wx_w");
        MainActivity main = open(MainActivity.class);
        SettingsActivity settings = open(SettingsActivity.class);
        click(settings, R.id.id_for_warm_exit);
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        started(settings, LoginActivity.class);
        // The username stays in BaseApplication.account after logout, while the DOCTOR_INFO entry
        // is removed.
        assertEquals(doctor.username, BaseApplication.account);
        assertFalse(BaseApplication.sp.contains("DOCTOR_INFO"));
        assertFalse(SpUtil.getInstance().isLogin());
        assertNull(SpUtil.getInstance().getOwnerListModel());
    }

    @Test
    public void versionAndPages() throws Exception {
        SettingsActivity settings = open(SettingsActivity.class);
        String version = settings.getPackageManager().getPackageInfo("com.velvivik", 0).versionName;
        assertFalse(version.isEmpty());
        assertEquals(version, textOf(settings, R.id.id_for_setting_version_name));
        click(settings, R.id.change_pass_layout);
        started(settings, ChangePassWordActivity.class);

        click(settings, R.id.about_us_layout);
        // AllWebViewActivity picks its page by the code extra: 1 for about-us here, and 6 for the
        // version row below.
        assertEquals(1, started(settings, AllWebViewActivity.class).getIntExtra("code", 0));
        click(settings, R.id.check_new_version);
        assertEquals(6, started(settings, AllWebViewActivity.class).getIntExtra("code", 0));
    }
}
