/*
 * Shows the images named in the "imgList" extra in a ViewPager with a position counter, and closes
 * on a tap. A missing extra becomes an empty list, so the adapter and counter always have a list
 * to work with.
 */
package com.selrelor.dayango.ui.activity;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.adapter.ImagePagerAdapter;
import com.selrelor.dayango.ui.base.BaseNewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览: 左右滑动, 单击关闭
 */
@Route(path = "/getngo/ImagePreviewActivity")
public class ImagePreviewActivity extends BaseNewActivity {
    private List<String> mImgList;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initVariable() {
        mImgList = getIntent().getStringArrayListExtra("imgList");
        if (mImgList == null) {
            mImgList = new ArrayList<>();
        }
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected void initView() {
        ViewPager viewPager = findViewById(R.id.view_pager);
        final TextView tvIndex = findViewById(R.id.tv_index);
        ImagePagerAdapter adapter = new ImagePagerAdapter(mImgList);
        // Taps on the photo and single taps elsewhere both finish the screen.
        adapter.setOnPhotoTapListener((view, x, y) -> finish());
        adapter.setOnSingleTapListener(inImage -> finish());
        viewPager.setAdapter(adapter);
        // The counter is 1-based: three images start as "1/3", and an empty list shows "0/0"
        // because no page is selected.
        tvIndex.setText(String.format("%d/%d", mImgList.isEmpty() ? 0 : 1, mImgList.size()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is 0-based, so the third page shows "3/" followed by the total.
                tvIndex.setText(String.format("%d/%d", position + 1, mImgList.size()));
            }
        });
    }

    @Override
    protected void httpGetData() {
    }
}
