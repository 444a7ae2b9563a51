/*
 * Builds the charging-station filter panel: operator check boxes in a flow layout, plus usage and
 * charge-method radio groups. All of them edit a private draft FilterCondition rather than the
 * shared one from FilterCondition.getmInstance(). After inflation, onFinishInflate creates the
 * boxes and wires the listeners, then initConditionTemp copies the shared condition into the draft
 * and calls showUI to push it onto the widgets. Every check change updates the draft and re-runs
 * showUI, and reset clears only the draft. Only confirm copies the draft into the shared
 * condition, posts a ChangeMainUIEvent on the default EventBus and sends an analytics event built
 * from the shared values.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.evcos.pojo.OperatorConfigInfo;
import com.selrelor.evcos.pojo.event.ChangeMainUIEvent;
import com.selrelor.evcos.ui.viewcomponent.FlowLayout;
import com.selrelor.evcos.util.Dimensions;
import com.selrelor.evcos.util.FilterCondition;
import com.selrelor.evcos.util.OperatorConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 筛选view
 */

public class FilterView extends RelativeLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Tag put on the "All" check box. onCheckedChanged compares tags against it, ignoring case, to
     * tell "All" apart from operator boxes, whose tags are operator map keys.
     */
    private final String TAG_ALL = "ALL";
    private Context mContext;
    private FlowLayout mCarrieroperator;
    private RadioGroup mUsageGroup;
    private RadioGroup mChargeMethodGroup;
    private TextView mConfirm;
    private TextView mReset;
    /**
     * Operator map from OperatorConfigUtil, read once in onFinishInflate; only entries whose
     * online flag is true get a check box.
     */
    private LinkedHashMap<String, OperatorConfigInfo> mOperetorList;
    /**
     * Holds only the operator boxes, not mCbAll; showUI walks this list to reflect the draft
     * operator set.
     */
    private List<CheckBox> checkBoxOperetorList = new ArrayList<>();
    private CheckBox mCbAll;
    /**
     * Draft selection edited by the widgets. The shared FilterCondition changes only in
     * clickComfirm, so closing the panel without confirming leaves it as it was.
     */
    private FilterCondition mConditionTemp = new FilterCondition();


    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates without a parent, so layout params on the layout root are not applied; the cast
     * only works because the root of R.layout.evcos_filter must be this class.
     */
    public static FilterView newInstance(Context context){
        return (FilterView) LayoutInflater.from(context).inflate(R.layout.evcos_filter,null);
    }

    public static FilterView newInstance(ViewGroup parent){
        return (FilterView) LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_filter,parent,false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must be read before addCarrieroperatores, which iterates this map.
        mOperetorList = OperatorConfigUtil.getInstance().getOperatorMap();
        // 运营商
        mCarrieroperator = (FlowLayout) findViewById(R.id.flowlayout_carrieroperator);
        // The boxes must exist before initConditionTemp runs, because showUI dereferences mCbAll
        // and iterates checkBoxOperetorList.
        addCarrieroperatores();

        mReset = (TextView) findViewById(R.id.tv_reset);
        mReset.setOnClickListener(this);
        // 使用情况
        mUsageGroup = (RadioGroup) findViewById(R.id.rg_usage);
        // 充电方式
        mChargeMethodGroup = (RadioGroup) findViewById(R.id.rg_charge_method);

        // Set before initConditionTemp, so the check() calls in showUI also pass through these
        // listeners and write the same values back into the draft.
        mUsageGroup.setOnCheckedChangeListener(this);
        mChargeMethodGroup.setOnCheckedChangeListener(this);


        mConfirm = (TextView) findViewById(R.id.btn_confirm);
        mConfirm.setOnClickListener(this);

        // Runs last because showUI needs both radio groups and all check boxes found above.
        initConditionTemp();


    }


    /**
     * Public so the host can discard unconfirmed edits. It copies usage, method and operators from
     * the shared condition into the draft, clearing the draft set first so no stale operator
     * survives, then redraws the widgets.
     */
    public void initConditionTemp() {
        mConditionTemp.mChargeUsage = FilterCondition.getmInstance().mChargeUsage;
        mConditionTemp.mChargeMethod = FilterCondition.getmInstance().mChargeMethod;
        mConditionTemp.operators.clear();
        mConditionTemp.operators.addAll(FilterCondition.getmInstance().operators);

        showUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                clickComfirm();
                break;
            case R.id.tv_reset:
                WMAnalyticsUtils.onEvent(MyApplication.getContext(),"200006");
                resetFilter();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the draft into the shared condition, the reverse of initConditionTemp. The event is
     * posted only after the shared values are written, so subscribers that read
     * FilterCondition.getmInstance() see the confirmed filter.
     */
    private void clickComfirm() {
        FilterCondition.getmInstance().mChargeUsage = mConditionTemp.mChargeUsage;
        FilterCondition.getmInstance().mChargeMethod = mConditionTemp.mChargeMethod;
        FilterCondition.getmInstance().operators.clear();
        FilterCondition.getmInstance().operators.addAll(mConditionTemp.operators);

        ChangeMainUIEvent event = new ChangeMainUIEvent();
        event.mUpdateCode = ChangeMainUIEvent.FILTER_PAGE_CONFIRM_CLICK;

        EventBus.getDefault().post(event);

        //comfirm 事件统计
        comfirmClickAnalytics();
    }


    /**
     * Reads the shared condition, so it must run after clickComfirm has copied the draft. Usage
     * and method each map 0, 1 and anything else to three fixed codes in that order. The operator
     * entry falls back to a fixed code when the joined string is empty, which is the case when
     * "All" is selected.
     */
    private void comfirmClickAnalytics() {
        String operator = getOperatorStr();
        HashMap<String, String> comfirmAnalyticsMap = new HashMap<>();

        String usage;

        if (FilterCondition.getmInstance().mChargeUsage == 0) {
            usage = "01";
        } else if (FilterCondition.getmInstance().mChargeUsage == 1) {
            usage = "02";
        } else {
            usage = "03";
        }
        comfirmAnalyticsMap.put("Usage situation", usage);

        String chargeMode;

        if (FilterCondition.getmInstance().mChargeMethod == 0) {
            chargeMode = "01";
        } else if (FilterCondition.getmInstance().mChargeMethod == 1) {
            chargeMode = "02";
        } else {
            chargeMode = "03";
        }
        comfirmAnalyticsMap.put("Charging mode", chargeMode);
        comfirmAnalyticsMap.put("operator", TextUtils.isEmpty(operator) ? "01" : operator);
        WMAnalyticsUtils.onEvent("3001007", comfirmAnalyticsMap);

    }

    /**
     * Joins the operator keys with commas in the set's iteration order, e.g. {"a","b"} gives
     * "a,b"; an empty set gives "".
     */
    private String getOperatorStr() {
        Set<String> maps = FilterCondition.getmInstance().operators;
        String str = "";
        for (String operator : maps) {
            if (TextUtils.isEmpty(str)) {
                str += operator;
            } else {
                str += "," + operator;
            }
        }

        return str;
    }

    // 显示UI
    private void showUI() {

        if (mConditionTemp.mChargeUsage == 0) {
            mUsageGroup.check(R.id.rb_usage_all);
        } else if (mConditionTemp.mChargeUsage == 1) {
            mUsageGroup.check(R.id.rb_idle);
        } else {
            mUsageGroup.check(R.id.rb_busy);
        }

        if (mConditionTemp.mChargeMethod == 0) {
            mChargeMethodGroup.check(R.id.rb_charge_method_all);
        } else if (mConditionTemp.mChargeMethod == 1) {
            mChargeMethodGroup.check(R.id.rb_charge_method_quick);
        } else {
            mChargeMethodGroup.check(R.id.rb_charge_method_slow);
        }
        Set<String> operators = mConditionTemp.operators;
        // "All" is checked exactly when the set is empty. Example: checking "All" clears the set,
        // so the loop below unchecks every operator box; unchecking the last operator empties the
        // set, so "All" becomes checked again.
        mCbAll.setChecked(operators.size() == 0 ? true : false);
        for (CheckBox checkBox : checkBoxOperetorList) {
            String operatoratesty = (String) checkBox.getTag();
            checkBox.setChecked(operators.contains(operatoratesty));
        }


    }

    /**
     * Resets only the draft through FilterCondition.resetCondition, then redraws; the shared
     * filter stays untouched until confirm.
     */
    private void resetFilter() {
        mConditionTemp.resetCondition();

        showUI();
    }

    /**
     * "All" is added first so it leads the flow layout, and it is kept out of
     * checkBoxOperetorList. Operators follow the map's insertion order, offline ones are skipped,
     * and a null or empty map yields the "All" box alone.
     */
    private void addCarrieroperatores() {
        mCbAll = new CheckBox(getContext());
        mCbAll.setTag(TAG_ALL);
        addCarrieroperatorItem(getResources().getString(R.string.evcos_all), mCbAll);
        mCbAll.setOnCheckedChangeListener(this);
        if (null != mOperetorList && mOperetorList.size() > 0) {
            for (Map.Entry<String, OperatorConfigInfo> entry : mOperetorList.entrySet()) {
                String operatorKey = entry.getKey();
                OperatorConfigInfo operatorConfigInfo = entry.getValue();

                if (!operatorConfigInfo.online) { // 过滤下线的运营商
                    continue;
                }
                CheckBox checkBox = new CheckBox(getContext());
                checkBox.setTag(operatorKey);
                addCarrieroperatorItem(operatorConfigInfo.name, checkBox);
                checkBoxOperetorList.add(checkBox);
                checkBox.setOnCheckedChangeListener(this);

            }
        }


    }


    /**
     * 新增运营商选项
     *
     * @param operatorName 运营商名字
     */
    private void addCarrieroperatorItem(String operatorName, CheckBox checkBox) {
        // Styles each box as a pill. The transparent button drawable hides the check mark, so
        // selection shows only through the selector background and text colour. Sizes are
        // converted from dp with Dimensions.dip2px.
        ColorStateList mTextColor = getContext().getResources().getColorStateList(R.color.evcos_selector_checkbox_text_color);
        checkBox.setTextColor(mTextColor);
        checkBox.setBackgroundResource(R.drawable.evcos_selector_checkbox_bg);
        checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        checkBox.setGravity(Gravity.CENTER);
        checkBox.setMinWidth(Dimensions.dip2px(getContext(), 60));
        checkBox.setTextSize(14f);
        int paddingTb = Dimensions.dip2px(getContext(), 6);
        int paddingLr = Dimensions.dip2px(getContext(), 20);
        checkBox.setPadding(paddingLr, paddingTb, paddingLr, paddingTb);

        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Dimensions.dip2px(getContext(), 30));
        layoutParams.rightMargin = Dimensions.dip2px(getContext(), 8);
        layoutParams.topMargin = Dimensions.dip2px(getContext(), 6);
        layoutParams.bottomMargin = Dimensions.dip2px(getContext(), 6);
        checkBox.setText(operatorName);
        checkBox.setLayoutParams(layoutParams);
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mCarrieroperator.addView(checkBox);
    }


    /**
     * Serves both "All" and the operator boxes. Checking "All" empties the draft set. Unchecking
     * it changes nothing directly, and showUI then re-checks it while the set is still empty. An
     * operator box adds or removes its tag. showUI runs after every change to keep "All" and the
     * operator boxes consistent.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String operator = (String) buttonView.getTag();
        if (TAG_ALL.equalsIgnoreCase(operator)) {
            if (isChecked) {
                mConditionTemp.operators.clear();
            }
        } else {
            handleCheckboxChecked(isChecked, operator);

        }

        showUI();



    }

    private void handleCheckboxChecked(boolean isChecked, String operator) {
        if (isChecked) {
            mConditionTemp.operators.add(operator);
        } else {
            mConditionTemp.operators.remove(operator);
        }
    }

    /**
     * One listener serves both radio groups; they are told apart by group id.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.rg_usage) {
            usageRadioGroupCheckedChanged(checkedId);
        } else if (group.getId() == R.id.rg_charge_method) {
            chargeMethodRadioGroupCheckedChanged(checkedId);
        }
    }

    /**
     * Stores 0, 1 or 2 for all, idle and busy, the values showUI maps back to buttons. Any other
     * id leaves the draft unchanged.
     */
    private void usageRadioGroupCheckedChanged(int checkedId) {
        switch (checkedId) {
            case R.id.rb_usage_all:
                mConditionTemp.mChargeUsage = 0;
                break;
            case R.id.rb_idle:
                mConditionTemp.mChargeUsage = 1;
                break;
            case R.id.rb_busy:
                mConditionTemp.mChargeUsage = 2;
                break;
        }

    }

    /**
     * Stores 0, 1 or 2 for all, quick and slow, matching showUI; any other id leaves the draft
     * unchanged.
     */
    private void chargeMethodRadioGroupCheckedChanged(int checkedId) {
        switch (checkedId) {
            case R.id.rb_charge_method_all:
                mConditionTemp.mChargeMethod = 0;
                break;
            case R.id.rb_charge_method_quick:
                mConditionTemp.mChargeMethod = 1;
                break;
            case R.id.rb_charge_method_slow:
                mConditionTemp.mChargeMethod = 2;
                break;

        }
    }
}
