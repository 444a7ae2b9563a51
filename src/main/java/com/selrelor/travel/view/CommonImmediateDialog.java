/*
 * Builds a dialog from a fixed layout with a close icon, a title, a swappable content area and one
 * bottom button. Setters return the dialog so they can be chained before it is shown. Both the
 * close icon and the bottom button route to onClick, which dismisses in either case; for the
 * button it runs the stored callback first.
 */
package com.selrelor.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelor.dayango.R;

public class CommonImmediateDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ImageView mIvClose;
    private TextView mTvTitle;
    private FrameLayout mFlContent;
    private TextView mTvBottomBtn;
    private BottomBtnClickCallback mClickCallback;

    public CommonImmediateDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        // The layout must be set before the findViewById calls below, which look up views inside
        // it.
        setContentView(R.layout.dialog_common_immediate_layout);

        mIvClose = findViewById(R.id.iv_close);
        mTvTitle = findViewById(R.id.tv_title);
        mFlContent = findViewById(R.id.fl_content);
        mTvBottomBtn = findViewById(R.id.tv_bottom_btn);

        mIvClose.setOnClickListener(this);
        mTvBottomBtn.setOnClickListener(this);
    }

    public CommonImmediateDialog setTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
        return this;
    }

    /**
     * Any earlier content is removed first, so the frame holds only the latest view.
     */
    public CommonImmediateDialog setDialogContentView(View view) {
        if (mFlContent != null) {
            if (mFlContent.getChildCount() > 0) {
                mFlContent.removeAllViews();
            }
            mFlContent.addView(view);
        }
        return this;
    }

    public CommonImmediateDialog setDialogContentView(int id) {
        if (id != 0) {
            // A zero id is skipped and nothing changes; inflating with a null parent leaves the
            // root view without parent layout params.
            View view = LayoutInflater.from(getContext()).inflate(id, null);
            if (view != null) {
                setDialogContentView(view);
            }
        }
        return this;
    }

    public CommonImmediateDialog setBottomBtnText(String text, BottomBtnClickCallback callback) {
        if (mTvBottomBtn != null) {
            mTvBottomBtn.setText(text);
        }
        // A null callback keeps the callback stored earlier rather than clearing it.
        if (callback != null) {
            mClickCallback = callback;
        }
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_bottom_btn:
                if (mClickCallback == null) {
                    dismiss();
                } else {
                    // The callback runs before dismiss, so it sees the dialog still showing.
                    mClickCallback.onBtnClick();
                    dismiss();
                }
                break;
        }
    }

    public interface BottomBtnClickCallback {
        void onBtnClick();
    }

}
