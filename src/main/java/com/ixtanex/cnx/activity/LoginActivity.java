/*
 * Shows a login screen that fills in saved credentials from CnxGlobal storage, may log in
 * automatically, and sends the username and password to the login endpoint through the
 * application-wide Volley request queue. A statusCode of 200 stores the returned user id and name
 * along with the typed credentials, then opens HomePageActivity. The selected state of the check
 * image decides whether "autologin" is stored as "true" or "false" on every attempt. The
 * forgot-password link shows a call dialog with an administrator number, read from storage or
 * fetched from the server. isStopVolley is set in onCreate and cleared only by a successful login,
 * so leaving this screen without logging in terminates the application instance.
 */
package com.ixtanex.cnx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.cnx.BaseActivity;
import com.ixtanex.cnx.CnxApplication;
import com.ixtanex.cnx.CnxGlobal;
import com.ixtanex.cnx.R;
import com.ixtanex.cnx.entity.LoginReturnInfo;
import com.ixtanex.cnx.entity.PhoneNum;
import com.ixtanex.cnx.util.CommUtils;
import com.ixtanex.cnx.util.DialogUtils;
import com.ixtanex.cnx.util.JsonJudger;
import com.ixtanex.cnx.util.ProcessDialogTool;
import com.ixtanex.cnx.util.StringRequest;
import com.ixtanex.cnx.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Also used as the request-queue tag, so onDestroy can cancel every request this screen
	 * queued.
	 */
	private String TAG = this.getClass().getSimpleName();
	private EditText et_username,et_password;
	private Button btn_login;
	private ImageView iv_whether_checked;
	private TextView tvForgetpassword;
	/**
	 * Intent extra; the value "false" blocks autologin, and a missing extra (null) still allows
	 * it.
	 */
	private String wheLogin;
	private String autologin;
	private String usernameStr;
	private String passwordStr;
	// 登录成功之前为true，销毁时据此终止应用
	private boolean isStopVolley=false;
	private Dialog explainDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		usernameStr = CnxGlobal.read(this, "username");
		passwordStr = CnxGlobal.read(this, "password");
		iv_whether_checked = (ImageView) findViewById(R.id.iv_whether_checked);
		et_username = (EditText) findViewById(R.id.et_login_username);
		et_password = (EditText) findViewById(R.id.et_login_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		tvForgetpassword=(TextView) findViewById(R.id.tv_forgetpassword);
		tvForgetpassword.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		iv_whether_checked.setOnClickListener(this);
		// Starts selected on each creation, so pressing login without touching it stores autologin
		// as "true".
		iv_whether_checked.setSelected(true);
		// 判断是不是退出当前账号
		// 如果是，不能自动登录
		// 如果不是，判断记住密码是否打开
		// 打开：取出密码，自动登录
		// 没打开：自动填充用户名和密码
		
		wheLogin = getIntent().getStringExtra("wheLogin");
		if (usernameStr != null && usernameStr != "") {
			et_username.setText(usernameStr);
		}
		if (passwordStr != null && passwordStr != "") {
			et_password.setText(passwordStr);
		}	
		// Stays true until setData runs, which lets onDestroy tell a completed login from leaving
		// the screen.
		isStopVolley = true;
		autologin = CnxGlobal.read(this, "autologin");
		// Autologin needs the stored flag to be exactly "true"; goLogin reads the text fields, so
		// it must run after they are filled above.
		if (!StringUtils.isBlank(autologin)	&& autologin.equals("true") && !"false".equals(wheLogin)) {
				goLogin();
		} 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_whether_checked:
			// 当用户选择保存密码时（“√”），点击一次，取消选择（图标变成空格框）
			if (iv_whether_checked.isSelected()) {
				iv_whether_checked.setSelected(false);
				// 当用户选择不保存密码时（空格框），点击一次，用户选择保存密码
			} else { 
				iv_whether_checked.setSelected(true);
			}
			break;
		case R.id.tv_forgetpassword:
			forgetPass();
			break;
		case R.id.btn_login:
			goLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * The autologin choice is written before validation, so even an empty or rejected attempt
	 * records it. Every response path dismisses the loading dialog itself, except success, where
	 * setData dismisses it.
	 */
	private void goLogin() {
		if (iv_whether_checked.isSelected()) {
			CnxGlobal.write(this,"autologin", "true");
		} else {
			CnxGlobal.write(this,"autologin", "false");
		}
		usernameStr = et_username.getText().toString();
		passwordStr = et_password.getText().toString();

		if (usernameStr.isEmpty() || usernameStr == "") {
			Toast.makeText(this, "用户名不能为空",Toast.LENGTH_SHORT).show();
			return;
		} else if (passwordStr.isEmpty() || passwordStr == "") {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		} 
		
		DialogUtils.showLoadingMessage(this,"正在登录，请稍候", true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", usernameStr);
        params.put("password", passwordStr);
        String loginUrl = "https://api.example/app_api/app3.0/index.php/User/login";
		Request<String> request = new StringRequest(loginUrl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i(TAG, "response============" + response);
						
						// An empty body only closes the loading dialog and shows no message.
						if (response != "" && !response.isEmpty()) {
							// JsonJudger checks the statusCode field against "200"; only that case
							// goes on to setData.
							boolean judge = JsonJudger.JsonJudger(response, "statusCode", "200");
							if (judge) {
								setData(response);
							} else {
								DialogUtils.dismiss();
								Toast.makeText(LoginActivity.this, "用户名或密码不正确!",Toast.LENGTH_SHORT).show();
								CommUtils.showToast(context, "用户名或密码错误!");
							}
						} else {
							DialogUtils.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommUtils.showToast(context, "网络异常");
						Log.i(TAG, "error============" + error.getMessage());
						DialogUtils.dismiss();
					}
				}, params);
		// 使用网络框架发送请求
		CnxApplication.getInstance().addToRequestQueue(request, TAG);
		
	}

	/**
	 * Stores the values captured in goLogin rather than reading the fields again, then opens the
	 * home screen and finishes.
	 */
	protected void setData(String response) {

		LoginReturnInfo loginReturnInfo = CommUtils.fromJson(response,LoginReturnInfo.class);
		CnxGlobal.write(this,"user_id",loginReturnInfo.userid);
		CnxGlobal.write(this,"username", usernameStr);
		CnxGlobal.write(this,"name", loginReturnInfo.name);
		CnxGlobal.write(this,"password", passwordStr);
		DialogUtils.dismiss();
		// Must happen before finish(), because onDestroy reads this flag to decide whether to
		// terminate the application.
		isStopVolley=false;
		Intent intent = new Intent(LoginActivity.this,HomePageActivity.class);
		startActivity(intent);
		finish();
	}


	/**
	 * A non-blank cached number skips the network request.
	 */
	private void forgetPass() {
		String  phone=getLocalPhone();
		if(StringUtils.isBlank(phone)){
			getPhoneInfo();
		}else{
			showDailHint(phone);
		}
	}
	private String getLocalPhone(){
		return CnxGlobal.read(context, "phone");
	}
	/**
	 * Sends no parameters. The loading dialog is dismissed before the status is judged, so the
	 * failure toasts appear without it. Only a 200 reply with a non-blank data field is cached
	 * under "phone" and shown.
	 */
	private void getPhoneInfo() {
		DialogUtils.showLoadingMessage(this,"获取数据中，请稍候", true);
		Map<String, String> dataParams = new HashMap<String, String>();
		String phoneUrl="http://api.example/app_api/app3.0/index.php/Index/getPhoneNumber";
		Request<String> request = new StringRequest(phoneUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "response============" + response);
						if (response != ""&&!response.isEmpty()) {
							DialogUtils.dismiss();
							boolean judge = JsonJudger.JsonJudger(response, "statusCode", "200");
							if (judge) {
								PhoneNum phoneInfo=CommUtils.fromJson(response, PhoneNum.class);
								String phone=phoneInfo.data;
								if(!StringUtils.isBlank(phone)){
									CnxGlobal.write(context, "phone", phone);
									showDailHint(phone);
								}else{
									CommUtils.showToast(context, "获取数据为空");
								}
							} else {
								CommUtils.showToast(context, "获取数据失败");
							}
						} else {
							DialogUtils.dismiss();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "error============" + error.getMessage());
						CommUtils.showToast(context, "网络异常");
						DialogUtils.dismiss();
					}
				}, null);
		// 使用网络框架发送请求
		CnxApplication.getInstance().addToRequestQueue(request, TAG);

	}
	/**
	 * The dialog is kept in explainDialog so both button listeners can dismiss it. The OK button
	 * starts ACTION_CALL with a "tel:" URI built from the number and then closes the dialog;
	 * Cancel only closes it.
	 */
	private void showDailHint(final String phone) {
		explainDialog = ProcessDialogTool.showProcessDialog(context,
				R.layout.view_dial_hint, null);
		TextView hintContent = (TextView) explainDialog
				.findViewById(R.id.tv_hint_content);
		TextView tvTitle = (TextView) explainDialog
				.findViewById(R.id.tv_title);
		Button btnOk = (Button) explainDialog.findViewById(R.id.btn_ok);
		Button btnCancel = (Button) explainDialog.findViewById(R.id.btn_cancel);

		hintContent.setText(phone);
		tvTitle.setText("请联系管理员");
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//调用系统的拨号服务实现电话拨打功能
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			        startActivity(intent);
					explainDialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				explainDialog.dismiss();
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CnxApplication.getInstance().cancelPendingRequests(TAG);
		// Clearing the cached number makes the next forgot-password request on a new instance
		// fetch it again.
		CnxGlobal.clear(context, "phone");
		if(isStopVolley){
			// The flag is reset before onTerminate is called, so this block runs at most once per
			// instance.
			isStopVolley=false;
			CnxApplication.getInstance().onTerminate();
		}
	}
	
}
