/*
 * Shows a list of picture URLs full screen, one per page. onCreate reads the URLs and the start
 * index from the intent, the pager's adapter builds one ImageView per visible page and fills it
 * through the shared image loader, and the page listener keeps the counter text in step with the
 * page shown.
 */
package com.ixtanex.cnx.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanex.cnx.BaseActivity;
import com.ixtanex.cnx.R;

/**
 * Pages through the pictures of "itemList_pic", starting at "itemNum", with "n/total" above.
 */
public class BrowsePicActivity extends BaseActivity {
    private String[] picUrls;
    private TextView tvPicNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browes_pic);
        // Must be present, since getCount and showNum read its length; a missing extra fails on
        // first use.
        picUrls = getIntent().getStringArrayExtra("itemList_pic");
        int itemNum = getIntent().getIntExtra("itemNum", 0);
        // The loader is configured here, before the adapter can ask it to display anything.
        imageLoaderInstance.init(imageLoaderOptions.imgconfig_brand);
        tvPicNum = (TextView) findViewById(R.id.tv_picnum);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_cartypepic_browse);
        viewPager.setAdapter(new PicAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNum(position);
            }
        });
        viewPager.setCurrentItem(itemNum);
        // Set directly so the counter is right for the start page whatever the pager reports for
        // it; itemNum 2 of 5 pictures reads 3/5.
        showNum(itemNum);
        findViewById(R.id.rl_back_carpic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showNum(int position) {
        tvPicNum.setText((position + 1) + "/" + picUrls.length);
    }

    private class PicAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return picUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity is the
            // test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageLoaderInstance.displayImage(picUrls[position], imageView, imageLoaderOptions.options);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
