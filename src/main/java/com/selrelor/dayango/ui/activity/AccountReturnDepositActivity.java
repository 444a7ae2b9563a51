/*
 * Lets the user pick one refund reason from the configured list and then request the deposit
 * refund or back out. The reasons come from the cached config, not from the network, and each
 * becomes an unselected row. Tapping a row toggles it and clears the others, and returnReason
 * tracks the selected text. The refund request sends that text with the user's phone number, and
 * the reply status decides whether the screen closes, offers customer service or shows the
 * message.
 */
package com.selrelor.dayango.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.AccountReturnDeposit;
import com.selrelor.dayango.pojo.CheckUserInfo;
import com.selrelor.dayango.ui.adapter.ReturnDepositAdapter;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.view.dialog.CommonDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/getngo/AccountReturnDepositActivity")
public class AccountReturnDepositActivity extends BaseNewActivity implements View.OnClickListener, WMBaseAdapter.OnItemClickListener {

    /**
     * Reason list; its refresh and load-more listeners are cleared in initView, so it acts as a
     * plain list.
     */
    private WMRefreshView rvReturnDepositReason;
    private TextView tvReturn;
    private TextView tvNoReturn;
    private List<AccountReturnDeposit> mDatas = new ArrayList();
    private ReturnDepositAdapter mAdapter;
    /**
     * Text of the selected reason, or "" when no row is selected; this value is sent with the
     * refund request.
     */
    private String returnReason = "";

    @Override
    protected void initVariable() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_return_deposit;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_return_deposit));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        rvReturnDepositReason = findViewById(R.id.rv_return_deposit_reason);
        tvReturn = findViewById(R.id.tv_return);
        tvNoReturn = findViewById(R.id.tv_no_return);
        tvReturn.setOnClickListener(this);
        tvNoReturn.setOnClickListener(this);
        mAdapter = new ReturnDepositAdapter(mDatas);
        rvReturnDepositReason.setAdapter(mAdapter);
        rvReturnDepositReason.setOnItemClickListener(this);
        // Passing null to both listeners leaves the list without pull-to-refresh or paging.
        rvReturnDepositReason.setOnRefreshListener(null);
        rvReturnDepositReason.setOnLoadListener(null);
        rvReturnDepositReason.isSetOverScrollMode(View.OVER_SCROLL_NEVER);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        // Builds one unselected row per configured refund reason, keeping the config order, and
        // then refreshes the list once.
        List<String> reason = DataUtil.getConfigInfo().getRefundReason();
        for (int i = 0; i < reason.size(); i++) {
            mDatas.add(new AccountReturnDeposit(reason.get(i), false));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_return:
                // Each button logs its own analytics event id before acting.
                WMAnalyticsUtils.onEvent("3029005");
                httpRefundDeposit();
                break;
            case R.id.tv_no_return:
                WMAnalyticsUtils.onEvent("3029006");
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Shows the progress dialog and sends the refund request with the phone number and
     * returnReason. The dialog is closed in onNext, and an error shows the exception message after
     * the base handling.
     */
    private void httpRefundDeposit() {
        showDialog();
        addSubscribe(Api.getInstance2().refundDeposit(getCurrentUser().getPhone(), returnReason)
                .compose(RxUtil.<Result<CheckUserInfo>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<CheckUserInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Result<CheckUserInfo> data) {
                        closeDialog();
                        // "10000" is treated as success: an empty-string event is posted and the
                        // screen closes. "10100" opens a dialog offering customer service. Any
                        // other status shows the server message to the user.
                        if ("10000".equals(data.getStatus())) {
                            EventBus.getDefault().post("");
                            finish();
                        }else if ("10100".equals(data.getStatus())){
                            CommonDialogUtil.showDialog(AccountReturnDepositActivity.this, getString(R.string.wm_tip),
                                    data.getMsg(), getString(R.string.wm_call_customer_service), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showContactPhoneDialog("");
                                        }
                                    }, getString(R.string.wm_cancel), null);
                        }else {
                            showToast(data.getMsg());
                        }

                    }
                }));
    }

    /**
     * Toggles the tapped row and clears every other row, so at most one reason is selected. For
     * example, tapping row 1 twice selects it and then deselects it, leaving returnReason as "".
     */
    @Override
    public void onItemClick(int viewId, View view, int position) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (i == position) {
                mDatas.get(i).setSelect(!mDatas.get(i).isSelect());
                returnReason = mDatas.get(i).isSelect() ? mDatas.get(i).getReason() : "";
            } else {
                mDatas.get(i).setSelect(false);
            }
        }


        // Logs the tapped row's reason even when the tap deselected it.
        HashMap<String,String> map =new HashMap<>();
        map.put("refund deposit",mDatas.get(position).getReason());
        WMAnalyticsUtils.onEvent("3029004",map);

        mAdapter.notifyDataSetChanged();
    }
}
