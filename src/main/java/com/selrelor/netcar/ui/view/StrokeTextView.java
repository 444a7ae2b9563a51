/*
 * Draws text twice so a label stays readable on any background. First the layout is painted as a
 * white stroke using the view's own paint. Then TextView's normal drawing paints the fill on top.
 * Style and stroke width are put back to fill and zero before super.onDraw runs.
 */
package com.selrelor.netcar.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 描边文字：先用白色描出文字轮廓，再画正常文字，地图上的标注名称在任何底图上都看得清
 */
public class StrokeTextView extends TextView {

    private static final int STROKE_COLOR = Color.WHITE;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Before the first layout exists there is nothing to outline, so only super draws.
        if (layout != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            // The stroke width is a sixth of the text size, so 48 px text gets an 8 px outline.
            paint.setStrokeWidth(getTextSize() / 6);
            paint.setColor(STROKE_COLOR);
            canvas.save();
            // Shifts to where TextView draws its text, so the outline sits exactly under the fill.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // Restores fill style and zero width so that super.onDraw paints normal text.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        super.onDraw(canvas);
    }
}
