/*
 * Binds a car brand entry to a list row: the brand name, the icon loaded through GlideImageLoader,
 * and the entry's select flag set as the selected state of the info container. The adapter does
 * not change the select flags itself.
 */
package com.selrelor.dayango.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AccountCarInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.GlideImageLoader;

import java.util.List;

/**
 * @ClassName: AccountSelectCarBrandAdapter
 * @Description: 选择品牌
 */
public class AccountSelectCarBrandAdapter extends WMBaseAdapter<AccountCarInfo> {



    public AccountSelectCarBrandAdapter(List<AccountCarInfo> data) {
        super(R.layout.item_account_select_car_brand, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AccountCarInfo item) {
        ImageView img = baseViewHolder.getView(R.id.iv_img);
        TextView brandTxt = baseViewHolder.getView(R.id.tv_brand);
        LinearLayout llInfo = baseViewHolder.getView(R.id.ll_info);
        // A null item skips all binding, so the row's views keep whatever they last held.
        if(item != null){
            llInfo.setSelected(item.isSelect());
            brandTxt.setText(item.getName());
            GlideImageLoader.loadImage(mContext,img,item.getIcon());
        }
    }

}
