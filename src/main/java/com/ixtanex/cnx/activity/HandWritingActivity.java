/*
 * Collects a handwritten signature for an order and submits it. The order arrives as JSON in the
 * "expressInfo" extra. If it already has a signature_pic URL, that image is shown in place of the
 * drawing pad. Pressing OK rotates the drawn bitmap, encodes it as PNG and fetches an upload token
 * over HTTP. It then uploads the bytes to Qiniu storage under fileName and posts the resulting URL
 * with the order number to the server. When that post succeeds, the URL is returned to the caller
 * under "singUrl" with result code RES_SIGNATURE, and the screen closes.
 */
package com.ixtanex.cnx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.cnx.BaseActivity;
import com.ixtanex.cnx.CnxApplication;
import com.ixtanex.cnx.CnxConstant;
import com.ixtanex.cnx.R;
import com.ixtanex.cnx.entity.ExpressInfo;
import com.ixtanex.cnx.util.CommUtils;
import com.ixtanex.cnx.util.DialogUtils;
import com.ixtanex.cnx.util.JsonJudger;
import com.ixtanex.cnx.util.StringRequest;
import com.ixtanex.cnx.util.StringUtils;
import com.ixtanex.cnx.util.ThreadUtils;
import com.ixtanex.cnx.view.HandWritingView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名
 */
public class HandWritingActivity extends BaseActivity {
    private String TAG = getClass().getSimpleName();
    private HandWritingView handWritingView;
    private Button okButton;
    private Button cancelButton;
    private Button clearButton;
    private ExpressInfo expressInfo;
    /**
     * Labels the setPicture request when it is added to the application's Volley queue.
     */
    private String VolleyTag = getClass().getSimpleName();
    private ImageLoader instance;
    private ImageView ivSignature;
    /**
     * Storage key for the upload, set once in initData by CommUtils.encryptMD5 from the current
     * time in milliseconds. Both upload and the URL built after it read this same value, so
     * repeated submits from one screen instance reuse one key.
     */
    private String fileName;
    private LinearLayout layoutHint;
    private LinearLayout layoutBack;
    private LinearLayout layoutSignature;

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    if (handWritingView != null) {
                        // A null bitmap is treated as no signature: a toast asks for one, and
                        // nothing is submitted.
                        Bitmap bitmap = handWritingView.saveImage();
                        if (bitmap == null) {
                            CommUtils.showToast(context, "请签名！");
                            break;
                        }
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // 将签名旋转90度
                        Matrix matrix = new Matrix();
                        // A 90 degree rotation swaps the dimensions, so an 800 wide by 480 high
                        // drawing becomes 480 wide by 800 high. The true filter argument smooths
                        // the rotated pixels.
                        matrix.postRotate(90);
                        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,true);

                        // The rotated copy is passed on, and submitSignature recycles it once it
                        // is encoded.
                        submitSignature(newBitmap);


                    }
                    break;
                // Clear empties the pad and switches from the stored-signature view back to
                // drawing mode with the hint and back layouts visible. This undoes the layout
                // initData sets when signature_pic is present.
                case R.id.btn_clear:
                    if (handWritingView != null) {
                        handWritingView.clear();
                    }
                    layoutSignature.setVisibility(View.GONE);
                    handWritingView.setVisibility(View.VISIBLE);
                    layoutHint.setVisibility(View.VISIBLE);
                    layoutBack.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_cancel:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_writing);
        initView();
        initData();
    }

    private void initView() {
        handWritingView = (HandWritingView) findViewById(R.id.handWritingView);
        okButton = (Button) findViewById(R.id.btn_ok);
        clearButton = (Button) findViewById(R.id.btn_clear);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        layoutHint = (LinearLayout) findViewById(R.id.layout_hint);
        layoutBack = (LinearLayout) findViewById(R.id.layout_back);
        layoutSignature = (LinearLayout) findViewById(R.id.layout_signature);
        ivSignature = (ImageView) findViewById(R.id.iv_signature);
    }

    private void initData() {
        instance = BaseActivity.imageLoaderInstance;
        // The shared loader from BaseActivity is initialised with the brand configuration before
        // the displayImage call below uses it.
        instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);

        // The extra is turned back into a string and parsed as JSON into ExpressInfo. A blank
        // string leaves expressInfo unset.
        String jsonString = getIntent().getSerializableExtra("expressInfo").toString();
        if (!StringUtils.isBlank(jsonString)) {
            expressInfo = CommUtils.fromJson(jsonString, ExpressInfo.class);
        }

        // An existing signature URL puts the screen in view mode. The pad becomes INVISIBLE, so it
        // keeps its space, the hint is hidden, and the stored image is loaded into ivSignature.
        if (!StringUtils.isBlank(expressInfo.signature_pic)){
            layoutSignature.setVisibility(View.VISIBLE);
            handWritingView.setVisibility(View.INVISIBLE);
            layoutHint.setVisibility(View.GONE);
            instance.displayImage(expressInfo.signature_pic, ivSignature,  BaseActivity.imageLoaderOptions.options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // After the image loads, rotateanimation runs on it with fillAfter set, so the
                    // view keeps the animation's final transform instead of snapping back.
                    Animation operatingAnim = AnimationUtils.loadAnimation(
                            HandWritingActivity.this, R.anim.rotateanimation);
                    operatingAnim.setFillAfter(true);
                    ivSignature.startAnimation(operatingAnim);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }else{
            layoutSignature.setVisibility(View.GONE);
        }



        fileName = CommUtils.encryptMD5(System.currentTimeMillis() + "");

        okButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);
        clearButton.setOnClickListener(onClickListener);

        // The pad calls back through HintOperator. Showing restores both the hint and back
        // layouts, while hiding removes only the hint.
        handWritingView.setHintOperator(new HandWritingView.HintOperator() {
            @Override
            public void showHint() {
                layoutHint.setVisibility(View.VISIBLE);
                layoutBack.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideHint() {
                layoutHint.setVisibility(View.GONE);
            }
        });
    }

    private void submitSignature(final Bitmap bitmap) {
        // The loading dialog opened here stays up through the token and upload calls. Each failure
        // path and the final server response dismiss it.
        DialogUtils.showLoadingMessage(HandWritingActivity.this, "正在提交", true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 50 for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
        final byte[] bytes = baos.toByteArray();
        // The bitmap is recycled right after its bytes are copied out; only the byte array is used
        // from here on.
        bitmap.recycle();

        getToken(bytes);


    }

    private void getToken(final byte[] bytes) {
        //获取Token
        HttpUtils httpUtils = new HttpUtils();
        // POSTs to the token endpoint with no parameters. The callbacks carry the encoded bytes
        // through the closure to the upload step.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.courier.example/app_api/v3.0/index.php/Token/getToken", new RequestCallBack<String>() {
            private String token;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                    // The token is taken from the "Token" key of the JSON reply. If parsing fails,
                    // the exception is only printed and upload still runs with whatever token
                    // holds.
                    token = (String) jsonObject.get("Token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                upload(token,bytes);

            }

            @Override
            public void onFailure(HttpException e, String msg) {
                DialogUtils.dismiss();
                CommUtils.showToast(getApplicationContext(),"图片上传失败!");
            }
        });
    }

    private void upload(String token, byte[] bytes) {

        UploadManager uploadManager = new UploadManager();


        // Uploads the bytes under fileName with the fetched token; the trailing null passes no
        // extra upload options.
        uploadManager.put(bytes, fileName, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            // On success, the public image URL is the fixed storage host plus
                            // fileName, the same key given to put.
                            final String picUrl = "http://cdn.courier.example/" + fileName;
                            sendSignaturePicUrlToServer(picUrl);
                        } else {
                            DialogUtils.dismiss();
                            CommUtils.showToast(getApplicationContext(),"发送失败!");
                        }
                    }
                }, null);
    }
    private void sendSignaturePicUrlToServer(final String url){
        // Shows the loading dialog with a new message for the final step of the submit.
        DialogUtils.showLoadingMessage(HandWritingActivity.this,"正在提交图片，请稍候",true);
        // The request is built and added to the queue on a thread from
        // ThreadUtils.newCachedThreadPool.
        ThreadUtils.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Map<String,String> map = new HashMap<>();
                map.put("order_sn",expressInfo.order_sn);
                // The server receives the order number, type "1" and the uploaded picture URL.
                map.put("type","1");
                map.put("picurl",url);
                Log.i(TAG, "sendSignaturePicUrlToServer url============" + url);
                StringRequest stringRequestPOST = new StringRequest("https://api.courier.example/app_api/v3.0/index.php/Index/setPicture", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response============" + response);
                        // An empty body only closes the dialog; no message is shown and the screen
                        // stays open.
                        if (response == "" || response.isEmpty()) {
                            DialogUtils.dismiss();
                            return;
                        }else{
                            DialogUtils.dismiss();
                            // Success means JsonJudger finds "statusCode" equal to "200". The URL
                            // then goes back to the caller and the activity finishes; otherwise a
                            // toast reports the failure and the user can press OK again.
                            boolean isSuccess = JsonJudger.JsonJudger(response, "statusCode", "200");
                            if (isSuccess){
                                Intent intent = new Intent();
                                intent.putExtra("singUrl",url);
                                setResult(CnxConstant.RES_SIGNATURE,intent);
                                finish();
                            }else{
                                CommUtils.showToast(getApplicationContext(),"提交签名失败!");
                            }

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtils.dismiss();
                        Log.i(TAG, "error============" + error.getMessage());
                        CommUtils.showToast(getApplicationContext(),"提交图片失败!");
                    }
                }, map);
                CnxApplication.getInstance().addToRequestQueue(stringRequestPOST, VolleyTag);
            }
        });

    }

}
