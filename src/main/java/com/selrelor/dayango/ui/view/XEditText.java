/*
 * An EditText that can reformat its text into separator-delimited groups as it changes and can
 * show a tap-to-clear icon. The constructor reads the separator and group sizes from attributes
 * and picks up the end or right drawable as the clear icon. It then installs one TextWatcher.
 * beforeTextChanged notes a backspaced separator, onTextChanged refreshes the icon, and
 * afterTextChanged rebuilds the grouped text and restores the cursor. Each phase is then forwarded
 * to the optional OnXTextChangeListener. Formatting runs only when both attributes are set.
 */
package com.selrelor.dayango.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selrelor.dayango.R;

/**
 * 带清除按钮的输入框：布局中设置的右侧图片（drawableRight/End）作为清除按钮，有焦点且有内容时显示，
 * 点击清空内容。文字变化通过 OnXTextChangeListener、焦点变化通过 OnFocusListener 回调。
 */
public class XEditText extends AppCompatEditText {

    private Drawable mClearDrawable;
    private OnXTextChangeListener mOnXTextChangeListener;
    private OnFocusListener mOnFocusListener;
    //分隔符与分段 (如 " " 与 3,4,4: 手机号显示为 138 0000 0000)
    private String mSeparator;
    /**
     * Group lengths parsed from x_pattern: "3,4,4" becomes {3, 4, 4}.
     */
    private int[] mPattern;
    /**
     * Set while afterTextChanged replaces the text, because that replace fires the watcher again;
     * the guard stops the nested call from reformatting.
     */
    private boolean mFormatting;
    //退格删掉的分隔符位置, 无则为 -1
    private int mDeletedSeparatorAt = -1;

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.editTextStyle);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XEditText);
        mSeparator = a.getString(R.styleable.XEditText_x_separator);
        String pattern = a.getString(R.styleable.XEditText_x_pattern);
        a.recycle();
        if (pattern != null) {
            String[] parts = pattern.split(",");
            mPattern = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                // A piece that is not an integer makes parseInt throw, so the view fails to
                // inflate.
                mPattern[i] = Integer.parseInt(parts[i].trim());
            }
        }
        Drawable[] drawables = getCompoundDrawablesRelative();
        // The relative end drawable is preferred; the absolute right drawable is the fallback.
        mClearDrawable = drawables[2] != null ? drawables[2] : getCompoundDrawables()[2];
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the position only when this edit deletes exactly the separator text. For
                // "138 0000", a backspace at index 3 removes " " with after 0, so the value is 3.
                // Any other edit stores -1.
                mDeletedSeparatorAt = mSeparator != null && after == 0
                        && mSeparator.contentEquals(s.subSequence(start, start + count)) ? start : -1;
                if (mOnXTextChangeListener != null) {
                    mOnXTextChangeListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
                if (mOnXTextChangeListener != null) {
                    mOnXTextChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mFormatting && mSeparator != null && mPattern != null) {
                    // 删掉分隔符时连同其前一个字符一起删; 重排后光标仍在原来那些字符之后
                    String text = s.toString();
                    int cursor = getSelectionEnd();
                    // Backspace on a separator removes the character before it. For "138 0000" the
                    // text becomes "1380000" with cursor 3, then "130000" with cursor 2, which
                    // formats to "130 000".
                    if (mDeletedSeparatorAt > 0 && cursor == mDeletedSeparatorAt) {
                        text = text.substring(0, --cursor) + text.substring(cursor + 1);
                    }
                    String formatted = format(text);
                    if (!formatted.equals(s.toString())) {
                        // Counts the real characters left of the cursor, so the cursor can be
                        // placed after the same characters once the separators move.
                        int chars = text.substring(0, cursor).replace(mSeparator, "").length();
                        mFormatting = true;
                        s.replace(0, s.length(), formatted);
                        mFormatting = false;
                        // Walks the formatted text one real character at a time, stepping over the
                        // separator plus the character after it. Typing "1380" with cursor 4 gives
                        // "138 0": steps go 1, 2, 3, then 5, landing after "0".
                        for (cursor = 0; chars > 0; chars--) {
                            cursor += formatted.startsWith(mSeparator, cursor) ? mSeparator.length() + 1 : 1;
                        }
                        setSelection(Math.min(cursor, s.length()));
                    }
                }
                if (mOnXTextChangeListener != null) {
                    mOnXTextChangeListener.afterTextChanged(s);
                }
            }
        });
    }

    /**
     * 去掉原有分隔符后按分段重新插入; 超出分段总长的部分接在最后一段后
     */
    private String format(String text) {
        // Existing separators are stripped, so formatting gives the same result however the input
        // was split. With 3,4,4, "13800001111" becomes "138 0000 1111" and "1380000111122" becomes
        // "138 0000 111122".
        String raw = text.replace(mSeparator, "");
        StringBuilder builder = new StringBuilder();
        int index = 0;
        // The loop stops once the raw text runs out, so there is never a trailing separator, and
        // empty input returns "".
        for (int i = 0; i < mPattern.length && index < raw.length(); i++) {
            if (i > 0) {
                builder.append(mSeparator);
            }
            int end = i == mPattern.length - 1 ? raw.length() : Math.min(raw.length(), index + mPattern[i]);
            builder.append(raw, index, end);
            index = end;
        }
        return builder.toString();
    }

    private void updateClearIcon() {
        if (mClearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // The icon shows only while focused and non-empty. The other three drawables are passed
        // back unchanged.
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
        if (mOnFocusListener != null) {
            mOnFocusListener.onFocusChange(focused);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // Hit area is a strip as wide as the drawable, inside the right padding. With a clear icon
        // configured, a right drawable exists only while that icon is showing.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getIntrinsicWidth()) {
            // Clearing the text runs the watcher, which hides the icon again and reports the
            // change to listeners.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnXTextChangeListener(OnXTextChangeListener listener) {
        this.mOnXTextChangeListener = listener;
    }

    public void setOnFocusListener(OnFocusListener listener) {
        this.mOnFocusListener = listener;
    }

    public interface OnXTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    public interface OnFocusListener {
        void onFocusChange(boolean hasFocus);
    }
}
