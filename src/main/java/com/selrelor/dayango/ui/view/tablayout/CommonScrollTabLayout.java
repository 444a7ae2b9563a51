/*
 * setTabData wires everything and must come first; until then, selection and badge calls do
 * nothing. It records the fragment manager and container and maps each tab to a fragment index. It
 * adds any fragments not yet added and hides them, builds one tab view per title, then selects tab
 * 0. setCurrentTab is the single selection path. It recolours titles, shows the mapped fragment,
 * scrolls the tab toward the centre and redraws the indicator in onDraw, then calls the listener.
 * A listener set before setTabData therefore also hears the initial selection of tab 0.
 */
package com.selrelor.dayango.ui.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.ui.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 可横向滚动的标签栏，并切换容器中的 Fragment。
 * 标签与 Fragment 的对应：没有传 HomeTab 时按下标一一对应；传了 HomeTab 时，首页的地图类标签
 * （充电、专车、租车…）共用一个 Fragment（由它自己按 HomeTabChageEvent 切换内容），授权用车标签
 * 单独一个，Fragment 按这两类第一次出现的顺序排列。
 * 选中标签（点击或 setCurrentTab）都会回调 OnTabSelectListener.onTabSelect，再次点击当前标签回调 onTabReselect。
 */
public class CommonScrollTabLayout extends HorizontalScrollView {

    /**
     * Holds one FrameLayout per tab, in title order, so child index equals tab position.
     */
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mIndicatorRect = new RectF();
    /**
     * Parallel to the container's children: index i is tab i's title view and badge view.
     */
    private final List<TextView> mTitleViews = new ArrayList<>();
    private final List<TextView> mMsgViews = new ArrayList<>();
    /**
     * -1 means nothing is selected, which makes onDraw skip the indicator.
     */
    private int mCurrentTab = -1;
    private float mTabWidth = -1;          // dp，小于 0 时按文字宽度
    private float mIndicatorWidth = 20;    // dp
    private int mTextSelectColor = Color.parseColor("#212121");
    private int mTextUnselectColor = Color.parseColor("#9E9E9E");
    private int mIndicatorStartColor = Color.parseColor("#32D671");
    private int mIndicatorEndColor = Color.parseColor("#32D671");
    private OnTabSelectListener mListener;

    private FragmentManager mFragmentManager;
    private int mContainerViewId;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Maps a tab position to an index in mFragments; empty until setTabData.
     */
    private int[] mTabFragmentIndex = new int[0];

    public CommonScrollTabLayout(Context context) {
        this(context, null);
    }

    public CommonScrollTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tabs container to at least the view's width when the tabs are narrower
        // than the screen.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Without this, this ViewGroup would skip onDraw and the indicator would never appear.
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setTabData(ArrayList<String> titles, FragmentActivity activity, int containerViewId,
                           ArrayList<Fragment> fragments, List<MainActivity.HomeTab> homeTabs) {
        mFragmentManager = activity.getSupportFragmentManager();
        mContainerViewId = containerViewId;
        mFragments = fragments;
        mTabFragmentIndex = new int[titles.size()];
        Map<String, Integer> groups = new LinkedHashMap<>();
        for (int i = 0; i < titles.size(); i++) {
            // The grouping applies only when homeTabs has one entry per title; otherwise tab i
            // shows fragment i.
            if (homeTabs == null || homeTabs.size() != titles.size()) {
                mTabFragmentIndex[i] = i;
            } else {
                // Every tab other than TAB_AUTH counts as "map". Groups are numbered in order of
                // first appearance. Tabs [map, map, auth, map] map to fragments 0, 0, 1, 0, while
                // [auth, map, map] map to 0, 1, 1.
                String group = homeTabs.get(i) == MainActivity.HomeTab.TAB_AUTH ? "auth" : "map";
                if (!groups.containsKey(group)) {
                    groups.put(group, groups.size());
                }
                mTabFragmentIndex[i] = groups.get(group);
            }
        }
        // Each fragment is added at most once and all start hidden, so showFragment only has to
        // toggle visibility. commitAllowingStateLoss commits even after the activity has saved its
        // state, at the cost of that state possibly being lost.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (!fragment.isAdded()) {
                transaction.add(containerViewId, fragment);
            }
            transaction.hide(fragment);
        }
        transaction.commitAllowingStateLoss();

        mTabsContainer.removeAllViews();
        mTitleViews.clear();
        mMsgViews.clear();
        for (int i = 0; i < titles.size(); i++) {
            addTab(i, titles.get(i));
        }
        // With an empty title list, setCurrentTab(0) returns early, so this -1 keeps the indicator
        // hidden.
        mCurrentTab = -1;
        // Selecting tab 0 shows its fragment and fires onTabSelect(0).
        setCurrentTab(0);
    }

    private void addTab(final int position, String title) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView tvTitle = new TextView(getContext());
        tvTitle.setText(title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setGravity(Gravity.CENTER);
        // With wrap-content tabs, each tab is its text width plus 20 dp.
        int padding = (int) dp2px(10);
        tvTitle.setPadding(padding, 0, padding, 0);
        tab.addView(tvTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView tvMsg = new TextView(getContext());
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvMsg.setTextColor(Color.WHITE);
        tvMsg.setGravity(Gravity.CENTER);
        GradientDrawable msgBg = new GradientDrawable();
        msgBg.setColor(Color.parseColor("#FF384A"));
        msgBg.setCornerRadius(dp2px(8));
        tvMsg.setBackground(msgBg);
        tvMsg.setMinWidth((int) dp2px(16));
        tvMsg.setVisibility(View.GONE);
        // The badge is a 16 dp red pill pinned to the tab's top-end corner. It stays hidden until
        // showMsgForNum gives it a positive count.
        FrameLayout.LayoutParams msgParams = new FrameLayout.LayoutParams((int) dp2px(16), (int) dp2px(16), Gravity.END | Gravity.TOP);
        tab.addView(tvMsg, msgParams);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected tab only reports a reselect; fragments, colours and scroll
                // stay as they are.
                if (mCurrentTab == position) {
                    if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                } else {
                    setCurrentTab(position);
                }
            }
        });
        // A positive mTabWidth gives every tab that fixed width; otherwise each tab wraps its
        // text.
        LinearLayout.LayoutParams params = mTabWidth > 0
                ? new LinearLayout.LayoutParams((int) dp2px(mTabWidth), ViewGroup.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTabsContainer.addView(tab, params);
        mTitleViews.add(tvTitle);
        mMsgViews.add(tvMsg);
    }

    public void setCurrentTab(int position) {
        // Out-of-range positions are ignored with no callback.
        if (position < 0 || position >= mTitleViews.size()) {
            return;
        }
        // There is no same-tab check here, so calling this with the current tab still re-shows its
        // fragment and fires onTabSelect.
        mCurrentTab = position;
        for (int i = 0; i < mTitleViews.size(); i++) {
            mTitleViews.get(i).setTextColor(i == position ? mTextSelectColor : mTextUnselectColor);
        }
        showFragment(position);
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab: left 300, tab width 100 and view width 400 give 300 - 150 = 150.
            // The max keeps early tabs at scroll 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        // Redraws so onDraw moves the indicator under the new tab.
        invalidate();
        if (mListener != null) {
            mListener.onTabSelect(position);
        }
    }

    private void showFragment(int position) {
        // Does nothing before setTabData, or when the tab maps to an index outside mFragments.
        if (mFragmentManager == null || mTabFragmentIndex.length <= position
                || mTabFragmentIndex[position] >= mFragments.size()) {
            return;
        }
        Fragment current = mFragments.get(mTabFragmentIndex[position]);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Exactly one fragment is shown per call. Map tabs that share a fragment leave the same
        // one visible, and that fragment switches its own content.
        for (Fragment fragment : mFragments) {
            if (fragment == current) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * @param tabWidth 每个标签的宽度（dp）
     */
    public void setTabWidth(float tabWidth) {
        this.mTabWidth = tabWidth;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            // Updates tabs that already exist; tabs added later read mTabWidth in addTab.
            mTabsContainer.getChildAt(i).getLayoutParams().width = (int) dp2px(tabWidth);
        }
        mTabsContainer.requestLayout();
    }

    /**
     * @param indicatorWidth 指示器宽度（dp）
     */
    public void setIndicatorWidth(float indicatorWidth) {
        this.mIndicatorWidth = indicatorWidth;
        invalidate();
    }

    public void setTextSelectColor(int color) {
        this.mTextSelectColor = color;
        setCurrentTabColors();
    }

    public void setTextUnselectColor(int color) {
        this.mTextUnselectColor = color;
        setCurrentTabColors();
    }

    /**
     * Recolours titles for the current tab without re-showing fragments or calling the listener.
     */
    private void setCurrentTabColors() {
        for (int i = 0; i < mTitleViews.size(); i++) {
            mTitleViews.get(i).setTextColor(i == mCurrentTab ? mTextSelectColor : mTextUnselectColor);
        }
    }

    /**
     * 指示器渐变色
     */
    public void setIndicatorSkinColor(int startColor, int endColor) {
        this.mIndicatorStartColor = startColor;
        this.mIndicatorEndColor = endColor;
        invalidate();
    }

    /**
     * 标签右上角显示未读数，num 小于等于 0 时隐藏
     */
    public void showMsgForNum(int position, int num) {
        if (position < 0 || position >= mMsgViews.size()) {
            return;
        }
        TextView tvMsg = mMsgViews.get(position);
        // 120 shows "99+". For 0 or a negative count the text is still set, but the badge is
        // hidden.
        tvMsg.setText(num > 99 ? "99+" : String.valueOf(num));
        tvMsg.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 未读数的位置：距标签右边 leftPadding、距上边 bottomPadding（px）
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        if (position < 0 || position >= mMsgViews.size()) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMsgViews.get(position).getLayoutParams();
        // leftPadding becomes the right margin and bottomPadding the top margin. Because the badge
        // is pinned top-end, larger values push it inward and down.
        params.rightMargin = (int) leftPadding;
        params.topMargin = (int) bottomPadding;
        mMsgViews.get(position).setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt(-1) gives null, so no indicator is drawn while nothing is selected.
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab == null) {
            return;
        }
        float width = dp2px(mIndicatorWidth);
        float height = dp2px(3);
        // Centres the indicator under the tab. At density 3 a 20 dp indicator is 60 px, so a tab
        // at left 300 and 200 wide gets 370 to 430. It is 9 px tall, sits at the bottom edge and
        // has 4.5 px corner radius.
        float left = tab.getLeft() + (tab.getWidth() - width) / 2f;
        mIndicatorRect.set(left, getHeight() - height, left + width, getHeight());
        // The gradient is rebuilt on every draw because its horizontal span follows the selected
        // tab.
        mIndicatorPaint.setShader(new LinearGradient(mIndicatorRect.left, 0, mIndicatorRect.right, 0,
                mIndicatorStartColor, mIndicatorEndColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(mIndicatorRect, height / 2, height / 2, mIndicatorPaint);
    }
}
