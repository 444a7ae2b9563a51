/*
 * Shows one local image file full screen. The router fills mPath from the Intent. The title hook
 * builds a title bar whose left button only closes the page, and the view hook loads that file
 * into an ImageView with Glide. Nothing is fetched from the network.
 */
package com.selrelor.travel.ui.activity;

import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;

import java.io.File;

/**
 * 照片预览: shows a car photo already taken for the damage report (CarPartActivity).
 */
@Route(path = "/travel/CarPhotoPreviewActivity")
public class CarPhotoPreviewActivity extends BaseNewActivity {

    @Autowired(name = "path")
    String mPath;

    @Override
    protected int setContentViewId() {
        return R.layout.travel_activity_car_photo_preview;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle("照片预览");
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        ImageView ivPhoto = findViewById(R.id.iv_photo);
        // mPath must be non-null here, because new File(null) throws a NullPointerException. The
        // path is read as a file on the device, not as a URL.
        Glide.with(this).load(new File(mPath)).into(ivPhoto);
    }

    @Override
    protected void httpGetData() {
    }
}
