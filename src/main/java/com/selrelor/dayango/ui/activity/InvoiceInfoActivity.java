/*
 * Lets the user apply for an invoice on orders whose type, amount, ids, numbers and charge arrive
 * as route extras, choosing electronic or paper delivery and a company or personal title. On load
 * it fetches the invoice limit, the postage and then the account balance for that postage, and the
 * user's saved invoice details, and parses the city data for the area picker on a worker thread.
 * The selected state of the option TextViews is the form's state, and three check methods turn it
 * into the commit button's highlight after each toggle or text change. Commit validates, confirms
 * and sends the application. A paper invoice then goes on to postage payment, whose result
 * callbacks lead to the success screen. A soft-keyboard observer sizes a spacer view and scrolls
 * the form.
 */
package com.selrelor.dayango.ui.activity;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.AccountAmountInfo;
import com.selrelor.dayango.pojo.InvoiceInfo;
import com.selrelor.dayango.pojo.InvoiceTitle;
import com.selrelor.dayango.pojo.SelectCityInfo;
import com.selrelor.dayango.pojo.UserInvoiceInfo;
import com.selrelor.dayango.pojo.UserInvoiceResultInfo;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;
import com.selrelor.dayango.ui.view.InvoiceTitlePopupWindow;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.XEditText;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.KeyBoardUtils;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.evcos.util.StringUtil;
import com.view.dialog.CommonDialogUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 开发票页面
 */
@Route(path = "/getngo/InvoiceInfoActivity")
public class InvoiceInfoActivity extends BaseNewPayActivity implements View.OnClickListener,
        XEditText.OnXTextChangeListener,
        KeyBoardUtils.OnSoftKeyboardChangeListener {
    //切换抬头类型时暂存的公司/个人抬头
    private String mCompanyTitleStr;
    /**
     * Restored as the title when switching back to personal; if it is empty, the personal-title
     * string resource is shown instead.
     */
    private String mPersonTitleStr;

    private TextView tvEInvoice;//电子发票
    private TextView tvPaperInvoice;//纸质发票
    private TextView tvCompany;//公司
    private TextView tvPerson;//个人
    private TextView tvInvoicePrice;//发票金额
    private TextView tvNoInvoice;//不可开具发票
    private TextView tvArea;//所在地区
    private TextView tvExpressPrice;//快递的钱
    private TextView tvDutyParagraph;//纳税人识别号
    private TextView tvReceivingPerson;//收件人
    private TextView tvBalance;//账户余额
    private TextView tvWechat;//微信支付
    private TextView tvAlipay;//支付宝支付
    private TextView tvCommit;//提交
    private XEditText etInvoiceTitle;//发票抬头
    private XEditText etTaxNum;//纳税人识别码
    private XEditText etReceivingPerson;//收件人
    private XEditText etAddressDetail;//详细地址
    private XEditText etReceivingNum;//收件人电话
    private XEditText etEmail;//电子邮箱--纸质
    private XEditText etEEmail;//电子邮箱--电子
    private LinearLayout llTaxNum;//纳税人识别码布局
    private LinearLayout llPagerReceiving;//纸质发票--收件信息
    private LinearLayout llEReceiving;//电子发票--收件信息
    private LinearLayout llPay;//支付布局
    private RelativeLayout rlNoInvoice; //不可开票布局

    /**
     * Set by the toggles, the area picker and tapping any input field, not by typing alone;
     * onBackPressed asks for confirmation before leaving while it is true.
     */
    private boolean isChanged;//页面内容是否被修改

    /**
     * Sent to the server as a string; type 3 additionally makes the request carry the serviceValue
     * and chargingValue extras.
     */
    @Autowired(name = "type")
    int mType;//提交订单的类型
    /**
     * Only displayed as the invoice amount; it is not sent with the application.
     */
    @Autowired(name = "price")
    float mPriceSum = 0.0f;//价格
    /**
     * Passed through unchanged as the charge parameter of the application.
     */
    @Autowired(name = "charge")
    String mChargeValues;

    /**
     * Passed through unchanged as the order id parameter of the application.
     */
    @Autowired(name = "id")
    String mOrderIds;//  订单id

    /**
     * Passed through unchanged as the number parameter of the application.
     */
    @Autowired(name = "number")
    String mOrderNoes;//  number

    /**
     * Shown and used until the postage query replaces it. Only paper invoices send it; electronic
     * ones send 0.0.
     */
    private float mDefaultPostage = 10.0f;//快递费的钱
    /**
     * Set only when the queried limit is zero or less. It then makes checkInvoiceType depend on
     * the paper option alone and stops the saved details from preselecting electronic delivery.
     */
    private boolean isNoEInvoice;//不支持开电子发票

    /**
     * The three picker levels, kept parallel by index. They stay empty until initJsonData hands
     * over complete lists, and showPickerView does nothing while they are empty.
     */
    private ArrayList<SelectCityInfo> mOptions1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> mOptions2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> mOptions3Items = new ArrayList<>();


    /**
     * Created on the first non-empty search result and reused afterwards. It is dismissed when the
     * title is cleared, when the title loses focus and in onDestroy.
     */
    private InvoiceTitlePopupWindow mInvoiceTitlePop;
    /**
     * Replaced by every search response before the popup is shown or refreshed.
     */
    private List<InvoiceTitle.EnterprisesBean> mTitlesList = new ArrayList<>();//公司抬头
    /**
     * False only between picking a suggestion and the text change that this pick causes, so the
     * filled-in name does not start a new search.
     */
    private boolean isSearchTitles = true;


    private ScrollView mScrollView;

    /**
     * Zero while the keyboard is hidden. A positive value lets the title listeners scroll the
     * form.
     */
    private int mSoftKeyboardHeight;

    private View mRecView; //点击输入框的时候，键盘弹起存在空隙的间补缺view
    private LinearLayout.LayoutParams mRecLayoutParams;   //用来控制补缺view的高度

    /**
     * Kept so onDestroy can unregister the same listener that initKeyboard registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;


    @Override
    protected int setContentViewId() {
        return R.layout.activity_invoice_info;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        // The left button's click reaches onClick under iv_title_left, which goes through
        // onBackPressed and its unsaved-changes prompt.
        WMTitleBar mTitleBar = new WMTitleBar(this);
        mTitleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        mTitleBar.setTitle(getString(R.string.wm_invoice_info));
        mTitleBar.setOnClickLeftListener(this);
    }

    @Override
    protected void initView() {
        this.tvEInvoice = findViewById(R.id.tv_e_invoice);
        this.tvPaperInvoice = findViewById(R.id.tv_paper_invoice);
        this.tvCompany = findViewById(R.id.tv_company);
        this.tvPerson = findViewById(R.id.tv_personal);
        this.tvInvoicePrice = findViewById(R.id.tv_invoice_price);
        this.tvNoInvoice = findViewById(R.id.tv_no_invoice);
        this.tvArea = findViewById(R.id.tv_area);
        this.tvExpressPrice = findViewById(R.id.tv_express_price);
        this.tvDutyParagraph = findViewById(R.id.tv_tax_num);
        this.tvReceivingPerson = findViewById(R.id.tv_receiving_person);
        this.tvBalance = findViewById(R.id.tv_balance);
        this.tvWechat = findViewById(R.id.tv_wechat);
        this.tvAlipay = findViewById(R.id.tv_alipay);
        this.tvCommit = findViewById(R.id.tv_commit);
        this.etInvoiceTitle = findViewById(R.id.et_invoice_title);
        this.etTaxNum = findViewById(R.id.et_tax_num);
        this.etReceivingPerson = findViewById(R.id.et_receiving_person);
        this.etAddressDetail = findViewById(R.id.et_address_detail);
        this.etReceivingNum = findViewById(R.id.et_contact_num);
        this.etEmail = findViewById(R.id.et_email);
        this.etEEmail = findViewById(R.id.et_e_email);
        // Every input reports its text changes to this activity, whose afterTextChanged recomputes
        // the commit highlight. The click listeners registered below only mark the page as
        // changed.
        this.etInvoiceTitle.setOnXTextChangeListener(this);
        this.etTaxNum.setOnXTextChangeListener(this);
        this.etReceivingPerson.setOnXTextChangeListener(this);
        this.etAddressDetail.setOnXTextChangeListener(this);
        this.etReceivingNum.setOnXTextChangeListener(this);
        this.etEmail.setOnXTextChangeListener(this);
        this.etEEmail.setOnXTextChangeListener(this);
        this.etInvoiceTitle.setOnClickListener(this);
        this.etTaxNum.setOnClickListener(this);
        this.etReceivingPerson.setOnClickListener(this);
        this.etAddressDetail.setOnClickListener(this);
        this.etReceivingNum.setOnClickListener(this);
        this.etEmail.setOnClickListener(this);
        this.etEEmail.setOnClickListener(this);
        this.rlNoInvoice = findViewById(R.id.rl_no_invoice);
        this.llTaxNum = findViewById(R.id.ll_tax_num);
        this.llPagerReceiving = findViewById(R.id.ll_pager_receiving);
        this.llEReceiving = findViewById(R.id.ll_e_receiving);
        this.llPay = findViewById(R.id.ll_pay);
        this.tvEInvoice.setOnClickListener(this);
        this.tvPaperInvoice.setOnClickListener(this);
        this.tvNoInvoice.setOnClickListener(this);
        this.tvCompany.setOnClickListener(this);
        this.tvPerson.setOnClickListener(this);
        this.tvBalance.setOnClickListener(this);
        this.tvWechat.setOnClickListener(this);
        this.tvAlipay.setOnClickListener(this);
        this.tvCommit.setOnClickListener(this);
        this.tvArea.setOnClickListener(this);
        // Both labels are set to the measured width of a four-character sample in their own paint,
        // so that label columns of different lengths line up.
        this.tvDutyParagraph.setWidth((int) this.tvDutyParagraph.getPaint().measureText("四字长度"));
        this.tvReceivingPerson.setWidth((int) this.tvReceivingPerson.getPaint().measureText("四字长度"));
        // The page starts with electronic delivery and a company title selected, and the commit
        // button is not highlighted until the checks pass.
        this.tvEInvoice.setSelected(true);
        this.tvCompany.setSelected(true);
        this.tvCommit.setSelected(false);
        // This shows the order amount passed in the "price" extra, to the fen. It is 0.00 when the
        // extra is absent.
        this.tvInvoicePrice.setText(String.format(getString(R.string.wm_yuan_float), StringUtil.formatFee(this.mPriceSum)));
        // With electronic delivery selected this passes false, which shows the email section,
        // hides the paper receiving and payment sections and sets the plain commit text.
        this.initReceivingLayout(!this.tvEInvoice.isSelected());
        // Shows the default postage until httpQueryInvoicePostage replaces it.
        this.tvExpressPrice.setText(String.format(getString(R.string.wm_postage_yuan_float), this.mDefaultPostage));
        this.overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);

        initEtChange();
        initKeyboard();
    }


    private void initKeyboard() {
        // Registers a layout observer that reports keyboard changes to onSoftKeyBoardChange. The
        // returned listener is kept for removal.
        mOnGlobalLayoutListener = KeyBoardUtils.observeSoftKeyboard(this, this);
        mRecView = findViewById(R.id.rec_view);
        mScrollView = findViewById(R.id.scrollView);
        // The spacer's own params object is kept and changed in place; it is then set again so
        // that the new height is applied.
        mRecLayoutParams = (LinearLayout.LayoutParams) mRecView.getLayoutParams();
    }

    private void initEtChange() {

        etInvoiceTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Suggestions are searched only for company titles. Typing a personal title does
                // no scrolling and sends no search.
                if (!tvCompany.isSelected()) {
                    return;
                }

                // Scrolls to a third of the keyboard height, the same offset that
                // onSoftKeyBoardChange uses for the spacer, so the title stays above the keyboard.
                if (mSoftKeyboardHeight > 0)
                    mScrollView.smoothScrollTo(0, mSoftKeyboardHeight / 3);

                // An empty title hides the suggestions and sends no request.
                if (TextUtils.isEmpty(etInvoiceTitle.getText())) {
                    if (mInvoiceTitlePop != null) {
                        mInvoiceTitlePop.dismiss();
                    }
                    return;
                }
                String titleEnterpriseName = etInvoiceTitle.getText().toString().trim();

                //从弹窗中选中抬头后填充的文字不再触发搜索
                if (isSearchTitles) {
                    getInvoiceTitles(titleEnterpriseName);
                } else {
                    // The pick that cleared the flag has now been consumed. Other programmatic
                    // fills, such as the saved company title or switching back to company, do
                    // search, because the flag is true for them.
                    isSearchTitles = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        etInvoiceTitle.setOnFocusListener(new XEditText.OnFocusListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // Gaining focus scrolls the form as typing does. Losing focus closes any open
                // suggestion list.
                if (hasFocus) {
                    if (mSoftKeyboardHeight > 0)
                        mScrollView.smoothScrollTo(0, mSoftKeyboardHeight / 3);
                }

                if (!hasFocus && mInvoiceTitlePop != null) {
                    mInvoiceTitlePop.dismiss();
                }
            }
        });
    }


    /**
     * 显示搜索到的公司抬头弹窗
     */
    public void showTitlesPop() {

        // An empty or null result returns early, so a popup that is already open keeps showing the
        // previous results.
        if (null == mTitlesList || mTitlesList.size() < 1) {
            return;
        }

        if (mInvoiceTitlePop == null) {

            // The popup is built with the title field's left edge, so the list is positioned
            // relative to the field.
            mInvoiceTitlePop = new InvoiceTitlePopupWindow(this, etInvoiceTitle.getLeft(), mTitlesList);

        } else {
            mInvoiceTitlePop.refreshDatas(mTitlesList);
        }

        // The item listener is set again on every show. A pick fills both the title and the tax
        // number, and the tax number's text change then recomputes the commit highlight.
        mInvoiceTitlePop.setOnItemClickListener(new InvoiceTitlePopupWindow.OnInvoiceItemClickListener() {
            @Override
            public void onInvoiceItemClick(InvoiceTitle.EnterprisesBean data) {
                isSearchTitles = false;
                etInvoiceTitle.setText(data.getName());
                etTaxNum.setText(data.getCreditCode());

                // Puts the cursor after the inserted company name.
                etInvoiceTitle.setSelection(data.getName().length());
            }
        });

        mInvoiceTitlePop.showAsDropDown(etInvoiceTitle);
    }

    /**
     * Holds the newest title search, so that only the latest query's response reaches the popup.
     */
    Disposable mInvoiceTitleDisposable;

    public void getInvoiceTitles(String companyName) {

        // Cancels any search still in flight. For example, typing "ab" quickly disposes the
        // request for "a" when the request for "ab" starts.
        if (mInvoiceTitleDisposable != null)
            mInvoiceTitleDisposable.dispose();

        mInvoiceTitleDisposable = Api.getInstance2()
                .invoiceTitleSearch(companyName)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<InvoiceTitle>(this) {
                    @Override
                    public void onNext(InvoiceTitle data) {
                        if (null == data) return;
                        mTitlesList = data.getEnterprises();
                        showTitlesPop();
                    }
                });

        addSubscribe(mInvoiceTitleDisposable);
    }


    /**
     * 检查开票状态
     */
    private boolean checkInvoiceType() {
        // True when electronic invoicing is offered (the no-invoice notice is hidden and the limit
        // flag is clear) or when the paper option is not GONE. With a zero limit, the result rests
        // on the paper option alone.
        return (this.rlNoInvoice.getVisibility() != View.VISIBLE && !this.isNoEInvoice) ||
                this.tvPaperInvoice.getVisibility() != View.GONE;
    }

    /**
     * 检查开票信息
     */
    private boolean checkInvoiceInfo() {
        // A company title needs both a title and a tax number, and a personal title needs only the
        // title; the text is trimmed first. If neither option is selected, the check fails.
        if (this.tvCompany.isSelected()) {
            return !TextUtils.isEmpty(this.etInvoiceTitle.getText().toString().trim()) &&
                    !TextUtils.isEmpty(this.etTaxNum.getText().toString().trim());
        } else if (this.tvPerson.isSelected()) {
            return !TextUtils.isEmpty(this.etInvoiceTitle.getText().toString().trim());
        }
        return false;
    }

    /**
     * 检查收货信息
     */
    private boolean checkReceivingTypeInfo() {
        // Electronic delivery needs only the email. Paper needs the recipient, the area, the
        // address and the phone, and the area must differ from its placeholder prompt. The paper
        // email is optional here. If neither option is selected, the check fails.
        if (this.tvEInvoice.isSelected()) {
            return !TextUtils.isEmpty(this.etEEmail.getText().toString().trim());
        } else if (this.tvPaperInvoice.isSelected()) {
            return !(TextUtils.isEmpty(this.etReceivingPerson.getText().toString().trim()) ||
                    TextUtils.isEmpty(this.tvArea.getText().toString().trim()) ||
                    getString(R.string.wm_select_area_info).equals(this.tvArea.getText().toString().trim()) ||
                    TextUtils.isEmpty(this.etAddressDetail.getText().toString().trim()) ||
                    TextUtils.isEmpty(this.etReceivingNum.getText().toString().trim()));
        }
        return false;
    }

    @Override
    protected void httpGetData() {
        // These three requests are independent. The saved-details prefill reads isNoEInvoice and
        // whether the balance is enabled, so what it preselects depends on which of the other
        // responses has already been handled.
        this.httpQueryInvoiceLimit();
        this.httpQueryInvoicePostage();
        this.getUserInvoiceInfo();
        // The city data is parsed off the main thread into lists of its own, which are handed to
        // the picker's fields on the main thread once complete.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initJsonData();
            }
        }).start();
    }

    /**
     * 查询开票的最大限制金额
     */
    private void httpQueryInvoiceLimit() {
        this.addSubscribe(Api.getInstance2().queryInvoiceLimit()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<InvoiceInfo>(this) {
                    @Override
                    public void onNext(InvoiceInfo data) {
                        // The limit arrives as a string and is parsed as a float. For example, "0"
                        // hides the electronic option and shows the no-invoice notice in its
                        // place.
                        if (Float.valueOf(data.getLimit()) <= 0) {
                            isNoEInvoice = true;
                            tvEInvoice.setVisibility(View.GONE);
                            rlNoInvoice.setVisibility(View.VISIBLE);
                        }
                    }
                }));
    }

    /**
     * 查询发票的邮费
     */
    private void httpQueryInvoicePostage() {
        this.addSubscribe(Api.getInstance2().queryInvoicePostage()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<InvoiceInfo>(this) {
                    @Override
                    public void onNext(InvoiceInfo data) {
                        // Replaces the default postage. The same string is then used for the
                        // balance query, so the balance is judged against this postage.
                        mDefaultPostage = Float.valueOf(data.getDefaultPostage());
                        tvExpressPrice.setText(String.format(getString(R.string.wm_postage_yuan_float), mDefaultPostage));
                        // The balance query starts only once the postage is known.
                        getAccountPayAmount(data.getDefaultPostage());
                    }
                }));

    }

    /**
     * 获取用户的发票信息
     */
    private void getUserInvoiceInfo() {
        // Looks up the saved details by the current user's id.
        this.addSubscribe(Api.getInstance2().queryUserInvoiceInfo(getCurrentUser().getId())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<UserInvoiceResultInfo>(this) {
                    @Override
                    public void onNext(UserInvoiceResultInfo data) {
                        // With no saved details, the page keeps its defaults.
                        if (null == data || null == data.getResult()) {
                            return;
                        }
                        initUserInvoiceInfo(data.getResult());
                    }
                }));
    }

    /**
     * 初始化用户的发票信息
     */
    private void initUserInvoiceInfo(UserInvoiceInfo data) {
        // "1" is the company title, matching the "1" this page sends for company. Any other value,
        // null included, is treated as personal.
        if ("1".equals(data.getInvoiceTitleType())) {
            this.tvCompany.setSelected(true);
            this.tvPerson.setSelected(false);

            // Kept so that switching to personal and back restores the saved company title.
            this.mCompanyTitleStr = data.getInvoiceTitle();
            this.etInvoiceTitle.setText(data.getInvoiceTitle());
            this.etTaxNum.setText(data.getInvoiceTaxNumber());
        } else {
            this.tvPerson.setSelected(true);
            this.tvCompany.setSelected(false);

            this.mPersonTitleStr = data.getInvoiceTitle();
            this.etInvoiceTitle.setText(data.getInvoiceTitle());
        }
        // The tax number row is shown only for a company title.
        this.llTaxNum.setVisibility("1".equals(data.getInvoiceTitleType()) ? View.VISIBLE : View.GONE);
        this.etInvoiceTitle.setSelection(data.getInvoiceTitle().length());

        // "1" selects electronic delivery, matching the "1" sent for electronic, but only while
        // electronic invoicing has not been flagged unavailable. Otherwise paper is chosen only if
        // its option is visible. If neither branch applies, the delivery selection and receiving
        // fields keep their defaults.
        if ("1".equals(data.getInvoiceType()) && !this.isNoEInvoice) {
            this.tvEInvoice.setSelected(true);
            this.tvPaperInvoice.setSelected(false);
            // The layout is switched before the fields are filled, so the text changes below
            // recompute the commit highlight against the right set of required fields.
            this.initReceivingLayout(false);
            this.etEEmail.setText(data.getRecipientEmail());
        } else if (this.tvPaperInvoice.getVisibility() == View.VISIBLE) {
            this.tvPaperInvoice.setSelected(true);
            this.tvEInvoice.setSelected(false);
            this.initReceivingLayout(true);

            this.etReceivingPerson.setText(data.getRecipientName());
            this.tvArea.setText(data.getRecipientArea());
            this.etAddressDetail.setText(data.getRecipientAddress());
            this.etReceivingNum.setText(data.getRecipientTel());
            this.etEmail.setText(data.getRecipientEmail());

            // All pay options are cleared first. A saved pay method other than 0, 1 or 2 leaves
            // none selected and currentPayPos unchanged. A saved balance already reported as not
            // enough (disabled) gives WeChat instead.
            this.resetPay();
            switch (data.getPostagePayMethod()) {
                case 0:
                    this.currentPayPos = this.tvBalance.isEnabled() ? 0 : 1;
                    (this.tvBalance.isEnabled() ? this.tvBalance : this.tvWechat).setSelected(true);
                    break;
                case 1:
                    this.currentPayPos = 1;
                    this.tvWechat.setSelected(true);
                    break;
                case 2:
                    this.currentPayPos = 2;
                    this.tvAlipay.setSelected(true);
                    break;
            }
        }
    }

    /**
     * 查询用户的账户余额
     */
    private void getAccountPayAmount(String defaultPostage) {
        // The balance is queried by the user's phone and the postage string.
        this.addSubscribe(Api.getInstance2().getAccountPayAmount(this.getCurrentUser().getPhone(), defaultPostage)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<AccountAmountInfo>(this) {
                    @Override
                    public void onNext(AccountAmountInfo data) {
                        initPayLayout(data);
                    }
                }));
    }

    /**
     * 申请开发票
     */
    private void httpApplyInvoice() {
        this.showDialog();

        // Arguments follow the Api method's order. The phone is sent both as the phone and as the
        // userName. Postage is "0.0" for electronic and, for example, "10.0" for paper. Title type
        // is "1" for company and "2" for personal, and invoice type is "1" for electronic and "2"
        // for paper. Paper-only fields are null for electronic. getPayMethod also updates the
        // inherited currentPayPos as it builds the request.
        this.addSubscribe(Api.getInstance2().applyInvoice(
                this.getCurrentUser().getPhone(),//手机号
                this.getCurrentUser().getId(),//用户id
                this.getCurrentUser().getPhone(),//userName
                String.valueOf(this.mType),//账单类型
                String.valueOf(this.tvEInvoice.isSelected() ? 0.00f : this.mDefaultPostage),//邮费
                this.getTaxNumber(),//纳税人识别号
                this.tvCompany.isSelected() ? "1" : "2",//个人还是company
                this.etInvoiceTitle.getText().toString().trim(), //发票抬头
                this.tvEInvoice.isSelected() ? "1" : "2",//invoiceType 发票类型    1:电子发票   2:纸质发票
                this.mOrderIds,//订单id
                this.mOrderNoes,//number
                this.mChargeValues,//charge
                this.getReceivingArea(),//收件地址地区
                this.getReceivingAddress(), //收件地址详细
                this.getEmail(),//收件邮箱
                this.getReceivingPersonName(),//收件人
                this.getReceivingPersonPhone(),//收件电话
                this.getPayMethod(),//支付方式 0:账户余额  1:微信  2:支付宝
                this.getServiceValue(),//serviceValue
                this.getChargingValue()//chargingValue
        ).compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<InvoiceInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the base error handling, the error's message is also shown as a
                        // toast.
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(InvoiceInfo data) {
                        closeDialog();
                        // When resFlag is false nothing follows beyond closing the dialog. For
                        // paper, the postage is paid through goPay with "5" and the returned id,
                        // and the outcome arrives in payResultSuccess or payResultFail. Electronic
                        // goes straight to the success screen.
                        if (data.isResFlag()) {
                            if (tvPaperInvoice.isSelected()) {
                                goPay("5", data.getrId());
                            } else {
                                goActivityAndFinish("/getngo/InvoiceSuccessActivity");
                            }
                        }
                    }
                }));
    }

    /**
     * 获取纳税人识别号
     */
    private String getTaxNumber() {
        // A personal title sends no tax number, even if the hidden field still holds text.
        return this.tvCompany.isSelected() ? this.etTaxNum.getText().toString().trim() : null;
    }

    /**
     * 获取收件地址
     */
    private String getReceivingAddress() {
        return this.tvPaperInvoice.isSelected() ? this.etAddressDetail.getText().toString().trim() : null;
    }

    /**
     * 获取邮箱
     */
    private String getEmail() {
        // Never null: it returns the trimmed text of the email field for the selected delivery,
        // which may be empty. Commit skips the format check when it is empty.
        return (this.tvPaperInvoice.isSelected() ? this.etEmail : this.etEEmail).getText().toString().trim();
    }

    /**
     * 获取收件人
     */
    private String getReceivingPersonName() {
        return this.tvPaperInvoice.isSelected() ? this.etReceivingPerson.getText().toString().trim() : null;
    }

    /**
     * 获取收件人手机
     */
    private String getReceivingPersonPhone() {
        return this.tvPaperInvoice.isSelected() ? this.etReceivingNum.getText().toString().trim() : null;
    }

    /**
     * 获取收件地区
     */
    private String getReceivingArea() {
        // Spaces become hyphens, so a picked "Province City District" is sent as
        // "Province-City-District". Electronic delivery sends null whatever the field shows.
        String city = "";
        if (!TextUtils.isEmpty(this.tvArea.getText().toString().trim())) {
            city = this.tvArea.getText().toString().trim().replace(" ", "-");
        }
        return this.tvPaperInvoice.isSelected() ? city : null;
    }

    /**
     * 获取serviceValue（仅类型3）
     */
    private String getServiceValue() {
        // Only type 3 reads this extra from the intent; other types send null.
        return 3 == this.mType ? this.getIntent().getExtras().getString("serviceValue") : null;
    }

    /**
     * 获取chargingValue（仅类型3）
     */
    private String getChargingValue() {
        // Only type 3 reads this extra from the intent; other types send null.
        return 3 == this.mType ? this.getIntent().getExtras().getString("chargingValue") : null;
    }

    /**
     * 获取支付方式
     * 0:账户余额
     * 1:微信
     * 2:支付宝
     */
    private String getPayMethod() {
        // Checked in this order: balance, then WeChat, and otherwise Alipay. With no option
        // selected the result is "2" and currentPayPos is 2.
        if (this.tvBalance.isSelected()) {
            this.currentPayPos = 0;
            return String.valueOf(0);
        }
        if (this.tvWechat.isSelected()) {
            this.currentPayPos = 1;
            return String.valueOf(1);
        } else {
            this.currentPayPos = 2;
            return String.valueOf(2);
        }
    }

    /**
     * 设置收件信息界面显示
     *
     * @param isPager true:纸质发票  false:电子发票
     */
    private void initReceivingLayout(boolean isPager) {
        // Paper shows the receiving and payment sections. The highlight is recomputed because the
        // required fields differ, and the button text switches to the commit-and-pay wording.
        this.llPagerReceiving.setVisibility(isPager ? View.VISIBLE : View.GONE);
        this.llPay.setVisibility(isPager ? View.VISIBLE : View.GONE);
        this.llEReceiving.setVisibility(!isPager ? View.VISIBLE : View.GONE);
        this.tvCommit.setSelected(this.checkInvoiceType() && this.checkInvoiceInfo() && this.checkReceivingTypeInfo());
        this.tvCommit.setText(this.getString(isPager ? R.string.wm_commit_pay : R.string.wm_commit));
    }

    /**
     * 初始化支付界面
     */
    private void initPayLayout(AccountAmountInfo data) {
        // Type "1" shows the balance as usable and preselects it. Any other value shows the "not
        // enough" text, greys out and disables the balance option, clears any pay option already
        // selected (such as a saved balance) and preselects WeChat.
        if ("1".equals(data.type)) {
            // totalAmount is formatted into the usable-balance text.
            this.tvBalance.setText(String.format(getString(R.string.wm_amount_balance), data.totalAmount));
            this.tvBalance.setTextColor(ContextCompat.getColor(this, R.color.getngo_616161));
            this.tvBalance.setEnabled(true);
            this.tvBalance.setSelected(true);
        } else {
            this.tvBalance.setText(String.format(getString(R.string.wm_amount_balance_not_enough), data.totalAmount));
            this.tvBalance.setTextColor(ContextCompat.getColor(this, R.color.getngo_9e9e9e));
            this.tvBalance.setEnabled(false);
            this.resetPay();
            this.tvWechat.setSelected(true);
        }
    }


    @Override
    public void onClick(View view) {
        // Each toggle returns early when its option is already selected, so a repeat tap changes
        // neither isChanged nor the layout.
        switch (view.getId()) {
            case R.id.iv_title_left://返回
                this.onBackPressed();
                break;
            case R.id.tv_e_invoice://电子发票
                if (this.tvEInvoice.isSelected()) return;
                isChanged = true;
                this.tvPaperInvoice.setSelected(false);
                this.tvEInvoice.setSelected(true);
                this.initReceivingLayout(false);
                break;
            case R.id.tv_paper_invoice://纸质发票
                if (this.tvPaperInvoice.isSelected()) return;
                isChanged = true;
                this.tvEInvoice.setSelected(false);
                this.tvPaperInvoice.setSelected(true);
                this.initReceivingLayout(true);
                break;
            case R.id.tv_company://公司
                if (this.tvCompany.isSelected()) return;
                isChanged = true;

                // The personal title is saved before the swap. Company is selected before setText,
                // so the text watcher treats the restored title as a company search.
                this.mPersonTitleStr = this.etInvoiceTitle.getText().toString().trim();
                this.tvCompany.setSelected(true);
                this.tvPerson.setSelected(false);
                // A null saved company title leaves the field empty.
                this.etInvoiceTitle.setText(mCompanyTitleStr);

                this.etInvoiceTitle.setSelection(etInvoiceTitle.getText().toString().length());

                this.llTaxNum.setVisibility(View.VISIBLE);
                this.tvCommit.setSelected(this.checkInvoiceType() && this.checkInvoiceInfo() && this.checkReceivingTypeInfo());
                break;
            case R.id.tv_personal://个人
                if (this.tvPerson.isSelected()) return;
                isChanged = true;

                // The company title is saved before the swap. Personal is selected before setText,
                // so the text watcher does not search.
                this.mCompanyTitleStr = this.etInvoiceTitle.getText().toString().trim();
                this.tvPerson.setSelected(true);
                this.tvCompany.setSelected(false);
                this.etInvoiceTitle.setText(TextUtils.isEmpty(mPersonTitleStr) ? getString(R.string.wm_person) : mPersonTitleStr);

                this.etInvoiceTitle.setSelection(etInvoiceTitle.getText().toString().length());

                // The tax number text stays in the hidden field, but getTaxNumber returns null for
                // a personal title.
                this.llTaxNum.setVisibility(View.GONE);
                this.tvCommit.setSelected(this.checkInvoiceType() && this.checkInvoiceInfo() && this.checkReceivingTypeInfo());
                break;
            case R.id.tv_no_invoice://不可开票
                // Shows the configured invoice notice when it is non-empty, otherwise the default
                // no-invoice message.
                CommonDialogUtil.showDialog(this, getString(R.string.wm_tip),
                        !TextUtils.isEmpty(DataUtil.getConfigInfo().getInvoiceUsed()) ?
                                DataUtil.getConfigInfo().getInvoiceUsed() : getString(R.string.wm_no_invoice), null);
                break;
            case R.id.tv_balance://账户余额
                // The pay options are exclusive: all are cleared, then one is selected. These
                // clicks do not set isChanged. A disabled balance option does not receive clicks.
                this.resetPay();
                this.tvBalance.setSelected(true);
                break;
            case R.id.tv_wechat://微信支付
                this.resetPay();
                this.tvWechat.setSelected(true);
                break;
            case R.id.tv_alipay://支付宝支付
                this.resetPay();
                this.tvAlipay.setSelected(true);
                break;
            case R.id.tv_area://所在地区
                isChanged = true;
                // The keyboard is closed before the picker opens, so it does not cover the picker.
                KeyBoardUtils.closeSoftInputKeyboard(this);
                this.showPickerView();
                break;

            case R.id.et_invoice_title://发票抬头
            case R.id.et_tax_num://纳税人识别码
            case R.id.et_receiving_person://收件人
            case R.id.et_address_detail://详细地址
            case R.id.et_contact_num://手机号码
            case R.id.et_email://电子邮箱
            case R.id.et_e_email://电子邮箱
                // Tapping any input counts as an edit for the exit prompt, even before anything is
                // typed.
                isChanged = true;
                break;
            case R.id.tv_commit://提交按钮
                // The checks run in this order: invoice type, required fields, email format, then
                // a confirmation dialog. The request is sent only from the dialog's confirm
                // button.
                if (!this.checkInvoiceType()) {
                    this.showToast(getString(R.string.wm_has_unselect_type));
                    return;
                }
                if (!this.checkInvoiceInfo() || !this.checkReceivingTypeInfo()) {
                    this.showToast(getString(R.string.wm_has_unfilled_content));
                    return;
                }

                // The email is optional, but a non-empty one must pass the format check.
                if (!TextUtils.isEmpty(this.getEmail()) && !AppUtils.isEmail(this, this.getEmail())) {
                    this.showToast(getString(R.string.wm_input_right_email));
                    return;
                }

                CommonDialogUtil.showDialog(this, getString(R.string.wm_commit),
                        this.tvPaperInvoice.isSelected() ?
                                getString(R.string.wm_sure_commit_invoice_info_and_pay_postage) :
                                getString(R.string.wm_sure_commit_invoice_info),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                httpApplyInvoice();
                            }
                        }, null);

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With edits, leaving needs confirmation in a dialog; without them, the page closes at
        // once.
        if (isChanged) {
            CommonDialogUtil.showDialog(this, getString(R.string.wm_exit_edit), getString(R.string.wm_exit_edit_hint), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
            return;
        }
        finish();
    }

    /**
     * 重置支付按钮状态
     */
    private void resetPay() {
        // Callers select one option right after this, keeping the choice exclusive.
        this.tvWechat.setSelected(false);
        this.tvBalance.setSelected(false);
        this.tvAlipay.setSelected(false);
    }

    /**
     * 地区选择器
     */
    private void showPickerView() {//弹出选择器
        // Until the city data has been handed over there is nothing to pick from.
        if (mOptions1Items.isEmpty()) return;
        // Builds "province city district" joined by spaces, and leaves out the city when the
        // province is a municipality. For example, "P", "C" and "D" give "P C D", and a
        // municipality gives "P D". A city without districts gives "P C " with a trailing space,
        // which is trimmed wherever the area is read.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String tx = mOptions1Items.get(options1).getPickerViewText()//省份
                        + (AppUtils.isMunicipalityCity(mOptions1Items.get(options1).getPickerViewText()) ? "" :
                        (" " +
                                mOptions2Items.get(options1).get(options2)))//城市
                        + (" " + mOptions3Items.get(options1).get(options2).get(options3));//地区
                tvArea.setText(tx);
            }
        }).build();
        // The lists must be index-aligned, as initJsonData builds them.
        pvOptions.setPicker(mOptions1Items, mOptions2Items, mOptions3Items);
        pvOptions.show();
    }

    /**
     * This builds the three picker levels as parallel lists. For every province index i and city
     * index c, mOptions3Items.get(i).get(c) must exist. The complete lists are set on the main
     * thread, where the picker reads them.
     */
    private void initJsonData() {//解析数据

        // Runs on a worker thread. The results are built in locals, so the fields the picker reads
        // are not touched while building.
        final ArrayList<SelectCityInfo> jsonBean = AppUtils.parseCidyData(this);
        final ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
        final ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，添加空字符串，防止三个选项长度不匹配
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // The placeholder "" keeps a third level for every city, so
                    // mOptions3Items.get(i).get(c).get(0) exists even without district data.
                    City_AreaList.add("");
                } else {

                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            options2Items.add(CityList);//添加所有城市列表
            options3Items.add(Province_AreaList);//添加所有地区列表

        }
        // The finished lists are swapped in on the main thread, where showPickerView reads them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOptions1Items = jsonBean;
                mOptions2Items = options2Items;
                mOptions3Items = options3Items;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any input's change updates only the highlight; the commit click still runs every check
        // itself.
        this.tvCommit.setSelected(this.checkInvoiceType() && this.checkInvoiceInfo() && this.checkReceivingTypeInfo());
    }


    @Override
    protected void payResultSuccess(String orderNo) {
        // A successful postage payment leads to the success screen, like an electronic invoice
        // does.
        this.goActivityAndFinish("/getngo/InvoiceSuccessActivity");
    }

    @Override
    protected void payResultFail(int code, String res) {
        // A failed payment shows its message, and the page stays open for another try.
        this.showToast(res);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Closes any open suggestion list and drops the reference.
        if (mInvoiceTitlePop != null) {
            mInvoiceTitlePop.dismiss();
            mInvoiceTitlePop = null;
        }

        // Unregisters the layout listener added in initKeyboard.
        KeyBoardUtils.removeSoftKeyboardObserver(this, mOnGlobalLayoutListener);
    }

    @Override
    public void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible) {
        LogUtil.m("软键盘： " + visible + "    height: " + softKeyboardHeight);

        if (visible) {
            // The spacer gets a third of the keyboard height and the form scrolls by the same
            // amount. For example, a 900 px keyboard gives a 300 px spacer and a scroll to y =
            // 300.
            mSoftKeyboardHeight = softKeyboardHeight;
            //虚拟键盘的高度
            mRecLayoutParams.height = softKeyboardHeight / 3;
            mRecView.setLayoutParams(mRecLayoutParams);
            mScrollView.smoothScrollTo(0, softKeyboardHeight / 3);
        } else {
            // When the keyboard hides, the height, the spacer and the scroll all return to zero.
            mSoftKeyboardHeight = 0;
            mRecLayoutParams.height = 0;
            mRecView.setLayoutParams(mRecLayoutParams);
            mScrollView.smoothScrollTo(0, 0);
        }
    }
}
