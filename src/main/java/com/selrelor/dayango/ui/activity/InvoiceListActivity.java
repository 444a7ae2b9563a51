/*
 * Lists orders of one kind that can still be invoiced, lets the user tick any of them, and sends
 * the ticked ones to the invoice form. The "type" extra picks one of four paged queries in
 * request, each mapped to a bare list so one subscriber can serve them all. mPageNum is reset by
 * refresh and raised by load-more, and setDatas replaces or appends accordingly. Selection lives
 * in the order objects themselves, so selectedPrice and clickNext scan mDatas each time instead of
 * keeping a separate total.
 */
package com.selrelor.dayango.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.CommonListInfo;
import com.selrelor.dayango.pojo.InvoiceEvcosInfo;
import com.selrelor.dayango.pojo.InvoiceInfo;
import com.selrelor.dayango.pojo.InvoiceTravelInfo;
import com.selrelor.dayango.ui.adapter.InvoiceAdapter;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.evcos.util.StringUtil;
import com.selrelor.netcar.entity.NetcarOrderInfo;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ezy.ui.layout.LoadingLayout;
import io.reactivex.Flowable;

/**
 * 可开票订单: type 2 专享, 3 充电, 4 分时/异地, 5 专车; 选中订单后填写发票信息
 */
@Route(path = "/getngo/InvoiceListActivity")
public class InvoiceListActivity extends BaseNewActivity implements WMBaseAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Page size sent only with the type 3 query; the other queries send just the page number.
     */
    private static final int PAGE_SIZE = 10;
    private int mType;
    /**
     * 1-based; 1 means setDatas rebuilds the list from scratch.
     */
    private int mPageNum = 1;
    /**
     * Holds rows of whichever order class the chosen type returns; item clicks, the price and
     * clickNext all read from it.
     */
    private final List<Object> mDatas = new ArrayList<>();
    private InvoiceAdapter<Object> mAdapter;
    private WMRefreshView rvList;
    private LoadingLayout loadingLayout;
    private TextView tvPrice;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_invoice_list;
    }

    @Override
    protected void initVariable() {
        // A user is required because request reads the current user's id for every query.
        checkArg(getCurrentUser());
        mType = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed,
                R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.wm_invoice_list));
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setOnClickRightListener(v -> showContactPhoneDialog(""));
    }

    @Override
    protected void initView() {
        rvList = findViewById(R.id.rv_list);
        mAdapter = new InvoiceAdapter<>(mDatas);
        rvList.setAdapter(mAdapter);
        rvList.setOnRefreshListener(this);
        rvList.setOnLoadListener(this);
        rvList.setOnItemClickListener(this);
        tvPrice = findViewById(R.id.tv_price);
        loadingLayout = findViewById(R.id.loading);
        loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            httpGetData();
        });
        findViewById(R.id.tv_next).setOnClickListener(v -> clickNext());
        // Shows the total for an empty selection before any data arrives.
        showPrice();
    }

    /**
     * Unchecked because each query yields a different list element type; all are folded into
     * Object here and cast back to List in onNext.
     */
    @SuppressWarnings("unchecked")
    private Flowable<Object> request() {
        String userId = getCurrentUser().getId();
        Flowable<? extends CommonListInfo<?>> flowable;
        switch (mType) {
            case 2:
                flowable = Api.getInstance2().queryInvoiceList(0, "01", userId, mPageNum).compose(RxUtil.handleResult());
                break;
            case 3:
                // The charging query also sends the current year from Calendar as a string, plus
                // the fixed page size.
                flowable = Api.getInstance2().queryEvcosInvoiceList(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), mPageNum, PAGE_SIZE).compose(RxUtil.handleResult());
                break;
            case 4:
                flowable = Api.getInstance2().queryTravelInvoiceList(0, 0, mPageNum, userId).compose(RxUtil.handleResult());
                break;
            case 5:
                flowable = Api.getInstance2().queryNetcarInvoiceList(0, 0, mPageNum, userId).compose(RxUtil.handleResult());
                break;
            default:
                // An unknown type yields an empty Flowable: no onNext arrives, so setDatas never
                // runs and the list stays as it was.
                return Flowable.empty();
        }
        // A null order list becomes an empty one, so setDatas treats it as the end of data rather
        // than failing on null.
        return flowable.map(info -> info.getOrderList() == null ? new ArrayList<>() : (Object) info.getOrderList());
    }

    @Override
    protected void httpGetData() {
        addSubscribe(request()
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Object>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        rvList.refreshComplete();
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(Object data) {
                        setDatas((List<?>) data);
                    }
                }));
    }

    /**
     * Runs on every response; page 1 clears the old rows first, so a refresh replaces rather than
     * appends.
     */
    private void setDatas(List<?> datas) {
        rvList.refreshComplete();
        if (mPageNum == 1) {
            mDatas.clear();
        }
        if (AppUtils.listIsEmpty(datas)) {
            // An empty later page means no more data: load-more is ended and the rows already
            // shown stay untouched.
            if (mPageNum != 1) {
                rvList.loadEnd();
                return;
            }
            loadingLayout.setEmptyImage(R.drawable.icon_empty_page_no_date);
            loadingLayout.showEmpty();
            showPrice();
            return;
        }
        mDatas.addAll(datas);
        mAdapter.notifyDataSetChanged();
        loadingLayout.showContent();
        showPrice();
    }

    @Override
    public void onItemClick(int viewId, View view, int position) {
        Object item = mDatas.get(position);
        // Flips the tick on whichever of the four known order classes the row belongs to; the list
        // and price are redrawn either way.
        if (item instanceof InvoiceEvcosInfo) {
            ((InvoiceEvcosInfo) item).setSelect(!((InvoiceEvcosInfo) item).isSelect());
        } else if (item instanceof InvoiceInfo) {
            ((InvoiceInfo) item).setSelect(!((InvoiceInfo) item).isSelect());
        } else if (item instanceof InvoiceTravelInfo) {
            ((InvoiceTravelInfo) item).setSelect(!((InvoiceTravelInfo) item).isSelect());
        } else if (item instanceof NetcarOrderInfo) {
            ((NetcarOrderInfo) item).setSelect(!((NetcarOrderInfo) item).isSelect());
        }
        mAdapter.notifyDataSetChanged();
        showPrice();
    }

    private float selectedPrice() {
        double sum = 0;
        for (Object item : mDatas) {
            if (item instanceof InvoiceEvcosInfo && ((InvoiceEvcosInfo) item).isSelect()) {
                // Charging orders carry a numeric value, while the other three store the amount as
                // a string and go through parse.
                sum += ((InvoiceEvcosInfo) item).getOrderValue();
            } else if (item instanceof InvoiceInfo && ((InvoiceInfo) item).isSelect()) {
                sum += parse(((InvoiceInfo) item).getInvoiceAmount());
            } else if (item instanceof InvoiceTravelInfo && ((InvoiceTravelInfo) item).isSelect()) {
                sum += parse(((InvoiceTravelInfo) item).getInvoiceAmount());
            } else if (item instanceof NetcarOrderInfo && ((NetcarOrderInfo) item).isSelect()) {
                sum += parse(((NetcarOrderInfo) item).getInvoiceAmount());
            }
        }
        // summed in double (floats past ~16,000 are off by over half a fen), then rounded to the fen
        return Math.round(sum * 100d) / 100f;
    }

    /**
     * Any unparsable amount, including null, counts as 0: "12.50" adds 12.5, but "abc" adds
     * nothing.
     */
    private static double parse(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (Exception e) {
            return 0f;
        }
    }

    private void showPrice() {
        // Recomputed from mDatas on each call, so it stays in step with ticks and with rows
        // dropped by a refresh.
        tvPrice.setText(String.format(getString(R.string.wm_yuan_float), StringUtil.formatFee(selectedPrice())));
    }

    private void clickNext() {
        List<String> ids = new ArrayList<>();
        List<String> numbers = new ArrayList<>();
        List<String> charges = new ArrayList<>();
        // Charging breakdown totals, gathered only from ticked InvoiceEvcosInfo rows and sent only
        // for type 3.
        float service = 0f;
        float charging = 0f;
        for (Object item : mDatas) {
            if (item instanceof InvoiceEvcosInfo && ((InvoiceEvcosInfo) item).isSelect()) {
                InvoiceEvcosInfo info = (InvoiceEvcosInfo) item;
                ids.add(info.getOrderId());
                numbers.add(info.getOrderNo());
                charges.add(String.valueOf(info.getOrderValue()));
                service += info.getServiceValue();
                charging += info.getChargeValue();
            } else if (item instanceof InvoiceInfo && ((InvoiceInfo) item).isSelect()) {
                ids.add(((InvoiceInfo) item).getId());
                numbers.add(((InvoiceInfo) item).getCode());
            } else if (item instanceof InvoiceTravelInfo && ((InvoiceTravelInfo) item).isSelect()) {
                ids.add(((InvoiceTravelInfo) item).getId());
                numbers.add(((InvoiceTravelInfo) item).getCode());
            } else if (item instanceof NetcarOrderInfo && ((NetcarOrderInfo) item).isSelect()) {
                ids.add(((NetcarOrderInfo) item).getId());
                numbers.add(((NetcarOrderInfo) item).getCode());
            }
        }
        // With no row ticked, nothing is opened; only a toast is shown.
        if (ids.isEmpty()) {
            showToast(R.string.wm_invoice_select_order);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", mType);
        // The price is recomputed with the same rounding as the on-screen total, so ticks of 0.1
        // and 0.2 give 0.3 rather than 0.30000000000000004.
        bundle.putFloat("price", selectedPrice());
        // ids and numbers are built in the same loop, so their comma-separated entries line up by
        // position.
        bundle.putString("id", join(ids));
        bundle.putString("number", join(numbers));
        if (mType == 3) {
            bundle.putString("charge", join(charges));
            bundle.putString("serviceValue", String.valueOf(service));
            bundle.putString("chargingValue", String.valueOf(charging));
        }
        ARouter.getInstance().build("/getngo/InvoiceInfoActivity").with(bundle).navigation(this);
    }

    /**
     * Joins with commas and no trailing separator, so ["a","b"] gives "a,b".
     */
    private static String join(List<String> values) {
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            builder.append(builder.length() > 0 ? "," : "").append(value);
        }
        return builder.toString();
    }

    @Override
    public void onRefresh() {
        // Back to page 1, so setDatas clears the current rows when the response arrives.
        mPageNum = 1;
        httpGetData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before the request, so the query asks for the next page, and setDatas appends
        // it to mDatas.
        mPageNum++;
        httpGetData();
    }
}
