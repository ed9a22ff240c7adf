/*
 * Robolectric tests of the account flows against the server that AppTest points the app at. They
 * cover launch when already logged in, the forgotten-password screens, changing the password and
 * logging in with the new one, and the input checks of login, register and password change. Each
 * test opens screens, types into fields and taps buttons. It then waits on the main looper for a
 * finish, a started activity or a toast. The last test redirects the HTTP client's requests by
 * reflection and puts the original client back afterwards.
 */
package com.velvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velvivik.activity.AgainPasswordActivity;
import com.velvivik.activity.ChangePassWordActivity;
import com.velvivik.activity.ForgetPassWord2Activity;
import com.velvivik.activity.LoginActivity;
import com.velvivik.activity.MainActivity;
import com.velvivik.activity.RegisterActivity;
import com.velvivik.activity.SplashActivity;
import com.velvivik.bean.DoctorModel;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.util.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;

/** Launch when logged in, forgotten password, change password, and the login/register/password checks. */
public class AccountTest extends AppTest {

    @Test
    public void loggedInLaunchGoesToMain() {
        DoctorModel doctor = loggedInDoctor();
        ownerOf(doctor, "王先生", "wx_w");
        // Cleared so the wait below passes only once the app has stored an owner list again.
        SpUtil.getInstance().setOwnerListModel(null);
        BaseApplication.isLogin = false;
        SplashActivity splash = open(SplashActivity.class);
        // Moves the main looper clock on by 1.1 s so the splash screen's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(BaseApplication.isLogin);
        assertTrue(splash.isFinishing());
        started(splash, MainActivity.class);
        waitFor("owners and IM token", () -> SpUtil.getInstance().getOwnerListModel() != null && BaseApplication.imToken != null);
        assertEquals("王先生", SpUtil.getInstance().getOwnerListModel().get(0).name);
    }

    @Test
    public void forgottenPasswordScreens() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.forget_password);
        ForgetPassWord2Activity forget = openStarted(login, ForgetPassWord2Activity.class);
        assertTrue(isShown(forget, R.id.get_code_layout));
        click(forget, R.id.get_code_btn);
        // Tapping the button is expected to finish this screen and start the next one.
        assertTrue(forget.isFinishing());
        AgainPasswordActivity again = openStarted(forget, AgainPasswordActivity.class);
        assertTrue(isShown(again, R.id.again_pass_layout));
        assertEquals(View.GONE, again.findViewById(R.id.telephone_layout).getVisibility());
        click(again, R.id.get_code_btn);
        assertTrue(again.isFinishing());
    }

    @Test
    public void changedPasswordLogsIn() {
        DoctorModel doctor = loggedInDoctor();
        ChangePassWordActivity change = open(ChangePassWordActivity.class);
        // pw is the password loggedInDoctor registered, so it passes as the old password.
        type(change, R.id.input_old_password, "pw");
        type(change, R.id.input_new_password, "new1");
        type(change, R.id.input_new_password_again, "new1");
        click(change, R.id.get_code_btn);
        waitFor("password change", change::isFinishing);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(doctor.username, BaseApplication.account);
        LoginActivity login = openStarted(change, LoginActivity.class);
        // The login screen comes up with the username already filled in.
        assertEquals(doctor.username, textOf(login, R.id.user_mobile));
        type(login, R.id.password, "new1");
        click(login, R.id.login_btn);
        waitFor("login with the new password", login::isFinishing);
        started(login, MainActivity.class);
    }

    /** For each case: types its values into the fields, taps the button, waits for the case's last value as a toast. */
    private static void expectToasts(Activity a, int[] fields, int button, String[][] cases) {
        // Each row holds one value per field, then the expected toast: the row u, a, b, 两次密码输入不一致
        // types u, a and b, then waits for the fourth entry.
        for (String[] c : cases) {
            for (int i = 0; i < fields.length; i++) {
                type(a, fields[i], c[i]);
            }
            // Without the reset, two cases in a row with the same toast, such as the two 密码不能为空
            // rows, would pass the wait at once on the old toast.
            ShadowToast.reset();
            click(a, button);
            waitForToast(c[fields.length]);
        }
    }

    @Test
    public void loginAndRegisterChecks() {
        DoctorModel doctor = loggedInDoctor();
        // Cleared so that the null check after the wrong password shows a failed login stores no
        // doctor.
        SpUtil.getInstance().setDoctorInfo(null);
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_btn);
        // Asserted without waiting, since the empty-field toast is expected straight from the tap.
        assertEquals("输入框不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_mobile, doctor.username);
        type(login, R.id.password, "wrong");
        click(login, R.id.login_btn);
        waitForToast("密码错误");
        assertFalse(login.isFinishing());
        assertNull(SpUtil.getInstance().getDoctorInfo());

        RegisterActivity register = open(RegisterActivity.class);
        // The last row reuses the registered doctor's name to reach the taken-name answer.
        String[][] cases = {{"", "a", "a", "用户名不能为空"}, {"u", "", "a", "密码不能为空"},
                {"u", "a", "", "密码不能为空"}, {"u", "a", "b", "两次密码输入不一致"},
                {doctor.username, "a", "a", "用户名已存在"}};
        expectToasts(register, new int[]{R.id.input_username, R.id.input_password, R.id.input_password_again},
                R.id.register_btn, cases);
        assertFalse(register.isFinishing());
    }

    @Test
    public void passwordChangeChecks() throws Exception {
        DoctorModel doctor = loggedInDoctor();
        ChangePassWordActivity change = open(ChangePassWordActivity.class);
        // bad is not the registered pw, so the last row gets the wrong-old-password toast.
        String[][] cases = {{"", "n", "n", "输入框不能为空"}, {"pw", "n", "", "输入框不能为空"},
                {"pw", "n", "m", "两次输入的密码不一致"}, {"bad", "n", "n", "原密码错误"}};
        expectToasts(change, new int[]{R.id.input_old_password, R.id.input_new_password, R.id.input_new_password_again},
                R.id.get_code_btn, cases);
        assertFalse(change.isFinishing());
        // Still null from freshSingletons, since no change succeeded.
        assertNull(BaseApplication.account);
    }

    /** A garbled answer and no server at all, each shown by the login screen through TFRequestCallBack. */
    @Test
    public void unreadableAnswerAndNoServerAreShown() throws Exception {
        // Binding port 0 takes a free port, and closing it leaves a port nobody listens on, so the
        // second case cannot connect.
        ServerSocket free = new ServerSocket(0);
        int closed = free.getLocalPort();
        free.close();
        // The first case sends the login to the token path, whose answer the login screen cannot
        // parse.
        String[][] cases = {{server.baseUrl() + "/cgi-bin/token", "数据解析失败"},
                {"http://127.0.0.1:" + closed + "/App/action/login", "网络不给力~"}};
        // The singleton's private client is read so it can be put back after the cases.
        Field http = TFHttpClientImpl.class.getDeclaredField("mHttpUtils");
        http.setAccessible(true);
        Object real = http.get(TFHttpClientImpl.getInstance());
        try {
            for (String[] c : cases) {
                // The replacement keeps the method, parameters and callback but sends every
                // request to the case's address.
                http.set(TFHttpClientImpl.getInstance(), new HttpUtils() {
                    @Override
                    public void send(HttpRequest.HttpMethod m, String url, RequestParams p, RequestCallBack<String> cb) {
                        super.send(m, c[0], p, cb);
                    }
                });
                LoginActivity login = open(LoginActivity.class);
                type(login, R.id.user_mobile, "13700000000");
                type(login, R.id.password, "x");
                click(login, R.id.login_btn);
                waitForToast(c[1]);
                assertFalse(login.isFinishing());
            }
        } finally {
            // Restored in finally so later tests get the real client even when an assertion fails.
            http.set(TFHttpClientImpl.getInstance(), real);
        }
    }
}
