/*
 * Drives a photo through four steps. The camera app returns a thumbnail bitmap, the send button
 * compresses it to JPEG, getToken fetches an upload token, upload stores the bytes under a fresh
 * key, and sendPicUrlToServer records the resulting URL for the order. Each step starts the next
 * only on success, and the loading dialog shown before getToken stays up until a failure or the
 * final server reply dismisses it.
 */
package com.ixtanex.cnx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.cnx.BaseActivity;
import com.ixtanex.cnx.CnxApplication;
import com.ixtanex.cnx.CnxConstant;
import com.ixtanex.cnx.R;
import com.ixtanex.cnx.util.CommUtils;
import com.ixtanex.cnx.util.DialogUtils;
import com.ixtanex.cnx.util.JsonJudger;
import com.ixtanex.cnx.util.StringRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照：takes a photo with the camera app, uploads it and records it for the order ("order_sn")
 * as "picType" (2 a step's photo with "flow_id", 3 the VIN plate); returns 302 with "winUrl".
 */
public class CurPicActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQ_CAMERA = 1;
    private String TAG = getClass().getSimpleName();
    private ImageView imageView;
    /**
     * The last photo taken, or null; a retake that is cancelled keeps the earlier one.
     */
    private Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.curpic_activity);
        imageView = (ImageView) findViewById(R.id.imageID);
        findViewById(R.id.btn_01).setOnClickListener(this);
        findViewById(R.id.btn_02).setOnClickListener(this);
        findViewById(R.id.btn_canel).setOnClickListener(this);
        // The camera opens at once; if it comes back without a photo and none is held,
        // onActivityResult closes the screen.
        takePhoto();
    }

    private void takePhoto() {
        // Without an output URI the camera app returns only a small bitmap in the "data" extra,
        // which is what onActivityResult reads.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_CAMERA) {
            return;
        }
        // Only a successful result carrying the bitmap replaces photo; otherwise the screen stays
        // open only if an earlier photo exists.
        if (resultCode == RESULT_OK && data != null && data.getParcelableExtra("data") != null) {
            photo = data.getParcelableExtra("data");
            imageView.setImageBitmap(photo);
        } else if (photo == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_01:
                takePhoto();
                break;
            case R.id.btn_02:
                if (photo == null) {
                    CommUtils.showToast(context, "请先拍照！");
                } else {
                    DialogUtils.showLoadingMessage(this, "正在上传图片，请稍候", true);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG at quality 80; the byte array is what gets uploaded.
                    photo.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    getToken(baos.toByteArray());
                }
                break;
            case R.id.btn_canel:
                finish();
                break;
            default:
                break;
        }
    }

    private void getToken(final byte[] bytes) {
        // The token comes from GETTOKEN_URL by POST, and its JSON reply is read for the Token
        // field.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, CnxConstant.GETTOKEN_URL, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String token = null;
                try {
                    token = new JSONObject(responseInfo.result).getString("Token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                upload(token, bytes);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                DialogUtils.dismiss();
                CommUtils.showToast(getApplicationContext(), "图片上传失败!");
            }
        });
    }

    private void upload(String token, byte[] bytes) {
        // The key is the 32-digit MD5 hex of the current milliseconds as text, so uploads made in
        // different milliseconds get different keys.
        final String key = CommUtils.encryptMD5(System.currentTimeMillis() + "");
        new UploadManager().put(bytes, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String k, com.qiniu.android.http.ResponseInfo info, JSONObject res) {
                // Dismissing is left to sendPicUrlToServer's callbacks when the upload succeeds.
                if (info.isOK()) {
                    // The stored picture's URL is IMAGE_QN_URL followed by the key; it is both
                    // sent to the server and returned to the caller.
                    sendPicUrlToServer(CnxConstant.IMAGE_QN_URL + key);
                } else {
                    DialogUtils.dismiss();
                    CommUtils.showToast(getApplicationContext(), "图片上传失败!");
                }
            }
        }, null);
    }

    private void sendPicUrlToServer(final String url) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_sn", getIntent().getStringExtra("order_sn"));
        String picType = getIntent().getStringExtra("picType");
        map.put("type", picType);
        map.put("picurl", url);
        // Only the picture type equal to PIC_STATE, compared as text, sends flow_id; a missing
        // flow_id extra is sent as "-1".
        if (String.valueOf(CnxConstant.PIC_STATE).equals(picType)) {
            map.put("flow_id", getIntent().getIntExtra("flow_id", -1) + "");
        }
        StringRequest request = new StringRequest(CnxConstant.SET_PICTURE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response============" + response);
                DialogUtils.dismiss();
                if (JsonJudger.JsonJudger(response, "statusCode", "200")) {
                    Intent intent = new Intent();
                    intent.putExtra("winUrl", url);
                    // The caller receives RES_TAKE_STATE_PHOTO with the URL under winUrl; on
                    // failure no result is set and the screen stays open, so the user can try
                    // sending again.
                    setResult(CnxConstant.RES_TAKE_STATE_PHOTO, intent);
                    finish();
                } else {
                    CommUtils.showToast(getApplicationContext(), "提交图片失败!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "error============" + error.getMessage());
                DialogUtils.dismiss();
                CommUtils.showToast(getApplicationContext(), "提交图片失败!");
            }
        }, map);
        CnxApplication.getInstance().addToRequestQueue(request, TAG);
    }
}
