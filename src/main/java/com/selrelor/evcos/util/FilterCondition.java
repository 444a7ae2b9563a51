/*
 * Process-wide filter choices for station lists: a usage code, a charging-method code and a set of
 * operator ids. Zero and empty mean "not filtered". One shared instance is created lazily, and its
 * public fields are read and written directly.
 */
package com.selrelor.evcos.util;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class FilterCondition {
    public int mChargeUsage = 0;
    public int mChargeMethod = 0;
    public Set<String> operators = new HashSet<>();

    public static FilterCondition mInstance = null;

    public static FilterCondition getmInstance() {
        if (mInstance == null) {
            synchronized (FilterCondition.class) {
                if (mInstance == null) {
                    mInstance = new FilterCondition();
                }
            }
        }
        return mInstance;
    }

    /**
     * True only when all three filters are at their reset values.
     */
    public boolean isNoCondition(){
       return  (mChargeMethod == 0) &&  (mChargeUsage == 0) && operators.size() == 0;
    }

    public void resetCondition(){
        mChargeMethod = 0;
        mChargeUsage = 0;
        operators.clear();
    }

    /**
     * Comma-joins the operators in HashSet iteration order, which is not the order they were
     * added. For example, {"A","B"} can give "A,B" or "B,A", and an empty set gives "".
     */
    public String getOperatorsConditionStr(){
        String operatorStr ="";
        for (String operator : operators) {
            if (TextUtils.isEmpty(operatorStr)) {
                operatorStr = operatorStr + operator;
            } else {
                operatorStr = operatorStr + ","  + operator;
            }
        }
        return operatorStr;
    }

}
