package com.selrelor.evcos.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.ChargingStationInfo;
import com.selrelor.evcos.ui.dialog.EvcosSelectOperatorDialog;

/**
 * 扫码充电: 扫描充电桩上的二维码, 申请充电后进入开始充电页; 扫码器识别出内容后调用 onScanResult
 */
@Route(path = "/evcos/QrCodeActivity")
public class QrCodeActivity extends BaseNewActivity implements View.OnClickListener {

    /** 申请充电的方式: 1 扫码, 2 输入终端编号 */
    public static final String APPLY_TYPE_SCAN = "1";
    public static final String APPLY_TYPE_INPUT = "2";

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_qr_code;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void httpGetData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 扫码结果: 二维码内容为终端编号, 或以 "=" 带出终端编号的链接
     */
    public void onScanResult(String content) {
        String chargeId = content == null ? "" : content.trim();
        if (chargeId.contains("=")) {
            chargeId = chargeId.substring(chargeId.lastIndexOf('=') + 1);
        }
        if (TextUtils.isEmpty(chargeId)) {
            ToastUtil.showToast(getString(R.string.evcos_qr_code_invalid));
            return;
        }
        applyCharge(this, chargeId, null, APPLY_TYPE_SCAN);
    }

    /**
     * 申请充电; 一个终端有多个运营商时先让用户选择运营商
     */
    static void applyCharge(final BaseNewActivity activity, String chargeId, String evcosType, final String type) {
        activity.showDialog();
        activity.addSubscribe(EvcosApi.getInstance().chargingApply(chargeId, evcosType, type)
                .compose(RxUtil.<Result<ChargingStationInfo>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<ChargingStationInfo>>(activity) {
                    @Override
                    public void onError(Throwable e) {
                        activity.closeDialog();
                        ToastUtil.showToast(activity.getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result<ChargingStationInfo> result) {
                        activity.closeDialog();
                        if (!"10000".equals(result.status) || result.data == null) {
                            ToastUtil.showToast(TextUtils.isEmpty(result.msg)
                                    ? activity.getString(R.string.evcos_qr_code_invalid) : String.valueOf(result.msg));
                            return;
                        }
                        final ChargingStationInfo info = result.data;
                        if (info.operatorNum > 1 && info.operatorList != null && info.operatorList.size() > 1) {
                            EvcosSelectOperatorDialog dialog = new EvcosSelectOperatorDialog(activity, info.operatorList);
                            dialog.setOnOperatorSelectListener(new EvcosSelectOperatorDialog.OnOperatorSelectListener() {
                                @Override
                                public void onDialogClose() {
                                }

                                @Override
                                public void onSelected(ChargingStationInfo.Operator operatorInfo) {
                                    applyCharge(activity, operatorInfo.connectorId, operatorInfo.evcosType, type);
                                }
                            });
                            dialog.show();
                            return;
                        }
                        ARouter.getInstance().build("/evcos/StartChargeActivity")
                                .withSerializable("stationInfo", info)
                                .withInt("type", Integer.parseInt(type))
                                .withBoolean("isStarting", false)
                                .navigation(activity);
                    }
                }));
    }
}
