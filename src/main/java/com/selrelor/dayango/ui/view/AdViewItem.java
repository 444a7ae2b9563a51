/*
 * Inflates a notice row from the home_top_ad_item layout, binds its text and right-hand icon once
 * inflation finishes, and lets callers set the text and show or hide the icon through showUi.
 */
package com.selrelor.dayango.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;

/**
 * 顶部公告item
 */
public class AdViewItem extends RelativeLayout {

    private TextView tvContent;
    private ImageView ivRight;

    public AdViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static AdViewItem newInstance(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout params are dropped; the cast only works if
        // the layout's root element is this class.
        AdViewItem view = (AdViewItem) inflater.inflate(R.layout.home_top_ad_item, null);
        return view;
    }

    public static AdViewItem newInstance(ViewGroup parent) {
        return (AdViewItem) LayoutInflater.from(parent.getContext()).inflate(R.layout.home_top_ad_item, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvContent = findViewById(R.id.home_top_ad_tv);
        ivRight = findViewById(R.id.home_top_ad_iv);
    }

    /**
     * 显示公告内容及右侧图标
     */
    public void showUi(String tipContent, boolean isShowIv) {
        // Before onFinishInflate has run, the fields are still null; a null tipContent is shown as
        // the text "null".
        tvContent.setText(String.valueOf(tipContent));
        ivRight.setVisibility(isShowIv ? VISIBLE : GONE);
    }

}
