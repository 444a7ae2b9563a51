/*
 * Lists invoice categories and opens the invoice list for the one tapped. The rows are built
 * locally from MainActivity.mInvoiceModules, with names from AppUtils.getTabName; no network
 * request is made. A tap maps the category id to an integer "type" in a bundle for the
 * invoice-list route. For the "rentcar" and "evcos" categories, a config entry whose show value is
 * "0" blocks navigation and shows its message instead.
 */
package com.selrelor.dayango.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.TabModuleInfo;
import com.selrelor.dayango.ui.adapter.InvoiceTypeAdapter;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.CommonAdView;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.view.dialog.CommonDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述：申请发票选择类型页
 */
@Route(path = "/getngo/InvoiceSelectTypeActivity")
public class InvoiceSelectTypeActivity extends BaseNewActivity implements WMBaseAdapter.OnItemClickListener {

    private WMRefreshView rvInvoice;
    private InvoiceTypeAdapter mAdapter;
    /**
     * Ad id passed to checkNotificationAd when the view is built.
     */
    private String mNotificationAdId = "9";
    private List<TabModuleInfo> mDatas = new ArrayList<>();

    @Override
    protected int setContentViewId() {
        return R.layout.activity_select_invoice_type;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_invoice_type));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
        rvInvoice = (WMRefreshView) findViewById(R.id.rv_invoice_type);
        mAdapter = new InvoiceTypeAdapter(mDatas);
        rvInvoice.setAdapter(mAdapter);
        // Null listeners leave the list static, with no refresh or load-more.
        rvInvoice.setOnRefreshListener(null);
        rvInvoice.setOnLoadListener(null);
        rvInvoice.setOnItemClickListener(this);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);

    }

    @Override
    protected void httpGetData() {
        // Entries are appended, not replaced, so mDatas grows each time this runs.
        for (String moduleId : MainActivity.mInvoiceModules) {
            TabModuleInfo moduleInfo = new TabModuleInfo(moduleId, AppUtils.getTabName(moduleId));
            mDatas.add(moduleInfo);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int viewType, View view, int position) {
        Bundle bundle = new Bundle();
        // An unmatched id leaves the bundle empty and still navigates.
        switch (mDatas.get(position).getId()) {
            case "rentcar":
                bundle.putInt("type", 4);
                // Only an explicit "0" (in any case) blocks; a null config entry or any other
                // value lets navigation go ahead.
                if (DataUtil.getConfigInfo().getRentInvoice() != null
                        && "0".equalsIgnoreCase(DataUtil.getConfigInfo().getRentInvoice().getShow())) {
                    CommonDialogUtil.showNoTitleNoCancelDialog(this,DataUtil.getConfigInfo().getRentInvoice().getMsg(),null);
                    return;
                }
                break;
            case "special":
                bundle.putInt("type", 5);
                break;
            case "evcos":
                bundle.putInt("type", 3);
                if (DataUtil.getConfigInfo().getEvInvoice() != null
                        && "0".equalsIgnoreCase(DataUtil.getConfigInfo().getEvInvoice().getShow())) {
                    CommonDialogUtil.showNoTitleNoCancelDialog(this,DataUtil.getConfigInfo().getEvInvoice().getMsg(),null);
                    return;
                }
                break;
            case "rentauth":
                bundle.putInt("type", 2);
                break;
            default:
                break;
        }
        ARouter.getInstance().build("/getngo/InvoiceListActivity").with(bundle).navigation();
    }
}
