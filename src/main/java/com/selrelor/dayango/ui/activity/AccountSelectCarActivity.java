/*
 * Two-level car picker. The first request loads the brands, marks the first brand and fetches its
 * models, and each brand tap reloads the model list. Choosing a model stores its name in mCarModel
 * and enables the confirm button. Confirm posts a SelectCarModelEvent with that name and closes
 * the screen. Both lists share a single item click handler, which tells them apart by the view id
 * each adapter was given.
 */
package com.selrelor.dayango.ui.activity;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.AccountCarInfo;
import com.selrelor.dayango.pojo.event.SelectCarModelEvent;
import com.selrelor.dayango.ui.adapter.AccountSelectCarBrandAdapter;
import com.selrelor.dayango.ui.adapter.AccountSelectCarModelAdapter;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/getngo/AccountSelectCarActivity")
public class AccountSelectCarActivity extends BaseNewActivity implements WMBaseAdapter.OnItemClickListener {
    private WMRefreshView rvBrand;
    private WMRefreshView rvModel;
    private List<AccountCarInfo> mBrandDatas = new ArrayList();
    private List<AccountCarInfo> mModelDatas = new ArrayList();
    private AccountSelectCarBrandAdapter mSelectCarBrandAdapter;
    private AccountSelectCarModelAdapter mSelectCarModelAdapter;
    /**
     * Name of the chosen model; it is reset to "" when the brand changes and is only posted once
     * confirm is enabled.
     */
    private String mCarModel;
    /**
     * Kept as a field so onItemClick can switch the confirm button on and off.
     */
    private WMTitleBar titleBar;


    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_select_car;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        // Both title bar slots use text: cancel closes the screen, and confirm posts the chosen
        // model name.
        titleBar = new WMTitleBar(this);
        titleBar.init(null,null);
        titleBar.setTitle(getString(R.string.wm_car_brand));
        titleBar.setLeftText(getString(R.string.wm_cancel),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightText(getString(R.string.wm_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SelectCarModelEvent(mCarModel));
                finish();
            }
        });
        // Confirm starts disabled and stays so until a model row is tapped.
        titleBar.setRightTextEnabled(false);

    }

    @Override
    protected void initView() {
        rvBrand = findViewById(R.id.rv_brand);
        rvModel = findViewById(R.id.rv_model);
        mSelectCarBrandAdapter = new AccountSelectCarBrandAdapter(mBrandDatas);
        mSelectCarModelAdapter = new AccountSelectCarModelAdapter(mModelDatas);
        // These ids come back as viewId in onItemClick, which is how a brand tap is told apart
        // from a model tap.
        mSelectCarBrandAdapter.setRecyclerView(R.id.rv_brand);
        mSelectCarModelAdapter.setRecyclerView(R.id.rv_model);
        rvBrand.setAdapter(mSelectCarBrandAdapter);
        rvModel.setAdapter(mSelectCarModelAdapter);
        // Clearing refresh and load listeners on both lists leaves them as plain lists.
        rvBrand.setOnRefreshListener(null);
        rvBrand.setOnLoadListener(null);
        rvBrand.setOnItemClickListener(this);
        rvModel.setOnRefreshListener(null);
        rvModel.setOnLoadListener(null);
        rvModel.setOnItemClickListener(this);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        httpGetCarInfo();
    }

    private void httpGetCarInfo() {
        // An empty id asks for the brand list. When it is not empty, the first brand is marked and
        // its models are fetched right away. The brands are then appended to mBrandDatas.
        addSubscribe(Api.getInstance2().getCarModelList("")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.<List<AccountCarInfo>>handleResult())
                .subscribeWith(new CommonSubscriber<List<AccountCarInfo>>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        // Errors are only printed, and the list stays as it was.
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(List<AccountCarInfo> datas) {
                        if (!AppUtils.listIsEmpty(datas)) {
                            datas.get(0).setSelect(true);
                            httpGetCarModelInfo(datas.get(0).getId());
                        }
                        mBrandDatas.addAll(datas);
                        mSelectCarBrandAdapter.notifyDataSetChanged();
                    }
                }));
    }

    /**
     * @param id 车品牌id
     */
    private void httpGetCarModelInfo(String id) {
        // Fetches the models for the given brand id and replaces the model list with the result.
        addSubscribe(Api.getInstance2().getCarModelList(id)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.<List<AccountCarInfo>>handleResult())
                .subscribeWith(new CommonSubscriber<List<AccountCarInfo>>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(List<AccountCarInfo> datas) {
                        mModelDatas.clear();
                        mModelDatas.addAll(datas);
                        mSelectCarModelAdapter.notifyDataSetChanged();
                    }
                }));
    }

    @Override
    public void onItemClick(int viewId, View view, int position) {
        // A brand tap moves the mark to that brand, empties the model list at once, requests the
        // new brand's models, clears mCarModel and disables confirm. A model tap moves the model
        // mark, stores its name and enables confirm.
        if (viewId == R.id.rv_brand) {
            resetBrandData();
            mBrandDatas.get(position).setSelect(true);
            mSelectCarBrandAdapter.notifyDataSetChanged();
            mModelDatas.clear();
            mSelectCarModelAdapter.notifyDataSetChanged();
            httpGetCarModelInfo(mBrandDatas.get(position).getId());
            mCarModel = "";
            titleBar.setRightTextEnabled(false);
        } else {
            resetModelData();
            mModelDatas.get(position).setSelect(true);
            mCarModel = mModelDatas.get(position).getName();
            titleBar.setRightTextEnabled(true);
            mSelectCarModelAdapter.notifyDataSetChanged();
        }
    }

    private void resetBrandData() {
        for (AccountCarInfo info : mBrandDatas) {
            info.setSelect(false);
        }
    }

    private void resetModelData() {
        for (AccountCarInfo info : mModelDatas) {
            info.setSelect(false);
        }
    }
}
