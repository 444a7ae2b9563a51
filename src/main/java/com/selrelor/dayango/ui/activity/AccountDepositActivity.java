/*
 * Shows the user's deposit and lets them pay it, ask for a refund, or use Alipay authorisation
 * instead. httpGetDeposit fetches the configured amount, then initData picks a layout from the
 * cached user's deposit status. Paying goes through goPayDeposit, which needs a selected method,
 * then httpCheckUserState, which reloads the user and checks identity status before calling the
 * inherited goPay. After a successful payment or Alipay authorisation, httpGetUserAccount reloads
 * the user, rebuilds the layout and posts update events. currentPayPos, inherited from the base
 * class, is state shared by clickPay, goPayDeposit and httpCheckUserState.
 */
package com.selrelor.dayango.ui.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.exception.ApiException;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.pojo.DepositInfo;
import com.selrelor.dayango.pojo.HttpUserInfo;
import com.selrelor.dayango.pojo.event.UpdateAccountEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;
import com.selrelor.dayango.ui.view.CommonAdView;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.KeyBoardUtils;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialogUtil;
import com.view.dialog.WMCommonPopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/getngo/AccountDepositActivity")
public class AccountDepositActivity extends BaseNewPayActivity implements View.OnClickListener, BaseNewPayActivity.AlipayAuthCallback {


	private TextView tvDeposit;
	private TextView tvHint;
	private TextView tvRule;
	private TextView tvPay;
	private RelativeLayout rlWechat;
	private RelativeLayout rlAlipay;
	private ImageView ivWechat;
	private ImageView ivAlipay;
	/**
	 * Indexed by payment position: slot 0 is null so that positions 1 and 2 map directly to the
	 * WeChat and Alipay radio icons.
	 */
	private ImageView[] mImgs;
	private String mDepositAmount;
	private String mNotificationAdId = "5";
	private TextView mBtnAlipayAuth;
	private LinearLayout mLlAuthDialog;
	private TextView mTvGoAlipayAuth;
	private ImageView mIvCloseDialog;
	private View mLlCloseDialog;
	private RelativeLayout mRlPayDeposit;
	private LinearLayout mLlAlipayAuthSuccess;

	/**
	 * Runs on the main thread for any String posted on EventBus. It sets the cached user's deposit
	 * status to "6" before posting UpdateAccountEvent, then opens the deposit status screen and
	 * closes this one.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateAccountEvent(String string) {
		getCurrentUser().setDepositStatus("6");
		EventBus.getDefault().post(new UpdateAccountEvent());
		arouterGo("/getngo/AccountDepositStatusActivity");
		finish();
	}

	@Override
	protected void initVariable() {
	}

	@Override
	protected int setContentViewId() {
		return R.layout.activity_account_deposit;
	}

	@Override
	protected void initTitle() {
		WMTitleBar titleBar = new WMTitleBar(this);
		titleBar.init(R.drawable.common_selector_icon_back_pressed,
				R.drawable.common_selector_icon_service_phone_pressed);
		titleBar.setTitle(getString(R.string.wm_deposit));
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

		// Registers this activity as the receiver of the Alipay authorisation result, delivered to
		// onAuthSuccess or onAuthFail.
		setAliAuthCallback(this);

		CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);

		tvDeposit = findViewById(R.id.tv_deposit);
		tvHint = findViewById(R.id.tv_hint);
		tvRule = findViewById(R.id.tv_deposit_rule);
		rlWechat = findViewById(R.id.rl_wechat);
		rlAlipay = findViewById(R.id.rl_alipay);
		ivWechat = findViewById(R.id.iv_wechat_circle);
		ivAlipay = findViewById(R.id.iv_alipay_circle);
		mBtnAlipayAuth = findViewById(R.id.btn_alipay_auth);
		mLlAuthDialog = findViewById(R.id.ll_auth_dialog);
		mLlCloseDialog = findViewById(R.id.ll_close_dialog);
		mIvCloseDialog = findViewById(R.id.iv_close_dialog);
		mTvGoAlipayAuth = findViewById(R.id.tv_go_alipay_auth);
		mRlPayDeposit = findViewById(R.id.rl_pay_deposit);
		mLlAlipayAuthSuccess = findViewById(R.id.ll_alipay_auth_success);

		// Must be built after the two icons are looked up, because clickPay reads these
		// references.
		mImgs = new ImageView[]{null, ivWechat, ivAlipay};

		tvPay = findViewById(R.id.btn_pay);
		tvRule.setOnClickListener(this);
		rlWechat.setOnClickListener(this);
		rlAlipay.setOnClickListener(this);
		mBtnAlipayAuth.setOnClickListener(this);
		mLlCloseDialog.setOnClickListener(this);
		mIvCloseDialog.setOnClickListener(this);
		mTvGoAlipayAuth.setOnClickListener(this);
		findViewById(R.id.tv_rule).setOnClickListener(this);

		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	protected void httpGetData() {
		httpGetDeposit();
	}

	/**
	 * Reads mDepositAmount, so it is only called once httpGetDeposit has stored the amount, and
	 * again after httpGetUserAccount refreshes the user. Each call sets tvPay's listener again, so
	 * the button always follows the latest status.
	 */
	private void initData() {
		// 按押金状态切换页面显示
		if ("4".equals(getCurrentUser().getDepositStatus())) {
			mRlPayDeposit.setVisibility(View.VISIBLE);
			tvDeposit.setText(mDepositAmount);
			tvHint.setText("已退押金");

			rlWechat.setVisibility(View.VISIBLE);
			rlAlipay.setVisibility(View.VISIBLE);

			tvPay.setText("缴押金");
			tvPay.setOnClickListener(view -> goPayDeposit());
			clickPay(1);
		} else if ("0".equals(getCurrentUser().getDepositStatus())) {
			mLlAuthDialog.setVisibility(View.GONE);
			mRlPayDeposit.setVisibility(View.VISIBLE);
			mLlAlipayAuthSuccess.setVisibility(View.GONE);
			// This branch shows the amount stored on the user record, not the configured
			// mDepositAmount.
			tvDeposit.setText(DataUtil.getCurrentUser().getDepositAmount());
			tvHint.setText("已缴纳押金（可全额退款）");

			rlWechat.setVisibility(View.GONE);
			rlAlipay.setVisibility(View.GONE);
			mBtnAlipayAuth.setVisibility(View.GONE);
			tvRule.setVisibility(View.VISIBLE);

			tvPay.setText("退押金");
			tvPay.setOnClickListener(view -> {
				WMAnalyticsUtils.onEvent(AccountDepositActivity.this, "100036");
				arouterGo("/getngo/AccountReturnDepositActivity");
			});
		} else if ("10".equals(getCurrentUser().getDepositStatus())) {
			// Status "10" hides the pay area and the auth dialog, and shows only the
			// Alipay-authorised layout.
			mLlAuthDialog.setVisibility(View.GONE);
			mRlPayDeposit.setVisibility(View.GONE);
			mRlPayDeposit.setVisibility(View.GONE);
			mLlAlipayAuthSuccess.setVisibility(View.VISIBLE);
			tvRule.setVisibility(View.GONE);
		} else {
			mRlPayDeposit.setVisibility(View.VISIBLE);
			tvDeposit.setText(mDepositAmount);
			tvHint.setText("缴纳押金后即可用车");

			rlWechat.setVisibility(View.VISIBLE);
			rlAlipay.setVisibility(View.VISIBLE);
			tvRule.setVisibility(View.GONE);
			tvPay.setText("缴押金");
			tvPay.setOnClickListener(view -> goPayDeposit());
			clickPay(1);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_alipay_auth:
				mLlAuthDialog.setVisibility(View.VISIBLE);
				break;
			case R.id.rl_wechat:
				clickPay(1);
				break;
			case R.id.rl_alipay:
				clickPay(2);
				break;
			case R.id.tv_deposit_rule:
				WMCommonPopupWindow popupWindow = WMCommonDialogUtil.showPopupWindow(this, initRuleView(), "押金说明");
				popupWindow.show();
				break;
			case R.id.ll_close_dialog:
			case R.id.iv_close_dialog:
				mLlAuthDialog.setVisibility(View.GONE);
				break;
			case R.id.tv_go_alipay_auth:
				mLlAuthDialog.setVisibility(View.GONE);
				// If the Alipay package is reported installed, requests the freeze string with
				// "1"; the outcome arrives through the callback registered in initView. Otherwise
				// a dialog asks the user to install Alipay, and its button does nothing more.
				if (AppUtils.isAppAvilible(this, "com.eg.android.AlipayGphone")) {
					getAlipayFreezeStr("1");
				} else {
					CommonDialogUtil.showNoTitleDialog2(this, "请下载支付宝再完成交易支付", "确定",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							});
				}
				break;
			case R.id.tv_rule:
				PageJumpUtil.goWebUrl(this, "押金协议", H5Config.H5_DEPOSIT_RULE_URL, "depositRule", true);
				break;
		}
	}

	private View initRuleView() {
		View view = LayoutInflater.from(this).inflate(R.layout.common_view_use_rule, null);
		// If the config has no rule text, the inflated layout's own text is shown.
		if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getEvcosRule())) {
			((TextView) view.findViewById(R.id.tv_content)).setText(DataUtil.getConfigInfo().getEvcosRule());
		}
		return view;
	}

	private void goPayDeposit() {
		// Stops here when no payment method is selected; in practice initData preselects position
		// 1 in every branch that offers payment.
		if (currentPayPos == -1) {
			showToast("请选择支付方式");
			return;
		}
		httpCheckUserState();
	}

	/**
	 * Returns false and shows a prompt for identity statuses "-1", "0" and "2"; any other status
	 * passes. title is placed into the message, e.g. "缴纳押金" produces "缴纳押金前，请先完成身份认证". For "-1"
	 * the dialog leads to the identity verification screen, and for "2" to the auth status screen
	 * with page "fail".
	 */
	private boolean isDrivingVerify(String title) {
		// 身份认证状态：-1 未认证，0 审核中，2 认证失败
		if ("-1".equals(getCurrentUser().getStatus())) {
			CommonDialogUtil.showNoTitleDialog(AccountDepositActivity.this, String.format("%s前，请先完成身份认证", title), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					arouterGo("/getngo/AccountAuthMegliveActivity");
				}
			}, null);
			return false;
		}
		if ("0".equals(getCurrentUser().getStatus())) {
			showDialogTips(String.format("%s前，请先完成身份认证.(审核中)", title));
			return false;
		}
		if ("2".equals(getCurrentUser().getStatus())) {
			CommonDialogUtil.showNoTitleDialog(AccountDepositActivity.this, String.format("%s前，请先完成身份认证", title), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ARouter.getInstance().build("/getngo/AccountAuthStatusActivity").withString("page", "fail").navigation();
				}
			}, null);
			return false;
		}
		return true;
	}

	/**
	 * Fetches the user again instead of trusting the cache, so the identity check runs on fresh
	 * data. The result is written back through DataUtil.updateCurrentUser before isDrivingVerify
	 * reads it.
	 */
	private void httpCheckUserState() {
		showDialog();
		Subscription subscription = Api.getInstance().getUserAccount(getCurrentUser().getPhone())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Result<HttpUserInfo>>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						closeDialog();
						LogUtil.e("onError22 --> " + e.toString());
						showToast(R.string.http_no_net_tip);
					}

					@Override
					public void onNext(Result<HttpUserInfo> result) {
						closeDialog();
						if ("10000".equals(result.status)) {
							if (result.data != null) {
								DataUtil.updateCurrentUser(result.data);
								if (!isDrivingVerify("缴纳押金")) {
									return;
								}
								// Both valid positions send the same goPay arguments; any other
								// position is logged and shown as a data error.
								if (currentPayPos == 1) {
									goPay("22", "");
								} else if (currentPayPos == 2) {
									goPay("22", "");
								} else {
									LogUtil.e("错误支付类型 ——->");
									showToast(R.string.server_date_error);
								}
							} else {
								showToast(result.msg);
							}
						} else {
							showToast(result.msg);
						}
					}
				});
		addSubscription(subscription);
	}

	private void httpGetDeposit() {
		showDialog();
		// Uses the second API client. handleResult unwraps the response, so onNext receives
		// DepositInfo directly and server errors reach onError as ApiException.
		addSubscribe(Api.getInstance2().getDeposit("0", Constants.AUTH_CITY_CODE)
				.compose(RxUtil.rxSchedulerHelper())
				.compose(RxUtil.handleResult())
				.subscribeWith(new CommonSubscriber<DepositInfo>(this) {
					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						LogUtil.e("获取押金设置失败 onError -->");
						// Only ApiException carries a server message for the toast; other errors
						// get nothing beyond the superclass handling.
						if (throwable instanceof ApiException) {
							showToast(((ApiException) throwable).getMsg());
						}
					}

					@Override
					public void onNext(DepositInfo data) {
						closeDialog();
						// Stored as a String because it is only ever shown in tvDeposit.
						mDepositAmount = String.valueOf(data.getAmount());
						initData();
					}
				})
		);
	}

	/**
	 * Shared by the payment-success and auth-success paths. It replaces the cached user, redraws
	 * the page for the new deposit status, and tells other screens to refresh through
	 * UpdateAccountEvent and UpdateOrderTipEvent("12").
	 */
	private void httpGetUserAccount() {
		Subscription subscription = Api.getInstance().getUserAccount(getCurrentUser().getPhone())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Result<HttpUserInfo>>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						closeDialog();
						showToast(R.string.http_no_net_tip);
					}

					@Override
					public void onNext(Result<HttpUserInfo> result) {
						closeDialog();
						if ("10000".equals(result.status)) {
							if (result.data != null) {
								DataUtil.updateCurrentUser(result.data);
								initData();
								EventBus.getDefault().post(new UpdateAccountEvent());
								EventBus.getDefault().post(new UpdateOrderTipEvent("12"));
							} else {
								showToast(result.msg);
							}
						} else {
							showToast(result.msg);
						}
					}
				});
		addSubscription(subscription);
	}

	/**
	 * Selecting the current position again is a no-op. Example: with currentPayPos 1 and pos 2,
	 * the field becomes 2, ivWechat (index 1) gets the unselected icon, ivAlipay (index 2) gets
	 * the selected icon, and the null slot 0 is skipped.
	 */
	private void clickPay(int pos) {
		if (pos == currentPayPos) {
			return;
		}
		currentPayPos = pos;
		for (int i = 0; i < mImgs.length; i++) {
			if (i == pos && mImgs[i] != null) {
				mImgs[i].setImageResource(R.drawable.common_icon_pay_p);
			} else if (mImgs[i] != null) {
				mImgs[i].setImageResource(R.drawable.common_icon_pay_n);
			}
		}
	}

	/**
	 * 支付成功
	 */
	@Override
	protected void payResultSuccess(String msg) {
		// The server is asked for the new account state rather than updating the deposit status
		// locally.
		httpGetUserAccount();
	}

	/**
	 * 支付失败
	 */
	@Override
	protected void payResultFail(int errorCode, String errorMsg) {
		// Hides the keyboard before showing errorMsg as a toast.
		KeyBoardUtils.hideKeyBoard(AccountDepositActivity.this);
		showToast(errorMsg);
	}

	@Override
	public void onAuthSuccess(String message) {
		httpGetUserAccount();
	}

	@Override
	public void onAuthFail(int errorCode, String errorMsg) {
		// Only dismisses the progress dialog; the page keeps its current layout.
		closeDialog();
	}


}
