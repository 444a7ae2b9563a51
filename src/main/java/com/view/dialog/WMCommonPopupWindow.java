/*
 * Shows a full-screen dialog whose centered panel (72% of the screen width) holds a title and a
 * frame that callers fill with their own views. Alternatively, setDialogPage switches on one of
 * the built-in sections. For the charging page, the pages must be handed in through
 * setChargingViews before setDialogPage, because initChargingView reads mViewDatas at that moment
 * to build the ViewPager adapter and one indicator dot per page. A page-change listener then keeps
 * the dot whose index equals the current page selected. A close button dismisses, and touches
 * outside the panel do not.
 */
package com.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.view.dialog.adapter.ViewPageAdapter;
import com.view.dialog.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 通用popupWindow
 */
public class WMCommonPopupWindow extends Dialog {

    private FrameLayout llContentInfo;
    private ImageView llClose;
    private TextView tvTitle;
    private RelativeLayout rlCharging;
    private LinearLayout llLimitLine;
    private LinearLayout llInfo;
    private ViewPager vpCharging;
    private LinearLayout llInstruction;
    /**
     * Starts empty, so choosing the charging page without setChargingViews gives a pager with no
     * pages and no dots.
     */
    private ArrayList<View> mViewDatas = new ArrayList<>();
    /**
     * One dot per entry of mViewDatas, in the same order; index j is the dot for page j. Built in
     * initChargingView.
     */
    private ImageView[] mInstructionViews;

    /**
     * Same setup as the default constructor, but with a caller-chosen theme instead of
     * R.style.CommonDialog.
     */
    public WMCommonPopupWindow(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public WMCommonPopupWindow(@NonNull Context context) {
        super(context, R.style.CommonDialog);
        init();
    }

    /**
     * 关闭按钮监听器
     *
     * @param listener
     */
    public void setCloseListener(View.OnClickListener listener) {
        llClose.setOnClickListener(listener);
    }

    /**
     * 根据layoutId添加填充view
     *
     * @param layoutId
     */
    public void addContentView(int layoutId) {
        // Inflated with a null parent, so the layout_ attributes on the inflated root are not
        // applied. Each call adds one more child to the FrameLayout, stacking it over earlier
        // ones.
        llContentInfo.addView(LayoutInflater.from(getContext()).inflate(layoutId, null));
        llContentInfo.setVisibility(View.VISIBLE);
    }

    public void addContentView(View view) {
        llContentInfo.addView(view);
        llContentInfo.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题
     *
     * @param strings
     */
    public void setTitleText(String strings) {
        tvTitle.setText(strings);
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Overrides the 72%-of-screen width set in init(); the value is in pixels.
     */
    public void setLayoutWidth(int wh) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llInfo.getLayoutParams();
        layoutParams.width = wh;
        llInfo.setLayoutParams(layoutParams);
    }

    public void setLayoutHeight(int dp) {
        // The value is assigned straight to the height, so it is taken as pixels; no dp2px
        // conversion happens here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llContentInfo.getLayoutParams();
        layoutParams.height = dp;
        llContentInfo.setLayoutParams(layoutParams);
    }

    /**
     * 设置充电界面
     */
    public void setChargingViews(ArrayList<View> views) {
        // Replaces rather than appends: the list is cleared first, then filled with the caller's
        // views, which are the same view objects, not copies.
        mViewDatas.clear();
        mViewDatas.addAll(views);
    }

    public void setDialogPage(PopupWinowPage page) {
        // PAGE_AMOUNT_DETAILS and PAGE_LIMIT_DETAILS only reveal the limit-line section and keep
        // whatever title was set before; only the first two cases set a title.
        switch (page) {
            case PAGE_CHARGING_RULE:
                tvTitle.setText(R.string.wm_dialog_charging_rule);
                rlCharging.setVisibility(View.VISIBLE);
                // Must come after setChargingViews, since the adapter and dots are built from the
                // current mViewDatas.
                initChargingView();
                break;
            case LIMIT_LINE_RULE:
                tvTitle.setText(R.string.wm_dialog_limit_line_rule);
                llLimitLine.setVisibility(View.VISIBLE);
                break;
            case PAGE_AMOUNT_DETAILS:
                llLimitLine.setVisibility(View.VISIBLE);
                break;
            case PAGE_LIMIT_DETAILS:
                llLimitLine.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void init() {

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The window fills the screen; the visible panel's width is set separately on llInfo
        // below.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wm_popwindow_common, null);
        llInfo = (LinearLayout) view.findViewById(R.id.ll_info);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llInfo.getLayoutParams();
        // 72% of the screen width, truncated: a 1080 px screen gives (int) 777.6 = 777 px.
        int width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.720f);
        layoutParams.width = width;
        llInfo.setLayoutParams(layoutParams);
        tvTitle = (TextView) view.findViewById(R.id.tv_popupwindow_title);
        vpCharging = (ViewPager) view.findViewById(R.id.vp_charging);
        llInstruction = (LinearLayout) view.findViewById(R.id.ll_instruction);
        llContentInfo = (FrameLayout) view.findViewById(R.id.ll_popupwindow_info);
        llLimitLine = (LinearLayout) view.findViewById(R.id.ll_limit_line);
        rlCharging = (RelativeLayout) view.findViewById(R.id.rl_popupwindow_charging);
        llClose = (ImageView) view.findViewById(R.id.btn_popupwindow_close);
        setContentView(view);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    private void initChargingView() {

        // The adapter is given mViewDatas itself, not a copy.
        ViewPageAdapter pagerAdapter = new ViewPageAdapter(mViewDatas);
        vpCharging.setAdapter(pagerAdapter);
        vpCharging.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Selects dot i and clears every other one. This relies on mInstructionViews
                // having been built further down in this method before the user can change page.
                for (int j = 0; j < mInstructionViews.length; j++) {
                    mInstructionViews[j].setSelected(j == i);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        if (llInstruction == null) return; // 若指示器容器为空,则不初始化

        // Dot size and side margin in dp, converted to pixels with dp2px below.
        int instructionSize = 8;
        int instructionOffset = 4;

        llInstruction.removeAllViews();

        // One LayoutParams instance is shared by all dots: each dot is 8 dp square with 4 dp on
        // both sides, so neighbouring dots are 8 dp apart.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                dp2px(getContext(), instructionSize), dp2px(getContext(), instructionSize));
        mParams.setMargins(dp2px(getContext(), instructionOffset), 0,
                dp2px(getContext(), instructionOffset), 0);

        // Sized to the page count, so the listener's loop covers exactly one dot per page.
        mInstructionViews = new ImageView[mViewDatas.size()];

        for (int i = 0; i < mViewDatas.size(); i++) {

            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(mParams);

            imageView.setImageResource(R.drawable.wm_selector_instruction);

            if (i == 0) { // 首次默认选中
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }

            mInstructionViews[i] = imageView;  // 赋值

            llInstruction.addView(imageView);  // 添加
        }
    }

    private int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 8 dp at density 3.0 gives
        // 24.5, which becomes 24; 4 dp at density 2.75 gives 11.5, which becomes 11.
        return (int) (dipValue * scale + 0.5f);
    }


    /**
     * Built-in sections chosen by setDialogPage.
     */
    public enum PopupWinowPage {
        /**
         * 充电规则
         */
        PAGE_CHARGING_RULE,
        LIMIT_LINE_RULE,
        PAGE_AMOUNT_DETAILS,
        PAGE_LIMIT_DETAILS
    }

}
