/*
 * Starts the app from its launcher intent and moves from screen to screen by opening whatever each
 * activity started. It prints each class reached and saves PNGs of the login and main screens. The
 * second test registers a new doctor, reaches MainActivity through the registration result, then
 * clears the stored doctor and logs in again with the same credentials.
 */
package com.velvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velvivik.activity.LoginActivity;
import com.velvivik.activity.MainActivity;
import com.velvivik.activity.RegisterActivity;
import com.velvivik.util.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Starts the app as Android does, from the manifest's launcher. Also the README's start command:
 * with -Dstart.server it runs against that server, prints the activity reached and saves its PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTest {

    /** The activity the intent names, opened. */
    private static Activity open(Intent intent) throws Exception {
        // Loads the class named in the intent's component; if that class is not an Activity,
        // asSubclass throws ClassCastException.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private static Activity reached(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with the source screen's name when that screen started nothing.
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        Activity to = open(next);
        System.out.println("Reached " + to.getClass().getName());
        return to;
    }

    @Test
    public void firstStartShowsLogin() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velvivik");
        Activity splash = open(launch);
        // Advances the main looper by 1.1 seconds so the splash screen's delayed start gets to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Activity login = reached(splash);
        System.out.println("Saved " + savePng(login, "launch").getAbsolutePath());
        assertEquals(LoginActivity.class, login.getClass());
    }

    @Test
    public void registerThenLoginReachMain() throws Exception {
        // Builds an 11-digit name starting with 137. The suffix lies between 10000000 and
        // 99999998, so it always has eight digits and repeated runs rarely collide.
        String name = "137" + (10000000 + (int) (Math.random() * 89999999));
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.register_btn);
        // Register is started for a result, so its intent is taken from the for-result queue and
        // handed back below.
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = (RegisterActivity) open(toRegister);
        type(register, R.id.input_username, name);
        type(register, R.id.input_password, "secret1");
        type(register, R.id.input_password_again, "secret1");
        click(register, R.id.register_btn);
        waitFor("registration", register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Delivers RESULT_OK by hand, as the framework would on RegisterActivity finishing; the
        // login screen then starts MainActivity.
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class, reached(login).getClass());
        assertEquals(name, SpUtil.getInstance().getDoctorInfo().username);
        System.out.println("Registered doctor " + name);

        // Clearing the stored doctor means the username checked at the end must come from this
        // second login.
        SpUtil.getInstance().setDoctorInfo(null);
        LoginActivity again = open(LoginActivity.class);
        type(again, R.id.user_mobile, name);
        type(again, R.id.password, "secret1");
        click(again, R.id.login_btn);
        waitFor("login", again::isFinishing);
        Activity main = reached(again);
        System.out.println("Saved " + savePng(main, "main").getAbsolutePath());
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(name, SpUtil.getInstance().getDoctorInfo().username);
    }
}
