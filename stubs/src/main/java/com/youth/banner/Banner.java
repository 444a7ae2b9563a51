/*
 * Stand-in for Banner 1.4 (com.youth.banner, jcenter only; Central has only 2.x with another
 * API): a ViewPager of image pages, one a list item, each filled by the caller's ImageLoader, with
 * a row of dots at the bottom (left, centre or right) and a click listener. Only the members the
 * project calls.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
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
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int indicatorGravity = BannerConfig.CENTER;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** BannerConfig.LEFT, CENTER or RIGHT. */
    public Banner setIndicatorGravity(int type) {
        this.indicatorGravity = type;
        return this;
    }

    /** Builds the pages and dots from the images given. */
    public Banner start() {
        int horizontal;
        switch (indicatorGravity) {
            case BannerConfig.LEFT:
                horizontal = Gravity.LEFT;
                break;
            case BannerConfig.RIGHT:
                horizontal = Gravity.RIGHT;
                break;
            default:
                horizontal = Gravity.CENTER_HORIZONTAL;
        }
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | horizontal;
        indicator.setLayoutParams(lp);

        int dp = Math.round(getResources().getDisplayMetrics().density);
        indicator.removeAllViews();
        indicator.setPadding(10 * dp, 0, 10 * dp, 8 * dp);
        if (images.size() > 1) {
            for (int i = 0; i < images.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(6 * dp, 6 * dp);
                dotLp.setMargins(3 * dp, 0, 3 * dp, 0);
                indicator.addView(dot, dotLp);
            }
        }
        // The pages neither turn on their own nor wrap around in this stub, unlike Banner 1.4,
        // which by default starts autoplay in start(), turning a page every two seconds and
        // looping from the last page back to the first.
        viewPager.setAdapter(new ImagePagerAdapter());
        selectDot(0);
        return this;
    }

    private void selectDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable oval = new GradientDrawable();
            oval.setShape(GradientDrawable.OVAL);
            oval.setColor(i == position ? Color.WHITE : 0x88000000);
            indicator.getChildAt(i).setBackground(oval);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView imageView = imageLoader != null ? imageLoader.createImageView(getContext()) : new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(position), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
