/*
 * Keeps one loading HUD in static state: each show call first dismisses the previous dialog, then
 * builds one for the given context, and dismiss and isShowing act on that same dialog. The last
 * context passed in is kept so dismiss skips dialogs whose activity is finishing.
 */
package com.ixtanex.cnx.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.ixtanex.cnx.R;

public class DialogUtils {
	private static HUDDialog dialog;
	private static Context context;

	public static void showLoadingMessage(Context context, String message,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		dismiss();
		setDialog(context, message, R.drawable.simplehud_spinner, cancelable, cancelListener);
		if (dialog != null) {
			dialog.show();
		}
	}
	public static void showLoadingMessage(Context context, String message,	boolean cancelable) {
		dismiss();
		setDialog(context, message, R.drawable.simplehud_spinner, cancelable, null);
		if (dialog != null) {
			dialog.show();
		}
	}

	public static void dismiss() {
		if (isContextValid()) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

		}
		// Cleared even when the context is finishing, so isShowing then reports false and the next
		// show starts fresh.
		dialog = null;
	}

	private static void setDialog(Context context, String message,
			int iconResId, boolean isCancelable, DialogInterface.OnCancelListener cancelListener) {
		DialogUtils.context = context;
		// For a null context or a finishing activity no dialog is built and the field stays null
		// from the earlier dismiss, so the caller's show is skipped.
		if (isContextValid()) {
			dialog = HUDDialog.createDialog(context);
			dialog.setMessage(message);
			dialog.setImage(context, iconResId);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(isCancelable);
			if (cancelListener != null) {
				dialog.setOnCancelListener(cancelListener);
			}
		}
	}

	public static boolean isShowing() {
		return dialog != null ? dialog.isShowing() : false;
	}

	private static boolean isContextValid() {
		boolean isValid = false;
		if (context != null) {
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				if (activity.isFinishing()) {
					return false;
				} else {
					return true;
				}
			} else {
				return true;
			}
		}
		return isValid;
	}
}
