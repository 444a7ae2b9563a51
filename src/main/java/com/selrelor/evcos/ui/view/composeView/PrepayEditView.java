/*
 * An amount input for prepaying, built from an EditText with a hint, a unit label, a delete icon
 * and a tip line. A text watcher keeps the hint and delete icon in step with whether the field is
 * empty. It also strips a leading zero and colours the text by whether the amount lies within the
 * configured minimum and maximum. Finally it forwards the text to an optional OnTextChanged
 * listener. Callers read the value with getInputText or checkInputAmount, set the tip with setTip,
 * and clear everything with resetEditText.
 */
package com.selrelor.evcos.ui.view.composeView;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.evcos.util.DataTransformUtil;

public class PrepayEditView extends RelativeLayout implements View.OnClickListener {

    private EditText etIntput;
    private TextView tvHint;
    private TextView tvUnit;
    private ImageView ivDelete;
    private TextView tvTip;
    private OnTextChanged mOnTextChanged;

    public PrepayEditView(Context context) {
        this(context, null);
    }

    public PrepayEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrepayEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout's root is this class, so inflating it again while being inflated would recurse.
        if (attrs == null) {
            init(context);
        }
    }

    /**
     * Reached only when the view is built in code without attributes.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.evcos_editview_prepay_layout, this);
    }

    /**
     * Inflating from XML calls the attrs constructor, so init is skipped and onFinishInflate binds
     * the children instead.
     */
    public static PrepayEditView newInstance(ViewGroup parent) {

        PrepayEditView view = (PrepayEditView) LayoutInflater.from(parent.getContext()).inflate(R.layout
                .evcos_editview_prepay_layout, parent, false);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        etIntput = (EditText) findViewById(R.id.et_input);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        ivDelete.setOnClickListener(this);
        initEditView();
    }


    /**
     * Requests focus on the unit label to draw focus away from the input.
     */
    private void clearEditViewCursor() {
        tvUnit.requestFocus();
    }

    private void initEditView() {
        initEditViewTextChanged();
    }


    private void initEditViewTextChanged() {
        etIntput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // onTextChanged sees the new text, so the hint shows and the delete icon hides
                // exactly when the field is empty.
                showUI(TextUtils.isEmpty(charSequence));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = getInputText();
                if (!TextUtils.isEmpty(text)) {
                    String s = text.toString();
                    // Strips one leading zero: "05" becomes "5" and "0" becomes "". setText
                    // re-enters this watcher, so "007" becomes "07" and then "7" in the nested
                    // call. As a result, the listener can be notified more than once for a single
                    // edit.
                    if (s.startsWith("0")) {
                        etIntput.setText(s.length() > 1 ? s.substring(1) : "");
                    }
                }
                adjustEditViewTextColor();
                if (mOnTextChanged != null) {
                    mOnTextChanged.onTextChanged(getInputText());
                }
            }
        });

    }


    private void adjustEditViewTextSize() {
        String content = getInputText();
        if (TextUtils.isEmpty(content)) {
            etIntput.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R
                    .dimen.wm_text_px16));
        } else {
            etIntput.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R
                    .dimen.wm_text_px24));
        }
    }

    /**
     * Empty or out-of-range input gets getngo_ff384a; valid input gets getngo_162a5a.
     */
    private void adjustEditViewTextColor() {
        if (!checkInputAmount()) {
            etIntput.setTextColor(getContext().getResources().getColor(R.color.getngo_ff384a));
        }else {
            etIntput.setTextColor(getContext().getResources().getColor(R.color.getngo_162a5a));
        }
    }

    public EditText getInputEditText(){
        return etIntput;
    };

    /**
     * Empty text is invalid. Otherwise the amount must satisfy min ≤ amount ≤ max, with both
     * bounds inclusive. For example, with min "10" and max "500", "10" and "500" pass while "501"
     * fails.
     */
    public boolean checkInputAmount(){
        if(TextUtils.isEmpty(getInputText())){
            return false;
        }else {
            float inputAmount = DataTransformUtil.transformFlot(getInputText());
            float minAmount = DataTransformUtil.transformFlot(DataUtil.getConfigInfo().getMinAmount());
            float maxAmount = DataTransformUtil.transformFlot(DataUtil.getConfigInfo().getMaxAmount());
            if(inputAmount >= minAmount && inputAmount <= maxAmount){
                return true;
            }else {
                return false;
            }
        }
    }

    private void showUI(boolean isEmpty) {

        ivDelete.setVisibility(isEmpty ? GONE : VISIBLE);
        tvHint.setVisibility(isEmpty ? VISIBLE : GONE);
    }


    public void setOnTextChanged(OnTextChanged onTextChanged) {
        mOnTextChanged = onTextChanged;
    }

    /**
     * Clearing the text runs the watcher, which shows the hint, hides the delete icon and notifies
     * the listener with "".
     */
    public void resetEditText() {
        etIntput.setText("");
        clearEditViewCursor();
        tvTip.setText("");
    }

    /**
     * Never returns null; a missing Editable reads as "".
     */
    public String getInputText() {
        return etIntput.getText() == null ? "" : etIntput.getText().toString();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                // Has the same effect as deleting by hand: the watcher resets the hint and icon
                // and notifies the listener.
                etIntput.setText("");
                break;
        }
    }

    public void setTip(String strContent) {
        tvTip.setText(strContent);
    }

    /**
     * Receives the field's text after any leading-zero trimming.
     */
    public interface OnTextChanged {
        void onTextChanged(String text);
    }
}
