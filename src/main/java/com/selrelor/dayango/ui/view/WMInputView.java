/*
 * Wraps a multi-line EditText with a live character counter inside an inflated layout. The child
 * views are bound in onFinishInflate, so instances come from newInstance or the XML layout, and
 * the fluent setters return early while those views are absent. Each edit passes through two
 * filters: one rejects inserts that match the emoji pattern, and the other caps the text at 300
 * characters. onTextChanged then trims the text, cuts it to mWordMaxNum, updates the counter and
 * notifies TextChangeListener. A touch listener lets the field scroll inside a scrolling parent.
 */
package com.selrelor.dayango.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 带字数统计的输入视图
 */
public class WMInputView extends LinearLayout implements TextWatcher {

    public static final int DEFAULT_MAX_NUM=200;

    private LinearLayout mLlInputView;
    private RelativeLayout mRlWordNum;
    private TextView mTvWordNum;
    private TextView mTvWordNumTotal;
    private EditText mEtInputWord;
    /**
     * The counter limit is separate from the fixed 300-character filter, and setMaxWordNum changes
     * it.
     */
    private int mWordMaxNum=200;
    private String mHint;

    public WMInputView(Context context) {
        super(context,null);
    }

    public WMInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs,0);
    }

    public WMInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static WMInputView newInstance(Context context) {
        // Inflating without a parent yields a view whose root layout params are not applied.
        return (WMInputView) LayoutInflater.from(context).inflate(R.layout.wm_inputview_layout, null);
    }

    public static WMInputView newInstance(ViewGroup parent) {
        // Uses the parent to resolve layout params without attaching the view, so the caller adds
        // it.
        return (WMInputView) LayoutInflater.from(parent.getContext()).inflate(R.layout.wm_inputview_layout, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLlInputView=(LinearLayout)findViewById(R.id.ll_wm_input);
        mEtInputWord=(EditText)findViewById(R.id.et_input_word);
        mTvWordNum=(TextView)findViewById(R.id.tv_word_num);
        mTvWordNumTotal=(TextView)findViewById(R.id.tv_word_num_total);
        // The view is its own TextWatcher, so onTextChanged sees every edit, including
        // programmatic setText calls.
        mEtInputWord.addTextChangedListener(this);
        mRlWordNum=(RelativeLayout)findViewById(R.id.rl_word_num);
        setEtFilter(mEtInputWord);
        handleEditViewScroll(mEtInputWord);
    }

    /**设置监听事件*/
    public void setOnEditTextClickListener(OnClickListener clickListener){
        mEtInputWord.setOnClickListener(clickListener);
    }

    /**
     * 设置输入框的显示的提示内容
     * */
    public WMInputView setHints(String hint) {
        if (mEtInputWord == null || TextUtils.isEmpty(hint)) {
            return this;
        }
        mEtInputWord.setHint(hint);
        return this;
    }

    /**
     * 设置输入框的高度
     * */
    public WMInputView setInputViewHeight(int minDP) {
        if (mEtInputWord == null) {
            return this;
        }
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mEtInputWord.getLayoutParams();
        // The value is written straight into the layout params, which are in pixels. The cast
        // requires the EditText's parent to be a LinearLayout.
        linearParams.height=minDP;
        mEtInputWord.setLayoutParams(linearParams);
        return this;
    }

    /**是否显示字数提示*/
    public WMInputView isShowWordNum(boolean isShow){
        if (mRlWordNum == null) {
            return this;
        }
        mRlWordNum.setVisibility(isShow?View.VISIBLE:GONE);
        return this;
    }

    /**
     * 设置最大允许字数
     * */
    public WMInputView setMaxWordNum(int wordMaxNum){
        // The limit is stored before the null check, so it applies even if the label isn't bound
        // yet.
        mWordMaxNum =  wordMaxNum;
        if (mTvWordNumTotal == null) {
            return this;
        }
        mTvWordNumTotal.setText("/"+String.valueOf(wordMaxNum));
        return this;
    }

    public WMInputView setEtTextOnclickLister(OnClickListener onClickListener){
        if (mEtInputWord == null) {
            return this;
        }
        mEtInputWord.setOnClickListener(onClickListener);
        return this;
    }

    public WMInputView setEtText(String msg){
        if (mEtInputWord == null) {
            return this;
        }
        mEtInputWord.setText(msg);
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Counting uses the trimmed text, so leading and trailing spaces are not counted.
        String msg="";
        if (mEtInputWord.getText()!=null){
            msg=mEtInputWord.getText().toString().trim();
        }
        if (msg.length()>mWordMaxNum){
            // For example, with a limit of 200, a paste that makes 205 trimmed characters keeps
            // the first 200 and moves the caret to the end. setText re-enters this method, which
            // then takes the else branch to update the counter and notify the listener.
            mEtInputWord.setText(msg.substring(0,mWordMaxNum));

            mEtInputWord.setSelection(mWordMaxNum);
        }else{
            mTvWordNum.setText(String.valueOf(msg.length()));
            int colorId=R.color.evcos_text_hint_grey;
            // The counter turns red once the count exactly reaches the limit.
            if(msg.length()>=mWordMaxNum){
                colorId=R.color.evcos_red2;
            }
            mTvWordNum.setTextColor(getResources().getColor(colorId));
            if(mTextChangeListener!=null){
                // enable is true when the trimmed text is non-empty.
                mTextChangeListener.onEnabled(!TextUtils.isEmpty(msg),msg);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private TextChangeListener mTextChangeListener;

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        mTextChangeListener = textChangeListener;
    }

    public interface TextChangeListener{
        void onEnabled(boolean enable,String msg);
    }

    public String getInputText(){
        if (mEtInputWord != null) {
            // Trimmed the same way as the counter. Returns an empty string before the child views
            // are bound.
            return mEtInputWord.getText().toString().trim();
        }
        return "";
    }

    public void requestEtFocus(){
        if (mEtInputWord != null) {
            mEtInputWord.requestFocus();
        }
    }

    /**
     * EditText设置过滤器
     *        1.过滤表情
     *        2.限制EditText输入内容的长度
     */
    public void setEtFilter(EditText et) {
        if (et == null) return;
        //表情过滤器
        InputFilter emoji = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned
                    dest, int dstart, int dend) {
                Pattern emoji = Pattern.compile(
                        "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher emojiMatcher = emoji.matcher(source);
                // Any match rejects the whole insertion by returning an empty replacement.
                // Returning null keeps the input as typed.
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };

        //EditText内容长度限制
        InputFilter textLimit = new InputFilter.LengthFilter(300);
        // setFilters replaces any filters declared in the layout, including a maxLength attribute.
        et.setFilters(new InputFilter[]{emoji,textLimit});
    }

    /**
     * EditText在ScrollView中的滚动
     * */
    private void handleEditViewScroll(final EditText editText){
        //输入框可滚动时，禁止父布局拦截触摸事件
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only while the field can still scroll does it stop the parent from taking over
                // the gesture. Returning false keeps the normal EditText touch handling in place.
                if (v.getId() == R.id.et_input_word && canVerticalScroll(editText)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    //抬起时交还父布局拦截
                    if( event.getAction() == MotionEvent.ACTION_UP) {
                        // Lifting the finger hands interception back to the parent, so it can
                        // scroll on the next gesture.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

    }

    /**
     * 判断输入框是否可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        //当差值为0时说明没有滚动
        if (scrollDifference == 0) {
            // For example, 500 px of content in a 300 px viewport gives a difference of 200. At
            // scrollY 0 the method returns true because 0 < 199, and at scrollY 199 it returns
            // true because 199 > 0. Content shorter than the viewport makes the difference
            // negative, so at scrollY 0 both tests fail.
            return false;
        }

        //当上下滚动临界点时(即滚动距离为0时 ，滚动距离等于差值scrollDifference - 1时)
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }
}
