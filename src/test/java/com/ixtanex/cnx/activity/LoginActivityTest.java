/*
 * Checks the login screen against the Backend rule. A good pair stores the user in CnxGlobal and
 * opens home. Empty fields are refused at once, and a wrong pair after the server answers. A saved
 * pair with auto-login logs straight in unless wheLogin is false. The remember box turns
 * auto-login off, and the forgotten-password link offers to call a number from the backend.
 */
package com.ixtanex.cnx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtanex.cnx.Backend;
import com.ixtanex.cnx.CnxGlobal;
import com.ixtanex.cnx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final Backend backend = new Backend();

    private static LoginActivity open(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void logIn(Activity login, String username, String password) {
        ((EditText) login.findViewById(R.id.et_login_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void goodPairStoresTheUserAndOpensTheHomeScreen() {
        final LoginActivity login = open(new Intent());
        // Only https reaches the backend from here on, so the login must use https.
        Backend.blockCleartext();
        logIn(login, "zhangsan", "123456");
        Backend.waitFor(() -> login.isFinishing());
        assertEquals(HomePageActivity.class.getName(), next(login).getComponent().getClassName());
        // user_id and name are stored along with the typed pair, and autologin defaults to true.
        assertEquals("1001", CnxGlobal.read(login, "user_id"));
        assertEquals("张师傅", CnxGlobal.read(login, "name"));
        assertEquals("zhangsan", CnxGlobal.read(login, "username"));
        assertEquals("123456", CnxGlobal.read(login, "password"));
        assertEquals("true", CnxGlobal.read(login, "autologin"));
    }

    @Test
    public void emptyFieldsAndAWrongPairAreRefused() {
        LoginActivity login = open(new Intent());
        // The first two refusals come at once; the wrong pair needs the server, so its toast is
        // awaited.
        logIn(login, "", "123456");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        logIn(login, "zhangsan", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        logIn(login, "zhangsan", "wrong");
        Backend.waitFor(() -> "用户名或密码错误!".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts nothing and stores no user.
        assertNull(next(login));
        assertNull(CnxGlobal.read(login, "user_id"));
    }

    @Test
    public void savedPairIsPrefilledAndLogsInUnlessLoggedOut() {
        // Opened only as a Context for writing the saved pair before the screens under test are
        // built.
        Activity app = open(new Intent());
        CnxGlobal.write(app, "username", "zhangsan");
        CnxGlobal.write(app, "password", "123456");
        CnxGlobal.write(app, "autologin", "true");

        LoginActivity afterLogout = open(new Intent().putExtra("wheLogin", "false"));
        assertEquals("zhangsan", ((EditText) afterLogout.findViewById(R.id.et_login_username)).getText().toString());
        Backend.idleFor(500);
        // With wheLogin false, the fields are prefilled but half a second of idling starts no
        // activity.
        assertNull(next(afterLogout));

        // Without the extra, the saved pair logs in by itself.
        final LoginActivity auto = open(new Intent());
        Backend.waitFor(() -> auto.isFinishing());
        assertEquals(HomePageActivity.class.getName(), next(auto).getComponent().getClassName());
    }

    @Test
    public void rememberBoxTogglesAutoLogin() {
        final LoginActivity login = open(new Intent());
        login.findViewById(R.id.iv_whether_checked).performClick();
        // The box starts selected, so one click clears it and the login then saves autologin as
        // false.
        assertFalse(login.findViewById(R.id.iv_whether_checked).isSelected());
        logIn(login, "zhangsan", "123456");
        Backend.waitFor(() -> login.isFinishing());
        assertEquals("false", CnxGlobal.read(login, "autologin"));
    }

    @Test
    public void forgottenPasswordDialsTheAdministrator() {
        LoginActivity login = open(new Intent());
        login.findViewById(R.id.tv_forgetpassword).performClick();
        // The dialog appears only after the number arrives, so the test waits for one that has the
        // hint view.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_content) != null);
        Dialog dial = ShadowDialog.getLatestDialog();
        assertEquals("4008007777", ((TextView) dial.findViewById(R.id.tv_hint_content)).getText().toString());
        // The number is also saved under phone.
        assertEquals("4008007777", CnxGlobal.read(RuntimeEnvironment.getApplication(), "phone"));
        dial.findViewById(R.id.btn_ok).performClick();
        Intent call = next(login);
        // Confirming dials the number with ACTION_CALL and dismisses the dialog.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008007777", call.getDataString());
        assertTrue(!dial.isShowing());
    }
}
