/*
 * Holds a text label for the start-point window. setContent shows the text and by default plays a
 * scale-up animation on it, while hideTextView hides the text but keeps its space. There is only
 * the two-argument constructor, so the view is meant to be created from XML or given attributes.
 */
package com.selrelor.netcar.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;

public class NetcarStartView extends LinearLayout {

    private TextView tvContent;

    public NetcarStartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.netcar_start_point_window, this);

        initView();
    }

    private void initView() {
        tvContent = findViewById(R.id.tv_content);
    }

    public void setContent(String content) {
        setContent(content, true);
    }

    public void setContent(String content, boolean isShowAdmin) {
        tvContent.setText(content);
        tvContent.setVisibility(VISIBLE);

        if (isShowAdmin) {
            startAdmin();
        }
    }

    public void hideTextView() {
        tvContent.setVisibility(INVISIBLE);
    }

    /**
     * 缩放展开动画
     */
    private ScaleAnimation animation;
    private boolean animationIsShow = false;

    /**
     * The animation is created once and reused. It scales from 0 to 1 on both axes around the
     * centre of the text view.
     */
    private void startAdmin() {
        if (animation == null) {
            animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        // The listener is attached again on every call. animationIsShow is true from start to end,
        // so setContent calls during a running animation only change the text and do not restart
        // it.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animationIsShow = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationIsShow = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        if (!animationIsShow) {
            animation.setDuration(300L);
            tvContent.startAnimation(animation);
        }
    }
}
