/*
 * Draws a row of 14 rounded bars as a gauge. Every bar is painted grey first, then the first
 * progressCount bars are repainted with colors from the colors array. setProgressCount maps a
 * 0–100 value to a bar count and redraws. onMeasure caps the height at one bar and, when the width
 * is wrap_content, sets the width to span all bars.
 */
package com.selrelor.dayango.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.component.base.util.ScreenUtils;

/**
 * 主界面续航额度显示
 */
public class MainXuHangView extends View {

    int totalCount=14;

    int progressCount=0;

    /**
     * Each bar index has its own gradient colour. Only the first totalCount entries can be read,
     * because progressCount never exceeds 14.
     */
    int colors[] = {0xff69ffa4, 0xff64ffa8, 0xff5fffae, 0xff54ffb6, 0xff50ffb9, 0xff45ffc2, 0xff40ffc8, 0xff3fffc8, 0xff3affcc, 0xff36ffd0, 0xff31ffd5, 0xff26ffde, 0xff20ffe2, 0xff1affe7, 0xff16ffeb, 0xff11fff0, 0xff0cfff4, 0xff00fffd, 0xff0cfff4, 0xff06fff9};

    int bgColor=0xffeeeeee;

    int mRectHeight;
    int mRectWidth;
    int mScaleMargin;
    int mJiaodu;

    public MainXuHangView(Context context) {
        super(context);
        initData();
    }

    public MainXuHangView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public MainXuHangView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    private void initData(){
        mRectHeight= ScreenUtils.dp2px(13);
        mRectWidth=ScreenUtils.dp2px(2.5f);
        mScaleMargin= ScreenUtils.dp2px(4);
        mJiaodu= ScreenUtils.dp2px(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p=new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setColor(bgColor);
        p.setStyle(Paint.Style.FILL);
        for(int i=0;i<totalCount;i++){
            // Bar i spans x from i*(mRectWidth+mScaleMargin) to that value plus mRectWidth, with
            // its top at 0.
            RectF rectF=new RectF(mRectWidth*i+mScaleMargin*i,0,mRectWidth*i+mRectWidth+mScaleMargin*i,mRectHeight);
            canvas.drawRoundRect(rectF,mJiaodu,mJiaodu,p);
        }
        for(int i=0;i<progressCount;i++){
            RectF rectF=new RectF(mRectWidth*i+mScaleMargin*i,0,mRectWidth*i+mRectWidth+mScaleMargin*i,mRectHeight);
            p.setColor(colors[i]);
            canvas.drawRoundRect(rectF,mJiaodu,mJiaodu,p);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mRectHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For example, if dp2px gives 5 px for the bar width and 8 px for the gap, 14 bars need
        // (5+8)*14 = 182 px. This width is only applied under wrap_content.
        int mWidth=(mRectWidth+mScaleMargin)*totalCount;

        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(mWidth, heightMeasureSpec);
        }
    }

    //设置当前进度  0-100    0：不点亮   100:全部
    public void setProgressCount(int count){
        if(count>100 || count<0) return;
        // Each bar covers 100/14 ≈ 7.14 percent and the count rounds up. So 1 lights one bar, 50
        // lights 7, and 100 lights all 14. Values outside 0–100 are ignored.
        float scale=100f/totalCount;
        progressCount=(int)Math.ceil(count/scale);
        invalidate();
    }
}
