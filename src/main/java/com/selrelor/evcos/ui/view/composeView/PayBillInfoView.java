/*
 * A bill summary panel that switches from a bill-loading block to a charge-info block once it is
 * given a ChargingBillInfo. The charge-info block shows duration, energy, and the operator's logo
 * and name. A question row opens a no-cancel dialog whose title and button come from string
 * resources and whose body comes from the stored config. Child views are bound in onFinishInflate,
 * so the show method and clicks need the view to have been inflated from XML.
 */
package com.selrelor.evcos.ui.view.composeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.evcos.pojo.ChargingBillInfo;
import com.selrelor.evcos.util.DataTransformUtil;
import com.selrelor.evcos.util.OperatorUtil;
import com.view.dialog.CommonDialogUtil;

public class PayBillInfoView extends RelativeLayout implements View.OnClickListener {


    private LinearLayout llGettingBill;
    private LinearLayout llChargeInfo;
    private LinearLayout llGettingBillQuestion;
    private TextView tvDuration;
    private TextView tvDegree;
    private ImageView imSupplier;
    private TextView tvSupplierName;


    public PayBillInfoView(Context context) {
        this(context, null);
    }

    public PayBillInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayBillInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.evcos_view_pay_bill_info, this);


    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }


    /**
     * Only the question row gets a click listener; the other views are bound for display.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        llGettingBill = (LinearLayout) findViewById(R.id.ll_bill_getting);

        llChargeInfo = (LinearLayout) findViewById(R.id.ll_charge_info);
        llGettingBillQuestion = (LinearLayout) findViewById(R.id.ll_getting_question);
        llGettingBillQuestion.setOnClickListener(this);

        tvDuration = (TextView) findViewById(R.id.tv_charge_duration);
        tvDegree = (TextView) findViewById(R.id.tv_charge_degree);
        imSupplier = (ImageView) findViewById(R.id.im_supplier);
        tvSupplierName = (TextView) findViewById(R.id.tv_supplier);


    }


    // 展示获取账单界面
    public void showGetBillViewUi(ChargingBillInfo chargingBillInfo) {
        // A null bill leaves both blocks and all texts exactly as they were.
        if (chargingBillInfo == null) {
            return;
        }
        llGettingBill.setVisibility(GONE);
        llChargeInfo.setVisibility(VISIBLE);
        // Duration goes through millisecondToHMS, so the field is treated as milliseconds.
        tvDuration.setText(DateUtils.millisecondToHMS(chargingBillInfo.duration));
        tvDegree.setText(DataTransformUtil.transformFloat2String("0.##", chargingBillInfo.electricCount));
        // The logo and the name are both looked up from evcosType, so they always describe the
        // same operator.
        OperatorUtil.loadCardOperatorImage(imSupplier, chargingBillInfo.evcosType);
        tvSupplierName.setText(OperatorUtil.getOperatorName(chargingBillInfo.evcosType));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_getting_question:
                clickGettingBillQuestion();
                break;

        }

    }

    private void clickGettingBillQuestion() {

        // The body text is read from config on every tap, so it reflects whatever config is stored
        // at that moment. The button listener itself does nothing.
        CommonDialogUtil.showCustomNoCancelDialog(getContext(),
                getResources().getString(R.string.evcos_bill_description),
                DataUtil.getConfigInfo().getBillExplainBr(),
                getResources().getString(R.string.evcos_know),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });


    }
}
