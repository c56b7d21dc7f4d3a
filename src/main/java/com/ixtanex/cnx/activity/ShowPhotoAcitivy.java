/*
 * Shows one picture full screen, loaded with the shared ImageLoader from the "picUrl" intent
 * extra. The "isEditble" extra selects the mode. In edit mode, the cancel and reset buttons and
 * one title are shown; otherwise the buttons are hidden, a different title is shown, and only back
 * is available. Reset opens CurPicActivity to take a new photo. When that returns the photo
 * result, its winUrl is passed back to this activity's own caller.
 */
package com.ixtanex.cnx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtanex.cnx.BaseActivity;
import com.ixtanex.cnx.CnxConstant;
import com.ixtanex.cnx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示图片的放大图
 */
public class ShowPhotoAcitivy extends BaseActivity implements View.OnClickListener {
	private RelativeLayout backLayout;
	private TextView tvTitle;

	/** 图片ImageView **/
	private ImageView iv_photo;
	private String TAG = "ShowPhotoAcitivy";

	private String picUrl;
	private ImageLoader instance;
	private TextView tv_photo_cancel;
	private TextView tv_photo_reset;
	private boolean isEditble;
	private LinearLayout layoutButton;// 包含重置和取消按钮的layout

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_photo);
		// Defaults to false when the extra is absent, which selects the read-only mode.
		isEditble = getIntent().getBooleanExtra("isEditble", false);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		tv_photo_cancel = (TextView) findViewById(R.id.tv_photo_cancel);
		tv_photo_reset = (TextView) findViewById(R.id.tv_photo_reset);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tv_photo_cancel.setOnClickListener(this);
		tv_photo_reset.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		instance = BaseActivity.imageLoaderInstance;
		// The loader is configured before displayImage, which loads with whatever configuration
		// the loader holds at that moment.
		instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
		layoutButton = (LinearLayout) findViewById(R.id.layout_button);
		if (isEditble) {
			layoutButton.setVisibility(View.VISIBLE);
			tvTitle.setText("Win图片");
		} else {
			layoutButton.setVisibility(View.GONE);
			tvTitle.setText("签名图片");
		}
		picUrl = getIntent().getStringExtra("picUrl");
		instance.displayImage(picUrl, iv_photo,
				BaseActivity.imageLoaderOptions.options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel and back both finish without calling setResult, so the caller receives
		// RESULT_CANCELED.
		case R.id.tv_photo_cancel:// 取消
			finish();
			break;
		case R.id.tv_photo_reset: // 修改
			// The request code ties the reply to the check in onActivityResult. The order_sn extra
			// is passed through unchanged, with picType "3".
			Intent intent = new Intent(this, CurPicActivity.class);
			intent.putExtra("order_sn",getIntent().getStringExtra("order_sn"));
			intent.putExtra("picType", "3");
			startActivityForResult(intent, CnxConstant.REQ_TAKE_WIN_PHOTO);
			break;
		case R.id.rl_back:// 返回
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning here avoids reading data, which may be null on cancel.
		if (resultCode == RESULT_CANCELED)
			return;
		// Only the win-photo request with the photo result forwards winUrl to this activity's caller,
		// with the same result code, and closes this screen.
		if (requestCode == CnxConstant.REQ_TAKE_WIN_PHOTO && resultCode == CnxConstant.RES_TAKE_STATE_PHOTO) {
			String winUrl = data.getStringExtra("winUrl");
			Intent intent = new Intent();
			intent.putExtra("winUrl", winUrl);
			// RES_TAKE_STATE_PHOTO is forwarded unchanged, so the caller checks the same result
			// code that CurPicActivity returned here.
			setResult(CnxConstant.RES_TAKE_STATE_PHOTO, intent);
			finish();
		} 
	}
}
