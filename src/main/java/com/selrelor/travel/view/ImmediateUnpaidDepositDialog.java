/*
 * Shows a dialog saying no deposit has been paid and offering to close, pay a deposit, or start
 * authorization instead. Each button dismisses the dialog before acting. The authorize button
 * posts an ImmediateGoAliAuthEvent for whatever EventBus subscriber is registered, and the deposit
 * button navigates through ARouter to the deposit activity path.
 */
package com.selrelor.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.travel.ui.event.ImmediateGoAliAuthEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 未缴纳押金弹框
 */

public class ImmediateUnpaidDepositDialog extends Dialog implements View.OnClickListener{

    private Context mContext;

    private ImageView mIvClose;

    private TextView mTvTitle, mTvGoDePosit, mTips, mTvAuth;

    public ImmediateUnpaidDepositDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;

        setContentView(R.layout.dialog_immediate_no_deposit_layout);

        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTips = (TextView)findViewById(R.id.tv_deposit_tips);
        // The tip text is read from the loaded config once at construction; later config changes
        // do not update a dialog already built.
        mTips.setText(DataUtil.getConfigInfo().getJs().getNoDepositTips());
        mTvAuth = (TextView) findViewById(R.id.tv_ali_auth);
        mTvGoDePosit = (TextView) findViewById(R.id.tv_go_deposit);

        mIvClose.setOnClickListener(this);
        mTvGoDePosit.setOnClickListener(this);
        mTvAuth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_ali_auth:
                dismiss();
                // Posted after dismiss, so a subscriber handling the event finds the dialog
                // already closing.
                EventBus.getDefault().post(new ImmediateGoAliAuthEvent());
                break;
            case R.id.tv_go_deposit:
                dismiss();
                ARouter.getInstance().build("/getngo/AccountDepositActivity").navigation();
                break;
        }
    }
}
