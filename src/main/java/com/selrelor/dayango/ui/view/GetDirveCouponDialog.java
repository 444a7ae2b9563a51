/*
 * Shows a modal card for one drive coupon. The constructor only stores the coupon. onCreate runs
 * the first time the dialog is shown: it sets the layout, turns off cancelling by back key and by
 * outside touch, and calls initView to find the views and fill them from the coupon. After that,
 * the close area handled in onClick is the only way to dismiss it.
 */
package com.selrelor.dayango.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.drive.entity.DriveCouponEntity;

/**
 * 获取试驾优惠券弹窗
 */

public class GetDirveCouponDialog extends Dialog implements View.OnClickListener{

    private TextView mTvTitle;
    private Context context;
    /**
     * The coupon whose name, description and validity dates are shown; it must be non-null by the
     * time the dialog is shown, because initView calls its getters directly.
     */
    private DriveCouponEntity.CouponInfoBean.UserCouponsBean driveCouponEntity;
    private TextView mTvCouponPrice;

    private ImageView mIvCouponSelect;
    private TextView mTvCouponCount;
    private ImageView mIvVip;
    private TextView mTvTemp;

    private TextView mTvCouponName;
    private TextView mTvCouponHint;
    private TextView mTvCouponDate;
    private TextView mTvDescription;
    private LinearLayout mLlClose;

    public GetDirveCouponDialog(@NonNull Context context, DriveCouponEntity.CouponInfoBean.UserCouponsBean driveCouponEntity) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.driveCouponEntity  = driveCouponEntity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_drive_coupon);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        mLlClose = (LinearLayout) findViewById(R.id.ll_close);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvCouponSelect = (ImageView) findViewById(R.id.iv_coupon_select);
        mTvCouponCount = (TextView) findViewById(R.id.tv_coupon_count);
        mIvVip = (ImageView) findViewById(R.id.iv_vip);
        mTvTemp = (TextView) findViewById(R.id.tvTemp);

        mTvCouponPrice = (TextView) findViewById(R.id.tv_coupon_price);
        mTvCouponName = (TextView) findViewById(R.id.tv_coupon_name);
        mTvCouponHint = (TextView) findViewById(R.id.tv_coupon_hint);
        mTvCouponDate = (TextView) findViewById(R.id.tv_coupon_date);
        mTvDescription = (TextView) findViewById(R.id.tv_description);
        mLlClose.setOnClickListener(this);

        // The price text and the description line are fixed values and are not read from the
        // coupon.
        mTvCouponPrice.setText(String.valueOf(72));
        mTvCouponName.setText(driveCouponEntity.getName());
        mTvCouponHint.setText(driveCouponEntity.getDescription());
        mTvDescription.setText("获得72小时云帆深度试驾优惠券");
        // Start and end are each turned into a string with String.valueOf before
        // DateUtils.formatDriveCouponTime formats them. The two results are joined with a hyphen
        // after the "有效期：" label.
        mTvCouponDate.setText("有效期：" + DateUtils.formatDriveCouponTime(String.valueOf(driveCouponEntity.getValidityStart())) +
                "-" + DateUtils.formatDriveCouponTime(String.valueOf(driveCouponEntity.getValidityEnd())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close:
                dismiss();
                break;
        }
    }
}
