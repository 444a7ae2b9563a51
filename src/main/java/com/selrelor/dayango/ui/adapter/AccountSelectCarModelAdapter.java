/*
 * Binds a car model entry to a row, showing its name and a check image that appears only when the
 * entry's select flag is set.
 */
package com.selrelor.dayango.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AccountCarInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

/**
 * @ClassName: AccountSelectCarModelAdapter
 * @Description: 选择车型
 */
public class AccountSelectCarModelAdapter extends WMBaseAdapter<AccountCarInfo> {

    public AccountSelectCarModelAdapter(List<AccountCarInfo> data) {
        super(R.layout.item_account_select_car_model, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AccountCarInfo item) {
        TextView modelTxt = baseViewHolder.getView(R.id.tv_model);
        ImageView selectImg = baseViewHolder.getView(R.id.iv_select);
        if(item != null){
            modelTxt.setText(item.getName());
            // INVISIBLE rather than GONE keeps the image's space, so the row layout stays the same
            // whether or not the model is selected.
            selectImg.setVisibility(item.isSelect()?View.VISIBLE:View.INVISIBLE);
        }
    }

}
