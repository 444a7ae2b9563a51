/*
 * Collects a star rating and an optional comment for a ride and hands them on as an event. Submit
 * stays disabled until the rating is above zero, and both the star bar and the text box re-run
 * that check on every change. Tapping submit posts a BottomViewEvent with code "20" on the default
 * EventBus, carrying the trimmed text and the whole-number star count. The close icon and the top
 * area report to an OnCloseListener set by the host.
 */
package com.selrelor.netcar.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.evcos.ui.view.component.RatingBar;
import com.selrelor.netcar.entity.BottomViewEvent;
import com.selrelor.netcar.entity.OrderInfoEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * 评价
 */
public class OrderNetCarEvaluate extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private OrderInfoEntity mOrderInfo;
    private RatingBar mStarBar;
    private EditText mEtEvaluateInfo;
    private TextView mTvSubmit;
    private ImageView mImgClose;
    private View mTopView;
    /**
     * Set by the host through setOnCloseListener. It may stay null, in which case close taps do
     * nothing.
     */
    private OnCloseListener onCloseListener;

    public interface OnCloseListener {
        void onClose();
    }


    public OrderNetCarEvaluate(Context context, OrderInfoEntity orderInfo) {
        this(context, null, orderInfo);
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public OrderNetCarEvaluate(Context context, @Nullable AttributeSet attrs, OrderInfoEntity orderInfo) {
        this(context, attrs, 0, orderInfo);
    }

    public OrderNetCarEvaluate(Context context, @Nullable AttributeSet attrs, int defStyleAttr, OrderInfoEntity orderInfo) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mOrderInfo = orderInfo;

        init(context);
    }

    /**
     * Only stores the order; nothing on screen is redrawn.
     */
    public void setOrderInfo(OrderInfoEntity orderInfo) {
        mOrderInfo = orderInfo;

    }

    private void init(Context context) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.netcar_evaluate_view, this);

        initView();
    }

    private void initView() {
        mTopView = findViewById(R.id.top_view);
        mTopView.setOnClickListener(this);
        mStarBar = (RatingBar) findViewById(R.id.starBar);
        mStarBar.setIntegerMark(true);
        mEtEvaluateInfo = (EditText) findViewById(R.id.et_evaluate_info);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvSubmit.setOnClickListener(this);
        mImgClose = (ImageView) findViewById(R.id.img_close);
        mImgClose.setOnClickListener(this);

        // Runs once before the listeners are attached, so submit starts disabled when the bar
        // begins at zero.
        checkBtnEnabled();

        mEtEvaluateInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text does not affect the result; the check is repeated so the button state stays
                // current.
                checkBtnEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mStarBar.setOnStarChangeListener(new RatingBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                checkBtnEnabled();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
            // The close icon and the area above the panel both dismiss through the same listener.
            case R.id.top_view:
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
                break;
            case R.id.tv_submit:
                String info = mEtEvaluateInfo.getText().toString().trim();
                // The int cast drops any fraction, so a mark of 3.5 gives "3".
                String starNum = "" + (int) mStarBar.getStarMark();
                BottomViewEvent messageEvent = new BottomViewEvent("20", "");
                messageEvent.setEvaluateMsg(info);
                messageEvent.setEvaluateStarNum(starNum);
                EventBus.getDefault().post(messageEvent);
                break;
        }
    }

    /**
     * Any rating above zero enables submit; comment text is not required.
     */
    private void checkBtnEnabled() {
        if (mStarBar.getStarMark() > 0.0f) {
            mTvSubmit.setEnabled(true);
        } else {
            mTvSubmit.setEnabled(false);
        }
    }
}
