/*
 * Shows the wallet screen for the current user: balance, deposit status, charging
 * pre-authorization amount and card/coupon count, plus rows that open related screens. httpGetData
 * starts two independent requests. One fetches the card and coupon totals. The other refreshes the
 * stored user, after which the balance, deposit status and pre-auth row are redrawn from
 * getCurrentUser(). EventBus events either repeat the full load or only redraw from the stored
 * user. Clicks route each row through ARouter, and the deposit row is gated on network, review
 * status and deposit status.
 */
package com.selrelor.dayango.ui.activity;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.CouponCardInfo;
import com.selrelor.dayango.pojo.HttpUserInfo;
import com.selrelor.dayango.pojo.event.UpdateAccountEvent;
import com.selrelor.dayango.pojo.event.UpdateUserInfoUIEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.CommonAdView;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @describle 我的 -> 钱包
 */
@Route(path = "/getngo/AccountActivity")
public class AccountActivity extends BaseNewActivity implements View.OnClickListener {

	/**
	 * Switches between loading, content and error views; only the user-info request moves it to
	 * content or error.
	 */
	private LoadingLayout loadingLayout;
	private LinearLayout llChargePreAuth;
	private TextView tvPreAuthAmount;
	private TextView tvBalance;
	private TextView tvBalanceStatus;

	private TextView tvCouponCount;
	/**
	 * Ad id handed to CommonAdView in initView.
	 */
	private String mNotificationAdId = "2";

	/**
	 * Full refresh: shows the loading view, then reruns both requests.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateAccountEvent(UpdateAccountEvent event) {
		loadingLayout.showLoading();
		httpGetData();
	}

	/**
	 * Redraws deposit status and the pre-auth row from the user already stored, with no network
	 * call.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateDepositEvent(UpdateUserInfoUIEvent event) {
		initDepositStatus();
		initChargePreAuth();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same page id as in onPause, so entry and exit events pair up.
		WMAnalyticsUtils.onPageInEvent("3014");
	}

	@Override
	protected void onPause() {
		super.onPause();
		WMAnalyticsUtils.onPageOutEvent("3014");
	}

	@Override
	protected int setContentViewId() {
		return R.layout.activity_account;
	}

	@Override
	protected void initVariable() {
		checkArg(getCurrentUser());
	}

	@Override
	protected void initTitle() {
		WMTitleBar titleBar = new WMTitleBar(this);
		titleBar.init(R.drawable.common_selector_icon_back_pressed, R.drawable.common_selector_icon_service_phone_pressed);
		titleBar.setTitle(getString(R.string.wm_wallet));
		titleBar.setOnClickRightListener(this);
		titleBar.setOnClickLeftListener(this);
	}

	@Override
	protected void initView() {
		loadingLayout = findViewById(R.id.loading);
		// Retry shows the progress dialog and reloads; the user-info callbacks close it on success
		// or error.
		loadingLayout.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog();
				httpGetData();
			}
		});

		CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);

		llChargePreAuth = findViewById(R.id.ll_charge_pre_auth);
		findViewById(R.id.rl_charge_pre_auth).setOnClickListener(this);
		tvPreAuthAmount = findViewById(R.id.tv_pre_auth_amount);
		tvBalance = findViewById(R.id.tv_balance);
		tvBalanceStatus = findViewById(R.id.tv_deposit_status);
		tvCouponCount = findViewById(R.id.tv_coupon_count);

		findViewById(R.id.rl_coupon).setOnClickListener(this);
		findViewById(R.id.rl_deduction).setOnClickListener(this);
		findViewById(R.id.rl_deposit).setOnClickListener(this);
		findViewById(R.id.rl_coupon_exchange).setOnClickListener(this);

		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	//押金状态
	private void initDepositStatus() {
		// Any status code not listed below leaves the text empty and keeps the color from the
		// previous call, e.g. "7" shows a blank label.
		String tvDepositStatusStr = "";
		switch (getCurrentUser().getDepositStatus()) {
			case "-1":
			case "5":
			case "11":
			case "4":
				tvDepositStatusStr = "未缴纳";
				tvBalanceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_ff384a));
				break;
			case "0":
			case "1":
			case "2":
				tvDepositStatusStr = "已缴纳";
				tvBalanceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_616161));
				break;
			case "3":
				tvDepositStatusStr = "退款中";
				tvBalanceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_616161));
				break;
			case "6":
				tvDepositStatusStr = "退款审核中";
				tvBalanceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_616161));
				break;
			case "10":
				tvDepositStatusStr = "已免押";
				tvBalanceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_32D671));
				break;
		}
		tvBalanceStatus.setText(tvDepositStatusStr);
	}

	public void initChargePreAuth() {
		// Row is visible only when chargeDepositStatus is 10; the amount is shown with two
		// decimals, e.g. 50 becomes "50.00元".
		if (getCurrentUser().chargeDepositStatus == 10) {
			tvPreAuthAmount.setText(String.format("%.2f元", getCurrentUser().chargeDepositAmount));
			llChargePreAuth.setVisibility(View.VISIBLE);
		} else {
			llChargePreAuth.setVisibility(View.GONE);
		}
	}

	@Override
	protected void httpGetData() {
		// The two requests run independently, so the coupon count may arrive before or after the
		// user info.
		httpGetCouponCount();
		httpGetUserInfo();

	}

	private void httpGetUserInfo() {
		// Works on the io scheduler and delivers on the main thread so the callbacks can touch
		// views; the subscription is registered through addSubscription.
		Subscription subscribe = Api.getInstance()
				.getUserAccount(getCurrentUser().getPhone())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<com.selrelor.dayango.api.result.Result<HttpUserInfo>>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						// Any failure is shown as the no-network message, whatever its cause.
						loadingLayout.setErrorText(getString(R.string.http_no_net));
						loadingLayout.showError();
						closeDialog();
					}

					@Override
					public void onNext(Result<HttpUserInfo> result) {
						closeDialog();

						// Content is shown only when status is "10000" and data is non-null;
						// otherwise the server message becomes the error text.
						if ("10000".equals(result.status)) {
							if (result.data != null) {
								// The stored user is updated first, so the getCurrentUser() reads
								// that follow see the fresh balance and deposit values.
								DataUtil.updateCurrentUser(result.data);
								tvBalance.setText(getCurrentUser().getTotalAmount());
								initDepositStatus();
								initChargePreAuth();
								loadingLayout.showContent();
							} else {
								loadingLayout.setErrorText(result.msg);
								loadingLayout.showError();
							}
						} else {
							loadingLayout.setErrorText(result.msg);
							loadingLayout.showError();
						}

					}
				});

		addSubscription(subscribe);

	}

	/**
	 * 获取优惠券数量
	 */
	private void httpGetCouponCount() {
		// The progress dialog is shown as soon as the request is subscribed.
		addSubscribe(Api.getInstance2().myCardAndCoupons("-1", "all", 2)
				.compose(RxUtil.rxSchedulerHelper())
				.compose(RxUtil.handleResult())
				.doOnSubscribe(subscription -> showDialog())
				.subscribeWith(new CommonSubscriber<CouponCardInfo>(this) {

					@Override
					public void onNext(CouponCardInfo couponCardInfo) {
						// With numeric totals, left-to-right evaluation sums them before appending
						// the unit, e.g. 3 cards and 2 coupons give "5张".
						tvCouponCount.setText(couponCardInfo.getCardTotal() + couponCardInfo.getCouponTotal() + "张");
					}

					@Override
					public void onError(Throwable e) {
						// Leaves error handling entirely to CommonSubscriber.
						super.onError(e);
					}
				}));

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_title_left:
				//返回
				WMAnalyticsUtils.onEvent("3014001");
				finish();
				break;
			case R.id.iv_title_right:
				//客服
				WMAnalyticsUtils.onEvent("3014002");
				showContactPhoneDialog("");
				break;
			case R.id.rl_charge_pre_auth:
				clickChargePreAuth();
				break;
			case R.id.rl_coupon:
				WMAnalyticsUtils.onEvent("3014006");
				ARouter.getInstance().build("/getngo/MyCouponActivity").navigation();
				//优惠券
				break;
			case R.id.rl_coupon_exchange:
				ARouter.getInstance().build("/getngo/CouponExchangeActivity").navigation();
				WMAnalyticsUtils.onEvent("3014007");
				//优惠券兑换
				break;
			case R.id.rl_deduction:
				//扣费记录
				WMAnalyticsUtils.onEvent("3014004");
				arouterGo("/getngo/AccountBillActivity");
				break;
			case R.id.rl_deposit:
				// 点击押金,先判断网络
				if (!AppUtils.isNetworkConnectedHasToast(mContext)) {
					return;
				}

				if (!"1".equals(getCurrentUser().getStatus())) {
					ToastUtil.showToast("请先审核信息通过后再缴押金");
					return;
				}

				// Statuses 3 and 6 open the status page, and 1 and 2 show the frozen-account tip.
				// initDepositStatus labels 1 and 2 as paid, so a paid-but-frozen account is
				// blocked here. All other codes fall through to the payment page.
				if ("3".equals(getCurrentUser().getDepositStatus()) || "6".equals(getCurrentUser().getDepositStatus())) {
					//退款中、退款审核中状态跳转到押金状态页
					arouterGo("/getngo/AccountDepositStatusActivity");
				} else if ("1".equals(getCurrentUser().getDepositStatus()) || "2".equals(getCurrentUser().getDepositStatus())) {
					//提示账号已冻结
					showDialogTips("当前账号已冻结,暂停使用");
				} else {
					//其他状态跳转缴纳押金
					Map<String, String> map = new HashMap<>();
					// The analytics flag is "02" for statuses -1 and 5 and "01" for every other
					// status reaching this branch, such as 0, 4, 10 or 11.
					map.put("Deposit status", "-1".equals(getCurrentUser().getDepositStatus()) || "5".equals(getCurrentUser().getDepositStatus()) ? "02" : "01");
					WMAnalyticsUtils.onEvent("03014005", map);
					arouterGo("/getngo/AccountDepositActivity");
				}
				break;
		}
	}

	private void clickChargePreAuth() {
		// Passes the stored pre-auth amount and expiration to the detail screen; both values come
		// from the last user refresh.
		ARouter.getInstance()
				.build("/evcos/PreAuthAmountDetailActivity")
				.withFloat("preAuthAmount", getCurrentUser().chargeDepositAmount)
				.withString("preAuthExpiration", getCurrentUser().chargeDepositExpiration)
				.navigation();
	}

}
