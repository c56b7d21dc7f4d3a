package com.ixtanex.cnx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixtanex.cnx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void opensWithItsViews() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText username = (EditText) activity.findViewById(R.id.et_login_username);
        assertEquals("", username.getText().toString());
        assertTrue(activity.findViewById(R.id.iv_whether_checked).isSelected());
        assertEquals("登录", ((android.widget.Button) activity.findViewById(R.id.btn_login)).getText().toString());
    }
}
