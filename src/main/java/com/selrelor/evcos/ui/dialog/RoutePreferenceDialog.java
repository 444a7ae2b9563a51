/*
 * A bottom-sheet dialog for choosing a route preference. It highlights one option and reports the
 * chosen route code to a listener. The type passed to show(int) sets the initial highlight when
 * onCreate builds the view. A click clears all highlights, marks the clicked row, reports its code
 * and dismisses the dialog. Codes: 0 recommended, 1 no highways, 2 avoid congestion, 3 highways
 * first.
 */
package com.selrelor.evcos.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;

public class RoutePreferenceDialog extends Dialog implements View.OnClickListener {

    private OnItemClickListener listener;

    private ImageView ivClose, ivRecommend, ivNoSpeed, ivLessDistance, ivAvoid;
    private TextView tvRecommend, tvDefault, tvNoSpeed, tvLessDistance, tvAvoid;
    /**
     * The route code of the preselected option. It defaults to 0 (recommended), and values outside
     * 0 to 3 leave every option unhighlighted.
     */
    private int type = 0;

    public RoutePreferenceDialog(@NonNull Context context) {
        super(context, R.style.DialogBackgroundDim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_route_preference);
        Window window = getWindow();
        if (window != null) {
            // Zero decor padding plus MATCH_PARENT width and BOTTOM gravity make the window span
            // the full screen width at the bottom, and the animation slides it in from below.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setWindowAnimations(R.style.AnimFromBottom);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        initView();
        initData();
    }

    /**
     * Set type before show, because onCreate reads it during the first show.
     */
    public void show(int type) {
        this.type = type;
        show();
    }

    private void initView() {
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(v -> {
            dismiss();
        });
        LinearLayout llNoHighSpeed = findViewById(R.id.ll_no_high_speed);
        LinearLayout llOnlyHighSpeed = findViewById(R.id.ll_only_high_speed);
        LinearLayout llAvoidCongestion = findViewById(R.id.ll_avoid_congestion);
        ConstraintLayout clRecommend = findViewById(R.id.cl_recommend);
        tvRecommend = findViewById(R.id.tv_recommend);
        tvDefault = findViewById(R.id.tv_default);
        tvNoSpeed = findViewById(R.id.tv_no_high_speed);
        tvLessDistance = findViewById(R.id.tv_only_high_speed);
        tvAvoid = findViewById(R.id.tv_avoid_congestion);

        ivRecommend = findViewById(R.id.iv_recommend);
        ivNoSpeed = findViewById(R.id.iv_no_high_speed);
        ivLessDistance = findViewById(R.id.iv_less_distance);
        ivAvoid = findViewById(R.id.iv_avoid_congestion);

        llNoHighSpeed.setOnClickListener(this);
        llOnlyHighSpeed.setOnClickListener(this);
        llAvoidCongestion.setOnClickListener(this);
        clRecommend.setOnClickListener(this);
    }

    private void initData() {
        reset();
        // Code 3 pairs iv_less_distance with the highways-first text, matching the highways-first
        // row in onClick.
        switch (type) {
            case 1:
                showSelected(ivNoSpeed, tvNoSpeed);
                break;
            case 2:
                showSelected(ivAvoid, tvAvoid);
                break;
            case 3:
                showSelected(ivLessDistance, tvLessDistance);
                break;
            case 0:
                // The "default" label is shown only next to the recommended option.
                tvDefault.setVisibility(View.VISIBLE);
                showSelected(ivRecommend, tvRecommend);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing every highlight first keeps exactly one option selected after any click.
        reset();
        switch (v.getId()) {
            case R.id.ll_no_high_speed:
                showSelected(ivNoSpeed, tvNoSpeed);
                // With no listener set, the highlight still moves but the dialog stays open.
                if (listener != null) {
                    listener.onClick(1);
                    dismiss();
                }
                break;
            case R.id.ll_only_high_speed:
                showSelected(ivLessDistance, tvLessDistance);
                if (listener != null) {
                    // The highways-first row reports code 3, not its position in the layout.
                    listener.onClick(3);
                    dismiss();
                }
                break;
            case R.id.ll_avoid_congestion:
                showSelected(ivAvoid, tvAvoid);
                if (listener != null) {
                    listener.onClick(2);
                    dismiss();
                }
                break;
            case R.id.cl_recommend:
                tvDefault.setVisibility(View.VISIBLE);
                showSelected(ivRecommend, tvRecommend);
                if (listener != null) {
                    listener.onClick(0);
                    dismiss();
                }
                break;
        }
    }

    private void showSelected(ImageView imageView, TextView tv) {
        imageView.setSelected(true);
        tv.setSelected(true);
    }

    /**
     * Also hides the default label, since only the recommended branch shows it again.
     */
    private void reset() {
        tvDefault.setVisibility(View.GONE);
        tvRecommend.setSelected(false);
        tvNoSpeed.setSelected(false);
        tvLessDistance.setSelected(false);
        tvAvoid.setSelected(false);
        ivRecommend.setSelected(false);
        ivNoSpeed.setSelected(false);
        ivLessDistance.setSelected(false);
        ivAvoid.setSelected(false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * route =
         * 0: 推荐路线
         * 1:不走高速
         * 2:躲避拥堵
         * 3:高速优先.
         */
        void onClick(int route);
    }
}
