/*
 * A ScrollView whose measured height is capped by a dimension read from its maxHeight styleable
 * attribute. The constructors that take an AttributeSet read the cap before storing the context.
 * onMeasure rewrites the height spec to the smaller of the parent's size and the cap, then hands
 * it to ScrollView. With no attribute, or a cap of zero, measurement passes through unchanged.
 */
package com.selrelor.evcos.ui.viewcomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.selrelor.dayango.R;

public class ScrollViewWithMaxHeight extends ScrollView {

    /**
     * Cap in pixels, because getDimension converts units such as dp. Only the AttributeSet
     * constructors can set it, so a view built from code alone stays uncapped at 0.
     */
    private float mMaxHeight = 0;
    private Context mContext;
    public ScrollViewWithMaxHeight(Context context) {
        super(context);
        init(context);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init(context);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
    }

    /**
     * Visits only the attributes actually present in the XML, so a missing maxHeight leaves
     * mMaxHeight at 0. The TypedArray must be recycled once reading ends.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ScrollViewWithMaxHeight);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.ScrollViewWithMaxHeight_maxHeight) {
                mMaxHeight = typedArray.getDimension(attr, 0);
            }
        }
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Anything at or below 0.01 px counts as "no cap", so a zero or absent attribute skips the
        // rewrite.
        if (mMaxHeight > 0.01) {
            try {
                int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
                int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
                // The same min is applied in every mode and the mode itself is kept. For example,
                // EXACTLY 800 with a cap of 500.7 becomes EXACTLY 500, because the int cast
                // truncates; a size of 300 under the same cap stays 300.
                if (heightMode == View.MeasureSpec.EXACTLY) {
                    heightSize = heightSize <= mMaxHeight ? heightSize : (int)mMaxHeight;
                }
                if (heightMode == View.MeasureSpec.UNSPECIFIED) {
                    heightSize = heightSize <= mMaxHeight ? heightSize : (int)mMaxHeight;
                }
                if (heightMode == View.MeasureSpec.AT_MOST) {
                    heightSize = heightSize <= mMaxHeight ? heightSize : (int)mMaxHeight;
                }
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightSize,
                        heightMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
