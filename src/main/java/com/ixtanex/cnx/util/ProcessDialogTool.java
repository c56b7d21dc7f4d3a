/*
 * Builds and shows modal dialogs from a layout resource and returns them for the caller to
 * dismiss; the static field holds only the latest one.
 */
package com.ixtanex.cnx.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.WindowManager;

import com.ixtanex.cnx.R;

public class ProcessDialogTool {
    private static Dialog mDialog=null;

    public static Dialog showRoundProcessDialog(Context mContext,int layout){
        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
        mDialog=builder.create();

        // Content is set after show because AlertDialog installs its own layout when first shown,
        // which would replace an earlier one.
        mDialog.show();
        mDialog.setContentView(layout);
        return mDialog;
    }

    public static Dialog showProcessDialog(Context mContext,int layout,Bitmap blurBitmap){
        mDialog = new Dialog(mContext, R.style.dialog);
        mDialog.setContentView(layout);
        mDialog.setCancelable(true);
        //设置背景透明
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // Dims what lies behind to 20% while the dialog stays fully opaque.
        lp.dimAmount = 0.2f;
        lp.alpha = 1.0f;
        mDialog.getWindow().setAttributes(lp);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        mDialog.show();

        return mDialog;
    }
}
