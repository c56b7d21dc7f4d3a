/*
 * Builds the loading dialog with its style and layout in one step. createDialog is the only way to
 * get one, and setMessage and setImage fill the views of that layout.
 */
package com.ixtanex.cnx.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanex.cnx.R;

/**
 * The loading dialog: an image and a message (layout simplehud).
 */
public class HUDDialog extends Dialog {

    private HUDDialog(Context context) {
        super(context, R.style.SimpleHUD);
        setContentView(R.layout.simplehud);
    }

    public static HUDDialog createDialog(Context context) {
        return new HUDDialog(context);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.simplehud_message)).setText(message);
    }

    public void setImage(Context context, int resId) {
        ((ImageView) findViewById(R.id.simplehud_image)).setImageResource(resId);
    }
}
