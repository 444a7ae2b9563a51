/*
 * Binds third-party entries into rows that each show one image loaded through GlideImageLoader.
 * Every image is forced to the height passed to the constructor.
 */
package com.selrelor.dayango.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.ThreeParterListInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.GlideImageLoader;

import java.util.List;

public class OrganizationListAdapter extends WMBaseAdapter<ThreeParterListInfo> {

    private int mHeight;

    public OrganizationListAdapter(int height, List<ThreeParterListInfo> data) {
        super(R.layout.activity_auth_flat_list_item, data);
        this.mHeight = height;
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, ThreeParterListInfo model) {

        ImageView ivImg = (ImageView) baseViewHolder.getView(R.id.iv_img);
        // The cast requires the image's parent to be a LinearLayout; the height is in pixels, as
        // LayoutParams heights are.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivImg.getLayoutParams();
        // The height is applied on every bind, before the null check, so null items still get the
        // fixed-height slot.
        params.height = mHeight;
        ivImg.setLayoutParams(params);

        if (model != null) {
            GlideImageLoader.loadBigImage(mContext, ivImg, model.getImgUrl());
        }
    }
}
