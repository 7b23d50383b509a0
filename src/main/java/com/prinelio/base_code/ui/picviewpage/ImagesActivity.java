/*
 * Shows remote pictures one per page: start packs the URL list and first index into the Intent,
 * and initParams reads them back. initData, which needs the views found in initView, attaches the
 * adapter, jumps to the page asked for and keeps the counter label in step with swipes.
 */
package com.prinelio.base_code.ui.picviewpage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelio.base_code.R;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.utils.GlideImageLoader;

import java.util.ArrayList;

/**
 * The images viewer: a ViewPager of the pictures in the extra "image_attr" (ArrayList of URLs),
 * opened at the page "cur_position". A tap on a picture closes it.
 */
public class ImagesActivity extends BaseActivity {

    public static final String IMAGE_ATTR = "image_attr";
    public static final String CUR_POSITION = "cur_position";

    private ArrayList<String> images;
    private int curPosition;
    private ViewPager viewPager;
    private TextView indicator;

    public static void start(Activity activity, ArrayList<String> images, int position) {
        Intent intent = new Intent(activity, ImagesActivity.class);
        intent.putStringArrayListExtra(IMAGE_ATTR, images);
        intent.putExtra(CUR_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected void initParams() {
        images = extras.getStringArrayList(IMAGE_ATTR);
        // A missing list becomes empty, so getCount and showIndicator need no null checks.
        if (images == null) {
            images = new ArrayList<>();
        }
        curPosition = extras.getInt(CUR_POSITION, 0);
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_images;
    }

    @Override
    protected boolean needsToolbar() {
        return false;
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.vp_images);
        indicator = findViewById(R.id.tv_indicator);
    }

    @Override
    protected void initData() {
        viewPager.setAdapter(new ImagesAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // An out-of-range index, e.g. 5 with three pictures, leaves the pager on page 0; false
        // jumps without animation.
        if (curPosition >= 0 && curPosition < images.size()) {
            viewPager.setCurrentItem(curPosition, false);
        }
        // Labels the opening page directly, since staying on page 0 brings no page change for the
        // listener to report.
        showIndicator(viewPager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Positions count from zero, so index 2 of 5 shows "3/5"; an empty list shows nothing.
        indicator.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
    }

    private class ImagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity matches
            // key to view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The loader skips this if the view's activity is finishing or destroyed.
            GlideImageLoader.load(images.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages the pager drops are removed here and rebuilt by instantiateItem when swiped
            // back.
            container.removeView((View) object);
        }
    }
}
