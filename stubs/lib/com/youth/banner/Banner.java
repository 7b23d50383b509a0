// Stand-in for Banner (com.youth.banner), not served for the support library here.
// Named as the app calls it (a/b/c overloads); each setter's meaning is in its comment.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through images made by the given image loader, turning the page every delay while
 * attached, with a row of dots for the current page. Tapping a page calls the banner listener.
 */
public class Banner extends FrameLayout {
    private static final int STYLE_CIRCLE_INDICATOR = 1;
    private static final int GRAVITY_LEFT = 5;
    private static final int GRAVITY_RIGHT = 7;

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final List<Object> images = new ArrayList<>();
    private ImageLoaderInterface<View> imageLoader;
    private OnBannerListener listener;
    private int delayTime = 2000;
    private int bannerStyle = STYLE_CIRCLE_INDICATOR;
    private int indicatorGravity = Gravity.CENTER;
    private boolean started;
    /**
     * Pages keep turning while the user holds or drags a page, unlike Banner, which stops auto
     * play on touch down and starts it again when the touch ends.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                // Unlike Banner, which pads its pages so auto play always moves forward, the last
                // page here scrolls back across every page to the first: with 3 images the order
                // is 0, 1, 2, then a smooth scroll from 2 back to 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size(), true);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        int pad = dp(8);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    /** Called with the page index when a page is tapped (setOnBannerListener). */
    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Same as setOnBannerListener. */
    public Banner a(OnBannerListener listener) {
        return setOnBannerListener(listener);
    }

    /** The images, one per page, as the image loader takes them (setImages). */
    public Banner a(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    /** Makes and fills each page's view (setImageLoader). */
    @SuppressWarnings("unchecked")
    public Banner setImageLoader(ImageLoaderInterface<?> imageLoader) {
        this.imageLoader = (ImageLoaderInterface<View>) imageLoader;
        return this;
    }

    /** Same as setImageLoader. */
    public Banner a(ImageLoaderInterface<?> imageLoader) {
        return setImageLoader(imageLoader);
    }

    /** Milliseconds between page turns (setDelayTime). */
    public Banner a(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** 1 shows the dots, 0 hides them (setBannerStyle). */
    public Banner c(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    /** Where the dots sit: 5 left, 6 centre, 7 right (setIndicatorGravity). */
    public Banner b(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity == GRAVITY_LEFT ? Gravity.START
                : indicatorGravity == GRAVITY_RIGHT ? Gravity.END : Gravity.CENTER;
        return this;
    }

    /** Shows the images from the first page and starts turning pages (start). */
    public Banner a() {
        removeCallbacks(nextPage);
        pager.setAdapter(new Pages());
        indicator.setGravity(indicatorGravity);
        indicator.removeAllViews();
        // Only style 1 builds dots; Banner's number and title styles show no indicator here.
        if (bannerStyle == STYLE_CIRCLE_INDICATOR && images.size() > 1) {
            for (int i = 0; i < images.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
                lp.setMargins(dp(3), 0, dp(3), 0);
                indicator.addView(dot, lp);
            }
        }
        updateIndicator(0);
        started = true;
        if (isAttachedToWindow()) {
            postDelayed(nextPage, delayTime);
        }
        return this;
    }

    private void updateIndicator(int current) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            removeCallbacks(nextPage);
            postDelayed(nextPage, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View page;
            if (imageLoader != null) {
                page = imageLoader.createImageView(getContext());
                if (page == null) {
                    page = new ImageView(getContext());
                }
                imageLoader.displayImage(getContext(), images.get(position), page);
            } else {
                page = new ImageView(getContext());
            }
            page.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnBannerClick(position);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
