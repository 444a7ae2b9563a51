/*
 * Builds a dialog from one fixed base layout: a body area filled later by inflating one of three
 * ViewStubs, and a bottom row with an OK and a cancel button. The constructor finds the fixed
 * views. addView then chooses the body, and only after it do the title, content and explain views
 * exist, so setTitle, setContent and similar setters do nothing if called before addView. Every
 * public setter returns this so calls can be chained. Two dismiss flags are read inside the button
 * listeners at click time, so they may be changed before or after the listeners are set.
 */
package com.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonDialog extends Dialog {
    
    /**
     * Set only by addView(int) for a custom layout id; addView(View) leaves it null, so
     * getCustomView returns null in that case.
     */
    private View mCustomView;
    /**
     * mContentTv and mExplainTv are found only for the has-title layout; the no-title layout sets
     * just mTitleTv, so content and explain setters are no-ops there.
     */
    private TextView mContentTv;
    private TextView mTitleTv;
    private final Context mContext;
    private final LinearLayout mLinRoot;
    private TextView mExplainTv;
    private ViewStub mHasTitleViewSub, mNoTitleViewSub, mCustomViewSub;
    private View viewLine;
    private View viewMiddleLine;
    private LinearLayout llBtn;
    private TextView mOkBtn;
    private TextView mCancleBtn;
    /**
     * Both flags default to true, so a button with a listener dismisses the dialog before running
     * it unless the flag is turned off.
     */
    private boolean isCancleDismiss = true;
    private boolean isConfirmDismiss = true;


    public CommonDialog(Context context) {
        super(context, R.style.CommonDialog);
        this.mContext = context;
        setContentView(R.layout.dialog_library_base);
        // The OK button is used without null checks everywhere below, while the cancel button is
        // null-checked here; each button stores the dialog in its tag, so a listener given the
        // clicked View can reach the dialog through getTag().
        mOkBtn = findViewById(R.id.versionchecklib_version_dialog_commit);
        mCancleBtn = findViewById(R.id.versionchecklib_version_dialog_cancel);
        mLinRoot = findViewById(R.id.lin_root);
        viewLine = findViewById(R.id.view_line);
        viewMiddleLine = findViewById(R.id.view_middle_line);
        llBtn = findViewById(R.id.ll_btn);
        mOkBtn.setTag(this);
        if (mCancleBtn != null) {
            mCancleBtn.setTag(this);
        }
    }

    /**
     * Chooses the body by comparing the id with the two built-in layouts; any other nonzero id is
     * inflated into root_layout inside the custom stub, and 0 leaves the dialog unchanged. A
     * ViewStub leaves the hierarchy once inflated, so findViewById finds it only the first time;
     * call addView at most once per stub.
     */
    public CommonDialog addView(int resourceId) {

        if (resourceId != 0) {
            if (resourceId == R.layout.dialog_library_has_title) {
                mHasTitleViewSub = findViewById(R.id.has_title_viewsub);
                mHasTitleViewSub.inflate();
                // These views live inside the stub's layout and can only be found after inflate()
                // has added it.
                mTitleTv = findViewById(R.id.title);
                mContentTv = findViewById(R.id.content);
                mExplainTv = findViewById(R.id.explain);
            } else if(resourceId == R.layout.dialog_library_no_title) {
                mNoTitleViewSub = findViewById(R.id.no_title_viewsub);
                mNoTitleViewSub.inflate();
                mTitleTv = findViewById(R.id.title);
            } else {
                mCustomViewSub = findViewById(R.id.custom_viewsub);
                mCustomViewSub.inflate();
                LinearLayout mRootLayout = findViewById(R.id.root_layout);
                // Inflating with a null parent drops the custom layout's own root layout_
                // attributes; addView then gives it root_layout's default LayoutParams.
                mCustomView = View.inflate(mContext, resourceId, null);
                if (mCustomView != null) {
                    mRootLayout.addView(mCustomView);
                }
            }
        }
        return this;
    }

    /**
     * Uses the same custom stub as a custom layout id but does not record the view in mCustomView;
     * a null view leaves the body unchanged.
     */
    public CommonDialog addView(View view) {
        if (view != null) {
            mCustomViewSub = findViewById(R.id.custom_viewsub);
            mCustomViewSub.inflate();
            LinearLayout mRootLayout = findViewById(R.id.root_layout);
            mRootLayout.addView(view);
        }
        return this;
    }

    public View getCustomView() {
        return mCustomView;
    }

    public TextView getTitleView() {
        return mTitleTv;
    }

    public TextView getContentView() {
        return mContentTv;
    }

    /**
     * 设置标题
     * @param title
     * @return
     */
    public CommonDialog setTitle(String title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
        return this;
    }

    public CommonDialog setTitleColor(@ColorInt int titleColor) {
        if (mTitleTv != null) {
            mTitleTv.setTextColor(titleColor);
        }
        return this;
    }

    /**
     * 设置内容
     *
     * @param content
     * @return
     */
    public CommonDialog setContent(String content) {
        if (mContentTv != null) {
            mContentTv.setText(content);
        }
        return this;
    }

    /**
     * The SpannableString overload keeps styling spans that the String overload would not carry.
     */
    public CommonDialog setContent(SpannableString content) {
        if (mContentTv != null) {
            mContentTv.setText(content);
        }
        return this;
    }

    /**
     * Applies only to the content text; the title and explain views keep their own gravity.
     */
    public CommonDialog setGravity(int gravity) {
        if (mContentTv != null) {
            mContentTv.setGravity(gravity);
        }
        return this;
    }

    /**
     * 设置副内容
     *
     * @param explain
     * @return
     */
    public CommonDialog setExplain(String explain) {
        if (mExplainTv != null) {
            mExplainTv.setText(explain);
        }
        return this;
    }
    public CommonDialog setExplain(SpannableString explain) {
        if (mExplainTv != null) {
            mExplainTv.setText(explain);
        }
        return this;
    }

    public CommonDialog setExplainGravity(int gravity) {
        if (mExplainTv != null) {
            mExplainTv.setVisibility(gravity);
        }
        return this;
    }
    public CommonDialog setContentColor(@ColorInt int contentColor) {
        if (mContentTv != null) {
            mContentTv.setTextColor(contentColor);
        }
        return this;
    }

    /**
     * Needs the OK button from the base layout; no null check is made here, and the cancel setters
     * below rely on the cancel button the same way.
     */
    public CommonDialog setOkBtnContent(String text) {
        mOkBtn.setText(text);
        return this;
    }

    public CommonDialog setOkBtnColor(@ColorInt int okBtnColor) {
        mOkBtn.setTextColor(okBtnColor);
        return this;
    }
    public CommonDialog setCancleBtnContent(String text) {
        mCancleBtn.setText(text);
        return this;
    }
    public CommonDialog setCancleBtnColor(@ColorInt int okBtnColor) {
        mCancleBtn.setTextColor(okBtnColor);
        return this;
    }

    /**确定按钮点击回调事件
     * @param listener
     * @return
     */
    public CommonDialog setOkBtnClick(final View.OnClickListener listener) {
        // A null listener makes the button dismiss only. Otherwise dismiss() runs first when
        // isConfirmDismiss is true, then the listener receives the clicked button. Calling this
        // again replaces the earlier listener, since a View holds one click listener.
        if (listener == null) {
            mOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            mOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isConfirmDismiss){
                        dismiss();
                    }
                    listener.onClick(v);
                }
            });
        }
        return this;
    }
    public CommonDialog setMinWidth(int minWidth){
        // Sets the exact width of mLinRoot, given in dp and converted; for example 280 dp at
        // density 2.0 becomes 560 px. The cast requires mLinRoot's parent to be a LinearLayout.
        LinearLayout.LayoutParams mLinRootLp = (LinearLayout.LayoutParams) mLinRoot.getLayoutParams();
        mLinRootLp.width = dp2px(mContext, minWidth);
        mLinRoot.setLayoutParams(mLinRootLp);
        return this;
    }

    /**取消按钮点击回调事件
     * @param listener
     * @return
     */
    public CommonDialog setCancleBtnClick(final View.OnClickListener listener) {
        // Same pattern as setOkBtnClick, gated by isCancleDismiss instead; a null listener always
        // dismisses regardless of the flag.
        if (listener == null) {
            mCancleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            mCancleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCancleDismiss){
                        dismiss();
                    }
                    listener.onClick(v);
                }
            });
        }
        return this;
    }
    public CommonDialog setBtnGone() {
        // Hides the divider line and the whole button row together, leaving no control on the
        // dialog that can close it.
        if (viewLine!=null){
            viewLine.setVisibility(View.GONE);
        }
        if (llBtn!=null){
            llBtn.setVisibility(View.GONE);
        }
        return this;
    }
    public CommonDialog setCancleBtnGone() {
        // Hides the cancel button with its middle divider and gives the OK button a single-button
        // background, since it is then the only button in the row.
        if (mCancleBtn!=null){
            mCancleBtn.setVisibility(View.GONE);
            viewMiddleLine.setVisibility(View.GONE);
        }
        mOkBtn.setBackgroundResource(R.drawable.app_dialog_one_button);
        return this;
    }
    public CommonDialog setcontentGone() {
        if (mContentTv!=null){
            mContentTv.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 取消按钮点击时是否消失
     * @param cancleDismiss 取消按钮是否点击时候消失，默认消失
     * @return
     */
    public CommonDialog isCancleBtnDismiss(boolean cancleDismiss){
        // Read only when the cancel button is clicked, so this may be called before or after
        // setCancleBtnClick.
        this. isCancleDismiss = cancleDismiss;
        return this;
    }

    /**
     * 确定按钮点击时是否消失
     * @param confirmBtnDismiss 确定按钮是否点击时候消失，默认消失
     * @return
     */
    public CommonDialog isConfirmBtnDismiss(boolean confirmBtnDismiss){
        // Read only when the OK button is clicked; it has no effect on the null-listener path,
        // which always dismisses.
        this. isConfirmDismiss = confirmBtnDismiss;
        return this;
    }

    private int dp2px(Context context, float dipValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 75 dp at density 1.5
        // gives 112.5 + 0.5 = 113.0, so 113 px instead of 112.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}
