/*
 * Builds Baidu map marker icons by inflating layouts and turning the views into descriptors with
 * BitmapDescriptorFactory.fromView. It also offers two bitmap helpers: a size check against a
 * fixed 3500-pixel limit, and a JPEG conversion into an in-memory input stream.
 */
package com.selrelor.dayango.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.selrelor.dayango.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapUtil {
    //获取普通状态点的Bitmap对象
    public static BitmapDescriptor getNormalBitMap(Activity activity, int count) {
        TextView mTvName = (TextView) LayoutInflater.from(activity).inflate(R.layout.fragment_share_marker_item1, null);
        // Zero and negative counts both show "0" on the zero-count background, so -2 looks the
        // same as 0.
        if (count > 0) {
            mTvName.setText(String.valueOf(count));
            mTvName.setBackgroundResource(R.drawable.icon_point);
        } else {
            mTvName.setText("0");
            mTvName.setBackgroundResource(R.drawable.icon_point_zero);
        }
        return BitmapDescriptorFactory.fromView(mTvName);
    }

    //获取被选中状态点的Bitmap对象
    public static BitmapDescriptor getPressedBitMap(Activity activity, int count) {
        // Here the count is written without that zero check, so a negative count appears as it is.
        View view = activity.getLayoutInflater().inflate(R.layout.fragment_share_marker_item2, null);
        TextView mTvName = (TextView) view.findViewById(R.id.tv);
        mTvName.setText(String.valueOf(count));
        return BitmapDescriptorFactory.fromView(view);
    }

    //获取百度地图上最终点的Bitmap
    public static BitmapDescriptor getEndNavBitMap(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.fragment_share_marker_item3, null);
        return BitmapDescriptorFactory.fromView(view);
    }

    /**
     * 判断图片大小是否超过限制
     * 超过长度限制
     * 宽高比例超过2
     */
    public static boolean isLargeBitmap(Bitmap bitmap) {
        // Both conditions must hold: one side over 3500, and an integer quotient height / width of
        // 3 or more. A bitmap 1000 wide and 4000 tall gives 4 and is large. One 3600 wide and 1000
        // tall gives 0 and is not.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == -1 || height == -1) {
            return false;
        }
        //判断位图的最大宽高和宽高比例
        return (width > getBitmapMaxWidthAndMaxHeight() || height > getBitmapMaxWidthAndMaxHeight()) && height / width > 2;
    }

    /**
     * Always returns 3500; isLargeBitmap compares both sides against it.
     */
    public static int getBitmapMaxWidthAndMaxHeight() {
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        if (maxSize[0] == 0) {
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        }
        //固定返回3500
        return 3500;
    }

    /**
     * 把Bitmap转InputStream
     */
    public static InputStream Bitmap2InputStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The JPEG is written at quality 100 entirely into memory, and JPEG keeps no alpha
        // channel.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        return is;
    }
}
