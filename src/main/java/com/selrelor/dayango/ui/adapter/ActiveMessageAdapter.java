/*
 * Binds activity messages to rows, each showing its creation time formatted by DateUtils and a
 * banner image loaded as a bitmap.
 */
package com.selrelor.dayango.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AdInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.GlideImageLoader;

import java.util.List;

public class ActiveMessageAdapter extends WMBaseAdapter<AdInfo> {

    /**
     * Hides the context field that other WMBaseAdapter subclasses use unqualified, so image
     * loading here uses the context passed to the constructor.
     */
    private Context mContext;

    public ActiveMessageAdapter(List<AdInfo> list, Context context) {
        super(R.layout.item_active_message, list);
        mContext = context;
    }

    @Override
    protected void fillData(BaseViewHolder helper, int position, AdInfo item) {

        TextView time = helper.getView(R.id.tv_time);
        ImageView imageBanner = helper.getView(R.id.img_banner);

        time.setText(DateUtils.formatTimes9(item.getCreateTime()));

        // An empty or null banner URL skips loading, so the image view keeps its earlier content.
        if(!TextUtils.isEmpty(item.getBannerUrl()))GlideImageLoader.loadImageAsBitmap(mContext, imageBanner, item.getBannerUrl());
    }
}
