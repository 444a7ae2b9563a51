/*
 * A two-step progress bar built from two equal-width TextViews, labelled with the step number and
 * a string. showStepUI colours steps up to the given one green and the rest grey. The constructor
 * starts at step 1.
 */
package com.selrelor.dayango.ui.view.composeView;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;

/**
 * 认证步骤条：1 行驶证，2 身份信息；当前及已完成的步骤高亮
 */
public class AuthStepView extends LinearLayout {

    private final TextView[] mSteps = new TextView[2];

    public AuthStepView(Context context) {
        this(context, null);
    }

    public AuthStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int[] titles = {R.string.wm_auth_step_car, R.string.wm_auth_step_id};
        for (int i = 0; i < mSteps.length; i++) {
            TextView step = new TextView(context);
            // The label is the 1-based number, a space, then the step title.
            step.setText((i + 1) + " " + context.getString(titles[i]));
            step.setGravity(Gravity.CENTER);
            step.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(step, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mSteps[i] = step;
        }
        showStepUI(1);
    }

    /**
     * @param step 当前步骤，从 1 开始
     */
    public void showStepUI(int step) {
        for (int i = 0; i < mSteps.length; i++) {
            // Step i+1 is highlighted when i < step: step 2 colours both views, step 0 colours
            // none, and any value above 2 colours all.
            mSteps[i].setTextColor(ContextCompat.getColor(getContext(),
                    i < step ? R.color.getngo_32d671 : R.color.getngo_9e9e9e));
        }
    }
}
