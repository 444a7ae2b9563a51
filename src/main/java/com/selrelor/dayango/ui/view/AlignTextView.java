/*
 * Text view that justifies text by stretching the spaces between words on API 26 and later; on
 * older versions the setting is not applied, so the normal text layout stays.
 */
package com.selrelor.dayango.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 两端对齐的文字（用于列表中长短不一的标签）：API 26 起使用系统的两端对齐
 */
public class AlignTextView extends AppCompatTextView {

    public AlignTextView(Context context) {
        this(context, null);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            setJustificationMode(android.text.Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
