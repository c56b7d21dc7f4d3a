/*
 * Checks a logged-in technician's home screen against the Backend rule's seed: the day's counts, a
 * pull-down refresh after another client finishes an order, the menu's password change, and
 * logging out. The @Before writes user_id, username and password into CnxGlobal so each screen
 * starts logged in. openHome waits until the counts arrive, which it detects when today's total no
 * longer reads 0.
 */
package com.ixtanex.cnx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtanex.cnx.Backend;
import com.ixtanex.cnx.CnxGlobal;
import com.ixtanex.cnx.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void loggedIn() {
        CnxGlobal.write(RuntimeEnvironment.getApplication(), "user_id", "1001");
        CnxGlobal.write(RuntimeEnvironment.getApplication(), "username", "zhangsan");
        CnxGlobal.write(RuntimeEnvironment.getApplication(), "password", "123456");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static HomePageActivity openHome() {
        final HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Backend.waitFor(() -> !"0".equals(text(home, R.id.today_task_num)));
        return home;
    }

    @Test
    public void showsTheTechniciansCountsAndRefreshesOnPullDown() throws Exception {
        final HomePageActivity home = openHome();
        // The date line is today's date in yyyy-MM-dd, taken from the device clock.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(home, R.id.date));
        // moring_num, afternoon_num and night_num: 3 + 2 + 1 = 6, today's total below.
        assertEquals("3", text(home, R.id.moring_num));
        assertEquals("2", text(home, R.id.afternoon_num));
        assertEquals("1", text(home, R.id.night_num));
        assertEquals("6", text(home, R.id.today_task_num));
        assertEquals("4", text(home, R.id.todown_torrow_num));
        assertEquals("20", text(home, R.id.todown_all_num));
        assertEquals("7", text(home, R.id.havedown_all_num));

        // the order under way today (CN2026004) is finished elsewhere; a pull down shows it
        Backend.post("Index/setProcessStatus", "order_sn=CN2026004&order_state_name=done&parent_status=6&num=9");
        // A 300-pixel drag down the scroll view is the pull-down that reloads the counts; the
        // finished total moves from 7 to 8.
        Backend.drag(home.findViewById(R.id.home_scrollview), 300);
        Backend.waitFor(() -> "8".equals(text(home, R.id.havedown_all_num)));
    }

    @Test
    public void menuChangesThePasswordForTheNextLogin() {
        HomePageActivity home = openHome();
        home.findViewById(R.id.ll_title_goback).performClick();
        // The menu is a pop-up in its own window, so the view is searched across all windows.
        Backend.findInWindows(R.id.tv_change_pwd).performClick();
        Intent change = shadowOf(home).getNextStartedActivity();
        // From here only https reaches the backend, so the password change and the login after it
        // must use https.
        Backend.blockCleartext();
        final ChangePwdActivity pwd = Robolectric.buildActivity(ChangePwdActivity.class, change).setup().get();

        fill(pwd, "wrong", "abc789", "abc789");
        // A wrong original password is refused only after the server answers, so the test waits
        // for the toast.
        Backend.waitFor(() -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        fill(pwd, "123456", "abc789", "abc780");
        // A new-password mismatch is refused at once, with no wait.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        fill(pwd, "123456", "abc789", "abc789");
        Backend.waitFor(() -> pwd.isFinishing());
        // The new password replaces the saved one, so the next login screen is prefilled with it
        // and logs in.
        assertEquals("abc789", CnxGlobal.read(pwd, "password"));

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("abc789", ((EditText) login.findViewById(R.id.et_login_password)).getText().toString());
        login.findViewById(R.id.btn_login).performClick();
        Backend.waitFor(() -> login.isFinishing());
    }

    /**
     * Fills the original, new and repeated password fields, then submits.
     */
    private static void fill(Activity pwd, String old, String next, String again) {
        ((EditText) pwd.findViewById(R.id.et_original_pwd)).setText(old);
        ((EditText) pwd.findViewById(R.id.et_input_pwd)).setText(next);
        ((EditText) pwd.findViewById(R.id.et_input_pwd_reset)).setText(again);
        pwd.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void logOutAndTheBackKeyOpenTheLoginWithoutAutoLogin() {
        // Turns auto-login on, so the test shows that both exits suppress it.
        CnxGlobal.write(RuntimeEnvironment.getApplication(), "autologin", "true");
        HomePageActivity home = openHome();
        home.findViewById(R.id.ll_title_goback).performClick();
        Backend.findInWindows(R.id.tv_goback_out).performClick();
        assertTrue(home.isFinishing());
        Intent logout = shadowOf(home).getNextStartedActivity();
        // A wheLogin of false keeps the login screen from logging in on its own: half a second of
        // idling starts nothing.
        assertEquals("false", logout.getStringExtra("wheLogin"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, logout).setup().get();
        Backend.idleFor(500);
        assertNull(shadowOf(login).getNextStartedActivity());

        HomePageActivity again = openHome();
        // The back key on home does the same as the menu's log-out entry.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        Intent back = shadowOf(again).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("false", back.getStringExtra("wheLogin"));
    }
}
