/*
 * Shows the current user's account bill entries in a list that supports pull-to-refresh and
 * load-more. Each request sends the user's phone and mPageNum to accountDetail. onRefresh resets
 * the page to 1 and onLoadMoreRequested increments it before fetching. Results either replace or
 * extend mDatas, which the adapter shares, while loadingLayout switches between loading, content,
 * empty and error states. The response callbacks use rvList and loadingLayout, so initView must
 * have run before any httpGetData result arrives.
 */
package com.selrelor.dayango.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.AccountBillInfo;
import com.selrelor.dayango.ui.adapter.AccountBillAdapter;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.CommonAdView;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.RxUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/getngo/AccountBillActivity")
public class AccountBillActivity extends BaseNewActivity
		implements SwipeRefreshLayout.OnRefreshListener,
		BaseQuickAdapter.RequestLoadMoreListener {


	private WMRefreshView rvList;
	private AccountBillAdapter mAdapter;
	private String mNotificationAdId = "4";
	/**
	 * The adapter is built on this same list instance, so setDatas changes it in place and only
	 * needs notifyDataSetChanged to redraw.
	 */
	private List<AccountBillInfo.MsgBean> mDatas = new ArrayList<>();
	/**
	 * Page number sent with each request; 1 marks a fresh load whose rows replace the current
	 * list.
	 */
	private int mPageNum = 1;
	private LoadingLayout loadingLayout;

	@Override
	protected int setContentViewId() {
		return R.layout.activity_account_bill;
	}

	@Override
	protected void initVariable() {
		checkArg(getCurrentUser());
	}

	@Override
	protected void initTitle() {
		WMTitleBar titleBar = new WMTitleBar(this);
		titleBar.init(R.drawable.common_selector_icon_back_pressed,
				R.drawable.common_selector_icon_service_phone_pressed);
		titleBar.setTitle(getString(R.string.wm_account_detail));
		titleBar.setOnClickLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleBar.setOnClickRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showContactPhoneDialog("");
			}
		});
	}

	@Override
	protected void initView() {

		CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);

		rvList = findViewById(R.id.rv_list);
		mAdapter = new AccountBillAdapter(mDatas);
		rvList.setAdapter(mAdapter);
		rvList.setOnRefreshListener(this);
		rvList.setOnLoadListener(this);
		loadingLayout = findViewById(R.id.loading);
		// Retry from the error view shows the spinner and re-requests the current mPageNum, not
		// necessarily page 1.
		loadingLayout.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingLayout.showLoading();
				httpGetData();
			}
		});

		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	protected void httpGetData() {
		addSubscribe(Api.getInstance().accountDetail(getCurrentUser().getPhone(), String.valueOf(mPageNum))
				.compose(RxUtil.<Result<AccountBillInfo>>rxSchedulerHelper())
				.subscribeWith(new CommonSubscriber<Result<AccountBillInfo>>(this) {
					@Override
					public void onError(Throwable throwable) {
						loadingLayout.setErrorText(getString(R.string.http_no_net));
						loadingLayout.showError();
					}

					@Override
					public void onNext(Result<AccountBillInfo> result) {
						closeDialog();
						// Only status "10000" counts as success; any other status, or a success
						// with null data, puts result.msg into the error view.
						if ("10000".equals(result.status)) {
							if (result.data != null) {
								if (!AppUtils.listIsEmpty(result.data.getMsgX())) {
									setDatas(result.data.getMsgX());
								} else {
									// An empty page after the first means there is no more data:
									// the existing rows stay and the list footer switches to
									// load-end. An empty page 1 instead shows the empty-page
									// image.
									if (AppUtils.listIsEmpty(result.data.getMsgX()) && mPageNum != 1) {
										rvList.refreshComplete();
										rvList.loadEnd();
										return;
									}
									loadingLayout.setEmptyImage(R.drawable.icon_empty_page_no_date);
									loadingLayout.showEmpty();
								}
							} else {
								loadingLayout.setErrorText(result.msg);
								loadingLayout.showError();
							}
						} else {
							loadingLayout.setErrorText(result.msg);
							loadingLayout.showError();
						}
					}
				})
		);
	}

	private void setDatas(List<AccountBillInfo.MsgBean> datas) {
		// Example: after a refresh mPageNum is 1, so old rows are cleared first; after two
		// load-mores mPageNum is 3 and the new rows are appended after those of pages 1 and 2.
		if (mPageNum == 1) {
			mDatas.clear();
		}
		mDatas.addAll(datas);
		mAdapter.notifyDataSetChanged();
		rvList.refreshComplete();
		loadingLayout.showContent();
	}

	@Override
	public void onRefresh() {
		mPageNum = 1;
		httpGetData();
	}

	@Override
	public void onLoadMoreRequested() {
		mPageNum++;
		httpGetData();
	}
}
