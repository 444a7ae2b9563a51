/*
 * Binds each ContactInfo to an emergency-contact row showing the phone and name. The row's manage
 * button opens /netcar/ManageContactsActivity through ARouter with type 2 and the contact passed
 * as a Parcelable under "contactInfo".
 */
package com.selrelor.netcar.ui.adapter;

import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.netcar.entity.ContactInfo;

public class ContactAdapter extends WMBaseAdapter<ContactInfo> {

    public ContactAdapter() {
        super(R.layout.item_emergency_contact);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, final ContactInfo model) {
        TextView tvPhone = baseViewHolder.getView(R.id.tv_phone);
        TextView tvName = baseViewHolder.getView(R.id.tv_name);
        TextView tvManage = baseViewHolder.getView(R.id.tv_manage);

        tvPhone.setText(model.getPhone());
        tvName.setText(model.getName());
        // The lambda captures this row's model and is set again on every bind, so a reused row
        // always opens the contact it currently shows.
        tvManage.setOnClickListener(v -> {
            ARouter.getInstance().build("/netcar/ManageContactsActivity")
                    .withInt("type", 2)
                    .withParcelable("contactInfo", model)
                    .navigation();
        });

    }
}
