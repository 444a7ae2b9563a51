/*
 * Stand-in for LoadingLayout (czy1121, JitPack; the project's customized fork, ezy.ui.layout): a
 * FrameLayout around the page's content that switches between the content and a loading, an empty
 * and an error view. The error view's button calls the retry listener; the fork's empty view can
 * carry an action button (setEmptyActionText). Only the members the project calls; the state views
 * are built in code.
 */
package ezy.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {

    /** The fork's empty-view action. */
    public interface EmptyActionClickListener {
        void onEmptyActionClickListener();
    }

    private LinearLayout mLoadingView, mEmptyView, mErrorView;
    private TextView mEmptyText, mErrorText;
    private ImageView mEmptyImage;
    private Button mEmptyButton, mRetryButton;
    private OnClickListener mRetryListener;
    private View mShown;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildStateViews(context);
    }

    private void buildStateViews(Context context) {
        mLoadingView = column(context);
        mLoadingView.addView(new ProgressBar(context));
        mLoadingView.addView(text(context, "加载中..."));

        mEmptyView = column(context);
        mEmptyImage = new ImageView(context);
        mEmptyImage.setVisibility(GONE);
        mEmptyView.addView(mEmptyImage);
        mEmptyText = text(context, "暂无数据");
        mEmptyView.addView(mEmptyText);
        mEmptyButton = new Button(context);
        mEmptyButton.setVisibility(GONE);
        mEmptyView.addView(mEmptyButton);

        mErrorView = column(context);
        mErrorText = text(context, "加载失败");
        mErrorView.addView(mErrorText);
        mRetryButton = new Button(context);
        mRetryButton.setText("重试");
        mRetryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryListener != null) {
                    mRetryListener.onClick(v);
                }
            }
        });
        mErrorView.addView(mRetryButton);

        for (LinearLayout v : new LinearLayout[]{mLoadingView, mEmptyView, mErrorView}) {
            for (int i = 0; i < v.getChildCount(); i++) {
                v.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            v.setVisibility(GONE);
            super.addView(v, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // the state views cover the content and take its touches
        layout.setClickable(true);
        return layout;
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.GRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private boolean isStateView(View v) {
        return v == mLoadingView || v == mEmptyView || v == mErrorView;
    }

    /** Shows one state view over the content, or the content alone (state == null). */
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isStateView(child)) {
                child.setVisibility(child == state ? VISIBLE : GONE);
            } else {
                child.setVisibility(state == null ? VISIBLE : GONE);
            }
        }
        if (state != null) {
            state.bringToFront();
        }
        mShown = state;
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        show(mLoadingView);
    }

    public void showEmpty() {
        show(mEmptyView);
    }

    public void showError() {
        show(mErrorView);
    }

    public LoadingLayout setErrorText(String text) {
        mErrorText.setText(text);
        return this;
    }

    public LoadingLayout setEmptyText(String text) {
        mEmptyText.setText(text);
        return this;
    }

    public LoadingLayout setEmptyImage(@DrawableRes int resId) {
        mEmptyImage.setImageResource(resId);
        mEmptyImage.setVisibility(VISIBLE);
        return this;
    }

    public LoadingLayout setRetryListener(OnClickListener listener) {
        mRetryListener = listener;
        return this;
    }

    /** Shows a button under the empty text that calls the listener. */
    public LoadingLayout setEmptyActionText(String text, final EmptyActionClickListener listener) {
        mEmptyButton.setText(text);
        mEmptyButton.setVisibility(VISIBLE);
        mEmptyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEmptyActionClickListener();
                }
            }
        });
        return this;
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // content added while a state view shows stays hidden behind it
        if (!isStateView(child) && mShown != null) {
            child.setVisibility(GONE);
        }
    }
}
