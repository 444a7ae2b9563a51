/*
 * A help menu dialog with three entries: call customer service, open the charging-flow page and
 * open the charging-rule page. Every tap first dismisses this dialog. The service entry then opens
 * a confirm dialog that places the call. The two page entries check the network and, if it is
 * connected, start AppWebViewActivity with a title and a URL.
 */
package com.selrelor.evcos.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.ui.activity.AppWebViewActivity;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.PhoneUtils;
import com.selrelor.dayango.util.StringUtils;
import com.selrelor.evcos.config.H5Urls;
import com.view.dialog.CommonDialogUtil;

public class HelpAndExplainDialog extends Dialog implements View.OnClickListener {

    private final Context mContext;

    private TextView mServiceTel;

    private TextView mChargeFlow;

    private TextView mChargeRule;

    public HelpAndExplainDialog(Context context) {
        super(context, R.style.EvcosCommonDialog);
        mContext = context;
        setContentView(R.layout.evcos_dialog_help_explain);
        mServiceTel = findViewById(R.id.tv_service_tel);
        mServiceTel.setOnClickListener(this);
        mChargeFlow = findViewById(R.id.tv_charge_flow);
        mChargeFlow.setOnClickListener(this);
        mChargeRule = findViewById(R.id.tv_charge_rule);
        mChargeRule.setOnClickListener(this);
    }

    // 拨打客服电话
    private void showContactPhoneDialog() {
        // The formatted customer phone number is shown as the message, and the call is placed only
        // when the user taps the confirm button.
        CommonDialogUtil.showNoTitleDialog(mContext,
                PhoneUtils.getCustomPhone(Constants.CUSTOMER_PHONE),
                mContext.getString(R.string.wm_call),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneUtils.callPhoneNOAct(mContext, Constants.CUSTOMER_PHONE);
                    }
                });
    }

    /**
     * Packs the four extras that AppWebViewActivity reads. The URL passes through
     * StringUtils.getTargetUrl before it is stored.
     */
    public void goWebUrl(String title, String url, boolean isAutoTitle,
                         boolean isContactPhone) {
        Intent it = new Intent(mContext, AppWebViewActivity.class);
        it.putExtra("title", title);
        it.putExtra("url", StringUtils.getTargetUrl(url));
        it.putExtra("isAutoTitle", isAutoTitle);
        it.putExtra("isContactPhone", isContactPhone);
        mContext.startActivity(it);
    }

    @Override
    public void onClick(View view) {
        // Dismissing before the switch means the help dialog closes even when the network check
        // below fails and nothing else opens.
        dismiss();
        switch (view.getId()) {
            case R.id.tv_service_tel:
                showContactPhoneDialog();
                break;
            case R.id.tv_charge_flow:
                // isNetworkConnectedHasToast shows its own toast when offline, so this branch just
                // returns without opening the page.
                if (!AppUtils.isNetworkConnectedHasToast(mContext)) {
                    return;
                }
                goWebUrl(mContext.getResources().getString(R.string.evcos_charge_flow_title),
                        H5Urls.CHARGE_DESCRIPTION, false, true);
                break;
            case R.id.tv_charge_rule:
                if (!AppUtils.isNetworkConnectedHasToast(mContext)) {
                    return;
                }
                goWebUrl(mContext.getResources().getString(R.string.evcos_help_charge_rule),
                        H5Urls.CHARGE_RULE, false, true);
                break;
            default:
                break;
        }
    }
}
