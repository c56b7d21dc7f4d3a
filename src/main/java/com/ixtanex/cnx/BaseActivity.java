/*
 * Base activity that hides the window title and, each time any subclass is created, replaces the
 * static image loader and options that all activities share.
 */
package com.ixtanex.cnx;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends FragmentActivity {

    /**
     * Static, so the last activity created sets it for every screen.
     */
    public static ImageLoader imageLoaderInstance;
    public static ImageLoaderOptions imageLoaderOptions;
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // This must run before any content view is set, which subclasses do after calling
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initImageLoader();
    }

    protected void initImageLoader(){
        imageLoaderInstance = ImageLoader.getInstance();
        imageLoaderOptions = new ImageLoaderOptions(getApplicationContext());
    }

}
