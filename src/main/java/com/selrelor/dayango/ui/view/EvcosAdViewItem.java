/*
 * Single row of the home top marquee: a text line with an optional right icon. Instances come from
 * the item layout through newInstance, bind their children in onFinishInflate, and are filled by
 * showUi.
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
 * Description: 首页顶部广告项目view
 */

public class EvcosAdViewItem extends RelativeLayout {
    private TextView tvContent;
    private ImageView ivRight;

    public EvcosAdViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cast needs the layout root to be this class. Inflating with no parent drops the root's
     * XML layout params.
     */
    public static EvcosAdViewItem newInstance(Context context) {
        return (EvcosAdViewItem) LayoutInflater.from(context).inflate(R.layout.evcos_home_top_ad_item, null);
    }

    public static EvcosAdViewItem newInstance(ViewGroup parent) {
        // Passes the parent so the root's layout params are resolved, without attaching the item
        // to the parent.
        return (EvcosAdViewItem) LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_home_top_ad_item, parent, false);
    }


    @Override
    protected void onFinishInflate() {
        // Children are bound only once inflation finishes, so showUi works only on instances built
        // from the layout.
        super.onFinishInflate();
        tvContent = findViewById(R.id.home_top_ad_tv);
        ivRight = findViewById(R.id.home_top_ad_iv);
    }

    public void showUi(String tipContent, boolean isShowIv) {
        // String.valueOf turns a null description into the text "null".
        tvContent.setText(String.valueOf(tipContent));
        ivRight.setVisibility(isShowIv ? VISIBLE : GONE);
    }
}
