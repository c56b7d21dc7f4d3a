/*
 * Resolves the app's launcher activity by asking the package manager for ACTION_MAIN with
 * CATEGORY_LAUNCHER in this package. It then drives that activity through create, start and resume
 * while the Backend rule serves its requests, and prints the application and activity class names.
 * print walks the decor view depth first and writes one line per visible text view.
 */
package com.ixtanex.cnx;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): starts stubs/backend.py, opens the manifest's launcher activity through the
 * real CnxApplication under Robolectric against it, and prints what the screen shows. Not a test;
 * run only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The first match is taken; with no launcher activity, get(0) throws.
        ResolveInfo launcher = pm.queryIntentActivities(main, 0).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        System.out.println("== " + RuntimeEnvironment.getApplication().getClass().getSimpleName() + " / "
                + type.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins; an empty field shows its hint in parentheses; with neither, nothing is
            // printed.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) {
                System.out.println("[" + view.getClass().getSimpleName() + "] " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
