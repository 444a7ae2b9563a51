/*
 * Controller for the title bar that is already part of an Activity's layout. It looks up the
 * layout_titlebar view and its child views once, then offers setters that change text, icons,
 * visibility and click listeners. It is not a View itself and keeps no state beyond those
 * references. Construct it only after the Activity has set its content view; otherwise
 * layout_titlebar is not found and initViews fails on the null view.
 */
package com.selrelor.dayango.ui.view;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelor.dayango.R;

public class WMTitleBar {

	private Activity mContext;

	private View mView;
	private TextView tvTitle;
	private ImageView ivLeft;
	private ImageView ivRight;
	private ImageView ivClose;
	private TextView tvBackHome;
	private TextView tvLeft;
	private TextView tvRight;
	private View viewLine;

	public void setOnClickLeftListener(OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
	}

	public void setOnClickRightListener(OnClickListener listener) {
        ivRight.setOnClickListener(listener);
	}

	/**
	 * Each left and right setter also makes its view visible, so calling one is enough to reveal a
	 * hidden button.
	 */
	public void setRightTextOnClick(OnClickListener listener) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(listener);
	}

	public void setRightText(String text) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(text);
	}

	public void setRightText(String text, OnClickListener listener) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(text);
        tvRight.setOnClickListener(listener);
	}

	/**
	 * A null resId keeps whatever image the view already has, but the view is still shown and its
	 * listener replaced.
	 */
	public void setRightImg(@DrawableRes Integer resId, OnClickListener listener) {
		if(resId != null) {
            ivRight.setImageResource(resId);
		}
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(listener);
	}

	/**
	 * INVISIBLE keeps the icon's space in the layout, unlike GONE.
	 */
	public void setRightImgInvisible() {
        ivRight.setVisibility(View.INVISIBLE);
    }

	public void setLeftTextOnClick(OnClickListener listener) {
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(listener);
	}

	public void setLeftText(String text, OnClickListener listener) {
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setText(text);
        tvLeft.setOnClickListener(listener);
	}

	public void setRightTextColor(int color){
		tvRight.setTextColor(color);
	}

	public void setRightTextEnabled(boolean enabled){
		tvRight.setEnabled(enabled);
	}

	public void setBackText(String text) {
        tvBackHome.setText(text);
	}

	/**
	 * A null listener returns early and leaves the back-home text unchanged, visibility included.
	 */
	public void setBackHomeOnClick(OnClickListener listener) {
		if (listener == null) {
			return;
		}
        tvBackHome.setVisibility(View.VISIBLE);
        tvBackHome.setOnClickListener(listener);
	}

	public WMTitleBar(Activity context) {
		this.mContext = context;
		initViews();
	}

	/**
	 * titlebar 标题栏风格统一
	 */
	public void init(@DrawableRes Integer resIdLeft, @DrawableRes Integer resIdRight) {
		// For each side, a non-null id shows the icon with that image. A null id hides it as
		// INVISIBLE, so the bar keeps its layout space.
		setMenu(resIdLeft, resIdRight);
	}

	private void setMenu(Integer resIdLeft, Integer resIdRight) {
		if (this == null) {
			throw new NullPointerException("titlebar is null");
		}
		if (resIdLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(resIdLeft);
		} else {
            ivLeft.setVisibility(View.INVISIBLE);
        }
		if (resIdRight != null) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(resIdRight);
		} else {
            ivRight.setVisibility(View.INVISIBLE);
        }
	}

	private void initViews() {
		// mView is null on the single call from the constructor, so the bar is always looked up in
		// the Activity, and the child lookups then run against it.
		if (mView == null) {
			mView = mContext.findViewById(R.id.layout_titlebar);
		}
        tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        ivClose = (ImageView) mView.findViewById(R.id.iv_title_close);
        ivLeft = (ImageView) mView.findViewById(R.id.iv_title_left);
        ivRight = (ImageView) mView.findViewById(R.id.iv_title_right);
        tvBackHome = (TextView) mView.findViewById(R.id.tv_title_back_home);
        tvLeft = (TextView) mView.findViewById(R.id.tv_title_left);
        tvRight = (TextView) mView.findViewById(R.id.tv_title_right);
        viewLine = mView.findViewById(R.id.view_line);
	}

	public void setTitle(String title) {
        tvTitle.setText(title);
	}

	/**
	 * view_line is null-checked, so a layout without it is tolerated; the other child views are
	 * used without a check.
	 */
	public void setTitleLineVisible(boolean visible) {
		if (viewLine != null) {
            viewLine.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public TextView getTitleView() {
		return tvTitle;
	}

	/**
	 * 隐藏或者显示 titlebar
	 */
	public void setViewVisible(boolean bl) {
		// GONE removes the whole bar from the layout instead of leaving an empty gap.
		if (mView != null) {
            mView.setVisibility(bl ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Sets visibility and listener together. A null ivClose is skipped, and hiding uses GONE,
	 * unlike the INVISIBLE used for the side icons.
	 */
	public void setCloseVisible(boolean bl, OnClickListener listener) {
		if (ivClose != null) {
            ivClose.setVisibility(bl ? View.VISIBLE : View.GONE);
            ivClose.setOnClickListener(listener);
		}
	}
}
