/*
 * Provides a title bar that inflates evcos_titlebar into itself, with a left icon, a title and a
 * right side that shows an icon or a text. The setters all act on child views found in
 * onFinishInflate. hideRight, showRightText and showRightImage each leave at most one right-side
 * view visible.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;

/**
 * <pre>
 *     @description: 自定义titlebar
 * </pre>
 */

public class EvcosTitleBarView extends RelativeLayout{

    /**
     * 返回图标
     */
    private ImageView mIvLeft;
    /**
     * 右侧图标
     */
    private ImageView mIvRight;
    /**
     * 右侧文字
     */
    private TextView mTvRight;
    /**
     * 标题
     */
    private TextView mTitle;

    public EvcosTitleBarView(Context context) {
        this(context,null);
    }

    public EvcosTitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvcosTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mIvLeft = findViewById(R.id.iv_title_left);
        this.mIvRight = findViewById(R.id.iv_title_right);
        this.mTvRight = findViewById(R.id.tv_toolbar_text_right);
        this.mTitle = findViewById(R.id.tv_title);
        // Both right-side views start hidden until showRightText or showRightImage is called.
        this.hideRight();
    }

    public void setTitle(String strTitle){
        this.mTitle.setText(strTitle);
    }

    public void setTitle(int strId){
        this.mTitle.setText(strId);
    }

    /**
     * Changes only the image; unlike showRightImage, it leaves visibility unchanged, so the icon
     * stays hidden if it was hidden.
     */
    public void setRightIco(int imageId){
        this.mIvRight.setImageResource(imageId);
    }

    public void hideRight() {
        this.mIvRight.setVisibility(GONE);
        this.mTvRight.setVisibility(GONE);
    }

    public void showRightText(int stringId) {
        this.mIvRight.setVisibility(GONE);
        this.mTvRight.setVisibility(VISIBLE);
        this.mTvRight.setText(stringId);
    }

    public void showRightImage(int imageId) {
        this.mIvRight.setImageResource(imageId);
        this.mIvRight.setVisibility(VISIBLE);
        this.mTvRight.setVisibility(GONE);
    }

    public void setLeftClickListener(OnClickListener clickListener) {
        this.mIvLeft.setOnClickListener(clickListener);
    }

    public void setRightIcoClickListener(OnClickListener clickListener){
        this.mIvRight.setOnClickListener(clickListener);
    }

    public void setRightTextClickListener(OnClickListener clickListener) {
        this.mTvRight.setOnClickListener(clickListener);
    }

    private void init(Context context) {
        LayoutInflater mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.evcos_titlebar, this);
    }
}
