/*
 * Lets the signed-in user change the password. changePassword checks the three fields, posts the
 * stored user id with the old and new password, and on a 200 status stores the new password and
 * closes. Requests go out under this screen's tag, and onDestroy uses that tag to cancel any still
 * pending, so no callback reaches a closed screen.
 */
package com.ixtanex.cnx.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.cnx.BaseActivity;
import com.ixtanex.cnx.CnxApplication;
import com.ixtanex.cnx.CnxConstant;
import com.ixtanex.cnx.CnxGlobal;
import com.ixtanex.cnx.R;
import com.ixtanex.cnx.util.CommUtils;
import com.ixtanex.cnx.util.DialogUtils;
import com.ixtanex.cnx.util.JsonJudger;
import com.ixtanex.cnx.util.StringRequest;
import com.ixtanex.cnx.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag for log lines and for this screen's queued requests; addToRequestQueue and
     * cancelPendingRequests must get the same value.
     */
    private String TAG = getClass().getSimpleName();
    private EditText etOriginalPwd;
    private EditText etInputPwd;
    private EditText etInputPwdReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        ((TextView) findViewById(R.id.tv_com_title_center)).setText("修改密码");
        etOriginalPwd = (EditText) findViewById(R.id.et_original_pwd);
        etInputPwd = (EditText) findViewById(R.id.et_input_pwd);
        etInputPwdReset = (EditText) findViewById(R.id.et_input_pwd_reset);
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.tv_com_title_goback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                changePassword();
                break;
            case R.id.tv_com_title_goback:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in the order old blank, new blank, then new against its repeat, and the first to
     * fail shows its toast and stops. isBlank trims, so a password of spaces alone is refused,
     * while the text sent is the untrimmed input.
     */
    private void changePassword() {
        String oldPwd = etOriginalPwd.getText().toString();
        // Final because the response listener writes it to storage after the request ends.
        final String newPwd = etInputPwd.getText().toString();
        String resetPwd = etInputPwdReset.getText().toString();
        if (StringUtils.isBlank(oldPwd)) {
            CommUtils.showToast(context, "原密码不能为空");
            return;
        }
        if (StringUtils.isBlank(newPwd)) {
            CommUtils.showToast(context, "新密码不能为空");
            return;
        }
        if (!newPwd.equals(resetPwd)) {
            CommUtils.showToast(context, "两次输入的新密码不一致");
            return;
        }
        // The loading dialog is dismissed in both callbacks, so every reply or error closes it.
        DialogUtils.showLoadingMessage(this, "正在提交，请稍候", true);
        Map<String, String> params = new HashMap<String, String>();
        // Null when no user id is stored.
        params.put("id", CnxGlobal.read(this, "user_id"));
        params.put("password", oldPwd);
        params.put("newpassword", newPwd);
        StringRequest request = new StringRequest(CnxConstant.FORGET_PASSWROD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response============" + response);
                DialogUtils.dismiss();
                if (JsonJudger.JsonJudger(response, "statusCode", "200")) {
                    // Keeps the stored password in step with the server for code that reads it
                    // later.
                    CnxGlobal.write(context, "password", newPwd);
                    CommUtils.showToast(context, "密码修改成功");
                    finish();
                } else {
                    // Any reply whose statusCode is not 200 is reported as a wrong old password.
                    CommUtils.showToast(context, "原密码不正确");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "error============" + error.getMessage());
                DialogUtils.dismiss();
                CommUtils.showToast(context, "网络异常");
            }
        }, params);
        CnxApplication.getInstance().addToRequestQueue(request, TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CnxApplication.getInstance().cancelPendingRequests(TAG);
    }
}
