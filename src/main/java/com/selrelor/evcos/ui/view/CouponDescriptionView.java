/*
 * Small row that shows a coupon or rights-card description: a text plus a front icon and a second
 * icon. newInstance inflates a layout whose root must be this class, and onFinishInflate caches
 * the three children. Every setter uses those cached views, so none may be called before inflation
 * finishes.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;

public class CouponDescriptionView extends LinearLayout {
    private TextView mContent;
    private ImageView mFrontIcon;
    private ImageView mIcon;

    public CouponDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static CouponDescriptionView newInstance(Context context) {
        return (CouponDescriptionView) LayoutInflater.from(context).inflate(
                R.layout.evcos_coupon_description, null);
    }

    public static CouponDescriptionView newInstance(ViewGroup parent) {
        return (CouponDescriptionView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.evcos_coupon_description, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = (TextView) this.findViewById(R.id.tv_content);
        mFrontIcon = (ImageView) this.findViewById(R.id.iv_icon_front);
        mIcon = (ImageView) this.findViewById(R.id.iv_icon);
    }

    /**
     * A resId of zero or less keeps the current image and only toggles visibility; showIcon below
     * follows the same rule.
     */
    public void showFrontIcon(int resId, boolean isVisible) {
        if (resId > 0) mFrontIcon.setImageResource(resId);
        mFrontIcon.setVisibility(isVisible? VISIBLE : GONE);
    }

    public void showIcon(int resId, boolean isVisible) {
        if (resId > 0) mIcon.setImageResource(resId);
        mIcon.setVisibility(isVisible? VISIBLE : GONE);
    }

    public void setContent(String strContent) {
        mContent.setText(strContent);
    }

    /**
     * Sets the text and shows the front icon; the front icon's image and the second icon are left
     * as they are.
     */
    public void showCardFreeUI(String content) {
        mContent.setText(content);
        mFrontIcon.setVisibility(VISIBLE);
    }

    /**
     * Uses the preset rights-card text and image and shows the second icon; the front icon keeps
     * its current state.
     */
    public void showCardFreeUI() {
        mContent.setText(R.string.evcos_rights_card_free);
        mIcon.setImageResource(R.drawable.evcos_card_free);
        mIcon.setVisibility(VISIBLE);
    }

    /**
     * Hides only the second icon; the front icon is not changed.
     */
    public void showTravelCouponContentUI() {
        mContent.setText(R.string.evcos_travel_coupon_title);
        mIcon.setVisibility(GONE);
    }
}
